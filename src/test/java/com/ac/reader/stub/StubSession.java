package com.ac.reader.stub;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * For tests: a session of the member on the stand-in server, kept in the app's cookie store; comments
 * added to a topic.
 */
public final class StubSession {

	private StubSession() {
	}

	public static void signIn(Context context, ForumServer server, String name) {
		BasicClientCookie cookie = new BasicClientCookie("session", server.newSession(server.data.members.get(name)));
		cookie.setDomain("pantip.com");
		new PersistentCookieStore(context).addCookie(cookie);
	}

	/** Adds n comments to the topic. */
	public static void comment(ForumServer server, int topicId, int n) {
		ForumData.Topic t = server.data.topics.get(topicId);
		for (int i = 0; i < n; i++) {
			server.data.addComment(t, "malee", t.time.plusMinutes(i), "Comment " + i);
		}
	}
}
