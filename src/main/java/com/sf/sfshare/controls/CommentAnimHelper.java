/*
 * Shows a full-screen overlay window with a circular progress that fills up and then turns into a
 * shine-and-stars animation. initAnimation builds the helper and sets the window animation. show
 * adds the view to the WindowManager and starts a Timer that adds 4 to the progress every 50 ms on
 * the UI thread. When progress reaches 100, message 311 stops the timer, hides the progress,
 * reveals the shine and starts the rotating and fade-in animations; duration ms later removeView
 * takes the window down. removeView also cancels the timer, so show can be called again to restart
 * from zero.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;

import java.util.Timer;
import java.util.TimerTask;

public class CommentAnimHelper {
	/**
	 * Times in milliseconds that the finished animation stays on screen before timerRunnable
	 * removes it; duration is set to LENGTH_LONG.
	 */
	public static final int LENGTH_LONG = 2000;
	public static final int LENGTH_SHORT = 1000;
	private int duration = LENGTH_LONG;
	private View view;

	private Activity mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private int animStyleId = android.R.style.Animation_Toast;
	
	private ImageView iv_shine;
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private Animation animation4;
    private Animation animation5;
    private Animation animation6;
    private Animation animation7;
	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;
	private ImageView iv_star6;
	private TextView tv_good;
	
	private ImageView iv_cup;
	private RelativeLayout rl_shine;
	private LinearLayout rl_progress;
	private Animation ratateAnimation;
	
	private MyTimerTask mTimerTask;
	private Timer mTimer;
	private CircleProgress circleProgress;
	


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the helper;
	 * handleMessage touches views, so that thread must be the UI thread.
	 */
	private Handler mHandler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            // 311 is the message MyTimerTask sends once progress reaches 100.
            case  311:  
               cancelTask();    
               rl_shine.setVisibility(View.VISIBLE);
               iv_shine.setVisibility(View.VISIBLE);
               rl_progress.setVisibility(View.INVISIBLE);
         	   doAnimation();
         	   // Removal is counted from the start of the animations, so the finished state stays
         	   // up for duration ms, 2000 here.
         	   mHandler.postDelayed(timerRunnable, duration);
               break;  
            default:  
                break;  
            }  
            super.handleMessage(msg);  
        }  
  
    };  
    
	private final Runnable timerRunnable = new Runnable() {
		public void run() {
			removeView();
		}
	};
	
	/**
	 * Private; instances come from initAnimation, which also applies the fade style.
	 */
	private CommentAnimHelper(Activity context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mTimer = new Timer();
		init();
	}

	private void init() {
		mWindowParams = new WindowManager.LayoutParams();
		// The overlay takes neither focus nor touches, so the Activity beneath still gets input,
		// and the screen stays on while the overlay is shown.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mWindowParams.alpha = 1.0f;
		mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowParams.gravity = Gravity.CENTER;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mWindowParams.setTitle("ToastHelper");
		mWindowParams.packageName = mContext.getPackageName();
		mWindowParams.windowAnimations = animStyleId;
	}

	private View getDefaultAnimView(){
			LayoutInflater mInflate = LayoutInflater.from(mContext);
				View  mAnimView = mInflate.inflate(R.layout.layout_shine, null);
				initView(mAnimView);
				return mAnimView;
				
	
	}

	/**
	 * Rebinds every field to the given view and hides the shine, stars and text, so each show
	 * begins in the progress state even when the same view is reused.
	 */
	private void initView(View parent){
		rl_shine = (RelativeLayout) parent.findViewById(R.id.rl_shine);
		iv_shine = (ImageView) parent.findViewById(R.id.iv_shine);
		rl_progress = (LinearLayout) parent.findViewById(R.id.rl_progress);
		rl_shine.setVisibility(View.INVISIBLE);
		iv_shine.setVisibility(View.INVISIBLE);
		iv_cup = (ImageView) parent.findViewById(R.id.iv_cup);
		iv_star1 = (ImageView) parent.findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) parent.findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) parent.findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) parent.findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) parent.findViewById(R.id.iv_star5);
		iv_star6 = (ImageView) parent.findViewById(R.id.iv_star6);
		tv_good = (TextView)parent.findViewById(R.id.tv_good);
		iv_star1.setVisibility(View.INVISIBLE);
		iv_star2.setVisibility(View.INVISIBLE);
		iv_star3.setVisibility(View.INVISIBLE);
		iv_star4.setVisibility(View.INVISIBLE);
		iv_star5.setVisibility(View.INVISIBLE);
		iv_star6.setVisibility(View.INVISIBLE);
		tv_good.setVisibility(View.INVISIBLE);
		circleProgress = (CircleProgress)parent.findViewById(R.id.circle_progress);
	}
	 
	/**
	 * The first tick runs at once, then one every 50 ms on the Timer's own thread.
	 */
	private void startTask(){
		
		 if(mTimer != null){
            
            if(mTimerTask != null) {
                mTimerTask.cancel();
                // show's removeView has cancelled the earlier timer, which takes no new task.
                mTimer = new Timer();
            }
            
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 0, 50);
           
         }
		
	}
	
	 /**
	  * Runs on the Timer thread, so the progress change is posted with runOnUiThread because
	  * CircleProgress is a view.
	  */
	 class MyTimerTask extends TimerTask{
         @Override
         public void run() {
           
              mContext.runOnUiThread(new Runnable() {
         
              @Override
                public void run() {
                    // Each tick adds 4, so progress reaches 100 on the 25th tick, 24 * 50 = 1200
                    // ms after show.
                    circleProgress.setProgress(circleProgress.getProgress() + 4);
                    Log.v("当前进度=====",circleProgress.getProgress()+"");
                    // Uses >= so the end is still caught if progress goes past 100.
                    if(circleProgress.getProgress() >= 100){
                    	mHandler.sendEmptyMessage(311);
                    }
                }
              });
         }
     }
	 /**
	  * Does nothing before the first startTask, when no task exists yet.
	  */
	 private void cancelTask(){
         if(mTimer != null && mTimerTask != null){
         
          mTimerTask.cancel();
          // Also ends the timer's thread; startTask makes a new timer for a later show.
          mTimer.cancel();
          Log.v("cancelProgressTask>>>>>", "cancelTask");
         }
    }
	
	
	/**
	 * Fresh Animation objects are loaded on each call, and iv_shine is looked up again in the
	 * current view before its endless rotation starts.
	 */
	private void doAnimation() {
        animation1 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        animation2 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        animation3 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        animation4 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        animation5 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        animation6 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        animation7 = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        ratateAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_ratate_forever);
        iv_shine = (ImageView) view.findViewById(R.id.iv_shine);
        iv_shine.startAnimation(ratateAnimation);
        
        // Stars 1-3 and 4-6 get the same 300, 600 and 900 ms offsets, so they fade in pairs;
        // animation7 for the text has no offset and starts at once.
        animation1.setStartOffset(300);
        animation2.setStartOffset(600);
        animation3.setStartOffset(900);
        animation4.setStartOffset(300);
        animation5.setStartOffset(600);
        animation6.setStartOffset(900);
		iv_star1.startAnimation(animation1);
		iv_star2.startAnimation(animation2);
		iv_star3.startAnimation(animation3);
		iv_star4.startAnimation(animation4);
		iv_star5.startAnimation(animation5);
		iv_star6.startAnimation(animation6);
		tv_good.startAnimation(animation7);
        // Each listener makes its view VISIBLE when its fade ends, so the stars and text stay
        // shown afterwards.
        animation1.setAnimationListener(new AnimationEvent(iv_star1));
        animation2.setAnimationListener(new AnimationEvent(iv_star2));
        animation3.setAnimationListener(new AnimationEvent(iv_star3));
        animation4.setAnimationListener(new AnimationEvent(iv_star4));
        animation5.setAnimationListener(new AnimationEvent(iv_star5));
        animation6.setAnimationListener(new AnimationEvent(iv_star6));
        animation7.setAnimationListener(new AnimationEvent(tv_good));
		
	}
	
	/**
	 * removeView first detaches any earlier display and cancels its timer and pending removal, so
	 * a second call restarts from zero.
	 */
	public void show() {
		removeView();
		
		// The view is inflated once and reused by later shows; a view passed to setView replaces
		// the default.
		if(view == null) {
			view = getDefaultAnimView();
			
		}
		initView(view);
		rl_progress.setVisibility(View.VISIBLE);
		circleProgress.setProgress(0);
		// The window takes mWindowParams as they are now, so a setAnimation made after this call
		// only applies from the next show.
		mWindowManager.addView(view, mWindowParams);
		startTask();
	}

	/**
	 * Can be called when nothing is shown: the timer is cancelled, and the view is only removed
	 * while it has a parent, because WindowManager throws on removing a view it does not hold.
	 */
	public void removeView() {
		cancelTask();
		if(view != null) {
			if(view.getParent() != null) {
				mWindowManager.removeView(view);
				mHandler.removeCallbacks(timerRunnable);
			}
		}
	}

	public static CommentAnimHelper initAnimation(final Activity context) {
		CommentAnimHelper mToastHelper = new CommentAnimHelper(context);
		mToastHelper.setAnimation(R.style.fadeInStyle);
		return mToastHelper;
	}

	/**
	 * Changes only the params and returns this for chaining.
	 */
	public CommentAnimHelper setAnimation(int animStyleId) {
		this.animStyleId = animStyleId;
		mWindowParams.windowAnimations = this.animStyleId;
		return this;
	}

	/**
	 * A custom view must hold every id that initView looks up, because show calls initView on it
	 * and uses those views directly.
	 */
	public CommentAnimHelper setView(View animView) {
		this.view = animView;
		return this;
	}
	/**
	 * Reveals its target view when the animation ends; start and repeat events are ignored.
	 */
	private class AnimationEvent implements Animation.AnimationListener {
		private View view = null;

		public AnimationEvent(View view0) {
			view = view0;
		}

		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.VISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {

		}

	}
}
