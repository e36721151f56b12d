package com.ac.reader.util;

import android.content.Context;

import com.ac.reader.dto.CommentDTO;
import com.ac.reader.dto.CommentResponseDTO;
import com.ac.reader.dto.TagDTO;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.dto.TopicResponseDTO;

import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The forum's JSON API: topic lists, topics and comments, member actions and the inbox. Every
 * address goes through CommonUtils.getServerUrl; the protocol is written at the top of the stand-in
 * server (stubs/server).
 */
public class Pantip3gUtils {

	public static final String API = "https://pantip.com/api";

	/** GET url?params; the member's cookies go with it. Gives the body of a 2xx answer. */
	public static String get(Context context, String url, Map<String, String> params) throws Exception {
		String query = encode(params);
		return send(context, "GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null);
	}

	/** POST the params form-encoded; the member's cookies go with it. */
	public static String post(Context context, String url, Map<String, String> params) throws Exception {
		return send(context, "POST", url, encode(params));
	}

	/** GET or POST, read as a JSON object. */
	public static JSONObject getJson(Context context, String url, Map<String, String> params, boolean post) throws Exception {
		return new JSONObject(post ? post(context, url, params) : get(context, url, params));
	}

	private static String send(Context context, String method, String url, String form) throws Exception {
		HttpURLConnection conn = CommonUtils.getHttpConnection(url);
		try {
			conn.setRequestMethod(method);
			StringBuilder cookies = new StringBuilder();
			for (Cookie cookie : new PersistentCookieStore(context).getCookies()) {
				cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
			}
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies.toString());
			}
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			String text = body.toString("UTF-8");
			if (status >= 400) {
				throw new Exception(status == 401 ? new JSONObject(text).optString("message", "Please sign in") : "HTTP " + status);
			}
			return text;
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	// ---- topic list (J3) ----

	/** One page of a room, tag or club (params as PantipTopicListActivity puts them); null when it holds nothing. */
	public static TopicResponseDTO getTopicList(Context context, String url, Map<String, String> params) throws Exception {
		JSONObject json = getJson(context, API + "/topic_list", params, false);
		JSONArray rows = json.getJSONArray("topics");
		if (rows.length() == 0) {
			return null;
		}
		TopicResponseDTO response = new TopicResponseDTO();
		for (int i = 0; i < rows.length(); i++) {
			response.getTopicList().add(toTopicItem(rows.getJSONObject(i)));
		}
		response.setLastIdCurrentPage(json.getInt("last_id_current_page"));
		return response;
	}

	/** The trend and recommended topics of the list at url; their authors carry the prefixes the list replaces. */
	public static TopicResponseDTO getTopicTrendList(Context context, String url) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", url);
		JSONObject json = getJson(context, API + "/topic_trend", params, false);
		TopicResponseDTO response = new TopicResponseDTO();
		String[][] kinds = { { "trend", "\uD83D\uDCC8 Trend #" }, { "recommend", "กระทู้แนะนำ #" } };
		for (String[] kind : kinds) {
			JSONArray rows = json.getJSONArray(kind[0]);
			for (int i = 0; i < rows.length(); i++) {
				TopicItemDTO item = toTopicItem(rows.getJSONObject(i));
				item.setAuthor(kind[1] + (i + 1) + " " + item.getAuthor());
				response.getTopicList().add(item);
			}
		}
		return response;
	}

	/** A topic row of any list (the shape is in the server's PROTOCOL). */
	static TopicItemDTO toTopicItem(JSONObject row) throws Exception {
		TopicItemDTO item = new TopicItemDTO();
		item.setTopicId(row.getInt("topic_id"));
		item.setTitle(row.getString("title"));
		item.setDescTopic(row.optString("desc", item.getTitle()));
		item.setCommentNo(row.optString("comment_no", null));
		item.setAuthor(row.optString("author", null));
		item.setComments(row.optInt("comments"));
		item.setVotes(row.optInt("votes"));
		item.setUpdateTime(parseTime(row.getString("updated_time")));
		item.setTopicType(row.optInt("topic_type"));
		item.setTagIn(row.optBoolean("tag_in"));
		JSONArray tags = row.optJSONArray("tags");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			TagDTO tag = new TagDTO();
			tag.setTagName(tags.getJSONObject(i).getString("name"));
			tag.setTagUrl(tags.getJSONObject(i).getString("url"));
			item.getTagList().add(tag);
		}
		return item;
	}

	/** A JSON time ("yyyy-MM-dd HH:mm:ss", UTC). */
	static Date parseTime(String value) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", DateUtils.SYSTEM_LOCALE);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(value);
	}

	// ---- topic (J4) ----

	public static CommentResponseDTO getTopic(Context context, String url, Map<String, String> params) throws Exception {
		throw new Exception("not yet");
	}

	public static CommentResponseDTO getTopicForStoryMode(Context context, String url, Map<String, String> params) throws Exception {
		throw new Exception("not yet");
	}

	public static List<CommentDTO> getReplyList(Context context, String url, CommentDTO comment, Long ownerUserId) throws Exception {
		throw new Exception("not yet");
	}

	public static String addVoteScore(Context context, CommentDTO comment) throws Exception {
		throw new Exception("not yet");
	}

	public static String addEmoScore(Context context, CommentDTO comment) throws Exception {
		throw new Exception("not yet");
	}

	public static void addBookmark(Context context, CommentDTO comment, boolean add) throws Exception {
		throw new Exception("not yet");
	}

	// ---- sign-in and member actions (J13, J5) ----

	public static void initHttpClient(Context context, boolean login) throws Exception {
		throw new Exception("not yet");
	}

	public static void clearCookie(Context context) {
	}

	// ---- inbox, feed, notice, member lists (J15, J14, J16) ----

	@SuppressWarnings("rawtypes")
	public static TopicResponseDTO getMyFeedList(Context context, Map params) throws Exception {
		throw new Exception("not yet");
	}

	public static Integer getNotification(Context context, Map<String, String> params) throws Exception {
		throw new Exception("not yet");
	}

	public static JSONObject getMyInboxList(String url, Context context, Map<String, String> params) throws Exception {
		throw new Exception("not yet");
	}

	public static List<Map<String, String>> getMessage(Context context, String messageId) throws Exception {
		throw new Exception("not yet");
	}

	public static void deleteMessage(Context context, String messageId) throws Exception {
		throw new Exception("not yet");
	}

	// ---- realtime, pick, hitz, search (J11, J12) ----

	/** The server's list "realtime", "pick" or "hitz"; each row's message goes under its title (commentNo). */
	public static TopicResponseDTO getTrendList(Context context, String name) throws Exception {
		return toTrendResponse(getJson(context, API + "/" + name, null, false));
	}

	/** A page of the search for params (Constants.SEARCH_*); lastId is the next page's key, null at the end. */
	public static TopicResponseDTO search(Context context, Map<String, String> params) throws Exception {
		return toTrendResponse(getJson(context, API + "/search", params, false));
	}

	private static TopicResponseDTO toTrendResponse(JSONObject json) throws Exception {
		TopicResponseDTO response = new TopicResponseDTO();
		JSONArray rows = json.getJSONArray("topics");
		for (int i = 0; i < rows.length(); i++) {
			TopicItemDTO item = toTopicItem(rows.getJSONObject(i));
			item.setCommentNo(rows.getJSONObject(i).getString("message"));
			response.getTopicList().add(item);
		}
		response.setLastId(json.isNull("next_key") ? null : json.getString("next_key"));
		return response;
	}
}
