/*
 * Lets a user set a nickname, an invite code and a new round-cornered head image, then sends them
 * to a server. The head image comes from the gallery or camera through startActivityForResult.
 * Gallery picks, and camera results that carry a URI, go through a 200 by 200 crop, and the
 * resulting bitmap is saved to a fixed file and shown. On submit, the two change flags choose the
 * path: a changed head image is uploaded first by FileUploadUtil, whose completion stores the
 * returned paths and then posts the user info; otherwise only the user info is posted. A
 * successful post writes the returned fields to the "login_info" preferences, clears both flags,
 * broadcasts a change action and finishes.
 */
package com.sf.sfshare.activity;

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
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 添加用户信息
 * 
 */
public class UserInfoAddActivity extends BaseActivity implements
		OnClickListener {
	// 用于保存fileList
	private ArrayList<String> mUploadedFileList;

	// 用来标识请求照相功能的activity
    private static final int CAMERA_REQUEST_CODE = 1;
	// 用来标识请求gallery的activity
    private static final int IMAGE_REQUEST_CODE = 0;
	// 用来标识请求裁剪图片的activity
    private static final int RESULT_REQUEST_CODE = 2;
  
	private static final String TAG = "UserInfoAddActivity";
	// 显示“设置个人信息”
	private TextView txtTitle;

	private EditText edtTxtNick;// 昵称
	
	private EditText et_invite_code;//邀请码

	private ImageView imgViewHead;// 个人头像

	private UploadImgBean imgBean;// 上传后带有回调的信息与头像路径

	private UploadUserInfoBean userInfoBean;// 上传用户信息成功后带有回调的与昵称信息

	private Button btnRight;// 右上角添加保存提交按钮

	private Button left_btn;

	/**
	 * The file sits under MyContents.PATH_PHOTO; getImageToView overwrites it, doUploadImage
	 * uploads it, and it is deleted once the upload completes.
	 */
	private String HEADIMG_NAME = "headimg.jpg";// 头像命名名字

	/**
	 * Set only in getImageToView and cleared only after a successful user-info post; dosubmit uses
	 * it to decide whether the image upload runs first.
	 */
	private boolean ISHeadImgChange = false;// 用户是否已经修改头像

	/**
	 * Set in dosubmit when the trimmed nickname is non-empty; it is not reset when the field is
	 * later emptied, only after a successful post.
	 */
	private boolean ISUserInfoChange = false;// 判断用户是否已经修改设置了昵称

	private String UPLOAD_HEAD_THREADNAME = "uplaod_headimg";// 上传头像线程名字

	/**
	 * Passed as the thread name with every user-info request made through DataRequestControl.
	 */
	private String UPLOAD_USERINFO_THREADNAME = "uplaod_userinfo";//上传用户信息线程名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_add_layout);
		initViews();
	}

	public void initViews() {
		txtTitle = (TextView) findViewById(R.id.title_tv);
		txtTitle.setText(R.string.set_title);
		// Clears a flag inherited from BaseActivity; the left button below supplies its own way
		// out of this screen.
		isNeedBack = false;
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(Button.VISIBLE);
		left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving without saving opens HomeActivity through the BaseActivity helper and
				// closes this screen.
				startActivity(HomeActivity.class);
				finish();
			}
		});
		
		this.et_invite_code = (EditText) findViewById(R.id.et_invite_code);

		btnRight = (Button) findViewById(R.id.right3_btn);
		btnRight.setVisibility(Button.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.publish_submitbtn_bg);
		btnRight.setOnClickListener(this);

		imgViewHead = (ImageView) findViewById(R.id.imgViewHead);
		imgViewHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doModifyHeadimg();
			}
		});
		edtTxtNick = (EditText) findViewById(R.id.edtTxtNick);
		// Gives the head image the initial focus, so the nickname field does not take it when the
		// screen opens.
		setFocus(imgViewHead, true);

		// 加载头像
		loadHeadImg();
	}

	// 加载头像
	public void loadHeadImg() {
		// The image URL comes from the locally stored user info and is fetched asynchronously; the
		// callback replaces the picture with a round-cornered copy.
		UserInfoBean userinfo = ServiceUtil.getUserInfo(this);

		// 创建头像加载对象
		AsyncImageLoader asynimgload = new AsyncImageLoader();
		asynimgload.loadDrawable(userinfo.getUsrImg(), imgViewHead,
				new AsyncImageLoader.ImageCallBack() {

					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						// The cast below expects the loader to deliver a BitmapDrawable; a missing
						// drawable or view leaves the current picture unchanged.
						if (imageDrawable != null && imgView != null) {
							// 加载圆角图片
							imgView.setImageBitmap(PictureUtils
									.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
											.getBitmap()));

						}

					}
				});

	}

	// 设置控件获取焦点
	private void setFocus(View view, boolean result) {
		view.setFocusable(result);
		// Also allowing focus in touch mode lets requestFocusFromTouch succeed while the device is
		// in touch mode.
		view.setFocusableInTouchMode(result);
		view.requestFocus();// 请求焦点
		view.requestFocusFromTouch();
	}

	public void doModifyHeadimg() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.set_headimg_hint)
				.setItems(getResources().getStringArray(R.array.take_photo),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The index follows the order of the R.array.take_photo entries,
								// with 0 for gallery and 1 for camera; any other index does
								// nothing.
								switch (which) {

								case 0:// 相册
									Intent intentFromGallery = new Intent();

									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											IMAGE_REQUEST_CODE);
									break;

								case 1:// 相机
									// No EXTRA_OUTPUT is given, so a camera app may return only a
									// small bitmap in the "data" extra instead of a URI;
									// onActivityResult handles both cases.
									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(intentFromCapture,
											CAMERA_REQUEST_CODE);
									break;
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();

	}

	/** 
	 * 裁剪图片方法实现 
	 * @param uri
	 */  
	public void startPhotoZoom(Uri uri){  
	    // This crop action works only if an installed app handles it; the result comes back to
	    // onActivityResult with RESULT_REQUEST_CODE.
	    Intent intent = new Intent("com.android.camera.action.CROP"); 
	    intent.setDataAndType(uri, "image/*");  
	    // crop为true是设置在开启的intent中设置显示的view可以剪裁  
	    intent.putExtra("crop", "true");  
	  
	    // aspectX aspectY 是宽高的比例  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	  
	    // outputX,outputY 是剪裁图片的宽高  
	    intent.putExtra("outputX", 200);  
	    // With a 1:1 aspect ratio and 200 by 200 output, the cropper returns a square 200-pixel
	    // bitmap.
	    intent.putExtra("outputY", 200);  
	    // Asks the cropper to return the bitmap in the "data" extra, which getImageToView reads.
	    intent.putExtra("return-data", true);  
	    startActivityForResult(intent, RESULT_REQUEST_CODE);  
	}  
	  
	/** 
	 * 加载截图 
	 * @param data 
	 */  
	private void getImageToView(Intent data){  
		Bundle extras = data.getExtras();
		Log.v("getImageToView....data.....uri="+data.getData());
        // With no extras, nothing is saved or shown, and ISHeadImgChange keeps its previous value.
        if(extras != null){  
            Bitmap photo = extras.getParcelable("data");
            // Writes at quality 100 to the fixed head image path, replacing any earlier pick, so
            // doUploadImage always finds the latest image there.
            PictureUtils.savePhoto2File(MyContents.PATH_PHOTO, HEADIMG_NAME, photo, 100);            
            Drawable drawable = new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(photo));
            imgViewHead.setImageDrawable(drawable);
            ISHeadImgChange = true;            
        }  
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("txl", "UserInfoAddActivity ... onActivityResult() requestCode="+requestCode+", resultCode="+resultCode);
		// A cancelled pick usually comes back without an intent, so it returns here before any
		// result code or request code is checked.
		if (data == null)
            return;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:				
					// A gallery URI always goes to the crop step, so only the cropped bitmap is
					// saved.
					startPhotoZoom(data.getData()); 				
				break;
			case CAMERA_REQUEST_CODE:
				Log.v("txl", "UserInfoAddActivity ... onActivityResult() uri="+data.getData());
				// A camera result with a URI is cropped; without one, the thumbnail bitmap in the
				// extras is used directly, without cropping.
				if(data.getData()!=null){
					startPhotoZoom(data.getData()); 
				}else{
					getImageToView(data);
				}				
				break;
			case RESULT_REQUEST_CODE:
                //返回有截图
                if(data!= null){
                    getImageToView(data);
                }
                break;
			}
		}
	}

	public void doDeleteDCIMPhoto(Intent data){
		Log.v("UserInfoAddActivity.........doDeleteDCIMPhoto()");
		// An empty string means no path was found; the check at the delete step depends on this
		// value.
		String DCIMPath="";
		
		if(data != null){
			Cursor cr;
	        Uri uri_DCIM;
	        if(data.getData()!=null){
	        	uri_DCIM = data.getData();
	        }else{
	        	// With no URI in the intent, the query searches all external images.
	        	uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	        }
	        Log.v("UserInfoAddActivity.........doDeleteDCIMPhoto()....uri_DCIM="+uri_DCIM);
	        // Sorting by DATE_MODIFIED descending makes the first row the most recently modified
	        // image, so only that one is deleted.
	        cr = getContentResolver().query(
	            uri_DCIM,
	            new String[]{MediaStore.Images.Media.DATA},						            
	            null,								           
	            null,
	            MediaStore.Images.Media.DATE_MODIFIED + " desc");
	          	        
	        if(cr!=null){
				if (cr.moveToNext()) {
					// 获取拍摄照片路径
					DCIMPath = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
				}				
				cr.close();
				
				if (!DCIMPath.equals("")) {
					// 删除拍摄照片
					File fl = new File(DCIMPath);
					boolean bool_delete = fl.delete();
					
					// The MediaStore row is removed whatever the file delete returned, so the
					// gallery does not keep an entry for a missing file.
					getContentResolver().delete(
							uri_DCIM,
							MediaStore.Images.Media.DATA + "=?",
							new String[] { DCIMPath });
					System.out.println(this+"====delete system photo path"+DCIMPath + "result::" + bool_delete);	
				}else{
					System.out.println(this+"====delete system photo path is null！don't need delete！");
				}				
				
			}
			
		}
			
	}
	
	// 当用户点击提交按钮时，开始上传用户信息与用户头像
	public void dosubmit() {
		String userNick = edtTxtNick.getText().toString().trim();
		// The result of trim() is never null, so in effect only the length is tested; whitespace
		// alone counts as no nickname.
		if (userNick != null && userNick.length() > 0) {
			ISUserInfoChange = true;
		}

		// A changed image takes priority because its upload completion calls doUploadNickName
		// itself. For example, a new image plus nickname "Tom" gives one image upload, then one
		// post holding both; a blank nickname and no image gives only the toast.
		if (ISHeadImgChange) {
			doUploadImage();// 上传头像信息并回调图片地址
		} else if (ISUserInfoChange) {
			doUploadNickName();// 上传用户昵称信息
		} else {
			// 如果什么都没修改，提示用户修改
			CommUtil.showToast(this, getString(R.string.save_noinfo));
		}
	}

	public void saveUserInfo(UploadUserInfoBean userinfoBean) {
		// Stores four fields from the server result in the private "login_info" preferences;
		// commit writes them synchronously before finish runs.
		SharedPreferences save = getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = save.edit();
		edit.putString("true_name", userinfoBean.getTrue_name());
		edit.putString("phone", userinfoBean.getPhone());
		edit.putString("usr_img", userinfoBean.getUsr_img());
		edit.putString("declaration", userinfoBean.getDeclaration());
        edit.commit();
	}

	/**
	 * 获得服务器回传的图片路径
	 * 
	 * @return
	 */
	public String getCallbackPicPath() {

		// Joins all returned paths with no separator; doUploadImage sends one file, so the result
		// is that single path. A null or empty list gives "".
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
	 * 上传用户信息
	 * 
	 */
	public void doUploadNickName() {
		// Shows a progress dialog whose click listener does nothing; Fail dismisses it, and a
		// successful post finishes the activity.
		FileUploadDialog.showDialog(this, new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, Gravity.CENTER);
		// POSTs the parameters with the headers from ServiceUtil.getHead; UploadUserInfoParse
		// builds the result, which is delivered to UpLoadUserinfo.
		DataRequestControl.getInstance().requestData(
				new UpLoadUserinfo(new UploadUserInfoParse()),
				UPLOAD_USERINFO_THREADNAME, "https://www.shareapp.example/service/updateUser",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getUploadNickParam());
	}

	/**
	 * 上传用户信息的请求参数：ticket、userId、nickname等
	 * 
	 * @return
	 */
	public HashMap<String, String> getUploadNickParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The ticket, userId and inviteCode keys are sent every time, with an empty invite code
		// sent as an empty string; the other keys depend on the change flags.
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("userId", ServiceUtil.getUserId(this));
		if (ISUserInfoChange) {
			// The untrimmed text is sent, even though the flag was set from the trimmed value.
			map.put("nickname", edtTxtNick.getText()
					.toString());
		}
		// portraitImg is added only when the image changed and the upload returned at least one
		// path.
		if (ISHeadImgChange && mUploadedFileList != null
				&& mUploadedFileList.size() > 0) {
			map.put("portraitImg", getCallbackPicPath());
		}
		
		map.put("inviteCode", et_invite_code.getText().toString());
		return map;
	}

	public void doUploadImage() {
		FileUploadDialog.showDialog(this, new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, Gravity.CENTER);
		// The list holds one path, the file that getImageToView saved.
		ArrayList<String> headPath = new ArrayList<String>();
		headPath.add(MyContents.PATH_PHOTO + HEADIMG_NAME);
		final FileUploadUtil fileUploadUtil = new FileUploadUtil(
				getApplicationContext());
		fileUploadUtil.setUploadFileList(headPath);
		fileUploadUtil
				.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

					@Override
					public void onUploadFileFailed(
							ArrayList<String> failedList) {
						// The flags are kept on failure, so pressing submit again repeats the
						// image upload.
						FileUploadDialog.dismissDialog();
						CommUtil.showToast(UserInfoAddActivity.this, "头像上传失败，请重试");
					}

					@Override
					public void onUploadFileComplete(
							ArrayList<String> uploadedFileList,
							ArrayList<String> failedList) {
						// Stored for getUploadNickParam, which reads it to add portraitImg to the
						// post.
						mUploadedFileList = uploadedFileList;

						// 删除本地头像文件
						deletePhoto(MyContents.PATH_PHOTO + HEADIMG_NAME);
						// 上传用户信息
						doUploadNickName();
						// HomeActivity is started right after the post is queued, before its
						// result arrives.
						startActivity(HomeActivity.class);
					}
				});
		fileUploadUtil.doUploadFile();
	}

	public void deletePhoto(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is routed here; the other clickable views have their own
		// listeners.
		switch (v.getId()) {
		case R.id.right3_btn:
			dosubmit();
			break;
		default:
			break;
		}
	}

	// 上传用户头像信息
	class UpLoadHeadImg extends RequestObject {

		public UpLoadHeadImg(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// Takes the same steps as the FileUploadUtil completion: it keeps the result, removes
			// the local file, posts the user info and opens HomeActivity.
			imgBean = (UploadImgBean) result;

			// 删除本地头像文件
			deletePhoto(MyContents.PATH_PHOTO + HEADIMG_NAME);
			// 上传用户信息
			doUploadNickName();
			startActivity(HomeActivity.class);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			// Dismisses the progress dialog, then passes the failure code and message to the
			// shared handling in ServiceUtil.doFail.
			ServiceUtil.doFail(failCode, failInfo,
					UserInfoAddActivity.this);
		}

	}

	// 上传用户信息内容
	class UpLoadUserinfo extends RequestObject {

		public UpLoadUserinfo(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {

			CommUtil.showToast(UserInfoAddActivity.this,getString(R.string.save_info_result));
			userInfoBean = (UploadUserInfoBean) result;
			// 将本地保存用户信息
			saveUserInfo(userInfoBean);
			// Both flags are cleared so that a later submit with no new edits only shows the
			// toast.
			ISUserInfoChange = false;
			ISHeadImgChange = false;
			// Broadcasts the change action so other screens can refresh the user info, then closes
			// this screen.
			ServiceUtil.sendReceiver(getApplicationContext(), "com.sf.sfshare.changeUserInfo");
			finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			// The generic failure handling is skipped when containIllegalInfo returns true for the
			// message; the dialog is dismissed in either case.
			if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {
				ServiceUtil.doFail(failCode, failInfo,
						UserInfoAddActivity.this);
			}
		}

	}
};
