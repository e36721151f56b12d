/*
 * Base of the article screens: reads the article extras, lets the subclass's listItem fill
 * mItemList inside LoadDataAsyncTask and shows the rows with TopicAdaptor. The row list is handed
 * across rotation through onRetainCustomNonConfigurationInstance, so a recreated screen skips the
 * load. The menu opens mUrl in a browser, reloads, or shares the title and url; a long press on a
 * row offers to copy its text to the clipboard.
 */
package com.ac.reader.activity.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.TopicAdaptor;

import java.util.List;
import java.util.Map;

/**
 * A news article screen (extras url, title, image, pubDate, mainTitle): the rows that listItem
 * loads in the background, shown with TopicAdaptor; share, open the web page, copy a row.
 * BangkokPostNews gives listItem.
 */
public abstract class ThairathNews extends BaseListV2Activity {

	/**
	 * Name of the news source: the screen title and the bracketed part of the share subject;
	 * mTitle is the article's own title.
	 */
	protected String mainTitle;

	protected String mUrl;

	protected String mTitle;

	protected String mImage;

	protected String mPubDate;

	/**
	 * Written by listItem on the background thread; also the object kept across a rotation.
	 */
	protected List<Map<String, String>> mItemList;

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mDialog != null)
			mDialog.dismiss();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_list);
		initAdView();
		registerForContextMenu(getListView());

		Bundle extras = getIntent().getExtras();
		// The extras are required: with none, getExtras returns null and this line throws.
		mUrl = extras.getString("url");
		mTitle = extras.getString("title");
		mImage = extras.getString("image");
		mPubDate = extras.getString("pubDate");
		mainTitle = extras.getString("mainTitle");

		// The rows kept across a rotation are shown again without a network call.
		mItemList = (List<Map<String, String>>)getLastCustomNonConfigurationInstance();
		if(mItemList != null)
			setResult();
		else
			loadData();

		setTitle(mainTitle);
		initDrawer();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mItemList;
	}

	/** Fills mItemList (keys header, body, image, createTime); runs on the background thread. */
	public abstract void listItem(String url) throws Exception;

	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	private void setResult() {
		// Keys map to views by position, so header goes to topicHeader and createTime to
		// topicCreateTime; both arrays must keep the same order.
		String[] from = new String[] {"header", "body", "image", "owner", "createTime"};
		int[] to = new int[] {R.id.topicHeader, R.id.topicBody, R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime};

		getListView().setAdapter(new TopicAdaptor(this, mItemList, R.layout.thairath_detail_rows, from, to));
		setOrientation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_news_detail, menu);
		mMenu = menu;

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.topic_openweb:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
			break;
		case R.id.topic_refresh:
			// Runs the whole load again, replacing mItemList and the adapter.
			loadData();
			break;
		case R.id.topic_share:
			share();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Example: mainTitle "Bangkok Post" and title "Flood" give the subject "[Bangkok Post]
		// Flood" and the text "Flood", a newline, then the url.
		intent.putExtra(Intent.EXTRA_SUBJECT, "[" + mainTitle + "] " + mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mTitle + '\n' + mUrl);

		// With the share-always setting on, the plain intent goes to the system's own picker;
		// otherwise createChooser asks for an app every time.
		startActivity(CommonUtils.getShareAlwaysOption(this) ? intent : Intent.createChooser(intent, "Share via..."));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The string resource id doubles as the menu item id, which onContextItemSelected compares
		// against.
		menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));

		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.context_copy) {
			// The position from the context menu info indexes mItemList directly.
			Map<String, String> itemMap = mItemList.get(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position);
			String body = itemMap.get("body");
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			// The body is copied with its HTML markup stripped by Html.fromHtml; a row with a
			// blank body copies its header instead.
			clipboard.setPrimaryClip(ClipData.newPlainText("", CommonUtils.isNotBlank(body) ? Html.fromHtml(body).toString() : itemMap.get("header")));

			return true;
		}
		return super.onContextItemSelected(item);
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				lockScreenRotation();
				// listItem receives mUrl and fills mItemList itself; any exception turns into the
				// message that onPostExecute shows.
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
		protected void onPostExecute(String msg) {
			mDialog.hide();

			// On an error the list already on screen stays as it was.
			if(CommonUtils.isNotBlank(msg))
				showCommonAlertDialog("Error: " + msg);
			else
				setResult();
		}
	}
}
