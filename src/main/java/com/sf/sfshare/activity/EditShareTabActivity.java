/*
 * Hosts two tabs whose content and share types depend on whether a "requestId" extra was given.
 * Without one, both tabs run PublishGoodsShareActivity with types 7 and 8, each given its own
 * draft bean. With one, the first tab is ChooseHistShareActivity (type 6) carrying the recipient
 * details, and the second is PublishGoodsShareActivity (type 10). initData must run before
 * initTabs because the tab intents read the fields it fills. Children can end this host with
 * RESULT_OK through sendResult.
 */
package com.sf.sfshare.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;

/**
 * shareType 6：选择历史分享 7：发布分享 8：发布请求 10：点赞分享
 */
@SuppressWarnings( "deprecation" ) public class EditShareTabActivity extends TabActivity implements View.OnClickListener {

  private TabHost mTabHost;

  /**
   * Index of the tab shown first: 0 or 1.
   */
  private int selectTab = 0;

  private DraftInfBean draftInfo_bean;

  // 需要点赞的请求对应的Id
  private int mGoodsId = -1;

  private String mGoodsCityCode;

  // 收货者个人信息
  private String mUserName;

  private String mUserTel, mUserAddr;

  // 草稿箱分享对象
  private DraftInfBean shareDraftBean;

  // 草稿箱请求对象
  private DraftInfBean requestDraftBean;

  private boolean isUpdateShare = false;

  private int mDonationId = -1;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {

    super.onCreate( savedInstanceState );
    setContentView( R.layout.edit_tab );
    initData();
    initTabs();
  }

  private void initViews() {

  }

  /**
   * 初始化参数
   */
  private void initData() {

    Intent it = getIntent();
    // A draft of share type 8 goes to the request tab (index 1); any other draft goes to the share
    // tab (index 0). Only the matching draft field is set, so the other tab gets a null bean.
    draftInfo_bean = ( DraftInfBean )it.getSerializableExtra( "draft_bean" );
    isUpdateShare = it.getBooleanExtra( "isUpdateShare", false );
    // An absent extra gives 0.
    mDonationId = it.getIntExtra( "mDonationId", 0 );
    if( draftInfo_bean != null ) {
      if( draftInfo_bean.getShare_type() == 8 ) {
        selectTab = 1;
        requestDraftBean = draftInfo_bean;
      } else {
        selectTab = 0;
        shareDraftBean = draftInfo_bean;
      }
    } else {
      // Without a draft, the "type" extra picks the tab, defaulting to 0.
      selectTab = it.getIntExtra( "type", 0 );
    }
    mGoodsId = it.getIntExtra( "requestId", -1 );
    mGoodsCityCode = it.getStringExtra( "cityCode" );
    mUserName = it.getStringExtra( "userName" );
    mUserTel = it.getStringExtra( "userTel" );
    mUserAddr = it.getStringExtra( "userAddr" );
  }

  /**
   * 初始化页卡
   */
  private void initTabs() {

    mTabHost = getTabHost();
    // mGoodsId stays -1 when no "requestId" extra came in, which selects the plain publish and
    // request tabs.
    if( mGoodsId == -1 ) {
      mTabHost.addTab( mTabHost
        .newTabSpec( "tab1" ).setIndicator( "tab1" )
        .setContent(
          new Intent( this, PublishGoodsShareActivity.class ).putExtra( "shareType", 7 )
            .putExtra( "draft_bean", shareDraftBean ).putExtra( "isUpdateShare", isUpdateShare )
            .putExtra( "mDonationId", mDonationId ) ) );
      mTabHost.addTab( mTabHost
        .newTabSpec( "tab2" ).setIndicator( "tab2" )
        .setContent(
          new Intent( this, PublishGoodsShareActivity.class ).putExtra( "shareType", 8 )
            .putExtra( "draft_bean", requestDraftBean ).putExtra( "isUpdateShare", isUpdateShare )
            .putExtra( "mDonationId", mDonationId ) ) );
    } else {
      mTabHost.addTab( mTabHost.newTabSpec( "tab1" )
        .setIndicator( "tab1" )
        .setContent(
          new Intent( this, ChooseHistShareActivity.class ).putExtra( "shareType", 6 )
            .putExtra( "requestId", mGoodsId ).putExtra( "cityCode", mGoodsCityCode )
            .putExtra( "userName", mUserName ).putExtra( "userTel", mUserTel )
            .putExtra( "userAddr", mUserAddr ) ) );
      mTabHost.addTab( mTabHost
        .newTabSpec( "tab2" ).setIndicator( "tab2" )
        .setContent(
          new Intent( this, PublishGoodsShareActivity.class ).putExtra( "shareType", 10 )
            .putExtra( "requestId", mGoodsId ).putExtra( "isUpdateShare", isUpdateShare )
            .putExtra( "mDonationId", mDonationId ) ) );
    }
    // selectTab is applied in both layouts; in the request layout it still comes from the draft
    // bean or the "type" extra.
    mTabHost.setCurrentTab( selectTab );
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
  }

  @Override
  protected void onResume() {

    super.onResume();
  }

  @Override
  public void onClick( View v ) {

  }

  /**
   * Returns RESULT_OK to this activity's caller and closes the whole tab host.
   */
  public void sendResult() {

    setResult( RESULT_OK );
    finish();
  }
}
