package com.fr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

	/**
	 * Decodes an image file, subsampled by the largest power of two that keeps both sides at least
	 * reqWidth by reqHeight, so large camera images are not decoded at full size.
	 *
	 * @param filePath a file path, or a file:// URI
	 * @return the bitmap, or null when the file cannot be decoded
	 */
	public static Bitmap decodeSampledBitmapFromURI(String filePath, int reqWidth, int reqHeight) {
		if (filePath == null) {
			return null;
		}
		String path = filePath;
		if (path.startsWith("file:")) {
			path = Uri.parse(path).getPath();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return decodeFile(path, options);
	}

	/**
	 * BitmapFactory.decodeFile through a plain FileInputStream.
	 *
	 * @return the bitmap, or null when the file is missing or not an image (with
	 *         inJustDecodeBounds, null and the bounds in options)
	 */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * The largest power of two that, dividing both sides, keeps them at least reqWidth and
	 * reqHeight; 1 when the image is already that small or a requested side is not positive.
	 */
	static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * A copy of the bitmap in which every pixel that is not fully transparent takes the given
	 * colour, keeping its own alpha; transparent pixels stay transparent. Used to tint masks.
	 *
	 * @return the tinted copy, or null for a null bitmap
	 */
	public static Bitmap changeBitmapColorNonTrasnparent(Bitmap src, int color) {
		if (src == null) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		int rgb = color & 0x00FFFFFF;
		for (int i = 0; i < pixels.length; i++) {
			int alpha = Color.alpha(pixels[i]);
			if (alpha != 0) {
				pixels[i] = (alpha << 24) | rgb;
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
