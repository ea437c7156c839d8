/*
 * Runs a slot-machine lottery screen where the user spends beans on a draw, started by a button or
 * by shaking the phone. A draw passes a credit check, takes the bean cost from the local count,
 * disables the button through mHandler, sends the lottery request and starts LuckDrawControl
 * spinning. The server reply, or a failure, sets the three reel stop indexes. mHandler is handed
 * to LuckDrawControl.init and maps LUCKDRAW_FINISH_RUN_STOP to pushResult, which opens a result
 * screen; onActivityResult then re-enables drawing. The static triggerStatus flag and
 * drawerShowStatus gate shake input, and the shake listener is registered in onResume and removed
 * in onPause and onDestroy.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.sf.client.fmk.control.AudioPlayback;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.LotteryDetailInfoBean;
import com.sf.sfshare.bean.LotteryGoods;
import com.sf.sfshare.bean.LotteryInfoBean;
import com.sf.sfshare.bean.UserDataBean;
import com.sf.sfshare.controls.LuckDrawControl;
import com.sf.sfshare.parse.LotteryParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 抽奖转盘页面
 * 
 */
public class LuckDrawActivity extends BaseActivity {
	private static final String TAG = "LuckDrawActivity";

	/**
	 * Message code that mHandler maps to pushResult; it reaches LuckDrawControl only through the
	 * handler passed to init.
	 */
	public static final int LUCKDRAW_FINISH_RUN_STOP = 0;
	/**
	 * Request code for every result screen pushResult opens; a RESULT_OK return with this code
	 * calls luckDrawEnd.
	 */
	public static final int LUCKDRAW_FINISH_END = 114;
	/**
	 * Message code sent by triggerLuckDraw so that mHandler disables and presses the draw button.
	 */
	public static final int LUCKDRAW_TRIGGER = 110;
	/**
	 * Compared by equals with the server's isCanLottery, isLottery and isOrder strings, so only
	 * the exact string "true" counts as yes.
	 */
	public static final String IS_CAN_LOTTERY = "true";

	private Animation shake;
	ImageView imgViewShake;// 甩手时要显示的图像

	LuckDrawControl luckDrawControl; // 界面控件
	TextView txtBeanNum;
	TextView txtConsumeBean;// 每次拉霸需要的豆数

	Button btnLuckDraw, btnRule, btnMyPrize; // 抽奖,规则,我的奖品 按钮
	Button btnPrizeMan;
	SlidingDrawer slidingDrawer;
	WebView mWebView;// 中奖名单

	private boolean drawerShowStatus = false;// 判断展示页是否展开

	Vibrator vibrator;// 震动

	/**
	 * triggerLuckDraw deducts the cost before the server answers, prizeInfoAnalyze overwrites the
	 * count with the server's value, and pushResult refunds the cost when no reply object exists.
	 */
	private int myBeanNum = 0; // 我的豆数
	private int consumeBeanNum = 0;// 每次拉霸需要的豆数
	/**
	 * Static, so one value is shared by every instance of this activity; it is false while a draw
	 * runs, which makes the shake handler ignore input until luckDrawEnd sets it back.
	 */
	private static boolean triggerStatus = true; // true允许触发,false 时不允许

	private LotteryDetailInfoBean lotteryDetailInfoBean;
	private ArrayList<LotteryGoods> lotteryGoods; // 所有奖品信息
	private ConstantForCreditPointBean mConstantForCreditPointBean = null;
	private UserDataBean mUserDataBean;

	/**
	 * Set to null by a failed request, which pushResult treats as having no result.
	 */
	private LotteryInfoBean myLotteryInfoBean; // 返回消息对象
	/**
	 * Holds a non-null failure message from the request; pushResult shows it once and then clears
	 * it.
	 */
	private String luckDrawFailInfo = null; // 抽奖失败原因

	private SensorManager mSensorManager = null;
	private SensorEventListener accelerationListener = null;
	private Sensor accelerationGyrSensor = null;

	// 声音播放对象
	private int[] soundSource = { R.raw.shake_sound_male, R.raw.trigger, };
	/**
	 * Sound index 0 (the first soundSource entry) is played when a shake passes the trigger level.
	 */
	private AudioPlayback audio = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData writes into the views it finds.
		setContentView(R.layout.luckdraw_main);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "...onActivityResult requestCode=" + requestCode);
		// Any other result code leaves triggerStatus false and the draw button disabled.
		if (resultCode == RESULT_OK) {
			if (requestCode == LUCKDRAW_FINISH_END) {
				luckDrawEnd();
			}
		}

	}

	private void initView() {
		luckDrawControl = (LuckDrawControl) findViewById(R.id.luckDrawControl1);
		txtBeanNum = (TextView) findViewById(R.id.txtBeanNum);
		txtConsumeBean = (TextView) findViewById(R.id.txtConsumeBean);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		// Keeps the drawer drawn above the lottery control it overlaps.
		slidingDrawer.bringToFront();
		mWebView = (WebView) findViewById(R.id.mWebView);

		// 初始化摇晃控件
		imgViewShake = (ImageView) findViewById(R.id.imgViewShake);
		// 加载动画
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		findViewById(R.id.right3_btn).setVisibility(View.GONE);
		btnPrizeMan = (Button) findViewById(R.id.right2_btn);
		btnPrizeMan.setText(" 中奖名单 ");
		btnPrizeMan.setTextSize(15);
		btnPrizeMan.setTextColor(this.getResources().getColor(R.color.color_white));
		btnPrizeMan.setVisibility(View.VISIBLE);
		// LayoutParams.height is in pixels, and the cast in setViewHeight requires this button's
		// parent to be a LinearLayout.
		setViewHeight(btnPrizeMan, 76);
		btnPrizeMan.setBackgroundResource(R.drawable.transpColor);
		btnPrizeMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LuckDrawSupplementActivity.class);
				intent.putExtra("type", "lotteryList");
				intent.putExtra("url", "http://www.lottery-app.example/wap/lotteryList");
				// lotteryDetailInfoBean is read at click time, so this needs the intent extra that
				// initData loaded.
				intent.putExtra("code", lotteryDetailInfoBean.getLotteryDetail().getCode());
				startActivity(intent);
			}
		});

		btnLuckDraw = (Button) findViewById(R.id.btnLuckDraw);
		btnLuckDraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button clicks and shakes both enter the same credit check.
				isCurrentCreditPointCanLuckDraw();
			}
		});

		btnMyPrize = (Button) findViewById(R.id.btnMyPrize);
		btnMyPrize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MyAwardActivity.class);
			}
		});

		btnRule = (Button) findViewById(R.id.btnRule);
		btnRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LuckDrawSupplementActivity.class);
				intent.putExtra("type", "pointRules");
				intent.putExtra("url", "http://www.lottery-app.example/wap/lotteryRules");
				intent.putExtra("code", lotteryDetailInfoBean.getLotteryDetail().getCode());

				startActivity(intent);

			}
		});

		// 滑动抽屉事件
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				// drawerShowStatus is read by the shake handler, which ignores input while the
				// drawer is open, and by the back key.
				drawerShowStatus = true;
			}
		});

		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				drawerShowStatus = false;
			}
		});

		// 音频
		audio = new AudioPlayback(this, soundSource, null);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Only builds the sensor and the listener here.
		accelerationListener();
		// The shake listener is registered in onResume and removed in onPause.

	}

	private void initData() {
		// Any exception in this block, such as a missing extra or a non-numeric count, is
		// swallowed, leaving both counts at 0 and the later fields null.
		lotteryDetailInfoBean = (LotteryDetailInfoBean) getIntent().getSerializableExtra("lotteryDetailInfoBean");
		try {
			lotteryGoods = lotteryDetailInfoBean.getLotteryDetail().getLotteryGoods();
			if (lotteryGoods != null) {
				// With no goods list the control is not initialised.
				luckDrawControl.init(this, lotteryGoods, mHandler);
			}
			// For example, a beanCount of "10" and a bean of "35" give consumeBeanNum 10 and
			// myBeanNum 35.
			consumeBeanNum = Integer.parseInt(lotteryDetailInfoBean.getLotteryDetail().getBeanCount());
			myBeanNum = Integer.parseInt(lotteryDetailInfoBean.getBean());
			txtBeanNum.setText(lotteryDetailInfoBean.getBean());
			txtConsumeBean.setText(getString(R.string.luckDrawConsumeBean) + lotteryDetailInfoBean.getLotteryDetail().getBeanCount() + "颗");
			setPrizeList(lotteryDetailInfoBean.getLotteryDetail().getCode());

			// Loaded last, so an earlier exception leaves both null, and the credit check then
			// lets every draw through.
			mUserDataBean = ServiceUtil.getUserDataBean(LuckDrawActivity.this);
			mConstantForCreditPointBean = ServiceUtil.getConstantForCreditPointBean(LuckDrawActivity.this);

		} catch (Exception e) {

		}
	}

	/**
	 * 设置view高度
	 * 
	 * @param view
	 * @param viewHeight
	 */
	private void setViewHeight(View view, int viewHeight) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		linearParams.height = viewHeight;
		view.setLayoutParams(linearParams);
	}

	private void setPrizeList(String code) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A random 0–99999 query parameter makes each load a different URL, so a cached page is
		// unlikely to be reused.
		String url = "http://www.lottery-app.example/wap/prizeList_" + code + ".html?random=" + new Random().nextInt(100000);
		mWebView.loadUrl(url);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	/**
	 * 抽奖结果显示
	 */
	private void pushResult() {
		// 有返回结果,并有中奖结果
		//是否中奖
		if (myLotteryInfoBean != null) {
			// 中奖
			if (IS_CAN_LOTTERY.equals(myLotteryInfoBean.getIsLottery())) {
				// 实物奖
				if (IS_CAN_LOTTERY.equals(myLotteryInfoBean.getLotteryGoods().getIsOrder())) {
					// A won prize whose isOrder is "true" goes to the detail screen together with
					// the campaign mark; other wins and losses go to the dialog screen.
					Intent intent = new Intent(getApplicationContext(), LuckDrawDetailActivity.class);
					intent.putExtra("myLotteryInfoBean", myLotteryInfoBean);
					intent.putExtra("mark", lotteryDetailInfoBean.getMark());
					startActivityForResult(intent, LUCKDRAW_FINISH_END);
				}else{// 票证类奖品
					Intent intent = new Intent(getApplicationContext(), LuckDrawDialogActivity.class);
					intent.putExtra("myLotteryInfoBean", myLotteryInfoBean);
					startActivityForResult(intent, LUCKDRAW_FINISH_END);
				}
			} else { // 没中奖
				Intent intent = new Intent(getApplicationContext(), LuckDrawDialogActivity.class);
				intent.putExtra("myLotteryInfoBean", myLotteryInfoBean);
				startActivityForResult(intent, LUCKDRAW_FINISH_END);
			}
		} else {
			// With no reply object the draw ends at once and the deducted cost is refunded, for
			// example 25 back to 35 when the cost is 10.
			luckDrawEnd();
			myBeanNum = myBeanNum + consumeBeanNum;
			txtBeanNum.setText(String.valueOf(myBeanNum));

			// This result bean carries only a message: either the stored failure text or the
			// generic network message.
			LotteryInfoBean notLotteryInfoBean = new LotteryInfoBean();
			if (luckDrawFailInfo != null) {
				notLotteryInfoBean.setMessage(luckDrawFailInfo);
				luckDrawFailInfo = null;
			} else {
				notLotteryInfoBean.setMessage("亲！网络不稳定，再试一次吧！");
			}
			Intent intent = new Intent(getApplicationContext(), LuckDrawDialogActivity.class);
			intent.putExtra("myLotteryInfoBean", notLotteryInfoBean);
			startActivityForResult(intent, LUCKDRAW_FINISH_END);
		}
	}

	/**
	 * 首先判斷當前積分能不能抽獎
	 */
	private void isCurrentCreditPointCanLuckDraw() {
		if (mUserDataBean == null || mConstantForCreditPointBean == null) {
			triggerLuckDraw();
		} else {
			int userCredit = mUserDataBean.getReputation();
			int needPoint = mConstantForCreditPointBean.getLowRPCannotLE();
			// The comparison is strict, so a reputation equal to the threshold is refused, e.g. 60
			// against 60 shows the dialog.
			if (userCredit > needPoint) {
				triggerLuckDraw();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(LuckDrawActivity.this);
                builder.setTitle("提示");
                builder.setMessage("亲，您的信用提升到"+needPoint+"就可以抽奖、兑奖了，加油吧！");
                // The button only dismisses the dialog.
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
			}
		}

	}

	/**
	 * 触发抽奖事件
	 */
	private void triggerLuckDraw() {
		// Campaign-level gate; when it is closed, the server's errorMsg is shown instead.
		if (!IS_CAN_LOTTERY.equals(lotteryDetailInfoBean.getIsCanLottery())) {
			CommUtil.showToast(getApplicationContext(), lotteryDetailInfoBean.getErrorMsg());
		} else {
			// 触发抽奖
			if (myBeanNum > 0) {
				// The cost is taken before the server answers; a balance of 0 or less never gets
				// here.
				myBeanNum = myBeanNum - consumeBeanNum;
			} else {
				createDialog(this, "您的分享豆不足哦，亲，快去努力赚取吧！");
				return;
			}
			// For example, a balance of 5 with a cost of 10 gives -5, which is refunded with a
			// dialog, while 10 with a cost of 10 leaves 0 and is allowed.
			if (myBeanNum >= 0) {
				// Cleared before the request so that shakes during the spin are ignored.
				triggerStatus = false;
				txtBeanNum.setText(String.valueOf(myBeanNum));
				startVibrator(100);// 震动
				Message msg = new Message();
				msg.what = LUCKDRAW_TRIGGER;
				// The request goes out and the reels start spinning at once; the stop indexes are
				// set later, when the reply or the failure arrives.
				mHandler.sendMessage(msg);

				// 请求抽奖结果
				requestLuckDraw();

				// 开启转动
				luckDrawControl.start();
			} else {
				// 豆数不足时不扣除
				myBeanNum = myBeanNum + consumeBeanNum;
				// The dialog's OK button leaves this screen for ShareBeanActivity.
				createDialog(this, "您的分享豆不足哦，亲，快去努力赚取吧！");
			}

		}

	}

	/**
	 * 摇奖结束时恢复摇奖状态与按钮点击状态
	 */
	private void luckDrawEnd() {
		// Re-arms both entry paths, the shake gate and the draw button.
		triggerStatus = true;
		btnLuckDraw.setClickable(true);
		btnLuckDraw.setPressed(false);
	}

	/**
	 * 结果解析
	 * 
	 * @param lotteryInfoBean
	 */
	private void prizeInfoAnalyze(LotteryInfoBean lotteryInfoBean) {
		// A null or non-numeric bean value or null goods throws, and the catch falls back to
		// random stop indexes.
		try {
			// 修改喜豆数
			String beanValue = lotteryInfoBean.getBean();
			myBeanNum = Integer.parseInt(beanValue);
			txtBeanNum.setText(beanValue);

			// isLottery,抽奖结果(true|false)
			// True_则lotteryGoods 不能为空
			if (IS_CAN_LOTTERY.equals(lotteryInfoBean.getIsLottery())) {
				// 按条件策略来设置选中项
				String prizeIdValue = lotteryInfoBean.getLotteryGoods().getId();
				// Returns -1 when the won id is not among the loaded goods; that value is passed
				// to the control as is.
				int prizeIndex = getPrizeIndex(prizeIdValue);
				// A win stops all three reels on the same prize.
				luckDrawControl.setSelscted1Index(prizeIndex);
				luckDrawControl.setSelscted2Index(prizeIndex);
				luckDrawControl.setSelscted3Index(prizeIndex);
				luckDrawControl.updateType();

			} else {
				// A loss uses random indexes, which are distinct when there are at least three
				// goods.
				setRandomIndex();
			}

		} catch (Exception e) {
			setRandomIndex();
		}

	}

	/**
	 * 获取奖品索引
	 * 
	 * @param prizeIdValue
	 * @return
	 */
	private int getPrizeIndex(String prizeIdValue) {
		// Linear search by id that returns the first match, or -1 when the list is null or has no
		// match; a null prizeIdValue throws, and prizeInfoAnalyze catches it.
		if (lotteryGoods != null) {
			for (int i = 0; i < lotteryGoods.size(); i++) {
				if (prizeIdValue.equals(lotteryGoods.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	/*
	 * 随机结果
	 */
	private void setRandomIndex() {
		if (lotteryGoods != null && !lotteryGoods.isEmpty()) {
			int[] indexs = randomSerial(lotteryGoods.size(), 3);
			// randomSerial always returns need entries, so with need 3 this check always passes.
			if (indexs.length == 3) {
				luckDrawControl.setSelscted1Index(indexs[0]);
				luckDrawControl.setSelscted2Index(indexs[1]);
				luckDrawControl.setSelscted3Index(indexs[2]);
				luckDrawControl.updateType();
			}
		}
	}

	/**
	 * 从0到limit-1中随机取need个不重复的数
	 */
	public static int[] randomSerial(int limit, int need) {
		// Partial Fisher–Yates shuffle: the first min(need, limit) results are distinct, and a
		// limit of 0 with need > 0 would throw in nextInt, which setRandomIndex prevents by
		// checking for an empty list.
		int[] temp = new int[limit];
		int[] result = new int[need];
		int i;
		for (i = 0; i < limit; ++i) {
			temp[i] = i;
		}
		Random rand = new Random();
		for (i = 0; i < need; ++i) {
			// Slots past limit are plain random picks, so values repeat, e.g. limit 2 with need 3
			// gives a third value of 0 or 1.
			if (i >= limit) {
				result[i] = rand.nextInt(limit);
				continue;
			}
			// Picks from the unused positions i..limit-1 and swaps the pick into i; e.g. temp
			// [0,1,2,3,4] with i=0 and index 3 becomes [3,1,2,0,4], and result[0] is 3.
			int index = rand.nextInt(limit - i) + i;
			int middleValue = temp[i];
			temp[i] = temp[index];
			temp[index] = middleValue;
			result[i] = temp[i];
		}
		return result;
	}

	/**
	 * 请求抽奖
	 */
	private void requestLuckDraw() {
		RequestObject request = new RequestObject(new LotteryParse()) {

			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestData() result=" + result);
				// prizeInfoAnalyze then sets the reel stops from this reply.
				myLotteryInfoBean = (LotteryInfoBean) result;
				prizeInfoAnalyze(myLotteryInfoBean);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// 不能直接提示错误，先启动index0,index1,index2的滚动
				if (failInfo == null) {
					// A null message is handed to ServiceUtil.doFail, and luckDrawFailInfo stays
					// null so pushResult shows the generic network message.
					ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				} else {
					luckDrawFailInfo = failInfo;
				}
				// null marks the failure so that pushResult refunds the cost.
				myLotteryInfoBean = null;
				// Still gives the spinning reels random stop indexes.
				setRandomIndex();
			}
		};
		// POST request using the session header and the parameters from getLuckDrawParams.
		DataRequestControl.getInstance().requestData(request, "lottery", "https://www.lottery-app.example/service/lottery",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getLuckDrawParams());
	}

	protected HashMap<String, String> getLuckDrawParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId", ServiceUtil.getUserId(this));
		// Throws if the intent carried no lotteryDetailInfoBean.
		params.put("code", lotteryDetailInfoBean.getLotteryDetail().getCode());
		return params;
	}

	// 处理抽奖触发与转动结束消息
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			switch (msg.what) {

			case LUCKDRAW_TRIGGER:
				btnLuckDraw.setClickable(false);
				btnLuckDraw.setPressed(true);
				break;
			case LUCKDRAW_FINISH_RUN_STOP:
				pushResult();
				break;

			}
		}

	};

	/******************加速触发事件**********************/
	private void accelerationListener() {
		accelerationGyrSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		accelerationListener = new SensorEventListener() {

			// The last reading starts at 0, so the first event is measured against zero.
			float lastX = 0;
			float lastY = 0;
			float lastZ = 0;

			int accelerationSum = 0;// 本次震动加速度总和

			boolean trigger = false;// true 已触发,不再叠加

			// A draw fires once the sum passes 120 + 120/3 = 160.
			int triggerUnit = 120;// 触发加速度

			int validUnit = 2;// 有效摇动加速度

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// 叠加
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];

				accelerationHandle(x, y, z);
			}

			protected void accelerationHandle(float x, float y, float z) {
				// Events are dropped while a draw runs or the drawer is open, and lastX/Y/Z are
				// not updated, so the first event afterwards is measured against an older reading.
				if (triggerStatus == false || drawerShowStatus == true)
					return;
			

				// The int cast truncates, so a per-axis change under 1 counts as 0.
				int deffX = (int) (x - lastX);
				int deffY = (int) (y - lastY);
				int deffZ = (int) (z - lastZ);

					int accelerationX = Math.abs(deffX);
					int accelerationY = Math.abs(deffY);
					int accelerationZ = Math.abs(deffZ);

					int buffer = accelerationX > accelerationY ? accelerationX : accelerationY;
					// Only the largest single-axis change counts.
					int acceleration = buffer > accelerationZ ? buffer : accelerationZ;

					// For example, a change of 5 adds 5 to the sum, while a change of 2 or less
					// decays it.
					if (acceleration > validUnit) {
						accelerationSum += acceleration;

						// 触发抽奖
						if (accelerationSum > triggerUnit) {
							// The sound plays once per build-up above 120, but the animation
							// restarts on every event above it.
							if (!trigger) {
								trigger = true;
								audio.playSound(0, 0);
							}

							imgViewShake.startAnimation(shake);
						}

						// Past 160 the sum and the sound flag reset and the credit check runs,
						// which can lead to triggerLuckDraw.
						if (accelerationSum > triggerUnit + triggerUnit / 3) {
							accelerationSum = 0;
							trigger = false;
							isCurrentCreditPointCanLuckDraw();
						}

					} else {
						// 削减
						if (accelerationSum > 0)
							accelerationSum -= validUnit;

						// Quiet events lower the sum by 2, and once it falls below 60 the sound
						// can play again.
						if (accelerationSum < triggerUnit / 2) {
							trigger = false;
						}

					}

					lastX = x;
					lastY = y;
					lastZ = z;

			}
		};

	}

	/*****************震动****************/
	private void startVibrator(int reactTime) {
		try {
			// Fetched lazily on first use; any exception is only printed.
			if (vibrator == null)
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(reactTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sourceClear() {
		try {
			// Called from both onPause and onDestroy, so the listener may be unregistered twice.
			mSensorManager.unregisterListener(accelerationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Dialog对象
	public Dialog createDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.finish_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.imgViewPic);
		TextView tipTextView = (TextView) view.findViewById(R.id.txtContent);

		Button btnOK = (Button) view.findViewById(R.id.btnOK);
		spaceshipImage.setVisibility(View.GONE);
		btnOK.setVisibility(View.VISIBLE);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.finish_dialog);
		// OK leaves this screen for ShareBeanActivity.
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到分享领喜豆界面
				Intent intent = new Intent(getApplicationContext(), ShareBeanActivity.class);
				startActivity(intent);
				LuckDrawActivity.this.finish();
			}
		});
		// Back or an outside tap closes the dialog without navigating.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		loadingDialog.show();
		return loadingDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open drawer and keeps the activity.
			if (drawerShowStatus) {
				slidingDrawer.close();
				return false;
			} else {
				this.finish();
				result = true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the control's resources and removes the shake listener.
		luckDrawControl.releaseSource();
		sourceClear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSensorManager != null) {
			try {
				// SENSOR_DELAY_GAME gives a fast event rate, and the shake thresholds are tuned
				// per event.
				mSensorManager.registerListener(accelerationListener, accelerationGyrSensor,
						SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sourceClear();
		// Every pause broadcasts the current local bean count.
		sendShareBeanChangeBroadcast();
	}

	/*
	 * 发送广播通知分享喜豆数改变
	 */
	private void sendShareBeanChangeBroadcast() {
		// Listeners receive the "UPDATE_SHARE_BEAN" action with the count as the int extra
		// "beans".
		Intent intent = new Intent();
		intent.setAction("UPDATE_SHARE_BEAN");
		intent.putExtra("beans", myBeanNum);
		sendBroadcast(intent);
	}
}
