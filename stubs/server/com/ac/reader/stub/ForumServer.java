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
 * - A topic row (every topic list): {"topic_id","title","author","comments","votes","updated_time",
 *   "topic_type" (1 พูดคุย, 2 โพล, 3 ถามตอบ, 4 รีวิว, 5 ข่าว, 6 ซื้อขาย),"tags":[{"name","url"}]} and, where a
 *   list has them, "desc" (the text the row shows, else the title), "comment_no" (the comment the row
 *   points at), "tag_in" (true: the row came through a tag the member follows).
 * Topic list:
 * - GET pantip.com/api/topic_list with room=<room> ("100": all rooms) | tag_name=<tag> |
 *   dataSend[tag]=<club n> (a "club" seed row names its tag), [topic_type=1-6], limit, current_page,
 *   [next_id] -> {"success","total","last_id_current_page","topics":[rows]}: newest id first; with
 *   next_id the page starts after that id, else at (current_page-1)*limit; an empty "topics" ends the list.
 * - GET pantip.com/api/topic_trend?url=<the list's address> -> {"success","trend":[rows],"recommend":[rows]}:
 *   its 5 most commented and voted topics, and its picked ones.
 * - GET pantip.com/api/room_tags?room=<room> -> {"success","tags":[names]}: the tags of the room's topics, most used first.
 * Sign-in and member posting (MemberArea):
 * - POST www.pantip.com/members/index.php Nickname, Password, step=1: a right pair sets the cookies
 *   session=<token> and mid=<member id>; a wrong one sets none (the page is plain HTML either way).
 *   POST www.pantip.com/ticket/ email (the member's name), passwd, step=login: the same.
 * - Member calls under pantip.com/api/member/ answer {"success":true,...} or
 *   {"success":false,"message":...}; a blank msg is refused:
 *   POST reply topic_id, msg [, comment_no]: a comment, or a reply to comment_no -> comment_no;
 *   GET|POST comment topic_id, comment_no [, reply_no] [, msg]: the own comment or reply -> message;
 *   GET|POST topic topic_id [, title, body]: the own topic -> title, body;
 *   POST new_topic url (of a room /forum/<room> or tag /tag/<tag>), title, body -> topic_id;
 *   POST message (to, subject | conversation), msg -> id (of the conversation).
 * - GET pantip.com/api/member/topics mid (no sign-in): topics [topic rows], newest first.
 * News (NewsArea):
 * - GET manager.co.th/RSS/<section>/<name>.xml and bangkokpost.com/rss/data/<section>.xml: RSS 2.0
 *   (title, link, pubDate RFC 1123, enclosure url = the first image); section Home lists them all.
 * - GET manager.co.th/<section>/ViewNews.aspx?NewsID=<id>: 302, Location https://mgronline.com/<section>/detail/<id>.
 * - GET mgronline.com/<section>/detail/<id>, bangkokpost.com/<section>/<id>: the article page, <h1> headline and,
 *   unless the item has none, div.article-content (Manager Online: div.Image blocks with an img, then paragraphs).
 * Topic (TopicArea; paths under https://pantip.com/api):
 * - GET /topic/<id>[?page=n]: {success, count (of comments), paging:{page, topic_id, type}, comments:[page n,
 *   100 a page]}, and without page also topic:{id, title, type, message, user:{name, id}, time, votes, emotions}.
 *   A comment is {id, comment_no, message, user, time, votes, emotions, ref, ref_id, reply_count, replies:[its
 *   first 5]}, a reply the same with reply_no and without the last two; ref is the label a reply to it quotes
 *   ("2" or "2-3"), ref_id the id of the comment that a reply to it goes under. emotions is the total.
 * - GET /topic/<id>/story: the same with the topic and only its author's comments and replies; paging has no page.
 * - GET /topic/<id>/comment/<no>/replies: {success, replies:[those after the first 5]}.
 * - POST /topic/<id>/vote, /topic/<id>/emotion (emotion=like|laugh|love|impress|scary|surprised); comment_no and
 *   reply_no name the post, none the topic. Member; once per member and post: {success:true}, else
 *   {success:false} (emotion given) or {success:false, message}.
 * - POST /topic/<id>/bookmark (add=false removes); member: {success:true}.
 * Realtime, pick, hitz and search: rows add "message" (the line under the title).
 * - GET pantip.com/api/realtime | /api/hitz -> {"success","topics":[rows]}: the topics commented in
 *   the 30 minutes | 2 hours before "now" (the newest topic or comment time in the data), most new
 *   comments + votes + reads first; message "ความคิดเห็นใหม่ <n>".
 * - GET pantip.com/api/pick -> {"success","topics":[rows]}: the picked topics, newest first.
 * - GET pantip.com/api/search?q=<words>&f=<page>[&y=<next key>] -> {"success","total","next_key",
 *   "topics":[rows]}: topics whose title or body holds q (any case), newest id first, 20 a page; with
 *   y the page starts after that id, else at (f-1)*20; next_key is the page's last id, null at the
 *   end; message: the body around the match, q in <b>.
 * - Archive (ArchiveArea): GET topicstock.pantip.com/<room>/.../<id>.html or
 *   2g.pantip.com/cafe/<room>/topic/<id>.html answers the old page of an archived topic in
 *   Windows-874, one marker per line: <!--Counter=N--> (comments), <!--Topic-->title, then for the
 *   topic (0) and each comment i: <!--MsgIDBody=i-->body, <!--MsgFrom=i-->author, <!--MsgTime=i-->time
 *   and, with an image, <!--MsgFile=i--><img src="..."> (relative to the page, or http://); last the
 *   hidden inputs group (room), subgroup (archive host) and ID. An id not in the data is 404.
 * - Images (ArchiveArea): GET of any path ending in .png, .jpg, .jpeg or .gif answers a
 *   240x160 solid-colour PNG, its colour taken from the link.
 * Inbox, feed, unread count, member lists (InboxArea), all member calls:
 * - GET pantip.com/api/private-message-service/v2.0.0/inbox_messages | outbox_messages -> {"success",
 *   "data":{"lst_date","msg":[{"_id" (conversation id),"subject","count_msg","readed" (no unread message
 *   to the member),"participate":[{"nickname"}],"iso_time" (of its last message, UTC,
 *   "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")}]}}: the conversations holding a message to (inbox) or from (outbox)
 *   the member, latest first; lst_date is the time of the last row.
 * - GET .../messages?id=<conversation> -> {"success","data":[{"from","to","subject","message","time"}]},
 *   oldest first, and the member's messages in it become read. POST .../delete id: the conversation is
 *   gone for this member only.
 * - GET pantip.com/api/notification?_=<time>&mid=<member id> -> {"success","unread"}: unread messages.
 * - GET pantip.com/api/my_feed?memberId&lastIdCurrentPage (0: the first page) -> {"success",
 *   "last_id_current_page","topics":[rows, tag_in true]}: topics carrying a tag the member follows
 *   ("follow" seed rows), newest first, 20 a page after that id.
 * - GET pantip.com/profile/me/ajax_my_topic | ajax_my_comment | ajax_my_bookmarks -> {"success",
 *   "topics":[rows]}: the member's topics, the topics with the member's comments or replies (comment_no:
 *   the last such comment), the bookmarked topics; newest first.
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
