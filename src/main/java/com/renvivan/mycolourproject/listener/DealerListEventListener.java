/*
 * Dealer-list click callbacks; only callAPStore carries data, a phone number string.
 */
package com.renvivan.mycolourproject.listener;

public interface DealerListEventListener {
	public void onItemClick();
	public void onIdeaStoreClick();
	public void onLocationClick();
	public void callAPStore(String phoneNumber);
	public void onGlobalClick();
}
