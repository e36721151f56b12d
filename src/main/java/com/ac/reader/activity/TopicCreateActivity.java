/*
 * Opens a titled post form for a new topic. send creates the topic under the room or tag url and
 * passes the new topic id to onSent, which opens that topic and closes this screen instead of
 * returning a result code.
 */
package com.ac.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ac.reader.activity.common.MemberPostActivity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.util.Pantip3gUtils;

/**
 * Creates a topic in a room or tag (extras url, title) and opens it.
 */
public class TopicCreateActivity extends MemberPostActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		initForm("ตั้งกระทู้ - " + getIntent().getStringExtra("title"), true);
	}

	@Override
	protected int send(String title, String message) throws Exception {
		// The returned int is the new topic id, which reaches onSent as its argument.
		return Pantip3gUtils.createTopic(this, getIntent().getStringExtra("url"), title, message);
	}

	@Override
	protected void onSent(int topicId) {
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", "https://pantip.com/topic/" + topicId);
		startActivity(intent);
		finish();
	}
}
