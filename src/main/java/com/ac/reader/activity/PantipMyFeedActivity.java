/*
 * Shows the signed-in member's Pantip feed as a list that grows one page at a time. loadData shows
 * the dialog and runs LoadDataAsyncTask, whose background call to listTopic asks for the page
 * after lastIdCurrentPage for the stored member id, appends the rows to a fresh copy of the list
 * and moves the cursor to the last row's topic id. onPostExecute then calls setResult, which hands
 * the list to the adapter and picks a scroll position. On rotation the list and response travel
 * through the retained non-configuration object, while saved state keeps a topic id to scroll back
 * to and the paging cursor. A tap opens the topic and marks it read; a long press offers share or
 * a bookmark saved both locally and through Pantip3gUtils.
 */
package com.ac.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.samgee.PantipTopicActivity;
import com.ac.reader.dto.CommentDTO;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.dto.TopicResponseDTO;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipDbAdaptor;
import com.ac.reader.util.PantipTopicListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pantip
 * 
 */
public class PantipMyFeedActivity extends BaseListV2Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	/**
	 * Footer row under the list; each tap fetches the next page.
	 */
	private Button loadMoreButton;
	
	/**
	 * Null before the first page arrives and after a refresh; the load-more button treats null as
	 * having no next page.
	 */
	public TopicResponseDTO mResponseDTO;
	private PantipTopicListAdaptor mAdaptor;
	/**
	 * Replaced by a new list on each load, and given to the adapter only in setResult.
	 */
	public List<TopicItemDTO> mItemList;
	/**
	 * Set by the long-press menu before BookmarkAsyncTask reads it in the background.
	 */
	private TopicItemDTO selectedItemDTO;
	
	/**
	 * Updated by onScroll; stays -1 until the first scroll callback.
	 */
	private Integer mFirstVisible = -1;
	/**
	 * viewSelection is a topic id to scroll to after the next setResult, with 0 meaning the top;
	 * viewSelectionId is the topic id last tapped.
	 */
	private Integer viewSelection,viewSelectionId;
	/**
	 * Paging cursor: topic id of the last loaded row, 0 to ask for the first page.
	 */
	public Integer lastIdCurrentPage = 0;
	private PantipDbAdaptor mDbHelper;
	
	
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		mFirstVisible = firstVisibleItem;
    }

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) {
			return;
		}
		
		// Prefers the last tapped topic; otherwise it saves the topic id at the first visible row.
		if(viewSelectionId!=null){
			outState.putInt("viewSelection", viewSelectionId);
		}else{
			//set first visible
			if(CommonUtils.isNotBlank(mItemList)){
				if(mItemList.get(mFirstVisible)!=null){
					outState.putInt("viewSelection", mItemList.get(mFirstVisible).getTopicId());
				}
			}
		}
		
		if(mResponseDTO!=null){
			if(CommonUtils.isBlank(mItemList)){
				return;
			}
			if(viewSelectionId==null){
				return;
			}
			// Saves the id of the row above the tapped topic as the cursor; for rows with ids 50,
			// 40, 30 and a tap on 30, it saves 40.
			for(int i=0; i<mItemList.size();i++){
				if(mItemList.get(i).getTopicId().compareTo(viewSelectionId)==0){
					if(i>0){
						outState.putInt("lastIdCurrentPage", mItemList.get(i-1).getTopicId());
					}else{
						//do nothing, preserve last value
					}
					break;
				}
			}
		}else{
			// With no page loaded, the restored screen starts paging from the first page.
			outState.putInt("lastIdCurrentPage", 0);
		}
		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_pantip_topic_list);

			// The footer is built in code and added before setResult sets any adapter.
			loadMoreButton = new Button(this);
			loadMoreButton.setText(getString(R.string.nextpage));
			loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMyFeedActivity.this));
			loadMoreButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// With no response loaded the button disables itself; the refresh menu item
					// enables it again.
					if(mResponseDTO==null){
						showCommonAlertDialog(getString(R.string.nonextpage));
						loadMoreButton.setEnabled(false);
						return;
					}
					
					loadData();
				}
			});
			getListView().addFooterView(loadMoreButton);
			
			getListView().setOnScrollListener(this);
			
			initAdView();
			initDrawer();
			
			getListView().setOnItemClickListener(this);
			registerForContextMenu(getListView());	//Long Tap
			
			if (savedInstanceState == null) {
				getIntent().getExtras();
			}else{
				// getInt gives 0 for a missing key, and a 0 viewSelection makes setResult scroll
				// to the top.
				viewSelection = savedInstanceState.getInt("viewSelection");
				lastIdCurrentPage = savedInstanceState.getInt("lastIdCurrentPage");	
			}
			
			mDbHelper = new PantipDbAdaptor(this);
			
			// After a configuration change the retained list and response are reused with no
			// network call; otherwise the first page is fetched.
			Map<String, Object> data =  (Map<String, Object>) getLastCustomNonConfigurationInstance();
			CommonUtils.debug("I:getLastCustomNonConfigurationInstance: "+data);
			if(data != null){
				mItemList = (List<TopicItemDTO>) data.get("mItemList");
				mResponseDTO = (TopicResponseDTO) data.get("mResponseDTO");
				
				setResult();
			}else{
				loadData();
			}
			
			setTitle(getString(R.string.pantip_my_feed));
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}
	
	/**
	 * The dialog is shown here and hidden by the task's onPostExecute.
	 */
	private void loadData(){
		initDialog();
		mDialog.show();
		
		new LoadDataAsyncTask().execute();
	}

	private void setResult(){
		// Read before the data changes, so the list can return to the same place when no topic
		// selection applies.
		int lastOffset = getListView().getLastVisiblePosition();
		
		//init adaptor
		if(mAdaptor==null){
			mAdaptor = new PantipTopicListAdaptor(this,mItemList,R.layout.pantip_topic_list_adapter);//List item adapter
			setListAdapter(mAdaptor);
		}else{
			mAdaptor.setList(mItemList);
			mAdaptor.notifyDataSetChanged();	
		}
		setOrientation();
		
		//set selection
		if(viewSelection!=null){
			if(viewSelection.compareTo(0)==0){
				getListView().setSelection(0);
				viewSelection = null;
				return;
			}else{
				for(int i=0; i <mItemList.size();i++){
					if(mItemList.get(i).getTopicId().compareTo(viewSelection)==0){
						getListView().setSelection(i);
						viewSelection = null;
						return;
					}
				}
			}
		}
		// Puts the row that was last visible at the top; if row 19 was last visible before a page
		// was appended, row 19 is now at the top with the new rows below it.
		getListView().setSelectionFromTop(lastOffset, 0);
	}
	
	public void listTopic(String nextUrl) throws Exception {
		if(CommonUtils.isBlank(mItemList)){
			mItemList = new ArrayList<TopicItemDTO>();
		}
		
		Map param = new HashMap<String, String>();
		
		// Sent as text; "0" asks for the first page.
		param.put("lastIdCurrentPage", ""+lastIdCurrentPage);
		param.put("memberId", CommonUtils.getPantipUserIdPreference(PantipMyFeedActivity.this));
		
		mResponseDTO = Pantip3gUtils.getMyFeedList(PantipMyFeedActivity.this, param);
		// The rows go into a copy, so the list the adapter shows changes only when setResult hands
		// it over on the UI thread.
		mItemList = new ArrayList<TopicItemDTO>(mItemList);
		mItemList.addAll(mResponseDTO.getTopicList());
		
		//set current last id
		if(CommonUtils.isNotBlank(mItemList)){
			// The cursor becomes the last row's topic id, so a list ending in id 1234 makes the
			// next request send "1234"; an empty page leaves it unchanged.
			lastIdCurrentPage = mItemList.get(mItemList.size()-1).getTopicId();
		}
	}

	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		if(CommonUtils.isBlank(mItemList)){
			return;
		}
		TopicItemDTO itemDTO = mItemList.get(position);
		if(itemDTO==null){
			return;
		}
		
		// Remembered so onSaveInstanceState can restore the scroll position to this topic.
		viewSelectionId = itemDTO.getTopicId();
		String url = "https://pantip.com/topic/"+itemDTO.getTopicId();
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		
		// Adds the topic to the adapter's history and redraws, so the row shows as visited.
		mAdaptor.addHistorySet(viewSelectionId);
		mAdaptor.notifyDataSetChanged();
	}

	/**
	 * Dismisses the dialog and closes the database helper opened in onCreate.
	 */
	public void onDestroy() {
		if(mDialog!=null){
			mDialog.dismiss();
		}
		if(mDbHelper!=null){
			mDbHelper.close();
		}
		super.onDestroy();
	}

	/**
	 * Passes the loaded rows, response and cursor to the next instance across a configuration
	 * change.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mItemList", mItemList);
		data.put("mResponseDTO", mResponseDTO);
		data.put("lastIdCurrentPage", lastIdCurrentPage);
		return data;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_pantip_facebook_list, menu);
		mMenu = menu;
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		switch (item.getItemId()) {
		case R.id.topic_refresh:
			// Refresh clears all paging state; with mItemList null, listTopic starts a new list,
			// and viewSelection 0 scrolls to the top.
			mItemList = null;
			mResponseDTO = null;
			viewSelection = 0;
			lastIdCurrentPage = 0;
			loadMoreButton.setText(getString(R.string.nextpage));
			loadMoreButton.setEnabled(true);
			loadData();
			return true;
		case R.id.topic_openweb:
			// Opens the site's tags page in a browser, then falls through to the superclass
			// handler.
			String url = "https://pantip.com/tags";
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url));
		    startActivity(i);
		    break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// String resource ids double as menu item ids, and onContextItemSelected matches on them.
		menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
		menu.add(0, R.string.menu_bookmark, 0, getString(R.string.menu_bookmark));
		
		
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			
			// info.position indexes mItemList, and the row is kept in selectedItemDTO for the
			// bookmark task.
			TopicItemDTO itemDTO = mItemList.get(info.position);
			selectedItemDTO = itemDTO;
			
			switch (item.getItemId()) {
			case R.string.menu_share:{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				
				String subject = itemDTO.getDescTopic();
				String url = "https://pantip.com/topic/"+itemDTO.getTopicId();
				
				int httpPos = subject.indexOf("http://");
				if(httpPos!=-1){
					subject = subject.substring(0, httpPos);
				}
				
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, itemDTO.getDescTopic()+"\n "+url+"\n #pantip \n");
				
				// With the share-always option set the intent starts directly; otherwise it goes
				// through a chooser.
				if(CommonUtils.getShareAlwaysOption(this)){
					startActivity(intent);
				}else{
					startActivity(Intent.createChooser(intent, "Share via..."));
				}
				
				return true;
			}
			case R.string.menu_bookmark:{
				// The dialog is shown here; BookmarkAsyncTask hides it when done.
				initDialog();
				mDialog.show();
				
				new BookmarkAsyncTask().execute();
				
				return true;
			}
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		
		
		return super.onContextItemSelected(item);
	}
	
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			try {
				lockScreenRotation();

				listTopic(null);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			}finally{
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			mDialog.hide();
			if(CommonUtils.isNotBlank(result)){
				showCommonAlertDialog("Error: "+result);
			}else{
				setResult();
			}
		}
	}
	
	/**
	 * Saves a row in the local database first, then sends the bookmark through Pantip3gUtils; any
	 * exception becomes the returned error message.
	 */
	private class BookmarkAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			try {
				lockScreenRotation();

				if(selectedItemDTO==null){
					throw new Exception("selectedItemDTO is required");
				}
			
				String url = "/topic/"+selectedItemDTO.getTopicId();
				CommentDTO commentDTO = new CommentDTO();
				// Both the id and the topic id of the bookmark are the topic id.
				commentDTO.setId(selectedItemDTO.getTopicId());
				commentDTO.setTopicId(selectedItemDTO.getTopicId());
				
				
				Map<String, String> data = new HashMap<String, String>();
				// COL_ARRAY indexes pick the table columns; index 4 gets the type "B" and index 6
				// the relative path "/topic/<id>".
				data.put(PantipDbAdaptor.COL_ARRAY[1], selectedItemDTO.getTopicId()+"");

				data.put(PantipDbAdaptor.COL_ARRAY[2], selectedItemDTO.getDescTopic());
				data.put(PantipDbAdaptor.COL_ARRAY[3], selectedItemDTO.getAuthor());
				data.put(PantipDbAdaptor.COL_ARRAY[4], "B");
				data.put(PantipDbAdaptor.COL_ARRAY[6], url.replace("https://pantip.com", ""));
				
				mDbHelper.openDb();
				mDbHelper.createAudit(data);
				mDbHelper.closeDb();
				
				Pantip3gUtils.addBookmark(PantipMyFeedActivity.this, commentDTO, true);
				
				
			} catch (Exception e) {
				// The error is returned for display but not logged here.
				return CommonUtils.getErrMessage(e);
			}finally{
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// The dialog is hidden, not dismissed, so initDialog can show it again.
			mDialog.hide();
			if(CommonUtils.isNotBlank(result)){
				showCommonAlertDialog("Error: "+result);
			}else{
				showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย");
			}
		}
	}
}
