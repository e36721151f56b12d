package com.ac.reader.activity.news;

import android.os.Bundle;

import com.ac.reader.activity.common.BaseListV2Activity;

public class NewsListActivity extends BaseListV2Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
	}
}
