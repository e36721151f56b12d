/*
 * Edits a comment or reply in the message-only form. Both loading and sending go through edit:
 * load calls it with a null message and shows the answer as the current text, and send calls it
 * with the new text and returns the comment number parsed from the extra as the result code.
 */
package com.ac.reader.activity;

import android.os.Bundle;

import com.ac.reader.activity.common.MemberPostActivity;
import com.ac.reader.util.Pantip3gUtils;

/**
 * Edits the member's own comment or reply (extras topicId, commentNo, commentId, optional replyId,
 * replyNo); returns the comment number (request 1001).
 */
public class TopicEditActivity extends MemberPostActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		initForm("แก้ไขความคิดเห็นที่ " + getIntent().getStringExtra("commentNo"), false);
	}

	@Override
	protected String[] load() throws Exception {
		// No title field is shown, so the first element stays null.
		return new String[] { null, edit(null) };
	}

	@Override
	protected int send(String title, String message) throws Exception {
		edit(message);
		// Example: extra commentNo "12" gives result code 12; a non-numeric value makes parseInt
		// throw, and the base task shows the error.
		return Integer.parseInt(getIntent().getStringExtra("commentNo"));
	}

	private String edit(String message) throws Exception {
		return Pantip3gUtils.editComment(this, getIntent().getStringExtra("topicId"), getIntent().getStringExtra("commentNo"),
				getIntent().getStringExtra("replyNo"), message);
	}
}
