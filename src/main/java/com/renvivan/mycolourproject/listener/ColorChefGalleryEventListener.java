/*
 * Callback with selected images as an Integer-to-String map, plus a selection count.
 */
package com.renvivan.mycolourproject.listener;

import java.util.HashMap;

public interface ColorChefGalleryEventListener {
	void listOfSelectedImages(HashMap<Integer, String> selectedImages);
	void updateNoOfImageSelected(int count);
}
