package com.renvivan.mycolourproject.listener;

/**
 * Reports the clicked offer as position plus the item id.
 */
public interface OfferGalleryItemEventListener {
	public void onOfferGalleryItemClick(int position, long id);
}
