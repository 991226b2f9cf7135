/*
 * Value holder for one blacklist row: the owner's account, the blocked account, a time and a
 * nickname. Only the last three have getters.
 */
package com.zalvora.xyuanw.util;

/**
 * 黑名单 (blacklist 表的一行): 自己的环信账号, 被拉黑的账号, 时间, 昵称
 */
public class BlackList {

	private String myhuanxin;
	private String username;
	private long time;
	private String nickname;

	public BlackList(String myhuanxin, String username, long time, String nickname) {
		this.myhuanxin = myhuanxin;
		this.username = username;
		this.time = time;
		this.nickname = nickname;
	}

	/**
	 * The three-argument form leaves myhuanxin null, which toString then prints as "null".
	 */
	public BlackList(String username, long time, String nickname) {
		this(null, username, time, nickname);
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "BlackList [myhuanxin=" + myhuanxin + ", username=" + username + ", time=" + time + ", nickname="
				+ nickname + "]";
	}
}
