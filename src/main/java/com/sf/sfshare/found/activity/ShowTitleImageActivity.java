/*
 * Shows the URLs in the static Imgs array as a swipeable image pager with a "current/total" title.
 * onCreate inflates one page per URL, starts an asynchronous load for each, and hands the page
 * views to ShowImageAdapter. Each loaded bitmap is kept in bmpSource at its page index so that
 * onDestroy can recycle it through clearSource. PageListener keeps the title in step with the page
 * being scrolled.
 */
package com.sf.sfshare.found.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.controls.imageglance.ItemImageView;
import com.sf.sfshare.found.adapter.ShowImageAdapter;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************
 * 
 * @category 发现（顶部）图片轮播
 *
 ***************************************************************************/
public class ShowTitleImageActivity extends BaseActivity
{
		
	private Context context = null;
	private ViewPager viewpager = null;
	//顶部滚动列表数据源
	private List<View> imageDataList = new ArrayList<View>();
	//顶部图片地址
	public static String[] Imgs;
	//顶部图片缓存
	private Bitmap[] bmpSource = null;
	/**
	 * Set only after the pages are built; onDestroy treats a non-null adapter as the sign that
	 * bmpSource exists.
	 */
	private ShowImageAdapter adapter = null;
	private TextView titileView;
	//进度加载条
    private ProgressBar  progressLoad;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showinfo_images);		
		context = this;
		initTitle();
		super.initBackBtn();
			
		// With no URLs the activity stops here with the title "1/0", leaving bmpSource, adapter
		// and the pager unset.
		if (null == Imgs || Imgs.length == 0)
			return;
		
		// One slot per URL, filled by the getImage callbacks at the matching index.
		bmpSource = new Bitmap[Imgs.length];
		
		//初始化图片组件
		for(int i=0; i< Imgs.length;i++)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.showtitleimage_view, null);	
			ItemImageView image = (ItemImageView) view.findViewById(R.id.imageView);
			// The field is overwritten on each pass, so after the loop it holds the last page's
			// bar; each load gets its own bar through the getImage argument.
			progressLoad = (ProgressBar) view.findViewById(R.id.progressLoad);
			progressLoad.setVisibility(android.view.View.VISIBLE);
			
			TextView imgContentView= (TextView) view.findViewById(R.id.image_content);
			
			imgContentView.setVisibility(android.view.View.GONE);
			
			// The array was just allocated, so every slot is still empty here and a load is
			// started for each page.
			if( bmpSource[i] == null )						
			{
				getImage(Imgs[i],i,image,progressLoad);
			}
			else
			{
				image.setImageBitmap(bmpSource[i]);
			}
			imageDataList.add(view);
		}
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);		
		adapter=new ShowImageAdapter(context,imageDataList);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new PageListener());
		
	}
	
	
	private void initTitle()
	{
		titileView = (TextView)findViewById(R.id.title_tv);
		titileView.setVisibility(android.view.View.VISIBLE);
		// Starts at page 1, e.g. "1/4" for four URLs.
		titileView.setText("1/" + (null == Imgs ? 0 : Imgs.length));
	}
	
	/**
	 * Uses a fresh loader per call. The callback captures position and the page's own progress
	 * bar, so a loaded image lands in bmpSource[position] and hides only that bar; a null drawable
	 * or view leaves the bar spinning and the slot empty.
	 */
	private void getImage(String url,final int position,ImageView imageView,final ProgressBar progressLoad)
	{
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(url, imageView, new AsyncImageLoader.ImageCallBack()
		{			
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imageView)
			{
				
				if(null != imageDrawable && null != imageView)
				{
					// The drawable is taken as a BitmapDrawable so its bitmap can be cached for
					// later recycling.
					Bitmap bmp = ((BitmapDrawable)imageDrawable).getBitmap();
					bmpSource[position] = bmp;
					imageView.setImageBitmap(bmp);
					progressLoad.setVisibility(ProgressBar.GONE);
				}
			}
		});
	}
	
	//释放内存
	public void clearSource() 
	{
		try 
		{
			// Recycles each loaded bitmap and skips slots that never loaded; any exception is
			// printed and swallowed so destruction carries on.
			if(bmpSource.length > 0 )
			{
				for(int i=0; i< bmpSource.length ;i++)
				{
					Bitmap bmp= bmpSource[i];
					if( bmp != null)
					{
						bmp.recycle();
						
					}				
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// adapter is non-null only when onCreate got past the empty-Imgs return, which is also
		// when bmpSource was allocated.
		if(adapter != null)
			clearSource();
	}
	
	/**
	 * 监听图片滑动切换
	 *
	 */
	public class PageListener implements ViewPager.OnPageChangeListener 
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2)
		{
			// position is zero-based, so position 2 with 5 images shows "3/5".
			titileView.setText((position + 1)+ "/" + Imgs.length);
		}

		@Override
		public void onPageSelected(int position)
		{
			viewpager.setCurrentItem(position);
		}
		
	}
}
