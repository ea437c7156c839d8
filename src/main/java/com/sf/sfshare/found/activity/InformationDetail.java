/*
 * Shows one news item in detail. onCreate reads the item id from the INFOID extra, shows a waiting
 * view and posts a detail request. On success the callback fills in the title, source, time, two
 * content blocks, the image strip and the comment count; on failure it shows a reload view that
 * repeats the request. The comment bar posts a comment of up to 500 characters and adds one to the
 * displayed count, and an info_comment broadcast received while the screen lives does the same.
 * The share dialog builds a link from the loaded data, and a reported share success posts a
 * promotionReward request for the same id.
 */
package com.sf.sfshare.found.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.found.bean.InfoDetailData;
import com.sf.sfshare.found.bean.InfoDetailResData;
import com.sf.sfshare.found.bean.InfoImgs;
import com.sf.sfshare.found.model.ContentImageListControl;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.parse.InfoDetailParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯详情
 * 
 */
public class InformationDetail extends Activity implements View.OnClickListener, IWeiboHandler.Response {

	private Button left_btn;
	private TextView tv_title;
	private TextView allcomment;
	private TextView forwarding_rl;

	private TextView comment_rl;
	private LinearLayout comment_total_lay;
	private RelativeLayout pic_rl;
	private TextView multiPic;
	private ContentImageListControl info_image;
	private TextView title;
	private TextView source;
	private TextView content, contentAfter;
	private TextView pub_time;
	
	private ArrayList<InfoImgs> infoImgs;
	private Context context = null;
	private String infoid = "";
	private InfoDetailData infodata;
	
	private Dialog dialog = null;
	private EditText inputComment_et;
	public static final int WEIXIN_INVITE = 0;
	public static final int WEIXIN_FRIENDS = 1;
	public static final int SINA_WEIBO = 2;
	public static final int QQ_SHARE = 3;
	public static final int QQ_ZONE_SHARE = 4;
	/**
	 * Static, so one value is shared by every instance; it is passed unchanged to
	 * connectAddressCheck when the share link is built.
	 */
	private static int share_type = 20;

	private IntentFilter filter;
	/**
	 * Given to the two share calls for QQ_SHARE and QQ_ZONE_SHARE; when one reports success, the
	 * reward request is posted for the current infoid.
	 */
	private ShareMann.OnSharedSuccess shareSucc = new ShareMann.OnSharedSuccess() {
		public void onsuccess() {
			promotionReward(infoid);
		}
	};

	/**
	 * Does not post the reward request itself; it only stores the item id and the type INFO in
	 * static fields of WXEntryActivity.
	 */
	private ShareMann.OnWeixinSuccess weixinsucc = new ShareMann.OnWeixinSuccess() {

		public void onweixnSucc() {
			WXEntryActivity.shareId = infoid;
			WXEntryActivity.type = "INFO";
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationdetail);
		infoid = getIntent().getStringExtra("INFOID");
		// The waiting view is dismissed in both the success and the failure callback of the detail
		// request.
		WaitingManagerUtil.showWaitingView(this);
		context = this;
		initView();
		// 用于回复之后更新评论数
		filter = new IntentFilter();
		filter.addAction("info_comment");
		// Registered here and unregistered in onDestroy, so broadcasts raise the count only while
		// this activity exists.
		registerReceiver(myReceiver, filter);
	}

	private void initView() {
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("资讯详情");

		comment_total_lay = (LinearLayout) findViewById(R.id.comment_total_lay);
		comment_total_lay.setOnClickListener(this);
		// Stays hidden until updateUI runs after a successful load, so the comment list cannot be
		// opened before data arrives.
		comment_total_lay.setVisibility(View.GONE);

		allcomment = (TextView) findViewById(R.id.right_tv);
		// Starts at "0" so that increments from the receiver or from a sent comment can parse the
		// text as an integer before the detail has loaded.
		allcomment.setText("0");

		pic_rl = (RelativeLayout) findViewById(R.id.pic_rl);
		multiPic =(TextView) findViewById(R.id.multiPic);
		info_image = (ContentImageListControl) findViewById(R.id.info_image);

		title = (TextView) findViewById(R.id.title);
		source = (TextView) findViewById(R.id.source);
		pub_time = (TextView) findViewById(R.id.pub_time);
		content = (TextView) findViewById(R.id.content1);
		contentAfter = (TextView) findViewById(R.id.content2);

		forwarding_rl = (TextView) findViewById(R.id.forwarding_rl);
		comment_rl = (TextView) findViewById(R.id.comment_rl);

		forwarding_rl.setOnClickListener(this);
		comment_rl.setOnClickListener(this);
		// Called last, after every view reference is set, because the request callbacks write into
		// these views.
		initData();
	}
	
	private void initData() {
		// Success casts the result to InfoDetailResData, which InfoDetailParse produces. It keeps
		// the image list and the detail in fields that updateUI and the share dialog read later,
		// and sets the comment count from the related-info block.
		RequestObject request = new RequestObject(new InfoDetailParse()) {

			public void sucess(ResultData result) {
				WaitingManagerUtil.dismissWaitingView(InformationDetail.this);
				InfoDetailResData detaildata = (InfoDetailResData) result;
				infoImgs = (ArrayList<InfoImgs>) detaildata.getInfoImgs();
				infodata = detaildata.getDetailInfo();
				String commentSum = detaildata.getRelateToInfo().getCommentNum();
				allcomment.setText(""+commentSum);
				updateUI(infodata);
			}

			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(InformationDetail.this);
				reload();
			}

		};
		// The detail request posts the current user id and the item id under the tag infodetail.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("id", infoid);
		String url = "https://www.newsapp.example/service/detailInfo?";
		DataRequestControl.getInstance().requestData(request, "infodetail",url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false), params);
	}

	/**
	 * Shows the comment bar, fills the text views and hides each content block whose text is null
	 * or empty. Images show only when the list is non-empty, and the multi-picture marker is
	 * hidden for a single image. For example, a list of 3 images keeps pic_rl and multiPic visible
	 * and passes all 3 to createView.
	 */
	private void updateUI(InfoDetailData infodata) {
		comment_total_lay.setVisibility(View.VISIBLE);
		title.setText(infodata.getTitle());
		source.setText(infodata.getSource());
		String pubdate = ServiceUtil.parseHomeTimeShowFormat(infodata.getCreateTm());
		pub_time.setText(pubdate);
		content.setText(infodata.getContent());
		contentAfter.setText(infodata.getContentAfter());
		if (infodata.getContent() == null || infodata.getContent().equals("")) {
			content.setVisibility(View.GONE);
		}
		if (infodata.getContentAfter() == null || infodata.getContentAfter().equals("")) {
			contentAfter.setVisibility(View.GONE);
		}

		if (infoImgs == null || infoImgs.size() == 0) {
			pic_rl.setVisibility(View.GONE);
		} else if (infoImgs.size() > 0) {
			if (infoImgs.size() == 1) {
				multiPic.setVisibility(View.GONE);
			}
			pic_rl.setVisibility(View.VISIBLE);
			info_image.createView(context, infoImgs);
		}
	}

	/**
	 * Set by reload each time a load fails.
	 */
	private View mReloadItem;

	/**
	 * 广播接收者，收到评论广播后评论数加一
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the count back from the TextView instead of a field, so it stacks with
			// increments from sendComment; "12" becomes "13". If the text is not numeric, the
			// exception is printed and the text stays as it was.
			try {
				String commentSum = allcomment.getText().toString().trim();
				int totalcommentSum = Integer.parseInt(commentSum) + 1;
				allcomment.setText("" + totalcommentSum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * 请求加载失败时显示重新加载界面
	 */
	private void reload() {
		// Each call looks up the reload layout again and sets a fresh click listener. A click
		// hides the layout, shows the waiting view and reruns initData, so a repeated failure
		// returns here.
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		// 显示点击重新加载界面
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WaitingManagerUtil.showWaitingView(InformationDetail.this);
				mReloadItem.setVisibility(View.GONE);
				initData();
			}
		});
	}

	/**
	 * Dispatches on the clicked view's id. Back finishes the activity. Forwarding opens the share
	 * dialog and keeps it in dialog so itemClickListener can dismiss it. Comment swaps the bottom
	 * bar for the input bar. comment_total_lay opens InfoCommentAcivity with the same INFOID.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.forwarding_rl) {
			dialog = DialogUitl.showShareDialog(context, itemClickListener);

		} else if (v.getId() == R.id.comment_rl) {
			findViewById(R.id.sendComment_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.info_bottom).setVisibility(View.GONE);
			inputComment_et = (EditText) findViewById(R.id.inputComment_et);
			inputComment_et.setFocusable(true);
			inputComment_et.requestFocus();
			ServiceUtil.showSoftInput(this, inputComment_et);
			// The cancel and send listeners are set again each time the bar opens;
			// setOnClickListener replaces the previous listener, so they do not pile up.
			findViewById(R.id.cancelComment_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					findViewById(R.id.sendComment_layout).setVisibility(View.GONE);
					findViewById(R.id.info_bottom).setVisibility(View.VISIBLE);
					ServiceUtil.hintSoftInput(InformationDetail.this, inputComment_et);

				}
			});

			final Button sendComment_btn = (Button) findViewById(R.id.sendComment_btn);
			sendComment_btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					String content = inputComment_et.getText().toString().trim();
					if (content == null || content.equals("")) {
						CommUtil.showToast(context, context.getString(R.string.comment_null));
						return;
					}
					// Rejects text longer than 500 characters after trimming, while exactly 500
					// passes. Either rejection only shows a toast and leaves the input bar open
					// with its text.
					if (content.length() > 500) {
						CommUtil.showToast(context, context.getString(R.string.comment_length));
						return;
					}
					// The bar closes before the request is sent, but the input is cleared only on
					// success, so a failed send keeps the text for the next time the bar opens.
					findViewById(R.id.sendComment_layout).setVisibility(View.GONE);
					findViewById(R.id.info_bottom).setVisibility(View.VISIBLE);

					ServiceUtil.hintSoftInput(InformationDetail.this, inputComment_et);

					sendComment(sendComment_btn, content);

				}
			});
		} else if (v.getId() == R.id.comment_total_lay) {
			Intent intent = new Intent();
			intent.putExtra("INFOID", infoid);
			intent.setClass(context, InfoCommentAcivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Posts the comment under the tag sendCommentRequest, using the parameters from
	 * getSendCommentParams. Success clears the input and adds one to the displayed count the same
	 * way the receiver does. Both callbacks re-enable the button.
	 */
	protected void sendComment(final Button sendCommentBtn, final String content) {

		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				boolean propflag = ActionPropsUtil.showProps(context, msgbean);
				sendCommentBtn.setEnabled(true);
				inputComment_et.setText("");
				try {
					String commentSum = allcomment.getText().toString().trim();
					int totalcommentSum = Integer.parseInt(commentSum) + 1;
					allcomment.setText("" + totalcommentSum);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// showProps已显示奖励时不再显示Toast
				if (!propflag)
					CommUtil.showAnimationToast(getApplicationContext(), getString(R.string.commentSuccess));

			}

			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				// The generic failure handling runs only when containIllegalInfo returns false for
				// the failure message.
				if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {
					ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				}
			}

		};

		DataRequestControl.getInstance().requestData(sendCommentRequest, "sendCommentRequest",
				"https://www.newsapp.example/service/saveComment", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getSendCommentParams(content));

	}

	/**
	 * The comment is keyed by the item id with type INFO, the same type the reward request uses.
	 * The user id and ticket come from ServiceUtil, and isApplied is always sent as "0".
	 */
	protected HashMap<String, String> getSendCommentParams(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("key", "" + infoid);
		params.put("type", "INFO");
		params.put("content", content);
		params.put("isApplied", "0");
		return params;
	}

	/**
	 * If the detail has not loaded, the click only closes the dialog. Otherwise the share text is
	 * the two content blocks joined, plus the title and a link built by connectAddressCheck from
	 * infoid parsed as an int. Position selects the target through the public constants: position
	 * 1 (WEIXIN_FRIENDS) passes 1 to share2Wx, while position 0 passes 0. Each handled case closes
	 * the dialog; other positions leave it open.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (infodata == null) {
				dialog.dismiss();
				return;
			}
			String contentfirst = infodata.getContent();
			String contentafter = infodata.getContentAfter();
			String content = contentfirst + contentafter;
			String title = infodata.getTitle();
			// 构建分享URL
			String url = Share2FriendManager.connectAddressCheck(
					Share2FriendManager.download_url, context, share_type,
					Integer.parseInt(infoid));
			switch (position) {
			// 微信好友
			case WEIXIN_FRIENDS:
				// The launcher icon is decoded and used as the share image for this target and the
				// next two.
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				ShareMann.share2Wx(InformationDetail.this, 1, bmp, url, title, content, weixinsucc);
				dialog.dismiss();
				break;
			case WEIXIN_INVITE:
				Bitmap bmpcoment = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				ShareMann.share2Wx(InformationDetail.this, 0, bmpcoment, url, title,content, weixinsucc);
				dialog.dismiss();
				break;
			// 新浪微博
			case SINA_WEIBO:
				Bitmap bmpSina = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				ShareMann.weiboShare(InformationDetail.this, bmpSina, content);
				dialog.dismiss();
				break;
			// QQ好友
			case QQ_SHARE:
				String imageurl = "http://www.newsapp.example/images/default.png";
				ShareMann.shareToQQ(InformationDetail.this, url, imageurl, title, content, shareSucc);
				dialog.dismiss();
				break;
			// QQ空间
			case QQ_ZONE_SHARE:
				ArrayList<String> imgList = new ArrayList<String>();
				imgList.add("http://www.newsapp.example/images/default.png");
				ShareMann.shareToQQZone(InformationDetail.this, url, imgList, title, content, shareSucc);
				dialog.dismiss();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Posts the id, the user id and type INFO under the tag promotionReward; success passes the
	 * result to showProps and failure goes to doFail. It is called from shareSucc, from onResponse
	 * with code 0 and from onActivityResult.
	 */
	public void promotionReward(String id) {
		RequestObject request = new RequestObject(new ParseSubMsg()) {

			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(context, msgbean);

			}

			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, context);
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("type", "INFO");
		DataRequestControl.getInstance().requestData(request, "promotionReward",
				"https://www.newsapp.example/service/promotionReward", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), params);
	}

	/**
	 * Maps the share response code: 0 posts the reward request, 1 shows a cancelled toast, and 2
	 * shows a failed toast with errMsg appended. Any other code does nothing.
	 */
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			promotionReward(infoid);
			break;
		case 1:
			CommUtil.showToast(this, getString(R.string.weibo_share_canceled));
			break;
		case 2:
			CommUtil.showToast(this, getString(R.string.weibo_share_failed) + "Error Message: " + baseResp.errMsg);
			break;
		}

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the new intent to the shared mWeiboShareAPI with this activity as the handler,
		// which is how onResponse receives the share result.
		ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 765 combined with result code 0 triggers the reward; any exception
		// from the call is printed and swallowed.
		if (requestCode == 765){
			if(resultCode==0){
				try {
					promotionReward(infoid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Wrapped in try because unregisterReceiver throws when the receiver is not
			// registered.
			unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


}
