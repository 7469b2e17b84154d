/*
 * Test screen that fills a horizontal list with five rows of the product item layout. It stops
 * parent views from intercepting touches so the list can scroll sideways inside them. The adapter
 * has no data: every row is a freshly inflated view, item ids are 0 and items are null.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.devsmart.android.ui.HorizontialListView;

public class TestActivity extends Activity {
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Asks the parent not to intercept touch events each time a row is built.
			parent.requestDisallowInterceptTouchEvent(true);

			View v = null;

			// Both branches inflate a new row view and leave convertView unused; only the logged
			// line differs.
			if (convertView == null) {
				System.out.println("======== BLOCK IF");
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.list_item_product, null);
			} else {
				System.out.println("======== BLOCK ELSE");
				v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_product,null);
			}

			return v;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Fixed row count; the rows have no data to bind.
			return 5;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		HorizontialListView listview = (HorizontialListView) findViewById(R.id.interior_product_container);
		listview.setAdapter(mAdapter);
		listview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the touch event to the list's own handling after the
				// parent has been told not to intercept.
				return false;
			}
		});
	}
}
