/*
 * Part of the stand-in server (see ForumServer): the data it serves, held in memory and seeded from
 * forum-data.txt (tab-separated lines "kind<TAB>fields...", '#' comments). Rows of kinds that no
 * model below reads stay in rows() for the area that serves them.
 */
package com.ac.reader.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ForumData {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class Member {
		final long id;
		final String name;
		final String password;

		Member(long id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	static final class Comment {
		int no;
		int id;
		String author;
		LocalDateTime time;
		String message;
		int votes;
		final Map<String, Integer> emotions = new LinkedHashMap<>();
		/** replies of a comment (empty for a reply) */
		final List<Comment> replies = new CopyOnWriteArrayList<>();
	}

	static final class Topic {
		int id;
		String room;
		List<String> tags;
		int type;
		String author;
		LocalDateTime time;
		String title;
		String body;
		int votes;
		int reads;
		boolean picked;
		final Map<String, Integer> emotions = new LinkedHashMap<>();
		final List<Comment> comments = new CopyOnWriteArrayList<>();
	}

	/** A private message; a conversation is known by the id of its first message. */
	static final class Message {
		int id;
		int conversation;
		String from;
		String to;
		String subject;
		String text;
		LocalDateTime time;
		boolean read;
		final Set<String> deletedBy = ConcurrentHashMap.newKeySet();
	}

	final Map<String, List<String[]>> rows = new LinkedHashMap<>();
	final Map<String, Member> members = new LinkedHashMap<>();
	/** topic id -> topic, in id order */
	final Map<Integer, Topic> topics = new LinkedHashMap<>();
	/** private messages, oldest first */
	final List<Message> messages = new CopyOnWriteArrayList<>();
	/** member id -> bookmarked topic ids */
	final Map<Long, Set<Integer>> bookmarks = new ConcurrentHashMap<>();
	private int nextCommentId = 1;

	static ForumData load() throws IOException {
		ForumData d = new ForumData();
		try (InputStream in = ForumData.class.getResourceAsStream("forum-data.txt")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null; ) {
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] f = line.split("\t");
					d.rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
				}
			}
		}
		for (String[] f : d.rows("member")) {
			d.members.put(f[1], new Member(Long.parseLong(f[0]), f[1], f[2]));
		}
		for (String[] f : d.rows("topic")) {
			// id room tags type author time title body [picked]
			d.addTopic(Integer.parseInt(f[0]), f[1], f[2], Integer.parseInt(f[3]), f[4], LocalDateTime.parse(f[5], TIME), f[6], f[7])
					.picked = f.length > 8 && "picked".equals(f[8]);
		}
		for (String[] f : d.rows("topics")) {
			// room tags count firstId author: generated topics numbered 1..count, one minute apart
			int count = Integer.parseInt(f[2]);
			for (int i = 1; i <= count; i++) {
				d.addTopic(Integer.parseInt(f[3]) + i - 1, f[0], f[1], 1 + i % 6, f[4], LocalDateTime.of(2026, 1, 1, 0, 0).plusMinutes(i),
						"Topic " + i + " of " + f[0], "Text of topic " + i + " in " + f[0]);
			}
		}
		for (String[] f : d.rows("comment")) {
			// topicId author time message
			d.addComment(d.topics.get(Integer.parseInt(f[0])), f[1], LocalDateTime.parse(f[2], TIME), f[3]);
		}
		for (String[] f : d.rows("comments")) {
			// topicId count author: generated comments
			Topic t = d.topics.get(Integer.parseInt(f[0]));
			for (int i = 1, n = Integer.parseInt(f[1]); i <= n; i++) {
				d.addComment(t, f[2], t.time.plusMinutes(i), "Comment " + (t.comments.size() + 1) + " on " + t.title);
			}
		}
		for (String[] f : d.rows("reply")) {
			// topicId commentNo author time message
			d.addReply(d.topics.get(Integer.parseInt(f[0])).comments.get(Integer.parseInt(f[1]) - 1), f[2], LocalDateTime.parse(f[3], TIME), f[4]);
		}
		for (String[] f : d.rows("replies")) {
			// topicId commentNo count author: generated replies
			Comment c = d.topics.get(Integer.parseInt(f[0])).comments.get(Integer.parseInt(f[1]) - 1);
			for (int i = 1, n = Integer.parseInt(f[2]); i <= n; i++) {
				d.addReply(c, f[3], c.time.plusMinutes(i), "Reply " + (c.replies.size() + 1) + " to comment " + c.no);
			}
		}
		return d;
	}

	List<String[]> rows(String kind) {
		return rows.getOrDefault(kind, List.of());
	}

	Member memberById(long id) {
		for (Member m : members.values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	synchronized Topic addTopic(int id, String room, String tags, int type, String author, LocalDateTime time, String title, String body) {
		Topic t = new Topic();
		t.id = id;
		t.room = room;
		t.tags = tags.equals("-") ? List.of() : List.of(tags.split(","));
		t.type = type;
		t.author = author;
		t.time = time;
		t.title = title;
		t.body = body;
		topics.put(id, t);
		return t;
	}

	synchronized Comment addComment(Topic t, String author, LocalDateTime time, String message) {
		Comment c = newComment(author, time, message);
		c.no = t.comments.size() + 1;
		t.comments.add(c);
		return c;
	}

	synchronized Comment addReply(Comment parent, String author, LocalDateTime time, String message) {
		Comment c = newComment(author, time, message);
		c.no = parent.replies.size() + 1;
		parent.replies.add(c);
		return c;
	}

	/** A new message; conversation 0 starts a new conversation. */
	synchronized Message addMessage(int conversation, String from, String to, String subject, String text, LocalDateTime time) {
		Message m = new Message();
		m.id = messages.size() + 1;
		m.conversation = conversation == 0 ? m.id : conversation;
		m.from = from;
		m.to = to;
		m.subject = subject;
		m.text = text;
		m.time = time;
		messages.add(m);
		return m;
	}

	private Comment newComment(String author, LocalDateTime time, String message) {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.author = author;
		c.time = time;
		c.message = message;
		return c;
	}
}
