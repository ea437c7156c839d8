/*
 * Shows a header image for the first theme in the static themeData, with a list of application
 * entries for that theme below it. The entries come from a POST request keyed by that theme's id.
 * Nothing here fills themeData, so with no cached data neither the image nor the request appears.
 * Scrolling the list hides the header once the first visible row is past 3 and shows it again at 2
 * or below. Tapping the header opens ThemeDetailActivity for the first theme. The tap also retries
 * the list request while no successful reply has arrived.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ThemeApplyInfoBean;
import com.sf.sfshare.bean.ThemeApplyListBean;
import com.sf.sfshare.bean.ThemeDataBean;
import com.sf.sfshare.bean.ThemeInfoBean;
import com.sf.sfshare.parse.ThemeApplyParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeMainActivity extends BaseActivity
{  
	private ListView lViReason = null;
	private String pageSize = "10";
	private LinearLayout wait_hint;
	private LinearLayout themeLayout = null;
	// 数据块
	public String themeId = null;
	/**
	 * Set true by the first successful list reply; while it stays false, each header tap calls
	 * initData again.
	 */
	private boolean themeApplyDataExistSign = false;
	public static ThemeDataHandler themeDataHandler = null;
	public static ThemeDataBean themeData = null;
	// ListView的滑动过程监听器
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			// The gap between the two checks keeps the header stable near the top: a first visible
			// row of 4 hides it, 2 shows it, and 3 leaves it as it was. The check runs only when
			// the scroll state changes, not on every scroll step.
			if((lViReason.getFirstVisiblePosition()) > 3){
				themeLayout.setVisibility(View.GONE);
			}else if(lViReason.getFirstVisiblePosition() <= 2){
				themeLayout.setVisibility(View.VISIBLE);
			}
		}	
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_main_layout);
        initTitle();

        initView();
        initData();
    }

    // 标题
    private void initTitle() {
        isNeedBack = false;
        // 显示下排标题栏
        View titleBarLayout = findViewById(R.id.titleBarLayout);
        titleBarLayout.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setVisibility(View.GONE);
        Button lefBtn = (Button) findViewById(R.id.left_btn);
        ServiceUtil.setTextBold(lefBtn);
        lefBtn.setBackgroundResource(R.drawable.menu_bg);
        lefBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0, 0, 0);
        lefBtn.setText(getString(R.string.allTheme));
        lefBtn.setVisibility(View.VISIBLE);
        lefBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
    // 初始化控件
    private void initView(){
    	lViReason = (ListView)findViewById(R.id.lViReason);
    	lViReason.setOnScrollListener(mOnScrollListener);
    	wait_hint = (LinearLayout) findViewById(R.id.waitingItem);
    	// 主题图片
    	final ImageView themeIv = (ImageView) findViewById(R.id.theme_iv);
    	themeLayout = (LinearLayout)findViewById(R.id.themeLayout);
    	// The frame drawable is the image, while the loaded theme picture becomes the background,
    	// so the press tint below changes only the picture under the frame.
    	Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.theme_main_frame);
    	themeIv.setImageBitmap(bmp);    	
    	View.OnTouchListener listener = new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			Drawable drawable = themeIv.getBackground();
    			if(drawable != null){
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN: // 按下
    					drawable.setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
				        themeIv.setBackgroundDrawable(drawable);
				        break;
    				case MotionEvent.ACTION_MOVE: //滑动
    					break;
    				case MotionEvent.ACTION_UP: //松开
    					drawable.clearColorFilter();
				        themeIv.setBackgroundDrawable(drawable);
				        break;
    				}
    			}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
    	};
    	themeIv.setOnTouchListener(listener);
    	themeIv.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if(ServiceUtil.checkNeedLoad(getApplicationContext())){
    				return;
    			}
    			ThemeInfoBean themeInfoBean;
    			// A null themeData or an empty theme list lands in the catch, and the tap then
    			// does nothing.
    			try {
					themeInfoBean = themeData.getThemeInfoList().get(0);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
    			Intent intent = new Intent(ThemeMainActivity.this, ThemeDetailActivity.class);
    			intent.putExtra("flagThemeId", themeInfoBean.getActivityId(0));
    			ThemeMainActivity.this.startActivity(intent);
    			// The detail screen starts first, and the list request is retried only when no
    			// reply has succeeded yet.
    			if(!themeApplyDataExistSign) {
    				initData();
    			}
    		}
    	});
    	// Each get(0) is guarded by the checks before it: data present, at least one theme, and at
    	// least one image URL.
    	if(ThemeMainActivity.themeData != null && !themeData.getThemeInfoList().isEmpty()
    			&& !themeData.getThemeInfoList().get(0).getImgUrls().isEmpty()){
        	String themeUrl = themeData.getThemeInfoList().get(0).getImgUrls().get(0);
        	if(themeUrl != null){
        		getThemeImage(themeUrl, themeIv);
        	}
        }
    }
    
    private void initData(){
    	// themeId has to be set before loadApplyData, because getThemeParams reads the field to
    	// build the request.
    	if(themeData != null && !themeData.getThemeInfoList().isEmpty()){
    		ThemeInfoBean themeInfoBean = themeData.getThemeInfoList().get(0);
    		themeId = themeInfoBean.getThemeId();
    		loadApplyData();
    	}    			
    }
    // 加载主题图片
	private void getThemeImage(String url, final ImageView thumbnail) {
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(url, thumbnail, new AsyncImageLoader.ImageCallBack() {
			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				try {
					imgView.setBackgroundDrawable(imageDrawable);
				} catch (Exception e) {
				}

			}
		});
	}
    
  //加载用于显示列表的数据
 	private void loadApplyData(){
 		RequestObject request = new RequestObject(
 				new ThemeApplyParse()) {
 			@Override
 			public void sucess(ResultData resultData) {
 				// Each successful reply builds a new adapter instead of updating the old one, and
 				// hides the waiting hint.
 				ThemeApplyListBean ThemeApplyListBean = (ThemeApplyListBean) resultData;
 				themeApplyDataExistSign = true;
 				ArrayList<ThemeApplyInfoBean> themeApplyInfoBean = ThemeApplyListBean
 						.getThemeApplyInfoBean();
 				ApplicationReasonAdapter reason = new ApplicationReasonAdapter(ThemeMainActivity.this, themeApplyInfoBean);
 				lViReason.setAdapter(reason);
 				wait_hint.setVisibility(View.GONE);
 			}

 			/**
 			 * 请求数据失败
 			 */
 			@Override
 			public void Fail(int code, String arg0) {
 				// On failure the hint is hidden and the code and message are passed to
 				// ServiceUtil.doFail.
 				wait_hint.setVisibility(View.GONE);
 				ServiceUtil.doFail(code, arg0,getApplicationContext());
 			}

 		};

 		DataRequestControl.getInstance().requestData(request,
 				"themeApplyRequest", "https://www.theme-share.example/service/themeIndexApplication", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this,false), getThemeParams());
 	}
 	
 	protected HashMap<String, String> getThemeParams() {
 		HashMap<String, String> params = new HashMap<String, String>();
 		params.put("themeId", themeId);
 		params.put("pageSize", pageSize);
		return params;
	}
 	
    @SuppressLint("HandlerLeak")
    public class ThemeDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThemeDataBean obj = (ThemeDataBean) msg.obj;
            themeDataHandler = new ThemeDataHandler();
        }
    }
}
