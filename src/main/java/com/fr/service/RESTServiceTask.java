package com.fr.service;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.view.widget.ProgressHUD;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One call to a web service. The name/value pairs given to execute are sent as a UTF-8 form POST
 * to the URL; with no pairs (an empty list, no list, or execute with an empty array) the URL is
 * fetched with a GET, its query carrying the parameters. The URL goes through
 * {@link RESTServiceClient#rewriteUrl(String)} first.
 * <p>
 * The body of the reply, whatever its status, reaches {@link AsyncTaskListener#onTaskComplete}
 * with the request code, on the main thread. When no reply can be read (unreachable host, time
 * out, bad URL) the listener gets "", which the callers' JSON parsing rejects with a
 * JSONException.
 */
public class RESTServiceTask extends AsyncTask<List<NameValuePair>, Void, String> {

	private static final String TAG = "RESTServiceTask";

	private final Context mContext;
	final String mUrl;
	private final boolean mShowProgress;
	private final String mProgressMessage;
	private final boolean mCancelable;
	private final AsyncTaskListener mListener;
	final int mRequestCode;
	private ProgressHUD mProgress;

	/**
	 * @param context         an Activity when progress is shown
	 * @param url             the service URL
	 * @param showProgress    show a ProgressHUD while the call runs
	 * @param progressMessage the message of the ProgressHUD ("" for none)
	 * @param cancelable      whether the user can cancel the ProgressHUD with back; cancelling it
	 *                        cancels the call, and the listener then hears nothing
	 * @param listener        receives the reply
	 * @param requestCode     handed back with the reply
	 */
	public RESTServiceTask(Context context, String url, boolean showProgress, String progressMessage,
			boolean cancelable, AsyncTaskListener listener, int requestCode) {
		mContext = context;
		mUrl = url;
		mShowProgress = showProgress;
		mProgressMessage = progressMessage;
		mCancelable = cancelable;
		mListener = listener;
		mRequestCode = requestCode;
	}

	@Override
	protected void onPreExecute() {
		if (mShowProgress) {
			mProgress = ProgressHUD.showForTask(mContext, mProgressMessage, mCancelable,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// the user cancelled the ProgressHUD
							cancel(true);
						}
					});
		}
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		List<NameValuePair> pairs = collectPairs(params);
		String url = RESTServiceClient.rewriteUrl(mUrl);
		try {
			HttpUriRequest request;
			if (pairs.isEmpty()) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				request = post;
			}
			String result = RESTServiceClient.execute(request);
			Log.v(TAG, "Response " + mRequestCode + ": " + result);
			return result;
		} catch (Exception e) {
			Log.w(TAG, "Request " + mRequestCode + " to " + url + " failed: " + e);
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		dismissProgress();
		if (mListener != null) {
			mListener.onTaskComplete(result, mRequestCode);
		}
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismissSafely();
			mProgress = null;
		}
	}

	/**
	 * All pairs of all lists given to execute, skipping null lists and null pairs.
	 */
	static List<NameValuePair> collectPairs(List<NameValuePair>[] params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (List<NameValuePair> list : params) {
				if (list == null) {
					continue;
				}
				for (NameValuePair pair : list) {
					if (pair != null) {
						pairs.add(pair);
					}
				}
			}
		}
		return pairs;
	}
}
