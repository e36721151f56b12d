package com.ac.reader.activity;

import android.os.Bundle;

import com.ac.reader.activity.common.BaseListV2Activity;

public class PantipTagActivity extends BaseListV2Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
	}
}
