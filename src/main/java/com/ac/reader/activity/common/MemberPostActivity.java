package com.ac.reader.activity.common;

import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ac.reader.R;
import com.ac.reader.util.CommonUtils;

/**
 * Base of the member screens that post to the forum (reply, edit, new topic, message): an optional
 * title, a message and a send button. Subclasses load the text to edit and send it in the background.
 */
public abstract class MemberPostActivity extends BaseActivity {

	protected EditText titleText;
	protected EditText messageText;

	/** Shows the form (the title field only when withTitle; it must not be left blank then) and loads the text. */
	protected void initForm(String title, boolean withTitle) {
		setContentView(R.layout.member_post);
		setTitle(title);
		titleText = (EditText) findViewById(R.id.postTitle);
		titleText.setVisibility(withTitle ? View.VISIBLE : View.GONE);
		messageText = (EditText) findViewById(R.id.postMessage);
		findViewById(R.id.postSend).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (titleText.getVisibility() == View.VISIBLE && CommonUtils.isBlank(titleText.getText().toString())) {
					showCommonAlertDialog("กรุณาใส่หัวข้อ");
				} else if (CommonUtils.isBlank(messageText.getText().toString())) {
					showCommonAlertDialog("กรุณาใส่ข้อความ");
				} else {
					new PostAsyncTask().execute(titleText.getText().toString().trim(), messageText.getText().toString().trim());
				}
			}
		});
		initDialog();
		new PostAsyncTask().execute();
	}

	/** The title and message to edit, or null. Runs in the background. */
	protected String[] load() throws Exception {
		return null;
	}

	/** Sends the title and message; gives the result code. Runs in the background. */
	protected abstract int send(String title, String message) throws Exception;

	/** After a send: returns the result code and closes. */
	protected void onSent(int result) {
		setResult(result);
		finish();
	}

	/** Loads (no arguments) or sends (title, message). */
	private class PostAsyncTask extends AsyncTask<String, Void, Object> {
		protected void onPreExecute() {
			mDialog.show();
		}

		protected Object doInBackground(String... args) {
			try {
				return args.length == 0 ? load() : (Object) send(args[0], args[1]);
			} catch (Exception e) {
				CommonUtils.error(e);
				return e;
			}
		}

		protected void onPostExecute(Object result) {
			mDialog.hide();
			if (result instanceof Exception) {
				showCommonAlert("Error: " + CommonUtils.getErrMessage((Exception) result));
			} else if (result instanceof Integer) {
				onSent((Integer) result);
			} else if (result != null) {
				titleText.setText(((String[]) result)[0]);
				messageText.setText(((String[]) result)[1]);
			}
		}
	}
}
