/*
 * Shows story entries from a JSON array in a grid, each cell with a title and a cover image that
 * ImageLoader fetches while a spinner is shown. The array is held directly, and getCount and
 * getItem read it instead of the ArrayAdapter's own list, which the constructor leaves empty.
 * getView reuses cells through a ViewHolder kept in the view tag.
 */
package com.renvivan.mycolourproject.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.fr.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryGridAdapter extends ArrayAdapter<JSONObject> {

	private Context context;
	private int layoutResourceId;
	private JSONArray data;
	private ImageLoader mImageLoader;

	public StoryGridAdapter(Context context, int layoutResourceId,
			JSONArray data) {
		super(context, layoutResourceId);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			holder = new ViewHolder();

			// Needs an Activity context; the cast fails for any other kind of Context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder.storyImage = (ImageView) row.findViewById(R.id.storyimage);
			holder.storyTitle = (TextView) row.findViewById(R.id.storytitle);
			holder.loading_spinner = (ProgressBar) row
					.findViewById(R.id.loading_spinner);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Cleared before parsing so that a row whose Title lookup fails shows no stale title from
		// a recycled cell.
		holder.storyTitle.setText("");
		try {
			// If Title or CoverImg is missing, the exception is logged and the row is shown
			// empty rather than with its earlier contents.
			JSONObject myItem = data.getJSONObject(position);

			holder.storyTitle.setText(myItem.getString("Title"));
			holder.loading_spinner.setVisibility(View.VISIBLE);

			// Blanks the recycled image before the load starts so the previous cover does not show
			// while the new one arrives; the loader also gets the spinner and the empty-gallery
			// drawable as its fallback.
			holder.storyImage.setImageResource(android.R.color.transparent);
			mImageLoader.DisplayImage(myItem.getString("CoverImg"),
					holder.storyImage, 0, holder.loading_spinner,
					R.drawable.image_gallery_item_empty);

		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the empty-gallery image is shown and the spinner is hidden, since the
			// image load was not started.
			holder.storyImage.setImageResource(R.drawable.image_gallery_item_empty);
			holder.loading_spinner.setVisibility(View.GONE);
		}

		return row;
	}

	@Override
	public int getCount() {
		// A null array counts as empty.
		return data == null ? 0 : data.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// An out-of-range position is logged and yields null.
		JSONObject storyListItem = null;
		try {
			storyListItem = data.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return storyListItem;
	}

	static class ViewHolder {
		ImageView storyImage;
		TextView storyTitle;
		ProgressBar loading_spinner;
	}
}
