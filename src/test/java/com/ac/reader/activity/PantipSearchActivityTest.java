/*
 * Tests topic search against the local ForumServer. Searches are typed into the query field and
 * started with the button. settle then runs the main looper until the loading dialog hides, and
 * results are read from mItemList. The tests cover reaching the screen from the main menu, title
 * and body matches, blank and missing queries, and paging by the server's next key.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.stub.ForumServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ApacheHttpRunner.class)
public class PantipSearchActivityTest {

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
	public void aWordInATitleAndABodyListsBothTopicsAndOpensOne() throws Exception {
		SourceListActivity menu = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		// The first started activity is the permission request, so it is taken off the queue
		// before the menu's intent is read.
		shadowOf(menu).getNextStartedActivity(); // the permission request
		shadowOf(menu).clickMenuItem(R.id.menu_smart_search);
		Intent start = shadowOf(menu).getNextStartedActivity();
		assertEquals(PantipSearchActivity.class.getName(), start.getComponent().getClassName());
		PantipSearchActivity a = Robolectric.buildActivity(PantipSearchActivity.class, start).setup().get();
		search(a, "ต้มยำ");
		// ต้มยำ matches one topic by body and one by title. The body match, 40000003, comes first,
		// and its highlighted snippet is carried in the comment-number field.
		assertEquals(2, a.mItemList.size());
		assertEquals(40000003, a.mItemList.get(0).getTopicId().intValue());
		assertEquals("ภาพสวย <b>ต้มยำ</b> ก็ถ่ายได้ชัด", a.mItemList.get(0).getCommentNo());
		assertEquals("ต้มยำกุ้งน้ำข้น ทำอย่างไร", a.mItemList.get(1).getDescTopic());

		// Row 1 is the title match, and it opens topic 40000001.
		a.getListView().performItemClick(null, 1, 1);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/40000001", topic.getStringExtra("url"));
	}

	@Test
	public void aBlankQueryIsRefusedAndAMissSaysSo() throws Exception {
		PantipSearchActivity a = Robolectric.buildActivity(PantipSearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.searchQuery)).setText("  ");
		a.findViewById(R.id.searchButton).performClick();
		// A blank query is refused with a toast and no load starts, so no loading dialog exists.
		assertEquals(a.getString(R.string.search_blank), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		search(a, "ไม่มีคำนี้");
		// A query with no hits leaves an empty list and shows the not-found toast.
		assertTrue(a.mItemList.isEmpty());
		assertEquals(a.getString(R.string.search_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextPagesFollowTheNextKeyUntilTheLastPage() throws Exception {
		PantipSearchActivity a = Robolectric.buildActivity(PantipSearchActivity.class).setup().get();
		// FOOD fills a 20-topic page. The next page adds 20 more, and the ids keep falling
		// strictly across the page boundary.
		search(a, "FOOD");
		assertEquals(20, a.mItemList.size());
		nextButton(a).performClick();
		settle();
		assertEquals(40, a.mItemList.size());
		for (int i = 1; i < a.mItemList.size(); i++) {
			assertTrue(a.mItemList.get(i).getTopicId() < a.mItemList.get(i - 1).getTopicId());
		}

		search(a, "siam");
		assertEquals(10, a.mItemList.size());
		// siam has a single page of 10 topics. Asking for more gives the no-next-page toast and
		// leaves the list unchanged.
		nextButton(a).performClick();
		assertEquals(a.getString(R.string.nonextpage), ShadowToast.getTextOfLatestToast());
		assertEquals(10, a.mItemList.size());
	}

	private static void search(PantipSearchActivity a, String query) throws Exception {
		((EditText) a.findViewById(R.id.searchQuery)).setText(query);
		a.findViewById(R.id.searchButton).performClick();
		settle();
	}

	/** Runs the main looper until the progress dialog of a load is hidden. */
	private static void settle() throws Exception {
		// Polls up to 200 times 50 ms (about 10 s). A dialog must already have been shown, because
		// getLatestDialog is dereferenced without a null check.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static android.view.View nextButton(PantipSearchActivity a) {
		ListView list = a.getListView();
		// The last adapter row is the next-page button that follows the topics.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
