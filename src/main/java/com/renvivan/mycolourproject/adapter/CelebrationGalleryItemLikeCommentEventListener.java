package com.renvivan.mycolourproject.adapter;

import android.view.View;

/**
 * Row events from CelebrationGallaryAdapter. position is the list position and storyId is the story's
 * StoryID.
 */
public interface CelebrationGalleryItemLikeCommentEventListener {
	void onGalleryItemLikeClicked(int position,int storyId);
	void onGalleryItemCommentClicked(int position,int storyId);
	void onGalleryItemDeleteClicked(int position,int storyId); 
	void onGalleryItemAprovedImageClicked(int position,int storyId);
	void onGalleryItemClick(CelebrationGallaryAdapter.GALLERY_TYPE galleryType, View v, int position,long id);
}
