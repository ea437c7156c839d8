/*
 * Shows a popup list of ranking types from the rankingTypeList string array and highlights the
 * entry at the given index. Choosing another entry posts a message to the caller's Handler with
 * what set to position plus one (0 gives 1, 1 gives 2, 2 gives 3) and closes the popup. Choosing
 * the current entry only closes it. The popup never changes its own selection index, so showing a
 * different current entry takes a new instance.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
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

/**
 * 切换排名榜类型窗口处理类
 */
public class ChangeRankingTypePopupWindow extends PopupWindow{
	/**积分列表*/
	public static final int INDEX_RANKING_POINT = 0;
	/**送花列表*/
	public static final int INDEX_RANKING_FLOWER = INDEX_RANKING_POINT + 1;
	/**花费列表*/
	public static final int INDEX_RANKING_REDUCE = INDEX_RANKING_POINT + 2;
	
	/**获得上下文*/
	private Activity mActivity;
	/**数据列表*/
	private ListView mDataListView;
	/**布局视图*/
	private View mContentView;
	private ChangeRankingTypeAdapter mChangeRankingTypeAdapter;
	/**排序类型列表*/
	private String[] mRankingTypeList = null;
	/**选择索引*/
	private int mSelectIndex;
	/**
	 * Receives the choice; it must be non-null, since the click handler calls obtainMessage on it.
	 */
	private Handler mHandler;
	
	/**构造方法*/
	public ChangeRankingTypePopupWindow(Activity context, int selectIndex,Handler mHandler) {
		super(context);
		
		mRankingTypeList = context.getResources().getStringArray(R.array.rankingTypeList);
		mActivity = context;
		mSelectIndex = selectIndex;
		this.mHandler = mHandler;
		
		// Reuses the publish-type popup layout, so the list is found by the dataListView id from
		// that layout.
		mContentView = LayoutInflater.from(context).inflate(R.layout.pw_change_publish_type, null);
		
		mDataListView = (ListView)mContentView.findViewById(R.id.dataListView);
		mChangeRankingTypeAdapter = new ChangeRankingTypeAdapter();
		mDataListView.setAdapter(mChangeRankingTypeAdapter);
		
		mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override 
			public void onItemClick(AdapterView<?> parent, View view, final int index,
					long id) {
				/**如果点击的是自己*/
				if(mSelectIndex == index){
					dismiss();
				}else{
					// Positions outside the three constants fall to default and leave the popup
					// open.
					switch (index) {
						case INDEX_RANKING_POINT:
							// obtainMessage takes a pooled Message already aimed at mHandler, so
							// sendMessage needs no separate target.
							Message msg1 = mHandler.obtainMessage();
							msg1.what = 1;
							mHandler.sendMessage(msg1);
							dismiss();
							break;

						case INDEX_RANKING_FLOWER:
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							mHandler.sendMessage(msg);
							dismiss();
							break;
						case INDEX_RANKING_REDUCE:
							Message msg2 = mHandler.obtainMessage();
							msg2.what = 3;
							mHandler.sendMessage(msg2);
							dismiss();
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
	
	class ChangeRankingTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRankingTypeList.length;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_list_change_public_type, null);
			}
			
			TextView datatView = (TextView)convertView.findViewById(R.id.data_tv);
			datatView.setText(mRankingTypeList[position]);
			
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
