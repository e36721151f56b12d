/*
 * Opens the realtime, pick and hitz trend lists from the main menu and checks the order of topic
 * ids each one shows, using the ForumServer started once for the class. open taps a menu row,
 * checks which screen the tap started, builds that screen from the captured intent and calls
 * settle. settle idles the main looper until the load's progress dialog is hidden. ids joins the
 * screen's item list into one bracketed string, so a single assertion compares a whole order. The
 * test then taps a hitz row to open a topic and refreshes the list, which shows the dialog again.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipNowListActivity;
import com.ac.reader.activity.samgee.PantipPickListActivity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.stub.ForumServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(ApacheHttpRunner.class)
public class PantipTrendActivityTest {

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
	public void realtimePickAndHitzListTheirOrderAndOpenATopic() throws Exception {
		SourceListActivity menu = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		// The menu's first started intent is the permission request; it is consumed here so that
		// open does not read it as the screen a row started.
		shadowOf(menu).getNextStartedActivity(); // the permission request
		// realtime: most comments in the 30 minutes before the newest activity; hitz: in 2 hours
		PantipTrendActivity now = open(menu, 2, PantipNowListActivity.class);
		assertEquals("Pantip - Realtime", now.getTitle().toString());
		assertEquals("[40000803, 40000802, 40000801]", ids(now));
		assertEquals("ความคิดเห็นใหม่ 3", now.mItemList.get(0).getCommentNo());
		assertEquals("[40000802, 40000006, 40000001]", ids(open(menu, 3, PantipPickListActivity.class)));
		PantipTrendActivity hitz = open(menu, 4, PantipTrendActivity.class);
		assertEquals("[40000801, 40000802, 40000803]", ids(hitz));

		// Position 1 is the second row, and in the hitz order [40000801, 40000802, 40000803] that
		// is topic 40000802, the topic the url extra below must name.
		hitz.getListView().performItemClick(null, 1, 1);
		Intent topic = shadowOf(hitz).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/40000802", topic.getStringExtra("url"));

		shadowOf(hitz).clickMenuItem(R.id.topic_refresh);
		// The dialog is checked before settle, because settle returns only once the reload has
		// hidden it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		settle();
		assertEquals(3, hitz.getListView().getAdapter().getCount());
	}

	/** Taps a main menu row and starts the screen it asks for. */
	private static PantipTrendActivity open(SourceListActivity menu, int row, Class<? extends PantipTrendActivity> screen)
			throws Exception {
		ListView list = menu.getListView();
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the captured intent gives the screen the extras that the menu put on it.
		PantipTrendActivity a = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return a;
	}

	/** Runs the main looper until the progress dialog of a load is hidden. */
	private static void settle() throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds, after which it returns without failing. It
		// looks only at the latest dialog, so it relies on the load's dialog being the newest one
		// shown.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String ids(PantipTrendActivity a) {
		List<Integer> ids = new ArrayList<Integer>();
		for (TopicItemDTO item : a.mItemList) {
			ids.add(item.getTopicId());
		}
		return ids.toString();
	}
}
