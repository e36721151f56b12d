package com.ac.reader.activity;

/** The topics bookmarked on this device (audit flag B) in the shared audit screen. */
public class PantipBookmarkActivity extends PantipHistoryActivity {

	@Override
	protected String getFlag() {
		return "B";
	}
}
