/*
 * Handles Pantip member login and logout. onCreate sizes every label, field and button to the
 * user's font preference, prefills the name and password from stored preferences, and sets
 * visibility on each widget. The save button checks both fields, stores the trimmed values, shows
 * the shared progress dialog and starts LoadDataAsyncTask, which resets the Pantip3g cookies and
 * starts its HTTP client in the background. Its onPostExecute either reports the error and wipes
 * the stored password, or reports success and closes the screen with a login result code. The
 * logout button wipes all stored member preferences and the CafeHttpUtils cookie.
 */
package com.ac.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.activity.common.BaseActivity;
import com.ac.reader.parser.CafeHttpUtils;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;

/**
 * Pantip 3G
 * 
 */
public class PantipMemberSetting extends BaseActivity{
	

	/**
	 * Kept as a field, not a local like userName, because LoadDataAsyncTask.onPostExecute clears
	 * it after a failed login.
	 */
	private EditText passwd;

	/**
	 * Dismisses the progress dialog so it does not outlive the activity window if the screen
	 * closes while a login is running.
	 */
	@Override
	public void onDestroy() {
		if(mDialog !=null){
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * The dialog is built once and then reused, so repeated saves show the same instance;
	 * onPostExecute only hides it.
	 */
	@Override
	public void initDialog() {
		if(mDialog ==null){
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Checking");
			mDialog.setMessage("Please wait...   ");
		}
		mDialog.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme is applied before super.onCreate and setContentView so the inflated views
			// pick it up.
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pantip_member_setting);
			
			setTitle("Pantip - Member");
			
			//help label
			TextView helpLabel = (TextView) findViewById(R.id.helpLabel);
			helpLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			helpLabel.setText(Html.fromHtml(getString(R.string.login_problem)));
			
			//Username label
			TextView pantipUserLabel = (TextView) findViewById(R.id.pantipUserLabel);
			pantipUserLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			// INVISIBLE keeps the name label and field in the layout's space, while the password
			// widgets and both buttons use GONE and take no space.
			pantipUserLabel.setVisibility(View.INVISIBLE);
			
			//Username
			final EditText userName = (EditText) findViewById(R.id.pantipUser);
			userName.setText(CommonUtils.getPantipUserPreference(PantipMemberSetting.this));
			userName.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			userName.setVisibility(View.INVISIBLE);
			
			//Password Label
			TextView pantipPasswdLabel = (TextView) findViewById(R.id.pantipPasswdLabel);
			pantipPasswdLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			pantipPasswdLabel.setVisibility(View.GONE);
			
			//Password
			passwd = (EditText) findViewById(R.id.pantipPasswd);
			passwd.setText(CommonUtils.getPantipPasswdPreference(PantipMemberSetting.this));
			passwd.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			passwd.setVisibility(View.GONE);
			
			
			Button logoutButton = (Button) findViewById(R.id.pantipLogoutButton);
			logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			logoutButton.setVisibility(View.GONE);
			logoutButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try{
						// Logout clears the visible fields and then the stored user id, name,
						// password and post preferences, so later screens find no saved member.
						userName.setText(null);
						passwd.setText(null);
						
						CommonUtils.setPantipUserIdPreference(PantipMemberSetting.this,null);
						CommonUtils.setPantipUserPreference(PantipMemberSetting.this,null);
						CommonUtils.setPantipPasswdPreference(PantipMemberSetting.this, null); 
						CommonUtils.setPantipUserPostPreference(PantipMemberSetting.this, null);
						// This clears the CafeHttpUtils cookie, while a login resets the
						// Pantip3gUtils cookie instead.
						CafeHttpUtils.clearCookie(PantipMemberSetting.this);
						showCommonAlert("Logout Complete");
					}catch(Exception ex){
						CommonUtils.error(ex);
						showCommonAlert(CommonUtils.getErrMessage(ex));
					}

				}
			});
			
			Button saveButton = (Button) findViewById(R.id.pantipSaveButton);
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonUtils.getFontSize(PantipMemberSetting.this));
			saveButton.setVisibility(View.GONE);
			saveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							// Both fields may own the soft keyboard, so it is closed for each
							// before any alert can appear.
							imm.hideSoftInputFromWindow(userName.getApplicationWindowToken(), 0);
							imm.hideSoftInputFromWindow(passwd.getApplicationWindowToken(), 0);
						
						if(CommonUtils.isBlank(userName.getText().toString())){
							throw new Exception("กรุณาบันทึก ชื่อนามแฝง ");
						}
						// The name is stored before the password is checked, so a blank password
						// still leaves the new name saved.
						CommonUtils.setPantipUserPreference(PantipMemberSetting.this,userName.getText().toString().trim());
						
						if(CommonUtils.isBlank(passwd.getText().toString())){
							throw new Exception("กรุณาบันทึก รหัสผ่าน");
						}
						CommonUtils.setPantipPasswdPreference(PantipMemberSetting.this,passwd.getText().toString().trim()); 
						
						// The dialog is shown before the task starts; onPostExecute hides it on
						// both success and failure.
						initDialog();
						new LoadDataAsyncTask().execute();
					}catch(Exception ex){
						CommonUtils.error(ex);
						// Messages thrown above are the plain prompts; the replace strips a
						// "java.lang.Exception:" prefix if the message carries one.
						showCommonAlert(ex.getMessage().replaceAll("java.lang.Exception:", "")); 
					}

				}
			});
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(CommonUtils.getErrMessage(e));
		}
	}
	
	/**
	 * doInBackground returns null on success or an error message on failure, and onPostExecute
	 * branches on whether that string is blank.
	 */
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... args) {
			try {
				// Rotation is locked for the login and unlocked in finally, whether the login
				// succeeds or throws.
				lockScreenRotation();
				Pantip3gUtils.clearCookie(getApplicationContext());
				Pantip3gUtils.initHttpClient(getApplicationContext(), true); 
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			}finally{
				unlockScreenRotation();
				
				try{
					// A failure while closing the client is only logged, so it cannot turn a
					// successful login into an error result.
					CafeHttpUtils.closeHttpClient();
				}catch(Exception ex){
					CommonUtils.error(ex);
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// hide, not dismiss, keeps the dialog for reuse by initDialog; onDestroy dismisses it.
			mDialog.hide();
			if(CommonUtils.isNotBlank(result)){
				showCommonAlert("Error: "+result);
				// On failure only the password is cleared, on screen and in storage; the stored
				// name stays.
				passwd.setText(null);
				CommonUtils.setPantipPasswdPreference(PantipMemberSetting.this, null);
				
				return;
			}else{
				//success
				showCommonAlert(CommonUtils.getPantipUserPreference(PantipMemberSetting.this)+" เข้าสู่ระบบเรียบร้อย");
				// The result code lets the calling screen know the login succeeded before this one
				// finishes.
				setResult(Constants.FINISH_ACTIVITY_LOGIN);
				finish();
			}
		}
	}
	
}
