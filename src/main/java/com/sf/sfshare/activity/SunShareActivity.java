/*
 * Screen for composing a post of text plus at least one photo, with optional mentions of other
 * users, and publishing it. onCreate reads the length limit, seeds the inherited photo list with a
 * placeholder entry, builds the views and requests up to 50 users for the mention strip. Tapping a
 * user in that strip reaches mHandler, which adds or removes an "@nick;" tag in the text. Sending
 * validates the input, uploads the photos through FileUploadUtil, then posts the text and uploaded
 * file names, and finally shows a share dialog that closes the screen. mUploadedFileList is kept
 * between attempts, so a retry after a failed text post skips the photo upload.
 */
package com.sf.sfshare.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.HorizontalListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.SimpleUserInfoAdapter;
import com.sf.sfshare.bean.SimpleUserInfoBean;
import com.sf.sfshare.bean.SimpleUserInfoListData;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.SimpleUserInfoParser;
import com.sf.sfshare.parse.UploadImgParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.ChangePublishTypePopupWindow;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.SunShare2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SunShareActivity extends BaseTakePhotoActivity implements View.OnClickListener{
	/**share内容最大长度*/
	private int mNumSunShare;
	/**阳光内容EditText*/
	private EditText mSunShareEditText;
	/**阳光内容*/
	private String mSunShareContent;
	/**GridView 主题图片 */
	private GridView mShowPhotoGridView;
	/**图片显示Adapter*/
	private ShowPhotoAdapter mShowPhotoAdapter;
	/**添加图片容器*/
	private View mAddPhotoView;
	/**添加图片Btn*/
	private ImageButton mAddPhotoBtn;
	/**发布Btn*/
	private Button mSendSunShareBtn;
	/**
	 * Server-side names of the uploaded photos; null or empty until an upload completes, and its
	 * first entry becomes firstImgUrl and the share image.
	 */
	private ArrayList<String> mUploadedFileList;
	/**
	 * Shown only while the mention list is null or empty, so a failed or empty user request leaves
	 * it visible.
	 */
	private View mNoResultView;
	private ChangePublishTypePopupWindow mChangePublishTypePopupWindow;
	/**@ 列表*/
	private HorizontalListView hlv_userinfo;
    /**
     * Receives mHandler, so selections made in the strip come back as messages to this activity.
     */
    private SimpleUserInfoAdapter simpleUserInfoAdapter;
    /**
     * Last non-null user list from the server; a null list in a reply keeps the previous value.
     */
    private ArrayList<SimpleUserInfoBean> simpleUserInfoBeanList;
    /**
     * Ids of the users currently mentioned. It is created in initViews, after the adapter, and the
     * handler adds or removes an id on each tap.
     */
    private ArrayList<String> selectList;
	/**
	 * msg.what 1 adds the user and appends a tag, 0 removes the user and deletes that tag. For
	 * example, "hi" plus a user with nick Ann becomes "hi@Ann;", and removing Ann turns it back
	 * into "hi". msg.obj is read before the switch, so every message must carry a
	 * SimpleUserInfoBean.
	 */
	private Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        SimpleUserInfoBean simpleUserInfoBean = (SimpleUserInfoBean)msg.obj;
                        String content = mSunShareEditText.getText().toString();
                        String userId = simpleUserInfoBean.getUserId();
                        String nickName = simpleUserInfoBean.getNickName();
                        switch (msg.what) {
	                        case 0:
	                        	selectList.remove(userId);
	                        	content = content.replace("@" + nickName + ";", "");
	                            break;
	
	                        case 1:
	                        	selectList.add(userId);
	                        	content = content + "@" + nickName + ";";
	                            break;
	
	                        default:
	                            break;
                        }
                        // The text is reset for every message, even an unknown what, and the
                        // cursor is then moved to the end so typing continues after the new tag.
                        mSunShareEditText.setText(content);
                        mSunShareEditText.setSelection(content.length());
                        simpleUserInfoAdapter.setSelectList(selectList);
                }
	};
	/**上传图片数据*/
	private UploadImgBean mUploadImgBean;
	/**上传图片Request*/
	private final RequestObject mUpdateImageRequestObject = new RequestObject(new UploadImgParse()) {

		@Override
		public void sucess(ResultData result) {
			mUploadImgBean = (UploadImgBean)result;
			if(mUploadImgBean == null){
				FileUploadDialog.dismissDialog();
				mSendSunShareBtn.setEnabled(true);
				ServiceUtil.doFail(101, null, getApplicationContext());
			}else{
				doUploadSunShareInfo();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			mSendSunShareBtn.setEnabled(true);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	};
	
	/**上传阳光分享Request*/
	private final RequestObject mUpdateSunShareInfoRequestObject = new RequestObject(new UploadInfoParse()) {

		// A null reply still counts as success and passes id 0 to the share dialog. The send
		// button stays disabled here because the dialog's share action finishes the activity.
		@Override
		public void sucess(ResultData result) {
			UploadInfoBean uploadInfoBean = (UploadInfoBean)result;
			int sunShareId  = 0;
			if(uploadInfoBean != null){
				sunShareId = uploadInfoBean.getId();
			}
			FileUploadDialog.dismissDialog();
			showSunShareSuccessDialog(sunShareId);
		}

		// Re-enables sending so the user can retry, and mUploadedFileList keeps the photos already
		// uploaded.
		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			mSendSunShareBtn.setEnabled(true);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sun_share_layout);
		// initData must run first: initSunShareInfoViews reads mNumSunShare, and the placeholder
		// must be in the list before the photo adapter is built.
		initData();
		initViews();
		// Sent after initViews because the reply handler uses simpleUserInfoAdapter and
		// mNoResultView.
		doGetSimpleUserInfoListRequest();
	}
	
	/**
	 * 初始化Data
	 */
	private void initData(){
		mNumSunShare = getResources().getInteger(R.integer.sunShareInfo_limit);
		// The placeholder sits in the shared photo list, so that list always has one more entry
		// than there are real photos. checkSunShareInfos and doUploadImage both rely on this.
		mPicPathList.add("default_photo");
	}
	
	/**
	 * 初始化Views
	 */
	private void initViews(){
		initTitle();
		initSunShareInfoViews();
		initPhotoViews();
		initSendSunShareViews();
		mNoResultView = findViewById(R.id.noResultView);
        hlv_userinfo = (HorizontalListView) findViewById(R.id.hlv_userinfo);
        simpleUserInfoAdapter = new SimpleUserInfoAdapter(this, mHandler);
        hlv_userinfo.setAdapter(simpleUserInfoAdapter);
        selectList = new ArrayList<String>();
	}
	
	/**
	 * 初始化Title
	 */
	private void initTitle(){
		initTitleStr();
	}
	
	/**
	 * 初始化阳光内容Views
	 */
	private void initSunShareInfoViews(){
		mSunShareEditText = (EditText)findViewById(R.id.sunShareText_et);
		// The limit from resources is passed to setMaxEms.
		mSunShareEditText.setMaxEms(mNumSunShare);
	}
	
	/**
	 * 初始化添加图片Views
	 */
	private void initPhotoViews(){
		mAddPhotoView = findViewById(R.id.addPhotoItem);
		// The add-photo cell and the grid are each one third of the screen width tall, and the
		// button icon is scaled to a quarter width square. For example, with a 1080 px screen the
		// cell is 360 px tall and the icon 270 by 270.
		mAddPhotoView.getLayoutParams().height = screenWidth / 3;
		mAddPhotoBtn = (ImageButton)findViewById(R.id.addPhoto);
		mAddPhotoBtn.setImageBitmap(PictureUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), 
				R.drawable.add_photo_bg), screenWidth / 4, screenWidth / 4));
		mAddPhotoBtn.setOnClickListener(this);
		
		mShowPhotoGridView = (GridView) findViewById(R.id.showPhoto_gv);
		mShowPhotoGridView.getLayoutParams().height = screenWidth / 3;
		// A new adapter is built on every call, including the one from noPhoto.
		mShowPhotoAdapter = new ShowPhotoAdapter();
		mShowPhotoGridView.setAdapter(mShowPhotoAdapter);
	}
	
	/**
	 * 初始化发布阳光Views
	 */
	private void initSendSunShareViews(){
		mSendSunShareBtn = (Button)findViewById(R.id.right3_btn);
		mSendSunShareBtn.setVisibility(View.VISIBLE);
		mSendSunShareBtn.setBackgroundResource(R.drawable.publish_submitbtn_bg);
		mSendSunShareBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				sendSunShareInfos();
			}
		});
	}
	
	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.title_sunShare);
	}

	@Override
	protected boolean needBackBtn() {
		return true;
	}

	/**
	 * Once a photo exists, the grid replaces the add-photo cell and is refreshed to show the
	 * updated list.
	 */
	@Override
	protected void takePhotoSucess() {
		super.takePhotoSucess();
		mShowPhotoGridView.setVisibility(View.VISIBLE);
		mShowPhotoAdapter.notifyDataSetChanged();
		mAddPhotoView.setVisibility(View.GONE);
	}

	@Override
	protected void takePhotoFaild() {
		super.takePhotoFaild();
	}

	@Override
	protected void noPhoto() {
		super.noPhoto();
		mShowPhotoGridView.setVisibility(View.GONE);
		mAddPhotoView.setVisibility(View.VISIBLE);
		mAddPhotoBtn.setVisibility(View.VISIBLE);
		// Rebuilds the photo views so the add button and grid are reset to their starting state.
		initPhotoViews();
	}

	@Override
	public void onClick(View view) {
		// Only the add-photo button is routed here; the send button has its own listener.
		switch (view.getId()) {
		case R.id.addPhoto:
			doTakePhoto();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Nothing happens unless validation passes. The button is disabled to block a second submit
	 * while the dialog shows, and every failure path re-enables it.
	 */
	private void sendSunShareInfos(){
		if(checkSunShareInfos()){
			FileUploadDialog.showDialog(this, new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// 暂不提供取消功能
				}}, Gravity.CENTER);
			mSendSunShareBtn.setEnabled(false);
			// 图片尚未上传时先上传图片
			if(mUploadedFileList == null || mUploadedFileList.size() == 0){
				doUploadImage();
			}else{
				doUploadSunShareInfo();
			}
		}
	}
	
	
	/**
	 * Also stores the current text in mSunShareContent for the later request and the share dialog.
	 * Because of the placeholder, a size below 2 means no real photo: size 1 fails and size 2
	 * passes.
	 */
	private boolean checkSunShareInfos(){
		boolean result = false;
		mSunShareContent = mSunShareEditText.getText().toString();
		if(TextUtils.isEmpty(mSunShareContent)){
			CommUtil.showToast(getApplicationContext(), getString(R.string.noSunShareContent));
		}else if(mPicPathList.size() < 2){
			CommUtil.showToast(getApplicationContext(), getString(R.string.noSunSharePhoto));
		}else{
			result = true;
		}
			 
		return result;
	}
	
	/**
	 * 上传多张图片
	 */
	private void doUploadImage(){
		// Works on a copy so the placeholder stays in mPicPathList for the adapter and later
		// checks.
		ArrayList<String> tempPicList = new ArrayList<String>(mPicPathList);
		tempPicList.remove("default_photo");
		FileUploadUtil fileUploadUtil  = new FileUploadUtil(getApplicationContext());
		fileUploadUtil.setUploadFileList(tempPicList);
		fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener(){

			// Called even when some files failed; the post goes ahead with whatever uploaded.
			@Override
			public void onUploadFileComplete(
					ArrayList<String> uploadedFileList,
					ArrayList<String> failedList) {
				mUploadedFileList = uploadedFileList;
				doUploadSunShareInfo();
			}

			@Override
			public void onUploadFileFailed(ArrayList<String> failedList) {
				FileUploadDialog.dismissDialog();
				mSendSunShareBtn.setEnabled(true);
				ServiceUtil.doFail(101, null, getApplicationContext());
			}});
		fileUploadUtil.doUploadFile();
	}
	
	
	/**
	 * 上传阳光分享数据的请求
	 */
	private void doUploadSunShareInfo(){
		// Uses the shared request control with the publish key and a POST; the reply arrives in
		// mUpdateSunShareInfoRequestObject.
		DataRequestControl.getInstance().requestData(mUpdateSunShareInfoRequestObject, "publish_sunShareInfo_flg", 
				"https://www.demo-app.example/service/displayShare", DataConfig.CON_TYPE_POST, 
				ServiceUtil.getHead(getApplicationContext(), false), getUploadSunShareInfoParams());
	}
	
	/**
	 * 上传阳光分享数据的请求参数
	 * @return
	 */
	private HashMap<String, String> getUploadSunShareInfoParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId",ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("content", mSunShareContent);
		if(mUploadedFileList != null && mUploadedFileList.size() > 0)
			params.put("firstImgUrl", mUploadedFileList.get(0));
		params.put("fileNames", getPicPathList());
		return params;
	}

	/**
	 * Joins the names with commas and then removes the trailing comma. For example, ["a.jpg",
	 * "b.jpg"] gives "a.jpg,b.jpg". With no names it returns an empty string.
	 */
	private String getPicPathList(){
		if(mUploadedFileList != null && mUploadedFileList.size() > 0){
			StringBuffer picPath = new StringBuffer(); 
			for(String path : mUploadedFileList){
				picPath.append(path);
				picPath.append(",");
			}
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			return picPath.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * 阳光分享成功的提示对话框
	 */
	private void showSunShareSuccessDialog(int sunShareId){
		SunShare2FriendManager share2FriendManager = new SunShare2FriendManager(this);
		String content = mSunShareContent;
		StringBuffer buf = new StringBuffer();
		int contentLen = 40;
		buf.append(content.substring(0,content.length() < contentLen ? content.length() : contentLen));
		if(content.length() > contentLen){
			buf.append("...");
		}
		share2FriendManager.initData(getWeiboContent(buf.toString()),"http://www.demo-app.example/imgserver/" + mUploadedFileList.get(0),
				"",buf.toString(),0,sunShareId);
		share2FriendManager.setShare2FriendListener(new Share2FriendManager.Share2FriendListener(){

			@Override
			public void onShare2Friend(int share2FriendType) {
				// Every share choice closes the screen, which also ends the publish flow.
				finish();
			}});
		share2FriendManager.showShare2FriendDialog(getString(R.string.sendSunShareSuccess));
	}
	
	/**
	 * Joins the short text, the detail label with the site address, and the download label with
	 * the download URL and the user's id.
	 */
	private String getWeiboContent(String info){
		String   themeInfo = getString(R.string.weibo_share_detail) + "http://www.demo-app.example";
		String   download  = getString(R.string.weibo_info_download)+Share2FriendManager.download_url +ServiceUtil.getUserId(this);
		String   content   = info +themeInfo +download;

		return content;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The whole list, placeholder included, is handed to the inherited delete method when the
		// screen is destroyed.
		this.deletePhotos(mPicPathList);
	}
	
	/**
	 * Requests only the first page of 50 users; there is no paging beyond it.
	 */
	private void doGetSimpleUserInfoListRequest(){
        DataRequestControl.getInstance().requestData(new GetSimpleUserInfoListRequest(new SimpleUserInfoParser()), "getSimpleUserInfoListRequest", 
                "https://www.demo-app.example/service/getHelpers", DataConfig.CON_TYPE_POST, 
                ServiceUtil.getHead(getApplicationContext(), false),
                getSimpleUserInfoListParams());
    }
    
    private HashMap<String, String> getSimpleUserInfoListParams(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("sPage", "1");
        params.put("pageSize", "50");
        return params;
    }
    
    private void showNoResult(){
        if(simpleUserInfoBeanList == null || simpleUserInfoBeanList.size() == 0){
            mNoResultView.setVisibility(View.VISIBLE);
        }else{
            mNoResultView.setVisibility(View.GONE);
        }
    }
    
    class GetSimpleUserInfoListRequest extends RequestObject {
        public GetSimpleUserInfoListRequest(BaseParse dataparse) {
                super(dataparse);
        }

        /**
         * Dismisses the waiting view, keeps the old list if the reply or its list is null, and
         * then updates the empty view.
         */
        @Override
        public void sucess(ResultData result) {
                WaitingManagerUtil.dismissWaitingView(SunShareActivity.this);
                SimpleUserInfoListData simpleUserInfoListData = (SimpleUserInfoListData) result;
                if(simpleUserInfoListData != null){
                        ArrayList<SimpleUserInfoBean> tempSimpleUserInfoBeanList = 
                                simpleUserInfoListData.getSimpleUserInfoBeanList();
                        if(tempSimpleUserInfoBeanList != null){
                        	simpleUserInfoBeanList = tempSimpleUserInfoBeanList;
                            simpleUserInfoAdapter.setData(tempSimpleUserInfoBeanList);
                        }
                }
                showNoResult();
        }

        @Override
        public void Fail(int failCode, String failInfo) {
                WaitingManagerUtil.dismissWaitingView(SunShareActivity.this);
                showNoResult();
        }
	}
}
