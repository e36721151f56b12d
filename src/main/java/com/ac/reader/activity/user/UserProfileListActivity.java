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
 * A member's topics (extras userName, userId as a Long); a tap opens the topic.
 */
public class UserProfileListActivity extends BaseListV2Activity {

	private List<TopicItemDTO> mItemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pantip_topic_list);
		setTitle(getIntent().getStringExtra("userName"));
		initDrawer();
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute((Long) getIntent().getSerializableExtra("userId"));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", "https://pantip.com/topic/" + mItemList.get(position).getTopicId());
		startActivity(intent);
	}

	private class LoadDataAsyncTask extends AsyncTask<Long, Void, String> {
		protected String doInBackground(Long... args) {
			try {
				mItemList = Pantip3gUtils.getMemberTopicList(UserProfileListActivity.this, args[0]);
			} catch (Exception e) {
				CommonUtils.error(e);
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
