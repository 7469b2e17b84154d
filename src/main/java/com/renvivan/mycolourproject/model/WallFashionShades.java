/*
 * Pairs two shades with a wall finish's name, id and images; the constructor starts both shades
 * white and all text empty.
 */
package com.renvivan.mycolourproject.model;

public class WallFashionShades {
	public ShadeColour shadeColour1;
	public ShadeColour shadeColour2;
	public String ThumbImage;
	public String WallFashionName;
	public String WallFashionId;
	public String BigImage;
	
	public WallFashionShades()
	{
		shadeColour1 = new ShadeColour();
		shadeColour2 = new ShadeColour();
		ThumbImage = "";
		WallFashionName = "";
		WallFashionId = "";
		BigImage = "";
	}
}
