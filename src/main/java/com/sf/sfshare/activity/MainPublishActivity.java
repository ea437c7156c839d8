/*
 * Shows a publish menu over a translucent background whose left and right panels slide in from
 * opposite edges each time the screen resumes and are hidden again on pause. Each of the five
 * entry buttons opens its feature screen when ServiceUtil.isLoaded returns true and
 * UserLoginActivity otherwise. Every click routed to onClickView then broadcasts a JUMP_PAGE
 * action. The close area plays a rotate-out animation on right_btn, waits 500 ms and finishes with
 * a custom exit transition. A separate sign-in method sends the ticket and user id to the server
 * and sets the lucky-draw button text from the reply.
 */
package com.sf.sfshare.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.BeeninDataBean;
import com.sf.sfshare.parse.ParseBeenindata;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.wish.activity.AddWishActivity;

import java.util.HashMap;

/*
 * 发布页面
 */
@SuppressLint("NewApi")
public class MainPublishActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_share;
	private Button btn_request;
	private Button btn_show_share;
	private Button btn_luckdraw;
	private Button btn_exchange;
	private Animation mAnimation;
	private View ll_right_content;
	private View ll_left_content;
	/**
	 * Rotating close icon, animated in and out by setBtnEffect and hidden before the screen
	 * closes.
	 */
	private TextView right_btn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_publish_layout);
		init();
	}
	
	private void init() {


		//设置背景颜色透明度
		View layout = findViewById(R.id.layoutBg);
		// Drawable alpha runs from 0 to 255, so 220 leaves the background about 86 percent opaque
		// and the screen beneath faintly visible.
		layout.getBackground().setAlpha(220);
		
		ll_left_content = findViewById(R.id.ll_left_content);
		ll_right_content = findViewById(R.id.ll_right_content);


		btn_share = (Button) findViewById(R.id.btn_share);
		btn_request = (Button) findViewById(R.id.btn_request);
		btn_show_share = (Button) findViewById(R.id.btn_show_share);
		btn_luckdraw = (Button) findViewById(R.id.btn_luckdraw);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		
		btn_share.setOnClickListener(this);
		btn_request.setOnClickListener(this);
		btn_show_share.setOnClickListener(this);
		btn_luckdraw.setOnClickListener(this);
		btn_exchange.setOnClickListener(this);
		
		// Fill-after is off, so a view this scale animation runs on returns to its original size
		// when the animation ends.
		mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_big);
		mAnimation.setFillAfter(false);
		
		LinearLayout searchBtn = (LinearLayout) findViewById(R.id.right_layout);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The exit rotation starts first, and finishing waits 500 ms so the animation can
				// be seen; finishing at once would cut it off.
				setBtnEffect(false);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						right_btn.setVisibility(View.GONE);
						finish();
					}
				}, 500);

			}
		});
		
		
		right_btn = (TextView) findViewById(R.id.right_btn);
		
		setBtnEffect(true);

	}
	
	/**
	 * 添加按钮的旋转动画效果
	 * @param type true时播放进入动画，false时播放退出动画
	 */
	private void setBtnEffect(boolean type) {
		if (type) {
			Animation rotateStoryAddButtonIn = AnimationUtils.loadAnimation(this, R.anim.rotate_story_add_button_in);
			right_btn.startAnimation(rotateStoryAddButtonIn);
		}else {
			Animation rotateStoryAddButtonOut = AnimationUtils.loadAnimation(this, R.anim.rotate_story_add_button_out);
			right_btn.startAnimation(rotateStoryAddButtonOut);
		}
	}
	
	@Override
	protected void onResume() {
		// Even a zero delay defers doAnimation until after the current main-thread message, so it
		// runs after onResume has returned rather than inside it.
		super.onResume();
		
		//进入动画
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				doAnimation();
			}
		}, 0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Hiding both panels lets the next onResume start from an invisible state, so the slide-in
		// replays each time the user returns.
		ll_left_content.setVisibility(View.INVISIBLE);
		ll_right_content.setVisibility(View.INVISIBLE);
	}
	
	//左右两侧内容分别从两边滑入
	private void doAnimation() {

		ll_left_content.setVisibility(View.VISIBLE);
		ll_right_content.setVisibility(View.VISIBLE);
		
		// Below API 11 the panels just appear, with no slide.
		if (Build.VERSION.SDK_INT >= 11) {
			AnimatorSet set = new AnimatorSet();
			
	        // Each panel starts one measured width beyond its own edge and moves to 0, so a 300 px
	        // left panel starts at -300 and the right one at +300; a panel not yet measured has
	        // width 0 and does not move.
	        ObjectAnimator anim = ObjectAnimator.ofFloat(ll_left_content, "translationX", 
	        		new float[] { -ll_left_content.getMeasuredWidth(), 0});
			anim.setDuration(500);
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(ll_right_content, "translationX", 
	        		new float[] {ll_right_content.getMeasuredWidth(),  0});
			anim1.setDuration(500);
	        
	        // Two play calls with no before or after link run both 500 ms animators at the same
	        // time.
	        set.play(anim);
	        set.play(anim1);
	        set.start();
		}
		
	}

	//点击签到
	
	protected void doPointBySignin(final View view) {
		// The tapped view stays unclickable until one of the callbacks re-enables it, so repeated
		// taps cannot send duplicate requests.
		btn_luckdraw.setText(R.string.beenining);
		view.setClickable(false);
		RequestObject request=new RequestObject(new ParseBeenindata()) {					
			@Override
			public void sucess(ResultData result) {
				
				BeeninDataBean beeninDataBean=(BeeninDataBean) result;
				// When canSign is "1", the success hint shows the points earned; when it is "0",
				// the already-signed hint shows; any other value shows no toast. In all three
				// cases the button ends up reading the already-signed text.
				if("1".equals(beeninDataBean.getCanSign())){
					CommUtil.showToast(getApplicationContext(), getString(R.string.beeninSuccessHint,beeninDataBean.getPoint()));
				}else if("0".equals(beeninDataBean.getCanSign())){
					CommUtil.showToast(getApplicationContext(), getString(R.string.haveBeenin));
				}
				//记得把按钮设置成可点击状态
				view.setClickable(true);
				btn_luckdraw.setText(R.string.haveBeenin);
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				//记得把按钮设置成可点击状态
				view.setClickable(true);
				// On failure the label returns to the plain sign-in text, and error reporting is
				// left to ServiceUtil.doFail.
				btn_luckdraw.setText(R.string.beenin);
				ServiceUtil.doFail(failCode,failInfo,getApplicationContext());
			}
		};
		
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId", ServiceUtil.getUserId(this));
		DataRequestControl.getInstance().requestData(request,"addPointBySignin","https://www.sharehost.example/service/addPointBySignin",DataConfig.CON_TYPE_POST,ServiceUtil.getHead(this,false),params);
	}
	
	@Override
	public void onClick(View v) {
		onClickView(v);
	}
	
	private void onClickView(View v){
		switch (v.getId()) {
		case R.id.btn_share://分享美好
			if(ServiceUtil.isLoaded(getApplicationContext())){
				Intent intent = new Intent();
				intent.setClass(this, EditShareTabActivity.class);
				startActivity(intent);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), UserLoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		case R.id.btn_show_share://秀秀分享心得
			if(ServiceUtil.isLoaded(getApplicationContext())){
				Intent intent = new Intent();
				intent.setClass(this, SunShareActivity.class);
				startActivity(intent);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), UserLoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		case R.id.btn_request://许愿池
			if(ServiceUtil.isLoaded(getApplicationContext())){
				Intent intent = new Intent();
				intent.setClass(this, AddWishActivity.class);
				startActivity(intent);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), UserLoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		case R.id.btn_luckdraw://签到抽奖
			if(ServiceUtil.isLoaded(getApplicationContext())){
				Intent luckdraw = new Intent(getApplicationContext(),LuckDrawWaitActivity.class);
				startActivity(luckdraw);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), UserLoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		case R.id.btn_exchange://换一换
			if(ServiceUtil.isLoaded(getApplicationContext())){
				Bundle bundle = new Bundle();
				bundle.putBoolean("isMyself", true);
				startActivity(ExchangeGoodsActivity.class,bundle);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), UserLoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		default:
			break;
		}
		
		
		// Runs for every id, the default case included, so each click routed here broadcasts
		// JUMP_PAGE whether it opened a feature, the login screen or nothing.
		Intent i = new Intent();
		i.setAction("JUMP_PAGE");
		sendBroadcast(i);

	}
	
	@Override
	public void finish() {
		// overridePendingTransition is called right after super.finish; 0 gives the screen
		// underneath no enter animation, and transparent_shade_hide animates this one out.
		right_btn.setVisibility(View.GONE);
		super.finish();
		overridePendingTransition(0, R.anim.transparent_shade_hide);
	}
	
	/**
	 * Defers a click: when the animation it listens to ends, it passes the stored view to
	 * onClickView, so navigation happens only after the animation.
	 */
	class OnClickAnimationListener implements Animation.AnimationListener {
		
		private View view;

		public OnClickAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			MainPublishActivity.this.onClickView(view);
		}
		
		
	}
	
	
	
}
