/*
 * Drives the private-message inbox against a local ForumServer that holds seeded conversations for
 * three members. signIn swaps the stored credentials and resets the HTTP client's cookies. start
 * and waitFor poll the main looper until a background load fills a list. rows reads the rendered
 * row views. The tests cover listing, read state, the outbox, replying, deleting and the
 * signed-out path.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.stub.ForumServer;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The inbox through its screens, on the seeded conversations. */
@RunWith(ApacheHttpRunner.class)
public class PantipInboxListActivityTest {

	/**
	 * The inbox endpoint passed as the "url" extra. Replacing "inbox" with "outbox" gives the
	 * sent-messages endpoint.
	 */
	static final String INBOX = "/api/private-message-service/v2.0.0/inbox_messages";

	/**
	 * One server is shared by all tests in the class, so each test signs in as the member whose
	 * data it expects.
	 */
	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	public static void signIn(String user, String password) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CommonUtils.setPantipUserPreference(context, user);
		CommonUtils.setPantipPasswdPreference(context, password);
		// Clearing the cookies first ensures the next request signs in as the new user and does
		// not reuse the previous member's session.
		Pantip3gUtils.clearCookie(context);
		Pantip3gUtils.initHttpClient(context, true);
	}

	public static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 100 times 50 ms (about 5 s), idling the main looper each time so that
		// callbacks posted by background loads run. On timeout it returns quietly, and the
		// following assertion reports the failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the screen and waits for its load (the list gets rows). */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Loads finish off the main thread, so a screen counts as ready once its list has at least
		// one row.
		waitFor(() -> list(activity).getCount() > 0);
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The shown text of each row's views. */
	private static List<String> rows(Activity activity, int... ids) {
		List<String> rows = new ArrayList<String>();
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = "";
			for (int id : ids) {
				// Texts of the given views are joined with single spaces, for example "ขายกล้อง
				// (2) wichai" for title and owner.
				text += (text.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
			}
			rows.add(text);
		}
		return rows;
	}

	private static List<String> conversations(Activity activity) {
		return rows(activity, R.id.topicListTitle, R.id.topicListOwner);
	}

	/**
	 * Read rows are drawn in a different title colour from unread ones, so the test compares
	 * colours instead of any flag.
	 */
	private static int color(Activity activity, int row) {
		return ((TextView) list(activity).getAdapter().getView(row, null, list(activity)).findViewById(R.id.topicListTitle)).getCurrentTextColor();
	}

	@Test
	public void theInboxListsReceivedConversationsUnreadMarkedAndTheOutboxSentOnes() throws Exception {
		signIn("somchai", "secret1");
		PantipInboxListActivity inbox = start(PantipInboxListActivity.class, new Intent().putExtra("url", INBOX).putExtra("title", "Inbox"));
		assertEquals("Inbox", inbox.getTitle().toString());
		// Each row shows "subject (message count) other member". The received list has two
		// conversations, and the first is drawn unread.
		assertEquals("[ขายกล้อง (2) wichai, นัดกินข้าว (2) malee]", conversations(inbox).toString());
		assertNotEquals(color(inbox, 0), color(inbox, 1));

		// The outbox menu item starts another list screen. Its intent is built with start, and the
		// outbox shows the conversations this member sent.
		shadowOf(inbox).clickMenuItem(R.id.mypantipoutbox);
		PantipInboxListActivity outbox = start(PantipInboxListActivity.class, shadowOf(inbox).getNextStartedActivity());
		assertEquals("[สอบถามสูตร (1) wichai, นัดกินข้าว (2) malee]", conversations(outbox).toString());
	}

	@Test
	public void openAConversationReplyThenDeleteItForTheMemberOnly() throws Exception {
		signIn("malee", "secret2");
		PantipInboxListActivity inbox = start(PantipInboxListActivity.class, new Intent().putExtra("url", INBOX).putExtra("title", "Inbox"));
		assertEquals("[ขอบคุณ (1) wichai, นัดกินข้าว (2) somchai]", conversations(inbox).toString());
		inbox.getListView().performItemClick(null, 0, 0);
		IntentForResult open = shadowOf(inbox).getNextStartedActivityForResult();
		// Opening a conversation uses request code 1004, so the inbox can handle the result when
		// the screen closes.
		assertEquals(1004, open.requestCode);
		PantipInboxActivity conversation = start(PantipInboxActivity.class, open.intent);
		assertEquals("ขอบคุณ", conversation.getTitle().toString());
		int[] ids = { R.id.inboxHeader, R.id.topicBody, R.id.topicOwner };
		assertEquals("[ขอบคุณ ขอบคุณสำหรับร้านส้มตำ wichai]", rows(conversation, ids).toString());

		shadowOf(conversation).clickMenuItem(R.id.topic_reply);
		IntentForResult reply = shadowOf(conversation).getNextStartedActivityForResult();
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, reply.intent).setup().get();
		((EditText) send.findViewById(R.id.postMessage)).setText("ยินดีครับ");
		// Sending posts the reply in the background. The send screen finishes with result code 1
		// when the post succeeds.
		send.findViewById(R.id.postSend).performClick();
		waitFor(send::isFinishing);
		assertEquals(1, shadowOf(send).getResultCode());
		// Passing that result back makes the conversation reload, after which it shows the reply
		// as a second message from malee.
		shadowOf(conversation).receiveResult(reply.intent, 1, null);
		waitFor(() -> list(conversation).getCount() == 2);
		assertEquals("[ขอบคุณ ขอบคุณสำหรับร้านส้มตำ wichai, ยินดีครับ malee]", rows(conversation, ids).toString());

		shadowOf(conversation).clickMenuItem(R.id.inbox_delete);
		waitFor(conversation::isFinishing);
		// Deleting finishes the conversation with the menu id as its result code. The inbox uses
		// that code to drop the row.
		assertEquals(R.id.inbox_delete, shadowOf(conversation).getResultCode());
		shadowOf(inbox).receiveResult(open.intent, R.id.inbox_delete, null);
		waitFor(() -> list(inbox).getCount() == 1);
		assertEquals("[นัดกินข้าว (2) somchai]", conversations(inbox).toString());

		signIn("wichai", "secret3");
		String outbox = INBOX.replace("inbox", "outbox");
		// After the delete, wichai's outbox still contains the conversation, which shows the
		// delete applies only to the member who made it.
		assertTrue(Pantip3gUtils.getMyInboxList(outbox, inbox, new HashMap<String, String>()).toString().contains("ขอบคุณ"));
	}

	@Test
	public void notSignedInTheListOpensTheMemberScreenAndLoadsAfterIt() throws Exception {
		PantipInboxListActivity inbox = Robolectric.buildActivity(PantipInboxListActivity.class,
				new Intent().putExtra("url", INBOX).putExtra("title", "Inbox")).setup().get();
		// Signed out, the list does not load. It first opens the member screen with request code
		// 8000.
		IntentForResult login = shadowOf(inbox).getNextStartedActivityForResult();
		assertEquals(PantipMemberSetting.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(8000, login.requestCode);

		signIn("wichai", "secret3");
		// Returning code 8000 after signing in makes the list load as wichai.
		shadowOf(inbox).receiveResult(login.intent, 8000, null);
		waitFor(() -> list(inbox).getCount() > 0);
		assertTrue(conversations(inbox).toString(), conversations(inbox).contains("สอบถามสูตร (1) somchai"));
	}
}
