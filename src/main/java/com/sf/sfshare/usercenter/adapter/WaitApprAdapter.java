/*
 * Renders one appraisal card per ScoreStarBean and keeps each row's star rating, typed text and
 * photo paths in parallel lists that share the row's position as their index. The caller passes
 * these lists in and reads them back through the getters, so they are shared, live state. Each
 * user action writes into those lists and then forwards a Message to the Handler, with the row
 * position in obj, so the owner can open the photo dialog or submit. Deleting a photo edits the
 * row's path list and calls notifyDataSetChanged, which rebuilds the card. getCount uses datalist,
 * while getView reads the other three lists at the same position, so all four must be at least
 * that long.
 */
package com.sf.sfshare.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.usercenter.activity.WaitAppraiseActivity;
import com.sf.sfshare.usercenter.bean.ScoreStarBean;
import com.sf.sfshare.usercenter.model.TakePhotoUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class WaitApprAdapter extends BaseAdapter {

	private Context context = null;
	private Handler handler = null;
	/**
	 * Row data; its size alone decides the row count.
	 */
	private ArrayList<ScoreStarBean> datalist = null;
	/**
	 * Per-row star value; 0 is treated as "not rated yet" by the submit check.
	 */
	private ArrayList<Float> ratingDataList = null;
	/**
	 * Per-row comment text, stored trimmed by TextChangeWatcher.
	 */
	private ArrayList<String> etlist = null;
	/**
	 * Per-row list of local photo paths; an entry may be null or empty, which shows the take-photo
	 * area instead of thumbnails.
	 */
	private ArrayList<ArrayList<String>> picPathlist = null;

	public WaitApprAdapter(Context context, Handler handler,
			ArrayList<ScoreStarBean> datalist, ArrayList<Float> ratingDataList, 
			ArrayList<String> etlist, ArrayList<ArrayList<String>> picPathlist) {
			
		this.context = context;
		this.handler = handler;
		this.datalist = datalist;
		this.ratingDataList = ratingDataList;
		this.etlist = etlist;
		this.picPathlist = picPathlist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers reach row data through getDatalist rather than through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and a newly inflated layout are made on every call and convertView is never
		// reused, so each row's views and listeners are fresh each time.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.waitappraise_item, null);

		holder.shareUserIcon = (ImageView)convertView.findViewById(R.id.shareUserIcon);
		holder.shareGoodsName = (TextView)convertView.findViewById(R.id.shareGoodsName);
		holder.shareUserName = (TextView)convertView.findViewById(R.id.shareUserName);
		holder.et_content = (EditText)convertView.findViewById(R.id.et_content);
		holder.shareType = (TextView)convertView.findViewById(R.id.shareType);
		holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
		holder.takephotoLayout = (LinearLayout)convertView.findViewById(R.id.takephotoLayout);
		holder.imageListLayout = (LinearLayout)convertView.findViewById(R.id.imageListLayout);
		holder.photo_hint = (ImageView)convertView.findViewById(R.id.photo_hint);
		holder.bt_help = (Button)convertView.findViewById(R.id.bt_help);
		holder.appraiseSubmit = (Button)convertView.findViewById(R.id.appraiseSubmit);

		final ArrayList<String> itempicPathlist = picPathlist.get(position);
		holder.imageListLayout.removeAllViews();//避免重复显示
		
		if(itempicPathlist!=null && itempicPathlist.size()>0){
			int imageSize = itempicPathlist.size();
			// At most three thumbnails are drawn, but the browser still gets every path; with 5
			// paths, 3 thumbnails show and a tap opens a list of 5.
			if(imageSize>3){
				imageSize = 3;
			}

			for (int i = 0; i < imageSize; i++) {
				final int index = i;
				View photoView = LayoutInflater.from(context).inflate(
						R.layout.photo_imageitem, null);
				final ImageView photoimg = (ImageView) photoView.findViewById(R.id.photo);
				ImageView delete = (ImageView) photoView.findViewById(R.id.delete);
				ServiceUtil.loadUserIconRoundedCorner(
						ImageDownloader.Scheme.FILE.wrap(itempicPathlist.get(i).toString()),
						photoimg, 0);

				holder.imageListLayout.addView(photoView);
				// Visibility is overwritten on each pass, so the last index decides it: with 1 or
				// 2 photos the add-photo hint stays visible; with 3 or more it is hidden. The
				// take-photo layout is hidden whenever any photo exists.
				if (i < 2) {
					holder.photo_hint.setVisibility(View.VISIBLE);
					holder.takephotoLayout.setVisibility(View.GONE);
				}else {
					holder.photo_hint.setVisibility(View.GONE);
					holder.takephotoLayout.setVisibility(View.GONE);
				}
				// Passes all wrapped file URIs, the tapped index and the thumbnail's on-screen
				// position and size so the browser can open from that spot; the cast needs context
				// to be an Activity.
				photoimg.setOnClickListener(new View.OnClickListener() {//打开图片浏览
					@Override
					public void onClick(View v) {
						ArrayList<String> fileUrlList = new ArrayList<String>();
	                    for (int i = 0; i < itempicPathlist.size(); i++) {
	                    	String imageUrl = ImageDownloader.Scheme.FILE.wrap(itempicPathlist.get(i).toString());
	                        fileUrlList.add(imageUrl);
	                    }
	                    Intent intent = new Intent(context,
	                            ImageBrowsingDetailActivity.class);
	                    intent.putExtra("images", fileUrlList);
	                    intent.putExtra("position", index);
	                    int[] location = new int[2];
	                    photoimg.getLocationOnScreen(location);
	                    intent.putExtra("locationX", location[0]);
	                    intent.putExtra("locationY", location[1]);
	                    intent.putExtra("width", photoimg.getWidth());
	                    intent.putExtra("height", photoimg.getHeight());

	                    context.startActivity(intent);
	                    ((Activity) context).overridePendingTransition(0, 0);
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {//删除图片
					@Override
					public void onClick(View v) {
						// Removes the temp file, then the path, from the shared row list by the
						// captured loop index, and redraws the list.
						PictureUtils.deleteTempFile(itempicPathlist.get(index));
						itempicPathlist.remove(index);
						notifyDataSetChanged();
					}
				});
			}
		}else{
			holder.photo_hint.setVisibility(View.GONE);
			holder.takephotoLayout.setVisibility(View.VISIBLE);
		}

		// The listener is cleared before setRating so restoring a saved value does not trigger the
		// previous row's listener.
		holder.ratingBar.setId(position);
		holder.ratingBar.setOnRatingBarChangeListener(null);
		// The saved rating is restored only when the list has entries; an empty list leaves the
		// bar at its layout default.
		if (ratingDataList.size() > 0) {
			holder.ratingBar.setRating(ratingDataList.get(position));
		}
		holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							// Only user changes are stored. A rating from 1 up to but not
							// including 4 (e.g. 3.5) sends SUBMIT_APPRAISE2 at once; 4 or 5, or
							// 0.5, is just stored.
							if(fromUser){
								ratingDataList.set(position, rating);
								if(1<=rating && rating<4){ 
									Message msg = new Message();
									msg.what = WaitAppraiseActivity.SUBMIT_APPRAISE2;// 星级小于4
									msg.obj = position;// 位置
									handler.sendMessage(msg);
								}
							}
						}
					});

		holder.shareUserIcon.setBackgroundResource(R.drawable.share_rank_icon_big);
		String userimageUrl = datalist.get(position).getUserInfo().getImg();
		ServiceUtil.loadUserIconRound(userimageUrl, holder.shareUserIcon, R.drawable.share_rank_icon_big);
		holder.shareGoodsName.setText(datalist.get(position).getTitle());
		holder.shareUserName.setText(datalist.get(position).getUserInfo().getNickName());

		// "SHA" gets the share style and "APP" the apply style; any other type keeps the layout's
		// default look.
		String appraiseType = datalist.get(position).get_type();
		if(appraiseType.equals("SHA")){
			holder.shareType.setBackgroundResource(R.drawable.sha_background);
			holder.shareType.setTextColor(Color.parseColor("#d0021b"));
			holder.shareType.setText("分享");
		}else if(appraiseType.equals("APP")){
			holder.shareType.setBackgroundResource(R.drawable.req_background);
			holder.shareType.setTextColor(Color.parseColor("#417505"));
			holder.shareType.setText("申请");
		}

		// The watcher is attached before setText, so restoring the saved text runs
		// afterTextChanged, which writes the trimmed text back and sets the submit button's
		// enabled state.
		holder.et_content.addTextChangedListener(new TextChangeWatcher(position,holder));
		holder.et_content.setText(etlist.get(position));
		// While focused, the hint is moved into the tag and cleared; on blur it is put back from
		// the tag.
		holder.et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText)v;
				if(!hasFocus){
					editText.setHint(editText.getTag().toString());
				}else{
					editText.setTag(editText.getHint().toString());
					editText.setHint("");
				}
			}
		});
		// Both the take-photo area and the hint icon send the same PHOTO_DIALOG message with the
		// row position.
		holder.takephotoLayout.setOnClickListener(new View.OnClickListener() {//拍照
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TakePhotoUtil.PHOTO_DIALOG;// 拍照
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.photo_hint.setOnClickListener(new View.OnClickListener() {//拍照
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TakePhotoUtil.PHOTO_DIALOG;// 拍照
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.bt_help.setOnClickListener(new View.OnClickListener() {//晒单帮助
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, SimpleWebActivity.class);
				intent.putExtra("url", "http://www.help-site.example/wap/novice/11.html");
				intent.putExtra("title", "帮助");
				context.startActivity(intent);
			}
		});
		holder.appraiseSubmit.setOnClickListener(new View.OnClickListener() {//提交按钮
			@Override
			public void onClick(View v) {
				// The rating is checked first, then the text; e.g. 0 stars shows the rating toast
				// even if text is empty. Valid input with under 4 stars goes to SUBMIT_APPRAISE2,
				// otherwise to SUBMIT_APPRAISE.
				float ratingvalue = ratingDataList.get(position);//获取星级值
				String inputtext = etlist.get(position);
				if(ratingvalue==0){
					Toast.makeText(context, "请选择评分星级", Toast.LENGTH_SHORT).show();
				}else if(inputtext==null||inputtext.equals("")){
					Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
				}else{
					if (ratingDataList.get(position)<4) {//星级小于4
						Message msg = new Message();
						msg.what = WaitAppraiseActivity.SUBMIT_APPRAISE2;// 星级小于4
						msg.obj = position;// 位置
						handler.sendMessage(msg);
					} else {//不小于4
						Message msg = new Message();
						msg.what = WaitAppraiseActivity.SUBMIT_APPRAISE;// 星级不小于4提交数据
						msg.obj = position;
						handler.sendMessage(msg);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds one row's views so listeners and the watcher can reach them; it is rebuilt with each
	 * getView call.
	 */
	private class ViewHolder{
		private ImageView shareUserIcon;
		private TextView shareGoodsName;
		private TextView shareUserName;
		private TextView shareType;
		private EditText et_content;
		private RatingBar ratingBar;
		private LinearLayout takephotoLayout;
		private LinearLayout imageListLayout;
		private ImageView photo_hint;
		private Button bt_help;
		private Button appraiseSubmit;
	}
	
	
	/**
	 * Mirrors an EditText into etlist at a fixed position and turns the submit button on only for
	 * non-blank text.
	 */
	private class TextChangeWatcher implements TextWatcher{
		private int position;
		private ViewHolder viewHolder;
		public TextChangeWatcher(int position, ViewHolder viewHolder){
			this.position = position;
			this.viewHolder = viewHolder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means "  " is stored as "" and disables submit.
			String content = s.toString().trim();
			etlist.set(position, content);
			if(content!=null && !"".equals(content)){
				viewHolder.appraiseSubmit.setEnabled(true);
			}else {
				viewHolder.appraiseSubmit.setEnabled(false);
			}
		}
	}

	/**
	 * The getters return the live lists that the adapter itself changes; the setters swap them
	 * without refreshing, so call notifyDataSetChanged afterwards to redraw.
	 */
	public ArrayList<ScoreStarBean> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<ScoreStarBean> datalist) {
		this.datalist = datalist;
	}

	public ArrayList<Float> getRatingDataList() {
		return ratingDataList;
	}

	public void setRatingDataList(ArrayList<Float> ratingDataList) {
		this.ratingDataList = ratingDataList;
	}

	public ArrayList<ArrayList<String>> getPicPathlist() {
		return picPathlist;
	}

	public void setPicPathlist(ArrayList<ArrayList<String>> picPathlist) {
		this.picPathlist = picPathlist;
	}

	public ArrayList<String> getEtlist() {
		return etlist;
	}

	public void setEtlist(ArrayList<String> etlist) {
		this.etlist = etlist;
	}
}
