/*
 * Shows a fixed menu of eight personal Pantip entries and opens the screen that matches the tapped
 * one. listSource fills mItemList, setResult binds each row's title and description through
 * SourceListAdaptor, and onItemClick reads the tapped row's title to pick a target Intent. The
 * four member-only entries first check login; when not logged in they open PantipMemberSetting for
 * a result and open nothing else. The topic-number entry instead shows a dialog that builds a
 * topic URL from the typed text.
 */
package com.ac.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipMyCommentListActivity;
import com.ac.reader.activity.samgee.PantipMykratooListActivity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipHistoryListActivity extends BaseListV2Activity
		implements android.widget.AdapterView.OnItemClickListener {
	private SourceListAdaptor mAdaptor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cafe_list);

		getListView().setOnItemClickListener(this);
		// listSource must run before setResult, because the adaptor is built over mItemList and
		// would get null otherwise.
		listSource();
		setResult();
		setTitle("My Pantip");
		initDrawer();
	}

	/**
	 * Row maps in display order; a list position equals the row position, which onItemClick relies
	 * on to find the tapped title.
	 */
	private List<Map<String, String>> mItemList;

	/**
	 * The titles added here are compared literally in onItemClick, so a title changed here but not
	 * there makes that row do nothing when tapped.
	 */
	private void listSource() {
		mItemList = new ArrayList<Map<String, String>>();
		addItem("History", "", 0, "กระทู้ที่เข้าชมย้อนหลัง");
		addItem("Bookmark-Local", "", 0,
				"กระทู้โปรด (เก็บในเครื่อง)");
		addItem("กรอกเลขกระทู้", "", 0,
				"เปิดกระทู้ด้วยเลขกระทู้");
		addItem("Comment", "", 0, "กระทู้ที่แสดงความคิดเห็น (เก็บในเครื่อง)");
		addItem("กระทู้ที่ฉันตั้ง", "", 0, "กระทู้ที่ตั้งเอง (สมาชิก)");
		addItem("กระทู้ที่ฉันตอบ", "", 0, "กระทู้ที่เคยตอบ (สมาชิก)");
		addItem("กระทู้ที่โปรดของฉัน", "", 0, "กระทู้โปรด (สมาชิก)");
		addItem("หลังไมค์", "", 0, "ข้อความส่วนตัว (สมาชิก)");
	}

	/**
	 * Only the title, url and description keys are stored, and total_topic is not kept; setResult
	 * binds only title and description to views.
	 */
	public void addItem(String title, String url, int total_topic,
			String description) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("title", title);
		m.put("url", url);
		m.put("description", description);

		mItemList.add(m);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes mItemList directly, which holds because the adaptor shows this same list in
		// the same order.
		String title = mItemList.get(pos).get("title");

		Intent intent = null;
		if (CommonUtils.equals(title, "Bookmark-Local")) {
			intent = new Intent(this, PantipBookmarkActivity.class);
		} else if (CommonUtils.equals(title, "History")) {
			intent = new Intent(this, PantipHistoryActivity.class);
		} else if (CommonUtils.equals(title, "Comment")) {
			intent = new Intent(this, PantipCommentActivity.class);
		} else if (CommonUtils.equals(title, "กระทู้ที่ฉันตั้ง")) {
			// When not logged in, the login screen is started with FINISH_ACTIVITY_LOGIN and the
			// method returns, so the user must tap the entry again after logging in.
			if (!CommonUtils.isLogin(this)) {
				startActivityForResult(new Intent(this, PantipMemberSetting.class), Constants.FINISH_ACTIVITY_LOGIN);
				return;
			}
			intent = new Intent(this, PantipMykratooListActivity.class);
			intent.putExtra("url", "/profile/me/ajax_my_topic");
			intent.putExtra("title", "กระทู้ที่ฉันตั้ง");
		} else if (CommonUtils.equals(title, "กระทู้ที่ฉันตอบ")) {
			if (!CommonUtils.isLogin(this)) {
				startActivityForResult(new Intent(this, PantipMemberSetting.class), Constants.FINISH_ACTIVITY_LOGIN);
				return;
			}
			intent = new Intent(this, PantipMyCommentListActivity.class);
			intent.putExtra("url", "/profile/me/ajax_my_comment");
			intent.putExtra("title", "กระทู้ที่ฉันตอบ");
		} else if (CommonUtils.equals(title, "กระทู้ที่โปรดของฉัน")) {
			if (!CommonUtils.isLogin(this)) {
				startActivityForResult(new Intent(this, PantipMemberSetting.class), Constants.FINISH_ACTIVITY_LOGIN);
				return;
			}
			intent = new Intent(this, PantipMyCommentListActivity.class);
			intent.putExtra("url", "/profile/me/ajax_my_bookmarks");
			intent.putExtra("title", "กระทู้ที่โปรดของฉัน");
		} else if (CommonUtils.equals(title, "หลังไมค์")) {
			if (!CommonUtils.isLogin(this)) {
				startActivityForResult(new Intent(this, PantipMemberSetting.class), Constants.FINISH_ACTIVITY_LOGIN);
				return;
			}
			intent = new Intent(this, PantipInboxListActivity.class);
			intent.putExtra("url", "/api/private-message-service/v2.0.0/inbox_messages");
			intent.putExtra("title", "Inbox");
		} else if (CommonUtils.equals(title, "กรอกเลขกระทู้")) {
			// The dialog starts its own activity, so the method returns here and skips the intent
			// check below.
			showTopicNumberDialog();
			return;
		}

		// A title that matches no branch leaves intent null, and then nothing is started.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Maps the "title" key to cafeTitle and "description" to cafeDesc in each source_rows row.
	 */
	private void setResult() {
		String[] from = new String[] { "title", "description" };
		int[] to = new int[] { R.id.cafeTitle, R.id.cafeDesc };
		mAdaptor = new SourceListAdaptor(this, mItemList, R.layout.source_rows,
				from, to);
		setListAdapter(mAdaptor);
		setOrientation();
	}

	private void showTopicNumberDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.label_topic_id));
		alert.setCancelable(true);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(lp);

		final EditText topicIdField = new EditText(this);
		topicIdField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				CommonUtils.getFontSize(this));
		// A phone-class input type brings up a keypad-style keyboard for the topic number; the
		// text gets no other check apart from the blank test on submit.
		topicIdField.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(topicIdField);
		alert.setView(layout);

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (CommonUtils.isBlank(topicIdField.getText().toString())) {
					showCommonAlertDialog(getString(R.string.label_topic_id_wrong));
				} else {
					dialog.dismiss();
					Intent intent = new Intent(PantipHistoryListActivity.this,
							PantipTopicActivity.class);
					String url = "/topic/" + topicIdField.getText().toString();
					intent.putExtra("url", "https://pantip.com" + url);
					startActivity(intent);
				}

			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Only logs and delegates to the base class, so a finished login does not reopen the entry
	 * that asked for it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.debug("I:onActivityResult:resultCode: " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

}
