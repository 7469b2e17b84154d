package com.fr.async;

/**
 * Receives the reply of a RESTServiceTask or FileUploadTask on the main thread.
 */
public interface AsyncTaskListener {

	/**
	 * @param result      the body of the reply; "" when no reply could be read (for example an
	 *                    unreachable host)
	 * @param requestCode the code the task was created with, so one listener can tell its
	 *                    requests apart
	 */
	void onTaskComplete(String result, int requestCode);
}
