/*
 * Part of the stand-in server (see ForumServer): the inbox, the member's feed, the unread count and member lists.
 */
package com.ac.reader.stub;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class InboxArea implements ForumServer.Area {

	static final String PM = "/api/private-message-service/v2.0.0/";

	static final int FEED_PAGE = 20;

	/** Inbox times, UTC. */
	static final DateTimeFormatter ISO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	private final ForumServer server;

	InboxArea(ForumServer server) {
		this.server = server;
		ForumData data = server.data;
		for (String[] f : data.rows("message")) {
			// conversation from to time read subject text
			data.addMessage(Integer.parseInt(f[0]), f[1], f[2], f[5], f[6], LocalDateTime.parse(f[3], ForumData.TIME)).read = "Y".equals(f[4]);
		}
		for (String[] f : data.rows("bookmark")) {
			data.bookmarks.computeIfAbsent(data.members.get(f[0]).id, k -> ConcurrentHashMap.newKeySet()).add(Integer.parseInt(f[1]));
		}
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		if (!r.host.equals("pantip.com") || !(r.path.startsWith(PM) || r.path.startsWith("/profile/me/")
				|| r.path.equals("/api/my_feed") || r.path.equals("/api/notification"))) {
			return false;
		}
		ForumData.Member m = r.requireMember();
		if (m == null) {
			return true;
		}
		ForumData data = server.data;
		switch (r.path) {
		case PM + "inbox_messages":
		case PM + "outbox_messages":
			r.json(Json.obj("success", true, "data", box(m.name, r.path.endsWith("inbox_messages"))));
			return true;
		case PM + "messages":
			List<Object> list = new ArrayList<>();
			for (ForumData.Message msg : conversation(m.name, r.intParam("id", 0))) {
				msg.read |= msg.to.equals(m.name);
				list.add(Json.obj("from", msg.from, "to", msg.to, "subject", msg.subject, "message", msg.text, "time", msg.time.format(ForumData.TIME)));
			}
			r.json(Json.obj("success", !list.isEmpty(), "message", "no conversation", "data", list));
			return true;
		case PM + "delete":
			for (ForumData.Message msg : conversation(m.name, r.intParam("id", 0))) {
				msg.deletedBy.add(m.name);
			}
			r.json(Json.obj("success", true));
			return true;
		case "/api/notification":
			int unread = 0;
			for (ForumData.Message msg : data.messages) {
				unread += msg.to.equals(m.name) && !msg.read && !msg.deletedBy.contains(m.name) ? 1 : 0;
			}
			r.json(Json.obj("success", true, "unread", unread));
			return true;
		case "/api/my_feed":
			r.json(feed(m.name, r.intParam("lastIdCurrentPage", 0)));
			return true;
		default:
			return myList(r, m);
		}
	}

	/** The member's conversations that hold a message to (inbox) or from (outbox) the member, latest first. */
	private Map<String, Object> box(String name, boolean inbox) {
		Map<Integer, List<ForumData.Message>> conversations = new LinkedHashMap<>();
		for (ForumData.Message msg : server.data.messages) {
			if (!msg.deletedBy.contains(name) && (msg.to.equals(name) || msg.from.equals(name))) {
				conversations.computeIfAbsent(msg.conversation, k -> new ArrayList<>()).add(msg);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (List<ForumData.Message> msgs : conversations.values()) {
			boolean mine = false;
			boolean read = true;
			for (ForumData.Message msg : msgs) {
				mine |= (inbox ? msg.to : msg.from).equals(name);
				read &= msg.read || !msg.to.equals(name);
			}
			ForumData.Message first = msgs.get(0);
			if (mine) {
				rows.add(Json.obj("_id", "" + first.conversation, "subject", first.subject, "count_msg", msgs.size(), "readed", read,
						"participate", List.of(Json.obj("nickname", first.from.equals(name) ? first.to : first.from)),
						"iso_time", ISO_TIME.format(msgs.get(msgs.size() - 1).time)));
			}
		}
		rows.sort((a, b) -> ((String) b.get("iso_time")).compareTo((String) a.get("iso_time")));
		return Json.obj("lst_date", rows.isEmpty() ? "" : rows.get(rows.size() - 1).get("iso_time"), "msg", rows);
	}

	/** The messages of the member's conversation id that the member has not deleted, oldest first. */
	private List<ForumData.Message> conversation(String name, int id) {
		List<ForumData.Message> list = new ArrayList<>();
		for (ForumData.Message msg : server.data.messages) {
			if (msg.conversation == id && !msg.deletedBy.contains(name) && (msg.to.equals(name) || msg.from.equals(name))) {
				list.add(msg);
			}
		}
		return list;
	}

	/** The topics carrying a tag the member follows, newest first, a page after lastId. */
	private Map<String, Object> feed(String name, int lastId) {
		List<String> tags = new ArrayList<>();
		for (String[] f : server.data.rows("follow")) {
			if (f[0].equals(name)) {
				tags.add(f[1]);
			}
		}
		List<ForumData.Topic> topics = new ArrayList<>(server.data.topics.values());
		topics.sort((a, b) -> b.id - a.id);
		List<Object> rows = new ArrayList<>();
		Object last = null;
		for (ForumData.Topic t : topics) {
			if ((lastId == 0 || t.id < lastId) && rows.size() < FEED_PAGE && t.tags.stream().anyMatch(tags::contains)) {
				Map<String, Object> row = TopicListArea.row(t);
				row.put("tag_in", true);
				rows.add(row);
				last = t.id;
			}
		}
		return Json.obj("success", true, "last_id_current_page", last, "topics", rows);
	}

	/** /profile/me/ajax_my_topic, ajax_my_comment (with the member's last comment_no) and ajax_my_bookmarks, newest first. */
	private boolean myList(ForumServer.Request r, ForumData.Member m) throws IOException {
		String kind = r.path.substring("/profile/me/".length());
		if (!r.path.startsWith("/profile/me/ajax_my_")) {
			return false;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (ForumData.Topic t : server.data.topics.values()) {
			Map<String, Object> row = TopicListArea.row(t);
			int commentNo = 0;
			for (ForumData.Comment c : t.comments) {
				boolean mine = c.author.equals(m.name);
				for (ForumData.Comment reply : c.replies) {
					mine |= reply.author.equals(m.name);
				}
				commentNo = mine ? c.no : commentNo;
			}
			if (commentNo > 0) {
				row.put("comment_no", commentNo);
			}
			if (kind.equals("ajax_my_topic") ? t.author.equals(m.name) : kind.equals("ajax_my_comment") ? commentNo > 0
					: server.data.bookmarks.getOrDefault(m.id, Set.of()).contains(t.id)) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> (Integer) b.get("topic_id") - (Integer) a.get("topic_id"));
		r.json(Json.obj("success", true, "topics", rows));
		return true;
	}
}
