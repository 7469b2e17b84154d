/*
 * Shows a paged wall of inspiration items from a JSON array, plus one extra footer row after the
 * data. Whenever the footer row is bound at a new row count, getView sends a POST for the next
 * page, using the number of loaded items as the offset along with the current sort and filter
 * values. onTaskComplete appends a non-empty reply to mData; an empty or unparseable reply stops
 * further loads and hides the footer spinner. Likes made on this screen are kept per position in
 * mHashMapLikes, so rows show the raised count and filled icon until putData replaces the list.
 * Taps on the image, like and comment controls read the row position from the view tag and pass it
 * to the event listener.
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
import com.renvivan.mycolourproject.listener.InspirationGalleryItemLikeCommentEventListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspiredGalleryAdapter extends BaseAdapter implements
		View.OnClickListener, AsyncTaskListener {

	Context mContext;
	JSONArray mData; // Api Data
	ImageLoader mImageLoader;
	InspirationGalleryItemLikeCommentEventListener mEventListener;
	public enum GALLERY_TYPE {
		AP, MEMBERS, MY
	};
	GALLERY_TYPE mGalleryType;

	public enum ADAPTER_WALL_SORT_TYPE {
		RECENT, LIKES
	}
	;
	ADAPTER_WALL_SORT_TYPE mWallSortType = ADAPTER_WALL_SORT_TYPE.RECENT;
	/**
	 * Filter ids are sent unchanged as request parameters, so the main type filter starts as the
	 * list "1,2" and the others start empty.
	 */
	String mFilterMainType_Id = "1,2", mFilterRoomType_Id = "",
			mFilterRoomSize_Id = "", mFilterRoomStyle_Id = "",
			mFilterRoomColor_Id = "";
	private final static int ASYNC_INSPIRATION_Wall_LIST_GALLERY = 1001;
	/**
	 * Counts the footer row, so getCount is one more than the number of items and data rows sit at
	 * positions 0 to getCount()-2.
	 */
	int mExtraListItem = 1;
	/**
	 * Maps a row position to its like count after a like made here. Keys are positions, not item
	 * ids, so they only fit the list they were made on, which is why putData clears them.
	 */
	HashMap<Integer, Integer> mHashMapLikes = new HashMap<Integer, Integer>();
	HashMap<Integer, View> mViewCache = new HashMap<Integer, View>();
	/**
	 * Set to false once a page comes back empty or unreadable; after that the footer sends no more
	 * requests and hides its spinner.
	 */
	boolean mIsMoreData = true;
	/**
	 * Holds the getCount value at which the last page was requested, so binding the footer again
	 * at the same count sends nothing; -1 makes the first footer bind always load.
	 */
	int mLastLoadCount = -1;
	RESTServiceTask mPageTask;
	/**
	 * Spinner of the most recently inflated footer, hidden by onTaskComplete when no more data
	 * arrives.
	 */
	ProgressBar load_data_spinner = null;

	public InspiredGalleryAdapter(Context context, JSONArray data,
			InspirationGalleryItemLikeCommentEventListener eventListener,
			GALLERY_TYPE galleryType) {
		mContext = context;
		mData = data;
		mEventListener = eventListener;
		mGalleryType = galleryType;
		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// For example, 10 loaded items give 11 rows with the footer at position 10; a null array
		// gives a single footer row, and binding it requests the first page.
		return (mData == null ? 0 : mData.length()) + mExtraListItem;
	}

	@Override
	public Object getItem(int position) {
		JSONObject item = null;
		try {
			// The footer position is past the end of mData, so the lookup throws JSONException and
			// null is returned.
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
			// Reads the item's "Id" as an int; 0 comes back if the key is missing or the position
			// is the footer.
			id = mData.getJSONObject(position).getInt("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {

		if (position == getCount() - 1) {

			// A recycled footer tagged "listoffset" is reused. A load is sent once for each
			// count of items shown above the footer.
			if (cellView == null
					|| !cellView.getTag().toString().equalsIgnoreCase("listoffset")) {
				cellView = getLoadingFooterView();
				cellView.setTag("listoffset");

				// Load more data
				if (mIsMoreData && mLastLoadCount != getCount()) {
					mLastLoadCount = getCount();
					loadInspirationWallListGallery();
				}

				FontUtils.setDefaultFont(mContext, cellView);
			} else if (mIsMoreData && mLastLoadCount != getCount()) {
				mLastLoadCount = getCount();
				loadInspirationWallListGallery();
			}
		} else {
			// A footer view handed back for a data row carries a String tag rather than a
			// ViewHolder, so it is dropped and a fresh row is inflated.
			if (cellView != null
					&& cellView.getTag().toString().equalsIgnoreCase("listoffset"))
				cellView = null;
			if (cellView == null) {
				LayoutInflater layoutInflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cellView = layoutInflator.inflate(
						R.layout.list_item_getinspired_gallery, null);
				ViewHolder holder = new ViewHolder();
				holder.gallery_container = (RelativeLayout) cellView
						.findViewById(R.id.gallery_container);
				holder.image_item = (ImageView) cellView
						.findViewById(R.id.image_item);
				holder.text_title = (TextView) cellView
						.findViewById(R.id.text_title);
				holder.text_uploaded_by = (TextView) cellView
						.findViewById(R.id.text_uploaded_by);
				holder.text_comment_count = (TextView) cellView
						.findViewById(R.id.text_comment_count);
				holder.text_like_count = (TextView) cellView
						.findViewById(R.id.text_like_count);
				holder.image_like = (ImageView) cellView
						.findViewById(R.id.image_like);
				holder.button_like = (Button) cellView
						.findViewById(R.id.button_like);
				holder.button_comment = (Button) cellView
						.findViewById(R.id.button_comment);
				holder.loading_spinner = (ProgressBar) cellView
						.findViewById(R.id.loading_spinner);

				holder.button_like.setOnClickListener(this);
				holder.button_comment.setOnClickListener(this);
				holder.image_item.setOnClickListener(this);

				FontUtils.setDefaultFont(mContext, cellView);
				cellView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) cellView.getTag();
			// Tags carry the current position so onClick knows which item a recycled row now
			// shows.
			holder.button_like.setTag(position);
			holder.button_comment.setTag(position);
			holder.image_item.setTag(position);

			try {
				JSONObject item = mData.getJSONObject(position);
				holder.text_title.setText(item.getString("Title"));
				holder.text_uploaded_by.setText("BY "
						+ item.getString("UserName"));
				holder.text_comment_count.setText(item.getString("Comments"));
				holder.text_like_count.setText(item.getString("Likes"));

				// A like made here overrides the server's "Likes" count for this row.
				if (mHashMapLikes.containsKey(position)) {
					holder.text_like_count.setText(mHashMapLikes.get(position)
							.toString());
				}
				// The like button's selected state drives onClick, so a row already liked by the
				// server or liked locally cannot send another like.
				if (item.getBoolean("isItemLiked")
						|| mHashMapLikes.containsKey(position)) {
					holder.image_like
							.setImageResource(R.drawable.ic_like_filled);
					holder.button_like.setSelected(true);
				} else {
					holder.image_like.setImageResource(R.drawable.ic_like);
					holder.button_like.setSelected(false);
				}

				// The spinner is shown and the old bitmap cleared first, so a recycled row never
				// shows the previous item's image while the new one loads.
				holder.loading_spinner.setVisibility(View.VISIBLE);
				holder.image_item
						.setImageResource(android.R.color.transparent);

				String imageurl = item.getString("ImagePath");
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				
				mImageLoader.DisplayImage(imageurl, holder.image_item, 0,
						holder.loading_spinner, R.drawable.image_gallery_item_empty);
			} catch (JSONException e) {
				// A missing key stops binding at that field, so later fields keep whatever a
				// recycled row showed before.
				e.printStackTrace();
			}
		}

		return cellView;
	}

	/**
	 * Builds a blank full-width view whose height comes from the
	 * inspiration_list_bottom_offset_height dimension.
	 */
	private View getBottomSpacerView() {
		View viewBottomOffset = new View(mContext);
		viewBottomOffset.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources()
						.getDimensionPixelSize(
								R.dimen.inspiration_list_bottom_offset_height)));
		return viewBottomOffset;
	}

	/**
	 * Inflates a fresh footer and records its spinner in load_data_spinner so a later empty reply
	 * can hide it; when no more data is expected, the spinner is hidden at once.
	 */
	private View getLoadingFooterView() {
		LayoutInflater layoutInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewBottomOffset = layoutInflator.inflate(
				R.layout.list_item_lazy_loading_footerview, null);
		load_data_spinner = (ProgressBar) viewBottomOffset
				.findViewById(R.id.loading_spinner);

		if (!mIsMoreData)
			load_data_spinner.setVisibility(View.GONE);

		return viewBottomOffset;
	}

	/**
	 * Replaces the list and resets the paging state, so the next footer bind requests the page
	 * that follows the new list.
	 */
	public void putData(JSONArray data) {
		mData = data;
		mIsMoreData = true;
		mLastLoadCount = -1;
		mHashMapLikes.clear();
		// A page still on its way belongs to the old list; cancelling its task drops its reply.
		if (mPageTask != null)
			mPageTask.cancel(false);
		notifyDataSetChanged();
	}

	/**
	 * Only stores the sort and filter values; nothing reloads here, so they apply from the next
	 * page request, and a fresh list needs putData.
	 */
	public void setSortModeAndFilter(ADAPTER_WALL_SORT_TYPE wallSortType,
			String filterMainType_Id, String filterRoomType_Id,
			String filterRoomSize_Id, String filterRoomStyle_Id,
			String filterRoomColor_Id) {
		mWallSortType = wallSortType;
		mFilterMainType_Id = filterMainType_Id;
		mFilterRoomType_Id = filterRoomType_Id;
		mFilterRoomSize_Id = filterRoomSize_Id;
		mFilterRoomStyle_Id = filterRoomStyle_Id;
		mFilterRoomColor_Id = filterRoomColor_Id;
	}

	private void loadInspirationWallListGallery() {
		// The wall type stays empty for AP, while MEMBERS sends "Member" and MY sends "MY"; the
		// sort type is "likes" only for LIKES and "recent" otherwise.
		String wallType = "", sortType = "";

		if (mGalleryType == GALLERY_TYPE.MEMBERS)
			wallType = "Member";
		if (mGalleryType == GALLERY_TYPE.MY)
			wallType = "MY"; // My Inspiration wall

		sortType = "recent";
		if (mWallSortType == InspiredGalleryAdapter.ADAPTER_WALL_SORT_TYPE.LIKES)
			sortType = "likes";

		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",
					"InspirationWallItems"));
			postData.add(new BasicNameValuePair("ParamData",
					"ShowInspirationItemsByAdmin"));
			postData.add(new BasicNameValuePair("InspWallType", wallType));
			postData.add(new BasicNameValuePair("SortByParam", sortType));
			// Sends the number of loaded items, without the footer, as the offset, so 20 loaded
			// items send "20".
			postData.add(new BasicNameValuePair("CurrentCount", ""
					+ (getCount() - 1)));
			postData.add(new BasicNameValuePair("MainType_Id",
					mFilterMainType_Id));
			postData.add(new BasicNameValuePair("RoomType_Id",
					mFilterRoomType_Id));
			postData.add(new BasicNameValuePair("RoomSize_Id",
					mFilterRoomSize_Id));
			postData.add(new BasicNameValuePair("RoomStyle_Id",
					mFilterRoomStyle_Id));
			postData.add(new BasicNameValuePair("RoomColor_Id",
					mFilterRoomColor_Id));
			postData.add(new BasicNameValuePair("UserIdSharedWall", "0"));
			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));

			// The task reports back through onTaskComplete with
			// ASYNC_INSPIRATION_Wall_LIST_GALLERY as the request code. It is stored in mPageTask
			// before execute so putData can cancel it.
			RESTServiceTask task = new RESTServiceTask(
					mContext,
					"https://www.vendor.example/webservices/handlersmobile/InspirationWallHandler.ashx",
					false, "", false, InspiredGalleryAdapter.this,
					ASYNC_INSPIRATION_Wall_LIST_GALLERY);
			mPageTask = task;
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_item:
			int positionItem = Integer.parseInt(v.getTag().toString());
			mEventListener.onGalleryItemClick(mGalleryType, v, positionItem,
					getItemId(positionItem));
			break;
		case R.id.button_like:
			int positionLike = Integer.parseInt(v.getTag().toString());

			// A like goes out only when the button is not selected and no local like is recorded
			// for this position; otherwise a toast tells the user the item is already liked.
			if (!v.isSelected()) {
				if (!mHashMapLikes.containsKey(positionLike)) {
					mEventListener.onGalleryItemLikeClicked(positionLike,
							(int) getItemId(positionLike));
					try {
						// Records the server count plus one and redraws, so a "Likes" of "4" shows
						// 5 with a filled icon. If "Likes" is not an integer, the listener has
						// already been told but nothing is recorded here.
						mHashMapLikes.put(positionLike, Integer.parseInt(mData
								.getJSONObject(positionLike).getString("Likes")) + 1);
						notifyDataSetChanged();
						Utility.logFlurryEvents("Inspiration - Image click", "Image Name",
								mData.getJSONObject(positionLike).getString("Title"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else
					Toast.makeText(mContext,
							"You have already liked this item.",
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(mContext, "You have already liked this item.",
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_comment:
			int positionComment = Integer.parseInt(v.getTag().toString());
			mEventListener.onGalleryItemCommentClicked(positionComment,
					(int) getItemId(positionComment));
			break;
		}

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {

		case ASYNC_INSPIRATION_Wall_LIST_GALLERY:
			try {
				JSONArray data = new JSONArray(result);
				// A non-empty page is appended; an empty page or unparseable text ends paging and
				// hides the footer spinner.
				if (data != null && data.length() > 0) {
					appendData(data);
				} else {
					mIsMoreData = false;
					if (load_data_spinner != null)
						load_data_spinner.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				mIsMoreData = false;
				if (load_data_spinner != null)
					load_data_spinner.setVisibility(View.GONE);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Creates the array if there is none and copies each entry that is a JSON object, skipping any
	 * other entry. The count then grows, so the next footer bind asks for the following page.
	 */
	private void appendData(JSONArray array) {
		JSONObject item;
		if (mData == null)
			mData = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			try {
				item = array.getJSONObject(i);
				mData.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's subviews, looked up once when the row is inflated and reused on every rebind.
	 */
	static class ViewHolder {
		RelativeLayout gallery_container;
		ImageView image_item;
		TextView text_title;
		TextView text_uploaded_by;
		TextView text_comment_count;
		TextView text_like_count;
		ImageView image_like;
		Button button_like;
		Button button_comment;
		ProgressBar loading_spinner;
	}
}
