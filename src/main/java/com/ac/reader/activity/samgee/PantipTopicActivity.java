/*
 * Shows one discussion topic as a paged list of comments, with row 0 read as the topic owner's
 * post and later pages appended below it. Every fetch goes through loadData, which shows a
 * progress dialog and starts LoadDataAsyncTask. Its background step listItem builds a fresh copy
 * of mItemList with the new page, and setResult then gives that list to the adapter on the UI
 * thread and picks a scroll position from mAction. The response object keeps the index of the page
 * last fetched, so setting that index before loadData decides which page comes next. Menus,
 * context menus and results from the reply and edit screens feed back through refresh, which trims
 * the list to the owner row and reloads. History, reply and bookmark events are also written as
 * audit rows through PantipDbAdaptor.
 */
package com.ac.reader.activity.samgee;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.PantipMemberSetting;
import com.ac.reader.activity.SendMessageActivity;
import com.ac.reader.activity.TopicEditActivity;
import com.ac.reader.activity.TopicOwnerEditActivity;
import com.ac.reader.activity.TopicReplyActivity;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.user.UserProfileListActivity;
import com.ac.reader.dto.CommentDTO;
import com.ac.reader.dto.CommentResponseDTO;
import com.ac.reader.parser.CafeParserUtils;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipDbAdaptor;
import com.ac.reader.util.PantipTopicAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener only to track the first visible row, which is the position saved
 * across recreation.
 */
public class PantipTopicActivity extends BaseListV2Activity implements
        android.widget.AbsListView.OnScrollListener {
    /**
     * Topic URL from the launching intent's "url" extra or from the saved bundle; every page
     * request and share link is built from it, and a comment number found in it sets the first
     * jump target.
     */
    private String mUrl;
    /**
     * Despite its name, holds the topic id: it is copied from the activity title, which is set to
     * the topic id from the URL and later to the first row's topic id.
     */
    private String mTitle;
    /**
     * Rows shown by the adapter, in display order, with index 0 used as the owner's post.
     * Background loads replace it with a new copy, while UI-thread code such as refresh and
     * showSubCommentFirstTime edits it in place.
     */
    private List<CommentDTO> mItemList;
    /**
     * Last server response; its paging data holds the page index last fetched, and listItem
     * requests that index plus one. Null means the next load starts over from the first page.
     */
    private CommentResponseDTO mResponseDTO;
    /**
     * One-shot instruction used by setResult: "reload" and "story" go to the top, "refresh" to the
     * last row, "comment" plus a number to that comment (loading its page if needed), and any
     * other non-blank value is parsed as a reply id. It is cleared once applied.
     */
    private String mAction;
    private PantipDbAdaptor mDbHelper;
    /**
     * Row index restored by the next setResult when mAction is blank; it comes from the saved
     * bundle or is set to 0 or 1 by the refresh paths, and is cleared after use.
     */
    public Integer viewSelection; 
    /**
     * Comment number of the last row seen by listItem; an unchanged value means a fetch brought
     * nothing new, which also ends the load-all recursion.
     */
    private Integer lastCommentNo;
    /**
     * Page number being requested; only the value 1 makes listItem write the history audit row.
     */
    private Integer currentPage = 1;
    /**
     * First visible row reported by onScroll and saved as viewSelection; it stays -1 until the
     * first scroll callback.
     */
    private Integer mFirstVisible = -1;
    private PantipTopicAdaptor pantipTopicAdaptor; 
    /**
     * Footer button for the next page. Its tag "N" means no next page exists, and it is attached
     * only when the show-all-comments preference is off.
     */
    private Button loadMoreButton; 
    /**
     * Set to "Y" by the show-all-comments menu item so listItem keeps fetching pages until the
     * last; nothing in this class clears it afterwards.
     */
    private String loadAllCommentFlag; 
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The theme is set before super.onCreate and before the content view is inflated, so
            // the views below use it.
            setTheme(); 
            super.onCreate(savedInstanceState);
            setContentView(R.layout.topic_detail_list);
            getListView().setOnScrollListener(this);
            
            // Registering the list makes a long press on a row open the menu built in
            // onCreateContextMenu.
            registerForContextMenu(getListView());
            
            loadMoreButton = new Button(this);
            loadMoreButton.setText(getString(R.string.nextpage));
            loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag of "N" was set by listItem when the last row reached the total count,
                    // so a tap only shows a message instead of fetching.
                    if(CommonUtils.equals((String) loadMoreButton.getTag(), "N")){
                        showCommonAlertDialog("ไม่พบหน้าถัดไป");
                        return;
                    } 
                    loadData(); 
                }
              });
            
            //use loadMoreButton only if the show all comment preferences is not enabled. 
            if(!CommonUtils.getShowAllCommentPreference(this)){
                getListView().addFooterView(loadMoreButton);
            }
            
            // A fresh start reads the intent extras. A recreated activity restores from the bundle
            // instead and gets its rows from the retained instance read below.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                mUrl = extras.getString("url");
                mTitle = extras.getString("title");
                
                // A URL that names a comment becomes a "comment<N>" action, so the first setResult
                // scrolls to that comment and loads its page first when it is not among the loaded
                // rows.
                String commentNo = CommonUtils.getCommentNo(mUrl);
                if(CommonUtils.isNotBlank(commentNo)){
                    mAction = "comment" + commentNo;
                }
            } else {
                mUrl = savedInstanceState.getString("mUrl");
                mTitle = savedInstanceState.getString("mTitle");

                viewSelection = savedInstanceState.getInt("viewSelection");
                // Bundle.getInt returns 0 for a missing key, so lastCommentNo becomes 0 rather
                // than null when it was never saved.
                lastCommentNo = savedInstanceState.getInt("lastCommentNo");
                loadMoreButton.setTag(savedInstanceState.getString("loadMoreButtonTag"));
                
                // A new button starts visible, so a saved "N" tag has to hide it again here.
                if(CommonUtils.equals((String) loadMoreButton.getTag(), "N")){
                    loadMoreButton.setVisibility(View.GONE); 
                }
            }
            
            CommonUtils.info("url=" + mUrl);
            // The title starts as the topic id from the URL and mTitle copies it; setResult later
            // replaces both with the first row's topic id.
            setTitle(CommonUtils.getTopicId(mUrl));
            mTitle = getTitle().toString();
           
            // Rows and response kept by onRetainCustomNonConfigurationInstance survive a
            // configuration change, so a rotation redraws them without a network call.
            Map<String, ?> lastNonConfigurationMap = (Map<String, ?>) getLastCustomNonConfigurationInstance();
            if (lastNonConfigurationMap != null) {
                mItemList = (List<CommentDTO>) lastNonConfigurationMap.get("mItemList");
                mResponseDTO = (CommentResponseDTO) lastNonConfigurationMap.get("mResponseDTO");
            }

            // With retained rows setResult only redraws; otherwise the first page is fetched.
            if (CommonUtils.isNotBlank(mItemList)) {
                setResult();
            } else {
                loadData();
            }
            
            // The database adaptor made here is used for the audit writes in listItem, in the
            // reply and sub-reply paths and in the bookmark task.
            mDbHelper = new PantipDbAdaptor(this);
            
            initDrawer();

            //ads
            adRequestContentURL = mUrl; 
            initAdView(); 
        } catch (Exception e) {
            // Any failure during setup is logged and shown as an alert, and the activity stays
            // open.
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }

    }

    /**
     * Saves only scalar state; the rows themselves travel through the non-configuration instance.
     * The scroll position goes under "viewSelection" so onCreate restores it into that field.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        if(savedInstanceState == null){
            return; 
        }
        
        // lastCommentNo is skipped while null, since putInt takes a primitive int.
        if (lastCommentNo != null) {
            savedInstanceState.putInt("lastCommentNo", lastCommentNo);
        }
        
        savedInstanceState.putInt("viewSelection", mFirstVisible);
        savedInstanceState.putString("mUrl", mUrl);
        savedInstanceState.putString("mTitle", mTitle);
        
        // The footer tag is saved only when set, and in this class a set tag is always "N".
        if (loadMoreButton.getTag() != null) {
            savedInstanceState.putString("loadMoreButtonTag", (String) loadMoreButton.getTag());
        }
    }

    /**
     * Hands the current rows and response to the next instance after a configuration change;
     * onCreate reads them back under the same two keys.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Map<String, Object> nonConfigurationMap = new HashMap<String, Object>();
        nonConfigurationMap.put("mItemList", mItemList);
        nonConfigurationMap.put("mResponseDTO", mResponseDTO);
        
        return nonConfigurationMap;
    }

    /**
     * Single entry point for fetching: the progress dialog is shown first, and LoadDataAsyncTask
     * hides it when done.
     */
    private void loadData() {
        initDialog();
        mDialog.show();
        new LoadDataAsyncTask().execute();
    }

    /**
     * Runs listItem off the UI thread with screen rotation locked, and returns an error message,
     * or null on success.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... aparm) {
            try {
                lockScreenRotation();
                listItem(mUrl);
            } catch (Exception e) {
                // An exception becomes the returned message, which onPostExecute shows as an
                // alert. The finally block unlocks rotation on both paths.
                return CommonUtils.getErrMessage(e);
            } finally {
                unlockScreenRotation();
            }
            
            return null;
        }

        /**
         * Hides the dialog, then either reports the error or applies the new rows through
         * setResult.
         */
        protected void onPostExecute(String result) {
            mDialog.hide();
            
            String pendingAction = null; 
            if (CommonUtils.isNotBlank(result)) {
                showCommonAlertDialog("Error: " + result);
                pendingAction = null; 
            } else {
                // setResult returns a non-blank action only when it has started another load to
                // reach a comment, and that action has to last until the follow-up result arrives.
                pendingAction = setResult();
            }

            // Any other outcome, an error included, clears mAction so a stale jump target is not
            // applied to a later load.
            if (CommonUtils.isBlank(pendingAction)) {
                mAction = null;
                return;
            }
        }
    }

    /**
     * Gives mItemList to the adapter and chooses where to scroll. It returns mAction only when a
     * comment jump needs another page fetched; every other path returns null.
     */
    private String setResult() {
        try {
            if (mItemList == null) {
                return null; 
            }
            
            // Read before the adapter changes, so the default branch keeps the same row on screen
            // when a page is appended below.
            int lastVisible = getListView().getLastVisiblePosition();
            
            // Throws on an empty list; the catch below turns that into an alert.
            setTitle(mItemList.get(0).getTopicId().toString());
            mTitle = getTitle().toString();
            
            // The adapter is made once and afterwards only given the new list, because background
            // loads replace mItemList with a new object.
            if ( pantipTopicAdaptor == null) {
                pantipTopicAdaptor = new PantipTopicAdaptor(this, mItemList, R.layout.pantip_topic_detail_adapter);
                getListView().setAdapter(pantipTopicAdaptor);
                getListView().setFastScrollEnabled(false);
            } else {
                pantipTopicAdaptor.setList(mItemList);
                pantipTopicAdaptor.notifyDataSetChanged();
            }

            //support landscape 
            setOrientation(); 

            // Only one branch runs, tested in this order, so a pending mAction always wins over a
            // restored viewSelection.
            if (CommonUtils.equals(mAction, "reload")) {
                getListView().setSelection(0);
                mAction = null; 
            } else if (CommonUtils.equals(mAction, "refresh")){
                // Jumps to the last row; this is the action used by the refresh menu item and
                // after a reply returns RESULT_OK.
                getListView().setSelection(getListView().getAdapter().getCount() - 1);
                mAction = null; 
            } else if (CommonUtils.equals(mAction, "story")) {
                getListView().setSelection(0);
                mAction = null;
                showCommonAlertDialog(getString(R.string.story_mode_success));
            } else if (CommonUtils.startsWith(mAction, "comment")) {
                // The rest of the text is compared as a string with each row's comment number, so
                // "comment37" matches the row whose comment number is 37.
                String commentNo = mAction.replace("comment", ""); 
                for (int i = 0; i < mItemList.size(); i++) {
                    if(CommonUtils.equals("" + mItemList.get(i).getCommentNo(), commentNo)){
                        getListView().setSelection(i);
                        viewSelection = null;
                        mAction = null;
                        return null;
                    }
                }
                
                // The comment is not loaded, so this stores the index of the page before the one
                // holding it, because listItem fetches the stored index plus one at 100 comments a
                // page. Comment 250 gives 2, and page 3 is fetched; comment 200 gives 2 minus 1,
                // so page 2 (comments 101 to 200) is fetched.
                Integer page = Integer.valueOf(commentNo) / 100; 
                if(Integer.valueOf(commentNo) % 100 == 0){
                    page--;
                }
                
                // The list is trimmed to the owner row so the fetched page replaces what was shown
                // instead of following it.
                CommentDTO ownerDTO = mItemList.get(0); 
                mItemList.clear();
                mItemList.add(ownerDTO); //Add topic/owner
                if (pantipTopicAdaptor != null) {
                    pantipTopicAdaptor.notifyDataSetChanged();
                }
                
                mResponseDTO.getPagingDTO().setPage(page);
                loadData();
                // Returning the action keeps mAction alive through onPostExecute, so the next
                // setResult searches the newly loaded page.
                return mAction;
            } else if (CommonUtils.isNotBlank(mAction)) { 
                // Any other non-blank action is read as a numeric reply id and matched against
                // each row's id; parseInt throws on other text, which the catch shows as an alert.
                int replyId = Integer.parseInt(mAction); 
                    for (int i = 0; i < mItemList.size(); i++) {
                        if (mItemList.get(i).getId().compareTo(replyId) == 0) {
                            getListView().setSelection(i);
                            viewSelection = null;
                            mAction = null;
                            return null;
                        }
                    }
                
                // No row had that id, so the action is dropped and the list stays where the
                // adapter left it.
                viewSelection = null;
                mAction = null;
            } else if(viewSelection != null){
                // The saved index is applied only while the adapter has at least that many rows,
                // and it is cleared either way.
                if (getListView().getAdapter().getCount() >= viewSelection) {
                    getListView().setSelection(viewSelection);
                }
                
                viewSelection = null; 
            } else{
                //default...
                getListView().setSelectionFromTop(lastVisible, 0);
            }

            if (mResponseDTO == null) {
                return null; 
            }
            
        } catch (Exception e) {
            // Failures such as an empty list are logged and shown, and null is returned so
            // onPostExecute clears mAction.
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
        
        return null; 
    }

    /**
     * Runs on the background thread of LoadDataAsyncTask. It fetches one page into a new copy of
     * mItemList, updates the paging state and footer, and may call itself to fetch the pages that
     * follow. Errors, an empty result included, are thrown to the task.
     */
    private void listItem(String url) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        if (CommonUtils.equals(mAction, "story")) {
            // Story mode uses its own call with no paging parameters and starts a fresh list.
            mResponseDTO = Pantip3gUtils.getTopicForStoryMode(this, url, new HashMap<String, String>());
            mItemList = new ArrayList<CommentDTO>();
        } else {
            // With a previous response the next page is the stored index plus one; with none this
            // is a first load with empty parameters and an empty list.
            if(mResponseDTO != null){
                // Without paging data or a page index no next page can be addressed, so the load
                // fails with the no-next-page message.
                if(mResponseDTO.getPagingDTO() == null){
                    throw new Exception(getString(R.string.nonextpage)); 
                }
                
                if(mResponseDTO.getPagingDTO().getPage() == null){
                    throw new Exception(getString(R.string.nonextpage));
                }
                
                // A stored index of 2, for example, gives currentPage 3, sent as "page", as
                // "parent" and as "page3", while "expand" carries the stored 2.
                currentPage = mResponseDTO.getPagingDTO().getPage() + 1;
                  
                params.put("expand", mResponseDTO.getPagingDTO().getPage().toString()); 
                params.put("param", "page" + currentPage);
                params.put("parent", "" + currentPage);
                params.put("page", "" + currentPage); 
                // The millisecond timestamp under "_" makes the parameters of each request differ
                // from the last.
                params.put("_", "" + System.currentTimeMillis());
                params.put("tid", mResponseDTO.getPagingDTO().getTopicId().toString());
                params.put("type", mResponseDTO.getPagingDTO().getType().toString());
            }else{
                mItemList = new ArrayList<CommentDTO>();
            }
            
            mResponseDTO = Pantip3gUtils.getTopic(this, url, params);
        }

        // Without a response nothing is appended and no error is raised, so the task reports
        // success.
        if(mResponseDTO == null){
            return; 
        }
        
        // The rows go into a copy, so the list the adapter shows changes only when setResult hands
        // it over on the UI thread.
        mItemList = new ArrayList<CommentDTO>(mItemList);
        mItemList.addAll(mResponseDTO.getCommentList());
        // The comments are cleared from the response once copied, so the retained response does
        // not hold a second reference to the rows.
        mResponseDTO.setCommentList(null);
        
        // add audit log
        if(currentPage == 1 && CommonUtils.isNotBlank(mItemList)){
            Map<String, String> auditMap = new HashMap<String, String>();
            CommentDTO ownerDTO = mItemList.get(0);
           
            auditMap.put(PantipDbAdaptor.COL_ARRAY[1], ownerDTO.getTopicId().toString());
            auditMap.put(PantipDbAdaptor.COL_ARRAY[2], ownerDTO.getTitle());
            auditMap.put(PantipDbAdaptor.COL_ARRAY[3], ownerDTO.getUserDTO().getUserName());
            
            auditMap.put(PantipDbAdaptor.COL_ARRAY[4], "H");
            auditMap.put(PantipDbAdaptor.COL_ARRAY[6], "/topic/" + ownerDTO.getTopicId());
            mDbHelper.openDb();
            mDbHelper.createAudit(auditMap);
            mDbHelper.closeDb();
        }
        
        // An empty list after the copy means the topic was not found and is reported to the task
        // as an error.
        if (CommonUtils.isBlank(mItemList)) {
            throw new Exception("ไม่พบกระทู้ดังกล่าว");
        }
        
        //check last comment no, to identity if this page is the last page 
        if (CommonUtils.isNotBlank(mItemList)) {
            // The last row's comment number is compared with the total count in the response to
            // decide whether more pages exist.
            CommentDTO lastCommentDTO = mItemList.get(mItemList.size() - 1);
            if (lastCommentDTO.getCommentNo() != null && mResponseDTO.getCount() != null) {
                
                // If this fetch ended on the same comment number as the last one, nothing new
                // arrived, so the footer is left alone and any load-all recursion stops here.
                if(lastCommentNo != null && lastCommentNo.equals(lastCommentDTO.getCommentNo())){
                    return; 
                }
                
                lastCommentNo = lastCommentDTO.getCommentNo();
                // With a count of 250, a last comment number of 250 hides the footer and tags it
                // "N", while 200 keeps it visible. Footer changes go through runOnUiThread because
                // this method runs on a background thread.
                if(lastCommentDTO.getCommentNo() >= mResponseDTO.getCount()){
                   runOnUiThread(new Runnable() {
                        public void run() {
                            loadMoreButton.setTag("N"); 
                            loadMoreButton.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                         public void run() {
                            loadMoreButton.setTag(null); 
                            loadMoreButton.setVisibility(View.VISIBLE);
                         }
                    });
                    
                    //enable show all comment preference...
                    if(CommonUtils.getShowAllCommentPreference(this) || CommonUtils.equalsIgnoreCase(loadAllCommentFlag, "Y")) {
                         // When every comment should be shown, this recurses right away.
                         // mResponseDTO now holds the page just loaded, so each call moves one
                         // page on until the count is reached or no new rows arrive.
                         listItem(url);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's image helper, the database adaptor and the progress dialog before
        // the base class is torn down, and drops the rows.
        if (pantipTopicAdaptor != null) {
            pantipTopicAdaptor.closeImageUtils();
        }

        if (mDbHelper != null) {
            mDbHelper.close();
        }

        if (mDialog != null) {
            mDialog.dismiss();
        }

        mItemList = null;
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Only the first visible row is kept; onSaveInstanceState stores it for restoration.
        mFirstVisible = firstVisibleItem; 
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /* not used */
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the topic menu, whose items onOptionsItemSelected handles.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_topic, menu);
        mMenu = menu;
        return true;
    }

    public void refresh() {
        // Uses the "refresh" action, so setResult jumps to the last row after loading.
        refresh("refresh");
    }

    public void refresh(String action) {
        CommonUtils.debug("I:refresh:action=" + action);
        
        // The action is set first, to be applied once the rows arrive. Then either all paging
        // restarts from the first page, or only the last page of comments is reloaded under the
        // owner row.
        this.mAction = action;

        // Without a known comment count the last page cannot be worked out, so all paging state is
        // reset and listItem starts a fresh first load.
        if (mResponseDTO == null || mResponseDTO.getCount() == null) {
            //full reload 
            viewSelection = 0;
            currentPage = 1; 
            mResponseDTO = null;
            
            lastCommentNo = null; 
        } else {
            // Row 1 is the first row after the owner post; setResult uses it only when mAction is
            // blank.
            viewSelection = 1;
            
            // The list is cut back to the owner row in place and the adapter told, so the last
            // page appears below it once fetched.
            CommentDTO ownerDTO = mItemList.get(0); 
            mItemList.clear();
            mItemList.add(ownerDTO); //Add topic/owner
            if (pantipTopicAdaptor != null) {
                pantipTopicAdaptor.notifyDataSetChanged();
            }

            CommonUtils.debug("I:refresh:mItemList.size=" + mItemList.size());
            // Storing (count - 1) / 100 makes the next load fetch the last page. For example, 250
            // comments store 2, so page 3 is loaded, and 200 store 1, so page 2 is loaded.
            Integer page = (mResponseDTO.getCount() - 1) / 100;
            mResponseDTO.getPagingDTO().setPage(page);
            CommonUtils.debug("I:refresh:page=" + page);
        }
        
        // Clearing the tag lets next-page taps fetch again after the reload.
        loadMoreButton.setTag(null);
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        // The second reply item gets the same handling as the first.
        if (itemid == R.id.topic_reply2) {
            itemid = R.id.topic_reply;
        }
        switch (itemid) {
        case R.id.topic_openweb:
            try {
                // Opens the topic URL in a view intent limited to one browser package by name; if
                // nothing can handle it startActivity throws and the error is shown.
                Uri uri = Uri.parse(mUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } catch (Exception e) {
                CommonUtils.error(e);
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            return true;

        case R.id.topic_refresh:
            refresh();
            return true;

        case R.id.topic_bookmark:
            // A bookmark writes to the database and the network, so it runs in BookmarkAsyncTask
            // behind the progress dialog.
            initDialog();
            mDialog.show();
            new BookmarkAsyncTask().execute();
            return true;

        case R.id.topic_share:
            share();
            return true;

        case R.id.topic_report:
            try {
                // Shows a help text; Submit opens the topic URL in the same browser package as the
                // open-in-web item, and Cancel only closes the dialog.
                AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
                alert_box.setTitle(getString(R.string.menu_report_content));
                alert_box.setCancelable(true);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
                textView.setText(R.string.menu_report_content_help);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);
                textView.setLayoutParams(layoutParams);

                linearLayout.addView(textView);
                alert_box.setView(linearLayout);

                alert_box.setNegativeButton(
                    "Cancel",
                     new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                        }
                     }
                );

                alert_box.setPositiveButton(
                    "Submit",
                     new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                             Uri uri = Uri.parse(mUrl);
                             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             intent.setPackage("com.android.chrome");
                             startActivity(intent);
                        }
                     }
                );

                alert_box.create().show();
            } catch (Exception e) {
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            
            return true;

        case R.id.topic_choose_page:
            try {
                showChoosePageDialog();
            } catch (Exception e) {
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            return true;
            
        case R.id.topic_reply:
            try {
                // Replying needs a stored login; without one the member settings screen is opened
                // for a result instead.
                if(!CommonUtils.isLogin(this)){
                    showCommonAlertDialog("กรุณาบันทึก User/Password เพื่อเข้าสู่ระบบ");
                    startActivityForResult(new Intent(this, PantipMemberSetting.class), Constants.FINISH_ACTIVITY_LOGIN);
                    return true;
                }
                
                // Type and topic id come from the owner row when rows are loaded. Otherwise the
                // topic id is taken from the URL and type stays null, which the "type" extra below
                // sends as the text "null".
                CommentDTO ownerDTO = null; 
                if(CommonUtils.isNotBlank(mItemList)){
                    ownerDTO = mItemList.get(0); 
                }
                
                String type = null;
                if(ownerDTO != null && ownerDTO.getType() != null) {
                    type = Integer.toString(ownerDTO.getType());
                }
                
                Integer topicId = null;
                if(ownerDTO != null && ownerDTO.getTopicId() != null){
                    topicId = ownerDTO.getTopicId();
                } else if(CommonUtils.isNotBlank(CommonUtils.getTopicId(mUrl))){
                    topicId = Integer.valueOf(CommonUtils.getTopicId(mUrl));
                }
                
                // Returning false reports the item as unhandled after the message is shown.
                if(topicId == null){
                    showCommonAlertDialog("Can't find topicId");
                    return false;
                }
                
                Intent intent = new Intent(this, TopicReplyActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("id", "" + topicId);
                intent.putExtra("type", "" + type);
                
                // The result comes back in onActivityResult, which reloads the last page or jumps
                // to the comment number returned as the result code.
                startActivityForResult(intent, Constants.FINISH_ACTIVITY_TOPICREPLY);

                // Writes a reply audit row of type "C" whose path is the URL with the site host
                // removed.
                Map<String, String> auditMap = new HashMap<String, String>();
                auditMap.put(PantipDbAdaptor.COL_ARRAY[1], mTitle);
                // With no rows loaded yet, the topic id in mTitle stands for the title.
                auditMap.put(PantipDbAdaptor.COL_ARRAY[2], ownerDTO != null ? ownerDTO.getTitle() : mTitle);
                auditMap.put(PantipDbAdaptor.COL_ARRAY[3], ownerDTO != null ? ownerDTO.getUserDTO().getUserName() : null);
                auditMap.put(PantipDbAdaptor.COL_ARRAY[4], "C");
                auditMap.put(PantipDbAdaptor.COL_ARRAY[6], mUrl.replace("https://pantip.com", ""));
                mDbHelper.openDb();
                mDbHelper.createAudit(auditMap);
                mDbHelper.closeDb();
            } catch (Exception e) {
                CommonUtils.error(e);
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            return true;

        case R.id.topic_menu_story:
            // Story mode needs rows already loaded. The "story" action and page 1 send the next
            // listItem call down the story branch, which also writes the history row.
            if (CommonUtils.isBlank(mItemList)) { 
                return false;
            }

            mAction = "story";
            viewSelection = 0; 
            currentPage = 1; 
            
            loadData();

            return true;

        case R.id.topic_jump_to_top:
            try{
                getListView().setSelection(0);
            }catch(Exception e){
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            return true;

        case R.id.topic_jump_to_bottom:
            try{
              // Uses the count of the list view's adapter, which includes the footer when one was
              // added.
              getListView().setSelection(getListView().getAdapter().getCount() - 1);
            }catch(Exception e){
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            return true;
            
        case R.id.topic_show_all_comment:
            // Sets the load-all flag and drops the response so refresh takes the full-reload path,
            // after which listItem keeps fetching pages one after another.
            loadAllCommentFlag = "Y"; 
            mResponseDTO = null; 
            refresh("reload"); 
            return true;
            
        case R.id.topic_show_all_subcomment:
            try{
                if(CommonUtils.isBlank(mItemList)){
                    return false;
                }
                
                // Builds a flat list in which each row is followed by its reply list, and clears
                // those lists and has-more flags on the parents so they are not expanded again.
                // Rows A (replies a1, a2) and B become A, a1, a2, B.
                List<CommentDTO> tempList = new ArrayList<CommentDTO>();
                for(CommentDTO dto : mItemList){
                    tempList.add(dto); 
                    if(CommonUtils.isNotBlank(dto.getReplyList())){
                        tempList.addAll(dto.getReplyList());
                        dto.setHasSubComment(false); 
                        dto.setReplyList(null); 
                    }
                }
                
                mItemList = tempList; 
                
                // viewSelection 0 sends setResult to the top of the new list, as long as mAction
                // is blank.
                viewSelection = 0; 
                currentPage = 1; 
                setResult();
                
            } catch (Exception e) {
                CommonUtils.error(e);
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns results from the reply and edit screens into refresh calls. Any result code other than
     * RESULT_OK and RESULT_CANCELED is read as a comment number, so refresh("comment" +
     * resultCode) jumps to that comment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            CommonUtils.debug("I:onActivityResult:requestCode: " + requestCode);
            CommonUtils.debug("I:onActivityResult:resultCode: " + resultCode);
            super.onActivityResult(requestCode, resultCode, data);

            if ((requestCode == Constants.FINISH_ACTIVITY_EDITREPLY) && resultCode != RESULT_CANCELED) {
                refresh("comment" + resultCode);
            } else if ((requestCode == Constants.FINISH_ACTIVITY_TOPICREPLY) && resultCode == RESULT_OK) {
                refresh();
            } else if ((requestCode == Constants.FINISH_ACTIVITY_TOPICREPLY) && resultCode != RESULT_CANCELED) {
                refresh("comment" + resultCode);
            } else if ((requestCode == Constants.FINISH_ACTIVITY_TOPICSUBREPLY) && resultCode != RESULT_CANCELED) {
                refresh("comment" + resultCode);
            } else if(requestCode == Constants.FINISH_ACTIVITY_EDIT_OWNER_REPLY && resultCode == RESULT_CANCELED) {
                // When the owner edit screen returns canceled, the response is dropped so the
                // whole topic reloads from the first page.
                mResponseDTO = null; 
                refresh("reload"); 
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
    }

    /**
     * Shares the owner row's title without HTML tags plus the topic URL; an empty list throws and
     * is shown as an alert.
     */
    private void share() {
        try {
            CommentDTO commentDTO = mItemList.get(0);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            String subject = CafeParserUtils.removeHtmlTag(commentDTO.getTitle());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + mUrl + "\n\n");

            // When the always-share preference is on, the intent starts directly and no chooser
            // appears.
            if (CommonUtils.getShareAlwaysOption(this)) {
                startActivity(shareIntent);
            } else {
                startActivity(Intent.createChooser(shareIntent, "Share via..."));
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog("Error: " + CommonUtils.getErrMessage(e));
        }
    }

    /**
     * Sends a +1 vote for the given row through AddVoteScoreAsyncTask, asking first unless the
     * confirmation preference is "N".
     */
    public void addVoteScore(CommentDTO inputDTO) {
        if(CommonUtils.equals(CommonUtils.getTopicVoteConfirmPreference(this), "N")){
            initDialog();
            mDialog.show();
            new AddVoteScoreAsyncTask().execute(inputDTO);
            return; 
        }
        
        //Need to confirm whether to vote or not ? 
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle("ต้องการโหวต (+1)หรือไม่ ?");
        alert_box.setCancelable(true);
        
        alert_box.setPositiveButton("Vote", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                try {
                    dialog.dismiss();
                    
                    initDialog();
                    mDialog.show();
                    new AddVoteScoreAsyncTask().execute(inputDTO);
                }catch (Exception e) {
                    showCommonAlertDialog(CommonUtils.getErrMessage(e));
                }
            }
        });

        alert_box.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
 
        alert_box.create().show(); 
    }
    
    /**
     * Offers six emotion choices in a single-choice dialog; tapping one stores its score key on
     * the row and posts it through AddEmoScoreAsyncTask. Failures here are only logged.
     */
    public void addEmoScore(final CommentDTO inputDTO) {
        try {
            final List<Map<String, String>> mScoreList = new ArrayList<Map<String, String>>();

            Map<String, String> item = new HashMap<String, String>();
            item.put("title", "ถูกใจ");
            item.put("score", "like");
            mScoreList.add(item);

            item = new HashMap<String, String>();
            item.put("title", "ขำกลิ้ง");
            item.put("score", "laugh");
            mScoreList.add(item);

            item = new HashMap<String, String>();
            item.put("title", "หลงรัก");
            item.put("score", "love");
            mScoreList.add(item);

            item = new HashMap<String, String>();
            item.put("title", "ซึ้ง");
            item.put("score", "impress");
            mScoreList.add(item);

            item = new HashMap<String, String>();
            item.put("title", "สยอง");
            item.put("score", "scary");
            mScoreList.add(item);

            item = new HashMap<String, String>();
            item.put("title", "ทึ่ง");
            item.put("score", "surprised");
            mScoreList.add(item);

            // Only "title" is bound, to the groupTitle view; the score key is read back from
            // mScoreList by the tapped index.
            String[] from = { "title", "score" };
            int[] to = { R.id.groupTitle };
            SimpleAdapter shareGroupAdapter = new SimpleAdapter(this, mScoreList, R.layout.dialog_share,
                    from, to);

            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("ร่วมแสดงความรู้สึก");
            alertbox.setCancelable(true);
            // Item 0 shows as preselected, but a score is sent only when an item is tapped.
            alertbox.setSingleChoiceItems(shareGroupAdapter, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg) {
                    try {
                        String score = mScoreList.get(arg).get("score");
                        dialog.dismiss();
                        
                        initDialog();
                        mDialog.show();
                        inputDTO.setEmotionType(score);
                        new AddEmoScoreAsyncTask().execute(inputDTO);
                    } catch (Exception e) {
                        CommonUtils.error(e);
                    }
                }
            });
            alertbox.create().show();
        } catch (Exception e) {
            CommonUtils.error(e);
        } 
    }

    /**
     * Builds the per-row menu, using string resource ids as item ids for onContextItemSelected to
     * switch on. Position 0 is the owner row, so it gets no sub-reply or share item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int pos = info.position;

        menu.clearHeader();
        menu.clear();

        if (pos != 0) {
            menu.add(Menu.NONE, R.string.menu_reply_sub, Menu.NONE, getString(R.string.menu_reply_sub));
        }

        menu.add(Menu.NONE, R.string.context_edit_message, Menu.NONE, getString(R.string.context_edit_message));
        menu.add(Menu.NONE, R.string.context_pantip_message, Menu.NONE, getString(R.string.context_pantip_message));
        menu.add(Menu.NONE, R.string.context_view_profile, Menu.NONE, getString(R.string.context_view_profile));
        menu.add(Menu.NONE, R.string.context_copy, Menu.NONE, getString(R.string.context_copy));

        if (pos != 0) {
            menu.add(Menu.NONE, R.string.menu_share, Menu.NONE, getString(R.string.menu_share));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // The long-pressed position indexes mItemList directly, so adapter rows and list
            // entries must stay in the same order.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();//get selected menu!
            
            CommentDTO inputDTO = mItemList.get(info.position);

            switch (item.getItemId()) {
            case R.string.menu_reply_sub:
                Intent intent2 = new Intent(this, TopicReplyActivity.class);
                // A sub-reply carries the topic id from the URL and the owner row's type, plus the
                // tapped row's reference fields, comment number and id.
                intent2.putExtra("url", mUrl);
                intent2.putExtra("id", CommonUtils.getTopicId(mUrl));
                intent2.putExtra("type", "" + mItemList.get(0).getType());
                intent2.putExtra("createdTime", inputDTO.getCreatedTime());
                intent2.putExtra("refReply", inputDTO.getRefReply());
                intent2.putExtra("refReplyId", inputDTO.getRefReplyId());
                intent2.putExtra("commentNo", "" + inputDTO.getCommentNo());
                
                intent2.putExtra("commentId", "" + inputDTO.getId());
                startActivityForResult(intent2, Constants.FINISH_ACTIVITY_TOPICSUBREPLY);

                // After the reply screen starts, the audit row describes the owner row rather than
                // the tapped comment.
                if (CommonUtils.isNotBlank(mItemList)) {
                    inputDTO = mItemList.get(0);
                }

                Map<String, String> auditMap = new HashMap<String, String>();

                auditMap.put(PantipDbAdaptor.COL_ARRAY[1], mTitle);
                auditMap.put(PantipDbAdaptor.COL_ARRAY[2], inputDTO.getTitle());
                auditMap.put(PantipDbAdaptor.COL_ARRAY[3], inputDTO.getUserDTO().getUserName());
                auditMap.put(PantipDbAdaptor.COL_ARRAY[4], "C");
                auditMap.put(PantipDbAdaptor.COL_ARRAY[6], mUrl.replace("https://pantip.com", ""));

                mDbHelper.openDb();
                mDbHelper.createAudit(auditMap);
                mDbHelper.closeDb();

                return true;

              case R.string.context_edit_message:
                  // Editing needs a stored user name and password, and the row's user id must
                  // equal the stored user id, so only the user's own posts open an editor.
                  if(CommonUtils.isBlank(CommonUtils.getPantipUserPreference(this)) || CommonUtils.isBlank(CommonUtils.getPantipPasswdPreference(this))){
                      showCommonAlertDialog("กรุณาบันทึก User/Password ที่ Setting");
                      return true;
                   }
                  
                  CommonUtils.debug("I:EditComment:UserID=" + inputDTO.getUserDTO().getUserId()); 
                  CommonUtils.debug("O:EditComment:UserID=" + CommonUtils.getPantipUserIdPreference(this)); 
                  
                  if(inputDTO.getUserDTO().getUserId().compareTo(Long.valueOf(CommonUtils.getPantipUserIdPreference(this))) != 0){
                      showCommonAlertDialog("ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้");
                      return true;
                  }
                  
                  Intent editIntent = null;
                  // Comments open the comment editor, with reply id and number added only for
                  // sub-replies; row 0 opens the owner editor, whose canceled result triggers a
                  // full reload.
                  if(info.position != 0){
                      editIntent = new Intent(this, TopicEditActivity.class); 
                      editIntent.putExtra("commentNo", "" + inputDTO.getCommentNo());
                      editIntent.putExtra("commentId", "" + inputDTO.getId());
                      editIntent.putExtra("topicId", "" + inputDTO.getTopicId());
                      
                      if(inputDTO.getReplyId() != null){
                          editIntent.putExtra("replyId", "" + inputDTO.getReplyId());
                          editIntent.putExtra("replyNo", "" + inputDTO.getReplyNo());
                      }
                      
                      startActivityForResult(editIntent, Constants.FINISH_ACTIVITY_EDITREPLY);
                  }else{
                      editIntent = new Intent(this, TopicOwnerEditActivity.class); 
                      editIntent.putExtra("topicId", "" + inputDTO.getTopicId());
                      startActivityForResult(editIntent, Constants.FINISH_ACTIVITY_EDIT_OWNER_REPLY);
                  }
                  
                  return true;

            case R.string.context_pantip_message:
                Intent intent3 = new Intent(this, SendMessageActivity.class);
                intent3.putExtra("sendTo", inputDTO.getUserDTO().getUserName());
                startActivity(intent3);
                return true;

            case R.string.menu_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // The message is turned from HTML into plain text. The subject is cut to 75
                // characters plus "...", so a 100-character message gives its first 75 characters
                // and the ellipsis.
                String message = Html.fromHtml(inputDTO.getMessage()).toString();
                
                StringBuilder sb = new StringBuilder(); 
                // The shared link has the form /topic/<topicId>/comment<commentNo> on the site
                // host.
                sb.append("https://pantip.com/topic/"); 
                sb.append(inputDTO.getTopicId());
                sb.append("/comment");
                sb.append(inputDTO.getCommentNo());
                
                String url = sb.toString();
                
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, (message.length() > 75 ? message.substring(0, 75) + "..." : message));
                shareIntent.putExtra(Intent.EXTRA_TEXT, inputDTO.getTitle() + ", โดย " + inputDTO.getUserDTO().getUserName()
                                       + "\n\n" + message + "\n\n" + mItemList.get(0).getTitle() + ", \n" + url + "\n #pantip \n");

                if (CommonUtils.getShareAlwaysOption(this)) {
                    startActivity(shareIntent);
                } else {
                    startActivity(Intent.createChooser(shareIntent, "Share via..."));
                }
                return true;

            case R.string.context_view_profile:
                Intent intent5 = new Intent(this, UserProfileListActivity.class);
                intent5.putExtra("userName", inputDTO.getUserDTO().getUserName());
                intent5.putExtra("userId", inputDTO.getUserDTO().getUserId());
                startActivity(intent5);
                return true;

            case R.string.context_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // A blank message puts null text into the clip.
                ClipData clip = ClipData.newPlainText("", CommonUtils.isNotBlank(inputDTO.getMessage()) ? Html.fromHtml(inputDTO.getMessage()).toString() : null);
                clipboard.setPrimaryClip(clip);
               
                return true;
              }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
        
       // Reached when no case matched or after an exception, so the base class can handle the
       // item.
       return super.onContextItemSelected(item);
    }
    
    /**
     * Writes a bookmark audit row of type "B" and then adds the bookmark through Pantip3gUtils,
     * both off the UI thread; it returns the error message, or null on success.
     */
    private class BookmarkAsyncTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... aparm) {
            try {
                lockScreenRotation();
                
                CommentDTO ownerDTO = mItemList.get(0);

                Map<String, String> auditMap = new HashMap<String, String>();
                auditMap.put(PantipDbAdaptor.COL_ARRAY[1], mTitle);
                auditMap.put(PantipDbAdaptor.COL_ARRAY[2], ownerDTO.getTitle());
                auditMap.put(PantipDbAdaptor.COL_ARRAY[3], ownerDTO.getUserDTO().getUserName());
                auditMap.put(PantipDbAdaptor.COL_ARRAY[4], "B");
                auditMap.put(PantipDbAdaptor.COL_ARRAY[6], mUrl.replace("https://pantip.com", ""));
                
                mDbHelper.openDb();
                mDbHelper.createAudit(auditMap);
                mDbHelper.closeDb();
                
                Pantip3gUtils.addBookmark(PantipTopicActivity.this, ownerDTO, true);
            } catch (Exception e) {
                return CommonUtils.getErrMessage(e);
            } finally{
                unlockScreenRotation();
            }
            
            return null;
        }

        /**
         * Shows either the error or a success message.
         */
        protected void onPostExecute(String result) {
            mDialog.hide();

            if (CommonUtils.isNotBlank(result)) {
                showCommonAlertDialog("Error: " + result);
                return;
            }
            
            showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย"); 
        }
    }

    /**
     * Fetches the remaining replies of a comment and splices them into a copy of mItemList. The
     * parameters must come in this order: parent row, tapped row, its list position and the
     * owner's user id, as getReplyList passes them.
     */
    private class GetReplyListAsyncTask extends AsyncTask<Object, Void, String> {
        protected String doInBackground(Object... parms) {
            String errMsg = null;

            try {
                CommentDTO parentComment = (CommentDTO) parms[0];
                CommentDTO childComment = (CommentDTO) parms[1];
                Integer position = (Integer) parms[2]; 
                Long userId = (Long) parms [3]; 
                
                lockScreenRotation();
                List<CommentDTO> mReplyList = Pantip3gUtils.getReplyList(PantipTopicActivity.this, mUrl, parentComment, userId);
                
                childComment.setHasSubComment(false); 
                childComment.setReplyList(null);
                // Fetched replies go directly after the tapped row. The entry given as parms[1]
                // loses its has-more flag and reply list so it is not expanded twice. An empty
                // result is reported as "Error". They go into a copy, handed to the adapter in
                // onPostExecute.
                mItemList = new ArrayList<CommentDTO>(mItemList);
                mItemList.addAll(position + 1, mReplyList);

                if (CommonUtils.isBlank(mReplyList)) {
                    errMsg = "Error";
                }
            } catch (Exception e) {
                errMsg = CommonUtils.getErrMessage(e);
            } finally {
              unlockScreenRotation();
            }
            
            return errMsg;
        }

        protected void onPostExecute(String errMsg) {
            mDialog.hide();

            if (CommonUtils.isNotBlank(errMsg)) {
                showCommonAlertDialog(errMsg);
            }

            // The list goes to the adapter whether or not an error was reported.
            pantipTopicAdaptor.setList(mItemList);
            pantipTopicAdaptor.notifyDataSetChanged();
        }
    }
    
    /**
     * Posts the vote; a non-blank response is treated as a message to show, and a blank one as
     * silent success.
     */
    private class AddVoteScoreAsyncTask extends AsyncTask<CommentDTO, Void, String> {
        protected String doInBackground(CommentDTO... aparam) {
            String errMsg = null;

            try {
                lockScreenRotation();
                
                String resp = Pantip3gUtils.addVoteScore(PantipTopicActivity.this, aparam[0]);
                errMsg = resp;
                
                if(!CommonUtils.isNotBlank(resp)){
                    errMsg = null; 
                }
            } catch (Exception e) {
                errMsg = CommonUtils.getErrMessage(e);
            } finally{
                unlockScreenRotation();
            }
            
            return errMsg;
        }

        protected void onPostExecute(String errMsg) {
            mDialog.hide();

            if (CommonUtils.isNotBlank(errMsg)) {
                showCommonAlertDialog(errMsg);
            }
        }
    }
    
    /**
     * Maps the response to a message: "Y" and "N" give fixed texts, and anything else is appended
     * in brackets. A message is shown in every case, success included; a null response throws and
     * is reported as the error.
     */
    private class AddEmoScoreAsyncTask extends AsyncTask<CommentDTO, Void, String> {
        protected String doInBackground(CommentDTO... aparam) {
          String errMsg = null;

          try {
              lockScreenRotation(); 
             
              String resp = Pantip3gUtils.addEmoScore(PantipTopicActivity.this, aparam[0]);
              
              errMsg = resp.equals("Y") ? "ได้ทำการเพิ่มคะแนนเรียบร้อยแล้ว" : resp.equals("N") ? "ไม่สามารถเพิ่มคะแนนได้" : "ไม่สามารถเพิ่มคะแนนได้ \n[" + resp + "]";
          } catch (Exception e) {
              errMsg = CommonUtils.getErrMessage(e);
          }finally{
              unlockScreenRotation();
          }

          return errMsg;
        }

        protected void onPostExecute(String errMsg){
          mDialog.hide();
          
          if (CommonUtils.isNotBlank(errMsg)) {
              showCommonAlertDialog(errMsg);
          }
        }
    }
    
    /**
     * Asks for a page number from 1 to the last page and loads it. Without a response or a comment
     * count it throws a message for the caller to show.
     */
    private void showChoosePageDialog() throws Exception {
        if(mResponseDTO == null){
            throw new Exception("กรุณา  Refresh ใหม่อีกครั้ง");
        }else if(mResponseDTO.getCount() == null){
            throw new Exception("ไม่สามารถหาจำนวนความเห็นได้, กรุณา  Refresh ใหม่อีกครั้ง ");
        }
        
        Integer topicCount = mResponseDTO.getCount();
        // There are 100 comments per page, so 250 comments give 3 pages and 100 comments give 1. A
        // single page ends here with a message instead of a dialog.
        Integer maxPageNo = (((topicCount - 1) / 100) + 1);
        
        if(maxPageNo == 1){
            throw new Exception("มีความคิดเห็นเพียง 1 หน้า, " + mResponseDTO.getCount() + " ความคิดเห็น");
        }
        
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle(getString(R.string.label_choose_page) + "หน้าที่ 1 ถึง " + maxPageNo);
        alert_box.setCancelable(true);
        
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
       
        final EditText pageNoField = new EditText(this);
        pageNoField.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
        // The phone input type brings up a numeric keypad, but the text is still parsed and
        // checked on Submit. The page limit travels to the click handler in the field's tag.
        pageNoField.setInputType(InputType.TYPE_CLASS_PHONE);
        pageNoField.setTag(maxPageNo);
        linearLayout.addView(pageNoField);
            
        alert_box.setView(linearLayout);

        alert_box.setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                 }
             }
         ); 
        
        alert_box.setPositiveButton("Submit",
            new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                     if(CommonUtils.isBlank(pageNoField.getText().toString())){
                         showCommonAlertDialog(getString(R.string.label_wrong_page_number));
                         return;
                     }
                                
                     Integer uiPageNo;
                     try {
                         uiPageNo = Integer.valueOf(pageNoField.getText().toString());
                     } catch (NumberFormatException e) {
                         showCommonAlertDialog(getString(R.string.label_wrong_page_number));
                         return;
                     }
                     Integer maxPageNo = (Integer) pageNoField.getTag(); 
                                
                     // Any number below 2 reloads from scratch, and numbers above the limit are
                     // rejected.
                     if(uiPageNo < 2){
                         mResponseDTO = null; 
                            
                         refresh("reload"); 
                     }else if(uiPageNo > maxPageNo){
                         showCommonAlertDialog(getString(R.string.label_wrong_page_number));
                         return;
                     }else{
                         // Stores the index before the chosen page, since listItem fetches the
                         // stored index plus one: choosing 3 stores 2, and page 3 loads below the
                         // owner row.
                         Integer pageIndex = uiPageNo - 1;
                            
                         viewSelection = 1;
                            
                         CommentDTO ownerDTO = mItemList.get(0); 
                         mItemList.clear();
                         mItemList.add(ownerDTO); //Add topic/owner
                         if (pantipTopicAdaptor != null) {
                             pantipTopicAdaptor.notifyDataSetChanged();
                         }
                            
                         dialog.dismiss();
                         mResponseDTO.getPagingDTO().setPage(pageIndex);
                         loadData();
                     }
                 }
             }
         );
        alert_box.create().show();

    }
    
    /**
     * Starts loading the rest of a comment's replies. The parent is the first row with the same
     * comment number that has a reply count, and it is passed on with the owner row's user id;
     * with no such row the parent passed is null.
     */
    public void getReplyList(CommentDTO childComment, int position) {
        initDialog();
        mDialog.show();
        
        CommentDTO parentComment = null; 
        for(CommentDTO comm : mItemList){
            if(comm.getCommentNo() != null && comm.getCommentNo().equals(childComment.getCommentNo())){
               if(comm.getReplyCount() != null){
                   parentComment = comm;
                   break; 
               }
            }
        }
        
        CommentDTO ownerComment = mItemList.get(0); 
        new GetReplyListAsyncTask().execute(parentComment, childComment, position, ownerComment.getUserDTO().getUserId());
    }

  
    /**
     * On the first expansion, inserts the replies already attached to a comment right after it,
     * then clears the parent's reply list so they are not inserted again.
     */
    public void showSubCommentFirstTime(CommentDTO parentComment, int position) {
        List<CommentDTO> mReplyList = parentComment.getReplyList(); 
         
        // has more tag if need
        if(parentComment.getReplyCount() > mReplyList.size()){
            mReplyList.get(mReplyList.size() - 1).setHasSubComment(true);
         }
          
        // Inserts into mItemList in place on the UI thread, directly after the given position.
        mItemList.addAll(position + 1, mReplyList);
        pantipTopicAdaptor.notifyDataSetChanged();
          
        parentComment.setReplyList(null);
        pantipTopicAdaptor.notifyDataSetChanged();
    }
    
}
