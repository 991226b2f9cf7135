// Stand-in for the EaseMob IM SDK (no registry serves it): connection state listener.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** error is -1023 when the account was removed, -1014 when it signed in elsewhere. */
	void onDisconnected(int error);
}
