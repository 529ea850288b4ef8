package com.belmevia.sdk.lib.util.extra;

import com.belmevia.sdk.lib.util.simpletypes.KeyValuePair;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * Plain HTTP(S) requests. The content methods return null when the request fails or the server
 * does not answer with 200.
 */
public class WebExtra {

	private static final int DEFAULT_TIMEOUT = 20000;

	public static DefaultHttpClient getClient(int connectionTimeout, int socketTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		return new DefaultHttpClient(params);
	}

	/** Opens a GET request; the caller reads and closes the stream. */
	public static InputStream getRemoteAsStream(String url, int connectionTimeout, int readTimeout) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(connectionTimeout);
		con.setReadTimeout(readTimeout);
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			con.disconnect();
			return null;
		}
		return con.getInputStream();
	}

	/** The body of a GET request as UTF-8 text. */
	public static String getRemoteContent(String url) {
		try {
			InputStream is = getRemoteAsStream(url, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
			return is == null ? null : readAll(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** POSTs the parameters form-encoded and returns the body of the answer as UTF-8 text. */
	public static String postRequestToStringResult(String url, LinkedList<KeyValuePair<String, String>> params) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (KeyValuePair<String, String> cur : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(cur.first, "UTF-8")).append('=')
							.append(URLEncoder.encode(cur.second == null ? "" : cur.second, "UTF-8"));
				}
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(DEFAULT_TIMEOUT);
			con.setReadTimeout(DEFAULT_TIMEOUT);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			try {
				out.write(body.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}
			return readAll(con.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
