// Stand-in for the Sina Weibo SDK (no registry serves it): the Weibo client's answer (0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
