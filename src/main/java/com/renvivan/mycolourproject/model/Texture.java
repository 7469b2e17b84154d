/*
 * A texture's id, name and thumbnail; the no-argument constructor gives empty strings instead of
 * nulls.
 */
package com.renvivan.mycolourproject.model;

public class Texture {
	public String TextureID;
	public String TextureName;
	public String ThumbImage;

	public Texture() {
		TextureID = "";
		TextureName = "";
		ThumbImage = "";
	}

	public Texture(String textureID, String textureName, String thumbImage) {
		super();
		TextureID = textureID;
		TextureName = textureName;
		ThumbImage = thumbImage;
	}
}
