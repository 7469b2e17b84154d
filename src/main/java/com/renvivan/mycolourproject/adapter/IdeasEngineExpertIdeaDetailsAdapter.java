/*
 * Shows each blog entry of a JSON array as a row with its description text and an image handed to
 * ImageLoader. Both branches of getView do the same work: find the child views, apply the font and
 * bind the item. A recycled view is searched again rather than read from a cached holder.
 * isEnabled returns false, so no row can be selected or tapped.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeasEngineExpertIdeaDetailsAdapter extends BaseAdapter {
	private JSONArray mData = null;
	private Context mContext = null;
	private ImageLoader mImageLoader;

	public IdeasEngineExpertIdeaDetailsAdapter(Context context, JSONArray data) {
		mContext = context;
		mData = data;
		
		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject item = null;
		try {
			// An out-of-range position or a non-object entry is logged and returns null.
			item = mData.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		try {
			// A missing or non-numeric "Id" is logged and the id stays 0.
			id = mData.getJSONObject(position).getInt("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when there is no view to reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.list_item_ideas_engine_expert_details, null);
			
			ViewHolder holder = new ViewHolder();
			holder.blogimage = (ImageView)convertView.findViewById(R.id.blogimage);
			holder.text_blogdescription = (TextView) convertView
					.findViewById(R.id.text_blogdescription);
			holder.loading_spinner = (ProgressBar) convertView.findViewById(R.id.loading_spinner);
			
			//apply custom font
			FontUtils.setDefaultFont(mContext, convertView);
			
			try
			{
				JSONObject item = mData.getJSONObject(position);
				// The description is shown exactly as given, with no HTML conversion.
				holder.text_blogdescription.setText(item.getString("BlogDescription"));
				// The old picture is cleared before loading, so the row does not show another
				// entry's image meanwhile.
				holder.blogimage.setImageResource(android.R.color.transparent);
				mImageLoader.DisplayImage(item.getString("BlogImage"), holder.blogimage, 0, holder.loading_spinner, R.drawable.image_gallery_item_empty);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// This holder stays local and is never set as the tag, so findViewById runs on every
			// bind.
			ViewHolder holder = new ViewHolder();
			holder.blogimage = (ImageView)convertView.findViewById(R.id.blogimage);
			holder.text_blogdescription = (TextView) convertView
					.findViewById(R.id.text_blogdescription);
			holder.loading_spinner = (ProgressBar) convertView.findViewById(R.id.loading_spinner);
			
			//apply custom font
			FontUtils.setDefaultFont(mContext, convertView);

			
			try
			{
				JSONObject item = mData.getJSONObject(position);
				holder.text_blogdescription.setText(item.getString("BlogDescription"));
				
				holder.blogimage.setImageResource(android.R.color.transparent);
				mImageLoader.DisplayImage(item.getString("BlogImage"), holder.blogimage, 0, holder.loading_spinner, R.drawable.image_gallery_item_empty);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}


		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returns false for every position, which makes all rows unclickable.
		return false;
	}
	/**
	 * Only groups a row's child views within a single getView call.
	 */
	static class ViewHolder {
		TextView text_blogdescription;
		ImageView blogimage;
		ProgressBar loading_spinner;
	}
}
