/*
 * Follows the news screens from the source list through a feed to an article, against the
 * ForumServer started for the class. start builds a screen from an intent whose class it sets
 * itself. It then polls until the list has rows or the screen is finishing, which also covers a
 * screen that hands off to the browser. click taps a row and returns the intent that started. row
 * reads an adapter item as a map of strings. The tests check a feed item's fields and an article's
 * rows, the fallback to the mobile page, and a second news feed.
 */
package com.ac.reader.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.stub.ForumServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ApacheHttpRunner.class)
public class NewsTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the screen and waits until its list has rows or it has started another screen. */
	static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		// setClass means an intent captured from a tap starts the class asked for here while
		// keeping its extras.
		T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		ListView list = ((ListView) activity.findViewById(android.R.id.list));
		// Up to 100 rounds of 50 ms. It returns without failing, so each test checks the row count
		// itself.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0) && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	static Intent click(Activity activity, int position) {
		ListView list = activity.findViewById(android.R.id.list);
		// Only the position varies; the id is always passed as 0.
		list.performItemClick(null, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> row(Activity activity, int position) {
		// The adapters hold each row as a map from field name to text, which makes this cast
		// unchecked.
		return (Map<String, String>) ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getItem(position);
	}

	@Test
	public void managerOnlineFeedOpensTheArticleBehindTheRedirect() throws Exception {
		NewsListActivity news = start(NewsListActivity.class, new Intent());
		assertEquals(ASTVListActivity.class.getName(), click(news, 0).getComponent().getClassName());

		ASTVListActivity feeds = start(ASTVListActivity.class, new Intent());
		// Row 1 of the feed list passes that feed's title as an extra, and the next screen is
		// started with this intent.
		Intent toFeed = click(feeds, 1);
		assertEquals("การเมือง", toFeed.getStringExtra("title"));

		ASTVNewsList items = start(ASTVNewsList.class, toFeed);
		assertEquals(2, items.getListView().getAdapter().getCount());
		Map<String, String> item = row(items, 0);
		// Each feed item carries topicId, title, owner, pubDate, url and image; the first item's
		// topicId is 1.
		assertEquals("1", item.get("topicId"));
		assertEquals("สภาเปิดประชุมสมัยวิสามัญ", item.get("title"));
		assertEquals("MGR Online Politics", item.get("owner"));
		assertEquals("Tue, 1 Dec 2026 08:00:00 +0700", item.get("pubDate"));
		assertEquals("https://www.manager.co.th/Politics/ViewNews.aspx?NewsID=9690000000101", item.get("url"));
		assertEquals("https://mgronline.com/images/9690000000101-1.png", item.get("image"));

		ASTVNews article = start(ASTVNews.class, click(items, 0));
		// The article has three rows: the first holds the header and body, and the third holds the
		// second picture with its number in the header.
		assertEquals(3, article.getListView().getAdapter().getCount());
		Map<String, String> head = row(article, 0);
		assertEquals("สภาเปิดประชุมสมัยวิสามัญ", head.get("header"));
		// The body keeps its paragraphs and the line breaks after them, but no img tag is left in
		// it.
		assertTrue(head.get("body"), head.get("body").contains("ประธานสภาเปิดประชุมเมื่อเช้านี้</p>\n<br><br>"));
		assertFalse(head.get("body"), head.get("body").contains("<img"));
		assertEquals("https://mgronline.com/images/9690000000101-2.png", row(article, 2).get("image"));
		assertEquals("รูปที่ : 2", row(article, 2).get("header"));
	}

	@Test
	public void articleWithoutBodyOpensTheMobilePageInTheBrowser() throws Exception {
		Intent intent = new Intent().putExtra("url", "https://www.manager.co.th/Politics/ViewNews.aspx?NewsID=9690000000102");
		// An article whose page has no body sends a view intent for the mobile address and
		// finishes the screen.
		ASTVNews article = start(ASTVNews.class, intent);
		Intent browser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://m.mgronline.com/politics/detail/9690000000102", browser.getDataString());
		assertTrue(article.isFinishing());
	}

	@Test
	public void bangkokPostFeedOpensTheArticleBody() throws Exception {
		// Row 1's intent is reused to start the list screen again as the feed that row asks for.
		Intent toFeed = click(start(NewsListActivity.class, new Intent()), 1);
		NewsListActivity feed = start(NewsListActivity.class, toFeed);
		assertEquals("Bangkok Post", feed.getTitle());
		assertEquals(2, feed.getListView().getAdapter().getCount());

		Intent toArticle = click(feed, 0);
		// A feed item's image passes to the article screen in the image extra.
		assertEquals("https://www.bangkokpost.com/images/3100001-1.png", toArticle.getStringExtra("image"));
		BangkokPostNews article = start(BangkokPostNews.class, toArticle);
		Map<String, String> head = row(article, 0);
		assertEquals("Rain expected in Bangkok", head.get("header"));
		// The whole body is compared, so it must be exactly these two paragraphs joined by a
		// newline.
		assertEquals("<p>Heavy rain is expected this week.</p>\n<p>Residents are told to stay alert.</p>", head.get("body"));
	}
}
