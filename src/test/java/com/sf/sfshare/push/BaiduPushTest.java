/*
 * Drives the legacy push receiver with broadcasts and checks three effects. A bind result stores
 * the push user id as the token that requests send. A network change starts a bind whose id ends
 * up both on the device and on the server for user 1001. Notification clicks open the screen named
 * by msgType. The test uses app, server, signIn and until from AppTest, and reads apiKey and
 * userId as static fields of PushManager.
 */
package com.sf.sfshare.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.android.pushservice.PushManager;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.activity.DetailRequstActivity;
import com.sf.sfshare.activity.MessageListActivity;
import com.sf.sfshare.activity.ReputationCommentListActivity;
import com.sf.sfshare.bean.MessageBean;
import com.sf.sfshare.util.ServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Legacy Baidu push: a network change binds the device, whose push id every request then sends as its token; a tapped notification opens its screen. */
public class BaiduPushTest extends AppTest {

    /**
     * Sets the action on the caller's intent and limits the broadcast to this package, so only the
     * app's own receivers get it.
     */
    private void send(String action, Intent extras) throws Exception {
        app.sendBroadcast(extras.setAction(action).setPackage(app.getPackageName()));
        until(() -> true);
    }

    @Test
    public void bindSetsTheTokenAndTapsOpenScreens() throws Exception {
        signIn("13800000001", "123456");
        // a failed bind (error code not 0) leaves the token as it is
        send("com.baidu.android.pushservice.action.RECEIVE", new Intent().putExtra("method", "method_bind").putExtra("error_msg", 30607)
                .putExtra("content", "{\"response_params\":{\"user_id\":\"999\"}}".getBytes()));
        // The token read back is still "0", so the user_id 999 in the failed bind's content was
        // not taken.
        assertEquals("0", ServiceUtil.getTaken(app));

        send(ConnectivityManager.CONNECTIVITY_ACTION, new Intent());
        // Waits until the bind has reported a user id and that same id is what ServiceUtil returns
        // as the token.
        until(() -> PushManager.userId != null && PushManager.userId.equals(ServiceUtil.getTaken(app)));
        assertEquals("sfsharePushApiKey", PushManager.apiKey);
        Robolectric.buildActivity(ReputationCommentListActivity.class,
                new Intent(app, ReputationCommentListActivity.class).putExtra("current_user_id", "1001")).setup();
        // After a screen for user 1001 is opened, the server must record the bound id as that
        // user's push token.
        until(() -> PushManager.userId.equals(server.state().pushTokens.get("1001")));

        // a pushed message is only received; tapping a notification opens what it names
        send("com.baidu.android.pushservice.action.MESSAGE", new Intent().putExtra("message_string", "你好"));
        // A MESSAGE broadcast starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        send("com.baidu.android.pushservice.action.notification.CLICK",
                new Intent().putExtra("extra_extra_custom_content", "{\"id\":\"2005\",\"msgType\":\"REQ\"}"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailRequstActivity.class.getName(), open.getComponent().getClassName());
        // msgType REQ leads to the request detail screen, with the id as an int goodsId and
        // shareType 2.
        assertEquals(2005, open.getIntExtra("goodsId", 0));
        assertEquals(2, open.getIntExtra("shareType", 0));
        send("com.baidu.android.pushservice.action.notification.CLICK",
                new Intent().putExtra("extra_extra_custom_content", "{\"id\":\"7\",\"msgType\":\"MSG\",\"title\":\"系统通知\"}"));
        open = shadowOf(app).getNextStartedActivity();
        // msgType MSG opens the message list with a MessageBean whose title comes from the
        // payload.
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("系统通知", ((MessageBean) open.getSerializableExtra("message")).getTitle());
        Robolectric.buildActivity(MessageListActivity.class, open).setup();
        // The message list then asks for the replies to subject 7, the id taken from the
        // notification.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("getReplayMsgList") && l.contains("subjectId=7")));
    }
}
