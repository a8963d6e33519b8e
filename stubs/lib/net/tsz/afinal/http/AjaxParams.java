/*
 * Stand-in for afinal's AjaxParams (no registry here serves afinal): the fields of a FinalHttp POST.
 * A null value is left out. Sent URL-encoded in UTF-8, or as multipart/form-data when a value is a stream.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AjaxParams {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public void put(String key, String value) {
		add(key, value);
	}

	public void put(String key, InputStream stream) {
		add(key, stream);
	}

	private void add(String key, Object value) {
		if (key != null && value != null)
			values.put(key, value);
	}

	/** Sets the content type on the connection and writes the body (used by FinalHttp). */
	public void writeTo(HttpURLConnection c) throws IOException {
		// afinal's own AjaxParams gives FinalHttp an HttpClient entity; this stub instead writes
		// onto an HttpURLConnection, building the whole body, any stream's bytes included, in
		// memory first so its exact length can be set before sending.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (values.values().stream().anyMatch(v -> v instanceof InputStream)) {
			String b = "----afinal" + UUID.randomUUID().toString().replace("-", "");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			for (Map.Entry<String, Object> e : values.entrySet()) {
				String head = "--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
				if (e.getValue() instanceof InputStream) {
					body.write(utf8(head + "; filename=\"" + e.getKey()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
					try (InputStream in = (InputStream) e.getValue()) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;)
							body.write(buf, 0, n);
					}
					body.write(utf8("\r\n"));
				} else {
					body.write(utf8(head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n"));
				}
			}
			body.write(utf8("--" + b + "--\r\n"));
		} else {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : values.entrySet())
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
			body.write(utf8(sb.toString()));
		}
		c.setFixedLengthStreamingMode(body.size());
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
