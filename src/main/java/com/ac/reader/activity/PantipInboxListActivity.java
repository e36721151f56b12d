/*
 * Lists the user's private-message threads from a JSON service and opens the tapped thread.
 * onCreate reads the url and title, sends a user who is not logged in to PantipMemberSetting, and
 * otherwise loads through LoadDataAsyncTask unless a retained list exists. listItem turns the
 * response's data.msg array into mItemList, and setResult binds it to PantipInboxListAdaptor.
 * Results from the login screen and from a thread that deleted itself both start refresh. The
 * outbox menu item opens another instance of this same activity with an outbox url.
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
import com.ac.reader.util.PantipInboxListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PantipInboxListActivity extends BaseListV2Activity implements
		android.widget.AdapterView.OnItemClickListener {

	private String mTitle;
	private String mUrl;
	/**
	 * Set from data.lst_date only when that value is non-blank, so a blank value on a later load
	 * keeps the earlier value.
	 */
	private String mLst_date;

	private PantipInboxListAdaptor pantipInboxListAdaptor;

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	static final int DIALOG_LOADDATA = 0;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.debug("I:onActivityResult:resultCode: "
				+ resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// A thread that reports R.id.inbox_delete has been removed, so the list is fetched again.
		if (requestCode == Constants.FINISH_ACTIVITY_INBOX && resultCode == R.id.inbox_delete) {
			refresh();
		}

		// Any return from the login screen reloads, whatever its result code; a failed load then
		// shows as an error alert.
		if (requestCode == Constants.FINISH_ACTIVITY_LOGIN) {
			refresh();
		}
	}

	private void refresh() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.debug("I:PantipInboxListActivity: ");

		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_list);

		initAdView();
		getListView().setOnItemClickListener(this);

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			mUrl = extras.getString("url");
			mTitle = extras.getString("title");
		} else {
			mUrl = savedInstanceState.getString("url");
			mTitle = savedInstanceState.getString("title");
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		if (data != null) {
			mItemList = (List<JSONObject>) data.get("mItemList");
		}

		setTitle(mTitle);
		initDrawer();
		// The title and drawer are set before the login check, so the screen is ready when the
		// user returns; the load then happens through onActivityResult.
		if (!CommonUtils.isLogin(this)) {
			startActivityForResult(new Intent(this, PantipMemberSetting.class), Constants.FINISH_ACTIVITY_LOGIN);
			return;
		}

		if (CommonUtils.isNotBlank(mItemList)) {
			setResult();
		} else {
			initDialog();
			mDialog.show();
			new LoadDataAsyncTask().execute();
		}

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
		case DIALOG_LOADDATA:
			initDialog();
			new LoadDataAsyncTask().execute();
			return mDialog;

		default:
			return null;
		}
	}

	/**
	 * Raw message objects from the response; onItemClick reads their "_id" and "subject" fields.
	 */
	private List<JSONObject> mItemList;

	private void setResult() {
		if (pantipInboxListAdaptor == null) {
			pantipInboxListAdaptor = new PantipInboxListAdaptor(this, mItemList,
					R.layout.pantip_inbox_list_adapter);
			getListView().setAdapter(pantipInboxListAdaptor);

		} else {
			pantipInboxListAdaptor.setList(mItemList);
			pantipInboxListAdaptor.notifyDataSetChanged();
		}
		
		setOrientation();
	}

	private void listItem(String url) throws Exception {
		// A new list is made before the fetch, so an early return below leaves an empty list,
		// which the task reports as success and shows as no rows.
		mItemList = new ArrayList<JSONObject>();

		JSONObject json = Pantip3gUtils.getMyInboxList(url, this,
				new HashMap<String, String>());
		// A response without a "success" key returns quietly with no rows and no error.
		if (!json.has("success")) {
			return;
		}

		boolean success = json.getBoolean("success");
		if (!success) {
			// success false becomes an exception carrying the localized try-again text, which
			// doInBackground returns as the error message.
			throw new Exception(getApplicationContext().getString(
					R.string.error_tryagain));
		}

		JSONObject data = json.getJSONObject("data");
		// getString throws JSONException when lst_date is missing, and the task reports that as a
		// load error.
		if (CommonUtils.isNotBlank(data.getString("lst_date"))) {
			mLst_date = data.getString("lst_date");
		}

		JSONArray msgs = data.getJSONArray("msg");
		JSONObject msg = null;
		CommonUtils.debug("listItem:#msg=" +msgs.length());
		// Copies the messages in response order; for example, a msg array of 3 objects gives 3
		// rows.
		for (int i = 0; i < msgs.length(); i++) {
			msg = msgs.getJSONObject(i);
			mItemList.add(msg);
		}

	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				lockScreenRotation();

				listItem(mUrl);

			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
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
		inflater.inflate(R.menu.menu_pantip_inbox_list, menu);
		this.mMenu = menu;
		return true;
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
		case R.id.mypantipinbox:
			// The screen stays put only when mUrl contains ajax_inbox; any other url, including
			// the outbox one, finishes this screen.
			if (mUrl.contains("ajax_inbox")) {
				return true;
			}
			finish();
			return true;
		case R.id.mypantipoutbox:
			// Opens a new instance of this activity on the outbox url, on top of the current one.
			Intent intent = new Intent(this, PantipInboxListActivity.class);
			intent.putExtra("url", "/api/private-message-service/v2.0.0/outbox_messages");
			intent.putExtra("title", "Outbox");
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		try {
			// Ignores taps that arrive before any rows are loaded.
			if (CommonUtils.isBlank(mItemList)) {
				return;
			}
			JSONObject item = mItemList.get(pos);
			// The message's "_id" becomes the conversation url for PantipInboxActivity, and
			// starting it for a result lets a delete come back to onActivityResult.
			String url = item.getString("_id");
			CommonUtils.debug("O:onListItemClick: " + url);
			Intent intent = new Intent(this, PantipInboxActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", item.getString("subject"));
			startActivityForResult(intent, Constants.FINISH_ACTIVITY_INBOX);
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}
}
