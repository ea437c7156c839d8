/*
 * Lets a user complete their profile by entering a nickname, phone number, invite code and an
 * optional head image, then posts it to the server and opens HomeActivity. The UserInfoBean passed
 * in the intent pre-fills the form. Tapping the head image offers the gallery or the camera; both
 * results pass through onActivityResult into a square crop, and the returned bitmap is saved to a
 * local file and shown with rounded corners. On submit, a changed image is uploaded with
 * FileUploadUtil first, and its completion callback then posts the form, so the change flags and
 * mUploadedFileList carry state between the two steps.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadUserInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.UploadUserInfoParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.FileUploadUtil.OnUploadFileCompleteListener;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CompleteUserInfoActivity extends BaseActivity implements
		OnClickListener {

	private Button bt_back, bt_complete;
	private TextView tv_title;

	private ImageView iv_head_img;
	private EditText et_user_nickname, et_telphone, et_invite_code;

	private String UPLOAD_HEAD_THREADNAME = "uplaod_headimg";
	/**
	 * Thread name given to DataRequestControl for the user-info post.
	 */
	private String UPLOAD_USERINFO_THREADNAME = "uplaod_userinfo";
	/** 拍照的照片储存位置 */
	private String HEADIMG_NAME = "headimg.jpg";

	/**
	 * Holds the same text as the extra key that initData reads.
	 */
	public static final String USERINFO = "userinfo";

	/**
	 * Profile handed over by the caller, used only to pre-fill the form; it may be null.
	 */
	private UserInfoBean mUserInfoBean;
	/**
	 * Last profile returned by a successful user-info post, which saveUserInfo also writes to
	 * shared preferences.
	 */
	private UploadUserInfoBean uploadUserInfoBean;

	/**
	* 上传的图片路径
	*/
	private ArrayList<String> mUploadedFileList;
	
	private UploadImgBean imgBean;

	/** 用来标识请求gallery */
	private static final int IMAGE_REQUEST_CODE = 0;
	/** 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/** 用来标识裁剪结果 */
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Camera result that carried a content URI, kept until the crop returns so doDeleteDCIMPhoto
	 * can remove the camera's own copy from the gallery.
	 */
	private Intent photodata = null;

	/**
	 * Decides whether getUploadNickParam sends the nickname; dosubmit sets it and a successful
	 * post clears it.
	 */
	private boolean ISUserInfoChange = false;
	/**
	 * Set once a cropped head image is saved and shown; it makes dosubmit upload the image first
	 * and lets portraitImg be sent.
	 */
	private boolean ISHeadImgChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_userinfo);
		// initData must run first because initViews reads mUserInfoBean to fill the fields.
		initData();
		initViews();

	}

	private void initData() {
		// Null when no profile was passed, in which case initViews leaves every field as laid out.
		mUserInfoBean = (UserInfoBean) getIntent().getSerializableExtra(
				"userinfo");
	}

	private void initViews() {

		bt_back = (Button) findViewById(R.id.left_btn);
		tv_title = (TextView) findViewById(R.id.title_tv);
		iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
		et_user_nickname = (EditText) findViewById(R.id.et_user_nickname);
		et_telphone = (EditText) findViewById(R.id.et_telphone);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		bt_complete = (Button) findViewById(R.id.bt_complete);

		bt_back.setVisibility(View.GONE);

		bt_back.setOnClickListener(this);
		iv_head_img.setOnClickListener(this);
		bt_complete.setOnClickListener(this);

		tv_title.setText("加入乐享圈");

		if (mUserInfoBean != null) {
			String userNikeName = mUserInfoBean.getUserNikeName();
			String phone = mUserInfoBean.getPhone();
			if (userNikeName != null && !"".equals(userNikeName)) {
				et_user_nickname.setText(userNikeName);
			} else {
				et_user_nickname.setText(userNikeName);
			}

			// A null or empty phone leaves the field empty, so the submit check will ask for one.
			if (phone != null && !"".equals(phone)) {
				et_telphone.setText(phone);
			} else {
				et_telphone.setText("");
			}

			String usrImg = mUserInfoBean.getUsrImg();
			// Only a non-null URL is loaded; the callback rounds the downloaded bitmap before
			// setting it on the view.
			if (usrImg != null) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadDrawable(usrImg, iv_head_img,
						new AsyncImageLoader.ImageCallBack() {
							@Override
							public void imageLoaded(String imageUrl,
									Drawable imageDrawable, ImageView imgView) {
								// The cast assumes the loader delivers a BitmapDrawable.
								if (imageDrawable != null && imgView != null) {
									imgView.setImageBitmap(PictureUtils
											.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
													.getBitmap()));
								}
							}
						});
			}

		}

	}

	/**
	 * Item 0 of the take_photo array opens a content picker and item 1 opens the camera; both come
	 * back to onActivityResult under their own request codes.
	 */
	public void doModifyHeadimg() {
		new AlertDialog.Builder(this).setTitle(R.string.set_headimg_hint)
				.setItems(getResources().getStringArray(R.array.take_photo),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent;
								switch (which) {
								case 0:
									intent = new Intent();
									/* 开启Pictures画面Type设定为image */
									intent.setType("image/*");
									/*
									 * 使用Intent.ACTION_GET_CONTENT这个Action
									 * ，会打开系统的内容管理器，里面有很多图片的路径，有的还有Gallery等等
									 */
									intent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intent,
											IMAGE_REQUEST_CODE);
									break;
								case 1:
									// No output URI is supplied, so the camera result may hold
									// either a content URI or only a bitmap in its extras, and
									// onActivityResult handles both cases.
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(intent,
											CAMERA_REQUEST_CODE);
									break;
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/*
	 * 
	 * 裁剪图片方法实现
	 * 
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 200x200, returned as a bitmap in the "data" extra that
		// getImageToView reads under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高

		intent.putExtra("outputX", 200);

		intent.putExtra("outputY", 200);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/**
	 * Takes the bitmap from the "data" extra, writes it as a quality-100 JPEG to PATH_PHOTO plus
	 * HEADIMG_NAME, and shows a rounded copy; the image counts as changed only when extras exist.
	 */
	private void getImageToView(Intent data) {

		Bundle extras = data.getExtras();

		Log.v("getImageToView....data.....uri=" + data.getData());

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			// doUploadImage uploads this file and deletes it once the upload completes.
			PictureUtils.savePhoto2File(MyContents.PATH_PHOTO, HEADIMG_NAME,
					photo, 100);
			Drawable drawable = new BitmapDrawable(
					PictureUtils.getRoundedCornerBitmap(photo));
			iv_head_img.setImageDrawable(drawable);
			ISHeadImgChange = true;
		}
	}

	/* 删除系统图库已存在的图片 */
	public void doDeleteDCIMPhoto(Intent intent_DCIM) {
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		if (intent_DCIM == null)
			return;

		// When the intent has no data URI, the whole external images table is queried instead.
		Uri uri_DCIM = null;
		if (intent_DCIM.getData() != null) {
			uri_DCIM = intent_DCIM.getData();
		} else {
			uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="
				+ uri_DCIM);
		String DCIMPath = "";
		// Sorting by date_modified descending puts the newest image first, and only that first row
		// is read.
		Cursor cr = getContentResolver().query(uri_DCIM,
				new String[] { MediaColumns.DATA }, null, null,
				"date_modified desc");
		if (cr != null) {
			if (cr.moveToNext()) {
				DCIMPath = cr.getString(cr.getColumnIndex(MediaColumns.DATA));
			}
			cr.close();

			// An empty path means no row was found, so nothing is removed.
			if (!DCIMPath.equals("")) {
				// Both the file on disk and its media row, matched by path, are deleted.
				boolean bool_delete = new File(DCIMPath).delete();
				getContentResolver().delete(uri_DCIM, "_data=?",
						new String[] { DCIMPath });
				System.out.println(this + "====delete system photo path"
						+ DCIMPath + "result::" + bool_delete);
			} else {
				System.out
						.println(this
								+ "====delete system photo path is null！don't need delete！");
			}
		}

	}

	public void dosubmit() {
		// Set on every submit, so the nickname is always included in the post.
		ISUserInfoChange = true;
		// With a new image, the upload runs first and its callback posts the form; otherwise the
		// form is posted directly.
		if (ISHeadImgChange) {
			doUploadImage();
		} else if (ISUserInfoChange) {
			doUploadNickName();
		} else {
			CommUtil.showToast(this, getString(R.string.save_noinfo));
		}
	}

	public void doUploadImage() {
		// Progress dialog with a no-op click handler, dismissed by the upload failure callback or
		// by either UpLoadUserinfo result.
		FileUploadDialog.showDialog(this, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}, Gravity.CENTER);

		final ArrayList<String> headPath = new ArrayList<String>();
		// Single entry: the file that getImageToView saved.
		headPath.add(MyContents.PATH_PHOTO + HEADIMG_NAME);
		FileUploadUtil fileUploadUtil = new FileUploadUtil(
				getApplicationContext());
		fileUploadUtil.setUploadFileList(headPath);
		fileUploadUtil
				.setUploadFileCompleteListener(new OnUploadFileCompleteListener() {
					@Override
					public void onUploadFileFailed(ArrayList<String> filedList) {
						FileUploadDialog.dismissDialog();
						CommUtil.showToast(CompleteUserInfoActivity.this,
								"头像上传失败，请重试");
					}

					@Override
					public void onUploadFileComplete(
							ArrayList<String> uploadedFileList,
							ArrayList<String> filedList) {
						// The returned paths are stored for portraitImg and the local copy is
						// removed before the form is posted; the failed-file list is not checked
						// here.
						mUploadedFileList = uploadedFileList;
						deletePhoto(MyContents.PATH_PHOTO + HEADIMG_NAME);
						doUploadNickName();
					}
				});
		fileUploadUtil.doUploadFile();
	}

	public void doUploadNickName() {
		FileUploadDialog.showDialog(this, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}, Gravity.CENTER);
		// Asynchronous post whose outcome arrives in UpLoadUserinfo.
		DataRequestControl
				.getInstance()
				.requestData(
						new UpLoadUserinfo(new UploadUserInfoParse()),
						UPLOAD_USERINFO_THREADNAME,
						"https://www.app-host.example/service/updateUser",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(this, false), getUploadNickParam());

	}

	/**
	 * Builds the post body from the current field text. The nickname is added only while
	 * ISUserInfoChange is set, and portraitImg only when the image changed and its upload returned
	 * at least one path.
	 */
	public HashMap<String, String> getUploadNickParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("userId", ServiceUtil.getUserId(this));
		if (ISUserInfoChange) {
			map.put("nickname", et_user_nickname.getText().toString());
		}

		// tel and inviteCode are always sent, even when empty.
		map.put("tel", et_telphone.getText().toString());
		map.put("inviteCode", et_invite_code.getText().toString());
		if (ISHeadImgChange) {
			if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
				map.put("portraitImg", getCallbackPicPath());
			}
		}
		return map;
	}

	/**
	 * Concatenates every uploaded path with no separator, so a single upload yields exactly its
	 * one path; the result is an empty string when nothing was uploaded.
	 */
	public String getCallbackPicPath() {
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer picPath = new StringBuffer();
			for (String path : mUploadedFileList) {
				picPath.append(path);
			}
			return picPath.toString();
		}
		return "";
	}

	/**
	 * Overwrites six keys in the login_info preferences with the server's reply; commit writes
	 * them synchronously.
	 */
	public void saveUserInfo(UploadUserInfoBean userinfoBean) {
		SharedPreferences save = getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = save.edit();
		edit.putString("true_name", userinfoBean.getTrue_name());
		edit.putString("phone", userinfoBean.getPhone());
		edit.putString("email", userinfoBean.getEmail());
		edit.putString("usr_img", userinfoBean.getUsr_img());
		edit.putString("rank", userinfoBean.getRank());
		edit.putString("declaration", userinfoBean.getDeclaration());
		edit.commit();
	}

	public void deletePhoto(String path) {
		File file = new File(path);
		// A missing file is skipped, and the result of delete is ignored.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Request callback that stores the parsed image bean, removes the local head image and then
	 * posts the form; on failure it closes the dialog and hands the error to ServiceUtil.doFail.
	 */
	class UpLoadHeadImg extends RequestObject {

		public UpLoadHeadImg(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			imgBean = (UploadImgBean) result;
			deletePhoto(MyContents.PATH_PHOTO + HEADIMG_NAME);
			doUploadNickName();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo,
					CompleteUserInfoActivity.this);
		}
	}

	class UpLoadUserinfo extends RequestObject {

		public UpLoadUserinfo(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			FileUploadDialog.dismissDialog();
			CommUtil.showToast(CompleteUserInfoActivity.this,
					getString(R.string.save_info_result));
			// The parsed reply is cast to UploadUserInfoBean and persisted before the flags are
			// reset.
			uploadUserInfoBean = (UploadUserInfoBean) result;
			saveUserInfo(uploadUserInfoBean);
			ISUserInfoChange = false;
			ISHeadImgChange = false;
			// Broadcasts the change action so other screens can react to the new profile.
			ServiceUtil.sendReceiver(getApplicationContext(),
					"com.sf.sfshare.changeUserInfo");
			// Opens the home screen and closes this one.
			startActivity(new Intent().setClass(getApplicationContext(),
					HomeActivity.class));
			CompleteUserInfoActivity.this.finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			// A failure that containIllegalInfo reports as true is not passed to doFail.
			if (!ServiceUtil.containIllegalInfo(
					CompleteUserInfoActivity.this.getApplicationContext(),
					failInfo)) {
				ServiceUtil.doFail(failCode, failInfo,
						CompleteUserInfoActivity.this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.v("txl", "EditUserInfoActivity ... onActivityResult() requestCode="
				+ requestCode + ", resultCode=" + resultCode);
		// Cancelled activities and results without an intent are ignored.
		if (intent != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery pick always goes through the crop.
				startPhotoZoom(intent.getData());
				break;
			case CAMERA_REQUEST_CODE:
				Log.v("txl", "EditUserInfoActivity ... onActivityResult() uri="
						+ intent.getData());
				// A camera URI is cropped, and the intent is kept so the original shot can be
				// deleted later; a bitmap-only result is shown as-is without cropping.
				if (intent.getData() != null) {
					startPhotoZoom(intent.getData());
					photodata = intent;
				} else {
					getImageToView(intent);
				}
				break;
			case RESULT_REQUEST_CODE:
				if (intent != null) {
					getImageToView(intent);
				}
				// After the crop, the camera's gallery copy is deleted and the reference cleared,
				// so a later gallery crop deletes nothing.
				if (photodata != null) {
					doDeleteDCIMPhoto(photodata);
					photodata = null;
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default handling runs first, then HomeActivity is started, so leaving this screen
		// lands on home.
		super.onBackPressed();
		startActivity(new Intent().setClass(getApplicationContext(),
				HomeActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			finish();
			break;

		case R.id.iv_head_img:
			doModifyHeadimg();
			break;
		case R.id.bt_complete:
			// Phone is the only field that is checked; blank or whitespace-only input is cleared
			// and the submit stops with a toast.
			String telphone = et_telphone.getText().toString();
			if (telphone == null || "".equals(telphone.trim())) {
				et_telphone.setText("");
				CommUtil.showToast(getApplicationContext(), "请填写您的手机号");
				return;
			} else {
				dosubmit();
			}
			break;
		}
	}

}
