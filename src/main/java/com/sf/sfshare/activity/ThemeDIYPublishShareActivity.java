/*
 * Builds and publishes a share (type 7) or a request (type 8): the post has a title, a story, a
 * label, up to three photos and, for shares, a count and a city. onCreate runs initData, which
 * reads the intent extras, the draft, the template settings, the position and the cached address,
 * and then initView, which binds the views and restores draft photos. Photos from the gallery or
 * camera are reduced and saved on a worker thread, then added to picPathList. ImgeAdapter draws
 * that list, with the NoPhoto_Path placeholder at index 0 while fewer than three photos exist.
 * doSubmit validates the input, then doUploadImage uploads the photos and posts the text;
 * PublisRequest handles the reply. Leaving with unsaved content can store the post as a row in the
 * SQLite "draft" table.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.MyPopupWindow1;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.map.LocationBaseActivity;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布共享页面
 */
public class ThemeDIYPublishShareActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Log tag for the draft paths, also used in the PublisRequest log lines.
	 */
	public static final String TAG_DRAFT="draft";
	/**
	 * Request codes that onActivityResult uses to tell which started activity is returning: city
	 * chooser, camera, gallery, and a follow-up info page.
	 */
	private final int CODE_CHOOSE_CITY = 10;
	private final int TAKE_PHOTO = 136;
	private final int CHOICE_PHOTO =153;
	private int requestInfo_Code=102;
	public static final int TAKE_LABEL_SUCESS=1;
	private GridView gridview;
	private LinearLayout take_hint_layout;		// 没有照片提示布局
	
	/**
	 * Photo paths shown by the grid, in display order. While fewer than three real photos exist,
	 * NoPhoto_Path sits at index 0 as the add button.
	 */
	private ArrayList<String> picPathList=new ArrayList<String>();
	/**
	 * Working copy of picPathList without the placeholder, rebuilt by doSubmit and doUploadImage.
	 * After a share is published, these files are deleted.
	 */
	private ArrayList<String> picList=new ArrayList<String>();
	/**
	 * Sentinel entry in picPathList for the add-photo tile. It is never a file path, so every loop
	 * over the list skips it.
	 */
	private String NoPhoto_Path="default_photo";
	/**
	 * Decoded photo handed from onActivityResult to the save thread, which recycles it after
	 * writing it to disk.
	 */
	private Bitmap bitmap=null;
	public final int TAKE_PHOTO_SUCESS=0;
	private ProgressDialog waitDialog;
	private int screenWidth;
	private ImgeAdapter adapter;
	private final String REQ_REDIRECT_STATUS = "reqRedirectStatus";
	private final String REQ_PUT_URL = "reqPutUrl";
	private final String TEMPLATE_ID = "templateId";
	private final String SHA_REDIRECT_STATUS = "shaRedirectStatus";
	private final String SHA_PUT_URL = "shaPutUrl";
	private String reqRedirectStatus = "true";
	private String reqPutUrl;
	private String templateId;
	private String shaRedirectStatus = "true";
	private String shaPutUrl;
	/**
	 * Selected applicant limit, one of 30, 20, 10 or 5 once a button is picked. It starts at 1
	 * from the first setBtnApplyStatus call, and doSubmit rejects that value.
	 */
	private int maxAppCount = 0; 
	/**
	 * Draft row passed in the intent. When present, its text and up to three photo paths prefill
	 * the form.
	 */
	private DraftInfBean draftInfo_bean;
	
	private Button btnApplyCount1, btnApplyCount2, btnApplyCount3, btnApplyCount4;
	/**
	 * Applicant limits shown on the four buttons. APPLAY_COUNT1 also serves as the upper bound of
	 * the share count in doSubmit.
	 */
	private static final int APPLAY_COUNT1 = 30;
	private static final int APPLAY_COUNT2 = 20;
	private static final int APPLAY_COUNT3 = 10;
	private static final int APPLAY_COUNT4 = 5;
	
	// 分享数量
	private int mShareNum = 1;
	
	// 分享数量类型
	private int mShareNumType;
	
	// 分享成功后，返回的分享ID
	private String mShareId;
	
	/**
	 * City for a share, read from the latest cached address or set by the city chooser. doSubmit
	 * requires it for type 7, and getUploadShareInfoParams reads it.
	 */
	private DetailAddressBean mAddressBean;
	private boolean isfirstFocus = true;
	
	private EditText mShareNumView;
	private TextView mShareCityView;

	private ArrayList<String> mUploadedFileList;		// 文件上传后成功，接口返回的图片路径

	public MyPopupWindow1 mypop;
	public EditText edittitle;
	public EditText editstory;
	public Button btnBack;
	public Button btnSubmit;
	public TextView text_label;
	public ProgressDialog uploadProgress;
	private String labelList;
	public int currentType = 7;//7表示共享,8表示需求
	public String  PUBLISH_IMG_FLG = "publish_img_flg";
	public String  PUBLISH_SHAREINFO_FLG = "publish_shareinfo_flg";
	public String  PUBLISH_REQUESTINFO_FLG = "publish_requestinfo_flg";
	public UploadImgBean imgBean = null;
	/**
	 * Set from the intent's "requestId" extra, default -1.
	 */
	private int mGoodId = -1 ;//需求id
	/**
	 * Cleared once publishing succeeds, so the back-key paths stop treating the form as unsaved.
	 */
	private boolean isneedSave = true;
	/**
	 * Row id of the draft being edited, or -1 for a new post. It decides between insert and update
	 * in doSaveDraft, and whether PublisRequest deletes the draft row.
	 */
	private int id = -1;
	/**
	 * Start from AppConfig.getPosition in initData. doGetPoisiton may overwrite them with a fresh
	 * location.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first: initView reads screenWidth, currentType, draftInfo_bean,
		// picPathList and mAddressBean, which initData fills.
		initData();
		initView();
		// Focus goes to the back button, so no text field holds focus when the page opens.
		setFocus(btnBack, true);
	}
	/**
	 * Makes the view focusable in both modes and then requests focus. Without the flags,
	 * requestFocus on a plain button would have no effect.
	 */
	private void setFocus(View view,boolean result)
	{
		view.setFocusable(result);
		view.setFocusableInTouchMode(result);
		view.requestFocus();
		view.requestFocusFromTouch();
	}
	
	/**
	 * Gathers everything the form needs before any view exists. This includes the screen width
	 * that sizes the photo tiles, the post type, the draft photos, the template redirect settings,
	 * the last known position and the cached city.
	 */
	public void initData(){
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		Intent intent = getIntent();
		// 7 means a share and 8 a request. The extra is absent it defaults to a share.
		currentType = intent.getIntExtra("shareType", 7);
		mGoodId = intent.getIntExtra("requestId", -1);
		draftInfo_bean = (DraftInfBean) intent.getSerializableExtra("draft_bean");
		TemplateBean.TemplateResult templateResult = (TemplateBean.TemplateResult) intent.getSerializableExtra("templateResult");
		// Without a template extra, the redirect flags keep their "true" defaults and the template
		// id and URLs stay null.
		if (templateResult != null) {
			reqRedirectStatus = retType(templateResult.getReqRedirectStatus());
			reqPutUrl = templateResult.getReqPutUrl();
			templateId = templateResult.getTemplateId();
			shaRedirectStatus = retType(templateResult.getShaRedirectStatus());
			shaPutUrl = templateResult.getShaPutUrl();
		} 
		// Draft photos are added in slot order, and null slots are skipped. A draft with photos 1
		// and 3 gives a list of two paths; initView adds the placeholder later.
		if(draftInfo_bean!=null){
			id=draftInfo_bean.getId();
			if(draftInfo_bean.getPhoto_path1()!=null)
				picPathList.add(draftInfo_bean.getPhoto_path1());
			if(draftInfo_bean.getPhoto_path2()!=null)
				picPathList.add(draftInfo_bean.getPhoto_path2());
			if(draftInfo_bean.getPhoto_path3()!=null)
				picPathList.add(draftInfo_bean.getPhoto_path3());
			Log.v(TAG_DRAFT, "publishShareActivity ... initData() id="+id);			
		}
		// Index 0 is taken as latitude and index 1 as longitude.
		double[] positions = AppConfig.getPosition(this);
		latitude = positions[0];
		longitude = positions[1];
		// Donation type is always sent as 3; nothing else here changes it.
		mShareNumType = 3;
		// Loads the most recent saved address, so initShareCityViews can show a city right away.
		readCacheAddrData();
	}

	/**
	 * Maps the template's "1" flag to "true" and any other value, null included, to "false".
	 */
	private String retType(String value) {
		return "1".equals(value) ? "true" : "false";
	}
	
	public void initView(){
		setContentView(R.layout.theme_diy_publishshare);
		
		btnSubmit = (Button) findViewById(R.id.submit_bt);
		btnSubmit.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.GridView);
		adapter = new ImgeAdapter();
		gridview.setAdapter(adapter);
		// The grid and the hint area are both one third of the screen width tall, matching the
		// tile size in getView. On a 1080-pixel-wide screen that is 360.
		gridview.getLayoutParams().height = screenWidth/3;	
		take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint);
		take_hint_layout.getLayoutParams().height =  screenWidth/3;
		take_hint_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				doTakePhoto();			
			}			
		});
		
		edittitle = (EditText) findViewById(R.id.edit_shar_title);
		editstory = (EditText) findViewById(R.id.edit_shar_story);
		// Requests use the same layout and only change the input hints.
		if (currentType == 8) { // 发布需求
			edittitle.setHint(R.string.request_name_hint);
			editstory.setHint(R.string.request_story_hint);
		}
		text_label = (TextView) findViewById(R.id.text_shar_label);
		text_label.setOnClickListener(this);
		// 草稿
		if(draftInfo_bean!=null){
			edittitle.setText(draftInfo_bean.getTitle());
			editstory.setText(draftInfo_bean.getStory());
			// A draft with one or two photos gets the placeholder at index 0 so more can be added.
			// With three photos the placeholder is left out, which caps the grid at three.
			if(picPathList.size()>0){ 
				if(picPathList.size()<3)
					picPathList.add(0, NoPhoto_Path);
				gridview.setVisibility(View.VISIBLE);
				take_hint_layout.setVisibility(View.GONE);
			}
		}
		
		btnApplyCount1 = (Button) findViewById(R.id.but_apply_count1);
		btnApplyCount2 = (Button) findViewById(R.id.but_apply_count2);
		btnApplyCount3 = (Button) findViewById(R.id.but_apply_count3);
		btnApplyCount4 = (Button) findViewById(R.id.but_apply_count4);
		// Called with 1 and mShareNum at 1: this sets maxAppCount to 1 but matches no button, so
		// none is highlighted until the user picks one.
		setBtnApplyStatus(1);
		btnApplyCount1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnApplyStatus(APPLAY_COUNT1);
			}
		});

		btnApplyCount2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnApplyStatus(APPLAY_COUNT2);
			}
		});

		btnApplyCount3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnApplyStatus(APPLAY_COUNT3);
			}
		});

		btnApplyCount4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnApplyStatus(APPLAY_COUNT4);
			}
		});
		initShareNumViews();
		initShareCityViews();
	}
	
	private void initShareNumViews() {
		// Keeps mShareNum in step with the count field.
		mShareNumView=(EditText)findViewById(R.id.share2Num_et);
		mShareNumView.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after){
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// A value above 30 is cut back to its first character. Typing "35" leaves "3". The
				// setText call re-enters this watcher with "3" before the assignment below runs.
				if (ServiceUtil.safeParseInt(s.toString()) > 30) {
					mShareNumView.setText(String.valueOf(s.charAt(0)));
					mShareNumView.setSelection(mShareNumView.getText().toString().length());
				}
				
				// Read from the field again rather than from s, because the check above may have
				// replaced the text.
				mShareNum = ServiceUtil.safeParseInt(mShareNumView.getText().toString());
			}

			@Override
			public void afterTextChanged(Editable editable){
				
			}});
	}

	private void initShareCityViews() {
		mShareCityView = (TextView) findViewById(R.id.shareCity_tv);
		// A cached address shows its city name; otherwise the hint asks the user to choose one.
		if (mAddressBean != null) {
			mShareCityView.setText(mAddressBean.getCityName());
		} else {
			mShareCityView.setHint(getString(R.string.chooseShareCityHint));
		}
		mShareCityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ChooseAddrActivity.class);
				intent.putExtra("flagTitle", getString(R.string.sendShareCityTitle));
				intent.putExtra("chooseAddrLevel", String.valueOf(3));
				startActivityForResult(intent, CODE_CHOOSE_CITY); 
			}
		});
	}
	
	/**
	 * 设置申请按钮状态
	 * @type int,当前按钮标题的int值
	 */
	private void setBtnApplyStatus(int type){
		// A limit below the typed share count is refused and nothing changes. With mShareNum 15,
		// tapping 10 is ignored and tapping 20 sets maxAppCount to 20.
		if (mShareNum <= type) {
			maxAppCount = type;
		} else {
			return;
		}
		// The chosen button gets the focused background and white text, and the other three are
		// reset. A type that matches no button, such as the initial 1, changes no button.
		if(type == APPLAY_COUNT1){
			btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg_focus);
			btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount1.setTextColor(Color.WHITE);
			btnApplyCount2.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount3.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount4.setTextColor(getResources().getColor(R.color.font_focus));
		}else if(type == APPLAY_COUNT2){
			btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg_focus);
			btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount2.setTextColor(Color.WHITE);
			btnApplyCount3.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount4.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount1.setTextColor(getResources().getColor(R.color.font_focus));
		}else if(type == APPLAY_COUNT3){
			btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg_focus);
			btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount3.setTextColor(Color.WHITE);
			btnApplyCount4.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount1.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount2.setTextColor(getResources().getColor(R.color.font_focus));
		}else if(type == APPLAY_COUNT4){
			btnApplyCount4.setBackgroundResource(R.drawable.applay_count_bg_focus);
			btnApplyCount1.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount2.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount3.setBackgroundResource(R.drawable.applay_count_bg);
			btnApplyCount4.setTextColor(Color.WHITE);
			btnApplyCount1.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount2.setTextColor(getResources().getColor(R.color.font_focus));
			btnApplyCount3.setTextColor(getResources().getColor(R.color.font_focus));
		}
	}
	/**
	 * 拍照和相册选择
	 */
	public void doTakePhoto(){
		// The list item index decides the source: 0 opens the gallery, 1 opens the camera.
		new AlertDialog.Builder(this)
	        .setTitle(R.string.set_headimg_hint)
	        .setItems(getResources().getStringArray(R.array.take_photo),
	        	new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	switch (which){
			        	case 0://相册
		        			Intent intentFromGallery = new Intent();
		        			intentFromGallery.setType("image/*"); // 设置文件类型
		        			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		        			startActivityForResult(intentFromGallery, CHOICE_PHOTO);
			        		break;
			        	case 1://照相
			        		
			        		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			        		// The camera writes a full-size file to a fixed name under PATH_PHOTO.
			        		// onActivityResult reads it back and doDeleteDCIMPhoto removes it
			        		// afterwards.
			        		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyContents.PATH_PHOTO, "takephoto.jpg"))); 
			        		startActivityForResult(intent, TAKE_PHOTO); 
							
			        		break;
			        	}	
			        }
	        	}
	        ).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
				}			
			}).show();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo results: decode the image, then hand it to a worker thread that saves it and
		// updates picPathList.
		if(requestCode==TAKE_PHOTO||requestCode==CHOICE_PHOTO){
			Log.v("onActivityResult=====>resultCode="+resultCode);
			if(resultCode == RESULT_OK){
				// Without mounted external storage, a successful result is dropped with no
				// message.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File path = Environment.getExternalStorageDirectory();
					Log.v(path.getPath());
					if(requestCode==TAKE_PHOTO){
						// Loaded from the fixed capture file that the camera intent targeted.
						bitmap = FileCache.getInstance().getBitmapLimit(MyContents.PATH_PHOTO+"takephoto.jpg");
					}else if(requestCode==CHOICE_PHOTO){
						
						try {
							// The whole selected image is read into memory first, so its byte size
							// can choose the decode scale.
							Uri originalUri = data.getData(); 
							byte[] mContent = ServiceUtil.readStream(getContentResolver().openInputStream(
				                    Uri.parse(originalUri.toString())));
							if (mContent == null) {
								CommUtil.showToast(this, getString(R.string.photo_toolargehint));
								return;
							}
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Above 2 MiB (2,097,152 bytes), decoding uses inSampleSize 4, a
							// quarter of width and height. Otherwise it uses 2. A 3 MB file
							// decoded this way has one sixteenth of the pixels.
							if(mContent.length > 2 * 1024 * 1024) {
								opts.inSampleSize = 4;
							} else {
								opts.inSampleSize = 2;
							}
							bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
				       		
				        } catch (Exception e) {        
				            e.printStackTrace();   
				            CommUtil.showToast(this, getString(R.string.photo_failhint));
				            return;
				        }
					}
					// A failed decode, from either source, only shows a toast. The list is left as
					// it was.
					if (bitmap == null) {
						CommUtil.showToast(this, getString(R.string.photo_failhint));
					} else {
						waitDialog = new ProgressDialog(this);
						waitDialog.setMessage(getString(R.string.manage_photo));
						waitDialog.setCancelable(false);
						waitDialog.show();
			        	// Saving runs off the main thread behind a non-cancelable progress dialog.
			        	// The handler dismisses it when TAKE_PHOTO_SUCESS arrives.
			        	new Thread(){
			        		@Override
							public void run() {
								// The current time in milliseconds names each saved photo, so
								// successive photos get new files.
								String name = System.currentTimeMillis() + ".jpg";
								PictureUtils.saveBitmap(bitmap, MyContents.PATH_PHOTO,name, 204800);
								// The bitmap is recycled once written, since only the saved file
								// is used from here on.
								if(bitmap!=null&&!bitmap.isRecycled()){
									bitmap.recycle();
								}
								Log.v("name = " + MyContents.PATH_PHOTO + name);
								// With three entries the first is replaced: [placeholder, a, b]
								// becomes [new, a, b], so the placeholder goes and three photos
								// remain, and [x, y, z] becomes [new, y, z].
								if(picPathList.size()==3){//照片三张了只能改图
									Log.v("picPathList.size()==3");
									picPathList.remove(0);
									picPathList.add(0, MyContents.PATH_PHOTO + name);									
								}else{
									Log.v("picPathList.size()!=3");
									// With fewer than three, the placeholder is kept at 0 and the
									// new photo goes to index 1. Empty gives [placeholder, new],
									// and [placeholder, a] gives [placeholder, new, a].
									if(!picPathList.contains(NoPhoto_Path))
										picPathList.add(0, NoPhoto_Path);
									picPathList.add(1, MyContents.PATH_PHOTO + name);
								}
								// Only camera results leave extra files to clean up.
								if(requestCode == TAKE_PHOTO){
									doDeleteDCIMPhoto(data);
								}
								// The grid is refreshed through the handler, on the main thread,
								// after the list is updated.
								handler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
							}
							
			        	}.start();
					}									
				}
			}else{//RESULT_CANCELED
				// On cancel, the hint comes back only when no real photo exists: the list is empty
				// or holds just the placeholder.
				if(picPathList.size()<=1&&(picPathList.contains(NoPhoto_Path)||picPathList.size()==0)){
					gridview.setVisibility(View.GONE);
					take_hint_layout.setVisibility(View.VISIBLE);
				}
			}
		}else if(requestCode==requestInfo_Code){
			// The follow-up page succeeded: the result goes to this activity's caller and to the
			// parent tab activity, and the page closes.
			if(resultCode== RESULT_OK){
				setResult(RESULT_OK);
				// A parent that is missing or of another type throws here. The exception is
				// caught, so finish still runs.
				try {
					((EditShareTabActivity) getParent()).sendResult();
					} catch (Exception e) {
						e.printStackTrace();
					}
				finish();
			}
		} else if (requestCode == CODE_CHOOSE_CITY) {
			// The chooser returns the address in the "addrInfo" extra. A missing extra leaves the
			// current city unchanged.
			if (resultCode == RESULT_OK && data != null) {
				DetailAddressBean tempAddress = (DetailAddressBean) data.getSerializableExtra("addrInfo");
				if (tempAddress != null) {
					mAddressBean = tempAddress;
					mShareCityView.setText(mAddressBean.getCityName());
				}
			}
		}
	}
	/**
	 * 拍照成功后，删除拍照生成的多余图片
	 * 
	 */
	public void doDeleteDCIMPhoto(Intent data){
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		// Some camera apps also return the image's content URI. That copy is looked up by its file
		// path, then removed from disk and from the media store.
		if(data != null && data.getData() != null){
			// The outer check requires a data URI, so the query runs only on that image.
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="+uri_DCIM);
			String DCIMPath="";
			// Rows come newest first by modification date, and only the first row's file path is
			// used.
			Cursor cr = getContentResolver().query(uri_DCIM,new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED+" desc");
			if(cr!=null){
				if(cr.moveToNext()){
				 DCIMPath =cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cr.close();//系统图库路径
				// An empty path means the query found no row, so nothing is deleted.
				if(!DCIMPath.equals("")){//系统图片不为空则删除
				    boolean bool_delete = new File(DCIMPath).delete();
				    getContentResolver().delete(uri_DCIM, MediaStore.Images.Media.DATA+"=?", new String[]{DCIMPath});
				    System.out.println(this + "====delete system photo path" + DCIMPath
				            + "result::" + bool_delete);
				}else {
					System.out.println(this + "====delete system photo path is null！don't need delete！");
				}
			}
			
		}
		// The fixed capture file is always removed, whether or not the camera returned a URI.
		File file = new File(MyContents.PATH_PHOTO,"takephoto.jpg");
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * Draws one tile per picPathList entry, a photo or the add tile. Deleting through the tile's
	 * delete button edits picPathList directly.
	 */
	class ImgeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return picPathList.size();
		}

		@Override
		public Object getItem(int positon) {
			return picPathList.get(positon);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Tiles are recycled: the holder keeps the image and delete views, so findViewById
			// runs only when a tile is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(ThemeDIYPublishShareActivity.this).inflate(R.layout.show_photo, null);
				holder = new ViewHolder();
				holder.photoimg = (ImageView) convertView.findViewById(R.id.photo);
				holder.delete = convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder tile opens the photo source dialog and hides its delete button.
			if(picPathList.get(position).equals(NoPhoto_Path)){
				holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(BitmapFactory.decodeResource(
								getResources(),R.drawable.add_photo),screenWidth/3,screenWidth/3));
				holder.delete.setVisibility(View.INVISIBLE);
				holder.photoimg.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						doTakePhoto();
					}					
				});
			}else{
				// Photos decode at full file size and are then scaled to the tile, 3 pixels
				// smaller than a third of the screen width. If memory runs out, the error is
				// logged and the tile keeps whatever image it had.
				try{
					holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(
					BitmapFactory.decodeFile(picPathList.get(position)),screenWidth/3-3,screenWidth/3-3));
				}catch(OutOfMemoryError e){
					Log.v(e.toString());
				}
				holder.delete.setVisibility(View.VISIBLE);
				
				// A real photo gets a listener that does nothing, replacing any add-photo listener
				// left on a recycled tile.
				holder.photoimg.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {}});
			}
			// The handler reads position when it runs, so it acts on the entry at that index at
			// the time of the tap.
			holder.delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// The photo's file goes first, and then its entry is removed from the list.
					PictureUtils.deleteTempFile(picPathList.get(position));
					picPathList.remove(position);
					// After a deletion at most two photos remain, so the add tile is restored at
					// index 0.
					if(!picPathList.contains(NoPhoto_Path)){
						picPathList.add(0, NoPhoto_Path);
					}
					// When only the add tile is left, the list is cleared and the hint area
					// replaces the grid. This is the state that doSubmit treats as having no
					// photos.
					if(picPathList.size()==1&&picPathList.contains(NoPhoto_Path)){
						take_hint_layout.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.GONE);
						picPathList.clear();
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		final class ViewHolder {
			ImageView photoimg;
			View delete;
		}
	}
	
	 /**
	  * Receives work from other threads and from the label popup on the main thread.
	  */
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// Sent by the photo save thread once picPathList holds the new path.
				case TAKE_PHOTO_SUCESS:
					if(waitDialog!=null){
						if(waitDialog.isShowing()){
							waitDialog.dismiss();
						}
					}
					gridview.setVisibility(View.VISIBLE);
					take_hint_layout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					break;
				// The label popup gets this handler in doEdithint, and its selection arrives as
				// the "labelList" string.
				case TAKE_LABEL_SUCESS:
					Bundle bundle=msg.getData();
					labelList=bundle.getString("labelList");
					// An empty or missing selection leaves the current label text in place.
					if(labelList!=null&&!labelList.equals("")){
						text_label.setText(labelList);
					}
					break;
				}
			}
		};
	
	public void doEdithint(){
		// The keyboard is hidden before the popup opens, so it does not cover the label choices.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
	    imm.hideSoftInputFromWindow(text_label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenH = dm.heightPixels;
	    // The popup is as wide as the label field and as tall as the screen. It receives the
	    // current label text and the handler for returning a selection.
	    mypop = new MyPopupWindow1(getLayoutInflater(), this, text_label.getWidth(), screenH,text_label.getText().toString(),handler);
		mypop.showAtLocation(text_label, Gravity.BOTTOM, 0, 10);	
		// The keyboard is toggled on dismiss, and focus then goes to the back button.
		mypop.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}});
		setFocus(btnBack, true); 
	}

	/**
	 * Checks run in order and the first failure shows its own message. The order is: title, label,
	 * a story of 10 to 500 characters, photos when none are shown, then the share-only fields.
	 * Only a form that passes every check reaches doUploadImage.
	 */
	public void doSubmit(){
		if(TextUtils.isEmpty(edittitle.getText().toString())){
			CommUtil.showToast(this,getString(R.string.share_notitle_hint));
		}else if(TextUtils.isEmpty(text_label.getText().toString())){
			CommUtil.showToast(this,getString(R.string.share_label));
		}else{
			final String shareStory=editstory.getText().toString();
			// A 9-character story is rejected here and a 501-character one just below, while 10
			// and 500 both pass.
			if(TextUtils.isEmpty(shareStory)||shareStory.length()<10){
				CommUtil.showToast(this,getString(R.string.error_share_story));
			} else {
				if (shareStory.length() > 500) {
					CommUtil.showToast(this, getString(R.string.error_share_story_lenght));
					return;
				}
				// The hint area is visible only when the grid shows no photos. Photos are checked
				// only in that case, so a form with shown photos skips this.
				if(take_hint_layout.getVisibility() == View.VISIBLE){
					if(picList!=null){
						picList.clear();
					}
					for (String path: picPathList) {
						if (!path.equals(NoPhoto_Path)) {
							// Paths beginning with "http" are not counted as photos to upload.
							if (!path.startsWith("http")) {
								picList.add(path);
							}
						}
					}
					if (picList == null || picList.isEmpty()) {
						CommUtil.showToast(this,getString(R.string.noSharePhoto));
						return;
					}
				}
				// Shares also need a chosen applicant limit, a share count from 1 to 30 that does
				// not exceed the limit, and a city. Requests skip these checks.
				if (currentType == 7) {
					//可申请人数必须为可选的档位之一
					if (maxAppCount != APPLAY_COUNT1 && maxAppCount != APPLAY_COUNT2 
							&& maxAppCount != APPLAY_COUNT3 && maxAppCount != APPLAY_COUNT4) {
						CommUtil.showToast(this,getString(R.string.maxAppCount));
						return;
					}
					//发布份数须在1到30之间
					if (mShareNum < 1 || mShareNum > APPLAY_COUNT1) {
						CommUtil.showToast(this, getString(R.string.shareNumError));
						return;
					}
					// The count field can change after a limit is picked, so they are checked
					// again here. A limit of 10 with a count of 15 is rejected.
					if (mShareNum > maxAppCount) { // 输入跟择取不一致
						CommUtil.showToast(this, getString(R.string.shareNumError2));
						return;
					}
					if (mAddressBean == null) {
						CommUtil.showToast(this, getString(R.string.shareCityError));
						return;
					}
				}
				// Upload runs only after every check passes.
				doUploadImage();
			}
		}
	}	
	/**
	 * Form data for a share post. mAddressBean must be set; doSubmit ensures that for shares.
	 */
	public HashMap<String,String> getUploadShareInfoParams(){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", edittitle.getText().toString());
		map.put("userId",ServiceUtil.getUserId(this));
		map.put("label", text_label.getText().toString());
		map.put("maxAppCount", String.valueOf(maxAppCount));
		map.put("whoPay", "0");
		map.put("story", editstory.getText().toString());
		// City fields come from the chosen address, and the other address fields are sent empty.
		map.put("cityId", mAddressBean.getCityId());
		map.put("cityName",mAddressBean.getCityName());
		
		map.put("districtId", "");
		map.put("districtName","");
		map.put("address", "");
		map.put("provinceId", "");
		map.put("provinceName", "");
		map.put("tel", "");
		
		// Holds the server paths from the photo upload, joined by commas. It is empty when nothing
		// was uploaded.
		map.put("fileNames", getCallbackPicPath());
		if (currentType == 10) {
			map.put("newCreatedSpecified", "0");
		}
		map.put("lng", String.valueOf(longitude));
		map.put("lat", String.valueOf(latitude));
		
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			map.put("fisrtImgUrl", mUploadedFileList.get(0));
		}
		// The count is sent as typed, and the applicant limit is sent above as maxAppCount.
		map.put("donationType", String.valueOf(mShareNumType));
		map.put("donationCount", String.valueOf(mShareNum));
		
		// The template values from the intent are passed through unchanged, null when no template
		// was given.
		map.put("templateId", templateId);
		map.put("reqRedirectStatus", reqRedirectStatus);
		map.put("reqPutUrl", reqPutUrl);
		map.put("shaRedirectStatus", shaRedirectStatus);
		map.put("shaPutUrl", shaPutUrl);
		
		return map;
	}	
	/**
	 * 需求发布参数
	 * @return
	 */
	public HashMap<String,String> getUploadRequestInfoParams(){
		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		HashMap<String,String> map=new HashMap<String,String>();
		Log.v("ticket ="+ServiceUtil.getTicket(this));
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title",edittitle.getText().toString());
		map.put("userId",ServiceUtil.getUserId(this));
		
		map.put("cityId", "");
		map.put("cityName","");
		map.put("districtId", "");
		map.put("districtName","");
		map.put("address", "");
		map.put("provinceId", "");
		map.put("provinceName", "");
		map.put("tel", "");
		map.put("storeId", "");
		map.put("storeName", "");
		// Type 9 sends the story under "content" and leaves out the label, photos and position.
		// Every other type sends the full set.
		if (currentType == 9) {
			map.put("content", editstory.getText().toString());
		} else {
			map.put("story",editstory.getText().toString());
			map.put("whoPay", "0");
			map.put("label", text_label.getText().toString());
			map.put("fileNames", getCallbackPicPath());
			if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
				map.put("fisrtImgUrl", mUploadedFileList.get(0));
			}
			map.put("lng", String.valueOf(longitude));
			map.put("lat", String.valueOf(latitude));
		}
		db.close();
		return map;
	}
	
	/**
	 * Joins the uploaded paths with commas and removes the trailing one, so ["a", "b"] gives
	 * "a,b". A null or empty list gives "".
	 */
	public String getCallbackPicPath() {
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer picPath = new StringBuffer();
			for (String path: mUploadedFileList) {
				picPath.append(path).append(",");
			}
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			return picPath.toString();
		}
		return "";
	}
	public void doUploadImage(){
		
		// The upload dialog shown here is dismissed in PublisRequest.sucess or Fail, or when the
		// upload fails.
		FileUploadDialog.showDialog(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}, Gravity.CENTER);
		// Every path except the placeholder goes into picList, http paths included, unlike the
		// check in doSubmit.
		if(picList!=null){
			picList.clear();
		}
		for (String path: picPathList) {
			if (!path.equals(NoPhoto_Path)) {
				picList.add(path);
			}
		}
		// With photos, publishing waits for the upload callback. Without photos, it starts at
		// once.
		if (picList != null && picList.size() > 0) {
			FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
			fileUploadUtil.setUploadFileList(picList);
			// Failure dismisses the dialog and stops. On completion the returned paths are kept
			// for getCallbackPicPath, and publishing starts according to currentType.
			fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {
				
				@Override
				public void onUploadFileFailed(ArrayList<String> failedList) {
					FileUploadDialog.dismissDialog();
					CommUtil.showToast(getApplicationContext(), getString(R.string.photo_failhint));
				}
				
				@Override
				public void onUploadFileComplete(ArrayList<String> uploadedFileList, ArrayList<String> failedList) {
					mUploadedFileList = uploadedFileList;
					if (currentType == 7) {
						doUploadShareInfo();// 发布共享信息
					} else if (currentType == 8) {
						doUploadRequestInfo();// 发布需求信息
					}
				}
			});
			fileUploadUtil.doUploadFile();
		} else {
			if (currentType == 7) {
				doUploadShareInfo();// 发布共享信息
			} else if (currentType == 8) {
				doUploadRequestInfo();// 发布需求信息
			}
		}
	}
	
	/**
	 * Posts the share form. PublisRequest, tagged with PUBLISH_SHAREINFO_FLG, handles the reply.
	 */
	public void doUploadShareInfo(){
		DataRequestControl.getInstance().requestData(new PublisRequest(new UploadInfoParse(),PUBLISH_SHAREINFO_FLG),
			PUBLISH_SHAREINFO_FLG,"https://www.publisher.example/service/publish-donation",DataConfig.CON_TYPE_POST,
			ServiceUtil.getHead(this, false),getUploadShareInfoParams());
	}
	/**
	 * Posts the request form, tagged with PUBLISH_REQUESTINFO_FLG so PublisRequest can tell the
	 * replies apart.
	 */
	public void doUploadRequestInfo(){
		DataRequestControl.getInstance().requestData(new PublisRequest(new UploadInfoParse(),PUBLISH_REQUESTINFO_FLG),
			PUBLISH_REQUESTINFO_FLG,"https://www.publisher.example/service/publish-request",DataConfig.CON_TYPE_POST,
			ServiceUtil.getHead(this, false),getUploadRequestInfoParams());
	}

	/**
	 * 获取当前经纬度
	 */
	public void doGetPoisiton() {
		// Gets the current location, then uploads. If locating fails, the upload still runs with
		// the position read in initData.
		FileUploadDialog.showDialog(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}, Gravity.CENTER);
		LocationBaseActivity locationbase = new LocationBaseActivity(this);
		locationbase.setOnLocationListener(new LocationBaseActivity.OnLocationListener() {
			
			@Override
			public void doOnLocationFinish(Location location) {
				Log.v("location..............lat=" + location.getLatitude());
				Log.v("location..............log=" + location.getLongitude());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				doUploadImage();
			}
			
			@Override
			public void doOnLocationFail() {
				doUploadImage();
			}
		});
		locationbase.enableLocation();
	}


	/**
	 * 跳转到补充页面
	 */
	private void toHTML() {
		// The supplement page opens only when the template's share redirect flag is "true", which
		// is also its default without a template. It receives the new share id from the publish
		// reply.
		if (shaRedirectStatus.equals(retType("1"))) {
			Intent intent = new Intent(getApplicationContext(), ThemeDIYSupplementActivity.class);
			intent.putExtra("url", shaPutUrl);
			intent.putExtra("mShareId", mShareId);
			intent.putExtra("templateId", templateId);
			startActivity(intent);
		}
	}

	/**
	 * 获取请求返回值
	 *
	 */
	class PublisRequest extends RequestObject{
		
		/**
		 * One class handles every publish reply, and the request flag given here chooses the
		 * branch in sucess.
		 */
		public PublisRequest(BaseParse dataparse, String requestFlag) {
			super(dataparse, requestFlag);
		}

		@Override
		public void sucess(ResultData result) { 
			// An image upload reply keeps the result and goes on to publish the text for the
			// current type.
			if(requestflag.equals(PUBLISH_IMG_FLG)){
				imgBean = (UploadImgBean)result;
				if(currentType == 7){
					doUploadShareInfo();
				}else if(currentType == 8){
					doUploadRequestInfo();
				}
			}else if(requestflag.equals(PUBLISH_SHAREINFO_FLG)){
				
				// On a published share the dialog closes and the returned id is kept for toHTML.
				// Then the draft row and local photo files are removed, listeners are told to
				// refresh, and the page closes.
				FileUploadDialog.dismissDialog();
				UploadInfoBean info_bean=(UploadInfoBean)result;
				mShareId = String.valueOf(info_bean.getId());
				Log.v("info_bean....id="+info_bean.getId());
				CommUtil.showToast(ThemeDIYPublishShareActivity.this,getResources().getString(R.string.submit_success_audit));
				// The caller gets RESULT_CANCELED, even though the share was published.
				setResult(RESULT_CANCELED);
				if(id!=-1){
					SQLUtil.delete(ThemeDIYPublishShareActivity.this,"draft", "_id=?", new String[]{String.valueOf(id)});
				}
				// Only the files collected for upload are deleted. A draft that still points to
				// them is removed just above.
				deletePhotos(picList);
				ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
				isneedSave = false;
				// toHTML runs before finish, so the supplement page starts while this one closes.
				toHTML();
				finish();
			}else if(requestflag.equals(PUBLISH_REQUESTINFO_FLG)){
				FileUploadDialog.dismissDialog();
				UploadInfoBean bean = (UploadInfoBean)result;
				Log.v(TAG_DRAFT, "publishShareActivity -- PublisRequest ... sucess() info_bean-id="+id);
				CommUtil.showToast(ThemeDIYPublishShareActivity.this,getResources().getString(R.string.submit_success_audit));
				// A published request follows the share path, except that it keeps the local
				// photos and opens no supplement page.
				setResult(RESULT_CANCELED);
				if(id!=-1){
					int delResult = SQLUtil.delete(ThemeDIYPublishShareActivity.this,"draft",
							new String("_id=?"), new String[]{String.valueOf(id)});
					Log.v(TAG_DRAFT, "publishShareActivity -- PublisRequest ... sucess() delResult="+delResult);
				}
				ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
				isneedSave = false;
				finish();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// The dialog closes first on every failure.
			FileUploadDialog.dismissDialog();
			if (!TextUtils.isEmpty(failInfo)) {
				// Failure text containing "errorCode: 1366" gets the illegal-character message.
				// Every other failure goes to ServiceUtil.doFail.
				if (failInfo.contains("errorCode: 1366")) {
					CommUtil.showToast(getApplicationContext(), getString(R.string.illegalCharacter));
					return;
				}
			}
			ServiceUtil.doFail(failCode,failInfo,ThemeDIYPublishShareActivity.this);
		}
	}
	
	/**
	 * Deletes each listed file that exists. Missing files and non-file entries are passed over.
	 */
	public void deletePhotos(ArrayList<String> picpathList) {
		for (String path: picpathList) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the back, submit and label views, chosen by view id.
		switch (v.getId()) {
		case R.id.back_btn:
			doKeyBack();
			break;
		case R.id.submit_bt:
			doSubmit();
			break;
		case R.id.text_shar_label:
			doEdithint();
			break;

		default:
			break;
		}
		
	}
	
	public void doSaveDraft(){
		// Only a form with a title, story or photo is saved. A blank form writes nothing and shows
		// no toast.
		if(!TextUtils.isEmpty(edittitle.getText().toString())
			||!TextUtils.isEmpty(editstory.getText().toString())
			||picPathList.size()>0){
			ContentValues values;
			values = new ContentValues();
			values.put("use_id", ServiceUtil.getUserId(this));
			values.put("user_name", "username");				
			if(!TextUtils.isEmpty(edittitle.getText().toString())){
				values.put("title",edittitle.getText().toString());				
			}
			if(!TextUtils.isEmpty(editstory.getText().toString())){
				values.put("story", editstory.getText().toString());		
			}
			values.put("shareType", currentType);
			// Removing the placeholder changes picPathList itself, so the grid loses its add tile
			// after a save.
			if(picPathList.contains(NoPhoto_Path))
				picPathList.remove(NoPhoto_Path);
			// Entries map in order to photo_path1..3. Any entry past the third is ignored. A column
			// with no entry is put as null, so an update drops a photo deleted since the draft was
			// opened.
			values.putNull("photo_path1");
			values.putNull("photo_path2");
			values.putNull("photo_path3");
			for(int i=1;i<picPathList.size()+1;i++){
	            switch (i) {
				case 1:
					values.put("photo_path1", picPathList.get(i-1));
					break;
				case 2:
					values.put("photo_path2", picPathList.get(i-1));
					break;
				case 3:
					values.put("photo_path3", picPathList.get(i-1));
					break;
				}
			}
			// A new post inserts a row, while an opened draft updates its own row by id.
			if(id==-1){
				SQLUtil.insert(this, "draft", values);
			}else{
				String whereArg[]=new String[]{String.valueOf(id)};
				SQLUtil.update(this, "draft", values, SQLUtil.whereClause_id, whereArg);
			}
			CommUtil.showToast(this,getResources().getString(R.string.save_draft_hint));
		}
		
	}

	public void doKeyBack() {
		Log.v("ThemeDIYPublishShareActivity............doKeyBack()....isneedSaveyyyyy");
		// The on-screen back button finishes either way. With unsaved content it keeps the photo
		// files and does not save a draft. Otherwise it deletes the listed files first.
		if(isneedSave&&currentType!=10&&(!TextUtils.isEmpty(edittitle.getText().toString())
				||!TextUtils.isEmpty(editstory.getText().toString())
				||picPathList.size()>0)){			
				Log.v("ThemeDIYPublishShareActivity............onDestory()....isneedSaveyyyyy");
				finish();
			}else{
				deletePhotos(picPathList);
				finish();
			}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// With unsaved content, the user is asked first. "Yes" saves the draft and closes,
			// "No" deletes the files and closes.
			if(isneedSave&&currentType!=10&&(!TextUtils.isEmpty(edittitle.getText().toString())
					||!TextUtils.isEmpty(editstory.getText().toString())
					||picPathList.size()>0)){			
					Log.v("ThemeDIYPublishShareActivity............onDestory()....isneedSaveyyyyy");
					showAlertDialog(getResources().getString(R.string.savedraft_dialogtitle),
							getResources().getString(R.string.savedraft_dialogmsg), 
							android.R.drawable.ic_dialog_info, getString(R.string.dialog_yes),
							getString(R.string.dialog_no), new OnDialogClickListener() {
						@Override
						public void onPositiveButtonClick() {
							doSaveDraft();
							finish();
						}
						@Override
						public void onNegativeButtonClick() {
							deletePhotos(picPathList);
							finish();
						}
					}, true);			
				}else{
					// With nothing to save, the photo files are deleted.
					deletePhotos(picPathList);
				}
		}
		// No key event is marked as handled here.
		return false;
	}
	
	/**
	 * Positive finishes without deleting anything, and negative deletes the listed photo files and
	 * then finishes.
	 */
	class DialogListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==DialogInterface.BUTTON_POSITIVE){
				finish();
			}else if(which==DialogInterface.BUTTON_NEGATIVE){//不保存
				deletePhotos(picPathList);
				finish();
			}
		}	
	}
	
	// 读取缓存地址
	private void readCacheAddrData() {
		// Reads the newest cached address into mAddressBean. A read or deserialize error leaves it
		// null, so the city must be chosen by hand.
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			sqLiteDatabase = MySQLiteHelper.getInstance(this).getWritableDatabase();
			// Ordering by "time" descending puts the latest saved address first, and only that row
			// is read.
			cursor = sqLiteDatabase.query("detail_addr_data", null, null, null, null, null, "time" + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				int contentIndex = cursor.getColumnIndex("addr_data");
				// The addr_data column holds a serialized DetailAddressBean, which SQLUtil turns
				// back into an object.
				mAddressBean = (DetailAddressBean) SQLUtil.deserializeObject(cursor.getBlob(contentIndex));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The cursor and database are closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}
}
