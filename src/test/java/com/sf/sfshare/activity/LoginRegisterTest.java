/*
 * Drives the account screens against the test server. The long test chains registration, password
 * reset, first sign-in and profile completion for one new phone number, checking the server's
 * stored password and profile after each step. Verification codes are read straight from the
 * server state's captchas map. The second test checks two things: empty fields are refused locally
 * with no login request logged, and a wrong password leaves the user signed out on the sign-in
 * screen.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register, forgot password, complete profile. */
public class LoginRegisterTest extends AppTest {

    /**
     * Sets a field's text directly, without any key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenResetPasswordThenSignIn() throws Exception {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.regist_btn).performClick();
        // Registration is started for a result, so its intent comes from the for-result queue. The
        // same intent is reused later to hand the result back.
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());

        Activity reg = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
        type(reg, R.id.userName_et, "13900000009");
        reg.findViewById(R.id.getVerify_btn).performClick();
        // This toast confirms that the code request was answered, so the captcha already exists in
        // the server state.
        until(() -> "验证码已发送到13900000009".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) reg.findViewById(R.id.serviceProt_cb)).setChecked(true);
        // Types in the code the server generated for this number.
        type(reg, R.id.verifyCode_et, server.state().captchas.get("13900000009"));
        type(reg, R.id.pw_et, "abcdef");
        type(reg, R.id.comfirmpw_et, "abcdef");
        reg.findViewById(R.id.registBtn).performClick();
        // Registration must end with RESULT_OK and must start the profile-adding screen.
        until(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals(UserInfoAddActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // The user id saved by the app after registering is the key of the new server record; the
        // later checks look the user up by it.
        String id = ServiceUtil.getUserId(app);
        assertEquals("abcdef", server.state().users.get(id).get("password").getAsString());
        // Feeding RESULT_OK back to the sign-in screen must close it.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // forgot password: SMS code, then the new password
        app.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().clear().commit();
        // The login_info preferences were cleared just before this, so the reset runs without
        // stored sign-in data.
        Activity fg = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
        type(fg, R.id.fg_phone_et, "13900000009");
        server.state().captchas.remove("13900000009"); // the registration's code: wait for the new one
        fg.findViewById(R.id.forget_auth_bt).performClick();
        // The new entry appears only once the server has handled the fresh code request.
        until(() -> server.state().captchas.containsKey("13900000009"));
        type(fg, R.id.fg_auth_et, server.state().captchas.get("13900000009"));
        type(fg, R.id.fg_newpw_et, "654321");
        type(fg, R.id.fg_ensurepw_et, "654321");
        // the code's answer comes back on the main looper: submit once it has
        until(() -> { fg.findViewById(R.id.fg_submit_button).performClick(); return server.state().log.stream().anyMatch(l -> l.startsWith("updatePwd")); });
        // Once the screen has finished, the server record must hold the new password.
        until(fg::isFinishing);
        assertEquals("654321", server.state().users.get(id).get("password").getAsString());

        // the new user signs in and is taken to complete the profile
        signIn("13900000009", "654321");
        // Signing in stores the same user id and the new plain password locally.
        assertEquals(id, ServiceUtil.getUserId(app));
        assertEquals("654321", ServiceUtil.getPwd(app));
        // Started intents are popped newest first until the profile-completion screen turns up. A
        // null result means that screen was never started.
        Intent complete = shadowOf(app).getNextStartedActivity();
        while (complete != null && !CompleteUserInfoActivity.class.getName().equals(complete.getComponent().getClassName())) {
            complete = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(complete);
        // The user info passed to the profile screen must still mark the user as new.
        assertTrue(((UserInfoBean) complete.getSerializableExtra("userinfo")).isNewUser());
        Activity c = Robolectric.buildActivity(CompleteUserInfoActivity.class, complete).setup().get();
        type(c, R.id.et_user_nickname, "新人");
        type(c, R.id.et_telphone, "13900000009");
        // Submitting a nickname and phone must finish the screen, store the nick and clear the
        // server's isNewUser flag.
        c.findViewById(R.id.bt_complete).performClick();
        until(c::isFinishing);
        assertEquals("新人", server.state().users.get(id).get("nick").getAsString());
        assertFalse(server.state().users.get(id).get("isNewUser").getAsBoolean());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // An empty phone is refused before any request is sent, with the plinput_rightPhone toast.
        type(login, R.id.userName_et, "");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.plinput_rightPhone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.userName_et, "13800000001");
        type(login, R.id.password_et, "");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.inputPwdHint), ShadowToast.getTextOfLatestToast());
        // Neither refusal may have sent a login request.
        assertFalse(server.state().log.stream().anyMatch(l -> l.startsWith("login")));

        type(login, R.id.password_et, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        // The wrong password does reach the server, and its error text comes back as a toast.
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ServiceUtil.isLoaded(app));
        assertFalse(login.isFinishing());
    }
}
