/*
 * Walks the "more" screen of a signed-in user through settings, about, the QR code and logout. The
 * follow helper pops the intent the last click started and builds that activity, so each screen is
 * reached the way a user would reach it. In settings, the two checkboxes change the stored push
 * and sound options, the update check reports no update, and clearing the cache deletes a file put
 * there. Logout asks for confirmation and sends the session's ticket and userId. It keeps the
 * login name, and after a delay the button changes to a login button that opens UserLoginActivity.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (push switch, sound, clear cache), about, QR code, logout. */
public class SettingsTest extends AppTest {

    /**
     * Pops the next started intent, fails if there is none, and builds that activity by class
     * name; a missing class becomes an AssertionError so the test fails rather than throws a
     * checked exception.
     */
    private Activity follow(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsAboutQrCodeAndLogout() throws Exception {
        signIn("13800000001", "123456");
        Activity more = Robolectric.buildActivity(MoreActivty.class).setup().get();
        Button logout = (Button) more.findViewById(R.id.logout_btn);
        // A signed-in user sees the logout label on the button.
        assertEquals(app.getString(R.string.logout), logout.getText().toString());

        more.findViewById(R.id.appSettingView).performClick();
        Activity setting = follow(more);
        assertTrue(setting instanceof AppSettingActivity);
        ((CheckBox) setting.findViewById(R.id.cb_switch)).setChecked(false);
        ((CheckBox) setting.findViewById(R.id.cb_sound)).setChecked(false);
        // Unchecking the boxes changes the stored options at once, with no save step.
        assertFalse(AppConfig.getPushSwitchStatus(app));
        assertFalse(AppConfig.getPushSoundStatus(app));
        setting.findViewById(R.id.checkUpdateView).performClick(); // the update check hands 二维码 its download address
        until(() -> app.getString(R.string.noUpdate).equals(ShadowToast.getTextOfLatestToast()));
        // Puts a file in the cache directory, so clearing the cache can be checked by whether the
        // file is still there.
        File cached = new File(com.sf.sfshare.util.MyContents.PATH_CACHE, "x.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        setting.findViewById(R.id.clearCacheDataView).performClick();
        until(() -> app.getString(R.string.clearCacheDataSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        more.findViewById(R.id.appAboutView).performClick();
        Activity about = follow(more);
        about.findViewById(R.id.appIntroView).performClick();
        Activity intro = follow(about);
        assertTrue(intro instanceof AboutActivity);
        // The about text must be non-empty.
        assertTrue(((TextView) intro.findViewById(R.id.aboutcontent_tv)).length() > 0); // the about text, not an empty page
        about.findViewById(R.id.appWelcomeView).performClick();
        assertTrue(follow(about) instanceof GuideActivity);

        more.findViewById(R.id.scanCodeView).performClick();
        Activity qr = follow(more);
        assertTrue(qr instanceof QRCodeActivity);
        // The QR screen shows the server's mobileDownload address and draws the code as a bitmap.
        assertEquals(server.url() + "/wap/mobileDownload", ((TextView) qr.findViewById(R.id.qr_content_tv)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable() instanceof BitmapDrawable);

        // The ticket is read before logout, since the request must carry it.
        String ticket = ServiceUtil.getTicket(app);
        logout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.logoutHint), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("logout")));
        String sent = server.state().log.stream().filter(l -> l.startsWith("logout")).findFirst().get();
        // The logout request must carry a non-empty ticket and userId=1001.
        assertTrue(sent, !ticket.isEmpty() && sent.contains("ticket=" + ticket) && sent.contains("userId=1001"));
        assertFalse(ServiceUtil.isLoaded(app));
        // Logout clears the signed-in state but keeps the login name for the next sign-in.
        assertEquals("13800000001", ServiceUtil.getLoginName(app));
        // The button label changes after a delay, so the looper runs 300 ms before the label is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(app.getString(R.string.login_text), logout.getText().toString());
        // Once signed out, the same button opens UserLoginActivity.
        logout.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
