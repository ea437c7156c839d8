/*
 * Presents the prizes of the current lottery as a list over a translucent background. initData
 * takes the "lotteryDetailInfoBean" extra, pulls its goods list and binds it through
 * PrizeListAdapter. Each row shows price, name and a rounded-corner icon loaded asynchronously.
 * Tapping the blank filler area or the title bar closes the screen, and the overridden finish
 * applies the up/down slide animation on every close.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.LotteryDetailInfoBean;
import com.sf.sfshare.bean.LotteryGoods;

import java.util.ArrayList;

/**
 * @ClassName: LuckDrawPrizeListActivity
 * @Description: 奖品列表
 * 
 */

public class LuckDrawPrizeListActivity extends Activity 
{
	private RelativeLayout layout_bg;
	/**
	 * Tapping this filler area dismisses the list, like a touch outside a dialog.
	 */
	private LinearLayout layoutFill = null;   	//填充空白区
	private FrameLayout layoutPrize = null;		//标题栏
	private ListView lViPrize = null;		   //抽奖列表

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.luckdraw_prize_list);
        initView();
        initData();

        
    }
    
    @Override
    public void finish() 
    {
    	// overridePendingTransition must follow super.finish to replace the default close
    	// animation; both click handlers reach it through finish.
    	super.finish();
        //滑动的动画效果
        overridePendingTransition(R.anim.activity_up_down_open, R.anim.activity_up_down_close);
    }
    

    
    private void initView()
    {
    	lViPrize = (ListView)findViewById(R.id.lViPrize);
    	layoutFill = (LinearLayout)findViewById(R.id.layoutFill);
    	layoutPrize = (FrameLayout)findViewById(R.id.layoutPrize);
    	layout_bg = (RelativeLayout)findViewById(R.id.layout_bg);
    	layoutFill.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			LuckDrawPrizeListActivity.this.finish();
    		}
    	});
    	layoutPrize.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			LuckDrawPrizeListActivity.this.finish();
    		}
    	});
    	// An alpha of 240 out of 255 leaves the backdrop slightly see-through.
    	alphaShow(layout_bg, 240);
    }
    
    private void initData()
    {
    	Intent intent = getIntent();
    	LotteryDetailInfoBean lotteryDetailInfoBean = (LotteryDetailInfoBean)intent.getSerializableExtra("lotteryDetailInfoBean");
    	if(lotteryDetailInfoBean != null)
    	{
    		// The adapter keeps this same list object, so later changes to it show only after
    		// datachange.
    		ArrayList<LotteryGoods> lotteryGoods = lotteryDetailInfoBean.getLotteryDetail().getLotteryGoods();
			PrizeListAdapter adapter = new PrizeListAdapter(LuckDrawPrizeListActivity.this, lotteryGoods);	
			lViPrize.setAdapter(adapter);
			
    	}
    }
    
    private void alphaShow(View view, int value)
    {
    	view.getBackground().setAlpha(value);
    	view.invalidate();
    }
    
    
	// 奖品列表
	class PrizeListAdapter extends BaseAdapter 
	{		
		private LayoutInflater mInflater;
		private Context context;
		/**
		 * Backing data for every adapter method; getCount fails if it is null.
		 */
		private ArrayList<LotteryGoods> lotteryGoods;

		// UI控件画面的缓存类
		final class ViewHolder 
		{
			ImageView iconView;     //图片
			TextView  txtPrizeId;  //价格
			TextView  txtPrizeName;
		}

		public PrizeListAdapter(Context con,ArrayList<LotteryGoods> list) 
		{				
			lotteryGoods = list;					
			mInflater = LayoutInflater.from(con);
			context = con;					
		}				

		public int getCount() 
		{
			// One row is created for each prize in the list.
			return lotteryGoods.size();
		}

		public Object getItem(int positon)
		{
			return lotteryGoods.get(positon);
		}

		public long getItemId(int position)
		{
			// A row's id is simply its position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is offered; reused rows recover their
			// child views from the tag instead of calling findViewById again.
			if (convertView == null) 
			{
				// Inflating with a null parent means the row's root layout parameters are not
				// applied from the ListView.
				convertView = mInflater.inflate(R.layout.luckdraw_prize_item, null);
				holder = new ViewHolder();
				
				holder.iconView = (ImageView) convertView.findViewById(R.id.imgViewIcon);
				holder.txtPrizeId = (TextView) convertView.findViewById(R.id.txtPrizeId);
				holder.txtPrizeName = (TextView) convertView.findViewById(R.id.txtPrizeName);
				// The holder is stored on the row so the else branch can fetch it on reuse.
				convertView.setTag(holder);
				
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Despite its name, txtPrizeId holds the prize price.
			holder.txtPrizeId.setText(lotteryGoods.get(position).getPrice());
			holder.txtPrizeName.setText(lotteryGoods.get(position).getName());
			//加载图标
			String usr_img = lotteryGoods.get(position).getImg();
			// The icon is requested only when a URL is present.
			if(usr_img != null)
			{
				loadIcon(usr_img,holder.iconView);
			}
			return convertView;
		}

        //加载图标
    	private void loadIcon(String usr_img,ImageView imgView)
    	{
    		// A new loader is created for every call, so getView starts one image request per
    		// bound row.
    		AsyncImageLoader imageLoader = new AsyncImageLoader(); 
    		imageLoader.loadDrawable(usr_img, imgView, new AsyncImageLoader.ImageCallBack() {
    		public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) 
    		{
    			if(imageDrawable!=null && imgView!=null){							
    				
    				// The bitmap gets corners of radius 8 before display; a missing drawable or
    				// view falls back to about_icon.
    				imgView.setImageBitmap(PictureUtils.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable).getBitmap(),8));    			
    			}else{
    				
    				imgView.setImageResource(R.drawable.about_icon);  				
    			}									
    			
    		}
    		});		
    	}		    			
    			
    	
    			/**
    			 * 是数据变化是，调用此方法刷新listview
    			 */
    			public void datachange() {

    				// Makes the ListView call getCount and getView again after the list has
    				// changed.
    				this.notifyDataSetChanged();

    			}		
    }
    
    
    
	
}
