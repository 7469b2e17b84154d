package com.fr.service;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Plain HTTP calls to the web services, and the one place that reads the server setting.
 * <p>
 * The server setting is the system property {@code app.server.url} (for example
 * {@code http://127.0.0.1:8100}; a bare host:port means http). When it is set,
 * {@link #rewriteUrl(String)} replaces the scheme, host and port of every URL the service layer
 * and the image loader fetch with it, keeping path and query. When it is unset or empty, URLs go
 * out as the code names them.
 */
@SuppressWarnings("deprecation")
public class RESTServiceClient {

	private static final String TAG = "RESTServiceClient";

	/** Name of the system property holding the server address. */
	public static final String SERVER_URL_PROPERTY = "app.server.url";

	private static final int CONNECT_TIMEOUT_MS = 20000;
	private static final int READ_TIMEOUT_MS = 60000;

	/**
	 * Synchronous GET of the URL (after {@link #rewriteUrl(String)}); must not run on the main
	 * thread.
	 *
	 * @return the body of the reply, whatever its status
	 * @throws IOException when no reply could be read
	 */
	public static String sendReceive(String url) throws IOException {
		HttpGet get;
		try {
			get = new HttpGet(rewriteUrl(url));
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad URL: " + url, e);
		}
		return execute(get);
	}

	/**
	 * Replaces the scheme, host and port of an absolute http(s) URL with the server setting. The
	 * path, query and fragment are kept. Relative or unparsable URLs, and every URL while the
	 * setting is unset, are returned unchanged.
	 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty(SERVER_URL_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		String trimmed = url.trim();
		int schemeEnd = trimmed.indexOf("://");
		if (schemeEnd <= 0) {
			return url;
		}
		String scheme = trimmed.substring(0, schemeEnd).toLowerCase();
		if (!scheme.equals("http") && !scheme.equals("https")) {
			return url;
		}
		int authorityStart = schemeEnd + 3;
		int rest = trimmed.length();
		for (int i = authorityStart; i < trimmed.length(); i++) {
			char c = trimmed.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				rest = i;
				break;
			}
		}
		String base = server.trim();
		if (base.indexOf("://") < 0) {
			// a bare host:port means http
			base = "http://" + base;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		String tail = trimmed.substring(rest);
		if (tail.length() > 0 && tail.charAt(0) != '/') {
			tail = "/" + tail;
		}
		return base + tail;
	}

	/**
	 * Sends the request (its URL already rewritten) and reads the body as UTF-8, trimmed of
	 * surrounding white space.
	 */
	static String execute(HttpUriRequest request) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MS);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			Log.v(TAG, request.getMethod() + " " + request.getURI());
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.w(TAG, request.getURI() + " answered " + response.getStatusLine());
			}
			return body.trim();
		} catch (IllegalArgumentException e) {
			// a URL the client cannot parse
			throw new IOException("Bad URL: " + request.getURI(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
