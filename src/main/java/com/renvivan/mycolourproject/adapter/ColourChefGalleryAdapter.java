/*
 * Shows gallery entries from a JSON array, each with a title, an uploader and a remote image, and
 * lets the user mark up to three of them. The marks live in a map from list position to the
 * entry's ImagePath. The constructor seeds that map from entries whose path matches one in
 * ColourChefConstants.ColourChefImages, and getView redraws each row's overlay from it. A tap on
 * an image goes through onClick to toggleImageCheck. After seeding, and after every tap, the
 * listener receives the new count and then the map itself.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.ColorChefGalleryEventListener;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColourChefGalleryAdapter extends BaseAdapter implements View.OnClickListener {

	Context mContext;
	JSONArray mData;
	ColorChefGalleryEventListener mEventListener;
	ImageLoader mImageLoader;
	/**
	 * Keys are adapter positions, so the map only matches the rows while mData keeps its order;
	 * values are the ImagePath strings handed to the listener.
	 */
	HashMap<Integer,String>	hashMapImageChecked=new HashMap<Integer,String>();
	
	public ColourChefGalleryAdapter(Context context, JSONArray jsonArray, ColorChefGalleryEventListener callBack) {
		mContext = context;
		mData = jsonArray;
		mEventListener = callBack;
		mImageLoader=new ImageLoader(mContext);
		
		// Pre-select the images that are already part of the colour chef selection
		for(int i=0;i<mData.length();i++)
		{
			// The try wraps one outer entry, so a JSONException on that entry skips only its
			// matching and the loop goes on with the next entry.
			try {
				for(int j=0;j<ColourChefConstants.ColourChefImages.size();j++)
				{
					// Matching ignores case, and a repeat match re-puts the same key, so
					// duplicates in the constant list still count as one selection.
					if(mData.getJSONObject(i).getString("ImagePath").equalsIgnoreCase(ColourChefConstants.ColourChefImages.get(j).ImagePath))
						hashMapImageChecked.put(i,mData.getJSONObject(i).getString("ImagePath"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// These callbacks fire inside the constructor, so the listener must already be able to
		// handle them when the adapter is created.
		mEventListener.updateNoOfImageSelected(hashMapImageChecked.size());
		mEventListener.listOfSelectedImages(hashMapImageChecked);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jObject = null;
		try {
			jObject = mData.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_colour_chef_gallery, null);
			ViewHolder viewHolder;

			viewHolder = new ViewHolder();
			viewHolder.gallery_container = (RelativeLayout) convertView.findViewById(R.id.gallery_container);
			viewHolder.image_item = (ImageView) convertView.findViewById(R.id.image_item);
			viewHolder.image_check = (ImageView) convertView.findViewById(R.id.image_check);
			
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.text_uploaded_by = (TextView) convertView.findViewById(R.id.text_uploaded_by);
			viewHolder.loading_spinner = (ProgressBar) convertView.findViewById(R.id.loading_spinner);
			viewHolder.view_black = convertView.findViewById(R.id.view_black);

			viewHolder.image_item.setOnClickListener(this);
			// The holder goes under a keyed tag because the plain tag is overwritten with the row
			// position on every bind, and toggleImageCheck needs both.
			viewHolder.image_item.setTag(R.id.TAG_IMAGE_ID, viewHolder);

			FontUtils.setDefaultFont(mContext, convertView);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Set on every bind, since a recycled view may last have shown another row;
		// toggleImageCheck parses this value back to an int.
		holder.image_item.setTag(position);
		try {

			JSONObject jObject = mData.getJSONObject(position);
			holder.text_title.setText(jObject.getString("Title"));
			holder.text_uploaded_by.setText("BY " + jObject.getString("UserName"));

			// The spinner is shown and the old bitmap cleared before the load starts, so a
			// recycled row does not briefly show the previous row's picture.
			holder.loading_spinner.setVisibility(View.VISIBLE);
			holder.image_item.setImageResource(android.R.color.transparent);
			String imageurl=jObject.getString("ImagePath");
			if(imageurl.startsWith("http://www"))
				imageurl=imageurl.replaceAll("http://", "https://");
			mImageLoader.DisplayImage(imageurl, holder.image_item, 0, holder.loading_spinner, R.drawable.image_gallery_item_empty);

			// The overlay comes from the map rather than from the view's own state, so a recycled
			// view always shows its current row's selection.
			if (hashMapImageChecked.containsKey(position)) 
			{
				holder.view_black.setVisibility(View.VISIBLE);
				holder.image_check.setVisibility(View.VISIBLE);
			} else 
			{
				holder.view_black.setVisibility(View.INVISIBLE);
				holder.image_check.setVisibility(View.INVISIBLE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * views holder class
	 */
	static class ViewHolder {
		RelativeLayout gallery_container;
		ImageView image_item;
		TextView text_title, text_uploaded_by;
		View view_black;
		ImageView image_check;
		ProgressBar loading_spinner;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_item:

			toggleImageCheck(v);
			
			break;

		default:
			break;
		}
	}

	public void toggleImageCheck(View v) {
		
		int position = Integer.parseInt(v.getTag().toString());
		
		
		ViewHolder viewholder = (ViewHolder) v.getTag(R.id.TAG_IMAGE_ID);
		if (!hashMapImageChecked.containsKey(position)) 
		{
			// The cap of three applies only to adding; with three already marked, tapping an
			// unmarked image shows a toast and leaves the map unchanged. Unmarking is always
			// allowed.
			if(hashMapImageChecked.size()>=3)
			{
				Toast.makeText(mContext, "Only 3 images can be selected", Toast.LENGTH_SHORT).show();
			}
			else
			{
				v.setSelected(true);
				viewholder.view_black.setVisibility(View.VISIBLE);
				viewholder.image_check.setVisibility(View.VISIBLE);
				try {
					hashMapImageChecked.put(position, mData.getJSONObject(position).getString("ImagePath"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		else 
		{
			v.setSelected(false);
			viewholder.view_black.setVisibility(View.INVISIBLE);
			viewholder.image_check.setVisibility(View.INVISIBLE);
			if (hashMapImageChecked.containsKey(position)) 
			{
				hashMapImageChecked.remove(position);
			}
		}
		// Both callbacks run on every tap, including a rejected fourth pick, so the listener can
		// rely on getting the current state each time.
		mEventListener.updateNoOfImageSelected(hashMapImageChecked.size());
		mEventListener.listOfSelectedImages(hashMapImageChecked);
	}
}
