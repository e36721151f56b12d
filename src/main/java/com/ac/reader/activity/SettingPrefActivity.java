/*
 * Builds the settings screen from a preference XML resource, loads each stored app setting into
 * its widget when the screen is created, and writes each user change back through CommonUtils.
 * Check boxes are stored as "Y"/"N" strings, and list entries as strings or an integer. Each value
 * has its own storage key, which differs from the widget's key. Action entries open other screens
 * or apps, or email the error log file. The clear-cache entry starts a background task that pins
 * the screen orientation while image caches are cleared, and toasts from showCommonAlertDialog
 * report its progress and any errors.
 */
package com.ac.reader.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ac.reader.R;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.ImageUtils;

import java.io.File;

/**
 * Extends the framework PreferenceActivity, which is why the addPreferencesFromResource and
 * findPreference calls carry deprecation suppression.
 */
public class SettingPrefActivity extends PreferenceActivity {
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles only the action bar home button, by closing this screen; every other item falls
		// through to the framework, so default menu handling still applies.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// One try covers the whole setup. If a lookup returns null because its key is missing from
		// setting_pref, the exception is logged and every preference after it stays unwired, while
		// the ones before it keep their listeners.
		try {
			// The theme must be applied before super.onCreate and before any preference views are
			// inflated, or the default theme would already be in use.
			this.setTheme(R.style.AppCompatTheme);
			super.onCreate(savedInstanceState);
	
	        setTitle("Setting");  
			// Inflating the XML must come before every findPreference call below, which would
			// otherwise return null.
			addPreferencesFromResource(R.xml.setting_pref);
			final ListPreference theme = (ListPreference) findPreference("pref_theme1");
			// Seeds the widget from CommonUtils storage, which uses the key "theme" rather than
			// the widget key pref_theme1, so the two stores are kept in step by hand in the
			// listener.
			theme.setValue(CommonUtils.getThemePreference(this));
			theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Writes the chosen entry value, then reads it back through the getter so the
					// list shows what the store returns rather than the raw newValue; returning
					// true lets the framework record the selection too.
					CommonUtils.setPreference(SettingPrefActivity.this, "theme", (String) newValue);
					theme.setValue(CommonUtils.getThemePreference(SettingPrefActivity.this));
					return true;
				}
			});			
			final ListPreference landscape = (ListPreference) findPreference("pref_display_mode");
			landscape.setValue(CommonUtils.getDisplayModePreference(this));
			landscape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "display_mode", (String) newValue);
					
					landscape.setValue(CommonUtils.getDisplayModePreference(SettingPrefActivity.this));
					return true;
				}
			});			
			final CheckBoxPreference image = (CheckBoxPreference) findPreference("pref_image");
			// The stored flag is a string, and only an exact "Y" checks the box, so "N", a
			// lowercase "y" or any other value leaves it unchecked.
			image.setChecked(CommonUtils.getImagePreference(this).equals("Y") ? true : false);
			image.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The Y/N flag is written before the return, so it is stored for both states.
					// The returned value then lets the framework apply the change only when the
					// box is being checked, while setChecked has already updated the widget either
					// way.
					CommonUtils.setPreference(SettingPrefActivity.this, "image", ((Boolean) newValue) ? "Y" : "N");
					image.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});
			// Follows the same Y/N pattern as the image flag, but the value is stored under an
			// upper-case key.
			final CheckBoxPreference pantipNotify = (CheckBoxPreference) findPreference("pref_pantip_notify");
			pantipNotify.setChecked(CommonUtils.getPantipNotifyPreference(this).equals("Y") ? true : false);
			pantipNotify.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "SETTING_PANTIP_NOTIFY", ((Boolean) newValue) ? "Y" : "N");
					pantipNotify.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});
			final CheckBoxPreference cafeSort = (CheckBoxPreference) findPreference("pref_cafe_sort");
			cafeSort.setChecked(CommonUtils.getCafeSortPreference(this).equals("Y") ? true : false);
			cafeSort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "cafe_sort", ((Boolean) newValue) ? "Y" : "N");
					cafeSort.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});
			final CheckBoxPreference cafeGift = (CheckBoxPreference) findPreference("pref_cafe_gift");
			cafeGift.setChecked(CommonUtils.getCafeGiftPreference(this).equals("Y") ? true : false);
			cafeGift.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "cafe_gift", ((Boolean) newValue) ? "Y" : "N");
					cafeGift.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});		
			final CheckBoxPreference showTopicId = (CheckBoxPreference) findPreference("pref_show_topic_id");
			showTopicId.setChecked(CommonUtils.getShowTopicIdPreference(this).equals("Y") ? true : false);
			showTopicId.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "show_topic_id", ((Boolean) newValue) ? "Y" : "N");
					showTopicId.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});			
			// The declaration and the initial setChecked share one line; the seeding and listener
			// follow the same Y/N pattern as the flags above.
			final CheckBoxPreference topicVoteConfirm = (CheckBoxPreference) findPreference("pref_topic_vote_confirm");			topicVoteConfirm.setChecked(CommonUtils.getTopicVoteConfirmPreference(this).equals("Y") ? true : false);
			topicVoteConfirm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "topic_vote_confirm", ((Boolean) newValue) ? "Y" : "N");
					topicVoteConfirm.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});					
			final CheckBoxPreference showTag = (CheckBoxPreference) findPreference("pref_show_tag");
			showTag.setChecked(CommonUtils.getShowTagPreference(this).equals("Y") ? true : false);
			showTag.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "show_tag", ((Boolean) newValue) ? "Y" : "N");
					showTag.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});				
			final CheckBoxPreference showTopicDesc = (CheckBoxPreference) findPreference("pref_show_topic_header_desc");
			showTopicDesc.setChecked(CommonUtils.getShowTopicHeaderDescPreference(this).equals("Y") ? true : false);
			showTopicDesc.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "show_topic_header_desc", ((Boolean) newValue) ? "Y" : "N");
					showTopicDesc.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});			
			final CheckBoxPreference subgroup = (CheckBoxPreference) findPreference("pref_subgroup");
			subgroup.setChecked(CommonUtils.getSubGroupPreference(this).equals("Y") ? true : false);
			subgroup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "subgroup", ((Boolean) newValue) ? "Y" : "N");
					subgroup.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});	
			final CheckBoxPreference voteTopic = (CheckBoxPreference) findPreference("pref_vote_topic");
			// Unlike the flags above, this getter returns a boolean, so no "Y" comparison is
			// needed when seeding; the listener still stores a Y/N string.
			voteTopic.setChecked(CommonUtils.getVoteTopicPreference(this));
			voteTopic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The storage key here is a Unicode-escaped string rather than an ASCII
					// identifier, so any code that reads this flag must use exactly the same
					// escaped text.
					CommonUtils.setPreference(SettingPrefActivity.this, "\u0e41\u0e2a\u0e14\u0e07\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e41\u0e19\u0e30\u0e19\u0e33", ((Boolean) newValue) ? "Y" : "N");
					voteTopic.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});	
			final CheckBoxPreference showAllSubComment = (CheckBoxPreference) findPreference("pref_show_all_subcomment");
			showAllSubComment.setChecked(CommonUtils.getShowAllSubCommentPreference(this));
			showAllSubComment.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "SETTING_SHOW_ALL_SUBCOMMENT", ((Boolean) newValue) ? "Y" : "N");
					showAllSubComment.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});							
			final CheckBoxPreference shareOptions = (CheckBoxPreference) findPreference("pref_share_always_option");
			shareOptions.setChecked(CommonUtils.getShareAlwaysOption(this));
			shareOptions.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "SETTING_SHARE_ALWAYS_OPTION", ((Boolean) newValue) ? "Y" : "N");
					shareOptions.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});			
			final CheckBoxPreference swipe = (CheckBoxPreference) findPreference("pref_swipe");
			swipe.setChecked(CommonUtils.getSwipeSetting(this));
			swipe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The storage key is again escaped non-ASCII text mixed with ASCII, and
					// readers must match it character for character.
					CommonUtils.setPreference(SettingPrefActivity.this, "\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19 Swipe (\u0e1b\u0e32\u0e14\u0e0b\u0e49\u0e32\u0e22-\u0e02\u0e27\u0e32)", ((Boolean) newValue) ? "Y" : "N");
					swipe.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});			
			final Preference clearCache = findPreference("pref_clear_cache");
			clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {					
					// The toast is shown before the task starts, so the user gets feedback while
					// the clear runs; the result toast comes later from onPostExecute.
					showCommonAlertDialog("Clear Cache, Starting..., Please wait for a moment.");
					// A new task instance is created on each click because an AsyncTask can be
					// executed only once, so repeated clicks start separate clears.
					new ClearCacheAsyncTask().execute();
					// Returning false reports the click as not handled, which leaves the framework
					// free to run any default action the XML defines for this entry.
					return false;
				}
			});	

			final Preference noAdsLink = findPreference("pref_no_ads_link");
			noAdsLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ao.reader&hl=en"));
					startActivity(browserIntent);
					return false;
				}
			});
			// The entry is enabled here, whatever enabled state the XML resource gives it.
			noAdsLink.setEnabled(true);

			final Preference sentErrorLog = findPreference("pref_sent_error");
			sentErrorLog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					try {
						String errorFN = CommonUtils.getErrorLogFilename();
						File errorLog = new File(errorFN);
						// Without a log file there is nothing to send, so the user sees a toast
						// and no email screen opens.
						if(!errorLog.exists()){
							showCommonAlertDialog("ไม่พบไฟล์ข้อผิดพลาดของวันนี้");
							return false;
						}
						Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "support@mail.example", null));
						emailIntent.setType("message/rfc822");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
						// getPackageInfo can throw NameNotFoundException, which the surrounding
						// catch turns into an error toast.
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "] Error-Log, Version : " + ((getPackageManager().getPackageInfo(getPackageName(), 0).versionName)));
						// The log goes out twice: its text is read into the body here, and the
						// same file is attached below as a stream.
						emailIntent.putExtra(Intent.EXTRA_TEXT, "[PantipCafe] Error-Log : " + errorFN + "\n\nDevice Model=" + CommonUtils.getDeviceName() + "\nAndroid Version=" + android.os.Build.VERSION.RELEASE + "\nPlease kindly send to support@mail.example\n\n-- belows is your debug log --\n\n" + CommonUtils.readFile(errorLog));
						// FileProvider turns the file path into a content URI under the given
						// authority. A file outside the provider's configured paths makes it throw
						// IllegalArgumentException, which lands in the catch.
						Uri errorLogUri = FileProvider.getUriForFile(getApplicationContext(), "com.ac.reader", errorLog);
						emailIntent.putExtra(Intent.EXTRA_STREAM, errorLogUri);
				        // Gives the receiving mail app temporary read access to that content URI;
				        // without this flag it could not open the attachment.
				        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// The chooser asks the user to pick a mail app each time, instead of using
						// a remembered default.
						startActivity(Intent.createChooser(emailIntent, "Send Email"));
					}
					catch (Exception e) {
						CommonUtils.error(e);
						showCommonAlertDialog("Error : " + e.getMessage());
					}
					return false;
				}
			});	
			final Preference openByDefault = findPreference("pref_open_by_default");
			openByDefault.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					try {
						CommonUtils.debug("I:openByDefault:");
						// Opens the system page for this package's open-by-default links. Where no
						// activity handles that action, startActivity throws, and the catch shows
						// the message as a toast.
						Intent in = new Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, Uri.parse("package:" + getPackageName()));
						startActivity(in);
					}
					catch (Exception e) {
						CommonUtils.error(e);
						showCommonAlertDialog("Error : " + e.getMessage());
					}
					return false;
				}
			});				
			final Preference pantipMember = findPreference("pref_pantip_member");
			pantipMember.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens a separate member settings screen, with this activity kept on the back
					// stack.
					Intent intent = new Intent(SettingPrefActivity.this, PantipMemberSetting.class);
					startActivity(intent);
					return false;
				}
			});
			final ListPreference fontSize = (ListPreference) findPreference("pref_font_size");
			fontSize.setValue(CommonUtils.getFontSizePreference(this));
			fontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					CommonUtils.setPreference(SettingPrefActivity.this, "fontsize", (String) newValue);
					fontSize.setValue(CommonUtils.getFontSizePreference(SettingPrefActivity.this));
					return true;
				}
			});
			final ListPreference imageSize = (ListPreference) findPreference("pref_image_size");
			// The stored size is numeric but ListPreference values are strings, so the value is
			// converted both when seeding and when reading back.
			imageSize.setValue(String.valueOf(CommonUtils.getImageSizePreference(this)));
			imageSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Entry values must be integer strings: "800", for example, becomes 800 and is
					// stored as an Integer. A non-numeric value would throw NumberFormatException
					// here, and the onCreate try does not cover listeners that run later.
					Integer i = Integer.valueOf((String) newValue);
					CommonUtils.setPreference(SettingPrefActivity.this, "imagesize", i);
					imageSize.setValue(String.valueOf(CommonUtils.getImageSizePreference(SettingPrefActivity.this)));
					return true;
				}
			});
			final CheckBoxPreference imageResizeService = (CheckBoxPreference) findPreference("pref_image_resize_service");
			imageResizeService.setChecked(CommonUtils.getImageResizeServicePreference(this));
			imageResizeService.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The storage key carries a numeric suffix, and readers must use it exactly as
					// written.
					CommonUtils.setPreference(SettingPrefActivity.this, "image_resize_service_1", (Boolean) newValue ? "Y" : "N");
					imageResizeService.setChecked((Boolean) newValue);
					return (Boolean) newValue;
				}
			});			
		} catch (Exception e) {
			// Errors are only logged, so the screen still opens, perhaps with some preferences
			// left unwired.
			CommonUtils.error(e);
		}
	}		
	
	@SuppressWarnings("deprecation")
	public void lockScreenRotation(){
      // Pins the requested orientation to the one now in effect, so a rotation cannot recreate the
      // activity during the cache clear. Values other than portrait or landscape reach the default
      // branch and leave the request unchanged.
      int orientation = getResources().getConfiguration().orientation;

      switch (orientation){
          case Configuration.ORIENTATION_PORTRAIT:
        	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              break;
          case Configuration.ORIENTATION_LANDSCAPE:
        	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
              break;
          default:
              break;
      }
	}

	public void unlockScreenRotation() {
		// UNSPECIFIED hands orientation back to the system, which undoes lockScreenRotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}	

	public void showCommonAlertDialog(String msg) {
		// Uses the application context, so the toast does not depend on this activity's window;
		// every status and error message on this screen is shown through here.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}	
	
	/**
	 * Returns null on success or an error message on failure, so onPostExecute can choose its
	 * toast from the string alone; the String parameters are not read.
	 */
	private class ClearCacheAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			try {
				// Rotation is locked before the clear and unlocked in finally, so the lock is
				// released whether clearing succeeds or throws.
				lockScreenRotation();
				ImageUtils.clearCache(0);
			} catch (Exception e) {
				CommonUtils.error(e);
				// The message is returned rather than thrown, so the failure reaches the main
				// thread through onPostExecute.
				return CommonUtils.getErrMessage(e);
			}
			finally {
				unlockScreenRotation();
			}
			return null;
		}		
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground. Only a result that
			// CommonUtils.isNotBlank accepts is shown as an error; any other result gives the done
			// message.
			if (CommonUtils.isNotBlank(result))	
				showCommonAlertDialog("Error: " + result);
			else
				showCommonAlertDialog("Clear cache, Done.");
		}					
	}

	
	
}
