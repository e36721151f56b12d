/*
 * Checks the member actions that the topic and topic-list screens start: replying, editing,
 * creating a topic, viewing a profile and sending a message. Each test signs in first and takes a
 * launch intent from a menu or context menu. send then builds the target screen, fills its fields,
 * presses send and feeds the screen's result code back to the starting activity. Later steps rely
 * on the server keeping what earlier steps posted in the same test, such as a new topic heading
 * its room after a refresh.
 */
package com.ac.reader.activity.samgee;

import static com.ac.reader.activity.PantipInboxListActivityTest.signIn;
import static com.ac.reader.activity.samgee.PantipTopicActivityTest.contextMenu;
import static com.ac.reader.activity.samgee.PantipTopicActivityTest.control;
import static com.ac.reader.activity.samgee.PantipTopicActivityTest.open;
import static com.ac.reader.activity.samgee.PantipTopicActivityTest.row;
import static com.ac.reader.activity.samgee.PantipTopicActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.PantipInboxListActivity;
import com.ac.reader.activity.user.UserProfileListActivity;
import com.ac.reader.dto.CommentDTO;
import com.ac.reader.stub.ForumServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The member actions as the topic and topic list screens start them and take their results. */
@RunWith(ApacheHttpRunner.class)
public class PantipTopicMemberTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void signInAsMalee() throws Exception {
		// Sends each AsyncTask's work to PantipTopicActivityTest.BACKGROUND instead of the default
		// executor, and sets this before signing in the account these tests act as.
		ShadowPausedAsyncTask.overrideExecutor(PantipTopicActivityTest.BACKGROUND::add);
		signIn("malee", "secret2");
	}

	@Test
	public void repliesJumpToTheirCommentAndTheOwnCommentIsEdited() throws Exception {
		PantipTopicActivity topic = open("https://pantip.com/topic/40000001", 102);
		// Editing row 2, another member's comment, yields no intent and only a toast.
		assertNull(contextMenu(topic, R.string.context_edit_message, 2));
		assertEquals("ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้", ShadowToast.getTextOfLatestToast());
		// After the reply to comment 5 is sent and its result received, the list scrolls to that
		// comment.
		send(topic, contextMenu(topic, R.string.menu_reply_sub, 5), null, "ตอบ 5");
		assertEquals(5, topic.getListView().getFirstVisiblePosition());
		// Expanding comment 5's replies puts the new reply at row 6. The member then edits it as
		// their own.
		control(topic, 5, R.id.commentReply).performClick();
		assertEquals("ตอบ 5", row(topic, 6).getMessage());
		send(topic, contextMenu(topic, R.string.context_edit_message, 6), null, "แก้ 5");
		control(topic, 5, R.id.commentReply).performClick();
		assertEquals("แก้ 5", row(topic, 6).getMessage());

		send(topic, menu(topic, R.id.topic_reply), null, "ตอบ");
		// The newest comment sits at the second-to-last list position. It is numbered 251 and
		// carries the signed-in member's name.
		int last = topic.getListView().getCount() - 2;
		CommentDTO reply = row(topic, last);
		assertEquals("251 malee ตอบ", reply.getCommentNo() + " " + reply.getUserDTO().getUserName() + " " + reply.getMessage());

		send(topic, contextMenu(topic, R.string.context_edit_message, last), null, "แก้");
		assertEquals("แก้", row(topic, last).getMessage());
	}

	@Test
	public void theOwnTopicIsEditedAndANewTopicHeadsItsRoom() throws Exception {
		PantipTopicActivity topic = open("https://pantip.com/topic/40000002", 2);
		// Row 0 is the topic itself: editing it keeps the title and replaces the message.
		send(topic, contextMenu(topic, R.string.context_edit_message, 0), null, "สาทร");
		assertEquals("ร้านส้มตำแถวสีลม สาทร", row(topic, 0).getTitle() + " " + row(topic, 0).getMessage());

		PantipTopicListActivity room = Robolectric.buildActivity(PantipTopicListActivity.class,
				new Intent().putExtra("url", "https://pantip.com/forum/food").putExtra("title", "Food")).setup().get();
		settle();
		// send returns the create screen, so the topic intent it started can be read from it.
		Activity create = send(room, menu(room, R.id.topicList_createTopic), "แกง", "สูตร");
		topic = Robolectric.buildActivity(PantipTopicActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("แกง", row(topic, 0).getTitle());
		shadowOf(room).clickMenuItem(R.id.topicList_refresh);
		settle();
		// After refresh, the new topic heads its room, with the same id as the topic just opened.
		assertEquals(row(topic, 0).getTopicId(), room.mItemList.get(0).getTopicId());
	}

	@Test
	public void aMessageReachesTheAuthorWhoseProfileListsTheirTopics() throws Exception {
		PantipTopicActivity topic = open("https://pantip.com/topic/40000001", 102);
		UserProfileListActivity profile = Robolectric.buildActivity(UserProfileListActivity.class,
				contextMenu(topic, R.string.context_view_profile, 0)).setup().get();
		settle();
		assertEquals(3, profile.getListView().getCount());
		profile.getListView().performItemClick(null, 0, 0);
		assertEquals("https://pantip.com/topic/40000803", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
		send(topic, contextMenu(topic, R.string.context_pantip_message, 0), "ต้มยำ", "สูตร");

		// Signing in as the recipient lets the inbox show the message: its title followed by (1),
		// then the sender's name.
		signIn("somchai", "secret1");
		PantipInboxListActivity inbox = Robolectric.buildActivity(PantipInboxListActivity.class,
				new Intent().putExtra("url", "/api/private-message-service/v2.0.0/inbox_messages").putExtra("title", "Inbox")).setup().get();
		settle();
		View row = inbox.getListView().getAdapter().getView(0, null, inbox.getListView());
		assertEquals("ต้มยำ (1) malee", ((TextView) row.findViewById(R.id.topicListTitle)).getText() + " " + ((TextView) row.findViewById(R.id.topicListOwner)).getText());
	}

	private static Intent menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		// Returns the intent the menu item started, or null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen of the intent that from started, types, sends and hands the result back to from. */
	private static Activity send(Activity from, Intent intent, String title, String message) throws Exception {
		// The screen class comes from the intent's component, so any member screen reached by a
		// menu or context menu is driven the same way.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		// A null title skips the title field, for screens that only take a message.
		if (title != null) {
			((EditText) screen.findViewById(R.id.postTitle)).setText(title);
		}
		((EditText) screen.findViewById(R.id.postMessage)).setText(message);
		screen.findViewById(R.id.postSend).performClick();
		settle();
		// Hands the screen's result code back as the answer to the same intent, with no data, as a
		// finished child screen would. It then waits for the work that result starts.
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), null);
		settle();
		return screen;
	}
}
