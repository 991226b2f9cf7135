// Stand-in for the Sina Weibo SDK (no registry serves it): shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

	public String text;

	@Override
	public boolean checkArgs() {
		return text != null && text.length() > 0 && text.length() <= 1024;
	}
}
