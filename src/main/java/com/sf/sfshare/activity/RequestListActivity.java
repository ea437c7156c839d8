/*
 * Shows the people who answered one goods item or help post and lets the owner pick who gets it.
 * Each load is a POST through DataRequestControl, and its callbacks post to mHandler: what=200
 * with the parsed RequestUserListData on success, or the failure code. The handler replaces or
 * extends mDataList according to mLoadDataType, and showData then builds the adapter once and
 * pushes the list to it. Adapter callbacks reach doSubmit and startSendMsg. These lead, through
 * dialogs, to EditInfoActivity or AcceptShareActivity started for a result, and onActivityResult
 * returns a state and share count to the caller and finishes. Types 2 and 4 page by the last row's
 * createTm; types 1, 3, 5, 12 and 15 page by page number.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.RequestBaseListAdapter;
import com.sf.sfshare.adapter.RequestHelpListAdapter;
import com.sf.sfshare.adapter.RequestShareListAdapter;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.RequestUserListData;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.parse.ParseRequestUserList;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户列表，物品请求列表,物品收件列表,物品领取列表
 *
 */
public class RequestListActivity extends BaseActivity implements RequestBaseListAdapter.StartSendMsgListener,
		RequestBaseListAdapter.SubmitListener{	
	/**
	 * 根据请求类型的不同获换取列表数据的URL也不同，所以每次在显示数据时都需要根据请求的类型来获取相应的URL
	 */
	private String mUrl;
	/**
	 * 请求类型
	 */
	private int mShareType;
	/**
	 * 物品id
	 */
	private int mGoodsId;
	/**
	 * 物品名称
	 */
	private String mGoodsName;
	/**
	 * 谁付运费
	 */
	private String mWhoPlayStr;
	/**
	 * 物品状态,用于决定是否显示“确认”按钮等判断
	 */
	private int mGoodsState;
	/**
	 * 物品地址
	 */
	private String mGoodsAddr;
	/**
	 * 物品所在城市编号
	 */
	private String mGoodsCityCode;
	/**
	 * 是否我发布的物品，是否由我发起的求帮，用于判断是否可操作他人发起的验证信息
	 */
	private boolean mIsMyself;
	/**
	 * 当前页
	 */
	private int mPage = 1;
	/**
	 * 这次requiestlist请求数据目的
	 * 0：刷新 3：加载更多
	 */
	private int mLoadDataType;
	/**
	 * 列表条目数据
	 */
	private ArrayList<RequestUserBean> mDataList;
	/**
	 * 列表数据适配器
	 */
	private RequestBaseListAdapter mRequestListAdapter;
	/**
	 * Passed as the last format argument of the per-user confirmation text, so that text carries
	 * this literal marker instead of the payer description.
	 */
	public static final String TAG_WHOPLAY = "<whoPlay>";
	/**
	 * 信息分隔符
	 */
	public static final String TAG_SPLITE_REQUEST_INFO = "-------------------------------";
	
	/**
	 * 向他人分享请求编码
	 */
	private static final int SHARE_SURE_REQUEST_CODE = 1001;
	
	/**
	 * 接受分享请求编码
	 */
	private static final int SHARE_ACCEPT_SHARE_CODE = 1002;
	/**
	 * 分享理由
	 */
	private String mShareReason;
	/**
	 * 与此fragment代有用的控件
	 */
	private CustomListView mDataLView;
	/**
	 * Empty or reload layout, shown in place of the list whenever mDataList is null or empty.
	 */
	private View mReloadItem;	
	/**
	 * Stays null unless every check in initTitle passes; only the multi-select branch of doSubmit
	 * enables or disables it.
	 */
	private Button mMulShareSubmitBtn;
	/**
	 * 被选中的请求对应的id集合，用于提交多分享
	 */
	private ArrayList<String> mSelectRequestUserIdList;
	/**
	 * 物品的分享类型：1为单次分享，其他为多分享
	 */
	private int mDonationType;
	/**
	 * 剩余可分享数量
	 */
	private int mShareLastNum;
	/**
	 * 用户发送信息管理类
	 */
	private SendMsgManager mSendMsgManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews, because initTitle and the list listeners read the
		// share type, owner flag, donation type and goods state it sets; the waiting view shown
		// here is dismissed by mHandler when the first load ends.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_list_layout);
		WaitingManagerUtil.showWaitingView(this);
		initData();
		initViews();
		loadData(getLoadDataParams());		
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		Intent intent = getIntent();
		// Without the extra the screen behaves as share type 1.
		mShareType = intent.getIntExtra(RequestListFlags.FLAG_SHARETYPE, 1);
		mGoodsId = intent.getIntExtra(RequestListFlags.FLAG_GOODSID,-1);
		mGoodsName = intent.getStringExtra("goodsName");
		mGoodsState = intent.getIntExtra(RequestListFlags.FLAG_GOODSSTATE, -1);
		mIsMyself = intent.getBooleanExtra(RequestListFlags.FLAG_ISMYSELF, false);
		mWhoPlayStr = intent.getStringExtra(RequestListFlags.FLAG_WHOPAYS);
		// Replaces the raw whoPays extra with the display text from MyContents, so the raw value
		// is not kept.
		mWhoPlayStr = MyContents.GoodsState.getWhoPayInfo(this,mWhoPlayStr);
		 
		mGoodsAddr = intent.getStringExtra(RequestListFlags.FLAG_DETIAL_ADDR);
		mGoodsCityCode = intent.getStringExtra(RequestListFlags.FLAG_CITY_CODE);	
		mShareReason = intent.getStringExtra(RequestListFlags.FLAG_SHAREREASON);
		
		// The donation type arrives as a string and defaults to 1, meaning single share.
		mDonationType = ServiceUtil.safeParseInt(
				intent.getStringExtra(RequestListFlags.FLAG_DONATIONTYPE),1);
		mShareLastNum = ServiceUtil.safeParseInt(intent.getStringExtra(RequestListFlags.FLAG_SHARE_LAST_NUM));
		// More than one remaining share forces multi-share whatever the extra said, e.g.
		// shareLastNum 3 with donationType "1" gives mDonationType 2.
		if(mShareLastNum > 1){
			mDonationType = 2;
		}
		Log.v("txl", "RequestListActivity ... initData() shareType="+mShareType + ", state="+mGoodsState + 
				", isMyself="+mIsMyself);
		// Fixed once per screen; for types 2 and 4 the goods id is part of the path, so mGoodsId
		// must already be set.
		mUrl = getUrl(mShareType);
		// The first load counts as a refresh, so the handler replaces the list.
		mLoadDataType = 0;
		mSelectRequestUserIdList = new ArrayList<String>();
	}
	/**
	 * 获得当前类型分享界面标题
	 * @return
	 */
	private String getTitleStr(){
		// Share types not listed below leave the title empty.
		String title = "";
		switch(mShareType){
			case 4:
			case 2:
				title = getString(R.string.allWantHelp);	
				break;
			case 1:
			case 3:
			case 5:
			case 12:
			case 15:
				title = getString(R.string.allRequest);				
				break;
			}
		return title;
	}
	/**
	 * 初始化整个页面中的控件和变量至初始状态
	 */
	private void initViews(){
		initTitle();
		initNoDataViews();
		initShowDataViews();
	}
	
	private String getShare2TAText(){
		// Defaults to the share2H label; only type 4 switches to the receive label.
		int textId = R.string.share2H;
		switch(mShareType){
			case 4:
				textId = R.string.receive;
				break;
			case 5:
				textId = R.string.share2H;
				break;
		}
		return getString(textId);
	}
	/**
	 * 将某件物品或需求分享给requestUserBean，有两种Dialog提示弹出框和直接进入共享详情页面
	 * @param requestUserBean
	 */
	private void share2TA(final RequestUserBean requestUserBean){
		// When the stored "don't tip again" flag is set, the fee tip is skipped and the reason
		// dialog opens directly.
		if(ServiceUtil.isNextNoTipForShareToOthers(getApplicationContext())){
			showShareReasionDialog(requestUserBean);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tipsTitle);
			builder.setMessage(R.string.share_free_pay_tip);		
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showShareReasionDialog(requestUserBean);		
				}
				
			});
			builder.setNeutralButton(R.string.next_no_tip, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves the flag so later calls take the short path, then goes on as OK does.
					ServiceUtil.isNextNoTipForShareToOthers(getApplicationContext(), true);
					showShareReasionDialog(requestUserBean);
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//什么也不做
				}
			});	
			builder.show();	
		}
	}
	/**
	 * 接受分享或待我帮助时的处理；进入选择感谢页面
	 * @param requestUserBean
	 */
	private void acceptShare(RequestUserBean requestUserBean){
		Intent intent = new Intent(getApplicationContext(), AcceptShareActivity.class);
		// The goods id travels under "requestId", while FLAG_GOODSID carries the row's donation
		// id; the result comes back to onActivityResult under SHARE_ACCEPT_SHARE_CODE.
		intent.putExtra("requestId", mGoodsId);
		intent.putExtra(RequestListActivity.RequestListFlags.FLAG_GOODSID, 
				requestUserBean.getDonationId());
		intent.putExtra("goodsName", 
				requestUserBean.getTitle());
		intent.putExtra("playWho", 
				requestUserBean.getWhoPaysInt());
		intent.putExtra("order", requestUserBean.getOrderTypeInt());
		startActivityForResult(intent, SHARE_ACCEPT_SHARE_CODE);
	}
	
	private String getShareSureMsg1(RequestUserBean requestUserBean){
		// Ignores the bean and always returns the goods name from the intent.
		return mGoodsName;	
	}
	
	private String getShareSureMsg2(RequestUserBean requestUserBean){
		// A null bean, as findUserBeanById gives for an unknown id, yields an empty section.
		if(requestUserBean == null){
			return "";
		}
		// Fills the shareSureMsg2 template with recipient name, phone, address and the TAG_WHOPLAY
		// marker.
		return getString(R.string.shareSureMsg2,
				requestUserBean.getRecipName2(),
				requestUserBean.getTel(true),
				requestUserBean.getDetailAddr(true),
				TAG_WHOPLAY);
	}
	
	/**
	 * 多帮一情况下获取将发送的信息类容
	 * @return
	 */
	private String getShareSureMsg2(){
		// Joins one section per selected id with a separator line between them and none after the
		// last, e.g. ids [a, b] give msgA + "\n" + separator + "\n" + msgB.
		StringBuffer shareSureInfo = new StringBuffer();
		int count = mSelectRequestUserIdList.size();
		for(int i=0;i<count;i++){
			shareSureInfo.append(getShareSureMsg2(findUserBeanById(mSelectRequestUserIdList.get(i))));
			if(i<count-1){
				shareSureInfo.append("\n").append(TAG_SPLITE_REQUEST_INFO).append("\n");
			}
		}
		return shareSureInfo.toString();		
	}
	
	private RequestUserBean findUserBeanById(String id){
		// Linear search of mDataList by request id; the first match wins, and an empty id or no
		// match returns null.
		if(!TextUtils.isEmpty(id)){
			RequestUserBean bean;
			int count = mDataList.size();
			for(int i=0;i<count;i++){
				bean = mDataList.get(i);
				if(id.equals(bean.getRequestId())){
					return mDataList.get(i);	
				}
			}
			return null;
		}
		return null;
	}
	/**
	 * 判断请求发布的城市和此物品发布的城市是否一样
	 * @param cityCode 请求地址(发布请求)或被分享地址（求帮）所在城市编码
	 * @return
	 */
	private boolean isSameCity(String cityCode){
		// An empty goods city code always counts as a different city.
		return TextUtils.isEmpty(mGoodsCityCode)?
				false:mGoodsCityCode.equals(cityCode);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle(){
		TextView titleView = (TextView)findViewById(R.id.title_tv);
		titleView.setText(getTitleStr());
		//如果是,求帮都不需要将选中的请求多分享
		if((mShareType == 2 || 
				mShareType == 4)
				//如果不是发布者本人
				|| (!mIsMyself) 
				//如果是单次分享，无需多分享
				|| mDonationType == 1
				//物品状态不为1时不可多分享
				|| mGoodsState != 1
				){
			// Any one of these conditions leaves the confirm button hidden and mMulShareSubmitBtn
			// null.
			return;
		}
		mMulShareSubmitBtn = (Button)findViewById(R.id.right3_btn);
		mMulShareSubmitBtn.setBackgroundResource(R.drawable.transpColor);
		mMulShareSubmitBtn.setTextColor(getResources().getColor(R.color.color_white));
		mMulShareSubmitBtn.setText(getString(R.string.sure));
		mMulShareSubmitBtn.setVisibility(View.VISIBLE);
		// Starts disabled; doSubmit enables it once at least one request is selected.
		mMulShareSubmitBtn.setEnabled(false);
		mMulShareSubmitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				showShareReasionDialog();
			}
			
		});
	}
	

	/**
	 * 初始化无数据时可显示界面上的一些view
	 */
	private void initNoDataViews(){
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current mPage and mLoadDataType unchanged, so a failed
				// load-more is retried as a load-more.
				WaitingManagerUtil.showWaitingView(RequestListActivity.this);
				loadData(getLoadDataParams());				
			}
		});
	}
	/**
	 * 设置有数据时，ListVeiw视图显示数据
	 */
	private void initShowDataViews(){
		mDataLView = (CustomListView)findViewById(R.id.dataList_lv);
		mDataLView.setonRefreshListener(new CustomListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// A pull-to-refresh resets to page 1 and mode 0, so the handler replaces rather
				// than appends.
				mLoadDataType = 0;
				mPage = 1;
				loadData(getLoadDataParams());
			}
		});
		mDataLView.setonLoadListener(new CustomListView.OnLoadListener() {			
			@Override
			public void onLoad() {
				mLoadDataType = 3;
				// Uses the last row's createTm as minTm, which only types 2 and 4 send; other
				// types page through mPage, already advanced by the previous success. This needs
				// mDataList to hold at least one row.
				loadData(getLoadMoreDataParams(mDataList.get(mDataList.size()-1).getCreateTm()));
			}
		});
		mDataLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.v("txl", "RequestListActivity ... onItemClick() shareType="+mShareType + ", state="+mGoodsState + 
						", isMyself="+mIsMyself + ", position="+position);
				// Only help lists, type 2 owned by me or type 4, open the detail page on click.
				if((mShareType == 2 && mIsMyself) ||
						mShareType == 4){
					Intent intent = new Intent(getApplicationContext(),DetailMainActivity.class);
					GoodsInfoBean goodsInfoBean = new GoodsInfoBean();
					// The position counts list header views, so their count is subtracted to index
					// mDataList.
					goodsInfoBean.setId(mDataList.get(position-mDataLView.getHeaderViewsCount()).getDonationIdInt());
					intent.putExtra("shareType", 1);
					intent.putExtra("goodsData", goodsInfoBean);
					intent.putExtra("shareId",String.valueOf(goodsInfoBean.getId()));
					startActivity(intent);
				}
			}
			
		});
	}
	/**
	 * 加载列表数据
	 * @param loadDataParams 请求参数
	 */
	private void loadData(final HashMap<String,String> loadDataParams){		
		// The parser is chosen by share type, and its result is what mHandler casts to
		// RequestUserListData.
		RequestObject requestObject = new RequestObject(new ParseRequestUserList(mShareType)) {
			
			@Override
			public void sucess(ResultData result) {
				Message message = mHandler.obtainMessage();
				message.what = 200;
				message.obj = result;
				message.sendToTarget();
				// Stops both the refresh and the load-more indicators, whichever one started this
				// request.
				loadEnd();
				switch(mShareType){
				case 1:
				case 3:
				case 5:
				case 12:
				case 15:
					// Only page-number types advance the page; help types rely on minTm.
					mPage++;
					break;
				}
			}
			
			@Override
			public void Fail(int failCode, String failInfo) {
				Message message = mHandler.obtainMessage();
				message.what = failCode;
				message.obj = failInfo;
				message.sendToTarget();	
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				loadEnd();
			}
		};
		// Posted under the "loadRequestUser" tag to the URL chosen in initData.
		DataRequestControl.getInstance().requestData(requestObject,
				"loadRequestUser", mUrl,
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false),
				loadDataParams);
	}
	
	/**
	 * 加载结束后
	 */
	private void loadEnd(){
		mDataLView.onRefreshComplete();
		mDataLView.onLoadComplete();
	}
	
	private HashMap<String,String> getLoadDataParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Each request asks for 20 rows.
		params.put("pageSize",String.valueOf(20)); // 每页20条信息
		switch(mShareType){
		case 1:
		case 3:
		case 5:
		case 12:
		case 15:
			// Page number and goods id are sent only for page-number types; types 2 and 4 carry
			// the id in the URL.
			params.put("sPage",mPage + "");
			params.put("id",mGoodsId + "");
			break;
		}
		return params;
	}
	
	private  HashMap<String,String> getLoadMoreDataParams(String minTm){
		// Starts from the refresh parameters, so load-more requests carry the same page size and,
		// for page-number types, the current page.
		HashMap<String,String> params = getLoadDataParams();
		switch(mShareType){
			case 2:
			case 4:
				params.put("minTm",minTm);
				break;
		}
		return params;
	}
	/**
	 * 根据请求类型获得相对应的请求URL地址
	 * @param type
	 * @return
	 */
	private String getUrl(int type){
		// Unknown types fall back to the same endpoint as the page-number types.
		StringBuffer urlBuffer = new StringBuffer();
		switch(type){
		case 2:
		case 4:
			urlBuffer.append("https://share-service.example/service/getUsersByRequest/").append(mGoodsId);
			break;
		case 1:
		case 3:
		case 5:
		case 12:
		case 15:
			urlBuffer.append("https://share-service.example/service/getApplicants");
			break;
		default:
			urlBuffer.append("https://share-service.example/service/getApplicants");				
			break;
		}
		return	urlBuffer.toString();
	}
	/**
	 * 显示数据
	 */
	private void showData(){
		// An empty list shows the reload view and leaves any adapter as it is.
		if(showNoResultHint()){
			return;
		}
		if(mRequestListAdapter == null){
			// Adapters get true only while the goods state is 1.
			boolean isOnlyPub = mGoodsState==1;
			if(mShareType == 2 || 
					mShareType== 4){
				// Help lists use the help adapter; every other type uses the share adapter, which
				// also gets the share reason and whether more than one user may be chosen.
				mRequestListAdapter = new RequestHelpListAdapter(this,mIsMyself,
						mDataList, mShareType,isOnlyPub,mDataLView);
			}else{
				mRequestListAdapter = new RequestShareListAdapter(this,mIsMyself,
						mDataList, mShareType,isOnlyPub,mDataLView);
				mRequestListAdapter.setShareReason(mShareReason);
				mRequestListAdapter.setShare2Mul(mDonationType == 1? false:true);
			}
			mRequestListAdapter.setSendMsgListener(this);
			// Only the owner gets submit callbacks, so doSubmit runs only on the owner's list.
			if(mIsMyself){
				mRequestListAdapter.setSubmitListener(this);
			}
			mDataLView.setAdapter(mRequestListAdapter);
		}		
		// Called on every successful load, so a reused adapter still sees the newly assigned or
		// grown list.
		mRequestListAdapter.changeDataList(mDataList);
	}
	
	/**
	 * 当mDataList存储的数据为空时，显示"现无共享"提示语
	 */
	private boolean showNoResultHint(){
		if (mDataList == null || mDataList.size() == 0) {
			mReloadItem.setVisibility(View.VISIBLE);
			mDataLView.setVisibility(View.GONE);
			return true;
		}else{
			mReloadItem.setVisibility(View.GONE);
			mDataLView.setVisibility(View.VISIBLE);
			return false;
		}
	}
	
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, success or failure.
			WaitingManagerUtil.dismissWaitingView(RequestListActivity.this);

			switch(msg.what){
				case 200://加载成功
					RequestUserListData userListData = (RequestUserListData) msg.obj;
					ArrayList<RequestUserBean> tempDataList = userListData.getRequestUserList();
					switch(mLoadDataType){
					case 0 :
						// The old list is cleared and then replaced by the new result, which may
						// be null.
						if (mDataList != null) {
							mDataList.clear();
						}
						mDataList = tempDataList;
						break;
					case 3:
						// Load-more appends; a null result leaves the list as it was.
						if(tempDataList != null){
							if(mDataList == null){
								mDataList = new ArrayList<RequestUserBean>(tempDataList.size());
							}
							mDataList.addAll(tempDataList);
						}
						break;
					}
					showData();
					// Fewer than 10 new rows hides the load-more footer, e.g. 7 rows hide it and
					// 20 keep it.
					if (tempDataList == null || tempDataList.size() < 10) {
						mDataLView.setLoadViewVisibility(View.GONE);
					}else{
						mDataLView.setLoadViewVisibility(View.VISIBLE);
					}
					break;
				// These failure codes show the empty view; other codes only dismiss the waiting
				// view, and ServiceUtil.doFail has already run in the callback.
				case 253:
				case 100:
				case 101:
					showNoResultHint();
					break;									
			}
		}
	};
	
	@Override
	public void startSendMsg(String userId) {
		Log.v("txl", "RequestListActivity ... startSendMsg() userId="+userId);
		// Created once on first use and bound to this goods id and a type derived from the share
		// type; later calls reuse it.
		if(mSendMsgManager == null){
			mSendMsgManager = new SendMsgManager(this);
			mSendMsgManager.setMsgTypeId(String.valueOf(mGoodsId));
			mSendMsgManager.setMsgType(MyContents.GoodsState.getGoodsType(mShareType));
		}
		mSendMsgManager.showSendMsgDialog(userId, getString(R.string.msgTitleForm, mGoodsName));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case SHARE_SURE_REQUEST_CODE:
		case SHARE_ACCEPT_SHARE_CODE:
			if(resultCode == Activity.RESULT_OK){
				Intent resultData = new Intent();
				// Defaults to 2 when the selection count equals the remaining count, else 1, e.g.
				// 3 left and 1 chosen gives 1, 3 chosen gives 2. A returned goods state then
				// overrides this, and order 1 forces 2.
				int state = 2;
				if(mShareLastNum != mSelectRequestUserIdList.size()){
					state = 1;
				}
				if(data != null){
					state = data.getIntExtra(RequestListFlags.FLAG_GOODSSTATE, state);
					if(data.getIntExtra("order", -1) == 
							1){//order为1时状态固定为2
						state = 2;
					}
					// The separate "state" key is copied only when the launched activity returned
					// data, defaulting to 2.
					resultData.putExtra("state", 
							data.getIntExtra("state", 2));
				}
				resultData.putExtra(RequestListFlags.FLAG_GOODSSTATE, state);
				// Reports how many ids were selected; the single-share path in doSubmit adds one
				// id per submit.
				resultData.putExtra(RequestListFlags.FLAG_SHARE_NUM, mSelectRequestUserIdList.size());
				setResult(Activity.RESULT_OK,resultData);
				finish();
			}
			break;
		}
	}
	@Override
	public void doSubmit(int position) {
		// Indexes mDataList with the adapter's position directly, without the header adjustment
		// used in the click listener.
		RequestUserBean requestUserBean = mDataList.get(position);
		if(mShareType == 2 ||
				mShareType == 4){
			acceptShare(requestUserBean);
		}else{
			if (mDonationType == 1) {
				share2TA(requestUserBean);
				// Recorded so onActivityResult can count it, even though the dialog flow started
				// above may still be cancelled.
				mSelectRequestUserIdList.add(requestUserBean.getRequestId());
			} else {
				String requestUserId = requestUserBean.getRequestId();
				// A selected bean's id is added unless mShareLastNum ids are already held; then
				// the flag is cleared and the list redrawn. With 2 left and 2 chosen, a third
				// selection is undone; an unselected bean's id is removed.
				if (requestUserBean.isSelect()) {
					if(mSelectRequestUserIdList.size() == mShareLastNum){//已选满时不改变集合，恢复原来的状态
						requestUserBean.setSelect(false);
						mRequestListAdapter.notifyDataSetChanged();
					}else{
						mSelectRequestUserIdList.add(requestUserId);
					}
				} else {
					mSelectRequestUserIdList.remove(requestUserId);
				}
				// The confirm button is enabled only while at least one id is selected.
				if(mSelectRequestUserIdList.isEmpty()){
					mMulShareSubmitBtn.setEnabled(false);
				}else{
					mMulShareSubmitBtn.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * 分享理由信息框
	 */
	public void showShareReasionDialog(final RequestUserBean requestUserBean){
		// Single-user form: "ignore" goes on without a reason, while "submit" stores the typed
		// reason on the bean, which reaches EditInfoActivity inside FLAG_SUREINFO.
		View mShareReasonContentView = LayoutInflater.from(this).inflate(R.layout.share_reason_dialog, 
				null,false);
		final EditText mSReasonEText = (EditText)mShareReasonContentView.findViewById(R.id.shareReason_et);
		mSReasonEText.setText(null);
		AlertDialog mShareReasonDialog = new AlertDialog.Builder(this).setView(mShareReasonContentView)
				.setPositiveButton(getString(R.string.ignore),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goShare2TAPage(requestUserBean);
					}
				})
				.setNegativeButton(getString(R.string.submit),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestUserBean.setShareReason(mSReasonEText.getText().toString());
							goShare2TAPage(requestUserBean);
						}
					}
				).create();
		mShareReasonDialog.show();
		// button2 is the negative, "submit", button; it is looked up after show() and stays
		// disabled until the reason text is non-empty.
		final View submitReasonView = mShareReasonDialog.findViewById(android.R.id.button2);
		
		submitReasonView.setEnabled(false);
		mSReasonEText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s)){
					submitReasonView.setEnabled(false);
				}else{
					submitReasonView.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
			
		});
	}
	
	/**
	 * Multi-select form; "submit" writes the reason into mShareReason, which goShare2TAPage sends
	 * on.
	 */
	public void showShareReasionDialog(){
		View mShareReasonContentView = LayoutInflater.from(this).inflate(R.layout.share_reason_dialog, 
				null,false);
		final EditText mSReasonEText = (EditText)mShareReasonContentView.findViewById(R.id.shareReason_et);
		mSReasonEText.setText(null);
		AlertDialog mShareReasonDialog = new AlertDialog.Builder(this).setView(mShareReasonContentView)
				.setPositiveButton(getString(R.string.ignore),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goShare2TAPage();
					}
				})
				.setNegativeButton(getString(R.string.submit),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mShareReason = mSReasonEText.getText().toString();
							goShare2TAPage();
						}
					}
				).create();
		mShareReasonDialog.show();
		final View submitReasonView = mShareReasonDialog.findViewById(android.R.id.button2);
		
		submitReasonView.setEnabled(false);
		mSReasonEText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s)){
					submitReasonView.setEnabled(false);
				}else{
					submitReasonView.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
			
		});
	}
	private void goShare2TAPage(RequestUserBean requestUserBean){
		// Opens the edit page for one recipient with share type 50; the result returns under
		// SHARE_SURE_REQUEST_CODE.
		Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
		intent.putExtra("requestId", mGoodsId);
		intent.putExtra(RequestListFlags.FLAG_ISSAMECITY, 
				isSameCity(requestUserBean.getCityId()));
		intent.putExtra(RequestListFlags.FLAG_DETIAL_ADDR, mGoodsAddr);
		intent.putExtra(RequestListFlags.FLAG_REQUESTHELPID, requestUserBean.getRequestId());
		intent.putExtra(RequestListFlags.FLAG_SUREINFO, requestUserBean);
		intent.putExtra(RequestListFlags.FLAG_SUREINFO1, getShareSureMsg1(requestUserBean));
		intent.putExtra(RequestListFlags.FLAG_SUREINFO2, getShareSureMsg2(requestUserBean));
		intent.putExtra(RequestListFlags.FLAG_SHARETYPE, 50);
		intent.putExtra(RequestListFlags.FLAG_SHAREREASON,mShareReason);
		startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
	}
	
	private void goShare2TAPage(){
		// Exactly one selection reuses the single-user path; otherwise all selected ids are sent
		// together.
		if(mSelectRequestUserIdList.size() == 1){//只选中了一项，帮一
			goShare2TAPage(findUserBeanById(mSelectRequestUserIdList.get(0)));
		}else{
			Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
			intent.putExtra("requestId", mGoodsId);
			intent.putExtra(RequestListFlags.FLAG_DETIAL_ADDR, mGoodsAddr);
			intent.putExtra(RequestListFlags.FLAG_SHARETYPE, 50);
			intent.putExtra(RequestListFlags.FLAG_SUREINFO1, mGoodsName);
			intent.putExtra(RequestListFlags.FLAG_SUREINFO2, getShareSureMsg2());
			// Selected ids joined with commas by getRequestIds.
			intent.putExtra(RequestListFlags.FLAG_REQUESTHELPID, getRequestIds());
			intent.putExtra(RequestListFlags.FLAG_SHARE2MUL, 
					mDonationType == 2? true:false);
			intent.putExtra(RequestListFlags.FLAG_SHAREREASON,mShareReason);
			startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
		}
	}
	
	private String getRequestIds(){
		// Trims each id and joins them with commas and no trailing comma, e.g. [" 7", "9"] gives
		// "7,9"; an empty selection gives "".
		StringBuffer requestIdsBuffer = new StringBuffer();
		int num = mSelectRequestUserIdList.size();
		for(int i=0;i<num;i++){
			requestIdsBuffer.append(mSelectRequestUserIdList.get(i).trim());
			if(i<num-1){
				requestIdsBuffer.append(",");
			}
		}
		return requestIdsBuffer.toString();
	}
	/**
	 * Intent extra keys shared by this screen, the screens that start it and the screens it
	 * starts; changing a value breaks every reader of that key.
	 */
	public static class RequestListFlags{
		public static final String FLAG_SHARETYPE = "shareType";
		public static final String FLAG_ISMYSELF = "isMyself";
		public static final String FLAG_GOODSSTATE = "goodsState";
		public static final String FLAG_DONATIONID = "donationId";
		public static final String FLAG_ISSAMECITY = "isSameCity";
		public static final String FLAG_SHARE2TATYPE = "share2TAType";
		public static final String FLAG_REQUESTHELPID = "requestHelpId";
		public static final String FLAG_GOODSID = "goodsId";
		public static final String FLAG_SHARE2MUL = "share2Mul";
		public static final String FLAG_DETIAL_ADDR = "detialAddr";
		public static final String FLAG_WHOPAYS = "whoPays";
		public static final String FLAG_CITY_CODE = "cityCode";
		public static final String FLAG_SUREINFO = "shareSureInfo";
		public static final String FLAG_SUREINFO1 = "shareSureInfo1";
		public static final String FLAG_SUREINFO2 = "shareSureInfo2";
		
		public static final String FLAG_SHAREREASON = "shareReason";
		public static final String FLAG_DONATIONTYPE = "donationType";
		public static final String FLAG_SHARE_LAST_NUM = "shareLastNum";
		
		public static final String FLAG_SHARE_NUM = "shareNum";
	}

	/**
	 * 返回时发送广播通知请求列表已返回
	 */
	@Override
	protected void doBack() {
		// Broadcasts the "com.requestlist.cn" action with requestlist_back set to true for any
		// registered receiver.
		Intent intent = new Intent();  
        intent.setAction("com.requestlist.cn");
        intent.putExtra("requestlist_back", true);
        sendBroadcast(intent);
	}
}
