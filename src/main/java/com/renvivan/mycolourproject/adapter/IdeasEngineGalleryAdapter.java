/*
 * Feeds a JSON array of gallery ideas into list rows and adds one footer row; showing the footer
 * requests the next page from a web handler. getView binds data rows through a ViewHolder, and
 * when it reaches the footer it calls loadIdeasWallPage. That method sends the loaded count, sort,
 * filter, wall type and user id through a RESTServiceTask. onTaskComplete appends the returned
 * items, or stops paging when the reply is empty or unreadable. The fields mIsLoading, mIsMoreData
 * and mLastLoadCount gate these requests, and putData replaces the list and resets them; image,
 * like and comment clicks go to the event listener with the row position and the item's "Id".
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.IdeasGalleryItemLikeCommentEventListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.service.RESTServiceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeasEngineGalleryAdapter extends BaseAdapter implements
		View.OnClickListener, AsyncTaskListener {

	/**
	 * Sent to the server as the IdeaWallType parameter, "AP" or "MY".
	 */
	public enum GALLERY_TYPE {
		AP, MY
	}

	Context mContext;

	ImageLoader mImageLoader;

	IdeasGalleryItemLikeCommentEventListener mEventListener;

	JSONArray mData;

	GALLERY_TYPE mGalleryType;

	static class ViewHolder {
		ImageView image_item;
		RelativeLayout gallery_container;
		TextView text_title;
		TextView text_uploaded_by;
		TextView text_comment_count;
		TextView text_like_count;
		ImageView image_like;
		Button button_like, button_comment;
		ProgressBar loading_spinner;
	}

	/**
	 * Sent as SortByParam: RECENT becomes "recent" and LIKES becomes "likes".
	 */
	public enum ADAPTER_WALL_SORT_TYPE {
		RECENT, LIKES
	}

	ADAPTER_WALL_SORT_TYPE mWallSortType = ADAPTER_WALL_SORT_TYPE.RECENT;
	String mFilterMainType_Id = "0";

	/**
	 * Number of rows after the data rows; it is the single loading footer, so 10 items give 11
	 * rows with the footer at position 10.
	 */
	int mExtraListItem = 1;
	/**
	 * Maps a row position to the like count shown after a local like, so the row shows the new
	 * count without a reload; putData clears it because positions then refer to a new list.
	 */
	HashMap<Integer, Integer> mHashMapLikes = new HashMap<Integer, Integer>();
	private static final int ASYNC_IDEAS_WALL_LIST = 1001;

	boolean mIsMoreData = true;
	boolean mIsLoading = false;
	RESTServiceTask mPageTask;
	/**
	 * Item count recorded when the last page request started; -1 means no request yet, so the
	 * first footer bind never matches it.
	 */
	int mLastLoadCount = -1;
	/**
	 * Spinner of the most recent footer, kept so onTaskComplete can hide it when paging ends.
	 */
	ProgressBar load_data_spinner = null;

	public IdeasEngineGalleryAdapter(Context context, JSONArray data,
			IdeasGalleryItemLikeCommentEventListener eventListener,
			GALLERY_TYPE gallery_type) {

		this.mContext = context;
		mData = data;
		mGalleryType = gallery_type;
		mEventListener = eventListener;

		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// A null array gives zero rows with no footer; otherwise the footer row is added on top of
		// the data length.
		return mData == null ? 0 : mData.length() + mExtraListItem;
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

		long id = 0;

		try {
			// The item's "Id" field; 0 is returned if the row can't be read.
			id = mData.getJSONObject(position).getInt("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The last row is a footer that triggers loading of the next page
		if (position == getCount() - 1) {
			// A recycled view here may be a data row, whose tag is a ViewHolder rather than
			// "listoffset". A page is requested when none is pending, once for each count of
			// items shown above the footer, whether the footer is new or reused.
			if (view == null
					|| !view.getTag().toString().equalsIgnoreCase("listoffset")) {

				// The footer is inflated fresh rather than reused from a data row, since a data
				// row's layout has no place for it.
				view = getLoadingFooterView();
				view.setTag("listoffset");

				if (mIsMoreData && !mIsLoading) {
					loadIdeasWallPage();
				}
			} else if (mIsMoreData && !mIsLoading && mLastLoadCount != getCount()) {
				loadIdeasWallPage();
			}

		} else {

			// A recycled footer can't serve as a data row, so it is dropped and a row layout is
			// inflated below.
			if (view != null
					&& view.getTag().toString()
							.equalsIgnoreCase("listoffset")) {
				view = null;
			}

			ViewHolder viewHolder = null;

			if (view == null) {

				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(
						R.layout.list_item_getinspired_gallery, null);
				viewHolder = new ViewHolder();
				viewHolder.gallery_container = (RelativeLayout) view
						.findViewById(R.id.gallery_container);
				viewHolder.image_item = (ImageView) view
						.findViewById(R.id.image_item);
				viewHolder.text_title = (TextView) view
						.findViewById(R.id.text_title);
				viewHolder.text_uploaded_by = (TextView) view
						.findViewById(R.id.text_uploaded_by);
				viewHolder.text_comment_count = (TextView) view
						.findViewById(R.id.text_comment_count);
				viewHolder.text_like_count = (TextView) view
						.findViewById(R.id.text_like_count);
				viewHolder.image_like = (ImageView) view
						.findViewById(R.id.image_like);
				viewHolder.button_like = (Button) view
						.findViewById(R.id.button_like);
				viewHolder.button_comment = (Button) view
						.findViewById(R.id.button_comment);
				viewHolder.loading_spinner = (ProgressBar) view
						.findViewById(R.id.loading_spinner);
				viewHolder.button_like.setOnClickListener(this);
				viewHolder.button_comment.setOnClickListener(this);
				viewHolder.image_item.setOnClickListener(this);
				FontUtils.setDefaultFont(mContext, view);
				view.setTag(viewHolder);
			}
			// Covers both paths: a new view was just tagged above, and a recycled one carries its
			// holder from an earlier bind.
			viewHolder = (ViewHolder) view.getTag();
			// Tags are reset on every bind because recycled buttons would otherwise keep an older
			// position; onClick parses these tags to find the row.
			viewHolder.button_like.setTag(position);
			viewHolder.button_comment.setTag(position);
			viewHolder.image_item.setTag(position);

			try {

				JSONObject data = mData.getJSONObject(position);

				viewHolder.text_title.setText(data.getString("Title"));
				viewHolder.text_uploaded_by.setText("BY "
						+ data.getString("UserName"));
				viewHolder.text_comment_count.setText(data
						.getString("Comments"));
				viewHolder.text_like_count.setText(data.getString("Likes"));

				// A local like replaces the server count for this position.
				if (mHashMapLikes.containsKey(position)) {
					viewHolder.text_like_count.setText(mHashMapLikes.get(
							position).toString());
				}

				// The row shows as liked if the server flag is set or the user liked it here; the
				// button's selected state is what onClick checks before sending another like.
				if (data.getBoolean("isItemLiked")
						|| mHashMapLikes.containsKey(position)) {
					viewHolder.image_like
							.setImageResource(R.drawable.ic_like_filled);
					viewHolder.button_like.setSelected(true);
				} else {
					viewHolder.image_like.setImageResource(R.drawable.ic_like);
					viewHolder.button_like.setSelected(false);
				}

				// The spinner is shown and the image cleared first, so a recycled row does not
				// show the previous item's picture while the new one loads.
				viewHolder.loading_spinner.setVisibility(View.VISIBLE);
				viewHolder.image_item.setImageResource(android.R.color.transparent);

				String imageurl = data.getString("ImagePath");
				if (imageurl.startsWith("http://www")) {
					imageurl = imageurl.replaceAll("http://", "https://");
				}

				mImageLoader.DisplayImage(imageurl,
						viewHolder.image_item, 0, viewHolder.loading_spinner,
						R.drawable.image_gallery_item_empty);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	private View getBottomSpacerView() {

		// Builds a blank full-width view whose height comes from a dimension resource.
		View viewBottomOffset = new View(mContext);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.inspiration_list_bottom_offset_height));

		viewBottomOffset.setLayoutParams(layoutParams);

		return viewBottomOffset;
	}

	private View getLoadingFooterView() {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewBottomOffset = mInflater.inflate(
				R.layout.list_item_lazy_loading_footerview, null);
		// Kept in a field so a later reply can hide the spinner on the footer now on screen.
		load_data_spinner = (ProgressBar) viewBottomOffset
				.findViewById(R.id.loading_spinner);

		// Once paging has ended, a newly inflated footer shows no spinner.
		if (!mIsMoreData) {
			load_data_spinner.setVisibility(View.GONE);
		}

		return viewBottomOffset;
	}

	public void putData(JSONArray data) {
		mData = data;
		mIsMoreData = true;
		mHashMapLikes.clear();
		// A page still on its way belongs to the old list; cancelling its task drops its reply.
		if (mPageTask != null)
			mPageTask.cancel(false);
		mIsLoading = false;
		mLastLoadCount = -1;
		notifyDataSetChanged();
	}

	public void setSortModeAndFilter(ADAPTER_WALL_SORT_TYPE sortType,
			String filterMainType_Id) {
		// Only stored here; the values take effect at the next page request and do not reload the
		// current list.
		mWallSortType = sortType;
		mFilterMainType_Id = filterMainType_Id;
	}

	private void loadIdeasWallPage() {
		// Recorded first, so the footer branch in getView skips further requests until appended
		// items change the count.
		mLastLoadCount = getCount();

		try {

			String sortByParam = "recent";

			String wallType = "";
			if (mGalleryType == GALLERY_TYPE.AP) {
				wallType = "AP";
			}
			if (mGalleryType == GALLERY_TYPE.MY) {
				wallType = "MY";
			}

			if (mWallSortType == ADAPTER_WALL_SORT_TYPE.LIKES) {
				sortByParam = "likes";
			}

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("Section",
					"IdeasEngineWallItems"));
			data.add(new BasicNameValuePair("IdeaWallType", wallType));
			data.add(new BasicNameValuePair("SortByParam", sortByParam));
			// Count of loaded items, excluding the footer: with 10 items getCount is 11, and "10"
			// is sent.
			data.add(new BasicNameValuePair("CurrentCount", getCount() - 1
					+ ""));
			data.add(new BasicNameValuePair("MainType_Id",
					mFilterMainType_Id));
			data.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID
					+ ""));

			RESTServiceTask task = new RESTServiceTask(
					mContext,
					"https://www.paintco.example/webservices/handlersmobile/IdeasEngineHandler.ashx",
					false, "", false,
					this, ASYNC_IDEAS_WALL_LIST);
			// Set before execute, so footer binds made while the request is out don't start
			// another one.
			mIsLoading = true;
			mPageTask = task;
			task.execute(data);

		} catch (Exception ex) {
			// If building or starting the request fails, the flag is cleared so a later footer
			// bind can retry.
			mIsLoading = false;
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.image_item:
			// The position comes from the tag that getView set on this view.
			int positionItem = Integer.parseInt(view.getTag().toString());

			mEventListener.onGalleryItemClick(mGalleryType, view, positionItem,
					getItemId(positionItem));
			break;

		case R.id.button_like:
			int positionLike = Integer.parseInt(view.getTag().toString());

			// A like is sent only once per row: not when the server already marks it liked, and
			// not after a local like.
			if (!view.isSelected() && !mHashMapLikes.containsKey(positionLike)) {
				mEventListener.onGalleryItemLikeClicked(positionLike,
						(int) getItemId(positionLike));

				try {

					// The shown count is the server's "Likes" plus one, so "7" becomes 8;
					// notifyDataSetChanged redraws the row through getView.
					mHashMapLikes.put(positionLike, Integer.parseInt(mData
							.getJSONObject(positionLike).getString("Likes")) + 1);
					notifyDataSetChanged();

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(mContext, "You have already liked this item.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.button_comment:
			int position = Integer.parseInt(view.getTag().toString());
			mEventListener.onGalleryItemCommentClicked(position,
					(int) getItemId(position));
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestType) {

		switch (requestType) {

		case ASYNC_IDEAS_WALL_LIST:

			// Cleared before parsing so the flag is reset whatever the reply holds.
			mIsLoading = false;
			try {
				JSONArray data = new JSONArray(result);
				// An empty array means the server has no more items, so paging stops and the
				// footer spinner is hidden.
				if (data != null && data.length() > 0) {
					appendData(data);
				} else {
					mIsMoreData = false;

					if (load_data_spinner != null) {
						load_data_spinner.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				// A reply that isn't a JSON array is handled the same as the end of the data.
				mIsMoreData = false;

				if (load_data_spinner != null) {
					load_data_spinner.setVisibility(View.GONE);
				}

				e.printStackTrace();
			}
			break;
		}
	}

	private void appendData(JSONArray data) {

		for (int i = 0; i < data.length(); i++) {
			try {

				JSONObject object = data.getJSONObject(i);
				// Items are added to the same array the adapter shows, after the items already
				// loaded.
				mData.put(object);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The row count grows, which moves the footer down; it then no longer matches
		// mLastLoadCount, so the next footer bind requests the following page.
		notifyDataSetChanged();
	}
}
