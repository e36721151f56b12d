/*
 * Shows one private-message conversation, named by the "url" extra, and lets the user refresh it,
 * reply to it or delete it. The url and title come from the launching intent on a fresh start and
 * from saved state after recreation. Rows already loaded carry over a configuration change through
 * onRetainCustomNonConfigurationInstance. LoadDataAsyncTask fetches the rows through
 * Pantip3gUtils.getMessage in the background and binds them in setResult. A successful delete sets
 * the R.id.inbox_delete result and finishes, and the inbox list uses that result to reload.
 */
package com.ac.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.TopicAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipInboxActivity extends BaseListV2Activity implements
		android.widget.AdapterView.OnItemClickListener {

	private String mTitle;
	/**
	 * The conversation key: it goes to getMessage and deleteMessage, and it goes as the "id" extra
	 * to SendMessageActivity.
	 */
	private String mUrl;

	private TopicAdaptor topicAdaptor;

	@Override
	public void onDestroy() {
		// The progress dialog may still be showing if the activity ends during a load, so it is
		// dismissed before the window goes away.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	static final int DIALOG_LOADDATA = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.debug("I:inboxActivity:onCreate:");
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_list);

		initAdView();

		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());

		// On a fresh launch the intent must carry extras, since getExtras is dereferenced without
		// a check.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			mUrl = extras.getString("url");
			mTitle = extras.getString("title");
		} else {
			mUrl = savedInstanceState.getString("url");
			mTitle = savedInstanceState.getString("title");
		}

		// Reuses rows kept across a rotation so the conversation is not fetched again; the cast is
		// unchecked.
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		if (data != null) {
			mItemList = (List<Map<String, String>>) data.get("mItemList");
		}

		// A non-empty retained list is bound at once, and an empty or missing one starts a load
		// behind the progress dialog.
		if (CommonUtils.isNotBlank(mItemList)) {
			setResult();
		} else {
			initDialog();
			mDialog.show();
			new LoadDataAsyncTask().execute();
		}
		setTitle(mTitle);
		initDrawer();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CommonUtils.debug("I:onSaveInstaceState: " + outState);

		super.onSaveInstanceState(outState);
		if (outState == null) {
			return;
		}
		outState.putString("url", mUrl);
		outState.putString("title", mTitle);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mItemList", mItemList);
		return data;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		// Each time the framework creates this dialog id, a new load starts as well.
		case DIALOG_LOADDATA:
			initDialog();
			new LoadDataAsyncTask().execute();
			return mDialog;

		default:
			return null;
		}
	}

	/**
	 * Each row map uses the keys header, body, image, owner and createTime, which setResult binds
	 * to views.
	 */
	private List<Map<String, String>> mItemList;

	private void setResult() {
		// The first call builds the adaptor, and later calls swap in the new list and notify, so a
		// refresh keeps the same adaptor.
		if (topicAdaptor == null) {
			String[] from = new String[] { "header", "body", "image", "owner",
					"createTime" };
			int[] to = new int[] { R.id.inboxHeader, R.id.topicBody,
					R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime };
			topicAdaptor = new TopicAdaptor(this, mItemList, R.layout.pantip_inbox_adapter,
					from, to);
			getListView().setAdapter(topicAdaptor);
			setOrientation();

		} else {
			topicAdaptor.setList(mItemList);
			topicAdaptor.notifyDataSetChanged();
		}
		// Scrolls to the last row, for example row 4 when 5 messages are loaded.
		getListView().setSelection(getListView().getAdapter().getCount() -1);
	}

	private void listItem(String url) throws Exception {
		// Reads the mUrl field instead of the url parameter; the only caller passes mUrl, so both
		// are the same.
		mItemList = Pantip3gUtils.getMessage(this, mUrl);
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation is locked while mItemList is replaced and is unlocked in finally,
				// whether the fetch succeeds or fails.
				lockScreenRotation();
				listItem(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				// The error text becomes the task result, and a null result tells onPostExecute
				// that the load succeeded.
				return CommonUtils.getErrMessage(e);
			}finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String retVal) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(retVal)) {
				showCommonAlertDialog("Error: " + retVal);
			} else {
				setResult();
			}
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_pantip_inbox, menu);
		this.mMenu = menu;
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.debug("I:onActivityResult:requestCode/resultCode: "
				+ requestCode + "/" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Only a result code of 1 from the send screen reloads the conversation; other codes leave
		// it as it is.
		if (requestCode == Constants.FINISH_ACTIVITY_SEND_MESSAGE && resultCode == 1) {
			refresh();
		}
	}

	private void refresh() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("T",
				"O|onMenuItemSelected|" + item.getItemId());
		switch (item.getItemId()) {
		case R.id.topic_refresh:
			refresh();

			return true;
		case R.id.topic_openweb:
			Uri uri = Uri.parse("https://pantip.com/message");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));

			return true;
		case R.id.topic_reply:
			Intent intent = new Intent(this, SendMessageActivity.class);
			intent.putExtra("id", mUrl);
			intent.putExtra("title", mTitle);
			startActivityForResult(intent, Constants.FINISH_ACTIVITY_SEND_MESSAGE);
			return true;
		case R.id.inbox_delete:
			initDialog();
			mDialog.show();
			// Deletes the whole conversation named by mUrl behind the progress dialog.
			new DeleteAsyncTask().execute();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class DeleteAsyncTask extends AsyncTask <Map, Void, String>{

		@Override
		protected String doInBackground(Map... params) {

			try {
				lockScreenRotation();
				Pantip3gUtils.deleteMessage(PantipInboxActivity.this, mUrl);
			} catch(Exception e){
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String retVal) {

			// On failure the dialog is hidden and the screen stays open; on success the progress
			// dialog is left to onDestroy to dismiss.
			if (CommonUtils.isNotBlank(retVal)) {
				mDialog.hide();
				showCommonAlertDialog("Error: " + retVal);
			} else {

				showCommonAlertDialog("ลบข้อมูลเรียบร้อย");

				// R.id.inbox_delete serves as the result code, which PantipInboxListActivity
				// checks under FINISH_ACTIVITY_INBOX before it reloads.
				PantipInboxActivity.this.setResult(R.id.inbox_delete);
				PantipInboxActivity.this.finish();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	}
}
