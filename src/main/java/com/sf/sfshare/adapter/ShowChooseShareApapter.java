/*
 * Feeds a list of goods to a list view, one row per GoodsInfoBean, and marks rows as chosen from a
 * separate list of booleans kept at the same indexes. The caller builds the adapter with the goods
 * list, then can swap it with changeData and pass in selection flags with setChooseList; both call
 * notifyDataSetChanged so the list redraws. getView reuses rows through a ViewHolder kept in the
 * row's tag, starts an asynchronous icon load, and reads the flag for the same index through
 * getSelectState, which treats any index missing from the flag list as not chosen.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ShowChooseShareApapter extends BaseAdapter {

  /**
   * Shared by all rows; each getView call issues a new load request on it for that row's icon URL.
   */
  private AsyncImageLoader mImageLoader;
  private LayoutInflater mInflater;
  private ArrayList<GoodsInfoBean> mDataList;
  /**
   * Selection flags indexed like mDataList; may be null or shorter than it, and the missing rows
   * then read as unselected.
   */
  private ArrayList<Boolean> mChooseList;
  private Context mContext;
  private String mShareNumTitle;

  public ShowChooseShareApapter(Context context , ArrayList<GoodsInfoBean> datalist){
    mDataList = datalist;
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mImageLoader = new AsyncImageLoader();
  }

  @Override
  public int getCount() {
    // A null goods list yields zero rows instead of failing.
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    return mDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an item's id changes when the list is replaced.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    // Inflate and look up the child views only for a new row; a recycled row already carries its
    // ViewHolder in its tag.
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.choose_his_share_item, null);
      holder = new ViewHolder();
      holder.contentLayout = convertView.findViewById(R.id.contentLayout);
      holder.iconView = (ImageView) convertView.findViewById(R.id.goodsIcon_iv);
      holder.titileView = (TextView) convertView.findViewById(R.id.goodsTitle_tv);
      holder.introView = (TextView) convertView.findViewById(R.id.goodsIntro_tv);
      holder.goodsTimeView = (TextView) convertView.findViewById(R.id.goodsTime_tv);
      holder.chooseView = (TextView) convertView.findViewById(R.id.choose_view);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final GoodsInfoBean info = mDataList.get(position);
    // 设置商品的图标
    mImageLoader.loadDrawable(info.getIconUrl(),
        holder.iconView, new AsyncImageLoader.ImageCallBack() {

          @Override
          public void imageLoaded(String imageUrl, Drawable imageDrawable,
              ImageView imgView) {
            // A null drawable falls back to the icon_nomal placeholder, so the row does not keep
            // whatever background it had before.
            if (imageDrawable != null) {
              imgView.setBackgroundDrawable(imageDrawable);
            } else {
              imgView.setBackgroundResource((R.drawable.icon_nomal));
            }
          }
        });

    holder.titileView.setText(info.getTitle());
    holder.introView.setText(info.getStory());
    holder.goodsTimeView.setText(ServiceUtil.parseDateTime2Str(info.getCreateTm(), "yyyy-MM-dd"));
    // Selection state drives both the choose marker and the row background; with flags [true,
    // false], row 0 gets his_share_select and row 1 gets his_share_nomal.
    holder.chooseView.setSelected(getSelectState(position));
    if (getSelectState(position)) {
      holder.contentLayout.setBackgroundResource(R.drawable.his_share_select);
    } else {
      holder.contentLayout.setBackgroundResource(R.drawable.his_share_nomal);
    }
    return convertView;
  }

  final class ViewHolder {
    View contentLayout;
    ImageView iconView;
    TextView titileView;
    TextView introView;
    TextView goodsTimeView;
    TextView chooseView;
  }

  public void setChooseList(ArrayList<Boolean> chooseList) {
    mChooseList = chooseList;
    notifyDataSetChanged();
    // Logging reads the new list's size, so callers pass a non-null list.
    Log.v("txl", "ShowChooseShareApapter ... setChooseList() size=" + mChooseList.size());
  }

  private boolean getSelectState(final int position) {
    // A null flag list or an out-of-range index counts as not chosen; with 3 flags, position 5
    // returns false.
    if (mChooseList == null || position < 0 || position >= mChooseList.size()) {
      return false;
    }
    return mChooseList.get(position).booleanValue();
  }
  
  /**
   * Replaces the goods list without touching mChooseList, so the caller keeps the flags aligned
   * with the new positions.
   */
  public void changeData(ArrayList<GoodsInfoBean> dataList) {
    this.mDataList = dataList;
    notifyDataSetChanged();
  }
}
