package com.zalvora.xyuanw.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data 请求体: 文字字段 (UTF-8) 与文件字段, 写出时通过 ProgressListener 报告已写字节数。
 * 可作为 HttpPost 的 entity, 也可直接 writeTo 一个连接的输出流 (FileUploadUtil)。
 */
public class CustomMultipartEntity extends AbstractHttpEntity {

	public interface ProgressListener {
		/** num: 到目前为止写出的字节数 */
		void transferred(long num);
	}

	private static final String CRLF = "\r\n";

	private final String boundary = "----xyuanw" + UUID.randomUUID().toString().replace("-", "");
	private final List<Object[]> parts = new ArrayList<Object[]>();
	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		this.listener = listener;
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addPart(String name, String value) {
		parts.add(new Object[] { head(name, null, null), bytes(value == null ? "" : value) });
	}

	public void addPart(String name, File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		parts.add(new Object[] { head(name, file.getName(), type == null ? "application/octet-stream" : type), file });
	}

	private byte[] head(String name, String fileName, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (fileName != null) {
			sb.append("; filename=\"").append(fileName).append('"');
		}
		sb.append(CRLF);
		if (type != null) {
			sb.append("Content-Type: ").append(type).append(CRLF);
		}
		sb.append(CRLF);
		return bytes(sb.toString());
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private byte[] tail() {
		return bytes("--" + boundary + "--" + CRLF);
	}

	@Override
	public long getContentLength() {
		long length = tail().length;
		for (Object[] part : parts) {
			length += ((byte[]) part[0]).length + CRLF.length();
			length += part[1] instanceof File ? ((File) part[1]).length() : ((byte[]) part[1]).length;
		}
		return length;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		long written = 0;
		byte[] crlf = bytes(CRLF);
		for (Object[] part : parts) {
			written = write(out, (byte[]) part[0], written);
			if (part[1] instanceof File) {
				InputStream in = new FileInputStream((File) part[1]);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						written += n;
						report(written);
					}
				} finally {
					in.close();
				}
			} else {
				written = write(out, (byte[]) part[1], written);
			}
			written = write(out, crlf, written);
		}
		write(out, tail(), written);
		out.flush();
	}

	private long write(OutputStream out, byte[] b, long written) throws IOException {
		out.write(b);
		written += b.length;
		report(written);
		return written;
	}

	private void report(long written) {
		if (listener != null) {
			listener.transferred(written);
		}
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
