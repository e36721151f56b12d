/*
 * Part of the stand-in server (see ForumServer): realtime, pick, hitz and search (J11, J12).
 */
package com.ac.reader.stub;

import java.io.IOException;

class SearchArea implements ForumServer.Area {

	private final ForumServer server;

	SearchArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
