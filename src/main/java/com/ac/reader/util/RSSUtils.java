package com.ac.reader.util;

import java.util.List;
import java.util.Map;

/**
 * News feeds and articles: RSS items of a feed, the image links and body of an article.
 */
public class RSSUtils {

	public static List<Map<String, String>> getASTVRSS(String feedUrl) throws Exception {
		throw new Exception("not yet");
	}

	public static List<String> getMgrOnline(String url) throws Exception {
		throw new Exception("not yet");
	}

	public static String getBangkokPostContent(String url) throws Exception {
		throw new Exception("not yet");
	}
}
