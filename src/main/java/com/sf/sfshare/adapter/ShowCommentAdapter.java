/*
 * Binds comments to rows of a list view and routes each row's actions. Tapping the avatar opens
 * the author's profile, the reply button posts a message to the handler given at construction, and
 * tapping the row opens a two-item dialog for replying or reporting. A comment counts as the
 * viewer's own when its user name equals the nickname from ServiceUtil.getUserInfo (for the reply
 * button and the row tap) or when its user id equals ServiceUtil.getUserId (for the avatar). The
 * viewer's own comments get no dialog and no profile jump, and the reply button is hidden on them
 * when the name is non-empty. The dialog is kept in showReportDialog so that the item listener
 * built with it can dismiss it; an item click is therefore expected only after a row tap has
 * created that dialog.
 */
package com.sf.sfshare.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ShowCommentAdapter extends BaseAdapter {
  private LayoutInflater mInflater;
  private AsyncImageLoader mImageLoader;
  private ArrayList<CommentDataBean> mDataList;
  private Context mContext;
  /**
   * Last dialog opened by a row tap; OnItemClickEvent dismisses whichever dialog this field holds
   * when an item is picked.
   */
  private Dialog  showReportDialog;
  private ListView mListView;
  /**
   * Receives message code 4112, with the comment author's name as obj, from both the reply button
   * and the dialog's reply item.
   */
  private Handler mHandler;
  public ShowCommentAdapter(Context context , ArrayList<CommentDataBean> datalist,ListView listView, Handler handler){
    mDataList = datalist;
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    this.mListView=listView;
    mHandler=handler;
    
    mImageLoader = new AsyncImageLoader();
  }

  @Override
  public int getCount() {
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public Object getItem(int id) {
    return mDataList.get(id);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.comment_list_item, null);
      holder = new ViewHolder();
      
      holder.headView = (ImageView)convertView.findViewById(R.id.userIcon_iv);
      holder.nameView = (TextView)convertView.findViewById(R.id.userName_tv);
      holder.contentView = (TextView)convertView.findViewById(R.id.userInfo1_tv);
      holder.timeView = (TextView)convertView.findViewById(R.id.commentTime_tv);
      holder.replyBtn=(ImageButton)convertView.findViewById(R.id.commentRep_btn);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    
    final CommentDataBean  commentDataBean  = mDataList.get(position);
    
    // The avatar view's tag carries the image URL, and the placeholder is set before the
    // asynchronous load so a recycled row does not show the previous author's avatar while the new
    // one loads.
    holder.headView.setTag(commentDataBean.getUserImage());
    holder.headView.setBackgroundResource(R.drawable.avatar1);
    holder.headView.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
      //第一步 判断是不是自己的评论:
        goUserDetailPage(mContext, commentDataBean);
      }
    });
    // 设置用户头像
    mImageLoader.loadDrawable(commentDataBean.getUserImage(),
        holder.headView, new AsyncImageLoader.ImageCallBack() {

          @Override
          public void imageLoaded(String imageUrl, Drawable imageDrawable,
              ImageView imgView) {
            // A loaded image is cropped to rounded corners; the cast assumes the loader hands back
            // a BitmapDrawable, and a null drawable or a null rounded bitmap falls back to the
            // avatar1 placeholder.
            if (imageDrawable != null  && imgView != null ) {
              BitmapDrawable bd = (BitmapDrawable) imageDrawable;
              Bitmap bmp = null;
              bmp = PictureUtils.getRoundedCornerBitmap(bd.getBitmap());
              if (bmp != null) {
                imgView.setBackgroundDrawable(new BitmapDrawable(bmp));
              } else {
                imgView.setBackgroundResource(R.drawable.avatar1);
              }
            } else {
              imgView.setBackgroundResource(R.drawable.avatar1);
            }
          }
        });
    // INVISIBLE hides the reply button on the viewer's own comments but keeps its space in the
    // layout; an empty name skips this check and leaves the visibility unchanged.
    String username = commentDataBean.getUserName();
    if (!TextUtils.isEmpty(username)) {
      String myUsername = ServiceUtil.getUserInfo(mContext).getUserNikeName();
      if (username.equals(myUsername)) {
        holder.replyBtn.setVisibility(View.INVISIBLE);
      } else {
        holder.replyBtn.setVisibility(View.VISIBLE);
      }
    }
    
    // 用户等级属性
    UserLevelDetailBean userLevelDetail =null;
    if(commentDataBean!=null){
      userLevelDetail=  commentDataBean.getUserLevelDetail();
    }
    if(userLevelDetail!=null ){
      String level=userLevelDetail.getLevel();
    }
    
    //回复事件；
    holder.replyBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // 4112: 通知界面更新输入框
        Message msg = mHandler.obtainMessage(4112,  commentDataBean.getUserName());
        mHandler.sendMessage(msg);
        
        
      }
    });
    

    
  
    
    holder.nameView.setText(commentDataBean.getUserName());
   holder.contentView.setText(commentDataBean.getContent());
    holder.timeView.setText(TimeStyleUtil.getTimeMessage(commentDataBean.getCreateTm()));
    
    // A new listener on each bind ties the row tap to this position's comment, so a recycled row
    // acts on the bean it now shows.
    convertView.setOnClickListener(new OnClickEvent(mContext,commentDataBean));
    
    
    return convertView;
  }

  final class ViewHolder {
    ImageView headView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    ImageButton replyBtn;
  }
  /**
   * Swaps the list reference and redraws; a null list gives an empty view through getCount.
   */
  public void changeDataList(ArrayList<CommentDataBean> dataList) {
    this.mDataList = dataList;
    notifyDataSetChanged();
  }
  
  /**
   * Compares the viewer's id with the comment's user id, and only when they differ builds a
   * UserInfoBean from the author's id, name and image and opens HisUserPageActivity with isMyself
   * set to false. The viewer's id is dereferenced first, so ServiceUtil.getUserId must return a
   * non-null value here.
   */
  protected void goUserDetailPage(Context context, CommentDataBean commentDataBean) {

    // 不是自己的评论时才打开对方的主页
    if(!ServiceUtil.getUserId(context).equals(commentDataBean.getUserId())){
      Intent intent = new Intent(mContext, HisUserPageActivity.class);
      intent.putExtra("isMyself", false);
      UserInfoBean userinfobean =new UserInfoBean();
      userinfobean.setUserId(commentDataBean.getUserId());
      userinfobean.setUserName(commentDataBean.getUserName());
      userinfobean.setUsrImg(commentDataBean.getUserImage());
      intent.putExtra("userInfo", userinfobean);
      mContext.startActivity(intent);
    }
    
    
  }
  
  /**
   * Row-tap listener holding its own context and comment, so each row keeps the bean it was bound
   * to.
   */
  class OnClickEvent implements View.OnClickListener {
    private CommentDataBean commentDataBean;
    private Context mContext;

    public OnClickEvent(Context mContext ,CommentDataBean bean) {
      this.mContext = mContext; 
      this.commentDataBean = bean;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so no dialog opens for the viewer's own comment.
     * Otherwise the dialog lists reply at index 0 and report at index 1, and the switch in
     * OnItemClickEvent matches that order.
     */
    @Override
    public void onClick(View arg0) {
      //第一步 判断是不是自己的评论:
      if (!TextUtils.equals(commentDataBean.getUserName(), ServiceUtil.getUserInfo(mContext).getUserNikeName())) {
        // 提供回复和举报
        ArrayList<String> dialogList = new ArrayList<String>();
        dialogList.add("回复评论");
        dialogList.add("举报");
        // Stored in the adapter field so that OnItemClickEvent can dismiss it.
        showReportDialog = DialogUitl.showReportDialog(mContext, dialogList,
            new OnItemClickEvent(mContext, commentDataBean));
      }
    }
  }

  // 对话框列表项的点击事件
  class OnItemClickEvent implements AdapterView.OnItemClickListener {
    private CommentDataBean commentDataBean;
    private Context mContext;

    public OnItemClickEvent(Context mContext, CommentDataBean commentDataBean) {
      this.mContext =mContext;
      this.commentDataBean = commentDataBean;
    }

    /**
     * Maps the dialog item position: 0 posts the same 4112 message as the reply button, 1 opens
     * the report screen, and anything else only closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      
      String type;
      String key;
      String b_content;
      String userId;
      String b_userId;
      switch (position) {
      case 0:// 回复评论
        // Each branch dismisses the dialog before acting.
        showReportDialog.dismiss();
        
        Message msg = mHandler.obtainMessage(4112,  commentDataBean.getUserName());
        mHandler.sendMessage(msg);
        break;
      case 1://举报
        showReportDialog.dismiss();
        
        // Report extras: type COMMENT, the comment id as key, the comment's content and author id,
        // and the reporter's id from the login_info preferences, which is an empty string when
        // none is stored.
        type = "COMMENT";
        key = commentDataBean.getId();
        b_content = commentDataBean.getContent();
        b_userId = commentDataBean.getUserId();
        userId = mContext.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("user_id", "");
        Intent intent = new Intent();
        intent.setClass(mContext, ReportActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("b_content", b_content);
        intent.putExtra("b_userId", b_userId);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        mContext.startActivity(intent);
        
        break;
      default:
        showReportDialog.dismiss();
        break;
      }
    }
  }
  

}
