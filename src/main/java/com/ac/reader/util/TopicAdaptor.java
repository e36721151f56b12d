/*
 * Binds each row map to the row's views through the parallel arrays: the value under key from[i]
 * goes to the view with id to[i]. This means to must be at least as long as from. Image views go
 * through bindImage, which tags each view with the url it wants so that a late load cannot land in
 * a recycled row. Text views get the current font size, and only the "body" key is read as HTML.
 * setList does not notify the list view.
 */
package com.ac.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of a topic, message or article: header, HTML body, image (loaded through ImageUtils when
 * the image setting is on), owner and time. Blank parts are hidden.
 */
public class TopicAdaptor extends BaseAdapter {

	private final Context context;

	private List<Map<String, String>> mList;

	private final int layout;

	private final String[] from;

	private final int[] to;

	private final ImageUtils imageUtils;

	public TopicAdaptor(Context context, List<Map<String, String>> list, int layout, String[] from, int[] to) {
		this.context = context;
		this.mList = list;
		this.layout = layout;
		this.from = from;
		this.to = to;
		this.imageUtils = new ImageUtils(context);
	}

	public void setList(List<Map<String, String>> list) {
		this.mList = list;
	}

	public void closeImageUtils() {
		imageUtils.clearThreadList();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		Map<String, String> item = mList.get(position);
		for (int i = 0; i < from.length; i++) {
			View view = row.findViewById(to[i]);
			String value = item.get(from[i]);
			// Keys whose id is not in this layout are skipped.
			if (view == null) {
				continue;
			}
			// Visibility is set on every bind because rows are recycled.
			view.setVisibility(CommonUtils.isBlank(value) ? View.GONE : View.VISIBLE);
			if (view instanceof ImageView) {
				bindImage((ImageView) view, value);
			} else if (view instanceof TextView) {
				TextView text = (TextView) view;
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
				// A header such as "a<b>" appears as literal text, while the same string under
				// "body" would be parsed as HTML.
				text.setText(value == null ? "" : "body".equals(from[i]) ? Html.fromHtml(value) : value);
			}
		}
		return row;
	}

	private void bindImage(final ImageView view, final String url) {
		// Clears the image a recycled view may still show.
		view.setImageDrawable(null);
		// The tag records the url this view now wants; the callback compares against it so that a
		// load finishing for an earlier url is ignored.
		view.setTag(url);
		if (CommonUtils.isBlank(url) || !"Y".equals(CommonUtils.getImagePreference(context))) {
			// With the image setting off, even a non-blank url hides the view.
			view.setVisibility(View.GONE);
			return;
		}
		Bitmap bitmap = imageUtils.asyncLoading(url, new ImageUtils.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap loaded, String imageUrl) {
				if (loaded != null && imageUrl.equals(view.getTag())) {
					view.setImageBitmap(loaded);
				}
			}
		});
		// A bitmap returned at once is shown now; otherwise the callback sets it later.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
