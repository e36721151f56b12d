/*
 * Tests the followed-tag feed for somchai against the local ForumServer. Loading is asynchronous:
 * the tests wait on mItemList or on the adapter, and page through it by clicking the last adapter
 * row. The first test checks opening, sharing and a local bookmark through context-menu items. The
 * second checks that a touch-mode change during a page load, followed by a refresh, leaves exactly
 * the first page.
 */
package com.ac.reader.activity;

import static com.ac.reader.activity.PantipInboxListActivityTest.signIn;
import static com.ac.reader.activity.PantipInboxListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.stub.ForumServer;
import com.ac.reader.util.PantipDbAdaptor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** My feed: somchai follows the tag อาหารไทย. */
@RunWith(ApacheHttpRunner.class)
public class PantipMyFeedActivityTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * The activity reads the clicked row from the item's menu info, so this item's getMenuInfo is
	 * overridden to return an AdapterContextMenuInfo for the given position.
	 */
	private static void contextItem(PantipMyFeedActivity feed, int id, int position) {
		final ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		feed.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void theFeedShowsPagesOpensSharesAndBookmarks() throws Exception {
		signIn("somchai", "secret1");
		PantipMyFeedActivity feed = Robolectric.buildActivity(PantipMyFeedActivity.class).setup().get();
		// mItemList stays null until the first page arrives.
		waitFor(() -> feed.mItemList != null);
		assertEquals("My Feed", feed.getTitle().toString());
		assertEquals(20, feed.mItemList.size());
		assertEquals("Topic 120 of food", feed.mItemList.get(0).getDescTopic());
		assertTrue(feed.mItemList.get(0).isTagIn());

		ListView list = feed.getListView();
		// The adapter has one row more than the items, and the last row loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> feed.mItemList.size() > 20);
		assertEquals(40, feed.mItemList.size());
		// Pages hold 20 topics in descending ids. Page one is 41000120 to 41000101 and page two
		// starts at 41000100, so the last id of the current page becomes 41000081.
		assertEquals(41000100, feed.mItemList.get(20).getTopicId().intValue());
		assertEquals(41000081, feed.lastIdCurrentPage.intValue());

		list.performItemClick(null, 0, 0);
		Intent topic = shadowOf(feed).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/41000120", topic.getStringExtra("url"));

		contextItem(feed, R.string.menu_share, 0);
		Intent share = shadowOf(feed).getNextStartedActivity();
		// The share may arrive wrapped in a chooser, so the inner intent is unwrapped when
		// EXTRA_INTENT is present.
		share = share.hasExtra(Intent.EXTRA_INTENT) ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://pantip.com/topic/41000120"));

		// the server's bookmark is the topic screen's (Pantip3gUtils.addBookmark); here the local row
		contextItem(feed, R.string.menu_bookmark, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		PantipDbAdaptor db = new PantipDbAdaptor(feed);
		db.openDb();
		Cursor c = db.fetchAllAuditBookmark();
		assertTrue(c.moveToFirst());
		assertEquals("41000119 /topic/41000119", c.getString(1) + " " + c.getString(6));
		c.close();
		db.closeDb();
	}

	@Test
	public void aTouchWhileTheNextPageLoadsThenRefreshShowsTheFirstPageOnce() throws Exception {
		signIn("somchai", "secret1");
		PantipMyFeedActivity feed = Robolectric.buildActivity(PantipMyFeedActivity.class).setup().get();
		ListView list = feed.getListView();
		waitFor(() -> list.getAdapter() != null);
		// Position 20 is the load-more row after the first page.
		list.getAdapter().getView(20, null, list).performClick();
		// Waits up to about 10 s for the next page without idling the main looper, so the
		// touch-mode change below lands while the load's completion is still pending.
		for (int i = 0; i < 200 && feed.mItemList.size() == 20; i++) {
			Thread.sleep(50);
		}
		list.onTouchModeChanged(false);
		list.onTouchModeChanged(true);
		waitFor(() -> list.getAdapter().getCount() > 21);
		shadowOf(feed).clickMenuItem(R.id.topic_refresh);
		// After refresh the adapter must show the first page once: 20 topics plus the load-more
		// row, not 41 rows.
		waitFor(() -> list.getAdapter().getCount() != 41);
		assertEquals(21, list.getAdapter().getCount());
	}
}
