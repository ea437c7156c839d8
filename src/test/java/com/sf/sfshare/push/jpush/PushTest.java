/*
 * Feeds JPush broadcasts into the app and checks what it posts. When the push switch in the
 * settings screen is on, a notification whose tap opens the share detail is posted, and a copy of
 * the message goes out on the system-message action. When the switch is off, no notification is
 * posted. A second test sends boot-completed and follows the chain of services: the boot receiver
 * starts BackstageService, and starting that service starts SocialService. Both tests sign in
 * first, and the first also checks that sign-in set the JPush alias to the user id.
 */
package com.sf.sfshare.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.AppSettingActivity;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.SysNotificationManager;
import com.sf.sfshare.service.BackstageService;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A JPush notification is routed to its screen and broadcast; the push switch silences it; boot starts the background service. */
public class PushTest extends AppTest {

    /**
     * Looks the notification up by the app's NOTIFY_TYPE id, so a null result means nothing is
     * posted under that id.
     */
    private Notification posted() {
        return shadowOf(SysNotificationManager.getNotificationManager(app)).getNotification(SysNotificationManager.NOTIFY_TYPE);
    }

    /**
     * The extra JSON carries msgType and id; the title and message are fixed, so the broadcast
     * content can be checked exactly.
     */
    private void push(String msgType, String id) throws Exception {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"" + msgType + "\",\"id\":\"" + id + "\"}")
                .putExtra(JPushInterface.EXTRA_TITLE, "有人申请了你的分享").putExtra(JPushInterface.EXTRA_MESSAGE, "小红申请了童车"));
        until(() -> true);
    }

    @Test
    public void pushOpensShareDetailAndSwitchSilencesIt() throws Exception {
        signIn("13800000001", "123456");
        assertEquals("1001", JPushInterface.alias);
        // Collects every broadcast the push handling sends on the system-message action.
        List<Intent> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { got.add(i); }
        }, new IntentFilter("com.sf.sfshare.jpush.systemMsg"));

        android.widget.CheckBox sw = Robolectric.buildActivity(AppSettingActivity.class).setup().get().findViewById(R.id.cb_switch);
        sw.setChecked(false); // the switch's static state outlives the test that turned it off: set it through the screen
        // Turning the switch back on leaves it on for the first push.
        sw.setChecked(true);
        push("APP", "2001");
        Notification n = posted();
        assertNotNull(n);
        // The notification's PendingIntent keeps the Intent it was built with; its target class
        // and goodsId show where a tap leads.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2001, open.getIntExtra("goodsId", 0));
        assertEquals(1, got.size());
        // The content joins the title, a newline and a carriage return, then the message in square
        // brackets.
        assertEquals("有人申请了你的分享\n\r[小红申请了童车]", got.get(0).getStringExtra("content"));

        // push switch off in the settings: no notification any more
        SysNotificationManager.clearNotification(app);
        sw.setChecked(false);
        push("APP", "2001");
        assertNull(posted());
        // Switched on again, so the static switch state does not carry into later tests.
        sw.setChecked(true);
    }

    @Test
    public void bootStartsBackgroundServiceForSignedInUser() throws Exception {
        signIn("13800000001", "123456");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        until(() -> true);
        Intent s;
        Intent back = null;
        // Drains every started service and keeps the BackstageService one, since boot may start
        // other services too.
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            if (s.getComponent() != null && BackstageService.class.getName().equals(s.getComponent().getClassName())) back = s;
        }
        assertNotNull(back);
        // Runs the service with the very intent the boot receiver built, so its start command sees
        // the same extras.
        Robolectric.buildService(BackstageService.class, back).create().startCommand(0, 1);
        boolean social = false;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            // SocialService must be among the services started once BackstageService has run.
            social |= s.getComponent() != null && SocialService.class.getName().equals(s.getComponent().getClassName());
        }
        assertTrue(social);
    }
}
