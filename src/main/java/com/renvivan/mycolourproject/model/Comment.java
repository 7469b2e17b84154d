/*
 * Comment record with image path, author, text and timestamp strings, all empty by default.
 */
package com.renvivan.mycolourproject.model;

public class Comment {

	public String ImagePath = "";
	public String CommentBy = "";
	public String Comment = "";
	public String TimeStamp = "";
	
	public Comment() {}
}
