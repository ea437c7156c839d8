/*
 * Shows a profile card for a user passed in through the launching Intent, with a button to message
 * them. onCreate reads the serialized user beans, then fills the title, avatar, nickname, origin
 * text and reputation view, and wires the back and chat buttons to onClick. initData must run
 * before initViews, because the views read the fields it sets. The chat button opens a
 * send-message dialog addressed to that user's id and nickname.
 */
package com.sf.sfshare.wish.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.util.SendMsgManager;

public class ChatFirstActivity extends BaseActivity implements View.OnClickListener{

	// 带过来的用户信息类
	private UserInfoBean mUserInfoBean;
	/**
	 * Optional extended profile; it stays null when the Intent lacks the extra, so every use is
	 * guarded.
	 */
	private ExtUserInfoBean mExtUserInfoBean;
	
	public static final String USERINFO = "userInfo";
	public static final String EXT_USERINFO="extUserInfo";
	private TextView tv_title;
	private Button bt_back,bt_chat;
	
	private ImageView iv_userIcon;
	private TextView tv_username,tv_comefrom;
	private ReputationView reputationView;
	/**
	 * Stays 0 when no extended info arrives, so the reputation view is then reset with 0.
	 */
	private int mReputation;
	
	// 头像异步加载类
	private AsyncImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_chat_first);
		
		initData();
		initViews();
	}

	private void initData(){
		Intent intent = getIntent();
		// getSerializableExtra returns null for a missing key, so either bean may be null here.
		mUserInfoBean = (UserInfoBean)intent.getSerializableExtra(USERINFO);
		mExtUserInfoBean = (ExtUserInfoBean)intent.getSerializableExtra(EXT_USERINFO);
	    if(mExtUserInfoBean != null)
	    {
	        mReputation = mExtUserInfoBean.getReputation();

	    }
	}
	
	private void initViews(){
		bt_back=(Button)findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		
		tv_title=(TextView)findViewById(R.id.title_tv);
		tv_title.setText("先聊聊");
		
		imageLoader=new AsyncImageLoader();
		iv_userIcon=(ImageView)findViewById(R.id.iv_userIcon);
		tv_username=(TextView)findViewById(R.id.tv_username);
		reputationView = (ReputationView)findViewById(R.id.reputationView);
		tv_comefrom=(TextView)findViewById(R.id.tv_comefrom);
		bt_chat=(Button)findViewById(R.id.bt_chat);
		bt_chat.setOnClickListener(this);
		
		if (mUserInfoBean != null) 
		{
			imageLoader.loadDrawable(mUserInfoBean.getUsrImg(), iv_userIcon, new AsyncImageLoader.ImageCallBack() {
				
				@Override
				public void imageLoaded(String imageUrl, Drawable imageDrawable,
						ImageView imgView) {
					// A loaded image is shown as a rounded-corner copy set as the background;
					// otherwise the default avatar resource is used.
					if (imageDrawable != null && imgView != null) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
						// 圆角图片处理
						imgView.setBackgroundDrawable(new BitmapDrawable(
								PictureUtils.getRoundedCornerBitmap(bitmapDrawable
										.getBitmap())));
					} else {
						imgView.setImageResource(R.drawable.avatar1);
					}

				}
			});
			tv_username.setText(mUserInfoBean.getUserNikeName());
		}
		// Cleared first so the origin text stays empty unless a non-blank value exists; for
		// example "  " trims to "" and leaves it empty.
		tv_comefrom.setText("");
		if (mExtUserInfoBean != null) 
		{
			String comefrom = mExtUserInfoBean.getComeFrom();
			if (comefrom != null && !"".equals(comefrom.trim())) {
				tv_comefrom.setText("来自" + comefrom);
			}				
		}
		// Runs even without extended info, using the default of 0.
		reputationView.resetReputationView(mReputation);
	}

	/**
	 * 发站内信
	 */
	public void startSendMsg(String userId,String nikeName) {
		// A new manager is built on each call and configured with the message type before the
		// dialog is shown.
		SendMsgManager mSendMsgManager = null;
		if (mSendMsgManager == null) {

			mSendMsgManager = new SendMsgManager(this);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		mSendMsgManager.showSendMsgDialog(userId,nikeName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.left_btn:
			// The title-bar back button behaves like the system back key.
			onBackPressed();
			break;
		case R.id.bt_chat:
			// With no user bean, tapping chat does nothing.
			if (mUserInfoBean != null) 
			{
				String userId = mUserInfoBean.getUserId();
				startSendMsg(userId,mUserInfoBean.getUserNikeName());
			}
			break;
		}
	}

}
