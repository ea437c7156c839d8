/*
 * Shows one share-circle post, loaded from the server by the "snapshotId" intent extra, in a
 * ListView through ShareCircleAdapter, and lets the user praise, delete or comment on it. The
 * adapter gets mHandler and posts praise, delete and comment events back to it, and the handler
 * turns each event into a POST through DataRequestControl. shareCircleInfoList is the shared
 * state: handler messages carry an item index into it, and delete and comment actions change it in
 * place before refreshing the adapter. insertDataInfo carries the comment target from the
 * COMMENT_SHOW message to the send button. Successful actions call setResult(0) so the calling
 * screen can tell something changed.
 */
package com.sf.sfshare.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.ShareCircleNewDetailBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.chat.adapter.ShareCircleAdapter;
import com.sf.sfshare.chat.fragment.CircleFragment;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareCircleNewDetailParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareCircleNewDetailActivity extends BaseActivity {
	private static final String TAG = "ShareCircleNewDetailActivity";
	private ListView lViShareCircleNew;
	private ShareCircleAdapter mShareCircleAdapter;
	/**
	 * Backing list handed to the adapter; every "indexItem" from a handler message and every
	 * comment item index is a position in this list.
	 */
	ArrayList<ShareCircleInfo> shareCircleInfoList = new ArrayList<ShareCircleInfo>();
	/**
	 * Single holder filled by dataLoad from the parsed response and then appended to the list.
	 */
	ShareCircleInfo mShareCircleInfo = new ShareCircleInfo();
	/**
	 * Current user's nickname, read once in initData and used as the author name of comments
	 * inserted locally.
	 */
	private String ueserNike;
	/**
	 * 底部的布局、评论的布局、确认取消按钮
	 */
	private LinearLayout layoutSendComment;
	private EditText edtTxtComment;
	private Button btnCancelComment;
	private Button btnSendComment;

	/**
	 * Set from the COMMENT_SHOW message object and cleared by cancel; the send button reads its
	 * item index and stores the trimmed text back into it.
	 */
	private InsertCommentDataInfo insertDataInfo = null;
	/**
	 * Created while the activity is being constructed on the main thread, so messages posted by
	 * the adapter are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 点赞
			case CircleFragment.REQUEST_DO_PRAISE: {
				Bundle bundle = msg.getData();
				int indexItem = bundle.getInt("indexItem");
				// true means the item is already praised, so getPraiseUrl picks the unpraise
				// address.
				boolean praise = bundle.getBoolean("praise");
				String keyid = shareCircleInfoList.get(indexItem)
						.getSnapshotInfo().getId();
				doPraise(indexItem, praise, keyid);
				break;
			}
			// 删除item
			case CircleFragment.DELETE_ITEM: {
				int indexItem = msg.getData().getInt("indexItem");
				String keyid = shareCircleInfoList.get(indexItem)
						.getSnapshotInfo().getId();
				// Nothing is deleted here; the dialog asks first and only its delete button sends
				// the request.
				showItemDeleteDialog(ShareCircleNewDetailActivity.this,
						indexItem, keyid);
				break;
			}
			// 评论
			case CircleFragment.COMMENT_SHOW:
				// setCommentMode(true) clears the field, so any draft from the message must be
				// restored after this call.
				setCommentMode(true);
				insertDataInfo = (InsertCommentDataInfo) msg.obj;
				if (insertDataInfo != null) {
					edtTxtComment.setText(insertDataInfo.getContent());
					CharSequence text = edtTxtComment.getText();
					if (text instanceof Spannable) {
						Spannable spText = (Spannable) text;
						// Puts the cursor after the restored text, e.g. a 5-character draft gets
						// selection 5 so typing continues at the end.
						Selection.setSelection(spText, text.length());
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_share_circle_new_layout);
		// The waiting view shown here is dismissed either in dataLoad or in the request's Fail
		// callback.
		WaitingManagerUtil.showWaitingView(ShareCircleNewDetailActivity.this);
		// Views must be bound before initData starts the request, because the response uses
		// lViShareCircleNew and the comment widgets.
		initView();
		initData();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "...onActivityResult requestCode="+requestCode);
	}

	private void initView() {
		lViShareCircleNew = (ListView) findViewById(R.id.lViShareCircleNew);
		((TextView) this.findViewById(R.id.title_tv)).setText("消息详情");
		initComment();
	}

	private void initData() {
		final Intent intent = getIntent();
		String snapshotId = intent.getStringExtra("snapshotId");
		ueserNike = ServiceUtil.getUserInfo(ShareCircleNewDetailActivity.this).getUserNikeName();
		requestCircleNewDetailData(snapshotId);
	}

	private void initComment() {
		layoutSendComment = (LinearLayout) this
				.findViewById(R.id.layoutSendComment);
		edtTxtComment = (EditText) this.findViewById(R.id.edtTxtComment);
		edtTxtComment.addTextChangedListener(new TextWatcher() {
			// Starting at Integer.MAX_VALUE means the first change can never trip the length
			// check.
			private int lastStart = Integer.MAX_VALUE;
			private int commentLen = 50;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					btnSendComment.setEnabled(false);
				} else {
					// Trips only when the edit start moves forward past the last start and beyond
					// 50. E.g. typing the 52nd character gives start 51, which beats the last
					// start of 50 and the limit of 50, so a toast shows and sending is disabled.
					// The 51st character gives start 50 and is still allowed.
					if (start > this.lastStart && start > this.commentLen) {
						CommUtil.showToast(ShareCircleNewDetailActivity.this,
								getString(R.string.commentSize));
						btnSendComment.setEnabled(false);
					} else {
						btnSendComment.setEnabled(true);
					}
					// Updated only for non-empty text; clearing the field leaves the last position
					// in place.
					lastStart = start;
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

		edtTxtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard whenever the comment field loses focus.
				if (!hasFocus) {
					ServiceUtil.hintSoftInput(ShareCircleNewDetailActivity.this, edtTxtComment);
				}
			}
		});

		btnCancelComment = (Button) findViewById(R.id.btnCancelComment);
		btnCancelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCommentMode(false);
				// Dropping the target means a later COMMENT_SHOW must supply a new one.
				insertDataInfo = null;
			}
		});
		btnSendComment = (Button) findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCommentMode(false);
				insertDataInfo.setContent(edtTxtComment.getText().toString()
						.trim());
				// The comment is added to the local list before the server replies, so it shows at
				// once; the server reply does not touch the list.
				addComment(insertDataInfo.getItemIndex(), ueserNike,
						insertDataInfo.getContent());
				String keyid = shareCircleInfoList.get(
						insertDataInfo.getItemIndex()).getSnapshotInfo()
						.getId();
				// The button is passed in so both callbacks can re-enable it.
				sendComment(btnSendComment, insertDataInfo.getContent(), keyid);
			}
		});
	}

	/**
	 * 评论模式设置 刷新底部评论布局的显示隐藏状态。
	 * 
	 * @param result
	 *            true 评论模式 false 隐藏模式
	 */
	private void setCommentMode(boolean result) {
		if (result) {
			layoutSendComment.setVisibility(View.VISIBLE);
			edtTxtComment.setFocusable(true);
			edtTxtComment.requestFocus();
			// Clears any earlier text each time the panel opens.
			edtTxtComment.setText(null);
			ServiceUtil.showSoftInput(ShareCircleNewDetailActivity.this,
					edtTxtComment);
		} else {
			layoutSendComment.setVisibility(View.GONE);
			ServiceUtil.hintSoftInput(ShareCircleNewDetailActivity.this,
					edtTxtComment);
		}
	}

	/**
	 * 在本地列表中插入一条评论并刷新
	 */
	private void addComment(int itemIndex, String userName, String content) {
		// Comments live under the related snapshot's comment list, not under the item itself.
		ArrayList<CommentsData> commentsDataList = shareCircleInfoList.get(
				itemIndex).getRelateToSnapshotInfo().getComments()
				.getComments();
		CommentsData comment = new CommentsData();
		comment.setTrue_name(userName);
		comment.setContent(content);
		// Inserting at position 0 keeps the newest comment first.
		commentsDataList.add(0, comment);
		shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo()
				.getComments().setComments(commentsDataList);
		// The no-argument dataChange refreshes the views from the list the adapter already holds.
		mShareCircleAdapter.dataChange();
	}

	private void requestCircleNewDetailData(String id) {
		RequestObject request = new RequestObject(
				new ShareCircleNewDetailParse()) {
			// sucess and Fail are the callback names the RequestObject base defines;
			// ShareCircleNewDetailParse turns the response into the ResultData passed here.
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestCircleNewData() result=" + result);
				dataLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.v(TAG, ".......requestCircleNewData()  Fail=" + failCode);
				// 恢复刷新状态
				WaitingManagerUtil.dismissWaitingView(ShareCircleNewDetailActivity.this);
			}
		};
		// Each request sends the ticket and user id from ServiceUtil along with its own
		// action-specific fields.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(this));
		paramMap.put("userId", ServiceUtil.getUserId(this));
		paramMap.put("id", id);
		// Posted under the tag "detailSnapshot" with the headers from ServiceUtil.getHead.
		DataRequestControl.getInstance().requestData(
				request,
				"detailSnapshot", "https://www.app-host.example/service/detailSnapshot",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(ShareCircleNewDetailActivity.this, false),
				paramMap);
	}

	/**
	 * 设置加载数据
	 * 
	 * @param result
	 */
	private void dataLoad(ResultData result) {
		// 恢复刷新状态
		WaitingManagerUtil.dismissWaitingView(ShareCircleNewDetailActivity.this);
		try {
			// The cast expects the detail parser's bean; any exception inside this block is caught
			// below and not rethrown.
			ShareCircleNewDetailBean mShareCircleNewDetailBean = (ShareCircleNewDetailBean) result;
			mShareCircleInfo.setUser(mShareCircleNewDetailBean.getUser());
			mShareCircleInfo.setExtDonatorInfo(mShareCircleNewDetailBean
					.getExtDonatorInfo());
			mShareCircleInfo.setSnapshotInfo(mShareCircleNewDetailBean
					.getSnapshotInfo());
			mShareCircleInfo
					.setRelateToSnapshotInfo(mShareCircleNewDetailBean
							.getRelateToSnapshotInfo());
	
			// Each call appends the same holder object; onCreate makes only one request.
			shareCircleInfoList.add(mShareCircleInfo);
			// The adapter is created on the first result and bound to mHandler, which is how item
			// actions reach this activity.
			if (mShareCircleAdapter == null) {
				mShareCircleAdapter = new ShareCircleAdapter(this,
						shareCircleInfoList, mHandler);
				lViShareCircleNew.setAdapter(mShareCircleAdapter);
			} else {
				mShareCircleAdapter.dataChange(shareCircleInfoList);
			}
		} catch (Exception e) {
		}
	}

	protected void sendComment(final Button sendCommentBtn, String content,
			String keyId) {
		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(
						ShareCircleNewDetailActivity.this, msgbean);
				sendCommentBtn.setEnabled(true);
				// Result code 0 tells the caller that the post changed.
				setResult(0);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				// The generic failure handling runs only when ServiceUtil.containIllegalInfo
				// returns false for the failure text.
				if (!ServiceUtil.containIllegalInfo(ShareCircleNewDetailActivity.this,
						failInfo)) {
					ServiceUtil.doFail(failCode, failInfo, ShareCircleNewDetailActivity.this);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", keyId);
		// The comment target type is sent as "SNAPSHOT" together with the post id as "key".
		params.put("type", "SNAPSHOT");
		params.put("content", content);
		DataRequestControl.getInstance().requestData(
				sendCommentRequest,
				"sendCommentRequest", "https://www.app-host.example/service/saveComment",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);
	}

	/**
	 * 处理点赞评论事件
	 */
	protected void doPraise(final int IndexItem, boolean isPraise, String key) {
		RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(ShareCircleNewDetailActivity.this, msgbean);
				// Like the comment callback, success reports props and sets result 0.
				setResult(0);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// Praise failures go straight to the generic handler, without the illegal-content
				// check used for comments.
				ServiceUtil.doFail(failCode, failInfo, ShareCircleNewDetailActivity.this);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", key);
		params.put("type", "SNAPSHOT");
		DataRequestControl.getInstance().requestData(
				praiseRequest,
				"praiseRequest",
				getPraiseUrl(isPraise),
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);
	}

	/**
	 * 已点赞时返回取消点赞地址，否则返回点赞地址
	 * 
	 * @param isPraise
	 * @return
	 */
	protected String getPraiseUrl(boolean isPraise) {
		// Chooses the endpoint from the current state: true, already praised, gives unpraise;
		// false gives praise.
		return isPraise ? "https://www.app-host.example/service/unpraise"
				: "https://www.app-host.example/service/praise";
	}

	/**
	 * 显示删除该说说的对话框
	 * 
	 * @param context
	 */
	public void showItemDeleteDialog(Context context, final int indexItem,
			final String key) {
		// Built fresh on every call; the cancel and delete buttons both close it through the final
		// reference.
		final Dialog loadingDialog = new Dialog(context, R.style.finish_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_social_delete, null);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_view);
		TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
		txtInfo.setText(getString(R.string.social_circle_delete));

		// 取消按钮
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
			}
		});

		// 删除按钮
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is only started here; the item leaves the list in the success
				// callback.
				deleteSnapshot(indexItem, key);
				loadingDialog.cancel();
			}
		});

		loadingDialog.setCancelable(true);
		// Uses the inner dialog_view layout from the inflated view as the dialog content, filling
		// the window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}

	/**
	 * 处理删除该说说
	 */
	protected void deleteSnapshot(final int IndexItem, String key) {
		RequestObject praiseRequest = new RequestObject(
				new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
					// Removes by the index captured when the dialog opened, then refreshes the
					// adapter and sets result 0.
					if (shareCircleInfoList != null) {
						shareCircleInfoList
								.remove(IndexItem);
						mShareCircleAdapter.dataChange();
						setResult(0);
					}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
					ServiceUtil.doFail(failCode, failInfo, ShareCircleNewDetailActivity.this);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		// This endpoint takes the post id as "id", while comment and praise send it as "key".
		params.put("id", key);
		DataRequestControl.getInstance().requestData(
				praiseRequest,
				"deleteSnapshot",
				"https://www.app-host.example/service/deleteSnapshot",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 
}
