// Stand-in for the EaseMob IM SDK (no registry serves it): body of a text message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** Callers cut the text out of this form: txt:"<text>". */
	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
