package com.ac.reader.util;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of title and description for the source menus; getItem gives the row's map (with its url).
 */
public class SourceListAdaptor extends SimpleAdapter {

	public SourceListAdaptor(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
