/*
 * Finds phone numbers that have appeared in the device contacts since the last sync and asks the
 * server which of them belong to friends. syncNewFriends compares the current contact phones with
 * the list saved in preferences and replaces that list right away. It then queries the server for
 * the new numbers only, lets the listener adapt the result, and stores that result with a request
 * time. schedule debounces requests, and handleMessage later starts a NewFriendsSyncThread with
 * this object.
 */
package cn.smssdk.friends;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.contact.ContactHelper;
import cn.smssdk.utils.Protocols;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 同步获取通讯录中新增号码对应的好友信息
 *
 * */
public class NewFriendsSyncer implements Handler.Callback {
	private ContactHelper contactManager;
	private SPHelper spHelper;
	private Protocols protocols;
	Handler.Callback callback;
	int syncType;
	private Handler handler = new Handler(this);
	private NewFriendsListener listener;

	public NewFriendsSyncer(Context context, NewFriendsListener listener) {
		contactManager = ContactHelper.getInstance(context);
		spHelper = SPHelper.getInstance(context);
		protocols = Protocols.getInstance(context);
		this.listener = listener;
	}

	public int syncNewFriends() {
		String[] contacts = contactManager.getContactPhones();
		String[] bufferedContacts;
		try {
			bufferedContacts = spHelper.getBufferedContactPhones();
			// The saved list is overwritten before any comparison or query, so these numbers count
			// as already seen next time even if the server query fails.
			spHelper.setBufferedContactPhones(contacts);
		} catch (Throwable t) {
			SMSLog.getInstance().w(t);
			// If either reading or writing the saved list throws, the saved list is treated as
			// empty and every current number counts as new.
			bufferedContacts = new String[0];
		}

		ArrayList<String> newPhones = new ArrayList<String>();
		for (String s : contacts) {
			if (s == null) {
				continue;
			}

			boolean newPhone = true;
			int len = bufferedContacts.length;
			// Linear scan, so the cost is the number of contacts times the number of saved
			// numbers.
			for (int i = 0; i < len; i++) {
				if (s.equals(bufferedContacts[i])) {
					newPhone = false;
					break;
				}
			}

			if (newPhone) {
				newPhones.add(s);
			}
		}

		// With no new numbers, neither the server nor the listener is called.
		if(newPhones.size() > 0) {
			String[] phones = new String[newPhones.size()];
			for (int i = 0; i < phones.length; i++) {
				phones[i] = newPhones.get(i);
			}

			ArrayList<HashMap<String, Object>> newFriends = protocols.queryFriends(phones);
			ArrayList<HashMap<String, Object>> serverFriends = listener.onNewFriends(newFriends);

			try {
				spHelper.setBufferedNewFriends(serverFriends);
				spHelper.setRequestNewFriendsTime();
			} catch(Throwable t) {
				SMSLog.getInstance().w(t);
			}

			// The count is the size of the listener's returned list, not of the server's raw
			// result.
			return serverFriends.size();
		} else{
			return 0;
		}

	}


	public void schedule(int syncType, Handler.Callback callback) {
		// Dropping the pending message first makes rapid calls collapse into one sync, five
		// seconds after the last call, using the latest type and callback.
		handler.removeMessages(1);
		this.syncType = syncType;
		this.callback = callback;
		handler.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		new NewFriendsSyncThread(this).start();
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

}
