/*
 * Shows one linked image through ImageUtils and saves its original on request. onCreate displays
 * whatever asyncLoading returns at once and swaps in the bitmap when imageLoaded delivers it; a
 * null bitmap shows a toast with the link and closes the screen. The save menu item runs
 * SaveImageAsyncTask off the main thread and shows its text, the saved location or the error, in a
 * dialog. onDestroy clears the ImageUtils thread list before the activity goes.
 */
package com.ac.reader.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.ImageUtils;

/**
 * Shows the image of a link (extra "image"); the menu saves the original to the gallery. A link
 * that gives no image ends in a message.
 */
public class TopicImageViewActivity extends BaseActivity {

	private String mUrl;

	private ImageUtils mImageUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_image_view);
		mUrl = getIntent().getStringExtra("image");
		final ImageView imageView = (ImageView) findViewById(R.id.topicImage);
		mImageUtils = new ImageUtils(this);
		// The loading picture first; the image itself arrives in the callback unless it was cached.
		imageView.setImageBitmap(mImageUtils.asyncLoading(mUrl, new ImageUtils.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					// The toast uses the application context, so the message is still seen after
					// finish closes the screen.
					showCommonAlertDialog("ไม่สามารถแสดงรูปภาพจากลิงก์นี้ได้: " + mUrl);
					finish();
				}
			}
		}));
	}

	@Override
	public void onDestroy() {
		mImageUtils.clearThreadList();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_image_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.image_save) {
			new SaveImageAsyncTask().execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class SaveImageAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Both branches return text, so onPostExecute always has a message to show.
				return "บันทึกรูปภาพไว้ที่ " + mImageUtils.saveOriginalImage(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				return "Error: " + CommonUtils.getErrMessage(e);
			}
		}

		@Override
		protected void onPostExecute(String message) {
			showCommonAlert(message);
		}
	}
}
