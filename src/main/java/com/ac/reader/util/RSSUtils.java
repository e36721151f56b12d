package com.ac.reader.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News feeds and articles: RSS items of a feed, the image links and body of an article.
 */
public class RSSUtils {

	/**
	 * The items of an RSS 2.0 feed, as rows with the keys the news lists read: topicId (its number),
	 * title, owner (the feed's title), pubDate, url (the item's link) and image (its enclosure).
	 */
	public static List<Map<String, String>> getASTVRSS(String feedUrl) throws Exception {
		Document doc = Jsoup.connect(CommonUtils.getServerUrl(feedUrl.trim())).parser(Parser.xmlParser()).get();
		String owner = doc.select("channel > title").text();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (Element element : doc.select("item")) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("topicId", String.valueOf(list.size() + 1));
			item.put("title", element.select("title").text());
			item.put("owner", owner);
			item.put("pubDate", element.select("pubDate").text());
			item.put("url", element.select("link").text());
			item.put("image", element.select("enclosure").attr("url"));
			list.add(item);
		}
		return list;
	}

	/**
	 * The image links of an article page, then, last, the HTML of its body (the images taken out).
	 * Empty when the page has no body.
	 */
	public static List<String> getMgrOnline(String url) throws Exception {
		List<String> list = new ArrayList<String>();
		Element content = getContent(url);

		if (content != null) {
			for (Element image : content.select("div.Image img[src]")) {
				list.add(image.absUrl("src"));
				image.remove();
			}
			list.add(content.html());
		}
		return list;
	}

	/** The HTML of an article's body, or "" when the page has none. */
	public static String getBangkokPostContent(String url) throws Exception {
		Element content = getContent(url);
		return content == null ? "" : content.html();
	}

	private static Element getContent(String url) throws Exception {
		return Jsoup.connect(CommonUtils.getServerUrl(url)).get().selectFirst("div.article-content");
	}
}
