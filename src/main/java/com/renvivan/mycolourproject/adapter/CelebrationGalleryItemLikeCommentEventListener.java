package com.renvivan.mycolourproject.adapter;

import android.view.View;

/**
 * Row events from CelebrationGallaryAdapter. pos is the list position and value is the story's
 * StoryID.
 */
public interface CelebrationGalleryItemLikeCommentEventListener {
	void onGalleryItemLikeClicked(int pos,int value);
	void onGalleryItemCommentClicked(int pos,int value);
	void onGalleryItemDeleteClicked(int pos,int value); 
	void onGalleryItemAprovedImageClicked(int pos,int value);
	void onGalleryItemClick(CelebrationGallaryAdapter.GALLERY_TYPE galleryType, View v, int pos,long id);
}
