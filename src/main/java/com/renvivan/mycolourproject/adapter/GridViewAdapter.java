package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renvivan.mycolourproject.R;

import java.util.ArrayList;

/**
 * Grid of picked images for a story; a selected image shows a check mark. The activity reads and
 * changes the list through the public field data (the same list the adapter shows) and then
 * calls notifyDataSetChanged.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

	private Context mContext;
	private int mLayoutResourceId;
	public ArrayList<ImageItem> data;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mLayoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.image_grid_item = (ImageView) convertView.findViewById(R.id.image_grid_item);
			holder.image_grid_selected = (ImageView) convertView.findViewById(R.id.image_grid_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = data.get(position);
		holder.image_grid_item.setImageBitmap(item.getImage());
		holder.image_grid_selected.setVisibility(item.getSelected() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView image_grid_item;
		ImageView image_grid_selected;
	}
}
