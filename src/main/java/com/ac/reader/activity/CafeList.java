/*
 * Lists the rooms stored in the local database. onCreate prepares history on a short-lived write
 * connection, listCafe loads a cursor (ordered by hit count when the sort preference is "Y"), and
 * setResult binds that cursor to a CafeAdaptor. Tapping a row opens that room's topic list and
 * bumps its hit count on a background task, while the reset menu zeroes all counts and reloads.
 * mDbHelper holds the read cursor that must stay open while shown; mDbTx does the writes and is
 * shared between the UI thread and the task under its own lock.
 */
package com.ac.reader.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.util.CafeAdaptor;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.PantipDbAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CafeList extends BaseListV2Activity implements
		android.widget.AdapterView.OnItemClickListener {

	public List<Map<String, String>> mItemList = null;
	public CafeAdaptor mAdaptor = null;

	public PantipDbAdaptor mDbHelper = null;
	public PantipDbAdaptor mDbTx = null;
	public Cursor mCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			mDbHelper = new PantipDbAdaptor(this);
			mDbTx = new PantipDbAdaptor(this);
			// History is prepared on the write adaptor and its database closed again before the
			// read cursor is opened.
			mDbTx.openDb();
			mDbTx.initHistory();
			mDbTx.closeDb();
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_cafe_list);
			ListView lview = getListView();
			lview.setOnItemClickListener(this);

			// listCafe must run before setResult, which builds the adapter from mCursor.
			listCafe();
			setResult();
			setTitle("ห้อง");
			initDrawer();
		} catch (Exception e) {
			CommonUtils.error(e);			
			showCommonAlertDialog("Error : " + CommonUtils.getErrMessage(e));
		}
	}
	
	@Override
	public void onDestroy() {
		// Unmanaging before closing stops the activity from later touching a cursor that is
		// already closed.
		if (mCursor != null) {
			this.stopManagingCursor(mCursor);
			mCursor.close();
		}
		
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		if (mDbTx != null) {
			mDbTx.close();
		}
		super.onDestroy();
	}
	
	private class UpdateHitCount extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			try {
				// The relative cafe URL passed by onItemClick, used as the key of the row to
				// update.
				String url = urls[0];
				Map<String,String> params = new HashMap<String,String>();
				params.put(Constants.CAFE_URL, url);
				
				// The reset order menu uses the same adaptor on the UI thread, so each holds it
				// from open to close.
				synchronized (mDbTx) {
					mDbTx.openDb();
					mDbTx.updateCafeHitCount(params);
					mDbTx.closeDb();
					mDbTx.close();
				}
			} catch (Exception e) {
				// Failures are only logged; the list on screen is not affected.
				CommonUtils.error(e);
			}
			return null;
		}				
	}
	
	public void listCafe() throws Exception {
		mDbHelper.openReadOnlyDb();
		if (mDbHelper == null) {
			throw new Exception("Can't open database.");
		}
		// The previous cursor is unmanaged and closed before being replaced; setResult then puts
		// the new one in a new adapter.
		if (mCursor != null) {
			this.stopManagingCursor(mCursor);
			mCursor.close();
		}
		
		if (CommonUtils.getCafeSortPreference(this).equals("Y"))
			mCursor = mDbHelper.fetchCafeAllOrderByHitCount();
		else
			mCursor = mDbHelper.fetchCafeAll();
		
		// Managing the cursor ties it to the activity lifecycle so it is deactivated and requeried
		// with the activity.
		startManagingCursor(mCursor);
	}

	/**
	 * Display Result
	 */
	public void setResult() {
		CommonUtils.debug("I:setResult");
		String[] from = { Constants.CAFE_TITLE, Constants.CAFE_IMAGE, Constants.CAFE_DESC };
		int[] to = { R.id.cafeTitle, R.id.cafeImage, R.id.cafeDesc };

		mAdaptor = new CafeAdaptor(this, R.layout.cafe_rows,
				mCursor, from, to);
		ListView lview = getListView();
		lview.setAdapter(mAdaptor);
		// Fast scroll is turned on only for longer lists, e.g. 11 rooms or more.
		if (getListView().getCount() > 10)
			getListView().setFastScrollEnabled(true);
		setOrientation();
		CommonUtils.debug("O:setResult");
	}

	/**
	 * Goto Topic List Select
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position equals the cursor row because the adapter is backed directly by this
		// cursor with no header rows.
		mCursor.moveToPosition(position);

		Intent intent = new Intent(this, PantipTopicListActivity.class);
		String url = mCursor.getString(mCursor.getColumnIndex(Constants.CAFE_URL));
		String title = mCursor.getString(mCursor.getColumnIndex(Constants.CAFE_TITLE));

		// Stored URLs are relative, so the site base is prefixed.
		intent.putExtra("url", Constants.P3G_URL_CONTEXT + url);
		intent.putExtra("title", title);
		// The count is updated in the background and does not reorder the current list until
		// listCafe runs again.
		UpdateHitCount task = new UpdateHitCount();
		task.execute(url);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_cafe, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int itemId = item.getItemId();
			if (itemId == R.id.cafe_reset_order) {
				// Holds the same lock as the background hit-count task so the two never open or
				// close the shared adaptor at the same time.
				synchronized (mDbTx) {
					mDbTx.openDb();
					mDbTx.updateResetCafeHitCount();
					mDbTx.closeDb();
				}
				// Reloading the cursor and rebuilding the adapter makes the reset order show at
				// once.
				listCafe();
				setResult();
				return true;

			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		// Unhandled items and the error path fall through to the base class handling.
		return super.onOptionsItemSelected(item);
	}

}
