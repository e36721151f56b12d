package com.ac.reader.activity.user;

import android.os.Bundle;

import com.ac.reader.activity.common.BaseListV2Activity;

public class UserProfileListActivity extends BaseListV2Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
	}
}
