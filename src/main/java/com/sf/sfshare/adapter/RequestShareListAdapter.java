/*
 * Binds each RequestUserBean in the inherited list to a request_item2 row that shows the user's
 * icon, name, city, story, recommend value and an authorized-user badge. getView inflates a row
 * only when no recycled view is given and caches its children in a ViewHolder kept as the view's
 * tag. Each later bind reuses those cached views and sets every per-row value again. The share
 * button's text, background, enabled state and selection come from the bean's state together with
 * the adapter's mIsMyself and mIsOn flags. When mIsMyself is true, rows with state 2 and an order
 * type other than 1 also show a collapsible block of recipient details. That block's open or
 * closed state is one adapter-wide flag shared by all rows.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class RequestShareListAdapter extends RequestBaseListAdapter {
    private Context              mContext;
    /**
     * Open/closed flag for the address block, shared by every row. Toggling it on one row redraws
     * only that row; other rows pick up the new value on their next bind. It starts true, so the
     * block is expanded by default.
     */
    private boolean              mAddrIsOpen;

    /**
     * 构造方法
     */
    public RequestShareListAdapter(Context context, boolean isMyself, ArrayList<RequestUserBean> dataList, int show2TA, boolean isOn, ListView listView) {
        super(context, isMyself, dataList, show2TA, isOn, listView);
        // Kept so the click listeners and string lookups in this class can resolve resources and
        // start activities from the same Context given to the superclass.
        mContext = context;
        mAddrIsOpen = true;
    }

    /**
     * Builds or recycles the row at position. Every value is written again on each bind, because a
     * recycled view still holds the previous row's text, visibility and listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RequestUserBean requestUserBean = this.mDataList.get(position);
        final ViewHolder holder;
        // A null convertView means a fresh inflate. Only here are findViewById lookups and the
        // fixed one-time settings (visibility, colours, default text) done.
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
            holder.ll_level_icon_layout = (LinearLayout) convertView.findViewById(R.id.ll_level_icon_layout); 
            holder.tv_authorized_user = (TextView) convertView.findViewById(R.id.tv_authorized_user); 
            holder.reputationView = (ReputationView) convertView.findViewById(R.id.reputationView);
            holder.ll_recommendValue =  (LinearLayout) convertView.findViewById(R.id.ll_recommendValue);
            holder.tv_recommendValue =  (TextView) convertView.findViewById(R.id.tv_recommendValue);
            
            holder.sendMsgBtn.setVisibility(View.VISIBLE);
            holder.share2TABtn.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottomInfoLayout).setVisibility(View.VISIBLE);

            // The address fields are looked up only when mIsMyself is true at inflate time. They
            // stay null otherwise, which is why every later use sits behind the same mIsMyself
            // check.
            if (this.mIsMyself) {
                holder.addrItemBtn = (ImageButton) convertView.findViewById(R.id.showAddr_ibtn);
                holder.addrItemLayout = convertView.findViewById(R.id.addrItemLayout);
                holder.userRecipNameView = (TextView) convertView.findViewById(R.id.userRecipName_tv);
                holder.telView = (TextView) convertView.findViewById(R.id.userPhone_tv);
                holder.storeView = (TextView) convertView.findViewById(R.id.storeName_tv);
                holder.virtualAddrView = (TextView) convertView.findViewById(R.id.virtualAddr_tv);
                // This listener is attached once per inflated view, not per bind, because it shows
                // a fixed tip and reads nothing from the row's bean. It casts mContext to
                // BaseActivity, so the adapter must be created with such an activity.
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
            // The recycled view already carries the holder set at inflate time, so no view lookups
            // are needed.
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceUtil.loadUserIconRound(requestUserBean.getUsrImg(), holder.userIconView);
        // The listener is replaced on every bind so it captures this row's bean and not a stale
        // one from an earlier position.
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
        fromStr = mContext.getString(R.string.detailAddrHint, fromStr);
        holder.fromView.setText(fromStr);
        
        //故事
        holder.storyView.setText(mContext.getString(R.string.requestStoryHint,requestUserBean.getStory()));

        // 时间
        holder.timeView.setText(TimeStyleUtil.getTimeMessage(requestUserBean.getCreateTm()));
        // 获取用户等级
        String userLeveStr = "0";
        // The level defaults to "0" when the bean has no extended info or no level detail.
        // Otherwise the string from getLevel is passed through Integer.parseInt.
        UserLevelDetailBean userLevel = null;
        ExtUserInfoBean extUserInfoBean = null;
        if (null != requestUserBean) {
            extUserInfoBean = requestUserBean.getExtAppUserInfo();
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
        levelUtil.initLevelIcon(holder.ll_level_icon_layout, Integer.parseInt(userLeveStr), 0);
        
        String reputationLevel = null;
        if (null != extUserInfoBean) {
            reputationLevel = null == extUserInfoBean.getUserType()?null:extUserInfoBean.getUserType().trim();
        }
        // Reputation falls back to 0 when there is no extended info.
        int reputation = (null == extUserInfoBean)?0:extUserInfoBean.getReputation();
        
        // 用户信誉级别 角标
        holder.timeView.setVisibility(View.GONE);
        // For user type "NGO" (compared after trimming), the authorized badge is shown instead of
        // the reputation view. The later hide means only the badge's visibility actually comes
        // from this branch.
        if (null != reputationLevel && "NGO".equals(reputationLevel)) {
            holder.tv_authorized_user.setVisibility(View.VISIBLE);
            holder.reputationView.setVisibility(View.GONE);
        } else {
            holder.tv_authorized_user.setVisibility(View.GONE);
            // 声誉
            holder.reputationView.setVisibility(View.VISIBLE);
            holder.reputationView.resetReputationView(reputation);
        }
        // 隐藏等级和信用分
        holder.ll_level_icon_layout.setVisibility(View.GONE);
        holder.reputationView.setVisibility(View.GONE);
        
        // 推荐值
        String recommendValue = "0";
        if (null != extUserInfoBean) {
            // The recommend value is turned into text by concatenation and stays "0" when there is
            // no extended info.
            recommendValue = extUserInfoBean.getRecommendValue() + "";
        }
        holder.ll_recommendValue.setVisibility(View.VISIBLE);
        holder.tv_recommendValue.setText(recommendValue);
        // Tapping the recommend value opens SimpleWebActivity with "title" and "url" extras
        // pointing to a fixed help page.
        holder.ll_recommendValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SimpleWebActivity.class);
                intent.putExtra("title", mContext.getString(R.string.about_sentiment));
                intent.putExtra("url", "http://www.giftapp.example/wap/aboutShareSystem.html");
                mContext.startActivity(intent);
            }
        });

        // 分享按钮和私信按钮
        if (this.mIsMyself && this.mIsOn && requestUserBean.getState() != 2) {
            // The button is enabled only when viewing one's own request list, the request is still
            // on, and the row is not yet in state 2. For example, a state-1 row with mIsOn false
            // stays disabled.
            holder.share2TABtn.setEnabled(true);
        } else {
            holder.share2TABtn.setEnabled(false);
        }

        // The message button is hidden on the current user's own row. mUserId must be non-null
        // here, or this equals call throws.
        if (this.mUserId.equals(requestUserBean.getUserId())) {
            holder.sendMsgBtn.setVisibility(View.GONE);
        } else {
            holder.sendMsgBtn.setVisibility(View.VISIBLE);
        }
        holder.sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SendMsg(requestUserBean.getUserId());
            }
        });

        // A label is shown only for order type 1. The same type later excludes the row from the
        // address block.
        if (requestUserBean.getOrderTypeInt() == 1) {
            holder.sendBySeeView.setVisibility(View.VISIBLE);
        } else {
            holder.sendBySeeView.setVisibility(View.GONE);
        }
        // The text comes from getShareStateStr and the background from the inherited
        // getShareOrAcceptBg. Both depend on the state, so recycled rows lose the previous row's
        // look.
        holder.share2TABtn.setText(this.getShareStateStr(requestUserBean.getState()));
        holder.share2TABtn.setBackgroundResource(this.getShareOrAcceptBg(this.mIsOn, requestUserBean.getState()));
        // The selection mark is restored from the bean, so multi-select survives scrolling and
        // recycling.
        holder.share2TABtn.setSelected(requestUserBean.isSelect());

        if (this.mIsMyself) {
            // 地址
            if (requestUserBean.getState() == 2
                    && requestUserBean.getOrderTypeInt() != 1) {
                // The address block appears only for state 2 without order type 1. Its open or
                // closed look follows the shared mAddrIsOpen.
                holder.addrItemBtn.setVisibility(View.VISIBLE);
                this.refreshAddrItem(holder.addrItemBtn, holder.addrItemLayout);
                holder.addrItemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This flips the flag for the whole adapter, then redraws this row's block
                        // at once.
                        mAddrIsOpen = !mAddrIsOpen;
                        refreshAddrItem(holder.addrItemBtn, holder.addrItemLayout);
                    }
                });

                // Each detail line hides itself when its value is empty, so a partly filled
                // address leaves no blank labels.
                this.showInfo(holder.userRecipNameView, R.string.recipNameTitle, requestUserBean.getRecipName2());
                this.showInfo(holder.telView, R.string.telTitle, requestUserBean.getTel(mIsMyself));
                this.showInfo(holder.storeView, R.string.storeTitle, requestUserBean.getStoreName());
                this.showInfo(holder.virtualAddrView, R.string.virtualAddrTitle, requestUserBean.getVirtualAddr());
                this.showInfo(holder.addrView, R.string.addrTitle, requestUserBean.getDetailAddr(mIsMyself));
            } else {
                // The block and its toggle are hidden explicitly, since a recycled view may have
                // shown them for an earlier state-2 row.
                holder.addrItemLayout.setVisibility(View.GONE);
                holder.addrItemBtn.setVisibility(View.GONE);
            }

            // This listener is set only in the mIsMyself branch. In other adapters the button has
            // none, and it is disabled anyway.
            holder.share2TABtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi-share mode a tap first toggles the bean's selection and the
                    // button's selected look. The submit callback then receives the row position
                    // either way.
                    if (isShare2Mul) {
                        requestUserBean.setSelect(!requestUserBean.isSelect());
                        holder.share2TABtn.setSelected(requestUserBean.isSelect());
                    }
                    if (null != submitListener) {
                        submitListener.doSubmit(position);
                    }
                }
            });
        }
        // The share reason shows only for state 2 and, through showInfo, only when it is
        // non-empty.
        if (requestUserBean.getState() == 2) {
            this.showInfo(holder.shareReasonView, R.string.shareReasonHint, requestUserBean.getShareReason());
        } else {
            holder.shareReasonView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Hides textView when info is null or empty. Otherwise it fills the format string title with
     * info as its single argument and makes the view visible.
     */
    private void showInfo(TextView textView, int title, String info) {
        if (TextUtils.isEmpty(info)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText((mContext.getString(title, info)));
        }
    }

    /**
     * Maps a request state to button text. State 2 gives success and state 3 gives fail. State 1
     * gives share2H for one's own list or state_on for another's while mIsOn is true, and fail
     * once it is off. Any other state keeps share2H.
     */
    private String getShareStateStr(int state) {
        int shareState = R.string.share2H;
        switch (state) {
        case 2:
            shareState = R.string.requestState_sucess;
            break;
        case 1:
            if (mIsOn) {
                if (mIsMyself) {
                    shareState = R.string.share2H;
                } else {
                    shareState = R.string.state_on;
                }
            } else {
                shareState = R.string.requestState_fail;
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
     * Applies the shared mAddrIsOpen to one row: the open icon with the block visible, or the
     * closed icon with it gone.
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
     * Caches a row's child views so each bind skips findViewById. The address fields are filled
     * only for mIsMyself adapters.
     */
    class ViewHolder {
        private ImageView userIconView;
        private TextView  userNameView;
        private TextView  fromView;
        private TextView  storyView;
        private TextView  shareReasonView;
        private TextView  timeView;
        private Button    sendMsgBtn;
        private Button    share2TABtn;
        private TextView  sendBySeeView;

        private ImageButton addrItemBtn;
        private View        addrItemLayout;
        private TextView    userRecipNameView;
        private TextView    telView;
        private TextView    storeView;
        private TextView    virtualAddrView;
        private TextView    addrView;
        private LinearLayout ll_level_icon_layout;//等级图标
        private TextView tv_authorized_user; // 机构标志
        private ReputationView reputationView; // 信用分
        private LinearLayout ll_recommendValue;
        private TextView tv_recommendValue;
    }
}
