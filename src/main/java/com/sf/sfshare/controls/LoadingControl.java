/*
 * Shows a loading animation with a status text and a retry button. initView must be called first,
 * since it inflates the layout and sets the fields that loadFail and the retry button use.
 * loadFail switches to the failure picture and stores a handler. A retry click then restarts the
 * animation and sends that handler a reload message.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.util.WaitingManagerUtil;

public class LoadingControl extends LinearLayout {

	private LayoutInflater inflater = null;
	private TextView txtInfo;
	private Button btnAgain;
	private ImageView recording;
	private Context context;
	private LinearLayout loadingLayout;

	private AnimationDrawable recordingTransition;

	private Handler mHandler;

	public LoadingControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadingControl(Context context) {
		super(context);
		this.context = context;
	}

	public void initView() {
		inflater = LayoutInflater.from(this.context);
		loadingLayout = (LinearLayout) inflater
				.inflate(R.layout.loading, null);
		removeAllViews();
		addView(loadingLayout);
		txtInfo = (TextView) loadingLayout.findViewById(R.id.txtInfo);
		btnAgain = (Button) loadingLayout.findViewById(R.id.btnAgain);
		recording = (ImageView) loadingLayout.findViewById(R.id.imgIcon);
		recording.setBackgroundResource(R.drawable.remote_recording_transition);
		recordingTransition = (AnimationDrawable) recording.getBackground();
		// Stopping before starting makes sure start takes effect and the animation runs from the
		// beginning, even if it was already running.
		recordingTransition.stop();
		recordingTransition.start();
		btnAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recording
						.setBackgroundResource(R.drawable.remote_recording_transition);
				recordingTransition = (AnimationDrawable) recording
						.getBackground();
				recordingTransition.stop();
				recordingTransition.start();
				btnAgain.setVisibility(View.GONE);
				txtInfo.setText("努力加载中...");
				againLoad();
			}

		});
	}

	public void stopAnim() {
	}

	/**
	 * Needs initView to have run first; the handler kept here is the one a later retry click sends
	 * its message to.
	 */
	public void loadFail(Handler mHandler) {
		recordingTransition.stop();
		recording.setBackgroundResource(R.drawable.unload_fail);
		btnAgain.setVisibility(View.VISIBLE);
		txtInfo.setText("加载失败...");
		this.mHandler = mHandler;
	}

	/**
	 * 发送消息 再次加载数据
	 */
	private void againLoad() {
		// With no handler stored by loadFail, a retry only restarts the animation and updates the
		// text, and nothing is sent.
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = WaitingManagerUtil.AGAINS_LOAD_TYPE;
			mHandler.sendMessage(msg);
		}

	}

}
