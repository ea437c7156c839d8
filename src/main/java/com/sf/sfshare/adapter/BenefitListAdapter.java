/*
 * Binds a list of NGO users to rows showing a rounded avatar, the user's true name and username,
 * and a share button. Row views are recycled through a ViewHolder. One-time setup (icon sizing,
 * visibility, button text) runs only when a row is first inflated, while text, image and listeners
 * are rebound on every call. The share button reports the row index to the Handler passed in, and
 * the avatar opens PublicWelfareOrganizationMainActivity with that user.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BenefitListActivity;
import com.sf.sfshare.activity.PublicWelfareOrganizationMainActivity;
import com.sf.sfshare.bean.BenefitNgoUsersInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This adapter provides the data for the benefit (NGO user) list.
 */
public class BenefitListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<BenefitNgoUsersInfo> ngoUsers;
    private Handler mHandler;

    /**
     * This method is the constructor of this class
     *
     * @param context  will be the  context in which this {@link BenefitListAdapter} is created
     * @param dataList is the list which contains the data for this
     *                 {@link BenefitListAdapter}
     * @param mHandler is {@link Handler} which will let the system manage the messages
     */
    public BenefitListAdapter(Context context, ArrayList<BenefitNgoUsersInfo> dataList, Handler mHandler) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        ngoUsers = dataList;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // The constructor's list must be non-null; it is read directly, so items added to it later
        // appear after notifyDataSetChanged.
        return this.ngoUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the user object; code that needs the user indexes the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row gets its icon and the frame around it resized from dimension resources, and
        // its fixed text set once. A recycled row skips this and takes its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.benefit_item, null);

            holder = new ViewHolder();
            holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.userIcon_iv);
            // set the size of the icon from the dimension resources
            ViewGroup.LayoutParams layoutParams = holder.imgViewIcon.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.headIconLW);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.headIconLH);
            holder.imgViewIcon.setLayoutParams(layoutParams);

            View aroundView = convertView.findViewById(R.id.userIconAroundView);
            ViewGroup.LayoutParams layoutParamsAround = aroundView.getLayoutParams();
            layoutParamsAround.width = context.getResources().getDimensionPixelSize(R.dimen.headAroundLW);
            layoutParamsAround.height = context.getResources().getDimensionPixelSize(R.dimen.headAroundLH);
            aroundView.setLayoutParams(layoutParamsAround);

            holder.txtName = (TextView) convertView.findViewById(R.id.userName_tv);
            holder.txtName.setVisibility(View.VISIBLE);
            holder.txtFrom = (TextView) convertView.findViewById(R.id.userInfo1_tv);
            holder.txtFrom.setVisibility(View.VISIBLE);
            holder.txtStory = (TextView) convertView.findViewById(R.id.userInfo2_tv);
            holder.txtStory.setVisibility(View.VISIBLE);

            holder.btnShare2TA = (Button) convertView.findViewById(R.id.btnShare);
            holder.btnShare2TA.setText(R.string.share2H);

            convertView.findViewById(R.id.tv_authorized_user).setVisibility(View.VISIBLE);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Everything below is rebound each time, because a recycled row may have shown another
        // user.
        loadIcon(this.ngoUsers.get(index).getUsr_img(), holder.imgViewIcon);


        holder.txtName.setText(this.ngoUsers.get(index).getTrue_name());

        holder.txtFrom.setText(this.ngoUsers.get(index).getUsername());

        // Listeners are replaced on every bind, so the captured index always matches the row's
        // current position.
        holder.btnShare2TA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity's handler receives SELECTED_SHARE_INDEX, with the row index in the
                // bundle under "index".
                Message msg = new Message();
                msg.what = BenefitListActivity.SELECTED_SHARE_INDEX;
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

        holder.imgViewIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicWelfareOrganizationMainActivity.class);
                // The user object is passed as a Serializable extra, so BenefitNgoUsersInfo must
                // be serializable for this cast to succeed.
                intent.putExtra("mBenefitNgoUsersInfo", (Serializable) ngoUsers.get(index));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    final class ViewHolder {
        public ImageView imgViewIcon;
        public TextView txtName;
        public TextView txtFrom;
        public TextView txtStory;
        public Button btnShare2TA;
        public TextView tv_authorized_user;
    }

    /**
     * This method will load the icon for the desired {@link ImageView}
     *
     * @param url is the address of the desired icon
     */
    private void loadIcon(String url, ImageView imgView) {
        // Each call makes a new loader, so loads for different rows do not share a loader
        // instance.
        AsyncImageLoader imageLoader = new AsyncImageLoader();

        imageLoader.loadDrawable(url, imgView
                , new AsyncImageLoader.ImageCallBack() {

                    @Override
                    public void imageLoaded(String imageUrl, Drawable imageDrawable,
                                            ImageView imgView) {

                        // A missing drawable shows the about_icon placeholder. Otherwise the
                        // drawable is taken as a BitmapDrawable, and its bitmap is shown with
                        // rounded corners.
                        if (null == imageDrawable || null == imgView) {
                            imgView.setImageResource(R.drawable.about_icon);
                        } else {
                            imgView.setImageBitmap(PictureUtils.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
                                    .getBitmap()));
                        }

                    }
                });
    }
}
