/*
 * Part of the stand-in server (see ForumServer): the topic list, tags and trend rows (J3).
 */
package com.ac.reader.stub;

import java.io.IOException;

class TopicListArea implements ForumServer.Area {

	private final ForumServer server;

	TopicListArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
