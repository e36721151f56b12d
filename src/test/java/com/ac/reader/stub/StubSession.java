package com.ac.reader.stub;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;

/** For tests: a session of the member on the stand-in server, kept in the app's cookie store. */
public final class StubSession {

	private StubSession() {
	}

	public static void signIn(Context context, ForumServer server, String name) {
		BasicClientCookie cookie = new BasicClientCookie("session", server.newSession(server.data.members.get(name)));
		cookie.setDomain("pantip.com");
		new PersistentCookieStore(context).addCookie(cookie);
	}
}
