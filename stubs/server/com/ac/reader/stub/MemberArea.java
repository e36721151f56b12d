/*
 * Part of the stand-in server (see ForumServer): sign-in and member posting: replies, edits, new topics, messages (J13, J5).
 */
package com.ac.reader.stub;

import java.io.IOException;

class MemberArea implements ForumServer.Area {

	private final ForumServer server;

	MemberArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
