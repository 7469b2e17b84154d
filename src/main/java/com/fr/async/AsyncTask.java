package com.fr.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task with the contract of Android's AsyncTask: onPreExecute runs on the thread that
 * calls execute (the main thread), doInBackground on a worker thread, and onPostExecute (or
 * onCancelled after cancel) on the main thread. A task runs once; its Status goes from PENDING to
 * RUNNING to FINISHED. Tasks run side by side on a shared pool of worker threads.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final String TAG = "AsyncTask";

	public enum Status {
		/** Not executed yet. */
		PENDING,
		/** execute was called and the result has not been delivered yet. */
		RUNNING,
		/** onPostExecute or onCancelled has run. */
		FINISHED
	}

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
			// Workers never keep the process alive on their own.
			thread.setDaemon(true);
			return thread;
		}
	};

	private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<Runnable>(128);

	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(5, 128, 1,
			TimeUnit.SECONDS, POOL_QUEUE, THREAD_FACTORY);

	private volatile Status mStatus = Status.PENDING;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mResultPosted = new AtomicBoolean();
	private final Handler mHandler;
	private final FutureTask<Result> mFuture;
	private Params[] mParams;

	public AsyncTask() {
		mHandler = new Handler(Looper.getMainLooper());
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				Result result = null;
				try {
					result = doInBackground(mParams);
				} catch (final RuntimeException e) {
					// As on Android, a failure in doInBackground is fatal: it is rethrown on the
					// main thread instead of being lost in the worker.
					mResultPosted.set(true);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							throw new RuntimeException(
									"An error occurred while executing doInBackground()", e);
						}
					});
					throw e;
				}
				postResult(result);
				return result;
			}
		}) {
			@Override
			protected void done() {
				// A task cancelled before its worker started still gets onCancelled.
				try {
					get();
				} catch (CancellationException e) {
					postResult(null);
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				} catch (ExecutionException e) {
					// already reported on the main thread
				}
			}
		};
	}

	/**
	 * Runs on a worker thread with the parameters given to execute.
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the calling thread before doInBackground starts.
	 */
	protected void onPreExecute() {
	}

	/**
	 * Runs on the main thread with the result of doInBackground, unless the task was cancelled.
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs on the main thread instead of onPostExecute when the task was cancelled. The result is
	 * null when doInBackground never ran.
	 */
	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * Marks the task cancelled, so onCancelled runs instead of onPostExecute. With
	 * mayInterruptIfRunning the worker thread is interrupted.
	 *
	 * @return false when the task had already completed
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * Starts the task: onPreExecute now, doInBackground on a worker. A task can be executed only
	 * once.
	 *
	 * @throws IllegalStateException when the task is running or has finished
	 */
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}
		mStatus = Status.RUNNING;
		onPreExecute();
		mParams = params;
		EXECUTOR.execute(mFuture);
		return this;
	}

	private void postResult(final Result result) {
		if (!mResultPosted.compareAndSet(false, true)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = Status.FINISHED;
	}
}
