/*
 * Lets a user compose a comment or reply in a host activity: text input, an emoji pager built from
 * the app's "face" assets, and up to three attached pictures taken from the gallery or camera.
 * Construction fills the shared emoji page list once. initview must run before any other method,
 * because it finds views in both this layout and the host activity and sets all listeners. Sending
 * posts a MessageInfo to the host's Handler, and the host must forward onActivityResult here so
 * that picture results are saved off the UI thread and handed back through photoHandler. The
 * button's label and colour follow the text, the picture list and replyType.
 */
package com.sf.sfshare.controls.sendmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.FileCache;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.Share2FriendAdapter;
import com.sf.sfshare.bean.ShareDetailCommentsInfo;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送评论视图
 *
 * */
public class SendMessageView extends RelativeLayout{
	
	/**
	 * Request code for the camera intent; onActivityResult uses it to pick the captured-file
	 * branch and to delete the copy in the system gallery.
	 */
	private final int TAKE_PHOTO = 0x88;//相机
	/**
	 * Request code for the gallery intent; onActivityResult reads the picked image from the
	 * returned Uri.
	 */
	private final int CHOICE_PHOTO = 0x99;//相册
	/**
	 * what value that the save thread in onActivityResult sends to photoHandler to rebuild the
	 * picture grid.
	 */
	public final int TAKE_PHOTO_SUCESS = 0;//拍照,选取图片成功
	/**
	 * what value of the Message posted to the host handler on send; its obj is the MessageInfo.
	 */
	public static final int START_TOSENDMSG = 0x29; //开始发送消息
	/**
	 * Argument for setShowModel; any value other than these two shows both buttons.
	 */
	public static final int TYPE_ONLY_ICON = 0x00;	//只显示表情按钮
	public static final int TYPE_ONLY_PICTURE = 0x01; //只显示图片按钮

	public static final int FINISH_SENDMSG = 0x30; //停止发送
	private Context context = null;
	private Activity activity = null; 
	private View view = null;
	private ViewPager viewPager;// 用来放表情页面
	private ArrayList<View> viewList;// 滚动页面链表
	
	
	private EditText input_et;
	public AssetManager am;
	private ImageView add_face_btn,addimg_btn;
	private GridView add_photo_gridview;
	private LinearLayout ll_grid;
	/**
	 * True while the emoji pager is shown; the click, focus and touch-outside handlers keep it
	 * false whenever the picture panel opens.
	 */
	private boolean isopenface =false;
	private boolean isopenphoto = false;
	private InputMethodManager imm = null;
	private RelativeLayout layout_root;
	
	private Button sendchatMessage_btn; //发送按钮
	
	private LinearLayout layoutSendEffect; //点击发送特效
	private Bitmap bitmap = null;
	private GridView showimage_gridview;
	private ImgeAdapter photoAdapter; //图片信息
	
	/**
	 * Paths of saved attachments shown in showimage_gridview; null until initview, and
	 * onActivityResult keeps it to at most three entries.
	 */
	private ArrayList<String> picPathList = null; //图片路径
	private ShareDetailCommentsInfo anwserUserInfo = null; //回复对象
	/**
	 * Set to 1 by replyCancle and back to 0 by finishSend; setSendBtnStatus uses it to choose
	 * between "取消" and grey "发送" when nothing is entered.
	 */
	private int replyType = 0; //0：发送，1：取消
	/**
	 * Colour multiplied into the emoji or picture button background to mark which panel is open.
	 */
	private int SELECT_COLOR; //选中的颜色
	
	public void setAnwserUserInfo(ShareDetailCommentsInfo anwserUserInfo)
	{
		// A null argument is ignored, so an earlier reply target stays set; input_et must already
		// exist, so call this after initview.
		if(anwserUserInfo != null)
		{
			String fromName = anwserUserInfo.getTrue_name();
			
			input_et.setHint("回复"+fromName);
			this.anwserUserInfo = anwserUserInfo;
			
		}
	}
	
	public SendMessageView(Context context) {
		super(context);
		this.context = context;
		// Fills the emoji page data now so pages can be built on the first click on the emoji
		// button.
		initData();
	}

	public SendMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}
	
	/**
	 * 初始化视图
	 * */
	public void initview(Activity activity,final Handler msgHandler){
		
		// These steps must come first: the listeners below read SELECT_COLOR, viewList and
		// picPathList.
		SELECT_COLOR = context.getResources().getColor(R.color.filter_gray);
		this.activity = activity;
		viewList = new ArrayList<View>();
		picPathList = new ArrayList<String>();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.sendmessageview, this);
		
		viewPager = (ViewPager) findViewById(R.id.face_viewpager);
		ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
		add_photo_gridview = (GridView)findViewById(R.id.photo_gridview);
		showimage_gridview = (GridView)findViewById(R.id.GridView); //所选择的图片路径
		layout_root = (RelativeLayout)findViewById(R.id.layout_root);
		// The input, send button, send effect and the two panel buttons belong to the host
		// activity's layout, not to this view.
		input_et = (EditText)activity.findViewById(R.id.chatmessage_et);
		
		sendchatMessage_btn = (Button)activity.findViewById(R.id.sendchatMessage_btn);
		layoutSendEffect = (LinearLayout)activity.findViewById(R.id.layoutSendEffect);
		// Starts with the send button shown and the send effect hidden.
		setSendBtnStyle(false);
		
		add_face_btn = (ImageView)activity.findViewById(R.id.add_face_btn);
		addimg_btn = (ImageView)activity.findViewById(R.id.addimg_btn);
		
		Drawable drawable_add_face = add_face_btn.getBackground();
	    drawable_add_face.clearColorFilter();
	    Drawable drawable_addimg = addimg_btn.getBackground();
	    drawable_addimg.clearColorFilter();
	    
		
		//添加表情
		add_face_btn.setOnClickListener( new OnClickListener() {			
			public void onClick(View v) {
				// Opening or closing the emoji pager always closes the picture panel and clears
				// the picture button's highlight.
				ll_grid.setVisibility(View.GONE);
				//change button color
			    Drawable drawable_addimg = addimg_btn.getBackground();
			    drawable_addimg.clearColorFilter();
			    
				if (!isopenface)
					{
					//change button color
					Drawable drawable_add_face = add_face_btn.getBackground();
					drawable_add_face.setColorFilter(SELECT_COLOR, PorterDuff.Mode.MULTIPLY);
					// Taking focus onto layout_root takes it off input_et, whose focus listener
					// then hides the soft keyboard.
					setFocus(layout_root, true);
					// Pages are built only once per view: each later open reuses viewList, and
					// nothing is built while facelist2 is empty.
					if(MyContents.facelist2.size() > 0 && viewList.size() == 0 )
							{
								for (ArrayList<String> list : MyContents.facelist2) 
									{
									View view = LayoutInflater.from(context).inflate(R.layout.faceviewitem, null);
									GridView gview = (GridView) view.findViewById(R.id.face_gridview);
									// FaceImageAdapter gets input_et, so the emoji grid writes
									// into the same input field.
									FaceImageAdapter adapter = new FaceImageAdapter(context, list, input_et);
									gview.setAdapter(adapter);
									viewList.add(view);
									}						
							}
					// A new pager adapter is made on each open, wrapping the same page views.
					FaceViewPagerAdapter viewAdapte = new FaceViewPagerAdapter(viewList);
					viewPager.setAdapter(viewAdapte);
					viewPager.setVisibility(VISIBLE);
					isopenface = true;
					//close mutimage button
					ll_grid.setVisibility(View.GONE);
					isopenphoto = false;
				} else{
					//change button color
					Drawable drawable_add_face = add_face_btn.getBackground();
					drawable_add_face.clearColorFilter();
					viewPager.setVisibility(View.GONE);
					isopenface = false;
				}
			}
		});

		//文本输入事件
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		input_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 // Focusing the input closes both panels and clears both highlights, leaving the
				 // keyboard as the only input surface.
				 if (hasFocus) {  
					 viewPager.setVisibility(View.GONE);
					 ll_grid.setVisibility(View.GONE);
					 isopenface = false;
					 isopenphoto = false;
					//change button color
						Drawable drawable_add_face = add_face_btn.getBackground();
						drawable_add_face.clearColorFilter();
					    //change button color
				    Drawable drawable_addimg = addimg_btn.getBackground();
				    drawable_addimg.clearColorFilter();
										
						
				    } else {  
				    	//隐藏软键盘
						imm.hideSoftInputFromWindow(input_et.getWindowToken(), 0);;
				    }  
			}
		});
		
		input_et.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				setFocus(layout_root, true);
				
				}
		});
		
		input_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				 // Any edit re-evaluates the send button's label and colour.
				 setSendBtnStatus();
			}
		});
		
		//添加图片
		addimg_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				//change button color
				Drawable drawable_add_face = add_face_btn.getBackground();
				drawable_add_face.clearColorFilter();
				
				if (!isopenphoto){
					//change button color
				    Drawable drawable_addimg = addimg_btn.getBackground();
				    drawable_addimg.setColorFilter(SELECT_COLOR, PorterDuff.Mode.MULTIPLY);
				    setFocus(layout_root, true);
					viewPager.setVisibility(View.GONE);
					isopenface = false;
					ll_grid.setVisibility(View.VISIBLE);
					isopenphoto = true;
					
					
					// Position 0 is the gallery and position 1 is the camera; the switch below
					// depends on this order.
					ArrayList<String> dataList = new ArrayList<String>();
					dataList.add("相册");
					dataList.add( "拍照");
					int iconArray = R.array.photoIconList;
					Share2FriendAdapter adapter = new Share2FriendAdapter(context, dataList, iconArray);
					add_photo_gridview.setAdapter(adapter);
	
					// The item listener is set again on every open, replacing the previous one.
					add_photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
									
									switch (which) {
									case 0:// 从相册选取
										Intent intentFromGallery = new Intent();
									    intentFromGallery.setType("image/*"); // 设置文件类型
									    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT); 
									    activity.startActivityForResult(intentFromGallery, CHOICE_PHOTO); 									    
										break;
									case 1:// 拍照
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											// 指定调用相机拍照后照片的储存路径
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyContents.PATH_PHOTO,"takephoto.jpg")));
											activity.startActivityForResult(intent, TAKE_PHOTO);	
											break;
										}
								}
					});
				}else{
					//change button color
				    Drawable drawable_addimg = addimg_btn.getBackground();
				    drawable_addimg.clearColorFilter();
					ll_grid.setVisibility(View.GONE);
					isopenphoto = false;
				}
			}
		});
		
		
		//发送评论
		sendchatMessage_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The button's label decides the action: in reply-cancel mode it reads "取消" and
				// leaves reply mode instead of sending.
				if(sendchatMessage_btn.getText().toString().trim().equals("取消"))
				{ 	//退出回复模式，恢复到原来状态
					cancelSendModel();
					Message msg = new Message();
					// Sends what 238 with no payload so the host can react to the cancel.
					msg.what = 238;
					msgHandler.sendMessage(msg);
				}
				else
				{
					String content = input_et.getText().toString();
					// Disabled at once so a second tap cannot send twice; every path below enables
					// it again.
					sendchatMessage_btn.setClickable(false);
					// Nothing is sent only when the text is empty and no picture is attached;
					// whitespace-only text still counts as content here.
					if(content==null || (content.equals("") && picPathList.size()==0))
					{	
						sendchatMessage_btn.setClickable(true);
						
					}
					else
					{
						
						MessageInfo msginfo = new MessageInfo();
						msginfo.setMessage(content);
						msginfo.setPicPathList(picPathList);
						msginfo.setAnwserUserInfo(anwserUserInfo);
						
						//发消息到主界面，开始发送
						Message msg = new Message();
						msg.what = START_TOSENDMSG;
						msg.obj = msginfo;
						msgHandler.sendMessage(msg);
						// Hides the button and shows the send effect; the delayed task 1200 ms
						// later shows the button again and makes it clickable.
						setSendBtnStyle(true); //有发送动画,播放完后恢复按钮状态
						
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run() {
								sendchatMessage_btn.setClickable(true);
								setSendBtnStyle(false);
							}
						}, 1200);
						
					}
				}
			}
			});
		
	}
	
	/**
	 * 设置发送动画效果
	 * @param status
	 */
	private void setSendBtnStyle(boolean status)
	{
		// true shows the effect in place of the button, false does the reverse; exactly one of the
		// two is visible afterward.
		if(status)
		{
			layoutSendEffect.setVisibility(View.VISIBLE);
			sendchatMessage_btn.setVisibility(View.GONE);
		}
		else
		{
			sendchatMessage_btn.setVisibility(View.VISIBLE);
			layoutSendEffect.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * 发送成功后处理
	 * */
	public void finishSend()
	{
		// Clears all reply state so that the next send is a plain comment.
		input_et.setText("");	
		input_et.setHint("回复"); //恢复为普通回复
		replyType = 0;
		anwserUserInfo = null; //清除回复目标
		if(picPathList!=null)
		{
			// The list is cleared in place, so the adapter, which reads picPathList directly,
			// shows no pictures after this refresh.
			picPathList.clear();
		}
		
		if(photoAdapter!=null)
		{
			photoAdapter.notifyDataSetChanged();
		}
		//恢复按钮的颜色为默认
		Drawable drawable_add_face = add_face_btn.getBackground();
		drawable_add_face.clearColorFilter();
		Drawable drawable_addimg = addimg_btn.getBackground();
		drawable_addimg.clearColorFilter();
		
		// With the text empty and replyType at 0, this leaves a grey "发送" button.
		setSendBtnStatus();
		
		//隐藏表情和图片
		onTouchOutSide();
	}
	
	/**
	 * 设置展示的类型
	 * */
	public void setShowModel(int medel)
	{
		if(medel == TYPE_ONLY_ICON)
		{ //只展示表情按钮
			add_face_btn.setVisibility(View.VISIBLE);
			addimg_btn.setVisibility(View.GONE);
		}
		else if(medel == TYPE_ONLY_PICTURE)
		{//只展示图片按钮
			addimg_btn.setVisibility(View.VISIBLE);
			add_face_btn.setVisibility(View.GONE);
			
		}
		else
		{
			//表情和图片按钮都要展示
			add_face_btn.setVisibility(View.VISIBLE);
			addimg_btn.setVisibility(View.VISIBLE);
		}
		
	}
	

	
	/**
	 * 无内容时将发送按钮切换为取消
	 * */
	public void replyCancle()
	{
		//如果无内容，并且没有选择图片，则展示取消按钮
		String content = input_et.getText().toString().trim();
		// Switches to cancel only when the trimmed text is empty and no picture is attached;
		// otherwise the button and replyType stay as they were.
		if( content.length() ==0 && picPathList.size()==0 )
			{
				sendchatMessage_btn.setText("取消");	
				sendchatMessage_btn.setTextColor(getResources().getColor(R.color.style_color_holiday0));
                replyType = 1;
			}

	}
	
	public void setViewVisibility(int visibility) {
		setVisibility(visibility);
	}

	/**
	 * 取消发送图片和表情功能
	 * */
	public void cancelSendModel()
	{
		// The label and colour set here are overwritten: finishSend resets replyType to 0 and
		// calls setSendBtnStatus, which ends on a grey "发送".
		sendchatMessage_btn.setText("发送");
		sendchatMessage_btn.setTextColor(getResources().getColor(R.color.style_color_holiday0));
		finishSend();
		setSendBtnStatus();
		
	}
	
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Other request codes are ignored, so the host may pass every result through here.
		if(requestCode == TAKE_PHOTO || requestCode == CHOICE_PHOTO ){
			Log.v("onActivityResult=====>resultCode=" + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				
				String sdStatus = Environment.getExternalStorageState();
				// With external storage not mounted, the result is dropped without any message.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				File path = Environment.getExternalStorageDirectory();
				Log.v(path.getPath());

				if (requestCode == TAKE_PHOTO)// 拍照
				{
					// Reads back the fixed file the camera intent wrote to under PATH_PHOTO.
					bitmap=FileCache.getInstance().getBitmapLimit(MyContents.PATH_PHOTO + "takephoto.jpg");
				} else if (requestCode == CHOICE_PHOTO)// 选取
				{
					try {  
		                Uri originalUri = data.getData();   //得到uri
		                byte[] mContent = ServiceUtil.readStream(activity.getContentResolver().openInputStream(Uri.parse(originalUri.toString())));
		                // A null byte array from readStream is shown to the user as "photo too
		                // large".
		                if (mContent==null){
		                	CommUtil.showToast(activity, activity.getResources().getString(R.string.photo_toolargehint));
		                	return;
		                }
		                BitmapFactory.Options opts = new BitmapFactory.Options();  //设置缩放比例
		                
		                // Picks the decode scale from the byte count: for 3,000,000 bytes, which
		                // is over 2*1024*1024 = 2,097,152, inSampleSize is 4, so width and height
		                // are decoded at a quarter; smaller files are halved.
		                if(mContent.length>2*1024*1024){
		                	opts.inSampleSize=4;
		                }
		                else{
		                	opts.inSampleSize=2;
		                }
		                bitmap=ServiceUtil.getPicFromBytes(mContent, opts);
		                
		            } catch (Exception e) {  
		                // Any failure opening, reading or decoding the picked image shows the
		                // failure toast and adds nothing.
		                e.printStackTrace();  
		                CommUtil.showToast(activity, activity.getResources().getString(R.string.photo_failhint));
		                return;
		            } 
					
				}
				
				if (bitmap == null)
				{
					CommUtil.showToast(activity, activity.getResources().getString(R.string.photo_failhint));
				}
				else {
					// Saving and gallery cleanup run off the UI thread. List changes and the adapter
					// refresh are handed back through photoHandler.
					new Thread() {
						public void run() {
							
							// A millisecond timestamp names each saved copy, so repeated picks get
							// different files.
							final String name = System.currentTimeMillis()+ ".jpg";
							// Saves with 200 * 1024 as the size argument; the bitmap is recycled
							// right after because only the saved file is used from here on.
							PictureUtils.saveBitmap(bitmap, MyContents.PATH_PHOTO,name, 200 * 1024);
							
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
							
							Log.v("name = " + MyContents.PATH_PHOTO+ name);
							// The list is changed on photoHandler's thread, not this worker,
							// because the adapter and other methods read it there.
							photoHandler.post(new Runnable() {
								public void run() {
							// Keeps at most three pictures: with three already attached, the new
							// path replaces the third, so paths A,B,C plus D become A,B,D.
							if(picPathList.size() == 3)
							{
								Log.v("picPathList.size()==3");
								picPathList.remove(2);
								picPathList.add(2, MyContents.PATH_PHOTO+ name);
							}
							else
							{
								Log.v("picPathList.size()!=3");
								picPathList.add(MyContents.PATH_PHOTO+ name);
							}
								}
							});
							if (requestCode==TAKE_PHOTO)   //删除多余图片
							{
								// The gallery copy is removed on this worker thread before the
								// grid refresh is queued.
								doDeleteDCIMPhoto(data);
							}
							// Queued after the runnable posted above on the same handler, so the
							// list already has the new path when the grid is rebuilt.
							photoHandler.sendEmptyMessage(TAKE_PHOTO_SUCESS);
						}
					}.start();
				}
			}
		}
	}
	
	/**
	 * 数据的初始化
	 */
	public void initData() {
		
		am = context.getAssets();
		String[] filenames;
		ArrayList<String> names;
		int pageSize = 20;
		// facelist2 is shared static data, so it is filled only by the first view constructed
		// while it is empty.
		int size = MyContents.facelist2.size();
		try {
			if(size <=0)
			{
				filenames = am.list("face");
				names = new ArrayList<String>();
				for (int i = 0; i < filenames.length; i++) {
					names.add(filenames[i]);
				}
				// filenames.length / pageSize is integer division, and the 0.1 then rounds it up
				// by one: 45 files give 45/20 = 2, ceil(2.1) = 3 pages covering 0–19, 20–39 and
				// 40–44.
				int pageCount = (int) Math.ceil(filenames.length / pageSize + 0.1);

				for (int page = 0; page < pageCount; page++) {
					// 每次新建一个list,防止重复数据
					int startIndex = page * pageSize;
					int endIndex = startIndex + pageSize;
					// Clamps the last page: for 45 files, page 2 runs from 40 to 60, cut to 45.
					if (endIndex > filenames.length) {
						endIndex = filenames.length;
					}
					// subList is a view backed by names, so its entries are copied into a new list
					// before "delete" is appended.
					ArrayList<String> templist = new ArrayList<String>();
					List<String> msublist = names.subList(startIndex, endIndex);
					templist.addAll(msublist);
					// Each page ends with a "delete" entry after its emoji names.
					templist.add("delete");
					Log.v("data of list" + page + "===" + templist);
					MyContents.facelist2.add(templist);
				}
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 图片删除处理(从系统图库删除)
	 * 
	 */
	public void doDeleteDCIMPhoto(Intent data) {
		Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()");
		// Only a result Intent carrying a Uri lets the gallery copy be found; otherwise only the
		// temporary file is removed.
		if (data != null && data.getData() != null) {
			Uri uri_DCIM = data.getData();
			Log.v("EditSharePhotoActivity.........doDeleteDCIMPhoto()" + "....uri_DCIM=" + uri_DCIM);
			String DCIMPath = "";
			// Reads the file path of the returned media entry; rows are sorted newest first and
			// only the first row is used.
			Cursor cr = activity.getContentResolver().query(uri_DCIM,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (null != cr) {
				if (cr.moveToNext()) {
					DCIMPath = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cr.close();
				// With a path found, both the file and its media store row are deleted; an empty
				// path deletes nothing in the gallery.
				if (!DCIMPath.equals("")) {
					File file = new File(DCIMPath);
					boolean bool_delete = file.delete();
					activity.getContentResolver().delete(uri_DCIM,
							MediaStore.Images.Media.DATA + "=?",
							new String[] { DCIMPath });
					System.out.println(this + "====delete system photo path"	+ DCIMPath + "result::" + bool_delete);
				} else {
					System.out.println(this+ "====delete system photo path is null！don't need delete！");
				}
			}
		}
		// 最后执行一遍
		File file = new File(MyContents.PATH_PHOTO, "takephoto.jpg");
		// The fixed camera file is removed on every call, whether or not a gallery copy was found.
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 当触屏其他区域时关闭表情
	 */
	public void onTouchOutSide() {
		// Closes whichever panel is open.
		if (isopenface){
			viewPager.setVisibility(View.GONE);
			isopenface = false;
		}
		if(isopenphoto){
			ll_grid.setVisibility(View.GONE);
			isopenphoto = false;
		}else if(input_et.isFocusable()){
			setFocus(layout_root, true);
		}
	}
	
	/**
	 * 设置控件是否可以获取焦点
	 * @param result
	 */
	public void setFocus(View view, boolean result) {
		// Makes the view focusable in both modes first, because requestFocus fails on a view that
		// cannot take focus.
		view.setFocusable(result);
		view.setFocusableInTouchMode(result);
		view.requestFocus();
		view.requestFocusFromTouch();
	}
	
	public EditText getInput_et() {
		return input_et;
	}
	
	
	/**
	 * 回复类型，0：发送，1：取消
	 * @return
	 */
	public int getReplyType() {
		return replyType;
	}

	/**
	 * Bound to the looper of the thread that constructs this view, so posts from the save thread
	 * run there.
	 */
	private Handler photoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// TAKE_PHOTO_SUCESS is sent by the save thread. A new adapter is attached each
			// time so the grid shows the updated picPathList.
			case TAKE_PHOTO_SUCESS:  
				// A new adapter is attached on each success, and the grid is made visible in case
				// it was hidden.
				photoAdapter = new ImgeAdapter();
				showimage_gridview.setAdapter(photoAdapter);
				showimage_gridview.setVisibility(View.VISIBLE);
				photoAdapter.notifyDataSetChanged();
				setSendBtnStatus(); //设置发送按钮变色
				
				break;

		

			default:
				break;
			}
		}
	};
	
	/**
	 * 发送按钮变色
	 */
	public void setSendBtnStatus()
	{
		//如果有话或者是图片那么现在都是发送
		String content = input_et.getText().toString();
		// Three outcomes: empty text and no pictures gives "取消" when replyType is 1, otherwise a
		// grey "发送"; any text or picture gives a coloured "发送".
		if( content==null || (content.equals("") && picPathList.size()==0) )
		{	
			//如果是回复模式则显示取消
			if(replyType == 1)
				{
					sendchatMessage_btn.setText("取消");	
					sendchatMessage_btn.setTextColor(getResources().getColor(R.color.style_color_holiday0));
				}
			else
			{	//其他的都是显示发送
				sendchatMessage_btn.setText("发送");
				sendchatMessage_btn.setTextColor(getResources().getColor(R.color.dark_gray2));
			}
		}
		else
		{	//有内容时显示可用的发送
			sendchatMessage_btn.setText("发送");	
			sendchatMessage_btn.setTextColor(getResources().getColor(R.color.style_color_holiday0));
		}
	}
	
	//图片处理适配器
	private class ImgeAdapter extends BaseAdapter {
		final class ViewHolder {
			ImageView photoimg; //图片
			ImageView delete;
		}

		public int getCount() {
			// Reads picPathList directly, so any change to the list appears after
			// notifyDataSetChanged.
			return picPathList.size();
		}

		public Object getItem(int positon) {
			return picPathList.get(positon);
		}

		public long getItemId(int positon) {
			return positon;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Looked up before the view is recycled so that the click and delete listeners below
			// capture this row's path and position.
			final String imgPath = picPathList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.sendmsg_photo, null);
				
				holder = new ViewHolder();
				holder.photoimg = (ImageView) convertView.findViewById(R.id.photo);
				holder.delete = (ImageView) convertView.findViewById(R.id.delete);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try{
			// Decodes the file at full size on each bind; on OutOfMemoryError the image is left as
			// it was and only a log is written.
			holder.photoimg.setImageBitmap(BitmapFactory.decodeFile(imgPath));
			}catch (OutOfMemoryError e) {  
				Log.v(e.toString());
			 } 
			
			final ImageView imageview = holder.photoimg;
			
			holder.photoimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
		            ArrayList<String> fileUrlList = new ArrayList<String>();
		            for (int i=0;i<picPathList.size();i++)
		            		{
	                        		// The image browser receives every attached path wrapped in
	                        		// the file scheme, and position selects the tapped one.
	                        		fileUrlList.add(ImageDownloader.Scheme.FILE.wrap(picPathList.get(i).toString()));
		            		}
		            Intent intent = new Intent(context, ImageBrowsingDetailActivity.class);
		            intent.putExtra("images",fileUrlList);
		            intent.putExtra("position", position);
		            
		            // 设定动画效果
		            int [] location = new int[2];
		            imageview.getLocationOnScreen(location);
		            
		            intent.putExtra("locationX", location[0]);
		            intent.putExtra("locationY", location[1]);
		            intent.putExtra("width", imageview.getWidth());
		            intent.putExtra("height", imageview.getHeight());
		                
		            context.startActivity(intent);
		            // Turns off the default transition only when this activity has a parent
		            // activity.
		            if (activity.getParent() != null){
		            	activity.getParent().overridePendingTransition(0,0);
		            }
				}
			});
			
			
			holder.delete.setVisibility(View.VISIBLE);
			//图片删除事件
			holder.delete.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					
					// Deletes the saved file before dropping its path; position is the one
					// captured when this row was bound.
					PictureUtils.deleteTempFile(imgPath);
					
					picPathList.remove(position);
					ImgeAdapter.this.notifyDataSetChanged();
					// Removing the last picture can turn the button back to grey "发送", or to "取消"
					// in reply mode.
					setSendBtnStatus();
				}
			});

			return convertView;
		}
	}

}
