package com.ac.reader.util;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/**
 * Rows of the room list. The cursor's image column holds a drawable name (icon_room_*), which is
 * shown as that drawable.
 */
public class CafeAdaptor extends SimpleCursorAdapter {

	private final Context context;

	@SuppressWarnings("deprecation")
	public CafeAdaptor(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.context = context;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		int id = CommonUtils.isBlank(value) ? 0 : CommonUtils.getDrawableId(value, context);
		if (id != 0) {
			v.setImageResource(id);
		} else {
			v.setImageDrawable(null);
		}
	}
}
