/*
 * Lists colour shades from a JSON array, drawing each row as a swatch filled with the shade's RGB
 * colour beside its name and code. Tapping a row flips its selected state. The change is recorded
 * in mSelectedShades under the shade code and reported to the listener through addSelectedShades
 * or removeSelectedShades. Because selection is kept by code rather than by view, recycled rows
 * are redrawn with the right state.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.MyFavouriteShadeEventListener;
import com.fr.font.FontUtils;
import com.fr.view.widget.RoundedView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class MyFavouriteShadeAdapter extends BaseAdapter implements
		View.OnClickListener {
	Context mContext;
	JSONArray mData;
	MyFavouriteShadeEventListener mEventListener;
	String shade;
	ViewHolder mViewHolder = null;
	/**
	 * Holds the codes of the selected shades; being a set, it ignores a code that is added twice.
	 */
	Set<String> mSelectedShades = new HashSet<String>();

	public MyFavouriteShadeAdapter(Context context, JSONArray data,
			MyFavouriteShadeEventListener callback) {
		mContext = context;
		mData = data;
		mEventListener = callback;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject item = null;
		try {
			item = mData.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (cellView == null) {
			LayoutInflater layoutInflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = layoutInflator.inflate(R.layout.item_colour_shade, null);
			ViewHolder holder = new ViewHolder();
			holder.relative_shade = (RelativeLayout) cellView
					.findViewById(R.id.relative_shade);
			holder.text_colour_id = (TextView) cellView
					.findViewById(R.id.text_colour_id);
			holder.text_colour_name = (TextView) cellView
					.findViewById(R.id.text_colour_name);
			holder.rounded_shade = (RoundedView) cellView
					.findViewById(R.id.rounded_shade);

			holder.relative_shade.setOnClickListener(this);

			cellView.setTag(holder);
			FontUtils.setDefaultFont(mContext, cellView);

		}
		ViewHolder holder = (ViewHolder) cellView.getTag();
		// Recycled views must point at the current position
		holder.relative_shade.setTag(position);

		try {
			JSONObject item = mData.getJSONObject(position);

			String CSF_ShadeName = replaceNull(item.getString("CSF_ShadeName"));
			String CSF_ShadeCode = replaceNull(item.getString("CSF_ShadeCode"));
			shade = replaceNull(item.getString("CSF_ShadeCode"));

			// Each colour channel arrives as a string and is parsed to an int before Color.rgb;
			// for example, "255", "0", "0" gives pure red.
			int CSF_Red = Integer.parseInt(item.getString("CSF_Red"));
			int CSF_Green = Integer.parseInt(item.getString("CSF_Green"));
			int CSF_Blue = Integer.parseInt(item.getString("CSF_Blue"));

			holder.rounded_shade.setColor(Color.rgb(CSF_Red, CSF_Green,CSF_Blue));
			holder.text_colour_name.setText(CSF_ShadeName);
			holder.text_colour_id.setText(CSF_ShadeCode);
			// Selection is restored from the code set, not from the recycled view's previous
			// state.
			holder.relative_shade.setSelected(mSelectedShades.contains(CSF_ShadeCode));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cellView;
	}

	/**
	 * Turns the literal text "null", in any letter case, into an empty string, since getString
	 * returns JSON null as that text; every other value is returned unchanged.
	 */
	public String replaceNull(String value) {
		if (value.equalsIgnoreCase("null")) {
			value = "";
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_shade:
			// The state is flipped before the code is looked up, so isSelected below already gives
			// the new state, which decides whether the code is added or removed.
			v.setSelected(!v.isSelected());

			try {
				String CSF_ShadeCode = replaceNull(mData.getJSONObject(
						Integer.parseInt(v.getTag().toString())).getString(
						"CSF_ShadeCode"));
				Log.d("Shade Name : ", CSF_ShadeCode);

				if (v.isSelected()) {
					mSelectedShades.add(CSF_ShadeCode);
					mEventListener.addSelectedShades(CSF_ShadeCode);
				} else {
					mSelectedShades.remove(CSF_ShadeCode);
					mEventListener.removeSelectedShades(CSF_ShadeCode);

				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Holds a row's subviews, found once when the row is inflated.
	 */
	static class ViewHolder {
		RelativeLayout relative_shade;
		RoundedView rounded_shade;
		TextView text_colour_id;
		TextView text_colour_name;
	}
}
