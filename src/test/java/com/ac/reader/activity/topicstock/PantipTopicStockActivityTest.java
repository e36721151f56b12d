/*
 * Tests PantipTopicStockActivity on archived topic pages served by ForumServer. open builds the
 * activity for a url, waitFor polls the main looper until a condition holds, and rowItem fakes a
 * context-menu item for a chosen row. This lets option and context actions be called directly. The
 * first test reads the loaded row maps and follows share, copy, message and reply; the second
 * checks the error toast for an archive the server lacks.
 */
package com.ac.reader.activity.topicstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.SendMessageActivity;
import com.ac.reader.stub.ForumServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(ApacheHttpRunner.class)
public class PantipTopicStockActivityTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static PantipTopicStockActivity open(String url) {
		return Robolectric.buildActivity(PantipTopicStockActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 × 50 ms, about 5 s, idling the main looper each turn. On timeout it
		// returns quietly, and the next assertion reports the failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static RoboMenuItem rowItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				// Carries the row position that onContextItemSelected reads to pick its row.
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void archiveTopicShowsThaiTextAndIsSharedCopiedAndMessaged() throws Exception {
		String url = "https://topicstock.pantip.com/food/topicstock/2008/01/X6507839/X6507839.html";
		PantipTopicStockActivity activity = open(url);
		waitFor(() -> activity.getListView().getAdapter() != null);
		assertEquals("X6507839", activity.getTitle().toString());
		assertEquals(4, activity.getListView().getAdapter().getCount()); // topic, 2 comments, footer
		// Rows are maps keyed by field name. Items 0 and 2 are the topic and the second comment.
		@SuppressWarnings("unchecked")
		List<Map<String, String>> rows = List.of((Map<String, String>) activity.getListView().getAdapter().getItem(0),
				(Map<String, String>) activity.getListView().getAdapter().getItem(2));
		assertEquals("แกงเขียวหวานไก่ สูตรคุณยาย", rows.get(0).get("header"));
		// The row map keeps inline markup such as <b> in the body.
		assertEquals("ใช้กะทิคั้นสด <b>หอมมาก</b> ใส่มะเขือเปราะกับใบโหระพา", rows.get(0).get("body"));
		assertEquals("ยายสมศรี", rows.get(0).get("owner"));
		assertEquals("12 ม.ค. 51 09:15:22", rows.get(0).get("createTime"));
		assertEquals("https://topicstock.pantip.com/food/topicstock/2008/01/X6507839/pic/X6507839-1.png", rows.get(0).get("image"));
		assertEquals("food", rows.get(0).get("group"));
		assertEquals("X6507839", rows.get(0).get("ID"));
		assertEquals("ความคิดเห็นที่ 2", rows.get(1).get("header"));
		assertEquals("ป้าแดง", rows.get(1).get("owner"));
		assertEquals("http://f.ptcdn.info/archive/X6507839-2.jpg", rows.get(1).get("image"));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.topic_share));
		// Share starts a chooser. The actual send intent rides inside it as EXTRA_INTENT, with the
		// topic header as subject.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("แกงเขียวหวานไก่ สูตรคุณยาย", share.getStringExtra(Intent.EXTRA_SUBJECT));

		activity.onContextItemSelected(rowItem(R.string.context_copy, 0));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying strips the markup, so the clipboard gets the body without <b> and </b>.
		assertEquals("ใช้กะทิคั้นสด หอมมาก ใส่มะเขือเปราะกับใบโหระพา", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		activity.onContextItemSelected(rowItem(R.string.context_pantip_message, 1));
		Intent message = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), message.getComponent().getClassName());
		// Messaging from row 1 addresses the owner of that comment.
		assertEquals("นายเก่ง", message.getStringExtra("sendTo"));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.topic_reply));
		// Replying does not work on archived topics and only shows an error toast.
		assertEquals(activity.getString(R.string.err_cannot_run_this_feature), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void archiveTheServerDoesNotHaveEndsInNotFound() throws Exception {
		open("https://2g.pantip.com/cafe/siam/topic/A0000000.html");
		// A missing archive produces only an error toast, so the wait ends on the first toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error: ไม่พบกระทู้ดังกล่าว", ShadowToast.getTextOfLatestToast());
	}
}
