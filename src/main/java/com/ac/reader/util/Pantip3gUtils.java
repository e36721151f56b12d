package com.ac.reader.util;

import android.content.Context;
import android.text.TextUtils;

import com.ac.reader.dto.CommentDTO;
import com.ac.reader.dto.CommentResponseDTO;
import com.ac.reader.dto.TagDTO;
import com.ac.reader.dto.TopicItemDTO;
import com.ac.reader.dto.TopicResponseDTO;
import com.ac.reader.parser.CafeHttpUtils;
import com.ac.reader.dto.PagingDTO;
import com.ac.reader.dto.UserDTO;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
				ImageUtils.copyStream(in, body);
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

	// ---- topic list ----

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
			// the recommended rows follow the setting "แสดงกระทู้แนะนำ"
			JSONArray rows = kind[0].equals("trend") || CommonUtils.getVoteTopicPreference(context) ? json.getJSONArray(kind[0]) : new JSONArray();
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

	// ---- topic ----

	public static CommentResponseDTO getTopic(Context context, String url, Map<String, String> params) throws Exception {
		return toCommentResponse(getJson(context, API + "/topic/" + CommonUtils.getTopicId(url), params, false));
	}

	public static CommentResponseDTO getTopicForStoryMode(Context context, String url, Map<String, String> params) throws Exception {
		return toCommentResponse(getJson(context, API + "/topic/" + CommonUtils.getTopicId(url) + "/story", params, false));
	}

	/** The replies of the comment that did not come with it. */
	public static List<CommentDTO> getReplyList(Context context, String url, CommentDTO comment, Long ownerUserId) throws Exception {
		JSONArray replies = getJson(context, API + "/topic/" + comment.getTopicId() + "/comment/" + comment.getCommentNo() + "/replies", null, false)
				.getJSONArray("replies");
		List<CommentDTO> list = new ArrayList<CommentDTO>();
		for (int i = 0; i < replies.length(); i++) {
			list.add(toComment(replies.getJSONObject(i), comment.getTopicId()));
		}
		return list;
	}

	/** Blank when the vote is counted, else the server's text. */
	public static String addVoteScore(Context context, CommentDTO comment) throws Exception {
		JSONObject json = getJson(context, API + "/topic/" + comment.getTopicId() + "/vote", postParams(comment), true);
		return json.optBoolean("success") ? "" : json.optString("message");
	}

	/** "Y" when the emotion is counted, "N" when it was given before, else the server's text. */
	public static String addEmoScore(Context context, CommentDTO comment) throws Exception {
		Map<String, String> params = postParams(comment);
		params.put("emotion", comment.getEmotionType());
		JSONObject json = getJson(context, API + "/topic/" + comment.getTopicId() + "/emotion", params, true);
		return json.optBoolean("success") ? "Y" : json.optString("message", "N");
	}

	public static void addBookmark(Context context, CommentDTO comment, boolean add) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("add", "" + add);
		getJson(context, API + "/topic/" + comment.getTopicId() + "/bookmark", params, true);
	}

	/** comment_no and reply_no of the post; none for the topic (row 0). */
	private static Map<String, String> postParams(CommentDTO comment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_no", comment.getCommentNo() == null ? null : "" + comment.getCommentNo());
		params.put("reply_no", comment.getReplyNo() == null ? null : "" + comment.getReplyNo());
		return params;
	}

	/** The topic row (when sent) first, then the comments. */
	private static CommentResponseDTO toCommentResponse(JSONObject json) throws Exception {
		CommentResponseDTO response = new CommentResponseDTO();
		JSONObject paging = json.getJSONObject("paging");
		PagingDTO pagingDTO = new PagingDTO();
		pagingDTO.setPage(getInteger(paging, "page"));
		pagingDTO.setTopicId(paging.getInt("topic_id"));
		pagingDTO.setType(paging.getInt("type"));
		response.setPagingDTO(pagingDTO);
		response.setCount(json.getInt("count"));
		List<CommentDTO> list = new ArrayList<CommentDTO>();
		if (json.has("topic")) {
			list.add(toComment(json.getJSONObject("topic"), pagingDTO.getTopicId()));
		}
		JSONArray comments = json.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			list.add(toComment(comments.getJSONObject(i), pagingDTO.getTopicId()));
		}
		response.setCommentList(list);
		return response;
	}

	/** The topic, a comment (with its first replies) or a reply. */
	private static CommentDTO toComment(JSONObject json, Integer topicId) throws Exception {
		CommentDTO dto = new CommentDTO();
		dto.setId(json.getInt("id"));
		dto.setTopicId(topicId);
		dto.setCommentNo(getInteger(json, "comment_no"));
		dto.setReplyNo(getInteger(json, "reply_no"));
		dto.setReplyId(dto.getReplyNo() == null ? null : dto.getId());
		dto.setTitle(json.has("title") ? json.getString("title")
				: "ความคิดเห็นที่ " + dto.getCommentNo() + (dto.getReplyNo() == null ? "" : "-" + dto.getReplyNo()));
		dto.setMessage(json.getString("message"));
		UserDTO user = new UserDTO();
		user.setUserName(json.getJSONObject("user").getString("name"));
		user.setUserId(json.getJSONObject("user").getLong("id"));
		dto.setUserDTO(user);
		dto.setType(getInteger(json, "type"));
		dto.setCreatedTime(json.getString("time"));
		dto.setVoteCount(json.getInt("votes"));
		dto.setEmoCount(json.getInt("emotions"));
		dto.setRefReply(json.optString("ref", null));
		dto.setRefReplyId(json.optString("ref_id", null));
		dto.setReplyCount(getInteger(json, "reply_count"));
		JSONArray replies = json.optJSONArray("replies");
		if (replies != null && replies.length() > 0) {
			dto.setReplyList(new ArrayList<CommentDTO>());
			for (int i = 0; i < replies.length(); i++) {
				dto.getReplyList().add(toComment(replies.getJSONObject(i), topicId));
			}
		}
		return dto;
	}

	private static Integer getInteger(JSONObject json, String name) throws Exception {
		return json.isNull(name) ? null : json.getInt(name);
	}

	// ---- sign-in and member actions ----

	/** Signs in through CafeHttpUtils into the cookie store that get/post send; keeps the member id. */
	public static void initHttpClient(Context context, boolean login) throws Exception {
		CafeHttpUtils.initHttpClient(context, login);
		for (Cookie cookie : new PersistentCookieStore(context).getCookies()) {
			if ("mid".equals(cookie.getName())) {
				CommonUtils.setPantipUserIdPreference(context, cookie.getValue());
			}
		}
	}

	public static void clearCookie(Context context) {
		new PersistentCookieStore(context).clear();
	}

	/** A comment on the topic, or a reply to comment commentNo; gives the comment number. */
	public static int addReply(Context context, String topicId, String commentNo, String message) throws Exception {
		return member(context, "reply", true, "topic_id", topicId, "comment_no", commentNo, "msg", message).getInt("comment_no");
	}

	/** The own comment's (or reply's) text; with a message it is saved first. */
	public static String editComment(Context context, String topicId, String commentNo, String replyNo, String message) throws Exception {
		return member(context, "comment", message != null, "topic_id", topicId, "comment_no", commentNo, "reply_no", replyNo, "msg", message)
				.getString("message");
	}

	/** The own topic's title and body; with a title both are saved first. */
	public static JSONObject editTopic(Context context, String topicId, String title, String body) throws Exception {
		return member(context, "topic", title != null, "topic_id", topicId, "title", title, "body", body);
	}

	/** A new topic in the room or tag of url; gives its id. */
	public static int createTopic(Context context, String url, String title, String body) throws Exception {
		return member(context, "new_topic", true, "url", url, "title", title, "body", body).getInt("topic_id");
	}

	/** A new message to a member, or a reply in a conversation; gives the conversation id. */
	public static String sendMessage(Context context, String sendTo, String conversationId, String subject, String message) throws Exception {
		return member(context, "message", true, "to", sendTo, "conversation", conversationId, "subject", subject, "msg", message).getString("id");
	}

	/** The member's topics, newest first. */
	public static List<TopicItemDTO> getMemberTopicList(Context context, Long userId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", "" + userId);
		return getTopicRows(context, API + "/member/topics", params).getTopicList();
	}

	/** A call under API/member/ with name, value pairs; a refusal throws its message. */
	private static JSONObject member(Context context, String path, boolean post, String... params) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return succeeded(getJson(context, API + "/member/" + path, map, post));
	}

	/** The answer, unless it is a refusal: then its message is thrown. */
	private static JSONObject succeeded(JSONObject json) throws Exception {
		if (!json.optBoolean("success")) {
			throw new Exception(json.optString("message"));
		}
		return json;
	}

	// ---- inbox, feed, notice, member lists ----

	/** A page of the member's feed after params' lastIdCurrentPage (params: lastIdCurrentPage, memberId). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static TopicResponseDTO getMyFeedList(Context context, Map params) throws Exception {
		return getTopicRows(context, API + "/my_feed", params);
	}

	/** The member's topics, commented topics or bookmarks; url is /profile/me/ajax_my_topic, _comment or _bookmarks. */
	public static List<TopicItemDTO> getMyTopicList(Context context, String url) throws Exception {
		return getTopicRows(context, "https://pantip.com" + url, null).getTopicList();
	}

	private static TopicResponseDTO getTopicRows(Context context, String url, Map<String, String> params) throws Exception {
		JSONObject json = getJson(context, url, params, false);
		JSONArray rows = json.getJSONArray("topics");
		TopicResponseDTO response = new TopicResponseDTO();
		for (int i = 0; i < rows.length(); i++) {
			response.getTopicList().add(toTopicItem(rows.getJSONObject(i)));
		}
		response.setLastIdCurrentPage(json.optInt("last_id_current_page"));
		return response;
	}

	/** The member's unread messages (params _ and mid). */
	public static Integer getNotification(Context context, Map<String, String> params) throws Exception {
		return getJson(context, API + "/notification", params, false).getInt("unread");
	}

	/** The inbox or outbox at url (a path on pantip.com) as the server gives it. */
	public static JSONObject getMyInboxList(String url, Context context, Map<String, String> params) throws Exception {
		return getJson(context, "https://pantip.com" + url, params, false);
	}

	/** The messages of a conversation, oldest first, as rows of TopicAdaptor; they become read. */
	public static List<Map<String, String>> getMessage(Context context, String messageId) throws Exception {
		JSONArray data = inbox(context, "messages", false, messageId).getJSONArray("data");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject msg = data.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("header", i == 0 ? msg.getString("subject") : null);
			row.put("body", TextUtils.htmlEncode(msg.getString("message")).replace("\n", "<br/>"));
			row.put("image", null);
			row.put("owner", msg.getString("from"));
			row.put("createTime", DateUtils.dateToString(parseTime(msg.getString("time")), DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_DATETIME_FORMAT));
			list.add(row);
		}
		return list;
	}

	/** Removes the conversation from the member's inbox and outbox. */
	public static void deleteMessage(Context context, String messageId) throws Exception {
		inbox(context, "delete", true, messageId);
	}

	private static JSONObject inbox(Context context, String path, boolean post, String id) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return succeeded(getJson(context, "https://pantip.com/api/private-message-service/v2.0.0/" + path, params, post));
	}

	// ---- realtime, pick, hitz, search ----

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
