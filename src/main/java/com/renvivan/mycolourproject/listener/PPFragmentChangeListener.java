/*
 * Callbacks that change, enable or disable a page by index; changePage also passes a project.
 */
package com.renvivan.mycolourproject.listener;

import com.renvivan.mycolourproject.model.PPProject;

public interface PPFragmentChangeListener {
	 public void changePage(int index, PPProject _project);
	 public void enablePage(int index);
	 public void diablePage(int index);
}
