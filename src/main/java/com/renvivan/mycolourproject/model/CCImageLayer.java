/*
 * Image layer record holding a type, a path and a physical path, all of them set by the only
 * constructor.
 */
package com.renvivan.mycolourproject.model;

public class CCImageLayer {
	public String ImageType = "";
	public String ImagePath = "";
	public String ImagePhysicalPath = "";
	public CCImageLayer(String _ImageType, String _ImagePath, String _ImagePhysicalPath) {
		ImageType = _ImageType;
		ImagePath = _ImagePath;
		ImagePhysicalPath = _ImagePhysicalPath;
	}
}
