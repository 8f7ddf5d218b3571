// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils.send posts the RequestParams through
// HttpURLConnection on a background thread (url-encoded fields, or multipart/form-data when a
// File is among them) and hands the reply text or the failure to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private int connTimeout = 15000;
	private int soTimeout = 15000;
	private String responseTextCharset = "UTF-8";

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public HttpUtils configSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		this.responseTextCharset = charSet;
		return this;
	}

	/**
	 * Returns nothing, so a request cannot be cancelled as it can through xUtils' HttpHandler.
	 * Only onSuccess or onFailure is called, never progress callbacks.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(() -> {
			Runnable result;
			try {
				ResponseInfo<T> info = request(method, url, params);
				result = () -> callBack.onSuccess(info);
			} catch (HttpException e) {
				result = () -> callBack.onFailure(e, e.getMessage());
			}
			new Handler(Looper.getMainLooper()).post(result);
		});
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseInfo<T> request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			boolean multipart = false;
			for (Object[] p : params.getBodyParams()) {
				multipart |= p[1] instanceof File;
			}
			if (multipart) {
				writeMultipart(conn, params);
			} else {
				StringBuilder body = new StringBuilder();
				for (Object[] p : params.getBodyParams()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
							.append(URLEncoder.encode((String) p[1], "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, "HTTP " + code + " " + conn.getResponseMessage() + " (" + url + ")");
			}
			String text = new String(readAll(conn.getInputStream()), responseTextCharset);
			// The reply is always text, whatever T is, so callers must use String for T.
			return new ResponseInfo<T>((T) text, code);
		} catch (IOException e) {
			throw new HttpException(0, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String boundary = "----HttpUtils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Object[] p : params.getBodyParams()) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof File) {
				File file = (File) p[1];
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type != null ? type : "application/octet-stream") + "\r\n\r\n";
				out.write(head.getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(file)));
			} else {
				head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p[1];
				out.write(head.getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
