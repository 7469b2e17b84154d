/*
 * Shows a list of WallFashion entries as cells with a thumbnail and a name, and keeps the chosen
 * one in the shared static ColourChefConstants.SelectedWallFashion. The constructor keeps an
 * existing selection whose id is in this list, or else stores a copy of the first entry. getView
 * builds a new cell per request except a repeated position 0, which comes from mViewCache. onClick
 * moves the highlight to the tapped cell, stores a copy of its item, and resets the shared shade
 * selection.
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
import com.renvivan.mycolourproject.model.WallFashion;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.util.List;

public class WallFashionAdapter extends BaseAdapter implements View.OnClickListener {

    Context mContext;
    List<WallFashion> mData;
    ImageLoader mImageLoader;
    /**
     * Built cells keyed by position, used by onClick to clear highlights and by getView to return
     * position 0 again.
     */
    SparseArray<View> mViewCache = new SparseArray<View>();

     public WallFashionAdapter(Context context, List<WallFashion> data){
         mContext = context;
         mData = data;
        mImageLoader = new ImageLoader(context);
         // Compares by WallFashionId, ignoring case, since the shared selection is a copy and not
         // one of the list objects.
         boolean isExist = false;
         for (WallFashion wallFashion : data ) {
             if (ColourChefConstants.SelectedWallFashion != null && ColourChefConstants.SelectedWallFashion.WallFashionId.equalsIgnoreCase(wallFashion.WallFashionId))
                 isExist = true;
         }

         if(!isExist && data.size() > 0){
             // Stores a new WallFashion built from the first entry's id, name and thumbnail, so
             // the shared selection is separate from the list object. An empty list leaves it as
             // it was.
             ColourChefConstants.SelectedWallFashion = new WallFashion(data.get(0).WallFashionId, data.get(0).WallFashionName, data.get(0).ThumbImage);
         }
    }

    boolean isPositionZeroLoaded = false;
    @Override
    public View getView(final int position, View cellView, ViewGroup viewGroup) {

        View view;

        // A repeated position 0 reuses the cached cell as is; other positions always inflate anew
        // and ignore cellView.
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

            holder.relative_item.setOnClickListener(this);
            // Position tag read back by onClick to look up the tapped item.
            holder.relative_item.setTag(position);

            view.setTag(holder);
            FontUtils.setDefaultFont(mContext, view);

            WallFashion item = mData.get(position);
            mImageLoader.DisplayImage(item.ThumbImage, holder.image_item);
            holder.text_name.setText(item.WallFashionName);

            mViewCache.append(position, view);

            // New cells start unselected; only the one whose id matches the shared selection,
            // ignoring case, is marked.
            if (ColourChefConstants.SelectedWallFashion != null
                                && ColourChefConstants.SelectedWallFashion.WallFashionId.equalsIgnoreCase(item.WallFashionId))
                        mViewCache.get(position).findViewById(R.id.relative_item).setSelected(true);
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
        switch (v.getId()){
            case R.id.relative_item:
                // Clears the highlight on every cached row, whatever its position key.
                for(int i=0; i<mViewCache.size(); i++)
                    mViewCache.valueAt(i).findViewById(R.id.relative_item).setSelected(false);
                // Set after the clearing loop, so the tapped cell stays highlighted even when it
                // is one of the cached cells just cleared.
                v.setSelected(true);
                WallFashion item = mData.get(Integer.parseInt(v.getTag().toString()));
                // Stores a copy of the tapped item, as the constructor does.
                ColourChefConstants.SelectedWallFashion = new WallFashion(item.WallFashionId, item.WallFashionName, item.ThumbImage);
                // With no shade selected, a WallFashionShadeAdapter built later finds no match,
                // because equals(null) is false, and selects its first shade.
                ColourChefConstants.SelectedWallFashionShades = null;
                break;
        }
    }

    static class ViewHolder {
        RelativeLayout relative_item;
        ImageView image_item;
        TextView text_name;
    }
}
