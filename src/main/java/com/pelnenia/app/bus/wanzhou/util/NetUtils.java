package com.pelnenia.app.bus.wanzhou.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * HTTP GET of the gateway's replies. Every call returns null on any failure.
 */
public class NetUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * The body of the reply as UTF-8 text.
	 */
	public static String getUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getDefaultUrl(String url) {
		return getUrl(url);
	}

	public static Document getDocument(String url) {
		String xml = getUrl(url);
		try {
			return xml == null ? null : DocumentHelper.parseText(xml);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Document getDefaultDocument(String url) {
		return getDocument(url);
	}

	/**
	 * Values go into the paths as the user typed them: every byte of the UTF-8 form that may not
	 * stand in a URL is percent-escaped, and an escape already there (% and two hex digits) is kept
	 * as it is.
	 */
	static String encode(String url) throws java.io.UnsupportedEncodingException {
		byte[] bytes = url.getBytes("UTF-8");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xFF;
			boolean escape = c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (escape || (c > 0x20 && c < 0x7F && c != '%' && "\"<>\\^`{|}".indexOf(c) < 0)) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit(b, 16) >= 0;
	}
}
