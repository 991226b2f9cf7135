// Stand-in for the Sina Weibo SDK (no registry serves it): shared text.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
