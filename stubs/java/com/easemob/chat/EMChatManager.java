// Stand-in for the EaseMob IM SDK (no registry serves it): an in-process message service.
package com.easemob.chat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;
import com.easemob.exceptions.EaseMobException;

/**
 * Sign-in always succeeds. Conversations live in memory, in one store shared by every user of
 * the process: a message sent by A to B is stored in A's conversation with B and, as a received
 * copy, in B's conversation with A (B's unread count goes up). Listeners hear about it, on the
 * main looper, when B is the signed-in user; otherwise B gets it as an offline message at the
 * next EMChat.setAppInited() (a CMD message then arrives as EventNewCMDMessage). Callbacks
 * (EMCallBack) run on the caller's thread.
 */
public class EMChatManager {

	private static final int ERROR_NOT_LOGGED_IN = 201;
	private static final int ERROR_BLOCKED = 210;
	private static final int ERROR_NO_RECEIVER = 500;
	/** How many messages of a conversation a sign-in loads. */
	private static final int LOADED_AT_SIGN_IN = 20;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	private final Map<String, List<EMMessage>> offlineCmd = new HashMap<String, List<EMMessage>>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final Map<EMEventListener, EnumSet<Event>> listeners = new LinkedHashMap<EMEventListener, EnumSet<Event>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String userName, String password, EMCallBack callback) {
		List<EMConnectionListener> connected;
		synchronized (this) {
			currentUser = userName;
			table(userName);
			connected = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : connected) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** The signed-in user, or "" when nobody is signed in. */
	public synchronized String getCurrentUser() {
		return currentUser == null ? "" : currentUser;
	}

	public synchronized void loadAllConversations() {
		for (EMConversation conversation : table(getCurrentUser()).values()) {
			conversation.loadLatest(LOADED_AT_SIGN_IN);
		}
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	/** Test hook: the nick last set by updateCurrentUserNick for the signed-in user. */
	public synchronized String getCurrentUserNick() {
		return nicks.get(getCurrentUser());
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		EnumSet<Event> wanted = EnumSet.noneOf(Event.class);
		wanted.addAll(Arrays.asList(events));
		listeners.put(listener, wanted);
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** The listener hears onConnected now if someone is signed in, and at every sign-in. */
	public void addConnectionListener(EMConnectionListener listener) {
		boolean connected;
		synchronized (this) {
			connectionListeners.add(listener);
			connected = currentUser != null;
		}
		if (connected) {
			listener.onConnected();
		}
	}

	/** Test hook: the service drops the connection with error (-1014: signed in elsewhere) and tells the connection listeners. */
	public void disconnect(int error) {
		List<EMConnectionListener> targets;
		synchronized (this) {
			targets = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : targets) {
			listener.onDisconnected(error);
		}
	}

	/** The conversation with username, created empty if there is none. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(getCurrentUser(), username);
	}

	/** The signed-in user's conversations by partner (the live table). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return table(getCurrentUser());
	}

	public synchronized boolean deleteConversation(String username) {
		return table(getCurrentUser()).remove(username) != null;
	}

	public synchronized boolean clearConversation(String username) {
		EMConversation conversation = table(getCurrentUser()).get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : table(getCurrentUser()).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** A message of the signed-in user's conversations, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : table(getCurrentUser()).values()) {
			EMMessage message = conversation.find(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Delivers the message and sets its status (on this same object) to SUCCESS, or to FAIL when
	 * there is no sender or receiver or the receiver has blocked the sender. CMD messages reach
	 * the receiver's listeners (at once, or at the receiver's next setAppInited) but are kept in
	 * no conversation.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from = message.getFrom();
		String to = message.getTo();
		message.status = EMMessage.Status.INPROGRESS;
		int error = 0;
		if (from == null || from.length() == 0) {
			error = ERROR_NOT_LOGGED_IN;
		} else if (to == null || to.length() == 0) {
			error = ERROR_NO_RECEIVER;
		} else if (EMContactManager.getInstance().blocks(to, from)) {
			error = ERROR_BLOCKED;
		}
		if (error != 0) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(error, error == ERROR_BLOCKED ? to + " has blocked " + from : "message has no sender or receiver");
			return;
		}
		synchronized (this) {
			EMMessage copy = message.copyForReceiver();
			boolean cmd = message.getType() == EMMessage.Type.CMD;
			if (!cmd) {
				conversation(from, to).addMessage(message);
				if (!to.equals(from)) {
					conversation(to, from).receive(copy);
				}
			}
			message.delivered = true;
			message.status = EMMessage.Status.SUCCESS;
			if (to.equals(currentUser)) {
				post(cmd ? Event.EventNewCMDMessage : Event.EventNewMessage, copy);
			} else {
				Map<String, List<EMMessage>> box = cmd ? offlineCmd : offline;
				List<EMMessage> waiting = box.get(to);
				if (waiting == null) {
					box.put(to, waiting = new ArrayList<EMMessage>());
				}
				waiting.add(copy);
			}
		}
		callback.onSuccess();
	}

	/** Tells the sender that the signed-in user has read the message: its isAcked turns true. */
	public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		EMConversation senders = table(from).get(currentUser);
		EMMessage sent = senders == null ? null : senders.find(msgId);
		if (sent != null && !sent.isAcked) {
			sent.isAcked = true;
			if (from.equals(currentUser)) {
				post(Event.EventReadAck, sent);
			}
		}
	}

	/** Fetches a received attachment: it is on this device, so the status says whether the file is there. */
	public void asyncFetchMessage(EMMessage message) {
		MessageBody body = message.getBody();
		String path = body instanceof VoiceMessageBody ? ((VoiceMessageBody) body).getLocalUrl()
				: body instanceof ImageMessageBody ? ((ImageMessageBody) body).getLocalUrl() : null;
		message.status = path == null || new File(path).isFile() ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
	}

	/** Test hook: signs out and forgets every user, conversation, listener and blacklist. */
	public void reset() {
		synchronized (this) {
			store.clear();
			offline.clear();
			offlineCmd.clear();
			nicks.clear();
			listeners.clear();
			connectionListeners.clear();
			currentUser = null;
		}
		EMContactManager.getInstance().clear();
	}

	/** Hands the signed-in user's offline messages to the listeners that want them. */
	synchronized void deliverOfflineMessages() {
		List<EMMessage> waiting = offline.get(getCurrentUser());
		if (waiting != null && post(Event.EventOfflineMessage, waiting)) {
			offline.remove(getCurrentUser());
		}
		List<EMMessage> cmds = offlineCmd.get(getCurrentUser());
		while (cmds != null && !cmds.isEmpty() && post(Event.EventNewCMDMessage, cmds.get(0))) {
			cmds.remove(0);
		}
	}

	private Hashtable<String, EMConversation> table(String owner) {
		Hashtable<String, EMConversation> table = store.get(owner);
		if (table == null) {
			store.put(owner, table = new Hashtable<String, EMConversation>());
		}
		return table;
	}

	private EMConversation conversation(String owner, String partner) {
		Hashtable<String, EMConversation> table = table(owner);
		EMConversation conversation = table.get(partner);
		if (conversation == null) {
			table.put(partner, conversation = new EMConversation(partner));
		}
		return conversation;
	}

	/** Posts the event to the main looper for the listeners that want it; false if none does. */
	private boolean post(Event event, Object data) {
		final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
		final List<EMEventListener> targets = new ArrayList<EMEventListener>();
		for (Map.Entry<EMEventListener, EnumSet<Event>> entry : listeners.entrySet()) {
			if (entry.getValue().contains(event)) {
				targets.add(entry.getKey());
			}
		}
		if (targets.isEmpty()) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMEventListener listener : targets) {
					listener.onEvent(notifierEvent);
				}
			}
		});
		return true;
	}
}
