/*
 * Callback that receives the id of a deleted project, as a string.
 */
package com.renvivan.mycolourproject.listener;

public interface DeletePPProjectListener {
	public void onProjectDeleted(String ProjectID);
}
