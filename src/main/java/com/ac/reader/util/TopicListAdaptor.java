package com.ac.reader.util;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of a news feed (number, title, source, date); getItem gives the row's map.
 */
public class TopicListAdaptor extends SimpleAdapter {

	public TopicListAdaptor(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
