package com.renvivan.mycolourproject.model;

/**
 * One image of the user's story (image URL and the story's title), offered as an invitation
 * picture on the personalize screen.
 */
public class StoryItem {

	private String imageName;
	private String storyTitle;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getStoryTitle() {
		return storyTitle;
	}

	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
	}
}
