/*
 * Part of the stand-in server (see ForumServer): realtime, pick, hitz and search.
 */
package com.ac.reader.stub;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class SearchArea implements ForumServer.Area {

	private final ForumServer server;

	SearchArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		if (r.is("pantip.com", "/api/realtime") || r.is("pantip.com", "/api/hitz")) {
			r.json(Json.obj("success", true, "topics", active(r.path.endsWith("realtime") ? 30 : 120)));
			return true;
		}
		if (r.is("pantip.com", "/api/pick")) {
			List<ForumData.Topic> picked = new ArrayList<>(server.data.topics.values());
			picked.removeIf(t -> !t.picked);
			picked.sort((a, b) -> b.time.compareTo(a.time));
			List<Object> rows = new ArrayList<>();
			for (ForumData.Topic t : picked) {
				rows.add(row(t, "ความคิดเห็น " + t.comments.size()));
			}
			r.json(Json.obj("success", true, "topics", rows));
			return true;
		}
		if (r.is("pantip.com", "/api/search")) {
			String q = r.param("q") == null ? "" : r.param("q").trim().toLowerCase();
			List<ForumData.Topic> hits = new ArrayList<>();
			for (ForumData.Topic t : server.data.topics.values()) {
				if (!q.isEmpty() && (t.title.toLowerCase().contains(q) || t.body.toLowerCase().contains(q))) {
					hits.add(t);
				}
			}
			hits.sort((a, b) -> b.id - a.id);
			int nextKey = r.intParam("y", 0);
			int skip = nextKey > 0 ? 0 : (r.intParam("f", 1) - 1) * 20;
			List<Object> rows = new ArrayList<>();
			int last = 0;
			for (ForumData.Topic t : hits) {
				if ((nextKey == 0 || t.id < nextKey) && skip-- <= 0 && rows.size() < 20) {
					rows.add(row(t, snippet(t.body, q)));
					last = t.id;
				}
			}
			boolean more = last != 0 && last != hits.get(hits.size() - 1).id;
			r.json(Json.obj("success", true, "total", hits.size(), "next_key", more ? last : null, "topics", rows));
			return true;
		}
		return false;
	}

	/**
	 * Topics commented in the last minutes before "now", the newest time of a topic or comment in the
	 * data; most new comments, votes and reads first.
	 */
	private List<Object> active(int minutes) {
		LocalDateTime now = LocalDateTime.MIN;
		for (ForumData.Topic t : server.data.topics.values()) {
			now = t.time.isAfter(now) ? t.time : now;
			for (ForumData.Comment c : t.comments) {
				now = c.time.isAfter(now) ? c.time : now;
			}
		}
		Map<ForumData.Topic, Integer> fresh = new HashMap<>();
		for (ForumData.Topic t : server.data.topics.values()) {
			for (ForumData.Comment c : t.comments) {
				if (c.time.isAfter(now.minusMinutes(minutes))) {
					fresh.merge(t, 1, Integer::sum);
				}
			}
		}
		List<ForumData.Topic> topics = new ArrayList<>(fresh.keySet());
		topics.sort(Comparator.<ForumData.Topic>comparingInt(t -> -(t.votes + t.reads + fresh.get(t))).thenComparingInt(t -> -t.id));
		List<Object> rows = new ArrayList<>();
		for (ForumData.Topic t : topics) {
			rows.add(row(t, "ความคิดเห็นใหม่ " + fresh.get(t)));
		}
		return rows;
	}

	private static Map<String, Object> row(ForumData.Topic t, String message) {
		Map<String, Object> row = TopicListArea.row(t);
		row.put("message", message);
		return row;
	}

	/** Some 80 characters of the body around the first match (else its start), the query in bold. */
	private static String snippet(String body, String q) {
		String text = body.replaceAll("<[^>]*>", "");
		int at = Math.max(0, text.toLowerCase().indexOf(q) - 30);
		text = text.substring(at, Math.min(text.length(), at + 80));
		return (at > 0 ? "..." : "") + text.replaceAll("(?i)" + Pattern.quote(q), "<b>$0</b>");
	}
}
