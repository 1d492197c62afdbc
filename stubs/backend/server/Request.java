// Stand-in for the app's backend servers (203.0.113.x and Baidu's weather web API): one proxied request.
package server;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

/**
 * A request as the app sent it through the proxy: the absolute URI's host and path, and the parameters taken
 * from the ThinkPHP-style path (/home/api/NAME/key/value/...), the query string and a form or multipart body
 * (later ones win). Files of a multipart body are stored under the uploads folder and served back.
 */
public class Request {
	/** An uploaded file: where it is served and its size. */
	static class Upload {
		final String url;
		final long size;

		Upload(String url, long size) {
			this.url = url;
			this.size = size;
		}
	}

	private final String authority;
	private final String path;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Request(HttpExchange ex, File uploads) throws IOException {
		URI uri = ex.getRequestURI();
		String auth = uri.getRawAuthority();
		if (auth == null)
			auth = ex.getRequestHeaders().getFirst("Host");
		authority = auth == null ? "" : auth;
		String raw = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("/{2,}", "/");
		path = decodePath(raw);

		// ThinkPHP path parameters: /home/api/NAME/k1/v1/k2/v2
		String[] seg = raw.split("/");
		if (seg.length > 3 && seg[1].equalsIgnoreCase("home") && seg[2].equalsIgnoreCase("api")) {
			for (int i = 4; i < seg.length; i += 2)
				params.put(decodePath(seg[i]), i + 1 < seg.length ? decodePath(seg[i + 1]) : "");
		}
		if (uri.getRawQuery() != null)
			parseForm(uri.getRawQuery(), StandardCharsets.UTF_8);

		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && body.length > 0) {
			String lower = type.toLowerCase();
			if (lower.startsWith("application/x-www-form-urlencoded")) {
				String cs = attribute(type, "charset");
				Charset charset = cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
				parseForm(new String(body, StandardCharsets.ISO_8859_1), charset);
			} else if (lower.startsWith("multipart/form-data")) {
				String boundary = attribute(type, "boundary");
				if (boundary == null)
					throw new IOException("multipart body without boundary");
				parseMultipart(body, boundary, uploads);
			}
		}
	}

	/** The parameter's value, or null if the request does not carry it. */
	public String param(String name) {
		return params.get(name);
	}

	/** Where the file uploaded in multipart field {@code field} is served, e.g. "/Uploads/up/1f0c….jpg"; null if none. */
	public String file(String field) {
		Upload u = files.get(field);
		return u == null ? null : u.url;
	}

	/** The byte size of the upload in {@code field}, or -1 if none. */
	public long fileSize(String field) {
		Upload u = files.get(field);
		return u == null ? -1 : u.size;
	}

	/** The path with repeated slashes folded, case as sent (e.g. "/Home/api/car_image/classid/228"). */
	public String path() {
		return path;
	}

	/** The absolute URL of {@code relPath} on the server the request was sent to: "http://" + host + relPath. */
	public String url(String relPath) {
		return "http://" + authority + (relPath.startsWith("/") ? "" : "/") + relPath;
	}

	private void parseForm(String s, Charset charset) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
	}

	private void parseMultipart(byte[] body, String boundary, File uploads) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		if (pos < 0)
			throw new IOException("multipart body without its boundary");
		pos += delim.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			pos = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2; // rest of the boundary line
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			if (pos < 2 || headEnd < 0)
				throw new IOException("broken multipart part");
			String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			int start = headEnd + 4;
			int end = indexOf(body, next, start);
			if (end < 0)
				throw new IOException("multipart part without end");
			String disposition = null;
			String partType = null;
			for (String line : head.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String name = line.substring(0, colon).trim();
				if (name.equalsIgnoreCase("Content-Disposition"))
					disposition = line.substring(colon + 1);
				else if (name.equalsIgnoreCase("Content-Type"))
					partType = line.substring(colon + 1).trim();
			}
			String field = disposition == null ? null : attribute(disposition, "name");
			String fileName = disposition == null ? null : attribute(disposition, "filename");
			if (field != null) {
				if (fileName == null) {
					params.put(field, new String(body, start, end - start, StandardCharsets.UTF_8));
				} else {
					files.put(field, save(body, start, end - start, fileName, partType, uploads));
				}
			}
			pos = end + next.length;
		}
	}

	/** Stores an uploaded file as uploads/up/UNIQUE.EXT; it is then served as /Uploads/up/UNIQUE.EXT. */
	private static Upload save(byte[] body, int off, int len, String fileName, String partType, File uploads)
			throws IOException {
		String ext = "";
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0 && fileName.length() - dot <= 6 && fileName.substring(dot + 1).matches("[A-Za-z0-9]+"))
			ext = fileName.substring(dot).toLowerCase();
		else if (partType != null && partType.toLowerCase().startsWith("image/"))
			ext = "." + partType.substring(6).toLowerCase().replace("jpeg", "jpg");
		String name = UUID.randomUUID().toString().replace("-", "") + ext;
		File dir = new File(uploads, "up");
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), java.util.Arrays.copyOfRange(body, off, off + len));
		return new Upload("/Uploads/up/" + name, len);
	}

	/** The value of attribute {@code name} in a header value like {@code form-data; name="a"; filename="b.jpg"}. */
	private static String attribute(String header, String name) {
		for (String part : header.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0 || !part.substring(0, eq).trim().equalsIgnoreCase(name))
				continue;
			String v = part.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
				v = v.substring(1, v.length() - 1);
			return v;
		}
		return null;
	}

	private static String decodePath(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
