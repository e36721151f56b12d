/*
 * Lists the articles of one feed, whose URL and title come from ASTVListActivity's Intent extras.
 * loadData shows the loading dialog and starts LoadDataAsyncTask, which fills mItemList from
 * RSSUtils.getASTVRSS off the main thread; onPostExecute then calls setResult to bind it to a
 * TopicListAdaptor. Tapping a row opens ASTVNews with that article's fields. The title, URL and
 * rows are kept across configuration changes through a retained map.
 */
package com.ac.reader.activity.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.RSSUtils;
import com.ac.reader.util.TopicListAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ASTVNewsList extends BaseListV2Activity implements AdapterView.OnItemClickListener {

	private String mTitle ="ผู้จัดการ";
	private List<Map<String, String>> mItemList;
	private String mUrl;

	static final int DIALOG_LOADDATA = 0;

	@Override
	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy; it is null if this instance reused
		// retained rows and never loaded.
		if(mDialog != null)
			mDialog.dismiss();
		
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setTheme();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_news_list);
		getListView().setOnItemClickListener(this);
		initAdView();
		
		// Null on a first launch; otherwise it is the map from
		// onRetainCustomNonConfigurationInstance.
		Map<String, Object> data = (Map<String, Object>)getLastCustomNonConfigurationInstance();

		if (data == null) {

			Bundle extras = getIntent().getExtras();

			// Get parameter 
			mUrl = extras.getString("url");
			// The default title is replaced by the extra's value, so this activity must be started
			// with a "title" extra.
			mTitle = extras.getString("title");

			loadData();

		} else {
			mTitle = (String)data.get("mTitle");
			mUrl = (String)data.get("mUrl");
			mItemList = (List<Map<String, String>>)data.get("mItemList");
			
			// A null or empty list means the previous load had not finished, so the feed is
			// fetched again.
			if(mItemList != null && !mItemList.isEmpty()){
				setResult();
			} else {
				loadData();
			}
		}
		
		setTitle(mTitle);
		
		
		initDrawer();
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
   	
		// The keys must match those read back in onCreate.
		final Map<String, Object> data = new HashMap<String, Object>();

		data.put("mTitle", mTitle);
		data.put("mUrl", mUrl);
		data.put("mItemList", mItemList);

		return data;
	}
    
	private void setResult() {

		try {
	    	// Parallel to the to array; onItemClick also reads url, title, image and pubDate from
	    	// the same row maps.
	    	String[] from = new String[] {"topicId", "title", "owner", "pubDate"};
	    	int[] to = new int[] {R.id.topicListId, R.id.topicListTitle, R.id.topicListOwner, R.id.topicListDetail };

	        getListView().setAdapter(new TopicListAdaptor(this, mItemList, R.layout.topic_layout, from, to));
	        setOrientation();
			
		} catch (Exception e) {
			// Any failure while binding is logged and shown in an alert dialog instead of being
			// thrown.
			CommonUtils.error(e);
			
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
	}
	
	private void loadData() {
		// Show loading icon
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}
	
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				
				lockScreenRotation();
				// mItemList is assigned only when the call returns, so a failure leaves the
				// previous rows in place.
				mItemList = RSSUtils.getASTVRSS(mUrl);
				
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String msg) {
			mDialog.hide();
			
			if(CommonUtils.isNotBlank(msg)) {
				showCommonAlertDialog("Error: " + msg);
				
			} else
				setResult();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view returns the row map from the adapter built on mItemList.
		Map<String, String> item = (Map<String, String>)getListView().getItemAtPosition(position);
		
		Intent intent = new Intent(this, ASTVNews.class);
		
		// These keys are read in ASTVNews.onCreate; the feed URL travels as "rssurl" and the
		// article link as "url".
		intent.putExtra("mainTitle", mTitle);
		intent.putExtra("rssurl", mUrl);
		intent.putExtra("url", item.get("url"));
		intent.putExtra("title", item.get("title"));
		intent.putExtra("image", item.get("image"));
		intent.putExtra("pubDate", item.get("pubDate"));
		
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_news_list, menu);
		mMenu = menu;

        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.topic_refresh:
				{
	    			// Show loading icon
	    			initDialog();
	    			mDialog.show();
	    			// A refresh replaces mItemList with a fresh fetch of the same feed URL.
	    			new LoadDataAsyncTask().execute();
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}
}
