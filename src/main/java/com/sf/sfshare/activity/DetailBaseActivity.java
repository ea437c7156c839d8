/*
 * Drives a detail screen for one shared or requested item. Subclasses supply the URLs, request
 * parameters, images and texts through the abstract hooks. This class loads the detail, the
 * comments and the owner info, and handles praise, follow, flowers, comments, cancelling and
 * sharing to WeChat, Weibo and QQ. initData reads the item from the launching intent; loadData
 * then posts to getDataUrl and, on success, replaces the shared fields (mGoodsInfo, mUserInfo,
 * mAddress and the request data) and sends message 200 to mHandler, which calls loadDataSucess.
 * Every network call goes through DataRequestControl with RequestObject callbacks that update
 * mGoodsInfo first and the views second. Changes return to the caller on back press.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.DetailSuccessUserAdapter;
import com.sf.sfshare.adapter.ShowCommentAdapter;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.bean.GoodsDetailDataBean;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.parse.ParseGoodsDetail;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ParseUniversal;
import com.sf.sfshare.sinawb.WeiboShareMain;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.MyApplication;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.QQShareUtil;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sf.sfshare.wxapi.WeiXinShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * initData calls mWxApi.registerApp, so it must run after onCreate here has created mWxApi.
 */
public abstract class DetailBaseActivity extends BaseActivity {
	
	/**
	 * Request codes for startActivityForResult; onActivityResult updates mGoodsInfo differently
	 * for each. The benefit list and the request list both start with REQUESTCODE_SHARE_SHATOTA,
	 * so their results are handled alike.
	 */
	protected final int REQUESTCODE_SHARE_SHATOTA = 10;
	protected final int REQUESTCODE_REQUEST_SHARTOTA = 11;
	protected final int REQUESTCODE_SHARE_REQUEST = 12; //求助-》分享
	protected final int REQUESTCODE_SURE_ORDER = 13;
	/**
	 * For this code onActivityResult sets the action's app state to "1" and may reload the whole
	 * detail.
	 */
	public final static int REQUESTCODE_SURE_FULL = 15;
    /**
     * mHandler is passed to ShowCommentAdapter; for this code handleMessage opens the comment box
     * and reads the name to reply to from msg.obj.
     */
    public final static int MSG_REPLY = 4112;
    
	/**
	 * Seeded from the intent in initData, then replaced as a whole by the loaded bean in loadData,
	 * so a reference kept from before a reload points at the old bean.
	 */
	protected GoodsInfoBean mGoodsInfo;
	/**
	 * User ids that have requested this item; checkRequstORShare looks for the logged-in user id
	 * in it.
	 */
	protected ArrayList<String> mRequestUserList;
	/**
	 * initData only ever sets this to true; loadData recomputes it from the loaded owner id.
	 */
	protected boolean mIsMyself;
	protected UserInfoBean mUserInfo;
	/**
	 * Set only when loadData succeeds; initUserViews dereferences it, so the user views must be
	 * built after a successful load.
	 */
	protected DetailAddressBean mAddress;

	/**
	 * A comment page with fewer rows than this is taken as the last page, and the load-more view
	 * is then hidden.
	 */
	protected final int COMMENT_PAGE_COUNT = 10;
	/**
	 * Stays null until the first comment page arrives or the user sends the first comment; locally
	 * sent comments go in at index 0.
	 */
	protected ArrayList<CommentDataBean> mCommentDataList;

	protected GoodsInfoBean mRequestGoodsInfo;
	protected UserInfoBean mRequestUserInfo;
	protected ArrayList<ApplicationInfoBean> mSuccessUserInfoList;

	protected ImageView mPraiseImageView;
	protected View mAddShareLayout;
	protected View mSendCommentLayout;
	protected EditText mCommentEText;
	protected Button mSendFlowerBtn;
	protected Button mRequest_btn;
	protected Button mMoreBtn;
	protected Button mShareNumBtn;
	protected TextView mTitileView;
	/**
	 * One-based comment page index. initShowCommentViews resets it to 1, each load-more adds 1,
	 * and a failed load-more takes the 1 back.
	 */
	protected int mCommentPage;
	protected ShowCommentAdapter mShowCommentAdapter;
	protected CustomListView mCommentLView;
	/**
	 * Taken from the "shareType" extra, default 1. The report action maps 1 to "SHA" and 2 to
	 * "REQ"; 5, together with goods state 4, turns the share-number button into a republish
	 * button.
	 */
	protected int mShareType;
	protected ExtUserInfoBean mExtUserInfoBean;
	
	/**
	 * Filled by loadData; the REQUESTCODE_SURE_FULL branch of onActivityResult dereferences it.
	 */
	protected GoodsAction mGoodsAction;

	/**
	 * true，表示由推送进入；false,表示其他方式进入
	 */
	protected boolean mIsPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat API object is created once per activity and is reused by every WeChat share
		// and install check.
		mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WEIXIN_APP_ID", true);
		mWxApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	protected void initTitle() {
		TextView titileView = (TextView) findViewById(R.id.title_tv);
		titileView.setText(getString(R.string.detailTitle));
	}

	@Override
	protected void doBack() {
		onBackPressed();
	}

	protected void initData() {
		// Reads from the intent that started this activity; subclasses can pass a different intent
		// to the overload.
		Intent intent = getIntent();
		initData(intent);
	}

	protected void initData(Intent intent) {
		// A pushed entry carries only the item id. Any other entry may carry the whole serialized
		// bean, and it falls back to the id alone when that bean is missing. A missing id gives
		// -1.
		mShareType = intent.getIntExtra("shareType", 1);
		mIsPush = intent.getBooleanExtra("isPush", false);
		if (mIsPush) {
			mGoodsInfo = new GoodsInfoBean();
			mGoodsInfo.setId(intent.getIntExtra("goodsId", -1));
		} else {
			mGoodsInfo = (GoodsInfoBean) intent.getSerializableExtra("goodsData");
			if(mGoodsInfo==null){
				mGoodsInfo = new GoodsInfoBean();
				mGoodsInfo.setId(intent.getIntExtra("goodsId", -1));
			}
		}
		// The icon URLs from the intent are stored in fields as well, because loadData replaces
		// mGoodsInfo and has to put them on the new bean again.
		iconUrl = intent.getStringExtra("iconUrl");
		userIconUrl = intent.getStringExtra("userIconUrl");
		mGoodsInfo.setIconUrl(iconUrl);
		mGoodsInfo.setUserIconUrl(userIconUrl);
		
		// A minimal owner holding only id and name; loadData later swaps in the full owner bean.
		mUserInfo = new UserInfoBean();
		mUserInfo.setUserId(mGoodsInfo.getUserId());
		mUserInfo.setUserName(mGoodsInfo.getUsername());
		if (mGoodsInfo.getUserId().equals(ServiceUtil.getUserId(DetailBaseActivity.this))) {
			mIsMyself = true;
		}
		
		// Subclass hook, called after the common fields are filled so it can read them.
		initSubData(intent);

		mWxApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	protected void initRequstBtn() {
		mRequest_btn = (Button) findViewById(R.id.request_btn);
		mRequest_btn.setOnClickListener(mClickListener);
		// The enabled state and label both follow the current goods state; refreshRequestBtn
		// repeats this after changes.
		mRequest_btn.setEnabled(getRequstBtnState(mIsMyself, mGoodsInfo.getGoodsState()));
		mRequest_btn.setText(getRequestBtnText(mGoodsInfo.getGoodsState()));
	}

	protected void initShareNumViews() {
		mShareNumBtn = (Button) findViewById(R.id.right3_btn);
		mShareNumBtn.setBackgroundResource(R.drawable.user_main_btn);
		mShareNumBtn.setVisibility(View.VISIBLE);
		mShareNumBtn.setOnClickListener(mClickListener);
		// Needs mGoodsInfo set, because refreshShareNumView reads its state and refresh count.
		refreshShareNumView();
	}
	
	protected void showContentViews(boolean needShow) {
		// Does nothing when the layout has no content container.
		View detailContentLayout = findViewById(R.id.detailContentLayout);
		if(detailContentLayout!=null) {
			if (needShow) {
				detailContentLayout.setVisibility(View.VISIBLE);
			} else {
				detailContentLayout.setVisibility(View.GONE);
			}
		}
	}
	
	protected void showBenefitViews(boolean needShow) {
		View layoutBenefit = findViewById(R.id.layoutBenefit);
		if(layoutBenefit!=null) {
			if (needShow) {
				layoutBenefit.setVisibility(View.VISIBLE);
				// Opens the benefit list with the same extras that mClickListener sends to the
				// request list. The result comes back under REQUESTCODE_SHARE_SHATOTA, so
				// onActivityResult treats both lists alike.
				layoutBenefit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),BenefitListActivity.class);
						intent.putExtra("isMyself", mIsMyself);
						intent.putExtra("shareType", mShareType);
						intent.putExtra("goodsId", mGoodsInfo.getId());
						intent.putExtra("goodsState", mGoodsInfo.getStateFlag());
						intent.putExtra("goodsName", mGoodsInfo.getTitle());
						intent.putExtra("whoPays", mGoodsInfo.getWhoPays());
						intent.putExtra("detialAddr", mGoodsInfo.getDetialAddr());
						intent.putExtra("cityCode", mGoodsInfo.getCityId());
						intent.putExtra("shareReason", mGoodsInfo.getShareReason());
						intent.putExtra("donationType", mGoodsInfo.getDonationTypeStr());
						intent.putExtra("shareLastNum", String.valueOf(mGoodsInfo.getShareListNum()));
						//发出接收者列表
						startActivityForResult(intent, REQUESTCODE_SHARE_SHATOTA);
					}
				});
			} else {
				layoutBenefit.setVisibility(View.GONE);
			}
		}
	}

	protected void initUserViews() {
		View userIcon_layout = findViewById(R.id.userIcon_layout);
		userIcon_layout.setOnClickListener(mClickListener);
		
		ImageView userIconView = (ImageView) findViewById(R.id.userIcon_iv);
		// The placeholder avatar stays until the async loader delivers the image, which is then
		// drawn with corners rounded at radius 8; a null drawable leaves the placeholder.
		userIconView.setBackgroundResource(R.drawable.avatar2);
		View userIconAroundView = findViewById(R.id.userIconAroundView);
		userIconAroundView.setVisibility(View.GONE);
		
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.loadDrawable(mUserInfo.getUsrImg(),userIconView, new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(String imageUrl,Drawable imageDrawable, 
					ImageView imgView) {
				if (imageDrawable != null) {
					Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
					bitmap = PictureUtils.getRoundedCornerBitmap(bitmap, 8);
					imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}

			}
		});

		TextView userNameView = (TextView) findViewById(R.id.userName_tv);
		userNameView.setText(mUserInfo.getUserNikeName());
		
		LinearLayout ll_level_icon_layout = (LinearLayout) findViewById(R.id.ll_level_icon_layout);
		UserLevelDetailBean levelDetailBean =null;
      	// Takes the level detail from the owner bean and falls back to mExtUserInfoBean when the
      	// owner has none.
      	if(mUserInfo.getUserLevelDetail() == null || (levelDetailBean =mUserInfo.getUserLevelDetail())==null){
      		if(mExtUserInfoBean!=null){
      			levelDetailBean=mExtUserInfoBean.getUserLevelDetail();
      		}
      	}
        // With no level data at all the level stays "0". The level text is passed through
        // Integer.parseInt before LevelUtil draws the icons.
        String leverStr="0";
        if(levelDetailBean!=null && levelDetailBean.getLevel()!=null){
           leverStr = levelDetailBean.getLevel();
        }
      	new LevelUtil().initLevelIcon(ll_level_icon_layout, Integer.parseInt(leverStr), 0);
		
		TextView addrInfoView = (TextView) findViewById(R.id.userInfo2_tv);
		addrInfoView.setVisibility(View.VISIBLE);
		addrInfoView.setTextColor(Color.parseColor("#aaaaaa"));
		// Shows the city through ServiceUtil.parseCityName; mAddress must already have been
		// loaded.
		addrInfoView.setText(getString(R.string.detailAddrHint,
				ServiceUtil.parseCityName(this,mAddress.getPositionCityName())));
		TextView timeInfoView = (TextView) findViewById(R.id.goodsTime_tv);
		timeInfoView.setVisibility(View.VISIBLE);
		String goodsCTM = mGoodsInfo.getCreateTm();
		// With an empty creation time the view is made visible but keeps its layout text.
		if(!TextUtils.isEmpty(goodsCTM))
			timeInfoView.setText(getString(R.string.publicTimeHint,TimeStyleUtil.getTimeMessage(goodsCTM)));

		View praiseItem = findViewById(R.id.praiseItem);
		praiseItem.setVisibility(View.VISIBLE);
		mPraiseImageView = (ImageView) findViewById(R.id.praiseImageView);
		mPraiseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Owners get a toast instead of a request, so no one can praise their own item.
				if (mIsMyself) {
					CommUtil.showToast(getApplicationContext(), getString(R.string.noPraiseSelf));
				} else {
					doPraise(mGoodsInfo.isPraise());
				}
			}

		});
		showPraiseInfo(mGoodsInfo.isPraise(), mGoodsInfo.getPraiseNum());
	}

	protected void doPraise(boolean isPraise) {
		// Blocks further taps until the server answers; both callbacks make the view clickable
		// again.
		mPraiseImageView.setClickable(false);
		RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
            	SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(getApplicationContext(),msgbean);
            	mPraiseImageView.setClickable(true);
            	// The flag and the count change only after the server accepts. Example: not
            	// praised with count 5 gives praised and 6; a second tap then gives not praised
            	// and 5.
            	mGoodsInfo.setPraise(!mGoodsInfo.isPraise());
            	if (mGoodsInfo.isPraise()) {
            		mGoodsInfo.changePraiseNum(1);
				}else{
					mGoodsInfo.changePraiseNum(-1);
				}
            	showPraiseInfo(mGoodsInfo.isPraise(),mGoodsInfo.getPraiseNum());
            }
			
            @Override
            public void Fail(int failCode, String failInfo) {
            	mPraiseImageView.setClickable(true);
            	ServiceUtil.doFail(failCode, failInfo,
        				getApplicationContext());

            }
		};
        DataRequestControl.getInstance().requestData(
        		praiseRequest,
        		"praiseRequest",
        		getPraiseUrl(), 
        		DataConfig.CON_TYPE_POST, 
        		ServiceUtil.getHead(this,false),
                getPraiseParams());
	}

	/**
	 * Guards against overlapping follow requests. The function menu sets it before calling
	 * doRelation, and both callbacks clear it.
	 */
	private boolean mIsDoRelation;
	/**
	 * The local follow flag and the cache change only on success; on failure the old state stays.
	 */
	protected void doRelation(final boolean isRelation) {
		RequestObject relationRequest = new RequestObject(new ParseSubmitShare()) {
            @Override
            public void sucess(ResultData result) {
            	mIsDoRelation = false;
				mGoodsInfo.setRelation(isRelation);
				// Writes the cache with the new state on a background thread.
				updateCahceData(DetailBaseActivity.this,isRelation, getShareTypeCode(), mGoodsInfo);
            }
			
            @Override
            public void Fail(int failCode, String failInfo) {
            	mIsDoRelation = false;
            	ServiceUtil.doFail(failCode, failInfo,
        				getApplicationContext());

            }
		};
        DataRequestControl.getInstance().requestData(
        		relationRequest,
        		"relationRequest",
        		getRelationUrl(isRelation), 
        		DataConfig.CON_TYPE_POST, 
        		ServiceUtil.getHead(this,false),
                getRelationParams());
	}

	private void updateCahceData(final Context context,final boolean isRelation,final String dataType,final GoodsInfoBean dataInfo) {
		// Runs off the UI thread. Any old row for this item and login name is always deleted, and
		// a new row is inserted only when following, so this path leaves at most one row per pair.
		// Exceptions are printed and dropped, and the database is closed in finally.
		new Thread() {
			@Override
			public void run() {
				SQLiteDatabase sqLiteDatabase = null;
				try {
					MySQLiteHelper sqLiteHelper = MySQLiteHelper.getInstance(context);
					sqLiteDatabase = sqLiteHelper.getWritableDatabase();
					String dataId = dataInfo.getId()+"";
					String loginName = ServiceUtil.getLoginName(context);
					// Built on the worker thread through getCacheData, which uses this activity as
					// its context.
					ContentValues values = getCacheData(dataType, dataInfo);
					if (isRelation) {
						//删除之前的结果
						SQLUtil.delete(context, "relation", "data_id=? and user_id=?", new String[]{dataId,loginName});
						//插入新的结果
						sqLiteDatabase.insert("relation",null, values);
					}else{
						//删除之前的结果
						SQLUtil.delete(context, "relation", "data_id=? and user_id=?", new String[]{dataId,loginName});
					}
				} catch (Exception e) {
					e.printStackTrace();
					
				} finally {
					if (sqLiteDatabase != null) {
						sqLiteDatabase.close();
					}
				}
			}
		}.start();
	}
	
	private ContentValues getCacheData(String dataType, GoodsInfoBean dataInfo) {
		// The row holds id, type, the serialized bean, the current time in milliseconds and the
		// login name. If serialization throws, only data_id and data_type have been put by then.
		ContentValues contentValues = new ContentValues();
		try {
			int dataId = dataInfo.getId();
			String loginName = ServiceUtil.getLoginName(this);
			contentValues.put("data_id", dataId);
			contentValues.put("data_type", dataType);
			contentValues.put("data", SQLUtil.serializeObject(dataInfo));
			contentValues.put("date_time", System.currentTimeMillis());
			contentValues.put("user_id", loginName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contentValues;
	}
	
	
	/**
	 * Chosen from the current praise flag, so the same tap undoes an earlier praise.
	 */
	protected String getPraiseUrl() {
		return mGoodsInfo.isPraise() ? "https://www.donation-app.example/service/unpraise"
				: "https://www.donation-app.example/service/praise";
	}
	
	protected String getRelationUrl(boolean isRelation) {
		// True selects the save endpoint and false the delete endpoint; doRelation passes the
		// wanted new state.
		return isRelation?
				"https://www.donation-app.example/service/saveRelation"
				: "https://www.donation-app.example/service/deleteRelation";
	}


	/**
	 * "key" is the item id and "type" is the subclass share-type code, as in most requests made
	 * here.
	 */
	protected HashMap<String, String> getPraiseParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", mGoodsInfo.getId() + "");
		params.put("type", getShareTypeCode());
		return params;
	}
	
	protected HashMap<String, String> getRelationParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", mGoodsInfo.getId() + "");
		params.put("type", getShareTypeCode());
		return params;
	}

	/**
	 * The int variant treats 0 as not praised and shows the bare count; the boolean variant below
	 * adds the "人" suffix.
	 */
	protected void showPraiseInfo(int praiseState, int praiseNum) {
		ImageView praiseImageView = (ImageView) findViewById(R.id.praiseImageView);
		praiseImageView.setBackgroundResource(getPraiseImgId(praiseState));
		TextView praiseTxtView = (TextView) findViewById(R.id.praiseTxt_tv);
		praiseTxtView.setText(praiseNum + "");
	
	}
	protected void showPraiseInfo(boolean isPraise, int praiseNum) {
		ImageView praiseImageView = (ImageView) findViewById(R.id.praiseImageView);
		praiseImageView.setBackgroundResource(getPraiseImgId(isPraise));
		TextView praiseTxtView = (TextView) findViewById(R.id.praiseTxt_tv);
		praiseTxtView.setText(praiseNum +"人");
		
	}
	
	protected void showSuccessUserInfos() {
		// The receiver section is shown only when at least one success entry exists; otherwise it
		// stays as the layout defines it.
		if (mSuccessUserInfoList != null && !mSuccessUserInfoList.isEmpty()) {
			findViewById(R.id.detialReceiverItem).setVisibility(View.VISIBLE);
			CustomListView successUserLView = (CustomListView) findViewById(R.id.successUserLView);
			successUserLView.setNeedCalcuH(true);
	
			DetailSuccessUserAdapter successUserAdapter = new DetailSuccessUserAdapter(
					this, mSuccessUserInfoList);
			successUserAdapter.setMyself(mIsMyself);
			successUserAdapter.setShareUserName(mUserInfo.getUserNikeName());
			successUserLView.setAdapter(successUserAdapter);
	
		}
	}

	/**
	 * Empty hook; initAddShareViews passes it the negated follow flag.
	 */
	protected void showRelationInfo(boolean isRelation) {
	}

	protected void showTransmitNumInfos(int transmitNum) {
		TextView numForwardView = (TextView) findViewById(R.id.numForward_tv);
		numForwardView.setText(getString(R.string.forwardNumHint,transmitNum));
	}

	protected void showCommentNumInfos(int commentNum) {
		TextView numCommentView = (TextView) findViewById(R.id.numComment_tv);
		numCommentView.setText(getString(R.string.commentNumHint,commentNum));
	}

	protected void showCommentNumInfos() {
		showCommentNumInfos(mGoodsInfo.getCommentNum());
	}

	protected void initAddMsgViews() {
		// State flag 4 hides the comment area entirely. Any other state shows the bottom bar and
		// builds both the share bar and the comment input.
		if(mGoodsInfo.getStateFlag() == 4)
			findViewById(R.id.detialCommentItem).setVisibility(View.GONE);
		else{
			findViewById(R.id.bottomItemLayout).setVisibility(View.VISIBLE);
			initAddShareViews();
			initSendCommentViews();
		}
	}
	protected void initApprovaViews() {
		// The rejection reason is shown only for state flag 4 with a non-empty reason, and only
		// when the layout contains the view.
		if(mGoodsInfo.getStateFlag() == 4
			&& !TextUtils.isEmpty(mGoodsInfo.getApprovaReason())){
			TextView approvaReasonView = (TextView)findViewById(R.id.approvaReasonView);
			if(approvaReasonView != null){
				 findViewById(R.id.approvaReasonItemLayout).setVisibility(View.VISIBLE);
				 approvaReasonView.setVisibility(View.VISIBLE);
				 approvaReasonView.setText(getString(R.string.approvaFaildTitle,
						 mGoodsInfo.getApprovaReason()));
			}
		}
	}

	protected void initAddShareViews() {
		mAddShareLayout = findViewById(R.id.addGoodsShare_layout);
		mAddShareLayout.setVisibility(View.VISIBLE);
		final Button addCommentBtn = (Button) findViewById(R.id.addCommentBtn);
		// Swaps the share bar for the input bar, clears the text and opens the keyboard; the
		// fields it uses are set by initSendCommentViews, which initAddMsgViews calls right after
		// this method.
		addCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAddShareLayout.setVisibility(View.GONE);
				mSendCommentLayout.setVisibility(View.VISIBLE);
				mCommentEText.setText(null);
				mCommentEText.requestFocus();
				ServiceUtil.showSoftInput(DetailBaseActivity.this,mCommentEText);
			}
		});
		mMoreBtn = (Button) findViewById(R.id.more_btn);
		// Opens one dialog with the share targets, handled by mShare2FriendItemClickListener, and
		// the function list, handled by mFunctionItemClickListener. The dialog is kept in a field
		// so those listeners can dismiss it.
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] shareTypeTitles = getResources().getStringArray(R.array.shareFriendTitleList);
				ArrayList<String> dataList = new ArrayList<String>(shareTypeTitles.length);
				for(String shareTitle: shareTypeTitles)
					dataList.add(shareTitle);
				mShare2FriendDialog = DialogUitl.showShare2FriendDialog(DetailBaseActivity.this, 
						dataList, 
						R.array.shareFriendIconList, 
						mShare2FriendItemClickListener, getFunctionList(), mFunctionItemClickListener);
			}
		});
		mMoreBtn.setClickable(true);
		// Passes the negated follow flag to the subclass hook.
		showRelationInfo(!mGoodsInfo.isRelation());
		
		initSendFlowerViews();
	}
	
	private ArrayList<String> getFunctionList(){
		// Following picks list 2 and not following picks list 1. In both lists position 0 toggles
		// follow and position 1 opens the report screen.
		int functionArrayId;
		if(mGoodsInfo.isRelation())
			functionArrayId = R.array.detailFunctionList2;
		else
			functionArrayId = R.array.detailFunctionList1;
		
		String[] functions = getResources().getStringArray(functionArrayId);
		ArrayList<String> functionList =  new ArrayList<String>(functions.length);
		for(int i=0;i<functions.length;i++)
			functionList.add(functions[i]);
		return functionList;
	}
	
	protected void initSendFlowerViews(){
		mSendFlowerBtn = (Button)findViewById(R.id.flower_btn);
		// The button is wired only when the layout has it and the item allows flowers;
		// showSendFlowerBtn then disables it if a flower was already sent.
		if(mSendFlowerBtn != null && mGoodsInfo.isCanSendFlower()){
			mSendFlowerBtn.setVisibility(View.VISIBLE);
			mSendFlowerBtn.setEnabled(true);
			mSendFlowerBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					showSendFlowerHintDialg();
				}
			});
		}
		showSendFlowerBtn();
	}
	
	private void showSendFlowerHintDialg(){
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On OK the input bar is disabled, a loading dialog is shown and exactly one
				// flower is sent.
				mSendCommentLayout.setEnabled(false);
				showLoadingDialog(true);
				sendFlower(1);
			}
		};
		showAlertDialog(getString(R.string.sureSendFlower),
				null, 0,
				getString(R.string.ok),getString(R.string.cancel), 
				onClickListener,null,true);
	}
	
	private void sendFlower(final int count){
		// On success the item is marked as sent and the button turns into its disabled "sent"
		// state; on failure only the loading dialog closes.
		RequestObject sendFlowerRequest = new RequestObject(new ParseSubmitShare()) {
            @Override
            public void sucess(ResultData result) {
            	dismissLoadingDialog();
            	DialogUitl.showSendFlowerSuccessDialog(DetailBaseActivity.this, 1);
            	mGoodsInfo.setSendFlower(true);
            	showSendFlowerBtn();
            }
			
            @Override
            public void Fail(int failCode, String failInfo) {
            	dismissLoadingDialog();
    			ServiceUtil.doFail(failCode, failInfo,getApplicationContext());
            }
		};
        DataRequestControl.getInstance().requestData(
        		sendFlowerRequest,
        		"sendFlowerRequest",
        		"https://www.donation-app.example/service/flower", 
        		DataConfig.CON_TYPE_POST, 
        		ServiceUtil.getHead(this,false),
                getsendFlowerParams(count));
	}
	
	/**
	 * Sends the amount as text, e.g. count 1 gives "1", with an empty "reason".
	 */
	protected HashMap<String, String> getsendFlowerParams(int count) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("amount", String.valueOf(count));
		params.put("type", getShareTypeCode());
		params.put("key", String.valueOf(mGoodsInfo.getId()));
		params.put("reason", "");
		return params;
	}
	
	protected void showSendFlowerBtn(){
		// Only disables the button; nothing here enables it again.
		if(mSendFlowerBtn != null && mGoodsInfo.isSendFlower()){
			mSendFlowerBtn.setEnabled(false);
			mSendFlowerBtn.setText(R.string.haveSendF);
		}
	}
	/**
	 * Loads the item icon asynchronously and scales it to 150x150, or falls back to the bundled
	 * about icon when loading gives null. It then dispatches: types 0 and 1 go to share2Wx as the
	 * WeChat scene, 2 goes to Weibo, and any other type sends nothing.
	 */
	private void loadIcon(String usr_img, ImageView imgView,final int type){
    	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    	asyncImageLoader.loadDrawable(usr_img, imgView, new AsyncImageLoader.ImageCallBack() {
			
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				Bitmap bmp;
				if(imageDrawable != null){
					BitmapDrawable bitmapDrawable = ((BitmapDrawable)imageDrawable);
					bmp = PictureUtils.scaleBitmap(bitmapDrawable.getBitmap(),150,150);
				} else {
					bmp = PictureUtils.readBitMap(DetailBaseActivity.this, R.drawable.about_icon);
				}
				switch(type){
				case 0:
				case 1:
					share2Wx(type, bmp); 
					break;
				case 2: 
					weiboShare(bmp);
					break;
				}
			}
		});
	}
	
	private void shareToPlatform(int type) {
		String iconUrl = mGoodsInfo.getIconUrl();
		// No target view is given; the icon is used only as the share thumbnail.
		loadIcon(iconUrl, null, type);
	}

	protected void share2Wx(int sceneType, Bitmap bmp) {
		int shareId = mGoodsInfo.getId();
		int  donationType = mGoodsInfo.getDonationTypeInt();
		
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			// The shared link is built from the download URL, the item's donation type and the
			// item id.
			webpage.webpageUrl = Share2FriendManager.connectAddressCheck(
					Share2FriendManager.download_url, 
					this,
					donationType,
					shareId);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mGoodsInfo.getTitle();
			msg.description = mGoodsInfo.getStory();
			
			// For the timeline, title and description both become the first 20 characters of the
			// story plus "...". Example: a 25-character story gives 20 characters and "..."; a
			// 12-character story is used whole; an empty story gives empty texts.
			if(sceneType == SendMessageToWX.Req.WXSceneTimeline){
				mGoodsInfo.getTitle().length();
				int contentLen = 20;
				String content = mGoodsInfo.getStory();
				StringBuffer buf = new StringBuffer();
				if(!TextUtils.isEmpty(content)){
					buf.append(content.substring(0,content.length()<contentLen?content.length():contentLen));
					if(content.length()>contentLen)
						buf.append("...");
				}
				msg.title = buf.toString();			
				msg.description = buf.toString();
			}
			// If thumbnail conversion throws, the message is sent without a thumbnail.
			if(bmp != null){
				try {
					msg.thumbData = Util.bmpToByteArray(bmp, true);
				}catch(Exception e){
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeiXinShareUtil.buildTransaction("appdata");
			req.message = msg;
			req.scene = sceneType;
			boolean result = mWxApi.sendReq(req);
			// The share id and type "SHA" are stored in WXEntryActivity's static fields only when
			// sendReq reported success.
			if(result){
				WXEntryActivity.shareId = shareId + "";
				WXEntryActivity.type = "SHA";
			}
			Log.v("txl",
					"DetailBaseActivity ... share2Wx result=" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the bitmap variant, the link uses mShareType instead of the donation type, and the
	 * thumbnail is read from the image cache. The cache file name is the last segment of the icon
	 * URL, e.g. ".../img/pic.jpg" gives "pic.jpg".
	 */
	protected void share2Wx(int sceneType,int type) {
		String iconUrl = mGoodsInfo.getIconUrl();
		String fileName;
		if (TextUtils.isEmpty(iconUrl)) {
			fileName = null;
		} else {
			fileName = iconUrl.substring(iconUrl.lastIndexOf('/') + 1, iconUrl.length());
		}
		String path = MyContents.PATH_CACHE_IMG + fileName;

		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = Share2FriendManager.connectAddressCheck(
					Share2FriendManager.download_url, 
					this, 
					mShareType, 
					mGoodsInfo.getId());
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mGoodsInfo.getTitle();
			msg.description = mGoodsInfo.getStory();
			// With no icon URL there is no file name, so no thumbnail is attached.
			if (fileName != null && !"".equals(iconUrl)) {
				msg.thumbData = Util.bmpToByteArray(
						WeiXinShareUtil.extractThumbNail(path,
						150, 150, true), true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeiXinShareUtil.buildTransaction("appdata");
			req.message = msg;
			req.scene = sceneType;
			boolean result = mWxApi.sendReq(req);
			Log.v("txl",
					"DetailBaseActivity ... share2Wx result=" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void share2Wx2(int sceneType) {
		// Sends app-extend data built from the share type and item id rather than a web page, with
		// a 150x150 thumbnail taken from the cache path.
		WXAppExtendObject appdata = new WXAppExtendObject();
		String iconUrl = mGoodsInfo.getIconUrl();
		String fileName;
		if (TextUtils.isEmpty(iconUrl)) {
			fileName = null;
		} else {
			fileName = iconUrl.substring(
					iconUrl.lastIndexOf('/') + 1, iconUrl.length());
		}
		String path = MyContents.PATH_CACHE_IMG + fileName;

		ServiceUtil.getUserId(this);

		appdata.extInfo = WeiXinShareUtil.buildExtInfo(mShareType,
				mGoodsInfo.getId());
		WXMediaMessage msg = new WXMediaMessage();
		msg.setThumbImage(WeiXinShareUtil.extractThumbNail(path,
				150, 150, true));
		msg.title = mGoodsInfo.getTitle();
		msg.description = mGoodsInfo.getStory();
		msg.mediaObject = appdata;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = WeiXinShareUtil.buildTransaction("appdata");
		req.message = msg;
		req.scene = sceneType;
		boolean result = mWxApi.sendReq(req);
		Log.v("txl",
				"DetailBaseActivity ... share2Wx2 result=" + result);
	}

	protected void initSendCommentViews() {
		mSendCommentLayout = findViewById(R.id.sendComment_layout);
		// Starts hidden; the add-comment button and the reply message reveal it.
		mSendCommentLayout.setVisibility(View.GONE);

		final Button sendCommentBtn = (Button) findViewById(R.id.sendComment_btn);
		sendCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled before the request so one tap sends one comment; both callbacks enable
				// it again.
				sendCommentBtn.setEnabled(false);
				sendComment(sendCommentBtn, mCommentEText.getText().toString());
			}
		});

		final Button cancelCommentBtn = (Button) findViewById(R.id.cancelComment_btn);
		cancelCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSendCommentLayout.setVisibility(View.GONE);
				mAddShareLayout.setVisibility(View.VISIBLE);
				ServiceUtil.hintSoftInput(DetailBaseActivity.this,mCommentEText);
			}
		});

		mCommentEText = (EditText) findViewById(R.id.inputComment_et);
		mCommentEText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text, whitespace included, enables sending.
				if(TextUtils.isEmpty(s)){
					sendCommentBtn.setEnabled(false);
				} else {
					sendCommentBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}

			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		mCommentEText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("mCommentEText onFocusChange: "+hasFocus);
				// Hides the keyboard whenever the input loses focus.
				if(!hasFocus){
					ServiceUtil.hintSoftInput(DetailBaseActivity.this,mCommentEText);
				}				
			}
		});
	}

	protected void sendComment(final Button sendCommentBtn,final String content) {
		showLoadingDialog();

		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
            	SubMesgRes msgbean = (SubMesgRes) result;
				// showProps reports whether a props message was shown, and the plain success toast
				// appears only when it was not.
				boolean propflag = ActionPropsUtil.showProps(DetailBaseActivity.this,msgbean);
				
            	sendCommentBtn.setEnabled(true);
            	dismissLoadingDialog();
            	ServiceUtil.hintSoftInput(DetailBaseActivity.this,mCommentEText);
            	mCommentEText.setText(null);
            	// Adds a local copy of the comment instead of fetching the list again.
            	refreshCommentList(content);
            	if(!propflag)
            		CommUtil.showToast(getApplicationContext(), getString(R.string.commentSuccess));
            	mSendCommentLayout.setVisibility(View.GONE);
            	mAddShareLayout.setVisibility(View.VISIBLE);
            }
			
            @Override
            public void Fail(int failCode, String failInfo) {
            	sendCommentBtn.setEnabled(true);
            	dismissLoadingDialog();
            	
            	// When containIllegalInfo returns true, the generic failure handling is skipped.
            	if(!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo))
            		ServiceUtil.doFail(failCode, failInfo,
            				getApplicationContext());
            }
		};
        DataRequestControl.getInstance().requestData(
        		sendCommentRequest,
        		"sendCommentRequest",
        		"https://www.donation-app.example/service/saveComment", 
        		DataConfig.CON_TYPE_POST, 
        		ServiceUtil.getHead(this,false),
                getSendCommentParams(content));
	}

	protected HashMap<String, String> getSendCommentParams(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("key", "" + mGoodsInfo.getId());
		params.put("type", getShareTypeCode());
		params.put("content", content);
		return params;
	}

	private void refreshCommentList(String content) {
		// Raises the count by one and builds the comment from the logged-in user's profile with
		// the current time. The first comment on an empty screen creates the list and hides the
		// load-more view; mCommentLView must therefore already be set up.
		mGoodsInfo.setCommentNum(mGoodsInfo.getCommentNum() + 1);
		CommentDataBean commentDataBean = new CommentDataBean();
		UserInfoBean userInfo = ServiceUtil.getUserInfo(this);
		commentDataBean.setUserId(userInfo.getUserId());
		commentDataBean.setContent(content);
		commentDataBean.setUserName(userInfo.getUserNikeName());
		commentDataBean.setUserImage(userInfo.getUsrImg());
		commentDataBean.setCreateTm(ServiceUtil.getCurrentTimeStr());
		commentDataBean.setUserLevelDetail(userInfo.getUserLevelDetail());
		if (mCommentDataList == null) {
			mCommentDataList = new ArrayList<CommentDataBean>();
			mCommentLView.setLoadViewVisibility(View.GONE);
		}
		mCommentDataList.add(0, commentDataBean);
		showCommentList();
		showCommentNumInfos();
	}

	protected void showStory(String story) {
		TextView showStoryView = (TextView) findViewById(R.id.goodsIntro_tv);
		showStoryView.setText(story);
	}

	protected void showGoodsTitle() {
		TextView goodsTitleView = (TextView) findViewById(R.id.goodsTitle_tv);
		goodsTitleView.setText(mGoodsInfo.getTitle());
	}
	
	private void initShareData(){

	}
	
	protected void loadData() {
		// The parser is given the share-type code, so each subclass parses its own detail type.
		RequestObject loadGoodsDetial = new RequestObject(new ParseGoodsDetail(getShareTypeCode())) {
            @Override
            public void sucess(ResultData result) {
        		GoodsDetailDataBean goodsDetailData = (GoodsDetailDataBean) result;
        		if(goodsDetailData==null){
        			// A null result sends message 250, which has no case in mHandler.
        			mHandler.sendEmptyMessage(250);
        		}else {
        			Message message = mHandler.obtainMessage(200);
        			mGoodsInfo = goodsDetailData.getGoodsInfoBean();
        			mGoodsAction = goodsDetailData.getGoodsAction();
        			mExtUserInfoBean = goodsDetailData.getExtUserInfoBean();
        			// The loaded bean replaces the one from initData, so the action and the
        			// intent's icon URLs are set on it again.
        			mGoodsInfo.setGoodsAction(mGoodsAction);
        			mGoodsInfo.setIconUrl(iconUrl);
        			mGoodsInfo.setUserIconUrl(userIconUrl);
        			mUserInfo = goodsDetailData.getUserInfoBean();
        			mAddress = mGoodsInfo.getDetailAddressBean();

        			mRequestGoodsInfo = goodsDetailData.getRequestInfoBean();
        			mRequestUserInfo = goodsDetailData.getRequestUserBean();
        			mSuccessUserInfoList = goodsDetailData.getSuccessUserInfoList();
        			
        			try{
        				// Any exception while comparing ids, such as a missing owner id, counts as
        				// not the owner.
        				mIsMyself = mUserInfo.getUserId().equals(ServiceUtil.getUserId(getApplicationContext()));
        			}catch(Exception e){
        				mIsMyself = false;
        			}
        			Log.v("txl",
        					"GoodsDetialActivity ... sucess() mIsMyself="+mIsMyself);

        			mRequestUserList = goodsDetailData.getRequestUserList();
        			// The handler runs loadDataSucess later on the main thread, after the comment
        			// request below has been started.
        			message.sendToTarget();
        			// Comments are requested only when the count is above zero; otherwise the
        			// waiting view is removed at once.
        			if(mGoodsInfo.getCommentNum() > 0)
            			startLoadCommentList();
        			else
        				dimissWaitingLoadCommentViews();
        		}
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                // The failure code becomes the message code: 100, 101 and 253 show the retry view,
                // and any other code changes nothing in mHandler.
                Message message = mHandler.obtainMessage(failCode);
                message.obj = failInfo;
                message.sendToTarget();
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
            }
		};
        DataRequestControl.getInstance().requestData(loadGoodsDetial,
        		"loadGoodsDetail", getDataUrl(),
        		DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this,false),
                getLoadParams());
	}

	protected void startLoadCommentList() {
		loadCommentList();
	}

	protected void loadCommentList() {
		RequestObject loadCommentRequest = new RequestObject(new ParseUniversal(CommentDataBean.class)) {
            @Override
            public void sucess(ResultData result) {      	
            	dimissWaitingLoadCommentViews();
            	@SuppressWarnings("unchecked")
				CommListResultData<CommentDataBean> resultData = (CommListResultData<CommentDataBean>) result;
            	// Example: 7 rows is fewer than 10, so load-more is hidden; exactly 10 rows keeps
            	// it, and the next load may return an empty page.
            	if (resultData.getDataCount() < COMMENT_PAGE_COUNT)
            		mCommentLView.setLoadViewVisibility(View.GONE);
            	
            	// The first page is taken as the list; later pages are appended, and a null page
            	// is ignored.
            	if (mCommentDataList == null) {
            		mCommentDataList = resultData.getDataList();
				} else {
					ArrayList<CommentDataBean> moreDataList = resultData.getDataList();
					if (moreDataList != null)
						mCommentDataList.addAll(moreDataList);
				}
				showCommentList();
            }

            @Override
            public void Fail(int failCode, String failInfo) {
            	dimissWaitingLoadCommentViews();
            	// a failed load-more asks for the same page next time
            	if (mCommentPage > 1)
            		mCommentPage--;
            }
		};
        DataRequestControl.getInstance().requestData(
        		loadCommentRequest,
        		"loadCommentRequest",
        		"https://www.donation-app.example/service/getComments", 
        		DataConfig.CON_TYPE_POST, 
        		ServiceUtil.getHead(this,false),
                getLoadCommentParams());
	}

	protected HashMap<String, String> getLoadCommentParams() {
		// Reads the page index as it stands, so the load listener must raise mCommentPage before
		// calling loadCommentList.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mGoodsInfo.getId() + "");
		params.put("type", getShareTypeCode());
		params.put("sPage", mCommentPage + "");
		params.put("pageSize", "10");
		return params;
	}

	protected void showCommentList() {
		// The adapter is created once with mHandler; after that only its data list is replaced.
		if (mShowCommentAdapter == null) {
			mShowCommentAdapter = new ShowCommentAdapter(this,mCommentDataList, mCommentLView,mHandler);
			mCommentLView.setAdapter(mShowCommentAdapter);
		} else
			mShowCommentAdapter.changeDataList(mCommentDataList);
		((ScrollView)findViewById(R.id.detailContentLayout)).scrollTo(0, 0);
		// 让顶部控件获得焦点，避免ScrollView默认滚动到获得焦点的View
		 mRequest_btn.requestFocus();
	}
	private void dimissWaitingLoadCommentViews(){
		// Safe to call before the comment list exists; only the waiting layout is required.
		findViewById(R.id.waitingLoadCommentLayout).setVisibility(View.GONE);
		if(mCommentLView != null)
		    mCommentLView.onLoadComplete();
	}

	protected void initShowCommentViews() {
		mCommentPage = 1;
		mCommentLView = (CustomListView) findViewById(R.id.commentLView);
		// The list is kept unfocusable so it does not pull the enclosing ScrollView down to
		// itself.
		mCommentLView.clearFocus();
		mCommentLView.setFocusable(false);
		mCommentLView.setFocusableInTouchMode(false);
		mCommentLView.setNeedCalcuH(true);
		mCommentLView.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Advance the page before requesting; the failure callback takes the step back.
				mCommentPage++;
				loadCommentList();
			}
		});
	}
	
	protected boolean getRequstBtnState(boolean isMyself, int goodsState){
		// Only goods state 1 can enable the button. It is enabled when the user has neither
		// requested nor shared, or when the success count differs from the donation count.
		// Example: already requested with 3 of 5 done gives enabled; 5 of 5 gives disabled; state
		// 2 is always disabled.
		boolean isEnabled = false;
			switch (goodsState) {
			case 1:
				isEnabled = !checkRequstORShare()
				|| (mGoodsInfo.getAppSuccessNum() != mGoodsInfo.getDonationCount());
				break;
			default:
				break;
			}
		return isEnabled;
	}
	
	protected void refreshRequestBtn(){
		// Binds the button lazily, so this also works when initRequstBtn never ran.
		if (mRequest_btn == null) {
			mRequest_btn = (Button) findViewById(R.id.request_btn);
			mRequest_btn.setOnClickListener(mClickListener);
		}
		
		mRequest_btn.setEnabled(getRequstBtnState(mIsMyself,
				mGoodsInfo.getGoodsState()));
		mRequest_btn.setText(getRequestBtnText(mGoodsInfo.getGoodsState()));
	}
	
	protected void refreshShareNumView(){
		try {
			// Any exception here, such as an unbound button, is printed and the old label stays.
			if(mGoodsInfo.getGoodsState()==4
					&& mShareType == 5){
				//审核未通过的分享提示重新发布
				mShareNumBtn.setText(getString(R.string.republish));
			}else{
				mShareNumBtn.setText(getShareNumInfo(mGoodsInfo.getRefreshNum()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected int getPraiseImgId(int type) {
		// Owners always see the disabled image; otherwise 0 means not praised and any other value
		// means praised.
		return mIsMyself ? getPraiseNAbleImg() : type == 0 ? getPraiseNoImg(): getPraiseHaveImg();
	}

	protected int getPraiseImgId(boolean isPraise) {
		return mIsMyself ? getPraiseNAbleImg() : 
			isPraise ? getPraiseHaveImg(): getPraiseNoImg();
	}
	
	protected boolean checkRequstORShare(){
		// True when the user id is in the request list or the item is marked as applied, or when
		// it is marked as shared.
		return (mRequestUserList!=null&&mRequestUserList.contains(ServiceUtil.getUserId(this)) 
    			|| mGoodsInfo.isApplication()) || mGoodsInfo.isShare();
	}
	
	protected void cancel(final int doEndSharetype,final String type) {
		// The button stays disabled during the request; both callbacks rebuild it from the current
		// state.
		showLoadingDialog(null,getString(R.string.waitMinit),null);
		mRequest_btn.setEnabled(false);
		RequestObject cancelShareRequest = new RequestObject(new ParseSubmitShare()) {
            @Override
            public void sucess(ResultData result) {
            	// The new state flag is stored only on success, so a failed cancel keeps the old
            	// state.
            	mGoodsInfo.setStateFlag(doEndSharetype);
            	refreshRequestBtn();
            	dismissLoadingDialog();
            	if(mGoodsInfo.haveSharePart())
        			CommUtil.showToast(getApplicationContext(),
        					getString(R.string.endShareSuccess));
        		else
        			CommUtil.showToast(getApplicationContext(),
        					getString(R.string.cancelSuccess));
            }
			
            @Override
            public void Fail(int failCode, String failInfo) {
            	dismissLoadingDialog();
            	refreshRequestBtn();
            	ServiceUtil.doFail(failCode, failInfo,
        				getApplicationContext());
            }
		};
        DataRequestControl.getInstance().requestData(
        		cancelShareRequest,
        		"cancelShareRequest",
        		"https://www.donation-app.example/service/updateState", 
        		DataConfig.CON_TYPE_POST, 
        		ServiceUtil.getHead(this,false),
                getCancelParams(doEndSharetype, type));
	}

	protected void cancel(final String type) {
		// State 3 is the default cancel state.
		cancel(3, type);
	}

	private HashMap<String, String> getCancelParams(int doEndSharetype,final String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the owner id held in mUserInfo together with the logged-in ticket.
		params.put("userId", mUserInfo.getUserId());
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("type", type);
		params.put("state", String.valueOf(doEndSharetype));
		params.put("id", String.valueOf(mGoodsInfo.getId()));
		return params;
	}
	
	protected void weiboShare(Bitmap bmp) {
		int shareId = mGoodsInfo.getId();
		int  donationType = mGoodsInfo.getDonationTypeInt();
		
		WeiboShareMain wbshare = new WeiboShareMain(this);
		String themeInfo = getString(R.string.weibo_info_download)
				+ "http://www.donation-app.example";
		String download = getString(R.string.weibo_share_detail)
				+ Share2FriendManager.connectAddressCheck(
						Share2FriendManager.download_url, 
						this, 
						donationType,
						shareId);
		String title = mGoodsInfo.getTitle();
		
		// Weibo text is the title, then at most 40 story characters, then the download hint and
		// the link. Example: a 50-character story contributes 40 characters and "..."; a
		// 30-character story is used whole.
		int contentLen = 40;
		String content = mGoodsInfo.getStory();
		StringBuffer buf = new StringBuffer();
		if(!TextUtils.isEmpty(content)){
			buf.append(content.substring(0,content.length()<contentLen?content.length():contentLen));
			if(content.length()>contentLen)
				buf.append("...");
		}
		content = title + buf.toString()+themeInfo + download;
		wbshare.sendMultiMessage(content,bmp,false);
	}
	
	/**
	 * Subclass hooks. getDataUrl and getLoadParams feed loadData, loadDataSucess runs on message
	 * 200, getShareTypeCode is sent as "type" in most requests, and getInstance is handed to
	 * WaitingManagerUtil.
	 */
	protected abstract String getDefaultWeiboContent();

	/**
	 * The three praise images are chosen by getPraiseImgId: not praised, praised, and the owner's
	 * own item.
	 */
	protected abstract int getPraiseNoImg();

	protected abstract int getPraiseHaveImg();

	protected abstract int getPraiseNAbleImg();

	protected abstract String getDataUrl();

	protected abstract HashMap<String, String> getLoadParams();

	protected abstract void loadDataSucess();

	protected abstract String getShareTypeCode();

	protected abstract String getRequestBtnText(int goodsState);

	protected abstract String getShareNumInfo(int refreshNum);

	/**
	 * Runs when the request button is tapped.
	 */
	protected abstract void shareORRequest();

	protected abstract void initViews();

	protected abstract void showDetialInfo();

	protected abstract void refreshDetialInfo();

	/**
	 * Called at the end of initData, after the item, icon URLs, owner and mIsMyself are set from
	 * the intent.
	 */
	protected abstract void initSubData(Intent intent);

	protected abstract Activity getInstance();

	protected void shareToQQ() {
		Bundle params = new Bundle();
		// Only completion earns a promotion reward; errors and cancels are ignored.
		params.putInt("req_type", 1);
		params.putString("title",mGoodsInfo.getTitle());
		params.putString("summary", mGoodsInfo.getStory());
		params.putString("imageUrl", mGoodsInfo.getIconUrl());
		params.putString("targetUrl", Share2FriendManager.connectAddressCheck(
				Share2FriendManager.download_url,
				this,
				mGoodsInfo.getDonationTypeInt(),
				mGoodsInfo.getId()));
		// qqShareUtil is created by the share-target listener before it calls this method.
		qqShareUtil.doShareToQQ(this, params, new IUiListener(){
			@Override
			public void onError(UiError arg0) {
			}
			@Override
			public void onComplete(Object arg0) {
				promotionReward(mGoodsInfo.getId());
			}
			@Override
			public void onCancel() {
			}});
	}

	protected void shareToQQZone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",mGoodsInfo.getTitle());
		params.putString("summary", mGoodsInfo.getStory());
		params.putString("targetUrl", Share2FriendManager.connectAddressCheck(
				Share2FriendManager.download_url,
				this,
				mGoodsInfo.getDonationTypeInt(),
				mGoodsInfo.getId()));
		// QQ Zone takes its images as a list, here holding only the item icon.
		ArrayList<String> imgList = new ArrayList<String>();
		imgList.add(mGoodsInfo.getIconUrl());
		params.putStringArrayList("imageUrl",
				imgList);
		qqShareUtil.doShareToQzone(this, params,new IUiListener(){

			@Override
			public void onError(UiError arg0) {
				
			}
			@Override
			public void onComplete(Object arg0) {
				promotionReward(mGoodsInfo.getId());
			}
			@Override
			public void onCancel() {
				
			}});
	}

	/**
	 * Shared by the owner avatar, the request button and the share-number button.
	 */
	protected View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userIcon_layout:		
				// Tapping one's own avatar does nothing.
				if(!mIsMyself){
					Intent intent = new Intent(getApplicationContext(),HisUserPageActivity.class);
					intent.putExtra("isMyself", mIsMyself);
					intent.putExtra("userInfo", mUserInfo);
					startActivity(intent);					
				}
				break;
				
			case R.id.request_btn:
				shareORRequest();
				break;
			case R.id.right3_btn:
				//审核未通过的分享提示重新发布
				if(mGoodsInfo.getGoodsState()==4
					&& mShareType == 5){
					if(mIsMyself){
						int donationId = mGoodsInfo.getId();
						DraftInfBean info = new DraftInfBean();
						info.setShare_type(mGoodsInfo.getDonationTypeInt());
						info.setTitle(mGoodsInfo.getTitle());
						info.setStory(mGoodsInfo.getStory());
						// whoPays is parsed to an int only when it is non-blank.
						if(mGoodsInfo != null && mGoodsInfo.getWhoPays()!= null && !"".equals(mGoodsInfo.getWhoPays().trim()))
							info.setPay_type(Integer.parseInt(mGoodsInfo.getWhoPays()));
						
						// Fills at most three photo paths from the non-blank entries in order.
						// Example: ["a", "", "b", "c", "d"] gives a, b, c, and d is dropped.
						ArrayList<String> imgList = mGoodsInfo.getImgsList();
						if(imgList != null){
							int index = 0;
							for(int i = 0 ; i<imgList.size() ; i++){
								String imgStr = imgList.get(i);
								if(imgStr != null && !"".equals(imgStr.trim())){
									if(index == 0){
										info.setPhoto_path1(imgStr);
										index++;
									}else if(index == 1){
										info.setPhoto_path2(imgStr);
										index++;
									}else if(index == 2){
										info.setPhoto_path3(imgStr);
										index++;
									}
								}
							}
						}
						Intent intent = new Intent();
						intent.putExtra("draft_bean", info);
						intent.putExtra("isUpdateShare", true);
						intent.putExtra("mDonationId", donationId);
						intent.setClass(getApplicationContext(), EditShareTabActivity.class);
						startActivity(intent);					
					}else{
						CommUtil.showToast(getApplicationContext(), "您没有重新发布的权限哦~~");
					}
					return;
				}
				
				// Any other state opens the request list, whose result is handled under
				// REQUESTCODE_SHARE_SHATOTA.
				Intent intent = new Intent(getApplicationContext(),RequestListActivity.class);
				intent.putExtra("isMyself", mIsMyself);
				intent.putExtra("shareType", mShareType);
				intent.putExtra("goodsId", mGoodsInfo.getId() );
				intent.putExtra("goodsState", mGoodsInfo.getStateFlag());
				intent.putExtra("goodsName", mGoodsInfo.getTitle());
				intent.putExtra("whoPays", mGoodsInfo.getWhoPays());
				intent.putExtra("detialAddr", mGoodsInfo.getDetialAddr());
				intent.putExtra("cityCode", mGoodsInfo.getCityId());
				intent.putExtra("shareReason", mGoodsInfo.getShareReason());
				intent.putExtra("donationType", mGoodsInfo.getDonationTypeStr());
				intent.putExtra("shareLastNum", String.valueOf(mGoodsInfo.getShareListNum()));
				
				startActivityForResult(intent, REQUESTCODE_SHARE_SHATOTA);
				break;
			}
		}
	};

	/**
	 * Handles load results (200 success; 100, 101 and 253 retry view), the retry tap and reply
	 * requests coming from the comment adapter.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				WaitingManagerUtil.dismissWaitingView(getInstance(),mHandler);
				loadDataSucess();
				break;
			case 100:
			case 101:
			case 253:
				WaitingManagerUtil.againsWaitingView(getInstance(),mHandler);
				break;
			case WaitingManagerUtil.AGAINS_LOAD_TYPE:
				loadData();
				break;
			case MSG_REPLY:
				mAddShareLayout.setVisibility(View.GONE);
				mSendCommentLayout.setVisibility(View.VISIBLE);
				mCommentEText.setFocusable(true);
				mCommentEText.requestFocus();
				// The prefix is the "answer" string, the name and ":". Because the text was just
				// cleared, it becomes the whole input.
				String defaultTitle = getResources().getString(R.string.answer)+msg.obj+":";
				mCommentEText.setText(null);
				int index = mCommentEText.getSelectionStart(); //获取光标所在位置   
				Editable edit = mCommentEText.getText(); //获取EditText的文字  
				if (index < 0 || index > edit.length()){  
					edit.append(defaultTitle);   
				}else{   
					edit.insert(index, defaultTitle);//光标所在位置插入文字
				}
				ServiceUtil.showSoftInput(DetailBaseActivity.this, mCommentEText);
				break;
			}
		}
	};
	/**
	 * Created lazily in the share-target listener the first time a QQ target is chosen.
	 */
	private QQShareUtil qqShareUtil;
	/**
	 * Set when the more button opens its dialog; both item listeners dismiss it.
	 */
	private Dialog mShare2FriendDialog;
	/**
	 * Kept from the intent so they can be put on the bean again after each reload.
	 */
	protected String iconUrl;
	protected String userIconUrl;
	
	private IWXAPI mWxApi;
    @Override
    public void onBackPressed() {
    	// A pushed entry has no caller waiting for a result, so the changes are left in fields on
    	// the application object.
    	if (mIsPush) {
    		MyApplication application = ((MyApplication) this.getApplication());
    		application.sIsPush = mIsPush;
    		application.sGoodsId = mGoodsInfo.getId();
    		application.sStateStr = mGoodsInfo.getState();
    		application.sRequestNum = mGoodsInfo.getRefreshNum();
    		application.sPraiseNum = mGoodsInfo.getPraiseNum();
    		application.sCommentNum = mGoodsInfo.getCommentNum();
		}else{
			Log.v("txl", "DetialBaseActivity ... onBackPressed() goodsId="+mGoodsInfo.getId());
			Intent data = new Intent();
			data.putExtra("goodsId", mGoodsInfo.getId());
			data.putExtra("state", mGoodsInfo.getState());
			data.putExtra("shareNum", mGoodsInfo.getRefreshNum());
			data.putExtra("praiseNum", mGoodsInfo.getPraiseNum());
			data.putExtra("commentNum", mGoodsInfo.getCommentNum());
			// The same extras serve as the activity result and as a goodsStateChange broadcast, so
			// both the caller and other listeners see the new counts.
			setResult(RESULT_OK, data);
			// 发送广播
			data.setAction("com.sf.sfshare.goodsStateChange");
			ServiceUtil.sendReceiver(getApplicationContext(), data);
		}
    	// Runs last, so the result is set before the activity finishes.
    	super.onBackPressed();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("txl", "GoodsDetailActivity ... onActivityResult() requestCode="+requestCode
				+", resultCode="+resultCode);
		// Nothing is done only when the request code is 1 and the result is OK; every other
		// combination falls through.
		if (requestCode != 1 || resultCode != RESULT_OK) {
			if (resultCode == RESULT_OK) {
				if(requestCode == REQUESTCODE_SHARE_SHATOTA){
					if(data != null){						
						// The returned state is used if present, and the returned share number is
						// added to the success count. Example: 2 successes plus a shareNum of 3
						// gives 5.
						mGoodsInfo.setStateFlag(data.getIntExtra("goodsState", mGoodsInfo.getStateFlag()));
						mGoodsInfo.setAppSuccessNum(mGoodsInfo.getAppSuccessNum()+data.getIntExtra("shareNum", 0));
					} 
					mGoodsInfo.setShare(true);
				}else if(requestCode == REQUESTCODE_REQUEST_SHARTOTA){
					if(data != null){						
						mGoodsInfo.setStateFlag(data.getIntExtra("goodsState", mGoodsInfo.getStateFlag()));
					} 
					// The request count becomes the refresh count plus one, and the item is marked
					// both shared and applied.
					mGoodsInfo.setReqNum(mGoodsInfo.getRefreshNum()+1);
					mGoodsInfo.setShare(true);
					mGoodsInfo.setApplication(true);
				}else if(requestCode == REQUESTCODE_SHARE_REQUEST){
					mGoodsInfo.setReqNum(mGoodsInfo.getRefreshNum()+1);
					mGoodsInfo.setShare(true);
					mGoodsInfo.setApplication(true);
					// Hook for subclasses after a request-to-share result; empty here.
					toHTML();
				} else if(requestCode == REQUESTCODE_SURE_ORDER){
					mGoodsInfo.setStateFlag(2);
				} else if(requestCode == REQUESTCODE_SURE_FULL){
					mGoodsAction.setAppState(String.valueOf(1));
					
					String donationType = mGoodsInfo.getDonationTypeStr();
					// A reload follows only when the donation type is not "1" and the action asks
					// for a redirect.
					if(!donationType.equals(String.valueOf(1))
							&& mGoodsAction.getReqRedirectStatus()) 
						loadData();
				}
				// Any OK result refreshes the subclass views with the updated bean.
				refreshDetialInfo();
			}
			
			try {
				// This request code with result 0 triggers the promotion reward for the current
				// item.
				if (requestCode == 765
						&& resultCode == 0) {
					if (mGoodsInfo != null) {
						int shareId = mGoodsInfo.getId();
						promotionReward(shareId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void toHTML() {}
	
	public void promotionReward(int shareId){
		 // Reports a completed share as type "SHA"; failures are ignored, and success shows any
		 // returned props.
		 RequestObject request = new RequestObject(new ParseSubMsg()) {
	            @Override
	            public void sucess(ResultData result) {
	            	SubMesgRes msgbean = (SubMesgRes) result;
					ActionPropsUtil.showProps(DetailBaseActivity.this,msgbean);
	            }
				
	            @Override
	            public void Fail(int failCode, String failInfo) {
	            }
	    };
	    HashMap<String, String> params = new HashMap<String,String>();
	    params.put("id", shareId+"");
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("type", "SHA");
		DataRequestControl.getInstance().requestData(request,"promotionReward", "https://www.donation-app.example/service/promotionReward", 
	    		DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this,false),
	    		params);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Collapses the input bar and hides the keyboard. The null check covers screens where
		// initSendCommentViews never ran.
		if (mCommentEText != null) {
			mSendCommentLayout.setVisibility(View.GONE);
			mAddShareLayout.setVisibility(View.VISIBLE);
			ServiceUtil.hintSoftInput(this,mCommentEText);
		}
	}

	@Override
	protected void onDestroy() {
		Log.v("DetailBaseActivity onDestroy");
		super.onDestroy();
	}
	
	private AdapterView.OnItemClickListener mFunctionItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			String key ;
			String b_content;
			String b_userId;
			String userId;
			String type="";
			switch (index) {
			case 0:
				// While a follow request is in flight, the tap is ignored and the dialog stays
				// open.
				if(!mIsDoRelation){					
					mShare2FriendDialog.dismiss();
					if(mIsMyself)
						CommUtil.showToast(getApplicationContext(),
								getString(R.string.noRelationSelf));
					else{
						mIsDoRelation = true;
						boolean isRelation = mGoodsInfo.isRelation();
						doRelation(!isRelation);

						// The toast reflects the requested change and shows at once, before the
						// server answers.
						if(!isRelation)
							CommUtil.showToast(getApplicationContext(),
									getString(R.string.relationInfo));
						else
							CommUtil.showToast(getApplicationContext(),
									getString(R.string.noRelationInfo));
					}
				}
				break;
			case 1:
				mShare2FriendDialog.dismiss();

				// Share type 1 reports as "SHA" and 2 as "REQ"; any other type reports an empty
				// type.
				if (mShareType == 1) {
					type = "SHA";
				} else if (mShareType == 2) {
					type = "REQ";
				}

				key = mGoodsInfo.getId() + "";
				b_content = mGoodsInfo.getStory();
				b_userId = mUserInfo.getUserId();
				// The reporter id comes from the "login_info" preferences, and is empty when none
				// is stored.
				userId = getSharedPreferences("login_info", MODE_PRIVATE)
						.getString("user_id", "");
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ReportActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("b_content", b_content);
				intent.putExtra("b_userId", b_userId);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mShare2FriendItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (position) {
			case 0:
				// Without WeChat the dialog stays open after the toast.
				if (!mWxApi.isWXAppInstalled()) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.noWx));
					return;
				} else {
					mShare2FriendDialog.dismiss();
					shareToPlatform(0);// 微信朋友
				}
				break;
			case 1: {
				if (!mWxApi.isWXAppInstalled()) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.noWx));
					return;
				}
				// The timeline needs a supported WeChat version; otherwise a toast is shown and
				// nothing is sent.
				if (!WeiXinShareUtil.isSupportTimeLine(
						getApplicationContext())) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.tooLVersionWx));
					return;
				} else {
					mShare2FriendDialog.dismiss();
					shareToPlatform(1);// 微信朋友圈
				}
			}
				break;
			case 2:
				// Only this target starts the share before dismissing the dialog.
				shareToPlatform(2);// 微博
				mShare2FriendDialog.dismiss();
				break;
			case 3:
				mShare2FriendDialog.dismiss();
				if (qqShareUtil == null) {
					qqShareUtil = new QQShareUtil(DetailBaseActivity.this);
				}
				// Login is started when needed, but the share call below runs either way.
				if(qqShareUtil.isNeedLogin()){
					qqShareUtil.doLogin(DetailBaseActivity.this);
				}
				shareToQQ();// qq
				break;
			case 4:
				mShare2FriendDialog.dismiss();
				if (qqShareUtil == null) {
					qqShareUtil = new QQShareUtil(DetailBaseActivity.this);
				}
				if(qqShareUtil.isNeedLogin()){
					qqShareUtil.doLogin(DetailBaseActivity.this);
				}
				shareToQQZone();// qq空间
				break;
			default:
				break;
			}
		}
	};

}
