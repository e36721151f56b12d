/*
 * Tests the preference screen by calling each preference's own change and click listeners
 * directly, without the dialogs the screen would show. settings builds a fresh screen each time,
 * so values read from a second instance must have been stored, not just held in the first screen's
 * views. The first test then opens the history list to check that the chosen theme, orientation
 * and font size take effect there. The second covers the error-log mail, two screens the settings
 * start and clearing the image cache. Clearing finishes later, so that test waits through
 * SourceListActivityTest.waitUntil.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ac.reader.R;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingPrefActivityTest {

	static SettingPrefActivity settings() {
		return Robolectric.buildActivity(SettingPrefActivity.class).setup().get();
	}

	static void change(SettingPrefActivity activity, String key, Object value) {
		Preference preference = activity.findPreference(key);
		// Only the listener runs here, not the preference's own save, so any value found on the
		// second screen was stored by what the listener itself does.
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	static Intent click(SettingPrefActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		// Returns the intent the click started, or null when it started nothing; the first
		// error-log click depends on the null case.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsAreStoredShownAgainAndApplied() {
		SettingPrefActivity activity = settings();
		change(activity, "pref_theme1", "black");
		change(activity, "pref_font_size", "22");
		change(activity, "pref_display_mode", "landscape");
		change(activity, "pref_image", false);
		change(activity, "pref_image_size", "150");

		// A new instance shows the stored values, not the views of the screen changed above.
		activity = settings();
		assertEquals("black", ((ListPreference) activity.findPreference("pref_theme1")).getValue());
		assertEquals("22", ((ListPreference) activity.findPreference("pref_font_size")).getValue());
		assertEquals("150", ((ListPreference) activity.findPreference("pref_image_size")).getValue());
		assertFalse(((CheckBoxPreference) activity.findPreference("pref_image")).isChecked());

		PantipHistoryListActivity next = Robolectric.buildActivity(PantipHistoryListActivity.class).setup().get();
		TypedValue color = new TypedValue();
		next.getTheme().resolveAttribute(R.attr.pantip_topic_text_color, color, true);
		assertEquals(R.color.black_text, color.resourceId);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
		// The row at position 2 opens a dialog whose first child is an EditText; that field's text
		// size shows whether the stored font size was applied.
		next.getListView().performItemClick(null, 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		// The stored size 22 is in sp and getTextSize is in pixels, so it is scaled by
		// scaledDensity. For example, a scaledDensity of 2 would give 44 px. The 0.01 delta allows
		// for float rounding.
		assertEquals(22 * next.getResources().getDisplayMetrics().scaledDensity, number.getTextSize(), 0.01f);
	}

	@Test
	public void clearCacheErrorLogMailAndTheOtherScreens() throws Exception {
		SettingPrefActivity activity = settings();
		File log = new File(CommonUtils.getErrorLogFilename());
		// The log is deleted first, so the first click meets the no-log case: it starts nothing
		// and only shows a toast.
		log.delete();
		assertEquals(null, click(activity, "pref_sent_error"));
		assertEquals("ไม่พบไฟล์ข้อผิดพลาดของวันนี้", ShadowToast.getTextOfLatestToast());
		// Logging an error creates today's log, so the next click finds it and the error text
		// appears in the mail body.
		CommonUtils.error(new Exception("disk full"));
		// The started intent wraps the mail intent in EXTRA_INTENT. The attached Uri carries the
		// app's authority and the log's absolute path.
		Intent mail = click(activity, "pref_sent_error").getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("disk full"));
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.ac.reader", attached.getAuthority());
		assertEquals(log.getAbsolutePath(), attached.getPath());

		assertEquals(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, click(activity, "pref_open_by_default").getAction());
		assertEquals(PantipMemberSetting.class.getName(), click(activity, "pref_pantip_member").getComponent().getClassName());

		// A file is put in the image save folder so that clearing has something to remove.
		final File cached = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + "1.jpg");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		click(activity, "pref_clear_cache");
		// Clearing completes later, so the test waits for the done toast before checking that the
		// file is gone.
		SourceListActivityTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Clear cache, Done.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(cached.exists());
	}
}
