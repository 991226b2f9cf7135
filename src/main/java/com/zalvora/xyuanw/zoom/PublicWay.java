/*
 * Process-wide static state: a number starting at 9 and two shared activity lists that any code
 * can read or change.
 */
package com.zalvora.xyuanw.zoom;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static List<Activity> activityWishList = new ArrayList<Activity>();
}
