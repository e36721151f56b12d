/*
 * Lists the local audit rows of one flag from the PantipDbAdaptor database and acts on taps and
 * long presses on them. getFlag picks the flag, subclasses only override it, and onCreate,
 * listAudit and both handlers branch on its value. listAudit copies every cursor row into
 * mItemList as a column-name map, so the database can be closed before the list is shown and the
 * handlers can read rows by position. Each read or write opens the database and closes it again,
 * and onResume lists again, so the screen follows any changes made on other screens.
 */
package com.ac.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.PantipDbAdaptor;
import com.ac.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The audit rows of one flag: history (H) here; bookmarks (B), commented topics (C) and tags (T)
 * in the subclasses. A tap opens the topic (a tag: counts it and opens its topic list); a long
 * press deletes the row or every row of the flag.
 */
public class PantipHistoryActivity extends BaseListV2Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PantipDbAdaptor mDbHelper;

	/**
	 * One map per audit row, keyed by the names in PantipDbAdaptor.COL_ARRAY; a tap's position
	 * indexes this list directly.
	 */
	private List<Map<String, String>> mItemList;

	protected String getFlag() {
		return "H";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cafe_list);
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		String flag = getFlag();
		setTitle("T".equals(flag) ? "Tag" : "B".equals(flag) ? "Bookmark-Local" : "C".equals(flag) ? "Comment" : "History");
		initDrawer();
		mDbHelper = new PantipDbAdaptor(this);
	}

	/** Lists again on every return, so new visits and tag counts show. */
	@Override
	public void onResume() {
		super.onResume();
		listAudit();
	}

	private void listAudit() {
		String flag = getFlag();
		mDbHelper.openReadOnlyDb();
		Cursor cursor = "T".equals(flag) ? mDbHelper.fetchAllAuditTag() : "B".equals(flag) ? mDbHelper.fetchAllAuditBookmark()
				: "C".equals(flag) ? mDbHelper.fetchAllAuditComment() : mDbHelper.fetchAllAuditHistory();
		mItemList = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			// Column i of the cursor is stored under the i-th name of COL_ARRAY, so every fetch
			// query must return its columns in that order.
			for (int i = 0; i < PantipDbAdaptor.COL_ARRAY.length; i++) {
				row.put(PantipDbAdaptor.COL_ARRAY[i], cursor.getString(i));
			}
			mItemList.add(row);
		}
		cursor.close();
		mDbHelper.closeDb();
		// a tag row: name in topicId, count in owner
		String[] from = "T".equals(flag) ? new String[] { "topicId", "owner" } : new String[] { "topicTitle", "createDate" };
		setListAdapter(new SourceListAdaptor(this, mItemList, R.layout.source_rows, from, new int[] { R.id.cafeTitle, R.id.cafeDesc }));
		setOrientation();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> row = mItemList.get(position);
		Intent intent = new Intent(this, PantipTopicActivity.class);
		if ("T".equals(getFlag())) {
			try {
				mDbHelper.openDb();
				// The tag's hit count goes up before the topic list opens, so onResume shows the
				// new count on return; a failure here is only logged and the list still opens.
				mDbHelper.updateAuditTagHitCount(Integer.parseInt(row.get("_id")));
				mDbHelper.closeDb();
			} catch (Exception e) {
				CommonUtils.error(e);
			}
			// For a tag the topic intent is replaced: the tag name stored in topicId becomes the
			// list's title.
			intent = new Intent(this, PantipTopicListActivity.class);
			intent.putExtra("title", row.get("topicId"));
		}
		// stored urls are paths
		intent.putExtra("url", Constants.P3G_URL_CONTEXT + row.get("url"));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setItems(new String[] { "ลบรายการนี้", "ลบทั้งหมด" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					mDbHelper.openDb();
					if (which == 0) {
						// position was captured when the long press happened, so the id comes from
						// the row the dialog was opened on.
						mDbHelper.deleteAudit(Long.parseLong(mItemList.get(position).get("_id")));
					} else {
						mDbHelper.deleteAllAudit(getFlag());
					}
					mDbHelper.closeDb();
				} catch (Exception e) {
					CommonUtils.error(e);
					showCommonAlertDialog(CommonUtils.getErrMessage(e));
				}
				// Lists again even after a failure, so the screen shows what the database now
				// holds.
				listAudit();
			}
		}).show();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
