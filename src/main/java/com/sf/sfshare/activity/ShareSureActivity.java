/*
 * Confirms a share, wish-help or order for a goods item and submits it to the server, either at
 * once or as a booked pickup at a chosen date and time. initData turns the intent extras into
 * fields and two info texts, and the view setup then shows them. A city service-time request
 * decides whether the booking link is visible. Tapping send posts to an endpoint and parameter set
 * chosen by the share type; a reply with fail code 10 switches the screen into booking mode, where
 * a date and time dialog checks picks against the service window and sends them as reserveTime. On
 * success a broadcast goes out and a dialog is shown whose confirm button returns state 2 to the
 * caller.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.CityServiceTimeInfoBean;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.ShareReduceInfoBean;
import com.sf.sfshare.bean.ShareSureData;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.CityServiceTimeParse;
import com.sf.sfshare.parse.ParseShareSure;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 分享确认页面<br>
 * 
 * <p>
 * <li>可以进行分享操作</li>
 * 
 */
public class ShareSureActivity extends BaseActivity implements View.OnClickListener {

	/** 分享操作类型：19 暖心愿，50 普通分享，51 特定需求分享，54 确认下单 */
	private int mShareSureType;
	/** 物品ID */
	private int mGoodsId;
	/** 捐赠的物品ID */
	private int mDonationId;
	private String mGoodsAddr;

	/**
	 * When present, supplies the recipient name, tel, address, payer and avatar that replace the
	 * second info text and fill the browse-mode user row; its share reason is also sent with a
	 * normal share.
	 */
	private RequestUserBean mRequestUserBean;
	/**
	 * Request id from the "requestHelpId" extra, sent as "id", "requestId" or "wishId" depending
	 * on the share type.
	 */
	private String mRequestId;

	/**
	 * Goods text placed into the first info line through a format string chosen by share type.
	 */
	private String mShareSureInfo1;
	/**
	 * Second info text: the raw extra with its "<whoPlay>" placeholder filled in, which
	 * initShareSure may then rebuild or cut.
	 */
	private String mShareSureInfo2;

	/** true:表示是浏览 */
	private boolean isShareSee;
	/**
	 * Payer code from the "playWho" extra, default 1; shown as payer text and sent as whoPay.
	 */
	private int payType;

	private Button mChooseAppoDateView;
	private Button mChooseAppoTimeView;
	private View mChooseAppoTimeRootView;
	private Button mShareNowBtn;
	/**
	 * Each of the three dialogs is built on first use and reused, so its listeners and initial
	 * values are those set when it was created.
	 */
	private Dialog mChooseAppoTimeDialog;
	private Dialog mChooseDateDialog;
	private Dialog mChooseTimeDialog;
	private TextView Appoin_tv;
	private String userId;
	
	private String province_code, province_name;//省(id, name)
	private String city_code, city_name;//市id, name
	private String area_code, area_name;//区(县)
	private String tel;//电话号码
	private String detail_addr;//详细地址
	
	private LinearLayout Appoin_Ly = null;
	/**
	 * Service window "start-end" from the city service-time reply; the booking link passes it to
	 * appoOrder.
	 */
	private String workTimestr = null;
	
	/**
	 * Server's current time from the same reply; only its "HH:mm" part is used, to toggle the
	 * booking link.
	 */
	private String currentdate_time = null;

	/**
	 * Chosen date as year-month-day with a 1-based month and no zero padding; it stays null until
	 * a valid date is picked, and the time picker refuses to open until then.
	 */
	private String mAppoDate;
	/**
	 * Chosen time as hour ":" minute without padding, so 9 and 5 give "9:5"; it is sent after the
	 * date as reserveTime with ":00" appended.
	 */
	private String mAppoTime;
	/**
	 * Earliest bookable time: the window start plus one hour, so "09:00" becomes "10:00".
	 */
	private String mAppoStartTime;
	/**
	 * Latest bookable time: the window end minus one hour.
	 */
	private String mAppoEndTime;
	/**
	 * Device date and time captured when the window is parsed; mCurrentTime narrows the window
	 * offered for today.
	 */
	private String mCurrentDate;
	private String mCurrentTime;
	private String mShareReason;//验证留言
	/**
	 * Picked time zero padded to "HH:mm"; isRightTime compares this value with the window.
	 */
	private String selectTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_sure_layout);
		// initData runs first because the view setup reads the texts and flags it fills.
		initData();
		initViews();
	}

	private void initData() {
		Intent intent = getIntent();
		mShareSureType = intent.getIntExtra("shareType", 50);
		mGoodsId = intent.getIntExtra("goodsId", -1);
		mDonationId = intent.getIntExtra("donationId", -1);
		mGoodsAddr = intent.getStringExtra("detialAddr");
		mRequestId = intent.getStringExtra("requestHelpId");
		mRequestUserBean = (RequestUserBean) intent
				.getSerializableExtra("shareSureInfo");
		mShareSureInfo1 = intent.getStringExtra("shareSureInfo1");
		mShareSureInfo2 = intent.getStringExtra("shareSureInfo2");
		// Browse mode only when the "order" extra is exactly 1; a missing extra gives -1 and the
		// confirm mode.
		isShareSee = intent.getIntExtra("order", -1) == 1;
		payType = intent.getIntExtra("playWho", 1);
		province_code = intent.getStringExtra("provinceId");
		province_name = intent.getStringExtra("provinceName");
		city_code = intent.getStringExtra("cityCode");
		city_name = intent.getStringExtra("cityName");
		area_code = intent.getStringExtra("districtId");
		area_name = intent.getStringExtra("districtName");
		detail_addr= intent.getStringExtra("address");
		tel = intent.getStringExtra("tel");
		mShareReason = intent.getStringExtra("shareReason");
		userId = intent.getStringExtra("userId");

		// Each screen starts in immediate mode; only a fail code 10 reply switches it to booking.
		isAppoOrder = false;
		// The payer placeholder is filled first; initShareSure may still replace the whole text
		// when a user bean is present.
		if (mShareSureInfo2 != null) {
			mShareSureInfo2 = mShareSureInfo2.replaceAll("<whoPlay>",
					MyContents.GoodsState.getWhoPayInfo(
							getApplicationContext(), payType));
		}
		initShareSure();
		// Requests the service window for the city code from the extras; the reply controls the
		// booking link.
		loadCityServiceTime(city_code);
	}

	private void initShareSure() {
		Log.v("txl", "ShareSureActivity ... initShareSure() mRequestUserBean="
				+ mRequestUserBean);
		// With a user bean the second text is rebuilt from its fields: browse mode shows only the
		// addressee, type 19 and the other types use different formats with tel, address and
		// payer.
		if (mRequestUserBean != null) {
			Log.v("txl", "ShareSureActivity ... initShareSure() name="
					+ mRequestUserBean.getRecipName2() + ", img="
					+ mRequestUserBean.getUsrImg());
			if (isShareSee) {
				mShareSureInfo2 = getString(R.string.addressee,
						mRequestUserBean.getRecipName2());
			} else if (mShareSureType == 19) {
				mShareSureInfo2 = getString(R.string.shareSureMsg22,
						mRequestUserBean.getRecipName2(),
						mRequestUserBean.getTel(true),//连接地址里的tel
						mRequestUserBean.getDetailAddr(true),//活动地址里的address
						MyContents.GoodsState.getWhoPayInfo(this,
								mRequestUserBean.getWhoPaysInt()));
			} else {
				mShareSureInfo2 = getString(R.string.shareSureMsg2,
						mRequestUserBean.getRecipName2(),//活动地址名字等
						mRequestUserBean.getTel(true),//连接地址里的tel
						mRequestUserBean.getDetailAddr(true),//活动地址里的address
						MyContents.GoodsState.getWhoPayInfo(this,
								mRequestUserBean.getWhoPaysInt()));
			}
		} else {
			// Without a bean, browse mode keeps only the part before the contact marker "联系方式"; a
			// null text throws inside the try and leaves the field null.
			if (isShareSee) {
				try {
					mShareSureInfo2 = mShareSureInfo2.split("联系方式")[0];
				} catch (Exception e) {
					e.printStackTrace();
					mShareSureInfo2 = null;
				}
			}
		}
	}

	private void initViews() {
		initTitle();
		initShareSureInfoViews();
		initShareVeiws();

	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.msgSure);
	}

	private void initShareSureInfoViews() {
		TextView shareSureInfo1 = (TextView) findViewById(R.id.shareSureInfo1_tv);
		if (mShareSureInfo1 != null) {
			// Type 19 uses its own format for the first line; with no goods text the line is
			// blank.
			if (mShareSureType == 19) {
				shareSureInfo1.setText(getString(R.string.shareSureMsg11,
						mShareSureInfo1));
			} else {
				shareSureInfo1.setText(getString(R.string.shareSureMsg1,
						mShareSureInfo1));
			}

		} else {
			shareSureInfo1.setText("");
		}
		// Browse mode shows the recipient row instead of the second info text.
		if (isShareSee) {
			findViewById(R.id.userInfoTitle_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.userLayout).setVisibility(View.VISIBLE);

			ImageView userIconView = (ImageView) findViewById(R.id.userIcon_iv);
			if (mRequestUserBean != null) {
				// The avatar is rounded by getRoundedCornerBitmap and set as background when
				// loaded; a missing image or a failed rounding falls back to avatar1.
				new AsyncImageLoader().loadDrawable(
						mRequestUserBean.getUsrImg(), userIconView,
						new AsyncImageLoader.ImageCallBack() {

							@Override
							public void imageLoaded(String imageUrl,
									Drawable imageDrawable, ImageView imgView) {
								ImageView iconView = imgView;
								if (iconView != null) {
									if (imageDrawable != null) {
										BitmapDrawable bd = (BitmapDrawable) imageDrawable;
										Bitmap head = PictureUtils
												.getRoundedCornerBitmap(bd
														.getBitmap());
										if (head != null) {
											iconView.setBackgroundDrawable(new BitmapDrawable(
													head));
										} else {
											iconView.setBackgroundResource(R.drawable.avatar1);
										}
									} else {
										iconView.setBackgroundResource(R.drawable.avatar1);
									}
								}
							}
						});

				TextView userNameView = (TextView) findViewById(R.id.userName_tv);
				userNameView.setText(mRequestUserBean.getRecipName2());
				ServiceUtil.setTextBold(userNameView);
			}

		} else {
			TextView shareSureInfo2 = (TextView) findViewById(R.id.shareSureInfo2_tv);
			shareSureInfo2.setVisibility(View.VISIBLE);
			shareSureInfo2.setText(mShareSureInfo2);
		}

	}

	private void initShareVeiws() {
		mShareNowBtn = (Button) findViewById(R.id.sendNow_btn);
		mShareNowBtn.setText(getShareNowBtnText());
		mShareNowBtn.setOnClickListener(this);
		Appoin_tv = (TextView) findViewById(R.id.Appoin_tv);
		String sendAppoint = getResources().getString(R.string.sendAppoint);
		// The booking link text is underlined through HTML markup.
		Appoin_tv.setText(Html.fromHtml("<u>" + sendAppoint + "</u>"));
		Appoin_tv.setOnClickListener(this);
		Appoin_Ly = (LinearLayout) findViewById(R.id.Appoin_Ly);
		TextView shareTypeView = (TextView) findViewById(R.id.shareType_tv);
		ServiceUtil.setTextBold(shareTypeView);
		// Browse mode shows an extra hint and swaps the type label, removing its compound
		// drawables.
		if (isShareSee) {
			findViewById(R.id.sendSeeHintItem).setVisibility(View.VISIBLE);
			shareTypeView.setText(R.string.shareType2);
			shareTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private String getShareNowBtnText() {
		int resId = R.string.sendNow;
		// Type 54 labels the button as confirming an order; all other types use the send-now text.
		if (mShareSureType == 54) {
			resId = R.string.sureOrder;
		}
		return getString(resId);
	}

	/** 是否预约下单 */
	private boolean isAppoOrder;

	/**
	 * Immediate submit: the button is disabled and a loading dialog shown until either callback
	 * re-enables and dismisses them. URL and params come from mShareSureType, and no reserveTime
	 * is added while isAppoOrder is false.
	 */
	private void share2TA() {
		Log.e("马上下单");
		mShareNowBtn.setEnabled(false);
		showLoadingDialog(null, getString(R.string.waitMinit), null);

		String url = getUrl();
		DataRequestControl.getInstance().requestData(
				new RequestObject(new ParseShareSure()) {

					@Override
					public void sucess(ResultData result) {
						Log.e("下单返回===" + result.toString());
						mShareNowBtn.setEnabled(true);
						dismissLoadingDialog();

						// Fail code 10 inside a success reply means the server refused an
						// immediate order: its reason is toasted, the screen enters booking mode
						// and the reply's content, the service window "start-end", goes to
						// appoOrder. Any other code is treated as success.
						if (result.getFailCode() == 10) {
							CommUtil.showToast(getApplicationContext(),
									result.getFailInfo());
							isAppoOrder = true;
							appoOrder(result.getBaseTm(), result.getContent());
						} else {
							ShareSureData shareSureData = (ShareSureData) result;
							ShareSureActivity.this
									.shareSureSuccess(shareSureData);
							// Type 19 also reports how many share beans the reply says were
							// frozen.
							if (mShareSureType == 19) {
								CommUtil.showToast(getApplicationContext(),
										"已帮助\n成功冻结"
												+ shareSureData
														.getHelpWishFrozen()
												+ "颗分享豆！");
							}
						}

					}

					@Override
					public void Fail(int failCode, String failInfo) {
						mShareNowBtn.setEnabled(true);
						dismissLoadingDialog();
						// An empty failure text is replaced with the generic share-failed message
						// before ServiceUtil.doFail handles it.
						if (TextUtils.isEmpty(failInfo)) {
							failInfo = getString(R.string.shareFaild);
						}

						ServiceUtil.doFail(failCode, failInfo,
								getApplicationContext());

					}

				}, "share2TA", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getShare2TAParams());
	}
	
	/**
	 * Same request as share2TA, but isAppoOrder is set before the params are built, so every param
	 * builder adds isBooking and reserveTime from mAppoDate and mAppoTime.
	 */
	private void share2Appoin(){
		Log.e("预约下单");
		mShareNowBtn.setEnabled(false);
		isAppoOrder = true;
		showLoadingDialog(null, getString(R.string.waitMinit), null);
		
		String url = getUrl();
		DataRequestControl.getInstance().requestData(
				new RequestObject(new ParseShareSure()) {

					@Override
					public void sucess(ResultData result) {
						Log.e("预约下单返回===" + result.getContent());
						mShareNowBtn.setEnabled(true);
						dismissLoadingDialog();
						isAppoOrder = true;

						// Only fail code 0 counts as booked; other codes just re-enable the button
						// and keep booking mode on.
						if (result.getFailCode() == 0) {
							ShareSureData shareSureData = (ShareSureData) result;
							ShareSureActivity.this
									.shareSureSuccess(shareSureData);
							if (mShareSureType == 19) {
								CommUtil.showToast(getApplicationContext(),
										"已帮助\n成功冻结"
												+ shareSureData
														.getHelpWishFrozen()
												+ "颗分享豆！");
							}
						}
					}

					@Override
					public void Fail(int failCode, String failInfo) {
						// A failed request leaves booking mode, so the next send-now tap submits
						// immediately again.
						isAppoOrder = false;
						mShareNowBtn.setEnabled(true);
						dismissLoadingDialog();
						if (TextUtils.isEmpty(failInfo)) {
							failInfo = getString(R.string.shareFaild);
						}

						ServiceUtil.doFail(failCode, failInfo,
								getApplicationContext());

					}

				}, "share2appoTA", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getShare2TAParams());
	}
	
	/**
	 * Shows the props from the reply when ActionPropsUtil reports it displayed them, otherwise a
	 * success toast; then, unless the activity is finishing, broadcasts WAYBILL_AFFIRM and shows
	 * the result dialog.
	 */
	private void shareSureSuccess(final ShareSureData shareSureData) {
		SubMesgRes msgbean = new SubMesgRes();
		msgbean.setActionProps(shareSureData.getActionProps());
		boolean propflag = ActionPropsUtil.showProps(getApplicationContext(), msgbean);
		if (!propflag) {
			CommUtil.showToast(getApplicationContext(),
					getString(R.string.shareSuccess));
		}

		if (!isFinishing()) {
			Intent intent =new Intent();
			intent.setAction("WAYBILL_AFFIRM");
			sendBroadcast(intent);
			showAlertDialog(getShareSuccessTitle(), getShareSuccessContent(), 0,
					getString(R.string.confirmPut), null,
					new OnDialogClickListener() {

						@Override
						public void onPositiveButtonClick() {
							if(null!= shareSureData) {
								ForwardInfoBean forwardInfoBean = shareSureData.getForwardInfoBean();
								ShareReduceInfoBean shareReduceInfoBean = shareSureData.getShareReduceInfoBean();
								
								Intent i = new Intent();
								i.setClass(getApplicationContext(), PublishShareSuccessActivity.class);
								// The share id is mGoodsId for type 50 and mDonationId for every
								// other type.
								i.putExtra("shareId", ""+(mShareSureType == 50 ? mGoodsId : mDonationId));
								i.putExtra("imgUrl", "");
								i.putExtra("forwardInfo", forwardInfoBean);
								i.putExtra("shareReduceInfo", shareReduceInfoBean);
								startActivity(i);
							}
							// After the optional success screen, state 2 is returned with
							// RESULT_OK and this screen finishes.
							Intent intent = new Intent();
							intent.putExtra("state", 2);
							
							setResult(RESULT_OK, intent);
							finish();
						}
						
						@Override
						public void onNegativeButtonClick() {
						}
					}, 
					false);
		}
	}

	private void appoOrder(String dateInfo, String timeStr) {
		// The dialog opens only if the window string parsed into both bounds, or bounds from an
		// earlier parse remain.
		parseAppoTime(timeStr);
		showChooseAppoTimeDialog();

	}

	/**
	 * 把String类型的预约时间转换分割成yyyyMMdd和00:00-23:59数据类型
	 * 
	 * @param timeStr
	 */
	private void parseAppoTime(String timeStr) {
		// Only a two-part "start-end" string is used; "09:00-18:00" gives start "10:00" and end
		// "17:00", stored with the device date and time. An empty or malformed string leaves the
		// earlier fields as they were.
		if (!TextUtils.isEmpty(timeStr)) {
			String[] appoTimes = timeStr.split("-");
			if (appoTimes != null && appoTimes.length == 2) {
				String[] currentDate = getCuurentTime(null);
				mCurrentDate = currentDate[0];
				mCurrentTime = currentDate[1];
				mAppoStartTime = changeAppoTime(appoTimes[0], 1);
				mAppoEndTime = changeAppoTime(appoTimes[1], -1);
				
				showChooseAppoTimeDialog();
			}
		}
	}

	/**
	 * Formats now, or the given "yyyy-MM-dd HH:mm:ss" time, as a date string and an "HH:mm"
	 * string; an unparseable input falls back to now.
	 */
	private String[] getCuurentTime(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			if (!TextUtils.isEmpty(date)) {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return new String[] {
				new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()),
				new SimpleDateFormat("HH:mm").format(calendar.getTime()) };
	}

	private void showChooseAppoTimeDialog() {
		// Nothing is shown until both bounds exist, nor once the activity is finishing.
		if (mAppoStartTime != null && mAppoEndTime != null) {
			if(isFinishing()){
				return;
			}
			// Built once, so the window text from getChooseAppoTimeMsg is fixed at that moment and
			// later parses do not update it.
			if (mChooseAppoTimeDialog == null) {
				mChooseAppoTimeRootView = LayoutInflater.from(this).inflate(
						R.layout.choose_appo_time_layout, null);
				((TextView) mChooseAppoTimeRootView
						.findViewById(R.id.AppoTime_tv))
						.setText(getChooseAppoTimeMsg());
				mChooseAppoDateView = (Button) mChooseAppoTimeRootView
						.findViewById(R.id.chooseAppoDateView);
				mChooseAppoDateView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showChooseDateDialog();
					}
				});
				mChooseAppoTimeView = (Button) mChooseAppoTimeRootView
						.findViewById(R.id.chooseAppoTimeView);
				mChooseAppoTimeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showChooseTimeDialog();
					}
				});
				
				mChooseAppoTimeRootView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// OK submits only when a date and a time were both accepted;
								// otherwise it toasts and shows the dialog again.
								if (!TextUtils.isEmpty(mAppoDate)
										&& !TextUtils.isEmpty(mAppoTime)) {
									share2Appoin();
								} else {
									CommUtil.showToast(
											getApplicationContext(),
											getString(R.string.chooseRightAppointmentDate));
									ShareSureActivity.this
											.showChooseAppoTimeDialog();
								}
							}
						});

				mChooseAppoTimeRootView.findViewById(R.id.cancel_btn)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mChooseAppoTimeDialog.dismiss();
							}
						});

				// Not cancelable, so only the cancel button or a submit path dismisses it.
				mChooseAppoTimeDialog = new AlertDialog.Builder(this).setView(
						mChooseAppoTimeRootView).setCancelable(false).create();
			}
			mChooseAppoTimeDialog.show();
		}
	}

	private void showChooseDateDialog() {
		// 获取Calendar对象，用于获取当前时间
		if(mChooseDateDialog == null) {
			// The picker opens on the date current at its first creation.
			final Calendar c = Calendar.getInstance();
			// 实例化一个日期对话框，第二个参数为上下文，第三个参数为监听对象，最后三个参数为显示在dialog上的年、月、日
			mChooseDateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							Log.v("txl", "ShareSureActivity ... showChooseDateDialog() date="
											+ year + "-" + month + "-" + dayOfMonth);
							// The chosen date gets the current time of day so isRightDate can
							// compare it with today's midnight.
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(new Date());
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, month);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// A rejected date reopens the picker with a toast and leaves mAppoDate
							// unchanged.
							if (isRightDate(calendar)) {
								mAppoDate = new StringBuilder().append(year)
										.append("-").append(month + 1)
										.append("-").append(dayOfMonth)
										.toString();
								mChooseAppoDateView.setText(mAppoDate);
							} else {
								showChooseDateDialog();
								CommUtil.showToast(
										getApplicationContext(),
										getString(R.string.illegalAppointmentDate));
							}

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
		}
		mChooseDateDialog.show();
	}

	private void showChooseTimeDialog() {
		// A time can only be picked after a date, since isRightTime parses mAppoDate.
		if (null==mAppoDate)
		{
			CommUtil.showToast(getApplicationContext(),
					getString(R.string.selectdate_noty));
			return;
		}
		if(mChooseTimeDialog == null) {
			// 获取Calendar对象，用于获取当前时间
			final Calendar c = Calendar.getInstance();
			// 实例化一个时间对话框，第二个参数为上下文，第三个参数为监听对象，最后一个参数为是否为二十四小时制
			mChooseTimeDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							
							// This padded string is the value isRightTime checks against the
							// window.
							selectTime = getselecttime(hourOfDay,minute);
							
							Calendar calendar = Calendar.getInstance();
							try {
								calendar.setTime(new Date());
								calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								calendar.set(Calendar.MINUTE, minute);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Log.e("sourceCalendar===" + calendar.getTime());
							// An accepted time is stored unpadded and shown on the button; a
							// rejected one keeps the earlier mAppoTime.
							if (isRightTime(calendar)) {
								mAppoTime = new StringBuilder()
										.append(hourOfDay).append(":")
										.append(minute).toString();
								mChooseAppoTimeView.setText(mAppoTime);
							} else {
								CommUtil.showToast(
										getApplicationContext(),
										getString(R.string.illegalAppointmentTime));
							}

						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		}
		mChooseTimeDialog.show();
	}

	// 格式化时间输入，给一个格式为00:00的时间
	private String getselecttime(int hourOfDay,int minuteOfhour){
		// Pads single-digit parts, so 7 and 5 give "07:05".
		String hourstr = hourOfDay + "";
		String minutestr = minuteOfhour + "";

		if (hourOfDay >= 0 && hourOfDay <= 9) {
			hourstr = "0" + String.valueOf(hourOfDay);
		}
		if (minuteOfhour >= 0 && minuteOfhour <= 9) {
			minutestr = "0" +String.valueOf(minuteOfhour);
		}
		return hourstr+":"+minutestr;

	}
	/**
	 * Accepts dates from today's 00:00 onward. Calendar is lenient, so setting hour 24 after
	 * adding two days rolls into the next day, making the upper bound 00:59 three days ahead. A
	 * date on today's day of month also needs canChooseToday, i.e. the current time before the
	 * window end.
	 */
	private boolean isRightDate(Calendar calendar) {
		boolean flag = false;
		if (calendar != null) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(new Date());
			calendar1.set(Calendar.HOUR_OF_DAY, 0);
			calendar1.set(Calendar.MINUTE, 0);
			
			Log.v("txl", "ShareSureActivity ... isRightDate() result1="
					+ calendar.compareTo(calendar1));
			if (calendar.compareTo(calendar1) >= 0) {
				int currentDay = calendar1.get(Calendar.DAY_OF_MONTH);
				calendar1.add(Calendar.DAY_OF_MONTH, 2);
				calendar1.set(Calendar.HOUR_OF_DAY, 24);
				calendar1.set(Calendar.MINUTE, 59);
				
				Log.v("txl", "ShareSureActivity ... isRightDate() result2="
						+ calendar.compareTo(calendar1));
				if (calendar.compareTo(calendar1) <= 0
						&& (currentDay != calendar.get(Calendar.DAY_OF_MONTH) || canChooseToday())) {
					flag = true;
				}
			}
		}

		return flag;
	}

	/**
	 * Checks that selectTime lies inside the window, ends included. When mAppoDate is today and
	 * the stored current time is past the window start, that time becomes the start: window
	 * 10:00-17:00 at 12:30 accepts 12:30 to 17:00. A date that does not parse gives false.
	 */
	private boolean isRightTime(Calendar sourceCalendar) {
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		try {
			
			Date date = new Date();
			SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
			String Curentdate = sm.format(date);
			Log.e("Curentdate===" + Curentdate);
			Log.e("selectdate==" + mAppoDate);
			Log.e("calendar==" + calendar.getTime());
			Date curdate = (new SimpleDateFormat("yyyy-MM-dd"))
					.parse(Curentdate.trim());
			// SimpleDateFormat accepts fewer digits when parsing, so an unpadded year-month-day
			// date still parses with "yyyy-MM-dd".
			Date appodate = (new SimpleDateFormat("yyyy-MM-dd"))
					.parse(mAppoDate.trim());

			String appostarttime = mAppoStartTime;
			String appoendtime = mAppoEndTime;
			if (curdate.equals(appodate)
					&& compareTime(mCurrentTime, mAppoStartTime) > 0) {
				appostarttime = mCurrentTime;
			}
			
			int startflag = compareTime(selectTime, appostarttime);
			int endflag = compareTime(selectTime, appoendtime);

			if (startflag >= 0 && endflag <= 0) {
				flag = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * The today line appears only while the current time is before the end and starts at the later
	 * of start and now; the tomorrow and acquired lines always show the full window. Window
	 * 10:00-17:00 at 12:30 gives a today line of 12:30-17:00.
	 */
	private String getChooseAppoTimeMsg() {
		StringBuffer stringBuffer = new StringBuffer();
		if (compareTime(mCurrentTime, mAppoEndTime) < 0) {
			stringBuffer.append(getString(R.string.today));

			if (compareTime(mCurrentTime, mAppoStartTime) < 0) {
				stringBuffer
						.append(new StringBuilder().append(mAppoStartTime)
								.append("-").append(mAppoEndTime).toString());
			} else {
				stringBuffer.append(new StringBuilder().append(mCurrentTime)
						.append("-").append(mAppoEndTime).toString());
			}

			stringBuffer.append("\n");
		}

		stringBuffer.append(getString(R.string.tomorrow));
		stringBuffer.append(new StringBuilder().append(mAppoStartTime)
				.append("-").append(mAppoEndTime).toString());
		stringBuffer.append("\n");
		stringBuffer.append(getString(R.string.acquired));
		stringBuffer.append(new StringBuilder().append(mAppoStartTime)
				.append("-").append(mAppoEndTime).toString());
		return stringBuffer.toString();
	}

	private boolean canChooseToday() {
		// Today is offered only while the current time is still before the narrowed window end.
		return compareTime(mCurrentTime, mAppoEndTime) < 0;
	}

	/**
	 * 得到数字时间比较的结果
	 * 
	 * @param sourceTime
	 *            时间
	 * @param targetTime
	 *            比较的时间
	 * @return 结果>0,<0,=0
	 */
	private int compareTime(String sourceTime, String targetTime) {
		return compareStrNum(sourceTime.split(":"), targetTime.split(":"));
	}

	/**
	 * Compares "HH:mm" parts: an earlier hour gives -1, an equal hour gives the minute difference
	 * ("10:30" against "10:15" gives 15), and a later hour leaves the initial 1. Input without
	 * exactly two parts or with non-numeric parts gives 0, which the callers' inclusive checks
	 * treat as equal.
	 */
	private int compareStrNum(String[] sourceData, String[] targetData) {
		int result = 1;
		if (sourceData != null && sourceData.length == 2 && 
				targetData != null && targetData.length == 2) {
			try {
				int sourceNum = Integer.parseInt(sourceData[0]);
				int targetNum = Integer.parseInt(targetData[0]);
				if (sourceNum <= targetNum) {
					result = sourceNum < targetNum ? -1 : (Integer
							.parseInt(sourceData[1]) - Integer
							.parseInt(targetData[1]));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = 0;
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
		} else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * 调整预约时间(p+1或p-1时间)
	 * 
	 * @param timeStr
	 *            时间字符串
	 * @param hours
	 *            增减小时数
	 * @return 调整后的时间字符串
	 */
	private String changeAppoTime(String timeStr, int hours) {
		// Shifts an "HH:mm" time by whole hours through a lenient Calendar, so "23:30" plus one
		// wraps to "00:30". Empty or unparseable input returns null, which keeps the booking
		// dialog from opening.
		String mainTime = null;
		if (!TextUtils.isEmpty(timeStr)) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(new SimpleDateFormat("HH:mm").parse(timeStr));
				calendar.set(Calendar.HOUR_OF_DAY,
						calendar.get(Calendar.HOUR_OF_DAY) + hours);
				mainTime = new SimpleDateFormat("HH:mm").format(calendar
						.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return mainTime;
	}

	private String getUrl() {
		String result = null;
		// Each of types 50, 51, 19 and 54 has its own endpoint; any other type gives null.
		switch (mShareSureType) {
		case 50:
			result = "https://www.goods-portal.example/service/shareDonation";
			break;
		case 51:
			result = "https://www.goods-portal.example/service/speRequestDonation";
			break;
		case 19:
			result = "https://www.goods-portal.example/service/helpWish";
			break;
		case 54:
			result = "https://www.goods-portal.example/service/donationOrderForRequest";
			break;
		default:
			break;
		}
		return result;
	}

	private HashMap<String, String> getShare2TAParams() {
		HashMap<String, String> result = null;
		// Each share type has its own builder; any other type gives null params.
		switch (mShareSureType) {
		case 50:
			result = getShare2TANomalParams();
			break;
		case 51:
			result = getShare2TAHisParams();
			break;
		case 54:
			result = getSureOrderParams();
			break;
		case 19:
			result = getHelpWishParams();
			break;

		default:
			break;
		}
		return result;
	}

	private HashMap<String, String> getShare2TANomalParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Normal share params carry the requester id, the goods id as donationId, the payer and
		// the full delivery address and tel from the extras.
		params.put("id", mRequestId);
		params.put("donationId", String.valueOf(mGoodsId));
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("whoPay", String.valueOf(payType));
		params.put("provinceId", province_code);
		params.put("provinceName", province_name);
		params.put("cityId", city_code);
		params.put("cityName", city_name);
		params.put("districtId", area_code);
		params.put("districtName", area_name);
		params.put("address", detail_addr);
		// 联系电话
		params.put("tel", tel);
		params.put("ngoUserId", userId);

		// The bean's share reason is put first and then overwritten by the "shareReason" extra
		// when that is not empty.
		if (mRequestUserBean != null) {
			params.put("shareReason", mRequestUserBean.getShareReason());
			android.util.Log
					.v("txl",
							"ShareSureActivity ... getShare2TANomalParams() shareReason="
									+ mRequestUserBean.getShareReason());
		}
		if (!TextUtils.isEmpty(mShareReason)) {
			params.put("shareReason", mShareReason);
		}
		
		if (isShareSee) {
			params.put("order", String.valueOf(1));
		}
		// reserveTime joins date, a space, time and ":00", so month index 0, day 5, hour 9 and
		// minute 5 give a year, then "-1-5 9:5:00".
		if (isAppoOrder) {
			Log.i("预约下单参数3");
			params.put("isBooking", "1");
			params.put("reserveTime",
					new StringBuilder().append(mAppoDate).append(" ")
							.append(mAppoTime).append(":00")
							.toString());
		}

		return params;
	}

	private HashMap<String, String> getShare2TAHisParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type 51 sends the goods id as requestId and the donation id separately, with no address
		// fields.
		params.put("requestId", "" + mGoodsId);
		params.put("donationId", "" + mDonationId);
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("whoPay", new StringBuilder().append(payType).toString());

		if (isShareSee) {
			params.put("order", "1");
		}
		if (isAppoOrder) {
			Log.i("预约下单参数1");
			params.put("isBooking", "1");
			params.put("reserveTime",
					new StringBuilder().append(mAppoDate).append(" ")
							.append(mAppoTime).append(":00")
							.toString());
		}
		return params;
	}

	private HashMap<String, String> getSureOrderParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type 54 sends only the user, ticket, request and donation ids, plus the booking fields
		// in booking mode.
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("requestId", mRequestId);
		params.put("donationId", "" + mDonationId);

		if (isAppoOrder) {
			Log.i("预约下单参数2");
			params.put("isBooking", "1");
			params.put("reserveTime",
					new StringBuilder().append(mAppoDate).append(" ")
							.append(mAppoTime).append(":00")
							.toString());
		}
		Log.v("txl", "ShareSureActivity ... getSureOrderParams() isAppoOrde="
				+ isAppoOrder);
		return params;
	}

	private HashMap<String, String> getHelpWishParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type 19 sends the request id as wishId, the delivery address and the user's nickname as
		// name.
		params.put("wishId", mRequestId);
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("whoPay", String.valueOf(payType));
		params.put("provinceId", province_code);
		params.put("provinceName", province_name);
		params.put("cityId", city_code);
		params.put("cityName", city_name);
		params.put("districtId", area_code);
		params.put("districtName", area_name);
		params.put("address", detail_addr);
		params.put("tel", tel);

		params.put("name", ServiceUtil.getUserInfo(this).getUserNikeName());

		if (isShareSee) {
			params.put("order", String.valueOf(1));
		}
		if (isAppoOrder) {
			params.put("isBooking", "1");
			params.put("reserveTime",
					new StringBuilder().append(mAppoDate).append(" ")
							.append(mAppoTime).append(":00")
							.toString());
		}

		return params;
	}

	private String getShareSuccessTitle() {
		// Browse mode uses its own success title and text; confirm mode uses the share success
		// ones.
		return isShareSee ? getString(R.string.shareSeeSuccessTitle)
				: getString(R.string.shareSuccess);
	}

	private String getShareSuccessContent() {
		return isShareSee ? getString(R.string.shareSeeSuccessContent)
				: getString(R.string.shareEndMsg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In booking mode the send-now button reopens the booking dialog instead of submitting;
		// otherwise it submits at once.
		case R.id.sendNow_btn:
			if (ServiceUtil.isNextNoTipForShareToOthers(getApplicationContext())) {
				if (isAppoOrder) {
					showChooseAppoTimeDialog();
				} else {
					share2TA();
				}

			} else {
				if (isAppoOrder) {
					showChooseAppoTimeDialog();
				} else {
					share2TA();
				}
			}
			break;

		case R.id.Appoin_tv:
			// Uses the window from the city service-time reply; before that reply it is null and
			// parseAppoTime does nothing.
			appoOrder("", workTimestr);
			break;
		}
	}

	/**
	 * 加载指定城市的服务时间
	 */
	private void loadCityServiceTime(String cityId) {
		// Stores the server time and window on success, then updates the booking link; a failure
		// is only logged and leaves the link visibility as it was.
		RequestObject requestObject = new RequestObject(
				new CityServiceTimeParse()) {

			@Override
			public void sucess(ResultData result) {
				CityServiceTimeInfoBean citybean = (CityServiceTimeInfoBean) result;
				currentdate_time = citybean.getCurrentTime();// 1.当前服务器时间
				Log.i("指定城市工作时间1===" + currentdate_time);
				workTimestr = citybean.getServiceTime();// 2.可服务时间段
				Log.i("指定城市工作时间2===" + workTimestr);

				isworktime();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.i("获取指定城市工作时间失败===failCode===" + failCode + " failInfo== "
						+ failInfo);
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityId", cityId);

		DataRequestControl.getInstance().requestData(requestObject,
				"cityServiceTime", "https://www.goods-portal.example/service/cityServiceTime",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				params);
	}

	private void isworktime() {
		// Shows the booking link only while the server's current time, cut to "HH:mm", lies inside
		// the window, ends included: "… 12:30:05" with "09:00-18:00" shows it. The values are
		// parsed into locals, so the fields used by the dialog stay unchanged; malformed strings
		// are caught and leave the visibility alone.
		if (null != currentdate_time && null != workTimestr) {//当前时间和工作时间段
			try {
				String[] curdate_time = currentdate_time.split(" ");
				String s = curdate_time[0];
				String[] curTimeArray = curdate_time[1].split(":");
				String mCurrentTime = curTimeArray[0] + ":" + curTimeArray[1];

				String[] serviceTimeArray = workTimestr.split("-");
				String mAppoStartTime = serviceTimeArray[0];
				String mAppoEndTime = serviceTimeArray[1];

				if (compareTime(mCurrentTime, mAppoStartTime) >= 0
						&& compareTime(mCurrentTime, mAppoEndTime) <= 0) {
					Appoin_Ly.setVisibility(View.VISIBLE);
				} else {
					Appoin_Ly.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
