/*
 * Lets the user pick one channel from a grid and then opens the home screen with that channel.
 * Channels come first from the cache entry shared under key 4406 and then from the server; both
 * paths end in updateChannelView. updateChannelView shows the first channel's name and
 * introduction and builds the grid adapter, which receives the Handler. Messages on that handler
 * set selectPosition and, for what 841, show the selected channel's name and detail text. The
 * select button saves the chosen channel as JSON, starts HomeActivity with it and finishes this
 * screen.
 */
package com.sf.sfshare.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.HomeActivity;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.index.adapter.ChennelImageAdapter;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.bean.ChannelBean;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.index.model.NoticeTmUtil;
import com.sf.sfshare.index.view.MyGridView;
import com.sf.sfshare.parse.IndexTabParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Same cache key as in CopyOfIndexActivity, so both screens read and write the same cached
	 * channel bean.
	 */
	private static final int Index_Channel_Id = 4406;
	private ArrayList<Channel> channelList = new ArrayList<Channel>();
	private Context context = null;
	private MyGridView channelGridView;
	private LinearLayout channel_gd_layout;

	private ChennelImageAdapter adapter;
	private TextView tv_channelName;
	private TextView tv_channelIntroduce;
	private Button btn_channel_select;
	private String TAG = "IndexActivity";
	private ChannelBean channelResultbean;
	/**
	 * True once cached channels are shown; a later failed request then does not show the reload
	 * item.
	 */
	private boolean cacheDataFlag = false;

	private Handler handler = null;

	private DataCacheHandler.CacheDataInfo cacheDataInfo;

	/**
	 * Index into channelList of the chosen channel; it starts at 0 to match the first channel that
	 * updateChannelView displays.
	 */
	private Integer selectPosition = 0;
	private DataCacheHandler dataCacheHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_mann_layout);

		context = this;
		// Created on the UI thread and passed to ChennelImageAdapter in updateChannelView, so the
		// adapter's messages are handled here.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// msg.obj is read as an Integer position for every message before the switch, so
				// any message type changes selectPosition.
				selectPosition = (Integer) msg.obj;

				switch (msg.what) {
				// The selected channel's name and getDetailInfo text are shown here, while the
				// first display in updateChannelView uses getIntroduce.
				case 841:

					String chennel_name = channelList.get(selectPosition)
							.getName();
					String channel_introduce = channelList.get(selectPosition)
							.getDetailInfo();

					tv_channelName.setText(chennel_name);

					tv_channelIntroduce.setText(channel_introduce);

					break;

				default:
					break;
				}

			}

		};

        dataCacheHandler = new DataCacheHandler(context);
        initview();
		getChannelCacheData();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void initview() {
		// Dismissed by updateChannelView or by the request's Fail callback.
		WaitingManagerUtil.showWaitingView(IndexActivity.this);
		channelGridView = (MyGridView) findViewById(R.id.gridview_radio);
		tv_channelName = (TextView) findViewById(R.id.tv_channelName);
		tv_channelIntroduce = (TextView) findViewById(R.id.tv_channelIntroduce);
		btn_channel_select = (Button) findViewById(R.id.btn_channel_select);
		btn_channel_select.setOnClickListener(this);
		channel_gd_layout = (LinearLayout) findViewById(R.id.channel_gd_layout);
		// The grid area and the select button stay hidden until a non-empty list arrives, so
		// onClick only runs once channels are loaded.
		channel_gd_layout.setVisibility(View.GONE);
		btn_channel_select.setVisibility(View.GONE);

		String atmetm = NoticeTmUtil.getNoticeTm(context, "atMeTm");
		String relatetm = NoticeTmUtil.getNoticeTm(context, "relateTm");

		// Missing notice timestamps are seeded with the current time because channelRequest sends
		// both values.
		if (atmetm == null || atmetm.equals("")) {
			NoticeTmUtil.saveNoticeTm(context, "atMeTm",
					ServiceUtil.getCurrentTimeStr());
		}
		if (relatetm == null || relatetm.equals("")) {
			NoticeTmUtil.saveNoticeTm(context, "relateTm",
					ServiceUtil.getCurrentTimeStr());
		}

	}

	private void updateChannelView(ArrayList<Channel> datalist) {
		WaitingManagerUtil.dismissWaitingView(IndexActivity.this);

		// A null or empty list leaves the screen unchanged but still dismisses the waiting view.
		if (datalist != null && !datalist.isEmpty()) {
			channelList = datalist;

			String chennel_name = channelList.get(0).getName();
			String channel_introduce = channelList.get(0).getIntroduce();

			tv_channelName.setText(chennel_name);

			tv_channelIntroduce.setText(channel_introduce);

			adapter = new ChennelImageAdapter(context, channelList, handler);
			channelGridView.setAdapter(adapter);

			channel_gd_layout.setVisibility(View.VISIBLE);
			btn_channel_select.setVisibility(View.VISIBLE);
		}

	}

	private void saveChannelCacheData(ChannelBean channelbean) {
		// 更新缓存。
		if (channelbean != null) {

			dataCacheHandler.updateCacheData2(Index_Channel_Id, channelbean);

		}
	}

	public void channelRequest() {

		RequestObject request = new RequestObject(new IndexTabParse()) {

			@Override
			public void sucess(ResultData result) {

				// The list is copied into a new bean; the server bean is cached and the copy's
				// list is displayed.
				ChannelBean channelbean = new ChannelBean();
				channelResultbean = (ChannelBean) result;
				ArrayList<Channel> channelInfo = channelResultbean.getChannelInfo();
				ArrayList<Channel> channelInfo1 = new ArrayList<Channel>();

				for (Channel sendData : channelInfo) {
					channelInfo1.add(sendData);

				}

				channelbean.setChannelInfo(channelInfo1);
				channelbean.setRelatedNum(channelResultbean.getRelatedNum());
				channelbean.setColor(channelResultbean.getColor());
				channelbean.setAtMeNum(channelResultbean.getAtMeNum());

				if (channelbean != null) {
					saveChannelCacheData(channelResultbean);
					updateChannelView(channelbean.getChannelInfo());

				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(IndexActivity.this);
				// With cached channels on screen, a failure only dismisses the waiting view;
				// otherwise the reload item appears.
				if (cacheDataFlag == false) {
					reload();
				}

			}

		};

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(context));
		String atmetm = NoticeTmUtil.getNoticeTm(context, "atMeTm");
		String relatetm = NoticeTmUtil.getNoticeTm(context, "relateTm");

        params.put("atMeTm", atmetm);
        params.put("relatedTm", relatetm);

		DataRequestControl.getInstance().requestData(request, "channel",
				"https://www.appserver.example/service/getChannels",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false), params);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the cache off the UI thread, then on the UI thread shows any cached list and asks the
	 * server for fresh channels; with no cached bean it goes straight to the request.
	 */
	private void getChannelCacheData() {

		new Thread() {
			@Override
			public void run() {

				cacheDataInfo = dataCacheHandler.getCacheData(Index_Channel_Id);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							ResultData result = (ResultData) cacheDataInfo.getDataObj();
							Log.v(TAG, ".......getCacheData()");
							ChannelBean channelbean = (ChannelBean) result;
							if (channelbean != null) {
								cacheDataFlag = true;
								updateChannelView(channelbean.getChannelInfo());

								String tagTime = cacheDataInfo.getTm();

								// 5分钟自动更新
								long diffDay = 0;
								try {

									// Cache age in minutes, from the stored millisecond timestamp;
									// an unparsable value leaves diffDay at 0.
									long tag = Long.parseLong(tagTime);
									Date defaultDate = new Date();
									long diff = defaultDate.getTime() - tag;
									diffDay = diff / 60000;
								} catch (Exception ex) {
									Log.v(TAG,
											".......getCacheData() Exception="
													+ ex);
								}
								if (diffDay > 5) {
									channelRequest();
								}
								channelRequest();
							} else {
								Log.e(TAG, ".......requestInfoListdata");
								channelRequest();
							}
						} catch (Exception e) {
							Log.v(TAG, ".......getCacheData() Exception=" + e);
						}
					}
				});

				super.run();
			}

		}.start();
	}

	private View mReloadItem;

	/**
	 * Shows the reload item, whose click hides it, shows the waiting view and re-requests the
	 * channels only.
	 */
	private void reload() {
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);

		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mReloadItem.setVisibility(View.GONE);
				WaitingManagerUtil.showWaitingView(IndexActivity.this);

				channelRequest();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_channel_select:

			// The selected channel is stored as Gson JSON under "channel_paramkey" and also sent
			// as the intent extra; finish removes this screen from the back stack.
			Channel channel = channelList.get(selectPosition);
			Gson gson = new Gson();
			String jsonstring = gson.toJson(channel);

			ChannelParamUtil.saveValue(context, "channel_paramkey", jsonstring);

			Intent intent = new Intent();
			intent.setClass(context, HomeActivity.class);
            intent.putExtra("channelInfo", channel);
			context.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
