package com.ac.reader.activity;

import android.os.Bundle;

import com.ac.reader.activity.common.MemberPostActivity;
import com.ac.reader.util.Pantip3gUtils;

/**
 * Replies to a topic (extras url, id, type; request 1000 gets RESULT_OK) or to one of its comments
 * (also commentNo, commentId, ...; request 1002 gets the comment number).
 */
public class TopicReplyActivity extends MemberPostActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		String commentNo = getIntent().getStringExtra("commentNo");
		initForm(commentNo == null ? "ตอบกระทู้" : "ตอบความคิดเห็นที่ " + commentNo, false);
	}

	@Override
	protected int send(String title, String message) throws Exception {
		String commentNo = getIntent().getStringExtra("commentNo");
		int no = Pantip3gUtils.addReply(this, getIntent().getStringExtra("id"), commentNo, message);
		return commentNo == null ? RESULT_OK : no;
	}
}
