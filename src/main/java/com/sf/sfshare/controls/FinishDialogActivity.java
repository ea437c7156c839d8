/*
 * Activity form of the timed prompt: it shows the text from the "info" extra. For the finish type
 * it also shows the icon and finishes itself after the time given in the show-time extra. Any
 * other type value, including a missing extra, leaves it open with no timer.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sf.sfshare.R;


public class FinishDialogActivity extends Activity{

	private TextView txtInfo;

	public static final String TYPE_FINISH = "finish";
	public static final String TYPE_WAIT = "waiting";
	/**
	 * Static, so every instance shares the type set by the most recently created one.
	 */
	private static String type = TYPE_FINISH;

	private int tiemSum = 0;
	private int POST_UNIT = 1000;
	private static final int DEFAULT_TIME = 5000;
	private int showTime = DEFAULT_TIME;
	Handler runHandler = new Handler();


	public static final int STYLE_ICON_HIDE = 0;
	public static final int STYLE_ICON_SHOW = 1;


	Runnable runThread  = new Runnable() {
		@Override
		public void run() {
			tiemSum ++;
			// As in FinishDialog, the first tick is immediate, so the default 5000 ms finishes the
			// activity after about 4 seconds.
			if(tiemSum *POST_UNIT>=showTime){
				finish();
			}
			else
				runHandler.postDelayed(runThread, POST_UNIT);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait);
		initView();
		initData();
	}

	private void initView() {
		txtInfo = (TextView)findViewById(R.id.txtInfo);
	}


	private void initData() { 
		Intent intent = getIntent(); 
		type = intent.getStringExtra("type");
		String info = intent.getStringExtra("info");
		showTime = intent.getIntExtra(show_time, DEFAULT_TIME);
		txtInfo.setText(info);
		if(TYPE_FINISH.equals(type)){
			runHandler.post(runThread);
			findViewById(R.id.imgViewPic).setVisibility(View.VISIBLE);
		} 
	}


	public static final String show_time = ""; 
	/**
	 * Every finish, timed or not, plays the close animation instead of the default transition.
	 */
	public void finish() {
		super.finish();
			overridePendingTransition(0, R.anim.activity_core_close);
	}

}
