// Stand-in for the EaseMob IM SDK (no registry serves it): contacts' blacklist, kept per user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;

/**
 * A blocked user's messages no longer reach the blocking user (sendMessage fails). The app only
 * blocks one way (both == false), so both is not kept.
 */
public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	/** user -> blocked users */
	private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		String owner = owner();
		synchronized (blacklists) {
			blacklist(owner).add(username);
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		String owner = owner();
		synchronized (blacklists) {
			blacklist(owner).remove(username);
		}
	}

	/** The signed-in user's blocked users. */
	public List<String> getBlackListUsernames() {
		String owner = EMChatManager.getInstance().getCurrentUser();
		synchronized (blacklists) {
			return new ArrayList<String>(blacklist(owner));
		}
	}

	boolean blocks(String receiver, String sender) {
		synchronized (blacklists) {
			return blacklist(receiver).contains(sender);
		}
	}

	void clear() {
		synchronized (blacklists) {
			blacklists.clear();
		}
	}

	private Set<String> blacklist(String owner) {
		Set<String> list = blacklists.get(owner);
		if (list == null) {
			blacklists.put(owner, list = new LinkedHashSet<String>());
		}
		return list;
	}

	private static String owner() throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner.length() == 0) {
			throw new EaseMobException("not logged in");
		}
		return owner;
	}
}
