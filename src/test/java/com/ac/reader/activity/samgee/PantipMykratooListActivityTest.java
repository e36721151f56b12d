/*
 * Tests the signed-in member's lists of their own topics, commented topics and bookmarks, and the
 * unread-message notice posted by a room's topic list. It reuses signIn and waitFor from
 * PantipInboxListActivityTest. list starts a list screen with url and title extras, waits for its
 * adapter, collects the topic ids and taps the first row, so one assertion checks both the order
 * and the opened link. notices clears every notification and opens a room, then waits briefly, so
 * each call sees only what that load posted. Whether a notice appears depends on the notify
 * preference and on whether the message was read.
 */
package com.ac.reader.activity.samgee;

import static com.ac.reader.activity.PantipInboxListActivityTest.signIn;
import static com.ac.reader.activity.PantipInboxListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.Constants;
import com.ac.reader.activity.PantipInboxActivity;
import com.ac.reader.activity.PantipInboxListActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.stub.ForumServer;
import com.ac.reader.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The member lists and the topic list's unread notice. */
@RunWith(ApacheHttpRunner.class)
public class PantipMykratooListActivityTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the list with url and title, waits for it and gives its topic ids; a tap on the first row gives the topic's url. */
	private static String[] list(Class<? extends PantipMykratooListActivity> cls, String url, String title) throws Exception {
		PantipMykratooListActivity a = Robolectric.buildActivity(cls, new Intent().putExtra("url", url).putExtra("title", title)).setup().get();
		// The adapter is set only after the load, so its presence marks the list as ready.
		waitFor(() -> a.getListAdapter() != null);
		assertEquals(title, a.getTitle().toString());
		List<Object> ids = new ArrayList<Object>();
		for (int i = 0; i < a.getListAdapter().getCount(); i++) {
			ids.add(((TopicItemDTO) a.getListAdapter().getItem(i)).getTopicId());
		}
		a.getListView().performItemClick(null, 0, 0);
		// The first row's link comes from the started intent. In a comment list it points at the
		// comment, e.g. topic 40000802 with comment4.
		return new String[] { ids.toString(), shadowOf(a).getNextStartedActivity().getStringExtra("url") };
	}

	@Test
	public void myTopicsCommentsAndBookmarksOpenTheirTopics() throws Exception {
		signIn("somchai", "secret1");
		String[] topics = list(PantipMykratooListActivity.class, "/profile/me/ajax_my_topic", "กระทู้ที่ฉันตั้ง");
		assertEquals("[40000803, 40000004, 40000001] https://pantip.com/topic/40000803", topics[0] + " " + topics[1]);
		// Commented topics and bookmarks share one class; only the url and title differ.
		String[] comments = list(PantipMyCommentListActivity.class, "/profile/me/ajax_my_comment", "กระทู้ที่ฉันตอบ");
		assertEquals("[40000802, 40000801, 40000001] https://pantip.com/topic/40000802/comment4", comments[0] + " " + comments[1]);
		String[] bookmarks = list(PantipMyCommentListActivity.class, "/profile/me/ajax_my_bookmarks", "กระทู้ที่โปรดของฉัน");
		assertEquals("[40000003] https://pantip.com/topic/40000003", bookmarks[0] + " " + bookmarks[1]);
	}

	/** Opens a room's topic list and gives the notices it posted (its check runs after the list's load). */
	private static List<Notification> notices() throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means a notice left by an earlier call cannot be counted again.
		manager.cancelAll();
		PantipTopicListActivity a = Robolectric.buildActivity(PantipTopicListActivity.class,
				new Intent().putExtra("url", "https://pantip.com/forum/food").putExtra("title", "Food")).setup().get();
		// mItemList is set once the list has loaded, and the unread check runs after that load.
		waitFor(() -> a.mItemList != null);
		// Only 20 rounds of 50 ms, about one second, because an empty result is also a valid
		// outcome when notices are off or the message is read.
		for (int i = 0; i < 20 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void theTopicListNoticesUnreadMessagesUntilTheyAreReadAndNotWhenOff() throws Exception {
		signIn("wichai", "secret3");
		// With the setting at N the load posts no notice.
		CommonUtils.setPreference(RuntimeEnvironment.getApplication(), Constants.SETTING_PANTIP_NOTIFY, "N");
		assertTrue(notices().isEmpty());
		CommonUtils.setPreference(RuntimeEnvironment.getApplication(), Constants.SETTING_PANTIP_NOTIFY, "Y");
		Notification notice = notices().get(0);
		assertEquals("คุณมีข้อความใหม่ 1 ข้อความ", notice.extras.getString(Notification.EXTRA_TEXT));
		// The notice's pending intent opens the inbox list.
		Intent inbox = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(PantipInboxListActivity.class.getName(), inbox.getComponent().getClassName());

		// Opening message 5 reads it. Once that screen shows rows, the next room load finds
		// nothing unread and posts no notice.
		PantipInboxActivity read = Robolectric.buildActivity(PantipInboxActivity.class,
				new Intent().putExtra("url", "5").putExtra("title", "สอบถามสูตร")).setup().get();
		waitFor(() -> read.getListView().getCount() > 0);
		assertTrue(notices().isEmpty());
	}
}
