// Stand-in for the EaseMob IM SDK (no registry serves it): listener for message events.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
