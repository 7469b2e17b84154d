/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner (Facebook Android SDK 3.x legacy API),
 * written for this project. The app only constructs it and never runs a request through it, so
 * it holds nothing and does nothing.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}
}
