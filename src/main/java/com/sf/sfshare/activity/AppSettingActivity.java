/*
 * Settings screen with a check-for-update entry, a clear-cache entry and three push checkboxes for
 * push on/off, sound and vibrate. Each checkbox starts from the value stored through AppConfig.
 * Every toggle writes the new value back through AppConfig and mirrors it as 1 or 0 in the static
 * MyContents.PushData fields. Clearing the cache deletes four directories on a background thread
 * and reports back through mHandler. The update check creates one CheckUpdateService on first use
 * and closes the loading dialog from its listener. versionHint compares the installed version with
 * CheckUpdateService.newVersion on create and on every resume.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.update.CheckUpdateService;
import com.sf.client.fmk.view.SettingLableView;
import com.sf.sfshare.R;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {


    // view
    private SettingLableView checkUpdateView;


    private CheckBox cb_switch;// 消息推送开关
    private CheckBox cb_sound;// 是否启用声音
    private CheckBox cb_vibrate;// 是否启用震动

    /**
     * The what code the cache-clearing thread sends once all its deletions have returned.
     */
    private static final int FLAG_DELETE_CACHE = 1;// 删除缓存成功

    /**
     * Created on the main thread together with the activity. Messages sent from the worker thread
     * are therefore handled on the main thread, where the dialog and toast calls belong.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_DELETE_CACHE:
                    dismissLoadingDialog();
                    CommUtil.showToast(getApplicationContext(), getString(R.string.clearCacheDataSuccess));
                    break;
                default:
                    break;
            }
        };
    };

    private CheckUpdateService mCheckUpdateService;
    private CheckUpdateService.CheckUpdateListener mCheckUpdateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setting_layout);
        initData();
        initViews();
        versionHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the hint follows the current value of
        // CheckUpdateService.newVersion each time the screen returns.
        versionHint();
    }

    /**
     * Example: installed version "1.2" parses to 1.2f. With newVersion at 1.3f the new-message
     * hint shows; at 1.2f or less it hides. A version string that is not a single float, such as
     * "1.2.3", makes Float.valueOf throw, and the catch leaves the hint unchanged.
     */
    private void versionHint() {
        String nowVersion = GetPhoneState.getApplicationVersion(this);
        try {
            float sversion = CheckUpdateService.newVersion;
            float myVersion = Float.valueOf(nowVersion);
            if (myVersion < sversion) {
                checkUpdateView.showNewMsgHintView();
            } else {
                checkUpdateView.hideNewMsgHintView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {

    }

    private void initViews() {
        checkUpdateView = (SettingLableView) findViewById(R.id.checkUpdateView);
        checkUpdateView.setTitle(getString(R.string.checkUpdate));
        checkUpdateView.hideRightHintView();
        checkUpdateView.setOnClickListener(this);

        SettingLableView clearCacheDataView = (SettingLableView) findViewById(R.id.clearCacheDataView);
        clearCacheDataView.setTitle(getString(R.string.clearCacheData));
        clearCacheDataView.hideRightHintView();
        clearCacheDataView.setOnClickListener(this);

        // 消息推送开关
        TextView tv_switch_title = (TextView) findViewById(R.id.tv_switch_title);
        tv_switch_title.setText(getString(R.string.push_switch));
        cb_switch = (CheckBox) findViewById(R.id.cb_switch);
        boolean switchStatus = AppConfig.getPushSwitchStatus(this);
        cb_switch.setChecked(switchStatus);
        // setChecked runs before the listener is attached, so loading the stored value does not
        // write it back. After each toggle, AppConfig and the static mirror hold the same state.
        cb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setPushSwitchStatus(getApplicationContext(), isChecked);
                if (isChecked) {
                    MyContents.PushData.pushSwitchStatus = 1;
                } else {
                    MyContents.PushData.pushSwitchStatus = 0;
                }
            }
        });

        // 是否启用声音
        cb_sound = (CheckBox) findViewById(R.id.cb_sound);
        boolean soundStatus = AppConfig.getPushSoundStatus(this);
        cb_sound.setChecked(soundStatus);
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setPushSoundStatus(getApplicationContext(), isChecked);
                if (isChecked) {
                    MyContents.PushData.pushSoundStatus = 1;
                } else {
                    MyContents.PushData.pushSoundStatus = 0;
                }
            }
        });

        // 是否启用震动
        cb_vibrate = (CheckBox) findViewById(R.id.cb_vibrate);
        boolean vibrateStatus = AppConfig.getPushVibrateStatus(this);
        cb_vibrate.setChecked(vibrateStatus);
        cb_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setPushVibrateStatus(getApplicationContext(), isChecked);
                if (isChecked) {
                    MyContents.PushData.pushVibrateStatus = 1;
                } else {
                    MyContents.PushData.pushVibrateStatus = 0;
                }
            }
        });


    }

    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.setting);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkUpdateView:// 检测更新
                checkUpdate();
                break;
            case R.id.clearCacheDataView:// 清除缓存
                clearCacheData();
                break;
        }
    }

    // 清除缓存
    private void clearCacheData() {
        showLoadingDialog(getString(R.string.waitingClearCacheData));
        // File deletion runs off the main thread. The dialog closes only when the handler receives
        // FLAG_DELETE_CACHE, after all four deleteFiles calls have returned.
        new Thread() {

            @Override
            public void run() {
                ServiceUtil.deleteFiles(MyContents.PATH_PHOTO);
                ServiceUtil.deleteFiles(MyContents.PATH_CACHE);
                ServiceUtil.deleteFiles(MyContents.PATH_LOG);
                ServiceUtil.deleteFiles(MyContents.PATH_UPDATE);
                mHandler.sendEmptyMessage(FLAG_DELETE_CACHE);
            }
        }.start();

    }

    // 检测更新
    private void checkUpdate() {
        // The listener and service are built once, on the first tap, and reused for later taps.
        if (mCheckUpdateService == null) {
            initCheckUpdateListener();
            mCheckUpdateService = new CheckUpdateService(this, 1);
            mCheckUpdateService.setUpdateListener(mCheckUpdateListener);
        }
        // The listener's checkUpdateSuccess or checkUpdateFaild dismisses this dialog.
        showLoadingDialog();
        mCheckUpdateService.checkUpdate();
    }

    private void initCheckUpdateListener() {
        mCheckUpdateListener = new CheckUpdateService.CheckUpdateListener() {

            @Override
            public void cancelLoad(int updateType) {

            }

            @Override
            public void needUpdate(boolean needUpdate, int updateType) {
                if (needUpdate) {
                    CommUtil.showToast(getApplicationContext(), getString(R.string.haveUpdate));
                } else {
                    CommUtil.showToast(getApplicationContext(), getString(R.string.noUpdate));
                }
            }

            @Override
            public void checkUpdateFaild() {
                dismissLoadingDialog();
            }

            @Override
            public void updateSuccess(int updateType) {

            }

            @Override
            public void updateNow(int updateType) {

            }

            @Override
            public void updateNext(int updateType) {

            }

            @Override
            public void updateFaild(int updateType) {

            }

            @Override
            public void checkUpdateSuccess() {
                dismissLoadingDialog();
            }
        };
    }

}
