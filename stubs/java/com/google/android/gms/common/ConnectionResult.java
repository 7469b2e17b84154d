/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), written for
 * this project. Only the SUCCESS code the app compares availability against.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
