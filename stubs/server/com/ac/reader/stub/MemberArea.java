/*
 * Part of the stand-in server (see ForumServer): sign-in and member posting: replies, edits, new topics, messages.
 */
package com.ac.reader.stub;

import java.io.IOException;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MemberArea implements ForumServer.Area {

	private final ForumServer server;

	MemberArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		ForumData data = server.data;
		boolean ticket = r.is("pantip.com", "/ticket/");
		if (ticket || r.is("pantip.com", "/members/index.php")) {
			ForumData.Member m = data.members.get(r.param(ticket ? "email" : "Nickname"));
			if (m != null && m.password.equals(r.param(ticket ? "passwd" : "Password"))) {
				r.setCookie("session", server.newSession(m));
				r.setCookie("mid", "" + m.id);
				r.html("<html><body>" + m.name + "</body></html>");
			} else {
				r.html("<html><body>User/Password</body></html>");
			}
			return true;
		}
		if (r.is("pantip.com", "/api/member/topics")) {
			ForumData.Member m = data.memberById(r.intParam("mid", 0));
			List<Object> list = new ArrayList<>();
			for (ForumData.Topic t : data.topics.values()) {
				if (m != null && t.author.equals(m.name)) {
					list.add(0, TopicListArea.row(t));
				}
			}
			r.json(Json.obj("success", m != null, "topics", list));
			return true;
		}
		if (!r.host.equals("pantip.com") || !r.path.startsWith("/api/member/")) {
			return false;
		}
		ForumData.Member m = r.requireMember();
		if (m == null) {
			return true;
		}
		boolean post = "POST".equals(r.method);
		String msg = r.param("msg");
		if (post && msg != null && msg.isBlank()) {
			return fail(r, "empty message");
		}
		LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
		ForumData.Topic t = data.topics.get(r.intParam("topic_id", 0));
		switch (r.path) {
		case "/api/member/reply":
			if (t == null) {
				return fail(r, "no topic");
			}
			int no = r.intParam("comment_no", 0);
			if (no > 0) {
				data.addReply(t.comments.get(no - 1), m.name, now, msg);
			} else {
				no = data.addComment(t, m.name, now, msg).no;
			}
			r.json(Json.obj("success", true, "comment_no", no));
			return true;
		case "/api/member/comment":
			int commentNo = r.intParam("comment_no", 0);
			int replyNo = r.intParam("reply_no", 0);
			if (t == null || commentNo < 1 || commentNo > t.comments.size()) {
				return fail(r, "no comment");
			}
			ForumData.Comment c = t.comments.get(commentNo - 1);
			if (replyNo > 0) {
				c = c.replies.get(replyNo - 1);
			}
			if (!c.author.equals(m.name)) {
				return fail(r, "not your comment");
			}
			if (post) {
				c.message = msg;
			}
			r.json(Json.obj("success", true, "message", c.message));
			return true;
		case "/api/member/topic":
			if (t == null || !t.author.equals(m.name)) {
				return fail(r, "not your topic");
			}
			if (post) {
				t.title = r.param("title");
				t.body = r.param("body");
			}
			r.json(Json.obj("success", true, "title", t.title, "body", t.body));
			return true;
		case "/api/member/new_topic":
			// url: https://pantip.com/forum/<room>, /tag/<tag> or /club/<tag>
			String[] path = URI.create(r.param("url")).getPath().split("/");
			boolean room = "forum".equals(path[1]);
			String name = path.length > 2 ? path[2] : "-";
			synchronized (data) {
				int id = Collections.max(data.topics.keySet()) + 1;
				data.addTopic(id, room ? name : "-", room ? "-" : name, 1, m.name, now, r.param("title"), r.param("body"));
				r.json(Json.obj("success", true, "topic_id", id));
			}
			return true;
		case "/api/member/message":
			// a new conversation with "to" and "subject", or a reply in "conversation"
			int conversation = r.intParam("conversation", 0);
			String to = r.param("to");
			String subject = r.param("subject");
			for (ForumData.Message first : data.messages) {
				if (first.id == conversation) {
					to = first.from.equals(m.name) ? first.to : first.from;
					subject = first.subject;
				}
			}
			if (to == null || !data.members.containsKey(to)) {
				return fail(r, "no such member");
			}
			r.json(Json.obj("success", true, "id", data.addMessage(conversation, m.name, to, subject, msg, now).conversation));
			return true;
		default:
			return false;
		}
	}

	private static boolean fail(ForumServer.Request r, String message) throws IOException {
		r.json(Json.obj("success", false, "message", message));
		return true;
	}
}
