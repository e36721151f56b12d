/*
 * Part of the stand-in server (see ForumServer): the news feeds and articles (J18).
 */
package com.ac.reader.stub;

import java.io.IOException;

class NewsArea implements ForumServer.Area {

	private final ForumServer server;

	NewsArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
