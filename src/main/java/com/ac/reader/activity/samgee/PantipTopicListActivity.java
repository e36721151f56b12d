/*
 * Shows a paged list of forum topics for one room, tag or club URL, fetching each page off the UI
 * thread and appending it to the rows behind a list adapter. loadData shows a progress dialog and
 * starts LoadDataAsyncTask, whose background step listTopic builds request parameters from the
 * paging fields and the previous response; the post step setResult then hands the new list to the
 * adapter and restores the scroll position. The paging state (currentPage, lastIdCurrentPage,
 * mResponseDTO) is shared by these steps, and reloadData resets it before a group or type change.
 * Across a configuration change the item list and last response are kept in memory, while the URL,
 * titles, paging numbers and a topic id to scroll to go into the saved instance state.
 */
package com.ac.reader.activity.samgee;

import static com.ac.reader.util.PantipDbAdaptor.COL_ARRAY;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.PantipHistoryListActivity;
import com.ac.reader.activity.PantipInboxListActivity;
import com.ac.reader.activity.PantipMemberSetting;
import com.ac.reader.activity.TopicCreateActivity;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.dto.TagDTO;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.dto.TopicResponseDTO;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.DateUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipDbAdaptor;
import com.ac.reader.util.PantipTopicListAdaptor;
import com.ac.reader.util.TagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipTopicListActivity extends BaseListV2Activity implements OnItemClickListener, OnScrollListener {

	/**
	 * Read from the "CAFE_USER" extra or from saved state, and written back in
	 * onSaveInstanceState.
	 */
	public Long mUserId;

	/**
	 * The list URL; listTopic picks the request parameter from its ending or path segment, and a
	 * group chosen in showGroupDialog replaces it.
	 */
	public String mUrl;
	/**
	 * The last page response. Null means no page has loaded yet or a reload is pending, so
	 * listTopic asks for currentPage itself with no next id. After a fetch only its last id is
	 * still used, because its rows are moved out.
	 */
	public TopicResponseDTO mResponseDTO;
	/**
	 * All loaded topics in display order. listTopic and listTopicTrend replace this list rather
	 * than editing the one the adapter holds.
	 */
	public List<TopicItemDTO> mItemList;
	private String mTitle;
	private String mSubGroupTitle;
	/**
	 * The topic type filter as a decimal string. When it is blank or "0", no topic_type parameter
	 * is sent.
	 */
	private String mType = Integer.toString(Constants.CAFE_TOPIC_TYPE_ALL);
	public String maxPage;
	/**
	 * Set by onScroll and -1 until the first scroll callback. onSaveInstanceState uses it to
	 * choose a topic id.
	 */
	private Integer mFirstVisible = -1;
	private PantipTopicListAdaptor pantipTopicListAdaptor;
	private Button loadMoreButton;
	/**
	 * The page number sent by the last request, taken from the parameter map after the call.
	 */
	public Integer currentPage = 1;
	/**
	 * A topic id from saved state. When it is positive, listTopic asks for currentPage again,
	 * continuing after this id, and then sets it back to 0.
	 */
	public Integer lastIdCurrentPage = 0;
	/**
	 * The topic id to scroll to on the next setResult, where 0 means the top. It is cleared once
	 * applied.
	 */
	private Integer viewSelection;
	/**
	 * The id of the last opened topic. onSaveInstanceState prefers it over the first visible row.
	 */
	private Integer viewSelectionId;
	private PantipDbAdaptor mDbHelper;
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// Each menu item id is the index of a tag, so onContextItemSelected can find the tag again
		// by getItemId.
		int mPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.clearHeader();
		menu.clear();
		
		TopicItemDTO tempItem = mItemList.get(mPosition);
		menu.setHeaderTitle("Go to Tag");
		for (int i = 0; i < tempItem.getTagList().size(); i++) {
			menu.add(Menu.NONE, i, 0, tempItem.getTagList().get(i).getTagName());
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The tag is recorded in the audit table, and then this activity is replaced by a new one
		// listing that tag. The navigation still happens when the database write fails, because
		// the catch only shows a dialog.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TopicItemDTO tempItem = mItemList.get(info.position);
		TagDTO tag = tempItem.getTagList().get(item.getItemId());
		try {
			Map<String, String> tempMap = new HashMap<String, String>();
			// Only columns 1, 2, 3, 4 and 6 are filled. Columns 2 and 6 both get the same
			// "/tag/<url>" path.
			tempMap.put(COL_ARRAY[1], tag.getTagName());
			tempMap.put(COL_ARRAY[2], "/tag/" + tag.getTagUrl());
			tempMap.put(COL_ARRAY[3], null);
			tempMap.put(COL_ARRAY[4], "T");
			tempMap.put(COL_ARRAY[6], "/tag/" + tag.getTagUrl());
			
			mDbHelper.openDb();
			mDbHelper.createTagAudit(tempMap);
			mDbHelper.closeDb();
		} catch (Exception e) {
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
		
		Intent newAct = new Intent(PantipTopicListActivity.this, PantipTopicListActivity.class);
		newAct.putExtra("url", "https://pantip.com/tag/" + tag.getTagUrl());
		newAct.putExtra("title", tag.getTagName());
		startActivity(newAct);
		// Finishing makes the new tag list take this one's place in the back stack instead of
		// stacking on top of it.
		finish();
		
		return super.onContextItemSelected(item);
	}
	
	
	
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu_topic_list, menu);
        
    	mMenu = menu;
        return true;
    }

	/**
	 * Any exception from a menu action is logged and shown in a dialog, and the method then
	 * returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			Intent it = null;
			
			switch (item.getItemId()) {
				case R.id.topicList_group:
					showGroupDialog();
					return true;
				case R.id.topicList_type:
					showTypeDialog();
					return true;
				case R.id.topicList_createTopic:
					// Users who are not logged in go to member settings instead. onActivityResult
					// only logs the result, so topic creation has to be chosen again afterwards.
					if (!CommonUtils.isLogin(this)) {
						it = new Intent(this, PantipMemberSetting.class);
						startActivityForResult(it, Constants.FINISH_ACTIVITY_LOGIN);
					} else {
						it = new Intent(this, TopicCreateActivity.class);
						it.putExtra("url", mUrl);
						it.putExtra("title", mTitle);
						startActivity(it);
					}
					return true;
				case R.id.topicList_mypantip:
					it = new Intent(this, PantipHistoryListActivity.class);
					startActivity(it);
					return true;
				case R.id.topicList_refresh:
					reloadData();
					return true;
				case R.id.topicList_openweb:
					// The browser opens the current mUrl, which may be a group URL picked in
					// showGroupDialog rather than the one the activity started with.
					Uri uriUrl = Uri.parse(mUrl);
					
					CommonUtils.debug(uriUrl.getHost());
					CommonUtils.debug(uriUrl.getPort());
					CommonUtils.debug(uriUrl.getScheme());
					CommonUtils.debug(uriUrl.getPath());
					it = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(it);
					return true;
				case R.id.topicList_trend:
					loadTrend();
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		
		return false;
    }

    public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme is set before super.onCreate and setContentView so that the inflated views
			// use it.
			setTheme();
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_pantip_topic_list);
			getListView().setOnItemClickListener(this);
			
			// When mResponseDTO is null, the footer button shows the no-next-page message and
			// disables itself. Only reloadData enables it again.
			loadMoreButton = new Button(this);
			loadMoreButton.setText(getString(R.string.nextpage));
			loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			loadMoreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mResponseDTO == null) {
						PantipTopicListActivity.this.showCommonAlertDialog(getString(R.string.nonextpage));
						loadMoreButton.setEnabled(false);
					} else {
						loadData();
					}
				}
			});
			
			getListView().addFooterView(loadMoreButton);
			
			getListView().setOnScrollListener(this);
			
			registerForContextMenu(getListView());
			
			// On a restore, getInt returns 0 for a missing "viewSelection", and setResult reads 0
			// as a request to scroll to the top.
			if (savedInstanceState == null) {
				Bundle extras = getIntent().getExtras();
				mUrl = extras.getString("url");
				mTitle = extras.getString("title");
				mUserId = extras.getLong("CAFE_USER");
			} else {
				mUserId = savedInstanceState.getLong("mUserId");
				mUrl = savedInstanceState.getString("mUrl");
				mTitle = savedInstanceState.getString("mTitle");
				viewSelection = savedInstanceState.getInt("viewSelection");
				currentPage = savedInstanceState.getInt("currentPage");
				lastIdCurrentPage = savedInstanceState.getInt("lastIdCurrentPage");
				mSubGroupTitle = savedInstanceState.getString("mSubGroupTitle");
				mType = savedInstanceState.getString("mType");
				maxPage = savedInstanceState.getString("maxPage");
			}

			// The retained map exists only after a configuration change. After a fresh start or a
			// process restart it is null, and loadData fetches again using the restored
			// currentPage and lastIdCurrentPage.
			@SuppressWarnings("unchecked")
			final Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();

			if (data != null) {
				mItemList = (List<TopicItemDTO>) data.get("mItemList");
				mResponseDTO = (TopicResponseDTO) data.get("mResponseDTO");
			}
			
			// With the sub-group preference on and no group chosen yet, nothing loads here. The
			// group dialog's selection calls reloadData instead.
			if (CommonUtils.getSubGroupPreference(this).equals("Y")
					&& CommonUtils.isBlank(mSubGroupTitle)) {
				showGroupDialog();
			} else if (CommonUtils.isNotBlank(mItemList)) {
				// The retained list already holds the saved page, so the next page follows it
				// rather than resuming after the saved id.
				lastIdCurrentPage = 0;
				setResult();
			} else {
				loadData();
			}
			
			if (CommonUtils.isNotBlank(mSubGroupTitle)) {
				setTitle(mTitle + "/" + mSubGroupTitle);
			} else {
				setTitle(mTitle);
			}
			
			// The inbox notification check runs every time the activity is created.
			new CheckNotificationAsyncTask().execute();
			
			// The helper is created after the first load starts. It is used only by dialog and
			// context menu handlers, which run after onCreate returns.
			mDbHelper = new PantipDbAdaptor(this);
			
			initDrawer();
			
			adRequestContentURL = mUrl;
			initAdView();
			
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
    }
    
    /**
     * The dialog is shown before the task starts, and the task's onPostExecute hides it.
     */
    private void loadData() {
    	initDialog();
    	mDialog.show();
    	
    	new LoadDataAsyncTask().execute();
    }
    
    /**
     * doInBackground returns an error message or null. listTopic changes the activity's fields on
     * the worker thread, and setResult applies them on the UI thread. Rotation is locked during
     * the fetch and unlocked in finally, even when the fetch fails.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		
    	protected String doInBackground(String... urls) {
			
			try {
				lockScreenRotation();
				listTopic(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			
			return null;
		}
    	
    	protected void onPostExecute(String err) {
    		mDialog.hide();
    		
    		if (CommonUtils.isNotBlank(err)) {
    			showCommonAlertDialog("Error: " + err);
    		} else {
	    		setResult();
			}
    	}
    }
    
    /**
     * lastVisible is read before the adapter changes. For example, with 50 rows loaded and the
     * footer at position 50 visible, the new page's first row becomes position 50 and is scrolled
     * to the top.
     */
    private void setResult() {
    	int lastVisible = getListView().getLastVisiblePosition();
    	
    	if (pantipTopicListAdaptor == null) {
    		pantipTopicListAdaptor = new PantipTopicListAdaptor(PantipTopicListActivity.this, mItemList, R.layout.pantip_topic_list_adapter);
	    	getListView().setAdapter(pantipTopicListAdaptor);
    	} else {
    		pantipTopicListAdaptor.setList(mItemList);
    		pantipTopicListAdaptor.notifyDataSetChanged();
    	}
    	
    	setOrientation();
    	
    	// An empty list still reaches the adapter, so the screen clears, but the scroll position
    	// is left alone.
    	if (CommonUtils.isBlank(mItemList)) {
    		return;
    	} else if (viewSelection != null) {
    		if (viewSelection.compareTo(Integer.valueOf(0)) == 0) {
    			getListView().setSelection(0);
    			viewSelection = null;
    			return;
    		} else {
	    		// If no row has the id, viewSelection stays set and the code falls through to the
	    		// lastVisible position. The id is tried again on the next call.
	    		for (int i = 0; i < mItemList.size(); i++) {
	    			if (mItemList.get(i).getTopicId().compareTo(viewSelection) == 0) {
	    				getListView().setSelection(i);
	    				viewSelection = null;
	    				return;
	    			}
	        	}
    		}
    	}
    	
    	getListView().setSelectionFromTop(lastVisible, 0);
    }
    
    /**
     * Loads the next page of topics for the given room, tag or club URL.
     **/
	public void listTopic(String url) throws Exception {
		CommonUtils.debug("I:listTopic: " + url);
		Map<String, String> parameters = new HashMap<String, String>();
		
		// Used after a restore without the retained list. For example, currentPage 3 with saved id
		// 12345 sends current_page=3 and next_id=12345. On page 1 no next_id is sent.
		if (lastIdCurrentPage > 0) {
			parameters.put("current_page", currentPage.toString());
			if (currentPage.compareTo(Integer.valueOf(1)) != 0) {
				parameters.put("next_id", "" + lastIdCurrentPage);
			}
			lastIdCurrentPage = 0;
		} else if (mResponseDTO == null) {
			parameters.put("current_page", currentPage.toString());
		} else {
			// Otherwise the next page number is asked for, and the last id of the previous
			// response marks where to continue. For example, after page 1 this asks for
			// current_page=2 with that id. The number is kept once the request succeeds.
			parameters.put("current_page", "" + (currentPage + 1));
			parameters.put("next_id", mResponseDTO.getLastIdCurrentPage().toString());
		}
		
		// The URL picks the key that names the list. A "/forum" ending uses room 100, a tag path
		// sends tag_name, a club path sends dataSend[tag], and anything else sends its last
		// segment as the room. For example, ".../tag/abc" gives tag_name=abc.
		if (url.endsWith("/forum")) {
			parameters.put("room", "100");
		} else if (url.contains("/tag" + "/")) {
			parameters.put("tag_name", url.substring(url.lastIndexOf("/") + 1));
		} else if (url.contains("/club" + "/")) {
			parameters.put("dataSend[tag]", url.substring(url.lastIndexOf("/") + 1));
		} else {
			parameters.put("room", url.substring(url.lastIndexOf("/") + 1));
		}
		
		if (CommonUtils.isNotBlank(mType) && !CommonUtils.equals(mType, "0")) {
			parameters.put("topic_type", mType);
		}
		
		// Each request asks for up to 50 topics.
		parameters.put("limit", "50");
		mResponseDTO = Pantip3gUtils.getTopicList(this, url, parameters);
		// currentPage is set even when the response is null. The next call then sees a null
		// mResponseDTO and asks for that same number again, without a next id.
		currentPage = Integer.valueOf(parameters.get("current_page"));
		
		if (mResponseDTO == null) {
			return;
		}
		
		// Page 1 starts a new list, so a reload replaces the rows instead of appending to them.
		if (currentPage == 1) {
			mItemList = new ArrayList<TopicItemDTO>();
		}
		if (CommonUtils.isBlank(mItemList)) {
			mItemList = new ArrayList<TopicItemDTO>();
		}
		// The rows go into a copy, so the list the adapter shows changes only when setResult hands
		// it over on the UI thread.
		mItemList = new ArrayList<TopicItemDTO>(mItemList);
		mItemList.addAll(mResponseDTO.getTopicList());
		// The response keeps only its last id for the next request; the rows now live only in
		// mItemList.
		mResponseDTO.setTopicList(null);
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) return;
		
		if (viewSelectionId != null) {
			outState.putInt("viewSelection", viewSelectionId);
		} else if (CommonUtils.isNotBlank(mItemList)
				&& mItemList.get(mFirstVisible) != null) {
			outState.putInt("viewSelection", mItemList.get(mFirstVisible).getTopicId());
		}
		
		outState.putString("mSubGroupTitle", mSubGroupTitle);
		outState.putString("mUrl", mUrl);
		outState.putString("mTitle", mTitle);
		outState.putString("mType", mType);
		outState.putLong("mUserId", mUserId);
		
		if (currentPage != null) {
			outState.putInt("currentPage", currentPage);
		}
		if (maxPage != null) {
			outState.putString("maxPage", maxPage);
		}
		
		if (mResponseDTO == null) {
			outState.putInt("lastIdCurrentPage", Integer.valueOf(0));
			return;
		} else if (CommonUtils.isBlank(mItemList)) {
			return;
		} else if (viewSelectionId == null) {
			return;
		}
		
    	for (int i = 0; i < mItemList.size(); i++) {
			if (mItemList.get(i).getTopicId().compareTo(viewSelectionId) == 0) {
				
				if (i > 0) {
					outState.putInt("lastIdCurrentPage", mItemList.get(i - 1).getTopicId());
				}
				
				break;
			}
    	}
    }
	
    @Override
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mItemList", mItemList);
		data.put("mResponseDTO", mResponseDTO);
		return data;
	}
	
	@Override
	public void onDestroy() {
		pantipTopicListAdaptor = null;
    	mItemList = null;
    	if (mDialog != null) {
    		mDialog.dismiss();
    	}
    	if (mDbHelper != null) {
	    	mDbHelper.close();
    	}
		super.onDestroy();
	}

	/**
	 * The link is built from the topic id plus an optional comment number. For example, id 123
	 * with comment number "5" gives ".../topic/123/comment5". The id is also added to the
	 * adapter's history set, and the list is redrawn.
	 */
	public void onItemClick(AdapterView<?> arg0, View view,
			int position, long id) {
		String finalUrl = "https://pantip.com/topic/";
		if (CommonUtils.isBlank(mItemList)) {
			return;
		}

		TopicItemDTO topicItem = mItemList.get(position);
		if (topicItem == null) {
			return;
		}

		viewSelectionId = topicItem.getTopicId();

		finalUrl += topicItem.getTopicId();

		if (CommonUtils.isNotBlank(topicItem.getCommentNo())) {
			finalUrl += "/comment" + topicItem.getCommentNo();
		}
		
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", finalUrl);
		startActivity(intent);
		pantipTopicListAdaptor.addHistorySet(viewSelectionId);
		pantipTopicListAdaptor.notifyDataSetChanged();
	}
	
	/**
	 * Only the first visible position is kept, for onSaveInstanceState.
	 */
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		mFirstVisible = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	/**
	 * TagUtils supplies maps with "title" and "url" keys, where the url is a path added after the
	 * host. Choosing an entry replaces mUrl, so later dialogs list the groups of the new URL.
	 */
	public void showGroupDialog() throws Exception {
		final List<Map<String, String>> mDialogList = TagUtils.listTag(mUrl);

        // Only "title" is bound, because the target array has just one view id.
        SimpleAdapter adapter = new SimpleAdapter(this, mDialogList, R.layout.dialog_share,
				new String[] { "title", "url" },
				new int[] { R.id.groupTitle });
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Tag");
		builder.setCancelable(true);
		builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_collections_view_as_list));
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Map<String, String> mClubInfo = mDialogList.get(item);
				mUrl = "https://pantip.com" + mClubInfo.get("url");
				mSubGroupTitle = mClubInfo.get("title");
				setTitle(mTitle + "/" + mSubGroupTitle.trim());
				
				// No audit row is written for the same title that the type dialog uses for its
				// all-types entry.
				if (!CommonUtils.equals("ทั้งหมด", mSubGroupTitle)) {
					try {
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put(COL_ARRAY[1], mSubGroupTitle);
						tempMap.put(COL_ARRAY[2], mClubInfo.get("url"));
						tempMap.put(COL_ARRAY[3], null);
						tempMap.put(COL_ARRAY[4], "T");
						tempMap.put(COL_ARRAY[6], mClubInfo.get("url"));
						
						mDbHelper.openDb();
						mDbHelper.createTagAudit(tempMap);
						mDbHelper.closeDb();
					} catch (Exception e) {
						showCommonAlertDialog(CommonUtils.getErrMessage(e));
					}
				}

				reloadData();

				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The paging state is reset so that listTopic asks for page 1 with no next id and builds a new
	 * list. viewSelection 0 makes setResult scroll to the top, and the footer is enabled again.
	 */
	public void reloadData() {
		mResponseDTO = null;
		viewSelection = 0;
		currentPage = 1;
		lastIdCurrentPage = 0;
		loadMoreButton.setText(getString(R.string.nextpage));
		loadMoreButton.setEnabled(true);
		loadData();
	}
	
	/**
	 * Each entry's "url" holds a type constant as a string. The choice becomes mType, which
	 * listTopic sends as topic_type.
	 */
	private void showTypeDialog() throws Exception {
		final List<Map<String, String>> mDialogList = new ArrayList<Map<String, String>>();
		Map<String, String> tempMap = null;
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "ทั้งหมด");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_ALL));
		mDialogList.add(tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "ถามตอบ");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_QUESTION));
		mDialogList.add(tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "พูดคุย");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_CONVERSATION));
		mDialogList.add(tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "รีวิว");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_REVIEW));
		mDialogList.add(tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "โพล");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_POLL));
		mDialogList.add(tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "ข่าว");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_NEWS));
		mDialogList.add(tempMap);
		
		tempMap = new HashMap<String, String>();
		tempMap.put("title", "ซื้อขาย");
		tempMap.put("url", Integer.toString(Constants.CAFE_TOPIC_TYPE_SALE));
		mDialogList.add(tempMap);
		
		SimpleAdapter adapter = new SimpleAdapter(this, mDialogList, R.layout.dialog_share,
				new String[] { "title", "url" },
				new int[] { R.id.groupTitle });
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Tag");
		builder.setCancelable(true);
		builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_collections_view_as_list));
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Map<String, String> mClubInfo = mDialogList.get(item);
				mType = mClubInfo.get("url");
				reloadData();
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns null when notifications are off, the user is not logged in or no user is stored.
	 * Otherwise it returns the unread count as text, or an error message.
	 */
	private class CheckNotificationAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String res = null;

			try {
				String notify = CommonUtils.getPantipNotifyPreference(PantipTopicListActivity.this);
				if (CommonUtils.equalsIgnoreCase(notify, "N")) {
					return null;
				} else if (!CommonUtils.isLogin(PantipTopicListActivity.this)) {
					return null;
				} else if (CommonUtils.isBlank(CommonUtils.getPantipUserPreference(getApplicationContext()))) {
					return null;
				}
				
				CommonUtils.debug("I:CheckNotificationAsyncTask");

				String mid = CommonUtils.getPantipUserIdPreference(getApplicationContext());
				Map<String, String> parameters = new HashMap<String, String>();
				// The "_" parameter is the current time in milliseconds, so each request has a
				// different value.
				parameters.put("_", "" + System.currentTimeMillis());
				parameters.put("mid", mid);
				
				Integer totalNotify = Pantip3gUtils.getNotification(
						PantipTopicListActivity.this, parameters);
				res = "" + totalNotify.intValue();
			} catch (Exception e) {
				res = CommonUtils.getErrMessage(e);
			}

			return res;
		}

		protected void onPostExecute(String res) {
			if (CommonUtils.isNotBlank(res)) {
				// An error is told apart from a count only by the word "exception" in its
				// lowercased text. Any other text goes to sendInboxNotice.
				if (res.toLowerCase(DateUtils.SYSTEM_LOCALE).contains("exception")) {
					CommonUtils.error(res);
					showCommonAlertDialog(res);
				} else {
					PantipTopicListActivity.this.sendInboxNotice(res);
				}
			}
		}
	}
	
	public void sendInboxNotice(String totalNotify) {
		try {
			// A count of "0" shows nothing. Text that is not a number throws in the check below
			// and is only logged. The notification opens the inbox list at the given API path.
			if (CommonUtils.equals(totalNotify, "0")) {
				return;
			}

			// Rejects a count that is not a number.
			Integer.valueOf(totalNotify);

			String notify = "คุณมีข้อความใหม่ " + totalNotify + " ข้อความ";
			String followTitle = "ไปยัง My Pantip - Inbox";
			Intent intent = new Intent(this, PantipInboxListActivity.class);
			intent.putExtra("url", "/api/private-message-service/v2.0.0/inbox_messages");
			intent.putExtra("title", "Inbox");
			CommonUtils.showNotification(this.getApplicationContext(), notify, followTitle, intent);
		} catch (Exception e) {
			CommonUtils.error(e);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result of the login screen is only logged. Nothing is reloaded or retried.
		CommonUtils.debug("I:onActivityResult:resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Follows the same dialog and task pattern as loadData, but the background step is
	 * listTopicTrend.
	 */
	private void loadTrend() {
		initDialog();
    	mDialog.show();
    	
    	new LoadTrendAsyncTask().execute();
	}
	
	private class LoadTrendAsyncTask extends AsyncTask<String, Void, String> {
		
		protected String doInBackground(String... urls) {
			
			try {
				lockScreenRotation();
				listTopicTrend(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			
			return null;
		}
    	
    	protected void onPostExecute(String err) {
    		mDialog.hide();
    		
    		if (CommonUtils.isNotBlank(err)) {
    			showCommonAlertDialog("Error: " + err);
    		} else {
    			setResult();
			}
    	}
    }
	
	/**
     * Replaces the trend entries at the top of the loaded list with fresh ones.
     **/
	public void listTopicTrend(String url) throws Exception {
		CommonUtils.debug("I:listTopic: " + url);
		TopicResponseDTO responseDTO = Pantip3gUtils.getTopicTrendList(this, url);
		
		// Nothing is merged until a page has been loaded, because this check tests mResponseDTO.
		if (mResponseDTO == null) {
			return;
		}
		
		if (CommonUtils.isBlank(mItemList)) {
			mItemList = new ArrayList<TopicItemDTO>();
		}
		
		// Rows whose author starts with either prefix are removed before the fresh trend rows are
		// put at index 0, so repeated refreshes do not pile up. For example, 50 rows holding 5 old
		// trend rows plus 5 new ones still make 50.
		List<TopicItemDTO> myList = new ArrayList<TopicItemDTO>();
		for (TopicItemDTO item : mItemList) {
			if (!item.getAuthor().startsWith("\uD83D\uDCC8 Trend #")
				&& !item.getAuthor().startsWith("กระทู้แนะนำ #")) {
				myList.add(item);
			}
		}
		mItemList = myList;
		
		mItemList.addAll(0, responseDTO.getTopicList());
		// viewSelection 0 makes setResult scroll to the top, where the new trend rows are.
		viewSelection = 0;
	}
}
