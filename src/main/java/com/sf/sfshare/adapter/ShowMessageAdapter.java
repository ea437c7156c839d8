/*
 * Backs a list of message conversations: each row shows the other party's nickname, the subject
 * title, the last message time and an unread marker. One FlingListener and one GestureDetector
 * serve every row. A row's touch listener records its position in touchPosition and points the
 * listener at the touched row before passing the event to the detector, so fling, long press and
 * tap all act on the row touched last. A horizontal fling toggles the row's delete button. That
 * button, or a long press, asks for confirmation and posts a delete request whose success callback
 * removes that conversation from the list.
 */
package com.sf.sfshare.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.MessageListActivity;
import com.sf.sfshare.bean.MessageBean;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowMessageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String mUserId;
    private Context context;
    private ArrayList<MessageBean> mDataList = null;
    private Handler mHandler;
    private FlingListener listener;
    private GestureDetector detector;
    /**
     * Position of the row last touched; written by each row's touch listener and read by the
     * long-press and tap handlers, so it must be set before the detector sees the event.
     */
    private int touchPosition;

    /**
     * dataList is held rather than copied, so the delete callback's removal also changes the
     * caller's list; userId decides which side of each conversation is the current user.
     */
    public ShowMessageAdapter(Context context, ArrayList<MessageBean> dataList, String userId, Handler handler) {
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        mUserId = userId;
        this.context = context;
        listener = new FlingListener();
        detector = new GestureDetector(listener);
        mHandler = handler;
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final for the touch and click listeners created below; they are replaced on
        // every bind, so a recycled row always acts on its latest position.
        final int index = position;
        Log.v("ShowMessageAdapter", "getView convertView: " + convertView);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_item, null);
            holder = new ViewHolder();
            holder.messageTitleView = (TextView) convertView.findViewById(R.id.sendUser_tv);
            holder.messageInfoView = (TextView) convertView.findViewById(R.id.messageInfo_tv);
            holder.lastMsgTimeView = (TextView) convertView.findViewById(R.id.lastMsgTime_tv);
            holder.noReadHintView = (TextView) convertView.findViewById(R.id.noReadHint_tv);
            holder.delMsgButton = (ImageButton) convertView.findViewById(R.id.delMsg_bt);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.messageItemLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageBean messageBean = mDataList.get(position);
        // Shows the other party: when the current user sent the conversation the receiver's
        // nickname is shown, otherwise the sender's.
        if (mUserId.equals(messageBean.getSenderUserId())) {
            holder.messageTitleView.setText(messageBean.getReceiverNickName());
        } else {
            holder.messageTitleView.setText(messageBean.getSenderNickName());
        }
        holder.messageInfoView.setText(messageBean.getTitle());
        holder.lastMsgTimeView.setText(ServiceUtil.parseDateTime2Str(messageBean.getLatestMessageCreateAt()));
        // The unread flags are strings; Boolean.parseBoolean yields true only for "true" in any
        // letter case, so null or other text counts as read. The marker shows when the user is the
        // receiver with toUserHasUnread set, or the sender with fromUserHasUnread set.
        if ((mUserId.equals(messageBean.getReceiverUserId()) && Boolean.parseBoolean(messageBean.getToUserHasUnread()))
                || mUserId.equals(messageBean.getSenderUserId()) && Boolean.parseBoolean(messageBean.getFromUserHasUnread())) {
            holder.noReadHintView.setVisibility(View.VISIBLE);
        } else {
            holder.noReadHintView.setVisibility(View.GONE);
        }

        final ViewHolder holder1 = holder;
        holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                Log.v("OnTouchListener", "onTouch position: " + index);
                touchPosition = index;
                // Stores the holder on the touched layout so onFling can reach this row's delete
                // button through the view's tag.
                arg0.setTag(holder1);
                listener.setView(arg0);
                detector.onTouchEvent(arg1);
                // Returning true consumes every event of the gesture, so the detector gets the
                // whole down-move-up sequence it needs to recognise flings, taps and long presses.
                return true;
            }
        });
        holder.delMsgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteMsg(index);
            }
        });

        return convertView;
    }

    /**
     * Builds the POST form for deleting one conversation from the session ticket, the user id and
     * the subject id of the bean at position, so position must be in range.
     */
    private HashMap<String, String> getparamMap(int position) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // 设置请求参数
        paramMap.put("ticket", ServiceUtil.getTicket(context));
        paramMap.put("userId", ServiceUtil.getUserId(context));
        paramMap.put("subjectId", mDataList.get(position).getId() + "");

        return paramMap;
    }

    private void deleteMsg(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.delete_title).setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Checked when the user confirms rather than when the dialog opens,
                        // because the list may have shrunk or been replaced in between.
                        if (position > -1 && position < mDataList.size()) {
                            DataRequestControl.getInstance().requestData(new RequestData(new RemoveMsgBySubParser(), position), "deleteMsg",
                                    "https://www.demo-host.example/service/delSubject", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false), getparamMap(position));
                        }
                    }
                }).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    public void changeData(ArrayList<MessageBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    final class ViewHolder {
        RelativeLayout itemLayout;
        TextView messageTitleView;
        TextView messageInfoView;
        TextView lastMsgTimeView;
        TextView noReadHintView;
        ImageButton delMsgButton;
    }

    /**
     * Delete callback for one conversation; the bean is captured at construction so a later
     * success removes that exact object even if other removals have shifted its index.
     */
    class RequestData extends RequestObject {
        int target;
        MessageBean targetBean;

        public RequestData(BaseParse dataparse, int target) {
            super(dataparse);
            this.target = target;
            this.targetBean = mDataList.get(target);
        }

        @Override
        public void sucess(ResultData resultData) {
            boolean is_success = resultData.getIs_success();
            if (is_success) {
                // 更新list
                if (!mDataList.remove(targetBean)) {
                    return;
                }
                notifyDataSetChanged();

                // 列表为空时通知上层
                if (mDataList.size() == 0) {
                    mHandler.sendEmptyMessage(250);
                }
            }
        }

        @Override
        public void Fail(int failCode, String failMsg) {

        }
    }

    class FlingListener implements GestureDetector.OnGestureListener {
        View view;
        Animation inAnimation;
        Animation outAnimation;

        /**
         * Both animations keep their end state, so the button stays where the slide left it after
         * the animation finishes.
         */
        public FlingListener() {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
            inAnimation.setFillAfter(true);
            inAnimation.setFillEnabled(true);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            outAnimation.setFillAfter(true);
            outAnimation.setFillEnabled(true);
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            Log.v("FlingListener", "onFling touchPosition: " + touchPosition);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (arg1.getX() - arg0.getX() > 20) {
                // isShown is true only if the button and all its ancestors are visible; the button
                // is disabled whenever it is hidden and enabled whenever it is shown.
                if (holder.delMsgButton.isShown()) {
                    holder.delMsgButton.startAnimation(outAnimation);
                    holder.delMsgButton.setVisibility(View.INVISIBLE);
                    holder.delMsgButton.setEnabled(false);
                } else {
                    holder.delMsgButton.startAnimation(inAnimation);
                    holder.delMsgButton.setVisibility(View.VISIBLE);
                    holder.delMsgButton.setEnabled(true);
                }
            } else if (arg0.getX() - arg1.getX() > 20) {
                if (holder.delMsgButton.isShown()) {
                    holder.delMsgButton.startAnimation(outAnimation);
                    holder.delMsgButton.setVisibility(View.INVISIBLE);
                    holder.delMsgButton.setEnabled(false);
                } else {
                    holder.delMsgButton.startAnimation(inAnimation);
                    holder.delMsgButton.setVisibility(View.VISIBLE);
                    holder.delMsgButton.setEnabled(true);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
            deleteMsg(touchPosition);
        }

        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            Intent intent = new Intent(context, MessageListActivity.class);
            MessageBean messageBean = mDataList.get(touchPosition);
            messageBean.setToUserHasUnread("false");
            messageBean.setFromUserHasUnread("false");
            intent.putExtra("message", messageBean);
            context.startActivity(intent);
            return false;
        }
    }
}
