/*
 * Part of the stand-in server (see ForumServer): one topic, its comments and replies, votes, emotions, bookmarks.
 */
package com.ac.reader.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TopicArea implements ForumServer.Area {

	/** comments on a page */
	static final int PAGE = 100;

	/** replies that come inside their comment; .../replies gives the rest */
	static final int EMBEDDED_REPLIES = 5;

	static final Set<String> EMOTIONS = Set.of("like", "laugh", "love", "impress", "scary", "surprised");

	private static final Pattern PATH = Pattern.compile("/api/topic/(\\d+)(?:/(story|vote|emotion|bookmark|comment/(\\d+)/replies))?");

	private final ForumServer server;

	/** member id -> the votes and emotions given ("vote 40000001/2/null") */
	final Map<Long, Set<String>> given = new ConcurrentHashMap<>();

	TopicArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		Matcher m = PATH.matcher(r.path);
		if (!r.host.equals("pantip.com") || !m.matches()) {
			return false;
		}
		ForumData.Topic t = server.data.topics.get(Integer.parseInt(m.group(1)));
		String action = m.group(2) == null ? "" : m.group(2);
		if (t == null) {
			r.json(404, Json.obj("success", false, "message", "ไม่พบกระทู้ดังกล่าว"));
		} else if (action.isEmpty()) {
			int page = r.intParam("page", 1);
			List<Object> comments = new ArrayList<>();
			for (ForumData.Comment c : t.comments.subList(Math.min((page - 1) * PAGE, t.comments.size()), Math.min(page * PAGE, t.comments.size()))) {
				comments.add(comment(c, null));
			}
			Map<String, Object> answer = Json.obj("success", true, "count", t.comments.size(), "paging", Json.obj("page", page, "topic_id", t.id, "type", t.type), "comments", comments);
			if (r.param("page") == null) {
				answer.put("topic", topic(t));
			}
			r.json(answer);
		} else if (action.equals("story")) {
			List<Object> posts = new ArrayList<>();
			for (ForumData.Comment c : t.comments) {
				if (c.author.equals(t.author)) {
					posts.add(comment(c, null));
				}
				for (ForumData.Comment reply : c.replies) {
					if (reply.author.equals(t.author)) {
						posts.add(comment(reply, c));
					}
				}
			}
			r.json(Json.obj("success", true, "count", t.comments.size(), "paging", Json.obj("topic_id", t.id, "type", t.type), "topic", topic(t), "comments", posts));
		} else if (m.group(3) != null) {
			ForumData.Comment c = t.comments.get(Integer.parseInt(m.group(3)) - 1);
			List<Object> replies = new ArrayList<>();
			for (ForumData.Comment reply : c.replies.subList(Math.min(EMBEDDED_REPLIES, c.replies.size()), c.replies.size())) {
				replies.add(comment(reply, c));
			}
			r.json(Json.obj("success", true, "replies", replies));
		} else {
			ForumData.Member member = r.requireMember();
			if (member != null) {
				r.json(action.equals("bookmark") ? bookmark(r, member, t) : score(r, member, t, action));
			}
		}
		return true;
	}

	private Map<String, Object> bookmark(ForumServer.Request r, ForumData.Member member, ForumData.Topic t) {
		Set<Integer> topics = server.data.bookmarks.computeIfAbsent(member.id, k -> ConcurrentHashMap.newKeySet());
		if ("false".equals(r.param("add"))) {
			topics.remove(t.id);
		} else {
			topics.add(t.id);
		}
		return Json.obj("success", true);
	}

	/** A vote or an emotion on the topic, or on the comment / reply named by comment_no and reply_no. */
	private synchronized Map<String, Object> score(ForumServer.Request r, ForumData.Member member, ForumData.Topic t, String action) {
		String emotion = r.param("emotion");
		if (action.equals("emotion") && !EMOTIONS.contains(emotion)) {
			return Json.obj("success", false, "message", "ไม่รู้จักความรู้สึก " + emotion);
		}
		ForumData.Comment c = r.param("comment_no") == null ? null : t.comments.get(r.intParam("comment_no", 0) - 1);
		if (c != null && r.param("reply_no") != null) {
			c = c.replies.get(r.intParam("reply_no", 0) - 1);
		}
		String post = action + " " + t.id + "/" + r.param("comment_no") + "/" + r.param("reply_no");
		if (!given.computeIfAbsent(member.id, k -> ConcurrentHashMap.newKeySet()).add(post)) {
			return action.equals("vote") ? Json.obj("success", false, "message", "ท่านได้โหวตให้ความคิดเห็นนี้แล้ว") : Json.obj("success", false);
		}
		if (action.equals("vote")) {
			if (c == null) {
				t.votes++;
			} else {
				c.votes++;
			}
		} else {
			(c == null ? t.emotions : c.emotions).merge(emotion, 1, Integer::sum);
		}
		return Json.obj("success", true);
	}

	private Map<String, Object> topic(ForumData.Topic t) {
		return Json.obj("id", t.id, "title", t.title, "type", t.type, "message", t.body, "user", user(t.author), "time", ForumData.TIME.format(t.time),
				"votes", t.votes, "emotions", sum(t.emotions));
	}

	/** A comment (parent null) with its first replies, or a reply of parent. */
	private Map<String, Object> comment(ForumData.Comment c, ForumData.Comment parent) {
		int no = parent == null ? c.no : parent.no;
		Map<String, Object> json = Json.obj("id", c.id, "comment_no", no, "message", c.message, "user", user(c.author), "time", ForumData.TIME.format(c.time),
				"votes", c.votes, "emotions", sum(c.emotions), "ref", parent == null ? "" + no : no + "-" + c.no, "ref_id", "" + (parent == null ? c : parent).id);
		if (parent == null) {
			List<Object> replies = new ArrayList<>();
			for (ForumData.Comment reply : c.replies.subList(0, Math.min(EMBEDDED_REPLIES, c.replies.size()))) {
				replies.add(comment(reply, c));
			}
			json.put("reply_count", c.replies.size());
			json.put("replies", replies);
		} else {
			json.put("reply_no", c.no);
		}
		return json;
	}

	private Map<String, Object> user(String name) {
		ForumData.Member m = server.data.members.get(name);
		return Json.obj("name", name, "id", m == null ? 0 : m.id);
	}

	private static int sum(Map<String, Integer> emotions) {
		return emotions.values().stream().mapToInt(Integer::intValue).sum();
	}
}
