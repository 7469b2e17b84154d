/*
 * Shows a fixed five-page app tour in a ViewPager, inflating each page from a layout found by name
 * and pairing every page with the same indicator icon. instantiateItem inflates a page only the
 * first time its position is requested and keeps it in viewsCache. destroyItem only detaches the
 * view from the pager, so a page revisited later reuses the same view.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.renvivan.mycolourproject.R;
import com.fr.font.FontUtils;
import com.viewpagerindicator.IconPagerAdapter;

public class AppTourPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    /**
     * Position to inflated page; entries are never removed, so each page is inflated at most once.
     */
    SparseArray<View> viewsCache = new SparseArray<View>();
    Context mContext;

    public AppTourPagerAdapter(Context context) {
        mContext = context;
    }
    static class PagerViewHolder {

    }

    @Override
    public Object instantiateItem(View pager, int position) {
        View v = viewsCache.get(position);
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Layout names are one-based, e.g. position 2 resolves "tour_intro_3"; getCount bounds
            // positions to 0..4.
            int resourceId = mContext.getResources().getIdentifier("tour_intro_" + (position + 1), "layout", mContext.getPackageName());
            View view = inflater.inflate(resourceId, null);
            FontUtils.setDefaultFont(mContext, view);
            viewsCache.put(position, view);
        }
        // Read back from the cache so a page that was just inflated and a page that was already
        // cached take the same path.
        v = viewsCache.get(position);
        ((ViewPager) pager).addView(v);
        return v;
    }


    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved.
        return null;
    }


    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.indicator_tour_page;
    }

}
