/*
 * Shows a fixed five rows of the product row layout with the default font applied. It does not put
 * any PPProduct data into the rows.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.model.PPProduct;
import com.fr.font.FontUtils;

import java.util.List;

public class ProductListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<PPProduct> productData;

	public ProductListAdapter(Context context,List<PPProduct> list) {
		mContext = context;
		productData = list;
	}

	public int getCount() {
		// The count is always five, whatever the size of productData.
		return 5;
	}

	public Object getItem(int position) {
		return productData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View cellView, ViewGroup parent) {
		if(cellView==null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = inflater.inflate(R.layout.list_item_product, null);
			ViewHolder holder = new ViewHolder();
			
			FontUtils.setDefaultFont(mContext, cellView);
			cellView.setTag(holder);
		}
		// The holder is fetched but nothing in the row is changed per position, so every row looks
		// alike.
		ViewHolder holder = (ViewHolder)cellView.getTag();
		return cellView;
	}

	public void onClick(View v) {

	}

	static class ViewHolder{

	}
}
