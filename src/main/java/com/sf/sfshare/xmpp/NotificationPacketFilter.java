/*
 * Smack packet filter that decides which incoming packets reach the notification listener. It
 * accepts every Message and Presence packets of type subscribe or unsubscribed. It rejects IQ
 * packets, other presence types and any other packet class.
 */
package com.sf.sfshare.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class NotificationPacketFilter implements PacketFilter {

	public NotificationPacketFilter() {
	}

	@Override
	public boolean accept(Packet packet) {
		if (packet instanceof Presence) {
			Presence presence = (Presence) packet;
			if (presence.getType().equals(Presence.Type.subscribe)) {
				return true;
			} else if (presence.getType().equals(Presence.Type.subscribed)) {
				return false;
			} else if (presence.getType().equals(Presence.Type.available)) {
				return false;
			} else if (presence.getType().equals(Presence.Type.unsubscribed)) {
				return true;
			}
			// Presence types not matched above, such as unavailable or unsubscribe, also end here
			// as rejected.
			return false;
		} else if (packet instanceof Message) {
			return true;
		} else if (packet instanceof IQ) {
			return false;
		}
		return false;
	}

}
