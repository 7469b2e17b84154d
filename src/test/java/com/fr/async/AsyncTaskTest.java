/*
 * Checks the app's own AsyncTask against Android's contract. onPreExecute runs inside execute on
 * the calling thread, doInBackground runs on another thread, and onPostExecute comes back on the
 * main thread. A second execute throws IllegalStateException, and a cancelled task gets
 * onCancelled instead of onPostExecute. RecordingTask holds its background step on a latch, so
 * each test decides when the work may finish. TestSupport.waitUntil idles Robolectric's paused
 * main looper so that posted callbacks actually run.
 */
package com.fr.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fr.TestSupport;
import com.renvivan.mycolourproject.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class AsyncTaskTest {

	/** Records where each step ran; doInBackground waits for the latch. */
	static class RecordingTask extends AsyncTask<String, Void, String> {
		final List<String> steps = new ArrayList<String>();
		/**
		 * Counted down only by the test; the 10 s bound ends the wait even if the test never
		 * releases it.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * The thread fields are volatile because the worker writes them and the test thread reads
		 * them.
		 */
		volatile Thread preThread;
		volatile Thread backgroundThread;
		volatile Thread postThread;

		@Override
		protected void onPreExecute() {
			preThread = Thread.currentThread();
			steps.add("pre");
		}

		@Override
		protected String doInBackground(String... params) {
			backgroundThread = Thread.currentThread();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Reached only if the worker is interrupted while it waits.
				return "interrupted";
			}
			// With ("a", "b") this yields "ab", which the first test expects as "post:ab".
			return params[0] + params[1];
		}

		@Override
		protected void onPostExecute(String result) {
			postThread = Thread.currentThread();
			steps.add("post:" + result);
		}

		@Override
		protected void onCancelled(String result) {
			steps.add("cancelled:" + result);
		}
	}

	@Test
	public void backgroundWorkRunsOnAWorkerAndTheResultComesBackOnTheMainThread() throws Exception {
		final RecordingTask task = new RecordingTask();
		Thread main = Thread.currentThread();
		assertEquals(AsyncTask.Status.PENDING, task.getStatus());

		task.execute("a", "b");
		// onPreExecute must already have run, synchronously and on this thread, before execute
		// returned.
		assertSame(main, task.preThread);
		assertEquals(AsyncTask.Status.RUNNING, task.getStatus());
		// Released only after the RUNNING check, so that check is made while doInBackground is
		// still blocked.
		task.release.countDown();
		// The result is posted to the paused main looper; waitUntil idles it until onPostExecute
		// has run and the status is FINISHED.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return task.getStatus() == AsyncTask.Status.FINISHED;
			}
		}, 10000);

		assertNotSame(main, task.backgroundThread);
		assertSame(main, task.postThread);
		assertEquals("[pre, post:ab]", task.steps.toString());
		try {
			task.execute("c", "d");
			fail("a task runs only once");
		} catch (IllegalStateException expected) {
			// as Android's AsyncTask
		}
	}

	@Test
	public void aCancelledTaskGetsOnCancelledInsteadOfOnPostExecute() throws Exception {
		final RecordingTask task = new RecordingTask();
		task.execute("a", "b");
		// cancel is called while doInBackground is still blocked on the latch, so it is expected
		// to succeed.
		assertTrue(task.cancel(true));
		assertTrue(task.isCancelled());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return task.getStatus() == AsyncTask.Status.FINISHED;
			}
		}, 10000);

		// Exactly "pre" then "cancelled:..."; the result after the colon is not checked, since it
		// depends on how the latch wait ended.
		assertEquals(task.steps.toString(), 2, task.steps.size());
		assertTrue(task.steps.toString(), task.steps.get(1).startsWith("cancelled:"));
		assertFalse(task.steps.toString(), task.steps.toString().contains("post:"));
	}
}
