/*
 * Turns incoming XMPP packets into broadcasts limited to this app's package. A subscribe presence
 * becomes "sfshare.chat.sendMsg" with the requester's address. An unsubscribed presence becomes
 * "com.sf.sfshare.delFriends" with no extras. A Message becomes "sfshare.chat.receiveMsg" with
 * from, to and body extras. Subscribed presences and IQ packets are only logged. The XmppManager
 * is used only to get the Context for packaging and sending.
 */
package com.sf.sfshare.xmpp;

import android.content.Intent;

import com.sf.client.fmk.tools.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class NotificationPacketListener implements PacketListener {

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {

		if (packet instanceof Presence) {

			Presence presence = (Presence) packet;
			Log.v("===========packet: " + packet.toXML());
			if (presence.getType().equals(Presence.Type.subscribed)) { // 对方同意添加好友
				Log.v("subscribed: " + presence.toXML());
				Log.v(presence.getFrom() + "  " + presence.getTo() + "  "
						+ presence.getType());

			} else if (presence.getType().equals(Presence.Type.subscribe)) {
				Log.v("subscribe: " + presence.toXML());
				Log.v(presence.getFrom() + "  " + presence.getTo() + "  "
						+ presence.getType());

				// A subscribe presence means another user is asking to add this account, so the
				// request goes to the app's own receivers.
				Intent intent = new Intent();
				intent.setAction("sfshare.chat.sendMsg");
				// setPackage restricts delivery to receivers inside this app.
				intent.setPackage(xmppManager.getContext().getPackageName());
				// The sender address is passed exactly as it appears in the packet, with no part
				// stripped.
				intent.putExtra("sfshare.subscribe.from", packet.getFrom());

				xmppManager.getContext().sendBroadcast(intent);

			} else if (presence.getType().equals(Presence.Type.unsubscribed)) { // 对方同意删除好友

				Log.v("unsubscribed" + presence.getFrom() + "  "
						+ presence.getTo() + "  " + presence.getType());
				Intent intent = new Intent();
				intent.setAction("com.sf.sfshare.delFriends");
				intent.setPackage(xmppManager.getContext().getPackageName());

				xmppManager.getContext().sendBroadcast(intent);

			}

		} else if (packet instanceof Message) {
			Message msg = (Message) packet;

			Log.v("xmpp=========receive Msg=======:" + msg.getBody());

			Intent intent = new Intent();
			intent.setAction("sfshare.chat.receiveMsg");
			intent.setPackage(xmppManager.getContext().getPackageName());
			intent.putExtra("sfshare.msg.from", msg.getFrom());
			intent.putExtra("sfshare.msg.to", msg.getTo());
			// Smack returns null here for a message that has no body, and the extra is then null.
			intent.putExtra("sfshare.msg.body", msg.getBody());

			xmppManager.getContext().sendBroadcast(intent);

		} else if (packet instanceof IQ) {
			IQ iq = (IQ) packet;
			iq.getType();

			Log.v("===========iq: " + iq.getType());
			Log.v("===========iq: " + iq.toXML());

		}
	}
}
