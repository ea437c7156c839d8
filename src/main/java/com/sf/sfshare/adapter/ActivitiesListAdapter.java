/*
 * Feeds a list view with activity template entries, one icon row each. setData swaps in the list
 * and triggers a redraw. getView inflates or recycles a row and binds its icon through the shared
 * AsyncImageLoader, with a progress view shown until the load reports back. It also attaches a
 * TemplateClickEvent, so tapping the row hands the entry to that handler.
 */
package com.sf.sfshare.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.util.TemplateClickEvent;

import java.util.ArrayList;

public class ActivitiesListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so the adapter reports zero rows before setData; setData may also
	 * set it to null, which getCount treats as empty.
	 */
	private ArrayList<TemplateBean.TemplateResult> activityTemplateResult;
	private AsyncImageLoader imageLoader;
	private Activity mContext;
	private LayoutInflater inflater;

	public ActivitiesListAdapter(Activity mContext) {
		this.mContext = mContext;
		activityTemplateResult = new ArrayList<TemplateBean.TemplateResult>();
		imageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes appear
	 * only after another notifyDataSetChanged.
	 */
	public void setData(ArrayList<TemplateBean.TemplateResult> activityTemplateResult) {
		this.activityTemplateResult = activityTemplateResult;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activityTemplateResult == null ? 0 : activityTemplateResult.size();
	}

	@Override
	public Object getItem(int position) {
		return activityTemplateResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TemplateBean.TemplateResult templateResult = activityTemplateResult.get(position);

		ViewHolder viewHolder;
		// Inflation and the findViewById lookups happen only for a new row; recycled rows reach
		// their views through the holder stored in the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.theme_list_item, null);

			viewHolder.iv_activities_icon = (ImageView) convertView.findViewById(R.id.imgViewThemeIcon);
			viewHolder.proBarWaiting = convertView.findViewById(R.id.proBarWaiting);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (null != templateResult) {
			loadAndShowImage(templateResult.getImageUrl(), viewHolder.iv_activities_icon, viewHolder.proBarWaiting);

			// A fresh listener is set on every bind so a recycled row opens the entry now at this
			// position, not the one it showed before.
			convertView.setOnClickListener(new TemplateClickEvent(mContext, templateResult));
		}
		return convertView;
	}

	private void loadAndShowImage(String imageStr, ImageView imageIcon, final View waitingView) {
		imageLoader.loadDrawable(imageStr, imageIcon, new AsyncImageLoader.ImageCallBack() {
			public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
				// The progress view is hidden on both outcomes, and a null drawable falls back to
				// the icon_nomal resource.
				waitingView.setVisibility(View.GONE);
				if (null != imageDrawable) {
					imgView.setBackgroundDrawable(imageDrawable);
				} else {
					imgView.setBackgroundResource(R.drawable.icon_nomal);
				}
			}
		});
	}

	class ViewHolder {
		private ImageView iv_activities_icon;
		private View proBarWaiting;
	}
}
