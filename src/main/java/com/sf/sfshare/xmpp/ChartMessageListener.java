/*
 * Smack chat listener that keeps the XmppManager so that each incoming chat message can reach the
 * Android Context and trigger a broadcast.
 */
package com.sf.sfshare.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * A new incoming message handler.
 * 
 */
public class ChartMessageListener implements MessageListener {

	private final XmppManager xmppManager;

	public ChartMessageListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	/**
	 * Returns the text before the last '@', so "bob@server" gives "bob". Null, empty or '@'-free
	 * input is returned as is.
	 */
	private String getNameformUser(String strUser) {
		if (!TextUtils.isEmpty(strUser) && strUser.contains("@"))
			return strUser.substring(0, strUser.lastIndexOf("@"));
		else
			return strUser;
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		// Exceptions from the broadcast are caught and printed here, so none reach Smack's message
		// dispatch.
		try {
			xmppManager.getContext().sendBroadcast(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
