/*
 * Stand-in for com.google.android.gms.location.LocationRequest (Google Play services), written for
 * this project. The app only declares fields of this type and never builds or sends a request,
 * so it has no members.
 */
package com.google.android.gms.location;

public class LocationRequest {
}
