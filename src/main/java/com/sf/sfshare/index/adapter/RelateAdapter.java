/*
 * Binds RelatedData entries that carry share info to rows of the notirel_item layout. Each such
 * row shows the user's name, formatted creation time and avatar. It also shows content text, with
 * bracketed face tokens turned into asset images by changetoFace, and a line built from the
 * noti_shareinfo string with the share's section name and title. Tapping that line opens
 * DetailMainActivity for reply type "SHA". The message button posts SENDMSG with the user info to
 * the Handler given at construction. Views are recycled through a ViewHolder held in each row's
 * tag.
 */
package com.sf.sfshare.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.index.bean.RelateUserInfo;
import com.sf.sfshare.index.bean.RelatedData;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RelateAdapter extends BaseAdapter
{
	private ArrayList<RelatedData> datalist;
	
	private Context context = null;
	private Handler handler = null;
	
	/**
	 * Same value AtmeAdapter uses, so one Handler can serve both lists and read a RelateUserInfo
	 * from obj.
	 */
	private static final int SENDMSG = 565;
	
	public RelateAdapter(Context context ,ArrayList<RelatedData> datalist, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.datalist = datalist;
	}
	@Override
	public int getCount()
	{
		// The count comes from the current list reference, so setDatalist changes it without any
		// other step.
		return datalist.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View contentview, ViewGroup parent)
	{
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is offered. Its six children, including
		// share_tv, are cached in a ViewHolder kept as the tag.
		if (contentview == null) 
		{
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.notirel_item, null);

		    holder.img_icon = (ImageView)(contentview.findViewById(R.id.img_icon));
		    holder.tv_name = (TextView)(contentview.findViewById(R.id.tv_name));
		    holder.tv_date = (TextView)(contentview.findViewById(R.id.tv_date));
		    holder.tv_content = (TextView)(contentview.findViewById(R.id.tv_content));
		    holder.msg_btn = (Button)(contentview.findViewById(R.id.msg_btn));
		    holder.share_tv = (TextView)(contentview.findViewById(R.id.share_tv));
		    

			
			
		    contentview.setTag(holder);
			
		}else {
			holder = (ViewHolder) contentview.getTag();	
		}
		    final RelatedData relatedata = datalist.get(position);
		    final RelateUserInfo userinfo = datalist.get(position).getUserInfo();
		    final ShareInfo shareinfo = datalist.get(position).getShareInfo();
		    
		    
		    // A row is filled only when all three objects exist. Entries without share info, which
		    // AtmeAdapter displays, are blanked here.
		    if(null != shareinfo && null != relatedata && null != userinfo)
		    {
		    	
		    	String share_str=context.getResources().getString(R.string.noti_shareinfo);
				
				// The resource string is a format pattern that takes the section name first and
				// then the title.
				String final_str = String.format(share_str, shareinfo.getSectionName(),shareinfo.getTitle());
				
				holder.share_tv.setText(final_str);
				
		    	holder.tv_name.setText(userinfo.getTrue_name());
		    	String date = ServiceUtil.parseHomeTimeShowFormat(relatedata.getCreateTm());
		    	holder.tv_date.setText(date);
		    	// Cleared first because changetoFace only appends to whatever text the recycled
		    	// view already holds.
		    	holder.tv_content.setText("");
		    	changetoFace(holder.tv_content,relatedata.getContent(),context);
				
		    	ServiceUtil.loadIconCorner(userinfo.getUsr_img(), holder.img_icon, 10, R.drawable.icon_nomal);

		    	holder.share_tv.setOnClickListener(new View.OnClickListener()
		        {
					
					@Override
					public void onClick(View arg0)
					{
						// Only the share line reacts here, not the whole row. It opens details
						// just for reply type "SHA" and passes the keyword as "shareId".
						if(relatedata.getReplyType().equals("SHA")){
							Intent intent = new Intent();
							intent.setClass(context, DetailMainActivity.class);
							intent.putExtra("shareId", relatedata.getKeyWord());
							
							context.startActivity(intent);
						}
						
						
					}
		    	 });

				holder.msg_btn.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						Message msg = handler.obtainMessage(SENDMSG, userinfo);
						handler.sendMessage(msg);
					}
				});
			}
			else
			{
				// Recycled views may carry another entry's text and both listeners, so everything
				// is reset and both listeners removed.
				holder.share_tv.setText("");
				holder.tv_name.setText("");
				holder.tv_date.setText("");
				holder.tv_content.setText("");
				holder.img_icon.setImageResource(R.drawable.icon_nomal);
				holder.share_tv.setOnClickListener(null);
				holder.msg_btn.setOnClickListener(null);
			}
			 

	    return contentview;
	}

	class ViewHolder
	{

		ImageView img_icon;
		TextView tv_name;
		TextView tv_date;
		TextView tv_content;
		TextView share_tv;
		Button msg_btn;
	}
	
	/**
	 * Only replaces the reference, so callers must call notifyDataSetChanged for the widget to
	 * redraw.
	 */
	public void setDatalist(ArrayList<RelatedData> datalist)
	{
		this.datalist = datalist;
	}
	
	// Appends content to the view, replacing [name] tokens with the matching face image from assets.
	public void  changetoFace(TextView textv,String content,Context context){
		
	 	AssetManager am = context.getAssets();
		// Recursive on the first '[' and first ']'. For "a[x]b", "a" is appended, face/x.png is
		// shown as an ImageSpan over "x", and "b" is appended by the next call.
		if(!TextUtils.isEmpty(content)&&content.contains("[")&&content.contains("]")){
		    
			int indextf = content.indexOf("[");
    		int indextend = content.indexOf("]");
   			if(indextend>indextf){
   				String face = content.substring(indextf+"[".length(),indextend);
      			
      			String begintext = content.substring(0, indextf);
      			textv.append(begintext);
      			
      			
      			try {
      				
      				InputStream input = am.open("face/"+face+".png");
	    	         		                                     
	  	            Bitmap bitmap = BitmapFactory.decodeStream(input);
	      			ImageSpan imageSpan = new ImageSpan(context, bitmap);
	      			SpannableString spannableString = new SpannableString(face);
	      			spannableString.setSpan(imageSpan, 0, face.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      			textv.append(spannableString);
	      			
	      			changetoFace(textv, content.substring(indextend+"]".length()),context);
	          		
      			} catch (IOException e) {
      	         		e.printStackTrace();
      	           
	             		// If face/name.png is missing, the '[' stays as plain text and scanning
	             		// restarts after it, so the token ends up shown literally.
	             		textv.append(content.substring(indextf, indextf+"[".length()));
	              	changetoFace(textv,content.substring(indextf+"[".length()),context);
	              	
      			}
      		}else {

	    	    	 // A ']' ahead of the first '[' is appended alone, and the rest after it is
	    	    	 // scanned again.
	    	    	 textv.append(content.substring(indextend, indextend+"]".length()));
	             changetoFace(textv,content.substring(indextend+"]".length()),context);
	             
	    	     }
	    	 
	     }else {
	    	 // Null content appends nothing. Text with no bracket pair left is appended whole and
	    	 // ends the recursion.
	    	 if (null != content) {
		         	textv.append(content);
			}
			
		}
    }
}
