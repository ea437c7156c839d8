/*
 * Builds a home screen with a banner and a channel grid. Each is filled first from a local cache
 * and then from the server. onCreate lays out the views, then starts two background threads that
 * read the cached banner and channel data and pass it to the UI thread. The channel list is
 * re-requested after every cache read; the banner is re-requested only when the cached entry is
 * missing or older than two minutes. Server replies go through updateView, updateChannelView and
 * updateBannerView, which dismiss the waiting view shown in initview. A broadcast receiver and the
 * server's counts both switch the message icon, and a failed channel load with nothing cached
 * shows a reload item.
 */
package com.sf.sfshare.index.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.firstpage.view.BannerView;
import com.sf.sfshare.found.activity.FoundActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.bean.ChannelBean;
import com.sf.sfshare.index.model.NoticeTmUtil;
import com.sf.sfshare.index.model.Utils;
import com.sf.sfshare.index.view.AutoGridView;
import com.sf.sfshare.index.view.OnViewClickListener;
import com.sf.sfshare.parse.IndexTabParse;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.us.activity.UsActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CopyOfIndexActivity extends BaseActivity implements
		View.OnClickListener {
    /**
     * Cache key under which DataCacheHandler stores the channel bean; IndexActivity uses the same
     * number, so both screens read and write one cached channel entry.
     */
    private static final int Index_Channel_Id = 4406;
    /**
     * Cache key for the banner TemplateBean, read in getBannerCacheData and written in
     * saveBannerCacheData.
     */
    private static final int Index_Banner_Id = 4407;
	/**
	 * Grid contents: the server or cached channels followed by the two fixed entries that
	 * updateChannelView appends; clickListener maps tapped positions against this list.
	 */
	private ArrayList<Channel> channelList = new ArrayList<Channel>();
    private BannerView bannerView;
    private LinearLayout bannerLayout;
	private Context context = null;
    private DataCacheHandler dataCacheHandler;
	private String TAG = "IndexActivity";
	private ChannelBean channelResultbean;
    /**
     * Set to true once cached channels are on screen, so a later failed request keeps them instead
     * of showing the reload item.
     */
    private boolean cacheDataFlag = false;
    /**
     * Written on the background thread in getChannelCacheData and read by the Runnable that thread
     * posts to the UI thread.
     */
    private DataCacheHandler.CacheDataInfo cacheDataInfo;
    private AutoGridView index_grid;
	private ImageView message_hint;
    private IntentFilter filter;

	private View mReloadItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_layout);

		context = this;
        dataCacheHandler = new DataCacheHandler(context);
        String token = ServiceUtil.getTaken(context);
        // Only whether a token exists is printed, never the token itself.
        System.out.println("ServiceUtil.getTaken(context) present===" + (token != null));

		initview();
        // Banner and channel caches are read on two separate threads, so their results reach the
        // UI thread in whichever order the reads finish.
        getBannerCacheData();
		getChannelCacheData();
        filter = new IntentFilter();
        filter.addAction("cn.jpush.android.shacomment");
        // The receiver stays registered for the single action added above until onDestroy
        // unregisters it.
        registerReceiver(myReceiver, filter);
	}

    /**
     * Any broadcast that matches the filter only switches the message icon to have_message;
     * nothing is read from the intent.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                message_hint.setBackgroundResource(R.drawable.have_message);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

	@Override
	protected void onDestroy() {

		super.onDestroy();
        try {
            // An exception thrown while unregistering is printed rather than propagated out of
            // onDestroy.
            unregisterReceiver(myReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

	}

	private void initview() {
		// The waiting view shown here stays up until updateChannelView, updateBannerView or a
		// request's Fail callback dismisses it.
		WaitingManagerUtil.showWaitingView(CopyOfIndexActivity.this);

		String atmetm = NoticeTmUtil.getNoticeTm(context, "atMeTm");
		String relatetm = NoticeTmUtil.getNoticeTm(context, "relateTm");

		// Missing notice timestamps are seeded with the current time so channelRequest has atMeTm
		// and relateTm values to send; an existing value is left unchanged.
		if (atmetm == null || atmetm.equals("")) {
			NoticeTmUtil.saveNoticeTm(context, "atMeTm",
					ServiceUtil.getCurrentTimeStr());
		}
		if (relatetm == null || relatetm.equals("")) {
			NoticeTmUtil.saveNoticeTm(context, "relateTm",
					ServiceUtil.getCurrentTimeStr());
		}
        bannerView = new BannerView(context);
        // The banner starts hidden and appears only when updateBannerView receives a non-null
        // TemplateBean.
        bannerView.setVisibility(View.GONE);
        bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout);
        bannerLayout.addView(bannerView);
        bannerLayout.setVisibility(View.GONE);
        index_grid = (AutoGridView) findViewById(R.id.index_grid);
		message_hint = (ImageView) findViewById(R.id.message_hint);
		// Starts with the no_message icon; updateView, the broadcast receiver and onClick switch
		// it later.
		message_hint.setBackgroundResource(R.drawable.no_message);
		message_hint.setOnClickListener(this);
	}

	/**
	 * Makes the given list the grid's list, appends two fixed local entries after the server
	 * channels, and passes the list to the grid. A null list leaves the grid untouched but still
	 * dismisses the waiting view. The entries are appended to the list object that is passed in.
	 */
	private void updateChannelView(ArrayList<Channel> datalist) {
		WaitingManagerUtil.dismissWaitingView(CopyOfIndexActivity.this);

		if (datalist != null) {
			channelList = datalist;

			Channel channel_info = new Channel();
            String imageUri_info = "drawable://2130837621";
            channel_info.setIcon(imageUri_info);
			channel_info.setName("爱在当下");

			// These two entries must stay last, because clickListener chooses their target
			// activities by the positions size()-2 and size()-1.
			channelList.add(channel_info);

			Channel channel_about = new Channel();
            String imageUri_about = "drawable://2130837622";
            channel_about.setIcon(imageUri_about);
			channel_about.setName("关于我们");

			channelList.add(channel_about);
            index_grid.init(channelList,clickListener);
		}

	}

    /**
     * Taps that Utils.isFastClick reports as too quick are ignored. Example: with 3 server
     * channels the list has 5 entries, so item 3 (size-2) opens FoundActivity, item 4 (size-1)
     * opens UsActivity, and items 0 to 2 open ChannelActivity with that Channel as the
     * "channelInfo" extra.
     */
    private OnViewClickListener clickListener = new OnViewClickListener(){

        @Override
        public void onViewClick(int item){

            if (!Utils.isFastClick()) {
                Channel channel = channelList.get(item);
               Intent intent = new Intent();
                if(item==channelList.size()-2){
                    intent.setClass(context, FoundActivity.class);
                    context.startActivity(intent);
                }else if(item==channelList.size()-1){
                    intent.setClass(context, UsActivity.class);
                    context.startActivity(intent);
                }else {
                    intent.setClass(context, ChannelActivity.class);
                    intent.putExtra("channelInfo", channel);
                    context.startActivity(intent);
                }
            }

        }
    };

	/**
	 * Writes the bean under Index_Channel_Id; a null bean is not written, so the previous cache
	 * entry stays.
	 */
	private void saveChannelCacheData(ChannelBean channelbean) {
		// 更新缓存。
		if (channelbean != null) {

			dataCacheHandler.updateCacheData2(Index_Channel_Id,
					channelbean);

		}
	}

	/**
	 * Counts arrive as strings: null or empty counts as 0, and any other text goes through
	 * Integer.parseInt, which throws on non-digits. Example: atMeNum "3" and relatedNum "" give 3
	 * and 0; one is above 0, so have_message is shown.
	 */
	private void updateView(ChannelBean channelbean) {

		String atmenumStr = channelbean.getAtMeNum();
		String relatenumStr = channelbean.getRelatedNum();
		int atmenum = 0;
		int relatenum = 0;
		if (atmenumStr == null || atmenumStr.equals("")) {
			atmenum = 0;
		} else {
			atmenum = Integer.parseInt(atmenumStr);
		}
		if (relatenumStr == null || relatenumStr.equals("")) {
			relatenum = 0;
		} else {
			relatenum = Integer.parseInt(relatenumStr);
		}
		if (atmenum > 0 || relatenum > 0) {
			message_hint.setBackgroundResource(R.drawable.have_message);
		} else {
			message_hint.setBackgroundResource(R.drawable.no_message);
		}
		updateChannelView(channelbean.getChannelInfo());
	}

    /**
     * A null result hides both the banner and its layout. A non-null result is shown and written
     * to the banner cache, even when it was just read from that cache.
     */
    private void updateBannerView(ResultData result) {
        WaitingManagerUtil.dismissWaitingView(CopyOfIndexActivity.this);
        TemplateBean templateBean = (TemplateBean)result;
        if (templateBean != null){
            bannerView.setVisibility(View.VISIBLE);
            bannerView.initData(templateBean.getTemplateResult());
            saveBannerCacheData(templateBean);
            bannerLayout.setVisibility(View.VISIBLE);
        }else{
            bannerView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * Posts the user id and the two stored notice timestamps to the channel service; IndexTabParse
	 * turns the reply into a ChannelBean that sucess receives.
	 */
	public void channelRequest() {

		RequestObject request = new RequestObject(new IndexTabParse()) {

			@Override
			public void sucess(ResultData result) {

				// The list is copied into a new bean so that the two entries updateChannelView
				// appends go into the copy, while the unmodified server bean is the one saved to
				// the cache.
				ChannelBean channelbean = new ChannelBean();
				channelResultbean = (ChannelBean) result;
				ArrayList<Channel> channelInfo = channelResultbean
						.getChannelInfo();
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
					updateView(channelbean);

				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(CopyOfIndexActivity.this);
				// If cached channels are already showing, a failure only dismisses the waiting
				// view; if nothing was cached, it shows the reload item.
				if (cacheDataFlag == false) {
					reload();
				}

			}

		};

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(context));
		String atmetm = NoticeTmUtil.getNoticeTm(context, "atMeTm");
		String relatetm = NoticeTmUtil.getNoticeTm(context, "relateTm");

		// The timestamp is stored locally under "relateTm" but sent under the parameter name
		// "relatedTm".
		params.put("atMeTm", atmetm);
		params.put("relatedTm", relatetm);

		DataRequestControl.getInstance().requestData(request, "channel",
				"https://www.appserver.example/service/getChannels",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false),
				params);
	}

    /**
     * Requests the HOME template for the banner. Success goes to updateBannerView; failure only
     * logs and dismisses the waiting view, leaving any banner already shown in place.
     */
    private void requestBannerTemplate(){
        RequestObject request = new RequestObject(new TemplateParse()) {

            @Override
            public void sucess(ResultData result) {
                updateBannerView(result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                Log.e("failCode====" + failCode);
                WaitingManagerUtil.dismissWaitingView(CopyOfIndexActivity.this);

            }
        };

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "HOME");

        DataRequestControl.getInstance().requestData(
                request,
                "index_banner",
                "https://www.appserver.example/service/template",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false), paramMap);
    }

    /**
     * Same rule as saveChannelCacheData: a null bean is not written.
     */
    private void saveBannerCacheData(TemplateBean templateBean) {
		// 更新缓存。
		if (templateBean != null) {

			dataCacheHandler.updateCacheData2(Index_Banner_Id,
                    templateBean);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the channel cache off the UI thread. On the UI thread it then shows any cached list
	 * and calls channelRequest whether or not a cached bean existed. An exception anywhere in the
	 * UI step is caught and only logged.
	 */
	private void getChannelCacheData() {

        new Thread() {
            @Override
            public void run() {

                cacheDataInfo = dataCacheHandler
                        .getCacheData(Index_Channel_Id);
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

                                // Cache age in minutes: getTm is parsed as epoch milliseconds and
                                // its difference from now is divided by 60000.
                                long diffDay = 0;
                                try {

                                    long tag = Long.parseLong(tagTime);
                                    Date defaultDate = new Date();
                                    long diff = defaultDate.getTime() - tag;
                                    diffDay = diff / 60000;
                                } catch (Exception ex) {
                                    Log.v(TAG,
                                            ".......getCacheData() Exception="
                                                    + ex);
                                }
                                channelRequest();
                            } else {
                                Log.e(TAG, ".......requestInfoListdata");
                                channelRequest();
                            }
                        } catch (Exception e) {
                            Log.v(TAG, ".......getCacheData() Exception="
                                    + e);
                        }
                    }
                });

                super.run();
            }

        }.start();
	}

    /**
     * Same pattern as getChannelCacheData, except that the banner is re-requested only when no
     * cached result exists or the cached one is older than two minutes.
     */
    private void getBannerCacheData() {

        new Thread() {
            @Override
            public void run() {


                // Held in a final local so the posted Runnable can read it.
                final DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler
                        .getCacheData(Index_Banner_Id);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            ResultData result = (ResultData) cacheDataInfo.getDataObj();
                            Log.v(TAG, ".......getCacheData()");
                            if (result != null) {

                                updateBannerView(result);
                                String tagTime = cacheDataInfo.getTm();

                                // 2分钟自动更新
                                long diffDay = 0;
                                try {

                                    long tag = Long.parseLong(tagTime);
                                    Date defaultDate = new Date();
                                    long diff = defaultDate.getTime() - tag;
                                    diffDay = diff / 60000;
                                } catch (Exception ex) {
                                    Log.v(TAG,
                                            ".......getCacheData() Exception="
                                                    + ex);
                                }
                                // The threshold is more than 2 minutes: an entry 150000 ms old
                                // gives 2 and is kept, while 180000 ms gives 3 and triggers
                                // requestBannerTemplate. If getTm cannot be parsed, diffDay stays
                                // 0 and no request is made.
                                if (diffDay > 2) {
                                    requestBannerTemplate();
                                }
                            } else {
                                Log.e(TAG, ".......requestInfoListdata");
                                requestBannerTemplate();
                            }
                        } catch (Exception e) {
                            Log.v(TAG, ".......getCacheData() Exception="
                                    + e);
                        }
                    }
                });
                super.run();
            }

        }.start();
    }

	/**
	 * Shows the reload item. Its click hides the item, shows the waiting view again and
	 * re-requests both the channels and the banner. Each call sets a new listener on the same
	 * view, replacing the previous one.
	 */
	private void reload() {
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(
				View.VISIBLE);

		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mReloadItem.setVisibility(View.GONE);
						WaitingManagerUtil.showWaitingView(CopyOfIndexActivity.this);

						channelRequest();
                        requestBannerTemplate();
                    }
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_hint:
			Intent intent = new Intent();
			intent.setClass(context, NoticeActivity.class);
			context.startActivity(intent);
			// Opening notices resets the icon right away, without waiting for new counts from the
			// server.
			message_hint.setBackgroundResource(R.drawable.no_message);
			break;
		default:
			break;
		}
	}

}
