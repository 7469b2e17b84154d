package com.fr.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fr.service.RESTServiceClient;
import com.fr.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fetches images by URL through a file cache in the app's cache directory (cache/images): an image
 * is downloaded once and read from its file afterwards. URLs go through
 * {@link RESTServiceClient#rewriteUrl(String)}. All calls block; run them off the main thread.
 */
public class FileCacheImageLoader {

	private static final String TAG = "FileCacheImageLoader";
	private static final int CONNECT_TIMEOUT_MS = 20000;
	private static final int READ_TIMEOUT_MS = 60000;

	private final File mCacheDir;

	public FileCacheImageLoader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
	}

	/**
	 * @return the image at the URL at full size, from the cache or downloaded; null when it cannot
	 *         be fetched or decoded
	 */
	public Bitmap loadBitmap(String url) {
		try {
			File file = getFile(url);
			return BitmapUtil.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
		} catch (IOException e) {
			Log.w(TAG, "Cannot load " + url + ": " + e);
			return null;
		}
	}

	/**
	 * The cache file of the URL, downloading it first when it is not cached yet.
	 *
	 * @throws IOException when the image cannot be downloaded
	 */
	File getFile(String url) throws IOException {
		if (url == null || url.trim().length() == 0) {
			throw new IOException("No URL");
		}
		String address = RESTServiceClient.rewriteUrl(url.trim());
		File file = new File(mCacheDir, fileName(address));
		if (file.isFile() && file.length() > 0) {
			return file;
		}
		if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs() && !mCacheDir.isDirectory()) {
			throw new IOException("Cannot create " + mCacheDir);
		}
		// Written under a temporary name first, so a broken download never looks cached.
		File part = File.createTempFile(file.getName(), ".part", mCacheDir);
		OutputStream out = new FileOutputStream(part);
		try {
			download(address, out);
		} catch (IOException e) {
			out.close();
			part.delete();
			throw e;
		}
		out.close();
		if (!part.renameTo(file)) {
			part.delete();
			if (!file.isFile()) {
				throw new IOException("Cannot write " + file);
			}
		}
		return file;
	}

	/**
	 * Downloads the image at the URL (already rewritten), bypassing the cache.
	 */
	static byte[] downloadBytes(String address) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		download(address, out);
		return out.toByteArray();
	}

	private static void download(String address, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address.replace(" ", "%20")).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setInstanceFollowRedirects(true);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException(address + " answered " + status);
			}
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String fileName(String address) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(address.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : hash) {
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(address.hashCode());
		} catch (IOException e) {
			return String.valueOf(address.hashCode());
		}
	}
}
