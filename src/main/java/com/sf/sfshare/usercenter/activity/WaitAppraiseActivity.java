/*
 * Shows the signed-in user's list of items still waiting to be rated, loaded a page at a time from
 * a web service with pull-to-refresh at both ends. Each row's state lives in four parallel lists
 * indexed by row position (item, star value, text, photo paths), which are shared with the
 * adapter. The adapter's handler messages drive the actions: submitting a rating, opening a detail
 * screen for low ratings, and taking photos. A submission first uploads any local photos, then
 * posts the rating with the uploaded URLs; on success the row is removed from all four lists.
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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.adapter.WaitApprAdapter;
import com.sf.sfshare.usercenter.bean.ScoreStarBean;
import com.sf.sfshare.usercenter.bean.WaitAppraiseBean;
import com.sf.sfshare.usercenter.model.TakePhotoUtil;
import com.sf.sfshare.usercenter.parse.WaitAppraiseParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitAppraiseActivity extends Activity implements View.OnClickListener{

	private Context context;
	private Button left_btn;
	private TextView titleView;
	
	private PullToRefreshListView waitapprListView;//待评价列表
	
	private WaitApprAdapter adapter;
	
	/**
	 * The four lists must stay the same length: entry i of each belongs to row i, so any add or
	 * remove must touch all four together.
	 */
	private ArrayList<ScoreStarBean> datalist = new ArrayList<ScoreStarBean>();
	private ArrayList<Float> ratingDataList = new ArrayList<Float>();
	
	private ArrayList<String> etlist = new ArrayList<String>();
	private ArrayList<ArrayList<String>> picPathlist = new ArrayList<ArrayList<String>>();

	/**
	 * Handled in handleMessage, where msg.obj carries the row index; this code uploads any photos,
	 * then submits.
	 */
	public static  final int SUBMIT_APPRAISE = 398;
	/**
	 * Handled in handleMessage with the row index in msg.obj; this code shows a low-star notice
	 * and then opens the detail screen.
	 */
	public static  final int SUBMIT_APPRAISE2 = 109;
	
	/**
	 * Request code for the detail screen; a RESULT_OK reply removes the row at itemposition.
	 */
	public static  final int RESULT_RETURN = 303;
	
	/**
	 * Row last acted on through the handler; onActivityResult relies on it still pointing at that
	 * row when the other screen returns.
	 */
	private int itemposition = 0;
	
	/**
	 * Created on each PHOTO_DIALOG message; onActivityResult passes every non-detail result to it,
	 * so it must exist before such a result arrives.
	 */
	private TakePhotoUtil takephotoutil = null;
	
	private ProgressDialog waitDialog;
	
	public static final int REFRESH = 0x13D;
	
	private Handler handler = null;
	
	/**
	 * mPage starts at 1; pulling from the start resets it to 1 and pulling from the end adds one
	 * before the request.
	 */
	private int mPageSize = 10;
	private int mPage = 1;
	
	/**
	 * Marker entry in a row's path list; uploadPicture skips it.
	 */
	private String NoPhoto_Path = "default_photo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitappraise);
		
		context = this;
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SUBMIT_APPRAISE:
					itemposition = (Integer)msg.obj;
					// Rows with photos take the upload path, and submitAppraise runs once the
					// upload completes; rows without photos submit at once with an empty URL
					// string.
					if(picPathlist != null && picPathlist.get(itemposition) != null && picPathlist.get(itemposition).size() > 0){//有临时上传照片，先上传照片
						uploadPicture(itemposition);
					}else{
						submitAppraise(itemposition, "");
					}
					break;
				case SUBMIT_APPRAISE2:
					itemposition = (Integer)msg.obj;
					DialogUitl.showAlertDialog(context, null, "您的评价小于四星", 0, getString(R.string.ok), null,new BaseActivity.OnDialogClickListener() {

						@Override
						public void onPositiveButtonClick() {
							Intent intent = new Intent();
							intent.putExtra("photos", picPathlist.get(itemposition));
							intent.putExtra("texts", etlist.get(itemposition));
							intent.putExtra("stars", ratingDataList.get(itemposition));
							intent.putExtra("itemdata", datalist.get(itemposition));
							intent.putExtra(AppraiseDetailActivity.SHARE_ID, datalist.get(itemposition).getDonationId());
							intent.putExtra(AppraiseDetailActivity.TYPE_FLAG, datalist.get(itemposition).get_type());
							intent.putExtra(AppraiseDetailActivity.APPLY_ID, datalist.get(itemposition).getApplyId());
							
							intent.setClass(context, AppraiseDetailActivity.class);
							WaitAppraiseActivity.this.startActivityForResult(intent, RESULT_RETURN);
						}

						@Override
						public void onNegativeButtonClick() {
						}
					}, false);
					break;
				case TakePhotoUtil.PHOTO_DIALOG:
					itemposition = (Integer)msg.obj;
					// Hands the tool this row's own path list; TAKE_PHOTO_SUCESS then just pushes
					// picPathlist back to the adapter.
					takephotoutil = new TakePhotoUtil(context,handler,picPathlist.get(itemposition));
					takephotoutil.doTakePhoto();
					break;
				case TakePhotoUtil.TAKE_PHOTO_SUCESS:
					// Closes the progress dialog that onActivityResult opened before forwarding
					// the photo result.
					if (waitDialog != null && waitDialog.isShowing())
							waitDialog.dismiss();
					adapter.setPicPathlist(picPathlist);
					adapter.notifyDataSetChanged();
					break;
				case REFRESH:
					/* 刷新结束后，调用onRefreshComplete()进行UI恢复 */
					postDelayed(new Runnable() {
						@Override
						public void run() {
							waitapprListView.onRefreshComplete();
							if(adapter!=null){
								setRefreshMode(waitapprListView, mPageSize, adapter.getCount());
							}
						}
					}, 500);
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		initView();
		
		initData();
	}
	
	private void initView(){
		
		//BACK按钮
		left_btn = (Button)findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.title_tv);
		titleView.setText("待评价");
		
		waitapprListView = (PullToRefreshListView)findViewById(R.id.waitapprListView);
		
		// Immediately narrowed by setRefreshMode: with 0 rows and a page size of 10, 0 < 10, so
		// only pull-from-start stays enabled until data arrives.
		waitapprListView.setMode(PullToRefreshBase.Mode.BOTH);
		waitapprListView.setVerticalScrollBarEnabled(false);
		setRefreshMode(waitapprListView, mPageSize, 0);
		waitapprListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mPage = 1;
					doRequest();
					// Sent before the response arrives, so the spinner stops after 500 ms even if
					// the request fails; updateUI sends REFRESH again when data comes.
					handler.sendEmptyMessage(REFRESH);
					break;

				case PULL_FROM_END:
					
					mPage++;
					doRequest();
					handler.sendEmptyMessage(REFRESH);
					break;
				}
					
			}
			
		});
	}
	
	private void initData(){
		doRequest();
	}
	
	/**
	 * Acts only on a non-empty page: an empty or missing list leaves the rows, the adapter and
	 * mPage unchanged.
	 */
	private void updateUI(ResultData result){
		WaitingManagerUtil.dismissWaitingView(this);
		
		WaitAppraiseBean bean = (WaitAppraiseBean)result;
		
		ArrayList<ScoreStarBean> scoreStarDatalist = bean.getScoreStars();
		if(scoreStarDatalist != null && scoreStarDatalist.size() > 0){
			// The first non-empty response builds the adapter; on page 1 the block below then
			// replaces the lists with fresh ones and gives them to the adapter.
			if(adapter == null){ 
				datalist = scoreStarDatalist;
				ratingDataList = new ArrayList<Float>();
				picPathlist = new ArrayList<ArrayList<String>>();
				etlist = new ArrayList<String>();
				for(int i = 0; i < scoreStarDatalist.size(); i++){
					ratingDataList.add(0.0f);
					etlist.add("");
					picPathlist.add(new ArrayList<String>());
				}
				adapter = new WaitApprAdapter(context,handler,datalist,ratingDataList,etlist,picPathlist);
				WaitAppraiseActivity.this.waitapprListView.setAdapter(adapter);
				
			}
			// Page 1 replaces all rows. Later pages append, padding the other three lists with
			// defaults so indexes stay aligned; for example, 10 existing rows plus a 10-row page 2
			// give 20 entries in each list.
			if (mPage == 1) {
				datalist = scoreStarDatalist;
				ratingDataList = new ArrayList<Float>();
				picPathlist = new ArrayList<ArrayList<String>>();
				etlist = new ArrayList<String>();
				for(int i = 0; i < scoreStarDatalist.size(); i++){
					ratingDataList.add(0.0f);
					etlist.add("");
					picPathlist.add(new ArrayList<String>());
				}
				adapter.setRatingDataList(ratingDataList);
				adapter.setDatalist(datalist);
				adapter.setEtlist(etlist);
				adapter.setPicPathlist(picPathlist);
				adapter.notifyDataSetChanged();
			}else{
				datalist.addAll(scoreStarDatalist);
				for(int i = 0; i < scoreStarDatalist.size(); i++){
					ratingDataList.add(0.0f);
					etlist.add("");
					picPathlist.add(new ArrayList<String>());
				}
				
				adapter.setRatingDataList(ratingDataList);
				adapter.setDatalist(datalist);
				adapter.setEtlist(etlist);
				adapter.setPicPathlist(picPathlist);
				adapter.notifyDataSetChanged();
			}
			handler.sendEmptyMessage(REFRESH);
		}
	}
	
	/**
	 * Posts the user id, ticket, page number and page size. Success goes to updateUI; failure only
	 * logs and hides the waiting view, leaving the rows as they were.
	 */
	private void doRequest() {
		RequestObject request = new RequestObject(new WaitAppraiseParse()) {
			
			@Override
			public void sucess(ResultData result) {
				updateUI(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(WaitAppraiseActivity.this);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("ticket", ServiceUtil.getTicket(context));
		params.put("sPage", String.valueOf(mPage));
		params.put("pageSize", String.valueOf(mPageSize));
		DataRequestControl.getInstance().requestData(request,
				"waitappraiselist",
				"https://appraise-service.example/service/scoreStarList",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), params);
	}
	
	/**
	 * The total row count is compared with one page. For example, 7 rows < 10 allows
	 * pull-from-start only, while 10 or more also allows loading the next page from the end.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,int pageSize,int listSize){
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	/**
	 * index is the row's position when the call is made; on success that position is removed from
	 * all four lists and a "user_center_info_update" broadcast is sent.
	 */
	private void submitAppraise(final int index,final String imgUrls){
		RequestObject request = new RequestObject(new DefaultParse()) {
			@Override
			public void sucess(ResultData result) {
				CommUtil.showToast(getApplicationContext(),"提交评价成功");
				ratingDataList.remove(index);
				datalist.remove(index);
				etlist.remove(index);
				picPathlist.remove(index);
				adapter.setRatingDataList(ratingDataList);
				adapter.setDatalist(datalist);
				adapter.setEtlist(etlist);
				adapter.setPicPathlist(picPathlist);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.setAction("user_center_info_update");
				sendBroadcast(intent);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				CommUtil.showToast(getApplicationContext(),"提交评价失败");
			}
		};
		float ratingvalue = ratingDataList.get(index);
		// The star value is truncated, not rounded: 3.5 stars is sent as 3.
		int rating = (int)ratingvalue;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("ticket", ServiceUtil.getTicket(context));
		params.put("star", String.valueOf(rating));
		params.put("content",etlist.get(index) );
		params.put("key",datalist.get(index).getDonationId());
		params.put("type",datalist.get(index).get_type());
		params.put("applyId",datalist.get(index).getApplyId());
		// Comma-joined uploaded URLs, or an empty string when there are no photos.
		params.put("imgUrl", imgUrls);
		params.put("reason", "");
		DataRequestControl.getInstance().requestData(request,
				"submitappraise",
				"https://appraise-service.example/service/saveStar",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(WaitAppraiseActivity.this, false), params);
	}
	
	/**
	 * Description:上传评价图片，完成后提交评价
	 */
	private void uploadPicture(final int itemposition) {

		// 显示正在上传的等待提示
		FileUploadDialog.showDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, Gravity.CENTER);
		
		ArrayList<String> pathlist = picPathlist.get(itemposition);
		ArrayList<String> itemPicPathList = new ArrayList<String>();
		for(String path:pathlist){
			// Only local files are uploaded: the marker entry and paths starting with "http" are
			// left out.
			if(!path.equals(NoPhoto_Path) && !path.startsWith("http")){
				itemPicPathList.add(path);
			}
		}
		FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
		fileUploadUtil.setUploadFileList(itemPicPathList);
		fileUploadUtil
				.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

					@Override
					public void onUploadFileComplete(
							ArrayList<String> uploadedFileList,
							ArrayList<String> failedList) {
						// Joins the URLs and drops the trailing comma: ["a","b"] gives "a,b". An
						// empty or null list gives "".
						StringBuffer imgUrls = new StringBuffer();
						if(uploadedFileList!= null){
							if(uploadedFileList.size() > 0){
								for(String path:uploadedFileList){
									imgUrls.append(path);
									imgUrls.append(",");
								}
								imgUrls.deleteCharAt(imgUrls.lastIndexOf(","));
							}
						}
						// The rating is submitted with whatever did upload; entries in failedList
						// are not retried.
						submitAppraise(itemposition, imgUrls.toString());
						FileUploadDialog.dismissDialog();
					}

					@Override
					public void onUploadFileFailed(
							ArrayList<String> failedList) {
						// On this path the dialog is closed and no rating is submitted.
						FileUploadDialog.dismissDialog();
					}
				});
		fileUploadUtil.doUploadFile();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to the Umeng analytics agent for session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled. A detail-screen result removes the row the user
		// rated; any other request code is treated as a photo result.
		if (resultCode == RESULT_OK) {
			if(requestCode == RESULT_RETURN){
				// An exception here, such as itemposition being past the end after a reload, is
				// printed and ignored.
				try{
					ratingDataList.remove(itemposition);
					datalist.remove(itemposition);
					etlist.remove(itemposition);
					picPathlist.remove(itemposition);
					adapter.setRatingDataList(ratingDataList);
					adapter.setDatalist(datalist);
					adapter.setEtlist(etlist);
					adapter.setPicPathlist(picPathlist);
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				// Non-cancelable progress dialog, dismissed when the handler receives
				// TAKE_PHOTO_SUCESS.
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(this.getString(R.string.manage_photo));
				waitDialog.setCancelable(false);
				waitDialog.show();
				takephotoutil.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
