package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;

import java.util.ArrayList;

/**
 * Grid of Facebook albums (folder mode: cover image and album name) or of one album's photos
 * (photo mode: image with a check mark when selected). The activity reads and changes the list
 * through the public field data (the same list the adapter shows) and then calls
 * notifyDataSetChanged.
 */
public class FacebookFolderImageGridViewAdapter extends ArrayAdapter<FaceBookImageFolderItem> {

	private Context mContext;
	private int mLayoutResourceId;
	private boolean mIsFolderMode;
	public ArrayList<FaceBookImageFolderItem> data;

	public FacebookFolderImageGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<FaceBookImageFolderItem> data, boolean isFolderMode) {
		super(context, layoutResourceId, data);
		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		this.data = data;
		this.mIsFolderMode = isFolderMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mLayoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.image_folder_item = (ImageView) convertView.findViewById(R.id.image_folder_item);
			holder.image_folder_selected = (ImageView) convertView
					.findViewById(R.id.image_folder_selected);
			holder.text_folder_name = (TextView) convertView.findViewById(R.id.text_folder_name);
			FontUtils.setDefaultFont(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FaceBookImageFolderItem item = data.get(position);
		holder.image_folder_item.setImageBitmap(item.getImage());
		if (mIsFolderMode) {
			holder.text_folder_name.setVisibility(View.VISIBLE);
			holder.text_folder_name.setText(item.getFolderName() == null ? "" : item.getFolderName());
			holder.image_folder_selected.setVisibility(View.GONE);
		} else {
			holder.text_folder_name.setVisibility(View.GONE);
			// The flag is a boxed Boolean; null counts as not selected.
			holder.image_folder_selected.setVisibility(
					Boolean.TRUE.equals(item.getSelected()) ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image_folder_item;
		ImageView image_folder_selected;
		TextView text_folder_name;
	}
}
