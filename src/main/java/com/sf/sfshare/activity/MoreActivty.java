/*
 * Builds the "more" settings screen: a set of SettingLableView rows whose clicks all go through
 * one onClick switch to other activities, several of them gated on login state. mIsLoaded caches
 * ServiceUtil.isLoaded and is refreshed on each onResume; it sets the logout button's text and
 * decides whether that button logs in or logs out. versionHint compares the installed version with
 * CheckUpdateService.newVersion to show or hide a hint on the settings row. Logout goes through
 * LoginManager with a request callback that re-enables the button and a listener that refreshes
 * the login views after a short delay. A scan result coming back to onActivityResult is shown as a
 * toast.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.update.CheckUpdateService;
import com.sf.client.fmk.view.SettingLableView;
import com.sf.sfshare.R;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.JPushUtil;
import com.sf.sfshare.util.LoginManager;
import com.sf.sfshare.util.ServiceUtil;

/**
 * 更多设置
 */
public class MoreActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because versionHint toggles its new-version hint on every resume.
     */
    private SettingLableView mAppSettingView;
    private Button mLogoutBtn;

    /**
     * Cached login state. Only refreshLoadState updates it, so the button text and loginOrOut
     * reflect the state as of the last refresh.
     */
    private boolean mIsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        initViews();
        // Called in both onCreate and onResume, so the hint follows any newer version found while
        // the screen was away.
        versionHint();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 刷新登录视图
        refreshLoginViews();
        versionHint();
    }

    private void initViews() {
        initTitle();
        isNeedBack = true;
        mLogoutBtn = (Button) findViewById(R.id.logout_btn);
        SettingLableView scanCodeView;
        // 二维码扫描
        scanCodeView = (SettingLableView) findViewById(R.id.scanCodeView);
        scanCodeView.setTitle(R.string.qr_code);
        scanCodeView.setOnClickListener(this);

        // 反馈意见
        SettingLableView feedBackView = (SettingLableView) findViewById(R.id.feedBackView);
        feedBackView.setTitle(R.string.feedback);
        feedBackView.setOnClickListener(this);

        // 投诉建议
        SettingLableView complaintView = (SettingLableView) findViewById(R.id.complaintView);
        complaintView.setTitle(R.string.complaint);
        complaintView.setOnClickListener(this);

        // 应用设置
        mAppSettingView = (SettingLableView) findViewById(R.id.appSettingView);
        mAppSettingView.setTitle(R.string.setting);
        mAppSettingView.setOnClickListener(this);

        // 关于共享
        SettingLableView appAboutView = (SettingLableView) findViewById(R.id.appAboutView);
        appAboutView.setTitle(R.string.set_aboutshare);
        appAboutView.setOnClickListener(this);

        // 垃圾信息举报
        SettingLableView reportListView = (SettingLableView) findViewById(R.id.reportListView);
        reportListView.setTitle(R.string.reportList);
        reportListView.setOnClickListener(this);

        // 投诉列表
        SettingLableView complaintListView = (SettingLableView) findViewById(R.id.complaintListView);
        complaintListView.setTitle(R.string.complaint_list);
        complaintListView.setOnClickListener(this);
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText(R.string.more);
    }

    private void refreshLoginViews() {
        // 刷新登录状态
        refreshLoadState();

        // 刷新退出按钮
        refreshLogoutBtn();
    }

    private void refreshLoadState() {
        mIsLoaded = ServiceUtil.isLoaded(this);
    }

    private void refreshLogoutBtn() {
        mLogoutBtn.setText(getLogouTxt(mIsLoaded));
    }

    private String getLogouTxt(boolean isLoaded) {
        return isLoaded ? getString(R.string.logout) : getString(R.string.login_text);
    }

    @Override
    public void onClick(View view) {
        // All rows share this listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.scanCodeView:
                toQRCode();
                break;
            case R.id.feedBackView:
                toFeedBackPage();
                break;
            case R.id.complaintView:
                toComplaintPage();
                break;

            case R.id.appSettingView:
                toAppSettingPage();
                break;
            case R.id.reportListView:
                // Report and complaint lists need an account; without one the user is sent to
                // UserLoginActivity instead.
                if (!ServiceUtil.isLoaded(getApplicationContext())) {
                    Intent intent;
                    intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent;
                    intent = new Intent(this, ReportCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.complaintListView:
                if (!ServiceUtil.isLoaded(getApplicationContext())) {
                    Intent intent;
                    intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, RepresentListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.appAboutView:
                showAboutInfo();
                break;
            case R.id.other_btn:
                // Starts an external scan intent with request code 0; its result comes back in
                // onActivityResult.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                startActivityForResult(intent, 0);
                break;

            case R.id.logout_btn:
                loginOrOut();
                break;

            default:
                break;
        }
    }

    /**
     * Compares version strings parsed as floats. For example, installed "1.2" against a server
     * value of 1.3 shows the hint. A version that does not parse throws NumberFormatException,
     * which is caught, and the hint is left as it was.
     */
    private void versionHint() {
        // 升级
        String nowVersion = GetPhoneState.getApplicationVersion(this);
        try {

            float sversion = CheckUpdateService.newVersion;
            float myVersion = Float.valueOf(nowVersion);
            if (myVersion < sversion) {
                mAppSettingView.showNewMsgHintView();
            } else {
                mAppSettingView.hideNewMsgHintView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on mIsLoaded, so it acts on the state as of the last refreshLoginViews call.
     */
    private void loginOrOut() {
        if (mIsLoaded) {
            logout();
        } else {
            login();
        }
    }
    /**
     * 登录
     */
    private void login() {
        LoginManager.login(this);
    }
    /**
     * 退出账号
     */
    private void logout() {
        LoginManager.logout(this, mLogoutRequest, appLogout);
    }

    private LoginManager.OnLogoutListen appLogout = new LoginManager.OnLogoutListen() {

        @Override
        public void tologout() {

            // Waits 300 ms after the logout notice before reading the login state again and
            // updating the button text.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    refreshLoginViews();
                }
            }, 300);

        }
    };


    /**
     * Re-enables the logout button on both success and failure; success also clears the push
     * alias.
     */
    final RequestObject mLogoutRequest = new RequestObject(new ParseSubmitShare()) {
        @Override
        public void sucess(ResultData result) {
            mLogoutBtn.setEnabled(true);
            JPushUtil.setAlias("");
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            mLogoutBtn.setEnabled(true);
        }

    };

    @Override
    protected boolean needBackBtn() {
        // Returns false, so the base activity is not asked for a back button.
        return false;
    }

    private void showAboutInfo() {
        toOtherPage(com.sf.sfshare.activity.AboutUsActivity.class);
    }

    /**
     * @Description:反馈
     */
    private void toFeedBackPage() {
        // Opens feedback only when checkNeedLoad returns false.
        if (!ServiceUtil.checkNeedLoad(this)) {
            toOtherPage(com.sf.sfshare.activity.PublishFeedbackActivity.class);
        }

    }

    private void toAppSettingPage() {
        toOtherPage(com.sf.sfshare.activity.AppSettingActivity.class);
    }


    private void toServiceProtocolPage() {
        toOtherPage(com.sf.sfshare.activity.ProtocolActivity.class);
    }


    private void toOtherPage(Class<?> otherPaage) {
        // The intent is started from the application context rather than the activity, which is
        // why FLAG_ACTIVITY_NEW_TASK is added below.
        Intent intent = new Intent(getApplicationContext(), otherPaage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 二维码扫描
     */
    private void toQRCode() {

        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivity(intent);
    }


    private void toInviteFriend() {

        Intent intent = new Intent(this, FriendInvitationActivity.class);
        startActivity(intent);
    }

    private void toComplaintPage() {
        Intent intent = new Intent(this, ComplaintActivity.class);
        startActivity(intent);
    }

    private void toReportListPage() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        // ReportListActivity is opened with a type extra of "INFORMER".
        intent.putExtra("type", "INFORMER");
        startActivity(intent);

    }

    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the "result" extra for any request code and result code, as long as data was
        // returned.
        if (data != null) {
            String dataCode = data.getStringExtra("result");
            Log.v("txl", "MoreActivty ... onActivityResult() data=" + dataCode);
            CommUtil.showToast(getApplicationContext(), dataCode);
        }
    }
}
