package com.renvivan.mycolourproject.util;

/**
 * Declared only as the type of an unused field in DealerLocatorLandingActivity; location there
 * comes from LocationManager, so this class has no members.
 */
public class GPSTracker {
}
