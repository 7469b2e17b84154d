/*
 * Shows gallery entries from a JSONArray, where each object supplies a title, an uploader name,
 * comment and like counts and an image path. getView reuses the passed cellView and its
 * ViewHolder, and fills the fields from the object at that position. putData swaps in a new array
 * and tells the list to redraw. JSON read errors are printed and the cell, item or id is returned
 * partly filled or with a default.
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
import com.fr.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class temp_InspiredGalleryAdapter extends BaseAdapter {

    Context mContext;
    JSONArray mData;
    ImageLoader mImageLoader;

    public temp_InspiredGalleryAdapter(Context context, JSONArray data) {
        mContext = context;
        mData = data;
        mImageLoader = new ImageLoader(mContext);
    }

    @Override
    public View getView(final int position, View cellView, ViewGroup parent) {

        // Only new cells are inflated and given a holder; recycled cells keep theirs in the tag.
        if (cellView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cellView = inflater.inflate(R.layout.list_item_getinspired_gallery, null);
            ViewHolder holder = new ViewHolder();
            holder.image_item = (ImageView) cellView.findViewById(R.id.image_item);
            holder.text_title = (TextView) cellView.findViewById(R.id.text_title);
            holder.text_uploaded_by = (TextView) cellView.findViewById(R.id.text_uploaded_by);
            holder.text_comment_count = (TextView) cellView.findViewById(R.id.text_comment_count);
            holder.text_like_count = (TextView) cellView.findViewById(R.id.text_like_count);
            cellView.setTag(holder);

        }

        ViewHolder holder = (ViewHolder) cellView.getTag();
        // getString throws on a missing key, so fields set before it show this entry while later
        // ones keep the recycled cell's old values.
        try {
            JSONObject item = mData.getJSONObject(position);
            holder.text_title.setText(item.getString("Title"));
            // The uploader name is shown after a fixed "BY " prefix.
            holder.text_uploaded_by.setText("BY " + item.getString("UserName"));
            holder.text_comment_count.setText(item.getString("Comments"));
            holder.text_like_count.setText(item.getString("Likes"));

            mImageLoader.DisplayImage(item.getString("ImagePath"), holder.image_item, 340);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cellView;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list shows nothing until putData supplies data.
        return mData == null ? 0 : mData.length();
    }

    @Override
    public Object getItem(int position) {

        // Stays null when the object at this position cannot be read.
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

        // Falls back to 0 when the entry or its "Id" cannot be read as an int; org.json also
        // accepts a numeric string here.
        long id = 0;

        try {
            id = mData.getJSONObject(position).getInt("Id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Accepts null as well, which getCount treats as an empty list.
     */
    public void putData(JSONArray data) {
        mData = data;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image_item;
        TextView text_title;
        TextView text_uploaded_by;
        TextView text_comment_count;
        TextView text_like_count;
    }

}
