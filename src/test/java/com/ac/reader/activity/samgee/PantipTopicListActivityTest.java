/*
 * Drives PantipTopicListActivity under Robolectric against a ForumServer that runs for the whole
 * class, and checks what the topic list loads and where its clicks lead. Each test builds the
 * activity with url and title extras through start, which uses settle to wait until the load's
 * progress dialog closes. The tests then act through list rows, the last-row next button, options
 * menu items and dialogs. Assertions read the activity's mItemList and mResponseDTO fields
 * directly, and tagAudit reads tag audit rows through PantipDbAdaptor.
 */
package com.ac.reader.activity.samgee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.PantipHistoryListActivity;
import com.ac.reader.activity.PantipMemberSetting;
import com.ac.reader.activity.TopicCreateActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.stub.ForumServer;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.PantipDbAdaptor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(ApacheHttpRunner.class)
public class PantipTopicListActivityTest {

	/**
	 * Shared by every test in the class: it is started once before the first test and stopped
	 * after the last.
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

	@Test
	public void roomListOpensTopicsTagsAndMenus() throws Exception {
		PantipTopicListActivity a = start("https://pantip.com/forum/food", "Food");
		assertEquals("Food", a.getTitle().toString());
		// The first load fills 50 rows in descending topic id, as the paging test checks, so row 0
		// is topic 120.
		assertEquals(50, a.mItemList.size());
		assertEquals("Topic 120 of food", a.mItemList.get(0).getDescTopic());

		ListView list = a.getListView();
		list.performItemClick(null, 0, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/41000120", topic.getStringExtra("url"));
		// A fresh view for row 0, built after the click, shows the read mark, so opening a topic
		// marks its row as read.
		TextView mark = list.getAdapter().getView(0, null, list).findViewById(R.id.topicListId);
		assertEquals(a.getString(R.string.read), mark.getText().toString());

		shadowOf(a).clickMenuItem(R.id.topicList_mypantip);
		assertEquals(PantipHistoryListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With no stored member name and password, this item leads to member settings. Once both
		// are stored, the same item starts topic creation for this room's url.
		shadowOf(a).clickMenuItem(R.id.topicList_createTopic);
		assertEquals(PantipMemberSetting.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		CommonUtils.setPantipUserPreference(a, "somchai");
		CommonUtils.setPantipPasswdPreference(a, "secret1");
		shadowOf(a).clickMenuItem(R.id.topicList_createTopic);
		Intent create = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("https://pantip.com/forum/food", create.getStringExtra("url"));

		// long-press row 0, "go to tag" อาหารไทย
		final ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
		// Item id 0 is the go-to-tag entry. Overriding getMenuInfo supplies the
		// AdapterContextMenuInfo for row 0, and the activity takes that row's tag from it.
		a.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		Intent tag = shadowOf(a).getNextStartedActivity();
		assertEquals("https://pantip.com/tag/อาหารไทย", tag.getStringExtra("url"));
		// Opening the tag also writes an audit row whose url is the tag path without the host.
		assertEquals("/tag/อาหารไทย", tagAudit(a, "อาหารไทย"));
	}

	@Test
	public void nextPagesContinueAfterTheLastIdUntilAnEmptyPage() throws Exception {
		PantipTopicListActivity a = start("https://pantip.com/forum/food", "Food");
		// Pages hold up to 50 rows: 50 + 50 = 100, then the third page adds the last 23 for 123.
		// The fourth request returns an empty page, so the count stays at 123.
		int[] sizes = { 100, 123, 123 };
		for (int size : sizes) {
			nextButton(a).performClick();
			settle();
			assertEquals(size, a.mItemList.size());
		}
		// Ids fall strictly across page boundaries, so each page starts after the last id already
		// loaded and no row repeats.
		for (int i = 1; i < a.mItemList.size(); i++) {
			assertTrue(a.mItemList.get(i).getTopicId() < a.mItemList.get(i - 1).getTopicId());
		}
		// The empty page clears mResponseDTO. After that, the next button only shows a toast and
		// disables itself.
		assertNull(a.mResponseDTO);
		nextButton(a).performClick();
		assertEquals(a.getString(R.string.nonextpage), ShadowToast.getTextOfLatestToast());
		assertFalse(nextButton(a).isEnabled());

		// Refresh drops the appended pages, reloads the first 50 rows and re-enables paging.
		shadowOf(a).clickMenuItem(R.id.topicList_refresh);
		settle();
		assertEquals(50, a.mItemList.size());
		assertTrue(nextButton(a).isEnabled());
	}

	@Test
	public void aTouchWhileTheNextPageLoadsThenARotationAfterOpeningATopic() throws Exception {
		Intent intent = new Intent().putExtra("url", "https://pantip.com/forum/food").putExtra("title", "Food");
		ActivityController<PantipTopicListActivity> c = Robolectric.buildActivity(PantipTopicListActivity.class, intent).setup();
		settle();
		nextButton(c.get()).performClick();
		// Polls up to 200 × 50 ms, about 10 s, until the second page reaches the list, so the
		// touch-mode toggles come while paging is under way.
		for (int i = 0; i < 200 && c.get().mItemList.size() == 50; i++) {
			Thread.sleep(50);
		}
		c.get().getListView().onTouchModeChanged(false);
		c.get().getListView().onTouchModeChanged(true);
		settle();
		c.get().getListView().performItemClick(null, 60, 60);
		// recreate rebuilds the activity as a rotation would. One more page must then still bring
		// the recreated list to 123.
		PantipTopicListActivity a = c.recreate().get();
		nextButton(a).performClick();
		settle();
		assertEquals(123, a.mItemList.size());
	}

	@Test
	public void typeTagAndClubFilterTheList() throws Exception {
		PantipTopicListActivity a = start("https://pantip.com/forum", "All");
		shadowOf(a).clickMenuItem(R.id.topicList_type);
		// Dialog position 3 selects topic type 4, so every row left in the list must carry that
		// type.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // รีวิว
		settle();
		assertFalse(a.mItemList.isEmpty());
		for (TopicItemDTO item : a.mItemList) {
			assertEquals(4, item.getTopicType().intValue());
		}

		a = start("https://pantip.com/forum/gadget", "Gadget");
		shadowOf(a).clickMenuItem(R.id.topicList_group);
		// Picking a tag appends it to the title after a slash and limits the list to that tag's
		// topics, two here, newest id first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // มือถือ (after ทั้งหมด and iPhone)
		settle();
		assertEquals("Gadget/มือถือ", a.getTitle().toString());
		assertEquals("[40000401, 40000004]", ids(a));
		assertEquals("/tag/มือถือ", tagAudit(a, "มือถือ"));

		// A club url lists only that club's topics, in descending id.
		assertEquals("[40000402, 40000401]", ids(start("https://pantip.com/club/150", "Apple iPhone")));
	}

	@Test
	public void trendRowsReplaceTheEarlierOnes() throws Exception {
		PantipTopicListActivity a = start("https://pantip.com/forum/food", "Food");
		// Two trend loads end with 53 rows (50 + 3 prepended), so the second load replaces the
		// rows the first added instead of stacking them.
		for (int i = 0; i < 2; i++) {
			shadowOf(a).clickMenuItem(R.id.topicList_trend);
			settle();
		}
		assertEquals(53, a.mItemList.size());
		assertEquals("\uD83D\uDCC8 Trend #1 somchai", a.mItemList.get(0).getAuthor());
		assertEquals("กระทู้แนะนำ #1 wichai", a.mItemList.get(1).getAuthor());
		assertEquals("กระทู้แนะนำ #2 somchai", a.mItemList.get(2).getAuthor());
		assertEquals("malee", a.mItemList.get(3).getAuthor());

		// With the VOTE_TOPIC preference set to N, only one extra row is prepended: 50 + 1 = 51,
		// and the first ordinary row moves to position 1.
		CommonUtils.setPreference(a, Constants.VOTE_TOPIC, "N");
		shadowOf(a).clickMenuItem(R.id.topicList_trend);
		settle();
		assertEquals(51, a.mItemList.size());
		assertEquals("malee", a.mItemList.get(1).getAuthor());
	}

	private static PantipTopicListActivity start(String url, String title) throws Exception {
		Intent intent = new Intent().putExtra("url", url).putExtra("title", title);
		// setup takes the activity through create, start and resume, and settle then waits for its
		// first load.
		PantipTopicListActivity a = Robolectric.buildActivity(PantipTopicListActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/** Runs the main looper until the progress dialog of a load is hidden. */
	private static void settle() throws Exception {
		// Waits at most 200 × 50 ms, about 10 s, idling the main looper each turn so posted
		// results are delivered. Some dialog must already have been shown, since getLatestDialog
		// is read every turn.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static android.view.View nextButton(PantipTopicListActivity a) {
		ListView list = a.getListView();
		// The footer holding the next-page button is the adapter's last position. A null
		// convertView builds a fresh view that reflects the adapter's current state.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String ids(PantipTopicListActivity a) {
		List<Integer> ids = new ArrayList<Integer>();
		for (TopicItemDTO item : a.mItemList) {
			ids.add(item.getTopicId());
		}
		// Gives a list string such as [40000401, 40000004] for the tests to compare.
		return ids.toString();
	}

	/** The url of the tag audit row (flag T) of a tag. */
	private static String tagAudit(PantipTopicListActivity a, String tag) throws Exception {
		PantipDbAdaptor db = new PantipDbAdaptor(a);
		db.openDb();
		Cursor c = db.fetchAllAuditTag();
		String url = null;
		while (c.moveToNext()) {
			// For these rows the topicId column holds the tag name. The loop keeps the url of the
			// last matching row and returns null if no row matches.
			url = tag.equals(c.getString(c.getColumnIndex("topicId"))) ? c.getString(c.getColumnIndex("url")) : url;
		}
		c.close();
		db.closeDb();
		return url;
	}
}
