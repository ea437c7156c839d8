/*
 * Collects a goods share (title, story, up to three photos, count, city, degree and label) and
 * publishes it, or saves an edit to an existing one. onCreate runs initData, which reads the
 * intent extras, any draft and the cached city, and then initView, which builds the two form parts
 * and starts the label request. Photos picked from the gallery or taken with the camera come back
 * through onActivityResult. A worker thread re-saves each one into picPathList, and the UI thread
 * then refreshes the grid. On publish, doSubmit validates the form and then either hands the
 * fields to EditInfoActivity (types 10 and 18) or runs doUploadImage, FileUploadUtil and one of
 * the two share requests, whose answer PublisRequest handles. picPathList is shared by the worker
 * thread, the grid adapter and submit, and the NoPhoto_Path marker in it stands for the add-photo
 * tile.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.sf.sfshare.adapter.ChooseLabelAdapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.bean.LabelData.LabelBean;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.LabelParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.CustomPopupWindow;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.FileUploadUtil.OnUploadFileCompleteListener;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布好物分享
 */

public class PublishGoodsShareActivity extends BaseActivity implements
		OnClickListener {
	private GridView gridview;

	/**
	 * Draft passed under "draft_bean"; its three photo paths seed picPathList, and doKeyBack keeps
	 * those files when leaving.
	 */
	private DraftInfBean draftInfo_bean = null;
	/**
	 * Row id of the draft in the "draft" table, -1 when not opened from a draft; a successful
	 * publish deletes that row only when it is not -1.
	 */
	private int id = -1;

	/**
	 * City for the share: first the newest cached address row from readCacheAddrData, then
	 * replaced by a ChooseAddrActivity result; type 7 refuses to submit while it is null.
	 */
	private DetailAddressBean mAddressBean;

	private TextView mShareCityView;
	/**
	 * Count parsed from mShareNumView: kept current by the text watcher for types other than 18,
	 * re-parsed in doSubmit for types 7 and 18, and sent as donationCount.
	 */
	private int mShareNum;
	private EditText mShareNumView;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the city picker,
	 * camera and gallery results apart by them.
	 */
	private final int CODE_CHOOSE_CITY = 10;
	private final int TAKE_PHOTO = 136;
	private final int CHOICE_PHOTO = 153;

	/**
	 * Request code for EditInfoActivity; its RESULT_OK closes this screen too.
	 */
	private int requestInfo_Code = 102;
	/**
	 * Grid contents: local file paths, http URLs of photos already on the server, and the
	 * NoPhoto_Path marker at index 0 while fewer than three photos are held; the insert logic
	 * keeps it at three entries at most.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();
	/**
	 * Rebuilt before each check or upload from picPathList, keeping only local paths (no marker,
	 * nothing starting with "http"); after a successful publish these files are deleted.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Marker entry, not a file path: the adapter draws it as the add-photo tile with no delete
	 * button.
	 */
	private String NoPhoto_Path = "default_photo";
	/**
	 * Grid and hint heights and thumbnail sizes are a third of this; a 1080-pixel width gives
	 * 360-pixel rows and 357-pixel local thumbnails.
	 */
	private int screenWidth;
	/**
	 * Decoded photo handed from onActivityResult to the save thread, which writes it out and
	 * recycles it.
	 */
	private Bitmap bitmap = null;
	public final int TAKE_PHOTO_SUCESS = 0;
	private ImgeAdapter adapter;
	private LinearLayout take_hint_layout;
	private EditText edittitle;
	private EditText editstory;
	/**
	 * Runs on the main thread: the save thread changes picPathList off the UI thread and posts
	 * TAKE_PHOTO_SUCESS, so dismissing the dialog and refreshing the grid happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKE_PHOTO_SUCESS:
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				gridview.setVisibility(View.VISIBLE);
				take_hint_layout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	private SharedPreferences preferences;
	/**
	 * SharedPreferences file holding the label list as JSON under LABEL_CACHE_KEY.
	 */
	private final static String LABEL_CACHE = "label_cache";
	private AsyncImageLoader mImageLoader;
	private LinearLayout.LayoutParams param;
	private LayoutInflater inflater;
	private int maxAppCount = 0;
	private boolean isfirstFocus=true;
	/**
	 * Share type from the "shareType" extra, 7 by default. It picks the validation and the submit
	 * path: 7 needs a count of 1 to 30 and a city, 18 skips the title, degree and label checks, 8
	 * swaps the hints and leaves the soft keyboard alone, and 10 and 18 go through
	 * EditInfoActivity.
	 */
	private int currentType = 7;

	private LinearLayout mLinearLayout;
	private DefinedScrollView scrollView;
	/**
	 * Request flags; PublisRequest.sucess chooses its branch by which of these its request
	 * carries.
	 */
	public String PUBLISH_IMG_FLG = "publish_img_flg";
	public String PUBLISH_SHAREINFO_FLG = "publish_shareinfo_flg";
	public String PUBLISH_REQUESTINFO_FLG = "publish_requestinfo_flg";
	private UploadImgBean imgBean = null;
	private ProgressDialog waitDialog;
	private int mGoodId = -1;// 处理互助需求的id
	/**
	 * When true, photo upload is followed by the edit request with getModifyUploadShareInfoParams
	 * instead of the publish request.
	 */
	private boolean isUpdateShare = false;
	/**
	 * Id of the share being edited, sent as donationId; -1 when the extra is absent.
	 */
	private int mDonationId = -1;
	/**
	 * Server-side names returned by FileUploadUtil. They are joined into fileNames, the first one
	 * becomes firstImgUrl, and the success screen shows it.
	 */
	private ArrayList<String> mUploadedFileList;
	private ProgressDialog uploadProgress;
	public static final String CHANNEL_ID = "channel_id";
	/**
	 * Null when the intent lacks the extra; the params then build "" + null, which sends the text
	 * "null".
	 */
	private String channelId = "";
	public static final String SECTION_CODE = "section_code";
	private String sectionCode = "";
	private TextView tv_degree;
	/**
	 * Copied from tv_degree in doSubmit after the degree check and sent with a new share.
	 */
	private String degree = "";
	private GridView gv_label;
	private ChooseLabelAdapter tagGridAdapter;
	public static final int TAKE_LABEL_SUCESS = 1;
	/**
	 * Label text reported by ChooseLabelAdapter through mHandler; doSubmit refuses an empty one
	 * unless the type is 18.
	 */
	private String selectedLabel;

	public static final String TAG_DRAFT = "draft";
	private ArrayList<LabelData.LabelBean> labelBeanList;
	private CustomPopupWindow mChooseLabelPW;
	/**
	 * Receives the chosen label from ChooseLabelAdapter as a String in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			selectedLabel = (String) msg.obj;
		}
	};
	/**
	 * Receives the degree picked in CustomPopupWindow; a null or empty "labelList" string leaves
	 * the text view as it was.
	 */
	private  Handler mDegreeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKE_LABEL_SUCESS:
				String label = msg.getData().getString("labelList");
				if (label != null && !label.equals("")) {
					tv_degree.setText(label);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods_main);
		initData();
		initView();
		// Type 8 leaves the soft keyboard as the system shows it; every other type hides it.
		if (currentType != 8) {
			ServiceUtil.hintSoftInput(this);
		}
	}

	/**
	 * Reads the extras before initView uses them; readCacheAddrData runs here so
	 * initShareCityViews can already show a cached city.
	 */
	private void initData() {
		WindowManager manage = this.getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		Intent intent = getIntent();
		channelId = intent.getStringExtra(CHANNEL_ID);
		sectionCode = intent.getStringExtra(SECTION_CODE);
		currentType = intent.getIntExtra("shareType", 7);
		mGoodId = intent
				.getIntExtra("requestId", -1);
		draftInfo_bean = (DraftInfBean) intent
				.getSerializableExtra("draft_bean");
		isUpdateShare = intent.getBooleanExtra(
				"isUpdateShare", false);
		mDonationId = intent.getIntExtra(
				"mDonationId", -1);
		// Null draft paths are skipped, so the list gets zero to three entries without the marker;
		// initView adds the marker when needed.
		if (draftInfo_bean != null) {
			id = draftInfo_bean.getId();
			if (draftInfo_bean.getPhoto_path1() != null) {
				picPathList.add(draftInfo_bean.getPhoto_path1());
			}
			if (draftInfo_bean.getPhoto_path2() != null) {
				picPathList.add(draftInfo_bean.getPhoto_path2());
			}
			if (draftInfo_bean.getPhoto_path3() != null) {
				picPathList.add(draftInfo_bean.getPhoto_path3());
			}
			Log.v(TAG_DRAFT, "publishShareActivity ... initData() id=" + id);
		}
		mImageLoader = new AsyncImageLoader();
		readCacheAddrData();
	}

	/**
	 * Both form parts are inflated and each is wrapped in its own LinearLayout inside the scroll
	 * view, then the buttons, photo grid, fields and label grid are wired up.
	 */
	private void initView() {
		scrollView = (DefinedScrollView) findViewById(R.id.dsv_content_scrollview);
		param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		inflater = this.getLayoutInflater();
		View part_one = inflater.inflate(
				R.layout.publish_goods_share_part_one, null);
		View part_two = inflater.inflate(
				R.layout.publish_goods_share_part_two, null);
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.addView(part_one, param);
		scrollView.addView(mLinearLayout);
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.addView(part_two, param);
		scrollView.addView(mLinearLayout);
		// Preferences must be set before readLabelDataCache, which reads from them.
		preferences = getSharedPreferences(LABEL_CACHE, Activity.MODE_PRIVATE);
		labelBeanList = readLabelDataCache();
		bt_publish = (Button) findViewById(R.id.bt_publish);
		bt_publish.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.GridView);
		adapter = new ImgeAdapter();
		gridview.setAdapter(adapter);
		gridview.getLayoutParams().height = screenWidth / 3;

		take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint);
		take_hint_layout.getLayoutParams().height = screenWidth / 3;
		take_hint_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doTakePhoto();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText(R.string.share_things);

		edittitle = (EditText) findViewById(R.id.edit_shar_title);

		editstory = (EditText) findViewById(R.id.edit_shar_story);

		if (currentType == 8) {
			edittitle.setHint(R.string.request_name_hint);
			editstory.setHint(R.string.request_story_hint);
		}

		if (draftInfo_bean != null) {
			edittitle.setText(draftInfo_bean.getTitle());
			editstory.setText(draftInfo_bean.getStory());

			// A draft with fewer than three photos gets the marker in front, e.g. two paths become
			// [marker, p1, p2]. With three photos there is no add tile until one is deleted.
			if (picPathList.size() > 0) {
				if (picPathList.size() < 3) {
					picPathList.add(0, NoPhoto_Path);
				}
				gridview.setVisibility(View.VISIBLE);
				take_hint_layout.setVisibility(View.GONE);
			}
		}
		initShareNumViews();

		initShareCityViews();

		initViewVisiable();
		
		// Looked up in part_two's own view, not through the activity.
		tv_degree = (TextView) part_two.findViewById(R.id.tv_degree);
		tv_degree.setOnClickListener(this);
		gv_label = (GridView) part_two.findViewById(R.id.gv_label);
		// The adapter reports the selected label through mHandler into selectedLabel.
		tagGridAdapter = new ChooseLabelAdapter(this, mHandler);
		gv_label.setAdapter(tagGridAdapter);
		
		// Fetches the channel's labels; the answer replaces the adapter data in LabelListRequest.
		getLabelListRequest();
	}

	private void initViewVisiable() {
		if (currentType == 18) {
			((TextView) findViewById(R.id.title_tv)).setText(R.string.want2donate);
		}
	}

	/**
	 * Type 18 allows five digits with no cap. Other types allow two digits, and the watcher caps
	 * the value at 30.
	 */
	private void initShareNumViews() {
		mShareNumView = (EditText) findViewById(R.id.share2Num_et);
		if (currentType == 18) {
			mShareNumView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		} else {
			mShareNumView
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			mShareNumView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Typing "45" parses to 45, which is over 30, so the text is cut to "4".
					// setText fires the watcher again with "4", and mShareNum ends as 4.
					if (ServiceUtil.safeParseInt(s.toString()) > 30) {
						mShareNumView.setText(String.valueOf(s.charAt(0)));
						mShareNumView.setSelection(mShareNumView.getText()
								.toString().length());
					}
					mShareNum = ServiceUtil.safeParseInt(mShareNumView
							.getText().toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
		}
	}

	private void initShareCityViews() {
		mShareCityView = (TextView) findViewById(R.id.shareCity_tv);
		if (mAddressBean != null) {
			mShareCityView.setText(mAddressBean.getCityName());
		} else {
			mShareCityView.setHint(getString(R.string.chooseShareCityHint));
		}
		// Opens ChooseAddrActivity at level "3"; its "addrInfo" result is read under
		// CODE_CHOOSE_CITY.
		mShareCityView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ChooseAddrActivity.class);
				intent.putExtra("flagTitle",
						getString(R.string.sendShareCityTitle));
				intent.putExtra("chooseAddrLevel",
						String.valueOf(3));
				intent.putExtra("chooseAddrHint", false);
				startActivityForResult(intent, CODE_CHOOSE_CITY);
			}
		});
	}

	/**
	 * Item 0 opens the gallery picker. Item 1 opens the camera writing to takephoto.jpg under
	 * PATH_PHOTO, which onActivityResult reads back and doDeleteDCIMPhoto removes.
	 */
	private void doTakePhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.getPhotoType)
				.setItems(
						getResources().getStringArray(R.array.take_photo),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											CHOICE_PHOTO);
									break;
								case 1:
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													MyContents.PATH_PHOTO,
													"takephoto.jpg")));

									startActivityForResult(intent,
											TAKE_PHOTO);
									break;
								}
							}
						});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO
				|| requestCode == CHOICE_PHOTO) {
			Log.v("onActivityResult=====>resultCode=" + resultCode);
			// 检测SD卡存在
			if (resultCode == RESULT_OK) {
				// When external storage is not mounted, a returned photo is dropped with no
				// message.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					Log.v(path.getPath());
					if (requestCode == TAKE_PHOTO) {
						// The camera writes to the fixed file named in doTakePhoto, so the bitmap
						// is read from there, not from the intent.
						bitmap = FileCache.getInstance().getBitmapLimit(
								MyContents.PATH_PHOTO
										+ "takephoto.jpg");
					} else if (requestCode == CHOICE_PHOTO) {
						try {
							Uri originalUri = data.getData();
							byte[] mContent = ServiceUtil
									.readStream(getContentResolver()
											.openInputStream(
													Uri.parse(originalUri
															.toString())));
							// A null byte array from readStream is reported as a photo that is too
							// large.
							if (mContent == null) {
								CommUtil.showToast(this,
										getString(R.string.photo_toolargehint));
								return;
							}
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Content over 2,097,152 bytes (2 MiB) is decoded at a quarter of each
							// dimension, smaller content at half; a 3,000,000-byte image uses 4.
							if (mContent.length > 2097152) {
								opts.inSampleSize = 4;
							} else {
								opts.inSampleSize = 2;
							}
							bitmap = ServiceUtil.getPicFromBytes(mContent,
									opts);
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
						// Not cancelable, so the user waits until the handler dismisses it after
						// the list update.
						waitDialog = new ProgressDialog(this);
						waitDialog.setMessage(getString(R.string.manage_photo));
						waitDialog.setCancelable(false);
						waitDialog.show();
						// Saving and recycling run off the UI thread; each save gets a millisecond
						// timestamp as its file name.
						new Thread() {
							@Override
							public void run() {
								String name = System.currentTimeMillis()
										+ ".jpg";
								PictureUtils.saveBitmap(bitmap,
										MyContents.PATH_PHOTO, name,
										204800);
								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
								Log.v("name = " + MyContents.PATH_PHOTO + name);
								// With three entries, the marker at index 0 gives way: [marker, a,
								// b] becomes [new, a, b]. Otherwise the marker is ensured and the
								// photo goes right after it: [] becomes [marker, new], and
								// [marker, a] becomes [marker, new, a].
								if (picPathList.size() == 3) {
									Log.v("picPathList.size()==3");
									picPathList.remove(0);
									picPathList.add(0, MyContents.PATH_PHOTO
											+ name);
								} else {
									Log.v("picPathList.size()!=3");
									if (!picPathList.contains(NoPhoto_Path)) {
										picPathList.add(0, NoPhoto_Path);
									}
									picPathList.add(1, MyContents.PATH_PHOTO
											+ name);
								}

								// Only camera shots leave extra copies to remove; gallery picks
								// leave the source untouched.
								if (requestCode == TAKE_PHOTO) {
									doDeleteDCIMPhoto(data);
								}
								// The grid is refreshed through the main-thread handler because
								// this runs on the worker thread.
								handler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
							}
						}.start();
					}
				}
			} else {
				// A cancelled or failed pick with no real photo held ([] or [marker]) brings back
				// the take-photo hint.
				if (picPathList.size() <= 1
						&& (picPathList.contains(NoPhoto_Path) || picPathList
								.size() == 0)) {
					gridview.setVisibility(View.GONE);
					take_hint_layout.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == requestInfo_Code) {
			// Passes RESULT_OK on and asks the parent tab activity to send its result. A missing
			// or different parent throws, which is caught so that finish still runs.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				try {
					((EditShareTabActivity) getParent()).sendResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		} else if (requestCode == CODE_CHOOSE_CITY) {
			if (resultCode == RESULT_OK && data != null) {
				DetailAddressBean tempAddress = (DetailAddressBean) data
						.getSerializableExtra("addrInfo");
				if (tempAddress != null) {
					mAddressBean = tempAddress;
					mShareCityView.setText(mAddressBean.getCityName());
				}
			}
		}
	}

	/**
	 * 拍照之后，删除DCIM目录下系统保存的照片及临时照片文件
	 */
	private void doDeleteDCIMPhoto(Intent data) {
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		// The camera may also store its own copy in the media store; the newest row by
		// DATE_MODIFIED is taken as that copy. Without a returned URI, no media store row is
		// touched.
		if (data != null && data.getData() != null) {
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()"
					+ "....uri_DCIM=" + uri_DCIM);
			String DCIMPath = "";
			Cursor cr = getContentResolver().query(uri_DCIM,
					new String[] { Media.DATA }, null, null,
					MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
			// A null cursor skips the media store step; the temporary file below is still removed.
			if (cr != null) {
				if (cr.moveToNext()) {
					DCIMPath = cr.getString(cr.getColumnIndex(Media.DATA));
				}
				cr.close();

				if (!DCIMPath.equals("")) {
					boolean bool_delete = new File(DCIMPath).delete();
					// Deletes the file and then the media store row whose data column matches that
					// path.
					getContentResolver().delete(uri_DCIM, Media.DATA + "=?",
							new String[] { DCIMPath });
					System.out.println(this + "====delete system photo path"
							+ DCIMPath + "result::" + bool_delete);
				} else {
					System.out
							.println(this + "====delete system photo path is null！don't need delete！");
				}
			}
		}
		// Runs whether or not the camera returned a URI, so the fixed capture file never carries
		// over to the next shot.
		File file = new File(MyContents.PATH_PHOTO, "takephoto.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * One grid cell per picPathList entry: the marker becomes the add tile, a local path is
	 * decoded from disk, and an http path is loaded asynchronously.
	 */
	private class ImgeAdapter extends BaseAdapter {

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
			// position and imgPath are captured for this cell's delete listener.
			final String imgPath = picPathList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				// 获取show_photo布局文件的视图
				convertView = LayoutInflater.from(PublishGoodsShareActivity.this).inflate(
						R.layout.show_photo, null);
				holder = new ViewHolder();
				// 获取控件对象
				holder.photoimg = (ImageView) convertView
						.findViewById(R.id.photo);
				holder.delete = convertView.findViewById(R.id.delete);
				// 设置控件集到convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile draws the add_photo drawable scaled to a third of the screen, hides
			// delete, and opens the photo picker on click.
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
			} else {// 本地图片直接解码显示，网络图片异步加载
				// OutOfMemoryError from decoding a large local file is caught and logged instead
				// of ending the app.
				if (!imgPath.startsWith("http")) {
					try {
						holder.photoimg.setImageBitmap(PictureUtils
								.scaleBitmap(BitmapFactory.decodeFile(imgPath),
										screenWidth / 3 - 3, screenWidth / 3 - 3));
					} catch (OutOfMemoryError ex) {
						Log.v(ex.toString());
					}
				} else {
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
				// Recycled views may still carry the add tile's listener, so photo cells get a
				// listener that does nothing.
				holder.photoimg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			// Removing [a, b, c] at b gives [marker, a, c]. Removing a from [marker, a] leaves
			// [marker], which is then cleared and the hint shown again.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					PictureUtils.deleteTempFile(imgPath);
					picPathList.remove(position);
					if (!picPathList.contains(NoPhoto_Path)) {
						picPathList.add(0, NoPhoto_Path);
					}
					if (picPathList.size() == 1
							&& picPathList.contains(NoPhoto_Path)) {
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

	private Button bt_back;

	private Button bt_publish;

	/**
	 * Checks in order: title (not type 18), story of at least 10 characters, degree and label (not
	 * type 18), photos while the hint shows, then count and city. The first failure shows a toast
	 * and stops.
	 */
	private void doSubmit() {

		if (currentType != 18
				&& TextUtils.isEmpty(edittitle.getText().toString())) {
			CommUtil.showToast(this, getString(R.string.share_notitle_hint));
		} else {
			String shareStory = editstory.getText().toString();
			// A 9-character story is rejected; 10 or more passes.
			if (TextUtils.isEmpty(shareStory)
					|| shareStory.length() < 10) {
				CommUtil.showToast(this, getString(R.string.error_share_story));
				return;
			} else if (currentType != 18 &&
					TextUtils.isEmpty(tv_degree.getText().toString())) {
				CommUtil.showToast(this, getString(R.string.share_nodegree_hint));
			} else {
				// 分享的新旧度
				degree = tv_degree.getText().toString();
				if (currentType != 18
						&& TextUtils.isEmpty(selectedLabel)) {
					CommUtil.showToast(this, getString(R.string.share_label));
				} else {
					// A visible hint means the grid is hidden, so picList is rebuilt from
					// picPathList and an empty result stops with the no-photo toast.
					if (take_hint_layout.getVisibility() == View.VISIBLE) {
						if (picList != null) {
							picList.clear();
						}
						for (String path : picPathList) {
							if (!path.equals(NoPhoto_Path)
									&& !path.startsWith("http")) {
								picList.add(path);
							}
						}
						if (picList == null || picList.isEmpty()) {
							CommUtil.showToast(this,
									getString(R.string.noSharePhoto));
							return;
						}
					}
					// Type 7 needs a count from 1 to 30 and a chosen city. Type 18 needs at least
					// 1 and has no upper cap here, matching its five-digit field.
					if (currentType == 7) {
						mShareNum = ServiceUtil.safeParseInt(mShareNumView
								.getText().toString());
						if (mShareNum < 1
								|| mShareNum > 30) {
							CommUtil.showToast(this,
									getString(R.string.shareNumError));
							return;
						} else if (mAddressBean == null) {
							CommUtil.showToast(this,
									getString(R.string.shareCityError));
							return;
						}
					} else if (currentType == 18) {
						mShareNum = ServiceUtil.safeParseInt(mShareNumView
								.getText().toString());
						if (mShareNum < 1) {
							CommUtil.showToast(this,
									getString(R.string.shareNumError));
							return;
						}
					}
					// Types 10 and 18 pass the form to EditInfoActivity, whose RESULT_OK under
					// requestInfo_Code finishes this screen.
					if (currentType == 10
							|| currentType == 18) {
						Intent in = new Intent();
						in.putExtra("shareType", currentType);
						in.putExtra("title", edittitle
								.getText().toString());
						in.putExtra("story", editstory
								.getText().toString());
						picList.clear();
						for (String path : picPathList) {
							if (!path.equals(NoPhoto_Path)
									&& !path.startsWith("http")) {
								picList.add(path);
							}
						}
						in.putStringArrayListExtra("photo_list",
								picList);
						in.putExtra("requestId", mGoodId);
						in.putExtra("share_label", selectedLabel);
						in.putExtra("shareApplyCount",
								String.valueOf(maxAppCount));
						in.putExtra("canRequestCount",
								mShareNumView.getText().toString());
						in.setClass(PublishGoodsShareActivity.this,
								EditInfoActivity.class);
						startActivityForResult(in, requestInfo_Code);
					} else {
						doUploadImage();
					}
				}
			}

		}
	}

	/**
	 * fileNames merges the newly uploaded names with photos already on the server.
	 */
	private HashMap<String, String> getModifyUploadShareInfoParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("donationId", "" + mDonationId);
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", edittitle.getText().toString());
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("label", selectedLabel);
		map.put("maxAppCount", String.valueOf(maxAppCount));
		map.put("whoPay", "0");
		map.put("story", editstory.getText().toString());
		if (mAddressBean != null) {
			map.put("cityId", mAddressBean.getCityId());
			map.put("cityName", mAddressBean.getCityName());
		}
		// Entries not in picList and not the marker are server photos. Only the text after
		// "imgserver/" (10 characters) is kept, so ".../imgserver/a/b.jpg" adds "a/b.jpg". A match
		// at index 0 or no match keeps the whole path.
		String fileNames = getCallbackPicPath();
		if (picPathList != null) {
			for (String picPath : picPathList) {
				if (picList != null && !picList.contains(picPath)
						&& !NoPhoto_Path.equals(picPath)) {
					int index = picPath.indexOf("imgserver/");
					if (index > 0) {
						index = index + 10;
					} else {
						index = 0;
					}
					picPath = picPath.substring(index);
					fileNames = fileNames + "," + picPath;
				}
			}
		}
		// With no new uploads the merge starts with a comma, e.g. "" + "," + "x"; dropping up to
		// the first comma leaves "x".
		if (fileNames.startsWith(",")) {
			fileNames = fileNames.substring(fileNames.indexOf(",") + 1);
		}
		map.put("fileNames", fileNames);
		if (currentType == 10) {
			map.put("newCreatedSpecified", "0");
		}
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			map.put("firstImgUrl", mUploadedFileList.get(0));
		}
		map.put("donationCount", String.valueOf(mShareNum));
		return map;
	}
	
	/**
	 * 获取参数
	 */
	private HashMap<String, String> getUploadShareInfoParams() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", edittitle.getText().toString());
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("label", selectedLabel);
		map.put("story", editstory.getText().toString());
		if (mAddressBean != null) {
			map.put("cityId", mAddressBean.getCityId());
			map.put("cityName", mAddressBean.getCityName());
		}

		map.put("fileNames", getCallbackPicPath());
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			map.put("firstImgUrl", mUploadedFileList.get(0));
		}
		map.put("donationCount", String.valueOf(mShareNum));
		map.put("shareType", "GOODS");
		map.put("degree", degree);
		map.put("channelId", "" + channelId);
		map.put("sectionCode", sectionCode);
		return map;
	}

	/**
	 * 获取FileUploadUtil回调的图片地址
	 */
	private String getCallbackPicPath() {
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer picPath = new StringBuffer();
			for (String path : mUploadedFileList) {
				picPath.append(path);
				picPath.append(",");
			}
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			return picPath.toString();
		}
		return "";
	}

	private void doUploadImage() {
		// The upload dialog stays up until a failure callback, a PublisRequest callback, an
		// empty-file-name check or the final branch below dismisses it.
		FileUploadDialog.showDialog(PublishGoodsShareActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}, Gravity.CENTER);
		// With local photos, the upload completes into an edit or a publish. Without them, only
		// type 7 continues, either editing or publishing.
		if (picList != null) {
			picList.clear();
		}
		for (String path : picPathList) {
			if (!path.equals(NoPhoto_Path)
					&& !path.startsWith("http")) {
				picList.add(path);
			}
		}
		
		if(picList != null && picList.size() > 0){
			
			FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
			fileUploadUtil.setUploadFileList(picList);
			// The complete callback goes on with the share request even when failedList holds
			// entries.
			fileUploadUtil.setUploadFileCompleteListener(new OnUploadFileCompleteListener() {
				
				@Override
				public void onUploadFileFailed(ArrayList<String> failedList) {					
					FileUploadDialog.dismissDialog();
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.photo_failhint));
				}
				
				@Override
				public void onUploadFileComplete(ArrayList<String> uploadedFileList,
						ArrayList<String> failedList) {
					mUploadedFileList = uploadedFileList;
					if (isUpdateShare) {
						doUploadModifyShareInfo();
					} else {
						doUploadShareInfo();
					}
				}
			});
			fileUploadUtil.doUploadFile();
			
		}else if (currentType == 7) {
			if (isUpdateShare) {
				doUploadModifyShareInfo();
			} else {
				doUploadShareInfo();

			}
		} else {
			FileUploadDialog.dismissDialog();
		}
	
		
	}

	
	
	/**
	 * Stops with a toast unless at least one uploaded name exists, so a new share always carries a
	 * photo.
	 */
	private void doUploadShareInfo() {
		String fileNames = getCallbackPicPath();
		if(fileNames == null || "".equals(fileNames.trim())){
            FileUploadDialog.dismissDialog();
            CommUtil.showToast(getApplicationContext(), "请上传图片");
            return;
        }
		
		DataRequestControl.getInstance().requestData(
				new PublisRequest(new UploadInfoParse(), PUBLISH_SHAREINFO_FLG),
				PUBLISH_SHAREINFO_FLG, "https://www.goodsapp.example/service/publishShare",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getUploadShareInfoParams());
	}

	/**
	 * 修改分享单
	 */
	private void doUploadModifyShareInfo() {
		// Repeats the merge from getModifyUploadShareInfoParams only to check that some photo
		// remains, old or new, before sending the edit; the params method rebuilds the same
		// string.
		String fileNames = getCallbackPicPath();
		if (picPathList != null) {
			for (String picPath : picPathList) {
				if (picList != null && !picList.contains(picPath)
						&& !NoPhoto_Path.equals(picPath)) {
					int index = picPath.indexOf("imgserver/");
					if (index > 0) {
						index = index + 10;
					} else {
						index = 0;
					}
					picPath = picPath.substring(index);
					fileNames = fileNames + "," + picPath;
				}
			}
		}
		if (fileNames.startsWith(",")) {
			fileNames = fileNames.substring(fileNames.indexOf(",") + 1);
		}
		if(fileNames == null || "".equals(fileNames.trim())){
            FileUploadDialog.dismissDialog();
            CommUtil.showToast(getApplicationContext(), "请上传图片");
             return;
        }
		DataRequestControl.getInstance().requestData(
				new PublisRequest(new UploadInfoParse(), PUBLISH_SHAREINFO_FLG),
				PUBLISH_SHAREINFO_FLG, "https://www.goodsapp.example/service/editDonation",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getModifyUploadShareInfoParams());
	}

	/**
	 * Handles the answer to the publish and edit requests; the flag passed in picks which branch
	 * runs in sucess.
	 */
	private class PublisRequest extends RequestObject {

		public PublisRequest(BaseParse dataparse, String requestFlag) {

			super(dataparse, requestFlag);
		}

		@Override
		public void sucess(ResultData result) {
			// Keeps the image result and, for type 7, goes on to the share request chosen by
			// isUpdateShare.
			if (requestflag.equals(PUBLISH_IMG_FLG)) {
				imgBean = (UploadImgBean) result;
				if (currentType == 7) {
					if (isUpdateShare) {
						doUploadModifyShareInfo();
					} else {
						doUploadShareInfo();
					}
				}
			} else if (requestflag.equals(PUBLISH_SHAREINFO_FLG)) {

				// On a published or edited share: stop the dialog, confirm, delete the draft row
				// if any, remove the local photo files, broadcast a refresh and open the success
				// screen.
				FileUploadDialog.dismissDialog();
				UploadInfoBean info_bean = (UploadInfoBean) result;
				Log.v("info_bean....id=" + info_bean.getId());
				CommUtil.showToast(PublishGoodsShareActivity.this,
						getResources()
								.getString(R.string.submit_success_audit));
				setResult(RESULT_CANCELED);
				if (id != -1) {
					SQLUtil.delete(PublishGoodsShareActivity.this, "draft",
							"_id=?", new String[] { String.valueOf(id) });
				}

				deletePhotos(picList);
				// 刷新界面
				ServiceUtil.sendRefreshDataReceiver(
						getApplicationContext());

				// 跳入分享成功界面所需的数据信息
				ForwardInfoBean forwardInfo = null;
				if (info_bean != null) {
					forwardInfo = info_bean.getForwardInfo();
				}
				Intent intent = new Intent(getApplicationContext(),
						PublishShareSuessActivity.class);
				// 如果有第一张图就用它，没有就默认
				if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
					// The success screen gets the first uploaded name prefixed with the image
					// server base; without uploads it gets no imgUrl.
					intent.putExtra("imgUrl",
							"http://www.goodsapp.example/imgserver/"
									+ mUploadedFileList.get(0));
				}
				intent.putExtra("channelId", channelId);
				intent.putExtra("forwardInfo", forwardInfo);
				intent.putExtra("shareId",
						info_bean.getId() + "");
				startActivity(intent);
				finish();
			} else if (requestflag.equals(PUBLISH_REQUESTINFO_FLG)) {
				// Same cleanup as the share branch but with no success screen: confirm, delete the
				// draft row, refresh and close.
				FileUploadDialog.dismissDialog();
				UploadInfoBean bean = (UploadInfoBean) result;
				// 直接回退，并且提示
				CommUtil.showToast(PublishGoodsShareActivity.this,
						getResources()
								.getString(R.string.submit_success_audit));
				setResult(RESULT_CANCELED);

				if (id != -1) {
					SQLUtil.delete(PublishGoodsShareActivity.this, "draft",
							"_id=?", new String[] { String.valueOf(id) });
				}

				ServiceUtil.sendRefreshDataReceiver(
						getApplicationContext());
				finish();
			}

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			if (!TextUtils.isEmpty(failInfo)
					&& failInfo.contains("errorCode: 1366")) {
				CommUtil.showToast(getApplicationContext(),
						getString(R.string.illegalCharacter));
			} else {
				ServiceUtil.doFail(failCode, failInfo,PublishGoodsShareActivity.this);
			}
		}

	}


	/**
	 * Paths whose file does not exist are skipped; the result of each delete is not checked.
	 */
	private void deletePhotos(ArrayList<String> picpathList) {
		for (String path : picpathList) {
			File file = new File(path);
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
		case R.id.tv_degree:
			showSelectDegreeDialog();
			break;
		}
	}

	/**
	 * The popup is as wide as tv_degree and two-thirds of the screen tall, e.g. 1920 pixels gives
	 * 1280. It gets the current text and the degree_label array and reports back through
	 * mDegreeHandler.
	 */
	private void showSelectDegreeDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenH = dm.heightPixels * 2 / 3;
		String[] degreeArr = getResources().getStringArray(R.array.degree_label);
		mChooseLabelPW = new CustomPopupWindow(
				getLayoutInflater(),
				this, tv_degree.getWidth(), screenH,
				tv_degree.getText().toString(), mDegreeHandler, degreeArr);
		mChooseLabelPW.showAtLocation(tv_degree, Gravity.CENTER, 0, 10);
	}

	/**
	 * Works on a copy so picPathList stays as it is. The draft's own paths are taken out of the
	 * copy, so only files added in this session are deleted before closing.
	 */
	private void doKeyBack() {
		if (picPathList != null && picPathList.size() > 0) {
			ArrayList<String> tempPaths = new ArrayList<String>(picPathList);
			if (draftInfo_bean != null) {
				tempPaths.remove(draftInfo_bean.getPhoto_path1());
				tempPaths.remove(draftInfo_bean.getPhoto_path2());
				tempPaths.remove(draftInfo_bean.getPhoto_path3());
			}
			deletePhotos(tempPaths);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doKeyBack();
		}
		return false;
	}

	/**
	 * 从缓存中读取数据
	 */
	private void readCacheAddrData() {
		Cursor cursor = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = MySQLiteHelper.getInstance(this).getReadableDatabase();
			// Reads only when the database is open and no other thread holds its lock. The newest
			// row by time is deserialized, and any failure is logged, leaving mAddressBean null.
			if (sqLiteDatabase.isOpen()
					&& !sqLiteDatabase.isDbLockedByOtherThreads()) {
				cursor = sqLiteDatabase.query("detail_addr_data", null, null,
						null, null, null, "time DESC");
				if (cursor != null && cursor.moveToFirst()) {
					int contentIndex = cursor.getColumnIndex("addr_data");
					mAddressBean = (DetailAddressBean) (SQLUtil
							.deserializeObject(cursor.getBlob(contentIndex)));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Cursor and database are closed in finally, also when the query or deserialization
			// throws.
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * 获取标签
	 */
	private void getLabelListRequest() {
		// Posts channelId to the label service; LabelListRequest caches the answer and fills the
		// label grid.
		DataRequestControl.getInstance().requestData(
				new LabelListRequest(new LabelParse()),
				"getLabelWithChannel",
				"https://www.goodsapp.example/service/getCategories",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(PublishGoodsShareActivity.this, false),
				getLabelListRequestParams());
	}

	/**
	 * 获取标签的参数
	 */
	private HashMap<String, String> getLabelListRequestParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channelId", "" + channelId);
		return map;
	}

	/**
	 * 获取标签的请求
	 */
	private class LabelListRequest extends RequestObject {

		public LabelListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil
					.dismissWaitingView(PublishGoodsShareActivity.this);
			LabelData labelData = (LabelData) result;
			labelBeanList = labelData.getLabelBeanList();
			if (labelBeanList != null && labelBeanList.size() > 0) {
				Gson gson = new Gson();
				String labeljsonStr = gson.toJson(labelBeanList);
				saveLabelDataCache(labeljsonStr);
			}
			tagGridAdapter.setData(labelBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil
					.dismissWaitingView(PublishGoodsShareActivity.this);
		}
	}

	private static final String LABEL_CACHE_KEY = "label_json";
	/**
	 * 读取标签缓存
	 */
	private ArrayList<LabelBean> readLabelDataCache() {
		// Returns an empty list when nothing is cached or the JSON is invalid; each array element
		// is turned into a LabelBean with Gson one at a time.
		ArrayList<LabelBean> labelBeans = new ArrayList<LabelBean>();
		String labelJsonStr = preferences.getString(LABEL_CACHE_KEY, "");
		if (labelJsonStr != null && !"".equals(labelJsonStr)) {
			Gson gson = new Gson();
			try {
				JSONArray jsonArray = new JSONArray(labelJsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					LabelBean labelBean = gson.fromJson(object.toString(),LabelBean.class);
					labelBeans.add(labelBean);
				}
				return labelBeans;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return labelBeans;
	}

	private void saveLabelDataCache(String labelDataJson) {
		// commit writes synchronously; an empty string is ignored, so the previous cache stays.
		if (labelDataJson != null && !"".equals(labelDataJson)) {
			Editor editor = preferences.edit();
			editor.putString(LABEL_CACHE_KEY, labelDataJson);
			editor.commit();
		}
	}
}
