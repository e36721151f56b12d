package com.ac.reader.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.SendMessageActivity;
import com.ac.reader.activity.TopicCreateActivity;
import com.ac.reader.activity.TopicEditActivity;
import com.ac.reader.activity.TopicOwnerEditActivity;
import com.ac.reader.activity.TopicReplyActivity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.activity.user.UserProfileListActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;

import java.util.List;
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

/** The member actions on topics (J5) through their screens, signed in as malee; checked in the server's data. */
@RunWith(ApacheHttpRunner.class)
public class MemberAreaTest {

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
		Pantip3gUtils.initHttpClient(context, true);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static <T extends Activity> T start(Class<T> cls, String... extras) throws Exception {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		waitForTheServer();
		return activity;
	}

	/** Waits while the progress dialog shows (the screen's call to the server). */
	private static void waitForTheServer() throws Exception {
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
	}

	/** Fills the form, presses send and waits for the answer. */
	private static void send(Activity activity, String title, String message) throws Exception {
		if (title != null) {
			((EditText) activity.findViewById(R.id.postTitle)).setText(title);
		}
		((EditText) activity.findViewById(R.id.postMessage)).setText(message);
		activity.findViewById(R.id.postSend).performClick();
		waitForTheServer();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static ForumData.Topic topic(int id) {
		return server.data.topics.get(id);
	}

	@Test
	public void replyToTheTopicAndToComment5() throws Exception {
		TopicReplyActivity reply = start(TopicReplyActivity.class, "url", "https://pantip.com/topic/40000001", "id", "40000001", "type", "1");
		send(reply, null, "ตอบกระทู้");
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		List<ForumData.Comment> comments = topic(40000001).comments;
		assertEquals("ตอบกระทู้", comments.get(comments.size() - 1).message);
		assertEquals("malee", comments.get(comments.size() - 1).author);

		reply = start(TopicReplyActivity.class, "url", "https://pantip.com/topic/40000001", "id", "40000001", "type", "1", "commentNo", "5",
				"commentId", "9");
		send(reply, null, "ตอบความเห็น 5");
		assertEquals(5, shadowOf(reply).getResultCode());
		assertEquals("ตอบความเห็น 5", comments.get(4).replies.get(0).message);
	}

	@Test
	public void anEmptyMessageIsRefusedAndMemberCallsNeedTheSignIn() throws Exception {
		TopicReplyActivity reply = start(TopicReplyActivity.class, "url", "https://pantip.com/topic/40000002", "id", "40000002", "type", "3");
		send(reply, null, "  ");
		assertEquals("กรุณาใส่ข้อความ", ShadowToast.getTextOfLatestToast());
		Pantip3gUtils.clearCookie(reply);
		send(reply, null, "ไม่ได้เข้าสู่ระบบ");
		assertEquals("Error: Please sign in", alert());
		assertFalse(reply.isFinishing());
		assertTrue(topic(40000002).comments.isEmpty());
	}

	@Test
	public void editTheOwnCommentNotAnothers() throws Exception {
		TopicEditActivity edit = start(TopicEditActivity.class, "topicId", "40000001", "commentNo", "1", "commentId", "1");
		assertEquals("ใส่นมสดด้วยนะ", text(edit, R.id.postMessage));
		send(edit, null, "ใส่นมข้นด้วย");
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals("ใส่นมข้นด้วย", topic(40000001).comments.get(0).message);

		edit = start(TopicEditActivity.class, "topicId", "40000001", "commentNo", "2", "commentId", "2");
		send(edit, null, "แก้ของคนอื่น");
		assertEquals("Error: not your comment", alert());
		assertEquals("ขอบคุณครับ", topic(40000001).comments.get(1).message);
	}

	@Test
	public void editTheOwnTopicReturns0() throws Exception {
		TopicOwnerEditActivity edit = start(TopicOwnerEditActivity.class, "topicId", "40000002");
		assertEquals("ร้านส้มตำแถวสีลม", text(edit, R.id.postTitle));
		send(edit, "ร้านส้มตำแถวสาทร", "แนะนำหน่อย");
		assertTrue(edit.isFinishing());
		assertEquals(0, shadowOf(edit).getResultCode());
		assertEquals("ร้านส้มตำแถวสาทร", topic(40000002).title);
		assertEquals("แนะนำหน่อย", topic(40000002).body);
	}

	@Test
	public void createATopicInARoomAndOpenIt() throws Exception {
		TopicCreateActivity create = start(TopicCreateActivity.class, "url", "https://pantip.com/forum/food", "title", "ก้นครัว");
		send(create, " ", "ไม่มีหัวข้อ");
		assertEquals("กรุณาใส่หัวข้อ", ShadowToast.getTextOfLatestToast());
		send(create, "แกงเขียวหวาน", "สูตรแกงเขียวหวาน");
		Intent opened = shadowOf(create).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), opened.getComponent().getClassName());
		ForumData.Topic topic = topic(Integer.parseInt(CommonUtils.getTopicId(opened.getStringExtra("url"))));
		assertEquals("แกงเขียวหวาน", topic.title);
		assertEquals("food", topic.room);
		assertEquals("malee", topic.author);
	}

	@Test
	public void messageTheAuthorThenReplyInTheConversation() throws Exception {
		SendMessageActivity message = start(SendMessageActivity.class, "sendTo", "somchai");
		send(message, "ต้มยำ", "ขอสูตรหน่อย");
		ForumData.Message sent = server.data.messages.get(server.data.messages.size() - 1);
		assertEquals("malee somchai ต้มยำ ขอสูตรหน่อย", sent.from + " " + sent.to + " " + sent.subject + " " + sent.text);

		message = start(SendMessageActivity.class, "id", "" + sent.conversation, "title", "ต้มยำ");
		send(message, null, "ขอบคุณ");
		assertEquals(1, shadowOf(message).getResultCode());
		ForumData.Message reply = server.data.messages.get(server.data.messages.size() - 1);
		assertEquals(sent.conversation + " somchai ขอบคุณ", reply.conversation + " " + reply.to + " " + reply.text);
	}

	@Test
	public void theAuthorsProfileListsTheirTopics() throws Exception {
		Intent intent = new Intent().putExtra("userName", "somchai").putExtra("userId", Long.valueOf(1001));
		ListActivity profile = Robolectric.buildActivity(UserProfileListActivity.class, intent).setup().get();
		waitFor(() -> profile.getListAdapter() != null);
		assertEquals(3, profile.getListView().getCount());
		profile.getListView().performItemClick(null, 0, 0);
		assertEquals("https://pantip.com/topic/40000803", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
	}
}
