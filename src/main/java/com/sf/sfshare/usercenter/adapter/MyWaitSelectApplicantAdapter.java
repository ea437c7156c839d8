/*
 * Builds list-view rows from the MyShareListBean entries given to setData, showing each entry's
 * ShareInfoBean time, title and first image. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. Taps are forwarded, not handled: the tv_function view posts what 1 and
 * the whole row posts what 0 to the constructor's Handler, each with the tapped entry as obj.
 */
package com.sf.sfshare.usercenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class MyWaitSelectApplicantAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private Handler mHandler;
    private ArrayList<MyShareListBean> mMyShareListBeanList;

    public MyWaitSelectApplicantAdapter(Context context, Handler handler){
        this.mContext = context;
        this.mHandler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<MyShareListBean> list){
        this.mMyShareListBeanList = list;
        // Makes the attached list view query count and rows again, so the new list is drawn.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMyShareListBeanList == null ? 0 : mMyShareListBeanList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mMyShareListBeanList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so it follows the slot, not the entry in it.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        MyShareListBean myShareListBean = mMyShareListBeanList.get(position);
        ShareInfoBean shareInfoBean = null;
        if (myShareListBean != null) {
            shareInfoBean = myShareListBean.getShareInfoBean();
        }

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_wait_select_applicant_list_item, null);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // These lookups run on every call, for new and recycled rows alike, so the holder always
        // points at this row's own children.
        viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
        viewHolder.tv_share_state = (TextView)convertView.findViewById(R.id.tv_share_state);
        viewHolder.iv_goods_icon = (ImageView)convertView.findViewById(R.id.iv_goods_icon);
        viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
        viewHolder.tv_function = (TextView)convertView.findViewById(R.id.tv_function);

        if (shareInfoBean != null) {
            viewHolder.tv_time.setText(ServiceUtil.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
            viewHolder.tv_title.setText(shareInfoBean.getTitle());

            String imgUrl_1 = shareInfoBean.getFirstImg();
            // Null or whitespace-only URLs skip the image load; for example "  " trims to "" and
            // the default drawable is set instead.
            if (imgUrl_1 != null && !"".equals(imgUrl_1.trim())) {
                ServiceUtil.loadGoodsImage(imgUrl_1, viewHolder.iv_goods_icon);
            }else {
                viewHolder.iv_goods_icon.setImageResource(R.drawable.icon_nomal);
            }

        }

        viewHolder.tv_function.setOnClickListener(new OnClickEvent(myShareListBean, OnClickEvent.WAIT_SELECT_APPLICANT_STATE));

        // Tapping anywhere else on the row reports what 0 with the same entry; this listener is
        // also replaced on each bind.
        convertView.setOnClickListener(new OnClickEvent(myShareListBean, OnClickEvent.DEFAULT_STATE));
        return convertView;
    }

    private class ViewHolder{
        private TextView tv_time;
        private TextView tv_share_state;
        private ImageView iv_goods_icon;
        private TextView tv_title;
        private TextView tv_function;
    }

    /**
     * Pairs one entry with an action code; onClick copies both into a Message taken from the
     * Handler's pool, and sendMessage queues it for the thread of that Handler's Looper.
     */
    private class OnClickEvent implements View.OnClickListener{
        public static final int DEFAULT_STATE = 0;
        public static final int WAIT_SELECT_APPLICANT_STATE = 1;

        private int state = DEFAULT_STATE;
        private MyShareListBean myShareListBean;

        public OnClickEvent(MyShareListBean myShareListBean, int state){
            this.myShareListBean = myShareListBean;
            this.state = state;
        }

        @Override
        public void onClick(View v) {

            // Code 1 sends what 1; every other code falls through to default and sends what 0.
            switch(state){
                case WAIT_SELECT_APPLICANT_STATE:
                    Message message = mHandler.obtainMessage();
                    message.what = WAIT_SELECT_APPLICANT_STATE;
                    message.obj = myShareListBean;
                    mHandler.sendMessage(message);
                    break;

                default:
                    Message message1 = mHandler.obtainMessage();
                    message1.what = DEFAULT_STATE;
                    message1.obj = myShareListBean;
                    mHandler.sendMessage(message1);
                    break;

            }
        }

    }
}
