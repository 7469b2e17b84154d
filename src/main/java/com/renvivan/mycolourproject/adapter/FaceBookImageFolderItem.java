/*
 * Holds one folder entry for a picker: a bitmap, a selection flag and a folder name. Each can be
 * read and replaced through plain getters and setters.
 */
package com.renvivan.mycolourproject.adapter;

import android.graphics.Bitmap;

public class FaceBookImageFolderItem {

	private Bitmap image;
	/**
	 * A boxed Boolean, so besides true or false it can hold null.
	 */
	private Boolean selected;
	private String folderName;

	public FaceBookImageFolderItem(Bitmap image, Boolean selected,
			String folderName) {
		super();
		this.image = image;
		this.selected = selected;
		this.folderName = folderName;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
}
