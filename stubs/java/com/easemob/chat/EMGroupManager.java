// Stand-in for the EaseMob IM SDK (no registry serves it): group chats, which this app never creates.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Loads the signed-in user's groups: nobody here belongs to one, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
