/*
 * Tests the full-screen image viewer, which receives a link in the "image" extra and loads it in
 * the background. The tests cover showing and saving an image, a link that is not an image, a
 * corrupt cached file and a download cut short. waitFor polls while idling the main looper and,
 * unlike the other helpers, never fails by itself, so every test asserts afterwards. The last test
 * points the pantip.server property at a socket that breaks off its reply. A finally block
 * restores the property to the class's ForumServer, so later requests reach that server again.
 */
package com.ac.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ac.reader.R;
import com.ac.reader.util.ImageUtils;
import com.ac.reader.stub.ForumServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicImageViewActivityTest {

	static ForumServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ForumServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static TopicImageViewActivity open(String link) {
		return Robolectric.buildActivity(TopicImageViewActivity.class, new Intent().putExtra("image", link)).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Bitmap shown(TopicImageViewActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.topicImage)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheImageAndSavesTheOriginal() throws Exception {
		TopicImageViewActivity activity = open("https://f.ptcdn.info/archive/cat-1.png");
		// The image is expected at 240 by 160 pixels. The width is polled because the bitmap
		// arrives only after the load.
		waitFor(() -> shown(activity).getWidth() == 240);
		assertEquals(160, shown(activity).getHeight());

		// Save is invoked through onOptionsItemSelected with a menu item carrying the save id.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.image_save));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("บันทึกรูปภาพไว้ที่ "));
		// The saved path follows a fixed prefix in the dialog message, so cutting that prefix's
		// length off gives the file.
		File saved = new File(message.substring("บันทึกรูปภาพไว้ที่ ".length()));
		// The saved name ends with the link's file name after an underscore, and the file must not
		// be empty.
		assertTrue(saved.getName().endsWith("_cat-1.png") && saved.length() > 0);
		// The saved path was handed to the media scanner, which is how the image reaches the
		// gallery.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath())); // in the gallery
	}

	@Test
	public void aLinkThatIsNoImageEndsInAMessage() throws Exception {
		TopicImageViewActivity activity = open("https://pantip.com/about/rules");
		// A link that yields no image finishes the screen and shows a toast ending in that link.
		waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals("ไม่สามารถแสดงรูปภาพจากลิงก์นี้ได้: https://pantip.com/about/rules", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: nothing from a corrupt file
	public void aCorruptCachedImageIsDownloadedAgain() throws Exception {
		String link = "https://f.ptcdn.info/archive/cat-2.png";
		ImageUtils.prepareMediaFolder();
		// The cache name is img_ followed by the absolute value of the link's hash. Three bytes
		// that no decoder accepts are written under that name, so the viewer can only show the
		// image by fetching it again.
		Files.write(new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + "img_" + Math.abs(link.hashCode())).toPath(), new byte[] {1, 2, 3});
		TopicImageViewActivity activity = open(link);
		// Waits for a shown bitmap at the full width of 240, which only the fresh download can
		// give.
		waitFor(() -> shown(activity) != null && shown(activity).getWidth() == 240);
		assertNotNull("no image shown", shown(activity));
		assertEquals(240, shown(activity).getWidth());
	}

	@Test
	public void aDownloadCutShortIsNotKeptAsSaved() throws Exception {
		String link = "https://f.ptcdn.info/archive/cat-3.png";
		ImageUtils images = new ImageUtils(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, and try-with-resources closes the socket even
		// when the assertion fails.
		try (ServerSocket cut = new ServerSocket(0)) { // answers 3 bytes and hangs up before the end
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					// The request is read first so the reply comes after it. The reply then
					// announces a 9-byte chunk, sends only 3 bytes and closes, so the body ends
					// early.
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\nabc".getBytes());
				} catch (Exception e) {
				}
			}).start();
			System.setProperty("pantip.server", "http://127.0.0.1:" + cut.getLocalPort());
			// The cut-off download must end in an exception rather than a returned path.
			Assert.assertThrows(Exception.class, () -> images.saveOriginalImage(link));
		} finally {
			System.setProperty("pantip.server", server.url());
		}
		// With the server restored, saving the same link again gives a file longer than the 3
		// bytes, so the short download was not kept as the saved copy.
		assertTrue(new File(images.saveOriginalImage(link)).length() > 3);
	}
}
