/*
 * Launch screen that lists eight content sources and shows eight most-visited cafes as tappable
 * images. onCreate builds the row list, then does upkeep in the database: it resets hit counts
 * when the stored cafe or club version differs from the constant, clears history when the day
 * changes, and reads the top-hit cafes into the images. After that it asks for storage permission
 * and starts the cache check, either directly or from the permission callback. Row taps open a
 * screen chosen by position. Image taps bump the cafe's hit count in the background and open its
 * topic list. The mDbTx field is shared by onCreate and the UpdateHitCount background task.
 */
package com.ac.reader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.activity.news.NewsListActivity;
import com.ac.reader.activity.samgee.PantipNowListActivity;
import com.ac.reader.activity.samgee.PantipPickListActivity;
import com.ac.reader.activity.samgee.PantipTopicListActivity;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.DateUtils;
import com.ac.reader.util.ImageUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.ac.reader.util.PantipDbAdaptor;
import com.ac.reader.util.SourceListAdaptor;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceListActivity extends BaseListV2Activity implements
        View.OnClickListener, 
        AdapterView.OnItemClickListener {

    /**
     * Read-only helper used once in onCreate for the top-hit query and then set to null, so
     * onDestroy closes it only if onCreate failed before that point.
     */
    public PantipDbAdaptor mDbHelper;
    
    /**
     * Scratch adaptor reused for each short write. Every use creates it, opens it, writes, closes
     * it and sets it back to null. UpdateHitCount also assigns it from a background thread.
     */
    public PantipDbAdaptor mDbTx;
    
    /**
     * Rows for the list adapter, filled by listSource before setResult binds them.
     */
    private List<Map<String, String>> mItemList;

    
    /**
     * The requestCode and the grant results are only logged. The media folder is prepared and the
     * cache check starts whether or not the user granted anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonUtils.debug("I:onRequestPermissionsResult: ");
        for (int i = 0; i < permissions.length; i++) {
            CommonUtils.debug("O:onRequestPermissionsResult: " + permissions[i] + "=" + grantResults[i]);
        }
        ImageUtils.prepareMediaFolder();
        new CheckCacheAsyncTask().execute();
        CommonUtils.debug("O:onRequestPermissionsResult: ");
    }
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try { 
            
            // Created before the theme and super.onCreate, because the top-hit query later in this
            // method needs it.
            this.mDbHelper = new PantipDbAdaptor(this.getApplicationContext());
            
            // The theme is applied before super.onCreate and setContentView so the inflated views
            // pick it up.
            setTheme();
            super.onCreate(savedInstanceState);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            setContentView(R.layout.source_list);
            
            getListView().setOnItemClickListener(this);
            
            
            // Must run before setResult, which hands mItemList to the adapter.
            listSource();
            
            
            
            try {

                // reset hitCount for Cafe when the stored cafe version differs
                String cafeVersion = Constants.CAFE_VERSION;
                // A reset runs only when the stored value differs from the constant. Writing the
                // new value first means the reset happens once per version change, not on every
                // launch.
                if (!CommonUtils.equals(CommonUtils.getCafeVersionPreference(this), cafeVersion)) {
                    CommonUtils.setPreference(this, "Version", cafeVersion);
                    // Each maintenance write uses its own adaptor, opened and closed around the
                    // single update, so no connection stays open past this block.
                    mDbTx = new PantipDbAdaptor(this);
                    mDbTx.openDb();
                    mDbTx.updateResetCafeHitCount();
                    mDbTx.closeDb();
                    mDbTx.close();
                    mDbTx = null;
                }
                
                // reset hitCount for Club when the stored club version differs
                String clubVersion = Constants.CLUB_VERSION;
                if (!CommonUtils.equals(CommonUtils.getClubVersionPreference(this), clubVersion)) {
                    // Club version is kept under its own preference key, so cafe and club resets
                    // fire independently.
                    CommonUtils.setPreference(this, "CLUB_VERSION", clubVersion);
                    mDbTx = new PantipDbAdaptor(this);
                    mDbTx.openDb();
                    mDbTx.updateResetClubHitCount();
                    mDbTx.closeDb();
                    mDbTx.close();
                    mDbTx = null;
                }
                
                
                // check if current date is different from last recheck
                Date currentDate = DateUtils.getCurrentCalendar().getTime();
                
                Date lastCheckDate = CommonUtils.getClearHistoryCheckDate(this);
                
                CommonUtils.debug("I:ClearHistoryCurrentDate=" + currentDate);
                CommonUtils.debug("I:ClearHistoryLastCheckDate=" + lastCheckDate);
                
                // When no check date is stored, history is left alone, and this method writes no
                // date on that path.
                if (lastCheckDate != null) {
                    
                    // Date.equals compares exact instants. The stored value is written as
                    // dd/MM/yyyy text, so it carries only the day part.
                    if (!currentDate.equals(lastCheckDate)) {
                        // clean History
                        
                        mDbTx = new PantipDbAdaptor(this);
                        mDbTx.openDb();
                        mDbTx.initHistory();
                        mDbTx.closeDb();
                        mDbTx.close();
                        mDbTx = null;
                        
                        // Recording today's date stops the history from being cleared again until
                        // the date changes.
                        CommonUtils.setPreference(this
                                , "SETTING_CLEAR_HISTORY_CHECKDATE"
                                , DateUtils.dateToString(currentDate, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy"));
                        
                    }
                    
                }
                
                
                // Read-only access is enough here. The helper is closed and dropped right after
                // the query, so nothing holds it while the screen is shown.
                mDbHelper.openReadOnlyDb();
                List<Map<String, String>> topList = mDbHelper.listCafeTopHit();
                mDbHelper.closeDb();
                mDbHelper.close();
                mDbHelper = null;
                
                
                // The eight images read indices 0 through 7, so a non-empty list is expected to
                // have at least eight rows. With fewer, get throws, the catch below logs it, and
                // the remaining images keep their layout defaults.
                if (!topList.isEmpty()) {
                    
                    // top hit cafes, in order
                    ImageView img1 = (ImageView) this.findViewById(R.id.source_list_img_1);
                    img1.setImageResource(CommonUtils.getDrawableId(topList.get(0).get("image"), SourceListActivity.this));
                    // The whole row map is stored as the tag so onClick can read its url and title
                    // without querying again.
                    img1.setTag(topList.get(0));
                    img1.setOnClickListener(this);
                    
                    ImageView img2 = (ImageView) this.findViewById(R.id.source_list_img_2);
                    img2.setImageResource(CommonUtils.getDrawableId(topList.get(1).get("image"), SourceListActivity.this));
                    img2.setTag(topList.get(1));
                    img2.setOnClickListener(this);
                    
                    ImageView img3 = (ImageView) this.findViewById(R.id.source_list_img_3);
                    img3.setImageResource(CommonUtils.getDrawableId(topList.get(2).get("image"), SourceListActivity.this));
                    img3.setTag(topList.get(2));
                    img3.setOnClickListener(this);
                    
                    ImageView img4 = (ImageView) this.findViewById(R.id.source_list_img_4);
                    img4.setImageResource(CommonUtils.getDrawableId(topList.get(3).get("image"), SourceListActivity.this));
                    img4.setTag(topList.get(3));
                    img4.setOnClickListener(this);
                    
                    ImageView img5 = (ImageView) this.findViewById(R.id.source_list_img_5);
                    img5.setImageResource(CommonUtils.getDrawableId(topList.get(4).get("image"), SourceListActivity.this));
                    img5.setTag(topList.get(4));
                    img5.setOnClickListener(this);
                    
                    ImageView img6 = (ImageView) this.findViewById(R.id.source_list_img_6);
                    img6.setImageResource(CommonUtils.getDrawableId(topList.get(5).get("image"), SourceListActivity.this));
                    img6.setTag(topList.get(5));
                    img6.setOnClickListener(this);
                    
                    ImageView img7 = (ImageView) this.findViewById(R.id.source_list_img_7);
                    img7.setImageResource(CommonUtils.getDrawableId(topList.get(6).get("image"), SourceListActivity.this));
                    img7.setTag(topList.get(6));
                    img7.setOnClickListener(this);
                    
                    ImageView img8 = (ImageView) this.findViewById(R.id.source_list_img_8);
                    img8.setImageResource(CommonUtils.getDrawableId(topList.get(7).get("image"), SourceListActivity.this));
                    img8.setTag(topList.get(7));
                    img8.setOnClickListener(this);
                
                } 
                
            
            } catch (Exception e) {
                // Failures in any of the upkeep steps are logged only. The list and the permission
                // flow below still run.
                CommonUtils.error(e);
            }
            
            
            // Runs outside the inner try, so the source list is shown even when the database steps
            // fail.
            setResult();
            
            
            // check has WRITE_EXTERNAL_STORAGE permission for marshmallow
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        
            CommonUtils.info("I:hasWriteExternalStoragePermission=" + hasWriteExternalStoragePermission);
            CommonUtils.info("I:hasReadExternalStoragePermission=" + hasReadExternalStoragePermission);
            
            // Only the write permission decides the branch. The read result is just logged. When
            // write is missing, the cache check waits for onRequestPermissionsResult, and that
            // path does not clear cookies.
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                
                Log.e("pantipcafe", "O:hasWriteExternalStoragePermission=false");
                
                // When the system says a rationale should be shown, a dialog explains first and
                // the request is made from its button. Otherwise the request is made at once. Both
                // use request code 0, which the callback does not check.
                if (ActivityCompat.shouldShowRequestPermissionRationale(SourceListActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        
                    Log.e("pantipcafe", "O:shouldShowRequestPermissionRationale=true");

                    // แสดงว่าเครื่องอาจถูกปิด Permission ไป
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("กรุณาเพิ่มสิทธิ์การเขียนรูปภาพ ก่อนการใช้งาน (ถ้าไม่เพิ่มรูปภาพจะไม่สามารถแสดงได้");
                    builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Close dialog
                            try {
                                // The dialog is dismissed before the system permission prompt
                                // appears.
                                dialog.dismiss();

                                ActivityCompat.requestPermissions(SourceListActivity.this, 
                                        new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                                                Manifest.permission.READ_EXTERNAL_STORAGE }, 
                                                0);  
                                
                            } catch (Exception e) {
                                // Any failure while requesting is shown to the user instead of
                                // being thrown out of the click handler.
                                showCommonAlertDialog(CommonUtils.getErrMessage(e));
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                
                } else {
                
                    ActivityCompat.requestPermissions(SourceListActivity.this, 
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 
                            0); 
                    
                }

                
            } else {
            
                // Permission is already granted here, so the cache check can touch the media
                // storage right away.
                new CheckCacheAsyncTask().execute();
                
                // Fix Cookie
                Pantip3gUtils.clearCookie(getApplicationContext());
                
            }
            
            
            // Runs last in both permission branches. It is skipped only if something earlier
            // throws to the outer catch.
            MobileAds.initialize(getApplicationContext());
            
            
        } catch (Exception e) {
            // Any failure in setup is both logged and shown, so the user sees why the screen is
            // incomplete.
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
        
    }
    

    /**
     * The order of these eight items sets the list positions that onItemClick maps to screens.
     * Reordering them changes which screen each row opens.
     */
    private void listSource() {
        
        // A new list each call, so calling this again replaces the rows instead of adding to them.
        mItemList = new ArrayList<Map<String, String>>();
        
        addItem("Pantip - Cafe", "", 0, "ห้อง");
        
        addItem("Pantip - Tag", "", 0, "แท็ก");
        
        addItem("Pantip - Realtime", "", 0, "กระทู้ที่ได้รับความนิยมสูงในช่วง 30 นาที");
        
        addItem("Pantip - Pick", "", 0, "กระทู้ที่ทีมงานคัดสรร");
        
        addItem("Pantip - Hitz", "", 0, "กระทู้ที่ได้รับความนิยมสูงในช่วง 2 ชั่วโมง");
        
        addItem("My Pantip", "", 0, "My Kratoo, หลังไมค์");
        
        addItem("My Feed", "", 0, "กระทู้จากแท็กที่ติดตาม");
        
        addItem("ข่าว", "", 0, "ผู้จัดการ, Bangkok Post");
        
    }
    
    
    // the count argument is not stored
    private void addItem(String title, String url, int count, String description) {
            
        // Each row is a map with title, url and description. setResult binds only title and
        // description, and onItemClick picks the target by position, so the empty url is not read
        // here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("url", url);
        map.put("description", description);
        mItemList.add(map);
        
    }
        

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside 0 to 7 leave this null, and the tap does nothing.
            Intent iView = null;
            
            if (position == 0) {
                
                iView = new Intent(getApplicationContext(), CafeList.class);
            
            } else if (position == 1) {
                
                iView = new Intent(getApplicationContext(), PantipTagActivity.class);
             
            } else if (position == 2) {
                
                iView = new Intent(getApplicationContext(), PantipNowListActivity.class);
            
            } else if (position == 3) {
                
                iView = new Intent(getApplicationContext(), PantipPickListActivity.class);
            } else if (position == 4) {
                
                iView = new Intent(getApplicationContext(), PantipTrendActivity.class);
            
            } else if (position == 5) {
                
                iView = new Intent(getApplicationContext(), PantipHistoryListActivity.class);
             
            } else if (position == 6) {
                
                
                // A user who is not logged in is sent to member settings with the login request
                // code instead of the feed. The early return skips the plain startActivity below.
                if (!CommonUtils.isLogin(this)) {
                    
                    iView = new Intent(this, PantipMemberSetting.class);
                    this.startActivityForResult(iView, Constants.FINISH_ACTIVITY_LOGIN);
                    return;
                    
                } else {
                    
                    iView = new Intent(getApplicationContext(), PantipMyFeedActivity.class);
             
                }

            } else if (position == 7) {
                // The eighth row, added last in listSource.
                iView = new Intent(getApplicationContext(), NewsListActivity.class);
            }
            
            
            if (iView != null) {
                startActivity(iView);
            }
            
    }

    
    private void setResult() {
        
        
        // The keys in from pair with the view ids in to by index: title goes to cafeTitle,
        // description goes to cafeDesc.
        String[] from = new String[] {"title", "description"};
        int[] to = new int[] {R.id.cafeTitle, R.id.cafeDesc};
        
        SourceListAdaptor adapter = new SourceListAdaptor(this, mItemList, R.layout.source_rows, from, to);
        
        this.getListView().setAdapter(adapter);

        // Orientation handling runs after the adapter is attached.
        setOrientation();
    
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Null unless onCreate stopped before the top-hit query released the helper.
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }
    

    @Override
    public void onClick(View v) {
    
        // Only the top-hit images register this listener, and each one's tag is the row map set in
        // onCreate.
        Map<String, Object> topic = (Map<String, Object>) ((ImageView) v).getTag();
        
        
        UpdateHitCount updateHitCount = new UpdateHitCount();
        // The count update runs on a background thread. Navigation below does not wait for it.
        updateHitCount.execute((String) topic.get("url"));
        
        
        Intent i = new Intent(this
                , PantipTopicListActivity.class);
        
        i.putExtra("url", "https://pantip.com"  + (String) topic.get("url"));
        
        i.putExtra("title", (String) topic.get("title"));
            
        this.startActivity(i);
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_source_list, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {

            // The ids are used as declared in the menu resource.
            case R.id.menu_setiing:
                startActivity(new Intent(this, SettingPrefActivity.class));
                return true;

            case R.id.menu_smart_search:
                startActivity(new Intent(this, PantipSearchActivity.class));
                return true;
            
        }

        // Items not handled here, such as home, fall through to the base class.
        return super.onOptionsItemSelected(item);
        
    }
    
    
    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

    }


    @Override
    public void onPause() {
        super.onPause();

    }
    
    
    /**
     * Takes no input. It returns the error message on failure or null on success, and
     * onPostExecute uses that to decide whether to alert.
     */
    private class CheckCacheAsyncTask extends AsyncTask<String, Void, String> {
        
        @Override
        protected String doInBackground(String... urls) {
            String errMessage = null;
            
            try {
                
                // Enforces the image cache size, which is the only work here besides logging
                // display details.
                ImageUtils.checkCacheLimit();
                
                
                CommonUtils.info("O:density: " + getResources().getDisplayMetrics().density);
                
                // The image-size preference is read as a percentage. For example, 150 logs a scale
                // of 1.5.
                CommonUtils.info("O:ImageScale=" + (CommonUtils.getImageSizePreference(SourceListActivity.this).intValue() * 0.01f));
                
                
                CommonUtils.info("O:density:w/h: " + getResources().getDisplayMetrics().widthPixels + "/" + getResources().getDisplayMetrics().heightPixels);
                
                
                final int densityDpi = getResources().getDisplayMetrics().densityDpi;
                
                CommonUtils.debug("O:densityDpi: " + densityDpi);
                
                
                // Only six density buckets get a named log line. Any other value is logged only by
                // the debug line above.
                if (densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
                    
                    CommonUtils.info("O:densityDpi: DENSITY_DEFAULT ");
                    
                } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
                    
                    CommonUtils.info("O:densityDpi: DENSITY_LOW ");
                    
                } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    
                    CommonUtils.info("O:densityDpi: DENSITY_HIGH ");
                    
                } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    
                    CommonUtils.info("O:densityDpi: DENSITY_XHIGH ");
                    
                } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                    
                    CommonUtils.info("O:densityDpi: DENSITY_XXHIGH ");
                    
                } else if (densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
                    
                    CommonUtils.info("O:densityDpi: DENSITY_XXXHIGH ");
                    
                }
                
            } catch (Exception e) {
                CommonUtils.error(e);
                // The message goes back to the UI thread rather than being shown here, because
                // dialogs cannot be shown from the background thread.
                errMessage = e.getMessage();
            }
                
            return errMessage;
        }
        
        
        @Override
        protected void onPostExecute(String errMessage) {
            // A null or blank message means success, and nothing is shown.
            if (CommonUtils.isNotBlank(errMessage)) {
                showCommonAlertDialog("Error: " + errMessage);
                return;
            }
        }
    
    }
    
    
    /**
     * Increments the hit count of one cafe, identified by the url passed to execute. The result is
     * always null and no onPostExecute is defined, so the UI gets no feedback.
     */
    private class UpdateHitCount extends AsyncTask<String, Void, String> {
        
        @Override
        protected String doInBackground(String... urls) {
            
            try {
                
                // Only the first url is used. The map carries it under the key the adaptor's
                // update reads.
                String url = urls[0];

                Map<String, String> cafe = new HashMap<String, String>();
                cafe.put("url", url);
                
                // This reuses the activity's shared mDbTx field, opening and closing it around the
                // single write.
                mDbTx = new PantipDbAdaptor(SourceListActivity.this);

                mDbTx.openDb();
                
                mDbTx.updateCafeHitCount(cafe);
                
                mDbTx.closeDb();
                mDbTx.close();
                mDbTx = null;
                
                
            } catch (Exception e) {
                // Failures are logged only. The topic list has already been opened and is not
                // affected.
                CommonUtils.error(e);
            }
            
            
            return null;
        }
    
    }

}
