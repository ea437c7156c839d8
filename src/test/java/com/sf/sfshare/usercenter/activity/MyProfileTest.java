/*
 * Covers editing the signed-in user's profile from the user center and the pages the center links
 * to. center signs in user 1001, opens the center for oneself and waits for the userCenter
 * request; each test then opens the edit screen from it. The avatar path runs from a gallery pick
 * to a crop to a bitmap returned to the edit screen, and saving uploads that bitmap while the
 * nickname and declaration reach the server. The other tests check that a failed upload and an
 * empty nickname both leave the server record alone and keep the screen open.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.CreditReportActivity;
import com.sf.sfshare.activity.EditUserInfoActivity;
import com.sf.sfshare.activity.SentiMentActivity;
import com.sf.sfshare.util.ServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile (tab 2): edit nickname and avatar, the credit report, the sentiment page. */
public class MyProfileTest extends AppTest {

    /**
     * Reads a TextView's current text by id from any activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns user 1001's own user center once its data has loaded; each test starts from it.
     */
    UserCenterActivity center() throws Exception {
        signIn("13800000001", "123456");
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("isMyself", true)).setup().get();
        // The userCenter log entry shows that the load request went out before the name is read.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("userCenter")));
        assertEquals("小明", text(uc, R.id.tv_username));
        return uc;
    }

    @Test
    public void editProfileAvatarAndReports() throws Exception {
        UserCenterActivity uc = center();
        uc.findViewById(R.id.ll_userInfo).performClick();
        Intent toEdit = shadowOf(uc).getNextStartedActivity();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, toEdit).setup().get();
        assertEquals("小明", text(edit, R.id.edit_nickname));
        edit.findViewById(R.id.ll_userIcon).performClick();
        // Item 0 of the photo-source dialog leads to the gallery pick checked next.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with an image uri makes the edit screen start the crop action.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The crop result hands back the bitmap in its data extra, the way the crop action returns
        // it.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("小明同学");
        ((EditText) edit.findViewById(R.id.edit_declaration)).setText("分享快乐");
        edit.findViewById(R.id.right3_btn).performClick();
        JsonObject me = server.state().users.get("1001");
        // The server record changes only after an asynchronous save, so the test waits for the new
        // nick.
        until(() -> "小明同学".equals(me.get("nick").getAsString()));
        assertEquals("分享快乐", me.get("declaration").getAsString());
        // The uploaded avatar's key must exist among the server's stored files; the key itself is
        // the assertion message if it does not.
        synchronized (server.state()) { assertTrue(me.get("img").getAsString(), server.state().files.containsKey(me.get("img").getAsString())); }
        until(edit::isFinishing);
        assertEquals(edit.getString(R.string.save_info_result), ShadowToast.getTextOfLatestToast());
        // Saving also updates the user info kept on the device.
        assertEquals("小明同学", ServiceUtil.getUserInfo(app).getUserNikeName());
        // The user center that is already open shows the new name without being rebuilt.
        until(() -> "小明同学".equals(text(uc, R.id.tv_username)));

        synchronized (server.state()) { // 1003 chosen for a share of mine that I then cancelled; goods sent to me on an application I then cancelled
            server.state().shares.get("2003").addProperty("state", 3);
            for (String a : new String[] {"{\"userId\":\"1003\",\"shareId\":\"2003\",\"state\":1}", "{\"userId\":\"1001\",\"shareId\":\"2002\",\"state\":-1,\"waybill\":\"SF1\"}"})
                server.state().add("applies", com.google.gson.JsonParser.parseString(a).getAsJsonObject());
        }
        uc.findViewById(R.id.reputationView).performClick();
        Intent toReport = shadowOf(uc).getNextStartedActivity();
        assertEquals("1001", toReport.getStringExtra("userId"));
        CreditReportActivity report = Robolectric.buildActivity(CreditReportActivity.class, toReport).setup().get();
        // A pass rate ending in % marks the report as loaded.
        until(() -> text(report, R.id.tv_pass_rate).endsWith("%"));
        assertEquals("0次", text(report, R.id.tv_be_reported));
        // The cancelled share whose chosen applicant was 1003 counts as one refusal to send, and
        // the cancelled application that already had a waybill counts as one refusal to accept.
        assertEquals("1次", text(report, R.id.tv_refuse_send));
        assertEquals("1次", text(report, R.id.tv_refuse_accept));
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("getUserReport")));

        uc.findViewById(R.id.ll_sentiment).performClick();
        SentiMentActivity senti = Robolectric.buildActivity(SentiMentActivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
        // The sentiment page loads the share-system page with a random query value appended.
        assertTrue(shadowOf((WebView) senti.findViewById(R.id.webview)).getLastLoadedUrl().contains("/wap/aboutShareSystem.html?random="));
    }

    @Test
    public void failedAvatarUploadIsReportedAndSavesNothing() throws Exception {
        UserCenterActivity uc = center();
        uc.findViewById(R.id.ll_userInfo).performClick();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.ll_userIcon).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // String.valueOf keeps the comparison working even if the user has no img value, since a
        // missing value reads as "null".
        String img = String.valueOf(server.state().users.get("1001").get("img"));
        // The next upload fails, so saving must report it and leave the avatar unchanged.
        server.failNext("upload", 0, "存储失败");
        edit.findViewById(R.id.right3_btn).performClick();
        until(() -> "头像上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(img, String.valueOf(server.state().users.get("1001").get("img")));
        // The screen stays open so the user can retry.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        UserCenterActivity uc = center();
        uc.findViewById(R.id.ll_userInfo).performClick();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("");
        // An empty nickname is refused on the device: the server keeps 小明 and the screen stays
        // open.
        edit.findViewById(R.id.right3_btn).performClick();
        until(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", server.state().users.get("1001").get("nick").getAsString());
        assertEquals(false, edit.isFinishing());
    }
}
