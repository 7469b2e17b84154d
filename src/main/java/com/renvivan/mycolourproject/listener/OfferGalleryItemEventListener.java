package com.renvivan.mycolourproject.listener;

/**
 * Reports the clicked offer as resId plus the item id.
 */
public interface OfferGalleryItemEventListener {
	public void onOfferGalleryItemClick(int resId, long id);
}
