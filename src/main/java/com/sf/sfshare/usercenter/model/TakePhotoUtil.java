/*
 * Lets a screen add a picture, picked from the gallery or taken with the camera, to a caller-owned
 * list of file paths. doTakePhoto starts the chosen activity from the context, which must be an
 * Activity, and that Activity has to pass its results to onActivityResult here. The result is
 * decoded into the bitmap field. A background thread then writes it as a new timestamped JPEG
 * under MyContents.PATH_PHOTO, updates picPathList on the handler's thread and sends
 * TAKE_PHOTO_SUCESS to that handler. After a camera shot, the temporary capture file and the
 * camera's own copy are deleted.
 */
package com.sf.sfshare.usercenter.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;

public class TakePhotoUtil {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult ignores any other code.
	 */
	public static final int TAKE_PHOTO = 136;
	public static final int CHOICE_PHOTO = 153;
	/**
	 * Sent to handler once a picture is saved and its path queued for the list.
	 */
	public static final int TAKE_PHOTO_SUCESS = 0;
	public static final int PHOTO_DIALOG = 265; // 对话框
	/**
	 * Owned by the caller and changed only inside runnables posted to handler.
	 */
	private ArrayList<String> picPathList;
	private Bitmap bitmap = null;
	private Context context;
	private Handler handler;

	public TakePhotoUtil(Context context, Handler handler, ArrayList<String> picPathList) {
		this.context = context;
		this.handler = handler;
		this.picPathList = picPathList;
	}

	/**
	 * 拍照
	 */
	public void doTakePhoto() {

		new AlertDialog.Builder(context)
				.setTitle(R.string.getPhotoType)
				.setItems(
						context.getResources().getStringArray(R.array.take_photo),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// 选择图库
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);// 打开图库
									((Activity) context).startActivityForResult(
											intentFromGallery, CHOICE_PHOTO);
									break;
								case 1:
									// 选择拍照
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes to one fixed file name, so each capture
									// overwrites the last until onActivityResult reads it.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(MyContents.PATH_PHOTO,
													"takephoto.jpg")));
									((Activity) context).startActivityForResult(intent,
											TAKE_PHOTO);
									break;
								default:
									break;
								}
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * onActivityResult事件处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, or external storage that is not mounted, are dropped with no toast.
		if (requestCode == TAKE_PHOTO || requestCode == CHOICE_PHOTO) {
			Log.v("onActivityResult=====>resultCode=" + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				// 判断sdcard卡是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					Log.v(path.getPath());
					if (requestCode == TAKE_PHOTO) {
						bitmap = FileCache.getInstance().getBitmapLimit(MyContents.PATH_PHOTO + "takephoto.jpg");
					} else if(requestCode == CHOICE_PHOTO) {
						try {
							Uri originalUri = data.getData(); // 获得图片的uri
							byte[] mContent = ServiceUtil.readStream(context.getContentResolver()
									.openInputStream(Uri.parse(originalUri.toString())));
							// A null byte array from readStream is reported as a picture that is
							// too large.
							if(null == mContent) {
								CommUtil.showToast(context, context.getString(R.string.photo_toolargehint));
								return;
							}
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// 下面可根据判断压缩率
							if (mContent.length > 2097152) {
								opts.inSampleSize = 4;
							} else {
								opts.inSampleSize = 2;
							}
							bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
						} catch (Exception e) {
							e.printStackTrace();
							CommUtil.showToast(context, context.getString(R.string.photo_failhint));
							return;
						}
					}
					if (bitmap == null) {
						CommUtil.showToast(context, context.getString(R.string.photo_failhint));
					} else {
						// 将sd卡uri获取的bitmap写入内存卡
						new Thread() {
							public void run() {
								// A timestamp name keeps successive pictures from overwriting each
								// other.
								final String name = System.currentTimeMillis() + ".jpg";
								// Saved under the 200 * 1024 limit before the bitmap is freed, so
								// the bitmap field is unusable afterwards.
								PictureUtils.saveBitmap(bitmap, MyContents.PATH_PHOTO, name, 200 * 1024);
								if (bitmap != null && !bitmap.isRecycled())
									bitmap.recycle();
								Log.v("name = " + MyContents.PATH_PHOTO + name);
								// With three paths already stored, the third is replaced instead
								// of a fourth being added. The list is changed on the handler's
								// thread, where the screen reads and edits it.
								handler.post(new Runnable() {
									public void run() {
								if (picPathList.size() == 3) {
									Log.v("picPathList.size()==3");
									picPathList.remove(2);
									picPathList.add(2, MyContents.PATH_PHOTO + name);
								} else {
									Log.v("picPathList.size()!=3");
									picPathList.add(MyContents.PATH_PHOTO + name); // 添加新图片到数据包
								}
									}
								});

								if (requestCode == TAKE_PHOTO) {
									// 加这句移除自带照相机拍摄照片，防止保存多份图片
									doDeleteDCIMPhoto(data);
								} 
								// Queued after the post on the same handler, so the list update
								// runs before this message is handled.
								handler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
							}
						}.start();
					}
				}
			}
		}
	}

	/**
	 * Finds the file path of the URI in data, taking the newest row, and deletes both that file
	 * and its media store row. It then deletes the fixed capture file in every case; with no URI,
	 * only the capture file goes.
	 */
	public void doDeleteDCIMPhoto(Intent data) {
		// delete DCIM camera in android ,
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		if (data != null && data.getData() != null) {
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM=" + uri_DCIM);
			String DCIMPath = "";
			// 查询uri路径获取手机路径
			Cursor cr = context.getContentResolver().query(uri_DCIM,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cr != null) {
				if (cr.moveToNext()) {
					DCIMPath = cr.getString(cr
							.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
				}
				cr.close();
				// An empty path means the query found no row, so only the capture file is deleted.
				if (!DCIMPath.equals("")) {
					boolean bool_delete = new File(DCIMPath).delete();
					// 删除资源库中的记录
					context.getContentResolver().delete(uri_DCIM,
							MediaStore.Images.Media.DATA + "=?",
							new String[] { DCIMPath });
					System.out.println(this + "====delete system photo path" + DCIMPath
							+ "result::" + bool_delete);
				} else {
					System.out.println(this + "====delete system photo path is null！don't need delete！");
				}
			}
		}

		// 删除应用中拍照建立的照片
		File file = new File(MyContents.PATH_PHOTO, "takephoto.jpg");
		if (file.exists()) {
			file.delete();
		}
	}
	
	
}
