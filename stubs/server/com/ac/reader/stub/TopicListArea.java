/*
 * Part of the stand-in server (see ForumServer): the topic list, tags and trend rows.
 */
package com.ac.reader.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TopicListArea implements ForumServer.Area {

	private final ForumServer server;

	TopicListArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		if (r.is("pantip.com", "/api/topic_list")) {
			List<ForumData.Topic> all = list(r.param("room"), r.param("tag_name"), r.param("dataSend[tag]"), r.intParam("topic_type", 0));
			int limit = r.intParam("limit", 50);
			int nextId = r.intParam("next_id", 0);
			int skip = nextId > 0 ? 0 : (r.intParam("current_page", 1) - 1) * limit;
			List<Object> rows = new ArrayList<>();
			Object lastId = null;
			for (ForumData.Topic t : all) {
				if ((nextId == 0 || t.id < nextId) && skip-- <= 0 && rows.size() < limit) {
					rows.add(row(t));
					lastId = t.id;
				}
			}
			r.json(Json.obj("success", true, "total", all.size(), "last_id_current_page", lastId, "topics", rows));
			return true;
		}
		if (r.is("pantip.com", "/api/room_tags")) {
			// the tags of a room's topics, most used first
			Map<String, Integer> count = new java.util.LinkedHashMap<>();
			for (ForumData.Topic t : list(r.param("room"), null, null, 0)) {
				t.tags.forEach(tag -> count.merge(tag, 1, Integer::sum));
			}
			List<String> tags = new ArrayList<>(count.keySet());
			tags.sort((a, b) -> count.get(b) - count.get(a));
			r.json(Json.obj("success", true, "tags", tags));
			return true;
		}
		if (r.is("pantip.com", "/api/topic_trend")) {
			// the list's own path: /forum, /forum/<room>, /tag/<name>, /club/<n>
			String[] path = r.param("url").replaceFirst("^https?://[^/]+", "").split("/");
			String name = path.length > 2 ? path[2] : null;
			List<ForumData.Topic> all = list("forum".equals(path[1]) ? (name == null ? "100" : name) : null,
					"tag".equals(path[1]) ? name : null, "club".equals(path[1]) ? name : null, 0);
			List<Object> recommend = new ArrayList<>();
			for (ForumData.Topic t : all) {
				if (t.picked) {
					recommend.add(row(t));
				}
			}
			// trend: the most commented and voted topics, 5 at most
			all.removeIf(t -> t.comments.size() + t.votes == 0);
			all.sort((a, b) -> b.comments.size() + b.votes - a.comments.size() - a.votes);
			List<Object> trend = new ArrayList<>();
			for (ForumData.Topic t : all.subList(0, Math.min(5, all.size()))) {
				trend.add(row(t));
			}
			r.json(Json.obj("success", true, "trend", trend, "recommend", recommend));
			return true;
		}
		return false;
	}

	/** The topics of a room ("100": all rooms), a tag or a club, of one type (0: all), newest id first. */
	private List<ForumData.Topic> list(String room, String tag, String club, int type) {
		if (club != null) {
			tag = "";
			for (String[] f : server.data.rows("club")) {
				tag = f[0].equals(club) ? f[2] : tag;
			}
		}
		List<ForumData.Topic> list = new ArrayList<>();
		for (ForumData.Topic t : server.data.topics.values()) {
			if ((room == null || room.equals("100") || room.equals(t.room)) && (tag == null || t.tags.contains(tag))
					&& (type == 0 || t.type == type)) {
				list.add(t);
			}
		}
		list.sort((a, b) -> b.id - a.id);
		return list;
	}

	/** A topic row, the one JSON shape of a topic in every list (PROTOCOL). */
	static Map<String, Object> row(ForumData.Topic t) {
		List<Object> tags = new ArrayList<>();
		for (String tag : t.tags) {
			tags.add(Json.obj("name", tag, "url", tag));
		}
		return Json.obj("topic_id", t.id, "title", t.title, "author", t.author, "comments", t.comments.size(), "votes", t.votes,
				"updated_time", ForumData.TIME.format(t.comments.isEmpty() ? t.time : t.comments.get(t.comments.size() - 1).time),
				"topic_type", t.type, "tags", tags);
	}
}
