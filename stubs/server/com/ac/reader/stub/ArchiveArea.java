/*
 * Part of the stand-in server (see ForumServer): the old archive pages and image files (J7, J8).
 */
package com.ac.reader.stub;

import java.io.IOException;

class ArchiveArea implements ForumServer.Area {

	private final ForumServer server;

	ArchiveArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		return false;
	}
}
