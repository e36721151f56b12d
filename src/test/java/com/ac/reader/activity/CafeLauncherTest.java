/*
 * Checks how CafeLauncher routes an opened link. Each link in a table is fed in as ACTION_VIEW
 * data, and the test expects the launcher to start the matching screen with one normalized extra
 * and then finish itself. A link it cannot route, or no link at all, should instead show an alert
 * and start nothing.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ac.reader.R;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.activity.topicstock.PantipTopicStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CafeLauncherTest {

	/**
	 * A null link leaves the intent without data, which is how the no-link case is produced;
	 * setup() runs the whole create/start/resume cycle, so any routing has already happened when
	 * the activity is returned.
	 */
	private static CafeLauncher launch(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (link != null) {
			intent.setData(Uri.parse(link));
		}
		return Robolectric.buildActivity(CafeLauncher.class, intent).setup().get();
	}

	@Test
	public void eachLinkOpensItsScreen() {
		String[][] routes = {
				{ "https://pantip.com/topic/40000001", PantipTopicActivity.class.getName(), "url", "https://pantip.com/topic/40000001" },
				{ "https://m.pantip.com/topic/40000001/story", PantipTopicActivity.class.getName(), "url", "https://pantip.com/topic/40000001" },
				{ "http://www.pantip.com/r/food/topic/40000002", PantipTopicActivity.class.getName(), "url", "https://pantip.com/topic/40000002" },
				{ "https://pantip.com/tag/%E0%B8%95%E0%B9%89%E0%B8%A1%E0%B8%A2%E0%B8%B3", PantipTopicListActivity.class.getName(), "title", "ต้มยำ" },
				{ "http://topicstock.pantip.com/food/topicstock/2008/01/X6507839/X6507839.html", PantipTopicStockActivity.class.getName(), "url",
						"https://topicstock.pantip.com/food/topicstock/2008/01/X6507839/X6507839.html" },
				{ "http://2g.pantip.com/cafe/siam/topic/A2345678.html", PantipTopicStockActivity.class.getName(), "url", "https://2g.pantip.com/cafe/siam/topic/A2345678.html" },
				{ "https://f.ptcdn.info/archive/cat-1.png", TopicImageViewActivity.class.getName(), "image", "https://f.ptcdn.info/archive/cat-1.png" } };
		for (String[] route : routes) {
			CafeLauncher launcher = launch(route[0]);
			Intent next = shadowOf(launcher).getNextStartedActivity();
			// The link is passed as the assertion message, so a failure names the route that
			// broke.
			assertEquals(route[0], route[1], next.getComponent().getClassName());
			assertEquals(route[0], route[3], next.getStringExtra(route[2]));
			assertTrue(launcher.isFinishing());
		}
	}

	/**
	 * /topic/ with no id cannot be routed, so the test expects the cannot-open alert and no
	 * started activity.
	 */
	@Test
	public void bareListRootOrNoLinkGivesTheAlert() {
		CafeLauncher launcher = launch("https://pantip.com/topic/");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.err_cannot_open_url), shadowOf(alert).getMessage().toString());
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click is handled through the main looper, so the looper is idled before the
		// test checks that the launcher finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());

		launch(null);
		// With no link the message is an "Error : " text rather than the string resource, so only
		// its prefix is checked.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error : "));
	}
}
