package com.sf.sfshare.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.chat.activity.SocialMainActivity;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.xmpp.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Helpers of the messages-tab tests: the tab's services as the app starts them, rows found by their text. */
public abstract class SocialTestBase extends AppTest {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Signs in, starts SocialService (as HomeActivity does) with the services it starts, and opens the messages tab. */
    protected SocialMainActivity openMessagesTab(String user) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ServiceManager.mgr = null;
        signIn(user, "123456");
        app.startService(new Intent(app, SocialService.class));
        runStartedServices();
        return Robolectric.buildActivity(SocialMainActivity.class).setup().get();
    }

    /** Creates the services the app asked to start (Robolectric only records startService); one instance a class. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws Exception {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String cls = i.getComponent() != null ? i.getComponent().getClassName() : app.getPackageManager().resolveService(i, 0).serviceInfo.name;
            ServiceController<? extends Service> c = services.get(cls);
            if (c == null) services.put(cls, c = Robolectric.buildService((Class<Service>) Class.forName(cls), i).create());
            c.startCommand(0, 1);
        }
    }

    /** Whether the stand-in holds an accepted friendship between the two users. */
    protected boolean areFriends(String a, String b) {
        for (JsonObject f : server.state().list("friends")) {
            String pair = f.get("userId").getAsString() + "-" + f.get("friendUserId").getAsString();
            if (f.get("state").getAsInt() == 1 && (pair.equals(a + "-" + b) || pair.equals(b + "-" + a))) return true;
        }
        return false;
    }

    /** Idles until the app has taken the answer to its request of that name (the request layer then drops the task). */
    protected static void untilAnswered(String requestName) throws Exception {
        Map<?, ?> tasks = org.robolectric.util.ReflectionHelpers.getField(com.sf.client.fmk.control.DataRequestControl.getInstance(), "taskMap");
        // the request may be sent from a posted step: give it a moment to start
        for (int i = 0; i < 100 && !tasks.containsKey(requestName); i++) {
            until(() -> true);
            Thread.sleep(5);
        }
        until(() -> !tasks.containsKey(requestName));
    }

    /** The row of the list that shows the text, or null. */
    protected static View row(ListView l, String text) {
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (shows(v, text)) return v;
        }
        return null;
    }

    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
