/*
 * Shows a list of topics that is loaded off the main thread. onCreate builds the screen, shows the
 * progress dialog and starts LoadDataAsyncTask. The task calls the overridable load() in the
 * background and stores the rows in mItemList. Back on the UI thread, it hides the dialog and then
 * shows either the error or the adapter.
 */
package com.ac.reader.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipTopicListAdaptor;

import java.util.List;

/**
 * A member's topics (extras userName, userId as a Long); a tap opens the topic. Subclasses load
 * other lists of topics.
 */
public class UserProfileListActivity extends BaseListV2Activity {

	/**
	 * Filled by doInBackground. The adapter wraps this same list, so a clicked position indexes it
	 * directly.
	 */
	private List<TopicItemDTO> mItemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// use it.
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pantip_topic_list);
		setTitle(getIntent().getStringExtra("userName"));
		initDrawer();
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	/** The rows; runs in the background. */
	protected List<TopicItemDTO> load() throws Exception {
		// The extra must be a Long. Any other type fails the cast, and doInBackground catches that
		// and shows it as an error.
		return Pantip3gUtils.getMemberTopicList(this, (Long) getIntent().getSerializableExtra("userId"));
	}

	/** Opens the topic, at the row's comment where it has one. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TopicItemDTO item = mItemList.get(position);
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", "https://pantip.com/topic/" + item.getTopicId()
				+ (CommonUtils.isNotBlank(item.getCommentNo()) ? "/comment" + item.getCommentNo() : ""));
		startActivity(intent);
	}

	private class LoadDataAsyncTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... args) {
			try {
				mItemList = load();
			} catch (Exception e) {
				CommonUtils.error(e);
				// The message returned here tells onPostExecute to alert instead of filling the
				// list.
				return CommonUtils.getErrMessage(e);
			}
			return null;
		}

		protected void onPostExecute(String result) {
			mDialog.hide();
			if (result != null) {
				showCommonAlertDialog("Error: " + result);
				return;
			}
			setListAdapter(new PantipTopicListAdaptor(UserProfileListActivity.this, mItemList, R.layout.pantip_topic_list_adapter));
		}
	}
}
