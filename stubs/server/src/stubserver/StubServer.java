// Stand-in for the clinic backend, for tests and the start: the HTTP side of the stand-in server
// (routing of /ddsmms/page/clinic/*.do and page/common/uploadFile.do, multipart, session cookie,
// static files). The endpoints live in AccountApi, DoctorApi, PatientApi and ChatApi.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One request: its string parameters, the optional "file" part and the session's doctor. */
	public static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		byte[] file;
		String fileName;
		String token;
		Store.Doctor me;

		/** The parameter, or null when absent, empty text or "null". */
		String str(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") || v.isEmpty() ? null : v.trim();
		}

		Long lng(String k) {
			String v = str(k);
			try {
				return v == null ? null : Long.valueOf(v);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		long lng(String k, long def) {
			Long v = lng(k);
			return v == null ? def : v;
		}

		Double dbl(String k) {
			String v = str(k);
			try {
				return v == null ? null : Double.valueOf(v);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		/** Epoch ms from epoch-ms text, "yyyy-MM-dd HH:mm:ss[.f]" or "yyyy-MM-dd". */
		Long time(String k) {
			String v = str(k);
			if (v == null) {
				return null;
			}
			try {
				if (v.matches("\\d+")) {
					return Long.valueOf(v);
				}
				return Timestamp.valueOf(v.length() == 10 ? v + " 00:00:00" : v).getTime();
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		/** Indexed parameters prefix[i].x, as one map (x -> value) per index, in index order. */
		List<Map<String, String>> indexed(String prefix) {
			TreeMap<Integer, Map<String, String>> t = new TreeMap<Integer, Map<String, String>>();
			Pattern pat = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d+)\\]\\.(.+)");
			for (Map.Entry<String, String> e : p.entrySet()) {
				Matcher m = pat.matcher(e.getKey());
				if (m.matches()) {
					int i = Integer.parseInt(m.group(1));
					if (!t.containsKey(i)) {
						t.put(i, new HashMap<String, String>());
					}
					t.get(i).put(m.group(2), e.getValue());
				}
			}
			return new ArrayList<Map<String, String>>(t.values());
		}

		/** Page pageNow (0-based) of pageSize items; pageSize 0 or absent = everything. */
		<T> List<T> page(List<T> all) {
			long size = lng("pageSize", 0), now = lng("pageNow", 0);
			if (size <= 0) {
				return all;
			}
			int from = (int) Math.min(all.size(), now * size), to = (int) Math.min(all.size(), from + size);
			return new ArrayList<T>(all.subList(Math.max(0, from), to));
		}
	}

	/** One answer: {"code":..,"result":..}; login != null starts a session for that doctor. */
	public static class Res {
		final String code;
		final Object result;
		Long login;

		Res(String code, Object result) {
			this.code = code;
			this.result = result;
		}
	}

	interface Handler {
		Res handle(Req r) throws Exception;
	}

	static Res ok(Object result) {
		return new Res("000000", result);
	}

	static Res res(String code, Object result) {
		return new Res(code, result);
	}

	/** Endpoints answered without a session. */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("login", "register",
			"thirdPartyLogin", "bindingThirdParty", "genveritycode", "veritycode", "validateDPCode",
			"resetUserPassword", "checkRelease"));

	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private final ObjectMapper mapper = new ObjectMapper();
	private HttpServer http;
	private ExecutorService pool;

	private StubServer(Store store) {
		this.store = store;
		AccountApi.install(this, store);
		DoctorApi.install(this, store);
		PatientApi.install(this, store);
		ChatApi.install(this, store);
	}

	void on(String name, Handler h) {
		routes.put(name, h);
	}

	void endSession(String token) {
		sessions.remove(token);
	}

	public static StubServer start() {
		try {
			System.setProperty("java.awt.headless", "true");
			InputStream in = StubServer.class.getResourceAsStream("seed.json");
			StubServer s = new StubServer(Store.load(in));
			in.close();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			s.http.setExecutor(s.pool);
			s.http.createContext("/", s::serve);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException("stand-in server did not start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBase() {
		return "http://127.0.0.1:" + getPort() + "/ddsmms/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code made for that mobile, or null. */
	public String smsCode(String mobile) {
		synchronized (store) {
			return store.sms.get(mobile);
		}
	}

	public Store store() {
		return store;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			if (!path.startsWith("/ddsmms/")) {
				send(ex, 404, "text/plain", new byte[0]);
			} else if (path.endsWith(".do")) {
				endpoint(ex, path.substring("/ddsmms/".length()));
			} else {
				file(ex, decode(path.substring("/ddsmms/".length())));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void endpoint(HttpExchange ex, String rel) throws Exception {
		String name = rel.substring(rel.lastIndexOf('/') + 1, rel.length() - 3);
		boolean known = rel.startsWith("page/common/") ? name.equals("uploadFile")
				: rel.startsWith("page/clinic/") && !name.equals("uploadFile");
		Handler h = routes.get(name);
		if (!known || h == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Req r = new Req();
		parseQuery(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			multipart(body, type, r);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1), r.p);
		}
		r.token = cookie(ex);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		synchronized (store) {
			Long uid = r.token == null ? null : sessions.get(r.token);
			r.me = uid == null ? null : store.doctor(uid);
			Res res = !OPEN.contains(name) && r.me == null ? res("020004", "登录已失效,请重新登录") : h.handle(r);
			if (res.login != null) {
				String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				sessions.put(token, res.login);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
			}
			answer.put("code", res.code);
			answer.put("result", res.result);
		}
		send(ex, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(answer));
	}

	private void file(HttpExchange ex, String rel) throws IOException {
		byte[] data;
		String type;
		synchronized (store) {
			if (rel.equals("download/sharedownload.html")) {
				Map<String, String> q = new HashMap<String, String>();
				parseQuery(ex.getRequestURI().getRawQuery(), q);
				Store.Doctor d = null;
				try {
					d = store.doctor(Long.parseLong(q.get("userid")));
				} catch (NumberFormatException e) {
				}
				String who = d == null || d.name == null ? "您的医生" : d.name + "医生";
				data = ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>邀请</title></head><body>"
						+ "<h3>" + who + "邀请您关注</h3><p>下载患者端,扫码或搜索医生即可关注并在线咨询。</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				data = store.files.get(rel);
				String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
				type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
						: ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, type, data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					String t = c.trim();
					if (t.startsWith("JSESSIONID=")) {
						return t.substring("JSESSIONID=".length());
					}
				}
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** k=v&k=v, values decoded leniently: %xx and + when present, raw UTF-8 otherwise. */
	private static void parseQuery(String q, Map<String, String> into) {
		if (q == null) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1).replace('+', ' ')));
			}
		}
	}

	private static String decode(String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	/** multipart/form-data: string parts as UTF-8 text, the part with a filename as the file. */
	private static void multipart(byte[] body, String type, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) {
			return;
		}
		String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
		int pos = s.indexOf(delim);
		while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
			int start = pos + delim.length(), head = s.indexOf("\r\n\r\n", start);
			int next = head < 0 ? -1 : s.indexOf("\r\n" + delim, head + 4);
			if (next < 0) {
				break;
			}
			String headers = s.substring(start, head);
			Matcher nm = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			byte[] data = Arrays.copyOfRange(body, head + 4, next);
			if (fm.find()) {
				r.file = data;
				r.fileName = new String(fm.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			} else if (nm.find()) {
				r.p.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}
}
