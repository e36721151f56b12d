/*
 * Static helpers only, with no instance state. Patterns are compiled once, and each preference
 * getter reads SharedPreferences again on every call, so a change takes effect on the next read.
 * getHttpConnection passes every url through getServerUrl, which may redirect requests to the
 * server named in the pantip.server property. writeLogFile is synchronized so that entries from
 * different threads do not interleave in the daily file.
 */
package com.ac.reader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ac.reader.Constants;
import com.ac.reader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every screen: logging (logcat, and errors to a daily file), null-safe
 * string and collection checks, the stored settings (SharedPreferences file Constants.PREF_NAME),
 * url helpers, the server setting and the inbox notification.
 */
public class CommonUtils {

	/**
	 * Also the visible name given to the notification channel.
	 */
	private static final String TAG = "PantipCafe";

	/**
	 * Used as the channel id, and its hashCode is the notification id, so each new notification
	 * replaces the one before.
	 */
	private static final String NOTIFICATION_CHANNEL = "pantip";

	private static final Pattern TOPIC_ID = Pattern.compile("/topic/(\\d+)");
	/**
	 * For example, the url above yields group 1 = "5".
	 */
	private static final Pattern COMMENT_NO = Pattern.compile("comment(\\d+)");
	/**
	 * Takes the id after /vi/, /embed/, ?v= or &v=. For example, .../vi/abc-1/0.jpg yields
	 * "abc-1".
	 */
	private static final Pattern YOUTUBE_ID = Pattern.compile("(?:/vi/|/embed/|[?&]v=)([\\w-]+)");

	/* ---------------- logging ---------------- */

	public static void debug(String msg) {
		// Logcat and the log file are switched by two separate flags, so either one can be on
		// alone.
		if (Constants.DEBUG) {
			// The concatenation turns a null msg into the text "null", so Log always gets a
			// string.
			Log.d(TAG, "" + msg);
		}
		if (Constants.LOG_FILE_DEBUG) {
			writeLogFile("DEBUG " + msg, null);
		}
	}

	public static void debug(int value) {
		debug(String.valueOf(value));
	}

	public static void info(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void log(String msg) {
		Log.v(TAG, "" + msg);
	}

	public static void error(String msg) {
		Log.e(TAG, "" + msg);
		if (Constants.LOG_FILE_ERROR) {
			writeLogFile("ERROR " + msg, null);
		}
	}

	public static void error(Throwable e) {
		// Passing the throwable makes logcat print its stack trace as well.
		Log.e(TAG, getErrMessage(e), e);
		if (Constants.LOG_FILE_ERROR) {
			writeLogFile("ERROR " + getErrMessage(e), e);
		}
	}

	public static String getErrMessage(Throwable e) {
		if (e == null) {
			return "";
		}
		// For example, an exception with no message, such as a bare NullPointerException, gives
		// "java.lang.NullPointerException".
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/**
	 * Absolute path of today's error log, e.g. .../Download/PantipCafe/error_20240305.log.
	 */
	public static String getErrorLogFilename() {
		// The date is formatted as yyyyMMdd, so entries go to a new file after midnight.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + ImageUtils.SAVE_PATH
				+ "error_" + DateUtils.dateToString(DateUtils.getDate(), DateUtils.SYSTEM_LOCALE, "yyyyMMdd") + ".log";
	}

	/**
	 * Appends one entry (and the stack trace, if any) to today's log file. Logging never throws.
	 */
	private static synchronized void writeLogFile(String msg, Throwable e) {
		PrintWriter out = null;
		try {
			File file = new File(getErrorLogFilename());
			// Creates the folder on first use. Its result is ignored because the folder may
			// already exist.
			file.getParentFile().mkdirs();
			// true opens the file in append mode, so each call adds to the day's file.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Constants.ENCODE_UTF8);
			out = new PrintWriter(writer);
			out.println(DateUtils.dateToString(DateUtils.getDate()) + " " + msg);
			if (e != null) {
				e.printStackTrace(out);
			}
		} catch (Throwable t) {
			// All failures, including storage permission errors, end up here, so a log write
			// cannot break the caller.
			Log.w(TAG, "cannot write log file: " + t);
		} finally {
			if (out != null) {
				// Closing the PrintWriter flushes it and closes the file stream under it.
				out.close();
			}
		}
	}

	public static String readFile(File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Reads as UTF-8. Every line gets a '\n', so \r\n endings come out as \n and a last line
		// without a newline gains one.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), Constants.ENCODE_UTF8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/* ---------------- null-safe checks ---------------- */

	public static boolean equals(String a, String b) {
		// Two nulls count as equal, and a null never equals a non-null value.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean startsWith(String s, String prefix) {
		return s != null && prefix != null && s.startsWith(prefix);
	}

	public static boolean isBlank(String s) {
		// Whitespace counts as blank, so "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isBlank(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotBlank(Collection<?> c) {
		return !isBlank(c);
	}

	/** For non-text values such as a Date: set or not. */
	public static boolean isNotBlank(Object o) {
		// Overloads are chosen at compile time, so a String or Collection argument goes to the
		// overloads above. Only other types land here.
		return o != null;
	}

	/* ---------------- preferences ---------------- */

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
	}

	private static String getPreference(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/** The "Y"/"N" settings read as a boolean. */
	private static boolean isPreferenceYes(Context context, String key, String defaultValue) {
		// Any stored value other than VALUE_YES reads as false. The default is used only when the
		// key is absent.
		return Constants.VALUE_YES.equals(getPreference(context, key, defaultValue));
	}

	/** Stores a text setting; null removes it. */
	public static void setPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	/** Stores a number setting (only the image size); null removes it. */
	public static void setPreference(Context context, String key, Integer value) {
		if (value == null) {
			// putInt takes a primitive, so null has to be handled as a removal.
			getPreferences(context).edit().remove(key).apply();
		} else {
			getPreferences(context).edit().putInt(key, value).apply();
		}
	}

	public static String getThemePreference(Context context) {
		return getPreference(context, Constants.SETTING_THEME, Constants.SETTING_THEME_PANTIP);
	}

	public static String getDisplayModePreference(Context context) {
		return getPreference(context, Constants.SETTING_DISPLAY, "auto");
	}

	public static String getFontSizePreference(Context context) {
		return getPreference(context, Constants.SETTING_FONT_SIZE, "16");
	}

	public static int getFontSize(Context context) {
		try {
			// Trims first, so " 18 " gives 18. Text that is not a number, such as "abc", gives 16.
			return Integer.parseInt(getFontSizePreference(context).trim());
		} catch (NumberFormatException e) {
			return 16;
		}
	}

	/** Image scale in percent. */
	public static Integer getImageSizePreference(Context context) {
		// Read with getInt, so the value must have been stored through the Integer overload of
		// setPreference.
		return getPreferences(context).getInt(Constants.SETTING_IMAGE_SIZE, 100);
	}

	public static String getImagePreference(Context context) {
		return getPreference(context, Constants.SETTING_IMAGE, Constants.VALUE_YES);
	}

	public static boolean getImageResizeServicePreference(Context context) {
		return isPreferenceYes(context, Constants.SETTING_IMAGE_RESIZE_SERVICE, Constants.VALUE_NO);
	}

	public static String getPantipNotifyPreference(Context context) {
		return getPreference(context, Constants.SETTING_PANTIP_NOTIFY, Constants.VALUE_YES);
	}

	public static String getCafeSortPreference(Context context) {
		return getPreference(context, Constants.SETTING_CAFE_SORT, Constants.VALUE_NO);
	}

	public static String getCafeGiftPreference(Context context) {
		return getPreference(context, Constants.SETTING_CAFE_GIFT, Constants.VALUE_NO);
	}

	public static String getShowTopicIdPreference(Context context) {
		return getPreference(context, Constants.SETTING_SHOW_TOPIC_ID, Constants.VALUE_NO);
	}

	public static String getTopicVoteConfirmPreference(Context context) {
		return getPreference(context, Constants.SETTING_TOPIC_VOTE_CONFIRM, Constants.VALUE_YES);
	}

	public static String getShowTagPreference(Context context) {
		return getPreference(context, Constants.SETTING_SHOW_TAG, Constants.VALUE_YES);
	}

	public static String getShowTopicHeaderDescPreference(Context context) {
		return getPreference(context, Constants.SETTING_SHOW_TOPIC_HEADER_DESC, Constants.VALUE_YES);
	}

	public static String getSubGroupPreference(Context context) {
		return getPreference(context, Constants.SETTING_SUBGROUP, Constants.VALUE_NO);
	}

	public static boolean getVoteTopicPreference(Context context) {
		return isPreferenceYes(context, Constants.VOTE_TOPIC, Constants.VALUE_YES);
	}

	public static boolean getShowAllSubCommentPreference(Context context) {
		return isPreferenceYes(context, Constants.SETTING_SHOW_ALL_SUBCOMMENT, Constants.VALUE_NO);
	}

	public static boolean getShowAllCommentPreference(Context context) {
		return isPreferenceYes(context, Constants.SETTING_SHOW_ALL_COMMENT, Constants.VALUE_NO);
	}

	public static boolean getShareAlwaysOption(Context context) {
		return isPreferenceYes(context, Constants.SETTING_SHARE_ALWAYS_OPTION, Constants.VALUE_NO);
	}

	public static boolean getSwipeSetting(Context context) {
		return isPreferenceYes(context, Constants.SETTING_SWIPE, Constants.VALUE_NO);
	}

	public static String getCafeVersionPreference(Context context) {
		// Null when no version has been stored yet.
		return getPreference(context, Constants.SETTING_CAFE_VERSION, null);
	}

	public static String getClubVersionPreference(Context context) {
		return getPreference(context, Constants.SETTING_CLUB_VERSION, null);
	}

	/**
	 * The day of the last history cleanup (stored as "dd/MM/yyyy"), or null when none is stored.
	 */
	public static Date getClearHistoryCheckDate(Context context) throws Exception {
		String value = getPreference(context, Constants.SETTING_CLEAR_HISTORY_CHECKDATE, null);
		// A blank stored value counts as no cleanup, just like a missing one.
		if (isBlank(value)) {
			return null;
		}
		return DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
	}

	public static String getPantipUserPreference(Context context) {
		return getPreference(context, Constants.PANTIP_MEMBER_USER, null);
	}

	public static void setPantipUserPreference(Context context, String value) {
		setPreference(context, Constants.PANTIP_MEMBER_USER, value);
	}

	public static String getPantipPasswdPreference(Context context) {
		return getPreference(context, Constants.PANTIP_MEMBER_PASSWD, null);
	}

	public static void setPantipPasswdPreference(Context context, String value) {
		setPreference(context, Constants.PANTIP_MEMBER_PASSWD, value);
	}

	public static String getPantipUserIdPreference(Context context) {
		return getPreference(context, Constants.PANTIP_MEMBER_ID, null);
	}

	public static void setPantipUserIdPreference(Context context, String value) {
		setPreference(context, Constants.PANTIP_MEMBER_ID, value);
	}

	public static void setPantipUserPostPreference(Context context, String value) {
		setPreference(context, Constants.PANTIP_MEMBER_USER_POST, value);
	}

	public static String getPantipMemberTypePreference(Context context) {
		return getPreference(context, Constants.PANTIP_MEMBER_TYPE, Constants.PANTIP_MEMBER_TYPE_MEMBER);
	}

	/** A member is logged in when both user and password are stored. */
	public static boolean isLogin(Context context) {
		// Both values must be non-blank, so a stored user without a password is not logged in.
		return isNotBlank(getPantipUserPreference(context)) && isNotBlank(getPantipPasswdPreference(context));
	}

	/* ---------------- urls ---------------- */

	/** The digits after "/topic/", or "" when the url has none. */
	public static String getTopicId(String url) {
		// Only the first match counts.
		return find(TOPIC_ID, url);
	}

	/** The digits after "comment", or "" when the url has none. */
	public static String getCommentNo(String url) {
		return find(COMMENT_NO, url);
	}

	private static String find(Pattern pattern, String url) {
		if (url == null) {
			return "";
		}
		Matcher m = pattern.matcher(url);
		// Gives "" both for a null url and for a url with no match, so callers cannot tell these
		// cases apart.
		return m.find() ? m.group(1) : "";
	}

	/**
	 * Title of an archive page: its file name without ".html", e.g. X9999999 for
	 * .../topicstock/2010/05/X9999999/X9999999.html or .../cafe/room/topic/X9999999.html.
	 */
	public static String getTopicStockId(String url) {
		if (url == null) {
			return "";
		}
		// Query and fragment are cut first, so ".../X9999999.html?x=1#c" becomes "X9999999".
		String name = url.replaceAll("[?#].*$", "");
		// With no '/', lastIndexOf returns -1 and the whole text is kept.
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.endsWith(".html") ? name.substring(0, name.length() - ".html".length()) : name;
	}

	/** The url up to and including its last '/'. */
	public static String getPrefixUrl(String url) {
		// The url must not be null. With no '/', the result is "".
		return url.substring(0, url.lastIndexOf('/') + 1);
	}

	/** File name for a youtube (thumbnail) url: the video id + ".jpg". */
	public static String getYoutubeFilename(String url) {
		Matcher m = YOUTUBE_ID.matcher(url);
		// For example, ".../vi/abc123/0.jpg" gives "abc123.jpg". Without a match, the last path
		// segment is used as it stands.
		return m.find() ? m.group(1) + ".jpg" : url.substring(url.lastIndexOf('/') + 1);
	}

	public static int getDrawableId(String name, Context context) {
		// Returns 0 when no drawable has that name. CafeAdaptor relies on that 0.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * With the system property "pantip.server" set (e.g. http://127.0.0.1:8765), an absolute
	 * http(s) url is sent there as <server>/<host><path>[?query]; otherwise the url is unchanged.
	 */
	public static String getServerUrl(String url) {
		String server = System.getProperty("pantip.server");
		// Relative and non-http urls, and every url when the property is unset, pass through
		// untouched.
		if (isBlank(server) || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		if (server.endsWith("/")) {
			// Dropping a trailing '/' stops "server/" + "/host" from producing a double slash.
			server = server.substring(0, server.length() - 1);
		}
		// A url already rewritten is returned as is, so calling this twice changes nothing more.
		if (url.startsWith(server + "/")) {
			return url;
		}
		try {
			URL u = new URL(url);
			return server + "/" + u.getHost() + u.getPath() + (u.getQuery() != null ? "?" + u.getQuery() : "");
		} catch (Exception e) {
			// A url that java.net.URL cannot parse is returned unchanged.
			return url;
		}
	}

	public static HttpURLConnection getHttpConnection(String url) throws Exception {
		// Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
		HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl(url)).openConnection();
		conn.setRequestProperty("User-Agent", Constants.HTTP_USER_AGENT);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	/* ---------------- notification ---------------- */

	public static void showNotification(Context context, String message, String title, Intent target) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Lets the intent start an activity even when context is not an Activity.
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the
		// earlier pending intent. From API 31 a mutability flag is required.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, target,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist from API 26. Creating the same channel id again on later calls is
			// allowed.
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, TAG,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_menu_gallery)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// The id is fixed, so only one of these notifications is shown at a time.
		manager.notify(NOTIFICATION_CHANNEL.hashCode(), builder.build());
	}
}
