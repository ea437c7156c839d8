/*
 * Shows emoticon images loaded from the app's assets under "face/" and, on a tap, edits the bound
 * EditText. Every entry except the last is drawn from its asset file; the last entry is drawn as a
 * delete key. Tapping an image appends an ImageSpan over a "[name]" token. Tapping the delete key
 * removes the character before the cursor, or the whole "[...]" token when that character is "]".
 * The name list, the AssetManager and the EditText are fixed at construction and shared by every
 * cell and its click handler.
 */
package com.sf.sfshare.controls.sendmsg;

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

public class FaceImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Asset file names relative to "face/". The last element is never loaded, because its position
	 * is always treated as the delete key, so the list must end with an extra entry for that key.
	 */
	private ArrayList<String> index;
	private AssetManager am;
	private EditText edit_chat;

	public FaceImageAdapter(Context con, ArrayList<String> face, EditText edit) {
		this.context = con;
		this.index = face;
		am = context.getAssets();
		this.edit_chat = edit;
	}

	@Override
	public int getCount() {
		return index.size();
	}

	@Override
	public Object getItem(int position) {
		return index.get(position);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the layout only for a new row and caches the ImageView in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.face,
					null);
			holder = new ViewHolder();
			holder.faceimg = (ImageView) convertView
					.findViewById(R.id.face_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (position == (index.size() - 1)) {
				// 图标数组list的最后一个图标设置为删除按钮
				holder.faceimg
						.setBackgroundResource(R.drawable.face_del_ico_dafeult);
			}else {
				// Opens assets/face/<name> for the tapped-or-shown entry; an IOException only
				// prints a stack trace and leaves the cell's previous background in place.
				InputStream input = am.open("face/" + index.get(position));
				holder.faceimg.setBackgroundDrawable(Drawable
						.createFromStream(input, ""));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listener is set again on every call because a recycled view still carries the
		// listener and captured position of its previous row.
		holder.faceimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (position == (index.size() - 1)) {
					// 最后一个表情也就是删除按钮
					int selection = edit_chat.getSelectionStart();// 获取光标位置
					// 读取当前最新的字符
					String text = edit_chat.getText().toString();
					// Cursor 0 has nothing before it, and getSelectionStart returns -1 without a
					// selection, so both cases delete nothing.
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2)) {
							// 获取删除图标前编辑框的字符串，每次选中删除键时都会重新获取[字符的坐标
							int start = text.lastIndexOf("[", selection - 1);
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							edit_chat.getText().delete(start, end);
						} else {
							edit_chat.getText()
									.delete(selection - 1, selection);
						}
					}
				} else {
					try {
						InputStream input = am.open("face/"
								+ index.get(position));
						Bitmap b = BitmapFactory.decodeStream(input);
						ImageSpan span = new ImageSpan(context, b);
						// "smile.png" becomes "[smile]", the bracket form the delete branch looks
						// for; the span covers the whole token so it shows as one image.
						String textname = "["
								+ index.get(position).replace(".png", "") + "]";
						SpannableString spanString = new SpannableString(
								textname);
						spanString.setSpan(span, 0, textname.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// append always adds at the end of the text, whatever the cursor position.
						edit_chat.append(spanString);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		return convertView;
	}

	final class ViewHolder {
		ImageView faceimg;
	}

}
