/*
 * Shows a list of award icons: extended goods first, then exchanged goods, both supplied through
 * setData. Each row loads its image through AsyncImageLoader and falls back to a default drawable
 * when the loaded image is null. Tapping an extended good opens MyCouponActivity with that good's
 * links and the value set through setMark. Tapping an exchanged good tilts its icon and sends a
 * message to the Handler given to the constructor; a long press on an exchanged good whose order
 * state is set sends a different message. lastView holds the one tilted icon that all click
 * listeners share, and performRotateClick replays a click on it to untilt it.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.MyCouponActivity;
import com.sf.sfshare.bean.ExchangeGoodsDetailBean;
import com.sf.sfshare.bean.ExtGoodsBean;

import java.util.ArrayList;

public class MyExchangeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private Handler mHandler;
    /**
     * Exchanged goods, placed after all extended goods in the combined row positions.
     */
    private ArrayList<ExchangeGoodsDetailBean> exchangeGoodsDetailBeanList ;

    private ArrayList<ExtGoodsBean> extGoodsList;
    private AsyncImageLoader mImageLoader;
    /**
     * The icon currently tilted by OnClickEvent, or null when none is tilted. It is compared by
     * identity to tell a second tap on the same icon from a tap on another icon.
     */
    private View lastView = null;
    /**
     * Read only when an extended good is tapped, so the value in force at click time is what goes
     * into the coupon Intent.
     */
    private String mark;
    /**
     * Either list may be null; getCount counts a null list as empty. The notify call makes the
     * list rebuild its rows.
     */
    public void setData(ArrayList<ExchangeGoodsDetailBean> list,ArrayList<ExtGoodsBean> extgoodsList) {
        exchangeGoodsDetailBeanList = list;
        extGoodsList = extgoodsList;
        notifyDataSetChanged();
    }

    public void setMark(String mark){
        this.mark = mark;
    }
        public MyExchangeAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mImageLoader = new AsyncImageLoader();
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        // Row count is the sum of both lists: 2 extended goods plus 3 exchanged goods give 5 rows.
        int extGoodsCount = extGoodsList == null ? 0 : extGoodsList.size();
        int goodsCount = exchangeGoodsDetailBeanList == null ? 0 : exchangeGoodsDetailBeanList.size();
        return extGoodsCount + goodsCount;
    }

    @Override
    public Object getItem(int arg0) {
        // extended goods come first, followed by the exchanged goods
        if(extGoodsList != null && extGoodsList.size() > arg0){
            return extGoodsList.get(arg0);
        }
        // Positions past the extended goods are shifted down by their count. With 2 extended
        // goods, position 3 maps to exchanged item index 1.
        return exchangeGoodsDetailBeanList.get(arg0 - (extGoodsList == null ? 0 : extGoodsList.size()));
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own holder and listeners and never carries listeners over from another item.
        convertView = inflater.inflate(R.layout.item_award_layout, null);
        convertView.setTag(viewHolder);

        viewHolder.iv_award = (ImageView) convertView
                .findViewById(R.id.iv_award);
        viewHolder.iv_delete = (ImageView) convertView
                .findViewById(R.id.iv_delete);

        final Object object = getItem(position);

        // Uses the same test as getItem, so the cast below matches the type of object getItem
        // returned.
        if(extGoodsList != null && extGoodsList.size() > position){
            final ExtGoodsBean extGoodsBean = (ExtGoodsBean)object;
            mImageLoader.loadDrawable(
                    extGoodsBean.getImg(), viewHolder.iv_award,
                    new AsyncImageLoader.ImageCallBack() {
                        @Override
                        public void imageLoaded(String imageUrl,
                                                Drawable imageDrawable, ImageView imageView) {
                            if (imageDrawable != null) {

                                imageView
                                        .setBackgroundDrawable(imageDrawable);

                            } else {
                                imageView
                                        .setBackgroundResource(R.drawable.icon_nomal);
                            }
                        }
                    });
            viewHolder.iv_award.setOnClickListener(new OnClickJumpEvent(mContext, extGoodsBean));
        }else {
            final ExchangeGoodsDetailBean exchangeGoodsDetailBean = (ExchangeGoodsDetailBean) object;
            mImageLoader.loadDrawable(
                    exchangeGoodsDetailBean.getExchangeGoodsBean().getImg(), viewHolder.iv_award,
                    new AsyncImageLoader.ImageCallBack() {
                        @Override
                        public void imageLoaded(String imageUrl,
                                                Drawable imageDrawable, ImageView imageView) {
                            if (imageDrawable != null) {

                                imageView
                                        .setBackgroundDrawable(imageDrawable);

                            } else {
                                imageView
                                        .setBackgroundResource(R.drawable.icon_nomal);
                            }
                        }
                    });
            // A long press is wired only when the exchanged good's order state is true; otherwise
            // the icon answers plain taps only.
            if (exchangeGoodsDetailBean.isOrderState()) {
                viewHolder.iv_award.setOnLongClickListener(new OnLongClickEvent(mContext, position, exchangeGoodsDetailBean));
            }
            viewHolder.iv_award.setOnClickListener(new OnClickEvent(mContext, position, exchangeGoodsDetailBean));
        }

        return convertView;

    }

    private void rotateView(View view, float fromDegrees, float toDegrees, boolean fillAfter){

        // toDegrees is negated, so rotateView(v, 0, -30, true) turns from 0 to 30 degrees and
        // rotateView(v, 30, 0, false) turns from 30 back to 0. Both turns pivot about the view's
        // centre and last 200 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, -toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        // With fillAfter true the view keeps its tilted pose after the animation ends; with false
        // it returns to its laid-out state.
        rotateAnimation.setFillAfter(fillAfter);
        view.startAnimation(rotateAnimation);

    }

    /**
     * Clicking the tilted icon goes down OnClickEvent's same-view branch, which untilts it, clears
     * lastView and sends a message with arg2 set to 0. When no icon is tilted, nothing happens.
     */
    public void performRotateClick(){
        if(lastView != null) {
            lastView.performClick();
        }
    }

    class ViewHolder {
        private ImageView iv_award;
        private ImageView iv_delete;
    }

    class OnLongClickEvent implements View.OnLongClickListener {

        private Context mContext;
        private int position;
        private ExchangeGoodsDetailBean exchangeGoodsDetailBean;
        public OnLongClickEvent(Context context, int position, ExchangeGoodsDetailBean exchangeGoodsDetailBean) {
            this.mContext = context;
            this.position = position;
            this.exchangeGoodsDetailBean = exchangeGoodsDetailBean;
        }

        @Override
        public boolean onLongClick(View v) {
            // The message uses what 1 and carries the exchanged good as obj and its row position
            // as arg1. Returning true consumes the long press.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = exchangeGoodsDetailBean;
            msg.arg1 = position;
            mHandler.sendMessage(msg);

            return true;
        }
    }

    class OnClickEvent implements View.OnClickListener {

        private Context mContext;
        private int position;
        private ExchangeGoodsDetailBean exchangeGoodsDetailBean;

        public OnClickEvent(Context context, int position, ExchangeGoodsDetailBean exchangeGoodsDetailBean) {
            this.mContext = context;
            this.position = position;
            this.exchangeGoodsDetailBean = exchangeGoodsDetailBean;
        }

        @Override
        public void onClick(View v) {
            // Stays 1 when a new icon becomes tilted and becomes 0 when the already tilted icon is
            // tapped again. It is sent as arg2 alongside what 0, the good and its position.
            int isShow = 1;

            // Tapping a different icon first untilts the previous one, so at most one icon is
            // tilted at a time.
            if(lastView != v){
                if(lastView != null) {
                    rotateView(lastView, 30, 0, false);
                }
                rotateView(v, 0, -30, true);
                lastView = v;
            }else{
                isShow = 0;
                rotateView(lastView, 30, 0, false);
                lastView = null;
            }

            Message msg = MyExchangeAdapter.this.mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = exchangeGoodsDetailBean;
            msg.arg1 = position;
            msg.arg2 = isShow;
            MyExchangeAdapter.this.mHandler.sendMessage(msg);

        }
    }

    class OnClickJumpEvent implements View.OnClickListener {

        private Context mContext;
        ExtGoodsBean extGoodsBean;

        public OnClickJumpEvent(Context context, ExtGoodsBean extGoodsBean) {
            this.mContext = context;
            this.extGoodsBean = extGoodsBean;
        }

        @Override
        public void onClick(View v) {

            if(extGoodsBean != null)
            {
                // Passes couponType LOTTERY, the good's url, delete url and name, and the
                // adapter's mark to MyCouponActivity, started from the adapter's context.
                Intent intent = new Intent();
                intent.setClass(mContext, MyCouponActivity.class);              //在这里把商品的名字塞进Intent，在我的优惠券页面设置
                intent.putExtra("couponType", "LOTTERY");
                intent.putExtra("url", extGoodsBean.getUrl());
                intent.putExtra("delUrl", extGoodsBean.getDelUrl());
                intent.putExtra("goodsName",extGoodsBean.getName());
                intent.putExtra("mark",mark);
                mContext.startActivity(intent);
            }
        }
    }
}
