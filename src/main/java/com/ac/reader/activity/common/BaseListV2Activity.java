package com.ac.reader.activity.common;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ac.reader.util.CommonUtils;

/**
 * Base of the list screens (layouts hold a ListView @android:id/list): theme, display mode,
 * action bar, progress dialog, rotation lock and the retained state across rotation.
 */
public class BaseListV2Activity extends ListActivity {

	protected ProgressDialog mDialog;

	protected Menu mMenu;

	/** The page the (stand-in) ad would be matched to; must be set before initAdView(). */
	protected String adRequestContentURL;

	/** Applies the theme chosen in the settings; call before super.onCreate. */
	public void setTheme() {
		setTheme(BaseActivity.getThemeId(this));
	}

	/** Applies the display-mode setting (portrait / landscape / free). */
	public void setOrientation() {
		String mode = CommonUtils.getDisplayModePreference(this);
		if ("portrait".equals(mode)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("landscape".equals(mode)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/** Shows the action bar's up button; the base closes the screen on it. */
	public void initDrawer() {
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/** Ads come from the MobileAds stand-in, which shows none. */
	public void initAdView() {
	}

	/** Makes the progress dialog, without showing it. */
	public void initDialog() {
		if (mDialog == null) {
			mDialog = BaseActivity.createDialog(this);
		}
	}

	public void showCommonAlertDialog(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public Object onRetainCustomNonConfigurationInstance() {
		return null;
	}

	public Object getLastCustomNonConfigurationInstance() {
		return getLastNonConfigurationInstance();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return onRetainCustomNonConfigurationInstance();
	}

	public void lockScreenRotation() {
		BaseActivity.lockScreenRotation(this);
	}

	public void unlockScreenRotation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
