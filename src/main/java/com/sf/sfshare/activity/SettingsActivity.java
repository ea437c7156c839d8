/*
 * Shows the signed-in user's profile summary, with the nickname in two views, the credit count, an
 * optional personal declaration and a rounded avatar. All of it is read from the locally stored
 * UserInfoBean that ServiceUtil.getUserInfo returns. The views are bound once in onCreate, and
 * dorefresh fills them again on every onResume. Because of that, changes made in
 * EditUserInfoActivity, which the title-bar right button opens, appear as soon as the user comes
 * back.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.parse.ParseUniversal;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

/**
 * 设置界面
 * 更多设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView headimg;
	private TextView edit_nickname;
	private TextView nickname_text;
	private TextView rank_text;
	private UserInfoBean mUserInfoBean;
	private TextView title_text;
	private Button right_btn;
	
	/**用户个人宣言*/
    private TextView mDeclarationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setings);
		initView();
	}

	/**
	 * Must run before dorefresh, because dorefresh writes into every view looked up here.
	 */
	public void initView(){
		title_text = (TextView)findViewById(R.id.title_tv);
		title_text.setText(R.string.set_title);
		
		// The shared title-bar button is hidden by default in some layouts, so it is shown here
		// with an edit background and used as the entry to profile editing.
		right_btn = (Button)findViewById(R.id.right3_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_titlebtn_bg));
		right_btn.setOnClickListener(this);
		
		headimg = (ImageView)findViewById(R.id.head_img);
	
		edit_nickname = (TextView)findViewById(R.id.nickname);
		nickname_text = (TextView)findViewById(R.id.nick_name);
		rank_text = (TextView)findViewById(R.id.rank);
		mDeclarationView = (TextView)findViewById(R.id.declarationView);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        dorefresh();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Reloads the bean each time instead of caching it in onCreate, so values saved by other
	 * screens are picked up on resume.
	 */
	public void dorefresh(){
		mUserInfoBean =  ServiceUtil.getUserInfo(this);
		nickname_text.setText(mUserInfoBean.getUserNikeName());
		edit_nickname.setText(mUserInfoBean.getUserNikeName());
		// The credit number is formatted into the creditNum string resource; for example, a count
		// of 12 is inserted into that template.
		rank_text.setText(getString(R.string.creditNum, mUserInfoBean.getCreditNum()));
		String declaration = mUserInfoBean.getDeclaration();
        // An empty or null declaration hides the view entirely, so no empty labelled line appears.
        if(TextUtils.isEmpty(declaration)){
            declaration = getString(R.string.no_declaration);
            mDeclarationView.setVisibility(View.GONE);
        }else{
            mDeclarationView.setVisibility(View.VISIBLE);
            mDeclarationView.setText(getString(R.string.declarationTitle, declaration));
        }
		//加载头像
		loadHeadImg();
		
	}
	
	/**
	 * A new loader is created on each refresh, and the result is applied through the callback
	 * rather than returned.
	 */
	public void loadHeadImg(){
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		//头像
		imageLoader.loadDrawable(mUserInfoBean.getUsrImg(), headimg, new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
				// The loader may report a null drawable or view, for example when the download
				// fails, and then the avatar is left as it was.
				if(null != imageDrawable && null != imgView){
					// The cast assumes the loader delivers a BitmapDrawable; its bitmap is rounded
					// and set as the view background, not as the image source.
					Bitmap bm = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable)imageDrawable).getBitmap());
					imgView.setBackgroundDrawable(new BitmapDrawable(bm));
				}
			}
		});
	}
	
	private void startEdit(){
	
		Intent intent = new Intent();
		intent.setClass(this, EditUserInfoActivity.class);
		startActivity(intent);
	
	}
	
	private void startAbout(){
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right3_btn:
			startEdit();
			break;
		default:
			break;
		}
		
	}

	private void loadUserInfo() {
		RequestObject loadUserInfoRequest = new RequestObject(new ParseUniversal(CommentDataBean.class)) {
			@Override
			public void sucess(ResultData result){
				
			}

			@Override
			public void Fail(int failCode, String failInfo){
				
			}
		};
		// Posts to the user lookup service with the common request header, tagging the request as
		// "loadUserInfoRequest".
		DataRequestControl.getInstance().requestData(
				loadUserInfoRequest, "loadUserInfoRequest",
				"https://api.example/service/getUserByUsername",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getParams(mUserInfoBean.getUserName()));
	}
	/**
	 * Builds a single-entry map with the key "username"; a null userName is stored as a null
	 * value.
	 */
	private HashMap<String, String> getParams(String userName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		return params;
	}
    
}
