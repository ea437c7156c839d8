/*
 * Shows the profile of a public-welfare organization. initData copies the name, avatar URL, a
 * second line and the introduction from the BenefitNgoUsersInfo passed as the serializable extra
 * "mBenefitNgoUsersInfo". initViews then writes them into text views and starts loading the
 * avatar. The extra is required, because initData reads it without a null check. The avatar
 * arrives later through a callback and is drawn as a rounded background.
 */
package com.sf.sfshare.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.BenefitNgoUsersInfo;

public class PublicWelfareOrganizationMainActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mUserIconView;

	private RelativeLayout rl_userIcon;

	private TextView tv_username;
	private TextView tv_comefrom;
	private TextView tv_introduce;

	/**
	 * Initial values; initData replaces all four before initViews reads them.
	 */
	private String mUserName = "深圳市义工联";
	private String mUserIcon = "";
	private String mComeFrom = "来自深圳";
	private String mIntroduce = "深圳市义工联合会深圳市义工联合会深圳市义工联合会深圳市义工联合会深圳市义工联合会深圳市义工联合会深圳市义工联合会";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_welfare_organization);
		initData();
		initViews();
	}

	private void initData() {
		BenefitNgoUsersInfo mBenefitNgoUsersInfo = (BenefitNgoUsersInfo) getIntent()
				.getSerializableExtra("mBenefitNgoUsersInfo");
		mUserName = mBenefitNgoUsersInfo.getTrue_name();
		mUserIcon = mBenefitNgoUsersInfo.getUsr_img();
		// The line under the name is filled from getUsername.
		mComeFrom = mBenefitNgoUsersInfo.getUsername();
		mIntroduce = mBenefitNgoUsersInfo.getDeclaration();
	}

	private void initViews() {
		super.needBackBtn();
		super.initTitleStr();

		tv_username = (TextView) findViewById(R.id.tv_username);
		rl_userIcon = (RelativeLayout) findViewById(R.id.rl_userIcon);
		mUserIconView = (ImageView) findViewById(R.id.iv_userIconAroundView);
		tv_comefrom = (TextView) findViewById(R.id.tv_comefrom);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);

		tv_username.setText(mUserName);
		tv_comefrom.setText(mComeFrom);
		tv_introduce.setText(mIntroduce);
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(mUserIcon, mUserIconView,
				new AsyncImageLoader.ImageCallBack() {
					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						// A null drawable or view leaves the icon unchanged. A non-null drawable
						// is cast to BitmapDrawable, so any other drawable type would throw
						// ClassCastException.
						if (imageDrawable != null && imgView != null) {
							BitmapDrawable bdImg = (BitmapDrawable) imageDrawable;
							Bitmap myBitmap = bdImg.getBitmap();
							// Rounds the bitmap's corners with a radius value of 8 and sets it as
							// the view's background, not its image content.
							Bitmap bitmap = PictureUtils
									.getRoundedCornerBitmap(myBitmap, 8);

							imgView.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
						}
					}
				});
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.his_main_page);
	}

	@Override
	public void onClick(View v) {
	}
}
