/*
 * Value holder for one chat history row: the recipient, the sender, the last message text, the
 * time and the other side's nickname. Only the message text can change after construction, through
 * setMessage.
 */
package com.zalvora.xyuanw.util;

/**
 * 一条聊天记录 (history 表的一行): 对方, 自己, 最后一条消息, 时间, 对方昵称
 */
public class Message {

	private String toName;
	private String fromName;
	private String message;
	private long time;
	private String nickname;

	/**
	 * The four-argument form leaves nickname null.
	 */
	public Message(String toName, String fromName, String message, long time) {
		this(toName, fromName, message, time, null);
	}

	public Message(String toName, String fromName, String message, long time, String nickname) {
		this.toName = toName;
		this.fromName = fromName;
		this.message = message;
		this.time = time;
		this.nickname = nickname;
	}

	public String getToName() {
		return toName;
	}

	public String getFromName() {
		return fromName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public String toString() {
		return "Message [toName=" + toName + ", fromName=" + fromName + ", message=" + message + ", time=" + time
				+ ", nickname=" + nickname + "]";
	}
}
