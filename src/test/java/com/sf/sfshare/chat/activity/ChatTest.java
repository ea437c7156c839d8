/*
 * Runs the app's chat against a real XMPP server on a free loopback port, while a plain Smack
 * client plays the friend. The class setup picks a port, runs the start script and waits for the
 * port to accept connections. It then publishes the address through the sfshare.xmpp system
 * property. The class teardown clears that property and kills the server through its pid file.
 * Each test waits for 小红 in the friends list before any extra client connects.
 */
package com.sf.sfshare.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.xmpp.NotificationService;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Chat with a friend through the XMPP server (prosody on loopback, started here; the friend is a plain XMPP client). */
public class ChatTest extends SocialTestBase {
    /**
     * The server's working directory, named after the port. The stopProsody method kills the
     * process whose pid is in its prosody.pid file.
     */
    static File dir;
    /**
     * The loopback port the OS chose in startProsody. The server, the sfshare.xmpp property and
     * every peer connection all use it.
     */
    static int port;

    @BeforeClass
    public static void startProsody() throws Exception {
        // Binding port 0 makes the OS pick a free port. The socket is closed at once so that the
        // server can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        dir = new File("target/xmpp-" + port).getAbsoluteFile();
        // The script gets the directory, the port and the friend's login in user:password form,
        // which the peer later logs in with. Its output goes to a .out file beside the directory,
        // and it must exit with 0.
        Process p = new ProcessBuilder("sh", "src/test/resources/xmpp/start.sh", dir.getPath(), String.valueOf(port), "13800000002:123456")
                .redirectErrorStream(true).redirectOutput(new File(dir.getPath() + ".out")).start();
        assertEquals(0, p.waitFor());
        // Tries up to 100 times, 100 ms apart (about 10 s), until a TCP connect succeeds. If none
        // succeeds the loop just ends, and the tests fail later when they connect.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { Thread.sleep(100); }
        }
        // Published only once the server accepts connections, for example localhost:54321 for port
        // 54321.
        System.setProperty("sfshare.xmpp", "localhost:" + port);
    }

    @AfterClass
    public static void stopProsody() throws Exception {
        System.clearProperty("sfshare.xmpp");
        // The shell reads the pid from dir/prosody.pid and kills that process. Only the exit of
        // the shell is waited for, and its status is not checked.
        new ProcessBuilder("sh", "-c", "kill $(cat '" + dir + "/prosody.pid')").start().waitFor();
    }

    @Test
    public void messageReachesFriendAndReplyIsStoredAndShown() throws Exception {
        // seed: 1001 and 1002 are friends
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView friends = (ListView) main.findViewById(R.id.lViFriends);
        until(() -> row(friends, "小红") != null);

        // Host localhost, the chosen port and service name localhost, which matches the @localhost
        // addresses used below. TLS is switched off on the next line.
        ConnectionConfiguration cfg = new ConnectionConfiguration("localhost", port, "localhost");
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection peer = new XMPPConnection(cfg);
        peer.connect();
        // The collector is made before login so that no chat message arriving right after login is
        // missed. It keeps only messages of type chat.
        PacketCollector got = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        peer.login("13800000002", "123456", "peer");

        row(friends, "小红").performClick();
        // The click on the friend row only records a started intent, so the chat activity is built
        // from that intent here.
        ChatListActivity1 chat = Robolectric.buildActivity(ChatListActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.chatmessage_et)).setText("你好，童车还在吗");
        chat.findViewById(R.id.sendchatMessage_btn).performClick();
        Message[] m = new Message[1];
        // The one-element array lets the lambda store the polled message for the assertions that
        // follow the wait.
        until(() -> (m[0] = (Message) got.pollResult()) != null);
        assertEquals("你好，童车还在吗", m[0].getBody());
        // startsWith is used because the sender's full address has a resource after the bare
        // user@localhost part.
        assertTrue(m[0].getFrom().startsWith("13800000001@localhost"));

        // The reply goes back to the exact full address the message came from.
        Message reply = new Message(m[0].getFrom(), Message.Type.chat);
        reply.setBody("在的");
        peer.sendPacket(reply);
        ListView list = (ListView) chat.findViewById(R.id.chatlist);
        until(() -> row(list, "在的") != null);
        assertNotNull(row(list, "你好，童车还在吗"));
        // Polls the local chat_history table until the reply is stored for this pair of users with
        // ismy_content "1". The cursor is closed on every attempt.
        until(() -> {
            Cursor c = SQLUtil.query(MySQLiteHelper.getInstance(app).getReadableDatabase(), app, "chat_history", new String[] {"ismy_content"},
                    "my_username=? and other_username=? and chat_content=?", new String[] {"13800000001", "13800000002", "在的"});
            boolean stored = c.moveToFirst() && "1".equals(c.getString(0));
            c.close();
            return stored;
        });
        peer.disconnect();
    }

    /** A friend who removes the user: the chat server tells the user's app (unsubscribed), which reloads its friends. */
    @Test
    public void friendWhoRemovedUserLeavesFriendList() throws Exception {
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView friends = (ListView) main.findViewById(R.id.lViFriends);
        until(() -> row(friends, "小红") != null);
        // Reads the app's own XMPP connection reflectively from the notification service's
        // manager. It waits until that connection is authenticated, so the app is online when the
        // presence below is sent.
        until(() -> ((XMPPConnection) ReflectionHelpers.getField(NotificationService.getXmppManager(), "connection")).isAuthenticated());
        // the friend, and the user's other client, subscribed to the friend (the friend's client accepts)
        ConnectionConfiguration cfg = new ConnectionConfiguration("localhost", port, "localhost");
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // other is a second login of the user, as resource pc. Through it the user subscribes to
        // the friend, and the wait below holds until the roster entry's type is to.
        XMPPConnection peer = new XMPPConnection(cfg), other = new XMPPConnection(cfg);
        peer.connect();
        peer.login("13800000002", "123456", "peer");
        other.connect();
        other.login("13800000001", "123456", "pc");
        other.getRoster().createEntry("13800000002@localhost", "小红", null);
        until(() -> other.getRoster().getEntry("13800000002@localhost").getType() == RosterPacket.ItemType.to);

        // Drops the friendship on the mock backend under the state's lock before the presence is
        // sent. The reload it causes then no longer returns 小红.
        synchronized (server.state()) { server.state().friends.remove("2401"); } // seed: the friendship of 1001 and 1002
        Presence removed = new Presence(Presence.Type.unsubscribed);
        removed.setTo("13800000001@localhost");
        peer.sendPacket(removed);
        // 小红 disappears only if the app reacts to the unsubscribed presence by reloading its
        // friends.
        until(() -> row(friends, "小红") == null);
        peer.disconnect();
        other.disconnect();
    }
}
