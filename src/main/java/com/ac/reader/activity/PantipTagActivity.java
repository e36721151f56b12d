package com.ac.reader.activity;

/** The visited tags (audit flag T), most used first, in the shared audit screen. */
public class PantipTagActivity extends PantipHistoryActivity {

	@Override
	protected String getFlag() {
		return "T";
	}
}
