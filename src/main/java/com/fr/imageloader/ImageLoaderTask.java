package com.fr.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.fr.async.AsyncTask;
import com.fr.service.RESTServiceClient;
import com.fr.view.widget.ProgressHUD;

import java.io.IOException;

/**
 * Downloads one image, always fresh (no cache: it is used for images the server renders anew,
 * like the final Colour Chef image), and puts it into the ImageView on the main thread. The image
 * is decoded subsampled by powers of two while its width stays at least requiredWidth. A later
 * request for the same view (through this class or ImageLoader) wins over this one. The URL goes
 * through {@link RESTServiceClient#rewriteUrl(String)}.
 */
public class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {

	private static final String TAG = "ImageLoaderTask";

	private final Context mContext;
	private final ImageView mImageView;
	private final String mUrl;
	private final boolean mShowProgress;
	private final int mRequiredWidth;
	private final String mKey;
	private ProgressHUD mProgress;

	/**
	 * @param showProgress  show a ProgressHUD (when the context is an Activity) while loading
	 * @param requiredWidth 0 decodes the image at full size
	 */
	public ImageLoaderTask(Context context, ImageView imageView, String url, boolean showProgress,
			int requiredWidth) {
		mContext = context;
		mImageView = imageView;
		mUrl = url;
		mShowProgress = showProgress;
		mRequiredWidth = requiredWidth;
		mKey = "task|" + System.identityHashCode(this) + "|" + url;
	}

	@Override
	protected void onPreExecute() {
		if (mImageView != null) {
			ImageLoader.setCurrent(mImageView, mKey);
		}
		if (mShowProgress) {
			mProgress = ProgressHUD.showForTask(mContext, "", false, null);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		if (mUrl == null || mUrl.trim().length() == 0) {
			return null;
		}
		String address = RESTServiceClient.rewriteUrl(mUrl.trim());
		try {
			byte[] data = FileCacheImageLoader.downloadBytes(address);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int scale = 1;
			if (mRequiredWidth > 0) {
				int width = bounds.outWidth;
				while (width / 2 >= mRequiredWidth) {
					width /= 2;
					scale *= 2;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Log.w(TAG, "Cannot load " + address + ": " + e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "Out of memory for " + address);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (mProgress != null) {
			mProgress.dismissSafely();
			mProgress = null;
		}
		if (bitmap != null && mImageView != null && ImageLoader.isCurrent(mImageView, mKey)) {
			mImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onCancelled() {
		if (mProgress != null) {
			mProgress.dismissSafely();
			mProgress = null;
		}
	}
}
