/*
 * Fills a list with one padded black TextView per cursor row, showing the row's ADDR_NAME column.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Lists the areas (rows of TM_ADDRESS) of a cursor by their ADDR_NAME.
 */
public class ChooseAreaCursorAdapter extends CursorAdapter {

	public ChooseAreaCursorAdapter(Context context, Cursor cursor) {
		// Passing false turns off auto-requery, so the adapter shows new data only when it is
		// given a new cursor.
		super(context, cursor, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView textView = new TextView(context);
		// Padding is 12 dp turned into pixels: at density 2.0 that is 24 px on each side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad, pad, pad);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		return textView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("ADDR_NAME")));
	}
}
