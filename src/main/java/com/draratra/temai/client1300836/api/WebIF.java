/*
 * Talks to the server over HttpURLConnection with 15-second connect and read timeouts.
 * GetJSONObject GETs with an optional file cache, and PostFile sends a multipart form. Both use
 * open to get the connection and answer to check the status and read the body. A connection
 * failure or a non-2xx status becomes an Exception whose message carries the URL or the HTTP code.
 */
package com.draratra.temai.client1300836.api;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;

/**
 * HTTP access to the app's server. Every answer is a JSON object in UTF-8.
 */
public class WebIF {
	private static final int TIMEOUT = 15000;

	/**
	 * GETs url. With useCache the answer is kept per URL in the cache dir, and, unless httpForce
	 * is set, a kept answer younger than cacheTime seconds is returned without asking the server.
	 */
	public static JSONObject GetJSONObject(Context oContext, String url, int cacheTime,
			boolean useCache, boolean httpForce) throws Exception {
		// The file name is the MD5 hex of the whole url, query included, so each distinct request
		// has its own cache file.
		File cacheFile = new File(oContext.getCacheDir(), "webif_" + md5(url));
		// The age is compared in milliseconds: cacheTime 60 keeps a file usable for 60 000 ms, and
		// cacheTime 0 never passes, so the server is always asked.
		if (useCache && !httpForce && cacheFile.exists()
				&& System.currentTimeMillis() - cacheFile.lastModified() < cacheTime * 1000L) {
			LogPrint.d("WebIF", "cache: " + url);
			return new JSONObject(new String(readAll(new FileInputStream(cacheFile)), "UTF-8"));
		}
		LogPrint.d("WebIF", "GET " + url);
		HttpURLConnection conn = open(url);
		byte[] body = answer(conn, url);
		// answer throws for any status outside 2xx, so only a successful body reaches the cache.
		if (useCache) {
			FileOutputStream out = new FileOutputStream(cacheFile);
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		return new JSONObject(new String(body, "UTF-8"));
	}

	/**
	 * POSTs a multipart/form-data body: each "k=v" of params is a text part, each FormFile a file
	 * part.
	 */
	public static JSONObject PostFile(Context oContext, String url, String params, FormFile[] files) throws Exception {
		String boundary = "----WebIF" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// params is a URL-style query: "a=1&b=x%20y" gives the parts a = "1" and b = "x y". A pair
		// without "=", or with "=" first as in "=v", is skipped.
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.substring(0, eq)
					+ "\"\r\n\r\n" + URLDecoder.decode(pair.substring(eq + 1), "UTF-8") + "\r\n").getBytes("UTF-8"));
		}
		// Each file part carries its form name, file name and content type, then the raw bytes and
		// a CRLF before the next boundary.
		if (files != null) {
			for (FormFile file : files) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.formName
						+ "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.contentType
						+ "\r\n\r\n").getBytes("UTF-8"));
				body.write(file.data);
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The boundary followed by "--" closes the form.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		LogPrint.d("WebIF", "POST " + url);
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Only sending the body is guarded here; the status and the response are handled by
		// answer.
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.toByteArray());
			out.close();
		} catch (java.io.IOException e) {
			throw new Exception("无法连接服务器: " + url + " (" + e.getMessage() + ")");
		}
		return new JSONObject(new String(answer(conn, url), "UTF-8"));
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static byte[] answer(HttpURLConnection conn, String url) throws Exception {
		int code;
		try {
			// getResponseCode is where the request is actually completed, so a connect or read
			// timeout surfaces here as the connection error.
			code = conn.getResponseCode();
		} catch (java.io.IOException e) {
			throw new Exception("无法连接服务器: " + url + " (" + e.getMessage() + ")");
		}
		// Any status outside 200–299 disconnects and throws with the code.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new Exception("服务器错误: HTTP " + code);
		}
		return readAll(conn.getInputStream());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Loops until read reports the end of the stream; finally closes the stream even when
			// reading throws.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// Each digest byte becomes two lowercase hex digits, which gives a 32-character name.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
