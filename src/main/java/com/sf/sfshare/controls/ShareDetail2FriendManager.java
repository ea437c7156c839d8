/*
 * A Share2FriendManager variant whose invite dialog comes from DialogUitl.showShareDialog, wired
 * to the inherited item click listener. A new dialog is built only when none exists or the last
 * one is no longer showing. A cancel is reported to the share listener as -1.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.content.DialogInterface;

import com.sf.sfshare.R;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.Share2FriendManager;

import java.util.ArrayList;

/**
 * 晒单特有的邀请好友的弹出框
 *
 */
public class ShareDetail2FriendManager extends Share2FriendManager {
	
	public ShareDetail2FriendManager(Activity activity) {
		super(activity);
	}
	
	public void showShare2FriendDialog(String title) {
		// This guard stops repeated calls from stacking dialogs while one is still on screen.
		if (mShare2FriendDialog == null || !mShare2FriendDialog.isShowing()) {
			String[] shareTypeTitles = mActivity.getResources().getStringArray(
					R.array.shareFriendTitleList);
			ArrayList<String> dataList = new ArrayList<String>(
					shareTypeTitles.length);
			for (String shareTitle : shareTypeTitles) {
				dataList.add(shareTitle);
			}
			mShare2FriendDialog = DialogUitl.showShareDialog(mActivity,mShare2FriendItemClickListener);
			mShare2FriendDialog.setCanceledOnTouchOutside(true);
			mShare2FriendDialog.setCancelable(true);
			// Cancelling by back or an outside touch reports -1 to mShare2FriendListener, if one
			// is set, so callers can tell a dismissal apart from choosing a share item.
			mShare2FriendDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mShare2FriendDialog.dismiss();
					if (mShare2FriendListener != null) {
						mShare2FriendListener.onShare2Friend(-1);
					}
				}
			});
		}
	}

	 
  
}
