package com.sf.sfshare.channel.activity;

import android.app.Activity;

/**
 * 频道界面的基类。频道界面的 left_btn 是打开侧滑菜单的 ImageView，
 * 所以这里不用 BaseActivity 的返回键处理，只是普通的 Activity。
 */
public class ChannelBastActivity extends Activity {
}
