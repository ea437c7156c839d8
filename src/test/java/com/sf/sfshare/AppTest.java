package com.sf.sfshare;

import android.app.Application;
import android.os.Looper;

import com.sf.client.fmk.control.DataRequestControl;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import sfshare.server.Server;

/** Base of the app's tests: the app (MyApplication) under Robolectric, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Server server;
    protected Application app;

    @Before
    public void startServer() {
        server = Server.start(0);
        System.setProperty("sfshare.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        DataRequestControl.getInstance().removeAllTask();
        server.stop();
        System.clearProperty("sfshare.server");
    }

    /** Signs in through the app's login screen, as a login gate would; returns once login_info holds the user. */
    protected void signIn(String name, String password) throws Exception {
        android.app.Activity login = org.robolectric.Robolectric
                .buildActivity(com.sf.sfshare.activity.UserLoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.userName_et)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        until(() -> com.sf.sfshare.util.ServiceUtil.isLoaded(app));
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    protected void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
