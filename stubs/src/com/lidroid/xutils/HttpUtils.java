// A small working replacement for xUtils' HttpUtils: requests run on a small thread pool over
// HttpURLConnection (which honours the JVM's proxy settings), and every callback is posted to the
// main looper. No response cache is kept.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Accepted for the callers; answers never come from a cache. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Returns nothing, so a request here can't be cancelled; in xUtils, send and download return
	 * an HttpHandler that can cancel the request.
	 */
	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/** The body of the answer goes to onSuccess as UTF-8 text. */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		execute(new Job<String>(callBack) {
			@Override
			String work() throws Exception {
				conn = open(method, url, params, 0);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		});
	}

	/**
	 * Writes the answer to target. autoResume asks only for the bytes after a file already there,
	 * autoRename renames the file to the name the server gives in Content-Disposition.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		execute(new Job<File>(callBack) {
			@Override
			File work() throws Exception {
				File file = new File(target);
				long have = autoResume && file.isFile() ? file.length() : 0;
				conn = open(HttpMethod.GET, url, null, have);
				boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				long done = append ? have : 0;
				long length = conn.getContentLengthLong();
				long total = length < 0 ? -1 : done + length;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						done += n;
						if (done < total) {
							loading(callBack, total, done);
						}
					}
				} finally {
					out.close();
				}
				if (done > 0) {
					loading(callBack, done, done);
				}
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (autoRename && name != null) {
					File renamed = new File(file.getParentFile(), name);
					if (file.renameTo(renamed)) {
						file = renamed;
					}
				}
				return file;
			}
		});
	}

	/** Connects, sends the headers and body of params, and fails on a status of 300 or more. */
	private static HttpURLConnection open(HttpMethod method, String url, RequestParams params,
			long from) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method.name());
		if (from > 0) {
			conn.setRequestProperty("Range", "bytes=" + from + "-");
		}
		if (params != null) {
			for (Header header : params.getHeaders()) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (params.getBodyEntity() != null) {
				// A Content-Type header set on params wins over the body's own.
				Header type = params.getBodyEntity().getContentType();
				if (type != null && conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", type.getValue());
				}
				conn.setDoOutput(true);
				conn.setChunkedStreamingMode(0);
				OutputStream out = conn.getOutputStream();
				params.getBodyEntity().writeTo(out);
				out.close();
			}
		}
		int status = conn.getResponseCode();
		if (status >= 300) {
			String reason = conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(reason != null ? reason : String.valueOf(status), null);
		}
		return conn;
	}

	/**
	 * The app builds its URLs without encoding (Chinese words, spaces): every byte that may not
	 * stand in a URL is percent-encoded, while escapes already there are kept as they are.
	 */
	private static String encode(String url) {
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			boolean escape = b == '%' && i + 2 < bytes.length
					&& Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
			if (escape || b < 0x80 && b != '%'
					&& (Character.isLetterOrDigit(b) || "-._~:/?#[]@!$&'()*+,;=".indexOf(b) >= 0)) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b));
			}
		}
		return sb.toString();
	}

	/** The file name in a Content-Disposition header, or null. */
	private static String fileName(String disposition) {
		int at = disposition == null ? -1 : disposition.indexOf("filename=");
		if (at < 0) {
			return null;
		}
		String name = disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
		name = new File(name).getName();
		return name.length() > 0 ? name : null;
	}

	/** A request run on the pool: its result goes to onSuccess, any exception to onFailure. */
	private abstract static class Job<T> implements Runnable {
		final RequestCallBack<T> callBack;
		HttpURLConnection conn;

		Job(RequestCallBack<T> callBack) {
			this.callBack = callBack;
		}

		abstract T work() throws Exception;

		@Override
		public void run() {
			try {
				succeed(callBack, work());
			} catch (Exception e) {
				fail(callBack, e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static <T> void execute(Job<T> job) {
		start(job.callBack);
		POOL.execute(job);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void start(final RequestCallBack<?> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void succeed(final RequestCallBack<T> callBack, T result) {
		final ResponseInfo<T> info = new ResponseInfo<T>(result);
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void fail(final RequestCallBack<?> callBack, Exception e) {
		final String msg = e instanceof HttpException || e.getMessage() != null ? e.getMessage() : e.toString();
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(msg, e);
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
