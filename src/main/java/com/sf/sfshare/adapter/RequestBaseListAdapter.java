/*
 * Holds the state shared by the request and share list adapters: the data list, the current user
 * id, the share type that picks the time label and action hint, and two listener hooks. Subclasses
 * build rows in getView and call start2SendMsg, getShareOrAcceptBg and goUserDetailPage from their
 * click handlers. Actions leave the adapter through StartSendMsgListener and SubmitListener, which
 * the owning screen sets after construction. The labels and the user id are resolved once, in the
 * constructor. changeDataList swaps the list and refreshes the view.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
* @ClassName RequestBaseListAdapter
* @Description 需求列表Adapter的父类
*/
public abstract class RequestBaseListAdapter extends BaseAdapter{
	
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ArrayList<RequestUserBean> mDataList;
	/**
	 * Index of the selected row, set to -1 in initData when nothing is selected; it is only stored
	 * and returned here.
	 */
	protected int mSelectIndex;
	protected boolean mIsMyself;
	protected int mShareType;
	protected boolean mIsOn;
	/**
	 * The current user's id, read once through ServiceUtil in initData; subclasses compare it with
	 * each row's user id.
	 */
	protected String mUserId;
	protected String requestTimeStr;
	protected String shareHint;
	protected ListView mListView;
	protected StartSendMsgListener sendMsgListener;
	
	protected SubmitListener submitListener;
	
	protected String shareReason;
	
	protected boolean isShare2Mul;
	
	public RequestBaseListAdapter(Context context, boolean isMyself, ArrayList<RequestUserBean> dataList, int shareType, boolean isON, ListView listView){
		mContext = context;
		mListView = listView;
		mIsMyself = isMyself;
		mDataList = dataList;
		mShareType = shareType;
		mIsOn = isON;
		
		// initData must run after the fields above are assigned, because it reads mContext and
		// mShareType.
		initData();
	}
	
	private void initData(){
		mInflater = LayoutInflater.from(mContext);
		mSelectIndex = -1;
		// This is the label for share types outside the switch; for those types shareHint stays
		// null.
		requestTimeStr = mContext.getString(R.string.requestTime);
		
		// share types 1, 3, 5 are requests; 2, 4 are shares
		switch ( mShareType ) {
		
		case 1:
		case 3:
		case 5:
			requestTimeStr = mContext.getString(R.string.requestTime);
			shareHint = mContext.getString(R.string.share_now);
			break;
			
		case 2:
		case 4:
			requestTimeStr = mContext.getString(R.string.shareTime);
			shareHint = mContext.getString(R.string.getShare);
			break;
			
		default:
			break;
		}
		
		mUserId = ServiceUtil.getUserId(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown before data arrives.
		return (mDataList == null ? 0 : mDataList.size());
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}
	
	public int getSelectIndex(){
		return mSelectIndex;
	}
	
	public void setSelectIndex(int selectIndex){
		mSelectIndex = selectIndex;
	}
	
	protected void start2SendMsg(String userId){
		// If no listener is set, the tap does nothing.
		if ( sendMsgListener != null ) {
			sendMsgListener.startSendMsg(userId);
		}
	}

	public void setSendMsgListener(StartSendMsgListener sendMsgListener) {
		this.sendMsgListener = sendMsgListener;
	}

	public SubmitListener getSubmitListener() {
		return submitListener;
	}

	/**
	 * 
	 * @Title: setSubmitListener 
	 * @Description: 设置分享/接受回调
	 * @param  submitListener
	 * @return void
	 */
	public void setSubmitListener(SubmitListener submitListener)  {
		this.submitListener = submitListener;
	}
	
	/**
	 * 
	 * @Title: getShareOrAcceptBg 
	 * @Description: 分享背景
	 * @param  isON
	 * @param  state
	 * @return int
	 */
	protected int getShareOrAcceptBg( boolean isON, int state ) {
		int bgResId = 0;
		// When isON is true every state gets comm_ligth_btn_bg. Otherwise states 2 and 6 get
		// comm_light_prom and all other states get comm_light_nable. For example, isON false with
		// state 6 gives comm_light_prom, and isON false with state 1 gives comm_light_nable.
		if ( isON ) {
			bgResId = R.drawable.comm_ligth_btn_bg;
		} else {
			bgResId = R.drawable.comm_light_nable;
			if ( state == 2 ) {
				bgResId = R.drawable.comm_light_prom;
			} else if ( state == 6 ) {
				bgResId = R.drawable.comm_light_prom;
			}
		}
		
		return bgResId;
	}

	/**
	 * 
	 * @Title: goUserDetailPage 
	 * @Description: 跳转到个人详情页面
	 * @param  context
	 * @param  requestUserBean
	 * @return void
	 */
		protected void goUserDetailPage(Context context, RequestUserBean requestUserBean){
			// Tapping one's own avatar does nothing. For any other user, a UserInfoBean is built
			// from the row's id, nickname and image and passed to HisUserPageActivity.
			if ( !ServiceUtil.getUserId(context).equals(requestUserBean.getUserId()) ) { // 不是自己
				UserInfoBean userInfo = new UserInfoBean();
				userInfo.setUserId(requestUserBean.getUserId());
				userInfo.setUserNikeName(requestUserBean.getNickName());
				userInfo.setUsrImg(requestUserBean.getUsrImg());
				
				Intent intent = new Intent(mContext, HisUserPageActivity.class);
				intent.putExtra("userInfo", userInfo);
				mContext.startActivity(intent);
			}
		}
	
	/**
	 * Implemented by the owning screen to start a message to the given user id.
	 */
	public interface StartSendMsgListener{
		public void startSendMsg(String toId);
	}
	

	
	/**
	 * Receives the position of the row whose share or accept button was tapped.
	 */
	public interface SubmitListener{
		public void doSubmit(int position);
	}
	
	public String getShareReason() {
		return shareReason;
	}

	public void setShareReason(String shareReason) {
		this.shareReason = shareReason;
	}
	
	public void changeDataList(ArrayList<RequestUserBean> dataList){
		mDataList = dataList;
		// Unlike a plain assignment, this also redraws the list from the new data.
		this.notifyDataSetChanged();
	}

	public boolean isShare2Mul() {
		return isShare2Mul;
	}

	public void setShare2Mul(boolean isShare2Mul) {
		this.isShare2Mul = isShare2Mul;
	}

}
