/*
 * Calls Pantip3gUtils' vote, emotion and bookmark methods directly against a ForumServer started
 * once for the class, without opening any screen. Members are signed in by putting a session
 * cookie for them into the app's cookie store through StubSession. Each test then checks the
 * string or exception the call gives and the server's in-memory data.
 */
package com.ac.reader.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.dto.CommentDTO;
import com.ac.reader.util.Pantip3gUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules of votes, emotions and bookmarks, through the app's calls. */
@RunWith(ApacheHttpRunner.class)
public class TopicAreaTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void aVoteCountsOncePerMember() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StubSession.signIn(context, server, "somchai");
		// An empty string means the vote was accepted; the second vote by the same member gives
		// the server's refusal text instead.
		assertEquals("", Pantip3gUtils.addVoteScore(context, comment(3)));
		assertEquals("ท่านได้โหวตให้ความคิดเห็นนี้แล้ว", Pantip3gUtils.addVoteScore(context, comment(3)));
		StubSession.signIn(context, server, "wichai");
		assertEquals("", Pantip3gUtils.addVoteScore(context, comment(3)));
		// Comment number 3 sits at list index 2, and two different members give two votes.
		assertEquals(2, server.data.topics.get(40000001).comments.get(2).votes);
	}

	@Test
	public void anEmotionIsGivenOnceAndMustBeKnown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StubSession.signIn(context, server, "malee");
		CommentDTO comment = comment(4);
		comment.setEmotionType("love");
		assertEquals("Y", Pantip3gUtils.addEmoScore(context, comment));
		comment.setEmotionType("laugh");
		// A second emotion from the same member on the same comment gives "N", even though it is a
		// different emotion.
		assertEquals("N", Pantip3gUtils.addEmoScore(context, comment));
		comment.setEmotionType("angry");
		assertEquals("ไม่รู้จักความรู้สึก angry", Pantip3gUtils.addEmoScore(context, comment));
	}

	@Test
	public void aBookmarkNeedsASession() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try {
			Pantip3gUtils.addBookmark(context, comment(1), true);
			fail();
		} catch (Exception e) {
			assertEquals("Please sign in", e.getMessage());
		}
		StubSession.signIn(context, server, "somchai");
		Pantip3gUtils.addBookmark(context, comment(1), true);
		// Bookmarks are keyed by member id, so this checks the set held for that id.
		assertTrue(server.data.bookmarks.get(1001L).contains(40000001));
	}

	/**
	 * Builds a fresh DTO that names only topic 40000001 and the comment number, which is all these
	 * calls are given here.
	 */
	private static CommentDTO comment(int no) {
		CommentDTO comment = new CommentDTO();
		comment.setTopicId(40000001);
		comment.setCommentNo(no);
		return comment;
	}
}
