/*
 * Builds a vertical block under a shared post: a row of round avatars for users who praised it,
 * then one tappable row per comment. createView stores the lists, the item index and a Handler,
 * then inflates the avatar header and the comment rows. The comment rows are only collected in
 * commentLayoutList, so updateControl() must be called afterwards to put the header and the rows
 * on screen. Tapping a comment row sends a message to the stored Handler asking for a reply to
 * that commenter, tagged with the item index.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleUserInfo;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;


public class CommentsControl extends LinearLayout {
	private LayoutInflater inflater = null;
	private ArrayList<CommentsData> commentDataList;
	private ArrayList<ShareCircleUserInfo> praiseUserList;
	private int itemIndex = 0;
	private Handler mHandler;
	/**
	 * Comment rows built by createCommentControl; they are not children of this view until
	 * updateControl() adds them.
	 */
	private ArrayList<LinearLayout> commentLayoutList = null;
	private LinearLayout iconLayout = null;
	/**
	 * Avatar cap: the loop in createPraiseIconControl adds icons until its index reaches this
	 * value, and the count text appears once praiseCount reaches it.
	 */
	private int showIconCount = 5 ;
	private int praiseCount = 0;
	public CommentsControl(Context context) {
		super(context);
		init(context);
		this.setOrientation(VERTICAL);
	}
	public CommentsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.setOrientation(VERTICAL);
	}
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Stores the data and rebuilds both parts. commentLayoutList is replaced each time, so a null
	 * commentDataList leaves it empty.
	 */
	public void createView(int itemIndex,ArrayList<ShareCircleUserInfo> praiseUserList,
			 ArrayList<CommentsData> commentDataList,
			 Handler mhandler) {
		// Without an explicit total, the praise count is the size of the given list, or 0 for a
		// null list.
		createView(itemIndex, praiseUserList, commentDataList, mhandler,
				praiseUserList == null ? 0 : praiseUserList.size());
	}

	/**
	 * praiseCount is the number of all praises; praiseUserList may hold only the first of them.
	 */
	public void createView(int itemIndex,ArrayList<ShareCircleUserInfo> praiseUserList,
			 ArrayList<CommentsData> commentDataList,
			 Handler mhandler, int praiseCount) {
		this.praiseCount = praiseCount;
		this.itemIndex = itemIndex;
		this.praiseUserList = praiseUserList;
		this.commentDataList = commentDataList;
		this.mHandler = mhandler;
		commentLayoutList = new ArrayList<LinearLayout>();
		createControl();
	}
	
	/**
	 * Relies on createView having run, since iconLayout and commentLayoutList both start out null.
	 */
	public void updateControl() {
		this.removeAllViews();
		addView(iconLayout);
		for (LinearLayout layout : commentLayoutList) {
			addView(layout);
		}
	}
	/**
	 * Replaces all children with the given rows only; the praise header is left out.
	 */
	public void updateControl(ArrayList<LinearLayout> commentLayoutList) {
		this.removeAllViews();
		for (LinearLayout layout : commentLayoutList) {
			addView(layout);
		}
	}

	private void createControl() {
		// Clears the current children, so the old header and rows leave the screen until
		// updateControl adds the new ones.
		this.removeAllViews();	
		createPraiseIconControl();
		createCommentControl();

	}
	/**
	 * Inflates a new header on each call; with a null praise list the header stays as inflated,
	 * with no avatars and no count text.
	 */
	public void createPraiseIconControl() {
		iconLayout = (LinearLayout) inflater.inflate(
				R.layout.comment_control_head, null);
		if(praiseUserList!=null){
			
			LinearLayout layoutHead = (LinearLayout) iconLayout
					.findViewById(R.id.layoutHead);
			LinearLayout layoutHeadList = (LinearLayout) iconLayout
					.findViewById(R.id.layoutHeadList);

			TextView txtIconInfo = (TextView) iconLayout.findViewById(R.id.txtIconInfo);
			
			if(praiseUserList.size()>0){
				layoutHead.setVisibility(View.VISIBLE);
				// The total is shown as text only when it reaches showIconCount; e.g. praiseCount
				// 12 gives "...12" followed by the person suffix, while 3 leaves the text
				// untouched.
				if(praiseCount>=showIconCount)
					txtIconInfo.setText("..." + praiseCount + "人");
			}
			
			for (int i = 0; i < praiseUserList.size(); ++i) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.comment_control_head_item, null);
				ImageView userIcon = (ImageView) layout
						.findViewById(R.id.imgHeadIcon);
				ServiceUtil.loadUserIconRound(praiseUserList.get(i).getUsr_img(),userIcon);
				layoutHeadList.addView(layout);
				// The check follows addView, so icon index showIconCount is still added: with 8
				// users and a cap of 5, indices 0 to 5 give six icons.
				if (i >= showIconCount)
					break;
			}
		}
	}

	private void createCommentControl() {
		if (commentDataList != null) {
			for (int i = 0; i < commentDataList.size(); ++i) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.comment_control_item, null);
				LinearLayout layoutShare = (LinearLayout) layout
						.findViewById(R.id.layoutShare);
				// The touch listener only swaps the pressed background and returns false, so the
				// click listener below still fires.
				layoutShare.setOnTouchListener(new MyTouchListener());
				TextView txtUserName = (TextView) layout
						.findViewById(R.id.txtUserName);
				TextView txtComment = (TextView) layout
						.findViewById(R.id.txtComment);

				txtUserName.setText(commentDataList.get(i).getTrue_name());
				txtComment.setText(commentDataList.get(i).getContent());
				// The row's view id holds its list index; onClick reads it back with getId() to
				// find the comment.
				layoutShare.setId(i);
				layoutShare.setBackgroundResource(R.drawable.sunshare_comment_bg);
				layoutShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = v.getId();
						String userName = commentDataList.get(index).getTrue_name();
						// Message code 123 carries an InsertCommentDataInfo whose content starts a
						// reply addressed to the commenter; the item index tells the receiver
						// which post the reply belongs to.
						Message msg = mHandler.obtainMessage(123);
						InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();
						insertDataInfo.setContent("回复【 "+ userName + " 】:");
						insertDataInfo.setItemIndex(itemIndex);
						insertDataInfo.setLocationIndex(0);
						msg.obj = insertDataInfo;
						mHandler.sendMessage(msg);
					}
				});
				commentLayoutList.add(layout);
			}
		}
	}
	
	public void remove(){
	}

	
	private class MyTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Down shows the pressed background; up or cancel restores the normal one, so an
			// interrupted touch doesn't leave the row looking pressed.
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					view.setBackgroundResource(R.drawable.sunshare_comment_bf);
					break;
				}
				case MotionEvent.ACTION_UP: {
					view.setBackgroundResource(R.drawable.sunshare_comment_bg);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					view.setBackgroundResource(R.drawable.sunshare_comment_bg);
					break;
				}
			}
			return false;
		}
	}
}
