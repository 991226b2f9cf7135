/*
 * Checks external storage, creates directories, and downloads a URL to a file under external
 * storage on a background thread. fileDown1 builds the target as
 * <storage>/dir1/dir2/dir3/fileName, runs download, and reports either the absolute path or ""
 * through a message to the handler. download writes to a .tmp file beside the target first and
 * renames it over the target only after the whole body has arrived.
 */
package com.zalvora.xyuanw.util;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.zalvora.xyuanw.http.HttpAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * SD 卡与文件下载。下载的文件存到 <SD卡>/dir1/dir2/dir3/fileName,
 * 如聊天头像 ("chat","picture","head","/"+用户+".jpg") 存到 <SD卡>/chat/picture/head/用户.jpg
 */
public class FileUtils {

	/** SD 卡是否已挂载 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 创建目录 (含上级目录) */
	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 后台下载, 无回调 */
	public static void fileDown(String url, String dir1, String dir2, String dir3, String fileName) {
		// A null handler means the result is not reported anywhere.
		fileDown1(url, dir1, dir2, dir3, fileName, null);
	}

	/**
	 * 后台下载; 结束后给 handler 发一条消息, 其 getData() 的 "path" 为保存的文件路径, 失败时为 ""
	 */
	public static void fileDown1(final String url, final String dir1, final String dir2, final String dir3,
			final String fileName, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "";
				try {
					// The three directory parts are joined with "/" as given, so fileName may
					// carry a leading slash, as in the head-picture example.
					File dir = new File(Environment.getExternalStorageDirectory(), dir1 + "/" + dir2 + "/" + dir3);
					path = download(url, new File(dir, fileName)).getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a status other than 200 or a failed rename, reports
					// an empty path.
					path = "";
				}
				if (handler != null) {
					android.os.Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("path", path);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/** GET url (http 或聊天图片的 file://) 存到 target: 先写临时文件, 完整后再改名, 读者不会看到半个文件 */
	private static File download(String url, File target) throws IOException {
		File dir = target.getParentFile();
		// Directories are created here, so callers need not call createDirectory first.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		URLConnection conn = new URL(HttpAPI.resolveUrl(url)).openConnection();
		conn.setConnectTimeout(40000);
		conn.setReadTimeout(40000);
		File tmp = new File(dir, target.getName() + ".tmp");
		try {
			if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + ((HttpURLConnection) conn).getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		// The old target is deleted first because File.renameTo may not replace an existing file.
		// Between the delete and the rename, no file sits at the target path.
		if (target.exists()) {
			target.delete();
		}
		// If the rename fails, the temporary file is removed and an IOException is thrown.
		if (!tmp.renameTo(target)) {
			tmp.delete();
			throw new IOException("cannot write " + target);
		}
		return target;
	}
}
