package com.sf.sfshare.view.library.internal;

import android.view.View;

/**
 * Interface that allows PullToRefreshBase to hide methods from user, but
 * allowing sub-classes to still have access.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase's setEmptyViewInternal(View) method so that the Empty
	 * View can be switched out correctly.
	 * 
	 * @param newEmptyView - Empty View to be used
	 */
	public void setEmptyViewInternal(View newEmptyView);

	/**
	 * Calls PullToRefreshBase's setEmptyView method
	 * 
	 * @param newEmptyView - Empty View to be used
	 */
	public void setEmptyView(View newEmptyView);

}
