// Stand-in for the EaseMob IM SDK (no registry serves it): SDK-wide settings.
package com.easemob.chat;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private String userName;
	private String password;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** The app's listeners are in place: offline messages are handed over now. */
	public void setAppInited() {
		EMChatManager.getInstance().deliverOfflineMessages();
	}

	/** The account the SDK would sign in again with. */
	public synchronized void setUserName(String userName) {
		this.userName = userName;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}
}
