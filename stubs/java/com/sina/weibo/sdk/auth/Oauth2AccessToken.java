// Stand-in for the Sina Weibo SDK (no registry serves it): an access token and its expiry.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private final long expiresTime;

	/** expiresIn is the token's lifetime in seconds; the app only builds one from a non-null token. */
	public Oauth2AccessToken(String token, String expiresIn) {
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return System.currentTimeMillis() < expiresTime;
	}
}
