/*
 * Builds the left sliding menu, which lists the server's channels followed by two fixed entries,
 * showing cached channels first and then fetching fresh ones. initSlidingMenu shows a waiting
 * view, inflates the menu, attaches the SlidingMenu to the activity and seeds the notice
 * timestamps. It then reads the cache on a background thread. Cached and network results both pass
 * through updateChannelView, which appends the two fixed entries. A tap on a channel saves it as
 * JSON and sends message 369 with the Channel to the caller's Handler; the last two rows open
 * their own activities. If the request fails and no cached data was shown, a reload prompt in the
 * activity layout lets the user retry.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.SlidingMenuAdapter;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.found.activity.FoundActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.bean.ChannelBean;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.index.model.NoticeTmUtil;
import com.sf.sfshare.parse.IndexTabParse;
import com.sf.sfshare.us.activity.UsActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LeftMenuView {

	private final Activity activity;
	private View mReloadItem;
	private SlidingMenu localSlidingMenu;
	private ListView menuListView;
	private SlidingMenuAdapter adapter;
	/**
	 * Row positions match this list, and its last two items are always the fixed entries added by
	 * updateChannelView; the click handler depends on that.
	 */
	private ArrayList<Channel> channelList = new ArrayList<Channel>();
	private DataCacheHandler dataCacheHandler;
	private final static int Index_Channel_Id = 4406;// 频道缓存id
	private DataCacheHandler.CacheDataInfo cacheDataInfo;
	/**
	 * Set once the cache yields a bean; Fail reads it to decide whether the reload prompt is
	 * needed.
	 */
	private boolean cacheDataFlag = false;;// 是否存在缓存数据
	private ChannelBean channelResultbean;

	public LeftMenuView(Activity act) {
		activity = act;
	}

	public SlidingMenu initSlidingMenu(final Handler handler) {
		WaitingManagerUtil.showWaitingView(activity);
		dataCacheHandler = new DataCacheHandler(activity);
		// 侧滑菜单
		View view = LayoutInflater.from(activity).inflate(R.layout.left_menu,
				null);
		menuListView = (ListView) view.findViewById(R.id.menuListView);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// Example: with 3 server channels the list has 5 rows; position 3 opens
				// FoundActivity, 4 opens UsActivity, and 0 to 2 are channels.
				if (position == channelList.size() - 2) {// 发现
					intent.setClass(activity, FoundActivity.class);
					activity.startActivity(intent);
					localSlidingMenu.showContent();
				} else if (position == channelList.size() - 1) {// 关于我们
					intent.setClass(activity, UsActivity.class);
					activity.startActivity(intent);
					localSlidingMenu.showContent();
				} else {// 频道
					Channel channel = channelList.get(position);
					Gson gson = new Gson();
					String jsonstring = gson.toJson(channel);
					Log.e(jsonstring);
					ChannelParamUtil.saveValue(activity,
							"channel_paramkey", jsonstring);// 保存频道信息
					Message msg = new Message();
					// The caller's Handler receives what 369 with the tapped Channel in obj.
					msg.what = 369;
					msg.obj = channel;
					handler.sendMessage(msg);
				}
			}
		});
		// 设置slideMenu的属性值
		localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMode(SlidingMenu.LEFT);
		localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		localSlidingMenu.setFadeDegree(0.35F);
		localSlidingMenu.attachToActivity(activity,
				SlidingMenu.SLIDING_CONTENT);
		localSlidingMenu.setMenu(view);
		localSlidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					public void onOpened() {

					}
				});
		localSlidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {

					@Override
					public void onClosed() {
					}
				});
		// Runs before the cache read, which triggers channelRequest, so the atMeTm and relateTm
		// values that channelRequest reads have already been seeded.
		initRequestTm();
		getChannelCacheData();

		return this.localSlidingMenu ; 
	}

	private void updateView(ChannelBean channelbean) {
		WaitingManagerUtil.dismissWaitingView(activity);
		updateChannelView(channelbean.getChannelInfo());
		String atmenumStr = channelbean.getAtMeNum();
		String relatenumStr = channelbean.getRelatedNum();
		// A null or empty count is treated as 0; any other non-numeric string makes parseInt
		// throw.
		int atmenum = atmenumStr != null && !(atmenumStr.equals("")) ? Integer
				.parseInt(atmenumStr) : 0;
		int relatenum = relatenumStr != null && !(relatenumStr.equals("")) ? Integer
				.parseInt(relatenumStr) : 0;
		// The notice broadcast goes out only when at least one count is positive, e.g. atMeNum "2"
		// with relatedNum "" sends it.
		if (atmenum > 0 || relatenum > 0) {
			setNotice();
		}
	}

	private void updateChannelView(ArrayList<Channel> datalist) {
		WaitingManagerUtil.dismissWaitingView(activity);
		// A null list leaves the previous rows and adapter in place.
		if (datalist != null) {
			// The passed list itself becomes channelList and gets the two fixed entries appended,
			// so the caller's list grows by two.
			channelList = datalist;
			// 爱在当下和关于我们按钮
			Channel channel_info = new Channel();
			String imageUri_info = "drawable://2130837621";
			channel_info.setIcon(imageUri_info);
			channel_info.setName("爱在当下");
			channelList.add(channel_info);

			Channel channel_about = new Channel();
			String imageUri_about = "drawable://2130837622";
			channel_about.setIcon(imageUri_about);
			channel_about.setName("关于我们");
			channelList.add(channel_about);
			// A new adapter is built on each update, so cached and fresh results each replace the
			// whole menu.
			adapter = new SlidingMenuAdapter(activity, channelList);
			menuListView.setAdapter(adapter);

		}
	}

	/**
	 * 保存频道数据缓存
	 * 
	 * @param channelbean
	 */
	private void saveChannelCacheData(ChannelBean channelbean) {
		// A null bean is not written, so the last good cache stays.
		if (channelbean != null) {
			dataCacheHandler.updateCacheData2(Index_Channel_Id, channelbean);
		}
	}

	// 发送通知广播
	public void setNotice() {
		Intent intent = new Intent();
		intent.setAction("cn.jpush.android.shacomment");
		// 发送广播
		activity.sendBroadcast(intent);
	}

	public void channelRequest() {
		RequestObject request = new RequestObject(new IndexTabParse()) {
			@Override
			public void sucess(ResultData result) {
				ChannelBean channelbean = new ChannelBean();
				channelResultbean = (ChannelBean) result;
				ArrayList<Channel> channelInfo = channelResultbean
						.getChannelInfo();
				// The copy keeps the server bean's own channel list free of the two fixed entries
				// updateChannelView appends, since that bean is the one written to the cache.
				ArrayList<Channel> channelInfoCopy = new ArrayList<Channel>();
				for (Channel channel : channelInfo) {
					channelInfoCopy.add(channel);
				}
				channelbean.setChannelInfo(channelInfoCopy);
				channelbean.setRelatedNum(channelResultbean.getRelatedNum());
				channelbean.setColor(channelResultbean.getColor());
				channelbean.setAtMeNum(channelResultbean.getAtMeNum());
				if (channelbean != null) {
					// The original server bean goes to the cache under Index_Channel_Id; the copy
					// drives the screen.
					saveChannelCacheData(channelResultbean);
					updateView(channelbean);
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(activity);
				// When cached channels are already on screen, a failure only hides the waiting
				// view; the reload prompt shows only when nothing was cached.
				if (!cacheDataFlag) {
					reload();
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The request sends the user id and the two stored notice timestamps; note the server key
		// is relatedTm while the stored key is relateTm.
		params.put("userId", ServiceUtil.getUserId(activity));
		String atmetm = NoticeTmUtil.getNoticeTm(activity,
				"atMeTm");
		String relatetm = NoticeTmUtil.getNoticeTm(
				activity, "relateTm");
		params.put("atMeTm", atmetm);
		params.put("relatedTm", relatetm);
		DataRequestControl.getInstance().requestData(request, "channel",
				"https://www.demo-portal.example/service/getChannels", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(activity, false), params);
	}

	/**
	 * 读取缓存的频道数据并请求频道
	 */
	private void getChannelCacheData() {
		// The cache is read off the UI thread, and the result is handed back with runOnUiThread
		// because updateChannelView touches views.
		new Thread() {
			@Override
			public void run() {

				cacheDataInfo = dataCacheHandler.getCacheData(Index_Channel_Id);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							ResultData result = (ResultData) cacheDataInfo.getDataObj();
							ChannelBean channelbean = (ChannelBean) result;
							// A null data object takes the else branch, which still requests fresh
							// channels.
							if (channelbean != null) {
								cacheDataFlag = true;
								updateChannelView(channelbean.getChannelInfo());
								String tm = cacheDataInfo.getTm();
								long dif = 0L;
								try {
									// If the stored time cannot be parsed, dif stays 0.
									long cacheTime = Long.parseLong(tm);
									Date date = new Date();
									dif = date.getTime() - cacheTime;

								} catch (Exception e) {
									e.printStackTrace();
								}
								long time = dif / (1000 * 60);
								// Fresh channels are requested after the cache is shown in both
								// branches, whatever the cache's age.
								channelRequest();
							} else {
								channelRequest();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				super.run();
			}
		}.start();
	}

	private void initRequestTm() {
		String atmetm = NoticeTmUtil.getNoticeTm(activity,
				"atMeTm");
		String relatetm = NoticeTmUtil.getNoticeTm(
				activity, "relateTm");
		// Existing timestamps are kept; only a missing or empty one is set to the current time.
		if (atmetm == null || atmetm.equals("")) {
			NoticeTmUtil.saveNoticeTm(activity, "atMeTm",
					ServiceUtil.getCurrentTimeStr());
		}
		if (relatetm == null || relatetm.equals("")) {
			NoticeTmUtil.saveNoticeTm(activity, "relateTm",
					ServiceUtil.getCurrentTimeStr());
		}
	}

	// 重新加载
	private void reload() {
		// The reload view is looked up in the activity's own layout, not in the menu view.
		mReloadItem = activity.findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retrying hides the prompt and shows the waiting view; if the request
						// fails again, Fail shows the prompt again.
						mReloadItem.setVisibility(View.GONE);
						WaitingManagerUtil.showWaitingView(activity);
						channelRequest();
					}
				});
	}

}
