/*
 * Lets the user write a titled story, attach pictures from the gallery or the camera, and publish
 * it. A picked image is downscaled in onActivityResult, then saved as a JPEG under
 * MyContents.PATH_PHOTO on a worker thread. Its path goes into picPathList, which ImgeAdapter
 * renders in a grid whose NoPhoto_Path tile reopens the picker. On publish, doSubmit checks the
 * text, doUploadImage sends local files through FileUploadUtil, and doUploadShareInfo posts the
 * form with the returned names. PublisRequest then opens the success screen or reports the
 * failure, while picPathList is shared by the picker, the worker thread, the adapter and the
 * upload step.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.DefinedScrollView;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// 发布说说
public class PublishStoryShareActivity extends BaseActivity implements OnClickListener 
{
	/**
	 * Intent extra keys read in initData; their values are sent unchanged as the channelId and
	 * sectionCode request parameters.
	 */
	public static final String CHANNEL_ID="channel_id";
	public static final String SECTION_CODE="section_code";
	private Button bt_publish, bt_back;
	private EditText edittitle, editstory;
	private GridView gridview;// 发布图片
	private ImgeAdapter adapter;// 发布图片的适配器
	private LinearLayout take_hint_layout;// 获取图片的提示界面
	private ProgressDialog uploadProgress;
	private ProgressDialog waitDialog;
	private String channelId = "";
	private String sectionCode = "";
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and a RESULT_OK
	 * for requestInfo_Code closes this screen after notifying the parent tab activity.
	 */
	private final int TAKE_PHOTO = 0x88;
	private final int CHOICE_PHOTO = 0x99;
	private int requestInfo_Code = 0X66;
	/**
	 * Grid contents: local file paths, "http" URLs or the NoPhoto_Path marker, which is kept at
	 * index 0 while there is room to add another picture; the worker thread in onActivityResult
	 * also changes this list.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();// 图片展示
	/**
	 * Local files only, rebuilt from picPathList before each upload and deleted once the share is
	 * published.
	 */
	private ArrayList<String> picList = new ArrayList<String>(); // 要上传的图片List
	/**
	 * Marker compared with equals and never opened as a file; it stands for the add-picture tile.
	 */
	private String NoPhoto_Path = "default_photo";
	private LayoutInflater inflater;
	private LinearLayout mLinearLayout;
	private LayoutParams param;
	private DefinedScrollView scrollView;
	/**
	 * Handed from onActivityResult to the worker thread, which saves and then recycles it.
	 */
	private Bitmap bitmap = null;
	public final int TAKE_PHOTO_SUCESS = 0X00;// 拍照后
	/**
	 * Grid and hint heights and tile sizes are a third of this width, so 1080 px gives 360 px tall
	 * rows.
	 */
	private int screenWidth;
	private AsyncImageLoader mImageLoader;
	private boolean isfirstFocus = true;
	private DraftInfBean draftInfo_bean;
	/**
	 * Taken from the "shareType" extra, default 7; 18 lets the title be empty and 10 adds
	 * newCreatedSpecified=0 to the request.
	 */
	private int currentType = 7;
	
	// 发布请求的标示
	public String PUBLISH_IMG_FLG = "publish_img_flg"; // 上传图片标识
	/**
	 * PublisRequest.sucess picks its branch by comparing the request's flag with these two values.
	 */
	public String PUBLISH_SHAREINFO_FLG = "publish_shareinfo_flg"; // 上传分享信息标识
	private UploadImgBean imgBean = null;
	
	/**
	 * Names returned by FileUploadUtil for the uploaded files; they feed fileNames, firstImgUrl
	 * and the success screen's imgUrl.
	 */
	private ArrayList<String> mUploadedFileList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_story_main);

		// Must run before initViews, which sizes the grid from screenWidth.
		initData();
		initViews();
	}
	private void initData()
	{
		WindowManager manage = getWindowManager(); 
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		Intent intent=getIntent();
		channelId=intent.getStringExtra(CHANNEL_ID);
		sectionCode=intent.getStringExtra(SECTION_CODE);
		currentType = intent.getIntExtra("shareType", 7);
		mImageLoader = new AsyncImageLoader();
	}
	private void initViews()
	{
		
		scrollView = (DefinedScrollView) findViewById(R.id.dsv_content_scrollview);
		param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		inflater = getLayoutInflater();
		// The form is inflated into a LinearLayout placed inside the scroll view, so the
		// findViewById calls below can only find its widgets after this addView.
		View part_one = inflater.inflate(R.layout.publish_story_share_part_one,
				null);
		mLinearLayout = new LinearLayout(this);
		mLinearLayout.addView(part_one, param);
		scrollView.addView(mLinearLayout);
		
		bt_publish = (Button) findViewById(R.id.bt_publish);
		bt_publish.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.left_btn);// 标题栏返回
		bt_back.setOnClickListener(this);
		
		// 图片展示 
		gridview = (GridView) findViewById(R.id.GridView);
		adapter = new ImgeAdapter();
		gridview.setAdapter(adapter);
		gridview.getLayoutParams().height = screenWidth / 3;
		take_hint_layout = (LinearLayout) findViewById(R.id.take_photo_hint);
		take_hint_layout.getLayoutParams().height = screenWidth / 3;
		take_hint_layout.setOnClickListener(new OnClickListener() {// 获取图片

					@Override
					public void onClick(View v) {
						doTakePhoto();
					}
				});
		((TextView)findViewById(R.id.title_tv)).setText(R.string.share_things);
		edittitle = (EditText) findViewById(R.id.edit_shar_title);
		editstory = (EditText) findViewById(R.id.edit_shar_story);
		
		if (draftInfo_bean != null)// 草稿箱里进行编辑
		{
			edittitle.setText(draftInfo_bean.getTitle());
				/* 设置传过来的story */
				editstory.setText(draftInfo_bean.getStory());
			// A draft with pictures gets the add tile in front only while there are fewer than
			// three entries, then the grid replaces the hint.
			if (picPathList.size() > 0)
			{
				if (picPathList.size() < 3)
				{
					picPathList.add(0, NoPhoto_Path);
				}
				gridview.setVisibility(View.VISIBLE);
				take_hint_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Item 0 opens a content picker for any image; item 1 asks the camera to write to the fixed
	 * takephoto.jpg in PATH_PHOTO, which onActivityResult reads and doDeleteDCIMPhoto removes.
	 */
	private void doTakePhoto() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.getPhotoType)
				.setItems(getResources().getStringArray(R.array.take_photo),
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
									startActivityForResult(intent, TAKE_PHOTO);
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
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == TAKE_PHOTO) || (requestCode == CHOICE_PHOTO)) {
			Log.v("onActivityResult=====>resultCode="+resultCode);
			if (resultCode == RESULT_OK) {
				// 判断是否有存储卡
				String strSDCardPath = "";
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				// Without mounted external storage the result is dropped with no message.
				if (sdCardExist) {
					File sDir = Environment.getExternalStorageDirectory();
					strSDCardPath = sDir.getPath();
					Log.v(strSDCardPath);
					if(requestCode == TAKE_PHOTO){
						bitmap = FileCache
								.getInstance()
								.getBitmapLimit(
										MyContents.PATH_PHOTO+"takephoto.jpg");
					}
					else if(requestCode == CHOICE_PHOTO){
					    byte [] mContent = null;
			            try {  
			                Uri originalUri = data.getData();
			                // A null stream read is reported as a picture that is too large.
			                mContent = ServiceUtil.readStream(getContentResolver().openInputStream(Uri.parse(originalUri.toString())));
			                if(mContent == null){
			                	CommUtil.showToast(this, getString(R.string.photo_toolargehint));
			                	return;
			                }
			                BitmapFactory.Options opts = new BitmapFactory.Options();
					        // A 3 MB image is decoded with inSampleSize 4, a quarter of its width
					        // and height; anything up to 2 MiB uses 2.
					        if(mContent.length > 2*1024*1024){
					        	opts.inSampleSize = 4;
					        }else{
					        	opts.inSampleSize = 2;
					        }
			                bitmap = ServiceUtil.getPicFromBytes(mContent, opts);
			            } catch (Exception e) {
			            	e.printStackTrace();
			            	CommUtil.showToast(this, getString(R.string.photo_failhint));
			                return;
			            } 
					}
					
					if (bitmap == null) {
						CommUtil.showToast(this, getString(R.string.photo_failhint));
						return;
					} 
					else 
					{
						// Not cancelable; the handler dismisses it when the worker thread posts
						// TAKE_PHOTO_SUCESS.
						waitDialog = new ProgressDialog(this);
						waitDialog.setMessage(getString(R.string.manage_photo));
						waitDialog.setCancelable(false);
						waitDialog.show();
						// 开启新线程,处理完后发送信息
						new Thread() {
							public void run() {
								// 文件名是系统当前时间
								String name = System.currentTimeMillis() + ".jpg";
								// 将bitmap存成图片
								PictureUtils.saveBitmap(bitmap,
										MyContents.PATH_PHOTO, name, 200 * 1024);
								// 回收
								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
								Log.v("name = "+MyContents.PATH_PHOTO + name);
								// Starting empty, one picture gives [P, a] and a second gives [P,
								// b, a]. A third finds size 3 and replaces P, giving [c, b, a], so
								// the add tile disappears; later pictures replace the newest at
								// index 0.
								if (picPathList.size() == 3) {// 如果有三张图片，替换第一张实现插入
									Log.v("picPathList.size()==3");
									picPathList.remove(0);
									picPathList.add(0, MyContents.PATH_PHOTO + name);
								} else {
									Log.v("picPathList.size()!=3");
									if (!picPathList.contains(NoPhoto_Path))
									{// 如果没有图片
										picPathList.add(0, NoPhoto_Path);
									}
									picPathList.add(1, MyContents.PATH_PHOTO + name);
								}
								if(requestCode == TAKE_PHOTO){
									doDeleteDCIMPhoto(data);
								}
								// The grid is only touched from the handler because this code runs
								// off the UI thread.
								handler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
							}
						}.start();
					}

				}
			} else {
				// After a cancelled pick, the hint comes back when the list is empty or holds
				// nothing but the add tile.
				if (picPathList.size() <= 1
						&& picPathList.contains(NoPhoto_Path)
						|| picPathList.size() == 0) {
					gridview.setVisibility(View.GONE);
					take_hint_layout.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (requestCode == requestInfo_Code)
		{
			// getParent is cast to EditShareTabActivity; if that cast or call throws, the
			// exception is printed and the screen still finishes.
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				try
				{
					((EditShareTabActivity) getParent()).sendResult();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				finish();
			}
		}
	}
	/**
	 * takePhoto删除已存DCIM中的照片
	 */
	private void doDeleteDCIMPhoto(Intent data){
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		// The camera may also have stored its own copy in the media store. The newest row under
		// the URI it returns is taken as that copy, and both its file and its row are removed; a
		// result without a URI touches no media store row. The fixed temp file is always deleted.
		if(data != null && data.getData() != null){
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()....uri_DCIM="+uri_DCIM);
			String DCIMPath ="";
			Cursor cr = getContentResolver().query(uri_DCIM, new String[] { MediaStore.Audio.Media.DATA }, 
					null, null, "date_modified desc");//DATA：路径，  DATE_MODIFIED：时间  
			if(cr != null){
				if(cr.moveToNext())
				{
					DCIMPath = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DATA));
				}
				cr.close();
				if(!DCIMPath.equals("")){
					boolean bool_delete = new File(DCIMPath).delete();
					getContentResolver().delete(uri_DCIM, MediaStore.Audio.Media.DATA+"=?", new String[]{DCIMPath});
					System.out.println(this+"====delete system photo path"+DCIMPath+"result::"+bool_delete);
				}else{
					System.out.println(this+"====delete system photo path is null！don't need delete！");
				}
			}

		}
		File file = new File(MyContents.PATH_PHOTO,"takephoto.jpg");
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Maps each position directly to picPathList, so removing from the list and calling
	 * notifyDataSetChanged is what refreshes the grid.
	 */
	private class ImgeAdapter extends BaseAdapter 
	{

		@Override
		public int getCount() {
			return picPathList.size();
		}

		@Override
		public Object getItem(int position) {
			return picPathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings({ "deprecation" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String imgPath = picPathList.get(position);
			ViewHolder holder;
			// Recycled tiles reuse their ViewHolder, so every branch below resets the image, the
			// delete visibility and the click listener.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PublishStoryShareActivity.this)
						.inflate(R.layout.show_photo, null);
				holder = new ViewHolder();
				holder.photoimg = (ImageView) convertView.findViewById(R.id.photo);
				holder.delete = convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (imgPath.equals(NoPhoto_Path))
			{// 默认图片
				// The add tile is scaled to a full third of the screen width, has no delete button
				// and opens the picker when tapped.
				holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),
														R.drawable.add_photo), screenWidth / 3, screenWidth / 3));
				holder.delete.setVisibility(View.INVISIBLE);
				holder.photoimg.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View view) 
					{
						doTakePhoto();
					}
				});
				
			}
			else
			{
				// Local files are decoded and scaled to a third of the width minus 3 px; an
				// OutOfMemoryError is only logged, so the tile keeps whatever image it had. Paths
				// starting with "http" are loaded by AsyncImageLoader instead.
				if (!imgPath.startsWith("http"))
				{
					// 缩放图片
					try 
					{
						holder.photoimg.setImageBitmap(PictureUtils.scaleBitmap(BitmapFactory.decodeFile(imgPath), 
								screenWidth / 3 - 3, screenWidth / 3 - 3));
					} catch (OutOfMemoryError e) {
						Log.v(e.toString());
					}
				}
				else
				{
					mImageLoader.loadDrawable(imgPath, holder.photoimg, new AsyncImageLoader.ImageCallBack()
					{
						
						@Override
						public void imageLoaded(String imageUrl, Drawable imageDrawable,
								ImageView imgView)
						{
							imgView.setImageDrawable(imageDrawable);
						}
					});
				}
				holder.delete.setVisibility(View.VISIBLE);
				// The empty listener replaces any picker listener left on a recycled tile, so
				// tapping a picture does nothing.
				holder.photoimg.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						
					}
				});
			}
			
			// position is captured at bind time. For example, deleting b from [c, b, a] gives [c,
			// a], then [P, c, a] once the add tile returns. Deleting a from [P, a] leaves only P,
			// so the list is cleared and the hint is shown.
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PictureUtils.deleteTempFile(imgPath);
					picPathList.remove(position);
					if (!picPathList.contains(NoPhoto_Path))
					{
						picPathList.add(0, NoPhoto_Path);
					}
					if (picPathList.size() == 1 && picPathList.contains(NoPhoto_Path))
					{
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
	private void doSubmit() {
		// A title is required unless currentType is 18, and the story needs at least 10
		// characters, so a 9-character story is rejected.
		if(currentType != 18 &&TextUtils.isEmpty(edittitle.getText().toString()))
		{// 没有标题，并且不是默认文摘类型时
			CommUtil.showToast(this, getString(R.string.share_notitle_hint));
			return;
		}
		String shareStory = editstory.getText().toString();
		if (TextUtils.isEmpty(shareStory) || shareStory.length() < 10)
		{
			CommUtil.showToast(this, getString(R.string.error_share_story));
			return;
		}
			// doUploadImage rebuilds picList from picPathList, so the upload uses the list it
			// builds.
			if (take_hint_layout.getVisibility() == View.VISIBLE) {
				// 获取要上传的图片
				if (picList != null)
					picList.clear();
				for (String path : picPathList) {
					if(!path.equals(NoPhoto_Path) && !path.startsWith("http")){
						picList.add(path);
					}
				}
			}
			doUploadImage();
		
	}
	/**
	 * Joins the uploaded names with commas and drops the last one, so [x.jpg, y.jpg] becomes
	 * "x.jpg,y.jpg"; no names gives "".
	 */
	private String getCallbackPicPath(){
		if(mUploadedFileList != null && mUploadedFileList.size()>0){
			StringBuffer picPath = new StringBuffer();
			for (String path : mUploadedFileList) 
			{
				picPath.append(path);
				picPath.append(",");
			}
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			return picPath.toString();
		}
		return "";
	}
	
	private void doUploadImage() {
		// The progress dialog stays until a failure callback or the publish success branch
		// dismisses it; its click listener does nothing.
		FileUploadDialog.showDialog(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}, Gravity.CENTER);
		if (picList != null)
			picList.clear();
		for (String path : picPathList) {
			if(!path.equals(NoPhoto_Path)&&!path.startsWith("http")){
				picList.add(path);
			}
		}
		// With no local pictures the form is posted straight away, and fileNames is then empty
		// unless an earlier upload set mUploadedFileList.
		if(picList!=null&&picList.size()>0){
			FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
			fileUploadUtil.setUploadFileList(picList);
			fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

				@Override
				public void onUploadFileComplete(ArrayList<String> uploadedFileList,
						ArrayList<String> failedList) {
					// The form is posted even when failedList is not empty; files that failed
					// simply have no name in fileNames.
					mUploadedFileList = uploadedFileList;
					doUploadShareInfo();
				}

				@Override
				public void onUploadFileFailed(ArrayList<String> failedList) {
					FileUploadDialog.dismissDialog();
					CommUtil.showToast(PublishStoryShareActivity.this, getString(R.string.photo_failhint));
				}
			});
			fileUploadUtil.doUploadFile();
			
		}else{
			doUploadShareInfo();
		}
	}
		
	private void doUploadShareInfo() {
		// The POST carries ServiceUtil.getHead headers and the map below, and its reply goes
		// through UploadInfoParse to a PublisRequest tagged PUBLISH_SHAREINFO_FLG.
		DataRequestControl.getInstance().requestData(
				new PublisRequest(new UploadInfoParse(), PUBLISH_SHAREINFO_FLG),
				PUBLISH_SHAREINFO_FLG, "https://www.app-host.example/service/publishShare", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getUploadShareInfoParams());
	}

	// 返回上传分享的参数
	private HashMap<String, String> getUploadShareInfoParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", edittitle.getText().toString());
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("story", editstory.getText().toString());
		map.put("fileNames", getCallbackPicPath());
		// shareType is always sent as "STORY"; currentType only decides the title check and this
		// extra flag.
		if(currentType == 10)
		{
			map.put("newCreatedSpecified", "0");
		}
		map.put("shareType", "STORY");
		map.put("channelId", channelId+"");
		map.put("sectionCode", sectionCode);
		if(mUploadedFileList!=null&&mUploadedFileList.size()>0){
			// The first uploaded name becomes the cover image reference.
			map.put("firstImgUrl", mUploadedFileList.get(0));
		}
	
		return map;
	}

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there and may
	 * change views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKE_PHOTO_SUCESS://拍照成功
				if(waitDialog!=null && waitDialog.isShowing())
				{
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
	/**
	 * 删除临时图片
	 */
	private void deletePhotos(ArrayList<String> picpathList) {
		for (String path : picpathList) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Leaving deletes every local picture taken or chosen here before finishing.
	 */
	private void doKeyBack() {
		deletePhotos(picPathList);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back deletes the pictures and finishes; every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			doKeyBack();
		}
		return false;
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.left_btn:// 后退
				doKeyBack();
				break;
			case R.id.bt_publish:
				doSubmit();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * One instance per request; the base class holds the flag that sucess uses to pick a branch.
	 */
	private class PublisRequest extends RequestObject
	{

		public PublisRequest(BaseParse dataparse, String requestFlag)
		{
			super(dataparse, requestFlag);
		}

		@Override
		public void sucess(ResultData result)
		{
			if (requestflag.equals(PUBLISH_IMG_FLG))
			{// 图片上传
				// Stores the image reply, then posts the form.
				imgBean = (UploadImgBean) result;
				doUploadShareInfo();
			}
			else if (requestflag.equals(PUBLISH_SHAREINFO_FLG))
			{
				FileUploadDialog.dismissDialog();
				UploadInfoBean info_bean = (UploadInfoBean) result;
				Log.v("info_bean....id="+info_bean.getId());
				CommUtil.showToast(PublishStoryShareActivity.this, getResources()
						.getString(R.string.submit_success_audit));
				
				// RESULT_CANCELED is set even on success, and the success screen is opened before
				// this one finishes.
				setResult(RESULT_CANCELED);
				// Deletes the local copies that were just uploaded.
				deletePhotos(picList);
				ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
				
				ForwardInfoBean forwardInfo = null;
				if (info_bean != null)
				{
					forwardInfo = info_bean.getForwardInfo();
				}
				Intent intent = new Intent(getApplicationContext(),
						PublishShareSuessActivity.class);
				if(mUploadedFileList!=null&&mUploadedFileList.size()>0){
					// Prefixes the first uploaded name with the image server address to build the
					// preview link.
					intent.putExtra("imgUrl", "http://www.app-host.example/imgserver/"+mUploadedFileList.get(0));
				}
				intent.putExtra("channelId", channelId);
				intent.putExtra("forwardInfo", forwardInfo);
				intent.putExtra("shareId", info_bean.getId()+"");
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo)
		{
			FileUploadDialog.dismissDialog();
			// A failure text with that error code shows the illegalCharacter message; other
			// failures go to ServiceUtil.doFail.
			if (!TextUtils.isEmpty(failInfo) && failInfo.contains("errorCode: 1366"))
			{
				CommUtil.showToast(getApplicationContext(), getString(R.string.illegalCharacter));
			}
			else
			{
				ServiceUtil.doFail(failCode, failInfo, PublishStoryShareActivity.this);
			}
		}
	}
}
