/*
 * Binds a list of chat elements to rows of one reusable layout and shows each row as an outgoing
 * message, an incoming message or one of several system-message styles. getView picks the style
 * from the message type and, for system messages, from the type string. Each style method toggles
 * visibility, loads avatars or images, sets click handlers and renders text with inline face
 * images through changetoFace. Resending runs on a background thread that edits the shared element
 * list, hands the message to a service and then refreshes the list on the UI thread. The list, the
 * avatar URLs and the screen size are shared state read by every bind.
 */
package com.sf.sfshare.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReportListActivity;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.SystemMsgInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.chat.activity.SupplementActivity;
import com.sf.sfshare.chat.bean.ChatInfo;
import com.sf.sfshare.chat.bean.ElementInfo;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.chat.service.ChatReceiverService;
import com.sf.sfshare.chat.service.ChatStatusService;
import com.sf.sfshare.controls.MyTouchListener;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.AnimationUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.xmpp.NotificationService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ChatListAdapter1 extends BaseAdapter{

	
	/**
	 * Backing list read by getCount and every bind; the resend thread replaces entries in it by
	 * index, so indexes must stay stable while a resend is running.
	 */
	public ArrayList<ElementInfo> chatItemList = new ArrayList<ElementInfo>();
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Null means the outgoing avatar is left as the layout shows it; set before binding so rows
	 * load it.
	 */
	private String myIconUrl = null;
	/**
	 * Null means the incoming avatar is not loaded for incoming and system rows.
	 */
	private String hisIconUrl = null;
	
	/**
	 * Source of the user id, nickname and image passed on when the incoming avatar is tapped.
	 */
	private FriendinfoBean friendinfo = null;
	
	/**
	 * Screen size in pixels, captured once in the constructor and used only to fit news images.
	 */
	private int screenWidth = 0; 
	private int screenHeight = 0; 

	
	/**
	 * The context must be an Activity: it is cast to read the display size, and later to run the
	 * level-up animation.
	 */
	public ChatListAdapter1(Context context, FriendinfoBean friendinfo){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.friendinfo=friendinfo;
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth(); 
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight(); 
	}
	
	public String getMyIconUrl() {
		return myIconUrl;
	}
	public void setMyIconUrl(String myIconUrl) {
		this.myIconUrl = myIconUrl;
	}
	public String getHisIconUrl() {
		return hisIconUrl;
	}
	public void setHisIconUrl(String hisIconUrl) {
		this.hisIconUrl = hisIconUrl;
	}
	/**
	 * Swaps the list reference without notifying the view; call updateUI afterwards or use
	 * updateUI(source) to refresh.
	 */
	public void setDataSource(ArrayList<ElementInfo> source){
		this.chatItemList = source;
	}
	
	@Override
	public int getCount() {
		return this.chatItemList.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the element; callers needing the data read
	 * chatItemList directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ElementInfo elementInfo = null;
		ViewHolder holder; 
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.chat_item1, null);   
			holder = new ViewHolder();
			holder.layoutTiem= (RelativeLayout) convertView.findViewById(R.id.layoutTiem);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime); 
			holder.layoutSymbol1 = (RelativeLayout) convertView.findViewById(R.id.layoutSymbol1);
			holder.layoutInfoLeft = (RelativeLayout) convertView.findViewById(R.id.layoutInfoLeft); 
			holder.texMessage1 =(TextView) convertView.findViewById(R.id.texMessage1); 
			holder.hisHead = (ImageView) convertView.findViewById(R.id.his_head);
			holder.layoutToDetail = (LinearLayout) convertView.findViewById(R.id.layoutToDetail); 
			holder.layoutInfoRight = (RelativeLayout) convertView.findViewById(R.id.layoutInfoRight);
			holder.texMessage2 =(TextView) convertView.findViewById(R.id.texMessage2); 
			holder.myHead = (ImageView) convertView.findViewById(R.id.my_head);
			holder.btnSendFail = (ImageButton) convertView.findViewById(R.id.btnSendFail); 
			holder.myMsgStatus = (ProgressBar) convertView.findViewById(R.id.myMsgStatus); 
			holder.layoutSymbol2 = (RelativeLayout) convertView.findViewById(R.id.layoutSymbol2); 
			holder.layoutSymbolWaiting=  (LinearLayout) convertView.findViewById(R.id.layoutSymbolWaiting); 
			holder.layoutSystemMsg =  (LinearLayout) convertView.findViewById(R.id.layoutSystemMsg); 
			holder.imgViewImg = (ImageView) convertView.findViewById(R.id.imgViewImg); 
			holder.texTitle = (TextView) convertView.findViewById(R.id.texTitle); 
			holder.texCreateTime = (TextView) convertView.findViewById(R.id.texCreateTime); 
			holder.texContent = (TextView) convertView.findViewById(R.id.texContent); 
			holder.texEnd = (TextView) convertView.findViewById(R.id.texEnd); 

			convertView.setTag(holder);    
		} else {   
			holder = (ViewHolder) convertView.getTag();   
		}
		
		// Recycled rows keep the visibility of the last item bound to them, so both content
		// blocks, the detail strip and the progress bar are reset before a style method shows what
		// it needs.
		holder.layoutSymbol1.setVisibility(View.GONE);
		holder.layoutSymbol2.setVisibility(View.GONE);
		holder.layoutToDetail.setVisibility(View.GONE);
		holder.myMsgStatus.setVisibility(View.GONE);
		
		elementInfo = chatItemList.get(position);
		ChatInfo chatInfo = elementInfo.getItem();
		
		
		
		if(chatInfo != null){
			String tiemData = chatInfo.getTime();
			if(tiemData!=null){
				String time = TimeStyleUtil.getDateShowStyle(tiemData);
				holder.txtTime.setText(time);
				// Caches the formatted time on the item so it can be compared with a neighbouring
				// row's formatted time.
				chatInfo.setTimeInfo(time);
			}else{
				holder.txtTime.setText("");
			}
		
			if (chatInfo.getMessageType() == 0) {
				holder = getMyMsgStyle(holder, chatInfo, position);
			}else if(1 == chatInfo.getMessageType()) {
				holder = getHisMsgStyle(holder, chatInfo, position);
			}else if(5 == chatInfo.getMessageType()){
				// Type 5 items carry a SystemMsgInfoBean as data; the cast fails for any other
				// payload. Unlisted type strings leave the row hidden.
				SystemMsgInfoBean systemMsgInfo = (SystemMsgInfoBean)chatInfo.getData();
				if("MSG_NEWS".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgNewStyle(holder, systemMsgInfo, position);
				}else if("MSG_TEXT".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgTextStyle(holder, systemMsgInfo, position);
				}else if("MSG_TL".equals(systemMsgInfo.getMsgType())){
					// MSG_TL, sharing, friend, grade, inform, admin and offline messages all share
					// one bubble style; what a tap does is decided later by the type string inside
					// that style's click handler.
					holder =getSystemMsgToDetailStyle(holder, systemMsgInfo, position);
				}else if("SHA".equals(systemMsgInfo.getMsgType())||"APP".equals(systemMsgInfo.getMsgType())||"REQ_CFM".equals(systemMsgInfo.getMsgType())
						||"APPROVA_SHA".equals(systemMsgInfo.getMsgType())||"APPROVA_SAI".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgToDetailStyle(holder, systemMsgInfo, position);
				}else if("PASS_FRIEND".equals(systemMsgInfo.getMsgType())||"AND_FRIEND".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgToDetailStyle(holder, systemMsgInfo, position);
				}else if("GRADE".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgToDetailStyle(holder, systemMsgInfo, position);
				}
				else if("INFORM".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgToDetailStyle(holder, systemMsgInfo, position);
				}
				else if("ADMIN_DEFINED".equals(systemMsgInfo.getMsgType())||"OFFLINE".equals(systemMsgInfo.getMsgType())){
					holder =getSystemMsgToDetailStyle(holder, systemMsgInfo, position);
				}

				
			}
		}
	
		return convertView;
	}

	/**
	 * Hides the time header when this row's cached time text equals the previous row's; position 0
	 * is left untouched. Both items must already have a cached time.
	 */
	private void setTime(int position,View txtTime){
		if(position>0){
			ElementInfo elementInfo = null;
			elementInfo = chatItemList.get(position-1);
			String time = chatItemList.get(position-1).getItem().getTimeInfo();
			String timeShow = chatItemList.get(position).getItem().getTimeInfo();
			
			if(timeShow.equals(time)){
				txtTime.setVisibility(View.GONE);
			}else{
				txtTime.setVisibility(View.VISIBLE);
			}
			
		}
	}
	/**
	 * Draws the right-hand bubble. Send status "0" shows the retry button, "2" shows the progress
	 * bar and hides the time block, "1" shows neither; any other value keeps only the retry button
	 * hidden from the reset.
	 */
	private ViewHolder getMyMsgStyle(ViewHolder viewHolder, ChatInfo chatInfo, int position){
		// Final copies are captured by the retry listener, which is replaced on each bind so a
		// recycled row retries the item currently shown.
		final ViewHolder holder = viewHolder;
		final int myIndex = position;
		final ChatInfo reinfo = chatInfo;
		holder.layoutSymbol1.setVisibility(View.VISIBLE);
		holder.hisHead.setVisibility(View.INVISIBLE);
		holder.myHead.setVisibility(View.VISIBLE);
		holder.layoutInfoRight.setVisibility(View.VISIBLE); 
		holder.layoutInfoLeft.setVisibility(View.INVISIBLE); 
		holder.btnSendFail.setVisibility(View.INVISIBLE); 
		
		if("0".equals(chatInfo.getSendStatus())){
			holder.myMsgStatus.setVisibility(View.INVISIBLE);
			holder.btnSendFail.setVisibility(View.VISIBLE);
			holder.layoutTiem.setVisibility(View.VISIBLE); 
			
			holder.btnSendFail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// Hides the button at once so a second tap cannot start another resend before
					// the list refreshes.
					holder.btnSendFail.setVisibility(View.INVISIBLE);
					
					againSendMessage(v, reinfo , myIndex);
				}
			});	
			
			
		}else if("2".equals(chatInfo.getSendStatus())){
			holder.btnSendFail.setVisibility(View.INVISIBLE);
			holder.myMsgStatus.setVisibility(View.VISIBLE);
			holder.layoutTiem.setVisibility(View.GONE);
		}else if("1".equals(chatInfo.getSendStatus())){
			holder.btnSendFail.setVisibility(View.INVISIBLE);
			holder.myMsgStatus.setVisibility(View.INVISIBLE);
			holder.layoutTiem.setVisibility(View.VISIBLE);
		}
		
		if(myIconUrl!=null){
			ServiceUtil.loadUserIconRound(myIconUrl, holder.myHead);
		}
		// changetoFace only appends, so the text is cleared first or a recycled row would keep its
		// old message.
		holder.texMessage2.setText("");
		changetoFace( holder.texMessage2, chatInfo.getMessage(), context);
		return viewHolder;
	}
	
	/**
	 * Draws the left-hand bubble and makes the incoming avatar open that user's page with the
	 * friend's id, nickname and image.
	 */
	private ViewHolder getHisMsgStyle(ViewHolder viewHolder, ChatInfo chatInfo, int position){
		viewHolder.layoutSymbol1.setVisibility(View.VISIBLE);
		viewHolder.myHead.setVisibility(View.INVISIBLE);
		viewHolder.hisHead.setVisibility(View.VISIBLE);
		viewHolder.btnSendFail.setVisibility(View.INVISIBLE);
		viewHolder.layoutInfoLeft.setVisibility(View.VISIBLE); 
		viewHolder.layoutInfoRight.setVisibility(View.INVISIBLE); 
		if(hisIconUrl!=null){
			ServiceUtil.loadUserIconRound(hisIconUrl, viewHolder.hisHead);
		}
		
		viewHolder.hisHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfoBean userInfo = new UserInfoBean();
				userInfo.setUserId(friendinfo.getUserid());
				userInfo.setUserNikeName(friendinfo.getNickname());
				userInfo.setUsrImg(friendinfo.getUsr_img());
				Intent intent = new Intent(context,HisUserPageActivity.class);
				intent.putExtra("userInfo", userInfo);
				context.startActivity(intent);	
			}
		});
		 
		viewHolder.texMessage1.setText("");
		changetoFace( viewHolder.texMessage1, chatInfo.getMessage(), context);
		
		return viewHolder;
	}
	/**
	 * Same left-hand layout as an incoming message but with the detail strip shown; the text comes
	 * from the system message content.
	 */
	private ViewHolder getSystemMsgTextStyle(ViewHolder viewHolder, SystemMsgInfoBean systemMsgInfo, int position){
		viewHolder.layoutSymbol1.setVisibility(View.VISIBLE);
		viewHolder.myHead.setVisibility(View.INVISIBLE);
		viewHolder.hisHead.setVisibility(View.VISIBLE);
		viewHolder.btnSendFail.setVisibility(View.INVISIBLE);
		viewHolder.layoutInfoLeft.setVisibility(View.VISIBLE); 
		viewHolder.layoutInfoRight.setVisibility(View.INVISIBLE); 
		viewHolder.layoutToDetail.setVisibility(View.VISIBLE); 
		
		// Touch and click listeners are set on every bind so a recycled row does not keep a
		// handler from a different message type.
		viewHolder.layoutInfoLeft.setOnTouchListener(new MyTouchListener(context));
		viewHolder.layoutInfoLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		if(hisIconUrl!=null){
			ServiceUtil.loadUserIconRound(hisIconUrl, viewHolder.hisHead);
		}
		
		
		viewHolder.texMessage1.setText("");
		changetoFace( viewHolder.texMessage1, systemMsgInfo.getContent(), context);
		
		return viewHolder;
	}
	
	/**
	 * Draws the news card: title, formatted creation time, content and the first image if the
	 * image list is non-empty. Any exception while filling it is caught and dropped, leaving the
	 * card as far as it got.
	 */
	private ViewHolder getSystemMsgNewStyle(ViewHolder viewHolder, SystemMsgInfoBean systemMsgInfo, int position){
		final SystemMsgInfoBean infoBean = systemMsgInfo;
	
		try{
			viewHolder.layoutSymbol2.setVisibility(View.VISIBLE);
			
			if(systemMsgInfo!=null){
				viewHolder.layoutSymbolWaiting.setVisibility(View.GONE);
			}
			viewHolder.layoutSystemMsg.setVisibility(View.VISIBLE); 
			
			viewHolder.texTitle.setText(systemMsgInfo.getTitle());
			String tiemStr = systemMsgInfo.getCreateTm();
			viewHolder.texCreateTime.setText(TimeStyleUtil.getDateShowStyle1(tiemStr));
			viewHolder.texContent.setText(systemMsgInfo.getContent());
			
			// Only the first image is shown; with a null or empty list the image view is removed
			// from the layout so it takes no space.
			if(systemMsgInfo.getImgs()!=null&&systemMsgInfo.getImgs().size()>0){
				viewHolder.imgViewImg.setVisibility(View.VISIBLE);
				setImage(systemMsgInfo.getImgs().get(0), viewHolder.imgViewImg); 
			}else{
				viewHolder.imgViewImg.setVisibility(View.GONE);
			}
			
			viewHolder.layoutSymbol2.setOnTouchListener(new MyTouchListener(context));
			viewHolder.layoutSymbol2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Opens the page only for a URL longer than ten characters; shorter or null
					// URLs make the tap do nothing.
					if(infoBean.getUrl()!=null&&infoBean.getUrl().length()>10){
						Intent intent = new Intent(context,SupplementActivity.class);
						intent.putExtra("url",infoBean.getUrl());
						context.startActivity(intent);
					}
				}
			});
		}catch (Exception e) {
		}
		
		return viewHolder;
	}
	
	
	/**
	 * Shared bubble for most system types; the tap handler branches on the type string at click
	 * time. SHA, APP, REQ_CFM and APPROVA_SHA open the detail screen, MSG_TL opens a URL, GRADE
	 * plays the level-up animation and INFORM opens the report list; other types do nothing.
	 */
	private ViewHolder getSystemMsgToDetailStyle(ViewHolder viewHolder, SystemMsgInfoBean systemMsgInfo, int position){
		final SystemMsgInfoBean infoBean = systemMsgInfo;
		viewHolder.layoutSymbol1.setVisibility(View.VISIBLE);
		viewHolder.myHead.setVisibility(View.INVISIBLE);
		viewHolder.hisHead.setVisibility(View.VISIBLE);
		viewHolder.btnSendFail.setVisibility(View.INVISIBLE);
		viewHolder.layoutInfoLeft.setVisibility(View.VISIBLE); 
		viewHolder.layoutInfoRight.setVisibility(View.INVISIBLE); 
		viewHolder.layoutToDetail.setVisibility(View.VISIBLE); 
		
		viewHolder.layoutInfoLeft.setOnTouchListener(new MyTouchListener(context));
		viewHolder.layoutInfoLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareId = infoBean.getSystemMsgId();
				String MsgType = infoBean.getMsgType();
				if("SHA".equals(MsgType)||"APP".equals(MsgType)||"REQ_CFM".equals(MsgType)||"APPROVA_SHA".equals(MsgType)
						){
					Intent intent = new Intent();
					// Integer.valueOf throws NumberFormatException unless the system message id is
					// a decimal integer string; the same id also goes in as a string extra.
					intent.putExtra("goodsId", Integer.valueOf(shareId));
					intent.putExtra("shareId", shareId);
					intent.putExtra("shareType", 1);
					intent.setClass(context, DetailMainActivity.class);
					context.startActivity(intent);
				}else if("APPROVA_SAI".equals(MsgType)){
					
					
				}else if("MSG_TL".equals(MsgType)){
					
					if(infoBean.getUrl()!=null&&infoBean.getUrl().length()>10){
						Intent intent = new Intent(context,SupplementActivity.class);
						intent.putExtra("url",infoBean.getUrl());
						context.startActivity(intent);
					}
				}else if("GRADE".equals(MsgType)){
					promoteAnimation();
				}else if("INFORM".equals(MsgType)){
					Intent intent = new Intent();
					intent.setClass(context,ReportListActivity.class);
					intent.putExtra("type", "B_INFORMED");
					context.startActivity(intent);
				}
			}
		});
		if(hisIconUrl!=null){
			ServiceUtil.loadUserIconRound(hisIconUrl, viewHolder.hisHead);
		}
		
		viewHolder.texMessage1.setText("");
		changetoFace( viewHolder.texMessage1, systemMsgInfo.getContent(), context);
		
		return viewHolder;
	}
	
	/**
	 * Runs only on API level 11 or higher; on older versions the tap has no effect.
	 */
	private void promoteAnimation(){
		if(Build.VERSION.SDK_INT >= 11){
			AnimationUtil animationUtil = new AnimationUtil((Activity)context);
			animationUtil.excuteAnimation();
			animationUtil.showLevelUp();
		}
	}
	
	 /**
	  * A new loader is made per call; when the drawable arrives it must be a BitmapDrawable, and
	  * any exception while sizing it is swallowed.
	  */
	 private void setImage(String urlPath, ImageView imgView) {
			AsyncImageLoader  asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.loadDrawable(urlPath, imgView, new AsyncImageLoader.ImageCallBack() {
				public void imageLoaded(String url, Drawable drawable, ImageView iv) {
					try {
						if (drawable != null && iv != null) { 
							Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();    
							setImageSize(bmp,iv);
						}
					} catch (Exception e) {
					}
				}

			});
	 }	
	 /**
	  * Fits the image into a box 3/5 of the screen wide and 1/3 high. Example on a 1080x1920
	  * screen: box 648x640; a 400x300 image gives zoomW 853 and zoomH 486, both larger than the
	  * image, so it is shown unscaled. A 1000x500 image gives zoomW 1280 and zoomH 324; 640-324 =
	  * 316 exceeds 648-1280 = -632, so it is scaled to 648x324, keeping its 2:1 ratio.
	  */
	 private void setImageSize(Bitmap bmp,View view){
		 int bmpW = bmp.getWidth();
		 int bmpH = bmp.getHeight();
		 int unitW = screenWidth*3/5;  
		 int unitH = screenHeight / 3;
		 int zoomW = bmpW*unitH/bmpH;
		 int zoomH = bmpH* unitW/bmpW;
		 BitmapDrawable bitmapDrawable = null;
		 if(bmpW<zoomW&&bmpH<zoomH){
			 bitmapDrawable = new  BitmapDrawable(context.getResources(), bmp);
			 // The bitmap is set as the view's background, not its image content.
			 view.setBackgroundDrawable(bitmapDrawable);
		 }else{
			if(unitH-zoomH>unitW-zoomW){
				 Bitmap b = zoomBitmap(bmp, unitW, zoomH);
				 bitmapDrawable = new  BitmapDrawable(context.getResources(), b);
				 view.setBackgroundDrawable(bitmapDrawable);
			 }else{
				 Bitmap b = zoomBitmap(bmp, zoomW, unitH);
				 bitmapDrawable = new  BitmapDrawable(context.getResources(), b);
				 view.setBackgroundDrawable(bitmapDrawable);
			 }
		 }

	 }
	 
	 private Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
		    Bitmap resizeBitmap = null;
		    // A null bitmap yields null.
		    if(bitmap == null){
		        return resizeBitmap;
		    }else{
		        // The whole bitmap is scaled so the result is w x h. Width and height are scaled
		        // independently.
		        int width = bitmap.getWidth();
		        int height = bitmap.getHeight();
		        Matrix matrix = new Matrix();
		        float scaleWidth = w/(float)width;
		        float scaleHeight = h/(float)height;
		        matrix.postScale(scaleWidth, scaleHeight);
		        resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		        return resizeBitmap;
		    }
		}
	
	/**
	 * Marks the message as sending with status "2" and a cleared time, writes it back at its
	 * index, then sends it. When ChatListActivity1.mySymbol is "1" it goes to the receiver service
	 * as a reply to a system message; otherwise it goes through the notification service. Its id
	 * is then registered with the status service for checking.
	 */
	private void againSendMessage(final View view,final ChatInfo info,final int index){
		new Thread(){
			@Override
			public void run() {
				
				String sender = info.getSender();
				String receiver = info.getReceiver();
				String message = info.getMessage();
				String messageId = info.getMessageId();
				info.setTime("");
				info.setSendStatus("2");
				info.setSendCount(1);
				
				ElementInfo element = chatItemList.get(index);
				element.setItem(info);
				chatItemList.set(index, element);
				
				
				if("1".equals(ChatListActivity1.mySymbol)){
					answerSystemMsg(info);
				}else{
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("sender", sender);
					bundle.putString("receiver", receiver);
					bundle.putString("message", message);
					bundle.putString("messageId", messageId);
					
					msg.setData(bundle);
					NotificationService.sendData(msg);
				}

				ChatStatusService.addCheckMessageId(messageId);
				
				// notifyDataSetChanged must run on the UI thread, so the refresh is posted through
				// the clicked view instead of being called from this worker thread.
				view.post(new Runnable() {
					
					@Override
					public void run() {
						updateUI();
					}
				});	
			}
		}.start();

	}
	/**
	 * Builds an ANSWER_SYSMSG message with content, id, sender and receiver; if the receiver
	 * service's handler is null the message is silently dropped.
	 */
	private void answerSystemMsg(ChatInfo info){
		Message msg = new Message();
		msg.what = ChatReceiverService.ANSWER_SYSMSG;
		Bundle bundle = new Bundle();
		bundle.putString("content", info.getMessage());
		bundle.putString("messageId", info.getMessageId());
		bundle.putString("sender", info.getSender());
		bundle.putString("receiver", info.getReceiver());
		msg.setData(bundle);
		if(ChatReceiverService.chatReceiverHandler!=null){
			ChatReceiverService.chatReceiverHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Appends content to the TextView, replacing each bracketed name with the asset image
	 * face/<name>.png, and recurses on the rest of the text. Example: "hi[smile]ok" appends "hi",
	 * then a span showing face/smile.png, then recurses on "ok". If the asset is missing, the
	 * literal "[" is appended and parsing continues after it. Empty or null content appends
	 * nothing.
	 */
	public void changetoFace(TextView textv,String content,Context context) {
		AssetManager am = context.getAssets();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		String rex ="[";
		if (content.contains(rex) && content.contains("]")) {
			int indextf = content.indexOf("[");
			int indextend = content.indexOf("]");
			// Handles a "]" that comes before the first "[": for "]a[b]" the "]" is appended as
			// text and "a[b]" is parsed next.
			if (indextend>indextf) {
				String face = content.substring(indextf+rex.length(), indextend);
				String begintext = content.substring(0, indextf);
				textv.append(begintext);
				try {
					InputStream input = am.open("face/"+face+".png");
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					ImageSpan imageSpan = new ImageSpan(context,bitmap);
					// The span covers the face name itself, so copying the text yields the bare
					// name while the image is displayed.
					SpannableString spannableString = new SpannableString(face);
					spannableString.setSpan(imageSpan,0,face.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textv.append(spannableString);
					changetoFace(textv,content.substring(indextend+"]".length()),context);
				} catch (IOException e) {
					e.printStackTrace();
					textv.append(content.substring(indextf, indextf+rex.length()));
					changetoFace(textv,content.substring(indextf+rex.length()),context);
				}
			}else {
				textv.append(content.substring(indextend, indextend+"]".length()));
				changetoFace(textv,content.substring(indextend+"]".length()),context);
			}
		}else {
			if (content!=null) {
				textv.append(content);
			}
		}
	}

	
	 /**
	  * Caches the row's child views so recycled rows skip the findViewById lookups.
	  */
	 final class ViewHolder {   
	        TextView txtTime;
	        RelativeLayout layoutSymbol1,layoutInfoLeft,layoutInfoRight,layoutTiem;
	        LinearLayout layoutToDetail;
	        TextView texMessage1;
	        TextView texMessage2;
	        ImageView myHead;
	        ImageButton btnSendFail;
	        ImageView hisHead;
	        ProgressBar myMsgStatus;
	        RelativeLayout layoutSymbol2;
	        LinearLayout layoutSymbolWaiting,layoutSystemMsg;
	        ImageView imgViewImg;
	        TextView texTitle;
	        TextView texCreateTime;
	        TextView texContent;
	        TextView texEnd;
	    }  
	 public void updateUI(){
		 this.notifyDataSetChanged();
	 }
	 /**
	  * Replaces the backing list and redraws in one step; must be called on the UI thread.
	  */
	 public void updateUI(ArrayList<ElementInfo> source){
		 this.chatItemList = source;
		 this.notifyDataSetChanged();
	 }
	
}
