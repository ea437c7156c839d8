/*
 * Shows a loading dialog that cannot be cancelled while it fetches lottery details for the current
 * user, then forwards them. requestData posts the ticket and userId to the lotteryDetail service
 * through DataRequestControl, and LotteryDetailParse turns the reply into a LotteryDetailInfoBean.
 * On success, dataDeliver starts LuckDrawActivity with the bean and finishes this screen. On
 * failure, the loading dialog is dismissed and an alert is shown whose confirm button finishes the
 * screen. Down-touches outside the window are consumed, so they have no effect.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.LotteryDetailInfoBean;
import com.sf.sfshare.parse.LotteryDetailParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;

import java.util.Date;
import java.util.HashMap;

/**
 * @ClassName: LuckDrawWaitActivity
 * @Description: 加载数据
 * 
 */

public class LuckDrawWaitActivity extends Activity 
{
	private static final String TAG = "LuckDrawWaitActivity";
	/**
	 * Compared by callers with the bean's isCanLottery value.
	 */
	public static final String IS_CAN_LOTTERY = "true";					//是否能抽奖
	private Dialog loadingDialog;                    //加载对话框
	private LinearLayout layout_bg;
	private String isCanLottery;                     //是否可以抽奖  
	private String bean;
	 
	/**
	 * Request start time in milliseconds, used only to log how long the request took.
	 */
	long startTime = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);        
        initView();               
        initData();                
    }
    
    /*
     *  触摸事件：点击窗口外部时消费该事件
     */
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down-touch outside the window is consumed here, so it never reaches the default
        // handling.
        if(event.getAction()==MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)){
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    private boolean isOutOfBounds(Activity context, MotionEvent event) 
    {
    	final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Slop widens the bounds: with a slop of 10 and a decor width of 500, a touch at x=505
        // counts as inside and one at x=511 as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

    private void initView()
    {
    	layout_bg = (LinearLayout)findViewById(R.id.layout_bg);
    	
        //初始化等待提示框
        loadingDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.luckdraw_wait, null);
        // With both flags off, neither Back nor an outside touch closes the dialog; only the
        // success and failure paths end the wait.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);    
        loadingDialog.setContentView(view);
        loadingDialog.show(); // 显示等待提示框
    }
    
    private void alphaShow(View view, int value)
    {
    	view.getBackground().setAlpha(value);
    	view.invalidate();
    }
    
    
    private void initData()
    {
    	requestData();
    }
    
    //数据转发
    private void dataDeliver(LotteryDetailInfoBean lotteryDetailInfoBean)
    {
    	Intent intent = new Intent();
      	intent.setClass(getApplicationContext(), LuckDrawActivity.class);
      	intent.putExtra("lotteryDetailInfoBean", lotteryDetailInfoBean);
      	startActivity(intent);
      	// Finishing here means Back from LuckDrawActivity does not return to this waiting screen.
      	finish(); 	
    }
    
    
	/**
	 * 使用DataRequestControl进行数据请求
	 */
	private void requestData() 
	{			
		startTime = new Date().getTime();	
		RequestObject request = new RequestObject(new LotteryDetailParse()) 
		{
			@Override
			public void sucess(ResultData result) 
			{
				Log.v(TAG, ".......requestData() result="+result);	
				// Elapsed time in milliseconds since requestData began, for the log only.
				long itme = (new Date().getTime() - startTime);  // 单位 毫秒
				Log.v(TAG, ".......耗时：   "+itme);   
				   
				// The parser given to RequestObject determines the result type, so the cast
				// expects a LotteryDetailInfoBean.
				LotteryDetailInfoBean lotteryDetailInfoBean = (LotteryDetailInfoBean)result;
				isCanLottery = lotteryDetailInfoBean.getIsCanLottery();
				bean = lotteryDetailInfoBean.getBean();
				dataDeliver(lotteryDetailInfoBean);
	    	
			}

			@Override
			public void Fail(int failCode, String failInfo)
			{
				loadingDialog.dismiss();
				// A null or empty failure text is replaced by a default "loading failed" message.
				if (failInfo == null || failInfo.equals("")) {
					failInfo = "加载数据失败";
				}
		        DialogUitl.showAlertDialog(
		                LuckDrawWaitActivity.this,
		                null,
		                failInfo,
		                0,
		                getString(R.string.confirmPut),
		                null, new BaseActivity.OnDialogClickListener() {

		                    @Override
		                    public void onPositiveButtonClick() {
		                    	// Confirming the alert closes this screen, returning the user to
		                    	// where the draw was started.
		                    	LuckDrawWaitActivity.this.finish();
		                    }

		                    @Override
		                    public void onNegativeButtonClick() {
		                    }

		                }, // OnDialogClickListener
		                false
		        );

			}
		};
		
		// The request is a POST with headers from ServiceUtil.getHead and the body from
		// getThemeParams.
		DataRequestControl.getInstance().requestData(request, "lotteryGoodsList", "https://www.appservice.example/service/lotteryDetail", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(LuckDrawWaitActivity.this,false),getThemeParams());		
	}		

	
	protected HashMap<String, String> getThemeParams() 
	{
		// The body carries the user's ticket and userId, both read through ServiceUtil.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId",ServiceUtil.getUserId(this));		
		return params;
	}    
	
    
}
