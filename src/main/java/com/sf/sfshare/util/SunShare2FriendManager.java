/*
 * Shows the inherited share list in a titled forward dialog built by DialogUitl.showForwardDialog.
 * Item clicks still go through the inherited item listener. The extra view click handler and the
 * cancel listener both close the dialog and report -1 to the Share2FriendListener. The dialog can
 * also be cancelled by a touch outside it or by the back key.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.sf.sfshare.R;

import java.util.ArrayList;

public class SunShare2FriendManager extends Share2FriendManager {

	public SunShare2FriendManager(Activity activity) {
		super(activity);
	}
	
	
	public void showShare2FriendDialog(String title) {
		if (mShare2FriendDialog == null || !mShare2FriendDialog.isShowing()) {
			String[] shareTypeTitles = mActivity.getResources().getStringArray(
					R.array.shareFriendTitleList);
			ArrayList<String> dataList = new ArrayList<String>(
					shareTypeTitles.length);
			for (String shareTitle : shareTypeTitles) {
				dataList.add(shareTitle);
			}
			mShare2FriendDialog = DialogUitl.showForwardDialog(mActivity,
					title, dataList, R.array.shareFriendIconList,
					mShare2FriendItemClickListener, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closing here also reports -1, so the listener cannot tell this close
							// from a cancel.
							mShare2FriendDialog.dismiss();
							if (mShare2FriendListener != null) {
								mShare2FriendListener
										.onShare2Friend(-1);
							}
						}
					});
			// Outside touches and back presses go to the cancel listener below.
			mShare2FriendDialog.setCanceledOnTouchOutside(true);
			mShare2FriendDialog.setCancelable(true);
			mShare2FriendDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mShare2FriendDialog.dismiss();
							if (mShare2FriendListener != null) {
								mShare2FriendListener
										.onShare2Friend(-1);
							}
						}
					});
		}
	}
}
