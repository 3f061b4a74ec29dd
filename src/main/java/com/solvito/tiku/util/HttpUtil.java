/*
 * Sends a form-encoded POST whose body is built from key/value maps, then passes the connection to
 * HttpDownload.read, which checks the status and reads the reply.
 */
package com.solvito.tiku.util;

import com.solvito.tiku.http.HttpDownload;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class HttpUtil {
	/** POSTs each map's "key" and "value" as a form field; returns the body, throws on failure. */
	public static String post(String url, List<HashMap<String, String>> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (HashMap<String, String> param : params) {
			// Each pair is URL-encoded and the pairs are joined with &. For example, key a with
			// value "b c", then key d with value e, gives a=b+c&d=e. A null key or value makes
			// encode throw.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.get("key"), "UTF-8"))
					.append('=').append(URLEncoder.encode(param.get("value"), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return HttpDownload.read(conn);
	}
}
