/*
 * Shows a list of TextureShades as cells with a thumbnail and a name, and keeps one texture marked
 * as selected in the shared static ColourChefConstants.SelectedTextureShades. The constructor
 * makes sure that shared selection matches an entry of this list, and falls back to the first
 * entry when none does. getView builds a new cell for each request except a repeated position 0,
 * and records each built cell in mViewCache by position. onClick clears the highlight on every
 * cached cell, highlights the tapped one, stores its item as the shared selection and passes it to
 * the listener.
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
import com.renvivan.mycolourproject.listener.ShadeAdapterEventListener;
import com.renvivan.mycolourproject.model.TextureShades;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.util.List;

public class TextureShadeAdapter extends BaseAdapter implements View.OnClickListener {

    Context mContext;
    List<TextureShades> mData;
    boolean mShowDisplayName = true;
    ShadeAdapterEventListener mEventListener;
    ImageLoader mImageLoader;
    /**
     * Built cells keyed by position; onClick walks it to clear highlights, and getView returns
     * entry 0 when position 0 is asked for again.
     */
    SparseArray<View> mViewCache = new SparseArray<View>();

    /**
     * Delegates with showDisplayName set to true, so names are shown.
     */
    public TextureShadeAdapter(Context context, List<TextureShades> data, ShadeAdapterEventListener callback){
        this(context, data, callback, true);
    }

    public TextureShadeAdapter(Context context, List<TextureShades> data, ShadeAdapterEventListener callback, boolean showDisplayName){
        mContext = context;
        mData = data;
        mImageLoader = new ImageLoader(context);
        // Matches on TextureId, ignoring case; the loop keeps scanning after a match, which only
        // costs time.
        boolean isExist = false;
        for (TextureShades texture : data ) {
            if (ColourChefConstants.SelectedTextureShades != null && ColourChefConstants.SelectedTextureShades.TextureId.equalsIgnoreCase(texture.TextureId))
                isExist = true;
        }

        // Example: with list ids A and B and a stored selection C, no match is found and the
        // selection becomes the A entry itself, not a copy. An empty list leaves the shared
        // selection as it was, even null.
        if(!isExist && data.size() > 0){
            ColourChefConstants.SelectedTextureShades = data.get(0);
        }
        mEventListener = callback;
        mShowDisplayName = showDisplayName;
    }

    /**
     * Set once the first cell for position 0 is built; from then on position 0 is served from
     * mViewCache.
     */
    boolean isPositionZeroLoaded = false;
    @Override
    public View getView(final int position, View cellView, ViewGroup viewGroup) {

        View view;

        // A repeat request for position 0 returns the cached cell unchanged, so its highlight is
        // whatever onClick last set. Every other position inflates a new cell, and the passed
        // cellView is never reused.
        if(isPositionZeroLoaded && position == 0){
            view = mViewCache.get(0);
        }else{
            if(position == 0){
                isPositionZeroLoaded = true;
            }

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_texture_wall, null);
            ViewHolder holder = new ViewHolder();

            holder.relative_item = (RelativeLayout) view.findViewById(R.id.relative_item);
            holder.image_item = (ImageView) view.findViewById(R.id.image_item);
            holder.text_name = (TextView) view.findViewById(R.id.text_name);

            if (!mShowDisplayName) {
                holder.text_name.setVisibility(View.GONE);
            }

            holder.relative_item.setOnClickListener(this);
            // The position is stored as an Integer tag so onClick can find the item for the tapped
            // cell.
            holder.relative_item.setTag(position);

            view.setTag(holder);
            FontUtils.setDefaultFont(mContext, view);

            TextureShades item = mData.get(position);
            mImageLoader.DisplayImage(item.ThumbImage, holder.image_item);
            holder.text_name.setText(item.TextureName);

            // SparseArray.append replaces the entry when the key is already present, so a rebuilt
            // position keeps only its newest cell in the cache.
            mViewCache.append(position, view);

            // A freshly inflated cell starts unselected, so only the row matching the shared
            // selection by TextureId, ignoring case, needs to be marked.
            if(ColourChefConstants.SelectedTextureShades != null
                    && ColourChefConstants.SelectedTextureShades.TextureId.equalsIgnoreCase(item.TextureId)) {
                mViewCache.get(position).findViewById(R.id.relative_item).setSelected(true);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        return mData.size();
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
    public void onClick(View v) {
        // Only the item container has this adapter as its click listener, so this is the one case
        // handled.
        switch (v.getId()){
            case R.id.relative_item:

                // Reads every cached view by index, so gaps in cached positions are fine.
                for(int i=0; i<mViewCache.size(); i++) {
                    mViewCache.valueAt(i).findViewById(R.id.relative_item).setSelected(false);
                }
                v.setSelected(true);
                // Reverses the tag: position 2 is stored as Integer 2, read back as "2", and
                // parsed to index 2.
                TextureShades item = mData.get(Integer.parseInt(v.getTag().toString()));
                ColourChefConstants.SelectedTextureShades = item;
                // The listener gets the same list object that was just stored as the shared
                // selection.
                mEventListener.setTexturePaintRollColor(item);
                break;
        }
    }

    static class ViewHolder {
        RelativeLayout relative_item;
        ImageView image_item;
        TextView text_name;
    }

}
