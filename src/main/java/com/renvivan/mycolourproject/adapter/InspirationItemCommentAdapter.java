/*
 * Binds a JSON array of comments to list rows, showing each commenter's name, text, display time
 * and profile image. getView inflates a row once, keeps its views in a ViewHolder stored as the
 * view's tag, and refills them for each position.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspirationItemCommentAdapter extends BaseAdapter {

	Context mContext;

	ImageLoader mImageLoader;

	JSONArray mData;
	ViewHolder mViewHolder = null;

	static class ViewHolder {
		ImageView image_item;
		TextView text_username;
		TextView text_comment;
		TextView text_timestamp;
	}

	public InspirationItemCommentAdapter(Context context, JSONArray data) {
		this.mContext = context;
		mData = data;

		mImageLoader = new ImageLoader(mContext);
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
		// Row ids are list positions, not values read from the data.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (view == null) {

			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.list_item_inspiration_comment,
					null);
			viewHolder = new ViewHolder();
			viewHolder.image_item = (ImageView) view
					.findViewById(R.id.image_item);
			viewHolder.text_username = (TextView) view
					.findViewById(R.id.text_username);
			viewHolder.text_comment = (TextView) view
					.findViewById(R.id.text_comment);
			viewHolder.text_timestamp = (TextView) view
					.findViewById(R.id.text_timestamp);
			FontUtils.setDefaultFont(mContext, view);
			view.setTag(viewHolder);
		}
		// Recycled rows bring their holder in the tag, so findViewById runs only when a row is
		// first inflated.
		viewHolder = (ViewHolder) view.getTag();

		try {

			JSONObject data = mData.getJSONObject(position);

			viewHolder.text_username.setText(data
					.getString("CommentByUserName"));
			viewHolder.text_comment.setText(data.getString("UserComment"));
			// The display time is shown after a dash prefix, exactly as the server sends it.
			viewHolder.text_timestamp.setText("- "
					+ data.getString("CommentDisplayTime"));

			// The profile image is loaded into the row's image view; a row that can't be read
			// keeps whatever a recycled view last showed.
			mImageLoader.DisplayImage(
					data.getString("UserProfileImagePath"),
					viewHolder.image_item);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

}
