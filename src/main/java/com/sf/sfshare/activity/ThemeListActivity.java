/*
 * Shows a pull-to-refresh list of theme images that it fetches with a POST request and parses into
 * a ThemeDataBean. Each successful reply is stored in the static themeData, which other screens
 * can read. The reply is also posted to ShowGoodsActivity's handler when one is registered. The
 * first reply builds the adapter and later replies swap the list inside it. onCreate first draws
 * whatever themeData already holds and then starts a fresh request. Tapping a theme opens
 * ThemeDetailActivity with that theme's first activity id, or shows a dialog when the theme has
 * none.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ThemeDataBean;
import com.sf.sfshare.bean.ThemeInfoBean;
import com.sf.sfshare.parse.ThemeParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeListActivity extends BaseActivity
{  
	private CustomListView lViThemeList = null;
	/**
	 * Page size is kept as a string because it goes straight into the request parameter map.
	 */
	private String pageSize = "10";
	// 数据块
	private ThemeListAdapter dataAdapter = null;
	public String themeId = null;
	public static ThemeDataHandler themeDataHandler = null;
	/**
	 * Static, so it outlives this activity; a new instance can show the last loaded list at once
	 * through initData, before its own request returns.
	 */
	public static ThemeDataBean themeData = null;
	private LinearLayout wait_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_list_layout);
        initTitle();

        initView();
        // The order matters: cached data is shown first, then loadThemeData replaces it when the
        // network reply arrives.
        initData();
        loadThemeData();
    }

    // 标题
    private void initTitle() {
        isNeedBack = false;
        // 显示下排标题栏
        View titleBarLayout = findViewById(R.id.titleBarLayout);
        titleBarLayout.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setVisibility(View.GONE);
        Button lefBtn = (Button) findViewById(R.id.left_btn);
        ServiceUtil.setTextBold(lefBtn);
        lefBtn.setBackgroundResource(R.drawable.menu_bg);
        lefBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0, 0, 0);
        lefBtn.setText(getString(R.string.allTheme));
        lefBtn.setVisibility(View.VISIBLE);
        lefBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
    
    private void initView(){
    	lViThemeList = (CustomListView)findViewById(R.id.lViThemeList);
    	lViThemeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	wait_hint = (LinearLayout) findViewById(R.id.waitingItem);
    	// customListView的刷新listener
        addRefreshListener();
        // 更新listview的状态
        refreshFinish();
    }
    
    // 设置上拉刷新的状态
    private void refreshFinish() {
        // The three calls reset the list header after a load ends; this runs after both successful
        // and failed replies and again in onResume.
        lViThemeList.setState(2);
        lViThemeList.changeHeaderViewByState();
        lViThemeList.onRefreshComplete();
    }   
    // 添加Listview的刷新事件
    private void addRefreshListener() {
        // A pull-down reruns the same request as onCreate, with the same tag and parameters.
        lViThemeList.setonRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                loadThemeData();
            }
        });
    }
    
    private void initData(){
    	// With no cached data the adapter stays null and the waiting hint stays visible; a
    	// successful reply stores themeData first and then calls this again.
    	if (ThemeListActivity.themeData != null) {
			ArrayList<ThemeInfoBean> themeInfoList = ThemeListActivity.themeData.getThemeInfoList();
			// The adapter keeps a reference to the bean's own list rather than a copy made here.
			dataAdapter = new ThemeListAdapter(this, themeInfoList);
			lViThemeList.setAdapter(dataAdapter);
			wait_hint.setVisibility(View.GONE);
		}
    }
        
    private void loadThemeData(){
		RequestObject request = new RequestObject(new ThemeParse()) {
			@Override
			public void sucess(ResultData resultData) {
				ThemeDataBean data = (ThemeDataBean) resultData;
				if (data != null) {
					// The reply object itself is sent as the message payload, and only when that
					// static handler has been set.
					if (ShowGoodsActivity.themeDataHandler != null) {
						Message msg = new Message();
						msg.obj = data;
						ShowGoodsActivity.themeDataHandler.sendMessage(msg);
					}
					
					// The static field must be assigned before initData runs, because initData
					// reads it instead of taking a parameter.
					ThemeListActivity.themeData = data;
					ArrayList<ThemeInfoBean> themeInfoList = ThemeListActivity.themeData.getThemeInfoList();
					// The first reply builds the adapter; later replies, such as ones from
					// pull-to-refresh, pass the new list to the existing adapter.
					if (dataAdapter == null) {
						initData();
					} else {
						dataAdapter.datachange(themeInfoList);
					}

					// refresh finshed
					refreshFinish();
				}
			}
			@Override
			public void Fail(int flag, String desc) {
				refreshFinish();
				// Only failure codes from 100 to 199 trigger this call: 150 does, while 99 and 200
				// do not; the refresh state is reset in every case.
				if (flag < 200 && flag >= 100) {
					ServiceUtil.sendLoadNextDataReceiver(getApplicationContext());
				}
			}

		};
		
		// The request is tagged "themeRequest" and sent as a POST with the headers from
		// ServiceUtil.getHead and the map from getThemeParams.
		DataRequestControl.getInstance().requestData(request,
				"themeRequest", "https://www.theme-share.example/service/indexShow", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getThemeParams());
		
	}
    
    protected HashMap<String, String> getThemeParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize);
		params.put("state", "");
		return params;
	}
	
    @Override
    protected void onResume() {
    	refreshFinish();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @SuppressLint("HandlerLeak")
    public class ThemeDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThemeDataBean obj = (ThemeDataBean) msg.obj;
            themeDataHandler = new ThemeDataHandler();
        }
    }
    
    /**
     * Binds one image per ThemeInfoBean; dataList must not be null, because getCount reads its
     * size directly.
     */
    class ThemeListAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;
		private ArrayList<ThemeInfoBean> dataList;
		private Context context;
    	public ThemeListAdapter(Context con, ArrayList<ThemeInfoBean> list){
    		dataList = list;
    		mInflater = LayoutInflater.from(con);
    		context = con;
    	}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int positon) {
			return dataList.get(positon);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder stored as the view's tag, so lookups by id
			// happen only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.theme_list_item, null);
				holder = new ViewHolder();
				holder.imgViewThemeIcon = (ImageView) convertView.findViewById(R.id.imgViewThemeIcon);
				holder.proBarWaiting = convertView.findViewById(R.id.proBarWaiting);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row position is stored as the image's view id so that the click handler can map
			// back to the list: row 3 gets id 3 and opens dataList.get(3). It is reset on every
			// bind because recycled views change position.
			holder.imgViewThemeIcon.setId(position);
			
			// 加载主题图片
			String usr_img = dataList.get(position).getImgUrls().get(0);
			// Only the theme's first image URL is used; when that URL is null, the view keeps
			// whatever background and spinner state it had before.
			if (usr_img != null) {
				getThemeImage(usr_img,
						holder.imgViewThemeIcon,
						holder.proBarWaiting);
			}

			// Touch and click listeners are attached again on every bind, replacing those from the
			// view's previous position.
			setImgViewType(holder.imgViewThemeIcon);
			
			return convertView;
		}
		
		private void getThemeImage(String url, final ImageView thumbnail,
				final View proBarWaiting) {
			// Each bind creates its own loader. When the image arrives, the callback sets it as
			// the background and hides the spinner, and any exception in that step is swallowed.
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			imageLoader.loadDrawable(url, thumbnail, new AsyncImageLoader.ImageCallBack() {
				@Override
				public void imageLoaded(String imageUrl, Drawable imageDrawable,
						ImageView imgView) {
					try {
						imgView.setBackgroundDrawable(imageDrawable);
						proBarWaiting.setVisibility(View.GONE);
					} catch (Exception e) {
					}

				}
			});
		}
		
		final class ViewHolder {
			ImageView imgViewThemeIcon;
			View proBarWaiting;
		}
		
		private void setImgViewType(final ImageView imgView) {
			View.OnTouchListener listener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The tint works on the background drawable that the image loader set, so
					// nothing happens before the image has loaded.
					Drawable drawable = imgView.getBackground();
					if (drawable != null) {

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// 按下
							drawable.setColorFilter(Color.GRAY,
									PorterDuff.Mode.MULTIPLY);
							imgView.setBackgroundDrawable(drawable);
							break;
						case MotionEvent.ACTION_MOVE:
							// 滑动
							break;
						case MotionEvent.ACTION_UP:
							// 松开
							drawable.clearColorFilter();
							imgView.setBackgroundDrawable(drawable);
							break;
						case MotionEvent.ACTION_CANCEL:
							drawable.clearColorFilter();
							imgView.setBackgroundDrawable(drawable);
							break;
						}
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					return false;
				}
			};
			imgView.setOnTouchListener(listener);

			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When checkNeedLoad returns true the tap is ignored.
					if (ServiceUtil.checkNeedLoad(getApplicationContext())) {
						return;
					}
					
					int viewId = v.getId();
					// The view id set in getView is used as the list index, and the theme's first
					// activity id decides between opening the detail screen and showing the
					// prompt.
					String activityId = dataList.get(viewId).getActivityId(0);
					if (activityId == null) {
						showPromptBox();
					} else {
						Intent intent = new Intent(
								ThemeListActivity.this,
								ThemeDetailActivity.class);
						intent.putExtra("flagThemeId", activityId);
						ThemeListActivity.this.startActivity(intent);
					}
				}
			});

		}
		
		private void showPromptBox(){
			// The dialog has a single button that only dismisses it.
			new AlertDialog.Builder(context)
			.setMessage(getString(R.string.noActivity))
			.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}
			).show();
		}
		
		public void datachange(ArrayList<ThemeInfoBean> list) {
			// The whole list reference is replaced before the list view is told to rebind.
			dataList = list;
			this.notifyDataSetChanged();
		}
    }
}
