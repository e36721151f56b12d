/*
 * Base of the screens that are not lists: theme from the settings, a lazily made progress dialog,
 * toasts and alert dialogs, the rotation lock and closing on the up button. Its static getThemeId,
 * createDialog and lockScreenRotation are also used by BaseListV2Activity, so both bases share one
 * theme mapping, one dialog style and one locking rule.
 */
package com.ac.reader.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.widget.Toast;

import com.ac.reader.R;
import com.ac.reader.util.CommonUtils;

/**
 * Base of the plain screens: theme from the settings, the shared dialogs and the rotation lock.
 */
public class BaseActivity extends Activity {

	/**
	 * Made by initDialog and reused; subclasses show and hide it around their background work.
	 */
	protected ProgressDialog mDialog;

	/** Applies the theme chosen in the settings; call before super.onCreate. */
	public void setTheme() {
		setTheme(getThemeId(this));
	}

	/**
	 * "black", "white" and "gray" each map to their own style; any other value, or none, gives
	 * PantipTheme.
	 */
	public static int getThemeId(Context context) {
		String theme = CommonUtils.getThemePreference(context);
		if ("black".equals(theme)) {
			return R.style.BlackTheme;
		} else if ("white".equals(theme)) {
			return R.style.WhiteTheme;
		} else if ("gray".equals(theme)) {
			return R.style.GrayTheme;
		}
		return R.style.PantipTheme;
	}

	/** Makes the progress dialog, without showing it. */
	public void initDialog() {
		// Made once per activity, so every later load reuses the same dialog.
		if (mDialog == null) {
			mDialog = createDialog(this);
		}
	}

	public static ProgressDialog createDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...   ");
		return dialog;
	}

	public void showCommonAlertDialog(String msg) {
		// A toast on the application context, so it can outlive this screen.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showCommonAlert(String msg) {
		// Unlike the toast, this needs the activity's window and stays until OK is pressed.
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", null).show();
	}

	public void lockScreenRotation() {
		lockScreenRotation(this);
	}

	public void unlockScreenRotation() {
		// Releases the lock by leaving the orientation to the system again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/** Locks to whichever of portrait or landscape is current. */
	public static void lockScreenRotation(Activity activity) {
		// Any orientation other than portrait or landscape leaves the request unchanged, so
		// nothing gets locked.
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home item simply closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
