/*
 * Searches forum topics on a button tap and pages through the hits with a footer button. mParams
 * holds the query, the page number and, after the first page, the next key from the last answer;
 * both buttons change it and call loadData, which shows the progress dialog and starts
 * SearchAsyncTask. The task stores the answer in mResponseDTO off the main thread, and its
 * onPostExecute either replaces or extends mItemList and builds a new adapter. Screen rotation is
 * locked while a request runs.
 */
package com.ac.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.dto.TopicResponseDTO;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipSearchResultAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Searches the forum's topics: a query, its hits a page at a time, a tap opens the topic. */
public class PantipSearchActivity extends BaseListV2Activity implements OnItemClickListener {

	/**
	 * The hits of every page loaded so far for the current query.
	 */
	public List<TopicItemDTO> mItemList = new ArrayList<TopicItemDTO>();
	/**
	 * The latest answer; its last id is the key for the next page.
	 */
	public TopicResponseDTO mResponseDTO;
	/**
	 * Made anew for each search, so a new query starts at page 1 and carries no next key from an
	 * earlier query.
	 */
	private Map<String, String> mParams;
	private EditText mQueryField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pantip_search);
		mQueryField = (EditText) findViewById(R.id.searchQuery);
		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonUtils.isBlank(mQueryField.getText().toString())) {
					showCommonAlertDialog(getString(R.string.search_blank));
					return;
				}
				mParams = new HashMap<String, String>();
				mParams.put(Constants.SEARCH_QUERY, mQueryField.getText().toString().trim());
				mParams.put(Constants.SEARCH_PAGE, "1");
				loadData();
			}
		});

		Button loadMoreButton = new Button(this);
		loadMoreButton.setText(getString(R.string.nextpage));
		loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The answer's next key is null on the last page.
				if (mResponseDTO == null || mResponseDTO.getLastId() == null) {
					showCommonAlertDialog(getString(R.string.nonextpage));
					return;
				}
				// Example: page "2" becomes "3", and the next key becomes the last answer's last
				// id.
				mParams.put(Constants.SEARCH_PAGE, String.valueOf(Integer.parseInt(mParams.get(Constants.SEARCH_PAGE)) + 1));
				mParams.put(Constants.SEARCH_NEXTKEY, mResponseDTO.getLastId());
				loadData();
			}
		});
		// The footer is a list row as well, which is why onItemClick checks the position against
		// the hit count.
		getListView().addFooterView(loadMoreButton);
		getListView().setOnItemClickListener(this);
		setTitle("ค้นหา (Search)");
		initDrawer();
	}

	private void loadData() {
		initDialog();
		mDialog.show();
		new SearchAsyncTask().execute();
	}

	private class SearchAsyncTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... args) {
			try {
				// Rotation stays fixed during the request; the finally block releases it after
				// success and failure alike.
				lockScreenRotation();
				mResponseDTO = Pantip3gUtils.search(PantipSearchActivity.this, mParams);
			} catch (Exception e) {
				CommonUtils.error(e);
				// A non-null return is the error text that onPostExecute shows; null means the
				// answer is in mResponseDTO.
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
				return;
			}
			// A first page replaces the hits, a later one is added to them.
			if ("1".equals(mParams.get(Constants.SEARCH_PAGE))) {
				mItemList = new ArrayList<TopicItemDTO>();
			}
			mItemList.addAll(mResponseDTO.getTopicList());
			// The adapter reads the read and replied marks when it is made.
			setListAdapter(new PantipSearchResultAdaptor(PantipSearchActivity.this, mItemList));
			setOrientation();
			// Checked after merging, so this only fires when a first page has no hits; an empty
			// later page leaves the earlier hits on screen.
			if (mItemList.isEmpty()) {
				showCommonAlertDialog(getString(R.string.search_not_found));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the hit count is the footer button.
		if (position < mItemList.size()) {
			Intent intent = new Intent(this, PantipTopicActivity.class);
			intent.putExtra("url", "https://pantip.com/topic/" + mItemList.get(position).getTopicId());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
