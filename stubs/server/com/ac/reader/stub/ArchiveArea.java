/*
 * Part of the stand-in server (see ForumServer): the old archive pages and image files.
 */
package com.ac.reader.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

class ArchiveArea implements ForumServer.Area {

	private static final Charset WINDOWS_874 = Charset.forName("windows-874");

	private final ForumServer server;

	ArchiveArea(ForumServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(ForumServer.Request r) throws IOException {
		if (r.path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) {
			// Every image path gets the same kind of generated PNG sent as image/png, even for a
			// .jpg or .gif name; a real image host serves the stored file with its own type.
			r.send(200, "image/png", image(r.host + r.path));
			return true;
		}
		if (!r.host.equals("topicstock.pantip.com") && !r.host.equals("2g.pantip.com") || !r.path.endsWith(".html")) {
			return false;
		}
		String id = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - ".html".length());
		for (String[] a : server.data.rows("archive")) {
			if (a[1].equals(id) && r.path.contains("/" + a[0] + "/")) {
				r.send(200, "text/html; charset=windows-874", page(a, r.host).getBytes(WINDOWS_874));
				return true;
			}
		}
		return false;
	}

	/** The old page format, one marker per line as CafeParserUtils.getTopic reads it. */
	private String page(String[] a, String host) {
		List<String[]> comments = new ArrayList<>();
		for (String[] c : server.data.rows("archivecomment")) {
			if (c[0].equals(a[1])) {
				comments.add(c);
			}
		}
		StringBuilder sb = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-874\"><title>")
				.append(a[2]).append("</title></head><body>\n<!--Counter=").append(comments.size()).append("-->\n<!--Topic-->").append(a[2]).append('\n');
		message(sb, 0, Arrays.copyOfRange(a, 3, a.length));
		for (int i = 0; i < comments.size(); i++) {
			message(sb, i + 1, Arrays.copyOfRange(comments.get(i), 1, comments.get(i).length));
		}
		sb.append("<form method=\"post\" action=\"/reply.php\">\n");
		String[][] inputs = { { "group", a[0] }, { "subgroup", host.substring(0, host.indexOf('.')) }, { "ID", a[1] } };
		for (String[] input : inputs) {
			sb.append("<input type=\"hidden\" name=\"").append(input[0]).append("\" value=\"").append(input[1]).append("\">\n");
		}
		return sb.append("</form></body></html>\n").toString();
	}

	/** author, time, body and an optional image (relative to the page, or a full http:// link) */
	private static void message(StringBuilder sb, int i, String[] m) {
		sb.append("<!--MsgIDBody=").append(i).append("-->").append(m[2]).append('\n');
		sb.append("<!--MsgFrom=").append(i).append("-->").append(m[0]).append(" <a href=\"mailto:\">[e-mail]</a>\n");
		sb.append("<!--MsgTime=").append(i).append("-->").append(m[1]).append('\n');
		if (m.length > 3) {
			sb.append("<!--MsgFile=").append(i).append("--><img src=\"").append(m[3]).append("\">\n");
		}
	}

	/** A solid-colour PNG, its colour taken from the link. */
	private static byte[] image(String link) throws IOException {
		BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[240 * 160];
		Arrays.fill(pixels, link.hashCode() & 0xFFFFFF);
		img.setRGB(0, 0, 240, 160, pixels, 0, 240);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
