// Stand-in for the EaseMob IM SDK (no registry serves it): one chat message.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {

	public enum Type { TXT, IMAGE, VOICE, CMD }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	private static final AtomicLong SEQUENCE = new AtomicLong();

	/** Read and written directly by the app. */
	public Direct direct;
	public Status status;
	public boolean isAcked;

	private final Type type;
	private final String msgId;
	private final long msgTime;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private String from;
	private String to;
	private MessageBody body;
	boolean delivered;

	private EMMessage(Type type, String msgId, long msgTime) {
		this.type = type;
		this.msgId = msgId;
		this.msgTime = msgTime;
	}

	/** A new outgoing message from the signed-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type,
				System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet(), System.currentTimeMillis());
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.direct = Direct.SEND;
		message.status = Status.CREATE;
		return message;
	}

	/** The receiver's own copy: same id, time, body and attributes. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type, msgId, msgTime);
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.attributes.putAll(attributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	/** Sets the sender; a test uses it to send as another user. */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** Sets the receiving user. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	/** True once the receiver has acknowledged reading it. */
	public boolean isAcked() {
		return isAcked;
	}

	/** True once it was stored in the receiver's conversation. */
	public boolean isDelivered() {
		return delivered;
	}
}
