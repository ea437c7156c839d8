/*
 * Fills a LinearLayout with one icon chosen by the user's level and makes the layout open a web
 * page about points. initLevelIcon clears the layout, picks a drawable from the level, adds it
 * through showLevelIcon and sets the click listener. The point argument is not read. A null layout
 * leaves nothing changed.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.SimpleWebActivity;

/**
 * 类名称: LevelUtil 类描述：
 */
public class LevelUtil {

	public LevelUtil() {
	}

	/**
	 * 
	 * 显示等级图标
	 * 
	 * @param layout
	 * @param level
	 * @return void 返回类型
	 */
	public void initLevelIcon(LinearLayout layout, int level, int point) {
		if (layout != null) {
			// Clearing first means repeated calls on the same layout never pile up icons.
			layout.removeAllViews();

			// Zero and negative levels take this branch: -3 to -1 get heart variants, 0 gets the
			// newcomer icon, and any lower value such as -7 falls to the default full black heart.
			if (level <= 0) {
				switch (level) {
				case -3:
					showLevelIcon(layout, 1, R.drawable.black_heart_full);
					break;
				case -2:
					showLevelIcon(layout, 1, R.drawable.black_heart_red);
					break;
				case -1:
					showLevelIcon(layout, 1, R.drawable.black_heart_yellow);
					break;
				case 0:
					showLevelIcon(layout, 1, R.drawable.level_newer);
					break;
				default:
					showLevelIcon(layout, 1, R.drawable.black_heart_full);
					break;
				}
			} else {
				switch (level) {
				case 0:
					showLevelIcon(layout, 1, R.drawable.level_newer);
					break;
				case 1:
					showLevelIcon(layout, 1, R.drawable.level_1);
					break;
				case 2:
					showLevelIcon(layout, 1, R.drawable.level_2);
					break;
				case 3:
					showLevelIcon(layout, 1, R.drawable.level_3);
					break;
				case 4:
					showLevelIcon(layout, 1, R.drawable.level_4);
					break;
				case 5:
					showLevelIcon(layout, 1, R.drawable.level_5);
					break;
				case 6:
					showLevelIcon(layout, 1, R.drawable.level_6);
					break;
				case 7:
					showLevelIcon(layout, 1, R.drawable.level_7);
					break;
				case 8:
					showLevelIcon(layout, 1, R.drawable.level_8);
					break;
				case 9:
					showLevelIcon(layout, 1, R.drawable.level_9);
					break;
				// Every level from 9 upward shares level_9; for example 20 reaches the default
				// case and also gets level_9.
				case 10:
					showLevelIcon(layout, 1, R.drawable.level_9);
					break;
				case 11:
					showLevelIcon(layout, 1, R.drawable.level_9);
					break;
				case 12:
					showLevelIcon(layout, 1, R.drawable.level_9);
					break;
				case 13:
					showLevelIcon(layout, 1, R.drawable.level_9);
					break;
				default:
					showLevelIcon(layout, 1, R.drawable.level_9);
					break;
				}
			}
			// The context comes from the layout, so the page is started from whatever screen hosts
			// it.
			final Context context = layout.getContext();
			// Each call replaces any earlier click listener on the layout.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SimpleWebActivity.class);
					intent.putExtra("title", context.getString(R.string.aboutPoint));
					intent.putExtra("url", "http://www.demo-portal.example/wap/pointRules.html");
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 
	 * 添加等级图标
	 * 
	 * @param layout
	 * @param count
	 * @param iconResId
	 * @return void 返回类型
	 */
	private void showLevelIcon(LinearLayout layout, int count, int iconResId) {
		// Adds count copies of the same icon; initLevelIcon always asks for one.
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(layout.getContext());
			image.setImageResource(iconResId);
			layout.addView(image);
		}
	}
}
