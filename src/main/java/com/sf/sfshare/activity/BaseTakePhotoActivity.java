/*
 * Adds photo picking to a screen. doTakePhoto offers gallery or camera, onActivityResult decodes
 * the returned image, and a worker thread saves a copy under MyContents.PATH_PHOTO and records its
 * path in mPicPathList. mHandler then, on the main thread, dismisses the loading dialog and calls
 * the takePhotoSucess hook, or calls takePhotoFaild when the picker returns no OK result.
 * ShowPhotoAdapter draws mPicPathList as tiles: the NoPhoto_Path marker becomes an add tile that
 * reopens doTakePhoto, and every other tile carries a delete button.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 有拍照需求时，所用到的拍照activity 请继承此类
 * 
 */
public class BaseTakePhotoActivity extends BaseActivity {
	/**
	 * Marker stored in mPicPathList in place of a file path; the adapter draws it as the add tile.
	 */
	protected final String NoPhoto_Path = "default_photo";

	/**
	 * Fixed file name the camera writes into PATH_PHOTO; it is read back and then deleted after
	 * each capture.
	 */
	protected final String NAME_TAKEPHOTO = "takephoto.jpg";

	// 请求码
	protected final int REQUESTCODE_TAKE_PHOTO = 0x88;
	protected final int REQUESTCODE_CHOICE_PHOTO = 0x99;

	protected final int TAKE_PHOTO_SUCESS = 0;
	protected final int TAKE_PHOTO_FAILD = 1;

	protected Bitmap mTempBitmap = null;

	// 图片地址列表库
	protected ArrayList<String> mPicPathList = new ArrayList<String>();

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages sent
	 * from the save thread are handled on that thread's looper.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKE_PHOTO_SUCESS:
				BaseTakePhotoActivity.this.dismissLoadingDialog();
				takePhotoSucess();
				break;
			case TAKE_PHOTO_FAILD:
				takePhotoFaild();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called on the main thread after the new path is in mPicPathList; empty by default.
	 */
	protected void takePhotoSucess() {

	}

	protected void takePhotoFaild() {

	}

	/**
	 * Called from the adapter when a delete leaves only the add tile.
	 */
	protected void noPhoto() {

	}

	/**
	 * 执行拍照的方法
	 */
	protected void doTakePhoto() {
		// 选择从相册或者相机获取图片
		new AlertDialog.Builder(this)
				.setTitle(R.string.getPhotoType)
				.setItems(getResources().getStringArray(R.array.take_photo),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into the take_photo array: 0 opens a gallery
								// picker, 1 opens the camera with its output set to
								// PATH_PHOTO/takephoto.jpg.
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*");
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											REQUESTCODE_CHOICE_PHOTO);
									break;
								case 1:
									// 跳转到拍照
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													MyContents.PATH_PHOTO,
													NAME_TAKEPHOTO)));
									startActivityForResult(intent,
											REQUESTCODE_TAKE_PHOTO);
									break;
								default:
									break;
								}
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 相机或相册返回
		if (requestCode == REQUESTCODE_TAKE_PHOTO
				|| requestCode == REQUESTCODE_CHOICE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// With no SD card the result is dropped silently: no toast and no hook call.
				if (!GetPhoneState.isSDCardAvailable()) {
					return;
				}
				if (requestCode == REQUESTCODE_TAKE_PHOTO) {
					// The image is read back from the fixed file the camera was told to write.
					mTempBitmap = FileCache.getInstance().getBitmapLimit(
							MyContents.PATH_PHOTO + NAME_TAKEPHOTO);
				} else if (requestCode == REQUESTCODE_CHOICE_PHOTO) {
					try {
						Uri originalUri = data.getData();// 获得图片的uri

						byte[] mContent = ServiceUtil
								.readStream(getContentResolver()
										.openInputStream(
												Uri.parse(originalUri
														.toString())));
						// A null byte array is reported as a picture too large to read.
						if (mContent == null) {
							CommUtil.showToast(this,
									getString(R.string.photo_toolargehint));
							return;
						}

						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Files over 4 * 512 * 1024 = 2,097,152 bytes are decoded at a quarter of
						// their width and height, smaller ones at half; a 3,000,000-byte image
						// thus gets inSampleSize 4.
						if (mContent.length > 4 * 512 * 1024) {
							opts.inSampleSize = 4;
						} else {
							opts.inSampleSize = 2;
						}
						mTempBitmap = ServiceUtil
								.getPicFromBytes(mContent, opts);
					} catch (Exception e) {
						// Any read or decode error, including a result with no intent, ends with
						// the failure toast and no hook call.
						e.printStackTrace();
						CommUtil.showToast(this,
								getString(R.string.photo_failhint));
						return;
					}
				}

				// A null bitmap only shows a toast; otherwise the loading dialog shown next is
				// dismissed later by the TAKE_PHOTO_SUCESS handler.
				if (mTempBitmap == null) {
					CommUtil.showToast(this,
							getString(R.string.photo_failhint));
				} else {
					// 存储图片
					showLoadingDialog();
					new Thread() {
						@Override
						public void run() {
							String name = System.currentTimeMillis() + ".jpg";
							PictureUtils.saveBitmap(mTempBitmap,
									MyContents.PATH_PHOTO, name, 200 * 1024);

							// The bitmap is recycled and the field cleared once saved, so the next
							// result starts from a fresh decode.
							if (mTempBitmap != null
									&& !mTempBitmap.isRecycled()) {
								mTempBitmap.recycle();
								mTempBitmap = null;
							}
							// The list holds at most three paths, with the add placeholder P at
							// index 0 while there is room. From empty: [P, a], then [P, b, a]; at
							// three, remove(0) drops P, giving [c, b, a] and no add tile.
							// The adapter reads the list on the UI thread, so it is changed there, before
							// TAKE_PHOTO_SUCESS below has the adapter notified.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mPicPathList.size() == 3) {
										// 列表已满 用新图片替换拍照位置
										mPicPathList.remove(0);
										mPicPathList.add(0, MyContents.PATH_PHOTO
												+ name);
									} else {
										// 第一张为拍照位置
										if (!mPicPathList.contains(NoPhoto_Path)) {
											mPicPathList.add(0, NoPhoto_Path);
										}
										mPicPathList.add(1, MyContents.PATH_PHOTO
												+ name);
									}
								}
							});

							// Camera captures also remove the gallery copy named in the result and
							// the temporary takephoto.jpg; gallery picks leave their source image
							// alone.
							if (requestCode == REQUESTCODE_TAKE_PHOTO) {
								doDeleteDCIMPhoto(data);
							}
							mHandler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
						}
					}.start();
				}
			} else {
				// A cancelled picker reports TAKE_PHOTO_FAILD; no loading dialog was shown on this
				// path.
				mHandler.sendEmptyMessage(TAKE_PHOTO_FAILD);
			}
		}
	}

	/**
	 * Runs on the save thread. The query sorts newest first and only the first row is used: its
	 * file is removed from disk and its media row deleted.
	 */
	protected void doDeleteDCIMPhoto(Intent data) {
		if (data != null && data.getData() != null) {
			// Only the image named by the result URI is queried and deleted; a result without a
			// URI skips this step.
			Uri uri_DCIM = data.getData();
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(
						uri_DCIM,
						new String[] { MediaStore.Images.Media.DATA },
						null,
						null,
						MediaStore.Images.Media.DATE_MODIFIED
								+ " DESC");
				if (cursor != null && cursor.moveToNext()) {
					String DCIMPath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
					if (!TextUtils.isEmpty(DCIMPath)) {
						new File(DCIMPath).delete();
						getContentResolver()
								.delete(
										uri_DCIM,
										MediaStore.Images.Media.DATA + "=?",
										new String[] { DCIMPath });
					}
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// 删除拍照产生的临时文件
		File file = new File(MyContents.PATH_PHOTO, NAME_TAKEPHOTO);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes every listed path that exists; missing files are skipped and a null list throws.
	 */
	public void deletePhotos(ArrayList<String> picpathList) {
		for (String path : picpathList) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 拍照适配器
	 * 
	 */
	class ShowPhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPicPathList == null ? 0 : mPicPathList.size();
		}

		@Override
		public Object getItem(int positon) {
			return mPicPathList.get(positon);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Reused rows keep their ViewHolder, so the child lookups run once per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseTakePhotoActivity.this)
						.inflate(R.layout.show_photo, null);
				holder = new ViewHolder();
				holder.photoimg = (ImageView) convertView
						.findViewById(R.id.photo);
				holder.delete = convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String picPath = mPicPathList.get(position);
			// Add tile: the placeholder bitmap is scaled to a third of the screen width, the
			// delete button is hidden and a tap starts doTakePhoto.
			if (NoPhoto_Path.equals(picPath)) {
				holder.photoimg.setImageBitmap(PictureUtils
						.scaleBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.add_photo_bg),
								screenWidth / 3, screenWidth / 3));
				holder.delete.setVisibility(View.INVISIBLE);
				holder.photoimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						BaseTakePhotoActivity.this.doTakePhoto();
					}
				});
			} else {
				try {
					holder.photoimg.setImageBitmap(PictureUtils
							.scaleBitmap(BitmapFactory.decodeFile(picPath),
									screenWidth / 3 - 3, screenWidth / 3 - 3));
				} catch (OutOfMemoryError e) {
					Log.v(e.toString());
				}

				holder.delete.setVisibility(View.VISIBLE);
				// A no-op listener replaces the add tile's listener that a reused view may still
				// carry.
				holder.photoimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}

			// position and picPath are captured when the row is drawn. Deleting removes the file
			// and the entry, then puts the marker back at index 0 if absent: [c, b, a] minus b
			// becomes [c, a], then [P, c, a]. A list left as only [P] triggers noPhoto.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PictureUtils.deleteTempFile(picPath);
					mPicPathList.remove(position);
					if (!mPicPathList.contains(NoPhoto_Path)) {
						mPicPathList.add(0, NoPhoto_Path);
					}
					if (mPicPathList.size() == 1
							&& mPicPathList.contains(NoPhoto_Path)) {
						noPhoto();
					}
					ShowPhotoAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		final class ViewHolder {
			ImageView photoimg;
			View delete;
		}

	}

}
