package com.ac.reader.activity.samgee;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipTopicListAdaptor;

import java.util.List;

/**
 * The member's own list from the server (extras url /profile/me/ajax_my_topic, title); a tap opens
 * the topic, at the member's comment where the row has one.
 */
public class PantipMykratooListActivity extends BaseListV2Activity {

	private List<TopicItemDTO> mItemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pantip_topic_list);
		setTitle(getIntent().getStringExtra("title"));
		initDrawer();
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TopicItemDTO item = mItemList.get(position);
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", "https://pantip.com/topic/" + item.getTopicId()
				+ (CommonUtils.isNotBlank(item.getCommentNo()) ? "/comment" + item.getCommentNo() : ""));
		startActivity(intent);
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			try {
				mItemList = Pantip3gUtils.getMyTopicList(PantipMykratooListActivity.this, args[0]).getTopicList();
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
			setListAdapter(new PantipTopicListAdaptor(PantipMykratooListActivity.this, mItemList, R.layout.pantip_topic_list_adapter));
		}
	}
}
