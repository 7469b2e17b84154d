package com.fr.view.widget;

/**
 * Told of every scroll of a ScrollViewExt.
 */
public interface ScrollViewListener {

	/**
	 * @param x    the new horizontal scroll position
	 * @param y    the new vertical scroll position
	 * @param oldx the previous horizontal scroll position
	 * @param oldy the previous vertical scroll position
	 */
	void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
