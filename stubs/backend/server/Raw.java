// Stand-in for the app's backend servers (203.0.113.x and Baidu's weather web API): a non-JSON answer.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** An answer sent as raw bytes with its own content type and extra headers (e.g. a file download). */
public class Raw {
	public final byte[] bytes;
	public final String contentType;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Raw(byte[] bytes, String contentType) {
		this.bytes = bytes;
		this.contentType = contentType;
	}

	/** Adds a response header; returns this. */
	public Raw header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
