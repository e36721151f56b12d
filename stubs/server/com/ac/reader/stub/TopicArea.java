/*
 * Part of the stand-in server (see ForumServer): one topic, its comments and replies, votes, emotions, bookmarks (J4, J5).
 */
package com.ac.reader.stub;

import java.io.IOException;

class TopicArea implements ForumServer.Area {

	private final ForumServer server;

	TopicArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
