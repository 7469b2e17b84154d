package com.renvivan.mycolourproject.service;

/**
 * Declared only as the type of an unused field in OffersAroundYouActivity; location there comes
 * from LocationManager, so this class has no members.
 */
public class AppLocationService {
}
