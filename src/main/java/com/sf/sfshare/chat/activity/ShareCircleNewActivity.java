/*
 * Loads and lists the share circle's new praise and comment notices from the dynamicInSnapshot
 * service. On creation it shows a waiting view and joins the pending ids held in SocialService
 * into comma-separated strings. It then requests those entries by id, and a success clears
 * SocialService's pending id collections and fills the list. When the adapter posts LOAD_MORE, the
 * next request switches to time mode, sends the praise and comment timestamps taken from the
 * previous reply, and appends what comes back. type_load, requestType and the timestamp fields
 * carry state from the request builder to the reply handler.
 */
package com.sf.sfshare.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.ShareCircleNewBean;
import com.sf.sfshare.bean.ShareCircleNewInfo;
import com.sf.sfshare.chat.adapter.ShareCircleNewAdapter;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.parse.ShareCircleNewParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享圈新消息列表
 */
public class ShareCircleNewActivity extends BaseActivity {

    // 继续加载
    public static final int   LOAD_MORE      = 120;
    // 查看详细
    public static final int   SHOW_DETAIL    = 121;

    // 聊天
    public static final int   CHAT_MSG_READ  = 130;

    /**
     * Chooses how dataLoad treats the next reply: TYPE_LOAD_REFRESH replaces the list and
     * TYPE_LOAD_MORE appends to it.
     */
    private int               type_load      = 1;
    private static final int TYPE_LOAD_MORE  = 0;
    private static final int TYPE_LOAD_REFRESH = 1;
    private ListView          lViShareCircleNew;
    private ShareCircleNewAdapter mShareCircleNewAdapter;
    
    private static final String TAG = "ShareCircleNewActivity";
    private static final String DATA_TYPE_PRAISE	= "SSPRAISE";
    private static final String DATA_TYPE_COMMENT	= "SSCOMMENT";
    /**
     * Values sent as isById: "1" requests by the id lists and "0" by the pMinTm and cMinTm
     * timestamps.
     */
    private static final String BYIDTYPE_ID	= "1";
    private static final String BYIDTYPE_TIME	= "0";
    private String requestType = BYIDTYPE_ID;
    private String newPraiseIds = "";
    private String newCommentIds = "";
    /**
     * Creation times set by getMinTiemInfo from the last reply and sent in time mode; they stay
     * empty until a reply holds items of that type.
     */
    private String pMinTm = "";
    private String cMinTm = "";
    private ArrayList<ShareCircleNewInfo> mShareCircleNewInfo = null;
    /**
     * Passed to the adapter. A LOAD_MORE message switches both the load type and the request mode
     * before asking for more.
     */
    @SuppressLint("HandlerLeak")
    private Handler            handler        = new Handler() {

                                                  @Override
                                                  public void handleMessage(Message msg) {
                                                      switch (msg.what) {
                                                          case LOAD_MORE:// 加载更多
                                                              type_load = TYPE_LOAD_MORE;
                                                              requestType = BYIDTYPE_TIME;
                                                              requestCircleNewData();
                                                              break;
                                                          default:
                                                              break;
                                                      }
                                                  }
                                              };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_share_circle_new_layout);
        WaitingManagerUtil.showWaitingView(this);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "...onActivityResult requestCode=" + requestCode);
        // A cancelled child screen marks this screen's own result as cancelled too.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
        }

    }

    private void initView() {
    	lViShareCircleNew = (ListView) findViewById(R.id.lViShareCircleNew); 
    	TextView titleView = (TextView)findViewById(R.id.title_tv);
    	titleView.setText("消息列表");
    }

    private void initData() {
    	type_load = TYPE_LOAD_REFRESH;
   	 	getIntent();
   	 
   	 	requestType = BYIDTYPE_ID;
   	 	if(SocialService.circleNewPraiseIds != null){
   	 		for(String praiseId: SocialService.circleNewPraiseIds){
   	 			// The first id is added bare and each later one after a comma, so pending ids 7, 9
   	 			// and 12 give "7,9,12". A null collection leaves the string as it was.
   	 			if(newPraiseIds.length() < 1){
   	 				newPraiseIds += praiseId;
   	 			}else{
   	 				newPraiseIds += "," + praiseId;
   	 			}
   	 		}
   	 	}
   	 	 
   	 	
   	 	if(SocialService.circleNewCommentIds != null){
   	 		for(String commentId: SocialService.circleNewCommentIds){
   	 			if(newCommentIds.length() < 1){
   	 				newCommentIds += commentId;
   	 			}else{
   	 				newCommentIds += "," + commentId;
   	 			}
   	 		}
   	 	}  	 	 
   	 	requestCircleNewData();
    }
    
    private void requestCircleNewData(){
    	RequestObject request = new RequestObject(new ShareCircleNewParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestCircleNewData() result=" + result);
				// The pending ids have been answered, so they are cleared before the reply is
				// shown.
				SocialService.circleNewPraiseIds.clear();
				SocialService.circleNewCommentIds.clear();
				dataLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.v(TAG, ".......requestCircleNewData()  Fail=" + failCode);
				// Only the waiting view is dismissed, and the list keeps what it already had.
				WaitingManagerUtil.dismissWaitingView(ShareCircleNewActivity.this);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(this));
		paramMap.put("userId",  ServiceUtil.getUserId(this));
		paramMap.put("isById", requestType);
		// Id mode sends the joined id lists, and time mode sends the timestamps from the previous
		// reply instead.
		if(requestType.equals(BYIDTYPE_ID)){
			paramMap.put("praiseIds", newPraiseIds);
			paramMap.put("commentIds", newCommentIds);
		}else{
			paramMap.put("pMinTm", pMinTm);
			paramMap.put("cMinTm", cMinTm);
		}
		
		// Posts the form with the request header. The reply is parsed by ShareCircleNewParse and
		// arrives through sucess or Fail.
		DataRequestControl.getInstance().requestData(request,
				"dynamicInSnapshot", "https://api.example/service/dynamicInSnapshot",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this,false), paramMap);
    }

    private void dataLoad(ResultData result) {
        	// The waiting view is dismissed before the null check, so a null reply still clears
        	// it.
        	ShareCircleNewBean data = (ShareCircleNewBean) result;
        	WaitingManagerUtil.dismissWaitingView(this);
        	if(data != null){
        		getMinTiemInfo(data);
        		switch (type_load) {
                case TYPE_LOAD_MORE:
                	// A load-more reply is appended only when an earlier refresh has set up the
                	// list.
                	if(mShareCircleNewInfo != null){
                		mShareCircleNewInfo.addAll(data.getmShareCircleNewInfo());
                		mShareCircleNewAdapter.dataChange(mShareCircleNewInfo);
                	}
                    break;
                case TYPE_LOAD_REFRESH:
                    // The first refresh keeps the reply's list and builds the adapter around it.
                    // Later refreshes hand the new list to the adapter only.
                    if (mShareCircleNewAdapter == null) {
                    	mShareCircleNewInfo = data.getmShareCircleNewInfo();
                    	mShareCircleNewAdapter = new ShareCircleNewAdapter(this, mShareCircleNewInfo,handler);
                    	lViShareCircleNew.setAdapter(mShareCircleNewAdapter);
                    } else {
                    	mShareCircleNewAdapter.dataChange(data.getmShareCircleNewInfo());
                    }
                    break;
            	}
        	}
    }
    
    /**
     * Walks the reply in order and overwrites pMinTm for each SSPRAISE item and cMinTm for each
     * SSCOMMENT item. Each field therefore ends with the createTm of the last item of its type, so
     * praise times t1, t2 and t3 leave pMinTm at t3. A type absent from the reply keeps its
     * previous value.
     */
    private void getMinTiemInfo(ShareCircleNewBean data){
    	if(data.getmShareCircleNewInfo() != null){
    		for(ShareCircleNewInfo mShareCircleNewInfof:data.getmShareCircleNewInfo()){
    			if(DATA_TYPE_PRAISE.equals(mShareCircleNewInfof.get_type())){
    				pMinTm = mShareCircleNewInfof.getCreateTm();
    			}else if(DATA_TYPE_COMMENT.equals(mShareCircleNewInfof.get_type())){
    				cMinTm = mShareCircleNewInfof.getCreateTm();
    			};
    		}
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
