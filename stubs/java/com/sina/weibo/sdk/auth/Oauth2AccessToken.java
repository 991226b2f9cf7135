// Stand-in for the Sina Weibo SDK (no registry serves it): an access token and its expiry.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	/** expiresIn is the token's lifetime in seconds. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
