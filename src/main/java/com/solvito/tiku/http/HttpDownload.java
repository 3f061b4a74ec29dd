/*
 * Fetches a URL with GET and returns the whole body as UTF-8 text; read is also used by
 * HttpUtil.post, and any status other than 200 throws.
 */
package com.solvito.tiku.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpDownload {
	private final String mUrl;

	public HttpDownload(String url) {
		mUrl = url;
	}

	public String getContent() throws IOException {
		return read((HttpURLConnection) new URL(mUrl).openConnection());
	}

	public static String read(HttpURLConnection conn) throws IOException {
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		// The \A delimiter matches only at the start of the input, so next returns the whole
		// stream; an empty body gives "".
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		try {
			return in.hasNext() ? in.next() : "";
		} finally {
			in.close();
		}
	}
}
