/*
 * Shows one article, opened from ASTVNewsList with the article's URL, title, image, date and
 * section title as Intent extras. On a fresh start onCreate shows the loading dialog and runs
 * LoadDataAsyncTask, whose doInBackground calls listItem and whose onPostExecute calls setResult.
 * listItem asks for the article URL without following redirects so it can read the Location
 * target. It then takes a list of strings from RSSUtils.getMgrOnline, where the last entry is the
 * body HTML and any earlier entries are images. All fields travel across configuration changes in
 * a map from onRetainCustomNonConfigurationInstance, and onCreate reads them back. When no content
 * is found, setResult opens the article's mobile page in the browser and finishes.
 */
package com.ac.reader.activity.news;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.RSSUtils;
import com.ac.reader.util.TopicAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class ASTVNews extends BaseListV2Activity implements AdapterView.OnItemClickListener {

	private String mainTitle;
	private String mRssUrl;
	private String mUrl;
	private String mTitle;
	private String mImage;
	private String mPubDate;
	private List<Map<String, String>> mItemList;
	private String newUrl;
	private boolean hasContent;
	
	static final int DIALOG_LOADDATA = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mDialog stays null when onCreate restored rows from the retained map and never called
		// initDialog.
		if(mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Map<String, Object> data;
		
		setTheme();
		
		super.onCreate(savedInstanceState);

		// Setup view
		setContentView(R.layout.news_detail_list);
		initAdView();

		ListView listView = getListView();
		listView.setOnItemClickListener(this);

		// Set context menu
		registerForContextMenu(listView);

		// Call api as necessary
		data = (Map<String, Object>)getLastCustomNonConfigurationInstance();
		if(data == null) {
			Bundle extras = getIntent().getExtras();

			// These keys are set by ASTVNewsList.onItemClick; the activity must be started with
			// extras, or getExtras returns null and this line throws.
			mRssUrl = extras.getString("rssurl");
			mUrl = extras.getString("url");
			mTitle = extras.getString("title");
			mImage = extras.getString("image");
			mPubDate = extras.getString("pubDate");
			mainTitle = extras.getString("mainTitle");

			initDialog();
			mDialog.show();

			new LoadDataAsyncTask().execute();

		} else {
			
			mainTitle = (String)data.get("mainTitle");
			mRssUrl = (String)data.get("mRssUrl");
			mUrl = (String)data.get("mUrl");
			mTitle = (String)data.get("title");
			mImage = (String)data.get("image");
			mPubDate = (String)data.get("pubDate");
			mItemList = (List<Map<String, String>>)data.get("mItemList");
			newUrl = (String)data.get("newUrl");
			// The retained map always holds this key as a boxed Boolean, so the unboxing cast
			// cannot meet null.
			hasContent = (Boolean)data.get("hasContent");

			// Rows are reused only when a load finished before the restart; an empty or null list
			// means the earlier load never completed, so it is fetched again.
			if(mItemList != null && !mItemList.isEmpty()) {
				// Load result from last instance
				setResult();
				
			} else {
				// Load data again
				initDialog();
				mDialog.show();
				new LoadDataAsyncTask().execute();

			}
		}
		setTitle(mainTitle);
		initDrawer();
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
   	
		// The keys must match those read in onCreate; note that mTitle is stored under "title" and
		// not "mTitle".
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("mainTitle", mainTitle);
		data.put("mRssUrl", mRssUrl);
		data.put("mUrl", mUrl);
		data.put("title", mTitle);
		data.put("image", mImage);
		data.put("pubDate", mPubDate);
		data.put("mItemList", mItemList);
		data.put("newUrl", newUrl);
		data.put("hasContent", hasContent);
		
		return data;
	}
	
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	Log.d("O", "I|onCreateDialog|" + id);

    	// For DIALOG_LOADDATA this starts a fresh fetch and returns the shared dialog; any other
    	// id gets null.
    	switch(id) {
    	case DIALOG_LOADDATA:
    		{
    			// Show loading icon
    			initDialog();

    			new LoadDataAsyncTask().execute();

    			return mDialog;
    		}
    	}
    	return null;
    }
    
	private void setResult() {
    	// Parallel to the to array: each key of a row map fills the view at the same index.
    	String[] from = new String[] {
    		"header", "body", "image", "owner", "createTime"
    	};
    	int[] to      = new int[] {
    		R.id.topicHeader, R.id.topicBody, R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime
    	};
		
		getListView().setAdapter(new TopicAdaptor(this, mItemList, R.layout.thairath_detail_rows, from, to));
        
        setOrientation();
        
        /* No content found: open the mobile page in the browser instead */
       	if(!hasContent){
       		
       		// newUrl is the redirect target, or the original URL when there was no redirect; only
       		// the desktop host prefix is swapped for the mobile one, and the path stays as it is.
       		String mobileUrl = newUrl.replace("https://mgronline.com", "https://m.mgronline.com");
       		
       		Uri uri = Uri.parse(mobileUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
       		// Closing this activity after starting the browser means that Back returns to the
       		// article list and not to an empty screen.
       		finish();
       	}
	}

	private void listItem(String url ) throws Exception{
		CommonUtils.debug("I:listItem: "+ url);
		
		// A new list on every load, so a refresh replaces the rows instead of adding to them.
		mItemList = new ArrayList<Map<String, String>>();

		// Read the redirect target without following it
		Connection connection = Jsoup.connect(CommonUtils.getServerUrl(url));
		// The timeout is in milliseconds: 60000 means 60 seconds.
		connection.timeout(60000);
		connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/138.0.0.0 Safari/537.36");
		connection.method(Connection.Method.GET);
		// With redirects off, the response is the redirect itself, so its Location header holds
		// the real article address.
		connection.followRedirects(false);
		Connection.Response response = connection.execute();

		newUrl = response.header("Location");
  		
		CommonUtils.debug("O:redirect: "  + newUrl);
  		
  		if(CommonUtils.isBlank(newUrl)){
  			
  			CommonUtils.error("O:redirect:Location "  + newUrl);
  			
  			// try the lower-case header name
  			newUrl = response.header("location");

  			CommonUtils.debug("O:redirect: "  + newUrl);
  		}
  		
  		// If neither lookup found a target, the page is read from the URL it was given.
  		if(CommonUtils.isBlank(newUrl))
  			newUrl = url;
		
  		List<String> mgrOnline = RSSUtils.getMgrOnline(newUrl);
        
        if(CommonUtils.isBlank(mgrOnline)){
        	hasContent = false;
        	return;
        } else
        	hasContent = true;
        
        Map<String, String> item;
        
    	item = new HashMap<String, String>();
    	item.put("header",mTitle);

    	// The feed's own image comes first; the first list entry is used only when there are at
    	// least two entries, because a single entry is the body and not an image.
    	if( CommonUtils.isNotBlank(mImage))
    		item.put("image", mImage);
    	else if(mgrOnline.size() > 1)
    		item.put("image", mgrOnline.get(0));
    	
    	item.put("createTime",mPubDate);
    	
    	// Example: for [img1, img2, body] this takes body, puts a line break after each Image
    	// class marker, and turns the spacer image into two breaks.
    	String body = mgrOnline.get(mgrOnline.size()-1).replace("class=\"Image\">", "class=\"Image\"><br>");
    	body = body.replace("<img src=\"/images/blank.gif\" width=\"1\" height=\"5\" border=\"0\">", "<br><br>");
    	item.put("body",body);
    	
    	// A blank body counts as no content, so setResult sends the user to the browser.
    	if(CommonUtils.isBlank(body))
        	hasContent = false;
    	
    	item.put("createTime",mPubDate);
    	
    	mItemList.add(item);
    	
    	// The loop stops before the last index, so the body is never treated as an image. For
    	// [img1, img2, body] it adds two rows numbered 1 and 2.
    	for(int index = 0; index < mgrOnline.size()-1; index++){
    		
    		item = new HashMap<String, String>();
        	item.put("header","รูปที่ : " + (index+1));
        	item.put("body","");
	    	item.put("image", mgrOnline.get(index));
	    	
	    	mItemList.add(item);
    	}
    	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_news_detail, menu);
		mMenu = menu;

        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Uri uri;
		
		Log.d("T", "O|onMenuItemSelected|" + item.getItemId());
		
		switch (item.getItemId()) {
		case R.id.topic_openweb:
			// This opens the URL from the Intent extras, not the redirect target newUrl.
			uri = Uri.parse(mUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.topic_refresh:
			{
    			// Show loading icon
    			initDialog();
    			// A refresh runs listItem again, and listItem rebuilds mItemList from scratch.
    			mDialog.show();
    			new LoadDataAsyncTask().execute();
			}
			break;
		case R.id.topic_share:
			sendMail();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void sendMail() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.setType("text/plain"); 

			// The subject is "[section] title"; the text is the title, the article URL and a fixed
			// hashtag.
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[" + mainTitle+ "] " + mTitle);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mTitle + '\n' + mUrl + "\n\n#manageronlines");

			// Ask the user which app to share with unless the always-share option is set
			if (CommonUtils.getShareAlwaysOption(this)) {
				startActivity(emailIntent);
			} else {
				startActivity(Intent.createChooser(emailIntent, "Share via..."));
			}
		} catch (Exception e) {
			CommonUtils.error(e);

			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	    // The item id is the string resource id itself, and onContextItemSelected compares against
	    // that same id.
	    menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));
	    
	    super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		try {
			
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// info.position can index mItemList directly because the adapter was built on this
			// same list.
			Map<String, String> itemMap = mItemList.get(info.position);

			if (item.getItemId() == R.string.context_copy) {
				final ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				// Html.fromHtml strips the body's markup; image rows have an empty body, so the
				// clip text for them is null.
				CharSequence text = CommonUtils.isNotBlank(itemMap.get("body")) ? Html.fromHtml(itemMap.get("body")).toString() : null; 
				ClipData clip = ClipData.newPlainText( "", text);
				clipboard.setPrimaryClip(clip);

				return true;
			}
			
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		// Other menu items, and any copy that threw, fall through to the default handling.
		return super.onContextItemSelected(item);
	}
	
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				
				// Rotation is locked so that no configuration change restarts the activity
				// mid-load; the finally block unlocks it even when listItem throws.
				lockScreenRotation();
				listItem(mUrl);
				
			} catch (Exception e) {
				CommonUtils.error(e);
				// The result is an error message, or null on success; onPostExecute tells the two
				// apart by blankness.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String msg) {
			// The dialog is hidden in both cases; only a successful load reaches setResult.
			mDialog.hide();
			
			if(CommonUtils.isNotBlank(msg)) {
				showCommonAlertDialog("Error: " + msg);
				
			}else
				setResult();
		}
	}
	
}
