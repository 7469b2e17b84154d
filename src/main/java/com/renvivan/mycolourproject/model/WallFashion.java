/*
 * A wall finish's id, name and thumbnail; the no-argument constructor fills all three with empty
 * strings rather than nulls.
 */
package com.renvivan.mycolourproject.model;

public class WallFashion {
	public String WallFashionId;
	public String WallFashionName;
	public String ThumbImage;
	
	public WallFashion()
	{
		WallFashionId = "";
		WallFashionName = "";
		ThumbImage = "";
	}
	
	public WallFashion(String wallFashionId, String wallFashionName,
			String thumbImage) {
		super();
		WallFashionId = wallFashionId;
		WallFashionName = wallFashionName;
		ThumbImage = thumbImage;
	}
}
