// Stand-in for the EaseMob chat UI demo helpers (no registry serves them).
package com.easemob.chatuidemo.utils;

import android.os.Environment;

public class CommonUtils {

	/** True when external storage is mounted. */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
