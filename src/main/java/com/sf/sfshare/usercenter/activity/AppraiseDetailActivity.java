/*
 * Screen where a user rates a completed share. It first loads the goods title and image from the
 * evaluation service, then collects a star rating, a dissatisfaction reason that is required below
 * four stars, a text comment and photos. Photo capture results and the chosen label arrive as
 * messages on mHandler, which redraws the photo strip or stores the label. On submit, local photos
 * are uploaded first and their returned paths, joined by commas, are sent with the rating; without
 * photos the rating is sent at once. Submission reads ids from scoreStarBean, which is set only
 * when the initial load succeeds.
 */
package com.sf.sfshare.usercenter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.index.view.MyGridView;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.adapter.LabelAdapter;
import com.sf.sfshare.bean.LabelData.LabelBean;
import com.sf.sfshare.usercenter.bean.ScoreStarBean;
import com.sf.sfshare.usercenter.model.TakePhotoUtil;
import com.sf.sfshare.usercenter.model.UserDataUpateUtil;
import com.sf.sfshare.usercenter.parse.WantAppraiseParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评价页面：星级评分、不满意原因、评价内容及图片
 */
public class AppraiseDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Set from the MYREQUEST_APPRAISE extra; true picks the notice asking about the received goods
	 * and the sharer, false the one asking about the applicant.
	 */
	public boolean isRequestInto = false;
	private Button left_btn;//返回按钮
	private TextView titleView;//标题
	private ImageView iv_goods_icon;//物品图片
	private ProgressBar progress;
	private TextView tv_goods_name;//物品名称
	private TextView tv_gridtitle;//标签所属的文案
	private MyGridView gv_label;
	private RatingBar ratingBar;
	private EditText et_appraise;//评价内容
	private Button btn_submitAppraise;
	private ImageView photo_hint;
	private Context context;
	private String shareId;
	private TextView tv_appraise_notice;
	/**
	 * Intent extra keys read in initData: SHARE_ID, TYPE_FLAG and APPLY_ID as strings,
	 * MYREQUEST_APPRAISE as a boolean.
	 */
	public static final String SHARE_ID = "SHAREID";
	public static final String TYPE_FLAG = "TYPE_FLAG";
	public static final String APPLY_ID = "APPLY_ID";
	public static final String MYREQUEST_APPRAISE = "MYREQUEST_APPRAISE";
	private ScoreStarBean scoreStarBean;
	private String applyId;
	//标签list
	private ArrayList<LabelBean> labelBeanList = new ArrayList<LabelBean>();
	/**
	 * Each entry becomes one LabelBean in labelBeanList in initView.
	 */
	private String[] lableDatalist = { "回应速度", "发货速度", "诚信度", "其他" };//标签的内部数据源
	private LabelAdapter tagGridAdapter;
	/**
	 * Message code that LabelAdapter is given mHandler to post with; it must differ from the
	 * TakePhotoUtil codes handled in the same switch.
	 */
	public static final int LABEL_SELECT = 176;  
	/**
	 * Empty means no reason chosen; onClick blocks submission below four stars while it stays
	 * empty.
	 */
	private String  selectedLabel = "";

	private LinearLayout takephotoLayout;//拍照布局
	private LinearLayout imageListLayout;// 图片布局
	private TakePhotoUtil takephotoutil = null;
	/**
	 * Local photo paths, handed as the same list to TakePhotoUtil in onCreate; UpdatePhotoView
	 * renders it and delete buttons remove from it.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();
	/**
	 * Placeholder path that uploadPicture skips, as it skips paths starting with http.
	 */
	private String NoPhoto_Path = "default_photo";
	/**
	 * Replaced in initData by the TYPE_FLAG extra, or by null if that extra is absent, and sent as
	 * type to the load request.
	 */
	private String mtype = "0";
	/**
	 * Non-cancelable dialog shown in onActivityResult while a returned photo is processed; it is
	 * dismissed when TAKE_PHOTO_SUCESS arrives.
	 */
	private ProgressDialog waitDialog;

	private View mReloadItem;
	/**
	 * Runs on the main thread: TAKE_PHOTO_SUCESS closes the processing dialog and rebuilds the
	 * photo strip, PHOTO_DIALOG starts capture, and LABEL_SELECT stores the label string carried
	 * in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TakePhotoUtil.TAKE_PHOTO_SUCESS:
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				UpdatePhotoView();
				break;
			//拍照
			case TakePhotoUtil.PHOTO_DIALOG:
			    // takephotoutil is assigned at the end of onCreate, so this message is handled
			    // only after onCreate has finished.
			    takephotoutil.doTakePhoto();
				break;
			case LABEL_SELECT :
				selectedLabel = (String) msg.obj;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraisedetail);
		WaitingManagerUtil.showWaitingView(this) ;
		// initData must run before initView, because the notice text depends on isRequestInto.
		initData();
		initView();
		// The list is still empty, so this hides photo_hint and shows takephotoLayout.
		UpdatePhotoView();
		getAppraiseData();
		// Uses context, which initData sets, so it must come after initData.
		takephotoutil = new TakePhotoUtil(context, mHandler, picPathList);
	}

	private void initData() {
		context = this;
		shareId = getIntent().getStringExtra(SHARE_ID);
		mtype = getIntent().getStringExtra(TYPE_FLAG);
		applyId = getIntent().getStringExtra(APPLY_ID);
		isRequestInto = getIntent().getBooleanExtra(MYREQUEST_APPRAISE, false);
	}

	private void initView() {
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("我要评价");
		tv_appraise_notice = (TextView) findViewById(R.id.tv_appraise_notice);

		iv_goods_icon = (ImageView) findViewById(R.id.iv_goods_icon);
		progress = (ProgressBar) findViewById(R.id.progress);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_gridtitle =(TextView) findViewById(R.id.tv_gridtitle);//标签上面的文字
		
		gv_label = (MyGridView) findViewById(R.id.gv_label);//标签
		// Builds one label per entry of lableDatalist; labelBeanList is a field, so each call of
		// initView appends to it.
		for (int i = 0; i < lableDatalist.length; i++) {
			LabelBean lable = new LabelBean();
			lable.setStuffName(lableDatalist[i]);
			labelBeanList.add(lable);
		}
		tagGridAdapter = new LabelAdapter(this,mHandler);
		tagGridAdapter.setData(labelBeanList);
		gv_label.setAdapter(tagGridAdapter);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// Only changes made by the user toggle the label grid: a rating of 3 shows it
					// and a rating of 4 hides it.
					if (fromUser) {
						if (rating<4){
							gv_label.setVisibility(View.VISIBLE);
							tv_gridtitle.setVisibility(View.VISIBLE);
						}else{
							gv_label.setVisibility(View.GONE);
							tv_gridtitle.setVisibility(View.GONE);
					  }
					}
				}
		});
		et_appraise = (EditText) findViewById(R.id.et_appraise);
		btn_submitAppraise = (Button) findViewById(R.id.btn_submitAppraise);
		btn_submitAppraise.setOnClickListener(this);
		
		takephotoLayout = (LinearLayout) findViewById(R.id.takephotoLayout);
		imageListLayout = (LinearLayout) findViewById(R.id.imageListLayout);
		photo_hint = (ImageView) findViewById(R.id.photo_hint);
		takephotoLayout.setOnClickListener(this);
		photo_hint.setOnClickListener(this);


		if(isRequestInto){
			tv_appraise_notice.setText("哈喽~本次分享已经完成，对收到的宝贝还满意吗？对分享者的印象又如何呢？在下方打分、说说你的想法吧！");
		}else{
			tv_appraise_notice.setText("哈喽~本次分享已经完成，对申请者的印象又如何呢？在下方打分、说说你的想法吧！");
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}else if (v.getId() == R.id.takephotoLayout || v.getId() == R.id.photo_hint) {
			Message msg = new Message();
			msg.what = TakePhotoUtil.PHOTO_DIALOG;
			mHandler.sendMessage(msg);
		}else if (v.getId() == R.id.btn_submitAppraise ) {
			String texts = et_appraise.getText().toString().trim();
			float stars = ratingBar.getRating();
			// The checks run in order: no stars, then a missing reason below 4 stars, then empty
			// text; each one shows a toast and stops submission.
			if (stars ==0){
				CommUtil.showToast(context, "请选择星级评分！");
				return;
			}else if("".equals(selectedLabel) && stars<4){
				CommUtil.showToast(context, "请选择不满意原因！");
				return;
			}
			// The text is trimmed, so input made only of spaces counts as empty.
			if (texts == null || texts.equals("")) {
				CommUtil.showToast(context, "请填写评价内容！");
			} else {
				// With photos, submitAppraise is called from the upload completion callback;
				// without them, an empty imgUrl is sent.
				if (picPathList != null && picPathList.size() > 0) {
					uploadPicture();
				} else {
					submitAppraise("");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results reach TakePhotoUtil; the dialog opened here is closed when it
		// posts TAKE_PHOTO_SUCESS.
		if (resultCode == RESULT_OK) {
			waitDialog = new ProgressDialog(context);
			waitDialog.setMessage(context.getString(R.string.manage_photo));
			waitDialog.setCancelable(false);
			waitDialog.show();
			takephotoutil.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * 更新界面
	 */
	private void UpdatePhotoView() {
		// The strip is rebuilt from scratch on every call, so views and listeners always match the
		// current list indexes.
		imageListLayout.removeAllViews() ;
		if(picPathList != null && picPathList.size()>0){
			int imageSize = picPathList.size() ;
			// At most three thumbnails are shown; with five paths, indexes 0 to 2 are rendered.
			if (imageSize>3) {
				imageSize = 3;
			}
			for (int i = 0 ;i <imageSize ;i ++) {
				// Fixed per thumbnail so its listeners use the index this view was built for.
				final int index = i;
			    View photoView = LayoutInflater.from(context).inflate(R.layout.photo_imageitem, null);
			    final ImageView photoimg = ((ImageView) photoView.findViewById(R.id.photo));
			    ImageView delete = ((ImageView) photoView.findViewById(R.id.delete));
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(picPathList.get(i).toString());
				ServiceUtil.loadGoodsImage(imageUrl, photoimg);
				imageListLayout.addView(photoView);
				
				// Each pass sets visibility again, so the last index decides: one or two photos
				// keep photo_hint visible for adding more, and three hide both add controls.
				if (i<2){
					photo_hint.setVisibility(View.VISIBLE);
					takephotoLayout.setVisibility(View.GONE);
				}else{
					photo_hint.setVisibility(View.GONE);
					takephotoLayout.setVisibility(View.GONE);
				}
				
				photoimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> fileUrlList = new ArrayList<String>();
						// The browser receives every path, not only the three shown, together with
						// the tapped index.
						for (int i = 0; i < picPathList.size(); i++) {
							String imageUrl = ImageDownloader.Scheme.FILE.wrap(picPathList.get(i).toString());
							fileUrlList.add(imageUrl);
						}
						// 跳转到查看大图界面
						Intent intent = new Intent(context, ImageBrowsingDetailActivity.class);
						intent.putExtra("images", fileUrlList);// 传递图片地址列表
						intent.putExtra("position", index);// 传递图片位置

						// The tapped thumbnail's screen position and size go to the browser as
						// extras; overridePendingTransition(0, 0) turns off the default window
						// animation.
						int[] location = new int[2];
						photoimg.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);// 具体某张图片的位置信息
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", photoimg.getWidth());
						intent.putExtra("height", photoimg.getHeight());
						context.startActivity(intent);
						AppraiseDetailActivity.this.overridePendingTransition(0, 0);
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is an int, so remove drops the entry at that position; the posted
						// message then rebuilds the strip so the remaining indexes are bound
						// again.
						PictureUtils.deleteTempFile(picPathList.get(index));
						picPathList.remove(index) ;
						mHandler.sendEmptyMessage(TakePhotoUtil.TAKE_PHOTO_SUCESS) ;
					}
				});
			}
		}else{
			// With no photos, only the take-photo layout is offered.
			photo_hint.setVisibility(View.GONE);
			takephotoLayout.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 获取初始化数据
	 */
	private void getAppraiseData() {
		// The cast below expects WantAppraiseParse to return a ScoreStarBean on success; the bean
		// is kept for submitAppraise.
		RequestObject requestObject = new RequestObject(
				new WantAppraiseParse()) {

			@Override
			public void sucess(ResultData data) {
				WaitingManagerUtil.dismissWaitingView(AppraiseDetailActivity.this);
				scoreStarBean = (ScoreStarBean) data;
				String title = scoreStarBean.getTitle();
				String imageUrl = scoreStarBean.getFirstImg();
				//加载物品图片
				ServiceUtil.loadGoodsImage(imageUrl, iv_goods_icon,progress);
				tv_goods_name.setText(title);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// On failure the waiting view is removed and a reload prompt is shown, and
				// clicking it calls this method again.
				WaitingManagerUtil.dismissWaitingView(AppraiseDetailActivity.this) ;
				reload();
				Log.e("failCode===="+ failCode);
			}

		};
		// Sends the ids from the launching intent; submitAppraise later uses the applyId returned
		// by the server instead.
		HashMap<String, String> datasMap = new HashMap<String, String>();
		datasMap.put("userId", ServiceUtil.getUserId(context));
		datasMap.put("ticket", ServiceUtil.getTicket(context));
		datasMap.put("id", shareId);
		datasMap.put("type", mtype);
		datasMap.put("applyId", applyId);
		DataRequestControl.getInstance()
				.requestData(requestObject,
						"appraise_init",
						"https://www.share-service.example/service/wantEvaluate",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(context, false),
						datasMap);
	}

	/***
	 * 提交评价
	 */
	private void submitAppraise(String imgUrls) {
		RequestObject requestObject = new RequestObject(
				new DefaultParse()) {
			@Override
			public void sucess(ResultData data) {
				 // Notifies other screens through two broadcasts, then returns RESULT_OK to the
				 // caller and closes.
				 CommUtil.showToast(getApplicationContext(), "提交评价成功");
				 String update_action = "action_update_my_share_data";
				    Intent intent=new Intent();
					intent.setAction(update_action);
					sendBroadcast(intent);
					UserDataUpateUtil.sendBroadcast(getApplicationContext());
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode===="+ failCode);
				CommUtil.showToast(getApplicationContext(), "提交评价失败");
			}

		};
		// The rating is cut to an int, so 3.5 is sent as star 3.
		int rating = (int) ratingBar.getRating();
		String content = et_appraise.getText().toString().trim();
		// These come from the loaded bean; this local applyId hides the field that was set from
		// the intent.
		String applyId = scoreStarBean.getApplyId();
		String donationId = scoreStarBean.getDonationId();
		String type = scoreStarBean.get_type();
		// A reason is sent only below four stars; otherwise it is empty, even if a label was
		// picked earlier.
		String reason = rating<4? selectedLabel :"";

		HashMap<String, String> datasMap = new HashMap<String, String>();
		datasMap.put("userId", ServiceUtil.getUserId(context));
		datasMap.put("ticket", ServiceUtil.getTicket(context));
		datasMap.put("star", rating+"");
		datasMap.put("content", content);
		datasMap.put("key", donationId);
		datasMap.put("type", type);
		datasMap.put("applyId", applyId);// 申请ID
		datasMap.put("imgUrl", imgUrls);// 评论图片
		datasMap.put("reason", reason);//不满意原因
		DataRequestControl.getInstance()
				.requestData(requestObject,
						"submitappraise",
						"https://www.share-service.example/service/saveStar",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(context, false),
						datasMap);
	}

	/**
	 * 上传图片
	 */
	private void uploadPicture() {
		FileUploadDialog.showDialog(this,new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, Gravity.CENTER);
		// Only local files are uploaded: the placeholder and paths starting with http are filtered
		// out.
		final ArrayList<String> itemPicPathList = new ArrayList<String>();
		for (String path : picPathList) {
			if (!path.equals(NoPhoto_Path) && !path.startsWith("http")) {
				itemPicPathList.add(path);
			}
		}
		FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
		fileUploadUtil.setUploadFileList(itemPicPathList) ;
		fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {
			// On failure only the dialog closes and nothing is submitted, so the user can tap
			// submit again.
			public void onUploadFileFailed(ArrayList<String> failedList) {
				FileUploadDialog.dismissDialog();
			}
			public void onUploadFileComplete(ArrayList<String> imgPathList, ArrayList<String> failedList) {
				StringBuffer imgUrls = new StringBuffer() ;
				// Joins the returned paths with commas and drops the last comma, so [a, b] gives
				// "a,b"; a null or empty list submits an empty string.
				if(imgPathList!= null && imgPathList.size()>0){
					for(String path :imgPathList){
						imgUrls.append(path) ;
						imgUrls.append(",") ;
					}
					imgUrls.deleteCharAt(imgUrls.lastIndexOf(",")) ;
				}
				// Submission goes ahead with the uploaded paths even when failedList holds some
				// files.
				submitAppraise(imgUrls.toString()) ;
				FileUploadDialog.dismissDialog() ;
			}
		}) ;
		fileUploadUtil.doUploadFile() ;
	}

	/**
	 * Shows the reload layout; a click hides it, shows the waiting view and retries
	 * getAppraiseData. Each call replaces the click listener, so repeated failures do not stack
	 * listeners.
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
						WaitingManagerUtil.showWaitingView(AppraiseDetailActivity.this);
						getAppraiseData();
					}
				});
	}
}
