/*
 * Shows the messages of one conversation as chat bubbles. A message the current user sent goes in
 * the right-hand layout, labelled with the localized "myself" string. A message the user received
 * goes in the left-hand layout with the sender's nickname. Long-pressing a message's content opens
 * a menu to copy the text to the clipboard or to delete the message on the server; a successful
 * delete removes that bean from the list and redraws.
 */
package com.sf.sfshare.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.MessageSubBean;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowSubMessageAdapter extends BaseAdapter {
    private ArrayList<MessageSubBean> mDataList = null;
    private LayoutInflater mInflater;
    private String mUserId;
    private Context mContext;
    private String myself;

    public ShowSubMessageAdapter(Context context, ArrayList<MessageSubBean> dataList, String userId) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
        mUserId = userId;
        // Loaded once here, so every bind of an own message reuses the same label.
        myself = context.getString(R.string.myself);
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_sub_item, null);
            holder = new ViewHolder();

            holder.leftMsgLayout = convertView.findViewById(R.id.leftChatLayout);
            holder.msgNameLeft = (TextView) convertView.findViewById(R.id.leftName_tv);
            holder.msgTimeLeft = (TextView) convertView.findViewById(R.id.leftTime_tv);
            holder.msgContentLeft = (TextView) convertView.findViewById(R.id.leftContent_tv);

            holder.rightMsgLayout = convertView.findViewById(R.id.rightChatLayout);
            holder.msgNameRight = (TextView) convertView.findViewById(R.id.rightName_tv);
            holder.msgTimeRight = (TextView) convertView.findViewById(R.id.rightTime_tv);
            holder.msgContentRight = (TextView) convertView.findViewById(R.id.rightContent_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageSubBean messageBean = mDataList.get(position);

        // Every row holds both layouts; toggling GONE and VISIBLE picks the side, which also
        // resets a recycled row that last showed the other side.
        if (mUserId.equals(messageBean.getSenderUserId())) {
            holder.leftMsgLayout.setVisibility(View.GONE);
            holder.rightMsgLayout.setVisibility(View.VISIBLE);

            holder.msgNameRight.setText(myself);

            // An own message without createTm falls back to formatting getTime() with
            // CommUtil.parseDetailTime; received messages are formatted from createTm only.
            if (null == messageBean.getCreateTm() || "".equals(messageBean.getCreateTm())) {
                holder.msgTimeRight.setText(CommUtil.parseDetailTime(messageBean.getTime()));
            } else {
                holder.msgTimeRight.setText(ServiceUtil.parseDateTime2Str(messageBean.getCreateTm()));
            }

            holder.msgContentRight.setText(messageBean.getContent());
            // A new listener on each bind ties the long press to this row's current bean, since
            // recycled views keep whatever listener was set last.
            holder.msgContentRight.setOnLongClickListener(new listener(messageBean));
        } else if (mUserId.equals(messageBean.getReceiverUserId())) {
            holder.leftMsgLayout.setVisibility(View.VISIBLE);
            holder.rightMsgLayout.setVisibility(View.GONE);

            holder.msgNameLeft.setText(messageBean.getSenderNickName());
            holder.msgTimeLeft.setText(ServiceUtil.parseDateTime2Str(messageBean.getCreateTm()));
            holder.msgContentLeft.setText(messageBean.getContent());
            holder.msgContentLeft.setOnLongClickListener(new listener(messageBean));
        }

        return convertView;
    }

    final class ViewHolder {
        View leftMsgLayout;
        TextView msgNameLeft;
        TextView msgTimeLeft;
        TextView msgContentLeft;

        View rightMsgLayout;
        TextView msgNameRight;
        TextView msgTimeRight;
        TextView msgContentRight;
    }

    /**
     * Long-click handler bound to one message bean; it also builds the delete request and holds
     * its callback, which edit the outer adapter's list.
     */
    class listener implements View.OnLongClickListener {
        MessageSubBean msgSubBean;

        listener(MessageSubBean msgSubBean) {
            this.msgSubBean = msgSubBean;
        }

        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            // Only the two content text views open the menu; any other view just consumes the long
            // press.
            switch (id) {
            case R.id.leftContent_tv:
            case R.id.rightContent_tv:
                new AlertDialog.Builder(mContext).setTitle(R.string.msgListTitle)
                        .setItems(R.array.msgOperateItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                    // which is the index into the msgOperateItem array: 0 copies
                                    // the content, 1 deletes the message, and any other value does
                                    // nothing.
                                    switch (which) {
                                    case 0:
                                        // copy
                                        ServiceUtil.copy2Clipboard(mContext, msgSubBean.getContent());
                                        break;
                                    case 1:
                                        doDeleteMsg(msgSubBean);
                                        break;
                                    default:
                                        break;
                                    }
                            }
                        }).create().show();
                break;
            default:
                break;
            }

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        protected void doDeleteMsg(MessageSubBean subBean) {
            // Posts this bean's msgId with the session ticket and user id; the list changes only
            // in the success callback.
            DataRequestControl.getInstance().requestData(new RequestData(new RemoveMsgBySubParser(), subBean), "deleteMsg",
                    "https://www.demo-host.example/service/deleteMsg", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mContext, false), getparamMap(subBean));
        }

        private HashMap<String, String> getparamMap(MessageSubBean subbean) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // 设置请求参数
            paramMap.put("ticket", ServiceUtil.getTicket(mContext));
            paramMap.put("userId", ServiceUtil.getUserId(mContext));
            paramMap.put("msgId", subbean.getMsgId() + "");

            return paramMap;
        }
        
        class RequestData extends RequestObject {
            MessageSubBean subBean;
            
            public RequestData(BaseParse dataparse, MessageSubBean subBean) {
                super(dataparse);
                this.subBean = subBean;
            }

            @Override
            public void sucess(ResultData resultData) {
                // Removal is by object, so it still finds the right bean after other rows have
                // moved; a failed request or a false is_success leaves the list untouched.
                boolean is_success = resultData.getIs_success();
                if (is_success) {
                    // 更新list
                    mDataList.remove(subBean);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void Fail(int failCode, String failMsg) {

            }
        }
    }
}
