// Stand-in for the EaseMob IM SDK (no registry serves it): contacts' blacklist, kept per user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

/**
 * A blocked user's messages no longer reach the blocking user (sendMessage fails). With
 * both == true the blocking user cannot send to them either.
 */
public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	/** user -> (blocked user -> both ways) */
	private final Map<String, Map<String, Boolean>> blacklists = new HashMap<String, Map<String, Boolean>>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		String owner = owner();
		synchronized (blacklists) {
			blacklist(owner).put(username, both);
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
			return new ArrayList<String>(blacklist(owner).keySet());
		}
	}

	boolean blocks(String receiver, String sender) {
		synchronized (blacklists) {
			return blacklist(receiver).containsKey(sender) || Boolean.TRUE.equals(blacklist(sender).get(receiver));
		}
	}

	void clear() {
		synchronized (blacklists) {
			blacklists.clear();
		}
	}

	private Map<String, Boolean> blacklist(String owner) {
		Map<String, Boolean> list = blacklists.get(owner);
		if (list == null) {
			blacklists.put(owner, list = new LinkedHashMap<String, Boolean>());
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
