/*
 * Shows a paged list of expert blog entries from a JSON array, plus one trailing footer row. When
 * the footer is drawn, getView asks the web handler for the next page, sending the current entry
 * count. onTaskComplete appends the returned entries, or on an empty or unparseable reply clears
 * mIsMoreData and hides the footer spinner. mIsLoading and mLastLoadCount stop a second request
 * while one is pending or for a count already asked for. putData resets them and cancels
 * mPageTask. Image taps go to the event listener with the position and id.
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
import com.renvivan.mycolourproject.listener.IdeasGalleryItemLikeCommentEventListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.MyAsianPaintDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeasEngineExpertAdapter extends BaseAdapter implements View.OnClickListener, AsyncTaskListener {
	/**
	 * Request code passed to RESTServiceTask and matched in onTaskComplete to pick the reply's
	 * handling.
	 */
	private static final int ASYNC_EXPERT_IDEAS_GALLERY = 1001;
	
	private Context mContext = null;
	private JSONArray mData = null;
	/**
	 * One extra row for the footer. For example, 10 entries give 11 rows and position 10 is the
	 * footer.
	 */
	private int mExtraListItem = 1;
	/**
	 * Spinner of the most recently inflated footer; it is hidden once no more data is expected.
	 */
	private ProgressBar load_data_spinner = null;
	private boolean mIsMoreData = true; 
	boolean mIsLoading = false;
	RESTServiceTask mPageTask;
	/**
	 * Row count when the last page was requested. -1 never equals a count, so the first reused
	 * footer may request.
	 */
	int mLastLoadCount = -1;
	private IdeasGalleryItemLikeCommentEventListener mEventListener;
	private ImageLoader mImageLoader;
	
	public IdeasEngineExpertAdapter(Context context, JSONArray data,IdeasGalleryItemLikeCommentEventListener eventListener) {
		mContext = context;
		mData = data;  
		mEventListener = eventListener;
		mImageLoader = new ImageLoader(mContext);
	}
	
	@Override
	public int getCount() {
		// A null array gives no rows at all, not even the footer.
		return mData == null ? 0 : mData.length() + mExtraListItem;
	}

	@Override
	public Object getItem(int position) {
		// For the footer position, getJSONObject throws. That is logged and null is returned, just
		// as getItemId returns 0.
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
		long id = 0;
		try {
			id = mData.getJSONObject(position).getInt("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(final int position, View cellView, ViewGroup parent) {
		// Request more data to load
		if (position == getCount() - 1) {
			// Footer views carry the string tag "listoffset". A recycled entry cell, whose tag is
			// a ViewHolder, does not match and is replaced by a new footer.
			if (cellView == null || !cellView.getTag().toString().equalsIgnoreCase("listoffset")) {
				cellView = getLoadingFooterView();
				cellView.setTag("listoffset");
				// Request more data to load if more data available to load from server
				if(mIsMoreData && !mIsLoading)
				{
				loadExpertIdeasGallery();
				}
			} else if (mIsMoreData && !mIsLoading && mLastLoadCount != getCount()) {
				// A reused footer requests again only after the count has changed. For example, a
				// request at 11 rows followed by a 10-entry append gives 21 rows and another
				// request, while redraws at 11 rows do not repeat it.
				loadExpertIdeasGallery();
			}
		}
		// Generate Actual List View
		else {
			// Convert offset view to normal list view
			if (cellView != null && cellView.getTag().toString().equalsIgnoreCase("listoffset")) {
				// A footer view has no entry holder, so it is dropped and a fresh entry cell is
				// inflated below.
				cellView = null;
			}

			if (cellView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cellView = inflater.inflate(R.layout.list_item_ideas_engine_gallery, null);

				ViewHolder holder = new ViewHolder();
				holder.gallery_container = (RelativeLayout)cellView.findViewById(R.id.gallery_container);
				holder.image_item = (ImageView) cellView .findViewById(R.id.image_item);
				holder.text_title = (TextView) cellView .findViewById(R.id.text_title);
				holder.text_uploaded_by = (TextView) cellView.findViewById(R.id.text_uploaded_by);
				holder.text_description = (TextView) cellView.findViewById(R.id.text_description);
				holder.loading_spinner = (ProgressBar) cellView.findViewById(R.id.loading_spinner);
				
//				Set listener on gallery image view
				holder.image_item.setOnClickListener(this);
				
//				apply custom font
				FontUtils.setDefaultFont(mContext, cellView);
				
				cellView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder)cellView.getTag();
			// The position goes on the image so onClick can find the tapped entry.
			holder.image_item.setTag(position);
			try
			{
				final JSONObject item = mData.getJSONObject(position);
				holder.text_title.setText(item.getString("BlogTitle"));
				// Only the text before the first space is kept. It is read as MM/dd/yyyy and shown
				// as dd MMM yyyy. Text with no space makes substring throw
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				String insertedDate = item.getString("InsertedDate").substring(0,item.getString("InsertedDate").indexOf(' '));
				SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
				Date mydate = null;
				try {
					mydate = dateformat.parse(insertedDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat dateformat1 = new SimpleDateFormat("dd MMM yyyy");
				String finalDate = dateformat1.format(mydate);
				holder.text_uploaded_by.setText("BY " + item.getString("BloggerName")+", "+finalDate);
				// Each bind replaces the listener, which captures this row's item. The dialog
				// therefore shows this blogger's description followed by a fixed string resource.
				holder.text_uploaded_by.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String bloggerDesc = null;
						try {
							bloggerDesc = item.getString("BloggerDescription");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new MyAsianPaintDialog(mContext, bloggerDesc+mContext.getResources().getString(R.string.extra_line_ideas_engine_after_blogger_description),
										"OK").show();
					}
				});
				String htmltext = item.getString("BlogDescription");
				// Html.fromHtml strips the markup, so the row shows plain text.
				String plaintext = Html.fromHtml(htmltext).toString();
				holder.text_description.setText(plaintext);
				
				holder.loading_spinner.setVisibility(View.VISIBLE);
				
				// The old picture is cleared before the loader runs, so a recycled cell does not
				// briefly show another entry's image.
				holder.image_item.setImageResource(android.R.color.transparent);
				mImageLoader.DisplayImage(item.getString("BlogImage"), holder.image_item, 0, holder.loading_spinner, R.drawable.image_gallery_item_empty);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cellView;
	}
	
//	getting footer bottom offset view
	private View getLoadingFooterView()
	{
		// A new footer is inflated each time, and load_data_spinner moves to the new one.
		View viewBottomOffset = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_lazy_loading_footerview, null);
		load_data_spinner = (ProgressBar) viewBottomOffset.findViewById(R.id.loading_spinner);
		
//		if there is no more data then hide loading spinner
		if(!mIsMoreData)
		{
			load_data_spinner.setVisibility(View.GONE);
		}
		return viewBottomOffset;
	}
	
	static class ViewHolder
	{
		ImageView image_item;
		TextView text_title;
		TextView text_uploaded_by;
		TextView text_description;
		ProgressBar loading_spinner;
		RelativeLayout gallery_container;
	}

	// Replace the data and allow loading more again
	public void putData(JSONArray data)
	{
		mData = data;
		mIsMoreData = true;
		// A page still on its way belongs to the old list; cancelling its task drops its reply.
		if (mPageTask != null)
			mPageTask.cancel(false);
		mIsLoading = false;
		// Resetting to -1 keeps a reused footer from being blocked by a count recorded for the old
		// list.
		mLastLoadCount = -1;
		notifyDataSetChanged();
	}

	private void loadExpertIdeasGallery() {
		// The count is recorded before the request, so redraws at the same count do not send it
		// again.
		mLastLoadCount = getCount();
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetExpertIdeas"));
			// The count excludes the footer row. For example, 11 rows sends "10".
			postData.add(new BasicNameValuePair("CurrentItemsCount", getCount()-1 + ""));
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
			
			RESTServiceTask task = new RESTServiceTask(mContext, "https://www.colourapp.example/webservices/handlersmobile/ExpertIdeasHandler.ashx", 
					false, "", false, this, ASYNC_EXPERT_IDEAS_GALLERY);
			// The flag is set just before execute. If building or starting the task throws, it is
			// reset so a later footer draw can retry.
			mIsLoading = true;
			// Kept so putData can cancel a page that belongs to a replaced list.
			mPageTask = task;
			task.execute(postData);			
		} catch (Exception e) {
			mIsLoading = false;
			e.printStackTrace();
		}
	}
	
//	Handle click events here
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
//		gallery item image click 
		case R.id.image_item:
			int itemPosition = Integer.parseInt(v.getTag().toString());
			// Passes the tapped view, its position and its "Id" to the listener under
			// GALLERY_TYPE.MY.
			mEventListener.onGalleryItemClick(IdeasEngineGalleryAdapter.GALLERY_TYPE.MY, v, itemPosition, getItemId(itemPosition));
			break;
			
		default:
			break;
		}
	}
	
	// Append new items to the current data
	private void appendData(JSONArray array)
	{
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject item = array.getJSONObject(i);
				// Entries are appended to the same array in place. The footer then moves to the
				// new last position after notifyDataSetChanged.
				mData.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
//		expert ideas gallery
		case ASYNC_EXPERT_IDEAS_GALLERY:
			// Cleared for every reply, so the next footer draw may request again.
			mIsLoading = false;
			try
			{
				// The reply must be a JSON array. An empty array or a parse error both end paging.
				JSONArray data = new JSONArray(result);
				
//				append data to the list adapter
				if(data != null && data.length() > 0)
				{
					appendData(data);
				}
//				Hide loading spinner footer view as there are no more data
				else
				{
					mIsMoreData = false;
					if(load_data_spinner != null)
					{
						load_data_spinner.setVisibility(View.GONE);
					}
				}
			}
			catch(JSONException e)
			{
				mIsMoreData = false;
				if(load_data_spinner != null)
				{
					load_data_spinner.setVisibility(View.GONE);
				}
				e.printStackTrace();
			}
			break;
		}
	}
}
