/*
 * Robolectric tests that drive the create, reply and edit screens against a ForumServer started
 * once for the whole class. Before each test, malee's name and password are written to the app
 * preferences and the HTTP client is initialised again. Each test opens a screen with string
 * extras, fills the form, presses send and then turns the main looper until no progress dialog is
 * showing. It then checks the toast, the alert text or the server's in-memory data. Tests share
 * that data, because nothing resets it between tests.
 */
package com.ac.reader.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.TopicCreateActivity;
import com.ac.reader.activity.TopicEditActivity;
import com.ac.reader.activity.TopicReplyActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the member screens, signed in as malee: blank fields, sign-in, own comments only; checked in the server's data. */
@RunWith(ApacheHttpRunner.class)
public class MemberAreaTest {

	/**
	 * Shared by every test in the class, so changes a test makes to the stored topics and comments
	 * stay for the tests after it.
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

	@Before
	public void signIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CommonUtils.setPantipUserPreference(context, "malee");
		CommonUtils.setPantipPasswdPreference(context, "secret2");
		// Runs after both preferences are written, so the client is set up once the sign-in values
		// are in place.
		Pantip3gUtils.initHttpClient(context, true);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Gives up after at most 100 rounds of 50 ms, about 5 seconds, without failing; the
		// caller's assertions then show the timeout. Idling the main looper runs the callbacks
		// that background work has posted, so the server's answer reaches the screen.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static <T extends Activity> T start(Class<T> cls, String... extras) throws Exception {
		Intent intent = new Intent();
		// Extras come as name, value pairs; an odd count makes the last name read past the array
		// and throw.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start and resume, which can already start a
		// server call, so start waits for the progress dialog before returning.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		waitForTheServer();
		return activity;
	}

	/** Waits while the progress dialog shows (the screen's call to the server). */
	private static void waitForTheServer() throws Exception {
		// True when there is no dialog at all, or when the latest dialog is not a showing
		// ProgressDialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
	}

	/** Fills the form, presses send and waits for the answer. */
	private static void send(Activity activity, String title, String message) throws Exception {
		// A null title leaves the title field untouched, for screens such as reply and edit that
		// are used here without one.
		if (title != null) {
			((EditText) activity.findViewById(R.id.postTitle)).setText(title);
		}
		((EditText) activity.findViewById(R.id.postMessage)).setText(message);
		activity.findViewById(R.id.postSend).performClick();
		waitForTheServer();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when there is no dialog or only the progress dialog, so a message check fails
		// instead of reading the progress text.
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static ForumData.Topic topic(int id) {
		return server.data.topics.get(id);
	}

	@Test
	public void blankFieldsAreRefusedAndMemberCallsNeedTheSignIn() throws Exception {
		TopicCreateActivity create = start(TopicCreateActivity.class, "url", "https://pantip.com/forum/food", "title", "ก้นครัว");
		// A title of a single space counts as blank, so the screen refuses it with a toast.
		send(create, " ", "ไม่มีหัวข้อ");
		assertEquals("กรุณาใส่หัวข้อ", ShadowToast.getTextOfLatestToast());
		TopicReplyActivity reply = start(TopicReplyActivity.class, "url", "https://pantip.com/topic/40000002", "id", "40000002", "type", "3");
		send(reply, null, "  ");
		assertEquals("กรุณาใส่ข้อความ", ShadowToast.getTextOfLatestToast());
		// Removing the cookies drops the session, so this send reaches the server unsigned; its
		// 401 message then shows as "Error: " plus that message, and the screen stays open.
		Pantip3gUtils.clearCookie(reply);
		send(reply, null, "ไม่ได้เข้าสู่ระบบ");
		assertEquals("Error: Please sign in", alert());
		assertFalse(reply.isFinishing());
		// None of the three sends stored a comment on the topic.
		assertTrue(topic(40000002).comments.isEmpty());
	}

	@Test
	public void editTheOwnCommentNotAnothers() throws Exception {
		// Comment 1 of topic 40000001 is malee's, and the form is filled with its stored text
		// before any editing.
		TopicEditActivity edit = start(TopicEditActivity.class, "topicId", "40000001", "commentNo", "1", "commentId", "1");
		assertEquals("ใส่นมสดด้วยนะ", text(edit, R.id.postMessage));
		send(edit, null, "ใส่นมข้นด้วย");
		// After a successful save the screen sets result code 1.
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals("ใส่นมข้นด้วย", topic(40000001).comments.get(0).message);

		// Comment 2 belongs to another member, so the server refuses the edit and the stored text
		// stays as it was.
		edit = start(TopicEditActivity.class, "topicId", "40000001", "commentNo", "2", "commentId", "2");
		send(edit, null, "แก้ของคนอื่น");
		assertEquals("Error: not your comment", alert());
		assertEquals("ขอบคุณครับ", topic(40000001).comments.get(1).message);
	}
}
