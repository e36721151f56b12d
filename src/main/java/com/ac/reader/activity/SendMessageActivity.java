package com.ac.reader.activity;

import android.os.Bundle;

import com.ac.reader.activity.common.MemberPostActivity;
import com.ac.reader.util.Pantip3gUtils;

/**
 * A private message: a new one to the member in extra sendTo (with a subject), or a reply in the
 * conversation of extras id and title, which returns 1 (request 1003).
 */
public class SendMessageActivity extends MemberPostActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		String sendTo = getIntent().getStringExtra("sendTo");
		initForm(sendTo != null ? "ส่งข้อความถึง " + sendTo : getIntent().getStringExtra("title"), sendTo != null);
	}

	@Override
	protected int send(String title, String message) throws Exception {
		String sendTo = getIntent().getStringExtra("sendTo");
		Pantip3gUtils.sendMessage(this, sendTo, sendTo != null ? null : getIntent().getStringExtra("id"), title, message);
		return 1;
	}
}
