/*
 * Shows face images from the app's assets under "face/", one cell per file name in the given list.
 * A tap opens the same asset again, decodes it, and appends it to the chat EditText as an
 * ImageSpan laid over a bracketed text label, so the message keeps a plain-text token for the
 * face.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.sf.sfshare.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Asset file names relative to "face/"; a name's list position is its cell position.
	 */
	private ArrayList<String> index;
	private AssetManager am;
	private EditText edit_chat;
	
	public FaceAdapter(Context con, ArrayList<String> face, EditText edit)
	{
		context = con;
		index = face;
		am  = context.getAssets();
		edit_chat = edit;
	}
	
	public int getCount() {
		return index.size();
	}

	public Object getItem(int position) {
		return index.get(position);
	}

	public long getItemId(int positon) {
		return positon;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.face, null);
			holder = new ViewHolder();
			holder.faceimg = (ImageView) convertView.findViewById(R.id.face_img);
			
    	    convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// On IOException the trace is printed and a recycled cell keeps the background of the
			// item it showed before.
			InputStream input = am.open("face/" + index.get(position));
			holder.faceimg.setBackgroundDrawable(Drawable.createFromStream(input, ""));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A new listener is set on every bind, so position matches the item now shown in a reused
		// cell.
		holder.faceimg.setOnClickListener(new View.OnClickListener(){
			

			@Override
			public void onClick(View view) {
				 
				 try {
					InputStream input = am.open("face/" + index.get(position));
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					// Every ".png" is removed and brackets are added, e.g. "smile.png" becomes
					// "[smile]".
					String textname = "[" + index.get(position).replace(".png","") + "]";
					SpannableString spannableString = new SpannableString(textname);
					// The span covers the whole label, so the EditText draws the bitmap in place
					// of the bracketed text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next to it
					// out of the span.
					spannableString.setSpan(imageSpan, 0, textname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					edit_chat.append(spannableString);
				} catch (IOException e) {
					e.printStackTrace();	
				}
				
			}
			
		});		
		return convertView;
	}
		

	
	final class ViewHolder{
		ImageView faceimg;
	}
}
