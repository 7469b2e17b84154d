/*
 * Stand-in for com.facebook.android.DialogError (Facebook Android SDK 3.x legacy API), written for
 * this project. The error the stand-in Facebook.authorize reports to its DialogListener.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
