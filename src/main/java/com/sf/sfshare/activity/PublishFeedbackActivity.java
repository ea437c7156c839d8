/*
 * Collects a feedback title, a description of at least ten characters, one chosen label and up to
 * three photos, then uploads local photos and posts the feedback. Labels start from a JSON list
 * cached in shared preferences and are refreshed by a request whose success handler replaces the
 * list, re-caches it and hands it to the label grid adapter, which reports the chosen label back
 * through mHandler. Each photo goes from onActivityResult to a worker thread that saves a
 * compressed copy and updates picPathList, then a handler message refreshes the grid on the UI
 * thread. Submitting runs validation, the optional file upload and the feedback request, whose
 * success callback deletes the local copies and closes the screen.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.AsyncImageLoader.ImageCallBack;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.DefinedScrollView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ChooseFeedbackLabelAdapter;
import com.sf.sfshare.bean.ReportTypeData;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.ReportTypeParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.FileUploadUtil.OnUploadFileCompleteListener;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PublishFeedbackActivity extends BaseActivity implements OnClickListener {
	public static final int TAKE_LABEL_SUCESS = 1;
	/**
	 * Request codes for the picker dialog's gallery and camera choices; onActivityResult routes on
	 * these values.
	 */
	private final int TAKE_PHOTO = 0x88;
	private final int CHOICE_PHOTO = 0x99;
	private int requestInfo_Code = 0x66;
	private Button back_bt;
	private Button bt_publish;
	private EditText edittitle;
	private EditText editstory;
	private GridView gridview;// 照片
	private GridView gv_label;
	private ImgeAdapter adapter;
	/**
	 * Entries shown in the photo grid, in display order; may hold NoPhoto_Path as the add-photo
	 * tile and http URLs as well as local paths.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();// 显示的照片路径列表
	/**
	 * Rebuilt on each submit from picPathList with only local paths, and used again after a
	 * successful publish to delete those files.
	 */
	private ArrayList<String> picList = new ArrayList<String>();// 需要上传的照片路径列表
	/**
	 * Marker entry in picPathList that renders as the add-photo tile instead of a file.
	 */
	private String NoPhoto_Path = "default_photo";// 无照片
	/**
	 * Written on the UI thread in onActivityResult and then saved and recycled by the worker
	 * thread, so it is not usable after that thread runs.
	 */
	private Bitmap bitmap = null;
	public final int TAKE_PHOTO_SUCESS = 0;
	private LinearLayout take_hint_layout; // 第一个拍照的布局
	public String PUBLISH_IMG_FLG = "publish_img_flg";
	public String PUBLISH_FEEDBACK_FLG = "publish_feedback_flg";
	private UploadImgBean imgBean = null;
	private ProgressDialog uploadProgress;// 上传进度
	private LinearLayout mLinearLayout;
	private DefinedScrollView scrollView;
	private LinearLayout.LayoutParams param;
	private LayoutInflater inflater;
	private int screenWidth;
	/**
	 * Starts as the cached list and is replaced only by a non-empty server response.
	 */
	private ArrayList<String> labelList; // 反馈标签列表
	private ProgressDialog waitDialog;
	/**
	 * Server names of uploaded images, joined by getCallbackPicPath into the imgUrl parameter.
	 */
	private ArrayList<String> mUploadedFileList;
	private ChooseFeedbackLabelAdapter tagGridAdapter;
	private AsyncImageLoader mImageLoader;
	/**
	 * Set only by mHandler from the label adapter; doSubmit refuses to send while it is empty.
	 */
	private String selectedLabel; // 选择的标签
	private final static String LABEL_CACHE = "label_cache";
	private SharedPreferences preferences;

	/**
	 * 回调选择的标签
	 */
	private Handler mHandler = new Handler() {
		// msg.obj is cast to String, so the label adapter must post the label text as the message
		// object.
		public void handleMessage(android.os.Message msg) {
			selectedLabel = (String) msg.obj;

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_feedback);
		// initData must run first because initView sizes the grids from screenWidth.
		initData();
		initView();
	}

	public void initData() {
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		mImageLoader = new AsyncImageLoader();
	}

	private void initView() {
		scrollView = (DefinedScrollView) findViewById(R.id.dsv_content_scrollview);
		param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		inflater = getLayoutInflater();

		View part_one = inflater.inflate(R.layout.publish_feedback_part_one,
				null);
		View part_two = inflater.inflate(R.layout.publish_feedback_part_two,
				null);

		// Each part is wrapped in its own LinearLayout and added to the scroll view; the field
		// ends up holding the second wrapper.
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.addView(part_one, param);
		scrollView.addView(mLinearLayout);

		mLinearLayout = new LinearLayout(this);
		mLinearLayout.addView(part_two, param);
		scrollView.addView(mLinearLayout);

		// preferences must be assigned before readLabelDataCache, which reads from it.
		preferences = getSharedPreferences(LABEL_CACHE, MODE_PRIVATE);
		labelList = readLabelDataCache();
		back_bt = (Button) findViewById(R.id.left_btn);
		back_bt.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("发布反馈");

		bt_publish = (Button) findViewById(R.id.bt_publish);
		bt_publish.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.GridView);
		adapter = new ImgeAdapter();
		gridview.setAdapter(adapter);
		// One thumbnail row: with screenWidth 1080 the grid and the hint layout are both 360
		// pixels high, matching the width/3 cells in ImgeAdapter.
		gridview.getLayoutParams().height = screenWidth / 3;
		take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint); // 第一个拍照的布局
		take_hint_layout.getLayoutParams().height = screenWidth / 3;

		take_hint_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doTakePhoto(); // 从相册选取或拍照
			}
		});

		edittitle = (EditText) findViewById(R.id.edit_shar_title);
		editstory = (EditText) findViewById(R.id.edit_shar_story);

		// Looked up on part_two itself rather than through the activity.
		gv_label = (GridView) part_two.findViewById(R.id.gv_label);
		tagGridAdapter = new ChooseFeedbackLabelAdapter(this, mHandler);
		gv_label.setAdapter(tagGridAdapter);

		// Sent after tagGridAdapter exists, because LabelListRequest.sucess calls setData on it.
		getLabelListRequest();
	}

	private void setFocus(View view, boolean result) {
		view.setFocusable(result);
		view.setFocusableInTouchMode(result);
		// Requests focus both normally and from touch, so the view takes focus in touch mode as
		// well.
		view.requestFocus();
		view.requestFocusFromTouch();
	}

	/** 拍照 */
	public void doTakePhoto() {
		// Item index 0 opens the gallery and index 1 the camera, so the order of
		// R.array.take_photo must match these cases.
		AlertDialog builder = new AlertDialog.Builder(this)
				.setTitle(R.string.getPhotoType)
				.setItems(
						getResources().getStringArray(R.array.take_photo),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:// 从相册选取
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											CHOICE_PHOTO);
									break;
								case 1:// 照相
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full-size shot to the fixed file
									// takephoto.jpg under PATH_PHOTO, which the TAKE_PHOTO branch
									// reads back and doDeleteDCIMPhoto removes.
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													MyContents.PATH_PHOTO,
													"takephoto.jpg"))); // 存放照片的临时文件
									startActivityForResult(intent, TAKE_PHOTO);
									break;
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent dataValue) {
		super.onActivityResult(requestCode, resultCode, dataValue);
		if (requestCode == TAKE_PHOTO || requestCode == CHOICE_PHOTO) {
			Log.v("onActivityResult=====>resultCode=" + resultCode);
			if (resultCode == RESULT_OK) {// 表明有拍照或选择成功返回的数据
				// When external storage is not mounted, the result is dropped without a message.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) { // 检查sdcard
					File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
					Log.v(path.getPath());

					if (requestCode == TAKE_PHOTO) {
						bitmap = FileCache.getInstance().getBitmapLimit(
								MyContents.PATH_PHOTO + "takephoto.jpg");
					} else if (requestCode == CHOICE_PHOTO) {
						try {
							Uri originalUri = dataValue.getData(); // 获得图片的uri
							// The chosen image is read whole into memory; a null array is reported
							// with the too-large message and nothing is added.
							byte[] mContent = ServiceUtil
									.readStream(getContentResolver()
											.openInputStream(
													Uri.parse(originalUri
															.toString()))); // 将图片内容解析成字节数组
							if (mContent == null) {
								CommUtil.showToast(this,
										getString(R.string.photo_toolargehint));
								return;
							}
							Options opts = new Options();
							// Downsampling by encoded size: a 3 MB file exceeds 2097152 bytes and
							// decodes at a quarter of its width and height, a 1 MB file at half.
							if (mContent.length > 1024 * 1024 * 2) {
								opts.inSampleSize = 4;
							} else {
								opts.inSampleSize = 2;
							}

							bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
						} catch (Exception e) {
							e.printStackTrace();
							CommUtil.showToast(this,
									getString(R.string.photo_failhint));
							return;
						}
					}
					if (bitmap == null) {
						CommUtil.showToast(this,
								getString(R.string.photo_failhint));
					} else {
						// Not cancelable, so the user cannot act on the grid until the worker
						// thread posts TAKE_PHOTO_SUCESS.
						waitDialog = new ProgressDialog(this);
						waitDialog.setMessage(getString(R.string.manage_photo));
						waitDialog.setCancelable(false);
						waitDialog.show();
						new Thread() {
							@Override
							public void run() {
								// The millisecond timestamp gives each saved copy its own name, so
								// repeated photos do not overwrite each other.
								String name = System.currentTimeMillis()
										+ ".jpg";
								// 将照片文件保存到指定路径
								PictureUtils.saveBitmap(bitmap,
										MyContents.PATH_PHOTO, name, 200 * 1024);
								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
								Log.v("name = " + MyContents.PATH_PHOTO + name);
								// Caps the grid at three entries: [] becomes [P, a], then [P, b,
								// a]; the next photo removes P and gives [c, b, a], so the add
								// tile disappears until a photo is deleted.
								if (picPathList.size() == 3) { // 如果照片列表中已有三张照片，就替换其中一张
									Log.v("picPathList.size()==3");
									picPathList.remove(0);
									picPathList.add(0, MyContents.PATH_PHOTO
											+ name);
								} else { // 反之直接添加
									Log.v("picPathList.size()!=3");
									if (!picPathList.contains(NoPhoto_Path)) { // 如果列表中没有添加照片的标志，把它放在第一位
										picPathList.add(0, NoPhoto_Path);
									}
									picPathList.add(1, MyContents.PATH_PHOTO
											+ name);
								}

								// This cleanup runs only for the camera. The image named by the
								// result URI and the temporary capture file are removed because a
								// saved copy now exists. A photo picked from the gallery is never
								// deleted.
								if (requestCode == TAKE_PHOTO) {
									doDeleteDCIMPhoto(dataValue);
								}
								// The grid and dialog are changed only in the handler, on the UI
								// thread, not on this worker thread.
								handler.sendEmptyMessage(TAKE_PHOTO_SUCESS); // 发送消息
							};
						}.start();
					}
				}
			} else { // 反之返回失败
				// On cancel, the hint layout returns only when there is no real photo: the list is
				// empty or holds just the add tile.
				if (picPathList.size() <= 1
						&& (picPathList.contains(NoPhoto_Path) || picPathList
								.size() == 0)) {
					gridview.setVisibility(View.GONE);
					take_hint_layout.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == requestInfo_Code) {

			// A successful result for requestInfo_Code is passed on to this screen's caller, which
			// then closes.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 删除相册照片
	 */
	private void doDeleteDCIMPhoto(Intent data) {
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		if (data != null && data.getData() != null) {
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="
					+ uri_DCIM);
			String DCIMPath = "";
			// The query is sorted newest first, and only the first row is used. A camera result
			// without a data URI skips this step, so no unrelated gallery image is deleted.
			Cursor cr = getContentResolver().query(uri_DCIM,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc"); // 按日期 降序排序
																		// 取最新需要删除的Media数据

			if (cr != null) {
				// On a fresh cursor moveToNext moves to the first row, so only the newest matching
				// entry is read.
				if (cr.moveToNext()) {
					DCIMPath = cr.getString(cr
							.getColumnIndex(MediaStore.Images.Media.DATA)); // 获取照片的路径
				}
				cr.close();
				// An empty path means no row was found, so neither the file nor the media row is
				// deleted.
				if (!DCIMPath.equals("")) {
					File file_DCIM = new File(DCIMPath); // 删除照片
					boolean bool_delete = file_DCIM.delete();
					// Removes the media row whose DATA equals the deleted file's path, so the
					// gallery no longer lists the removed image.
					getContentResolver().delete(uri_DCIM,
							MediaStore.Images.Media.DATA + "=?",
							new String[] { DCIMPath }); // 删除数据库数据
					System.out.println(this + "====" + "delete system photo path"
							+ DCIMPath + "result::" + bool_delete);
				} else {
					System.out
							.println(this
									+ "===="
									+ "delete system photo path is null！don't need delete！");
				}
			}
		}
		// The temporary capture file is removed whether or not the result carried a data URI.
		File file = new File(MyContents.PATH_PHOTO, "takephoto.jpg"); // 拍照返回图片需要删除的
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 有标签时收起输入法并设置焦点，否则重新请求标签
	 */
	private void doEdithint() {
		// Only hides the keyboard and moves focus when labels exist; the display metrics read here
		// are not used further.
		if (labelList != null && labelList.size() > 0) {
			// 让输入法回收
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(back_bt.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// 获取屏幕的高宽
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int heightPixels = dm.heightPixels;
			setFocus(back_bt, true);
		} else {
			getLabelListRequest();
		}
	}

	/**
	 * 提交反馈
	 */
	private void doSubmit() {
		// Checks run in order and the first failure shows a toast and stops; for example an
		// eight-character description is rejected even when the title is set.
		if (TextUtils.isEmpty(edittitle.getText().toString())) {
			CommUtil.showToast(this, "标题不能为空");
			return;
		}
		// 描述字数必须不小于10字
		String shareStory = editstory.getText().toString();
		if (TextUtils.isEmpty(shareStory) || !(shareStory.length() >= 10)) {
			CommUtil.showToast(this, "描述不能为空");
			return;
		}
		if (TextUtils.isEmpty(selectedLabel)) {
			CommUtil.showToast(this, getString(R.string.share_label));
			return;
		}

		// Validation passed; the upload either publishes directly or publishes from its completion
		// callback.
		doUploadImage();
	}

	/**
	 * 获取上传反馈所需参数
	 */
	private HashMap<String, String> getUploadShareInfoParams() {
		// POST body fields for the feedback request; imgUrl is empty when no photo was uploaded.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("title", edittitle.getText().toString());
		map.put("type", selectedLabel);
		map.put("content", editstory.getText().toString());
		map.put("imgUrl", getCallbackPicPath());
		return map;
	}

	/**
	 * 获取图片回调路径
	 */
	private String getCallbackPicPath() {
		String path = "";
		// For uploaded names [a.jpg, b.jpg] the loop builds "a.jpg,b.jpg,", and the trailing comma
		// is then removed; a null or empty list yields "".
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer picPath = new StringBuffer();
			for (String imgPath : mUploadedFileList) {
				picPath.append(imgPath);
				picPath.append(",");
			}
			// Always finds a comma, because the guard above ensures at least one name was
			// appended.
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			path = picPath.toString();
		}
		return path;
	}

	/**
	 * 上传图片
	 */
	private void doUploadImage() {
		// The dialog stays up through upload and publish; it is dismissed on upload failure or in
		// PublishRequest's callbacks, and its click listener does nothing.
		FileUploadDialog.showDialog(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}, Gravity.CENTER);
		// Cleared first so repeated submits do not upload the same file twice.
		if (picList != null) {
			picList.clear();
		}
		for (String path : picPathList) {
			// Skips the add-photo marker and http entries, which already point at remote images.
			if (!path.equals(NoPhoto_Path) && !path.startsWith("http")) {
				picList.add(path);
			}
		}

		if (picList != null && picList.size() > 0) {
			FileUploadUtil fileUploadUtil = new FileUploadUtil(
					getApplicationContext());
			fileUploadUtil.setUploadFileList(picList);
			fileUploadUtil
					.setUploadFileCompleteListener(new OnUploadFileCompleteListener() {

						@Override
						public void onUploadFileComplete(
								ArrayList<String> uploadedFileList,
								ArrayList<String> failedList) {
							// Only the successful names are stored; failedList is not used, so the
							// feedback is sent with whatever images did upload.
							mUploadedFileList = uploadedFileList;
							doUploadShareInfo();
						}

						@Override
						public void onUploadFileFailed(
								ArrayList<String> failedList) {
							FileUploadDialog.dismissDialog();
							CommUtil.showToast(getApplicationContext(),
									getString(R.string.photo_failhint));
						}
					});
			fileUploadUtil.doUploadFile();
		} else {
			// With no local photos the feedback is posted at once.
			doUploadShareInfo();
		}

	}

	/**
	 * 发布反馈
	 */
	private void doUploadShareInfo() {
		// The PUBLISH_FEEDBACK_FLG flag is what routes PublishRequest.sucess into its finishing
		// branch.
		DataRequestControl
				.getInstance()
				.requestData(
						new PublishRequest(new UploadInfoParse(),
								PUBLISH_FEEDBACK_FLG),
						PUBLISH_FEEDBACK_FLG,
						"https://www.share-platform.example/service/saveFeedback",
						DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
						getUploadShareInfoParams());

	}

	/**
	 * Handles the label response: on success it refreshes the list, cache and grid, and on failure
	 * it only removes the waiting view.
	 */
	private class LabelListRequest extends RequestObject {

		public LabelListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(PublishFeedbackActivity.this);
			ReportTypeData reportTypeData = (ReportTypeData) result;
			if (reportTypeData != null) {
				HashMap<String, String> mapData = reportTypeData.getMapData();
				if (mapData != null) {
					// Drops the "m_ugd_addr" entry so it never shows as a label; the remaining
					// values follow HashMap iteration order, which is not defined.
					mapData.remove("m_ugd_addr");
					ArrayList<String> tempList = new ArrayList<String>(mapData
							.values());
					// An empty response keeps the current list, which may be the cached one.
					if (tempList != null && tempList.size() > 0) {
						labelList = tempList;
					}
				}
			}
			// Saves the current list, whether or not it came from the server.
			if (labelList != null && labelList.size() > 0) {
				Gson g = new Gson();
				String labeljsonStr = g.toJson(labelList);
				saveLabelDataCache(labeljsonStr);
			}

			// The grid is filled only here, so labels appear only after this request succeeds.
			tagGridAdapter.setData(labelList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(PublishFeedbackActivity.this);
		}

	}

	/**
	 * One callback class for both request flags; requestflag set in the constructor selects the
	 * branch in sucess.
	 */
	private class PublishRequest extends RequestObject {

		public PublishRequest(BaseParse dataparse, String requestFlag) {
			super(dataparse, requestFlag);
		}

		@Override
		public void sucess(ResultData result) {
			// Stores the image result and then publishes the feedback.
			if (requestflag.equals(PUBLISH_IMG_FLG)) {
				imgBean = (UploadImgBean) result;
				doUploadShareInfo();
			} else if (requestflag.equals(PUBLISH_FEEDBACK_FLG)) {
				FileUploadDialog.dismissDialog();
				CommUtil.showToast(getApplicationContext(), "反馈成功");
				// Deletes the uploaded local copies listed in picList before closing.
				setResult(RESULT_CANCELED);
				deletePhotos(picList);
				finish();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			// A failure text containing "errorCode: 1366" gets the illegal-character message;
			// every other failure goes to ServiceUtil.doFail.
			if (!TextUtils.isEmpty(failInfo)
					&& failInfo.contains("errorCode: 1366")) {
				CommUtil.showToast(getApplicationContext(),
						getString(R.string.illegalCharacter));
			} else {
				ServiceUtil.doFail(failCode, failInfo,
						PublishFeedbackActivity.this);
			}

		}
	}

	/**
	 * 删除照片
	 */
	private void deletePhotos(ArrayList<String> picpathList) {
		// Each path is deleted only if a file exists there; missing files are skipped without
		// error.
		for (String url : picpathList) {
			File file = new File(url);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			doKeyBack();
			break;
		case R.id.bt_publish:
			doSubmit();
			break;
		}
	}

	private void doKeyBack() {
		// Removes the local photo copies saved for this screen before leaving, so unsent photos
		// are not left on storage.
		if (picPathList != null && picPathList.size() > 0) {
			deletePhotos(picPathList);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回按钮

			// Closes the screen on the back key; the method returns false for every key.
			doKeyBack();
		}
		return false;
	}

	/**
	 * 请求反馈标签列表
	 */
	private void getLabelListRequest() {
		DataRequestControl
				.getInstance()
				.requestData(new LabelListRequest(new ReportTypeParse()),
						"getFeedbackLabel",
						"https://www.share-platform.example/service/getSystemConstant",
						DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
						getLabelListRequestParams());
	}

	private HashMap<String, String> getLabelListRequestParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Asks the constant service for the FEEDBACK label set.
		map.put("type", "FEEDBACK");
		return map;
	}

	/**
	 * Caches a cell's image and delete views on its tag so recycled cells skip findViewById.
	 */
	final class ViewHolder {
		ImageView photoimg;
		View delete;
	}

	/**
	 * 照片展示适配器
	 */
	private class ImgeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Includes the add-photo marker, which occupies a cell like any photo.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final String imgPath = picPathList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PublishFeedbackActivity.this)
						.inflate(R.layout.show_photo, null);
				holder = new ViewHolder();
				holder.photoimg = (ImageView) convertView
						.findViewById(R.id.photo);
				holder.delete = convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The marker cell shows the add-photo image at the cell size, hides the delete button
			// and opens the picker dialog.
			if (imgPath.equals(NoPhoto_Path)) {
				holder.photoimg.setImageBitmap(PictureUtils
						.scaleBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.add_photo),
								screenWidth / 3, screenWidth / 3));
				holder.delete.setVisibility(View.INVISIBLE);
				holder.photoimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						doTakePhoto();
					}
				});
			} else {
				if (!imgPath.startsWith("http")) {
					try {
						// Local files are decoded at full size and scaled to width/3 - 3 pixels;
						// on OutOfMemoryError the cell keeps whatever image the recycled view
						// already showed.
						holder.photoimg.setImageBitmap(PictureUtils
								.scaleBitmap(BitmapFactory.decodeFile(imgPath),
										screenWidth / 3 - 3, screenWidth / 3 - 3)); // 显示照片
					} catch (OutOfMemoryError e) {
						Log.v(e.toString());
					}
				} else {
					// Remote images are loaded asynchronously and set on the view passed back in
					// the callback.
					mImageLoader.loadDrawable(imgPath, holder.photoimg,
							new ImageCallBack() {
								@Override
								public void imageLoaded(String imageUrl,
										Drawable imageDrawable,
										ImageView imgView) {
									imgView.setImageDrawable(imageDrawable);
								}
							});
				}

				holder.delete.setVisibility(View.VISIBLE);
				holder.photoimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			// The listener captures position and imgPath at bind time, and notifyDataSetChanged
			// rebinds every cell after each removal.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					PictureUtils.deleteTempFile(imgPath);
					// From [P, b, a], deleting a gives [P, b] and then deleting b gives [P], which
					// is cleared to show the hint; from [c, b, a], deleting c gives [b, a], and P
					// is put back at the front to give [P, b, a].
					picPathList.remove(position);
					if (!picPathList.contains(NoPhoto_Path)) { // 如果没有未添加标志，在第一张添加
						picPathList.add(0, NoPhoto_Path);
					}
					if (picPathList.size() == 1
							&& picPathList.contains(NoPhoto_Path)) { // 如果只有未添加
																		// 清除
						take_hint_layout.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.GONE);
						picPathList.clear();
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	/**
	 * Runs on the UI thread and receives the worker thread's message once the photo is saved.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKE_PHOTO_SUCESS: // 拍照或选择照片成功回调
				if ((waitDialog != null) && (waitDialog.isShowing())) {
					waitDialog.dismiss();
				}
				gridview.setVisibility(View.VISIBLE);
				take_hint_layout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 读取标签缓存数据
	 */
	private ArrayList<String> readLabelDataCache() {
		// Returns an empty list when nothing is cached or the JSON fails to parse; parsing into
		// raw ArrayList.class yields whatever Gson produces for each element, which is strings for
		// a saved string array.
		ArrayList<String> labelList = new ArrayList<String>();
		String labelJsonStr = preferences.getString("feedback_label_json", "");

		if (labelJsonStr != null && !"".equals(labelJsonStr)) {
			Gson g = new Gson();
			try {
				labelList = g.fromJson(labelJsonStr, ArrayList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return labelList;
	}

	/**
	 * 存储标签缓存
	 */
	private void saveLabelDataCache(String labelDataJson) {
		// Empty or null text is not written, so an earlier cache is never overwritten with
		// nothing; commit writes synchronously.
		if (labelDataJson != null && !"".equals(labelDataJson)) {
			Editor editor = preferences.edit();
			editor.putString("feedback_label_json", labelDataJson);
			editor.commit();
		}
	}
}
