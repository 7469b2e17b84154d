/*
 * Shows a list of WallFashionShades as cells with a thumbnail and an optional name, and keeps the
 * chosen shade in the shared static ColourChefConstants.SelectedWallFashionShades. Unlike the
 * texture adapter it tests the selection with equals on the item, not by an id. The constructor
 * falls back to the first shade when the current selection is not in the list, getView builds
 * cells and caches them by position, and onClick moves the highlight, stores the tapped shade and
 * reports it through setWallFashionPaintRollColor.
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
import com.renvivan.mycolourproject.model.WallFashionShades;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.util.List;

public class WallFashionShadeAdapter extends BaseAdapter implements View.OnClickListener {

    Context mContext;
    List<WallFashionShades> mData;
    boolean mShowDisplayName = true;
    ShadeAdapterEventListener mEventListener;
    ImageLoader mImageLoader;
    SparseArray<View> mViewCache = new SparseArray<View>();

    /**
     * Delegates with showDisplayName set to true.
     */
    public WallFashionShadeAdapter(Context context, List<WallFashionShades> data, ShadeAdapterEventListener callback){
        this(context, data, callback, true);
    }

    public WallFashionShadeAdapter(Context context, List<WallFashionShades> data, ShadeAdapterEventListener callback, boolean showDisplayName){
        mContext = context;
        mData = data;
        mImageLoader = new ImageLoader(context);
        boolean isExist = false;
        for (WallFashionShades shades : data ) {
            // Calls equals on the list item, so a null shared selection is simply no match;
            // WallFashionAdapter sets it to null on each fashion tap.
            if (shades.equals(ColourChefConstants.SelectedWallFashionShades))
                isExist = true;
        }

        // Example: after a fashion tap the selection is null, no entry matches, and the first
        // shade is stored. An empty list leaves the selection null.
        if(!isExist && data.size() > 0){
            ColourChefConstants.SelectedWallFashionShades = data.get(0);
        }
        mEventListener = callback;
        mShowDisplayName = showDisplayName;
    }

    boolean isPositionZeroLoaded = false;
    @Override
    public View getView(final int position, View cellView, ViewGroup viewGroup) {

        View view;

        // A repeated position 0 returns the cached cell unchanged; other positions inflate a new
        // cell and ignore cellView.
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
            // Position tag that onClick parses back to find the tapped shade.
            holder.relative_item.setTag(position);

            view.setTag(holder);
            FontUtils.setDefaultFont(mContext, view);

            WallFashionShades item = mData.get(position);
            mImageLoader.DisplayImage(item.ThumbImage, holder.image_item);
            holder.text_name.setText(item.WallFashionName);

            // The name is still set before hiding, so the text exists but takes no space when
            // names are off.
            if (!mShowDisplayName) {
                holder.text_name.setVisibility(View.GONE);
            }

            mViewCache.append(position, view);

            // Uses the same equals test as the constructor, so the shade chosen there as fallback
            // is the one highlighted.
            if(item.equals(ColourChefConstants.SelectedWallFashionShades)) {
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
        switch (v.getId()){
            case R.id.relative_item:

                // Walks every cached view by index, so all highlights clear whichever
                // positions are cached.
                for(int i=0; i<mViewCache.size(); i++) {
                    mViewCache.valueAt(i).findViewById(R.id.relative_item).setSelected(false);
                }
                // Comes after the clearing loop so the tapped cell ends highlighted even if it is
                // cached.
                v.setSelected(true);
                // Tag round trip: Integer position becomes its string form and is parsed back to
                // the same index.
                WallFashionShades item = mData.get(Integer.parseInt(v.getTag().toString()));
                ColourChefConstants.SelectedWallFashionShades = item;
                // The listener receives the same object that is now the shared selection.
                mEventListener.setWallFashionPaintRollColor(item);
                break;
        }
    }

    static class ViewHolder {
        RelativeLayout relative_item;
        ImageView image_item;
        TextView text_name;
    }

}
