/*
 * Image record of id, path and product id; the two-argument constructor leaves ProductID empty.
 */
package com.renvivan.mycolourproject.model;

public class CCImage {
	
	public String ID = "";
	public String ImagePath = "";
	public String ProductID = "";
	
	public CCImage() {}
	
	public CCImage(String ImageID, String _ImagePath) {
		ID = ImageID;
		ImagePath = _ImagePath;
	}
}
