// Stand-in for the Sina Weibo SDK (no registry serves it): the content of a share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
}
