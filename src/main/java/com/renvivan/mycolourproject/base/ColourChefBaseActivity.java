/*
 * Keeps the activity open only until a product-saved broadcast arrives, then finishes it, so
 * subclasses close together when any screen sends that action.
 */
package com.renvivan.mycolourproject.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ColourChefBaseActivity extends BaseActivity {

	BroadcastReceiver productSavedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.package.ACTION_COLOUR_CHEF_PRODUCT_SAVED");
		
		productSavedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ColourChefBaseActivity.this.finish();
			}
			
		};
		
		// Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long
		// as the activity; without the unregister call the receiver would leak past the activity's
		// life.
		registerReceiver(productSavedReceiver, intentFilter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(productSavedReceiver);
	}
	
}
