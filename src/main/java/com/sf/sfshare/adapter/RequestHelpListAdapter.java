/*
 * Renders help-request rows from RequestUserBean items into the request_item2 layout: avatar,
 * nickname, title, story, date, payment mode, level icons and two buttons. The base class supplies
 * the inflater, the current user id, the on and own flags, and the listener plumbing. An avatar
 * tap goes to goUserDetailPage, the message button to start2SendMsg, and the accept button to the
 * SubmitListener with the row position. The accept button's text and background come from the
 * row's state together with mIsOn and mIsMyself, and the button is enabled only when both flags
 * are true.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * @ClassName RequestHelpListAdapter
 * @Description 帮助列表adapter
 */
public class RequestHelpListAdapter extends RequestBaseListAdapter {

    public RequestHelpListAdapter(Context context, boolean isMyself,
            ArrayList<RequestUserBean> dataList,
            int shareType, boolean isOn, ListView listView) {
        super(context, isMyself, dataList, shareType, isOn, listView);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RequestUserBean requestUserBean = mDataList.get(position);

        ViewHolder viewHolder;
        // On a row's first use it is inflated, its children are cached, and the optional story,
        // payment, button and bottom-info views are made visible. Those visibilities persist
        // through recycling; only the message button is reset for each row below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.request_item2, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.userIconView = (ImageView) convertView
                    .findViewById(R.id.userIcon_iv);   // 用户图标
            viewHolder.userNameView = (TextView) convertView
                    .findViewById(R.id.userName_tv);   // 昵称
            viewHolder.goodsTitleView = (TextView) convertView
                    .findViewById(R.id.userInfo1_tv);   // 商品
            viewHolder.storyView = (TextView) convertView
                    .findViewById(R.id.userInfo2_tv);  // 商品描述 
            viewHolder.storyView.setVisibility(View.VISIBLE);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.userInfo0_tv);  // 需求发布时间
            viewHolder.sendBySeeView = (TextView) convertView
                    .findViewById(R.id.sendBySee_tv);  // 付款方式
            viewHolder.sendBySeeView.setVisibility(View.VISIBLE);

            viewHolder.sendMsgBtn = (Button) convertView.findViewById(R.id.sendMsg_btn);
            viewHolder.acceptBtn = (Button) convertView.findViewById(R.id.submit_btn);
            viewHolder.ll_level_icon_layout = (LinearLayout) convertView
                    .findViewById(R.id.ll_level_icon_layout);// 等级布局
            
            viewHolder.sendMsgBtn.setVisibility(View.VISIBLE);
            viewHolder.acceptBtn.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottomInfoLayout).setVisibility(View.VISIBLE);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ServiceUtil.loadUserIconRound(requestUserBean.getUsrImg(), viewHolder.userIconView);
        // Listeners are attached again on each bind so that a recycled row acts on its current
        // bean, which the final local captures.
        viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goUserDetailPage(mContext, requestUserBean);
            }
        });
        viewHolder.userNameView.setText(requestUserBean.getNickName());
        viewHolder.goodsTitleView.setText(requestUserBean.getTitle()); // goodTitle
        viewHolder.storyView.setText(requestUserBean.getStory());     // 商品描述
        viewHolder.timeView.setText(ServiceUtil.parseDateTime2Str(requestUserBean.getCreateTm(), "yyyy-MM-dd"));  
        
        // The level falls back to "0" when the bean has no extended info or no level detail;
        // Integer.parseInt then gives the int level passed to LevelUtil.
        UserLevelDetailBean uld = null ;
        if(requestUserBean != null ){
        	ExtUserInfoBean extAppUserInfo = requestUserBean.getExtAppUserInfo() ;
        	if(extAppUserInfo != null ){
        		uld = extAppUserInfo.getUserLevelDetail() ;
        	}
        }
        
        String lvStr = null ;
        if(uld == null ){
        	lvStr = "0" ;
        }else{
        	lvStr = uld.getLevel() ;
        }
        
        new LevelUtil().initLevelIcon(viewHolder.ll_level_icon_layout, 
        		Integer.parseInt(lvStr), 0) ;
        
        viewHolder.sendBySeeView.setText(getPayStr(requestUserBean.getOrderTypeInt(), requestUserBean.getWhoPaysInt()));

        // The accept button is clickable only when the list is on and belongs to the current user;
        // otherwise it still shows its state text.
        if (mIsOn && mIsMyself) {
            viewHolder.acceptBtn.setEnabled(true);
        } else {
            viewHolder.acceptBtn.setEnabled(false);
        }
        
        // The message button is hidden on the user's own row, and the else branch shows it again
        // because this view may be recycled from such a row.
        if (mUserId.equals(requestUserBean.getUserId())) {

            viewHolder.sendMsgBtn.setVisibility(View.GONE);
        } else {
            viewHolder.sendMsgBtn.setVisibility(View.VISIBLE);

        }

        viewHolder.sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                start2SendMsg(requestUserBean.getUserId()); // 发消息
            }
        });

        // Text and background come from the same state; for example, state 2 with mIsOn false
        // shows shareSuccess on comm_light_prom.
        viewHolder.acceptBtn.setText(getAcceptStateStr(requestUserBean.getState()));
        viewHolder.acceptBtn.setBackgroundResource(getShareOrAcceptBg(mIsOn, requestUserBean.getState()));
        viewHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If no listener is set, the tap is ignored.
                if (submitListener != null) {
                    submitListener.doSubmit(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 
     * @Title: getAcceptStateStr
     * @Description: 获取接受按钮的文本
     * @param state
     * @return String
     */
    private String getAcceptStateStr(int state) {
        int shareState;

        // State 1 depends on both flags: on and own gives accepted, on but not own gives state_on,
        // and off gives shareFaild. State 5 ignores mIsOn, states 2, 3 and 6 map to fixed strings,
        // and any other state falls back to accepted. For example, state 1 with mIsOn false yields
        // shareFaild.
        switch (state) {
            case 1:
                if (mIsOn) {
                    if (mIsMyself) {
                        shareState = R.string.accepted;
                    } else {
                        shareState = R.string.state_on;
                    }
                } else {
                    shareState = R.string.shareFaild;
                }
                break;

            case 2:
                shareState = R.string.shareSuccess;
                break;

            case 5:
                if (mIsMyself) {
                    shareState = R.string.accepted;
                } else {
                    shareState = R.string.state_on;
                }
                break;

            case 3:
                shareState = R.string.shareFaild;
                break;
                
            case 6:
            	 shareState = R.string.waitOrder1;
            	 break;

            default:
                shareState = R.string.accepted;
        }

        return mContext.getString(shareState);
    }

    /**
     * Caches one row's child views; it is filled once per inflated row.
     */
    class ViewHolder {
        ImageView userIconView;
        TextView userNameView;
        TextView goodsTitleView;
        TextView storyView;
        TextView timeView;
        TextView sendBySeeView;
        Button sendMsgBtn;
        Button acceptBtn;
        LinearLayout ll_level_icon_layout ; // 等级
    }

	/**
	 * An orderType of 1 decides the text whatever whoPay is. Otherwise whoPay 1 gives pay_request
	 * and any other value gives pay_share; for example, orderType 2 with whoPay 0 shows pay_share.
	 */
	private String getPayStr(int orderType, int whoPay) {
        String payStr;
        if (orderType == 1) {   // 当面付
            payStr = mContext.getString(R.string.state_f2f);
        } else {
            if (whoPay == 1) {  // 代付
                payStr = mContext.getString(R.string.pay_request);
            } else {  // 到付
                payStr = mContext.getString(R.string.pay_share);
            }
        }

        return payStr;
    }
}
