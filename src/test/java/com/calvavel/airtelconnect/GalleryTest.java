/*
 * Robolectric tests of the photo gallery against the local gallery server, which is started as the
 * HTTP proxy before each test. They cover the year tabs and their thumbnails, and the tapped-photo
 * path through a progress dialog to ShowPhotoActivity. They also cover the view-all screen for
 * each key, and ImageLoader's file cache still answering while the server returns 404. Native
 * graphics mode decodes bitmaps to real sizes, so thumbnail dimensions can be compared with
 * GalleryServer.WIDTH and HEIGHT.
 */
package com.calvavel.airtelconnect;

import static com.calvavel.airtelconnect.ActivityHomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvavel.airtelconnect.ui.ActivityHome;
import com.calvavel.airtelconnect.ui.GalleryViewAllActivity;
import com.calvavel.airtelconnect.ui.ShowPhotoActivity;
import com.calvavel.airtelconnect.ui.adapter.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import galleryserver.GalleryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * Tab backgrounds: RED marks the selected year and GREY the other.
	 */
	private static final int RED = 0xFFFE0000, GREY = 0xFF808080;

	@Before
	public void startGalleryServer() throws Exception {
		GalleryServer.startAsProxy();
		// Robolectric's native graphics set up their JNI constants on first use without a lock,
		// and first uses on several threads at once can abort the JVM: the first is made here.
		new ImageLoader(RuntimeEnvironment.getApplication())
				.getClickedImage("http://gallery.example/first.jpg");
	}

	/**
	 * Builds ActivityHome, chooses the gallery section from the drawer, and idles so that its list
	 * is filled.
	 */
	private static ActivityHome openGallery() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		((NavigationView) home.findViewById(R.id.navigation)).getMenu()
				.performIdentifierAction(R.id.galleryDrawer, 0);
		idle();
		return home;
	}

	private static Bitmap waitForThumbnail(ImageView row) throws InterruptedException {
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, because thumbnails come
		// from real pool threads that the looper does not drive.
		for (int i = 0; i < 100; i++) {
			idle();
			Bitmap shown = ((BitmapDrawable) row.getDrawable()).getBitmap();
			// A thumbnail is recognised by its width: decoded at sample size 4, it is a quarter of
			// the server's photo width, and anything else shown in the meantime is passed over.
			if (shown.getWidth() == GalleryServer.WIDTH / 4) {
				return shown;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no thumbnail from the gallery server");
	}

	private static void assertTabs(Activity a, int colour2014, int colour2015) {
		TextView tab2014 = (TextView) a.findViewById(R.id.tv2014tab);
		TextView tab2015 = (TextView) a.findViewById(R.id.tv2015tab);
		// The cast requires plain colour backgrounds; any other drawable fails the test here.
		assertEquals(colour2014, ((ColorDrawable) tab2014.getBackground()).getColor());
		assertEquals(colour2015, ((ColorDrawable) tab2015.getBackground()).getColor());
	}

	@Test
	public void galleryShowsEachYearWithThumbnailsFromTheServer() throws Exception {
		ActivityHome home = openGallery();
		ListView list = (ListView) home.findViewById(R.id.list);
		assertTabs(home, RED, GREY);
		// The 2014 gallery lists 22 photos, so item 21 is the last.
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("http://203.0.113.10/~gallery/images/2014/conf-2014-22.jpg",
				list.getAdapter().getItem(21));
		assertEquals(GalleryServer.HEIGHT / 4,
				waitForThumbnail((ImageView) list.getChildAt(0)).getHeight());

		// Switching to 2015 swaps the adapter's data to 21 URLs and swaps the tab colours.
		home.findViewById(R.id.tv2015tab).performClick();
		idle();
		assertTabs(home, GREY, RED);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("http://203.0.113.10/~gallery/images/2015/conf-2015-01.jpg",
				list.getAdapter().getItem(0));

		// Going back to 2014 restores its 22 rows, so switching can be repeated.
		home.findViewById(R.id.tv2014tab).performClick();
		idle();
		assertTabs(home, RED, GREY);
		assertEquals(22, list.getAdapter().getCount());
	}

	@Test
	public void tappedPhotoOpensFullSizeAndAMissingOneOpensNothing() {
		// AsyncTasks run on a paused executor, so the dialog can be seen while the load is
		// pending; runAll then releases it.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityHome home = openGallery();
		ListView list = (ListView) home.findViewById(R.id.list);
		list.getChildAt(0).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading...",
				((ShadowProgressDialog) Shadow.extract(dialog)).getMessage().toString());
		// Runs the background load of the full-size photo; idle then delivers the result, which
		// dismisses the dialog and starts ShowPhotoActivity.
		background.runAll();
		idle();
		assertFalse(dialog.isShowing());

		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), shown.getComponent().getClassName());
		// The photo screen reads Constants.imageHolder, so it shows the bitmap stored by the tap,
		// at the server's full width and height.
		ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, shown)
				.setup().get();
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.photo))
				.getDrawable()).getBitmap();
		assertEquals(GalleryServer.WIDTH, bitmap.getWidth());
		assertEquals(GalleryServer.HEIGHT, bitmap.getHeight());

		// A URL that the server lacks yields no bitmap, so no activity is started.
		home.onItemClick("http://203.0.113.10/~gallery/images/2014/none.png",
				new ImageLoader(home));
		background.runAll();
		idle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void viewAllListsTheChosenGalleryAndToastsATappedUrl() {
		// Arrays are indexed by the viewAllKey extra; key 0 has no title check and lists no rows.
		String[] titles = {"", "Day 1 - Arrival", "Day 1 - Evening Party",
				"Day 2 - Conference", "Day 2 - Gala Evening", "Day 1 - Welcome Dinner",
				"Day 2 - Conference", "Day 2 - Gala Evening"};
		int[] counts = {0, 22, 21, 20, 20, 20, 20, 20};
		for (int key = 0; key <= 7; key++) {
			GalleryViewAllActivity all = Robolectric.buildActivity(GalleryViewAllActivity.class,
					new Intent().putExtra("viewAllKey", key)).setup().get();
			idle();
			if (key > 0) {
				assertEquals(titles[key], all.getSupportActionBar().getTitle());
			}
			ListView list = (ListView) all.findViewById(R.id.list);
			assertEquals(counts[key], list.getAdapter().getCount());
			if (key == 7) {
				// Tapping the second row for key 7 shows a toast naming that row's URL.
				list.getChildAt(1).performClick();
				assertEquals("Image URL : http://gallery.example/event/2015/"
						+ "Day2-GalaEvening2015/gala_thumb2.jpg", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void fileCacheKeepsAPhotoUntilCleared() throws Exception {
		// A fresh loader: this first call downloads the file and stores it.
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		String url = "http://gallery.example/event/2014/Day2-Conference/conference1_thumb.jpg";
		assertNotNull(loader.getClickedImage(url));

		// A server on an ephemeral local port that answers every request with 404 and no body.
		HttpServer notFound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		notFound.createContext("/", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		notFound.start();
		String galleryPort = System.getProperty("http.proxyPort");
		// Pointing the proxy here makes every later download fail, so a non-null result can only
		// come from the file cache.
		System.setProperty("http.proxyPort", String.valueOf(notFound.getAddress().getPort()));
		try {
			assertNotNull(loader.getClickedImage(url));
			loader.clearCache();
			// Once cleared, the file is gone and the 404 gives null.
			assertNull(loader.getClickedImage(url));
		} finally {
			// Puts the gallery proxy port back even when an assertion fails, so later tests still
			// reach the gallery server.
			System.setProperty("http.proxyPort", galleryPort);
			notFound.stop(0);
		}
	}

}
