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

    /** Lets an ActivityGroup's LocalActivityManager launch its pages under Robolectric (no SDK sandbox check). */
    protected static void allowLocalActivities() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags"), ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Object real = org.robolectric.util.ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
        org.robolectric.util.ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", java.lang.reflect.Proxy.newProxyInstance(ff.getClassLoader(),
                new Class<?>[] {ff}, (p, m, a) -> "sandboxActivitySdkBasedContext".equals(m.getName()) ? (Object) false : m.invoke(real, a)));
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

    /** Adds a record of these key-value pairs (values as text) to the stand-in's table. */
    protected com.google.gson.JsonObject add(String table, Object... kv) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        synchronized (server.state()) { return server.state().add(table, o); }
    }

    /** Adds this user's application to that share, in that state, to the stand-in (as if applied before). */
    protected com.google.gson.JsonObject addApply(String userId, String shareId, int state) {
        com.google.gson.JsonObject apply = new com.google.gson.JsonObject();
        apply.addProperty("kind", "APP"); apply.addProperty("userId", userId); apply.addProperty("shareId", shareId); apply.addProperty("state", state);
        synchronized (server.state()) { return server.state().add("applies", apply); }
    }

    /** Authorises Weibo once, shares with it from the screen, then hands the Weibo client's answer (which starts the screen again) to its onNewIntent. */
    protected static void shareByWeibo(android.app.Activity a, Runnable share) throws Exception {
        new com.sf.sfshare.sinawb.WeiboShareMain(a.getApplicationContext());
        share.run();
        android.content.Intent[] back = new android.content.Intent[1];
        until(() -> (back[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null && a.getClass().getName().equals(back[0].getComponent().getClassName()));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, a, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, back[0]));
    }

    /** Shows an icon in a held view, as a screen before had: under Robolectric the image loader's own throwaway view (loadImage) is collected before its task runs. */
    protected static void iconShown(android.content.Context context, String icon) throws Exception {
        android.widget.ImageView shown = new android.widget.ImageView(context);
        shown.setLayoutParams(new android.view.ViewGroup.LayoutParams(50, 50));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(icon, shown);
        // the condition names the view, so the view stays reachable while the wait runs
        until(() -> shown != null && com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(icon + "_50x50") != null);
    }

    /** A condition on views that are not there yet (null) does not hold yet. */
    private static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return condition.call();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // Robolectric's clock stands still while the looper idles: count the waits instead
        for (int waits = 0; !holds(condition); waits++) {
            if (waits > 3000) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
