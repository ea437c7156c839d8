/*
 * Callback receiving the list position of a tapped grid tile.
 */
package com.sf.sfshare.index.view;

public interface OnViewClickListener {
	public void onViewClick(int position);
}
