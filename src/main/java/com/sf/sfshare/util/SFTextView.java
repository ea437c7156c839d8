/*
 * A TextView that shows a small popup with a copy button above itself on long press. Tapping the
 * button copies copyString to the clipboard, or the view's own text when copyString is empty, and
 * then shows a confirmation dialog. The popup is inflated on the first long press and reused after
 * that. copyFinishTip sets the dialog message, with a string resource as the fallback. isFocused
 * always returns true.
 */
package com.sf.sfshare.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.R;

public class SFTextView extends TextView {

	private PopupWindow mPopupWindow;
	View.OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			showPopupWindow();
			// The popup must exist before its position is computed, because
			// getPopupWindowLoacation measures its content view.
			int[] location = getPopupWindowLoacation();
			mPopupWindow.showAtLocation(SFTextView.this, Gravity.NO_GRAVITY, location[0], location[1]);
			// Returning true consumes the long press.
			return true;
		}
	};
	private Context mContext;
	private String copyFinishTip;
	private String copyString;

	public String getCopyFinishTip() {
		return copyFinishTip;
	}

	public void setCopyFinishTip(String copyFinishTip) {
		this.copyFinishTip = copyFinishTip;
	}

	public String getCopyString() {
		return copyString;
	}

	public void setCopyString(String copyString) {
		this.copyString = copyString;
	}

	/**
	 * This is the only constructor, so the view can only be created with an AttributeSet, as when
	 * inflating from layout XML.
	 */
	public SFTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.setOnLongClickListener(mOnLongClickListener);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
	private void showPopupWindow() {
		// An existing popup is dismissed so that the following showAtLocation reopens it at the
		// new position; otherwise it is created once.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	private void initPopupWindow() {
		LayoutInflater lay = LayoutInflater.from(mContext);
		 View contentView = lay.inflate(R.layout.clipboard_popup_window, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with setOutsideTouchable so touches outside the
		// popup can dismiss it; the oval is painted transparent.
		mPopupWindow.setBackgroundDrawable(getShapeDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		Button copyButton = (Button) contentView.findViewById(R.id.copyButton);
		copyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// A null or empty copyString falls back to the text being displayed.
				if (TextUtils.isEmpty(copyString)) {
					clipboard.setText(getText());
				}else{
					clipboard.setText(copyString);
				}
				AlertDialog mSimpleAlertDialog;
				// On the first copy without a tip, the resource string is stored into
				// copyFinishTip, so later copies take the else branch with the same text.
				if (TextUtils.isEmpty(copyFinishTip)) {
					copyFinishTip = getResources().getString(R.string.popupwindow_copy_tip);
					mSimpleAlertDialog = new AlertDialog.Builder(mContext).setMessage(copyFinishTip)
						.setTitle(R.string.copy_sccuess).setPositiveButton(mContext.getString(R.string.sure), null).create();
				}else{
					mSimpleAlertDialog = new AlertDialog.Builder(mContext).setMessage(copyFinishTip)
						.setTitle(R.string.copy_sccuess).setPositiveButton(mContext.getString(R.string.sure), null).create();
				}
				 mSimpleAlertDialog.show();
			}
		});

	}
	// Centres the popup horizontally just above this view
	private int[] getPopupWindowLoacation(){
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		int windowLeft = location[0];
		int windowTop = location[1];
		// measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
		// it is shown.
		mPopupWindow.getContentView().measure(0, 0);
		int windowHeight = mPopupWindow.getContentView().getMeasuredHeight();
		int windowWidth = mPopupWindow.getContentView().getMeasuredWidth();
		int Y = (windowTop) - windowHeight;
		// For example, a view 200 px wide at x 100 with a popup 80 px wide gives X = 100 + 100 -
		// 40 = 160.
		int X = getWidth() / 2 + windowLeft - (windowWidth / 2);
		location[0] = X;
		location[1] = Y;
		return location;
	}
	private void dismissPopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	private Drawable getShapeDrawable() {
		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
		Paint paint = shapeDrawable.getPaint();
		paint.setColor(getResources().getColor(android.R.color.transparent));
		return shapeDrawable;
	}
}
