/*
 * Lists textures, each with a thumbnail and a name, and keeps the user's choice in the shared
 * ColourChefConstants.SelectedTexture. The constructor makes sure that selection matches one of
 * the given textures, defaulting to the first. getView builds a fresh cell on every call except
 * for position 0, which is built once and then served from mViewCache. Every built cell is cached,
 * so onClick can clear the highlight on all of them before marking the tapped one and storing the
 * new selection.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.model.Texture;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.util.List;

public class TextureAdapter extends BaseAdapter implements View.OnClickListener {

	Context mContext;
	List<Texture> mData;

	/**
	 * Built cells keyed by position; rebuilding a position replaces its entry.
	 */
	SparseArray<View> mViewCache = new SparseArray<View>();
	ImageLoader mImageLoader;
	/**
	 * Set after the first build of position 0; from then on that cell is returned from the cache.
	 */
	boolean isPositionZeroLoaded = false;

	public TextureAdapter(Context context, List<Texture> data) {
		mContext = context;
		mData = data;

		mImageLoader = new ImageLoader(context);

		// Matches by TextureID, ignoring case; if nothing is selected or no texture matches, the
		// first texture becomes the selection as a new Texture. An empty list leaves the selection
		// as it was.
		boolean isExist = false;
		for (Texture texture : data) {
			if (ColourChefConstants.SelectedTexture != null)
				if (ColourChefConstants.SelectedTexture.TextureID
						.equalsIgnoreCase(texture.TextureID)) {
					isExist = true;
				}
		}
		if (!isExist) {
			if (data.size() > 0) {
				ColourChefConstants.SelectedTexture = new Texture(data.get(0).TextureID,data.get(0).TextureName,data.get(0).ThumbImage);
			
				
			}

		}

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (isPositionZeroLoaded && position == 0) {
			return mViewCache.get(0);
		}

		if (position == 0) {
			isPositionZeroLoaded = true;
		}

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No recycling: cellView is always replaced with a new inflation.
		cellView = inflater.inflate(R.layout.list_item_texture_wall, null);
		ViewHolder holder = new ViewHolder();

		holder.relative_item = (RelativeLayout) cellView
				.findViewById(R.id.relative_item);
		holder.image_item = (ImageView) cellView
				.findViewById(R.id.image_item);
		holder.text_name = (TextView) cellView
				.findViewById(R.id.text_name);
		holder.relative_item.setOnClickListener(this);
		// The position is stored on the tappable view so onClick can look up its texture.
		holder.relative_item.setTag(position);
		cellView.setTag(holder);
		FontUtils.setDefaultFont(mContext, cellView);

		// set data.
		Texture item = mData.get(position);

		mImageLoader.DisplayImage(item.ThumbImage, holder.image_item);
		holder.text_name.setText(item.TextureName);
		mViewCache.append(position, cellView);

		// The cell of the current selection is highlighted through its selected state.
		if (ColourChefConstants.SelectedTexture != null) {
			if (ColourChefConstants.SelectedTexture.TextureID
					.equalsIgnoreCase(item.TextureID)) {
				mViewCache.get(position)
						.findViewById(R.id.relative_item).setSelected(true);
			}
		}
		return cellView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.relative_item:
			// Only cells built so far are in the cache, so only those are cleared.
			for (int i = 0; i < mViewCache.size(); i++) {
				mViewCache.valueAt(i).findViewById(R.id.relative_item)
						.setSelected(false);
			}

			v.setSelected(true);
			int pos = Integer.parseInt(v.getTag().toString());
			Texture item = mData.get(pos);
			
			
			// A new texture choice also resets the shade selection to null.
			ColourChefConstants.SelectedTexture = new Texture(item.TextureID,item.TextureName,item.ThumbImage);
			ColourChefConstants.SelectedTextureShades = null;

			break;

		}

	}

	static class ViewHolder {
		RelativeLayout relative_item;
		ImageView image_item;
		TextView text_name;
	}
}
