/*
 * Shows exchangeable goods in rows of item_exchange_item: an icon, a name, the bean cost, the
 * remaining count and an exchange button. mInflater and mDataList are inherited from
 * SFBaseAdapter. No exchange happens here: tapping the button sends message 0, carrying the goods
 * bean, to the handler given at construction. Icons load asynchronously through one
 * AsyncImageLoader shared by all rows, and the view's tag keeps late results off recycled rows.
 */
package com.sf.sfshare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ExcangeGoodsResultBean;

import java.util.ArrayList;

/**
 * 兑换实物的适配器
 */
@SuppressLint("NewApi")
public class ExchangeGoodsAdapter extends SFBaseAdapter<ExcangeGoodsResultBean.ExcangeGoodsBean> {
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * One loader per adapter, shared by every row.
	 */
	private AsyncImageLoader mImageLoader = new AsyncImageLoader();

	public ExchangeGoodsAdapter(Context context, Handler handler,
			ArrayList<ExcangeGoodsResultBean.ExcangeGoodsBean> dataList) {
		super(context, dataList);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_exchange_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.bt_exchange = (Button) convertView.findViewById(R.id.bt_exchange);
            viewHolder.tv_remain_num = (TextView) convertView.findViewById(R.id.tv_remain_num);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ExcangeGoodsResultBean.ExcangeGoodsBean excangeGoodsBean = mDataList.get(position);
		
		// The row goes back to the placeholder and its tag is set to this item's URL before the
		// load starts, so a result that arrives later for the row's previous item fails the tag
		// check and is dropped.
		viewHolder.iv_icon.setBackgroundResource(R.drawable.icon_nomal);
		viewHolder.iv_icon.setImageDrawable(null);
		viewHolder.iv_icon.setTag(excangeGoodsBean.getImg());
		mImageLoader.loadDrawable(excangeGoodsBean.getImg(), viewHolder.iv_icon, new AsyncImageLoader.ImageCallBack() {
			
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				// The image is applied only if the view still expects the requested URL; a null
				// drawable puts the placeholder background back.
				if (imgView != null && TextUtils.equals(imageUrl, (String) imgView.getTag())) {
					if(imageDrawable != null){
						imgView.setImageBitmap(((BitmapDrawable) imageDrawable).getBitmap());
					} else {
						imgView.setBackgroundResource(R.drawable.icon_nomal);
					}
				}
			}
		});
		viewHolder.tv_goodsName.setText(excangeGoodsBean.getName());
		// The bean count and the remaining count are passed as arguments into the format strings.
		viewHolder.tv_description.setText(mContext.getString(
				R.string.bean_exchange_description, excangeGoodsBean.getBeanCount()));
		viewHolder.tv_remain_num.setText(mContext.getString(
				R.string.bean_exchange_remain_num, excangeGoodsBean.getRemainCount()));
		
		// A new listener on each bind ties the button to this row's current item.
		viewHolder.bt_exchange.setOnClickListener(new OnClickEvent(excangeGoodsBean));
		return convertView;
	}
	
	class OnClickEvent implements View.OnClickListener{
    	private ExcangeGoodsResultBean.ExcangeGoodsBean excangeGoodsBean;
		public OnClickEvent(ExcangeGoodsResultBean.ExcangeGoodsBean excangeGoodsBean) {
			this.excangeGoodsBean = excangeGoodsBean;
		}

		@Override
		public void onClick(View v) {
			// The handler owner decides what message 0 means; the goods bean travels in obj.
			Message msg = mHandler.obtainMessage(0);
			msg.obj = excangeGoodsBean;
        	mHandler.sendMessage(msg);
		}
		
	}
	
	class ViewHolder{
        /**物品图标*/
        ImageView iv_icon;
        /**物品名称*/
        TextView tv_goodsName;
        /**兑换说明*/
        TextView tv_description;
        /**兑换按钮*/
        Button bt_exchange;
        /**剩余份额*/
        TextView tv_remain_num;

    }

}
