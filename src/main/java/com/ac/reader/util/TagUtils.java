/*
 * Builds the tag menu in two steps. The first entry is always "ทั้งหมด" with the room's own path.
 * Only a path under /forum/ then queries the API for that room's tags, so any other path, such as
 * /tag/x, gives that single entry. Network and JSON errors propagate after the connection is
 * closed.
 */
package com.ac.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tags of a room, for the topic list's tag dialog.
 */
public class TagUtils {

	/** "ทั้งหมด" with the list's own path, then /tag/<name> for each tag of its room (title, url). */
	public static List<Map<String, String>> listTag(String roomUrl) throws Exception {
		// A URL that is not absolute throws MalformedURLException here.
		String path = new URL(roomUrl).getPath();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(tag("ทั้งหมด", path));
		if (path.startsWith("/forum/")) {
			HttpURLConnection conn = CommonUtils.getHttpConnection(Pantip3gUtils.API + "/room_tags?room="
					+ URLEncoder.encode(path.substring("/forum/".length()), "UTF-8"));
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				ImageUtils.copyStream(conn.getInputStream(), body);
				JSONArray tags = new JSONObject(body.toString("UTF-8")).getJSONArray("tags");
				for (int i = 0; i < tags.length(); i++) {
					// Tag names go into the path as they are, without URL encoding.
					list.add(tag(tags.getString(i), "/tag/" + tags.getString(i)));
				}
			} finally {
				conn.disconnect();
			}
		}
		return list;
	}

	private static Map<String, String> tag(String title, String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("url", url);
		return map;
	}
}
