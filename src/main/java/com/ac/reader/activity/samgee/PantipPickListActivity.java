package com.ac.reader.activity.samgee;

import com.ac.reader.activity.PantipTrendActivity;

/** "Pick": the topics picked by the site's team. */
public class PantipPickListActivity extends PantipTrendActivity {

	public PantipPickListActivity() {
		super("pick", "Pantip - Pick");
	}
}
