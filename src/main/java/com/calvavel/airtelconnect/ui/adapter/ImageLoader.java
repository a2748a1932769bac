/*
 * Fetches images by URL on a shared pool of five threads. displayImage shows a stub, downloads the
 * image into a per-URL file under the cache's images directory, and decodes a downsampled
 * thumbnail. It keeps that thumbnail by URL and posts it to the main thread, where it is set only
 * if the view still waits for that URL. getClickedImage takes the same file-or-network path at
 * full size, but synchronously on the caller's thread. clearCache empties both the memory map and
 * the file directory.
 */
package com.calvavel.airtelconnect.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.calvavel.airtelconnect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images over HTTP off the main thread, keeping decoded thumbnails in memory and the
 * downloaded files in the app's cache dir.
 */
public class ImageLoader {

	// Thumbnails are decoded at a quarter of the photo's width and height.
	private static final int THUMBNAIL_SAMPLE_SIZE = 4;
	/**
	 * Static, so every loader in the process shares these five threads and at most five downloads
	 * run at once.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Holds thumbnails only, keyed by URL; nothing is evicted except by clearCache, so it grows
	 * with each distinct URL shown.
	 */
	private final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view waits for, so a recycled row shows only its latest image.
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	/**
	 * Decoded bitmaps are posted through this handler because views may only be touched on the
	 * main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// The directory is created once here; mkdirs returns false when it already exists, and
		// that result is not checked.
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void displayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so an earlier load still running for this view is
		// ignored when it finishes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Placeholder while loading; without it a recycled view would keep showing its previous
		// row's image.
		imageView.setImageResource(R.drawable.stub);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, THUMBNAIL_SAMPLE_SIZE);
				// On download or decode failure the stub stays and nothing is cached, so the next
				// display of this URL retries.
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row asks for A, is recycled and then asks for B; when A
						// finishes the map holds B, so A is cached but not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/**
	 * The full-size photo at url, from the file cache or else the server; null when it can't be
	 * had.
	 */
	public Bitmap getClickedImage(String url) {
		return getBitmap(url, 1);
	}

	private Bitmap getBitmap(String url, int sampleSize) {
		// The file is named by the URL's String.hashCode, so a given URL always maps to the same
		// file: it is downloaded once and then decoded at either sample size.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			File tmp = null;
			try {
				// The temp file sits in the same directory, so the rename below stays within one
				// filesystem.
				tmp = File.createTempFile("download", null, cacheDir);
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				// Each limit is 30 seconds, one for connecting and one for each read.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// getInputStream throws an IOException for error statuses such as 404, which lands
				// in the catch and returns null.
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				for (int n; (n = is.read(buffer)) != -1;) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				// Whole files only: a reader never sees one half written.
				tmp.renameTo(f);
			} catch (IOException e) {
				if (tmp != null) {
					// Removes the partial download so it does not linger in the directory.
					tmp.delete();
				}
				return null;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With a sample size of 4, a 1600x1200 file decodes to 400x300, a sixteenth of the pixels;
		// a sample size of 1 keeps full size.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}

	public void clearCache() {
		memoryCache.clear();
		// listFiles returns null when the directory is missing or unreadable, hence the check.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

}
