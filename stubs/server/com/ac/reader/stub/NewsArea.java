/*
 * Part of the stand-in server (see ForumServer): the news feeds and articles, made from the
 * "news" rows of forum-data.txt.
 */
package com.ac.reader.stub;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

class NewsArea implements ForumServer.Area {

	private final ForumServer server;

	NewsArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		boolean manager = r.host.equals("manager.co.th");
		if (!manager && !r.host.equals("mgronline.com") && !r.host.equals("bangkokpost.com")) {
			return false;
		}
		String[] p = r.path.trim().split("/");
		if (p.length == 4 && p[3].endsWith(".xml")) {
			feed(r, manager ? "manager" : "bangkokpost", manager ? p[2] : p[3].replace(".xml", ""));
		} else {
			String[] f = p.length < 3 ? null : find(manager ? r.param("NewsID") : p[p.length - 1]);
			if (f == null) {
				return false;
			} else if (manager) {
				r.redirect("https://mgronline.com/" + f[1].toLowerCase() + "/detail/" + f[2]);
			} else {
				article(r, f);
			}
		}
		return true;
	}

	/** news row: site section id time images title body */
	private String[] find(String id) {
		for (String[] f : server.data.rows("news")) {
			if (f[2].equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** RSS 2.0: the site's rows of the section (Home: all), links to the item pages. */
	private void feed(ForumServer.Request r, String site, String section) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
				.append(site.equals("manager") ? "MGR Online " + section : "Bangkok Post").append("</title>");
		for (String[] f : server.data.rows("news")) {
			if (f[0].equals(site) && (f[1].equals(section) || section.equals("Home"))) {
				xml.append("<item><title>").append(f[5].replace("&", "&amp;").replace("<", "&lt;")).append("</title><link>")
						.append(site.equals("manager") ? "https://www.manager.co.th/" + f[1] + "/ViewNews.aspx?NewsID=" + f[2] : "https://www.bangkokpost.com/" + f[1] + "/" + f[2])
						.append("</link><pubDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(LocalDateTime.parse(f[3], ForumData.TIME).atZone(ZoneId.of("Asia/Bangkok"))))
						.append("</pubDate>").append(f[4].equals("0") ? "" : "<enclosure url=\"" + imageUrl(f, 1) + "\" type=\"image/png\"/>").append("</item>");
			}
		}
		r.send(200, "application/rss+xml", xml.append("</channel></rss>").toString());
	}

	/** The article page: headline, then (unless the body is "-") the body with Manager Online's image blocks and spacers. */
	private void article(ForumServer.Request r, String[] f) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><title>").append(f[5]).append("</title></head><body><h1>").append(f[5]).append("</h1>");
		if (!f[6].equals("-")) {
			html.append("<div class=\"article-content\">");
			boolean manager = f[0].equals("manager");
			for (int k = 1; manager && k <= Integer.parseInt(f[4]); k++) {
				html.append("<div class=\"Image\"><img src=\"").append(imageUrl(f, k)).append("\"></div>");
			}
			String spacer = manager ? "<img src=\"/images/blank.gif\" width=\"1\" height=\"5\" border=\"0\">" : "";
			html.append("<p>").append(String.join("</p>" + spacer + "<p>", f[6].split("\\|"))).append("</p></div>");
		}
		r.html(html.append("</body></html>").toString());
	}

	private static String imageUrl(String[] f, int k) {
		return (f[0].equals("manager") ? "https://mgronline.com" : "https://www.bangkokpost.com") + "/images/" + f[2] + "-" + k + ".png";
	}
}
