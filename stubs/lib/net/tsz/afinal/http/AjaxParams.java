// Stand-in for the afinal library's AjaxParams: the text fields and files of a request.
// FinalHttp sends the text fields as a query string (GET) or a form body (POST), and as
// multipart/form-data when a file was put.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AjaxParams {

	private static final String ENCODING = "UTF-8";

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();
	private final String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");

	public AjaxParams() {
	}

	public AjaxParams(Map<String, String> source) {
		for (Map.Entry<String, String> entry : source.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** Like the library, refuses a file that cannot be read at the time it is put. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	/** The text fields as key=value&key=value, URL-encoded in UTF-8 (query string or form body). */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** Content-Type of the POST body: multipart/form-data once a file was put, else a form. */
	public String getContentType() {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=" + ENCODING;
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	/** Writes the POST body matching getContentType(); files are read now. */
	public void writeBody(OutputStream out) throws IOException {
		if (fileParams.isEmpty()) {
			out.write(getParamString().getBytes(ENCODING));
			return;
		}
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=" + ENCODING + "\r\n\r\n").getBytes(ENCODING));
			out.write(entry.getValue().getBytes(ENCODING));
			out.write("\r\n".getBytes(ENCODING));
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ entry.getValue().getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(ENCODING));
			InputStream in = new FileInputStream(entry.getValue());
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(ENCODING));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(ENCODING));
	}
}
