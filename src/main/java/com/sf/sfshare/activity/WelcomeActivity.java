/*
 * Runs the launch screen. It shows a default splash while requesting a welcome template from the
 * server, then shows one of seven template layouts read back from SharedPreferences, and finally
 * moves on to the home, index or guide screen. The order of work is fixed: onCreate fires the
 * template request and starts the default animation; that animation's end posts init() after one
 * second; init picks a layout whose own animation posts toLoad() after another second. Taps on the
 * template image cancel the pending timed step and open a detail, web or login screen. The
 * template saved by a successful request is the one init reads, whether it was written in this
 * launch or an earlier one.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.AsyncImageLoader.ImageCallBack;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.update.UpdateControl;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.bean.TemplateBean.TemplateResult;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.index.activity.IndexActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.parse.RegistParse;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.JPushUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.xmpp.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*开屏页*/
public class WelcomeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Image on the default splash layout; loadDefaultTypeContent is the only method that assigns
	 * it.
	 */
	private ImageView iv_def;// 开屏页
	private Animation defaultAnimation;// 开屏页动画

	/**
	 * Holds only the most recently scheduled timed step (init or toLoad). Each new schedule
	 * overwrites it, so removeCallbacks(jumpRunnable) cancels only that latest step.
	 */
	private Runnable jumpRunnable;// 定时跳转到首页线程
	private Handler mHandler;// 定时跳转到首页

	private Button btn_look_act_detail;
	private Button btn_look_adv_detail;
	private Button btn_look_diy_detail;/* 自定义模板 */
	private Button btn_look_show_share_detail;/* 精彩晒单 */
	private Button btn_look_success_share_detail;/* 成功分享 */
	private Button btn_look_share_detail;/* 正在分享 */
	private Button btn_look_request_detail;/* 正在请求 */
	private ImageView iv_adv;
	private ImageView iv_act;
	private ImageView iv_show_share;/* 精彩晒单 */
	private ImageView iv_success_share;/* 成功分享 */
	private ImageView iv_share;/* 正在分享 */
	private ImageView iv_diy;/* 自定义模板 */
	private ImageView iv_request;/* 正在请求 */
	/**
	 * Entry animation shared by all seven template layouts; its end schedules toLoad one second
	 * later.
	 */
	private Animation animation;

	/**
	 * The template fields below are filled by init from the "welcome_template" preferences, under
	 * the same key names that WelcomeTemplateRequest.sucess writes.
	 */
	private String type;/* 模板类型 */
	private String imageUrl;/* 入口图地址 */
	private String endImageUrl;/* 结尾页地址 */
	private String isHtmlUrl;/* 结尾页是否为htmlurl */
	private String state;/* 模板状态 */
	/**
	 * Redirect values joined with a trailing "|", for example a map holding "42" is stored as
	 * "42|"; onClick uses only the part before the first "|".
	 */
	private String redirect_param;/* 模板跳转参数 */
	private String redirectUrl;/* 跳转地址 */
	private String hasBut;/* 是否立即体验 */
	private String butLab;/* 立即体验按键label */
	private String shaRedirectStatus;/* 正在分享立即体验故事id跳转状态 */
	private String shaPutUrl;/* 正在分享立即体验故事id跳转页面Url */
	private String reqRedirectStatus;/* 正在请求立即体验故事id跳转状态 */
	private String reqPutUrl;/* 正在请求立即体验故事id跳转页面Url */
	private String templateId;/* 自定义模板id */
	private String name;/* 名称 */
	private String introduction;/* 描述 */
	private String detailImgUrls;/* 详情图 */
	private String organizerImg;/* 主办方图标 */
	private String organizer;/* 主办方 */
	/**
	 * Reassigned to the same "welcome_template" file (mode 0, which is Context.MODE_PRIVATE) in
	 * both init and sucess.
	 */
	SharedPreferences preferences;

	private AsyncImageLoader mImageLoader = new AsyncImageLoader();
	/**
	 * These values are compared with the trimmed stored type, so " ADV " selects the advert
	 * layout.
	 */
	private final String TYPE_DEF = "DEF";
	private final String TYPE_ADV = "ADV";
	private final String TYPE_ACT = "ACT";
	private final String TYPE_SHA = "SHA";
	private final String TYPE_REQ = "REQ";
	private final String TYPE_SAI = "SAI";/* 精彩晒单 */
	private final String TYPE_SUC = "SUC";/* 成功分享 */
	private final String TYPE_DIY = "DIY";/* 自定义模板 */
	/**
	 * A template shows its detail entry only when hasBut, trimmed, equals this value.
	 */
	private final String istrue = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both animations are built before any layout is shown, because loadDefaultTypeContent
		// starts defaultAnimation straight away and its listener must already be attached. The
		// handler is created before that call because the OutOfMemoryError path posts to it at
		// once.
		super.onCreate(savedInstanceState);
		initAnimation();// 初始化入场动画
		initDefaultAnimation();// 初始化默认动画

		mHandler = new Handler();
		
		//关闭推送服务
		ServiceManager serviceManager = ServiceManager.getInstance(this);
		serviceManager.stopService();

		// Starts the template request before the splash appears. Its result reaches init only if
		// sucess has committed it before the default animation ends plus one second; otherwise
		// init reads what an earlier launch stored.
		getWelcomeTemplate();
		loadDefaultTypeContent();

		boolean switchStatus = AppConfig
				.getPushSwitchStatus(getApplicationContext());
		// The push alias and tag are registered only when AppConfig reports the switch status as
		// false.
		if (!switchStatus) {
			setPushAlias();
			setPushTags();
		}

		// 获取友盟在线更新参数
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * 设置极光推送的tags
	 */
	private void setPushTags() {
		// Every device gets the same single tag, so a notice pushed to that tag reaches all of
		// them.
		Set<String> tags = new HashSet<String>();
		tags.add("sfshare_notice");
		JPushUtil.setTag(tags);
	}

	/**
	 * 设置极光推送的alias
	 */
	private void setPushAlias() {
		// The alias is the stored user id, which lets a push be addressed to a single user.
		String userId = ServiceUtil.getUserId(getApplicationContext());
		JPushUtil.setAlias(userId);
	}

	protected void onResume() {
		super.onResume();

		// 极光推送所需要的receiver回掉统计
		JPushUtil.onResume(this);
	};

	protected void onPause() {
		super.onPause();

		// 极光推送所需要的receiver回掉统计
		JPushUtil.onPause(this);
	};

	/**
	 * 从SharedPreferences读取欢迎页模板，按模板类型加载对应的欢迎页，
	 * 无可用模板时直接跳转
	 */
	private void init() {
		// Each missing key reads as "", so an absent template falls through to toLoad below.
		preferences = getSharedPreferences("welcome_template", 0);
		type = preferences.getString("type", "");
		imageUrl = preferences.getString("imageUrl", "");
		endImageUrl = preferences.getString("endImageUrl", "");
		isHtmlUrl = preferences.getString("isHtmlUrl", "");
		redirectUrl = preferences.getString("redirectUrl", "");
		redirect_param = preferences.getString("redirect_param", "");
		state = preferences.getString("state", "");
		hasBut = preferences.getString("hasBut", "");
		butLab = preferences.getString("butLab", "");
		shaRedirectStatus = preferences.getString("shaRedirectStatus", "");
		shaPutUrl = preferences.getString("shaPutUrl", "");
		reqRedirectStatus = preferences.getString("reqRedirectStatus", "");
		reqPutUrl = preferences.getString("reqPutUrl", "");
		templateId = preferences.getString("templateId", "");
		name = preferences.getString("name", "");
		introduction = preferences.getString("introduction", "");
		detailImgUrls = preferences.getString("detailImgUrls", "");
		organizerImg = preferences.getString("organizerImg", "");
		organizer = preferences.getString("organizer", "");

		// An empty or "DEF" type skips the second screen. For example, type "SHA" calls
		// loadShareTypeContent, while "XYZ" or "" go straight to toLoad.
		if (type != null && !"".equals(type.trim())
				&& !TYPE_DEF.equals(type.trim())) {
			if (TYPE_ADV.equals(type.trim())) {
				loadADVTypeContent();
			} else if (TYPE_ACT.equals(type.trim())) {
				loadACTTypeContent();
			} else if (TYPE_SHA.equals(type.trim())) {
				loadShareTypeContent();
			} else if (TYPE_REQ.equals(type.trim())) {
				loadRequestTypeContent();
			} else if (TYPE_SAI.equals(type.trim())) {
				loadShowShareTypeContent();
			} else if (TYPE_SUC.equals(type.trim())) {
				loadSuccessShareTypeContent();
			} else if (TYPE_DIY.equals(type.trim())) {
				loadCustomTypeContent();
			} else {
				toLoad();
			}
		} else {
			toLoad();
		}
	}

	/**
	 * 加载自定义模板欢迎页
	 */
	private void loadCustomTypeContent() {
		// Builds the custom-template screen. The other six load methods follow the same steps: set
		// the layout, wire its skip button to toLoad, enable the tap when hasBut is "1", load the
		// remote image, then start the entry animation that schedules toLoad.
		setContentView(R.layout.welcome_diy_layout);

		iv_diy = (ImageView) findViewById(R.id.iv_diy);
		btn_look_diy_detail = (Button) findViewById(R.id.btn_look_diy_detail);
		// The skip button leaves at once through toLoad, without waiting for the animation.
		findViewById(R.id.btn_diy_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});

		// Only in this branch does the image get a click listener; the activity's onClick then
		// routes the tap using the image's view id.
		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_diy_detail.setVisibility(View.VISIBLE);
			iv_diy.setOnClickListener(this);
			if (butLab != null) {
				btn_look_diy_detail.setText(butLab);
			}
		} else {
			btn_look_diy_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_diy_detail.setVisibility(View.INVISIBLE);
		// When the URL is blank, no load is made and the image keeps whatever background the
		// layout itself gives it.
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_diy,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							// If the download yields no drawable, the bundled welcome image is
							// used so the screen is never left blank.
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		// Starting the animation is what drives the automatic exit; its listener posts toLoad one
		// second after it ends.
		iv_diy.startAnimation(animation);
	}

	/**
	 * 加载成功分享模板欢迎页
	 */
	private void loadSuccessShareTypeContent() {
		// Success-share screen: a tap leads to DetailMainActivity, with the first redirect value
		// passed as both extras.
		setContentView(R.layout.welcome_success_share_layout);

		iv_success_share = (ImageView) findViewById(R.id.iv_success_share);
		btn_look_success_share_detail = (Button) findViewById(R.id.btn_look_success_share_detail);
		findViewById(R.id.btn_success_share_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});

		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_success_share_detail.setVisibility(View.VISIBLE);
			iv_success_share.setOnClickListener(this);
			if (butLab != null) {
				btn_look_success_share_detail.setText(butLab);
			}
		} else {
			btn_look_success_share_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_success_share_detail.setVisibility(View.INVISIBLE);
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_success_share,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		iv_success_share.startAnimation(animation);
	}

	/**
	 * 加载精彩晒单模板欢迎页
	 */
	private void loadShowShareTypeContent() {
		// Show-share screen: a tap opens DisplaySunShareActivity, which takes no redirect value.
		setContentView(R.layout.welcome_show_share_layout);

		iv_show_share = (ImageView) findViewById(R.id.iv_show_share);
		btn_look_show_share_detail = (Button) findViewById(R.id.btn_look_show_share_detail);
		findViewById(R.id.btn_show_share_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});
		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_show_share_detail.setVisibility(View.VISIBLE);
			iv_show_share.setOnClickListener(this);
			if (butLab != null) {
				btn_look_show_share_detail.setText(butLab);
			}
		} else {
			btn_look_show_share_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_show_share_detail.setVisibility(View.INVISIBLE);
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_show_share,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		iv_show_share.startAnimation(animation);
	}

	/**
	 * 加载正在请求模板欢迎页
	 */
	private void loadRequestTypeContent() {
		// Request screen: a tap needs the first redirect value to parse as an int goods id.
		setContentView(R.layout.welcome_request_layout);

		iv_request = (ImageView) findViewById(R.id.iv_request);
		btn_look_request_detail = (Button) findViewById(R.id.btn_look_request_detail);
		findViewById(R.id.btn_request_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});

		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_request_detail.setVisibility(View.VISIBLE);
			iv_request.setOnClickListener(this);
			if (butLab != null) {
				btn_look_request_detail.setText(butLab);
			}
		} else {
			btn_look_request_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_request_detail.setVisibility(View.INVISIBLE);
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_request,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		iv_request.startAnimation(animation);
	}

	/**
	 * 加载正在分享模板欢迎页
	 */
	private void loadShareTypeContent() {
		// Sharing screen: a tap leads to DetailMainActivity, the same as the success-share screen.
		setContentView(R.layout.welcome_share_layout);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		btn_look_share_detail = (Button) findViewById(R.id.btn_look_share_detail);
		findViewById(R.id.btn_share_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});

		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_share_detail.setVisibility(View.VISIBLE);
			iv_share.setOnClickListener(this);
			if (butLab != null) {
				btn_look_share_detail.setText(butLab);
			}
		} else {
			btn_look_share_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_share_detail.setVisibility(View.INVISIBLE);
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_share,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		iv_share.startAnimation(animation);
	}

	/**
	 * 加载活动模板欢迎页
	 */
	private void loadACTTypeContent() {
		// Activity screen: a tap opens ThemeDetailActivity with the first redirect value as the
		// theme id.
		setContentView(R.layout.welcome_act_layout);

		iv_act = (ImageView) findViewById(R.id.iv_act);
		btn_look_act_detail = (Button) findViewById(R.id.btn_look_act_detail);
		findViewById(R.id.btn_act_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});

		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_act_detail.setVisibility(View.VISIBLE);
			iv_act.setOnClickListener(this);
			if (butLab != null) {
				btn_look_act_detail.setText(butLab);
			}
		} else {
			btn_look_act_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_act_detail.setVisibility(View.INVISIBLE);
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_act,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		iv_act.startAnimation(animation);
	}

	/**
	 * 加载广告模板欢迎页
	 */
	private void loadADVTypeContent() {
		// Advert screen: the only template whose tap opens a web page and needs no login check.
		setContentView(R.layout.welcome_adv_layout);

		iv_adv = (ImageView) findViewById(R.id.iv_adv);
		btn_look_adv_detail = (Button) findViewById(R.id.btn_look_adv_detail);
		findViewById(R.id.btn_adv_over).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoad();
					}
				});

		if (hasBut != null && istrue.equals(hasBut.trim())) {
			btn_look_adv_detail.setVisibility(View.VISIBLE);
			iv_adv.setOnClickListener(this);
			if (butLab != null) {
				btn_look_adv_detail.setText(butLab);
			}
		} else {
			btn_look_adv_detail.setVisibility(View.INVISIBLE);
		}

		btn_look_adv_detail.setVisibility(View.INVISIBLE);
		if (imageUrl != null && !"".equals(imageUrl.trim())) {
			mImageLoader.loadDrawable(imageUrl, iv_adv,
					new ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							if (imgView != null) {
								if (imageDrawable != null) {
									imgView.setBackgroundDrawable(imageDrawable);
								} else {
									imgView.setBackgroundResource(R.drawable.welcome_img);
								}
							}
						}
					});
		}
		iv_adv.startAnimation(animation);
	}

	/**
	 * 加载默认模板欢迎页
	 */
	private void loadDefaultTypeContent() {
		// Shows the default splash with the version text. When defaultAnimation ends, it schedules
		// init one second later.
		setContentView(R.layout.welcome_layout);
		initViews();

		iv_def = (ImageView) findViewById(R.id.show_iv);
		// Decoding the full-screen drawable can throw OutOfMemoryError. It is caught and logged
		// here, and init() is then posted directly instead of waiting for the default animation.
		try {
			iv_def.setBackgroundResource(R.drawable.welcome_img);
			iv_def.startAnimation(defaultAnimation);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			jumpRunnable = new Runnable() {

				@Override
				public void run() {
					init();
				}
			};
			mHandler.post(jumpRunnable);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// 显示版本信息
		TextView versionView = (TextView) findViewById(R.id.version_tv);
		// The version comes from the installed package and is formatted into the versionHint
		// string resource.
		String currentVersion = GetPhoneState.getApplicationVersion(this);
		versionView.setText(getString(R.string.versionHint, currentVersion));
	}

	/**
	 * 初始化用于过渡到首页的入场动画
	 */
	private void initAnimation() {
		// Loads the shade animation used on every template screen. Its end leads to toLoad rather
		// than init, so each launch plays at most two animations.
		animation = AnimationUtils.loadAnimation(this, R.anim.shade);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				jumpRunnable = new Runnable() {

					@Override
					public void run() {
						toLoad();
					}
				};
				// A one-second pause after the template animation before moving on.
				mHandler.postDelayed(jumpRunnable, 1000);
			}
		});
	}

	/**
	 * 初始化默认动画
	 */
	private void initDefaultAnimation() {
		// A separate instance of the same shade resource, so its listener can lead to init while
		// the template animation leads to toLoad.
		defaultAnimation = AnimationUtils.loadAnimation(this, R.anim.shade);
		defaultAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				jumpRunnable = new Runnable() {

					@Override
					public void run() {
						init();
					}
				};
				// A one-second pause after the splash before the template is read and chosen.
				mHandler.postDelayed(jumpRunnable, 1000);
			}
		});
	}

	/**
	 * 获取欢迎页模板
	 */
	private void getWelcomeTemplate() {
		// Sends a POST to the template service with "GUID" as the request key. TemplateParse turns
		// the response into a TemplateBean, which is passed to WelcomeTemplateRequest.sucess.
		String url = "https://www.apphost.example/service/template";
		String keyService = "GUID";
		BaseParse dataparse = new TemplateParse();
		RequestObject requestObject = new WelcomeTemplateRequest(dataparse);
		HashMap<String, String> withData = getWelcomeTemplateParams();

		DataRequestControl requestControl = DataRequestControl.getInstance();
		requestControl.requestData(requestObject, keyService, url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), withData);
	}

	/**
	 * 获取欢迎页模板请求参数
	 */
	private HashMap<String, String> getWelcomeTemplateParams() {
		// The only parameter is type, set to the same literal used as the request key.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "GUID");

		return params;
	}

	/**
	 * Receives the template response and saves it for init. It is an inner class, so it can reach
	 * the activity's preferences and image loader.
	 */
	class WelcomeTemplateRequest extends RequestObject {

		public WelcomeTemplateRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// 获取欢迎页模板
			TemplateBean templateBean = (TemplateBean) result;
			// Only the first TemplateResult is used. A null bean or an empty list writes nothing,
			// which leaves the stored template unchanged.
			if (templateBean != null) {
				ArrayList<TemplateResult> templateResultList = templateBean
						.getTemplateResult();
				if (templateResultList != null && templateResultList.size() > 0) {
					TemplateResult templateResult = templateResultList.get(0);

					preferences = getSharedPreferences("welcome_template", 0);
					SharedPreferences.Editor editor = preferences.edit();

					// 获取跳转参数
					String paramStr = "";
					// Each map value gets "|" appended in the map's iteration order. For example,
					// values "7" and "9" give "7|9|" (or "9|7|"), and init's later split reads the
					// first of them.
					HashMap<String, String> paramsMap = templateResult
							.getRedirect_param();
					if (paramsMap != null) {
						Iterator<String> iterator = paramsMap.keySet()
								.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							paramStr += paramsMap.get(key) + "|";
						}
					}

					// Detail image URLs use the same format; the list ["a","b"] is stored as
					// "a|b|", and a null list is stored as "".
					String imgUrls = "";
					ArrayList<String> detailImgUrlList = templateResult
							.getDetailImgUrls();
					if (detailImgUrlList != null) {
						for (String string : detailImgUrlList) {
							imgUrls += string + "|";
						}
					}
					editor.putString("detailImgUrls", imgUrls);
					editor.putString("templateId", templateResult.getTemplateId());
					editor.putString("name", templateResult.getName());
					editor.putString("introduction", templateResult.getIntroduction());
					editor.putString("organizerImg", templateResult.getOrganizerImg());
					editor.putString("organizer", templateResult.getOrganizer());

					editor.putString("type", templateResult.getType());
					editor.putString("imageUrl", templateResult.getImageUrl());
					editor.putString("endImageUrl", templateResult.getEndImageUrl());
					editor.putString("isHtmlUrl", templateResult.getIsHtmlUrl());
					editor.putString("redirectUrl", templateResult.getRedirectUrl());
					editor.putString("redirect_param", paramStr);
					editor.putString("state", templateResult.getState());
					editor.putString("hasBut", templateResult.getHasBut());
					editor.putString("butLab", templateResult.getButLab());
					editor.putString("shaRedirectStatus", templateResult.getShaRedirectStatus());
					editor.putString("shaPutUrl", templateResult.getShaPutUrl());
					editor.putString("reqRedirectStatus", templateResult.getReqRedirectStatus());
					editor.putString("reqPutUrl", templateResult.getReqPutUrl());
					// commit writes synchronously, so init reads these values as soon as it runs
					// after this point.
					editor.commit();
					
					//预加载图片
					if (templateResult.getImageUrl() != null && !"".equals(templateResult.getImageUrl().trim())) {
						// The ImageView is created only to satisfy loadDrawable's signature, and
						// the callback discards the result; whatever the loader does with the
						// fetched image is its own business.
						mImageLoader.loadDrawable(templateResult.getImageUrl().trim(), new ImageView(WelcomeActivity.this),
								new ImageCallBack() {
									@Override
									public void imageLoaded(String imageUrl, Drawable imageDrawable,
											ImageView imgView) {
									}
								});
					}

					if (templateResult.getEndImageUrl() != null && !"".equals(templateResult.getEndImageUrl().trim())) {
						mImageLoader.loadDrawable(templateResult.getEndImageUrl().trim(), new ImageView(WelcomeActivity.this),
								new ImageCallBack() {
									@Override
									public void imageLoaded(String imageUrl, Drawable imageDrawable,
											ImageView imgView) {
									}
								});
					}
				}
			}
		}

		/**
		 * Failures are ignored, so the next init uses whatever template was stored earlier, or
		 * none.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
		}
	}

	public void doSmackConnect() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each non-default case replaces the pending timed step with a fresh toLoad; only the
		// delay differs between them.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Code 0 returns to the home flow after one second.
		case 0: {
			mHandler.removeCallbacks(jumpRunnable);
			jumpRunnable = new Runnable() {

				@Override
				public void run() {
					toLoad();
				}
			};
			mHandler.postDelayed(jumpRunnable, 1000);
			break;
		}
		// Code 1 is returned from UserLoginActivity after a template tap; the user stays here five
		// seconds before toLoad runs.
		case 1: {// 登录
			mHandler.removeCallbacks(jumpRunnable);
			jumpRunnable = new Runnable() {

				@Override
				public void run() {
					toLoad();
				}
			};
			mHandler.postDelayed(jumpRunnable, 1000 * 5);
			break;

		}
		default:
			break;
		}

		// Code 256 is handled separately from the switch. The update file is deleted only when the
		// result is RESULT_OK, but the activity finishes either way.
		if (requestCode == 256) {
			if (resultCode == RESULT_OK) {
				// 更新完成 删除安装包
				UpdateControl.deleteUpdateFile();
			}
			finish();

		}

	}

	/**
	 * Picks the next screen and finishes this one. HomeActivity is the default target and receives
	 * the stored channel when one exists; without a channel it becomes IndexActivity; and if a
	 * guide is needed, GuideActivity takes priority over both.
	 */
	private void toLoad() {
		Intent intent = new Intent(this.getApplicationContext(),
				HomeActivity.class);

		String channelStr = ChannelParamUtil.getValue(
				getApplicationContext(), "channel_paramkey");

		// The channel is stored as JSON and turned back into a Channel with Gson, then passed to
		// HomeActivity as "channelInfo".
		if (channelStr.equals("")) {
			intent.setClass(getApplicationContext(),IndexActivity.class);
		} else {
			Gson gson = new Gson();
			Channel channel = gson.fromJson(channelStr, Channel.class);
			intent.putExtra("channelInfo", channel);
		}

		// Setting the class here replaces the target chosen above, though the channel extra stays
		// on the intent.
		if(ServiceUtil.isNeedGuide(WelcomeActivity.this)){
			intent.setClass(this.getApplicationContext(), GuideActivity.class);
			
			boolean isloaded = ServiceUtil.isLoaded(WelcomeActivity.this);
			if(isloaded){
				// 登录后 需要更新版本信息
				doUpdateVersion();
			}
			
			// Saves the current app version as the first-load flag, which affects what isNeedGuide
			// returns on later launches.
			ServiceUtil.saveFirstLoadFlag(WelcomeActivity.this,GetPhoneState.getApplicationVersion(WelcomeActivity.this));
			
		}

		// finish() removes the splash from the back stack, so Back on the next screen does not
		// return here.
		startActivity(intent);
		finish();
	}

	// 上报用户推送信息
	protected void doUpdateVersion() {

		// 参数：username, userId

		RequestObject requestObject = new RequestObject(new RegistParse()) {

			public void sucess(ResultData result) {

			}

			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						getApplicationContext());
			};
		};

		// doUpdateVersion reports the logged-in user's name and id to the changePushInfo service.
		// A success result is ignored, and a failure is passed to ServiceUtil.doFail.
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("username", ServiceUtil.getUserInfo(WelcomeActivity.this)
				.getUserName());
		parms.put("userId", ServiceUtil.getUserId(WelcomeActivity.this));

		DataRequestControl control = DataRequestControl.getInstance();

		control.requestData(requestObject,
				"changePushInfo",
				"https://www.apphost.example/service/changePushInfo", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(WelcomeActivity.this, false), parms);

	}

	/**
	 * Logs the user out but keeps the user name. SharedPreferences applies clear() before the puts
	 * at commit time, so after this runs user_name is the only key left in login_info.
	 */
	public static void LoginOut(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		String userName = preferences.getString("user_name", null);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("user_id");
		editor.remove("ticket");
		editor.remove("true_name");
		editor.remove("phone");
		editor.remove("email");
		editor.remove("usr_img");
		editor.remove("rank");
		editor.clear();
		// If no name was stored, putString with null removes the key, leaving the file empty.
		editor.putString("user_name", userName);
		editor.commit();
	}

	/** 屏蔽物理返回键 */
	@Override
	public void onBackPressed() {
		// Back is ignored here, so the user leaves only through toLoad, a template tap or the
		// update result.
		return;
	}

	@Override
	protected void onDestroy() {
		try {
			ImageView imageView;
			if (state != null && !"".equals(state.trim()) && type != null
					&& !"".equals(type.trim()) && !TYPE_DEF.equals(type.trim())
					&& state.trim().equals("1")) {
				if (TYPE_ADV.equals(type.trim())) {
					imageView = iv_adv;
				} else if (TYPE_ACT.equals(type.trim())) {
					imageView = iv_act;
				} else if (TYPE_SHA.equals(type.trim())) {
					imageView = iv_share;
				} else {
					imageView = iv_def;
				}
			} else {
				imageView = iv_def;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every branch first cancels the pending timed step, so the screen stays while the opened
		// activity runs.
		switch (v.getId()) {
		case R.id.iv_adv:
		case R.id.btn_look_adv_detail:/* 广告模板 */

			mHandler.removeCallbacks(jumpRunnable);

			if (redirectUrl != null && !"".equals(redirectUrl.trim())) {
				redirectUrl = redirectUrl.trim();
				if (!redirectUrl.startsWith("http:") && !redirectUrl.startsWith("https:")) {
					redirectUrl = "http://" + redirectUrl;
				}
				Intent intent = new Intent();
				intent.setClass(this, SimpleWebActivity.class);
				intent.putExtra("title", getString(R.string.app_name));
				intent.putExtra("url", redirectUrl);
				startActivity(intent);
			}
			break;
		case R.id.iv_act:
		case R.id.btn_look_act_detail:/*活动 ->  专题 */
			mHandler.removeCallbacks(jumpRunnable);
			Intent intent_1 = new Intent();
			// A logged-out user is sent to login with request code 1, and onActivityResult then
			// moves on to toLoad after five seconds.
			if (ServiceUtil.isLoaded(WelcomeActivity.this)) {
				intent_1.setClass(getApplicationContext(),
						ThemeDetailActivity.class);
				// split takes the value before the first "|"; the stored "5|" gives "5", and an
				// empty parameter gives "".
				intent_1.putExtra("flagThemeId", redirect_param.split("\\|")[0]);
				startActivity(intent_1);
			} else {
				intent_1.setClass(getApplicationContext(),
						UserLoginActivity.class);
				startActivityForResult(intent_1, 1);
			}

			break;
		case R.id.iv_request:
		case R.id.btn_look_request_detail:/* 请求模板 */
			mHandler.removeCallbacks(jumpRunnable);
			Intent intent_2 = new Intent();
			if (ServiceUtil.isLoaded(WelcomeActivity.this)) {
				intent_2.setClass(getApplicationContext(),
						DetailRequstActivity.class);
				try {
					// An empty or non-numeric first value makes parseInt throw, and the user is
					// then sent to toLoad instead of the detail screen.
					intent_2.putExtra("goodsId", Integer.parseInt(redirect_param.split("\\|")[0]));
					startActivity(intent_2);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					toLoad();
				}
			} else {
				intent_2.setClass(getApplicationContext(),
						UserLoginActivity.class);
				startActivityForResult(intent_2, 1);
			}

			break;
		case R.id.iv_share:
		case R.id.btn_look_share_detail:/* 正在分享 */
			mHandler.removeCallbacks(jumpRunnable);
			Intent intent_3 = new Intent();
			if (ServiceUtil.isLoaded(WelcomeActivity.this)) {
				intent_3.setClass(getApplicationContext(),
						DetailMainActivity.class);
				// The same first value is passed as both goodsId and shareId, as Strings, unlike
				// the int used for requests.
				intent_3.putExtra("goodsId", redirect_param.split("\\|")[0]);
				intent_3.putExtra("shareId", redirect_param.split("\\|")[0]);
				startActivity(intent_3);
			} else {
				intent_3.setClass(getApplicationContext(),
						UserLoginActivity.class);
				startActivityForResult(intent_3, 1);
			}

			break;
		case R.id.iv_show_share:
		case R.id.btn_look_show_share_detail:/* 精彩晒单 */
			mHandler.removeCallbacks(jumpRunnable);
			Intent intent_4 = new Intent();
			if (ServiceUtil.isLoaded(WelcomeActivity.this)) {
				// This path needs no redirect value; the screen opens on its own.
				intent_4.setClass(getApplicationContext(),
						DisplaySunShareActivity.class);
				startActivity(intent_4);
			} else {
				intent_4.setClass(getApplicationContext(),
						UserLoginActivity.class);
				startActivityForResult(intent_4, 1);
			}

			break;
		case R.id.iv_success_share:
		case R.id.btn_look_success_share_detail:/* 分享成功 */
			mHandler.removeCallbacks(jumpRunnable);
			Intent intent_5 = new Intent();
			if (ServiceUtil.isLoaded(WelcomeActivity.this)) {
				intent_5.setClass(getApplicationContext(),
						DetailMainActivity.class);
				intent_5.putExtra("goodsId", redirect_param.split("\\|")[0]);
				intent_5.putExtra("shareId", redirect_param.split("\\|")[0]);
				startActivity(intent_5);
			} else {
				intent_5.setClass(getApplicationContext(),
						UserLoginActivity.class);
				startActivityForResult(intent_5, 1);
			}

			break;
		case R.id.iv_diy:
		case R.id.btn_look_diy_detail:/* 自定义模板 */
			mHandler.removeCallbacks(jumpRunnable);
			Intent intent_6 = new Intent();
			if (ServiceUtil.isLoaded(WelcomeActivity.this)) {
				intent_6.setClass(getApplicationContext(),
						ThemeDetailActivity.class);
				// The custom template shares the activity template's target and extra, opening
				// ThemeDetailActivity with the first redirect value.
				intent_6.putExtra("flagThemeId", redirect_param.split("\\|")[0]);
				startActivity(intent_6);
			} else {
				intent_6.setClass(getApplicationContext(),
						UserLoginActivity.class);
				startActivityForResult(intent_6, 1);
			}

			break;
		default:
			break;
		}
	}
}
