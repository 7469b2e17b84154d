package com.fr.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fr.util.BitmapUtil;
import com.renvivan.mycolourproject.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from URLs in ImageViews. The view shows a placeholder (image_gallery_item_empty
 * unless another is given) and the optional spinner while the image is fetched on a background
 * thread; the image then goes into the view on the main thread. Images are cached in memory and,
 * through {@link FileCacheImageLoader}, on disk. Each ImageView remembers the last URL asked for
 * it, so a view recycled by an adapter never gets the image of an earlier request.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final int DEFAULT_PLACEHOLDER = R.drawable.image_gallery_item_empty;

	/** Decoded bitmaps by key (URL, size, fit), sized to an eighth of the heap, in KB. */
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
		}
	};

	/** The key of the last request for each view, shared by all loaders and ImageLoaderTask. */
	private static final Map<ImageView, String> sViewKeys = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final FileCacheImageLoader mFileCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		mFileCache = new FileCacheImageLoader(context);
	}

	/** The image at full size. */
	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, 0, null, DEFAULT_PLACEHOLDER, false);
	}

	/**
	 * @param requiredSize the image is decoded subsampled by powers of two while both sides stay
	 *                     at least this size; 0 decodes it at full size
	 */
	public void DisplayImage(String url, ImageView imageView, int requiredSize) {
		DisplayImage(url, imageView, requiredSize, null, DEFAULT_PLACEHOLDER, false);
	}

	/**
	 * @param fitWidth when true (and requiredSize is not 0) the decoded image is then scaled to
	 *                 exactly requiredSize wide, keeping its aspect ratio
	 */
	public void DisplayImage(String url, ImageView imageView, int requiredSize, boolean fitWidth) {
		DisplayImage(url, imageView, requiredSize, null, DEFAULT_PLACEHOLDER, fitWidth);
	}

	/**
	 * @param spinner     shown while the image loads, hidden once it is there or has failed; may
	 *                    be null
	 * @param placeholder drawable shown until the image is there (and if it fails); 0 for none
	 */
	public void DisplayImage(String url, ImageView imageView, int requiredSize, ProgressBar spinner,
			int placeholder) {
		DisplayImage(url, imageView, requiredSize, spinner, placeholder, false);
	}

	public void DisplayImage(String url, final ImageView imageView, final int requiredSize,
			final ProgressBar spinner, int placeholder, final boolean fitWidth) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			sViewKeys.remove(imageView);
			showPlaceholder(imageView, placeholder);
			setVisibility(spinner, View.GONE);
			return;
		}
		final String address = url.trim();
		final String key = address + "|" + requiredSize + "|" + fitWidth;
		sViewKeys.put(imageView, key);

		Bitmap cached = sMemoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			setVisibility(spinner, View.GONE);
			return;
		}
		showPlaceholder(imageView, placeholder);
		setVisibility(spinner, View.VISIBLE);

		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (!isCurrent(imageView, key)) {
					// the view was given another URL before this request started
					return;
				}
				Bitmap bitmap = null;
				try {
					File file = mFileCache.getFile(address);
					bitmap = decode(file, requiredSize, fitWidth);
					if (bitmap != null) {
						sMemoryCache.put(key, bitmap);
					}
				} catch (IOException e) {
					Log.w(TAG, "Cannot load " + address + ": " + e);
				} catch (OutOfMemoryError e) {
					Log.w(TAG, "Out of memory for " + address);
					sMemoryCache.evictAll();
				} catch (RuntimeException e) {
					Log.w(TAG, "Cannot show " + address + ": " + e);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isCurrent(imageView, key)) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						}
						setVisibility(spinner, View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Decodes the file subsampled for requiredSize, then scales it to requiredSize wide when
	 * fitWidth is set.
	 */
	static Bitmap decode(File file, int requiredSize, boolean fitWidth) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapUtil.decodeFile(file.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		if (requiredSize > 0) {
			int width = bounds.outWidth;
			int height = bounds.outHeight;
			while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapUtil.decodeFile(file.getAbsolutePath(), options);
		if (bitmap != null && fitWidth && requiredSize > 0 && bitmap.getWidth() != requiredSize) {
			int height = Math.max(1, Math.round((float) bitmap.getHeight() * requiredSize / bitmap.getWidth()));
			bitmap = Bitmap.createScaledBitmap(bitmap, requiredSize, height, true);
		}
		return bitmap;
	}

	/** Makes the key the last request of the view. */
	static void setCurrent(ImageView imageView, String key) {
		sViewKeys.put(imageView, key);
	}

	/** Whether the key is still the last request of the view. */
	static boolean isCurrent(ImageView imageView, String key) {
		return key.equals(sViewKeys.get(imageView));
	}

	private static void showPlaceholder(ImageView imageView, int placeholder) {
		if (placeholder != 0) {
			imageView.setImageResource(placeholder);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
