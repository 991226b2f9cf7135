// Stand-in for the EaseMob IM SDK (no registry serves it): SDK-wide settings.
package com.easemob.chat;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** The app's listeners are in place: offline messages are handed over now. */
	public void setAppInited() {
		EMChatManager.getInstance().deliverOfflineMessages();
	}

	/** The account the real SDK would sign in again with; sign-in here never needs it. */
	public void setUserName(String userName) {
	}

	public void setPassword(String password) {
	}
}
