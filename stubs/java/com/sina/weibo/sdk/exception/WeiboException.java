// Stand-in for the Sina Weibo SDK (no registry serves it): its exception.
package com.sina.weibo.sdk.exception;

/** The app's WeiboAuthListener.onWeiboException takes one; authorization never fails here, so none is thrown. */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
