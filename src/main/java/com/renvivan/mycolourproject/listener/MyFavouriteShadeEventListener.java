/*
 * Callbacks that add or remove one shade, given by string id.
 */
package com.renvivan.mycolourproject.listener;

public interface MyFavouriteShadeEventListener {

	void addSelectedShades(String ShadeId);
	void removeSelectedShades(String ShadeId);
}
