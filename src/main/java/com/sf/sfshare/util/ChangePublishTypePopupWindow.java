/*
 * Shows a popup list of publish types from the publicTypeList string array, with the entry at the
 * given index highlighted as current. Tapping the current entry only closes the popup. Tapping
 * another entry starts the matching publish screen, closes the popup and finishes the host
 * activity, so the new screen replaces it. The adapter reads the same array and selection index
 * that the constructor stores.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.PublishGoodsShareActivity;
import com.sf.sfshare.activity.SunShareActivity;

/**
 * 切换发布类型窗口处理类
 */
public class ChangePublishTypePopupWindow extends PopupWindow{
	/**邻居地址*/
	public static final int INDEX_PUBLISH_SHARE = 0;
	/**寻求列表*/
	public static final int INDEX_PUBLISH_REQUEST = INDEX_PUBLISH_SHARE + 1;
	/**日晒风华*/
	public static final int INDEX_PUBLISH_SUNSHARE = INDEX_PUBLISH_SHARE + 2;
	
	/**获得上下文*/
	private Activity mActivity;
	/**数据列表*/
	private ListView mDataListView;
	/**布局视图*/
	private View mContentView;
	private ChangePublishTypeAdapter mChangePublishTypeAdapter;
	/**发布类型列表*/
	private String[] mPublishTypeList = null;
	/**选择索引*/
	private int mSelectIndex;
	
	
	/**构造方法*/
	public ChangePublishTypePopupWindow(Activity context, int selectIndex) {
		super(context);
		
		// The click switch compares row positions in this array against the INDEX_ constants, so
		// the entries must stay in that order.
		mPublishTypeList = context.getResources().getStringArray(R.array.publicTypeList);
		mActivity = context;
		mSelectIndex = selectIndex;
		
		
		mContentView = LayoutInflater.from(context).inflate(R.layout.pw_change_publish_type, null);
		
		mDataListView = (ListView)mContentView.findViewById(R.id.dataListView);
		mChangePublishTypeAdapter = new ChangePublishTypeAdapter();
		mDataListView.setAdapter(mChangePublishTypeAdapter);
		
		mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override 
			public void onItemClick(AdapterView<?> parent, View view, final int index,
					long id) {

				/**如果点击的是自己*/
				if(mSelectIndex == index){
					dismiss();
				}else{
					// A position outside the three constants falls to default and leaves the popup
					// open.
					switch (index) {
						case INDEX_PUBLISH_SHARE:
							Intent publishShareIntent=new Intent(mActivity,PublishGoodsShareActivity.class);
							// Positions 0 and 1 open the same activity and differ only in this
							// shareType extra, 7 or 8.
							publishShareIntent.putExtra("shareType", 7);
							mActivity.startActivity(publishShareIntent);
							dismiss();
							// Finishing after startActivity takes this screen off the back stack,
							// so Back from the new screen does not come back here.
							mActivity.finish();
							break;
	
						case INDEX_PUBLISH_REQUEST:
							Intent publishRequestIntent=new Intent(mActivity,PublishGoodsShareActivity.class);
							publishRequestIntent.putExtra("shareType", 8);
							mActivity.startActivity(publishRequestIntent);
							dismiss();
							mActivity.finish();
							break;
						case INDEX_PUBLISH_SUNSHARE:
							Intent sunShareIntent=new Intent();
							sunShareIntent.setClass(mActivity, SunShareActivity.class);
							mActivity.startActivity(sunShareIntent);
							dismiss();
							mActivity.finish();
							break;

						default:
							break;
						}
				}
			}
		});
		
		// With a background set, focusable plus outside-touchable lets a tap outside the popup or
		// the Back key close it.
		this.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.transpColor)));  
		this.setWidth(390);
		this.setHeight(300);
		// This later call replaces the fixed 300, so the popup is 390 wide and as tall as its
		// list.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mContentView);
		
		this.update();
				
	}
	
	/**
	 * Casts the view's layout params to LinearLayout.LayoutParams, so the view must sit in a
	 * LinearLayout or the cast throws.
	 */
	private void setViewHeight(View view,int viewHeight){
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		linearParams.height = viewHeight;
		view.setLayoutParams(linearParams);
	}
	
	class ChangePublishTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPublishTypeList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one; the text, background and colour are
			// all set again below, so no old state shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_list_change_public_type, null);
			}
			
			TextView datatView = (TextView)convertView.findViewById(R.id.data_tv);
			datatView.setText(mPublishTypeList[position]);
			
			// The current type gets the selected background and green text, and every other row is
			// reset to the unselected look.
			if(position == mSelectIndex){
				datatView.setBackgroundResource(R.drawable.popwindow_item_bg_select);
				datatView.setTextColor(mActivity.getResources().getColor(R.color.green_color));
			}else{
				datatView.setBackgroundResource(R.drawable.popwindow_item_bg_unselect);
				datatView.setTextColor(mActivity.getResources().getColor(R.color.color_white));
			}
			
			return convertView;
		}

	}

}
