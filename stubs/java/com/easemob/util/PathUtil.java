// Stand-in for the EaseMob IM SDK (no registry serves it): where chat pictures and voice files go.
package com.easemob.util;

import java.io.File;

import android.content.Context;

import com.easemob.chat.EMChatManager;

/**
 * Folders chat/<user>/image and chat/<user>/voice under the app's external cache folder, or
 * under its files folder when there is no external storage.
 */
public class PathUtil {

	private static final PathUtil INSTANCE = new PathUtil();

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	public File getImagePath() {
		return folder("image");
	}

	public File getVoicePath() {
		return folder("voice");
	}

	private static File folder(String kind) {
		Context context = application();
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getFilesDir();
		}
		String user = EMChatManager.getInstance().getCurrentUser();
		File folder = new File(base, "chat/" + (user.length() == 0 ? "default" : user) + "/" + kind);
		folder.mkdirs();
		return folder;
	}

	/** The running application; the SDK is never handed a Context for this. */
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no running application", e);
		}
	}
}
