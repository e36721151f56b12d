package com.ac.reader.activity.samgee;

import com.ac.reader.activity.PantipTrendActivity;

/** "Realtime": the server's most active topics of the last 30 minutes. */
public class PantipNowListActivity extends PantipTrendActivity {

	public PantipNowListActivity() {
		super("realtime", "Pantip - Realtime");
	}
}
