/*
 * Tests the cafe (forum room) list and its sort by visit count. Visits are read straight from the
 * database by room path, and the opening order is compared with the "cafe_sort" preference on and
 * off. The test also checks that the reset-order menu item zeroes the counts and restores the
 * default order.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.PantipDbAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CafeListTest {

	/**
	 * Rows are Cursor rows, and column 2 holds the room's path, for example "/forum/food".
	 */
	static String url(ListView list, int row) {
		return ((Cursor) list.getItemAtPosition(row)).getString(2);
	}

	/**
	 * Column 5 of the cafe row holds its visit count. A fresh read-only connection is opened on
	 * each call, so the value reflects whatever the activity has committed so far.
	 */
	static int hits(String url) {
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openReadOnlyDb();
		Cursor c = db.fetchCafeByUrl(url);
		int count = c.getInt(5);
		c.close();
		db.close();
		return count;
	}

	@Test
	public void roomsShowAndTheMostVisitedComeFirstUntilReset() throws Exception {
		// This setting turns on the most-visited-first order, and it must be set before the
		// activity builds its list.
		CommonUtils.setPreference(RuntimeEnvironment.getApplication(), "cafe_sort", "Y");
		CafeList activity = Robolectric.buildActivity(CafeList.class).setup().get();
		ListView list = activity.getListView();
		assertEquals("/forum/food", url(list, 0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ก้นครัว", ((TextView) row.findViewById(R.id.cafeTitle)).getText().toString());
		assertEquals(R.drawable.icon_room_food, shadowOf(((ImageView) row.findViewById(R.id.cafeImage)).getDrawable()).getCreatedFromResId());

		// Row 2 is /forum/korea. The visit count is written after the click returns, so each round
		// polls until the count reaches 1 and then 2.
		for (int visit = 1; visit <= 2; visit++) {
			list.performItemClick(null, 2, 0);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(PantipTopicListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("https://pantip.com/forum/korea", intent.getStringExtra("url"));
			final int expected = visit;
			SourceListActivityTest.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return hits("/forum/korea") == expected;
				}
			});
		}
		// A new activity re-queries the list. With 2 visits against 0, korea now sorts ahead of
		// food.
		activity = Robolectric.buildActivity(CafeList.class).setup().get();
		list = activity.getListView();
		assertEquals("/forum/korea", url(list, 0));
		assertEquals("/forum/food", url(list, 1));
		// With "cafe_sort" set to "N" the default order returns, so food is first again even
		// though korea still has 2 visits.
		CommonUtils.setPreference(activity, "cafe_sort", "N");
		assertEquals("/forum/food", url(Robolectric.buildActivity(CafeList.class).setup().get().getListView(), 0));
		CommonUtils.setPreference(activity, "cafe_sort", "Y");

		// Reset reloads the same activity's list and clears the counts, so food leads and korea's
		// count is back to 0.
		shadowOf(activity).clickMenuItem(R.id.cafe_reset_order);
		list = activity.getListView();
		assertEquals("/forum/food", url(list, 0));
		assertEquals(0, hits("/forum/korea"));
	}
}
