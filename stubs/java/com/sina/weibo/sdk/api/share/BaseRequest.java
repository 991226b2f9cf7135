// Stand-in for the Sina Weibo SDK (no registry serves it): a request sent to the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;

	public abstract boolean checkArgs();
}
