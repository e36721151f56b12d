/*
 * Exercises the "my pantip" screens: the history menu, the per-flag history, bookmark and comment
 * lists, and the tag list. The audit helper writes rows the way the topic screens do. Each test
 * then builds the relevant list activity, taps rows with tap, and reads cells with text. Flags
 * keep the lists apart: "H" is history, "B" is bookmarks and "C" is comments. "T" rows go to a
 * separate tag table, where the owner column holds a use count.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipMyCommentListActivity;
import com.ac.reader.activity.samgee.PantipMykratooListActivity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.PantipDbAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PantipHistoryActivityTest {

	/** An audit row as the topic and topic-list screens write it. */
	static void audit(String flag, String topicId, String title, String url) throws Exception {
		// The keys match the audit table's columns. The owner value is null because these rows
		// stand for topics the user only visited.
		Map<String, String> row = new HashMap<String, String>();
		row.put("topicId", topicId);
		row.put("topicTitle", title);
		row.put("owner", null);
		row.put("flag", flag);
		row.put("url", url);
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openDb();
		// Tag rows have their own create method. Every other flag goes through createAudit, with
		// the flag stored on the row.
		if ("T".equals(flag)) {
			db.createTagAudit(row);
		} else {
			db.createAudit(row);
		}
		db.close();
	}

	/**
	 * Clicks the row with the id equal to its position and returns the intent the click started.
	 * The result is null if the click only opened a dialog.
	 */
	static Intent tap(Activity activity, int row) {
		ListView list = ((ListActivity) activity).getListView();
		list.performItemClick(null, row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Rows of these lists are maps, so a cell is read by its column key.
	 */
	static String text(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getItemAtPosition(row)).get(key).toString();
	}

	@Test
	public void myPantipOpensHistoryBookmarkAndATopicByNumber() {
		PantipHistoryListActivity activity = Robolectric.buildActivity(PantipHistoryListActivity.class).setup().get();
		// On the menu, rows 0 and 1 open the history screen and the bookmark screen.
		assertEquals(PantipHistoryActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
		assertEquals(PantipBookmarkActivity.class.getName(), tap(activity, 1).getComponent().getClassName());

		// Row 2 asks for a topic number. Confirming the empty field gives the wrong-id toast and
		// starts nothing.
		tap(activity, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.label_topic_id_wrong), ShadowToast.getTextOfLatestToast());
		tap(activity, 2);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("30000001");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/30000001", intent.getStringExtra("url"));
		// Row 3 opens the list of topics the user commented on.
		assertEquals(PantipCommentActivity.class.getName(), tap(activity, 3).getComponent().getClassName());
	}

	@Test
	public void myPantipMemberRowsOpenTheMemberScreenUntilSignedInThenTheirLists() {
		PantipHistoryListActivity activity = Robolectric.buildActivity(PantipHistoryListActivity.class).setup().get();
		// Rows 4 to 7 are member lists. While signed out, each one sends the user to the member
		// screen with request code 8000.
		for (int row = 4; row <= 7; row++) {
			assertEquals(PantipMemberSetting.class.getName(), tap(activity, row).getComponent().getClassName());
			assertEquals(8000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		}
		// Storing a user and password is enough for these rows to count as signed in. No server is
		// contacted here.
		CommonUtils.setPantipUserPreference(activity, "somchai");
		CommonUtils.setPantipPasswdPreference(activity, "secret1");
		// Each entry is {screen class, "url" extra, "title" extra} for rows 4 to 7 in order, so
		// row r is checked against lists[r - 4].
		String[][] lists = {
				{ PantipMykratooListActivity.class.getName(), "/profile/me/ajax_my_topic", "กระทู้ที่ฉันตั้ง" },
				{ PantipMyCommentListActivity.class.getName(), "/profile/me/ajax_my_comment", "กระทู้ที่ฉันตอบ" },
				{ PantipMyCommentListActivity.class.getName(), "/profile/me/ajax_my_bookmarks", "กระทู้ที่โปรดของฉัน" },
				{ PantipInboxListActivity.class.getName(), "/api/private-message-service/v2.0.0/inbox_messages", "Inbox" } };
		for (int row = 4; row <= 7; row++) {
			Intent intent = tap(activity, row);
			assertEquals(lists[row - 4][0], intent.getComponent().getClassName());
			assertEquals(lists[row - 4][1], intent.getStringExtra("url"));
			assertEquals(lists[row - 4][2], intent.getStringExtra("title"));
		}
	}

	@Test
	public void eachFlagListsItsOwnTopicsOpensAndDeletesThem() throws Exception {
		// Two H rows give history 2 rows, while B and C give one row each. The same topic id
		// appears under several flags without the lists mixing.
		audit("H", "30000001", "First topic", "/topic/30000001");
		audit("H", "30000002", "Second topic", "/topic/30000002");
		audit("B", "30000002", "Second topic", "/topic/30000002/comment3");
		audit("C", "30000001", "First topic", "/topic/30000001");
		PantipHistoryActivity history = Robolectric.buildActivity(PantipHistoryActivity.class).setup().get();
		ActivityController<PantipBookmarkActivity> bookmarks = Robolectric.buildActivity(PantipBookmarkActivity.class).setup();
		ListView list = history.getListView();
		assertEquals(2, list.getCount());
		assertEquals(1, bookmarks.get().getListView().getCount());
		assertEquals(1, Robolectric.buildActivity(PantipCommentActivity.class).setup().get().getListView().getCount());
		assertEquals("Second topic", text(bookmarks.get().getListView(), 0, "topicTitle"));
		Intent intent = tap(bookmarks.get(), 0);
		assertEquals(PantipTopicActivity.class.getName(), intent.getComponent().getClassName());
		// The bookmark keeps its stored path, including /comment3, so the topic opens at that
		// comment.
		assertEquals("https://pantip.com/topic/30000002/comment3", intent.getStringExtra("url"));

		// long press: delete this row, then all rows of the flag
		String kept = text(list, 1, "topicTitle");
		// The long press at position 0 opens a dialog whose item 0 deletes only that row, so the
		// other history row stays.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, list.getCount());
		assertEquals(kept, text(list, 0, "topicTitle"));
		ListView bookmarkList = bookmarks.get().getListView();
		bookmarkList.getOnItemLongClickListener().onItemLongClick(bookmarkList, null, 0, 0);
		// Item 1 deletes all rows of the bookmark flag. onResume re-reads history, which still
		// shows its remaining row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, bookmarkList.getCount());
		history.onResume();
		assertEquals(1, list.getCount());
	}

	@Test
	public void tagsShowMostUsedFirstAndATapCountsAndOpensTheTag() throws Exception {
		// อาหาร is written twice and กล้อง once. The tag list merges them by tag and counts uses,
		// so อาหาร comes first with count 2.
		audit("T", "กล้อง", "/tag/กล้อง", "/tag/กล้อง");
		audit("T", "อาหาร", "/tag/อาหาร", "/tag/อาหาร");
		audit("T", "อาหาร", "/tag/อาหาร", "/tag/อาหาร");
		ActivityController<PantipTagActivity> controller = Robolectric.buildActivity(PantipTagActivity.class).setup();
		ListView list = controller.get().getListView();
		assertEquals("อาหาร", text(list, 0, "topicId"));
		assertEquals("2", text(list, 0, "owner"));
		// Row 1 is กล้อง. A tap opens the tag's topic list and also adds a use.
		Intent intent = tap(controller.get(), 1);
		assertEquals(PantipTopicListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://pantip.com/tag/กล้อง", intent.getStringExtra("url"));
		assertEquals("กล้อง", intent.getStringExtra("title"));
		tap(controller.get(), 1);
		// Two taps raise กล้อง from 1 to 3. The pause/resume reload then puts it ahead of อาหาร
		// with "3".
		controller.pause().resume();
		assertEquals("กล้อง", text(list, 0, "topicId"));
		assertEquals("3", text(list, 0, "owner"));
	}
}
