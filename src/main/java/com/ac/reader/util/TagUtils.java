package com.ac.reader.util;

import java.util.List;
import java.util.Map;

/**
 * The tags of a room, for the topic list's tag dialog.
 */
public class TagUtils {

	public static List<Map<String, String>> listTag(String roomUrl) throws Exception {
		throw new Exception("not yet");
	}
}
