/*
 * Checks the member sign-in screen against the local ForumServer. save types a user and password
 * and presses save, then polls until the screen finishes or an error alert appears. Afterwards the
 * test inspects the stored preferences and the cookie store. The cases cover a right pair, the
 * ticket (email) member type, a wrong password, a blank field and logout.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.Constants;
import com.ac.reader.R;
import com.ac.reader.stub.ForumServer;
import com.ac.reader.util.CommonUtils;
import com.ac.reader.util.Pantip3gUtils;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(ApacheHttpRunner.class)
public class PantipMemberSettingTest {

	/**
	 * Shared by every test in the class and stopped after the last one.
	 */
	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Types into the (hidden) fields, presses save and waits for the sign-in to end. */
	private static PantipMemberSetting save(String user, String password) throws Exception {
		PantipMemberSetting activity = Robolectric.buildActivity(PantipMemberSetting.class).setup().get();
		((EditText) activity.findViewById(R.id.pantipUser)).setText(user);
		((EditText) activity.findViewById(R.id.pantipPasswd)).setText(password);
		activity.findViewById(R.id.pantipSaveButton).performClick();
		// Stops when the screen finishes, when an error alert appears, or after about 5 s, idling
		// the main looper so the sign-in callback runs.
		for (int i = 0; i < 100 && !activity.isFinishing() && alert() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** The message of the latest alert (not the progress dialog), or null. */
	private static String alert() {
		// ProgressDialog is a subclass of AlertDialog, so the loading dialog is excluded and null
		// means no message alert is showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void saveWithARightPairSignsInAndStoresTheMemberId() throws Exception {
		PantipMemberSetting activity = save("somchai", "secret1");
		assertTrue(activity.isFinishing());
		// A successful sign-in finishes with result 8000, the same code the list screens request
		// it with, and stores the member id the server returned.
		assertEquals(8000, shadowOf(activity).getResultCode());
		assertEquals("1001", CommonUtils.getPantipUserIdPreference(activity));
		assertTrue(CommonUtils.isLogin(activity));
	}

	@Test
	public void theTicketSignInSendsTheUserAsItsEmail() throws Exception {
		// Member type "E" selects the ticket sign-in. malee's account only succeeds when the user
		// is sent as the email.
		CommonUtils.setPreference(RuntimeEnvironment.getApplication(), Constants.PANTIP_MEMBER_TYPE, "E");
		PantipMemberSetting activity = save("malee", "secret2");
		assertTrue(alert(), activity.isFinishing());
		assertEquals("1002", CommonUtils.getPantipUserIdPreference(activity));
	}

	@Test
	public void aWrongPasswordGivesTheErrorAndClearsThePassword() throws Exception {
		PantipMemberSetting activity = save("somchai", "wrong");
		// On failure the screen stays open and the password is cleared from both the field and the
		// preferences, and no member id is stored.
		assertTrue(alert(), alert().startsWith("Error: User/Password"));
		assertFalse(activity.isFinishing());
		assertEquals("", ((EditText) activity.findViewById(R.id.pantipPasswd)).getText().toString());
		assertNull(CommonUtils.getPantipPasswdPreference(activity));
		assertNull(CommonUtils.getPantipUserIdPreference(activity));
	}

	@Test
	public void blankFieldsAreRefusedAndLogoutClearsTheMember() throws Exception {
		// A password of only a space counts as blank. It is refused before any request is made, so
		// no cookie is stored.
		PantipMemberSetting activity = save("somchai", " ");
		assertEquals("กรุณาบันทึก รหัสผ่าน", alert());
		assertTrue(new PersistentCookieStore(activity).getCookies().isEmpty());

		CommonUtils.setPantipPasswdPreference(activity, "secret1");
		// A session is rebuilt first so that logout has a password and cookies to clear.
		Pantip3gUtils.initHttpClient(activity, true);
		activity.findViewById(R.id.pantipLogoutButton).performClick();
		assertEquals("Logout Complete", alert());
		assertFalse(CommonUtils.isLogin(activity));
		assertNull(CommonUtils.getPantipUserIdPreference(activity));
		assertTrue(new PersistentCookieStore(activity).getCookies().isEmpty());
	}
}
