/*
 * Shows one celebration story: its title, author, like and comment counts, a swipeable image
 * gallery and a comment list with alternating row colours, and lets the user post, delete and
 * like. onCreate reads the intent extras, draws a first pass from the passed item JSON and sends a
 * detail request. Every server call goes through RESTServiceTask with a request code, and
 * onTaskComplete switches on that code to update mData, mComments, json_imageArray and the views.
 * mComments and the rows of linear_comments are kept in the same order, because each delete button
 * is tagged with its comment's position in mComments. Scrolling to the bottom pages in more
 * comments, and mIsInCommentLoadMode keeps that to one page request at a time.
 */
package com.renvivan.mycolourproject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.InspirationItemCommentAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.ScrollViewExt;
import com.fr.view.widget.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCelebrationDetailActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener, ScrollViewListener {

	//Async codes
	private final int ASYNC_STORY_DETAIL = 1001,
			ASYNC_STORY_COMMENT = 1002,
			ASYNC_STORY_LIKE = 1003,
			ASYNC_LOAD_MORE_COMMENTS = 1004,
			ASYNC_REMOVE_COMMENT = 1005;

	//Details mode
	boolean mIsInspirationDetail = true,
			mIsCommentMode = false,
			mIsItemLiked = false,
			isMoreComment =false,
			mIsInCommentLoadMode = false;
	/**
	 * Intent extra keys. All are read as strings, and the boolean ones are compared against the
	 * text "true" ignoring case.
	 */
	public static final String EXTRA_DETAIL_ITEM = "EXTRA_DETAIL_ITEM",
			EXTRA_INSPIRATION_ID = "EXTRA_INSPIRATION_ID",
			EXTRA_IS_COMMENT_MODE = "EXTRA_IS_COMMENT_MODE",
			EXTRA_IS_INSPIRATION_DETAIL = "EXTRA_IS_INSPIRATION_DETAIL";
	/**
	 * mExtra_Item is the passed item, used only for the first render. mData is the first object of
	 * the detail response, and its values replace that first render once it arrives.
	 */
	JSONObject mExtra_Item = null,
			mData;
	/**
	 * Story id, sent as QlstStoryID in every request this screen makes.
	 */
	String mExtra_InspirationID;
	
	//Views
	TextView text_title, text_uploaded_by, text_tags, text_like_count, text_comment_count, text_tag_label,text_tag_label_for_nooff_images;
	ImageView image_item, image_like;
	ProgressBar loading_spinner;
	Button button_close, button_send, button_like, button_left, button_right;
	EditText edit_comment;
	LinearLayout linear_comments;
	ScrollViewExt scroll_container;

	/**
	 * mIsNoMoreComments stops paging after an empty or failed page. mCommentShowBG picks the row
	 * colour and flips after every row, and it is reset to true before each full rebuild so the
	 * first row always gets colour1.
	 */
	boolean mIsNoMoreComments = false,
			mLoadCommentsInQueue = false,
			mCommentShowBG = true;

	/**
	 * mComments mirrors the comment rows in linear_comments, in the same order. json_imageArray
	 * holds the gallery entries, indexed by currentImageIndex.
	 */
	JSONArray mComments, json_imageArray;

	private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
	
	InspirationItemCommentAdapter mCommentAdapter;
	
	/**
	 * currentCommentIndex counts the rows bound so far and is the offset for delete-button tags.
	 * After a first page of 10 and a second page of 5, the tags run 0 to 14. commentDeleteIndex
	 * holds the tapped position until the delete response arrives.
	 */
	int currentCommentIndex = 0,
			commentDeleteIndex = 0,
			currentImageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celebration_story_details);
		// Passing 0 clears the window animations for this screen.
		getWindow().setWindowAnimations(0);
		
		Utility.logFlurryEvents("Beautiful - Image Click");

		//get experiance details or value
		try {
			// If the extra is not valid JSON, mExtra_Item stays null and defaultConfiguration
			// skips the first render.
			mExtra_Item = new JSONObject(getIntent().getExtras().getString(
					EXTRA_DETAIL_ITEM));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mExtra_InspirationID = getIntent().getExtras().getString(EXTRA_INSPIRATION_ID);
		// Only the text "true", in any case, sets the flag. Any other text leaves it false.
		mIsInspirationDetail = getIntent().getExtras().getString(EXTRA_IS_INSPIRATION_DETAIL).equalsIgnoreCase("true");
		mIsCommentMode = getIntent().getExtras().getString(EXTRA_IS_INSPIRATION_DETAIL).equalsIgnoreCase("true");
		
		// The views must be looked up before defaultConfiguration writes to them and before
		// setEventForViews attaches listeners.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_uploaded_by = (TextView) findViewById(R.id.text_uploaded_by);
		text_tags = (TextView) findViewById(R.id.text_tags);
		
		text_like_count = (TextView) findViewById(R.id.text_like_count);
		text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		text_tag_label = (TextView) findViewById(R.id.text_tag_label);

		image_item = (ImageView) findViewById(R.id.image_item);
		image_like = (ImageView) findViewById(R.id.image_like);
		
		button_close = (Button) findViewById(R.id.button_close);

		scroll_container = (ScrollViewExt) findViewById(R.id.scroll_container);
		linear_comments = (LinearLayout) findViewById(R.id.linear_comments);

		loading_spinner = (ProgressBar) findViewById(R.id.loading_spinner);

		edit_comment = (EditText) findViewById(R.id.edit_comment);
		button_send = (Button) findViewById(R.id.button_send);
		button_like = (Button) findViewById(R.id.button_like);
		
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		
		text_tag_label_for_nooff_images = (TextView) findViewById(R.id.no_of_images);
		
		// The detector is fed from both the image touch listener and dispatchTouchEvent, and it
		// calls back into MyGestureDetector.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		
		// The request is only queued here. Its result reaches onTaskComplete later, and
		// configureDetailsAndBindList then overwrites the values set below from the passed item.
		loadCelebrationItemDetail();
				
		if (mExtra_Item != null) {
			try {
				text_title.setText(mExtra_Item.getString("Title"));
				text_uploaded_by.setText("By " + mExtra_Item.getString("UserName"));
				text_like_count.setText(mExtra_Item.getString("LikeCount"));
				text_tags.setText(mExtra_Item.getString("Description"));
				text_comment_count.setText(mExtra_Item.getString("CommentCount"));

				String imageurl = mExtra_Item.getString("CoverImg");
				if (imageurl.startsWith("http://www")) {
					imageurl = imageurl.replaceAll("http://", "https://");
					imageurl = imageurl.replaceAll(" ", "%20");
				}
				new ImageLoader(this).DisplayImage(imageurl,image_item,0,loading_spinner,
						R.drawable.image_gallery_item_empty);
				
				// The like state chosen here decides whether the like button sends a request (see
				// onClick).
				mIsItemLiked = mExtra_Item.getBoolean("IsStoryLike");
				if(mIsItemLiked)
					image_like.setImageResource(R.drawable.ic_like_purple_filled);
				else
					image_like.setImageResource(R.drawable.ic_like_purple);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Lets the description scroll inside its own box. The touch listener set in
		// setEventForViews keeps the outer scroll view from taking those drags.
		text_tags.setMovementMethod(new ScrollingMovementMethod());
	}
	
	private void configureDetailsAndBindList(){
		try{
			text_title.setText(mData.getString("Title"));
			text_uploaded_by.setText("By " + mData.getString("UserName"));
			
			text_like_count.setText(mData.getString("LikeCount"));
			text_comment_count.setText(mData.getString("CommentCount"));
			
			mIsItemLiked = mData.getBoolean("IsStoryLike");
			if(mIsItemLiked)
				image_like.setImageResource(R.drawable.ic_like_purple_filled);
			else
				image_like.setImageResource(R.drawable.ic_like_purple);
			
			// getJSONArray throws if the key is missing, which skips the rest of this method,
			// comments included. One image shows "1 Photo", and an empty list shows "0 Photo".
			json_imageArray = mData.getJSONArray("objUserImageList");
			if(json_imageArray.length()>1)
			text_tag_label_for_nooff_images.setText(json_imageArray.length()+" Photos");
			else
				text_tag_label_for_nooff_images.setText(json_imageArray.length()+" Photo");
					
			
			// On the first load currentImageIndex is 0, so the first gallery entry replaces the
			// cover image.
			if(json_imageArray.length()>0)
				new ImageLoader(this).DisplayImage(json_imageArray.getJSONObject(currentImageIndex).getString("Imagename"),image_item,0);
			
			setLeftRightArrows();
			
			// The server's first page of comments becomes mComments, and its rows are appended
			// after any rows already present.
			mComments = mData.getJSONArray("objCommentsList");
			bindComments(mComments);
			
			// scroll back to the top once the comments are laid out
			new Handler().postDelayed(new Runnable() {
			    @Override
			    public void run() {
			        scroll_container.fullScroll(View.FOCUS_UP);
			    }
			}, 100);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * mIsInCommentLoadMode is set after the request is sent and cleared in the
	 * ASYNC_LOAD_MORE_COMMENTS handler, so repeated bottom-scroll events send no duplicate pages.
	 * CurrentCommentsCount tells the server how many comments are already held.
	 */
	private void loadMoreStoryComments(){
		if(!mIsInCommentLoadMode){
			try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("Section", "SeeMoreComments"));
				postData.add(new BasicNameValuePair("UserId", ""+ApplicationVariables.USER_ID));
				postData.add(new BasicNameValuePair("QlstStoryID", mExtra_InspirationID));
				postData.add(new BasicNameValuePair("CurrentCommentsCount", ""+mComments.length()));
				
				RESTServiceTask task = new RESTServiceTask(this, "https://www.vendor.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false, this, ASYNC_LOAD_MORE_COMMENTS);
				task.execute(postData);
				// The flag is set only after execute returns. If sending throws, the flag stays
				// false and the next bottom scroll tries again.
				mIsInCommentLoadMode = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setEventForViews() {
		button_close.setOnClickListener(this);
		button_send.setOnClickListener(this);
		button_like.setOnClickListener(this);
		
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);

		scroll_container.setScrollViewListener(this);
		
		// While the description is touched, the parent is asked not to intercept, so drags scroll
		// the text rather than the page. ACTION_UP releases this. ACTION_MASK strips the
		// pointer-index bits from the action, and returning false lets the TextView still handle
		// the event.
		text_tags.setOnTouchListener(new View.OnTouchListener() {
		    @Override 
		    public boolean onTouch(View view, MotionEvent event) {
		    	if (view.getId() == R.id.text_tags) {
		            view.getParent().requestDisallowInterceptTouchEvent(true);
		            switch (event.getAction()&MotionEvent.ACTION_MASK){
		            case MotionEvent.ACTION_UP:
		                view.getParent().requestDisallowInterceptTouchEvent(false);
		                break;
		            }
		        }
		        return false;
		    }
		});
		// Passes image touches to the gesture detector. Its result is ignored and false is
		// returned.
		image_item.setOnTouchListener(new View.OnTouchListener() {      
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			    if (gestureDetector.onTouchEvent(event)) {
			     
			    } 
			    return false;
			   }
		});
	}

	private void loadCelebrationItemDetail() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetStoryDtlsByID"));
			// A count of 0 asks for the first page of comments along with the story.
			postData.add(new BasicNameValuePair("CurrentCommentsCount", "0"));
			postData.add(new BasicNameValuePair("UserId", ""+ApplicationVariables.USER_ID));
			postData.add(new BasicNameValuePair("QlstStoryID", mExtra_InspirationID));
			RESTServiceTask task = new RESTServiceTask(this, "https://www.vendor.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false, this, ASYNC_STORY_DETAIL);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets arrow visibility. With one image both arrows are hidden. In the middle both are shown,
	 * on the first image only the right one is shown, and on the last only the left one. For
	 * example, with 3 images and index 2, right is hidden and left is visible.
	 */
	void setLeftRightArrows(){
		if(json_imageArray.length()-1==0){
			button_right.setVisibility(View.INVISIBLE);
			button_left.setVisibility(View.INVISIBLE);
		}
		else if(currentImageIndex>0 && currentImageIndex < json_imageArray.length()-1){
			button_right.setVisibility(View.VISIBLE);
			button_left.setVisibility(View.VISIBLE);
		}
		else {
			if(currentImageIndex == json_imageArray.length()-1){
				button_right.setVisibility(View.INVISIBLE);
				button_left.setVisibility(View.VISIBLE);
			}
			if(currentImageIndex == 0){
				button_right.setVisibility(View.VISIBLE);
				button_left.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The index only drops while it is above 0, so on the first image the same image is reloaded.
	 * Clearing the view first keeps the old picture from showing while the new one loads.
	 */
	private void leftButtonClicked(){
		if(json_imageArray != null){
			if(currentImageIndex > 0)
				currentImageIndex--;
			try {
				image_item.setImageResource(android.R.color.transparent);
				
				String imageurl = json_imageArray.getJSONObject(currentImageIndex).getString("Imagename");
				if (imageurl.startsWith("http://www")) {
					imageurl = imageurl.replaceAll("http://", "https://");
					imageurl = imageurl.replaceAll(" ", "%20");
				}
				new ImageLoader(this).DisplayImage(imageurl,image_item,0,loading_spinner,
						R.drawable.image_gallery_item_empty);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setLeftRightArrows();
		}		
	}
	
	/**
	 * Mirrors leftButtonClicked. The index stops at the last entry, and then the same image is
	 * reloaded.
	 */
	void rightButtonClicked(){

		if(json_imageArray != null){
			if(currentImageIndex < json_imageArray.length()-1)
				currentImageIndex++;

			try {
				image_item.setImageResource(android.R.color.transparent);
				
				String imageurl = json_imageArray.getJSONObject(currentImageIndex).getString("Imagename");
				if (imageurl.startsWith("http://www")) {
					imageurl = imageurl.replaceAll("http://", "https://");
					imageurl = imageurl.replaceAll(" ", "%20");
				}
				new ImageLoader(this).DisplayImage(imageurl,image_item,0,loading_spinner,
						R.drawable.image_gallery_item_empty);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setLeftRightArrows();
		}
	}

	/**
	 * Inflates one row per comment and appends it to linear_comments. Each delete button is tagged
	 * with currentCommentIndex + i, the comment's position in mComments, which onClick reads back.
	 * If a field is missing, the row is still added, only partly filled.
	 */
	private void bindComments(JSONArray data) {
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoader imageLoader = new ImageLoader(GetCelebrationDetailActivity.this);
		
		for (int i = 0; i < data.length(); i++) {
			View cellView = layoutInflater.inflate(R.layout.list_item_inspiration_comment, null);
			FontUtils.setDefaultFont(this, cellView);
			
			ImageView image_item = (ImageView) cellView.findViewById(R.id.image_item);
			TextView text_username = (TextView) cellView.findViewById(R.id.text_username);
			TextView text_comment = (TextView) cellView.findViewById(R.id.text_comment);
			TextView text_timestamp = (TextView) cellView.findViewById(R.id.text_timestamp);
			ImageButton button_delete = (ImageButton) cellView.findViewById(R.id.button_delete);
			button_delete.setTag(currentCommentIndex + i);
			button_delete.setOnClickListener(this);
			
			try {
				JSONObject item = data.getJSONObject(i);
				
				text_username.setText(item.getString("CommentByUserName"));
				text_comment.setText(item.getString("UserComment"));
				text_timestamp.setText("- " + item.getString("CommentDisplayTime"));
				imageLoader.DisplayImage(item.getString("UserProfileImagePath"),image_item);
				
				// Rows whose isItemEditable is false get no visible delete button.
				if(item.getBoolean("isItemEditable"))
					button_delete.setVisibility(View.VISIBLE);
				else
					button_delete.setVisibility(View.GONE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(mCommentShowBG)
				cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color1));
			else
				cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color2));
			mCommentShowBG = !mCommentShowBG;
			
			linear_comments.addView(cellView);
			
			DebugLog.d("currentCommentIndex: "+currentCommentIndex+", i: "+i);
		}
		// Moves the offset forward, so the next page's tags continue where this one ended.
		currentCommentIndex += data.length();
	}
	
	/**
	 * Inserts rows at the given child index rather than appending them. The delete tags use each
	 * row's position within data only, without the currentCommentIndex offset.
	 */
	private void insertComment(JSONArray data, int index) {
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoader imageLoader = new ImageLoader(GetCelebrationDetailActivity.this);
		
		for (int i = 0; i < data.length(); i++) {
			View cellView = layoutInflater.inflate(R.layout.list_item_inspiration_comment, null);
			
			ImageView image_item = (ImageView) cellView.findViewById(R.id.image_item);
			TextView text_username = (TextView) cellView.findViewById(R.id.text_username);
			TextView text_comment = (TextView) cellView.findViewById(R.id.text_comment);
			TextView text_timestamp = (TextView) cellView.findViewById(R.id.text_timestamp);
			ImageButton button_delete = (ImageButton) cellView.findViewById(R.id.button_delete);
			button_delete.setTag(i);
			button_delete.setOnClickListener(this);
			
			try {
				JSONObject item = data.getJSONObject(i);
				
				text_username.setText(item.getString("CommentByUserName"));
				text_comment.setText(item.getString("UserComment"));
				text_timestamp.setText("- " + item.getString("CommentDisplayTime"));
				imageLoader.DisplayImage(item.getString("UserProfileImagePath"),image_item);
				
				if(item.getBoolean("isItemEditable"))
					button_delete.setVisibility(View.VISIBLE);
				else
					button_delete.setVisibility(View.GONE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(mCommentShowBG)
				cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color1));
			else
				cellView.setBackgroundColor(getResources().getColor(R.color.list_item_comment_color2));
			mCommentShowBG = !mCommentShowBG;
			
			// Every row is inserted at the same index, so later rows land before earlier ones.
			// Inserting [a, b] at 0 gives b then a.
			linear_comments.addView(cellView, index);
			
			DebugLog.d("currentCommentIndex: "+currentCommentIndex+", i: "+i);
		}
		currentCommentIndex += data.length();
		scroll_container.fullScroll(ScrollViewExt.FOCUS_UP);
	}
	
	/**
	 * & and # are replaced with %26 and %23 before the text is posted.
	 */
	private void submitComment(String comment) {
		String encodedComment = comment.replace("&", "%26");
		encodedComment = encodedComment.replace("#", "%23");
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InsetStoryComment"));
			postData.add(new BasicNameValuePair("QlstStoryComment", encodedComment));
			// Sends currentCommentIndex, the number of rows bound so far, as the current comment
			// count.
			postData.add(new BasicNameValuePair("CurrentCommentsCount", ""+currentCommentIndex));
			postData.add(new BasicNameValuePair("UserId", ""+ApplicationVariables.USER_ID));
			postData.add(new BasicNameValuePair("QlstStoryID", mExtra_InspirationID));
			
			RESTServiceTask task = new RESTServiceTask(this, "https://www.vendor.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false, this, ASYNC_STORY_COMMENT);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onClick calls this only while the story is not yet liked. The count and icon are updated
	 * only when the response arrives.
	 */
	private void likeItem() {
		
		Utility.logFlurryEvents("Beautiful - Image Like");		
		
		try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("Section", "InsertStoryLike"));
				postData.add(new BasicNameValuePair("UserId", ""+ApplicationVariables.USER_ID));
				postData.add(new BasicNameValuePair("QlstStoryID", mExtra_InspirationID));
				RESTServiceTask task = new RESTServiceTask(this, "https://www.vendor.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false, this, ASYNC_STORY_LIKE);
				task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * commentID is the server's CommentId, not the row position.
	 */
	private void deleteStoryComment(int commentID){
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "DeleteStoryComment"));
			postData.add(new BasicNameValuePair("UserId", ""+ApplicationVariables.USER_ID));
			postData.add(new BasicNameValuePair("QlstStoryID", mExtra_InspirationID));
			postData.add(new BasicNameValuePair("QlstCommentId", ""+commentID));
			RESTServiceTask task = new RESTServiceTask(this, "https://www.vendor.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false, this, ASYNC_REMOVE_COMMENT);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;
		case R.id.button_send:
			// Empty input only shows a toast and sends nothing. Before sending, & in the text is
			// turned into @.
			if(edit_comment.getText().toString().length()<1)
				Toast.makeText(this, "Please enter comment", Toast.LENGTH_LONG).show();
			else{
				Utility.logFlurryEvents("Beautiful - Image Comment Send");
				submitComment(edit_comment.getText().toString().replace("&", "@"));
			}
			break;
		case R.id.button_left:			
			leftButtonClicked();
			break;
		case R.id.button_right:
			rightButtonClicked();			
			break;
			
		case R.id.button_like:
			if(!mIsItemLiked) likeItem();
			break;
		case R.id.button_delete:
			// The tag set by bindComments is read back as a position. It picks the CommentId from
			// mComments and is kept so the response handler removes the same entry.
			int index = Integer.parseInt(v.getTag().toString());
			commentDeleteIndex = index;
			
			try {
				int commentID = mComments.getJSONObject(index).getInt("CommentId");
				deleteStoryComment(commentID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_STORY_DETAIL:
			try {
				// The detail response is an array, and its first object is the story.
				JSONArray arr = new JSONArray(result);
				mData = arr.getJSONObject(0);
				
				configureDetailsAndBindList();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ASYNC_STORY_COMMENT:
			
			try {
				// The first entry of the returned objCommentsList is treated as the new comment
				// and placed before all existing ones, so the newest comes first. The list is then
				// rebuilt with the counter and colour reset, so the tags match the new positions.
				// With 3 comments tagged 0 to 2, the new one becomes 0 and the old ones 1 to 3.
				JSONArray responseComment = new JSONArray(result);
				if(responseComment!=null && responseComment.length()>0){
					edit_comment.setText("");
					text_comment_count.setText(responseComment.getJSONObject(0).get("TotalCommentsCnt").toString());
					JSONArray arrayForCommentObjectList = responseComment.getJSONObject(0).getJSONArray("objCommentsList");
					JSONArray array = new JSONArray();				
					array.put(arrayForCommentObjectList.getJSONObject(0));
					for(int i=0;mComments!=null && i<mComments.length();i++)
					{
						array.put(mComments.get(i));
					}		
					mComments = array;
					mCommentShowBG = true;
					currentCommentIndex = 0;
					linear_comments.removeAllViews();
					
					bindComments(mComments);
					scroll_container.fullScroll(ScrollViewExt.FOCUS_UP);
					// Exactly one of the two refresh flags ends up true, chosen by
					// mIsInspirationDetail.
					ApplicationVariables.IS_INPIRATION_REFRESH_MODE = mIsInspirationDetail;
					ApplicationVariables.IS_IDEAS_REFRESH_MODE = mIsInspirationDetail ? false:true;
				}
				else
				{
					Toast.makeText(this, "Check your internet connection.", Toast.LENGTH_SHORT).show();		
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Check your internet connection.", Toast.LENGTH_SHORT).show();		
			}
			break;
		case ASYNC_STORY_LIKE:
			try {				
				// An empty array makes getJSONObject throw, which goes to the catch and its toast.
				JSONArray arr = new JSONArray(result);
				JSONObject responseLike = arr.getJSONObject(0);
				
				if(responseLike!=null){
					// The new count is the displayed text plus one, so a shown "4" becomes "5".
					text_like_count.setText(""+ (Integer.parseInt(text_like_count.getText().toString())+1));
					image_like.setImageResource(R.drawable.ic_like_purple_filled);
					mIsItemLiked = true;
					
					ApplicationVariables.IS_INPIRATION_REFRESH_MODE = mIsInspirationDetail;
					ApplicationVariables.IS_IDEAS_REFRESH_MODE = mIsInspirationDetail ? false:true;
				}else{
					Toast.makeText(this, "Check your internet connection.", Toast.LENGTH_SHORT).show();		
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Check your internet connection.", Toast.LENGTH_SHORT).show();		
			}
			break;
		case ASYNC_LOAD_MORE_COMMENTS:
			try {
				
				// An empty response means there are no more comments.
				if(result.equalsIgnoreCase("")){
					mIsNoMoreComments = true;
				}else{					
					JSONArray responseComment = new JSONArray(result);
					if(responseComment!=null && responseComment.length()>0 && responseComment.getJSONObject(0).getJSONArray("objCommentsList").length() > 0){
						// Rows are bound before the comments are appended to mComments.
						// bindComments tags from currentCommentIndex, which at this point equals
						// the number of rows already shown.
						bindComments(responseComment.getJSONObject(0).getJSONArray("objCommentsList"));
						
						for(int i=0;i<responseComment.getJSONObject(0).getJSONArray("objCommentsList").length();i++)
						{
							mComments.put(responseComment.getJSONObject(0).getJSONArray("objCommentsList").getJSONObject(i));
						}		
						mIsNoMoreComments = false;
					}else{
						mIsNoMoreComments = true;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				mIsNoMoreComments = true;
			}			
			// Both flags are cleared after every outcome, errors included, so another page can be
			// requested unless mIsNoMoreComments is set.
			mIsInCommentLoadMode = false;
			mLoadCommentsInQueue = false;
			break;
		case ASYNC_REMOVE_COMMENT:
			try {
				JSONArray responseComment = new JSONArray(result);
				
				//remove selected index from comment list array
				JSONArray array = new JSONArray();
				// Copies every comment except the one at commentDeleteIndex, then rebuilds all
				// rows so the later tags shift down by one.
				for(int i=0;i<mComments.length();i++)
				{
					if(i!=commentDeleteIndex) array.put(mComments.get(i));
				}		
				
				mComments = array;
				
				mCommentShowBG = true;
				currentCommentIndex = 0;
				linear_comments.removeAllViews();
				bindComments(mComments);
				
				ApplicationVariables.IS_INPIRATION_REFRESH_MODE = mIsInspirationDetail;
				ApplicationVariables.IS_IDEAS_REFRESH_MODE = mIsInspirationDetail ? false:true;
				
				// If the response is not a parseable array, the catch leaves the list and rows
				// unchanged and shows no toast.
				text_comment_count.setText(responseComment.getJSONObject(0).get("TotalCommentsCnt").toString());	
				Toast.makeText(this, "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
			int oldx, int oldy) {
		// The distance from the last child's bottom edge to the viewport bottom is zero only at
		// the end of the content. For example, bottom 2000, height 800 and scrollY 1200 give 0.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));
        // Each event at the bottom calls loadMoreStoryComments, which ignores the call while a
        // page is still in flight.
        if (diff == 0 && !mIsNoMoreComments) {
        	//reached the bottom, request the next comments
        	loadMoreStoryComments();
        	mLoadCommentsInQueue =true;
        }
	}

	/**
	 * Focus is requested at once, and the keyboard is shown 150 ms later from a posted runnable.
	 */
	private void showSoftKeys(){
		edit_comment.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(edit_comment, 0);
			}
		}, 150);

		edit_comment.requestFocus();
	}
	
	/**
	 * Hides the keyboard using the comment field's window token.
	 */
	public void hideSoftKeys(){
		  InputMethodManager imm = 
				  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0); 
	}
	
	/**
	 * Turns horizontal flings into gallery steps. Returning true from onDown keeps the detector
	 * tracking the gesture, so onFling can fire.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    private static final int SWIPE_MIN_DISTANCE = 20;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 0;

	    @Override
	    public boolean onDown(MotionEvent e) {
	        return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        // A finger moving left by more than 20 px goes to the next image, and a move right
	        // goes to the previous one. With a threshold of 0, any non-zero horizontal velocity
	        // passes.
	        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	rightButtonClicked();
	        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	leftButtonClicked();
	        }
	        return false;
	    }
	}

	/**
	 * Every event goes through normal dispatch first, then to the gesture detector, so swipes
	 * anywhere in the window can step the gallery. The value returned is the detector's result,
	 * not the dispatch result.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		 super.dispatchTouchEvent(e);
		 return gestureDetector.onTouchEvent(e);
	}
}
