/*
 * Handles incoming site links: it strips the known host prefixes from the intent's data URL to get
 * a path, then forwards to a topic archive, topic list, topic or image viewer by matching that
 * path. Each forwarding branch finishes this activity right after starting the next one, so it
 * never stays on the back stack. A path that cannot be opened shows a dialog whose only button
 * also finishes the activity.
 */
package com.ac.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseActivity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.activity.topicstock.PantipTopicStockActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.PantipDbAdaptor;
import com.google.android.gms.ads.MobileAds;

import java.net.URLDecoder;

public class CafeLauncher extends BaseActivity {
	/**
	 * Not assigned in this class; onDestroy closes it only when something else has set it.
	 */
	public PantipDbAdaptor mDbHelper = null;
    @Override
	public void onDestroy() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme has to be set before super.onCreate so that views built afterwards pick it
			// up.
			setTheme();
			super.onCreate(savedInstanceState);
			MobileAds.initialize(getApplicationContext());
			// With no data the call returns null, the first replace throws, and the catch shows
			// the error alert instead of forwarding.
			String url = getIntent().getDataString();
			String newUrl = url.replace("http://www.pantip.com", "");
			newUrl = newUrl.replace("https://www.pantip.com", "");
			newUrl = newUrl.replace("http://pantip.com", "");
			newUrl = newUrl.replace("https://pantip.com", "");
			newUrl = newUrl.replace("http://m.pantip.com", "");
			newUrl = newUrl.replace("https://m.pantip.com", "");
			newUrl = newUrl.replace("http://topicstock.pantip.com", "");
			newUrl = newUrl.replace("https://topicstock.pantip.com", "");
			newUrl = newUrl.replace("http://2g.pantip.com", "");
			newUrl = newUrl.replace("https://2g.pantip.com", "");
			
			
			CommonUtils.info("cafeluancher:ori " + url);
			CommonUtils.debug("cafeluancher: " + newUrl);
			
			// Any path containing "/topic", "/s" or "/tag" is treated as a page; everything else
			// goes to the image viewer.
			if (newUrl.contains("/topic")||newUrl.contains("/s")||newUrl.contains("/tag") ) {
				// Bare listing paths such as "/topic" or "/tag/" have no item to open, so they get
				// the error dialog instead of a viewer.
				if (newUrl.endsWith("topic/") || newUrl.endsWith("topic") || newUrl.endsWith("s/") || newUrl.endsWith("tag/")) {
					CommonUtils.error("Cannot open URL2=" + newUrl);
					showCommonAlertDialog(getString(R.string.err_cannot_open_url));
				} else {
					// Branches are tested in order and the first match wins, so a path containing
					// both "topicstock" and "/cafe/" goes to the archive host.
					if (newUrl.contains("topicstock")) {
						Intent intent = new Intent(getApplicationContext(), PantipTopicStockActivity.class);
						intent.putExtra("url", Constants.PANTIP_TOPICSTOCK_SECURE_URL + newUrl);
						startActivity(intent);
						finish();
					} else if (newUrl.contains("/cafe/")) {
						Intent intent = new Intent(getApplicationContext(), PantipTopicStockActivity.class);
						intent.putExtra("url", Constants.PANTIP_2G_SECURE_URL_CONTEXT + newUrl);
						startActivity(intent);
						finish();
						
					} else if (newUrl.contains("/tag/")) {
						// The last path segment, URL-decoded, becomes the list title, e.g.
						// "/tag/java" gives "java"; a malformed escape throws and lands in the
						// catch.
						String text = URLDecoder.decode(newUrl.substring(newUrl.lastIndexOf("/") + 1), Constants.ENCODE_UTF8);
						Intent intent = new Intent(getApplicationContext(), PantipTopicListActivity.class);
						intent.putExtra("url", Constants.P3G_URL_CONTEXT + newUrl);
						intent.putExtra("title", text);
						startActivity(intent);
						finish();
					} else {
						// e.g. "/topic/123/story" becomes "/topic/123".
						if (newUrl.endsWith("/story")) {
							newUrl = newUrl.replace("/story", "");
						}
						// Room links (/r/<room>/topic...) keep only the topic part
						if (newUrl.contains("/r/")) {
							newUrl = newUrl.substring(newUrl.lastIndexOf("/topic"));
						}
	
						Intent intent = new Intent(getApplicationContext(), PantipTopicActivity.class);
						intent.putExtra("url", Constants.P3G_URL_CONTEXT + newUrl);
						startActivity(intent);
						finish();
					}
				}
			} else {
				CommonUtils.error("Cannot open URL1=" + newUrl);
				// The untouched original URL is passed, not the stripped path, because the image
				// viewer needs a full address.
				Intent intent = new Intent(getApplicationContext(), TopicImageViewActivity.class);
				intent.putExtra("image", url);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert("Error : " + CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void showCommonAlertDialog(String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		       .setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   finish();
		           }
		       });
		
		AlertDialog alert = builder.create();
		alert.show();
    }
	
}
