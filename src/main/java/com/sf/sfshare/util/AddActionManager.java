/*
 * Wires a list of add actions inside the host activity's layout to the screens that create
 * content. The constructor looks up the panel and list views, fills the list from a string-array
 * resource and installs a click handler that maps the tapped row position to an activity. The
 * caller then shows or hides the whole panel through setAddActionvisibility.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.EditShareTabActivity;
import com.sf.sfshare.activity.SunShareActivity;

public class AddActionManager {
	/**
	 * These are row positions in addActionList, so that string array's order must match these
	 * values; ADD_SHARE and ADD_REQUEST are also sent as the "type" extra.
	 */
	public static final int ADD_SHARE = 0;
	public static final int ADD_REQUEST = 1;
	public static final int ADD_SUNSHARE = 2;
	private Activity mActivity;
	private View mAddActionView;
    private ListView mAddSendView;//动作

    public AddActionManager(Activity activity) {
        // findViewById runs here, so the activity's content view must already hold both IDs.
        mActivity = activity;
        initViews();
    }

    private void initViews() {
    	mAddActionView = mActivity.findViewById(R.id.addActionItemLayout);
		mAddSendView = (ListView)mActivity.findViewById(R.id.addSend_lv);
		mAddSendView.setAdapter(new ArrayAdapter<String>(mActivity,R.layout.add_send_item, R.id.addSendTitle_tv, 
				mActivity.getResources().getStringArray(R.array.addActionList)));
		mAddSendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				switch (position) {
				case ADD_SHARE:
			           // Each row opens its screen only when checkNeedLoad returns false.
			           if (!ServiceUtil.checkNeedLoad(mActivity)) {
						 Intent intent=new Intent();
						 intent.setClass(mActivity, EditShareTabActivity.class);
						 intent.putExtra("type",ADD_SHARE);
						 mActivity.startActivity(intent);
			            }
					break;
				case ADD_REQUEST:
					  if (!ServiceUtil.checkNeedLoad(mActivity)) {
						 Intent intent=new Intent();
						 intent.setClass(mActivity, EditShareTabActivity.class);
						 intent.putExtra("type", ADD_REQUEST);
						 mActivity.startActivity(intent);
					  }
					break;
				case ADD_SUNSHARE:
					if (!ServiceUtil.checkNeedLoad(mActivity)) {
					 Intent intent=new Intent();
					 intent.setClass(mActivity, SunShareActivity.class);
					 mActivity.startActivity(intent);
					}
					break;
				default:
					break;
				}
			
			}
		});

    }

    
    public void setAddActionvisibility(int va) {
    	// va is one of View.VISIBLE, View.INVISIBLE or View.GONE.
    	mAddActionView.setVisibility(va);
    }

    
}
