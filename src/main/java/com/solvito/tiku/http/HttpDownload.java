package com.solvito.tiku.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs a URL; getContent gives the body as UTF-8 text and throws on any failure. */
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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
