package com.ac.reader.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tags of a room, for the topic list's tag dialog.
 */
public class TagUtils {

	/** room name, then its tags */
	private static final String[][] ROOM_TAGS = {
		{ "food", "อาหารไทย", "ต้มยำ" },
		{ "camera", "กล้อง" },
		{ "gadget", "มือถือ", "iPhone" },
	};

	/** "ทั้งหมด" with the list's own path, then /tag/<name> for each tag of its room (title, url). */
	public static List<Map<String, String>> listTag(String roomUrl) throws Exception {
		String path = new URL(roomUrl).getPath();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(tag("ทั้งหมด", path));
		for (String[] tags : ROOM_TAGS) {
			if (path.equals("/forum/" + tags[0])) {
				for (int i = 1; i < tags.length; i++) {
					list.add(tag(tags[i], "/tag/" + tags[i]));
				}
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
