/*
 * Loads a named list of topics through Pantip3gUtils.getTrendList and shows it; a tap opens the
 * topic. The public no-argument constructor asks for the list "hitz", and subclasses pass another
 * list name and title to the protected constructor. loadData runs on create and on the refresh
 * menu item: LoadDataAsyncTask fetches in the background, and its onPostExecute builds the adapter
 * on the first success and hands later lists to that same adapter.
 */
package com.ac.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipTrendListAdaptor;

import java.util.List;

/**
 * "Hitz": the server's most popular topics of the last 2 hours. PantipNowListActivity (realtime) and
 * PantipPickListActivity (pick) are the same screen over another list.
 */
public class PantipTrendActivity extends BaseListV2Activity implements OnItemClickListener {

	public List<TopicItemDTO> mItemList;
	private PantipTrendListAdaptor mAdaptor;
	/**
	 * Fixed when the activity is constructed; because Android creates activities through the
	 * no-argument constructor, a subclass must call the protected constructor from its own
	 * no-argument one.
	 */
	private final String mListName;
	private final String mTitle;

	public PantipTrendActivity() {
		this("hitz", "Pantip - Hitz");
	}

	protected PantipTrendActivity(String listName, String title) {
		mListName = listName;
		mTitle = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pantip_topic_list);
		getListView().setOnItemClickListener(this);
		setTitle(mTitle);
		initDrawer();
		loadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_news_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.topic_refresh) {
			loadData();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... args) {
			try {
				lockScreenRotation();
				// mItemList is replaced on the background thread; the adapter only receives it in
				// onPostExecute.
				mItemList = Pantip3gUtils.getTrendList(PantipTrendActivity.this, mListName).getTopicList();
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String err) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(err)) {
				showCommonAlertDialog("Error: " + err);
			} else if (mAdaptor == null) {
				mAdaptor = new PantipTrendListAdaptor(PantipTrendActivity.this, mItemList);
				setListAdapter(mAdaptor);
				setOrientation();
			} else {
				mAdaptor.setList(mItemList);
				mAdaptor.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PantipTopicActivity.class);
		// The topic url is built from the tapped item's topic id.
		intent.putExtra("url", "https://pantip.com/topic/" + mItemList.get(position).getTopicId());
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
