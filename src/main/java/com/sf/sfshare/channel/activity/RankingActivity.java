/*
 * Shows a donor ranking for one channel. initview sizes the layout from screen width, hides the
 * three top tiles and posts a ranking request with user id, ticket and channelId. On success the
 * parsed RankBean goes to updateUI. updateUI fills the first, second and third tiles from the
 * first three entries; only when there are four or more does it hand the rest to the grid's
 * RankAdapter. Tapping a tile or a grid cell opens that user's page, unless it is the current
 * user, and Utils.isFastClick suppresses rapid repeats.
 */
package com.sf.sfshare.channel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.index.bean.RankBean;
import com.sf.sfshare.index.bean.RankData;
import com.sf.sfshare.index.model.Utils;
import com.sf.sfshare.index.view.MyGridView;
import com.sf.sfshare.parse.RankingPase;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingActivity extends Activity implements View.OnClickListener {

	private TextView tv_rank1, tv_rank2, tv_rank3;
	private TextView rank_name1, rank_name2, rank_name3;
	private TextView shareNum1, shareNum2, shareNum3;
	private ImageView rankOneImg, rank2Img, rank3Img;
	private ScrollView scrollview;

	private RelativeLayout ranksecond, rankthird, rankfirst;
	private Button left_btn;
	private MyGridView gridView = null;
	private RankAdapter adapter;
	private Context context = null;
	/**
	 * The adapter receives this list at construction; updateUI later replaces the field with the
	 * server's list.
	 */
	private ArrayList<RankData> datalist = new ArrayList<RankData>();
	/**
	 * Set by updateUI and read by the tile click handlers; the tiles stay hidden until updateUI
	 * shows them.
	 */
	private RankData rankdata1, rankdata2, rankdata3;
	private String channelId = "";
	private int screenW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		context = this;
		// Width left after an 85 px margin, e.g. 1080 - 85 = 995; every tile and grid cell is
		// sized from it.
		screenW=GetPhoneState.getPhoneWidth(context)-85;
		channelId = this.getIntent().getStringExtra("channelId");

		initview();
	}

	private void initview() {
		// The waiting view is dismissed in both the success and failure callbacks of
		// rankingRequest.
		WaitingManagerUtil.showWaitingView(this);
		left_btn = (Button) this.findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		scrollview = (ScrollView) this.findViewById(R.id.scrollview);
		LinearLayout.LayoutParams lpsc = new LinearLayout.LayoutParams(screenW, LinearLayout.LayoutParams.MATCH_PARENT);
		scrollview.setLayoutParams(lpsc);
		
		rankOneImg = (ImageView) this.findViewById(R.id.rankOneImg);
		rank2Img = (ImageView) this.findViewById(R.id.rank2Img);
		rank3Img = (ImageView) this.findViewById(R.id.rank3Img);

		tv_rank1 = (TextView) this.findViewById(R.id.tv_rank1);
		tv_rank2 = (TextView) this.findViewById(R.id.tv_rank2);
		tv_rank3 = (TextView) this.findViewById(R.id.tv_rank3);

		rank_name1 = (TextView) this.findViewById(R.id.rank_name1);
		rank_name2 = (TextView) this.findViewById(R.id.rank_name2);
		rank_name3 = (TextView) this.findViewById(R.id.rank_name3);

		shareNum1 = (TextView) this.findViewById(R.id.shareNum1);
		shareNum2 = (TextView) this.findViewById(R.id.shareNum2);
		shareNum3 = (TextView) this.findViewById(R.id.shareNum3);

		rankfirst = (RelativeLayout) this.findViewById(R.id.rankfirst);
		// With screenW 995 the first tile is 661 wide plus a 2 px right margin, and 663 (1990 / 3)
		// high.
		LinearLayout.LayoutParams lpfir = new LinearLayout.LayoutParams(screenW*2/3-2,screenW*2/3);
		lpfir.setMargins(0, 0, 2, 0);
		rankfirst.setLayoutParams(lpfir);
		rankfirst.setOnClickListener(this);
		ranksecond = (RelativeLayout) this.findViewById(R.id.ranksecond);
		// Small tiles are screenW/3-1, e.g. 995 / 3 - 1 = 330; two stacked with the third's 2 px
		// top margin total 662, close to the first tile's height.
		ranksecond.setLayoutParams(new LinearLayout.LayoutParams(screenW/3-1,screenW/3-1));
		ranksecond.setOnClickListener(this);
		rankthird = (RelativeLayout) this.findViewById(R.id.rankthird);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenW/3-1,screenW/3-1);
		params1.setMargins(0, 2, 0, 0);
		rankthird.setLayoutParams(params1);
		rankthird.setOnClickListener(this);

		gridView = (MyGridView) this.findViewById(R.id.gridView);
		adapter = new RankAdapter(context, datalist);
		gridView.setAdapter(adapter);

		scrollview.scrollTo(0, 0);
		scrollview.smoothScrollTo(0, 0);
		
		// Hidden until updateUI makes them visible for the entries that exist.
		rankfirst.setVisibility(View.GONE);
		ranksecond.setVisibility(View.GONE);
		rankthird.setVisibility(View.GONE);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// position indexes the activity's list; with four or more entries this is the same
				// object the adapter holds, with the top three already removed.
				RankData rankData=datalist.get(position);
				if (!Utils.isFastClick()){
					toHisPageIntent(rankData);
				}
			}
		});

		rankingRequest();

	}

	/**
	 * A null or empty list leaves the screen unchanged.
	 */
	private void updateUI(RankBean rankbean) {
		datalist = rankbean.getDatalist();
		if (datalist != null && datalist.size() > 0) {

			int size = datalist.size();
			// With one to three entries only the tiles are filled, and the grid is not given the
			// list; rank text comes from the data.
			if (size < 4) {
				if (size == 1) {
					rankfirst.setVisibility(View.VISIBLE);
					ranksecond.setVisibility(View.GONE);
					rankthird.setVisibility(View.GONE);
					rankdata1 = datalist.get(0);
					String url1 = rankdata1.getUsr_img();
					ServiceUtil.loadUserIconRound(url1,rankOneImg,R.drawable.share_rank_icon_big);
					tv_rank1.setText(rankdata1.getRank());
					rank_name1.setText(rankdata1.getNickName());
					shareNum1.setText(rankdata1.getUserCount());
				} else if (size == 2) {
					rankfirst.setVisibility(View.VISIBLE);
					ranksecond.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the third tile's space so the layout keeps its shape.
					rankthird.setVisibility(View.INVISIBLE);
					rankdata1 = datalist.get(0);
					String url1 = rankdata1.getUsr_img();
					ServiceUtil.loadUserIconRound(url1,rankOneImg,R.drawable.share_rank_icon_big);
					tv_rank1.setText(rankdata1.getRank());
					rank_name1.setText(rankdata1.getNickName());
					shareNum1.setText(rankdata1.getUserCount());

					rankdata2 = datalist.get(1);
					String url2 = rankdata2.getUsr_img();
					ServiceUtil.loadUserIconRound(url2,rank2Img,R.drawable.share_rank_icon);
					tv_rank2.setText(rankdata2.getRank());
					rank_name2.setText(rankdata2.getNickName());
					shareNum2.setText(rankdata2.getUserCount());
				} else if (size == 3) {
					rankfirst.setVisibility(View.VISIBLE);
					ranksecond.setVisibility(View.VISIBLE);
					rankthird.setVisibility(View.VISIBLE);
					rankdata1 = datalist.get(0);
					String url1 = rankdata1.getUsr_img();
					ServiceUtil.loadUserIconRound(url1,rankOneImg,R.drawable.share_rank_icon_big);
					tv_rank1.setText(rankdata1.getRank());
					rank_name1.setText(rankdata1.getNickName());
					shareNum1.setText(rankdata1.getUserCount());

					rankdata2 = datalist.get(1);
					String url2 = rankdata2.getUsr_img();
					ServiceUtil.loadUserIconRound(url2,rank2Img,R.drawable.share_rank_icon);
					tv_rank2.setText(rankdata2.getRank());
					rank_name2.setText(rankdata2.getNickName());
					shareNum2.setText(rankdata2.getUserCount());

					rankdata3 = datalist.get(2);
					String url3 = rankdata3.getUsr_img();
					ServiceUtil.loadUserIconRound(url3,rank3Img,R.drawable.share_rank_icon);
					tv_rank3.setText(rankdata3.getRank());
					rank_name3.setText(rankdata3.getNickName());
					shareNum3.setText(rankdata3.getUserCount());
				}
			} else {
				// With four or more entries the top tiles show fixed labels 1, 2 and 3 instead of
				// getRank.
				rankfirst.setVisibility(View.VISIBLE);
				ranksecond.setVisibility(View.VISIBLE);
				rankthird.setVisibility(View.VISIBLE);
				rankdata1 = datalist.get(0);
				String url1 = rankdata1.getUsr_img();
				ServiceUtil.loadUserIconRound(url1,rankOneImg,R.drawable.share_rank_icon_big);
				tv_rank1.setText("1");
				rank_name1.setText(rankdata1.getNickName());
				shareNum1.setText(rankdata1.getUserCount());

				rankdata2 = datalist.get(1);
				String url2 = rankdata2.getUsr_img();
				ServiceUtil.loadUserIconRound(url2,rank2Img,R.drawable.share_rank_icon);
				tv_rank2.setText("2");
				rank_name2.setText(rankdata2.getNickName());
				shareNum2.setText(rankdata2.getUserCount());

				rankdata3 = datalist.get(2);
				String url3 = rankdata3.getUsr_img();
				ServiceUtil.loadUserIconRound(url3,rank3Img,R.drawable.share_rank_icon);
				tv_rank3.setText("3");
				rank_name3.setText(rankdata3.getNickName());
				shareNum3.setText(rankdata3.getUserCount());

				// Removing index 0 three times drops the top three, e.g. 10 entries leave 7 for
				// the grid (ranks 4 to 10).
				datalist.remove(0);
				datalist.remove(0);
				datalist.remove(0);
				adapter.setDatalist(datalist);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void toHisPageIntent(RankData rankData){
		 // Tapping one's own entry does nothing.
		 String curUserId=ServiceUtil.getUserId(context);
		 if(curUserId.equals(rankData.getUserId())){
		    	return;
		 }
		
    	Intent intent = new Intent(getApplicationContext(), HisUserPageActivity.class);
    	intent.putExtra("isMyself", false);
    	// The user page receives id, nickname and image in a UserInfoBean.
    	UserInfoBean userinfobean=new UserInfoBean();
    	userinfobean.setUserId(rankData.getUserId());
    	userinfobean.setUserName(rankData.getNickName());
    	userinfobean.setUsrImg(rankData.getUsr_img());
    	intent.putExtra("userInfo", userinfobean);
    	
        startActivity(intent);
	}

	public void rankingRequest() {
		// RankingPase parses the response; sucess and Fail are the framework's callbacks.
		RequestObject request = new RequestObject(new RankingPase()) {
			@Override
			public void sucess(ResultData result) {
				WaitingManagerUtil.dismissWaitingView(RankingActivity.this);
				// The result is cast to RankBean; if it is null, the screen stays as it was.
				RankBean rankbean = (RankBean) result;
				if (rankbean != null) {
					updateUI(rankbean);
				}
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(RankingActivity.this);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("ticket", ServiceUtil.getTicket(context));
		params.put("channelId", channelId);
		String url = "https://www.gift-service.example/service/donatorRank";
		// Posted under the tag "share_ranking" with headers from ServiceUtil.getHead.
		DataRequestControl.getInstance().requestData(request, "share_ranking", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false), params);
	}

	/**
	 * The back button finishes; each tile opens the user stored for that rank.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			this.finish();
		} else if (v.getId() == R.id.rankfirst) {
			if (!Utils.isFastClick()){
				toHisPageIntent(rankdata1);
	        }
		} else if (v.getId() == R.id.ranksecond) {
			if (!Utils.isFastClick()){
				toHisPageIntent(rankdata2);
	        }
		} else if (v.getId() == R.id.rankthird) {
			if (!Utils.isFastClick()){
				toHisPageIntent(rankdata3);
	        }
		}
	}

	/**
	 * 排行适配器
	 */
	public class RankAdapter extends BaseAdapter {

		/**
		 * The adapter's own list reference; updateUI replaces it through setDatalist.
		 */
		private Context context = null;
		private ArrayList<RankData> datalist = null;

		public RankAdapter(Context context, ArrayList<RankData> datalist) {
			this.context = context;
			this.datalist = datalist;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			ViewHolder holder;
			// Views are reused through a ViewHolder stored in the tag, so findViewById runs only
			// when a cell is first inflated.
			if (contentview == null) {
				holder = new ViewHolder();
				contentview = LayoutInflater.from(context).inflate(R.layout.rank_item, null);
				holder.rl_rank = (RelativeLayout) contentview.findViewById(R.id.rl_rank);
				holder.rank_img = (ImageView) contentview.findViewById(R.id.rank_img);
				holder.tv_rank = (TextView) contentview.findViewById(R.id.tv_rank);
				holder.rank_name = (TextView) contentview.findViewById(R.id.rank_name);
				holder.shareNum = (TextView) contentview.findViewById(R.id.shareNum);

				contentview.setTag(holder);
			} else {
				holder = (ViewHolder) contentview.getTag();
			}

			// Grid cells match the small tile size, screenW/3-1.
			holder.rl_rank.setLayoutParams(new AbsListView.LayoutParams(screenW/3-1,screenW/3-1));

			// Odd positions get a tinted background.
			if (position % 2 != 0) {
				holder.rl_rank.setBackgroundColor(Color.parseColor("#f3d1c7"));
			}
			RankData rankdata = datalist.get(position);
			if (rankdata != null) {
				holder.tv_rank.setText(rankdata.getRank());
				holder.rank_name.setText(rankdata.getNickName());
				holder.shareNum.setText(rankdata.getUserCount());
				holder.rank_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url = rankdata.getUsr_img();
				ServiceUtil.loadUserIconRound(url,holder.rank_img,R.drawable.share_rank_icon);
			}
			return contentview;
		}

		class ViewHolder {
			ImageView rank_img;
			TextView rank_name, tv_rank;
			TextView shareNum;
			RelativeLayout rl_rank;
		}

		/**
		 * Only replaces the reference; the caller must call notifyDataSetChanged, as updateUI
		 * does.
		 */
		public void setDatalist(ArrayList<RankData> datalist) {
			this.datalist = datalist;
		}
	}
}
