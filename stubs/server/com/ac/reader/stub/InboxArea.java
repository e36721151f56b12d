/*
 * Part of the stand-in server (see ForumServer): the inbox, the member's feed, the unread count and member lists (J15, J14, J16).
 */
package com.ac.reader.stub;

import java.io.IOException;

class InboxArea implements ForumServer.Area {

	private final ForumServer server;

	InboxArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
