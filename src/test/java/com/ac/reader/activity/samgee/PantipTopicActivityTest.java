/*
 * Tests the topic screen: paging through comments, choosing a page or opening a linked comment,
 * expanding replies, story mode, votes, emotions and bookmarks, the member context menus, and
 * loads that complete while the list is touched. Every AsyncTask's background work goes into
 * BACKGROUND instead of running. settle then runs the queue one task at a time with the main
 * looper idled around each task, so a test decides exactly when loads happen. open builds the
 * screen from a topic url and checks the row count after the first load. row and control read
 * items and freshly bound views straight from the adapter.
 */
package com.ac.reader.activity.samgee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.dto.CommentDTO;
import com.ac.reader.stub.ForumServer;
import com.ac.reader.stub.StubSession;
import com.ac.reader.util.PantipDbAdaptor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Queue;

@RunWith(ApacheHttpRunner.class)
public class PantipTopicActivityTest {

	static ForumServer server;

	/**
	 * Shared by every test. Queued tasks run only when settle or touchWhileLoading poll them,
	 * first in, first out.
	 */
	static final Queue<Runnable> BACKGROUND = new ArrayDeque<>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@Before
	public void queueBackgroundWork() {
		// Set before each test, so AsyncTask work in every test is queued rather than run.
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND::add);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void showsTheTopicPageByPageAndRecordsHistory() throws Exception {
		// 102 rows on the first page: the topic at position 0, comments 1 to 100, and a next-page
		// row at 101.
		PantipTopicActivity activity = open("https://pantip.com/topic/40000001", 102);
		ListView list = activity.getListView();
		assertEquals("ต้มยำกุ้งน้ำข้น ทำอย่างไร", row(activity, 0).getTitle());
		assertEquals(100, (int) row(activity, 100).getCommentNo());
		PantipDbAdaptor db = new PantipDbAdaptor(activity);
		db.openDb();
		Cursor history = db.fetchAllAuditHistory();
		assertTrue(history.moveToFirst());
		assertEquals("/topic/40000001", history.getString(history.getColumnIndex("url")));
		db.closeDb();

		// The next-page row's view is taken once and clicked twice, and each click appends a page.
		// That gives 102 + 100 = 202 rows, then 202 + 50 = 252, because the last page holds 50
		// comments; the row is then hidden.
		View nextPage = list.getAdapter().getView(101, null, list);
		nextPage.performClick();
		settle();
		assertEquals(202, list.getAdapter().getCount());
		nextPage.performClick();
		settle();
		assertEquals(252, list.getAdapter().getCount());
		assertEquals(250, (int) row(activity, 250).getCommentNo());
		assertEquals(View.GONE, nextPage.getVisibility());

		// Page 9 is past the last page, so only a toast appears. Page 2 replaces the list with
		// that page alone: 102 rows starting at comment 101.
		choosePage(activity, "9");
		assertEquals(activity.getString(R.string.label_wrong_page_number), ShadowToast.getTextOfLatestToast());
		choosePage(activity, "2");
		assertEquals(102, list.getAdapter().getCount());
		assertEquals(101, (int) row(activity, 1).getCommentNo());
	}

	@Test
	public void opensThePageOfTheCommentInTheLink() throws Exception {
		// Comment 200 falls on page 2 (comments 101 to 200), and comment 201 on page 3 (comments
		// 201 to 250, 52 rows). The list is scrolled so the linked comment is at position 1.
		PantipTopicActivity activity = open("https://pantip.com/topic/40000001/comment200", 102);
		assertEquals(101, (int) row(activity, 1).getCommentNo());
		activity = open("https://pantip.com/topic/40000001/comment201", 52);
		assertEquals(201, (int) row(activity, 1).getCommentNo());
		assertEquals(1, activity.getListView().getFirstVisiblePosition());
	}

	@Test
	public void expandsRepliesThenShowsTheStory() throws Exception {
		PantipTopicActivity activity = open("https://pantip.com/topic/40000001", 102);
		ListView list = activity.getListView();
		// Comment 2's reply control adds 5 rows at once (102 to 107) without settle, so no load is
		// involved; row 7 is the fifth reply.
		control(activity, 2, R.id.commentReply).performClick();
		assertEquals(107, list.getAdapter().getCount());
		assertEquals(5, (int) row(activity, 7).getReplyNo());
		// Row 7's control loads more replies in the background and adds 7 rows, making 114. Reply
		// 2-6 lands at row 8 and comment 3 follows at row 15.
		control(activity, 7, R.id.commentReply).performClick();
		settle();
		assertEquals(114, list.getAdapter().getCount());
		assertEquals("ความคิดเห็นที่ 2-6", row(activity, 8).getTitle());
		assertEquals(3, (int) row(activity, 15).getCommentNo());

		// Story mode rebuilds the list to 3 rows, with reply 1-1 at position 1.
		shadowOf(activity).clickMenuItem(R.id.topic_menu_story);
		settle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("ความคิดเห็นที่ 1-1", row(activity, 1).getTitle());
		assertEquals(activity.getString(R.string.story_mode_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void votesGivesAnEmotionAndBookmarks() throws Exception {
		// Signs a member in so that votes and emotions are accepted.
		StubSession.signIn(RuntimeEnvironment.getApplication(), server, "malee");
		PantipTopicActivity activity = open("https://pantip.com/topic/40000002", 2);
		control(activity, 0, R.id.commentVote).performClick();
		// Confirming the vote dialog sends the vote; no toast is expected afterwards.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		control(activity, 0, R.id.commentEmo).performClick();
		// Picks item 2 of the emotion list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		settle();
		assertEquals("ได้ทำการเพิ่มคะแนนเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.topic_bookmark);
		settle();
		assertEquals("บันทึกข้อมูลเรียบร้อย", ShadowToast.getTextOfLatestToast());
		PantipDbAdaptor db = new PantipDbAdaptor(activity);
		db.openDb();
		// The bookmark is also stored in the local database as one row.
		assertEquals(1, db.fetchAllAuditBookmark().getCount());
		db.closeDb();

		// Reopening reloads the topic, and the counts that come back include this member's vote
		// and emotion.
		activity = open("https://pantip.com/topic/40000002", 2);
		assertEquals("+ โหวต (1)", ((TextView) control(activity, 0, R.id.commentVote)).getText().toString());
		assertEquals("แสดงความรู้สึก (1)", ((TextView) control(activity, 0, R.id.commentEmo)).getText().toString());
	}

	@Test
	public void memberMenusStartTheirScreensWithTheRowsData() throws Exception {
		PantipTopicActivity activity = open("https://pantip.com/topic/40000001", 102);
		// Position 2 is comment 2. The reply intent carries its number and id as the reference,
		// plus its created time.
		Intent reply = contextMenu(activity, R.string.menu_reply_sub, 2);
		assertEquals("com.ac.reader.activity.TopicReplyActivity", reply.getComponent().getClassName());
		assertEquals("2", reply.getStringExtra("refReply"));
		assertEquals("2", reply.getStringExtra("commentNo"));
		assertEquals(reply.getStringExtra("commentId"), reply.getStringExtra("refReplyId"));
		assertEquals("2026-12-01 08:40:00", reply.getStringExtra("createdTime"));
		Intent profile = contextMenu(activity, R.string.context_view_profile, 2);
		assertEquals("wichai", profile.getStringExtra("userName"));
		// userId travels as a serializable Long, so it is compared as one.
		assertEquals(Long.valueOf(1003), profile.getSerializableExtra("userId"));
		assertEquals("wichai", contextMenu(activity, R.string.context_pantip_message, 2).getStringExtra("sendTo"));
	}

	@Test
	public void aTouchWhileAPageOrRepliesLoadFindsTheListAsNotified() throws Exception {
		PantipTopicActivity activity = open("https://pantip.com/topic/40000001", 102);
		ListView list = activity.getListView();
		// The next-page click only queues its load; touchWhileLoading runs it and changes touch
		// mode before the result is posted.
		list.getAdapter().getView(101, null, list).performClick();
		touchWhileLoading(list);
		assertEquals(202, list.getAdapter().getCount());
		// The first reply click adds 5 rows from data already loaded, and the second queues a
		// load: 202 + 5 + 7 = 214.
		control(activity, 2, R.id.commentReply).performClick();
		control(activity, 7, R.id.commentReply).performClick();
		touchWhileLoading(list);
		assertEquals(214, list.getAdapter().getCount());
	}

	@Test
	public void aPageOfSymbolsIsRefusedAndAFullLastPageIsTheLast() throws Exception {
		PantipTopicActivity activity = open("https://pantip.com/topic/40000001", 102);
		// A page number containing a symbol is refused just like one out of range.
		choosePage(activity, "2#");
		assertEquals(activity.getString(R.string.label_wrong_page_number), ShadowToast.getTextOfLatestToast());
		// Adding 100 comments fills exactly one page. After a refresh the list stays at 102 rows
		// and page choice reports a single page.
		StubSession.comment(server, 40000006, 100);
		activity = open("https://pantip.com/topic/40000006", 102);
		shadowOf(activity).clickMenuItem(R.id.topic_refresh);
		settle();
		assertEquals(102, activity.getListView().getAdapter().getCount());
		shadowOf(activity).clickMenuItem(R.id.topic_choose_page);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1 หน้า"));
	}

	/** Runs the load in the background, then the user touches the list before its result is posted. */
	private static void touchWhileLoading(ListView list) {
		// Runs only the queued background part. Its result is posted to the main looper and waits
		// there until settle idles it.
		BACKGROUND.poll().run();
		// Toggling touch mode here makes the list handle a touch after the background work has run
		// but before its result is delivered.
		list.onTouchModeChanged(false);
		list.onTouchModeChanged(true);
		settle();
	}

	static Intent contextMenu(PantipTopicActivity activity, int id, final int position) {
		// The menu item reports the position through AdapterContextMenuInfo, as a long press on
		// that row would, with a null target view.
		activity.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	static PantipTopicActivity open(String url, int rows) throws Exception {
		PantipTopicActivity activity = Robolectric.buildActivity(PantipTopicActivity.class, new Intent().putExtra("url", url)).setup().get();
		settle();
		// Checking the count here confirms that the first load finished and shows which page it
		// produced.
		assertEquals(rows, activity.getListView().getAdapter().getCount());
		return activity;
	}

	static CommentDTO row(PantipTopicActivity activity, int position) {
		return (CommentDTO) activity.getListView().getAdapter().getItem(position);
	}

	/** The view of a row's control, bound by the adapter as the list binds it. */
	static View control(PantipTopicActivity activity, int position, int id) {
		ListView list = activity.getListView();
		// Binds a fresh view for the position instead of one from the list's layout, so clicks
		// reach the adapter's listeners for that row.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void choosePage(PantipTopicActivity activity, String page) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.topic_choose_page);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(page);
		// Confirming the dialog submits the page typed into its first child.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * Runs the screen's background work, one task at a time, each after the main thread has done
	 * what was waiting (so a pending layout comes before the load, as it does on a device).
	 */
	static void settle() {
		// Idling first lets work already posted, such as a pending layout, run before the first
		// queued task.
		shadowOf(Looper.getMainLooper()).idle();
		for (Runnable task; (task = BACKGROUND.poll()) != null; ) {
			task.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
