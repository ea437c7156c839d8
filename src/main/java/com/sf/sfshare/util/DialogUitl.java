/*
 * Builds and shows the app's dialogs, plus one popup menu, each from a layout inflated with the
 * system LayoutInflater. Each show method creates a Dialog on the given Context, connects its grid
 * or list to the caller's item click listener, sets the content view and calls show before
 * returning. Callers therefore receive a dialog that is already visible, except from
 * showAlertDialog, which returns nothing. The share, invite, share-type and report sheets use the
 * same window setup: full width, placed at the bottom, and closed by a touch outside.
 * showFollowDialog and the short showShare2FriendDialog overload reuse other methods here.
 * makePopupWindow only builds the popup and leaves showing it to the caller.
 */
package com.sf.sfshare.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.NumUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.adapter.Share2FriendAdapter;

import java.util.ArrayList;

public class DialogUitl {

	/**
	 * Shows a bottom sheet with a grid of share targets, built by Share2FriendAdapter from
	 * dataList and the resource id iconArray. When functionDataList is non-null, a text list of
	 * extra actions is added below the grid. Grid clicks and list clicks go to separate listeners.
	 * Nothing here dismisses the dialog on an item click, so a listener that should close the
	 * sheet must call dismiss on the returned instance.
	 */
	public static Dialog showShare2FriendDialog(final Context context,
			ArrayList<String> dataList, int iconArray,
			AdapterView.OnItemClickListener itemClickListener,
			ArrayList<String> functionDataList,
			AdapterView.OnItemClickListener functionItemClickListener) {
		final Dialog dlg = new Dialog(context, R.style.Theme_Light_CustomDialog);
		// 得到加载view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialg_share2friend_layout,
				null);
		// 窗口布局
		contentView.setMinimumWidth(10000);

		GridView shareGridView = (GridView) contentView
				.findViewById(R.id.showShareType_GView);
		Share2FriendAdapter adapter = new Share2FriendAdapter(context,
				dataList, iconArray);
		shareGridView.setAdapter(adapter);
		shareGridView.setOnItemClickListener(itemClickListener);

		// With a null list the function ListView gets no adapter and shows no rows; the
		// four-argument overload relies on this.
		if (functionDataList != null) {
			ListView functionView = (ListView) contentView
					.findViewById(R.id.function_lv);
			functionView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.list_function_item, R.id.title_tv, functionDataList));
			functionView.setOnItemClickListener(functionItemClickListener);
		}

		// 取消
		View cancelView = contentView.findViewById(R.id.cancel_btn);
		// The cancel button only dismisses; no callback reaches the caller, unlike
		// showAlertDialog.
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		// An x of 0 with Gravity.BOTTOM places the sheet against the bottom edge of the screen;
		// these attributes are applied through onWindowAttributesChanged just below, before the
		// content view is set.
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		// 设置显示位置
		dlg.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dlg.setCanceledOnTouchOutside(true);

		// 将布局设置给Dialog
		dlg.setContentView(contentView);
		// 显示对话框
		dlg.show();
		return dlg;
	}

	/**
	 * Share grid only. It passes null for both the function list and its listener, so the action
	 * list stays empty.
	 */
	public static Dialog showShare2FriendDialog(final Context context,
			ArrayList<String> dataList, int iconArray,
			AdapterView.OnItemClickListener itemClickListener) {
		return showShare2FriendDialog(context, dataList, iconArray,
				itemClickListener, null, null);
	}

	/**
	 * Uses the same bottom-sheet setup as showShare2FriendDialog, but the grid comes from
	 * resources: titles from R.array.inviteFriendTitleList and icons from the resource id
	 * R.array.inviteFriendIconList, so the caller supplies only the click listener.
	 */
	public static Dialog showShareFriendDialog(final Context context, AdapterView.OnItemClickListener inviteFriendClickListener) {
		final Dialog dlg = new Dialog(context, R.style.Theme_Light_CustomDialog);
		// 得到加载view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.invitedialog, null);
		// 窗口布局
		contentView.setMinimumWidth(10000);

		GridView inviteGridView = (GridView) contentView
				.findViewById(R.id.invite_GView);
		String[] shareTypeTitles = context.getResources().getStringArray(R.array.inviteFriendTitleList);
		// Copies the resource titles into an ArrayList, because Share2FriendAdapter is built from
		// a list here; the capacity is set to the array length.
		ArrayList<String> dataList = new ArrayList<String>(shareTypeTitles.length);
		for(String shareTitle : shareTypeTitles){
			dataList.add(shareTitle);
		}
		int iconArray = R.array.inviteFriendIconList;
		Share2FriendAdapter adapter = new Share2FriendAdapter(context,
				dataList, iconArray);
		inviteGridView.setAdapter(adapter);
		inviteGridView.setOnItemClickListener(inviteFriendClickListener);

		// 取消
		View cancelView = contentView.findViewById(R.id.cancel_btn);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		// 设置显示位置
		dlg.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dlg.setCanceledOnTouchOutside(true);

		// 将布局设置给Dialog
		dlg.setContentView(contentView);
		// 显示对话框
		dlg.show();
		return dlg;
	}
	
	/**
	 * Differs from showShareFriendDialog only in the two array resources (shareFriend instead of
	 * inviteFriend). It reuses the invitedialog layout and its invite_GView grid.
	 */
	public static Dialog showShareDialog(final Context context, AdapterView.OnItemClickListener itemClickListener) {
		final Dialog dlg = new Dialog(context, R.style.Theme_Light_CustomDialog);
		// 得到加载view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.invitedialog, null);
		// 窗口布局
		contentView.setMinimumWidth(10000);

		GridView shareGridView = (GridView) contentView
				.findViewById(R.id.invite_GView);
		String[] shareTypeTitles = context.getResources().getStringArray(R.array.shareFriendTitleList);
		ArrayList<String> dataList = new ArrayList<String>(shareTypeTitles.length);
		for(String shareTitle : shareTypeTitles){
			dataList.add(shareTitle);
		}
		int iconArray = R.array.shareFriendIconList;
		Share2FriendAdapter adapter = new Share2FriendAdapter(context,
				dataList, iconArray);
		shareGridView.setAdapter(adapter);
		shareGridView.setOnItemClickListener(itemClickListener);

		// 取消
		View cancelView = contentView.findViewById(R.id.cancel_btn);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		// 设置显示位置
		dlg.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dlg.setCanceledOnTouchOutside(true);

		// 将布局设置给Dialog
		dlg.setContentView(contentView);
		// 显示对话框
		dlg.show();
		return dlg;
	}

	/**
	 * Bottom sheet holding only a list of text actions from functionDataList, one row per entry
	 * using list_function_item with the text in title_tv. A null list leaves the list without
	 * rows, so only the cancel button does anything.
	 */
	public static Dialog showReportDialog(final Context context,
			ArrayList<String> functionDataList,
			AdapterView.OnItemClickListener itemClickListener) {
		final Dialog dialog = new Dialog(context,
				R.style.Theme_Light_CustomDialog);
		// 得到加载view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialg_report_layout, null);
		// 窗口布局
		contentView.setMinimumWidth(10000);

		if (functionDataList != null) {
			ListView functionView = (ListView) contentView
					.findViewById(R.id.function_lv);
			functionView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.list_function_item, R.id.title_tv, functionDataList));
			functionView.setOnItemClickListener(itemClickListener);
		}

		// 取消
		View cancelView = contentView.findViewById(R.id.cancel_btn);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围消失
		dialog.setCanceledOnTouchOutside(true);

		// 将布局设置给Dialog
		dialog.setContentView(contentView);
		// 显示对话框
		dialog.show();
		return dialog;
	}

	/**
	 * 关注操作对话框：标题和操作列表，点击一项交给itemClickListener
	 */
	public static Dialog showFollowDialog(final Context context, String title,
			ArrayList<String> functionDataList,
			AdapterView.OnItemClickListener itemClickListener) {
		// setTitle runs after showReportDialog has already shown the dialog, so the title is
		// applied to a visible window.
		Dialog dialog = showReportDialog(context, functionDataList, itemClickListener);
		dialog.setTitle(title);
		return dialog;
	}

	/**
	 * 显示赠送鲜花成功对话框，提示送出的鲜花数量
	 * 
	 * @param sendNum
	 */
	public static Dialog showSendFlowerSuccessDialog(final Context context,
			int sendNum) {
		// Unlike the bottom sheets, this dialog keeps the window position the theme gives it, and
		// its one OK button just dismisses.
		final Dialog dlg = new Dialog(context, R.style.Theme_Light_CustomDialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.dialg_sendflowersuccess_layout, null);
		// The minimum width is the smaller of the dimension resource and 70% of the value from
		// getScrrenMin. For example, a 300 px resource with 360 gives min(300, 252) = 252, and the
		// int cast drops any fraction.
		float scrrenMin = GetPhoneState.getScrrenMin(context);
		float minWidth = context.getResources().getDimension(
				R.dimen.dialog_send_flower_min_w);
		contentView.setMinimumWidth((int) Math.min(minWidth, scrrenMin * 0.7f));

		TextView sendFlowerDataView = (TextView) contentView
				.findViewById(R.id.sendFlowerData_tv);
		// The count is converted by NumUtils.num2LowChinese and inserted into the
		// sendFlowerSuccess format string.
		sendFlowerDataView.setText(context.getString(
				R.string.sendFlowerSuccess, NumUtils.num2LowChinese(sendNum)));
		View okView = contentView.findViewById(R.id.ok_btn);
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// 将布局设置给Dialog
		dlg.setContentView(contentView);
		// 显示对话框
		dlg.show();
		return dlg;
	}

	/**
	 * Shows a share grid like showShare2FriendDialog, with an optional title and the flower
	 * dialog's sizing rule at 80% instead of 70%. A null or empty title leaves the layout's own
	 * titleView text untouched.
	 */
	public static Dialog showForwardDialog(Context context, String title,
			ArrayList<String> dataList, int iconArray,
			AdapterView.OnItemClickListener itemClickListener,
			View.OnClickListener cancelClickListener) {
		final Dialog dlg = new Dialog(context, R.style.Theme_Light_CustomDialog);
		dlg.setCancelable(true);
		// 得到加载view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialg_forward_layout, null);

		// 窗口布局
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) contentView
					.findViewById(R.id.titleView);
			titleView.setText(title);
		}
		float scrrenMin = GetPhoneState.getScrrenMin(context);
		float minWidth = context.getResources().getDimension(
				R.dimen.dialog_send_flower_min_w);
		contentView
				.setMinimumWidth((int) Math.min(minWidth, scrrenMin * 0.8f));

		GridView shareGridView = (GridView) contentView
				.findViewById(R.id.showShareType_GView);
		Share2FriendAdapter adapter = new Share2FriendAdapter(context,
				dataList, iconArray);
		shareGridView.setAdapter(adapter);
		shareGridView.setOnItemClickListener(itemClickListener);

		// 取消
		View cancelView = contentView.findViewById(R.id.cancel_btn);

		// A non-null cancelClickListener replaces the default dismiss, and that listener then owns
		// closing the dialog.
		if (cancelView != null) {
			if (cancelClickListener == null) {
				cancelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
			} else {
				cancelView.setOnClickListener(cancelClickListener);
			}
		}
		// The cancel button is hidden in every case, so the dialog closes by cancellation, which
		// setCancelable(true) allows, or by the caller.
		cancelView.setVisibility(View.GONE);
		// On cancel, the dialog is dismissed explicitly from this listener.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dlg.dismiss();
			}
		});

		// 将布局设置给Dialog
		dlg.setContentView(contentView);
		// 显示对话框
		dlg.show();
		return dlg;
	}

	/**
	 * Builds but does not show a full-width, wrap-height popup listing three fixed entries in
	 * add_send_item rows. parentView is only the popup's first content view, and setContentView
	 * replaces it with the inflated layout. No item click listener is set here, so a caller must
	 * look up addSend_lv in getContentView to react to taps.
	 */
	public static PopupWindow makePopupWindow(final Context context,
			View parentView) {
		PopupWindow popupWindow = new PopupWindow(parentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = layoutInflater.inflate(
				R.layout.popwin_add_layout, null);

		ListView addSendView = (ListView) contentView.findViewById(R.id.addSend_lv);
		addSendView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.add_send_item, R.id.addSendTitle_tv,
				new String[] { "分享", "求助", "晒分享" }));

		popupWindow.setContentView(contentView);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		return popupWindow;
	}

	/**
	 * 显示dialog
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param icon
	 *            ,图标资源
	 * @param positivebutton
	 * @param NegativeButton
	 * @param lister
	 *            ,确定和取消事件
	 */

	public static void showAlertDialog(Context context, String title,
			String msg, int icon, String positivebutton,
			String NegativeButton, final BaseActivity.OnDialogClickListener lister,
			boolean isCanceable) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		View layout = inflater.inflate(R.layout.curstom_dialog_view, null);
		TextView titleView = (TextView) layout.findViewById(R.id.tv_dialogtitle);
		titleView.setText(title);
		TextView tv_dialogContent = (TextView) layout
				.findViewById(R.id.tv_dialogContent);
		tv_dialogContent.setText(msg);
		Button btnYes = (Button) layout.findViewById(R.id.btnYes);
		btnYes.setText(positivebutton);
		Button btnNo = (Button) layout.findViewById(R.id.btnNo);
		btnNo.setText(NegativeButton);
		// A null or empty negative label hides btnNo; btnYes is never hidden here, even with an
		// empty label.
		if (NegativeButton == null || "".equals(NegativeButton)) {
			// 不显示取消按钮
			btnNo.setVisibility(View.GONE);
		}
		// Each button dismisses first and then calls lister, so the callback runs with the dialog
		// already closed. lister must be non-null because both handlers call it directly.
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				lister.onPositiveButtonClick();

			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				lister.onNegativeButtonClick();
			}
		});

		// Touch-outside cancel is turned on, but setCancelable(isCanceable) follows it. With
		// false, neither the back key nor an outside touch closes the dialog. A cancel never calls
		// lister, so neither button callback runs.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(isCanceable);
		dialog.setContentView(layout);
		// 显示对话框
		dialog.show();

	}
}
