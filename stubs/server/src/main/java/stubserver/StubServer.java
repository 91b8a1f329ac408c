// Stand-in for the comic backend and its image hosts (api.comic.example, images.example, img.example and the
// other hosts under .example): one small HTTP server the app reaches through the JVM proxy setting
// (http.proxyHost/http.proxyPort). Requests arrive in absolute form for any host; json/*.aspx goes to Backend,
// every other path is an image, served alike for every host.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private static final Pattern JSON = Pattern.compile("(?i)json/(\\w+)\\.aspx");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "18089"));
		Backend backend = Backend.load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// The default executor answers one request at a time, so Backend needs no locking.
		server.createContext("/", ex -> {
			try {
				serve(backend, ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", new byte[0]);
			} finally {
				ex.close();
			}
		});
		server.start();
		System.out.println("Comic stub server listening on 127.0.0.1:" + port);
	}

	private static void serve(Backend backend, HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getRawPath() == null ? "" : uri.getRawPath().replaceFirst("^/+", "");
		byte[] body = ex.getRequestBody().readAllBytes();
		System.out.println(ex.getRequestMethod() + " " + uri + (body.length > 0 ? " (" + body.length + " bytes)" : ""));
		Matcher json = JSON.matcher(path);
		if (json.matches()) {
			String out = backend.answer(json.group(1), query(uri.getRawQuery()), body);
			if (out == null) reply(ex, 404, "text/plain", "no such endpoint".getBytes(UTF_8));
			else reply(ex, 200, "application/json; charset=utf-8", out.getBytes(UTF_8));
			return;
		}
		byte[] img = backend.image(decode(path));
		if (img == null) {
			reply(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher r = RANGE.matcher(range == null ? "" : range);
		if (!r.matches()) {
			reply(ex, 200, type, img);
		} else if (Integer.parseInt(r.group(1)) >= img.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + img.length);
			reply(ex, 416, type, new byte[0]);
		} else { // a resumed download
			int from = Integer.parseInt(r.group(1));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (img.length - 1) + "/" + img.length);
			reply(ex, 206, type, Arrays.copyOfRange(img, from, img.length));
		}
	}

	/** Query parameters, decoded as UTF-8, looked up by name in any case (as ASP.NET looks them up). */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		if (raw != null) for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty()) q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}
}
