/*
 * Serves two lists in one screen. With no url extra it shows the fixed news sources; with a url it
 * loads that RSS feed through RSSUtils in LoadDataAsyncTask and shows its items with
 * TopicListAdaptor. mUrl decides the layout, the adapter and where a tap leads. In feed mode the
 * loaded items are handed across rotation through onRetainCustomNonConfigurationInstance and shown
 * again without a reload.
 */
package com.ac.reader.activity.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.RSSUtils;
import com.ac.reader.util.SourceListAdaptor;
import com.ac.reader.util.TopicListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news sources: Manager Online opens ASTVListActivity; Bangkok Post opens this screen again
 * with its feed (extras url, title), whose items open BangkokPostNews.
 */
public class NewsListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener {

	/**
	 * Title of the source list; a title extra replaces it.
	 */
	private String mTitle = "ข่าว";
	private String mUrl;
	private List<Map<String, String>> mItemList;

	@Override
	public void onDestroy() {
		if(mDialog != null)
			mDialog.dismiss();

		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			mUrl = extras.getString("url");
			mTitle = extras.getString("title");
		}
		// Only the feed mode uses this; the source list builds its rows anew below.
		mItemList = (List<Map<String, String>>)getLastCustomNonConfigurationInstance();

		if(mUrl == null) {
			setContentView(R.layout.layout_cafe_list);
			mItemList = new ArrayList<Map<String, String>>();
			addItem("ผู้จัดการ", null, "Manager Online");
			// A source with a url opens this screen again in feed mode with that feed.
			addItem("Bangkok Post", "https://www.bangkokpost.com/rss/data/topstories.xml", "Top stories");
			getListView().setAdapter(new SourceListAdaptor(this, mItemList, R.layout.source_rows,
					new String[] {"title", "description"}, new int[] {R.id.cafeTitle, R.id.cafeDesc}));
			setOrientation();
		} else {
			setContentView(R.layout.layout_news_list);
			// Rows kept from before a rotation are shown without a network load.
			if(mItemList != null)
				setResult();
			else {
				initDialog();
				mDialog.show();
				new LoadDataAsyncTask().execute();
			}
		}
		getListView().setOnItemClickListener(this);

		setTitle(mTitle);
		initDrawer();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mItemList;
	}

	private void addItem(String title, String url, String desc) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", title);
		item.put("url", url);
		item.put("description", desc);

		mItemList.add(item);
	}

	private void setResult() {
		String[] from = new String[] {"topicId", "title", "owner", "pubDate"};
		int[] to = new int[] {R.id.topicListId, R.id.topicListTitle, R.id.topicListOwner, R.id.topicListDetail};

		getListView().setAdapter(new TopicListAdaptor(this, mItemList, R.layout.topic_layout, from, to));
		setOrientation();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition reads from the adapter set on the list view, so the item is the row's
		// own map.
		Map<String, String> item = (Map<String, String>)getListView().getItemAtPosition(position);
		Intent intent;

		// In feed mode every tap opens the article; otherwise the source without a url goes to
		// ASTVListActivity and one with a url reopens this screen.
		if(mUrl != null) {
			intent = new Intent(this, BangkokPostNews.class);
			intent.putExtra("mainTitle", mTitle);
			intent.putExtra("image", item.get("image"));
			intent.putExtra("pubDate", item.get("pubDate"));
		} else if(item.get("url") == null)
			intent = new Intent(this, ASTVListActivity.class);
		else
			intent = new Intent(this, NewsListActivity.class);

		// These two extras are set in every case: the tapped row's title and url.
		intent.putExtra("title", item.get("title"));
		intent.putExtra("url", item.get("url"));
		startActivity(intent);
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				lockScreenRotation();
				// The feed rows replace mItemList off the main thread; only onPostExecute puts
				// them on screen.
				mItemList = RSSUtils.getASTVRSS(mUrl);

			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				// The lock is released whether the load succeeded or failed.
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String msg) {
			mDialog.hide();

			if(CommonUtils.isNotBlank(msg))
				showCommonAlertDialog("Error: " + msg);
			else
				setResult();
		}
	}
}
