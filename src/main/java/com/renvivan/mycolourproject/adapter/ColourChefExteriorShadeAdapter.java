/*
 * Lists exterior shade combinations, each row painting three colour swatches and a name, and hands
 * a tapped shade to the listener. The constructor sets the shared
 * ColourChefConstants.SelectedExteriorShades to the first list entry unless its first colour code
 * already matches an entry. Each inflated row is cached by position in mViewCache, and onClick
 * uses that cache to clear the selection on every row before selecting the tapped one. Row 0 is
 * inflated once and reused; any other position is inflated again on each getView call.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.ExteriorShadeAdapterEventListener;
import com.renvivan.mycolourproject.model.ExteriorShadeColour;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;

import java.util.List;

public class ColourChefExteriorShadeAdapter extends BaseAdapter implements
		View.OnClickListener {

	Context mContext;

	List<ExteriorShadeColour> mData;
	ExteriorShadeAdapterEventListener mEventListener;

	ViewHolder mViewHolder = null;
	int mSelectedPosition = -1;

	SparseArray<View> mViewCache = new SparseArray<View>();
	View selectedCell;
	/**
	 * Becomes true after row 0 is first inflated; from then on getView returns the cached row 0.
	 */
	boolean isPositionZeroLoaded = false;
	boolean isShadeSelected = false;

	public ColourChefExteriorShadeAdapter(Context context,
			List<ExteriorShadeColour> objects,
			ExteriorShadeAdapterEventListener callback) {
		mContext = context;
		mData = objects;
		mEventListener = callback;
		boolean isExist = false;
		// Codes are compared ignoring case, and the loop runs through the whole list even after a
		// match.
		for (ExteriorShadeColour shade : objects) {
			if (ColourChefConstants.SelectedExteriorShades != null
					&& ColourChefConstants.SelectedExteriorShades.shadeColour1.ShadeCode
							.equalsIgnoreCase(shade.shadeColour1.ShadeCode)) {
				isExist = true;
			}
		}
		// An empty list leaves the shared selection as it was, which may be null.
		if (!isExist) {
			if (objects.size() > 0)
				ColourChefConstants.SelectedExteriorShades = objects.get(0);
		}
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View view, ViewGroup parent) {
		if (isPositionZeroLoaded && position == 0) {
			view = mViewCache.get(0);
		} else {
			if (position == 0) {
				isPositionZeroLoaded = true;
			}
			// The recycled view argument is ignored; a new row is inflated for this position.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_exterior_colour_shade,
					null);
			ViewHolder holder = new ViewHolder();
			holder.relative_shade = (RelativeLayout) view
					.findViewById(R.id.relative_shade);
			holder.text_colour_id = (TextView) view
					.findViewById(R.id.text_colour_id);
			holder.text_colour_name = (TextView) view
					.findViewById(R.id.text_colour_name);
			holder.view_shade1 = view.findViewById(R.id.view_shade1);
			holder.view_shade2 = view.findViewById(R.id.view_shade2);
			holder.view_shade3 = view.findViewById(R.id.view_shade3);
			holder.relative_shade.setOnClickListener(this);
			// The tag lets onClick map a tapped row back to its shade.
			holder.relative_shade.setTag(position);
			view.setTag(holder);
			FontUtils.setDefaultFont(mContext, view);

			ExteriorShadeColour shade = mData.get(position);
			String colourName = replaceNull(shade.shadeColour1.ShadeName);
			String colourId = replaceNull(shade.shadeColour1.ShadeCode);
			holder.view_shade1.setBackgroundColor(shade.getColour1());
			holder.view_shade2.setBackgroundColor(shade.getColour2());
			holder.view_shade3.setBackgroundColor(shade.getColour3());
			holder.text_colour_name.setText(colourName);
			holder.text_colour_id.setText(colourId);
			// The code is set but hidden; only the name is shown.
			holder.text_colour_id.setVisibility(View.GONE);
			// Storing the row again at the same position replaces the earlier cached view.
			mViewCache.append(position, view);
			
			// The row is preselected when all three shade codes match the Primary, Combinational
			// and Ternary shade codes, ignoring case.
			if (!isShadeSelected
					&& ColourChefConstants.PrimaryShadeColour.ShadeCode
							.equalsIgnoreCase(shade.shadeColour1.ShadeCode)
					&& ColourChefConstants.CombinationalShadeColour.ShadeCode
							.equalsIgnoreCase(shade.shadeColour2.ShadeCode)
					&& ColourChefConstants.TernaryShadeColour.ShadeCode
							.equalsIgnoreCase(shade.shadeColour3.ShadeCode)
					) {
				mViewCache.get(position)
						.findViewById(R.id.relative_shade)
						.setSelected(true);
				
			
			}

		}
		return view;
	}

	public String replaceNull(String value) {
		// The literal text "null", in any case, is shown as an empty string; any other value
		// passes through unchanged.
		return value.equalsIgnoreCase("null") ? "" : value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_shade: {

			// Walks every cached view by index, so gaps in cached positions are fine.
			for (int i = 0; i < mViewCache.size(); i++) {
				View v1 = mViewCache.valueAt(i).findViewById(
						R.id.relative_shade);
				v1.setSelected(false);
			}
			// Select the tapped row only after every cached row has been cleared, so exactly one
			// cached row stays selected.
			v.setSelected(true);
			// The listener receives the shade at the tapped row's tagged position.
			ExteriorShadeColour shade = mData.get(Integer.parseInt(v.getTag()
					.toString()));
			mEventListener.setPaintRollColor(shade);
		}
			break;
		default:
			break;
		}
	}

	static class ViewHolder {
		RelativeLayout relative_shade;
		TextView text_colour_id;
		TextView text_colour_name;
		View view_shade1;
		View view_shade2;
		View view_shade3;
	}
}
