/*
 * Displays a draw result as a dialog-styled screen that closes by itself after a few seconds, or
 * at once when the cancel button is pressed. initData reads the "myLotteryInfoBean" extra: a
 * winning result shows the prize image, and any other result hides the title, note and image,
 * leaving only the message. A Handler reposts runThread every POST_UNIT milliseconds and counts
 * ticks in tiemSum until the total reaches closeTime.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.LotteryInfoBean;

/**
 * @ClassName: LuckDrawDialogActivity
 * @Description: 摇奖结果
 * 
 */

public class LuckDrawDialogActivity extends Activity 
{
	/**
	 * Tick length in milliseconds; each tick adds one to tiemSum.
	 */
	private final int POST_UNIT = 1*1000;		//延迟时间单位
	/**
	 * Total display time in milliseconds, compared against tiemSum*POST_UNIT.
	 */
	private int closeTime = 5*1000;	//一轮时长
	private int tiemSum = 0;                    //累计时长，以秒为单位
	private LinearLayout layout_bg;
	private TextView txtTitle = null;				//提示信息
	private TextView txtContent = null;				//提示信息
	private TextView txtNote = null;				//备注
	private ImageView imgViewPizePic = null;			//奖品图片
	private Button btnCancel = null;				//取消按钮



	Handler runHandler = new Handler();
	

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.luckdraw_dialog);
        // The result is set before any close path runs, so the caller receives RESULT_OK whether
        // the screen times out or is cancelled.
        this.setResult(RESULT_OK);
        initView();
        initData();

        //启动定时关闭
        runHandler.post(runThread);

        
    }
    
    Runnable runThread = new Runnable() 
    {
        public void run() 
        {
        	tiemSum ++;
        	
        	// Trace with 1000 and 5000: the immediate first run gives 1, and runs one second apart
        	// give 2, 3 and 4, each reposting. The fifth run, about 4 seconds after onCreate,
        	// reaches 5000 and finishes.
        	if(tiemSum*POST_UNIT >= closeTime)
        	{
        		LuckDrawDialogActivity.this.finish();
        	}
        	else
        	{
        		runHandler.postDelayed(runThread, POST_UNIT); 
        	}
        }
    };


    

    private void initView()
    {
    	txtTitle = (TextView)findViewById(R.id.txtTitle);
    	txtContent = (TextView)findViewById(R.id.txtContent);
    	txtNote = (TextView)findViewById(R.id.txtNote);
    	imgViewPizePic = (ImageView)findViewById(R.id.imgViewPizePic);
    	layout_bg = (LinearLayout)findViewById(R.id.layout_bg);
    	btnCancel = (Button)findViewById(R.id.btnCancel);
    	btnCancel.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			LuckDrawDialogActivity.this.finish();
    		}
    	});    	
    }
    
    private void initData()
    {
    	Intent intent = getIntent();
    	LotteryInfoBean myLotteryInfoBean = (LotteryInfoBean)intent.getSerializableExtra("myLotteryInfoBean");
    	if(myLotteryInfoBean != null)
    	{
    		String isLottery = myLotteryInfoBean.getIsLottery();
    		// Comparing from the literal side also treats a null isLottery as a non-win.
    		if("true".equals(isLottery))
    		{
    			myLotteryInfoBean.getContent();
    			String imgUrl = myLotteryInfoBean.getLotteryGoods().getImg();
    			if(imgUrl != null)
    			{
    				loadIcon(imgUrl, imgViewPizePic);
    			}   			
    		}
    		else 
    		{   			
    			// For a non-winning result the prize-related views are removed from the layout,
    			// and only the message below remains.
    			txtTitle.setVisibility(View.GONE);    			
    			txtNote.setVisibility(View.GONE);    			
    			imgViewPizePic.setVisibility(View.GONE); 
			}
    		
    		String message = myLotteryInfoBean.getMessage();
    		txtContent.setText(message);
    	}
    }
    
    private void alphaShow(View view, int value)
    {
    	view.getBackground().setAlpha(value);
    	view.invalidate();
    }
    
   	/**
   	 * 加载图标
   	 */
	private void loadIcon(String usr_img,ImageView imgView)
	{
		AsyncImageLoader imageLoader = new AsyncImageLoader(); 
		imageLoader.loadDrawable(usr_img, imgView, new AsyncImageLoader.ImageCallBack() 
		{
			public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) 
			{
				if(imageDrawable!=null && imgView!=null)
				{							
					// A BitmapDrawable is expected from the loader; a missing drawable or view
					// falls back to about_icon.
					imgView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
					
				}else
				{
					imgView.setImageResource(R.drawable.about_icon);
					
				}									
				
			}
		});		
	}		
	
}
