/*
 * Lets the user attach up to three photos to a share draft passed in the intent, shows them in a
 * grid, and then either hands the draft to a follow-up screen or, when order is 1, uploads the
 * photos and submits the share. initData must fill the fields from the intent's DraftInfBean
 * before initView builds the views. picPathList is the shared state: the grid adapter renders it
 * directly, and while fewer than three photos exist it may also hold the NoPhoto_Path entry at
 * index 0, drawn as an add-photo cell. A picked or captured photo is decoded in onActivityResult
 * and saved as a new file on a background thread, and the grid refreshes through handler. The back
 * key either discards the local photo files or offers to save the draft to the "draft" table.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑分享图片
 */
public class EditSharePhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the camera intent; the result image is read back from the fixed file
	 * takephoto.jpg under MyContents.PATH_PHOTO, not from the result intent.
	 */
	private final int TAKE_PHOTO = 136;
	/**
	 * Request code for the gallery picker; the picked image is read as bytes from the result URI.
	 */
	private final int CHOICE_PHOTO = 153;
	private ImgeAdapter adapter;
	private GridView gridview;
	private ArrayList<Bitmap> photoList = new ArrayList<Bitmap>();
	/**
	 * Photo file paths in grid order, plus the NoPhoto_Path entry at index 0 when there is room
	 * for another photo; every exit path that hands the list on removes that entry first.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();
	public Button title_right;
	public TextView title_tv;
	private TextView title;
	private Button share_button;
	private LinearLayout take_hint_layout;
	private String titleText = null;
	private String storyText = null;
	private int mShareType;
	private int pay_type;
	private TextView share_info_tile;
	private TextView share_info;
	private ImageView titleimage_button;
	/**
	 * Request code for the follow-up screen; its result either finishes this activity or sets
	 * lastSavestate.
	 */
	private int requestInfo_Code = 102;
	/**
	 * "LastChoice" value returned by the follow-up screen; once it is non-null, back skips the
	 * save-draft prompt and passes the value on.
	 */
	private String lastSavestate = null;
	private DraftInfBean draftInfo_bean;
	/**
	 * Draft row id from the bean; -1 makes doSaveDraft insert a new row, any other value updates
	 * that row.
	 */
	private int id = -1;
	/**
	 * Defaults to -1 when the intent has no "requestId"; any other value hides the edit button and
	 * is sent with the share.
	 */
	private int requestId = -1;
	/**
	 * Entry in picPathList that stands for the add-photo cell rather than a file.
	 */
	private String NoPhoto_Path = "default_photo";
	private Bitmap bitmap = null;
	private String share_label;
	/**
	 * When 1, the next button uploads and submits directly instead of opening a follow-up screen.
	 */
	private int order = -1;
	/**
	 * File names returned by the upload, used for the fileNames and fisrtImgUrl parameters.
	 */
	private ArrayList<String> mUploadedFileList;
	public String upimge_threadname = "order_upload_img";
	public String upInfo_threadname = "order_upload_info";
	public UploadImgBean imgBean = null;
	private ProgressDialog waitDialog;
	public final int TAKE_PHOTO_SUCESS = 0;
	public ProgressDialog uploadProgress;
	

	/**
	 * Screen size in pixels; grid rows and cells are sized to a third of the width.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();

		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// initData must run first, because initView reads requestId, titleText, storyText,
		// mShareType and picPathList.
		initData();
		initView();

	}

	public void initView() {
		setContentView(R.layout.edit_share_photo);

		title_right = (Button) findViewById(R.id.right3_btn);
		title_right.setVisibility(View.INVISIBLE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.shareNow));
		title = (TextView) findViewById(R.id.title);
		share_button = (Button) findViewById(R.id.next_button);
		share_button.setOnClickListener(this);
		titleimage_button = (ImageView) findViewById(R.id.titleimage);
		if (requestId != -1) {
			titleimage_button.setVisibility(View.GONE);
		}
		titleimage_button.setOnClickListener(this);
		share_info_tile = (TextView) findViewById(R.id.share_info_tile);
		share_info_tile.setText(titleText);
		share_info = (TextView) findViewById(R.id.share_info);
		share_info.setText(storyText);

		// 判断是什么分享类型
		if (mShareType == 7
				|| mShareType == 10) {
			title.setText(getResources().getString(R.string.share_things));
		} else if (mShareType == 8) {
			title.setText(getResources().getString(R.string.request_share));
		}

		// 更换底部的显示gridview
		gridview = (GridView) findViewById(R.id.GridView);
		adapter = new ImgeAdapter(); // 创建新的Adapter
		gridview.setAdapter(adapter);
		// One row of square cells, each a third of the width; for example, a 1080-pixel-wide
		// screen gives a 360-pixel-tall grid.
		gridview.getLayoutParams().height = screenWidth / 3;

		take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint);
		take_hint_layout.getLayoutParams().height = screenWidth / 3;
		take_hint_layout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTakePhoto();
			}
		});

		// Draft photos replace the hint with the grid. The add cell is inserted only when there is
		// room; for example, two draft photos become [NoPhoto_Path, p1, p2], while three stay as
		// they are.
		if (picPathList.size() > 0) {
			if (picPathList.size() < 3) {
				picPathList.add(0, NoPhoto_Path);
			}
			gridview.setVisibility(View.VISIBLE);
			take_hint_layout.setVisibility(View.GONE);
		}

		// Set after the share-type title so that it wins.
		if (order == 1) {
			title.setText(getResources().getString(R.string.see_send));
		}
	}

	public void initData() {
		Intent intent = getIntent();
		// 获取请求分享的id号
		requestId = intent.getIntExtra("requestId", -1);

		order = intent.getIntExtra("order", -1);

		// 获取序列化对象
		draftInfo_bean = (DraftInfBean) intent.getSerializableExtra("draft_bean");
		id = draftInfo_bean.getId();
		mShareType = draftInfo_bean.getShare_type();
		titleText = draftInfo_bean.getTitle();
		storyText = draftInfo_bean.getStory();
		pay_type = draftInfo_bean.getPay_type();

		// Null slots are skipped, so the list holds only existing photos in slot order.
		if (draftInfo_bean.getPhoto_path1() != null) {
			picPathList.add(draftInfo_bean.getPhoto_path1());
		}
		if (draftInfo_bean.getPhoto_path2() != null) {
			picPathList.add(draftInfo_bean.getPhoto_path2());
		}

		if (draftInfo_bean.getPhoto_path3() != null) {
			picPathList.add(draftInfo_bean.getPhoto_path3());
		}

		share_label = draftInfo_bean.getShare_label();
	}

	/**
	 * order 1 uploads here; otherwise the draft fields and photo list go to the next screen,
	 * picked by share type. Types other than 7, 8 and 10 start nothing.
	 */
	public void doNextButton() {
		if (order == 1) {
			doUploadImage();
		} else {
			Intent in = new Intent();
			in.putExtra("shareType", mShareType);
			if (id != -1) {
				in.putExtra("_id", id);
			}
			in.putExtra("title", titleText);
			in.putExtra("story", storyText);
			in.putExtra("pay_type", pay_type);
			// The add cell is removed so that only file paths reach the next screen.
			if (picPathList.contains(NoPhoto_Path)) {
				picPathList.remove(NoPhoto_Path);

			}
			in.putStringArrayListExtra("photo_list", picPathList);
			in.putExtra("requestId", requestId);
			in.putExtra("share_label", share_label);

			if (mShareType == 7
					|| mShareType == 10) {
				// 申请晒物，或者公告式分享
				in.setClass(EditSharePhotoActivity.this, EditInfoActivity.class);
				startActivityForResult(in, requestInfo_Code);
			} else if (mShareType == 8) {
				in.setClass(EditSharePhotoActivity.this, NearStoreListActivity.class);
				startActivityForResult(in, requestInfo_Code);
			}
		}

	}

	/*
	 * 选择拍照或从相册选取图片
	 */
	public void doTakePhoto() {
		// Item 0 opens the gallery, and item 1 opens the camera, which writes to takephoto.jpg
		// through EXTRA_OUTPUT.
		new AlertDialog.Builder(EditSharePhotoActivity.this)
				.setTitle(R.string.set_headimg_hint)
				.setItems(getResources().getStringArray(R.array.take_photo),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// 从相册中选择照片
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*");
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);

									startActivityForResult(intentFromGallery, CHOICE_PHOTO);
									break;
								case 1:
									// 直接拍照
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													MyContents.PATH_PHOTO, "takephoto.jpg")));
									startActivityForResult(intent, TAKE_PHOTO);
									break;
								default:
									break;
								}
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/*
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button: // 下一步
			doNextButton();
			break;
		case R.id.titleimage:
			doEditButton();
			break;
		case R.id.takephoto_hint: // 拍照
			doTakePhoto();
			break;
		default:
			break;
		}
	}

	// 修改分享内容
	public void doEditButton() {

		// Writes the current photo list back into the bean's three slots and reopens the edit tab
		// screen, finishing this one.
		Intent intent = new Intent();
		draftInfo_bean.setShare_type(mShareType);

		if (picPathList.size() == 0) {
			draftInfo_bean.setPhoto_path1(null);
			draftInfo_bean.setPhoto_path2(null);
			draftInfo_bean.setPhoto_path3(null);
		} else {
			if (picPathList.contains(NoPhoto_Path)) {
				picPathList.remove(NoPhoto_Path);
			}

			// Each case clears the later slots, so fewer photos than before leave them null; for
			// example, two photos set path1 and path2 and clear path3.
			for (int i = 0; i < picPathList.size(); i++) {
				switch (i) {
				case 0:
					draftInfo_bean.setPhoto_path1(picPathList.get(i));
					draftInfo_bean.setPhoto_path2(null);
					draftInfo_bean.setPhoto_path3(null);
					break;
				case 1:
					draftInfo_bean.setPhoto_path2(picPathList.get(i));
					draftInfo_bean.setPhoto_path3(null);
					break;
				case 2:
					draftInfo_bean.setPhoto_path3(picPathList.get(i));
					break;
				default:
					break;
				}
			}

		}
		intent.putExtra("draft_bean", draftInfo_bean);
		intent.setClass(EditSharePhotoActivity.this, EditShareTabActivity.class);
		startActivity(intent);
		finish();

	}

	/*
	 * 删除系统相机拍摄的照片及本地暂存的拍照文件
	 */
	public void doDeleteDCIMPhoto(Intent data) {
		// Runs on the photo-saving thread after a camera result, once the image has already been
		// copied to a new file.
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		if (data != null && data.getData() != null) {
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="
					+ uri_DCIM);
			String DCIMPath = "";

			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			// Only the image named by the result URI is queried, and its file and its MediaStore
			// row are both removed; a result without a URI skips this step.
			Cursor cr = getContentResolver()
					.query(uri_DCIM, projection, null, null, "date_modified desc");
			if (cr != null) {
				if (cr.moveToNext()) {
					DCIMPath = cr.getString(cr
							.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cr.close();
				if (!DCIMPath.equals("")) {
					boolean bool_delete = new File(DCIMPath).delete();
					getContentResolver().delete(uri_DCIM,
							MediaStore.Images.Media.DATA + "=?",
							new String[] { DCIMPath });
					System.out.println(this + "====delete system photo path"
							+ DCIMPath + "result::" + bool_delete);
				} else {
					System.out.println(this + "====delete system photo path is null！don't need delete！");
				}
			}
		}
		// The fixed camera output file is deleted in every case, so it never stays on disk once
		// its copy exists.
		File file = new File(MyContents.PATH_PHOTO, "takephoto.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	/*
	 * 把图片显示出来
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO || requestCode == CHOICE_PHOTO) {
			Log.v("onActivityResult=====>resultCode=" + resultCode);
			if (resultCode == RESULT_OK) {
				// Without mounted external storage, nothing is decoded and the result is ignored.
				final String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					Log.v(path.getPath());

					if (requestCode == TAKE_PHOTO) {
						bitmap = FileCache.getInstance().getBitmapLimit(
								MyContents.PATH_PHOTO + "takephoto.jpg");
					} else if (requestCode == CHOICE_PHOTO) {

						try {
							Uri originalUri = data.getData();
							byte[] mContent = ServiceUtil.readStream(getContentResolver()
									.openInputStream(Uri.parse(originalUri.toString())));
							if (mContent == null) {
								CommUtil.showToast(EditSharePhotoActivity.this,
										getString(R.string.photo_toolargehint));
								return;
							}
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Larger inputs are sampled down more before decoding: a 3 MB file
							// gets inSampleSize 4 (a quarter of the width and height), and a 1 MB
							// file gets 2.
							if (mContent.length > 2 * 1024 * 1024) {
								opts.inSampleSize = 4;
							} else {
								opts.inSampleSize = 2;
							}

							bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
						} catch (Exception e) {
							e.printStackTrace();
							CommUtil.showToast(EditSharePhotoActivity.this,
									getString(R.string.photo_failhint));
							return;
						}

					}

					// A failed decode only shows a toast; the list and grid stay unchanged.
					if (bitmap == null) {
						CommUtil.showToast(EditSharePhotoActivity.this,
								getString(R.string.photo_failhint));
					} else {
						waitDialog = new ProgressDialog(this);
						waitDialog.setMessage(getString(R.string.manage_photo));
						waitDialog.setCancelable(false);
						waitDialog.show();

						new Thread() {
							@Override
							public void run() {
								// The current time in milliseconds gives each saved copy its own
								// file name. The decoded bitmap is recycled afterwards, since the
								// grid decodes again from the file.
								String name = System.currentTimeMillis() + ".jpg";
								PictureUtils.saveBitmap(bitmap, MyContents.PATH_PHOTO,
										name, 200 * 1024);
								if (bitmap != null && (!bitmap.isRecycled())) {
									bitmap.recycle();
								}

								Log.v("name = " + MyContents.PATH_PHOTO + name);
								// A full list drops index 0 (the add cell, or the first photo if
								// three loaded with none) and puts the new photo there; otherwise
								// the new photo goes right after the add cell. For example, []
								// becomes [ph, new], [ph, a] becomes [ph, new, a], and [ph, a, b]
								// becomes [new, a, b].
								if (picPathList.size() == 3) {
									Log.v("picPathList.size()==3");
									picPathList.remove(0);
									picPathList.add(0, MyContents.PATH_PHOTO + name);
								} else {
									Log.v("picPathList.size()!=3");
									if (!picPathList.contains(NoPhoto_Path)) {
										picPathList.add(0, NoPhoto_Path);
									}
									picPathList.add(1, MyContents.PATH_PHOTO + name);
								}

								if (requestCode == TAKE_PHOTO) {
									// 删除系统相机拍摄的图片
									doDeleteDCIMPhoto(data);
								}

								// Message 0 is TAKE_PHOTO_SUCESS, which makes handler dismiss
								// waitDialog and redraw the grid on the main thread.
								handler.sendEmptyMessage(0);
							}
						}.start();
					}
				}
			} else {
				// On a cancelled pick with no real photos, the grid is hidden and the hint shown
				// again.
				if (picPathList.size() <= 1
						&& (picPathList.contains(NoPhoto_Path) || picPathList.size() == 0)) {
					gridview.setVisibility(View.GONE);
					take_hint_layout.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == requestInfo_Code) {
			// When the follow-up screen is cancelled, this screen closes as well.
			if (resultCode == RESULT_CANCELED) {
				finish();
				setResult(RESULT_CANCELED);

			} else if (resultCode == RESULT_OK) {
				if (data != null) {
					lastSavestate = data.getStringExtra("LastChoice");
				}
			}
		}
	}

	/**
	 * Draws picPathList directly, so every change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	class ImgeAdapter extends BaseAdapter {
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
			final ViewHolder holder;
			// Views are inflated once and then reused through the ViewHolder in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(EditSharePhotoActivity.this).inflate(
						R.layout.show_photo, null);
				holder = new ViewHolder();

				holder.photoimg = (ImageView) convertView
						.findViewById(R.id.photo);
				holder.delete = convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell shows a scaled add_photo drawable with no delete button and opens the
			// photo chooser when tapped.
			if (picPathList.get(position).equals(NoPhoto_Path)) {
				holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.add_photo),
						screenWidth / 3, screenWidth / 3));
				holder.delete.setVisibility(View.INVISIBLE);
				holder.photoimg
						.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View view) {
								doTakePhoto();
							}
						});

			} else {
				// A photo cell is decoded from its file 3 pixels under the cell size; an
				// OutOfMemoryError is only logged, and the cell keeps its previous image.
				try {
					holder.photoimg.setImageBitmap(PictureUtils
								.scaleBitmap(BitmapFactory.decodeFile(picPathList
										.get(position)), screenWidth / 3 - 3,
										screenWidth / 3 - 3));
				} catch(OutOfMemoryError e) {
					Log.v(e.toString());
				}

				holder.delete.setVisibility(View.VISIBLE);
				holder.photoimg
						.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View view) {

							}
						});

			}

			// 删除按钮
			holder.delete
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View view) {
							PictureUtils.deleteTempFile(picPathList.get(position)); // 删除本地暂存的的图片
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
							adapter.notifyDataSetChanged();
						}
					});

			return convertView;
		}

		final class ViewHolder {
			ImageView photoimg;
			View delete;
		}
	}

	/*
	 * 删除本地保存的图片
	 */
	public void deleteNativePhotos() {
		// The add cell is removed first, so only photo paths are deleted.
		if (picPathList.contains(NoPhoto_Path)) {
			picPathList.remove(NoPhoto_Path);
		}
		if (picPathList.size() > 0) {
			for (String path : picPathList) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}

	}

	public void doSaveDraft() {

		// Saves only when there is a title, a story or a photo; otherwise no row is written and no
		// toast is shown.
		if (!TextUtils.isEmpty(titleText) || !TextUtils.isEmpty(storyText)
				|| picPathList.size() > 0) {

			ContentValues values = new ContentValues();
			values.put("use_id", ServiceUtil.getUserId(this));
			values.put("user_name", "username");
			if (!TextUtils.isEmpty(titleText)) {
				values.put("title", titleText);

			}
			if (!TextUtils.isEmpty(storyText)) {
				values.put("story", storyText);
			}
			values.put("shareType", mShareType);
			values.put("pay_type", pay_type);
			if (picPathList.contains(NoPhoto_Path)) {
				picPathList.remove(NoPhoto_Path);

			}
			// Column photo_pathN takes list index N-1. Columns past the list size are put as null, so
			// an update drops a photo deleted since the draft was opened.
			values.putNull("photo_path1");
			values.putNull("photo_path2");
			values.putNull("photo_path3");
			for (int i = 1; i < picPathList.size() + 1; i++) {
				switch (i) {
				case 1:
					values.put("photo_path1", picPathList.get(i - 1));
					break;
				case 2:
					values.put("photo_path2", picPathList.get(i - 1));
					break;
				case 3:
					values.put("photo_path3", picPathList.get(i - 1));
					break;

				default:
					break;
				}
			}
			// id -1 means the draft came without a row, so a new one is inserted; otherwise the
			// existing row is updated by id.
			if (id == -1) {
				SQLUtil.insert(EditSharePhotoActivity.this, "draft",
						values);
			} else {
				String[] whereArg = { String.valueOf(id) };

				SQLUtil.update(EditSharePhotoActivity.this, "draft",
						values, SQLUtil.whereClause_id, whereArg);
			}
			CommUtil.showToast(this, getResources().getString(R.string.save_draft_hint));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled. When the prompt is shown, the method returns false, so the
		// activity stays open until a dialog button is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 公告式分享、已作出选择或没有编辑内容时，直接返回
			if (mShareType == 10 || lastSavestate != null
					|| (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(storyText) && picPathList
							.size() <= 0)) {
				deleteNativePhotos();

				Intent intent = new Intent();
				intent.putExtra("LastChoice", lastSavestate);

				setResult(RESULT_OK, intent);
				return super.onKeyDown(keyCode, event);
			}

			showAlertDialog(
					getResources().getString(R.string.savedraft_dialogtitle),
					getResources().getString(R.string.savedraft_dialogmsg),
					android.R.drawable.ic_dialog_info,
					getString(R.string.dialog_yes),
					getString(R.string.dialog_no),
					new BaseActivity.OnDialogClickListener() {

						@Override
						public void onPositiveButtonClick() {
							doSaveDraft();
							finish();

						}

						@Override
						public void onNegativeButtonClick() {
							deleteNativePhotos();

							Intent intent = new Intent();
							intent.putExtra("LastChoice", "NO");

							setResult(RESULT_OK, intent);
							finish();
						}
					}, true);
		}

		return false;
	}

	/**
	 * Positive saves the draft and closes; negative deletes the local photos and returns
	 * LastChoice "NO", the same as the back-key dialog.
	 */
	class DialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which_button) {
			if (which_button == DialogInterface.BUTTON_POSITIVE) { // 更新草稿
				doSaveDraft();
				finish();
			} else if (which_button == DialogInterface.BUTTON_NEGATIVE) { // 放弃草稿
				deleteNativePhotos();
				Intent intent = new Intent();
				intent.putExtra("LastChoice", "NO");

				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the upload dialog, strips the add cell, uploads any photos, and then submits the share
	 * with the returned file names. With no photos, it submits at once.
	 */
	public void doUploadImage() {

		FileUploadDialog.showDialog(
				EditSharePhotoActivity.this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}, 17);

		if ((picPathList != null) && (picPathList.contains(NoPhoto_Path))) {
			picPathList.remove(NoPhoto_Path);
		}
		if ((picPathList != null) && (picPathList.size() > 0)) {

			FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
			fileUploadUtil.setUploadFileList(picPathList);
			fileUploadUtil
					.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

						@Override
						public void onUploadFileComplete(
								ArrayList<String> uploadedFileList,
								ArrayList<String> failList) {
							mUploadedFileList = uploadedFileList;

							doSupportShare();
						}

						@Override
						public void onUploadFileFailed(ArrayList<String> fileLists) {
							FileUploadDialog.dismissDialog();
							CommUtil.showToast(EditSharePhotoActivity.this,
									getString(R.string.photo_failhint));
						}
					});
			fileUploadUtil.doUploadFile();

		}
		// 没有选择图片
		else {
			doSupportShare();
		}

	};

	/**
	 * The location and phone fields are sent as null, and fisrtImgUrl is added only when at least
	 * one file was uploaded.
	 */
	public HashMap<String, String> getUploadInfoParams() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", titleText);
		map.put("userId", ServiceUtil.getUserId(this));

		map.put("label", share_label);

		map.put("whoPay", "2");

		map.put("story", storyText);
		map.put("cityId", null);
		map.put("cityName", null);
		map.put("districtId", null);
		map.put("districtName", null);
		map.put("address", null);
		map.put("provinceId", null);
		map.put("provinceName", null);
		map.put("tel", null);

		map.put("fileNames", getCallbackPicPath());

		map.put("requestId", String.valueOf(requestId));
		map.put("newCreatedSpecified", "0");
		if(mUploadedFileList != null && mUploadedFileList.size() > 0) {
			map.put("fisrtImgUrl", mUploadedFileList.get(0));
		}
		map.put("order", String.valueOf(order));
		return map;
	}

	/**
	 * Joins the uploaded names with commas, dropping the last comma; for example, [a, b] gives
	 * "a,b", and a null or empty list gives "".
	 */
	public String getCallbackPicPath() {
		if ((mUploadedFileList != null) && (mUploadedFileList.size() > 0)) {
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

	/**
	 * POSTs the share parameters; SupportShareRequest handles the response.
	 */
	public void doSupportShare() {
		DataRequestControl.getInstance().requestData(
				new SupportShareRequest(new ParseSubmitShare()), upInfo_threadname,
				"https://donation-portal.example/service/requestDonation", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getUploadInfoParams());

	}

	/*
	 * 上传图片请求，成功后提交分享
	 */
	class UploadImgRequest extends RequestObject {

		/**
		 * Keeps the upload result in imgBean and then submits the share.
		 */
		public UploadImgRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			imgBean = (UploadImgBean) result;
			doSupportShare();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
		}

	}

	/*
	 * 提交分享请求
	 */
	class SupportShareRequest extends RequestObject {

		/**
		 * On success, closes the upload dialog and asks for confirmation. Confirming returns
		 * RESULT_CANCELED, deletes the local photo files and closes the screen.
		 */
		public SupportShareRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			FileUploadDialog.dismissDialog();
			showAlertDialog(getString(R.string.shareSeeSuccessTitle),
					getString(R.string.shareSeeSuccessContent), 0,
					getString(R.string.confirmPut), getString(R.string.cancel),
					new OnDialogClickListener() {

						@Override
						public void onPositiveButtonClick() {
							setResult(RESULT_CANCELED);
							deletePhotos();
							finish();
						}

						@Override
						public void onNegativeButtonClick() {

						}
					}, false);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Failure closes the upload dialog and passes the code and message to
			// ServiceUtil.doFail.
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo, EditSharePhotoActivity.this);
		}

	}

	public void deletePhotos() {
		for (String path : picPathList) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Receives the message from the photo-saving thread so that view changes run on the main
	 * thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKE_PHOTO_SUCESS:
				if (waitDialog != null) {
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

}
