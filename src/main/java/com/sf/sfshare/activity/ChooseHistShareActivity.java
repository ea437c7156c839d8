/*
 * Shows the user's own shared goods, fetched ten at a time from a donations service. It lets the
 * user pick one item whose state flag is 1 and passes that item to EditInfoActivity to confirm
 * sharing it against the incoming request. onCreate reads the extras, builds the views and fires
 * the first page request. Results come back through mHandler, which appends them to mDataList, and
 * showData then keeps the parallel mChooseList and the adapter in step. The chosen index is shared
 * between the item click listener and submitShare. A confirmed share is reported to the parent
 * EditShareTabActivity before this screen finishes.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowChooseShareApapter;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.parse.GetGoodsListRequest;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择往来分享列表界面
 */

public class ChooseHistShareActivity extends  BaseActivity implements
        View.OnClickListener{
    /** type为1,表示需要加载缓存数据 */
    private static final int LOAD_TYPE_CACHE = 1;
    /** type为2，表示为刷新 */
    private static final int LOAD_TYPE_REFRESH = 2;
    /** 为3，标识加载更多 */
    private static final int LOAD_TYPE_LOAD = 3;
    private static final int LOAD_TYPE_NOMAL = 0;
    
    /** 选择分享请求码  */
    private static final int SHARE_SURE_REQUEST_CODE = 1001;
    
    /**
     * Requester details from the intent, used only to fill the confirmation text.
     */
    private  String mUserName;
    private  String mUserTel;
    private  String mUserAddr;
    
    
    /**
     * The request id passed on to EditInfoActivity; it is -1 when the caller gave none.
     */
    private  int mRequestId;

    /**
     * Runs on the thread that created the activity. The loading indicators are reset before any
     * result is handled, whatever the status code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            refreshLoadingViews();
            switch (msg.what) {
            // Status codes 100, 101 and 253 are all handled the same way, as a failed load.
            case 100:
            case 101:
            case 253:
                // Reverts the page increment made in onLoad, so the next scroll asks for the same
                // page again. For example, a failed request for page 3 leaves mPage at 2.
                if (mLoadDataType == LOAD_TYPE_LOAD) {
                    mPage--;
                }
                showNoResultHint();
                
                break;
            // Status 200 carries a HomeDataBean whose list is appended to what is already loaded.
            case 200:
                HomeDataBean homeDataBean = (HomeDataBean) msg.obj;
                if (homeDataBean != null) {
                    ArrayList<GoodsInfoBean> tempDatalist = homeDataBean
                            .getDataList();

                    // Fewer than the page size of 10 means there is no further page, so the
                    // load-more footer is hidden. For example, a page returning 7 items hides it.
                    if (homeDataBean.getDataNum() < 10) {
                        mDataLView.setLoadViewVisibility(View.GONE);
                    }
                    if (tempDatalist != null) {
                        if (mDataList == null) {
                            mDataList = tempDatalist;
                        } else {
                            mDataList.addAll(tempDatalist);
                        }
                    } else {
                        // A successful response with no list is also taken as the end of the data.
                        mDataLView.setLoadViewVisibility(View.GONE);

                    }
                }

                showData();
                break;
            default:
                break;
            }

        };

    };
    /** 位置  */
    private  int mChooseIndex;
    /** 选择列表 */
    private  ArrayList<Boolean> mChooseList;
    
    /**  重新加载页面 */
    private View mReloadItem;
    /** 提交按钮  */
    public  Button mSubmitBtn;
    /**
     * The list's items are indexed from mDataList once the header rows are subtracted.
     */
    private CustomListView mDataLView;
    private  ShowChooseShareApapter mShowShareApapter;
    /**
     * Grows by appending each page; it stays null until the first successful page arrives.
     */
    private  ArrayList<GoodsInfoBean> mDataList; 
    
    public Button publishShare_bt;//发布分享
    public Button publishRequest_bt;//发布心愿
    /** 页数  */
    private  int mPage;
    /** 加载数据类型  */
    private int mLoadDataType;
    /** 商品的citycode */
    private String mGoodsCityCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_histshare_layout);
        
        
        initData();
        initTitle();
        initViews();
        loadData();
       
    }
    
    /**
     * mPage starts at 1 for the first page; mChooseIndex -1 means nothing is chosen yet.
     */
    private void initData(){
        Intent intent=getIntent();
        mRequestId=intent.getIntExtra("requestId", -1);
       mGoodsCityCode= intent.getStringExtra("cityCode");
        mUserName=intent.getStringExtra("userName");
        mUserTel=intent.getStringExtra("userTel");
        mUserAddr=intent.getStringExtra("userAddr");
        
        
        mPage=1;
        mChooseIndex=-1;
    }
    
    private  void initTitle(){
    }
    
    private void initViews(){
    	publishShare_bt=(Button)findViewById(R.id.share_btn);
    	publishShare_bt.setOnClickListener(this);
    	publishShare_bt.setSelected(true);
    	publishRequest_bt=(Button)findViewById(R.id.requestshare_btn);
    	publishRequest_bt.setOnClickListener(this);
        
        mSubmitBtn=(Button)findViewById(R.id.submit_bt);
        mSubmitBtn.setVisibility(View.INVISIBLE);
        mSubmitBtn.setOnClickListener(this);
        
        mReloadItem = findViewById(R.id.reloadItemLayout);
       View reloadHintView= mReloadItem.findViewById(R.id.clickReload_tv);
        reloadHintView.setVisibility(View.GONE);
        
        TextView noHistShareView= (TextView)mReloadItem.findViewById(R.id.noResult_tv);
        noHistShareView.setText(R.string.noHisShareHint);
        noHistShareView.setTextColor(getResources().getColor(R.color.light_nomal_color));
        
        mDataLView=(CustomListView)findViewById(R.id.showGoods_lv);
        
        // Single-choice mode is set here, but the visible selection comes from mChooseList, which
        // the adapter reads.
        mDataLView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDataLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // Turns the list position into an index into mDataList by removing the header
                // rows.
                position -= mDataLView.getHeaderViewsCount();
                GoodsInfoBean mInfoBean= mDataList.get(position);
                // Only items with state flag 1 can be chosen; taps on other items change nothing
                // and leave the submit button as it was.
                if(mInfoBean.getStateFlag()==1){
                	changeChooseItem(position);
                	//显示 选择按钮
                	mSubmitBtn.setVisibility(View.VISIBLE);
                	mChooseIndex=position;
                }
            }
        });
       //添加加载监听
        addLoadListener();
        
    }
    
    private  void addLoadListener(){
        
        //针对自定义中的listview
        mDataLView.setonLoadListener(new CustomListView.OnLoadListener() {
            
            @Override
            public void onLoad() {
                Log.v("txl","MessageActivity ... onLoad()");
                // The type is set before loadData so that refreshLoadingViews and the failure
                // branch know this was a load-more request.
                mLoadDataType = LOAD_TYPE_LOAD;
                mPage = mPage + 1;
                loadData();
            }
        });
    }

    /**
     * Builds the URL as base/page/10/userId, so the page size 10 here must match the < 10 check in
     * mHandler.
     */
    private void loadData(){
        StringBuffer urlBuffer = new StringBuffer(
                "https://api.service.example/service/donations/");
       
        urlBuffer.append(mPage
                + "/" + 10);
        String userId=ServiceUtil.getUserId(this);
        urlBuffer.append("/"+userId);
        loadData(urlBuffer.toString(), getMyDataParams());
    }
    /** 加载数据  */
    private void loadData(String reqUrl,HashMap<String, String> params){
        // The message taken from mHandler is handed to the request under the tag
        // "chooseHistShare", and the outcome is handled in handleMessage.
        DataRequestControl.getInstance().requestData(
                new GetGoodsListRequest(this,5,
                        new GoodsParse(5,true), mHandler
                                .obtainMessage()), "chooseHistShare", reqUrl,
                        DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
    }
    
    /**我的商品请求参数  */
    private HashMap<String, String> getMyDataParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ticket", ServiceUtil.getTicket(this));
        // The state parameter is always 1, the same flag value that makes an item selectable.
        params.put("state", String.valueOf(1));

        return params;
    }
    
    /**
     * Shows the empty hint when there is nothing to list. Otherwise it syncs the choice list and
     * either creates the adapter on the first page or refreshes it on later pages.
     */
    private void showData(){
        if(mDataList==null||mDataList.isEmpty()){
            showNoResultHint();
        }else{
            showNoResultHint();
            
            refreshLoadMoreView();
            
            refreshChooseList();
            
            // The adapter is created once over mDataList itself, so later pages appended to that
            // list appear after notifyDataSetChanged.
            if(mShowShareApapter==null){
                mShowShareApapter= new ShowChooseShareApapter(this,mDataList);
                mShowShareApapter.setChooseList(mChooseList);
                mDataLView.setAdapter(mShowShareApapter);
            }else{
                mShowShareApapter.setChooseList(mChooseList);
                mShowShareApapter.notifyDataSetChanged();
            }
            
        }
    }
    
    /**
     * Keeps mChooseList the same length as mDataList by padding it with false. Earlier choices are
     * kept. For example, 10 entries against 17 items adds 7 false entries.
     */
    private void refreshChooseList(){
       if(mChooseList==null){
    	   mChooseList=new ArrayList<Boolean>(mDataList.size());
       }
       int chooseNum=mChooseList.size();
       int dataNum=mDataList.size();
       for(int i=chooseNum;i<dataNum;i++){
    	   mChooseList.add(false);
       }
    }
    
    /**
     * Marks exactly one entry true, at position, and clears every other entry, then redraws.
     */
    private void changeChooseItem(int position){
    	int num=mChooseList.size();
    	for(int i=0;i<num;i++){
    		if(i==position){
    			mChooseList.set(i, true);
    		}else{
    			mChooseList.set(i, false);
    		}
    	}
    	mShowShareApapter.notifyDataSetChanged();
    }
    
    private void refreshLoadMoreView() {
        mDataList.size();
    }

    /**
     * Dismisses the waiting view and ends whichever refresh or load-more state the list is in; the
     * normal first load needs neither.
     */
    private void refreshLoadingViews() {
        WaitingManagerUtil.dismissWaitingView(this);
        // 根据情况刷新界面显示
        if (mLoadDataType == LOAD_TYPE_REFRESH) {
            mDataLView.onRefreshComplete();
        } else if (mLoadDataType == LOAD_TYPE_LOAD) {
            mDataLView.onLoadComplete();
        }
    }
    
    /**
     * Switches between the no-result panel and the list, and returns true when the panel is shown.
     */
    private boolean showNoResultHint(){
        boolean isShowHint=false;
        if(mDataList==null||mDataList.size()==0){
        	mReloadItem.setVisibility(View.VISIBLE);
        	mDataLView.setVisibility(View.GONE);
            isShowHint=true;
        }else{
        	mReloadItem.setVisibility(View.GONE);
        	mDataLView.setVisibility(View.VISIBLE);
        }
        return isShowHint;
        
    }
    
  
    
    private void submitShare(){
        // The bounds check stops a stale or unset index (-1) from reaching mDataList.get;
        // otherwise a toast is shown instead.
        if(mChooseIndex>=0&&mDataList!=null&&mChooseIndex<mDataList.size()){
            GoodsInfoBean goodsInfoBean=mDataList.get(mChooseIndex);
        	
        	Intent intent=new Intent(getApplicationContext(),EditInfoActivity.class);
        	intent.putExtra("shareType", 51);
        	intent.putExtra("donationId", goodsInfoBean.getId());
        	intent.putExtra("requestId", mRequestId);
            
            intent.putExtra("shareSureInfo1", getShareSureMsg1(goodsInfoBean));
            intent.putExtra("shareSureInfo2", getShareSureMsg2());
            // The result of this call is handled in onActivityResult under
            // SHARE_SURE_REQUEST_CODE.
            startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
        	
        }else{
            CommUtil.showToast(getApplicationContext(), getString(R.string.noHisShare));
        }
    }
    
    /**判断选择地址是否为相同地址 */
    private boolean isSameCity(String cityCode){
        if(TextUtils.isEmpty(mGoodsCityCode)){
            return false;
        }else{
            return mGoodsCityCode.equals(cityCode);
        }
    }
    
    /** 分享提示信息  */
    private String getShareSureMsg1(GoodsInfoBean goodsInfoBean){
        return getString(R.string.shareSureMsg1,goodsInfoBean.getTitle(),mUserName) ;
    }
    /** 用户信息  */
    private  String getShareSureMsg2(){
        return getString(R.string.shareSureMsg2,mUserName,mUserTel,mUserAddr,getWhoPlayStr()) ;
    }
    /** who play 信息 */
    private String getWhoPlayStr(){
    	 // Reads mChooseIndex without its own check; it is reached only through submitShare, after
    	 // the bounds check there.
    	 GoodsInfoBean goodsInfoBean=mDataList.get(mChooseIndex);
         return MyContents.GoodsState.getWhoPayInfo(this, goodsInfoBean.getWhoPays()) ;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	         
	           // Only a RESULT_OK from the confirmation screen counts as success. This casts the
	           // parent activity, so it assumes the screen runs as a tab of EditShareTabActivity.
	           switch(requestCode){
	           case SHARE_SURE_REQUEST_CODE:
	        	   if(resultCode==RESULT_OK){
	        		   //分享成功
	        		   ((EditShareTabActivity)getParent()).sendResult();
	        		   finish();
	        		   
	        	   }
	        	   break;
	           default:
	        	   break;
	           }
	}



	/**Tab 切换 */
    public void doTabChange(int index){
    	((EditShareTabActivity)this.getParent()).getTabHost().setCurrentTab(index);

    }

	@Override
	public void onClick(View v) {
		// The two tab buttons switch the parent's tab host to tab 0 or tab 1.
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit_bt:
			submitShare();
			break;
		case R.id.share_btn:
			doTabChange(0);
			break;
		case R.id.requestshare_btn:
			doTabChange(1);
			break;
		}
	}


}
