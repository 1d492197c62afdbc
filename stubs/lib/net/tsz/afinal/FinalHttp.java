// Stand-in for the afinal library's FinalHttp: an asynchronous HTTP client over
// java.net.HttpURLConnection (so the JVM/device proxy settings apply). Requests run on a
// small background pool; the answer is delivered to the AjaxCallBack on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private static final String ENCODING = "UTF-8";
	private static final int TIMEOUT = 10 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The constructor is empty in this stub, and every request runs over HttpURLConnection, unlike
	 * the afinal library, whose FinalHttp builds an Apache DefaultHttpClient here and sends its
	 * requests through that client.
	 */
	public FinalHttp() {
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String fullUrl = url;
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				fullUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		send("GET", fullUrl, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params == null ? new AjaxParams() : params, callBack);
	}

	private void send(final String method, final String url, final AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		@SuppressWarnings("unchecked")
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (params != null) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						params.writeBody(body);
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", params.getContentType());
						conn.setFixedLengthStreamingMode(body.size());
						OutputStream out = conn.getOutputStream();
						body.writeTo(out);
						out.close();
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String msg = "response status error code:" + code;
						final IOException error = new IOException(msg + " " + conn.getResponseMessage());
						drain(conn.getErrorStream());
						deliver(new Runnable() {
							@Override
							public void run() {
								if (cb != null) {
									cb.onFailure(error, code, msg);
								}
							}
						});
						return;
					}
					final String body = new String(readAll(conn.getInputStream()), ENCODING);
					deliver(new Runnable() {
						@Override
						public void run() {
							if (cb != null) {
								cb.onSuccess(body);
							}
						}
					});
				} catch (final Exception e) {
					deliver(new Runnable() {
						@Override
						public void run() {
							if (cb != null) {
								cb.onFailure(e, -1, e.getMessage() != null ? e.getMessage() : e.toString());
							}
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static void deliver(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}

	private static void drain(InputStream in) {
		if (in != null) {
			try {
				readAll(in);
			} catch (IOException ignored) {
			}
		}
	}
}
