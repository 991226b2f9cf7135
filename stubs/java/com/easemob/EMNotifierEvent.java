// Stand-in for the EaseMob IM SDK (no registry serves it): an event handed to EMEventListener.
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventReadAck, EventDeliveryAck, EventNewCMDMessage, EventOfflineMessage, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	/** data is an EMMessage, or a List of EMMessage for EventOfflineMessage. */
	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
