/*
 * Lists offers from a list of OfferData, each row showing its start and end dates in a short
 * format, the headline, an image loaded through ImageLoader and the description with HTML markup
 * removed. Taps on the image or on the "more" text send the row position, read from the view tag,
 * to the listener. Every item id is 0, so the listener tells offers apart only by position.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.data.OfferData;
import com.renvivan.mycolourproject.listener.OfferGalleryItemEventListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OffersGalleryAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context mContext;
	private List<OfferData> mData;
	OfferGalleryItemEventListener mEventListener;
	ImageLoader mImageLoader;
	
	public OffersGalleryAdapter(Context context, List<OfferData> data,OfferGalleryItemEventListener eventListener) {
		mContext = context;
		mData = data;
		mEventListener = eventListener;
		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and onClick passes this value to the listener.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflator.inflate(
					R.layout.list_item_offer_gallery, null);
			ViewHolder holder = new ViewHolder();
			holder.text_fromdate = (TextView) convertView.findViewById(R.id.text_fromdate);
			holder.header_todate = (TextView) convertView.findViewById(R.id.header_todate);
			holder.text_todate = (TextView) convertView.findViewById(R.id.text_todate);
			holder.text_headline = (TextView) convertView.findViewById(R.id.text_headline);
			holder.offerimage = (ImageView) convertView.findViewById(R.id.offerimage);
			holder.loading_spinner = (ProgressBar) convertView.findViewById(R.id.loading_spinner);
			holder.text_offerdescription = (TextView) convertView.findViewById(R.id.text_offerdescription);
			holder.text_more = (TextView) convertView.findViewById(R.id.text_more);
			
			holder.offerimage.setOnClickListener(this);
			holder.text_more.setOnClickListener(this);
			
			FontUtils.setDefaultFont(mContext, convertView);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Both clickable views carry the position so onClick can name the offer for a recycled
		// row.
		holder.offerimage.setTag(position);
		holder.text_more.setTag(position);
		
		OfferData item = mData.get(position);
		// Dates arrive as day-month-year with a 12-hour time and are shown as day, abbreviated
		// month name and two-digit year, dropping the time; the month name follows the default
		// locale.
		SimpleDateFormat receivedFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
	    SimpleDateFormat requiredFormat = new SimpleDateFormat("dd-MMM-yy");
	    Date fromDate = null,toDate=null;
		// Each date is parsed on its own. A date that fails to parse stays null.
		try {
			fromDate = receivedFormat.parse(item.getfDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			toDate = receivedFormat.parse(item.gettDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A start date that fails to parse is shown as the raw text.
		if(fromDate != null)
			holder.text_fromdate.setText(requiredFormat.format(fromDate));
		else
			holder.text_fromdate.setText(item.getfDate());
		
		// An end date that fails to parse is hidden rather than shown raw; INVISIBLE keeps its
		// space, so the row layout does not shift.
		if(toDate != null) {
			holder.header_todate.setVisibility(View.VISIBLE);
			holder.text_todate.setVisibility(View.VISIBLE);
			holder.text_todate.setText(requiredFormat.format(toDate));
		} else {
			holder.header_todate.setVisibility(View.INVISIBLE);
			holder.text_todate.setVisibility(View.INVISIBLE);
		}
		
		holder.text_headline.setText(item.getHeadLine());
		// The spinner is shown and the old image cleared first, so a recycled row does not show
		// the previous offer's picture while the new one loads.
		holder.loading_spinner.setVisibility(View.VISIBLE);
		holder.offerimage.setImageResource(android.R.color.transparent);

		String imageurl = item.getImage1();

		mImageLoader.DisplayImage(imageurl, holder.offerimage, 0, holder.loading_spinner, R.drawable.image_gallery_item_empty);
		// Parse the Html Code and remove the Html tag and show only the Content
		String plainText = Html.fromHtml(item.getDescription()).toString();
		holder.text_offerdescription.setText(plainText);
			
		return convertView;
	}
	@Override
	public void onClick(View v) {

		// The image and the "more" text lead to the same listener call.
		switch (v.getId()) {
			case R.id.offerimage:
			case R.id.text_more:
				int positionItem = Integer.parseInt(v.getTag().toString());
				mEventListener.onOfferGalleryItemClick(positionItem,getItemId(positionItem));
				break;
		}
		
	}
	
	/**
	 * Holds a row's subviews, found once when the row is inflated.
	 */
	static class ViewHolder {
		RelativeLayout offer_container;
		TextView text_fromdate;
		TextView header_todate;
		TextView text_todate;
		TextView text_headline;
		ImageView offerimage;
		ProgressBar loading_spinner;
		TextView text_offerdescription;
		TextView text_more;
	}
}
