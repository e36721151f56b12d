/*
 * Keeps the reader's local SQLite store: an audit table of per-topic rows told apart by a flag
 * column, and two catalogue tables, cafe and club, filled from hard-coded title and url lists with
 * a hitcount per row. The nested SQLiteOpenHelper creates and seeds all three tables on the first
 * open. When DATABASE_VERSION rises, it drops and reseeds only cafe and club, so audit rows
 * survive. Callers build the adaptor with a Context, open mDb through openDb or openReadOnlyDb
 * before any other call, and release it with closeDb or close. Hit counts are read, raised in Java
 * and written back; the two reset methods rebuild the catalogue rows with every count at zero.
 */
package com.ac.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ac.reader.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance owns at most one helper and one SQLiteDatabase handle, both created lazily. Every
 * query and write method reads mDb directly and none of them opens it. Calling any of them before
 * openDb or openReadOnlyDb has set mDb therefore throws NullPointerException. Cursors returned by
 * the fetch methods are handed to the caller, who must close them. The list methods close their
 * own cursors before returning.
 */
public class PantipDbAdaptor {

	/**
	 * Audit columns in the order the code indexes them: 0 _id, 1 topicId, 2 topicTitle, 3 owner, 4
	 * flag, 5 createDate, 6 url. The methods below refer to COL_ARRAY[3] and the like by position,
	 * not by name. Reordering or inserting into this array would silently point those reads and
	 * writes at other columns. For rows handled by createTagAudit and updateAuditTagHitCount, the
	 * owner column holds a decimal counter stored as text.
	 */
	public static final String[] COL_ARRAY = { "_id", "topicId", "topicTitle", "owner", "flag", "createDate","url" };
	/**
	 * Shared by the cafe and club tables, whose schemas are identical. Index 5, hitcount, is the
	 * one the increment methods read and write by position. Indexes 1 and 2, title and url, are
	 * the ones listCafeByPrefix projects.
	 */
	public static final String[] CAFE_COL_ARRAY = { "_id", "title", "url", "image", "description", "hitcount" };

	/**
	 * File name SQLiteOpenHelper opens in the app's database directory; a different name would
	 * start from an empty file and run onCreate again.
	 */
	private static final String DATABASE_NAME = "pantip";
	private static final String DATABASE_TABLE_AUDIT = "audit";
	private static final String DATABASE_TABLE_CAFE = "cafe";
	private static final String DATABASE_TABLE_CLUB = "club";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade drops
	 * and reseeds cafe and club, so every catalogue hit count returns to 0, while audit rows are
	 * kept.
	 */
	private static final int DATABASE_VERSION = 10;

	/**
	 * Passed to the helper only when getHelper first builds it; the adaptor itself never uses it
	 * for anything else.
	 */
	private final Context mCtx;
	/**
	 * Built on first use by getHelper and set back to null by close, so the next getHelper call
	 * after close constructs a new helper.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * The single handle every query uses. openDb and openReadOnlyDb swap it between a writable and
	 * a read-only connection. closeDb resets it to null, while close only closes it and leaves the
	 * reference.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Scratch list for the two reset methods. It is null until one of them assigns a fresh list,
	 * which must happen before addCafe appends to it.
	 */
	private List<Map<String, String>> mItemList;

	/**
	 * Only stores the context; no database file is touched until getHelper or one of the open
	 * methods runs.
	 */
	public PantipDbAdaptor(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Creates the schema and seeds the catalogue tables. SQLiteOpenHelper calls onCreate when the
	 * file has no stored version, and onUpgrade when the stored version is below DATABASE_VERSION.
	 * It runs both inside its own transaction, so a failing seed statement rolls back the whole
	 * step and the version is not recorded.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Static, so it holds the context from the most recent helper construction. onCreate needs
		 * it to write the two version preferences through CommonUtils.setPreference.
		 */
		private static Context mHelperContext;
		/**
		 * Filled by addCafe and drained by the insert loops. Each init method replaces it before
		 * adding entries, so one table's entries are never inserted into the other.
		 */
		private List<Map<String, String>> mItemList = new ArrayList<Map<String, String>>();

		/**
		 * Appends one row description keyed by column name. hitcount is fixed at the text "0",
		 * which the insert loops paste without quotes so it lands as the integer 0. A null image
		 * or description stays null in the map, and only the club loop turns that into SQL NULL.
		 */
		private void addCafe(String title, String url, String image, String description) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			map.put("url", url);
			map.put("image", image);
			map.put("description", description);
			map.put("hitcount", "0");
			mItemList.add(map);
		}

		/**
		 * A null CursorFactory selects default cursors. The version argument is what
		 * SQLiteOpenHelper compares against the version stored in the file to choose between
		 * onCreate, onUpgrade or neither.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context;
		}

		/**
		 * Steps run in this order: the audit table, the cafe table and its rows, the cafe version
		 * preference, the club table and its rows, then the club version preference. IF NOT EXISTS
		 * matters because onUpgrade calls this method on a file that still holds the audit table.
		 * Without it, the first CREATE would fail there. Each preference is written only after its
		 * table is filled, so an exception while seeding leaves that preference unwritten.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			CommonUtils.debug("I:onCreate: 935");
			// topicId, topicTitle, createDate and url are NOT NULL. A map handed to createAudit or
			// updateAudit without topicId, topicTitle or url therefore fails that statement.
			// createDate is always filled by the adaptor itself. owner and flag accept null and
			// any text.
			db.execSQL("CREATE TABLE IF NOT EXISTS audit(_id integer primary key autoincrement,  " + "topicId text not null, topicTitle text not null, "
					+ "owner text, flag text,  createDate date not null, url text not null);");
			// AUTOINCREMENT means _id values removed by a reset are never handed out again, so ids
			// after updateResetCafeHitCount start above the old maximum. hitcount is an integer
			// column, which the increment methods read with getInt.
			db.execSQL(" CREATE TABLE IF NOT EXISTS cafe  ( " + "_id integer primary key autoincrement,    " + "title text, url text, image text, " + "description text, hitcount integer   "
					+ ");");
			initailCafeTableV2(db);
			CommonUtils.setPreference(mHelperContext, Constants.SETTING_CAFE_VERSION, Constants.CAFE_VERSION);
			
			CommonUtils.debug("I:onCreate: 929");
			// Same schema as cafe. This is what lets both tables share CAFE_COL_ARRAY, the
			// fetch-by-url query shape and the hit-count update code.
			db.execSQL(" CREATE TABLE IF NOT EXISTS club  ( " + "_id integer primary key autoincrement,    " + "title text, url text, image text, " + "description text, hitcount integer   "
					+ ");");
			initailClubTable(db);
			// Recorded only after the club rows exist, under Constants.SETTING_CLUB_VERSION with
			// the value Constants.CLUB_VERSION.
			CommonUtils.setPreference(mHelperContext, Constants.SETTING_CLUB_VERSION, Constants.CLUB_VERSION);
			
		}
		
		/**
		 * Replaces mItemList with the hard-coded cafe entries, then turns each map into one INSERT
		 * statement. Every cafe entry supplies all four strings, so no value reaches the SQL as
		 * null. Values are wrapped in single quotes, so any entry added to this list must not
		 * contain a single quote, or the literal would end early. The club list, which does
		 * contain such titles, is quoted differently.
		 */
		public void initailCafeTableV2(SQLiteDatabase db) {
			CommonUtils.debug("I:initailCafeTableV2: ");
			// A fresh list on each call matters because onUpgrade reaches this method again
			// through onCreate on the same helper instance. By then the list still holds the club
			// entries from the previous run, and those would otherwise be inserted into cafe.
			mItemList = new ArrayList<Map<String, String>>();
			addCafe("\u0e01\u0e49\u0e19\u0e04\u0e23\u0e31\u0e27", "/forum/food", "icon_room_food",
					"\u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e01\u0e32\u0e23\u0e01\u0e34\u0e19 \u0e2a\u0e39\u0e15\u0e23\u0e25\u0e31\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e23\u0e48\u0e2d\u0e22");
			addCafe("\u0e01\u0e23\u0e35\u0e19\u0e42\u0e0b\u0e19", "/forum/greenzone", "icon_room_greenzone",
					"\u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e1e\u0e25\u0e31\u0e07\u0e07\u0e32\u0e19 Green Living \u0e01\u0e32\u0e23\u0e2d\u0e2d\u0e01\u0e41\u0e1a\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e1c\u0e25\u0e34\u0e15\u0e20\u0e31\u0e13\u0e11\u0e4c\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e42\u0e25\u0e01 \u0e40\u0e01\u0e29\u0e15\u0e23\u0e2d\u0e34\u0e19\u0e17\u0e23\u0e35\u0e22\u0e4c");
			addCafe("\u0e01\u0e23\u0e38\u0e07\u0e42\u0e0b\u0e25", "/forum/korea", "icon_room_korea",
					"\u0e40\u0e04-\u0e1b\u0e47\u0e2d\u0e1a \u0e0b\u0e35\u0e23\u0e35\u0e2a\u0e4c\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e20\u0e32\u0e29\u0e32\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35");
			addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07", "/forum/camera", "icon_room_camera",
					"\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b \u0e01\u0e25\u0e49\u0e2d\u0e07 DSLR \u0e01\u0e25\u0e49\u0e2d\u0e07\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d \u0e40\u0e17\u0e04\u0e19\u0e34\u0e04\u0e01\u0e32\u0e23\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b");
			addCafe("\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19", "/forum/cartoon", "icon_room_cartoon",
					"\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e0d\u0e35\u0e48\u0e1b\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e44\u0e17\u0e22 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e1d\u0e23\u0e31\u0e48\u0e07");
			addCafe("\u0e41\u0e01\u0e47\u0e14\u0e40\u0e08\u0e47\u0e15", "/forum/gadget", "icon_room_gadget",
					"Gadget, Action Camera, Drone, Game Console, Smartwatch, Smartband");
			addCafe("\u0e41\u0e01\u0e25\u0e40\u0e25\u0e2d\u0e23\u0e35\u0e48", "/forum/gallery", "icon_room_gallery",
					"\u0e20\u0e32\u0e22\u0e16\u0e48\u0e32\u0e22\u0e1a\u0e38\u0e04\u0e04\u0e25\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e17\u0e34\u0e27\u0e17\u0e31\u0e28\u0e19\u0e4c\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e21\u0e32\u0e42\u0e04\u0e23");
			addCafe("\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19", "/forum/klaibann", "icon_room_klaibann",
					"\u0e40\u0e23\u0e35\u0e22\u0e19\u0e15\u0e48\u0e2d\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e33\u0e07\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e27\u0e35\u0e0b\u0e48\u0e32");
			addCafe("\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23", "/forum/jatujak", "icon_room_jatujak",
					"\u0e2a\u0e31\u0e15\u0e27\u0e4c\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07 \u0e2a\u0e38\u0e19\u0e31\u0e02 \u0e41\u0e21\u0e27 \u0e15\u0e49\u0e19\u0e44\u0e21\u0e49 \u0e08\u0e31\u0e14\u0e2a\u0e27\u0e19 \u0e02\u0e2d\u0e07\u0e2a\u0e30\u0e2a\u0e21 \u0e07\u0e32\u0e19\u0e1d\u0e35\u0e21\u0e37\u0e2d \u0e40\u0e01\u0e29\u0e15\u0e23\u0e01\u0e23\u0e23\u0e21");
			addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e01\u0e23\u0e38\u0e07", "/forum/chalermkrung",
					"icon_room_chalermkrung",
					"\u0e19\u0e31\u0e01\u0e23\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e01\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e40\u0e1e\u0e25\u0e07 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e04\u0e2d\u0e19\u0e40\u0e2a\u0e34\u0e23\u0e4c\u0e15 \u0e21\u0e34\u0e27\u0e2a\u0e34\u0e04\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d");
			addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22", "/forum/chalermthai", "icon_room_chalermthai",
					"\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e04\u0e48\u0e32\u0e22\u0e2b\u0e19\u0e31\u0e07 \u0e40\u0e17\u0e28\u0e01\u0e32\u0e25\u0e2b\u0e19\u0e31\u0e07 \u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e31\u0e49\u0e19");
			addCafe("\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/forum/family", "icon_room_family",
					"\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27 \u0e15\u0e31\u0e49\u0e07\u0e04\u0e23\u0e23\u0e20\u0e4c \u0e15\u0e31\u0e49\u0e07\u0e0a\u0e37\u0e48\u0e2d\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e2a\u0e2d\u0e19\u0e25\u0e39\u0e01");
			addCafe("\u0e0a\u0e32\u0e22\u0e04\u0e32", "/forum/home", "icon_room_home",
					"\u0e1a\u0e49\u0e32\u0e19 \u0e04\u0e2d\u0e19\u0e42\u0e14\u0e21\u0e34\u0e40\u0e19\u0e35\u0e22\u0e21 \u0e15\u0e01\u0e41\u0e15\u0e48\u0e07\u0e1a\u0e49\u0e32\u0e19 \u0e40\u0e1f\u0e2d\u0e23\u0e4c\u0e19\u0e34\u0e40\u0e08\u0e2d\u0e23\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e43\u0e0a\u0e49\u0e44\u0e1f\u0e1f\u0e49\u0e32 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e04\u0e23\u0e31\u0e27");
			addCafe("\u0e0b\u0e34\u0e25\u0e34\u0e04\u0e2d\u0e19\u0e27\u0e31\u0e25\u0e40\u0e25\u0e22\u0e4c",
					"/forum/siliconvalley", "icon_room_silicon",
					"\u0e2e\u0e32\u0e23\u0e4c\u0e14\u0e41\u0e27\u0e23\u0e4c \u0e0b\u0e2d\u0e1f\u0e15\u0e4c\u0e41\u0e27\u0e23\u0e4c \u0e40\u0e02\u0e35\u0e22\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21 \u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15 \u0e40\u0e01\u0e21 \u0e44\u0e2d\u0e17\u0e35");
			addCafe("\u0e42\u0e15\u0e4a\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e41\u0e1b\u0e49\u0e07",
					"/forum/beauty", "icon_room_beauty",
					"\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e33\u0e2d\u0e32\u0e07 \u0e40\u0e2a\u0e23\u0e34\u0e21\u0e2a\u0e27\u0e22 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e23\u0e30\u0e14\u0e31\u0e1a \u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19");
			addCafe("\u0e16\u0e19\u0e19\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19", "/forum/writer",
					"icon_room_writer",
					"\u0e41\u0e15\u0e48\u0e07\u0e19\u0e34\u0e22\u0e32\u0e22 \u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e31\u0e49\u0e19 \u0e01\u0e25\u0e2d\u0e19 \u0e19\u0e34\u0e17\u0e32\u0e19");
			addCafe("\u0e1a\u0e25\u0e39\u0e41\u0e1e\u0e25\u0e19\u0e40\u0e19\u0e47\u0e15", "/forum/blueplanet",
					"icon_room_blueplanet",
					"\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e17\u0e22 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e30\u0e40\u0e25 \u0e20\u0e39\u0e40\u0e02\u0e32 \u0e40\u0e01\u0e32\u0e30 \u0e19\u0e49\u0e33\u0e15\u0e01 \u0e14\u0e33\u0e19\u0e49\u0e33 \u0e2a\u0e32\u0e22\u0e01\u0e32\u0e23\u0e1a\u0e34\u0e19");
			addCafe("\u0e1a\u0e32\u0e07\u0e02\u0e38\u0e19\u0e1e\u0e23\u0e2b\u0e21", "/forum/tvshow", "icon_room_tvshow",
					"\u0e25\u0e30\u0e04\u0e23 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07 \u0e0b\u0e35\u0e23\u0e35\u0e48\u0e2a\u0e4c \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c \u0e2a\u0e16\u0e32\u0e19\u0e35\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c");
			addCafe("\u0e1a\u0e32\u0e07\u0e23\u0e31\u0e01", "/forum/bangrak", "icon_room_bangrak",
					"\u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e41\u0e15\u0e48\u0e07\u0e07\u0e32\u0e19 \u0e1e\u0e23\u0e35\u0e40\u0e27\u0e14\u0e14\u0e34\u0e49\u0e07 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e04\u0e39\u0e48");
			addCafe("\u0e1e\u0e23\u0e2b\u0e21\u0e0a\u0e32\u0e15\u0e34", "/forum/horoscope", "icon_room_horoscope",
					"\u0e14\u0e39\u0e14\u0e27\u0e07 \u0e2e\u0e27\u0e07\u0e08\u0e38\u0e49\u0e22 \u0e44\u0e1e\u0e48\u0e22\u0e34\u0e1b\u0e0b\u0e35 \u0e17\u0e33\u0e19\u0e32\u0e22\u0e1d\u0e31\u0e19 \u0e1e\u0e23\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07");
			addCafe("\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b", "/forum/pantip", "icon_room_pantip",
					"\u0e02\u0e49\u0e2d\u0e40\u0e2a\u0e19\u0e2d\u0e41\u0e19\u0e30\u0e16\u0e36\u0e07\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e27\u0e34\u0e18\u0e35\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b");
			addCafe("\u0e20\u0e39\u0e21\u0e34\u0e20\u0e32\u0e04", "/forum/region", "icon_room_thailand",
					"\u0e20\u0e32\u0e04\u0e40\u0e2b\u0e19\u0e37\u0e2d \u0e20\u0e32\u0e04\u0e2d\u0e35\u0e2a\u0e32\u0e19 \u0e20\u0e32\u0e04\u0e01\u0e25\u0e32\u0e07 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e15\u0e01 \u0e20\u0e32\u0e04\u0e43\u0e15\u0e49");
			addCafe("\u0e21\u0e32\u0e1a\u0e38\u0e0d\u0e04\u0e23\u0e2d\u0e07", "/forum/mbk", "icon_room_mbk",
					"\u0e42\u0e17\u0e23\u0e28\u0e31\u0e1e\u0e17\u0e4c\u0e21\u0e37\u0e2d\u0e16\u0e37\u0e2d Smartphone Tablet iOS Android WindowsPhone");
			// The only entry whose url is the bare "/forum". Every other cafe url also begins with
			// it, so a substring search for "/forum" in listCafeByPrefix matches every row of the
			// table.
			addCafe("\u0e23\u0e27\u0e21\u0e21\u0e34\u0e15\u0e23", "/forum", "icon_room_all",
					"\u0e23\u0e27\u0e21\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e08\u0e32\u0e01\u0e17\u0e38\u0e01\u0e01\u0e25\u0e38\u0e48\u0e21");
			addCafe("\u0e23\u0e31\u0e0a\u0e14\u0e32", "/forum/ratchada", "icon_room_ratchada",
					"\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e21\u0e2d\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e44\u0e0b\u0e04\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e40\u0e2a\u0e35\u0e22\u0e07\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e41\u0e15\u0e48\u0e07\u0e23\u0e16 \u0e01\u0e32\u0e23\u0e08\u0e23\u0e32\u0e08\u0e23");
			addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19", "/forum/rajdumnern",
					"icon_room_rajdumnern",
					"\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07 \u0e23\u0e31\u0e10\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e2a\u0e20\u0e32\u0e1c\u0e39\u0e49\u0e41\u0e17\u0e19 \u0e23\u0e31\u0e10\u0e1a\u0e32\u0e25 \u0e1d\u0e48\u0e32\u0e22\u0e04\u0e49\u0e32\u0e19 \u0e1e\u0e23\u0e23\u0e04\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07");
			addCafe("\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14", "/forum/isolate", "icon_room_isolate",
					"\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e46 \u0e17\u0e35\u0e48\u0e44\u0e21\u0e48\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14\u0e2b\u0e49\u0e2d\u0e07\u0e44\u0e2b\u0e19\u0e40\u0e25\u0e22");
			addCafe("\u0e28\u0e32\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e0a\u0e32\u0e04\u0e21", "/forum/social",
					"icon_room_social",
					"\u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e2a\u0e31\u0e07\u0e04\u0e21 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e04\u0e38\u0e49\u0e21\u0e04\u0e23\u0e2d\u0e07\u0e1c\u0e39\u0e49\u0e1a\u0e23\u0e34\u0e42\u0e20\u0e04");
			addCafe("\u0e28\u0e32\u0e2a\u0e19\u0e32", "/forum/religious", "icon_room_religious",
					"\u0e28\u0e32\u0e2a\u0e19\u0e32\u0e1e\u0e38\u0e17\u0e18 \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e04\u0e23\u0e34\u0e2a\u0e15\u0e4c \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e2d\u0e34\u0e2a\u0e25\u0e32\u0e21 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d");
			addCafe("\u0e28\u0e38\u0e20\u0e0a\u0e25\u0e32\u0e28\u0e31\u0e22", "/forum/supachalasai",
					"icon_room_supachalasai",
					"\u0e01\u0e35\u0e2c\u0e32 \u0e1f\u0e38\u0e15\u0e1a\u0e2d\u0e25 \u0e1a\u0e32\u0e2a\u0e40\u0e01\u0e15\u0e1a\u0e2d\u0e25 \u0e21\u0e27\u0e22\u0e2a\u0e32\u0e01\u0e25 \u0e01\u0e2d\u0e25\u0e4c\u0e1f \u0e08\u0e31\u0e01\u0e23\u0e22\u0e32\u0e19 \u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32");
			addCafe("\u0e2a\u0e22\u0e32\u0e21\u0e2a\u0e41\u0e04\u0e27\u0e23\u0e4c", "/forum/siam", "icon_room_siam",
					"\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e21\u0e2b\u0e32\u0e27\u0e34\u0e17\u0e22\u0e32\u0e25\u0e31\u0e22 \u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e40\u0e01\u0e21");
			addCafe("\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21\u0e1e\u0e34\u0e19\u0e35", "/forum/lumpini",
					"icon_room_lumpini",
					"\u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e01\u0e32\u0e22 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e08\u0e34\u0e15 \u0e42\u0e23\u0e04\u0e21\u0e30\u0e40\u0e23\u0e47\u0e07 \u0e42\u0e23\u0e04\u0e44\u0e21\u0e40\u0e01\u0e23\u0e19 \u0e42\u0e23\u0e04\u0e20\u0e39\u0e21\u0e34\u0e41\u0e1e\u0e49 \u0e1b\u0e27\u0e14\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e40\u0e14\u0e37\u0e2d\u0e19");
			addCafe("\u0e2a\u0e34\u0e19\u0e18\u0e23", "/forum/sinthorn", "icon_room_sinthorn",
					"\u0e2b\u0e38\u0e49\u0e19 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e38\u0e19 LTF/RMF \u0e18\u0e19\u0e32\u0e04\u0e32\u0e23 \u0e40\u0e07\u0e34\u0e19\u0e15\u0e23\u0e32\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28");
			addCafe("\u0e2a\u0e35\u0e25\u0e21", "/forum/silom", "icon_room_silom",
					"\u0e01\u0e32\u0e23\u0e1a\u0e23\u0e34\u0e2b\u0e32\u0e23\u0e08\u0e31\u0e14\u0e01\u0e32\u0e23 \u0e01\u0e32\u0e23\u0e15\u0e25\u0e32\u0e14\u0e17\u0e23\u0e31\u0e1e\u0e22\u0e32\u0e01\u0e23\u0e1a\u0e38\u0e04\u0e04\u0e25 \u0e07\u0e32\u0e19\u0e02\u0e32\u0e22 SME \u0e20\u0e32\u0e29\u0e35\u0e19\u0e34\u0e15\u0e34\u0e1a\u0e38\u0e04\u0e04\u0e25");
			addCafe("\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d", "/forum/wahkor", "icon_room_wahkor",
					"\u0e27\u0e34\u0e17\u0e22\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e27\u0e34\u0e28\u0e27\u0e01\u0e23\u0e23\u0e21 \u0e40\u0e17\u0e04\u0e42\u0e19\u0e42\u0e25\u0e22\u0e35 \u0e1f\u0e34\u0e2a\u0e34\u0e01\u0e2a\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e2d\u0e27\u0e01\u0e32\u0e28");
			addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14", "/forum/library", "icon_room_library",
					"\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d \u0e19\u0e34\u0e22\u0e32\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e08\u0e35\u0e19 \u0e20\u0e32\u0e29\u0e32\u0e2d\u0e31\u0e07\u0e01\u0e24\u0e29 \u0e1b\u0e23\u0e31\u0e0a\u0e0d\u0e32 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c");
			addCafe("\u0e2b\u0e2d\u0e28\u0e34\u0e25\u0e1b\u0e4c", "/forum/art", "icon_room_art",
					"\u0e28\u0e34\u0e25\u0e1b\u0e30 \u0e20\u0e32\u0e1e\u0e27\u0e32\u0e14 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c\u0e28\u0e34\u0e25\u0e1b\u0e4c \u0e2a\u0e37\u0e48\u0e2d\u0e1b\u0e23\u0e30\u0e2a\u0e21 Graphic Design");
			addCafe("\u0e14\u0e34\u0e42\u0e2d\u0e25\u0e14\u0e4c\u0e2a\u0e22\u0e32\u0e21", "/forum/theoldsiam",
					"icon_room_theoldsiam",
					"\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e0a\u0e35\u0e27\u0e34\u0e15\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e29\u0e35\u0e22\u0e13 \u0e2a\u0e34\u0e17\u0e18\u0e34\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e17\u0e48\u0e2d\u0e07\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38");

			// Each map becomes its own execSQL call. They are held together only by the
			// transaction SQLiteOpenHelper opened around onCreate; if one fails, the cafe table
			// and every row before it roll back together.
			for (Map<String, String> map : mItemList) {
				String title = map.get("title");
				String url = map.get("url");
				String image = map.get("image");
				String description = map.get("description");
				String hitcount = map.get("hitcount");
				// For the first entry, with title T and description D, the statement reads: INSERT
				// INTO cafe (title,url,image,description,hitcount) VALUES
				// ('T','/forum/food','icon_room_food','D',0); The hitcount text "0" is appended
				// without quotes, so the column receives an integer, not the text "0".
				db.execSQL("INSERT INTO cafe (title,url,image,description,hitcount) VALUES" + " ('" + title + "','" + url + "','" + image + "','" + description + "'," + hitcount + ");");
			}
			
		}
		
		/**
		 * Club entries carry only a title and a /club/<n> url; image and description are passed as
		 * null. The insert loop below turns those blank values into SQL NULL instead of a quoted
		 * string.
		 */
		public void initailClubTable(SQLiteDatabase db) {
			CommonUtils.debug("I:initailClubTable: ") ;
			// Without this reset, the cafe maps left over from initailCafeTableV2 would be
			// inserted into club along with the club entries.
			mItemList = new ArrayList<Map<String, String>>();
			// Null image and description here reach the isNotBlank checks in the loop below and
			// come out as the bare keyword null in the statement.
			addCafe("!!-Bae Yong Joon-!! @ \u0e1c\u0e39\u0e49\u0e0a\u0e32\u0e22\u0e43\u0e19\u0e15\u0e33\u0e19\u0e32\u0e19","/club/12",null,null);
			addCafe("(K-OTIC) T-KATIC Club @ pantip","/club/70",null,null);
			addCafe("35up club","/club/114",null,null);
			addCafe("<<@ SS501~~ I NeED yOuR LuV !!>>","/club/45",null,null);
			addCafe("@Japan","/club/90",null,null);
			addCafe("AF 12","/club/67",null,null);
			addCafe("AF Fan Club","/club/66",null,null);
			addCafe("After School Playground","/club/52",null,null);
			addCafe("AimNam","/club/207",null,null);
			addCafe("Andrew Gregson","/club/23",null,null);
			addCafe("Apple iPhone","/club/150",null,null);
			addCafe("around UK","/club/92",null,null);
			addCafe("Asian Games 2014 by Samsung","/club/203",null,null);
			addCafe("B-Kickz","/club/147",null,null);
			addCafe("BIGBANG & YG Family Club","/club/44",null,null);
			addCafe("BlackBerry","/club/151",null,null);
			addCafe("BP Angler Club","/club/77",null,null);
			addCafe("Britney Spears","/club/61",null,null);
			addCafe("Brown Eyed Girls","/club/49",null,null);
			addCafe("BTS & ARMY in Pantip","/club/213",null,null);
			addCafe("Buffet Talk","/club/74",null,null);
			addCafe("Canon Club","/club/129",null,null);
			addCafe("CDMA Club","/club/187",null,null);
			addCafe("Celine Dion","/club/58",null,null);
			addCafe("Centara","/club/202",null,null);
			addCafe("CFA & CISA Forum","/club/97",null,null);
			addCafe("Cha Seung Won ; My Best Love","/club/14",null,null);
			addCafe("Chevrolet Cruze","/club/170",null,null);
			addCafe("Christina Aguilera","/club/59",null,null);
			addCafe("Classical Music","/club/186",null,null);
			addCafe("CNBlue-Home","/club/51",null,null);
			addCafe("Coffee Master","/club/75",null,null);
			addCafe("CondoClub","/club/145",null,null);
			addCafe("CRV Club @ Ratchada","/club/163",null,null);
			addCafe("DOLL CLUB","/club/105",null,null);
			addCafe("EXO HOME @ PANTIP","/club/197",null,null);
			addCafe("F4 Forever (Taiwan)","/club/35",null,null);
			addCafe("FFK Toys Fanclub @ Pantip","/club/71",null,null);
			addCafe("Finding True Love Club","/club/143",null,null);
			addCafe("Ford Fiesta","/club/167",null,null);
			addCafe("FujiFilm Club","/club/133",null,null);
			// Titles like this one contain a single quote. That is why the club loop wraps values
			// in double quotes: a single-quoted literal would end at the apostrophe.
			addCafe("Girls' Generation (SNSD)","/club/39",null,null);
			addCafe("Golden Oldies","/club/32",null,null);
			addCafe("Gong Yoo * LoveYooHome * Thailand","/club/13",null,null);
			addCafe("GOT7Caf\u00e9@pantip","/club/196",null,null);
			addCafe("Graduate Lounge","/club/95",null,null);
			addCafe("Harry Potter","/club/2",null,null);
			addCafe("Honda Brio","/club/171",null,null);
			addCafe("Honda CBR","/club/168",null,null);
			addCafe("Honda Jazz Hybrid","/club/175",null,null);
			addCafe("HTC Desire","/club/157",null,null);
			addCafe("Hwangbo Hyejung Thailand","/club/43",null,null);
			addCafe("Hyun Bin","/club/8",null,null);
			addCafe("J-MUSIC","/club/55",null,null);
			addCafe("JangKeunSuk's Land","/club/11",null,null);
			addCafe("Jason Mraz","/club/62",null,null);
			addCafe("Jay Chou","/club/54",null,null);
			addCafe("JayPark@Pantip.com","/club/48",null,null);
			addCafe("JERRY YAN THAILAND","/club/36",null,null);
			addCafe("K-Expert","/club/193",null,null);
			addCafe("Kamen Rider Club","/club/206",null,null);
			addCafe("KangJiHwanThailand","/club/9",null,null);
			addCafe("KARA@Pantip","/club/50",null,null);
			addCafe("Kim Hyun JoonG My Cute Boy","/club/37",null,null);
			addCafe("KPN Fan Club","/club/65",null,null);
			addCafe("Lee Joon Ki Sawasdee Club","/club/10",null,null);
			addCafe("Leejongsukthaifans","/club/192",null,null);
			addCafe("LG Optimus One","/club/156",null,null);
			addCafe("Lomo & Toy Camera Club","/club/136",null,null);
			addCafe("Madam2pm&BBC@pantip.com","/club/41",null,null);
			addCafe("Madonna","/club/34",null,null);
			addCafe("Mariah Carey Fanclub","/club/56",null,null);
			addCafe("Mazda 2","/club/165",null,null);
			addCafe("MB Family Pantip","/club/205",null,null);
			addCafe("Michael Jackson","/club/63",null,null);
			addCafe("Minolta User Group of Thailand","/club/125",null,null);
			addCafe("MinShin Couple Thailand","/club/195",null,null);
			addCafe("MinSun - The Sweetest Couple","/club/7",null,null);
			addCafe("Mitsubishi Mirage","/club/173",null,null);
			addCafe("Mockingjay Thailand","/club/21",null,null);
			addCafe("Motorola DEFY","/club/158",null,null);
			addCafe("Nikon","/club/126",null,null);
			addCafe("Nissan Almera","/club/172",null,null);
			addCafe("Nissan March","/club/166",null,null);
			addCafe("Nokia C3","/club/155",null,null);
			addCafe("Nokia N8","/club/154",null,null);
			addCafe("NY CLUB","/club/24",null,null);
			addCafe("OLYMPUS CLUB","/club/130",null,null);
			addCafe("Opening My Beautiful Idol","/club/42",null,null);
			addCafe("Oppo Find","/club/162",null,null);
			addCafe("Panasonic Club","/club/134",null,null);
			addCafe("Pentax Club","/club/128",null,null);
			addCafe("PopeMew Fanclub","/club/191",null,null);
			addCafe("popeploy pp island","/club/201",null,null);
			addCafe("RaNIa Feel Good Club@Pantip","/club/53",null,null);
			addCafe("Reality G@me","/club/199",null,null);
			addCafe("Reality Show","/club/64",null,null);
			addCafe("Red Velvet & ReVeLuv in Pantip","/club/215",null,null);
			addCafe("Samsung Galaxy","/club/152",null,null);
			addCafe("Samsung Galaxy Cooper","/club/160",null,null);
			addCafe("Samsung Galaxy Tab","/club/153",null,null);
			addCafe("Samsung POWERbot by Pantip.com","/club/210",null,null);
			addCafe("Samsung SUHD TV By Pantip.com","/club/208",null,null);
			addCafe("Sci-Fi & Fantasy","/club/1",null,null);
			addCafe("Series Club","/club/17",null,null);
			addCafe("SHINee*\u0e25\u0e33\u0e41\u0e2a\u0e07\u0e2a\u0e30\u0e40\u0e14\u0e34\u0e14*","/club/40",null,null);
			addCafe("Sony Club","/club/132",null,null);
			addCafe("Sony Xperia","/club/161",null,null);
			addCafe("Super Junior @ Pantip","/club/38",null,null);
			addCafe("Suzuki Swift","/club/174",null,null);
			addCafe("T-ARA","/club/47",null,null);
			addCafe("Thailand's Got Talent","/club/20",null,null);
			addCafe("The Beatles","/club/33",null,null);
			addCafe("The Bee Gees Club","/club/57",null,null);
			addCafe("The Star 12","/club/69",null,null);
			addCafe("The Star Fan Club","/club/68",null,null);
			addCafe("The Voice Thailand","/club/72",null,null);
			addCafe("Toyota Club @ Ratchada","/club/164",null,null);
			addCafe("Toyota Prius","/club/169",null,null);
			addCafe("TWICE & ONCE in Pantip","/club/211",null,null);
			addCafe("Wellcom A99","/club/159",null,null);
			addCafe("WG-Station with Wonder Girls","/club/46",null,null);
			addCafe("WGM@Pantip","/club/5",null,null);
			addCafe("Whitney Houston Club","/club/60",null,null);
			addCafe("WJSN(Cosmic Girls) & UJUNG @Pantip","/club/214",null,null);
			addCafe("Work and Travel","/club/94",null,null);
			addCafe("WorldWide Love","/club/86",null,null);
			addCafe("YongSeo ThaiLand","/club/6",null,null);
			addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e0a\u0e19\u0e27\u0e19","/club/178",null,null);
			addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e28\u0e34\u0e25\u0e1b\u0e4c","/club/27",null,null);
			addCafe("\u0e01\u0e23\u0e30\u0e42\u0e08\u0e21\u0e2b\u0e23\u0e23\u0e29\u0e32","/club/194",null,null);
			addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e21\u0e37\u0e2d\u0e07\u0e40\u0e2b\u0e19\u0e37\u0e2d","/club/137",null,null);
			addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e21\u0e37\u0e2d\u0e2b\u0e21\u0e38\u0e19 Manual Focus Group","/club/140",null,null);
			addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e2b\u0e19\u0e31\u0e07","/club/25",null,null);
			addCafe("\u0e04\u0e19\u0e40\u0e25\u0e48\u0e19\u0e14\u0e19\u0e15\u0e23\u0e35","/club/28",null,null);
			addCafe("\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27\u0e15\u0e31\u0e27\u0e14\u0e35","/club/122",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a PR Channel","/club/190",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23","/club/100",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e14\u0e35\u0e41\u0e17\u0e04","/club/185",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e17\u0e23\u0e39\u0e21\u0e39\u0e1f","/club/184",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e2a\u0e37\u0e1a","/club/109",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e1e\u0e22\u0e32\u0e1a\u0e32\u0e25","/club/116",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19","/club/183",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19","/club/118",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e22\u0e32\u0e21\u0e2f","/club/83",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21","/club/113",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e32\u0e21\u0e01\u0e4a\u0e01","/club/110",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14","/club/106",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22","/club/26",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e34\u0e2a\u0e23\u0e20\u0e32\u0e1e\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e40\u0e07\u0e34\u0e19","/club/96",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e2d\u0e44\u0e2d\u0e40\u0e2d\u0e2a","/club/182",null,null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14","/club/188",null,null);
			addCafe("\u0e08\u0e34\u0e1b\u0e32\u0e16\u0e30\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19","/club/87",null,null);
			addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e01\u0e48\u0e32","/club/131",null,null);
			addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e04\u0e19\u0e23\u0e31\u0e01\u0e0a\u0e48\u0e2d\u0e073","/club/200",null,null);
			addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e42\u0e2a\u0e14\u0e04\u0e25\u0e31\u0e1a","/club/85",null,null);
			addCafe("\u0e0a\u0e38\u0e21\u0e0a\u0e19\u0e04\u0e19(\u0e23\u0e34)\u0e42\u0e01\u0e49","/club/138",null,null);
			addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e19\u0e2d\u0e01\u0e01\u0e23\u0e30\u0e41\u0e2a","/club/30",null,null);
			addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e44\u0e17\u0e22","/club/29",null,null);
			addCafe("\u0e19\u0e2d\u0e01\u0e23\u0e2d\u0e1a\u0e02\u0e2d\u0e1a\u0e2a\u0e19\u0e32\u0e21","/club/146",null,null);
			addCafe("\u0e19\u0e2d\u0e01\u0e40\u0e1f\u0e23\u0e21","/club/135",null,null);
			addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2a\u0e41\u0e01\u0e19\u0e14\u0e34\u0e40\u0e19\u0e40\u0e27\u0e35\u0e22","/club/93",null,null);
			addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2d\u0e2d\u0e2a\u0e40\u0e15\u0e23\u0e40\u0e25\u0e35\u0e22","/club/91",null,null);
			addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e40\u0e22\u0e2d\u0e23\u0e21\u0e31\u0e19","/club/89",null,null);
			addCafe("\u0e19\u0e34\u0e22\u0e32\u0e22\u0e01\u0e33\u0e25\u0e31\u0e07\u0e20\u0e32\u0e22\u0e43\u0e19","/club/108",null,null);
			addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35","/club/3",null,null);
			addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e0b\u0e32\u0e01\u0e38\u0e23\u0e30","/club/16",null,null);
			addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e21\u0e31\u0e07\u0e01\u0e23","/club/15",null,null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19love Exact@Pantip","/club/204",null,null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01 7 \u0e2a\u0e35 (CH7 CLUB)","/club/198",null,null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01\u0e25\u0e30\u0e04\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35","/club/4",null,null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e42\u0e1e\u0e23\u0e07\u0e01\u0e23\u0e30\u0e15\u0e48\u0e32\u0e22","/club/98",null,null);
			addCafe("\u0e1e\u0e23\u0e23\u0e04\u0e21\u0e32\u0e23\u0e2f\u0e04\u0e32\u0e40\u0e1f\u0e48","/club/121",null,null);
			addCafe("\u0e1e\u0e23\u0e30\u0e1e\u0e38\u0e17\u0e18\u0e40\u0e08\u0e49\u0e32 \u0e21\u0e2b\u0e32\u0e28\u0e32\u0e2a\u0e14\u0e32\u0e42\u0e25\u0e01","/club/209",null,null);
			addCafe("\u0e21\u0e31\u0e07\u0e2a\u0e27\u0e34\u0e23\u0e31\u0e15\u0e34","/club/76",null,null);
			addCafe("\u0e21\u0e35\u0e15\u0e15\u0e34\u0e49\u0e07 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d","/club/179",null,null);
			addCafe("\u0e21\u0e37\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e2b\u0e31\u0e14\u0e16\u0e48\u0e32\u0e22","/club/139",null,null);
			addCafe("\u0e23\u0e27\u0e21\u0e1e\u0e25\u0e19\u0e31\u0e01\u0e41\u0e1b\u0e25","/club/107",null,null);
			addCafe("\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e20\u0e39\u0e01\u0e23\u0e30\u0e14\u0e36\u0e07","/club/82",null,null);
			addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e2a\u0e31\u0e21\u0e1e\u0e31\u0e19\u0e18\u0e4c","/club/181",null,null);
			addCafe("\u0e23\u0e48\u0e21\u0e44\u0e21\u0e49\u0e25\u0e32\u0e22\u0e04\u0e23\u0e32\u0e21","/club/117",null,null);
			addCafe("\u0e25\u0e30\u0e04\u0e23\u0e2d\u0e2d\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b","/club/22",null,null);
			addCafe("\u0e25\u0e38\u0e48\u0e21\u0e41\u0e21\u0e48\u0e19\u0e49\u0e33\u0e02\u0e2d\u0e07","/club/111",null,null);
			addCafe("\u0e2a\u0e19\u0e17\u0e19\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19","/club/124",null,null);
			addCafe("\u0e2a\u0e38\u0e19\u0e17\u0e23\u0e32\u0e20\u0e23\u0e13\u0e4c","/club/31",null,null);
			addCafe("\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e48\u0e32\u0e07\u0e42\u0e25\u0e01","/club/112",null,null);
			addCafe("\u0e2b\u0e21\u0e32\u0e01\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19","/club/149",null,null);
			addCafe("\u0e2b\u0e25\u0e31\u0e07\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e22\u0e32\u0e21","/club/84",null,null);
			addCafe("\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07","/club/79",null,null);
			addCafe("\u0e2b\u0e32\u0e07\u0e1f\u0e34\u0e25\u0e4c\u0e21\u0e04\u0e25\u0e31\u0e1a","/club/127",null,null);
			addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e48\u0e07\u0e40\u0e25\u0e48\u0e19","/club/144",null,null);
			addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e1e\u0e31\u0e01\u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32","/club/148",null,null);
			addCafe("\u0e2d\u0e22\u0e32\u0e01\u0e1b\u0e25\u0e14\u0e1b\u0e25\u0e48\u0e2d\u0e22\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e43\u0e2b\u0e49\u0e42\u0e1c\u0e1a\u0e34\u0e19","/club/115",null,null);
			addCafe("\u0e2e\u0e31\u0e48\u0e19 \u0e2d\u0e34\u0e2a\u0e23\u0e34\u0e22\u0e30","/club/73",null,null);
			addCafe("\u0e40\u0e04\u0e25\u0e47\u0e14\u0e44\u0e21\u0e48\u0e25\u0e31\u0e1a \u0e09\u0e1a\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07","/club/212",null,null);
			addCafe("\u0e40\u0e04\u0e27\u0e35\u0e48\u0e04\u0e25\u0e31\u0e1a","/club/103",null,null);
			addCafe("\u0e40\u0e0a\u0e35\u0e48\u0e22\u0e19\u0e2b\u0e21\u0e32\u0e01","/club/123",null,null);
			addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b 2 \u0e44\u0e1e\u0e40\u0e1a\u0e35\u0e49\u0e22","/club/78",null,null);
			addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b \u0e01\u0e34\u0e19\u0e44\u0e1b","/club/80",null,null);
			addCafe("\u0e40\u0e1b\u0e34\u0e14\u0e17\u0e49\u0e32\u0e22\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19","/club/189",null,null);
			addCafe("\u0e40\u0e1e\u0e0a\u0e23\u0e1e\u0e23\u0e30\u0e2d\u0e38\u0e21\u0e32","/club/18",null,null);
			addCafe("\u0e40\u0e1f\u0e34\u0e19\u0e04\u0e25\u0e31\u0e1a","/club/104",null,null);
			addCafe("\u0e40\u0e23\u0e32\u0e23\u0e31\u0e01\u0e42\u0e1b\u0e2a\u0e01\u0e32\u0e23\u0e4c\u0e14","/club/81",null,null);
			addCafe("\u0e40\u0e23\u0e37\u0e2d\u0e19\u0e01\u0e25\u0e49\u0e27\u0e22\u0e44\u0e21\u0e49","/club/99",null,null);
			addCafe("\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e25\u0e36\u0e01\u0e25\u0e31\u0e1a","/club/176",null,null);
			addCafe("\u0e40\u0e25\u0e48\u0e32\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e20\u0e32\u0e27\u0e19\u0e32","/club/180",null,null);
			addCafe("\u0e40\u0e2a\u0e49\u0e19\u0e2a\u0e32\u0e22\u0e25\u0e32\u0e22\u0e1e\u0e24\u0e01\u0e29\u0e4c","/club/102",null,null);
			addCafe("\u0e40\u0e2d\u0e47\u0e19\u0e44\u0e2d\u0e2d\u0e32\u0e23\u0e4c","/club/142",null,null);
			addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e04\u0e32\u0e40\u0e1f\u0e48","/club/120",null,null);
			addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e01\u0e25\u0e49\u0e2d\u0e07","/club/141",null,null);
			addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d\u0e19\u0e04\u0e23","/club/177",null,null);
			addCafe("\u0e41\u0e1e\u0e19\u0e14\u0e49\u0e32\u0e1a\u0e49\u0e32\u0e1e\u0e25\u0e31\u0e07","/club/19",null,null);
			addCafe("\u0e41\u0e1f\u0e25\u0e15\u0e1b\u0e25\u0e32\u0e17\u0e39","/club/101",null,null);
			addCafe("\u0e41\u0e21\u0e48\u0e1a\u0e49\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e41\u0e14\u0e19","/club/88",null,null);
			addCafe("\u0e44\u0e23\u0e49\u0e23\u0e01\u0e23\u0e32\u0e01\u0e23\u0e31\u0e01","/club/119",null,null);
			
			// Builds each statement with a StringBuilder so the image and description slots can
			// switch between a quoted value and the bare keyword null. SQLite first treats a
			// double-quoted token as an identifier. When no column has that name, it falls back to
			// a string literal, so these titles and urls are stored as text.
			for (Map<String, String> map : mItemList) {
				StringBuilder sb= new  StringBuilder("INSERT INTO club (title,url,image,description,hitcount) VALUES ") ;
				
				// Traced for the entry at /club/12, the statement ends as ("title","/club/12",
				// null, null,0); The url's trailing comma is followed by the two null branches,
				// each adding " null,", and the hitcount closes the tuple.
				sb.append("(\"").append(map.get("title")).append("\",") ;
				sb.append("\"").append(map.get("url")).append("\",") ;
				// CommonUtils.isNotBlank decides between quoting the value and writing null. Each
				// entry in this method passes null, so the else branch runs for every row.
				if ( CommonUtils.isNotBlank(map.get("image"))) {
					sb.append("\"").append(map.get("image")).append("\",") ;
				} else {
					sb.append(" null,") ;
				}
				if ( CommonUtils.isNotBlank(map.get("description"))) {
					sb.append("\"").append(map.get("description")).append("\",") ;
				} else {
					sb.append(" null,") ;
				}
				// hitcount is "0" for every entry built by addCafe. It is appended unquoted and
				// stored as an integer.
				sb.append(map.get("hitcount")).append(");") ;
				
				db.execSQL(sb.toString()) ;
			}
			
		}

		/**
		 * Drops only cafe and club, then reruns onCreate. The audit table survives because
		 * onCreate's CREATE for it is IF NOT EXISTS, so audit rows stay while every catalogue hit
		 * count returns to 0. oldVersion and newVersion are not read, so an upgrade from any
		 * earlier version takes this same path. onCreate also rewrites both version preferences.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS cafe");
			db.execSQL("DROP TABLE IF EXISTS club");
			onCreate(db);
		}

	}

	/**
	 * Synchronized lazy construction, so concurrent first callers end up sharing one helper. After
	 * close has set mDbHelper to null, the next call builds a new helper around the same stored
	 * context.
	 */
	public synchronized DatabaseHelper getHelper() {
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mCtx);
		}
		return mDbHelper;
	}

	/**
	 * Ensures mDb is an open, writable handle and keeps an already open writable handle as it is.
	 * There are three cases that replace it: no handle yet, a read-only handle, or a closed
	 * handle. getWritableDatabase may run onCreate or onUpgrade on the calling thread. The open
	 * that first creates or upgrades the file therefore also inserts every seed row before it
	 * returns.
	 */
	public synchronized void openDb() throws Exception {
		if (mDb == null) {
			mDb = getHelper().getWritableDatabase();
		} else if (mDb.isReadOnly()) {
			// A read-only connection cannot be switched to writing, so it is closed first and the
			// helper is asked for a writable one.
			mDb.close();
			mDb = getHelper().getWritableDatabase();
		} else if (!mDb.isOpen()) {
			mDb = getHelper().getWritableDatabase();
		}

	}

	/**
	 * Counterpart of openDb for reads, but not synchronized. SQLiteOpenHelper.getReadableDatabase
	 * normally returns the same writable handle as getWritableDatabase. In the usual case mDb is
	 * therefore not read-only afterwards, and a later call takes the second branch, closes it and
	 * asks again. The isReadOnly test, not the method that produced mDb, picks the branch.
	 */
	public void openReadOnlyDb() {
		if (mDb == null) {
			try {
				mDb = getHelper().getReadableDatabase();
			} catch (Exception e) {
				// SQLiteOpenHelper reports this text when a read-only open finds a file that needs
				// onCreate or onUpgrade. Falling back to a writable open lets that step run. Any
				// other exception is swallowed and leaves mDb null, so the next query method
				// throws NullPointerException.
				if (e.getMessage().contains("Can't upgrade read-only database")) {
					mDb = getHelper().getWritableDatabase();
				}
			}
		} else if (!mDb.isReadOnly()) {
			// A writable handle is closed, if still open, before the helper is asked for a
			// readable one.
			if (mDb.isOpen()) {
				mDb.close();
			}
			mDb = getHelper().getReadableDatabase();
		} else {
			// A read-only handle that is still open is kept as it is; only a closed one is
			// replaced.
			if (!mDb.isOpen()) {
				mDb = getHelper().getReadableDatabase();
			}
		}
	}

	/**
	 * Resets mDb to null only when the handle was open, so the next open call starts from its
	 * first branch. The helper stays alive and is reused by that open.
	 */
	public void closeDb() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
			mDb = null;
		}
	}

	/**
	 * Closes the handle and the helper and drops the helper reference. mDb keeps pointing at the
	 * closed handle. Both open methods see it as closed (or, for openDb, possibly read-only) and
	 * replace it, building a new helper through getHelper.
	 */
	public void close() {
		if (mDb != null) {
			mDb.close();
		}
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * Same map shape as the helper's addCafe, appended to this adaptor's own mItemList. It is
	 * called only from the two reset methods, after each has assigned a new list.
	 */
	private void addCafe(String title, String url, String image, String description) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("url", url);
		map.put("image", image);
		map.put("description", description);
		map.put("hitcount", "0");
		mItemList.add(map);
	}

	/**
	 * Inserts a tag audit, or increments its counter (kept in the owner column) when it already exists.
	 */
	@SuppressWarnings("boxing")
	public void createTagAudit(Map<String, String> refMap) {
		// Looks up rows with flag Constants.TAG_FLAG and refMap's topicId, newest createDate
		// first. With none, it writes "1" into refMap's owner entry, which changes the caller's
		// map, and lets createAudit insert the row. Otherwise it raises the first row's counter in
		// place and leaves its createDate as it was. Example: a stored owner "4" becomes "5".
		Cursor cursor = null;
		// Sorting on createDate descending makes position 0 the newest row when several rows share
		// the topic and flag, so only that one is incremented.
		cursor = mDb.query(PantipDbAdaptor.DATABASE_TABLE_AUDIT, PantipDbAdaptor.COL_ARRAY, "    flag=? " + "    and topicId=? ", new String[] {
				Constants.TAG_FLAG, refMap.get(PantipDbAdaptor.COL_ARRAY[1]) }, null, null, PantipDbAdaptor.COL_ARRAY[5] + " desc");
		// The cursor is closed before delegating because createAudit runs its own delete and
		// insert on the same handle. createAudit's delete uses refMap's own flag value, not
		// Constants.TAG_FLAG.
		if (cursor.getCount() == 0) {
			refMap.put(PantipDbAdaptor.COL_ARRAY[3], "1");
			CommonUtils.debug("I:createTagAudit:insert: ");
			cursor.close();
			this.createAudit(refMap);
			return;
		}
		// UPDATE
		cursor.moveToPosition(0);
		int id = cursor.getInt(cursor.getColumnIndex(PantipDbAdaptor.COL_ARRAY[0]));
		// owner is stored as text, so it is parsed here. A null or non-numeric owner throws
		// NumberFormatException before any write happens.
		int hitcount = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PantipDbAdaptor.COL_ARRAY[3])));
		hitcount = hitcount + 1;
		CommonUtils.debug("I:updateCafeHitCount:" + refMap.get("url") + ":" + hitcount);
		cursor.close();
		ContentValues args = new ContentValues();
		args.put(PantipDbAdaptor.COL_ARRAY[3], Integer.toString(hitcount));
		// The update is keyed by _id, so only the row read above changes, even when several rows
		// share the topicId. updateCount is only logged.
		int updateCount = mDb.update(PantipDbAdaptor.DATABASE_TABLE_AUDIT, args, PantipDbAdaptor.COL_ARRAY[0] + "=? ", new String[] { Integer.toString(id) });
		CommonUtils.debug("I:createTagAudit:insert:update: " + updateCount);
	}

	/**
	 * Create Audit
	 */
	public long createAudit(Map<String, String> refMap) {
		// Replaces instead of appending. It first removes every row whose topicId and flag equal
		// refMap's, then inserts one new row, so repeated calls for one pair leave a single row
		// with a fresh createDate. Columns take refMap values by COL_ARRAY name, and createDate is
		// always the current date from DateUtils. It returns the new _id, or -1 when insert fails,
		// for example when topicTitle or url is missing.
		CommonUtils.debug("I:createAudit: " + refMap);
		mDb.delete(PantipDbAdaptor.DATABASE_TABLE_AUDIT, PantipDbAdaptor.COL_ARRAY[1] + "= ? " + " and " + PantipDbAdaptor.COL_ARRAY[4] + "= ?", new String[] {
				refMap.get(PantipDbAdaptor.COL_ARRAY[1]), refMap.get(PantipDbAdaptor.COL_ARRAY[4]) });
		ContentValues args = new ContentValues();
		args.put(PantipDbAdaptor.COL_ARRAY[1], refMap.get(PantipDbAdaptor.COL_ARRAY[1]));
		args.put(PantipDbAdaptor.COL_ARRAY[2], refMap.get(PantipDbAdaptor.COL_ARRAY[2]));
		args.put(PantipDbAdaptor.COL_ARRAY[3], refMap.get(PantipDbAdaptor.COL_ARRAY[3]));
		args.put(PantipDbAdaptor.COL_ARRAY[4], refMap.get(PantipDbAdaptor.COL_ARRAY[4]));
		// createDate is always the moment of the call, formatted by DateUtils.dateToString.
		// initHistory and the history orderings compare this stored text.
		args.put(PantipDbAdaptor.COL_ARRAY[5], DateUtils.dateToString(DateUtils.getDate()));
		args.put(PantipDbAdaptor.COL_ARRAY[6], refMap.get(PantipDbAdaptor.COL_ARRAY[6]));
		return mDb.insert(PantipDbAdaptor.DATABASE_TABLE_AUDIT, null, args);
	}

	/**
	 * rowId is concatenated as a number, so the clause reads _id=<n>. Returns true when at least
	 * one row was removed.
	 */
	public boolean deleteAudit(long rowId) {
		return mDb.delete(PantipDbAdaptor.DATABASE_TABLE_AUDIT, PantipDbAdaptor.COL_ARRAY[0] + "=" + rowId, null) > 0;
	}

	public boolean deleteAllAudit(String flag) {
		// Removes every audit row carrying the given flag, whatever its topic. Returns false when
		// no row had that flag.
		return mDb.delete(PantipDbAdaptor.DATABASE_TABLE_AUDIT, PantipDbAdaptor.COL_ARRAY[4] + "=?", new String[] { String.valueOf(flag) }) > 0;
	}

	public Cursor fetchAllAudit() {
		// Every audit row, whatever its flag, in ascending url order.
		return mDb.query(DATABASE_TABLE_AUDIT, COL_ARRAY, null, null, null, null, COL_ARRAY[6]);
	}

	public Cursor fetchAllAuditHistory() {
		// Rows with flag 'H', newest createDate first. These are the same rows initHistory prunes
		// after seven days.
		return mDb.query(DATABASE_TABLE_AUDIT, COL_ARRAY, "flag='H'", null, null, null, "createDate desc");
	}

	public Cursor fetchAllAuditComment() {
		// Rows with flag 'C', newest createDate first, returned unpositioned; the caller moves and
		// closes the cursor.
		return mDb.query(DATABASE_TABLE_AUDIT, COL_ARRAY, "flag='C'", null, null, null, "createDate desc");
	}

	public Cursor fetchAllAuditBookmark() {
		// Rows with flag 'B', newest createDate first. createAudit keeps at most one row per
		// topicId and flag, so each topic appears once here unless rows were added some other way.
		return mDb.query(DATABASE_TABLE_AUDIT, COL_ARRAY, "flag='B'", null, null, null, "createDate desc");
	}

	public Cursor fetchAllAuditTag() {
		// CAST makes the owner counters sort as numbers: owners "10", "9" and "2" come out in that
		// order, whereas text order would give "9", "2", "10". Ties fall back to topicId
		// ascending.
		return mDb.query(DATABASE_TABLE_AUDIT, COL_ARRAY, "flag='T'", null, null, null, " CAST(owner AS int)  desc, topicId asc ");
	}

	public Cursor fetchAudit(long rowId) throws SQLException {
		// DISTINCT adds nothing over a projection that includes the primary key. moveToFirst
		// leaves the cursor on the single match. With no match the cursor is empty and moveToFirst
		// just returns false, which is not checked here, so callers must test getCount before
		// reading.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_AUDIT, COL_ARRAY, PantipDbAdaptor.COL_ARRAY[0] + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchCafeAllOrderByHitCount() {
		// Most visited first. Rows with equal counts, such as every row right after seeding or a
		// reset, come back in no guaranteed order because there is no second sort key.
		return mDb.query(DATABASE_TABLE_CAFE, CAFE_COL_ARRAY, null, null, null, null, "hitcount DESC");
	}
	public Cursor fetchClubAllOrderByHitCount() {
		// Club counterpart of fetchCafeAllOrderByHitCount, with the same tie behaviour.
		return mDb.query(DATABASE_TABLE_CLUB, CAFE_COL_ARRAY, null, null, null, null, "hitcount DESC");
	}

	
	public Cursor fetchCafeAll() {
		// _id follows insert order, so this returns cafes in the order of the seed or reset list,
		// including after a reset has moved the ids higher.
		return mDb.query(DATABASE_TABLE_CAFE, CAFE_COL_ARRAY, null, null, null, null, "_id ASC");
	}

	public Cursor fetchCafe(long rowId) throws SQLException {
		// Same shape as fetchAudit: the cursor is moved to its first row when one exists, and is
		// empty otherwise.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_CAFE, CAFE_COL_ARRAY, "_id=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * fetch cafe by URL/URI.
	 */
	public Cursor fetchCafeByUrl(String uri) throws SQLException {
		// The url column has no unique constraint, so the cursor may hold several rows; it is left
		// on the first one. The match is exact, with the url bound as an argument.
		CommonUtils.debug("I:fetchCafeByUrl: " + uri);
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_CAFE, CAFE_COL_ARRAY, "url=?", new String[] { uri }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		CommonUtils.debug("O:fetchCafeByUrl: ");
		return mCursor;
	}

	/**
	 * Same lookup as fetchCafeByUrl against the club table. The cursor is left on the first match,
	 * or empty when the url is not a seeded club.
	 */
	public Cursor fetchClubByUrl(String uri) throws SQLException {
		CommonUtils.debug("I:fetchCafeByUrl: " + uri);
		Cursor mCursor = mDb.query(true, DATABASE_TABLE_CLUB, CAFE_COL_ARRAY, "url=?", new String[] { uri }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		CommonUtils.debug("O:fetchCafeByUrl: ");
		return mCursor;
	}	
	
	/**
	 * Update cafe-history hitcount
	 * 
	 * @return boolean is update success or not.
	 */
	@SuppressWarnings("boxing")
	public boolean updateCafeHitCount(Map<String, String> refMap) {
		// Read-modify-write on the first row matching the url: read hitcount, add one, then write
		// that number to every row with the url. Example: a stored 3 becomes 4. If no row matches,
		// getInt on the empty cursor throws before anything is written. A null url in refMap is
		// bound as the selection argument in both the query and the update.
		Cursor c = this.fetchCafeByUrl(refMap.get("url"));
		c.moveToPosition(0);
		// The index is found by name among the CAFE_COL_ARRAY columns the fetch projected, so it
		// resolves to hitcount.
		int hitcount = c.getInt(c.getColumnIndex(PantipDbAdaptor.CAFE_COL_ARRAY[5]));
		hitcount = hitcount + 1;
		CommonUtils.debug("I:updateCafeHitCount:" + refMap.get("url") + ":" + hitcount);
		ContentValues args = new ContentValues();
		// Stored as an Integer, so the value stays numeric for the hitcount DESC orderings and
		// listCafeTopHit.
		args.put(PantipDbAdaptor.CAFE_COL_ARRAY[5], hitcount);
		// The cursor is closed before the update runs, so it is already released if the update
		// throws.
		c.close();
		return mDb.update(DATABASE_TABLE_CAFE, args, "url=? ", new String[] { refMap.get("url") }) > 0;

	}

	/**
	 * Update club-history hitcount
	 * 
	 * @return boolean is update success or not.
	 */
	@SuppressWarnings("boxing")
	public boolean updateClubHitCount(Map<String, String> refMap) {
		// Same steps as updateCafeHitCount against the club table, resolving hitcount through the
		// shared CAFE_COL_ARRAY.
		Cursor c = this.fetchClubByUrl(refMap.get("url"));
		c.moveToPosition(0);
		int hitcount = c.getInt(c.getColumnIndex(PantipDbAdaptor.CAFE_COL_ARRAY[5]));
		hitcount = hitcount + 1;
		CommonUtils.debug("I:updateClubHitCount:" + refMap.get("url") + ":" + hitcount);
		ContentValues args = new ContentValues();
		args.put(PantipDbAdaptor.CAFE_COL_ARRAY[5], hitcount);
		c.close();
		return mDb.update(DATABASE_TABLE_CLUB, args, "url=? ", new String[] { refMap.get("url") }) > 0;

	}
	
	
	/**
	 * Raises the owner counter of the audit row with this _id by one, the same step createTagAudit
	 * takes for an existing tag. Example: owner "9" becomes "10", which fetchAllAuditTag's numeric
	 * cast then ranks above every single-digit count. A missing id leaves an empty cursor, and the
	 * reads below throw before any write.
	 */
	public void updateAuditTagHitCount(int id) {
		// UPDATE
		Cursor cursor = mDb.query(PantipDbAdaptor.DATABASE_TABLE_AUDIT, PantipDbAdaptor.COL_ARRAY, "    _id = " + id, null, null, null,  PantipDbAdaptor.COL_ARRAY[5] + " desc");
		cursor.moveToPosition(0);
		int _id = cursor.getInt(cursor.getColumnIndex(PantipDbAdaptor.COL_ARRAY[0]));
		// owner is text in the table, so it is parsed as createTagAudit does; a null or
		// non-numeric value throws NumberFormatException.
		int hitcount = Integer.valueOf(cursor.getString(cursor.getColumnIndex(PantipDbAdaptor.COL_ARRAY[3])));
		hitcount = hitcount + 1;
		CommonUtils.debug("I:updateCafeHitCount:" + hitcount);
		cursor.close();
		ContentValues args = new ContentValues();
		// Written back as a string, keeping the column's values in the same text form createAudit
		// stores.
		args.put(PantipDbAdaptor.COL_ARRAY[3], Integer.toString(hitcount));
		int updateCount = mDb.update(PantipDbAdaptor.DATABASE_TABLE_AUDIT, args, PantipDbAdaptor.COL_ARRAY[0] + "=? ", new String[] { Integer.toString(_id) });
		CommonUtils.debug("I:createTagAudit:insert:update: " + updateCount);
	}	

	/**
	 * Deletes only flag 'H' rows older than seven days and leaves every other flag alone.
	 * date('now','-7 day') gives a UTC date as YYYY-MM-DD text, and the comparison is between text
	 * values. It therefore selects the intended rows only when DateUtils.dateToString writes
	 * createDate in a form that sorts the same way.
	 */
	public void initHistory() throws SQLException {
		CommonUtils.debug("I:initHistory:");

	      mDb.execSQL("delete from audit where flag='H' and createDate < date('now', '-7 day')");
	}

	public boolean updateAudit(Map<String, String> map) {
		// Overwrites every column of the row whose _id the map holds and resets createDate to now.
		// A key missing from the map writes null into that column. A missing _id becomes the text
		// "null" through String.valueOf, matches no row, and the method returns false.
		ContentValues args = new ContentValues();
		args.put(PantipDbAdaptor.COL_ARRAY[1], map.get(PantipDbAdaptor.COL_ARRAY[1]));
		args.put(PantipDbAdaptor.COL_ARRAY[2], map.get(PantipDbAdaptor.COL_ARRAY[2]));
		args.put(PantipDbAdaptor.COL_ARRAY[3], map.get(PantipDbAdaptor.COL_ARRAY[3]));
		args.put(PantipDbAdaptor.COL_ARRAY[4], map.get(PantipDbAdaptor.COL_ARRAY[4]));
		args.put(PantipDbAdaptor.COL_ARRAY[5], DateUtils.dateToString(DateUtils.getDate()));
		args.put(PantipDbAdaptor.COL_ARRAY[6], map.get(PantipDbAdaptor.COL_ARRAY[6]));

		// The _id arrives as a map string and is bound as an argument; a value like "12" matches
		// row 12 because SQLite applies the column's integer affinity to the bound text.
		return mDb.update(PantipDbAdaptor.DATABASE_TABLE_AUDIT, args, PantipDbAdaptor.COL_ARRAY[0] + "=?", new String[] { String.valueOf(map.get(PantipDbAdaptor.COL_ARRAY[0])) }) > 0;
	}

	/**
	 * Lists the topic ids in the audit table that have the given flag and are not
	 * below the first two characters of toTopicId.
	 * 
	 * @return TopicId
	 */
	public Set<String> listHistoryTopicId(String toTopicId, String flag) {
		// Blank input returns an empty set at once. Otherwise only the first two characters of
		// toTopicId are used, so it needs at least two characters. The query keeps rows with the
		// given flag whose topicId compares as text at or above that prefix. Example: "31234567"
		// gives the bound "31", which keeps "31000000" and "40000000" but drops "30999999".
		if (CommonUtils.isBlank(toTopicId)) {
			return new HashSet<String>();
		}
		// Only topicId is fetched, so getString(0) below reads it.
		String[] columns = new String[] { PantipDbAdaptor.COL_ARRAY[1] };
		String[] cond = new String[] { flag, toTopicId.substring(0, 2) };
		Cursor cursor = mDb.query(PantipDbAdaptor.DATABASE_TABLE_AUDIT, columns, "flag=? and topicId >=? ", cond, null, null, null);
		int size = cursor.getCount();
		CommonUtils.debug("listHistoryTopicId:" + size);
		Set<String> resultSet = new HashSet<String>();
		// Walks the cursor by absolute position; the HashSet drops ids that appear on several
		// rows, for example under repeated inserts with different flags.
		for (int i = 0; i < size; i++) {
			cursor.moveToPosition(i);
			resultSet.add(cursor.getString(0));
		}
		cursor.close();
		return resultSet;
	}
	
	/**
	 * Rebuilds the cafe table from scratch. It fills this adaptor's mItemList with the same urls,
	 * in the same order, as initailCafeTableV2, deletes every cafe row, and inserts the list with
	 * hitcount 0. It needs a writable mDb. Because _id is AUTOINCREMENT, the new rows get ids
	 * above the old ones, so cafe ids kept from before the reset no longer match. It returns true
	 * whenever it finishes, and a failing statement surfaces as an exception from execSQL.
	 */
	public boolean updateResetCafeHitCount() {
		CommonUtils.debug("I:updateResetCafeHitCount: ");
		// A new list on each call keeps entries from an earlier reset from being inserted a second
		// time.
		mItemList = new ArrayList<Map<String, String>>();
		addCafe("\u0e01\u0e49\u0e19\u0e04\u0e23\u0e31\u0e27", "/forum/food", "icon_room_food",
				"\u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e01\u0e32\u0e23\u0e01\u0e34\u0e19 \u0e2a\u0e39\u0e15\u0e23\u0e25\u0e31\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e23\u0e48\u0e2d\u0e22");
		addCafe("\u0e01\u0e23\u0e35\u0e19\u0e42\u0e0b\u0e19", "/forum/greenzone", "icon_room_greenzone",
				"\u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e1e\u0e25\u0e31\u0e07\u0e07\u0e32\u0e19 Green Living \u0e01\u0e32\u0e23\u0e2d\u0e2d\u0e01\u0e41\u0e1a\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e1c\u0e25\u0e34\u0e15\u0e20\u0e31\u0e13\u0e11\u0e4c\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e42\u0e25\u0e01 \u0e40\u0e01\u0e29\u0e15\u0e23\u0e2d\u0e34\u0e19\u0e17\u0e23\u0e35\u0e22\u0e4c");
		addCafe("\u0e01\u0e23\u0e38\u0e07\u0e42\u0e0b\u0e25", "/forum/korea", "icon_room_korea",
				"\u0e40\u0e04-\u0e1b\u0e47\u0e2d\u0e1a \u0e0b\u0e35\u0e23\u0e35\u0e2a\u0e4c\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e20\u0e32\u0e29\u0e32\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35");
		addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07", "/forum/camera", "icon_room_camera",
				"\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b \u0e01\u0e25\u0e49\u0e2d\u0e07 DSLR \u0e01\u0e25\u0e49\u0e2d\u0e07\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d \u0e40\u0e17\u0e04\u0e19\u0e34\u0e04\u0e01\u0e32\u0e23\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b");
		addCafe("\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19", "/forum/cartoon", "icon_room_cartoon",
				"\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e0d\u0e35\u0e48\u0e1b\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e44\u0e17\u0e22 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e1d\u0e23\u0e31\u0e48\u0e07");
		addCafe("\u0e41\u0e01\u0e47\u0e14\u0e40\u0e08\u0e47\u0e15", "/forum/gadget", "icon_room_gadget",
				"Gadget, Action Camera, Drone, Game Console, Smartwatch, Smartband");
		addCafe("\u0e41\u0e01\u0e25\u0e40\u0e25\u0e2d\u0e23\u0e35\u0e48", "/forum/gallery", "icon_room_gallery",
				"\u0e20\u0e32\u0e22\u0e16\u0e48\u0e32\u0e22\u0e1a\u0e38\u0e04\u0e04\u0e25\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e17\u0e34\u0e27\u0e17\u0e31\u0e28\u0e19\u0e4c\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e21\u0e32\u0e42\u0e04\u0e23");
		addCafe("\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19", "/forum/klaibann", "icon_room_klaibann",
				"\u0e40\u0e23\u0e35\u0e22\u0e19\u0e15\u0e48\u0e2d\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e33\u0e07\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e27\u0e35\u0e0b\u0e48\u0e32");
		addCafe("\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23", "/forum/jatujak", "icon_room_jatujak",
				"\u0e2a\u0e31\u0e15\u0e27\u0e4c\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07 \u0e2a\u0e38\u0e19\u0e31\u0e02 \u0e41\u0e21\u0e27 \u0e15\u0e49\u0e19\u0e44\u0e21\u0e49 \u0e08\u0e31\u0e14\u0e2a\u0e27\u0e19 \u0e02\u0e2d\u0e07\u0e2a\u0e30\u0e2a\u0e21 \u0e07\u0e32\u0e19\u0e1d\u0e35\u0e21\u0e37\u0e2d \u0e40\u0e01\u0e29\u0e15\u0e23\u0e01\u0e23\u0e23\u0e21");
		addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e01\u0e23\u0e38\u0e07", "/forum/chalermkrung",
				"icon_room_chalermkrung",
				"\u0e19\u0e31\u0e01\u0e23\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e01\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e40\u0e1e\u0e25\u0e07 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e04\u0e2d\u0e19\u0e40\u0e2a\u0e34\u0e23\u0e4c\u0e15 \u0e21\u0e34\u0e27\u0e2a\u0e34\u0e04\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d");
		addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22", "/forum/chalermthai", "icon_room_chalermthai",
				"\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e04\u0e48\u0e32\u0e22\u0e2b\u0e19\u0e31\u0e07 \u0e40\u0e17\u0e28\u0e01\u0e32\u0e25\u0e2b\u0e19\u0e31\u0e07 \u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e31\u0e49\u0e19");
		addCafe("\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/forum/family", "icon_room_family",
				"\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27 \u0e15\u0e31\u0e49\u0e07\u0e04\u0e23\u0e23\u0e20\u0e4c \u0e15\u0e31\u0e49\u0e07\u0e0a\u0e37\u0e48\u0e2d\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e2a\u0e2d\u0e19\u0e25\u0e39\u0e01");
		addCafe("\u0e0a\u0e32\u0e22\u0e04\u0e32", "/forum/home", "icon_room_home",
				"\u0e1a\u0e49\u0e32\u0e19 \u0e04\u0e2d\u0e19\u0e42\u0e14\u0e21\u0e34\u0e40\u0e19\u0e35\u0e22\u0e21 \u0e15\u0e01\u0e41\u0e15\u0e48\u0e07\u0e1a\u0e49\u0e32\u0e19 \u0e40\u0e1f\u0e2d\u0e23\u0e4c\u0e19\u0e34\u0e40\u0e08\u0e2d\u0e23\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e43\u0e0a\u0e49\u0e44\u0e1f\u0e1f\u0e49\u0e32 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e04\u0e23\u0e31\u0e27");
		addCafe("\u0e0b\u0e34\u0e25\u0e34\u0e04\u0e2d\u0e19\u0e27\u0e31\u0e25\u0e40\u0e25\u0e22\u0e4c",
				"/forum/siliconvalley", "icon_room_silicon",
				"\u0e2e\u0e32\u0e23\u0e4c\u0e14\u0e41\u0e27\u0e23\u0e4c \u0e0b\u0e2d\u0e1f\u0e15\u0e4c\u0e41\u0e27\u0e23\u0e4c \u0e40\u0e02\u0e35\u0e22\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21 \u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15 \u0e40\u0e01\u0e21 \u0e44\u0e2d\u0e17\u0e35");
		addCafe("\u0e42\u0e15\u0e4a\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e41\u0e1b\u0e49\u0e07",
				"/forum/beauty", "icon_room_beauty",
				"\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e33\u0e2d\u0e32\u0e07 \u0e40\u0e2a\u0e23\u0e34\u0e21\u0e2a\u0e27\u0e22 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e23\u0e30\u0e14\u0e31\u0e1a \u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19");
		addCafe("\u0e16\u0e19\u0e19\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19", "/forum/writer",
				"icon_room_writer",
				"\u0e41\u0e15\u0e48\u0e07\u0e19\u0e34\u0e22\u0e32\u0e22 \u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e31\u0e49\u0e19 \u0e01\u0e25\u0e2d\u0e19 \u0e19\u0e34\u0e17\u0e32\u0e19");
		addCafe("\u0e1a\u0e25\u0e39\u0e41\u0e1e\u0e25\u0e19\u0e40\u0e19\u0e47\u0e15", "/forum/blueplanet",
				"icon_room_blueplanet",
				"\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e17\u0e22 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e30\u0e40\u0e25 \u0e20\u0e39\u0e40\u0e02\u0e32 \u0e40\u0e01\u0e32\u0e30 \u0e19\u0e49\u0e33\u0e15\u0e01 \u0e14\u0e33\u0e19\u0e49\u0e33 \u0e2a\u0e32\u0e22\u0e01\u0e32\u0e23\u0e1a\u0e34\u0e19");
		addCafe("\u0e1a\u0e32\u0e07\u0e02\u0e38\u0e19\u0e1e\u0e23\u0e2b\u0e21", "/forum/tvshow", "icon_room_tvshow",
				"\u0e25\u0e30\u0e04\u0e23 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07 \u0e0b\u0e35\u0e23\u0e35\u0e48\u0e2a\u0e4c \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c \u0e2a\u0e16\u0e32\u0e19\u0e35\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c");
		addCafe("\u0e1a\u0e32\u0e07\u0e23\u0e31\u0e01", "/forum/bangrak", "icon_room_bangrak",
				"\u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e41\u0e15\u0e48\u0e07\u0e07\u0e32\u0e19 \u0e1e\u0e23\u0e35\u0e40\u0e27\u0e14\u0e14\u0e34\u0e49\u0e07 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e04\u0e39\u0e48");
		addCafe("\u0e1e\u0e23\u0e2b\u0e21\u0e0a\u0e32\u0e15\u0e34", "/forum/horoscope", "icon_room_horoscope",
				"\u0e14\u0e39\u0e14\u0e27\u0e07 \u0e2e\u0e27\u0e07\u0e08\u0e38\u0e49\u0e22 \u0e44\u0e1e\u0e48\u0e22\u0e34\u0e1b\u0e0b\u0e35 \u0e17\u0e33\u0e19\u0e32\u0e22\u0e1d\u0e31\u0e19 \u0e1e\u0e23\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07");
		addCafe("\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b", "/forum/pantip", "icon_room_pantip",
				"\u0e02\u0e49\u0e2d\u0e40\u0e2a\u0e19\u0e2d\u0e41\u0e19\u0e30\u0e16\u0e36\u0e07\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e27\u0e34\u0e18\u0e35\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b");
		addCafe("\u0e20\u0e39\u0e21\u0e34\u0e20\u0e32\u0e04", "/forum/region", "icon_room_thailand",
				"\u0e20\u0e32\u0e04\u0e40\u0e2b\u0e19\u0e37\u0e2d \u0e20\u0e32\u0e04\u0e2d\u0e35\u0e2a\u0e32\u0e19 \u0e20\u0e32\u0e04\u0e01\u0e25\u0e32\u0e07 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e15\u0e01 \u0e20\u0e32\u0e04\u0e43\u0e15\u0e49");
		addCafe("\u0e21\u0e32\u0e1a\u0e38\u0e0d\u0e04\u0e23\u0e2d\u0e07", "/forum/mbk", "icon_room_mbk",
				"\u0e42\u0e17\u0e23\u0e28\u0e31\u0e1e\u0e17\u0e4c\u0e21\u0e37\u0e2d\u0e16\u0e37\u0e2d Smartphone Tablet iOS Android WindowsPhone");
		addCafe("\u0e23\u0e27\u0e21\u0e21\u0e34\u0e15\u0e23", "/forum", "icon_room_all",
				"\u0e23\u0e27\u0e21\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e08\u0e32\u0e01\u0e17\u0e38\u0e01\u0e01\u0e25\u0e38\u0e48\u0e21");
		addCafe("\u0e23\u0e31\u0e0a\u0e14\u0e32", "/forum/ratchada", "icon_room_ratchada",
				"\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e21\u0e2d\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e44\u0e0b\u0e04\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e40\u0e2a\u0e35\u0e22\u0e07\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e41\u0e15\u0e48\u0e07\u0e23\u0e16 \u0e01\u0e32\u0e23\u0e08\u0e23\u0e32\u0e08\u0e23");
		addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19", "/forum/rajdumnern", "icon_room_rajdumnern",
				"\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07 \u0e23\u0e31\u0e10\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e2a\u0e20\u0e32\u0e1c\u0e39\u0e49\u0e41\u0e17\u0e19 \u0e23\u0e31\u0e10\u0e1a\u0e32\u0e25 \u0e1d\u0e48\u0e32\u0e22\u0e04\u0e49\u0e32\u0e19 \u0e1e\u0e23\u0e23\u0e04\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07");
		addCafe("\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14", "/forum/isolate", "icon_room_isolate",
				"\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e46 \u0e17\u0e35\u0e48\u0e44\u0e21\u0e48\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14\u0e2b\u0e49\u0e2d\u0e07\u0e44\u0e2b\u0e19\u0e40\u0e25\u0e22");
		addCafe("\u0e28\u0e32\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e0a\u0e32\u0e04\u0e21", "/forum/social",
				"icon_room_social",
				"\u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e2a\u0e31\u0e07\u0e04\u0e21 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e04\u0e38\u0e49\u0e21\u0e04\u0e23\u0e2d\u0e07\u0e1c\u0e39\u0e49\u0e1a\u0e23\u0e34\u0e42\u0e20\u0e04");
		addCafe("\u0e28\u0e32\u0e2a\u0e19\u0e32", "/forum/religious", "icon_room_religious",
				"\u0e28\u0e32\u0e2a\u0e19\u0e32\u0e1e\u0e38\u0e17\u0e18 \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e04\u0e23\u0e34\u0e2a\u0e15\u0e4c \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e2d\u0e34\u0e2a\u0e25\u0e32\u0e21 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d");
		addCafe("\u0e28\u0e38\u0e20\u0e0a\u0e25\u0e32\u0e28\u0e31\u0e22", "/forum/supachalasai",
				"icon_room_supachalasai",
				"\u0e01\u0e35\u0e2c\u0e32 \u0e1f\u0e38\u0e15\u0e1a\u0e2d\u0e25 \u0e1a\u0e32\u0e2a\u0e40\u0e01\u0e15\u0e1a\u0e2d\u0e25 \u0e21\u0e27\u0e22\u0e2a\u0e32\u0e01\u0e25 \u0e01\u0e2d\u0e25\u0e4c\u0e1f \u0e08\u0e31\u0e01\u0e23\u0e22\u0e32\u0e19 \u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32");
		addCafe("\u0e2a\u0e22\u0e32\u0e21\u0e2a\u0e41\u0e04\u0e27\u0e23\u0e4c", "/forum/siam", "icon_room_siam",
				"\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e21\u0e2b\u0e32\u0e27\u0e34\u0e17\u0e22\u0e32\u0e25\u0e31\u0e22 \u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e40\u0e01\u0e21");
		addCafe("\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21\u0e1e\u0e34\u0e19\u0e35", "/forum/lumpini", "icon_room_lumpini",
				"\u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e01\u0e32\u0e22 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e08\u0e34\u0e15 \u0e42\u0e23\u0e04\u0e21\u0e30\u0e40\u0e23\u0e47\u0e07 \u0e42\u0e23\u0e04\u0e44\u0e21\u0e40\u0e01\u0e23\u0e19 \u0e42\u0e23\u0e04\u0e20\u0e39\u0e21\u0e34\u0e41\u0e1e\u0e49 \u0e1b\u0e27\u0e14\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e40\u0e14\u0e37\u0e2d\u0e19");
		addCafe("\u0e2a\u0e34\u0e19\u0e18\u0e23", "/forum/sinthorn", "icon_room_sinthorn",
				"\u0e2b\u0e38\u0e49\u0e19 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e38\u0e19 LTF/RMF \u0e18\u0e19\u0e32\u0e04\u0e32\u0e23 \u0e40\u0e07\u0e34\u0e19\u0e15\u0e23\u0e32\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28");
		addCafe("\u0e2a\u0e35\u0e25\u0e21", "/forum/silom", "icon_room_silom",
				"\u0e01\u0e32\u0e23\u0e1a\u0e23\u0e34\u0e2b\u0e32\u0e23\u0e08\u0e31\u0e14\u0e01\u0e32\u0e23 \u0e01\u0e32\u0e23\u0e15\u0e25\u0e32\u0e14\u0e17\u0e23\u0e31\u0e1e\u0e22\u0e32\u0e01\u0e23\u0e1a\u0e38\u0e04\u0e04\u0e25 \u0e07\u0e32\u0e19\u0e02\u0e32\u0e22 SME \u0e20\u0e32\u0e29\u0e35\u0e19\u0e34\u0e15\u0e34\u0e1a\u0e38\u0e04\u0e04\u0e25");
		addCafe("\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d", "/forum/wahkor", "icon_room_wahkor",
				"\u0e27\u0e34\u0e17\u0e22\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e27\u0e34\u0e28\u0e27\u0e01\u0e23\u0e23\u0e21 \u0e40\u0e17\u0e04\u0e42\u0e19\u0e42\u0e25\u0e22\u0e35 \u0e1f\u0e34\u0e2a\u0e34\u0e01\u0e2a\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e2d\u0e27\u0e01\u0e32\u0e28");
		addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14", "/forum/library", "icon_room_library",
				"\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d \u0e19\u0e34\u0e22\u0e32\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e08\u0e35\u0e19 \u0e20\u0e32\u0e29\u0e32\u0e2d\u0e31\u0e07\u0e01\u0e24\u0e29 \u0e1b\u0e23\u0e31\u0e0a\u0e0d\u0e32 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c");
		addCafe("\u0e2b\u0e2d\u0e28\u0e34\u0e25\u0e1b\u0e4c", "/forum/art", "icon_room_art",
				"\u0e28\u0e34\u0e25\u0e1b\u0e30 \u0e20\u0e32\u0e1e\u0e27\u0e32\u0e14 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c\u0e28\u0e34\u0e25\u0e1b\u0e4c \u0e2a\u0e37\u0e48\u0e2d\u0e1b\u0e23\u0e30\u0e2a\u0e21 Graphic Design");
		addCafe("\u0e14\u0e34\u0e42\u0e2d\u0e25\u0e14\u0e4c\u0e2a\u0e22\u0e32\u0e21", "/forum/theoldsiam",
				"icon_room_theoldsiam",
				"\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e0a\u0e35\u0e27\u0e34\u0e15\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e29\u0e35\u0e22\u0e13 \u0e2a\u0e34\u0e17\u0e18\u0e34\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e17\u0e48\u0e2d\u0e07\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38");
		// The DELETE runs only after the list is complete. This method begins no transaction, so
		// each following INSERT commits on its own.
		mDb.execSQL("DELETE FROM cafe ");
		for (Map<String, String> map : mItemList) {
			String title = map.get("title");
			String url = map.get("url");
			String image = map.get("image");
			String description = map.get("description");
			String hitcount = map.get("hitcount");
			// Same single-quoted statement shape as the seed loop in initailCafeTableV2; the same
			// no-single-quote rule applies to these entries.
			mDb.execSQL("INSERT INTO cafe (title,url,image,description,hitcount) VALUES" + " ('" + title + "','" + url + "','" + image + "','" + description + "'," + hitcount + ");");
		}
		return true;
		
	}	

	/**
	 * Club counterpart of updateResetCafeHitCount. It lists the same /club urls in the same order
	 * as initailClubTable, deletes every club row and reinserts them with null image and
	 * description and hitcount 0. Ids move above the old maximum in the same way, and it returns
	 * true whenever it finishes.
	 */
	public boolean updateResetClubHitCount() {
		CommonUtils.debug("I:updateResetClubHitCount: ");
		// Fresh list so cafe entries or an earlier club reset never reach the club inserts below.
		mItemList = new ArrayList<Map<String, String>>();
		addCafe("!!-Bae Yong Joon-!! @ \u0e1c\u0e39\u0e49\u0e0a\u0e32\u0e22\u0e43\u0e19\u0e15\u0e33\u0e19\u0e32\u0e19","/club/12",null,null);
		addCafe("(K-OTIC) T-KATIC Club @ pantip","/club/70",null,null);
		addCafe("35up club","/club/114",null,null);
		addCafe("<<@ SS501~~ I NeED yOuR LuV !!>>","/club/45",null,null);
		addCafe("@Japan","/club/90",null,null);
		addCafe("AF 12","/club/67",null,null);
		addCafe("AF Fan Club","/club/66",null,null);
		addCafe("After School Playground","/club/52",null,null);
		addCafe("AimNam","/club/207",null,null);
		addCafe("Andrew Gregson","/club/23",null,null);
		addCafe("Apple iPhone","/club/150",null,null);
		addCafe("around UK","/club/92",null,null);
		addCafe("Asian Games 2014 by Samsung","/club/203",null,null);
		addCafe("B-Kickz","/club/147",null,null);
		addCafe("BIGBANG & YG Family Club","/club/44",null,null);
		addCafe("BlackBerry","/club/151",null,null);
		addCafe("BP Angler Club","/club/77",null,null);
		addCafe("Britney Spears","/club/61",null,null);
		addCafe("Brown Eyed Girls","/club/49",null,null);
		addCafe("BTS & ARMY in Pantip","/club/213",null,null);
		addCafe("Buffet Talk","/club/74",null,null);
		addCafe("Canon Club","/club/129",null,null);
		addCafe("CDMA Club","/club/187",null,null);
		addCafe("Celine Dion","/club/58",null,null);
		addCafe("Centara","/club/202",null,null);
		addCafe("CFA & CISA Forum","/club/97",null,null);
		addCafe("Cha Seung Won ; My Best Love","/club/14",null,null);
		addCafe("Chevrolet Cruze","/club/170",null,null);
		addCafe("Christina Aguilera","/club/59",null,null);
		addCafe("Classical Music","/club/186",null,null);
		addCafe("CNBlue-Home","/club/51",null,null);
		addCafe("Coffee Master","/club/75",null,null);
		addCafe("CondoClub","/club/145",null,null);
		addCafe("CRV Club @ Ratchada","/club/163",null,null);
		addCafe("DOLL CLUB","/club/105",null,null);
		addCafe("EXO HOME @ PANTIP","/club/197",null,null);
		addCafe("F4 Forever (Taiwan)","/club/35",null,null);
		addCafe("FFK Toys Fanclub @ Pantip","/club/71",null,null);
		addCafe("Finding True Love Club","/club/143",null,null);
		addCafe("Ford Fiesta","/club/167",null,null);
		addCafe("FujiFilm Club","/club/133",null,null);
		addCafe("Girls' Generation (SNSD)","/club/39",null,null);
		addCafe("Golden Oldies","/club/32",null,null);
		addCafe("Gong Yoo * LoveYooHome * Thailand","/club/13",null,null);
		addCafe("GOT7Caf\u00e9@pantip","/club/196",null,null);
		addCafe("Graduate Lounge","/club/95",null,null);
		addCafe("Harry Potter","/club/2",null,null);
		addCafe("Honda Brio","/club/171",null,null);
		addCafe("Honda CBR","/club/168",null,null);
		addCafe("Honda Jazz Hybrid","/club/175",null,null);
		addCafe("HTC Desire","/club/157",null,null);
		addCafe("Hwangbo Hyejung Thailand","/club/43",null,null);
		addCafe("Hyun Bin","/club/8",null,null);
		addCafe("J-MUSIC","/club/55",null,null);
		addCafe("JangKeunSuk's Land","/club/11",null,null);
		addCafe("Jason Mraz","/club/62",null,null);
		addCafe("Jay Chou","/club/54",null,null);
		addCafe("JayPark@Pantip.com","/club/48",null,null);
		addCafe("JERRY YAN THAILAND","/club/36",null,null);
		addCafe("K-Expert","/club/193",null,null);
		addCafe("Kamen Rider Club","/club/206",null,null);
		addCafe("KangJiHwanThailand","/club/9",null,null);
		addCafe("KARA@Pantip","/club/50",null,null);
		addCafe("Kim Hyun JoonG My Cute Boy","/club/37",null,null);
		addCafe("KPN Fan Club","/club/65",null,null);
		addCafe("Lee Joon Ki Sawasdee Club","/club/10",null,null);
		addCafe("Leejongsukthaifans","/club/192",null,null);
		addCafe("LG Optimus One","/club/156",null,null);
		addCafe("Lomo & Toy Camera Club","/club/136",null,null);
		addCafe("Madam2pm&BBC@pantip.com","/club/41",null,null);
		addCafe("Madonna","/club/34",null,null);
		addCafe("Mariah Carey Fanclub","/club/56",null,null);
		addCafe("Mazda 2","/club/165",null,null);
		addCafe("MB Family Pantip","/club/205",null,null);
		addCafe("Michael Jackson","/club/63",null,null);
		addCafe("Minolta User Group of Thailand","/club/125",null,null);
		addCafe("MinShin Couple Thailand","/club/195",null,null);
		addCafe("MinSun - The Sweetest Couple","/club/7",null,null);
		addCafe("Mitsubishi Mirage","/club/173",null,null);
		addCafe("Mockingjay Thailand","/club/21",null,null);
		addCafe("Motorola DEFY","/club/158",null,null);
		addCafe("Nikon","/club/126",null,null);
		addCafe("Nissan Almera","/club/172",null,null);
		addCafe("Nissan March","/club/166",null,null);
		addCafe("Nokia C3","/club/155",null,null);
		addCafe("Nokia N8","/club/154",null,null);
		addCafe("NY CLUB","/club/24",null,null);
		addCafe("OLYMPUS CLUB","/club/130",null,null);
		addCafe("Opening My Beautiful Idol","/club/42",null,null);
		addCafe("Oppo Find","/club/162",null,null);
		addCafe("Panasonic Club","/club/134",null,null);
		addCafe("Pentax Club","/club/128",null,null);
		addCafe("PopeMew Fanclub","/club/191",null,null);
		addCafe("popeploy pp island","/club/201",null,null);
		addCafe("RaNIa Feel Good Club@Pantip","/club/53",null,null);
		addCafe("Reality G@me","/club/199",null,null);
		addCafe("Reality Show","/club/64",null,null);
		addCafe("Red Velvet & ReVeLuv in Pantip","/club/215",null,null);
		addCafe("Samsung Galaxy","/club/152",null,null);
		addCafe("Samsung Galaxy Cooper","/club/160",null,null);
		addCafe("Samsung Galaxy Tab","/club/153",null,null);
		addCafe("Samsung POWERbot by Pantip.com","/club/210",null,null);
		addCafe("Samsung SUHD TV By Pantip.com","/club/208",null,null);
		addCafe("Sci-Fi & Fantasy","/club/1",null,null);
		addCafe("Series Club","/club/17",null,null);
		addCafe("SHINee*\u0e25\u0e33\u0e41\u0e2a\u0e07\u0e2a\u0e30\u0e40\u0e14\u0e34\u0e14*","/club/40",null,null);
		addCafe("Sony Club","/club/132",null,null);
		addCafe("Sony Xperia","/club/161",null,null);
		addCafe("Super Junior @ Pantip","/club/38",null,null);
		addCafe("Suzuki Swift","/club/174",null,null);
		addCafe("T-ARA","/club/47",null,null);
		addCafe("Thailand's Got Talent","/club/20",null,null);
		addCafe("The Beatles","/club/33",null,null);
		addCafe("The Bee Gees Club","/club/57",null,null);
		addCafe("The Star 12","/club/69",null,null);
		addCafe("The Star Fan Club","/club/68",null,null);
		addCafe("The Voice Thailand","/club/72",null,null);
		addCafe("Toyota Club @ Ratchada","/club/164",null,null);
		addCafe("Toyota Prius","/club/169",null,null);
		addCafe("TWICE & ONCE in Pantip","/club/211",null,null);
		addCafe("Wellcom A99","/club/159",null,null);
		addCafe("WG-Station with Wonder Girls","/club/46",null,null);
		addCafe("WGM@Pantip","/club/5",null,null);
		addCafe("Whitney Houston Club","/club/60",null,null);
		addCafe("WJSN(Cosmic Girls) & UJUNG @Pantip","/club/214",null,null);
		addCafe("Work and Travel","/club/94",null,null);
		addCafe("WorldWide Love","/club/86",null,null);
		addCafe("YongSeo ThaiLand","/club/6",null,null);
		addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e0a\u0e19\u0e27\u0e19","/club/178",null,null);
		addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e28\u0e34\u0e25\u0e1b\u0e4c","/club/27",null,null);
		addCafe("\u0e01\u0e23\u0e30\u0e42\u0e08\u0e21\u0e2b\u0e23\u0e23\u0e29\u0e32","/club/194",null,null);
		addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e21\u0e37\u0e2d\u0e07\u0e40\u0e2b\u0e19\u0e37\u0e2d","/club/137",null,null);
		addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e21\u0e37\u0e2d\u0e2b\u0e21\u0e38\u0e19 Manual Focus Group","/club/140",null,null);
		addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e2b\u0e19\u0e31\u0e07","/club/25",null,null);
		addCafe("\u0e04\u0e19\u0e40\u0e25\u0e48\u0e19\u0e14\u0e19\u0e15\u0e23\u0e35","/club/28",null,null);
		addCafe("\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27\u0e15\u0e31\u0e27\u0e14\u0e35","/club/122",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a PR Channel","/club/190",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23","/club/100",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e14\u0e35\u0e41\u0e17\u0e04","/club/185",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e17\u0e23\u0e39\u0e21\u0e39\u0e1f","/club/184",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e2a\u0e37\u0e1a","/club/109",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e1e\u0e22\u0e32\u0e1a\u0e32\u0e25","/club/116",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19","/club/183",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19","/club/118",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e22\u0e32\u0e21\u0e2f","/club/83",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21","/club/113",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e32\u0e21\u0e01\u0e4a\u0e01","/club/110",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14","/club/106",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22","/club/26",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e34\u0e2a\u0e23\u0e20\u0e32\u0e1e\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e40\u0e07\u0e34\u0e19","/club/96",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e2d\u0e44\u0e2d\u0e40\u0e2d\u0e2a","/club/182",null,null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14","/club/188",null,null);
		addCafe("\u0e08\u0e34\u0e1b\u0e32\u0e16\u0e30\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19","/club/87",null,null);
		addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e01\u0e48\u0e32","/club/131",null,null);
		addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e04\u0e19\u0e23\u0e31\u0e01\u0e0a\u0e48\u0e2d\u0e073","/club/200",null,null);
		addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e42\u0e2a\u0e14\u0e04\u0e25\u0e31\u0e1a","/club/85",null,null);
		addCafe("\u0e0a\u0e38\u0e21\u0e0a\u0e19\u0e04\u0e19(\u0e23\u0e34)\u0e42\u0e01\u0e49","/club/138",null,null);
		addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e19\u0e2d\u0e01\u0e01\u0e23\u0e30\u0e41\u0e2a","/club/30",null,null);
		addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e44\u0e17\u0e22","/club/29",null,null);
		addCafe("\u0e19\u0e2d\u0e01\u0e23\u0e2d\u0e1a\u0e02\u0e2d\u0e1a\u0e2a\u0e19\u0e32\u0e21","/club/146",null,null);
		addCafe("\u0e19\u0e2d\u0e01\u0e40\u0e1f\u0e23\u0e21","/club/135",null,null);
		addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2a\u0e41\u0e01\u0e19\u0e14\u0e34\u0e40\u0e19\u0e40\u0e27\u0e35\u0e22","/club/93",null,null);
		addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2d\u0e2d\u0e2a\u0e40\u0e15\u0e23\u0e40\u0e25\u0e35\u0e22","/club/91",null,null);
		addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e40\u0e22\u0e2d\u0e23\u0e21\u0e31\u0e19","/club/89",null,null);
		addCafe("\u0e19\u0e34\u0e22\u0e32\u0e22\u0e01\u0e33\u0e25\u0e31\u0e07\u0e20\u0e32\u0e22\u0e43\u0e19","/club/108",null,null);
		addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35","/club/3",null,null);
		addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e0b\u0e32\u0e01\u0e38\u0e23\u0e30","/club/16",null,null);
		addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e21\u0e31\u0e07\u0e01\u0e23","/club/15",null,null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19love Exact@Pantip","/club/204",null,null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01 7 \u0e2a\u0e35 (CH7 CLUB)","/club/198",null,null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01\u0e25\u0e30\u0e04\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35","/club/4",null,null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e42\u0e1e\u0e23\u0e07\u0e01\u0e23\u0e30\u0e15\u0e48\u0e32\u0e22","/club/98",null,null);
		addCafe("\u0e1e\u0e23\u0e23\u0e04\u0e21\u0e32\u0e23\u0e2f\u0e04\u0e32\u0e40\u0e1f\u0e48","/club/121",null,null);
		addCafe("\u0e1e\u0e23\u0e30\u0e1e\u0e38\u0e17\u0e18\u0e40\u0e08\u0e49\u0e32 \u0e21\u0e2b\u0e32\u0e28\u0e32\u0e2a\u0e14\u0e32\u0e42\u0e25\u0e01","/club/209",null,null);
		addCafe("\u0e21\u0e31\u0e07\u0e2a\u0e27\u0e34\u0e23\u0e31\u0e15\u0e34","/club/76",null,null);
		addCafe("\u0e21\u0e35\u0e15\u0e15\u0e34\u0e49\u0e07 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d","/club/179",null,null);
		addCafe("\u0e21\u0e37\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e2b\u0e31\u0e14\u0e16\u0e48\u0e32\u0e22","/club/139",null,null);
		addCafe("\u0e23\u0e27\u0e21\u0e1e\u0e25\u0e19\u0e31\u0e01\u0e41\u0e1b\u0e25","/club/107",null,null);
		addCafe("\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e20\u0e39\u0e01\u0e23\u0e30\u0e14\u0e36\u0e07","/club/82",null,null);
		addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e2a\u0e31\u0e21\u0e1e\u0e31\u0e19\u0e18\u0e4c","/club/181",null,null);
		addCafe("\u0e23\u0e48\u0e21\u0e44\u0e21\u0e49\u0e25\u0e32\u0e22\u0e04\u0e23\u0e32\u0e21","/club/117",null,null);
		addCafe("\u0e25\u0e30\u0e04\u0e23\u0e2d\u0e2d\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b","/club/22",null,null);
		addCafe("\u0e25\u0e38\u0e48\u0e21\u0e41\u0e21\u0e48\u0e19\u0e49\u0e33\u0e02\u0e2d\u0e07","/club/111",null,null);
		addCafe("\u0e2a\u0e19\u0e17\u0e19\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19","/club/124",null,null);
		addCafe("\u0e2a\u0e38\u0e19\u0e17\u0e23\u0e32\u0e20\u0e23\u0e13\u0e4c","/club/31",null,null);
		addCafe("\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e48\u0e32\u0e07\u0e42\u0e25\u0e01","/club/112",null,null);
		addCafe("\u0e2b\u0e21\u0e32\u0e01\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19","/club/149",null,null);
		addCafe("\u0e2b\u0e25\u0e31\u0e07\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e22\u0e32\u0e21","/club/84",null,null);
		addCafe("\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07","/club/79",null,null);
		addCafe("\u0e2b\u0e32\u0e07\u0e1f\u0e34\u0e25\u0e4c\u0e21\u0e04\u0e25\u0e31\u0e1a","/club/127",null,null);
		addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e48\u0e07\u0e40\u0e25\u0e48\u0e19","/club/144",null,null);
		addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e1e\u0e31\u0e01\u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32","/club/148",null,null);
		addCafe("\u0e2d\u0e22\u0e32\u0e01\u0e1b\u0e25\u0e14\u0e1b\u0e25\u0e48\u0e2d\u0e22\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e43\u0e2b\u0e49\u0e42\u0e1c\u0e1a\u0e34\u0e19","/club/115",null,null);
		addCafe("\u0e2e\u0e31\u0e48\u0e19 \u0e2d\u0e34\u0e2a\u0e23\u0e34\u0e22\u0e30","/club/73",null,null);
		addCafe("\u0e40\u0e04\u0e25\u0e47\u0e14\u0e44\u0e21\u0e48\u0e25\u0e31\u0e1a \u0e09\u0e1a\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07","/club/212",null,null);
		addCafe("\u0e40\u0e04\u0e27\u0e35\u0e48\u0e04\u0e25\u0e31\u0e1a","/club/103",null,null);
		addCafe("\u0e40\u0e0a\u0e35\u0e48\u0e22\u0e19\u0e2b\u0e21\u0e32\u0e01","/club/123",null,null);
		addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b 2 \u0e44\u0e1e\u0e40\u0e1a\u0e35\u0e49\u0e22","/club/78",null,null);
		addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b \u0e01\u0e34\u0e19\u0e44\u0e1b","/club/80",null,null);
		addCafe("\u0e40\u0e1b\u0e34\u0e14\u0e17\u0e49\u0e32\u0e22\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19","/club/189",null,null);
		addCafe("\u0e40\u0e1e\u0e0a\u0e23\u0e1e\u0e23\u0e30\u0e2d\u0e38\u0e21\u0e32","/club/18",null,null);
		addCafe("\u0e40\u0e1f\u0e34\u0e19\u0e04\u0e25\u0e31\u0e1a","/club/104",null,null);
		addCafe("\u0e40\u0e23\u0e32\u0e23\u0e31\u0e01\u0e42\u0e1b\u0e2a\u0e01\u0e32\u0e23\u0e4c\u0e14","/club/81",null,null);
		addCafe("\u0e40\u0e23\u0e37\u0e2d\u0e19\u0e01\u0e25\u0e49\u0e27\u0e22\u0e44\u0e21\u0e49","/club/99",null,null);
		addCafe("\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e25\u0e36\u0e01\u0e25\u0e31\u0e1a","/club/176",null,null);
		addCafe("\u0e40\u0e25\u0e48\u0e32\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e20\u0e32\u0e27\u0e19\u0e32","/club/180",null,null);
		addCafe("\u0e40\u0e2a\u0e49\u0e19\u0e2a\u0e32\u0e22\u0e25\u0e32\u0e22\u0e1e\u0e24\u0e01\u0e29\u0e4c","/club/102",null,null);
		addCafe("\u0e40\u0e2d\u0e47\u0e19\u0e44\u0e2d\u0e2d\u0e32\u0e23\u0e4c","/club/142",null,null);
		addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e04\u0e32\u0e40\u0e1f\u0e48","/club/120",null,null);
		addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e01\u0e25\u0e49\u0e2d\u0e07","/club/141",null,null);
		addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d\u0e19\u0e04\u0e23","/club/177",null,null);
		addCafe("\u0e41\u0e1e\u0e19\u0e14\u0e49\u0e32\u0e1a\u0e49\u0e32\u0e1e\u0e25\u0e31\u0e07","/club/19",null,null);
		addCafe("\u0e41\u0e1f\u0e25\u0e15\u0e1b\u0e25\u0e32\u0e17\u0e39","/club/101",null,null);
		addCafe("\u0e41\u0e21\u0e48\u0e1a\u0e49\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e41\u0e14\u0e19","/club/88",null,null);
		addCafe("\u0e44\u0e23\u0e49\u0e23\u0e01\u0e23\u0e32\u0e01\u0e23\u0e31\u0e01","/club/119",null,null);
		
		// Every club row is removed, including any not in the list below, before the hard-coded
		// entries are written back.
		mDb.execSQL("DELETE FROM club ");
		
		// Same double-quoted statement shape as initailClubTable. Blank image and description
		// become SQL NULL, and titles with apostrophes stay inside their double-quoted literals.
		for (Map<String, String> map : mItemList) {
			StringBuilder sb= new  StringBuilder("INSERT INTO club (title,url,image,description,hitcount) VALUES ") ;
			
			sb.append("(\"").append(map.get("title")).append("\",") ;
			sb.append("\"").append(map.get("url")).append("\",") ;
			if ( CommonUtils.isNotBlank(map.get("image"))) {
				sb.append("\"").append(map.get("image")).append("\",") ;
			} else {
				sb.append(" null,") ;
			}
			if ( CommonUtils.isNotBlank(map.get("description"))) {
				sb.append("\"").append(map.get("description")).append("\",") ;
			} else {
				sb.append(" null,") ;
			}
			sb.append(map.get("hitcount")).append(");") ;

			mDb.execSQL(sb.toString());
		}
		return true;
	}
	
	/**
	 * Has three outcomes: a blank prefix gives an empty map, no matching cafe gives null, and any
	 * match gives a map with the keys title and url. The prefix is matched anywhere in url because
	 * it is wrapped in % on both sides. Example: "food" matches /forum/food, while "/forum"
	 * matches every cafe. Each matching row writes the same two keys, so with several matches the
	 * map holds the last row visited.
	 */
	@SuppressWarnings("boxing")
	public Map<String, String> listCafeByPrefix(String prefix) {
		if (CommonUtils.isBlank(prefix)) {
			return new HashMap<String, String>();
		}
		// Column 0 is title and column 1 is url, matching the getString indexes used in the loop.
		String[] columns = new String[] { PantipDbAdaptor.CAFE_COL_ARRAY[1] ,PantipDbAdaptor.CAFE_COL_ARRAY[2] };
		String cond = " url like ?";
		// SQLite's LIKE ignores case for ASCII letters, so "FOOD" finds the same row as "food".
		// Any % or _ inside the prefix acts as a wildcard, not a literal character.
		Cursor cursor = mDb.query(PantipDbAdaptor.DATABASE_TABLE_CAFE, columns, cond, new String[] { "%" + prefix + "%" }, null, null, null);
		int size = cursor.getCount();
		CommonUtils.debug("listCafeByPrefix:" + size);
		// The cursor is closed before the null return. Callers must tell this null apart from the
		// empty map returned for a blank prefix.
		if ( size == 0) {
			cursor.close();
			return null ;
		}
		Map<String,String> map = new HashMap<String,String>() ;
		for (int i = 0; i < size; i++) {
			cursor.moveToPosition(i);
			map.put("title", cursor.getString(0));
			map.put("url", cursor.getString(1));
		}
		cursor.close();
		return map ;
	}	

	/**
	 * Returns up to eight cafes by descending hitcount, each as a map with title, url and image.
	 * _id is selected but not copied into the maps. An empty table gives an empty list. Ties, such
	 * as all zeros after a reset, come back in no guaranteed order. HITCOUNT matches the hitcount
	 * column because SQLite column names ignore case.
	 */
	public List<Map<String, String>> listCafeTopHit() {
		Cursor cursor = mDb.rawQuery("SELECT title, url, image, _id FROM cafe ORDER BY HITCOUNT DESC LIMIT 8;", null);
		int size = cursor.getCount();
		CommonUtils.debug("listCafeByPrefix:" + size);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// An empty result returns a new empty list, so callers can iterate without a null check.
		if ( size == 0) {
			return list ;
		}
		// Each row gets its own map, unlike listCafeByPrefix, so the list keeps every returned
		// cafe in hit-count order.
		for (int i = 0; i < size; i++) {
			cursor.moveToPosition(i);
			Map<String, String> map = new HashMap<String, String>() ;
			map.put("title", cursor.getString(0));
			map.put("url", cursor.getString(1));
			map.put("image", cursor.getString(2));
			list.add(map) ;
		}
		cursor.close();
		return list ;
	}	

	
}
