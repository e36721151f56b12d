package com.ac.reader.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ac.reader.dto.CommentDTO;

import java.util.List;

/**
 * Rows of the topic screen: the topic owner, then comments and their replies.
 */
public class PantipTopicAdaptor extends BaseAdapter {

	private final Context context;

	private List<CommentDTO> mList;

	private final int layout;

	public PantipTopicAdaptor(Context context, List<CommentDTO> list, int layout) {
		this.context = context;
		this.mList = list;
		this.layout = layout;
	}

	public void setList(List<CommentDTO> list) {
		this.mList = list;
	}

	public void closeImageUtils() {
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
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
