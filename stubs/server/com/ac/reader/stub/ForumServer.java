/*
 * Stand-in for the remote sites the app reads, which cannot be reached from here: the forum site
 * and its JSON API, sign-in, the topic archive, images and the two news sites. JDK HttpServer only;
 * all data is held in memory, seeded at start from forum-data.txt beside this file, and every
 * answer is computed from it. Start alone: mvn -q test-compile exec:java
 * -Dexec.mainClass=com.ac.reader.stub.ForumServer [-Dexec.args=PORT]
 *
 * PROTOCOL (the app's side is CommonUtils.getServerUrl, Pantip3gUtils, CafeHttpUtils, RSSUtils)
 * - The app sends https://<host>/<path>?<query> here as http://<server>/<host>/<path>?<query>.
 *   All forum hosts (pantip.com, www., m.) are one site. POST bodies are form-encoded (UTF-8).
 * - A member's calls carry the cookie "session" that the sign-in answer sets; member calls without
 *   it answer 401 {"success":false,"message":...}. JSON answers are UTF-8 objects.
 * - Times in JSON are "yyyy-MM-dd HH:mm:ss" (UTC).
 * - Archive (ArchiveArea, J7): GET topicstock.pantip.com/<room>/.../<id>.html or
 *   2g.pantip.com/cafe/<room>/topic/<id>.html answers the old page of an archived topic in
 *   Windows-874, one marker per line: <!--Counter=N--> (comments), <!--Topic-->title, then for the
 *   topic (0) and each comment i: <!--MsgIDBody=i-->body, <!--MsgFrom=i-->author, <!--MsgTime=i-->time
 *   and, with an image, <!--MsgFile=i--><img src="..."> (relative to the page, or http://); last the
 *   hidden inputs group (room), subgroup (archive host) and ID. An id not in the data is 404.
 * - Images (ArchiveArea, J7, J8): GET of any path ending in .png, .jpg, .jpeg or .gif answers a
 *   240x160 solid-colour PNG, its colour taken from the link.
 */
package com.ac.reader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {

	/** A part of the sites; answers the requests it knows, false for the others. */
	interface Area {
		boolean handle(Request r) throws IOException;
	}

	final ForumData data;

	/** session token -> member */
	final Map<String, ForumData.Member> sessions = new ConcurrentHashMap<>();

	private final List<Area> areas = new ArrayList<>();

	private final HttpServer http;

	public ForumServer(int port) throws IOException {
		data = ForumData.load();
		areas.add(new TopicListArea(this));
		areas.add(new TopicArea(this));
		areas.add(new MemberArea(this));
		areas.add(new InboxArea(this));
		areas.add(new SearchArea(this));
		areas.add(new ArchiveArea(this));
		areas.add(new NewsArea(this));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on a free port and points the app at it (system property pantip.server). */
	public static ForumServer start() throws IOException {
		ForumServer server = new ForumServer(0);
		System.setProperty("pantip.server", server.url());
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	String newSession(ForumData.Member member) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, member);
		return token;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Request r = new Request(this, ex);
			for (Area area : areas) {
				if (area.handle(r)) {
					return;
				}
			}
			r.send(404, "text/plain", "not found: " + r.host + r.path);
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, b.length);
			ex.getResponseBody().write(b);
		} finally {
			ex.close();
		}
	}

	/** One request: host and path split from the first segment, query and form parameters merged. */
	static class Request {
		final ForumServer server;
		final HttpExchange ex;
		final String method;
		final String host;
		final String path;
		final Map<String, String> params = new LinkedHashMap<>();

		Request(ForumServer server, HttpExchange ex) throws IOException {
			this.server = server;
			this.ex = ex;
			this.method = ex.getRequestMethod();
			String raw = ex.getRequestURI().getRawPath();
			int slash = raw.indexOf('/', 1);
			String h = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
			this.host = h.startsWith("www.") || h.startsWith("m.") && h.endsWith("pantip.com") ? h.substring(h.indexOf('.') + 1) : h;
			this.path = slash < 0 ? "/" : decode(raw.substring(slash));
			parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(method)) {
				parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}

		boolean is(String host, String path) {
			return this.host.equals(host) && this.path.equals(path);
		}

		String param(String name) {
			return params.get(name);
		}

		int intParam(String name, int dflt) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (RuntimeException e) {
				return dflt;
			}
		}

		String cookie(String name) {
			for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name)) {
						return kv[1];
					}
				}
			}
			return null;
		}

		/** The signed-in member of this request, or null. */
		ForumData.Member member() {
			String token = cookie("session");
			return token == null ? null : server.sessions.get(token);
		}

		/** The member, or answers 401 and gives null. */
		ForumData.Member requireMember() throws IOException {
			ForumData.Member m = member();
			if (m == null) {
				json(401, Json.obj("success", false, "message", "Please sign in"));
			}
			return m;
		}

		void send(int status, String type, byte[] body) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
		}

		void send(int status, String type, String body) throws IOException {
			send(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		}

		void json(Object value) throws IOException {
			json(200, value);
		}

		void json(int status, Object value) throws IOException {
			send(status, "application/json", Json.of(value));
		}

		void html(String body) throws IOException {
			send(200, "text/html", body);
		}

		void html(String body, Charset charset) throws IOException {
			send(200, "text/html; charset=" + charset.name(), body.getBytes(charset));
		}

		void redirect(String location) throws IOException {
			ex.getResponseHeaders().set("Location", location);
			send(302, "text/plain", new byte[0]);
		}

		void setCookie(String name, String value) {
			ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		ForumServer server = new ForumServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stub server on " + server.url() + " (run the app with -Dpantip.server=" + server.url() + ")");
	}
}
