package com.ac.reader.activity.news;

import android.os.Bundle;

import com.ac.reader.activity.common.BaseListV2Activity;

import java.util.List;
import java.util.Map;

/**
 * A news article screen; BangkokPostNews replaces listItem.
 */
public class ThairathNews extends BaseListV2Activity {

	protected String mTitle;

	protected String mImage;

	protected String mPubDate;

	protected List<Map<String, String>> mItemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
	}

	public void listItem(String url) throws Exception {
	}
}
