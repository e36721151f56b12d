/*
 * Edits the member's own topic in the titled form. editTopic serves both steps: called with a null
 * title and body it fetches the topic, whose title and body fields fill the form, and called with
 * the new text it saves them. send gives RESULT_CANCELED as the result code once the save
 * succeeded.
 */
package com.ac.reader.activity;

import android.os.Bundle;

import com.ac.reader.activity.common.MemberPostActivity;
import com.ac.reader.util.Pantip3gUtils;

import org.json.JSONObject;

/**
 * Edits the member's own topic (extra topicId); returns 0 so the topic reloads in full (request 1005).
 */
public class TopicOwnerEditActivity extends MemberPostActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		initForm("แก้ไขกระทู้", true);
	}

	@Override
	protected String[] load() throws Exception {
		JSONObject topic = Pantip3gUtils.editTopic(this, getIntent().getStringExtra("topicId"), null, null);
		// getString throws if either field is missing; the base task then shows the error and
		// leaves the form empty.
		return new String[] { topic.getString("title"), topic.getString("body") };
	}

	@Override
	protected int send(String title, String message) throws Exception {
		Pantip3gUtils.editTopic(this, getIntent().getStringExtra("topicId"), title, message);
		return RESULT_CANCELED;
	}
}
