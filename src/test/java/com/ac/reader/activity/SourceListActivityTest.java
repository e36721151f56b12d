package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceListActivityTest {

	@Test
	public void mainMenuListsSixSourcesAndOpensTheRooms() {
		SourceListActivity activity = Robolectric.buildActivity(SourceListActivity.class).setup().get();
		ListView list = activity.getListView();
		assertEquals(6, list.getAdapter().getCount());
		shadowOf(activity).getNextStartedActivity(); // the permission request
		list.performItemClick(null, 0, 0);
		assertEquals(CafeList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
