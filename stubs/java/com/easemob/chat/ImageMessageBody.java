// Stand-in for the EaseMob IM SDK (no registry serves it): body of an image message.
package com.easemob.chat;

import java.io.File;

/** Nothing is uploaded: the "remote" and thumbnail URLs are the file:// URI of the sent picture. */
public class ImageMessageBody extends MessageBody {

	private final String localUrl;
	private final String remoteUrl;

	public ImageMessageBody(File file) {
		localUrl = file.getAbsolutePath();
		remoteUrl = "file://" + localUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getThumbnailUrl() {
		return remoteUrl;
	}
}
