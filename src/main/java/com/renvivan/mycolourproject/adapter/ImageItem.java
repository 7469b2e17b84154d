package com.renvivan.mycolourproject.adapter;

import android.graphics.Bitmap;

/**
 * A picked image with its selection flag, for the create-story grid. It is a
 * FaceBookImageFolderItem without a folder name (always null here), so the image, the flag and
 * their accessors are the ones of that class. The flag starts non-null, so getSelected() can be
 * unboxed directly.
 */
public class ImageItem extends FaceBookImageFolderItem {

	public ImageItem(Bitmap image, boolean selected) {
		super(image, selected, null);
	}
}
