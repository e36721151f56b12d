/*
 * Compile-time constants shared across the app: build flags, setting keys and their Y/N values,
 * one-letter record flags, search parameter names, activity result codes, cafe column names, topic
 * type codes and the site base URLs. CafeLauncher prefixes stripped link paths with the base URLs
 * here, and CafeList reads cafe rows by the column names defined here.
 */
package com.ac.reader;

public class Constants {

	// ## SET FLAG DEBUG here! ## 
	public static final boolean DEBUG = false; 
	/**
	 * Being static final booleans, any check on these is fixed at compile time, so changing one
	 * takes a rebuild rather than a setting change.
	 */
	public static final boolean LOG_FILE_DEBUG = false; 
	public static final boolean LOG_FILE_ERROR = true; 
	public static final boolean NO_ADS = false; 

	public static final String GOOGLE_STATIC_MAP_KEY = "YOUR_GOOGLE_STATIC_MAP_KEY";
	
	/**
	 * Lookups compare the string values, not the field names, so changing a value separates it
	 * from anything already stored under the old text.
	 */
	public static final String PREF_NAME = "PantipCafe";
	public static final String SETTING_SUBGROUP = "subgroup";
	public static final String SETTING_CAFE_GIFT = "cafe_gift";
	public static final String SETTING_CAFE_SORT = "cafe_sort";
	public static final String SETTING_FONT_SIZE = "fontsize";
	public static final String SETTING_IMAGE_SIZE = "imagesize";
	public static final String SETTING_IMAGE = "image";
	public static final String SETTING_THEME = "theme";
	public static final String SETTING_DISPLAY = "display_mode";
	public static final String SETTING_SHOW_TOPIC_ID = "show_topic_id";
	public static final String SETTING_SHOW_TAG = "show_tag";
	public static final String SETTING_SHOW_TOPIC_HEADER_DESC = "show_topic_header_desc";
	public static final String SETTING_IMAGE_RESIZE_SERVICE = "image_resize_service_1";
	public static final String SETTING_TOPIC_VOTE_CONFIRM = "topic_vote_confirm";
	
	public static final String SETTING_CLEAR_HISTORY_CHECKDATE = "SETTING_CLEAR_HISTORY_CHECKDATE";
	public static final String SETTING_CAFE_VERSION = "Version";
	public static final String SETTING_CLUB_VERSION = "CLUB_VERSION";
	public static final String SETTING_APP_VERSION_CHECKDATE = "SETTING_APP_VERSION_CHECKDATE";
	public static final String SETTING_ADS_FREE_TIME = "SETTING_ADS_FREE_TIME";
	public static final String SETTING_SHOW_ALL_COMMENT = "SETTING_SHOW_ALL_COMMENT";
	public static final String SETTING_SHOW_ALL_SUBCOMMENT = "SETTING_SHOW_ALL_SUBCOMMENT";

	/**
	 * CafeList compares the sort preference with a literal "Y", the same text as VALUE_YES, so the
	 * two must change together.
	 */
	public static final String VALUE_YES = "Y";
	public static final String VALUE_NO = "N";

	public static final String SETTING_SHARE_ALWAYS_OPTION = "SETTING_SHARE_ALWAYS_OPTION";
	
	public static final String SETTING_PANTIP_NOTIFY = "SETTING_PANTIP_NOTIFY";
	public static final String SETTING_SWIPE = "ใช้งาน Swipe (ปาดซ้าย-ขวา)";

	/** Theme **/
	public static final String SETTING_THEME_PANTIP = "pantip";
	public static final String SETTING_THEME_BLACK = "black";
	public static final String SETTING_THEME_WHITE = "white";
	public static final String SETTING_THEME_GRAY = "gray";
	
	/** Bookmark FLAG */
	public static final String HISTORY_FLAG = "H";
	/**
	 * Each flag is a single distinct letter; adding a flag that reuses a letter would make two
	 * kinds of record indistinguishable.
	 */
	public static final String BOOKMARK_FLAG = "B";
	public static final String COMMENT_FLAG = "C";
	public static final String TAG_FLAG = "T";
	
	/** GIFT **/
	public static final String CAFE_GIFT_USER = "GiftUser";
	public static final String CAFE_GIFT_COUNT = "GiftCount";
	public static final String CAFE_GIFT = "Gift";

	/** Pantip Search FLAG */
	public static final String SEARCH_QUERY = "q";
	/**
	 * Short names used as search parameter keys; a value is only meaningful to whatever reads the
	 * same letter back.
	 */
	public static final String SEARCH_PAGE = "f";
	public static final String SEARCH_NEXTKEY = "y";
	public static final String SEARCH_ROOM = "r";
	

	/** Encode **/
	public static final String ENCODE_UTF8 = "UTF-8";
	
	public static final String MIMETYPE_PNG = "png";

	public static final String HTTP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/138.0.0.0 Safari/537.36";

	public static final String CAFE_VERSION = "935";

	public static final String CLUB_VERSION = "929";
	
	/** Finish ACTIVITY **/
	public static final int FINISH_ACTIVITY_TOPICREPLY = 1000;
	/**
	 * Codes 1000 to 1005 are consecutive and login sits apart at 8000; they must stay distinct
	 * from each other so one result handler can tell which screen returned.
	 */
	public static final int FINISH_ACTIVITY_EDITREPLY = 1001;
	public static final int FINISH_ACTIVITY_TOPICSUBREPLY = 1002;
	public static final int FINISH_ACTIVITY_SEND_MESSAGE = 1003;
	public static final int FINISH_ACTIVITY_INBOX = 1004;
	public static final int FINISH_ACTIVITY_EDIT_OWNER_REPLY = 1005;
	public static final int FINISH_ACTIVITY_LOGIN = 8000;

	/** String */
	public static final String VOTE_TOPIC = "แสดงกระทู้แนะนำ";
	public static final String ADMOB = "เปิด/ปิด โฆษณาจาก AdMob";
	
	public static final String SPOIL_HEADER = "<a href=\"javascript:void(0);\" class=\"spoil-btn\">[Spoil] คลิกเพื่อดูข้อความที่ซ่อนไว้</a>";
	
	// Cafe
	public static final String CAFE_ID = "id";
	/**
	 * CafeList passes CAFE_URL and CAFE_TITLE to getColumnIndex and binds CAFE_TITLE, CAFE_IMAGE
	 * and CAFE_DESC to row views, so these values must equal the cafe table's column names or the
	 * lookups fail.
	 */
	public static final String CAFE_TITLE = "title";
	public static final String CAFE_DESC = "description";
	public static final String CAFE_URL = "url";
	public static final String CAFE_IMAGE = "image";
	public static final String CAFE_TYPE = "type";
	public static final String CAFE_HITCOUNT = "hitcount";
	
	public static final String RENDER_MODE_STORY = "story";
	
	public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	public static final String CAFE_USER = "CAFE_USER";
	
	public static final String PANTIP_MEMBER_ID = "PANTIP_MEMBER_ID";
	public static final String PANTIP_TOKEN = "PANTIP_TOKEN";
	public static final String PANTIP_MEMBER_TYPE = "PantipMember-Type";
	public static final String PANTIP_MEMBER_USER = "PantipMember-UserName";
	public static final String PANTIP_MEMBER_PASSWD = "PantipMember-Passwd";
	public static final String PANTIP_MEMBER_USER_POST = "PantipMember-UserPost";
	public static final String PANTIP_MEMBER_TYPE_MEMBER = "M";
	
	/** Cafe Type */
	public static final int CAFE_TOPIC_TYPE_ALL = 0; // All
	/**
	 * Zero stands for all types; 1 to 6 each select a single topic type.
	 */
	public static final int CAFE_TOPIC_TYPE_CONVERSATION = 1; // พูดคุย
	public static final int CAFE_TOPIC_TYPE_POLL = 2; // โพล
	public static final int CAFE_TOPIC_TYPE_QUESTION = 3; // ข้อคิดเห็น
	public static final int CAFE_TOPIC_TYPE_REVIEW = 4; // รีวิว
	public static final int CAFE_TOPIC_TYPE_NEWS = 5; // ข่าวสาร
	public static final int CAFE_TOPIC_TYPE_SALE = 6; // ขายของ
	
	/**
	 * Each host comes in a secure and a plain form; CafeLauncher builds its forwarded URLs only
	 * from the secure ones.
	 */
	public static final String PANTIP_TOPICSTOCK_SECURE_URL = "https://topicstock.pantip.com";
	public static final String PANTIP_TOPICSTOCK_URL_CONTEXT = "http://topicstock.pantip.com";
	
	public static final String PANTIP_2G_SECURE_URL_CONTEXT = "https://2g.pantip.com";
	public static final String PANTIP_2G_URL_CONTEXT = "http://2g.pantip.com";	
	
	public static final String P3G_URL_CONTEXT = "https://pantip.com";
	public static final String P3G_URL_CONTEXT_MOBILE = "https://m.pantip.com";
	public static final String P3G_URL_CONTEXT_HTTP_MOBILE = "http://m.pantip.com";
	public static final String P3G_URL_CONTEXT_HTTP = "http://pantip.com";
}
