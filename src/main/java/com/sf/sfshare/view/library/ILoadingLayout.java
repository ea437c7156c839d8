package com.sf.sfshare.view.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * Set the last update label. Will be used to inform the user how recently
	 * they've refreshed.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout. This is usually called when
	 * the drawable is unknown, such as when used in XML. Note: Providing null
	 * will cause no Drawable to be shown and any previous will be removed.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * 设置字体
	 * @param type
	 */
	public void setTextTypeface(Typeface type);

	/**
	 * Set text to show when the Widget is being Pulled, but is not yet ready to
	 * refresh. This will be shown when the Header is fully visible, but the
	 * user has not released yet.
	 * 
	 * @param pullLabel
	 *            - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);
	
	/**
	 * Set text to show when the Widget is refreshing.
	 * 
	 * @param refreshingLabel
	 *            - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set text to show when the Widget is being pulled, and will refresh when
	 * released.
	 * 
	 * @param releaseLabel
	 *            - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

}
