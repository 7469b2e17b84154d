/*
 * Binds a list of ShadeColour entries to swatch cells, filling each round swatch from the item's
 * red, green and blue strings and showing its name and code. The selection is held in
 * mSelectedPosition and selectedCell. getView marks the first drawn cell whose code matches the
 * primary or combinational shade in ColourChefConstants. onClick then moves the mark to the tapped
 * swatch and hands the listener a new ShadeColour. The swatch's tag carries its position, so one
 * shared click handler can tell which item was tapped.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.ShadeAdapterEventListener;
import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;
import com.fr.view.widget.RoundedView;

import java.util.List;

/**
 * Binds a list of ShadeColour entries to swatch cells. At most one cell shows as selected at a
 * time, and selectedCell tracks which one.
 */
public class ColourChefShadeAdapter extends BaseAdapter implements
		View.OnClickListener {
	Context mContext = null;
	ViewHolder mViewHolder = null;
	List<ShadeColour> mData = null;
	boolean mShowDisplayName = false;
	/**
	 * -1 means no cell is selected, because list positions start at 0.
	 */
	int mSelectedPosition = -1;
	/**
	 * The swatch view now showing the selected item, or null. It is cleared when that view is
	 * recycled for another position, so onClick never unmarks a view that shows a different item.
	 */
	View selectedCell;
	String shade;
	/**
	 * Set once the constants first match a drawn cell. After that getView stops checking them, so
	 * later matches do not move the selection.
	 */
	boolean isShadeSelected = false;
	ShadeAdapterEventListener mEventListener;

	public ColourChefShadeAdapter(Context context, List<ShadeColour> data,
			ShadeAdapterEventListener callback) {
		// Delegates with showDisplayName false, which hides the display-name line in every cell.
		this(context, data, callback, false);
	}

	public ColourChefShadeAdapter(Context context, List<ShadeColour> data,
			ShadeAdapterEventListener callback,
			boolean showDisplayName) {
		mContext = context;
		mData = data;
		mEventListener = callback;
		mShowDisplayName = showDisplayName;
	}

	@Override
	public int getCount() {
		// A null list shows no cells instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (cellView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = inflater.inflate(R.layout.item_colour_shade_texture,
					null);
			ViewHolder holder = new ViewHolder();
			holder.text_name = (TextView) cellView
					.findViewById(R.id.text_name);
			holder.relative_shade = (RelativeLayout) cellView
					.findViewById(R.id.relative_shade);
			holder.text_colour_id = (TextView) cellView
					.findViewById(R.id.text_colour_id);
			holder.text_colour_name = (TextView) cellView
					.findViewById(R.id.text_colour_name);
			holder.rounded_shade = (RoundedView) cellView
					.findViewById(R.id.rounded_shade);
			// The listener is attached once per inflated cell, and the adapter itself handles
			// every swatch tap.
			holder.relative_shade.setOnClickListener(this);
			cellView.setTag(holder);
			FontUtils.setDefaultFont(mContext, cellView);
		}

		ViewHolder holder = (ViewHolder) cellView.getTag();
		// recycled views must point at the current position
		holder.relative_shade.setTag(position);
		ShadeColour item = (ShadeColour) getItem(position);
		String shadeName = replaceNull(item.ShadeName);
		String shadeCode = replaceNull(item.ShadeCode);
		shade = replaceNull(item.ShadeCode);
		// Each component must be a decimal integer string, or parseInt throws
		// NumberFormatException. For example, "255", "128" and "0" give an orange swatch.
		int red = Integer.parseInt(item.Red);
		int green = Integer.parseInt(item.Green);
		int blue = Integer.parseInt(item.Blue);
		holder.rounded_shade.setColor(Color.rgb(red, green,
				blue));

		if (mShowDisplayName) {
			holder.text_name.setText(item.DisplayName);
			holder.text_name.setVisibility(View.VISIBLE);
		} else {
			holder.text_name.setVisibility(View.GONE);
		}
		
		holder.text_colour_name.setText(shadeName);
		holder.text_colour_id.setText(shadeCode);

		// The codes are compared ignoring case, so a primary code "a1" matches an item coded "A1".
		// If that item is at position 4, mSelectedPosition becomes 4.
		if (!isShadeSelected) {
			if ((ColourChefConstants.PrimaryShadeColour != null && ColourChefConstants.PrimaryShadeColour.ShadeCode
					.equalsIgnoreCase(shadeCode))
					|| (ColourChefConstants.CombinationalShadeColour != null && ColourChefConstants.CombinationalShadeColour.ShadeCode
							.equalsIgnoreCase(shadeCode))) {
				mSelectedPosition = position;
				isShadeSelected = true;
			}
		}
		boolean selected = position == mSelectedPosition;
		holder.relative_shade.setSelected(selected);
		// A recycled view that held the selected item now shows another one, so selectedCell is
		// dropped rather than left pointing at the wrong row.
		if (selected) {
			selectedCell = holder.relative_shade;
		} else if (selectedCell == holder.relative_shade) {
			selectedCell = null;
		}
		return cellView;
	}

	/**
	 * Caches a cell's child views so findViewById runs only when the cell is first inflated.
	 */
	static class ViewHolder {
		TextView text_colour_id;
		TextView text_colour_name;
		TextView text_name;
		RoundedView rounded_shade;
		RelativeLayout relative_shade;

	}

	/**
	 * Maps the literal text "null" in any case to an empty string. For example, "NULL" becomes ""
	 * and "Red" stays "Red".
	 */
	public String replaceNull(String value) {
		return (value.equalsIgnoreCase("null")) ? "" : value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_shade:
			// The old mark is cleared first; without this, two swatches would show as selected.
			if (selectedCell != null) {
				selectedCell.setSelected(false);
			}
			v.setSelected(true);
			selectedCell = v;
			// The tag was set to the position in getView, so it is read back through toString and
			// parsed.
			mSelectedPosition = Integer.parseInt(v.getTag().toString());
			ShadeColour item = (ShadeColour) getItem(Integer.parseInt(v.getTag()
					.toString()));
			System.out.println("========== SHANDE NAME : "+item.ShadeName);
			// The listener gets a fresh ShadeColour built from eight of the item's fields, not the
			// list entry itself.
			mEventListener.setPaintRollColor(new ShadeColour(item.ShadeName,item.ShadeCode, item.Red, item.Green, item.Blue, item.Type, item.Trend,item.Popular));
			break;
		default:
			break;
		}
	}

}
