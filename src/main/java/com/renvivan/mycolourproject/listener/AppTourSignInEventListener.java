/*
 * Callback for a sign-in click, passing the clicked view and both input fields.
 */
package com.renvivan.mycolourproject.listener;

import android.view.View;
import android.widget.EditText;

public interface AppTourSignInEventListener {
	public void onSignInClickEvent(View source, EditText emailEdittext, EditText passwordEdittext);
}
