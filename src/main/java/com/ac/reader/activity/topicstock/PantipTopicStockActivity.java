/*
 * Shows one topic as a list of item maps that CafeParserUtils fetches from mUrl on a background
 * AsyncTask while a progress dialog is up. loadData starts LoadDataAsyncTask, which fills
 * mItemList through listItem; on the UI thread, onPostExecute then calls setResult to bind or
 * refresh the adapter and choose the scroll position. mItemList survives rotation as a retained
 * non-configuration object, so no reload is needed. The scroll position and footer state go into
 * the saved Bundle. The options and context menus act on mUrl and on the long-pressed item's map.
 */
package com.ac.reader.activity.topicstock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;

import com.ac.reader.R;
import com.ac.reader.activity.SendMessageActivity;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.dto.CommentResponseDTO;
import com.ac.reader.parser.CafeParserUtils;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.TopicAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the list's scroll listener so that the first visible row is always known
 * when the instance state is saved.
 */
public class PantipTopicStockActivity extends BaseListV2Activity implements
		OnScrollListener {

	private Button loadMoreButton;
	private String mUrl;
	private String mTitle;
	private CommentResponseDTO mResponseDTO;
	private List<Map<String, String>> mItemList;
	private TopicAdaptor topicAdaptor;

	/**
	 * -1 until the first onScroll call; onSaveInstanceState stores it as "viewSelection".
	 */
	private Integer mFirstVisible = -1;
	/**
	 * Row to jump to once after data is bound; null means keep the current scroll position. It is
	 * cleared after use in setResult.
	 */
	public Integer viewSelection;
	/**
	 * When it is "refresh", setResult jumps to the last row instead of restoring a position.
	 */
	private String mAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.topic_detail_list);

			getListView().setOnScrollListener(this);

			registerForContextMenu(getListView());

			loadMoreButton = new Button(this);
			loadMoreButton.setText(getString(R.string.nextpage));
			loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this)); // adjust
																								// font
																								// size
			loadMoreButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				}
			});
			// The footer is only added when the show-all-comment preference is off.
			if (!CommonUtils.getShowAllCommentPreference(this)) {
				getListView().addFooterView(loadMoreButton);
			}

			// On a first launch url and title come from the intent extras; after recreation they
			// come from the Bundle written by onSaveInstanceState.
			if(savedInstanceState == null){
				Bundle extras = getIntent().getExtras();
				mUrl = extras.getString("url");
				mTitle = extras.getString("title");
			}else{
				mUrl = savedInstanceState.getString("mUrl");
				mTitle = savedInstanceState.getString("mTitle");

				viewSelection = savedInstanceState.getInt("viewSelection");
				// set button tag in order to make button invisible if it should be hide.
				loadMoreButton.setTag(savedInstanceState.getString("loadMoreButtonTag"));
				// A saved tag of "N" keeps the footer hidden after recreation.
				if (CommonUtils.equals((String)loadMoreButton.getTag(), "N")) {
					loadMoreButton.setVisibility(View.GONE);
				}
			}

			// The displayed title is the topic stock id taken from mUrl, and mTitle is then synced
			// to it, so that id is what gets saved.
			setTitle(CommonUtils.getTopicStockId(mUrl));
			mTitle = getTitle().toString();

			// restore data when rotate device
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getLastCustomNonConfigurationInstance();

			// The map is null on a fresh start; after rotation it holds the list put there by
			// onRetainCustomNonConfigurationInstance.
			if (map != null) {
				mItemList = (List<Map<String, String>>) map.get("mItemList");
			}

			// A restored non-empty list is bound straight away, with no network fetch.
			if (CommonUtils.isNotBlank(mItemList)) {
				setResult();
			} else {
				loadData();
			}

			initDrawer();
			// The ad content URL must be set before initAdView uses it.
			adRequestContentURL = mUrl;
			initAdView();
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null)
			return;
		outState.putInt("viewSelection", mFirstVisible);
		outState.putString("mUrl", mUrl);
		outState.putString("mTitle", mTitle);

		// The tag is only saved when present, so a null tag is simply absent on restore.
		if (loadMoreButton.getTag() != null) {
			outState.putString("loadMoreButtonTag", (String) loadMoreButton
					.getTag());
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The list is handed over by reference rather than through the Bundle, so large parsed
		// data need not be serialized.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mItemList", mItemList);
		return map;
	}

	private void loadData() {
		initDialog();
		// The dialog shown here is hidden in onPostExecute, on both success and error.
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation is locked during the fetch and unlocked in finally, even when parsing
				// throws.
				lockScreenRotation();
				listItem(mUrl);
			} catch (Exception e) {
				// The error text is returned rather than thrown so that onPostExecute can show it
				// on the UI thread.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String errMessage) {

			mDialog.hide();
			String pendingAction = null;
			// A blank result means listItem succeeded and mItemList is filled.
			if (CommonUtils.isNotBlank(errMessage)) {
				showCommonAlertDialog("Error: " + errMessage);
			} else {
				pendingAction = setResult();
			}
			// A blank pending action clears mAction so a later load does not repeat the jump.
			if (CommonUtils.isBlank(pendingAction)) {
				mAction = null;
			}

		}
	}

	/**
	 * Does nothing when the list is null.
	 */
	private String setResult() {

		if (mItemList == null)
			return null;

		// Read before the adapter changes so the current position can be restored afterwards.
		int lastVisible = getListView().getLastVisiblePosition();

		// The first call builds the adapter that maps the header, body, image, owner and
		// createTime keys to view ids. Later calls swap the list into the same adapter and notify
		// it.
		if (topicAdaptor == null) {
			// normal size
			String from[] = { "header", "body", "image", "owner",
					"createTime" };
			int to[] = { R.id.topicHeader, R.id.topicBody, R.id.topicImage,
					R.id.topicOwner, R.id.topicCreateTime };

			topicAdaptor = new TopicAdaptor(this, mItemList,
					R.layout.topic_detail_adaptor, from, to);
			getListView().setAdapter(topicAdaptor);
			getListView().setFastScrollEnabled(false);
		} else {
			topicAdaptor.setList(mItemList);
			topicAdaptor.notifyDataSetChanged();
		}

		setOrientation();

		// Priority is refresh, then a pending viewSelection, then the old last visible row.
		// Example: after rotation with viewSelection 12 and 30 rows, row 12 is selected, and
		// viewSelection becomes null so the next load keeps the scroll position.
		if (CommonUtils.equals(mAction, "refresh")) {
			getListView().setSelection(getListView().getAdapter().getCount() - 1);
			mAction = null;
		} else if (viewSelection != null) {
			// double check
			if ((getListView().getAdapter().getCount() >= viewSelection)) {
				getListView().setSelection(viewSelection);
			}
			viewSelection = null;
		} else {
			getListView().setSelectionFromTop(lastVisible, 0); // maintain
																// scroll
																// position
		}

		if (mResponseDTO == null)
			return null;

		return null;
	}

	/**
	 * Runs on the background thread. mItemList is assigned before the blank check, and an empty or
	 * null result throws a fixed message.
	 */
	private void listItem(String url) throws Exception {
		mItemList = CafeParserUtils.getTopic(this, url);
		if (CommonUtils.isBlank(mItemList)) {
			throw new Exception("ไม่พบกระทู้ดังกล่าว");
		}
	}

	@Override
	public void onDestroy() {
		// Releases the adapter's image resources and dismisses the dialog so no window leaks after
		// the activity ends.
		if (topicAdaptor != null)
			topicAdaptor.closeImageUtils();
		if (mDialog != null)
			mDialog.dismiss();
		mItemList = null;
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// Updated on every scroll so onSaveInstanceState always has the current first row.
		mFirstVisible = firstVisible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_topic, menu);
		mMenu = menu;
		return true;
	}

	public void refresh() {
		refresh("refresh");
	}

	/**
	 * Resets viewSelection and the footer tag before reloading. Because mAction is checked first
	 * in setResult, a refresh lands on the last row.
	 */
	public void refresh(String action) {
		mAction = action;
		viewSelection = 0;
		mResponseDTO = null;
		loadMoreButton.setTag(null);
		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int action = item.getItemId();

		// topic_reply2 is folded into topic_reply so both ids share one case.
		if (action == R.id.topic_reply2) {
			action = R.id.topic_reply;
		}

		switch (action) {
		case R.id.topic_refresh:
			refresh();
			return true;
		case R.id.topic_share:
			sendMail();
			return true;
		case R.id.topic_openweb:
			// Opens the topic URL in whatever app handles ACTION_VIEW.
			Uri uri = Uri.parse(mUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return true;
		case R.id.topic_jump_to_top:
			try {
				getListView().setSelection(0);
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_jump_to_bottom:
			try {
				// The count includes the footer when it was added, so this may select the button
				// row.
				getListView().setSelection(
						getListView().getAdapter().getCount() - 1);
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_bookmark:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.id.topic_choose_page:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.id.topic_menu_story:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.id.topic_reply:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.id.topic_show_all_comment:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.id.topic_show_all_subcomment:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void sendMail() {
		try {
			// The first item's header, with HTML stripped, becomes the subject. An empty or null
			// list throws, and the catch below reports it.
			Map<String, String> map = mItemList.get(0);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String title = CafeParserUtils.removeHtmlTag(map.get("header"));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + mUrl + "\n\n");
			// With the share-always preference set, the intent starts directly; otherwise a
			// chooser is shown.
			if (CommonUtils.getShareAlwaysOption(PantipTopicStockActivity.this)) {
				startActivity(sendIntent);
			} else {
				startActivity(Intent.createChooser(sendIntent, "Share via..."));
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog("Error: " + CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		int index = info.position;

		menu.clearHeader();
		menu.clear();

		// Row 0 gets no reply, edit or share entries; every row gets message, profile and copy.
		if (index != 0) {
			menu.add(0, R.string.menu_reply_sub, 0,
					getString(R.string.menu_reply_sub));
			menu.add(0, R.string.context_edit_message, 0,
			getString(R.string.context_edit_message));
		}
		menu.add(0, R.string.context_pantip_message, 0,
				getString(R.string.context_pantip_message));
		menu.add(0, R.string.context_view_profile, 0,
				getString(R.string.context_view_profile));
		menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));
		if (index != 0) {
			menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
		}
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			// The context menu position is used directly as the index into mItemList.
			Map<String, String> selectedItem = mItemList
					.get(info.position);
			switch (item.getItemId()) {
			case R.string.context_view_profile:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));	
				return true;
			case R.string.context_pantip_message:
				Intent i = new Intent(this, SendMessageActivity.class);
				i.putExtra("sendTo", selectedItem.get("owner"));
				startActivity(i);
				return true;
			case R.string.context_copy:
				ClipboardManager clipboard = (ClipboardManager) this
						.getSystemService(CLIPBOARD_SERVICE);
				String text = null;
				// Body HTML is turned into plain text before copying; a blank body puts a null
				// text clip on the clipboard.
				if (CommonUtils.isNotBlank(selectedItem.get("body"))) {
					text = Html.fromHtml(selectedItem.get("body")).toString();
				}
				clipboard.setPrimaryClip(ClipData.newPlainText("", text));
				return true;
			case R.string.context_edit_message: // Edit Message
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.string.menu_reply_sub:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.string.menu_share:
				showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				return true;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		// Unmatched ids, and any exception after its alert, fall through to the superclass.
		return super.onContextItemSelected(item);
	}

}
