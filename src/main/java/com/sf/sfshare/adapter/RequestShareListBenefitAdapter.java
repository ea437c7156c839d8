/*
 * Binds each RequestUserBean in the inherited list to a request_item2 row showing the user's icon,
 * name, city, story and level icons. getView inflates and caches child views in a ViewHolder tag
 * only for a new row, and on each bind rewrites every per-row value. The share button's text,
 * background and enabled state follow the bean's state and the adapter's mIsMyself and mIsOn
 * flags. Own-list rows with state 2 and order type other than 1 show a collapsible
 * recipient-details block whose open state is one flag for all rows. Share taps reach the
 * inherited submitListener with the row position.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class RequestShareListBenefitAdapter extends RequestBaseListAdapter {
    /**
     * Open/closed flag for the address block, shared by every row and starting open. A toggle on
     * one row redraws only that row; the others follow on their next bind.
     */
    private boolean          mAddrIsOpen;

    public RequestShareListBenefitAdapter(Context context, boolean isMyself, ArrayList<RequestUserBean> dataList, int show2TA, boolean isOn, ListView listView) {
        super(context, isMyself, dataList,show2TA, isOn, listView);
        mAddrIsOpen = true;
    }

    /**
     * Builds or recycles the row at position. Since recycled views keep the previous row's state,
     * each value and listener is set again on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RequestUserBean requestUserBean = this.mDataList.get(position);
        final ViewHolder holder;
        // Lookups and fixed settings such as gray city text, default share text and visible
        // buttons run only on a fresh inflate.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.request_item2, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.userIconView = (ImageView) convertView.findViewById(R.id.userIcon_iv);
            holder.userNameView = (TextView) convertView.findViewById(R.id.userName_tv);
            holder.fromView = (TextView) convertView.findViewById(R.id.userInfo1_tv);
            holder.fromView.setVisibility(View.VISIBLE);
            holder.fromView.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.storyView = (TextView) convertView.findViewById(R.id.userInfo2_tv);
            holder.storyView.setVisibility(View.VISIBLE);
            holder.shareReasonView = (TextView) convertView.findViewById(R.id.shareReason_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.userInfo0_tv);
            holder.sendMsgBtn = (Button) convertView.findViewById(R.id.sendMsg_btn);
            holder.share2TABtn = (Button) convertView.findViewById(R.id.submit_btn);
            holder.share2TABtn.setText(R.string.share2H);
            holder.sendBySeeView = (TextView) convertView.findViewById(R.id.sendBySee_tv);
            holder.ll_level_icon_layout=(LinearLayout)convertView.findViewById(R.id.ll_level_icon_layout);

            holder.sendMsgBtn.setVisibility(View.VISIBLE);
            holder.share2TABtn.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottomInfoLayout).setVisibility(View.VISIBLE);

            // The address views are looked up only when mIsMyself is true. They remain null
            // otherwise, and every later access is guarded by the same flag.
            if (this.mIsMyself) {
                holder.addrItemBtn = (ImageButton) convertView.findViewById(R.id.showAddr_ibtn);
                holder.addrItemLayout = convertView.findViewById(R.id.addrItemLayout);
                holder.userRecipNameView = (TextView) convertView.findViewById(R.id.userRecipName_tv);
                holder.telView = (TextView) convertView.findViewById(R.id.userPhone_tv);
                holder.storeView = (TextView) convertView.findViewById(R.id.storeName_tv);
                holder.virtualAddrView = (TextView) convertView.findViewById(R.id.virtualAddr_tv);
                // Set once per inflated view because it only shows a fixed tip. The cast requires
                // mContext to be a BaseActivity.
                holder.virtualAddrView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)mContext).showAlertDialog(null, mContext.getString(R.string.virtual_address_tip), 
                                0, mContext.getString(R.string.sure), null, null, true);
                    }
                });
                holder.addrView = (TextView) convertView.findViewById(R.id.addrInfo_tv);
            }
        } else {
            // Reuses the holder attached at inflate time.
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceUtil.loadUserIconRound(requestUserBean.getUsrImg(), holder.userIconView);
        // Recreated on each bind so the click opens the detail page for this row's bean.
        holder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goUserDetailPage(mContext, requestUserBean);
            }
        });

        // 姓名
        holder.userNameView.setText(requestUserBean.getNickName());

        // 地址
        String fromStr = ServiceUtil.parseCityName(mContext, requestUserBean.getCityName());
        // The parsed city name is inserted into the detailAddrHint format string.
        fromStr = mContext.getString(R.string.detailAddrHint, fromStr);
        holder.fromView.setText(fromStr);
        
        //故事
        holder.storyView.setText(mContext.getString(R.string.requestStoryHint,requestUserBean.getStory()));

        // 时间
        holder.timeView.setText(TimeStyleUtil.getTimeMessage(requestUserBean.getCreateTm()));
        
        //获取用户等级
        String userLeveStr = "0";
        // Falls back to level "0" when extended info or level detail is missing. The chosen string
        // then goes through Integer.parseInt before the icons are drawn.
        UserLevelDetailBean userLevel = null;
        if (null != requestUserBean) {
            ExtUserInfoBean extUserInfoBean = requestUserBean.getExtAppUserInfo();
            if (null != extUserInfoBean) {
                userLevel = extUserInfoBean.getUserLevelDetail();
            }
        }
        if (null == userLevel) {
            userLeveStr = "0";
        } else {
            userLeveStr = userLevel.getLevel();
        }
        LevelUtil levelUtil = new LevelUtil();
        // Unlike the other list adapter, the level icons are left visible here.
        levelUtil.initLevelIcon( holder.ll_level_icon_layout, Integer.parseInt(userLeveStr),  0);

        // 分享按钮和私信按钮
        if (this.mIsMyself && this.mIsOn && requestUserBean.getState() != 2) {
            // The button is enabled only for one's own list while the request is on and the row's
            // state is not 2. For example, mIsMyself true, mIsOn true and state 1 leaves it
            // enabled.
            holder.share2TABtn.setEnabled(true);
        } else {
            holder.share2TABtn.setEnabled(false);
        }

        // Hides messaging on the current user's own row. This needs a non-null mUserId.
        if (this.mUserId.equals(requestUserBean.getUserId())) {
            holder.sendMsgBtn.setVisibility(View.GONE);
        } else {
            holder.sendMsgBtn.setVisibility(View.VISIBLE);
        }
        // Recreated each bind so the captured user id matches this row.
        holder.sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SendMsg(requestUserBean.getUserId());
            }
        });

        // The order type 1 label shows here, and the same type keeps the row out of the address
        // block below.
        if (requestUserBean.getOrderTypeInt() == 1) {
            holder.sendBySeeView.setVisibility(View.VISIBLE);
        } else {
            holder.sendBySeeView.setVisibility(View.GONE);
        }
        // Text, background and selection are all recomputed from the bean so a recycled button
        // does not keep an earlier row's look.
        holder.share2TABtn.setText(this.getShareStateStr(requestUserBean.getState()));
        holder.share2TABtn.setBackgroundResource(this.getShareOrAcceptBg(this.mIsOn, requestUserBean.getState()));
        holder.share2TABtn.setSelected(requestUserBean.isSelect());

        if (this.mIsMyself) {
            // 地址
            if (requestUserBean.getState() == 2
                    && requestUserBean.getOrderTypeInt() != 1) {
                // The address block appears only for state 2 with order type not 1. Its expanded
                // state follows the shared mAddrIsOpen.
                holder.addrItemBtn.setVisibility(View.VISIBLE);
                this.refreshAddrItem(holder.addrItemBtn, holder.addrItemLayout);
                holder.addrItemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the adapter-wide flag and redraws this row's block straight away.
                        mAddrIsOpen = !mAddrIsOpen;
                        refreshAddrItem(holder.addrItemBtn, holder.addrItemLayout);
                    }
                });

                // Each line hides itself when its value is empty, via showInfo.
                this.showInfo(holder.userRecipNameView, R.string.recipNameTitle, requestUserBean.getRecipName2());
                this.showInfo(holder.telView, R.string.telTitle, requestUserBean.getTel(mIsMyself));
                this.showInfo(holder.storeView, R.string.storeTitle, requestUserBean.getStoreName());
                this.showInfo(holder.virtualAddrView, R.string.virtualAddrTitle, requestUserBean.getVirtualAddr());
                this.showInfo(holder.addrView, R.string.addrTitle, requestUserBean.getDetailAddr(mIsMyself));
            } else {
                // Explicitly hidden because a recycled view may still show an earlier state-2
                // row's block.
                holder.addrItemLayout.setVisibility(View.GONE);
                holder.addrItemBtn.setVisibility(View.GONE);
            }

            // Only own-list adapters get this listener. In multi-share mode it toggles the bean's
            // selection before passing the position to submitListener, if one is set.
            holder.share2TABtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShare2Mul){
                        requestUserBean.setSelect(!requestUserBean.isSelect());
                        holder.share2TABtn.setSelected(requestUserBean.isSelect());
                    }
                    if (null != submitListener) {
                        submitListener.doSubmit(position);
                    }
                }
            });
        }
        // The share reason is shown only for state 2, and only when non-empty.
        if (requestUserBean.getState() == 2){
            this.showInfo(holder.shareReasonView, R.string.shareReasonHint, requestUserBean.getShareReason());
        } else {
            holder.shareReasonView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Hides the view for null or empty info. Otherwise it formats title with info as its argument
     * and shows the result.
     */
    private void showInfo(TextView textView, int title, String info){
        if (TextUtils.isEmpty(info)){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText((mContext.getString(title, info)));
        }
    }

    
    /**
     * State 2 maps to success and 3 to fail. State 1 maps to share2H or state_on depending on
     * mIsMyself while mIsOn is true, and to fail when off. Unknown states keep share2H.
     */
    private String getShareStateStr(int state) {
        int shareState = R.string.share2H;
        switch (state){
        case 2:
            shareState = R.string.requestState_sucess;
            break;
        case 1:
            if (mIsOn){
                if (this.mIsMyself){
                    shareState = R.string.share2H;
                } else {
                    shareState = R.string.state_on;
                }
            } else {
                shareState =R.string.requestState_fail;
            }
            break;
        case 3:
            shareState = R.string.requestState_fail;
            break;
        default:
            break;
        }
        return mContext.getString(shareState);
    }

    /**
     * Shows the open icon with the block visible when mAddrIsOpen is true, or the closed icon with
     * the block gone.
     */
    private void refreshAddrItem(ImageButton addrItemBtn, View addItem) {
        if (mAddrIsOpen) {
            addrItemBtn.setImageResource(R.drawable.show_addr_open);
            addItem.setVisibility(View.VISIBLE);
        } else {
            addrItemBtn.setImageResource(R.drawable.show_addr_close);
            addItem.setVisibility(View.GONE);
        }
    }

    /**
     * Per-row cache of child views. The address fields are set only in mIsMyself adapters.
     */
    class ViewHolder {
        ImageView userIconView;
        TextView  userNameView;
        TextView  fromView;
        TextView  storyView;
        TextView  shareReasonView;
        TextView  timeView;
        Button    sendMsgBtn;
        Button    share2TABtn;
        TextView  sendBySeeView;

        ImageButton addrItemBtn;
        View        addrItemLayout;
        TextView    userRecipNameView;
        TextView    telView;
        TextView    storeView;
        TextView virtualAddrView;
        TextView    addrView;
        public LinearLayout ll_level_icon_layout;//等级图标
    }
}
