/*
 * Presents two lists as one sequence of award icons: extra goods come first and award details
 * after. Each icon loads asynchronously and falls back to a default image when loading yields
 * nothing. Clicking a goods icon opens MyCouponActivity with its URLs and the current mark.
 * Clicking an award icon tilts it and reports the selection to the constructor's Handler, and a
 * long click on an exchangeable award sends a separate message. lastView holds the one selected
 * icon, and performRotateClick undoes that selection.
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
import com.sf.sfshare.bean.AwardDetailBean;
import com.sf.sfshare.bean.ExtGoodsBean;

import java.util.ArrayList;

/**
 * This adapter provides the awards to be displayed to the user.<br/>
 * Each getView inflates a separate view and contains data related to one award;
 * extra goods come first, followed by the award details.
 */
public class AwardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private AsyncImageLoader mImageLoader;
    private ArrayList<AwardDetailBean> awardDetailBeanList;
    private ArrayList<ExtGoodsBean> extGoodsList;
    /**
     * Read when a goods icon is clicked, not when its listener is built, so a later setMark still
     * reaches the next click.
     */
    private String mark;

    /**
     * Maps a flat position onto the two lists: positions below the goods count index that list,
     * and the rest are shifted down by that count. With 2 goods and 3 awards, position 3 gives
     * award index 1; a null goods list means positions index the awards directly.
     */
    @Override
    public Object getItem(int position) {
        if (extGoodsList != null && extGoodsList.size() > position) {
            return extGoodsList.get(position);
        } else {
            int index;
            if (extGoodsList != null) {
                index = position - extGoodsList.size();
            } else {
                index = position;
            }
            return awardDetailBeanList.get(index);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Icon of the currently selected award, or null when none is selected; OnClickEvent compares
     * the clicked view with it by identity to choose between selecting and deselecting.
     */
    private View lastView = null;

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        // A fresh row is inflated on every call and convertView is ignored, so each bound position
        // gets its own icon view.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_award_layout, null);
        view.setTag(holder);
        holder.iv_award = (ImageView) view.findViewById(R.id.iv_award);
        holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        Object object = getItem(position);
        // Same boundary test as getItem, so the cast below matches the list the object came from.
        if (extGoodsList != null && extGoodsList.size() > position) {
            final ExtGoodsBean extGroodsBean = (ExtGoodsBean) object;
            mImageLoader.loadDrawable(extGroodsBean.getImg(), holder.iv_award,
                    new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl,
                                                Drawable imageDrawable, ImageView imgView) {
                            if (null != imageDrawable) {
                                imgView.setBackgroundDrawable(imageDrawable);
                            } else {
                                imgView.setBackgroundResource(R.drawable.icon_nomal);
                            }
                        }
                    });

            holder.iv_award.setOnClickListener(new OnClickJumpEvent(mContext, extGroodsBean));
        } else {
            final AwardDetailBean detailBean = (AwardDetailBean) object;
            mImageLoader.loadDrawable(detailBean.getLotteryGoods().getIcon(), holder.iv_award,
                    new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl,
                                                Drawable imageDrawable, ImageView imgView) {
                            if (null != imageDrawable) {
                                imgView.setBackgroundDrawable(imageDrawable);
                            } else {
                                imgView.setBackgroundResource(R.drawable.icon_nomal);
                            }
                        }
                    });

            // Only exchangeable awards get a long-click listener; since onLongClick returns true,
            // a long click on them does not also fire the click listener.
            if (detailBean.isExchangeState()) {
                holder.iv_award.setOnLongClickListener(new OnLongClickEvent(mContext, position, detailBean));
            }
            holder.iv_award.setOnClickListener(new OnClickEvent(mContext, position, detailBean));
        }
        return view;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the total is the sum of both sizes.
        return (awardDetailBeanList == null ? 0 : awardDetailBeanList
                .size())
                + (extGoodsList == null ? 0 : extGoodsList.size());
    }

    class ViewHolder {
        private ImageView iv_delete;
        private ImageView iv_award;
    }

    private Handler mHandler;

    /**
     * The handler receives every selection and long-click message; one image loader serves all
     * rows of this adapter.
     */
    public AwardAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        mImageLoader = new AsyncImageLoader();
        inflater = LayoutInflater.from(context);

    }

    public void setData(ArrayList<AwardDetailBean> awardDetailBeanList, ArrayList<ExtGoodsBean> extGoodsList) {
        this.awardDetailBeanList = awardDetailBeanList;
        this.extGoodsList = extGoodsList;
        notifyDataSetChanged();
    }

    public void setMark(String mark){
        this.mark = mark;
    }

    class OnClickJumpEvent implements View.OnClickListener {
        private Context mContext;
        ExtGoodsBean extGoodsBean;

        public OnClickJumpEvent(Context context, ExtGoodsBean extBean) {
            mContext = context;
            extGoodsBean = extBean;
        }


        @Override
        public void onClick(View v) {
            if (null != extGoodsBean) {
                Intent intent = new Intent();
                intent.setClass(mContext, MyCouponActivity.class);
                intent.putExtra("couponType", "LOTTERY");
                intent.putExtra("url", extGoodsBean.getUrl());
                intent.putExtra("delUrl", extGoodsBean.getDelUrl());
                intent.putExtra("goodsName", extGoodsBean.getName());
                intent.putExtra("mark", mark);
                mContext.startActivity(intent);
            }
        }
    }

    class OnClickEvent implements View.OnClickListener {
        private Context mContext;
        private AwardDetailBean awardDetailBean;
        private int position;

        public OnClickEvent(Context context, int position, AwardDetailBean awardDetailBean) {
            mContext = context;
            this.position = position;
            this.awardDetailBean = awardDetailBean;
        }


        @Override
        public void onClick(View v) {

            // show is 1 when this click selects the icon, and 0 when the already selected icon is
            // clicked again, which deselects it.
            int show = 1;
            if (lastView != v) {
                // When the selection moves, the previous icon is untilted first so that only one
                // stays rotated.
                if (null != lastView) {
                    rotateView(lastView, 30, 0, false);
                }
                rotateView(v, 0, -30, true);
                lastView = v;
            } else {
                show = 0;
                rotateView(lastView, 30, 0, false);
                lastView = null;
            }
            // Message what 0 carries the award bean in obj, its position in arg1 and the selected
            // flag in arg2.
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = awardDetailBean;
            msg.arg1 = position;
            msg.arg2 = show;
            mHandler.sendMessage(msg);
        }
    }

    private void rotateView(View view, float fromDegrees, float toDegrees,
                            boolean fillAfter) {
        // toDegrees is negated, so a call with 0 and -30 animates from 0 to 30 degrees, and one
        // with 30 and 0 animates from 30 back to 0. fillAfter true keeps the tilted end state,
        // while false lets the view return to its layout state.
        RotateAnimation ra = new RotateAnimation(fromDegrees, -toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        ra.setFillAfter(fillAfter);
        view.startAnimation(ra);
    }

    /**
     * Clicking the selected icon again runs the deselect branch of OnClickEvent, so this untilts
     * it and sends a message with arg2 set to 0.
     */
    public void performRotateClick(){
        if(null != lastView){
            lastView.performClick();
        }
    }

    class OnLongClickEvent implements View.OnLongClickListener {
        private Context mContext;
        private AwardDetailBean awardDetailBean;
        private int position;

        public OnLongClickEvent(Context context, int position, AwardDetailBean awardDetailBean) {
            mContext = context;
            this.position = position;
            this.awardDetailBean = awardDetailBean;
        }

        @Override
        public boolean onLongClick(View v) {

            // Message what 1 carries the award and its position, with no selection flag.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = awardDetailBean;
            msg.arg1 = position;
            mHandler.sendMessage(msg);

            return true;
        }
    }

}
