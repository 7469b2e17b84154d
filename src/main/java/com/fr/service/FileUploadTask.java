package com.fr.service;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fr.async.AsyncTaskListener;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Multipart upload of one local file with the name/value pairs given to execute: the file is the
 * part named by the caller (fileFieldName), each pair a UTF-8 text part. The URL goes through
 * {@link RESTServiceClient#rewriteUrl(String)} first. The reply reaches the listener as for
 * {@link RESTServiceTask}, whose progress and callback it shares: its body with the request code on
 * the main thread, or "" when no reply could be read or the file cannot be read (nothing is sent then).
 */
public class FileUploadTask extends RESTServiceTask {

	private static final String TAG = "FileUploadTask";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final String mFilePath;
	private final String mFileFieldName;

	/**
	 * @param context         an Activity when progress is shown
	 * @param url             the upload handler URL
	 * @param showProgress    show a ProgressHUD while the upload runs
	 * @param progressMessage the message of the ProgressHUD ("" for none)
	 * @param cancelable      whether the user can cancel the ProgressHUD (and so the upload)
	 * @param filePath        the local file to send
	 * @param fileFieldName   the name of the file part
	 * @param unused          0 at every call site; it changes nothing
	 * @param requestCode     handed back with the reply
	 * @param listener        receives the reply
	 */
	public FileUploadTask(Context context, String url, boolean showProgress, String progressMessage,
			boolean cancelable, String filePath, String fileFieldName, int unused, int requestCode,
			AsyncTaskListener listener) {
		super(context, url, showProgress, progressMessage, cancelable, listener, requestCode);
		mFilePath = filePath;
		mFileFieldName = fileFieldName;
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		String url = RESTServiceClient.rewriteUrl(mUrl);
		File file = mFilePath == null ? null : new File(mFilePath);
		if (file == null || !file.isFile() || !file.canRead()) {
			Log.w(TAG, "Upload " + mRequestCode + ": cannot read " + mFilePath + ", nothing sent");
			return "";
		}
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.setCharset(UTF_8);
			ContentType text = ContentType.create("text/plain", UTF_8);
			for (NameValuePair pair : RESTServiceTask.collectPairs(params)) {
				builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), text);
			}
			builder.addBinaryBody(mFileFieldName, file, contentTypeOf(file), file.getName());

			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			String result = RESTServiceClient.execute(post);
			Log.v(TAG, "Response " + mRequestCode + ": " + result);
			return result;
		} catch (Exception e) {
			Log.w(TAG, "Upload " + mRequestCode + " to " + url + " failed: " + e);
			return "";
		}
	}

	private static ContentType contentTypeOf(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String mime = null;
		if (dot >= 0) {
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase());
		}
		return mime == null ? ContentType.DEFAULT_BINARY : ContentType.create(mime);
	}
}
