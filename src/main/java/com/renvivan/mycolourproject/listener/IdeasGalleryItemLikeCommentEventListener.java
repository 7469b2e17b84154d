/*
 * Ideas gallery callbacks: item clicks carry the adapter's gallery type, view, position and id,
 * while like and comment clicks carry a position and a source id.
 */
package com.renvivan.mycolourproject.listener;

import android.view.View;

import com.renvivan.mycolourproject.adapter.IdeasEngineGalleryAdapter;

public interface IdeasGalleryItemLikeCommentEventListener {
	public void onGalleryItemClick(IdeasEngineGalleryAdapter.GALLERY_TYPE type, View v, int position, long id);
	public void onGalleryItemLikeClicked(int position, int sourceId);
	public void onGalleryItemCommentClicked(int position, int sourceId);
}
