/*
 * Keeps thumbnails in two tiers: an LruCache measured in kilobytes and PNG files named by key in
 * one folder. getInstance finds or makes the cache on a retained fragment tagged with the folder's
 * name, so callers on one FragmentManager share it and it outlives activity re-creation.
 * addBitmapToCache fills memory at once and queues the bitmap in mUnwritten only when no file
 * exists yet; flush writes that queue later under its lock. Memory and disk are read separately,
 * and the caller picks the order.
 */
package com.gray.anatomy.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails kept in memory and in a folder under the app's cache dir. One cache per folder,
 * kept across configuration changes in a retained fragment.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";
	/**
	 * Capacity and entries are both counted in KB, as sizeOf returns.
	 */
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;
	/** Bitmaps added since the last flush that are not yet files in the folder. */
	private final Map<String, Bitmap> mUnwritten = new HashMap<String, Bitmap>();

	private ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so even a tiny bitmap uses room: 16x16 ARGB_8888 is 1024 bytes,
				// giving 1; 10x10 is 400 bytes, 400/1024 = 0, raised to 1.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/** The cache of params' folder, made on the first call for it on fm. */
	public static ImageCache getInstance(FragmentManager fm, ImageCacheParams params) {
		// The tag depends only on the folder's name, not on its full path.
		String tag = TAG + params.diskCacheDir.getName();
		RetainFragment retainFragment = (RetainFragment) fm.findFragmentByTag(tag);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// The add runs later, but the cache is stored on this fragment object just below, so
			// it is returned either way.
			fm.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
		}
		// A retained fragment keeps this field across re-creation; a new fragment, or one rebuilt
		// after the process restarts, has null and gets a fresh cache.
		if (retainFragment.imageCache == null) {
			retainFragment.imageCache = new ImageCache(params);
		}
		return retainFragment.imageCache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file = new File(mDiskCacheDir, key);
		// A missing file gives null, and so does a file that decodeFile cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		// A key already on disk is not queued again; a key added twice before a flush keeps only
		// its latest bitmap.
		if (!new File(mDiskCacheDir, key).exists()) {
			synchronized (mUnwritten) {
				mUnwritten.put(key, bitmap);
			}
		}
	}

	/** Writes every bitmap added so far that is not yet in the folder. */
	public void flush() {
		synchronized (mUnwritten) {
			// An mkdirs failure is not checked here; each write then fails with an IOException.
			mDiskCacheDir.mkdirs();
			for (Map.Entry<String, Bitmap> entry : mUnwritten.entrySet()) {
				try {
					OutputStream out = new FileOutputStream(new File(mDiskCacheDir, entry.getKey()));
					try {
						entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// This thumbnail is decoded again from its drawable next time.
				}
			}
			// Cleared even after failed writes, so a failed bitmap is written only if it is added
			// again.
			mUnwritten.clear();
		}
	}

	/** Flushes and empties the memory cache; the cache stays usable. */
	public void close() {
		flush();
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 5 * 1024; // KB

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		public void setMemCacheSizePercent(float percent) {
			// percent is a fraction, not a number out of 100: 0.25 with a 64 MB max heap (67108864
			// bytes) gives 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	/** A view-less fragment that keeps the cache while the activity is re-created. */
	public static class RetainFragment extends Fragment {
		ImageCache imageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
