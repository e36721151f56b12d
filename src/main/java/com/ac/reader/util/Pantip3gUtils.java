package com.ac.reader.util;

import android.content.Context;

import com.ac.reader.dto.CommentDTO;
import com.ac.reader.dto.CommentResponseDTO;
import com.ac.reader.dto.TopicResponseDTO;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The forum's JSON API: topic lists, topics and comments, member actions and the inbox. Every
 * address goes through CommonUtils.getServerUrl; the protocol is written at the top of the stand-in
 * server (stubs/server).
 */
public class Pantip3gUtils {

	// ---- topic list (J3) ----

	public static TopicResponseDTO getTopicList(Context context, String url, Map<String, String> params) throws Exception {
		throw new Exception("not yet");
	}

	public static TopicResponseDTO getTopicTrendList(Context context, String url) throws Exception {
		throw new Exception("not yet");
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
}
