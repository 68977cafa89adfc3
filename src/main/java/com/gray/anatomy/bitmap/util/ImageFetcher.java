/*
 * Loads drawables as rounded thumbnails, keyed by resource, size and corner radius. loadImage
 * shows a memory hit at once; on a miss it clears the view and hands the work to a static pool of
 * two threads. There a task waits while work is paused, reads the disk folder or else decodes and
 * rounds the drawable, caches the result and posts it to the main thread. The view's tag decides
 * on arrival whether the result is still wanted. addImageCache must run before loadImage,
 * flushCache or closeCache.
 */
package com.gray.anatomy.bitmap.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.gray.anatomy.bitmap.util.ImageCache.ImageCacheParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads drawables into ImageViews as rounded thumbnails: from the memory cache at once, else off
 * the main thread from the disk folder or the drawable itself.
 */
public class ImageFetcher {

	/**
	 * Daemon threads don't keep the process alive; every fetcher shares this pool.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "ImageFetcher");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Resources mResources;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guards mPauseWork and is what paused tasks wait on; both setters notify through it.
	 */
	private final Object mPauseWorkLock = new Object();
	private ImageCache mImageCache;
	private boolean mPauseWork = false;
	/**
	 * volatile because tasks and main-thread posts read it outside the lock.
	 */
	private volatile boolean mExitTasksEarly = false;

	public ImageFetcher(Context context) {
		mResources = context.getResources();
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	public void loadImage(final int resId, final ImageView imageView, final int width,
			final int height, final int cornerRadius) {
		// For example resId 42 at 160x160 with radius 24 gives "42_160x160_24", so the same
		// drawable at another size or radius is a separate entry.
		final String key = resId + "_" + width + "x" + height + "_" + cornerRadius;
		// The tag marks the image this view waits for; a recycled row asks for another.
		imageView.setTag(key);
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears a recycled view's old image while the new one loads.
		imageView.setImageDrawable(null);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseWorkLock) {
					// A loop, since wait can wake with nothing changed; exiting early ends the
					// wait even while paused.
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							// An interrupt drops the task and the view stays empty.
							return;
						}
					}
				}
				if (mExitTasksEarly)
					return;
				Bitmap bitmap = mImageCache.getBitmapFromDiskCache(key);
				if (bitmap == null)
					bitmap = decodeThumbnail(resId, width, height, cornerRadius);
				// Null when the resource can't be decoded; nothing is cached and the view stays
				// empty.
				if (bitmap == null)
					return;
				mImageCache.addBitmapToCache(key, bitmap);
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, where the view may have been rebound to another
						// key in the meantime.
						if (!mExitTasksEarly && key.equals(imageView.getTag()))
							imageView.setImageBitmap(result);
					}
				});
			}
		});
	}

	private Bitmap decodeThumbnail(int resId, int width, int height, int cornerRadius) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mResources, resId, options);
		options.inSampleSize = 1;
		// Doubles while one more halving still leaves both sides at or above the target: 1200x800
		// for 160x160 goes 1 to 2 (600x400) to 4 (300x200), and stops because 150 < 160, so it
		// decodes at 300x200.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap source = BitmapFactory.decodeResource(mResources, resId, options);
		if (source == null)
			return null;
		// The result keeps the sampled size, not width x height; pixels outside the rounded
		// rectangle stay transparent.
		Bitmap rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
				cornerRadius, cornerRadius, paint);
		return rounded;
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Wakes waiting tasks to check the flag again.
			mPauseWorkLock.notifyAll();
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		synchronized (mPauseWorkLock) {
			mExitTasksEarly = exitTasksEarly;
			mPauseWorkLock.notifyAll();
		}
	}

	public void flushCache() {
		mImageCache.flush();
	}

	public void closeCache() {
		mImageCache.close();
	}
}
