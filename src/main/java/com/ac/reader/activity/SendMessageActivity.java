package com.ac.reader.activity;

import android.os.Bundle;

import com.ac.reader.activity.common.BaseActivity;

public class SendMessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
	}
}
