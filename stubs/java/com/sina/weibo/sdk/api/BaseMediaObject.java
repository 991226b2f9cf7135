// Stand-in for the Sina Weibo SDK (no registry serves it): common type of shared content.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

	/** Whether the content may be sent. */
	public abstract boolean checkArgs();
}
