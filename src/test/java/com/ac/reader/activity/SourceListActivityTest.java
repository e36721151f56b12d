/*
 * Exercises the main menu screen: where its eight rows and two option items lead, the room icons
 * that open a forum and raise its count in the local database, and the storage permission handling
 * at creation. Each test builds the screen first. Creating it either requests the storage
 * permissions or, once they are granted, checks the image folder, which in these tests creates its
 * .nomedia file. The member row leads to a different screen depending on whether a user name and
 * password are stored. waitUntil and started are shared with other tests. waitUntil polls a
 * condition while idling the main looper and fails if the condition never holds.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.R;
import com.ac.reader.activity.news.NewsListActivity;
import com.ac.reader.activity.samgee.PantipNowListActivity;
import com.ac.reader.activity.samgee.PantipPickListActivity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.ImageUtils;
import com.ac.reader.util.PantipDbAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.Callable;

// the granted path clears the member's cookies (Pantip3gUtils, org.apache.http)
@RunWith(ApacheHttpRunner.class)
public class SourceListActivityTest {

	/**
	 * Both storage permissions in the order the screen requests them, since assertArrayEquals also
	 * compares order.
	 */
	static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	static void waitUntil(Callable<Boolean> done) throws Exception {
		// Up to 100 rounds of 50 ms. The final assert fails the test if the condition still does
		// not hold after about five seconds.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static String started(android.app.Activity activity) {
		// Each call consumes the next started intent, so calls must follow the taps in the order
		// the screens were started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainMenuListsEightSourcesAndOpensTheirScreens() {
		SourceListActivity activity = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		ListView list = activity.getListView();
		assertEquals(8, list.getAdapter().getCount());
		// The first started intent is the permission request; without this line it would be taken
		// as row 0's screen.
		shadowOf(activity).getNextStartedActivity(); // the permission request
		list.performItemClick(null, 0, 0);
		assertEquals(CafeList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Class<?>[] screens = { PantipTagActivity.class, PantipNowListActivity.class, PantipPickListActivity.class,
				PantipTrendActivity.class, PantipHistoryListActivity.class };
		// Rows 1 to 5 map to screens[row - 1]; for example, row 3 must start
		// PantipPickListActivity.
		for (int row = 1; row <= 5; row++) {
			list.performItemClick(null, row, row);
			assertEquals(screens[row - 1].getName(), started(activity));
		}
		// With no member credentials stored, row 6 leads to the member setting screen, started for
		// a result with request code 8000.
		list.performItemClick(null, 6, 6);
		assertEquals(PantipMemberSetting.class.getName(), started(activity));
		assertEquals(8000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// Once a user name and password are stored, the same row opens the member's feed instead.
		CommonUtils.setPantipUserPreference(activity, "somchai");
		CommonUtils.setPantipPasswdPreference(activity, "secret1");
		list.performItemClick(null, 6, 6);
		assertEquals(PantipMyFeedActivity.class.getName(), started(activity));
		list.performItemClick(null, 7, 7);
		assertEquals(NewsListActivity.class.getName(), started(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_setiing);
		assertEquals(SettingPrefActivity.class.getName(), started(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_smart_search);
		assertEquals(PantipSearchActivity.class.getName(), started(activity));
	}

	@Test
	public void topHitIconsShowTheRoomsAndOpenOneCountingIt() throws Exception {
		SourceListActivity activity = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		shadowOf(activity).getNextStartedActivity();
		int[] icons = { R.id.source_list_img_1, R.id.source_list_img_2, R.id.source_list_img_3, R.id.source_list_img_4,
				R.id.source_list_img_5, R.id.source_list_img_6, R.id.source_list_img_7, R.id.source_list_img_8 };
		for (int icon : icons) {
			ImageView image = activity.findViewById(icon);
			// A non-zero creating resource id shows that each of the eight icons was set from a
			// drawable resource.
			assertTrue(shadowOf(image.getDrawable()).getCreatedFromResId() != 0);
		}
		ImageView first = activity.findViewById(R.id.source_list_img_1);
		assertEquals(R.drawable.icon_room_food, shadowOf(first.getDrawable()).getCreatedFromResId());
		// The first icon is the food room. Clicking it opens that room's topic list with the full
		// forum url in the url extra.
		first.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PantipTopicListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://pantip.com/forum/food", intent.getStringExtra("url"));
		final PantipDbAdaptor db = new PantipDbAdaptor(activity);
		// The count is written after the click without holding it up, so the database is polled.
		// Each poll reopens the database, looks the room up by its path without the host and
		// expects column 5 to read 1 after the one click.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				db.openReadOnlyDb();
				Cursor c = db.fetchCafeByUrl("/forum/food");
				int count = c.getInt(5);
				c.close();
				db.closeDb();
				return count == 1;
			}
		});
	}

	@Test
	public void storagePermissionIsRequestedOrTheCacheIsChecked() throws Exception {
		// The folder must exist and the marker must be absent, so that the marker's creation can
		// be observed.
		new File(ImageUtils.EXT_PATH).mkdirs();
		final File noMedia = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + ".nomedia");
		noMedia.delete();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		SourceListActivity activity = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		// With both permissions granted, no request is made and the folder check runs by itself,
		// which creates .nomedia after a short wait.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return noMedia.exists();
			}
		});

		// With the permissions denied, a new screen asks for both instead.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		activity = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(STORAGE, request.requestedPermissions);
		noMedia.delete();
		// Even when both permissions are refused, the result handler runs the folder check;
		// .nomedia exists right after the call, with no wait.
		activity.onRequestPermissionsResult(request.requestCode, STORAGE,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertTrue(noMedia.exists());
	}
}
