/*
 * Defines the server endpoint URLs the app calls, one per server script for categories, wishes,
 * cities, search, account, avatar upload, feedback and profile edits. Each endpoint is URL_ROOT
 * plus a script name, so changing the root moves every endpoint at once.
 */
package com.zalvora.xyuanw.common;

public class CommonUrl {
	/**
	 * Ends with a slash, so each script name is appended directly without a separator.
	 */
	public static final String URL_ROOT = "http://192.168.1.195/xyuanw/app/";
	public static final String GET_FIRST_CATEGORY = URL_ROOT + "first_category.php";
	public static final String GET_SECOND_CATEGORY = URL_ROOT + "category.php";
	public static final String GET_WHISH_LIST = URL_ROOT + "wishlist.php";
	public static final String GET_WHISH_DETAIL = URL_ROOT + "wishdetail.php";
	public static final String GET_CITIES = URL_ROOT + "city.php";
	public static final String SEARCH_WISHES = URL_ROOT + "search.php";
	public static final String REGISTER_ACCOUNT = URL_ROOT + "register.php";
	public static final String LOGIN = URL_ROOT + "login.php";
	public static final String CREATE_WISH = URL_ROOT + "addwish.php";
	public static final String UP_LOAD_AVATAR = URL_ROOT + "avatarupload.php";
	public static final String FEED_BACK = URL_ROOT + "feedback.php";
	public static final String EDIT_USER_INFO = URL_ROOT + "editinfo.php";
}
