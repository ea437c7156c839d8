/*
 * Shows the outcome of one lottery draw, read from the Serializable extra "myLotteryInfoBean": the
 * message text, the note from the "mark" extra, and the prize image, which is loaded
 * asynchronously. initView wires the two buttons, and initData then fills the views and builds the
 * share manager through deployRelayDialog. The share button therefore depends on initData having
 * run. The claim button opens RecipInfoActivity for a result under EXCHANGE_PRIZE_STATUS. When
 * that screen returns RESULT_OK, onActivityResult locks the button and hands the lottery message
 * to a FinishDialog.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.LotteryInfoBean;
import com.sf.sfshare.controls.FinishDialog;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.SunShare2FriendManager;

/**
 * @ClassName: LuckDrawDetailActivity
 * @Description: 中奖详情页
 * 
 */

public class LuckDrawDetailActivity extends BaseActivity 
{
	private static final String TAG = "LuckDrawDetailActivity";	
	private TextView txtContent = null;				//提示信息
	private TextView txtNote = null;				//备注
	private ImageView imgViewPic = null;			//奖品图片
	private Button btnShaiPrize = null;			//晒奖
	private Button btnGetPrize = null;				//兑奖
	private Share2FriendManager mShare2FriendManager;	
	private RelativeLayout layout_bg;
	LotteryInfoBean myLotteryInfoBean;
	/**
	 * Copied from the bean in initData and sent as "mShareId" when the exchange screen is opened.
	 */
	private String lotteryDetailId;
	//兑换结果
	public static final int EXCHANGE_PRIZE_STATUS = 12;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.luckdraw_detail);
        initView();
        initData();
        // The result is set to OK as soon as the screen is created, so the caller sees RESULT_OK
        // however this screen is closed.
        this.setResult(RESULT_OK);
        
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.v(TAG, "...onActivityResult requestCode="+requestCode);
    	// Only a successful return from the exchange screen locks the claim button; a cancelled
    	// exchange leaves it usable.
    	if (resultCode == RESULT_OK) 
    	{
    		switch (requestCode)
    		{
    		case EXCHANGE_PRIZE_STATUS:
    			// Disabling clicks and holding the pressed look keeps the prize from being claimed
    			// a second time from this screen instance.
    			btnGetPrize.setClickable(false);
    			btnGetPrize.setPressed(true);
    			
    			new FinishDialog(LuckDrawDetailActivity.this, myLotteryInfoBean.getMessage());
    			
    			
    			
    			break;
    		}
    	}
    }
    
    private void initView()
    {
    	txtContent = (TextView)findViewById(R.id.txtContent);
    	txtNote = (TextView)findViewById(R.id.txtNote);
    	imgViewPic = (ImageView)findViewById(R.id.imgViewPic);
    	layout_bg = (RelativeLayout)findViewById(R.id.layout_bg);
    	btnShaiPrize = (Button)findViewById(R.id.btnShaiPrize);
    	btnShaiPrize.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			// mShare2FriendManager is assigned in deployRelayDialog during initData, so it is
    			// set before any click can reach this handler.
    			mShare2FriendManager.showShare2FriendDialog();
    		}
    	});
    	
    	btnGetPrize = (Button)findViewById(R.id.btnGetPrize);
    	btnGetPrize.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			Intent intent = new Intent(getApplicationContext(), RecipInfoActivity.class);
    			intent.putExtra("goodsType", 203);
    			intent.putExtra("mShareId", lotteryDetailId);		
    			intent.putExtra("exchange_url", "https://www.appservice.example/service/exchangeLottery");
    			// The request code routes the reply to the EXCHANGE_PRIZE_STATUS case in
    			// onActivityResult.
    			startActivityForResult(intent, EXCHANGE_PRIZE_STATUS);
    		}
    	});
    	// Drawable alpha runs from 0 to 255, so 250 leaves the background almost opaque; the
    	// layout must give layout_bg a background or getBackground returns null.
    	alphaShow(layout_bg, 250);
    }
    
    private void initData()
    {
    	Intent intent = getIntent();
    	myLotteryInfoBean = (LotteryInfoBean)intent.getSerializableExtra("myLotteryInfoBean");
    	String mark = intent.getStringExtra("mark");
    	lotteryDetailId = myLotteryInfoBean.getLotteryDetailId();
    	if(myLotteryInfoBean != null)
    	{
    		// Only a winning result ("true") fills the note and the prize image; any other value
    		// shows just the message.
    		if(myLotteryInfoBean.getIsLottery().equals("true"))
    		{
    			String imgUrl = myLotteryInfoBean.getLotteryGoods().getImg();
    			txtNote.setText(mark);
    			if(imgUrl != null)
    			{
    				loadIcon(imgUrl, imgViewPic);
    			} 		
    		}
    		
    		String message = myLotteryInfoBean.getMessage();
    		txtContent.setText(message);
    	}
    	// The share content is a string resource, and the prize image goes with it.
    	deployRelayDialog(getString(R.string.luckDrawShareContent),myLotteryInfoBean.getLotteryGoods().getImg());
    }
    
    /***********抽奖结果分享页：对分享的数据进行初始化处理************/
	private void deployRelayDialog(String RelayContent,String imgUrl) { 
		mShare2FriendManager = new SunShare2FriendManager(
				LuckDrawDetailActivity.this);
		String content = RelayContent;
		StringBuffer buf = new StringBuffer();
		// The content is cut to 80 characters: a 100-character text keeps its first 80 plus "..."
		// (83 in all), while a 50-character text is used unchanged.
		int maxLength = 80;
		buf.append(content.substring(0,
				content.length() < maxLength ? content.length() : maxLength));
		if (content.length() > maxLength) {
			buf.append("...");
		}
		// The lottery message serves as the share title and also leads the microblog text (title,
		// then the trimmed content, then the theme and download lines).
		String title = myLotteryInfoBean.getMessage();
		
		// The last argument is the lottery detail id parsed as an int, so a non-numeric id throws
		// NumberFormatException here.
		mShare2FriendManager.initData(
				getWeiboContent(title + buf.toString()), // 分享到微博的内容			    	       
				myLotteryInfoBean.getLotteryGoods().getImg(), //获取分享的图片,抽奖获取的奖品图片
				title, // 分享标题
				buf.toString(), // 分享内容
				0,
				Integer.parseInt(myLotteryInfoBean.getLotteryDetailId()));
	}

    /***********摇奖复杂分享页：定义分享到微博的内容和信息************/
    private String getWeiboContent(String info) {
    	
    	String themeInfo = getString(R.string.weibo_share_detail)
    			+ "http://www.appservice.example";
    	// The download link ends with the current user's id, which ties each shared link to the
    	// sharer.
    	String download = getString(R.string.weibo_info_download) 
    			+ Share2FriendManager.download_url 
    			+ ServiceUtil.getUserId(this);
    	return info + themeInfo + download;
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
		imageLoader.loadDrawable(usr_img, imgView, new AsyncImageLoader.ImageCallBack() {
		public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) 
		{
			if(imageDrawable!=null && imgView!=null)
			{							
				// The cast assumes the loader delivers a BitmapDrawable; a null drawable or view
				// falls back to the about_icon resource.
				imgView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
				
			}else
			{
				imgView.setImageResource(R.drawable.about_icon);
				
			}									
			
		}
		});		
	}		
	
}
