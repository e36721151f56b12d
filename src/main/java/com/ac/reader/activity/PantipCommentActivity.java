package com.ac.reader.activity;

/** The topics commented on (audit flag C) in the shared audit screen. */
public class PantipCommentActivity extends PantipHistoryActivity {

	@Override
	protected String getFlag() {
		return "C";
	}
}
