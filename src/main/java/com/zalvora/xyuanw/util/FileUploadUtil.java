/*
 * Uploads one file plus text fields as a multipart POST on a new background thread and reports
 * start, progress and result to a listener. The single shared instance holds the listener.
 * uploadFile captures the listener at call time, so a later setOnUploadProcessListener does not
 * redirect an upload already started. upload builds the entity, opens the connection, streams the
 * body at a fixed length, and reads the reply from the input stream or the error stream, chosen by
 * status code.
 */
package com.zalvora.xyuanw.util;

import com.zalvora.xyuanw.http.CustomMultipartEntity;
import com.zalvora.xyuanw.http.HttpAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传: 后台线程里以 multipart/form-data POST 一个文件 (字段名 fileKey) 和若干文字字段,
 * 通过 OnUploadProcessListener 报告 (回调在后台线程上)。
 */
public class FileUploadUtil {

	public interface OnUploadProcessListener {
		/**
		 * 上传结束: responseCode 为服务器的 HTTP 状态码, message 为回复正文;
		 * 文件不存在或连接失败时 responseCode 为 -1, message 为出错说明
		 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传, fileSize 为文件大小 */
		void initUpload(int fileSize);
	}

	private static final int TIMEOUT = 40000;
	private static FileUploadUtil instance;
	private OnUploadProcessListener listener;

	private FileUploadUtil() {
	}

	public static synchronized FileUploadUtil getInstance() {
		if (instance == null) {
			instance = new FileUploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	public void uploadFile(final String filePath, final String fileKey, final String url,
			final Map<String, String> params) {
		// Copied before the thread starts, so every callback of this upload goes to the listener
		// that was set at call time.
		final OnUploadProcessListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = filePath == null ? null : new File(filePath);
				// A null path, a missing file or a directory reports -1 without opening a
				// connection.
				if (file == null || !file.isFile()) {
					done(l, -1, "文件不存在: " + filePath);
					return;
				}
				try {
					upload(file, fileKey, url, params, l);
				} catch (Exception e) {
					e.printStackTrace();
					done(l, -1, "上传失败: " + e);
				}
			}
		}).start();
	}

	private void upload(File file, String fileKey, String url, Map<String, String> params,
			final OnUploadProcessListener l) throws Exception {
		CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// The entity reports progress as a long byte count, which is cut to int for the
				// listener.
				if (l != null) {
					l.onUploadProcess((int) num);
				}
			}
		});
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				entity.addPart(e.getKey(), e.getValue());
			}
		}
		// Text fields are added before the file part, in the map's iteration order.
		entity.addPart(fileKey, file);
		if (l != null) {
			l.initUpload((int) file.length());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpAPI.resolveUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// Fixed-length streaming sends the body without holding all of it in memory first; the
			// entity length is cast to int for this call.
			conn.setFixedLengthStreamingMode((int) entity.getContentLength());
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Status 400 and above is read from the error stream, which may be null; in that case
			// the message stays empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = "";
			if (in != null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				try {
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) != -1) {
						buf.write(b, 0, n);
					}
				} finally {
					in.close();
				}
				// The body is decoded as UTF-8 and passed on with the status code, so every HTTP
				// code, not just 200, reaches onUploadDone.
				body = buf.toString("UTF-8");
			}
			done(l, code, body);
		} finally {
			conn.disconnect();
		}
	}

	private static void done(OnUploadProcessListener l, int code, String message) {
		if (l != null) {
			l.onUploadDone(code, message);
		}
	}
}
