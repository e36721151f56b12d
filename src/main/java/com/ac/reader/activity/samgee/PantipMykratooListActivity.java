package com.ac.reader.activity.samgee;

import android.os.Bundle;

import com.ac.reader.activity.user.UserProfileListActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.util.Pantip3gUtils;

import java.util.List;

/**
 * The member's own topics from the server (extras url /profile/me/ajax_my_topic, title), on the
 * screen of a member's topics; a tap opens the topic.
 */
public class PantipMykratooListActivity extends UserProfileListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}

	@Override
	protected List<TopicItemDTO> load() throws Exception {
		return Pantip3gUtils.getMyTopicList(this, getIntent().getStringExtra("url"));
	}
}
