/*
 * Shows each object of a JSON array as a checkbox cell labelled with its "Value" and tagged with
 * its "Id" string. Lookup failures are logged, and getItem then returns null while getItemId
 * returns 0. putData swaps in a new array and redraws the grid.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewCheckBoxAdapter extends BaseAdapter {
	Context mContext = null;
	JSONArray mData = null;

	public GridViewCheckBoxAdapter(Context context, JSONArray data) {
		super();
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid.
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			item = mData.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		try {
			// getInt converts a numeric "Id" to an int. A missing or non-numeric "Id" is logged
			// and the id stays 0.
			id = mData.getJSONObject(position).getInt("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (cellView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = inflater.inflate(R.layout.grid_item_checkbox, null);

			ViewHolder holder = new ViewHolder();
			holder.check_item = (CheckBox) cellView
					.findViewById(R.id.check_item);
			// adding font
			FontUtils.setDefaultFont(mContext, cellView);
			cellView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) cellView.getTag();
		try {
			JSONObject item = mData.getJSONObject(position);
			holder.check_item.setText(item.getString("Value"));
			// The keyed tag keeps the record's id on the box itself, so code reading the boxes can
			// tell which record each one stands for.
			holder.check_item.setTag(R.id.TAG_CHECKBOX_ID,
					item.getString("Id"));
			// Every bind unticks the box, so a recycled cell never carries a tick from another
			// row, and ticks are not kept across rebinds.
			holder.check_item.setChecked(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cellView;
	}

	public void putData(JSONArray data) {
		this.mData = data;
		// Tells the attached grid to rebind all cells against the new array.
		notifyDataSetChanged();
	}

	static class ViewHolder {
		CheckBox check_item;
	}
}
