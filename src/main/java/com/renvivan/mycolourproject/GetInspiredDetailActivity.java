/*
 * Shows the detail screen for one item from either the inspiration wall or the ideas feed, and
 * lets the user like it, comment on it, delete their own comments and page through more comments.
 * onCreate reads the intent extras, binds the views, starts the detail request and wires the
 * listeners. Every request goes out as a form post through RESTServiceTask, and every result comes
 * back through onTaskComplete, which picks its handler by request code. Comments are held twice,
 * as the JSONArray mComments and as rows in linear_comments. Each row's delete button is tagged
 * with its position, so the two must stay in the same order.
 */
package com.renvivan.mycolourproject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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

public class GetInspiredDetailActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener, ScrollViewListener{
	public static final String EXTRA_DETAIL_ITEM = "EXTRA_DETAIL_ITEM";
	public static final String EXTRA_INSPIRATION_ID = "EXTRA_INSPIRATION_ID";
	public static final String EXTRA_IS_COMMENT_MODE = "EXTRA_IS_COMMENT_MODE";
	public static final String EXTRA_IS_INSPIRATION_DETAIL = "EXTRA_IS_INSPIRATION_DETAIL";
	
	/**
	 * Request codes given to RESTServiceTask and handed back to onTaskComplete. Both modes share
	 * the same code for the same kind of request, so the handlers work the same way for either
	 * endpoint.
	 */
	private final int ASYNC_INSPIRATION_Wall_LIST_ITEM_DETAIL = 1001;
	private final int ASYNC_INSPIRATION_Wall_ITEM_COMMENT 	  = 1002;
	private final int ASYNC_INSPIRATION_Wall_ITEM_LIKE 		  = 1003;
	private final int ASYNC_LOAD_MORE_COMMENTS 				  = 1004;
	private final int ASYNC_REMOVE_COMMENT 		  = 1005;
	
	TextView text_title 		 	;
	TextView text_uploaded_by		;
	TextView text_tags 		 		;
	TextView text_like_count 		;
	TextView text_comment_count  	;
	TextView text_tag_label;
	ImageView image_item 			;
	ImageView image_like 		 	;
	Button button_edit 		 		;
	Button button_close			    ;
	ScrollViewExt scroll_container			;
	LinearLayout linear_comments	;
	EditText edit_comment		;
	ProgressBar loading_spinner 	;
	Button button_send 		 		;
	Button button_like 		 		;

	InspirationItemCommentAdapter mCommentAdapter;
	/**
	 * Chooses which endpoint family every request uses: inspiration-wall handlers when true, ideas
	 * handlers when false.
	 */
	boolean mIsInspirationDetail = true;
	boolean mIsCommentMode = false;
	/**
	 * Set from the server's isItemLiked and after a successful like; while true, the like button
	 * does nothing.
	 */
	boolean mIsItemLiked = false;
	boolean isMoreComment = false;
	/**
	 * True while a load-more request is in flight. It is cleared only by the load-more branch of
	 * onTaskComplete, so scroll events during that time send no second request.
	 */
	boolean mIsInCommentLoadMode = false;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_inspired_detail);
        getWindow().setWindowAnimations(0);
        try {
            // If the extra is not valid JSON, the exception is caught and mExtra_Item stays null,
            // so defaultConfiguration skips the header it would otherwise prefill.
            mExtra_Item = new JSONObject(getIntent().getExtras().getString(EXTRA_DETAIL_ITEM));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mExtra_InspirationID = getIntent().getExtras().getString(EXTRA_INSPIRATION_ID);
        // equalsIgnoreCase is called on the extra itself, so this extra must be present. The next
        // line reverses the comparison, so a missing comment-mode extra just means false.
        mIsInspirationDetail = getIntent().getExtras().getString(EXTRA_IS_INSPIRATION_DETAIL).equalsIgnoreCase("true") ? true : false;
        mIsCommentMode = "true".equalsIgnoreCase(getIntent().getExtras().getString(EXTRA_IS_COMMENT_MODE));
        // Order matters: views must be found before defaultConfiguration writes to them, and
        // listeners are attached last.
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
   	 	image_like =  (ImageView) findViewById(R.id.image_like);
        button_edit = (Button) findViewById(R.id.button_edit);
        button_close = (Button) findViewById(R.id.button_close);
   	 	scroll_container = (ScrollViewExt) findViewById(R.id.scroll_container);
   	    linear_comments = (LinearLayout) findViewById(R.id.linear_comments);
   	    loading_spinner = (ProgressBar) findViewById(R.id.loading_spinner);
   	    edit_comment = (EditText) findViewById(R.id.edit_comment);
   	    button_send = (Button) findViewById(R.id.button_send);
   	    button_like = (Button) findViewById(R.id.button_like);
   	 	
	}

	/**
	 * The detail request is started first, but its result arrives later. Meanwhile the header is
	 * filled at once from the item passed in the intent, and configureDetailsAndBindList
	 * overwrites it when the response comes. A missing key throws partway through, which leaves
	 * the fields after it unset.
	 */
	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		if(mIsInspirationDetail){
			loadInpirationItemDetail();
		} else {
			loadIdeasItemDetail();
			text_tag_label.setVisibility(View.GONE);
		}
		if (mExtra_Item != null){
			try {
				Utility.logFlurryEvents("Inspiration - Image Click", "Image Name", mExtra_Item.getString("Title"));
				text_title.setText(mExtra_Item.getString("Title"));
				text_uploaded_by.setText(mExtra_Item.getString("UserName"));
				text_tags.setText(mExtra_Item.getString("InspirationItemCategories"));
				text_like_count.setText(mExtra_Item.getString("Likes"));
				text_comment_count.setText(mExtra_Item.getString("Comments"));
				mIsItemLiked = mExtra_Item.getBoolean("isItemLiked");
				if(mIsItemLiked)
					image_like.setImageResource(R.drawable.ic_like_purple_filled);
				else
					image_like.setImageResource(R.drawable.ic_like_purple);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		// Lets a long tag list scroll inside its own TextView instead of growing the layout.
		text_tags.setMovementMethod(new ScrollingMovementMethod());
		if(mIsCommentMode)
			showSoftKeys();
		
	}
	
	/**
	 * Runs only after the detail response has been stored in mData. It refreshes the header, loads
	 * the main image, and makes the response's comment array the shared mComments before binding
	 * rows for it.
	 */
	private void configureDetailsAndBindList(){
		try {
			text_title.setText(mData.getString("Title"));
			text_uploaded_by.setText(mData.getString("UserName"));
			text_tags.setText(mData.getString("InspirationItemCategories"));
			text_like_count.setText(mData.getString("Likes"));
			text_comment_count.setText(mData.getString("Comments"));
			mIsItemLiked = mData.getBoolean("isItemLiked");
			if(mIsItemLiked)
				image_like.setImageResource(R.drawable.ic_like_purple_filled);
			else
				image_like.setImageResource(R.drawable.ic_like_purple);
			
			String imageurl = mData.getString("ImagePath");
			if(imageurl.startsWith("http://www")){
				imageurl = imageurl.replaceAll("http://", "https://");
				imageurl = imageurl.replaceAll(" ", "%20");
				 
			}
			new ImageLoader(this).DisplayImage(imageurl, image_item, 0, loading_spinner, R.drawable.image_gallery_item_empty);
			mComments = mData.getJSONArray("objCommentsList");
			
			bindComments(mComments);
			
			// Scrolling is delayed 100 ms so it runs after the newly added comment rows are laid
			// out; otherwise the view could end up somewhere other than the top.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					scroll_container.fullScroll(ScrollView.FOCUS_UP);
				}
				
			}, 100);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * CurrentCommentsCount is the number of comments already held, so the server returns the ones
	 * after them. If the detail response has not arrived yet, mComments is null, the exception is
	 * caught, no request is sent and the flag stays clear.
	 */
	private void loadMoreInspirationComments(){
		if(!mIsInCommentLoadMode){
			try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("Section",  "InspirationWallSeeMoreComments"));
				postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
				postData.add(new BasicNameValuePair("InspirationItemId",  mExtra_InspirationID));
				postData.add(new BasicNameValuePair("CurrentCommentsCount",  mComments.length() + ""));
					
				RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/InspirationWallHandler.ashx", true, "", false, this, ASYNC_LOAD_MORE_COMMENTS);
				task.execute(postData);
				// Set only after execute succeeds, so a failed send leaves paging free to retry on
				// the next scroll.
				mIsInCommentLoadMode = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same paging as the inspiration version, but the count of held comments is sent under the
	 * name currentpage.
	 */
	private void loadMoreIdeasComments(){
		if(!mIsInCommentLoadMode){
			try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("Section",  "GetIdeasMoreComment"));
				postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
				postData.add(new BasicNameValuePair("IdeasItemId",  mExtra_InspirationID));
				postData.add(new BasicNameValuePair("currentpage",  mComments.length() + ""));
					
				RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, this, ASYNC_LOAD_MORE_COMMENTS);
				task.execute(postData);
				mIsInCommentLoadMode = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setEventForViews() {
        button_edit.setOnClickListener(this);
        button_close.setOnClickListener(this);
        button_send.setOnClickListener(this);
        button_like.setOnClickListener(this);
        scroll_container.setScrollViewListener(this);
	}
	
	JSONArray mComments;
	JSONObject mData;
	/**
	 * Sends fixed list-filter values together with the item id. The response returns under the
	 * detail request code, the same code the ideas variant uses.
	 */
	private void loadInpirationItemDetail(){
		try {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "InspirationWallItemDetails"));
			postData.add(new BasicNameValuePair("ParamData",  "ShowInspirationItemDetails"));
			postData.add(new BasicNameValuePair("InspWallType",  "AP"));
			postData.add(new BasicNameValuePair("SortByParam",  "recent"));
			postData.add(new BasicNameValuePair("CurrentCount",  "0"));
			postData.add(new BasicNameValuePair("MainType_Id",  ""));
			postData.add(new BasicNameValuePair("RoomType_Id",  ""));
			postData.add(new BasicNameValuePair("RoomSize_Id",  ""));
			postData.add(new BasicNameValuePair("RoomStyle_Id",  ""));
			postData.add(new BasicNameValuePair("RoomColor_Id",  ""));
			postData.add(new BasicNameValuePair("ItemIndex",  "1"));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("InspirationItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/InspirationWallHandler.ashx", true, "", false, this, ASYNC_INSPIRATION_Wall_LIST_ITEM_DETAIL);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadIdeasItemDetail(){
		try {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
				
			postData.add(new BasicNameValuePair("Section",  "IdeasItemDetails"));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("IdeasItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, this, ASYNC_INSPIRATION_Wall_LIST_ITEM_DETAIL);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Number of comment rows bound so far. It is the starting tag for the next batch, so paged
	 * rows continue the numbering.
	 */
	int currentCommentIndex = 0;
	/**
	 * Alternates row background colours. It carries over between batches, so stripes stay
	 * continuous across pages.
	 */
	boolean mCommentShowBG = true;
	 
	/**
	 * Appends one row per comment to the end of linear_comments. With 10 rows already bound, a
	 * page of 5 gets tags 10 to 14, which are their positions in mComments once the load-more
	 * handler appends them there too.
	 */
	private void bindComments(JSONArray data){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ImageLoader imageLoader = new ImageLoader(this);

		for(int i = 0; i < data.length(); i++){
			View cellView = layoutInflater.inflate(R.layout.list_item_inspiration_comment, null);
			FontUtils.setDefaultFont(this, cellView);
			ImageView image_item = (ImageView) cellView.findViewById(R.id.image_item);
			TextView text_username = (TextView) cellView.findViewById(R.id.text_username);
			TextView text_comment = (TextView) cellView.findViewById(R.id.text_comment);
			TextView text_timestamp = (TextView) cellView.findViewById(R.id.text_timestamp);
			
			final ImageButton button_delete = (ImageButton) cellView.findViewById(R.id.button_delete);
			button_delete.setTag(currentCommentIndex + i);
			button_delete.setOnClickListener(this);

			try {
				JSONObject item = data.getJSONObject(i);
				
				
				text_username.setText(item.getString("CommentByUserName"));
				text_comment.setText(item.getString("UserComment"));
				text_timestamp.setText("- " + item.getString("CommentDisplayTime"));
				imageLoader.DisplayImage(item.getString("UserProfileImagePath"), image_item);
				
				// The delete button is shown only on the current user's own comments, matching ids
				// case-insensitively.
				if(ApplicationVariables.USER_ID.equalsIgnoreCase(item.getString("CommentByUserId")))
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
			DebugLog.d("currentCommentIndex: " + currentCommentIndex + ", i: " + i);
		}
		currentCommentIndex += data.length();
	}
	
	/**
	 * Inserts rows for newly posted comments at the given position. Their temporary tags are
	 * replaced below.
	 */
	private void insertComment(JSONArray data, int index){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ImageLoader imageLoader = new ImageLoader(this);

		for(int i = 0; i < data.length(); i++){
			View cellView = layoutInflater.inflate(R.layout.list_item_inspiration_comment, null);
			
			ImageView image_item = (ImageView) cellView.findViewById(R.id.image_item);
			TextView text_username = (TextView) cellView.findViewById(R.id.text_username);
			TextView text_comment = (TextView) cellView.findViewById(R.id.text_comment);
			TextView text_timestamp = (TextView) cellView.findViewById(R.id.text_timestamp);
			
			final ImageButton button_delete = (ImageButton) cellView.findViewById(R.id.button_delete);
			button_delete.setTag(i);
			button_delete.setOnClickListener(this);

			try {
				JSONObject item = data.getJSONObject(i);
				
				
				text_username.setText(item.getString("CommentByUserName"));
				text_comment.setText(item.getString("UserComment"));
				text_timestamp.setText("- " + item.getString("CommentDisplayTime"));
				imageLoader.DisplayImage(item.getString("UserProfileImagePath"), image_item);
				
				if(ApplicationVariables.USER_ID.equalsIgnoreCase(item.getString("CommentByUserId")))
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
			
			linear_comments.addView(cellView, index);
			DebugLog.d("currentCommentIndex: " + currentCommentIndex + ", i: " + i);
		}
		currentCommentIndex += data.length();
		// Inserting shifted every row beneath, so every delete tag is reset to its row's current
		// position to keep tags equal to mComments indices.
		for(int i = 0; i < linear_comments.getChildCount(); i++)
			linear_comments.getChildAt(i).findViewById(R.id.button_delete).setTag(i);
		// Jumps to the top so the newly inserted comment is visible.
		scroll_container.fullScroll(ScrollView.FOCUS_UP);
	}

	private void submitComment(String comment){	
		try {
			if (mExtra_Item != null)
				Utility.logFlurryEvents("Inspiration - Image Comment", "Image Name", mExtra_Item.getString("Title"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// onClick has already turned every '&' into '@', so in practice only '#' changes here. For
		// example, "wall #2" is sent as "wall %232".
		String encodedComment = comment.replace("&", "%26").replace("#", "%23");
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "InsertInspirationWallComment"));
			postData.add(new BasicNameValuePair("InspComment",  encodedComment));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("InspirationItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/InspirationWallHandler.ashx", true, "", false, this, ASYNC_INSPIRATION_Wall_ITEM_COMMENT);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void submitIdeasComment(String comment){	
		// The ideas endpoint gets these two characters removed rather than percent-encoded.
		String strippedComment = comment.replace("&", "").replace("#", "");
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "InsertIdeasComment"));
			postData.add(new BasicNameValuePair("IdeasComment",  strippedComment));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("IdeasItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, this, ASYNC_INSPIRATION_Wall_ITEM_COMMENT);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only sends the request. The count and icon are updated in the like branch of onTaskComplete,
	 * and the count there is raised locally instead of being read from the response.
	 */
	private void likeItem(){
		try {
			if (mExtra_Item != null)
				Utility.logFlurryEvents("Inspiration - Image Like", "Image Name", mExtra_Item.getString("Title"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "UpdateLikesForInspirationWallItem"));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("InspirationItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/InspirationWallHandler.ashx", true, "", false, this, ASYNC_INSPIRATION_Wall_ITEM_LIKE);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void likeIdeasItem(){
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "LikeIdeasWallItem"));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("IdeasItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, this, ASYNC_INSPIRATION_Wall_ITEM_LIKE);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * commentID is the server's CommentId taken from mComments, not the row position. The position
	 * is kept in commentDeleteIndex for the response handler.
	 */
	private void deleteInspirationComment(int commentID){
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "RemoveInspirationItemComment"));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("InspirationItemId",  mExtra_InspirationID));
			postData.add(new BasicNameValuePair("InspirationItemCommentId",  commentID + ""));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/InspirationWallHandler.ashx", true, "", false, this, ASYNC_REMOVE_COMMENT);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteIdeasComment(int commentID){
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section",  "RemoveIdeasComment"));
			postData.add(new BasicNameValuePair("UserId",  ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("IdeasCommentId",  commentID + ""));
			postData.add(new BasicNameValuePair("IdeasItemId",  mExtra_InspirationID));
				
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintwall.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, this, ASYNC_REMOVE_COMMENT);
			task.execute(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	String mExtra_InspirationID;
	JSONObject mExtra_Item =  null;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_close:
			finish();
			break;
		case R.id.button_send:
			// Only a zero-length comment is rejected; text of just spaces is sent.
			if(edit_comment.getText().toString().length() < 1)
				Toast.makeText(this, "Please enter comment", Toast.LENGTH_LONG).show();
			else{
				if(mIsInspirationDetail){
					submitComment(edit_comment.getText().toString().replace("&", "@"));
				} else {
					submitIdeasComment(edit_comment.getText().toString().replace("&", "@"));
				}
				
			}
			break;
		case R.id.button_like:
			// There is no unlike path, so once liked, clicks are ignored.
			if(!mIsItemLiked){
				if(mIsInspirationDetail){
					likeItem();
				} else {
					likeIdeasItem();
				}
			}
			break;
			
		case R.id.button_delete:
			// The tag is the row's position and is used directly as an index into mComments. It is
			// also stored because the delete response does not say which comment was removed.
			final int index = Integer.parseInt(v.getTag().toString());
			commentDeleteIndex = index;
			try {
				if(mIsInspirationDetail){
					System.out.println("============ DELETING IDEAS COMMENT...." + index);
					int commentID = mComments.getJSONObject(index).getInt("CommentId");
					deleteInspirationComment(commentID);
				} else {
					int commentID = mComments.getJSONObject(index).getInt("CommentId");
					deleteIdeasComment(commentID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	int commentDeleteIndex = 0;
	
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_INSPIRATION_Wall_LIST_ITEM_DETAIL:
			try {
				JSONArray responseDetailItem = new JSONArray(result);  
				// Only the first object of the response array is used as the item's data.
				mData = responseDetailItem.getJSONObject(0);
				configureDetailsAndBindList();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ASYNC_INSPIRATION_Wall_ITEM_COMMENT:
			try {
				// The response is taken as an array of new comments, with totalComments on the
				// first one.
				JSONArray responseComment = new JSONArray(result);
				if(responseComment != null && responseComment.length() > 0){
					edit_comment.setText("");
					text_comment_count.setText(responseComment.getJSONObject(0).get("totalComments").toString());
					insertComment(responseComment, 0);	
					// Rebuilds mComments with the new comments in front, in line with the rows
					// inserted at position 0. For example, old [X, Y] plus response [N] gives [N,
					// X, Y].
					JSONArray tempArray = mComments;
					mComments = new JSONArray();
					int i = 0;
					for( i = 0; i < responseComment.length(); i++){
						mComments.put(responseComment.getJSONObject(i));
					}
					for( i = 0; tempArray != null && i < tempArray.length(); i++){
						mComments.put(tempArray.getJSONObject(i));
					}
					// Exactly one of the two global refresh flags ends up true, the one matching
					// this screen's mode.
					ApplicationVariables.IS_INPIRATION_REFRESH_MODE = mIsInspirationDetail;
					ApplicationVariables.IS_IDEAS_REFRESH_MODE = !mIsInspirationDetail ? true : false ;
				} else {
					Toast.makeText(this, "Comment Failed.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Comment Failed.", Toast.LENGTH_SHORT).show();
			}
			break;
		case ASYNC_INSPIRATION_Wall_ITEM_LIKE:
			try {
				JSONObject likeResponse = new JSONArray(result).getJSONObject(0);
				if(likeResponse != null){
					// Adds one to the displayed count by parsing its text, so "12" becomes "13".
					// It relies on the label holding a plain integer.
					text_like_count.setText((Integer.parseInt(text_like_count.getText().toString()) + 1) + "");
					image_like.setImageResource(R.drawable.ic_like_purple_filled);
					mIsItemLiked = true;
					ApplicationVariables.IS_INPIRATION_REFRESH_MODE = mIsInspirationDetail;
					ApplicationVariables.IS_IDEAS_REFRESH_MODE = !mIsInspirationDetail ? true : false ;
					Toast.makeText(this, "Thank you for liking the wall item.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Like Failed.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Like Failed.", Toast.LENGTH_SHORT).show();
			}
			break;
		case ASYNC_LOAD_MORE_COMMENTS:
			try {
				// An empty body means there are no further pages, which stops onScrollChanged from
				// asking again.
				if(result.equalsIgnoreCase("")){
					mIsNoMoreComments = true;
				}else {
					JSONArray responseComment = new JSONArray(result);
					if(responseComment != null && responseComment.length() > 0){
						// Rows and array entries are appended in the same order, so the tags
						// bindComments assigned match mComments indices.
						bindComments(responseComment);	
						
						for(int i = 0; i < responseComment.length(); i++){
							mComments.put(responseComment.getJSONObject(i));
						}
						mIsNoMoreComments = false;
					} else {
						mIsNoMoreComments = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mIsNoMoreComments = true;
			}
			// Cleared on every outcome, including parse failure, so a later scroll can request
			// again unless mIsNoMoreComments was set.
			mIsInCommentLoadMode = false;
			mLoadCommentsInQueue = false;
			break;
		case ASYNC_REMOVE_COMMENT:
			try {
				// Parsed first, so a malformed response throws before the local list is changed.
				JSONArray responseComment = new JSONArray(result);
				
				JSONArray array = new JSONArray();
				// Copies every comment except the deleted one. Deleting index 1 from [A, B, C]
				// leaves [A, C].
				for(int i = 0; i < mComments.length(); i++){
					if(i != commentDeleteIndex)
					array.put(mComments.get(i));
				}
				
				// rebuild the whole comment list so row tags match the new indices
				mComments = array;
				// Resetting the stripe and counter makes the rebuilt rows start with the first
				// colour and tag 0.
				mCommentShowBG = true;
				currentCommentIndex = 0;
				linear_comments.removeAllViews();
				bindComments(mComments);
				ApplicationVariables.IS_INPIRATION_REFRESH_MODE = mIsInspirationDetail;
				ApplicationVariables.IS_IDEAS_REFRESH_MODE = !mIsInspirationDetail ? true : false ;
				text_comment_count.setText(responseComment.getJSONObject(0).get("totalComments").toString());
				Toast.makeText(this, "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}

	}
	boolean mIsNoMoreComments = false;
	boolean mLoadCommentsInQueue = false;
	
	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
			int oldx, int oldy) {
		// The last child is the scroll content. diff is how far its bottom lies below the visible
		// area. With a content bottom of 2000, a height of 800 and a scrollY of 1200, diff is 0.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);                 
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
				.getScrollY()));

		// scrolled to the bottom: fetch the next page of comments
		if (diff == 0) {
			// Since diff stays 0 while at the bottom, this may run on many events. The load-mode
			// flag inside the loaders keeps it to one request.
			if(!mIsNoMoreComments){
				if(mIsInspirationDetail){
					loadMoreInspirationComments();
				} else {
					loadMoreIdeasComments();
				}
				mLoadCommentsInQueue = true;
			}
		}
	}
	
	/**
	 * Focus is requested at once, but the keyboard is asked for after 150 ms so the freshly
	 * created window is ready to accept input.
	 */
	private void showSoftKeys(){
		edit_comment.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            InputMethodManager keyboard = (InputMethodManager) getSystemService(
	                Context.INPUT_METHOD_SERVICE);
	            keyboard.showSoftInput(edit_comment, 0);
	            
	        }
	    }, 150);

		edit_comment.requestFocus(); 
	}
	
	/**
	 * Uses edit_comment's window token, so it works only while that view is attached to the
	 * window.
	 */
	public void hideSoftKeys(){

	    InputMethodManager keyboard = (InputMethodManager)
	    getSystemService(Context.INPUT_METHOD_SERVICE);
	    keyboard.hideSoftInputFromWindow(edit_comment.getWindowToken(),0);

	}
}
