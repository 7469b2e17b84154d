/*
 * Shows stories held in a JSON array, plus one trailing footer row whose binding requests the next
 * page from a web handler; onTaskComplete appends each page returned and refreshes the list. Row
 * controls route clicks through onClick to the listener. A like click also posts a like request
 * and stores a raised count by position in mHashMapLikes. mIsPageLoading, mIsMoreData and
 * mLastLoadCount gate paging, and putData resets them. mIsLikeRequestPending blocks every row
 * click until the like request completes.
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

import com.renvivan.mycolourproject.R;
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

public class CelebrationGallaryAdapter extends BaseAdapter implements View.OnClickListener,
		AsyncTaskListener {
	/**
	 * Request codes passed to RESTServiceTask and matched in onTaskComplete to tell a like reply
	 * from a page reply.
	 */
	private static final int ASYNC_CELEBRATION_Wall_ITEM_LIKE = 1002;
	private static final int ASYNC_STORY_LIST_PAGE = 10091;
	Context mContext;
	JSONArray mData;
	GALLERY_TYPE mGalleryType;
	CelebrationGalleryItemLikeCommentEventListener mEventListener;
	ImageLoader mImageLoader;
	/**
	 * Becomes LIKES when the constructor gets isLikedBased; loadStoryListPage sends it as
	 * SortOrder "Like" or "Recent".
	 */
	public ADAPTER_WALL_SORT_TYPE mWallSortType = ADAPTER_WALL_SORT_TYPE.RECENT;
	/**
	 * The footer row: positions 0..length-1 are stories and position length is the footer.
	 */
	int mExtraListItem = 1;
	/**
	 * Position to locally raised like count; an entry also forces the filled like icon and blocks
	 * a second like on that row.
	 */
	HashMap<Integer, Integer> mHashMapLikes = new HashMap<Integer, Integer>();
	HashMap<Integer, View> mViewCache = new HashMap<Integer, View>();
	/**
	 * Cleared once a page comes back empty or cannot be parsed, which stops further requests.
	 */
	boolean mIsMoreData = true;
	boolean mIsPageLoading = false;
	RESTServiceTask mPageTask;
	/**
	 * getCount at the last page request, or -1 after a reset; a reused footer requests again only
	 * when the count has changed since.
	 */
	int mLastLoadCount = -1;
	/**
	 * Spinner of the most recently inflated footer, hidden when paging ends.
	 */
	ProgressBar load_data_spinner = null;
	public static enum GALLERY_TYPE {
		MEMBERS, MY
	}
	public static enum ADAPTER_WALL_SORT_TYPE {
		RECENT, LIKES
	}

	public CelebrationGallaryAdapter(Context context, JSONArray objects,
			CelebrationGalleryItemLikeCommentEventListener listener,
			GALLERY_TYPE galleryType, boolean isLikedBased) {
		mContext = context;
		mData = objects;
		mEventListener = listener;
		mGalleryType = galleryType;
		mImageLoader = new ImageLoader(mContext);
		// This sort order applies to every page request made by this adapter.
		if(isLikedBased)
		{
			mWallSortType=ADAPTER_WALL_SORT_TYPE.LIKES;
		}
	}

	@Override
	public int getCount() {
		// A null array gives no rows at all; 10 stories give 11 rows, counting the footer.
		return mData == null ? 0 : (mData.length() + mExtraListItem);
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no object, so the JSONException is logged and null is returned.
		JSONObject returnData = null;
		try {
			returnData = mData.getJSONObject(position);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return returnData;
	}

	@Override
	public long getItemId(int position) {

		// Stays 0 for the footer position or a story without an integer StoryID.
		long ret = 0;
		try {
			JSONObject o = mData.getJSONObject(position);
			ret = o.getInt("StoryID");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return ret;

	}

	/**
	 * Only the MY gallery checks IsApproved; MEMBERS rows count as approved. A JSON error also
	 * leaves the default true.
	 */
	public boolean getItemAprroved(int position) {
		boolean ret = true;

		try {
			if (mGalleryType == GALLERY_TYPE.MY) {
				JSONObject o = mData.getJSONObject(position);
				ret = o.getBoolean("IsApproved");
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return ret;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// The last row is the lazy-loading footer that requests the next page
		if(position==getCount()-1)
		{
			View convertView=view;
			// A recycled story row carries a ViewHolder tag, not "listoffset", so it is replaced
			// by a freshly inflated footer.
			if(convertView==null || ( convertView !=null && !convertView.getTag().toString().equalsIgnoreCase("listoffset")))
			{
				convertView = getLoadingFooterView();
				convertView.setTag("listoffset");
				// The next page is requested when no page is pending, once for each count of
				// stories shown above the footer, whether the footer is new or reused.
				if(mIsMoreData && !mIsPageLoading)
				{
					loadStoryListPage();
				}
				FontUtils.setDefaultFont(mContext, convertView);
			}
			else if(mIsMoreData && !mIsPageLoading && mLastLoadCount != getCount())
			{
				loadStoryListPage();
			}
			view=convertView;
		}
		else
		{
		
			View convertView=view;
			// A recycled footer cannot hold a story, so it is dropped to force a new row to be
			// inflated.
			if(convertView!=null  && convertView.getTag().toString().equalsIgnoreCase("listoffset"))
			{
				convertView=null;
			}
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_item_getcelebration_gallery, null);
				holder.gallery_container = (RelativeLayout) convertView
						.findViewById(R.id.gallery_container);
				holder.image_item = (ImageView) convertView
						.findViewById(R.id.image_item);
				holder.text_title = (TextView) convertView
						.findViewById(R.id.text_title);
				holder.text_uploaded_by = (TextView) convertView
						.findViewById(R.id.text_uploaded_by);
				holder.text_comment_count = (TextView) convertView
						.findViewById(R.id.text_comment_count);
				holder.text_like_count = (TextView) convertView
						.findViewById(R.id.text_like_count);

				holder.image_like = (ImageView) convertView
						.findViewById(R.id.image_like);
				holder.button_like = (Button) convertView
						.findViewById(R.id.button_like);
				holder.button_comment = (Button) convertView
						.findViewById(R.id.button_comment);
				holder.loading_spinner = (ProgressBar) convertView
						.findViewById(R.id.loading_spinner);
				holder.button_delete = (Button) convertView
						.findViewById(R.id.button_delet);
				holder.image_whitepatch = (Button) convertView
						.findViewById(R.id.image_white_patch);
				// Every clickable part shares this adapter as its listener; onClick tells them
				// apart by view id.
				holder.image_whitepatch.setOnClickListener(this);
				holder.button_like.setOnClickListener(this);
				holder.button_comment.setOnClickListener(this);
				holder.image_item.setOnClickListener(this);
				holder.button_delete.setOnClickListener(this);

				FontUtils.setDefaultFont(mContext, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Tags are reset on each bind because a recycled row still carries the position it had
			// before.
			holder.button_like.setTag(position);
			holder.button_comment.setTag(position);
			holder.image_item.setTag(position);
			holder.button_delete.setTag(position);
			holder.image_whitepatch.setTag(position);
	
			try {
				JSONObject o = mData.getJSONObject(position);
				holder.text_title.setText(o.getString("Title"));
				holder.text_uploaded_by.setText("BY "
						+ o.getString("UserName"));
				holder.text_comment_count.setText(o.getString("CommentCount"));
				holder.text_like_count.setText(o.getString("LikeCount"));
				// The local count replaces the server's LikeCount until putData clears it.
				if (mHashMapLikes.containsKey(position)) {
					holder.text_like_count.setText(mHashMapLikes.get(position)
							.toString());
				}
				// The icon is filled when the server marks the story liked or a local like exists.
				if (!o.getBoolean("IsStoryLike") && !mHashMapLikes.containsKey(position)) {
					holder.image_like.setImageResource(R.drawable.ic_like);
					holder.button_like.setSelected(false);
				} else {
					holder.image_like
							.setImageResource(R.drawable.ic_like_filled);
					holder.button_like.setSelected(true);
				}
				if (mGalleryType == GALLERY_TYPE.MY) {

					// An unapproved story in MY hides its content and shows the white patch, which
					// stays clickable.
					if (o.getBoolean("IsApproved")) {
						holder.button_delete.setVisibility(View.VISIBLE);
						holder.image_whitepatch.setVisibility(View.INVISIBLE);
						holder.image_item.setVisibility(View.VISIBLE);
						holder.text_title.setVisibility(View.VISIBLE);
						holder.text_uploaded_by.setVisibility(View.VISIBLE);
						holder.text_comment_count.setVisibility(View.VISIBLE);
						holder.text_like_count.setVisibility(View.VISIBLE);

					} else {

						holder.button_delete.setVisibility(View.INVISIBLE);
						holder.image_whitepatch.setVisibility(View.VISIBLE);
						holder.image_item.setVisibility(View.INVISIBLE);
						holder.text_title.setVisibility(View.INVISIBLE);
						holder.text_uploaded_by.setVisibility(View.INVISIBLE);
						holder.text_comment_count
								.setVisibility(View.INVISIBLE);
						holder.text_like_count.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.button_delete.setVisibility(View.INVISIBLE);
					holder.image_whitepatch.setVisibility(View.INVISIBLE);
				}

				// The old image is cleared and the spinner shown first, so a recycled row never
				// shows the previous story's cover.
				holder.loading_spinner.setVisibility(View.VISIBLE);
				holder.image_item
						.setImageResource(android.R.color.transparent);

				String imageUrl = o.getString("CoverImg");

				if (imageUrl
						.startsWith("http://www")) {
					imageUrl = imageUrl.replaceAll("http://", "https://");
					imageUrl = imageUrl.replaceAll(" ", "%20");
				}

				// The image loader fills the ImageView and handles the spinner, with
				// image_gallery_item_empty as the fallback image.
				mImageLoader.DisplayImage(imageUrl, holder.image_item, 0,
						holder.loading_spinner, R.drawable.image_gallery_item_empty);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			view=convertView;
		}
		return view;
	}
	private View getBottomSpacerView() 
	{
		View viewBottomOffset=new View(mContext);
		viewBottomOffset.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.inspiration_list_bottom_offset_height)));
		return viewBottomOffset;
	}

	/**
	 * Inflates a new footer on each call and records its spinner in load_data_spinner; the spinner
	 * starts hidden once paging has ended.
	 */
	private View getLoadingFooterView()
	{
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(
				R.layout.list_item_lazy_loading_footerview, null);
		load_data_spinner = (ProgressBar) footerView
				.findViewById(R.id.loading_spinner);
		
		if(!mIsMoreData)
		{
			load_data_spinner.setVisibility(View.GONE);
		}
		return footerView;
	}
	/**
	 * This replaces the whole list, forgets the likes kept by position and turns paging back on.
	 */
	public void putData(JSONArray value) {
		mData = value;
		mHashMapLikes.clear();
		mIsMoreData=true;
		// A page still on its way belongs to the old list; cancelling its task drops its reply.
		if (mPageTask != null)
			mPageTask.cancel(false);
		mIsPageLoading=false;
		mLastLoadCount=-1;
		notifyDataSetChanged();
	}
	private void loadStoryListPage() {
		// Recorded before the request is built, so a reused footer bound again at the same count
		// does not request twice.
		mLastLoadCount=getCount();

		String sortOrder = "Recent";
		String type = "";

		if (mGalleryType == GALLERY_TYPE.MEMBERS) {
			type = "MemberStory";
		}

		if (mGalleryType == GALLERY_TYPE.MY) {
			type = "MyStory";
		}
		if(mWallSortType==ADAPTER_WALL_SORT_TYPE.LIKES)
		{
			sortOrder="Like";
		}
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetStoryList"));
			postData.add(new BasicNameValuePair("SortOrder", sortOrder));
			// Number of stories already held, used as the offset: 20 stories give a count of 21
			// and send "20".
			postData.add(new BasicNameValuePair("CurrentStoryCount", Integer
					.toString(getCount() - 1)));
			postData.add(new BasicNameValuePair("type", type));
			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));
			
			RESTServiceTask mRestServiceTask = new RESTServiceTask(mContext,
					"https://www.paintco.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", false, "",
					false, CelebrationGallaryAdapter.this,
					ASYNC_STORY_LIST_PAGE);
			// Set before execute so any footer bind during the request is ignored; onTaskComplete
			// or the catch below clears it.
			mIsPageLoading=true;
			mPageTask = mRestServiceTask;
			mRestServiceTask.execute(postData);
		} catch (Exception e) {
			mIsPageLoading=false;
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// While a like request is out, every click on every row is ignored.
		if(mIsLikeRequestPending==false)
		{
			switch (v.getId()) {
			case R.id.image_item: {
	
				// The position comes from the tag set in getView.
				int pos = Integer.parseInt(v.getTag().toString());
				if (getItemAprroved(pos)) {
					mEventListener.onGalleryItemClick(mGalleryType, v, pos,
							getItemId(pos));
				}
	
			}
				break;
	
			case R.id.button_like: {
				int pos = Integer.parseInt(v.getTag().toString());
	
				if (getItemAprroved(pos)) {
					// A row likes only once: a selected button or an existing local entry skips
					// it. Otherwise the listener is told, the request goes out and the count is
					// raised locally, e.g. LikeCount "7" shows 8 with a filled icon after the
					// refresh.
					if (!v.isSelected()) {
						if (!mHashMapLikes.containsKey(pos)) {
							mEventListener.onGalleryItemLikeClicked(pos,
									(int) getItemId(pos));
							likeItem((int) getItemId(pos));
	
							try {
								mHashMapLikes.put(
										pos,
										Integer.parseInt(mData.getJSONObject(pos)
												.getString("LikeCount")) + 1);
								notifyDataSetChanged();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
						}
					}
				}
			}
				break;
	
			case R.id.button_comment: {
				int pos = Integer.parseInt(v.getTag().toString());
	
				if (getItemAprroved(pos)) {
					mEventListener.onGalleryItemCommentClicked(pos,
							(int) getItemId(pos));
				}
	
			}
				break;
			// No approval check here, since getView shows the patch only on unapproved MY rows.
			case R.id.image_white_patch: {
				int pos = Integer.parseInt(v.getTag().toString());
				mEventListener.onGalleryItemAprovedImageClicked(pos,
							(int) getItemId(pos));
				
			}
				break;
	
			case R.id.button_delet: {
				int pos = Integer.parseInt(v.getTag().toString());
	
				if (getItemAprroved(pos)) {
					mEventListener.onGalleryItemDeleteClicked(pos,
							(int) getItemId(pos));
				}
	
			}
				break;
			default:
				break;
			}
		}
	}
	static class ViewHolder {
		ImageView image_item;
		RelativeLayout gallery_container;
		TextView text_title;
		TextView text_uploaded_by;

		TextView text_comment_count;
		TextView text_like_count;

		ImageView image_like;
		Button button_like;
		Button button_comment;

		ProgressBar loading_spinner;

		Button button_delete;
		Button image_whitepatch;

	}
	/**
	 * Set by likeItem and cleared only when the like task reports completion.
	 */
	boolean mIsLikeRequestPending=false;
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_CELEBRATION_Wall_ITEM_LIKE:
			mIsLikeRequestPending=false;
			break;
			
		case ASYNC_STORY_LIST_PAGE:
			// Cleared first so a later footer bind can ask for another page; an empty array or
			// unparsable reply ends paging and hides the spinner.
			mIsPageLoading=false;

			try {
				JSONArray array=new JSONArray(result);	
				if(array!=null && array.length()>0)
				{
					appendData(array);
				}
				else
				{
					mIsMoreData=false;
					if(load_data_spinner!=null)
						load_data_spinner.setVisibility(View.GONE);	
				}
			} catch (JSONException e) {
				mIsMoreData=false;
				if(load_data_spinner!=null)
					load_data_spinner.setVisibility(View.GONE);	
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Adds to mData in place, which is the same array passed to the constructor or putData; an
	 * entry that is not an object is logged and skipped.
	 */
	private void appendData(JSONArray value) {

		for(int i=0;i<value.length();i++)
		{
			try {
				JSONObject o=value.getJSONObject(i);
				System.out.println("Extra Data"+o);
				mData.put(o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();

	}
	/**
	 * Posts the user id and story id; the pending flag set here stays set until onTaskComplete
	 * gets the like request code.
	 */
	private void likeItem(int soryID) {
		mIsLikeRequestPending=true;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InsertStoryLike"));
			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));
			postData.add(new BasicNameValuePair("QlstStoryID", "" + soryID));

			RESTServiceTask mRestServiceTask = new RESTServiceTask(mContext,
					"https://www.paintco.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", false, "",
					false, CelebrationGallaryAdapter.this,
					ASYNC_CELEBRATION_Wall_ITEM_LIKE);
			mRestServiceTask.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
