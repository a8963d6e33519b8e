/*
 * Stand-in for afinal's FinalHttp (no registry here serves afinal), written from the app's calls:
 * a real HTTP POST from a background thread, answered on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	private final Map<String, String> headers = new LinkedHashMap<>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, null, callBack);
	}

	/** Sends the params (URL-encoded, or multipart when one is a stream) and calls back on the main thread. */
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Map<String, String> sent = new LinkedHashMap<>(headers);
		// Only onSuccess or onFailure is ever called, once per request; afinal's own FinalHttp
		// also calls the callback's onStart before sending and can report loading progress,
		// neither of which this stub does.
		POOL.execute(() -> {
			int status = 0;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				for (Map.Entry<String, String> h : sent.entrySet())
					c.setRequestProperty(h.getKey(), h.getValue());
				(params != null ? params : new AjaxParams()).writeTo(c);
				status = c.getResponseCode();
				InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
				String body = read(in, c.getContentType());
				if (status >= 200 && status < 300) {
					@SuppressWarnings("unchecked")
					T t = (T) body;
					main(() -> callBack.onSuccess(t));
				} else {
					String msg = body.isEmpty() ? status + " " + c.getResponseMessage() : body;
					fail(callBack, new IOException("HTTP " + status), status, msg);
				}
				c.disconnect();
			} catch (Exception e) {
				fail(callBack, e, status, String.valueOf(e.getMessage()));
			}
		});
	}

	private static void fail(final AjaxCallBack<?> callBack, final Throwable t, final int status, final String msg) {
		main(() -> callBack.onFailure(t, status, msg));
	}

	private static void main(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String read(InputStream in, String contentType) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try (InputStream s = in) {
			for (int n; (n = s.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		Matcher m = CHARSET.matcher(contentType == null ? "" : contentType);
		return out.toString(m.find() ? m.group(1) : "UTF-8");
	}
}
