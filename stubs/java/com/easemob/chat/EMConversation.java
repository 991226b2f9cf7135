// Stand-in for the EaseMob IM SDK (no registry serves it): the messages with one chat partner.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every message, oldest first (the SDK's "database"). Only the newest getMsgCount() of
 * them are "loaded"; loadMoreMsgFromDB loads older ones.
 */
public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int loaded;
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized int getMsgCount() {
		return loaded;
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	/** index counts from the oldest loaded message. */
	public synchronized EMMessage getMessage(int index) {
		return messages.get(messages.size() - loaded + index);
	}

	/** The loaded messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages.subList(messages.size() - loaded, messages.size()));
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Loads up to pageSize messages older than startMsgId and returns them. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int start = indexOf(startMsgId);
		List<EMMessage> more = new ArrayList<EMMessage>();
		if (start > 0) {
			int first = Math.max(0, start - pageSize);
			more.addAll(messages.subList(first, start));
			loaded = Math.max(loaded, messages.size() - first);
		}
		return more;
	}

	/** Adds a message unless one with the same id is already here. */
	public synchronized void addMessage(EMMessage message) {
		if (indexOf(message.getMsgId()) < 0) {
			messages.add(message);
			loaded++;
		}
	}

	public synchronized void removeMessage(String msgId) {
		int index = indexOf(msgId);
		if (index >= 0) {
			messages.remove(index);
			loaded = Math.min(loaded, messages.size());
		}
	}

	public synchronized void resetUnreadMsgCount() {
		unread = 0;
	}

	synchronized void receive(EMMessage message) {
		addMessage(message);
		unread++;
	}

	synchronized EMMessage find(String msgId) {
		int index = indexOf(msgId);
		return index < 0 ? null : messages.get(index);
	}

	synchronized void clear() {
		messages.clear();
		loaded = 0;
		unread = 0;
	}

	/** What a new sign-in loads: the newest count messages. */
	synchronized void loadLatest(int count) {
		loaded = Math.min(messages.size(), count);
	}

	private int indexOf(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				return i;
			}
		}
		return -1;
	}
}
