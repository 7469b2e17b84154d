/*
 * Shows two story galleries, the user's own stories and member stories, inside a ViewAnimator, and
 * fetches each list from a REST handler. Which of button_mystories and button_member_stories is
 * selected decides the wall type and request code that loadCelebrationWallListGallery sends.
 * onTaskComplete parses the JSON array response by request code and binds it through
 * bindMyStoriesGallery or bindMembersStoriesGallery; each of these creates its adapter once and
 * afterwards only pushes new data. The recent/most-liked toggle sets mStorySortType, which feeds
 * both the request's SortOrder and, through setSortAndFilter, the adapters' mWallSortType.
 * Deleting a story goes through a confirmation dialog and a DeleteStory request, and its response
 * is bound as a list for the current tab.
 */
package com.renvivan.mycolourproject;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.renvivan.mycolourproject.adapter.CelebrationGallaryAdapter;
import com.renvivan.mycolourproject.adapter.CelebrationGallaryAdapter.ADAPTER_WALL_SORT_TYPE;
import com.renvivan.mycolourproject.adapter.CelebrationGallaryAdapter.GALLERY_TYPE;
import com.renvivan.mycolourproject.adapter.CelebrationGalleryItemLikeCommentEventListener;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.AsianPaintDialog.AsianPaintDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class BeautifulHomeDiariesActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnCheckedChangeListener, AsyncTaskListener, CelebrationGalleryItemLikeCommentEventListener,
        DialogInterface.OnCancelListener,AsianPaintDialogListener {

	private static final int ACTICITY_CAMERA_REQUEST = 5003;
	public static final int ACTIVITY_REQUEST_LOAD_IMAGE = 5004;

	/**
	 * RECENT is sent as SortOrder "Recent" and LIKES as "Like"; only the member stories tab
	 * honours it.
	 */
	private enum StorySortType {
		RECENT, LIKES
	}

	private Button button_member_stories, button_createmystories,button_mystories,button_createstoryIFnoRecordsFound,button_homediaries_more;
	
	private ToggleButton toggle_recent_mostliked;

	/**
	 * The view animator shows child 0 when my stories is selected and child 1 for member stories,
	 * as set in onClick and onResume.
	 */
	ListView list_my_stories, list_member_stories;

	ViewAnimator view_animator_gallery;

	CelebrationGallaryAdapter mMyStoriesGalleryAdapter, mMemberStoriesGalleryAdapter;
	/**
	 * Last parsed responses, replaced whole on each successful load and handed to the matching
	 * adapter.
	 */
	JSONArray mMyStoriesData, mMemberStoriesGalleryData;

	/**
	 * Starts as RECENT, matching the toggle that defaultConfiguration checks.
	 */
	StorySortType mStorySortType = StorySortType.RECENT;
	String mFilterMainType_Id = "1,2";
	String mFilterRoomType_Id = "";
	String mFilterRoomSize_Id = "";
	String mFilterRoomStyle_Id = "";

	String mFilterRoomColor_Id = "";

	/**
	 * Passed to RESTServiceTask and returned as requestCode in onTaskComplete, which uses them to
	 * pick how the response is handled.
	 */
	private static final int ASYNC_CELEBRATION_MEMBER_LIST_GALLERY = 1006;
	private static final int ASYNC_CELEBRATION_LIST_MYSTORIES_GALLERY = 1007;
	private static final int ASYNC_CELEBRATION_LIST_MYSTORIES_DELETE = 1008;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_beautiful_home_diaries);
		Utility.logFlurryEvents("Beautiful - Enter");
		// initializeViews must run first because every later step dereferences the view fields it
		// assigns.
		initializeViews();
		// defaultConfiguration runs before setEventForViews, so its setChecked call on the toggle
		// fires no onCheckedChanged and triggers no extra load.
		defaultConfiguration();
		setEventForViews();
		setAnimationForViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from story creation, switches to the my stories tab so the user's list
		// is reloaded. It then clears the shared flag so later resumes keep whichever tab is
		// current.
		if (ApplicationVariables.IS_RETURNFROMCREATESTORY) {

			// Hidden because my stories are always requested and sorted by recency.
			toggle_recent_mostliked.setVisibility(View.INVISIBLE);
			view_animator_gallery.setDisplayedChild(0);

			// Selection must change before the load, because loadCelebrationWallListGallery reads
			// the buttons' selected state to build the request.
			changeGalleryView(button_mystories);
			loadCelebrationWallListGallery();

			ApplicationVariables.IS_RETURNFROMCREATESTORY = false;
		} else {
			loadCelebrationWallListGallery();
		}
	}

	private void initializeViews() {

		button_member_stories = (Button) findViewById(R.id.button_ap_memberstories);
		button_createmystories = (Button) findViewById(R.id.button_create_mystory);
		toggle_recent_mostliked = (ToggleButton) findViewById(R.id.toggle_recent_mostliked);
		
		button_mystories = (Button) findViewById(R.id.button_mystories);

		button_homediaries_more  = (Button)findViewById(R.id.button_celebrate_diaries_more);

		list_my_stories = (ListView) findViewById(R.id.list_mystories);
		list_member_stories = (ListView) findViewById(R.id.list_memberstories);

		view_animator_gallery = (ViewAnimator) findViewById(R.id.view_animator_Celebration_gallery);
		button_createstoryIFnoRecordsFound = (Button) findViewById(R.id.button_create_mystory_ifno_recordsfound);

	}

	private void setEventForViews() {
		button_member_stories.setOnClickListener(this);
		button_mystories.setOnClickListener(this);
		button_createmystories.setOnClickListener(this);
		button_homediaries_more.setOnClickListener(this);

		list_my_stories.setOnItemClickListener(this);
		list_member_stories.setOnItemClickListener(this);

		toggle_recent_mostliked.setOnCheckedChangeListener(this);
		button_createstoryIFnoRecordsFound.setOnClickListener(this);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, this.findViewById(android.R.id.content));

		// Selecting member stories here makes the following load request the "MemberStory" wall.
		button_member_stories.setSelected(true);
		toggle_recent_mostliked.setChecked(true);
		view_animator_gallery.setDisplayedChild(1);
		loadCelebrationWallListGallery();

	}

	private void setAnimationForViews() {
		// Both animations are stretched to 1000 ms; they play whenever the displayed child
		// changes.
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		in.setDuration(1000);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		out.setDuration(1000);
		view_animator_gallery.setInAnimation(in);
		view_animator_gallery.setOutAnimation(out);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.button_ap_memberstories:
			// The create-if-empty button belongs to the my stories tab, and only an empty
			// my-stories response makes it visible.
			button_createstoryIFnoRecordsFound.setVisibility(View.INVISIBLE);
			toggle_recent_mostliked.setVisibility(View.VISIBLE);
			view_animator_gallery.setDisplayedChild(1);

			changeGalleryView(view);
			loadCelebrationWallListGallery();
			break;

		case R.id.button_mystories:
			toggle_recent_mostliked.setVisibility(View.INVISIBLE);
			view_animator_gallery.setDisplayedChild(0);

			changeGalleryView(view);
			loadCelebrationWallListGallery();
			break;
		case R.id.button_create_mystory_ifno_recordsfound:
			Intent createStoriesIntentIfnorecordFound = new Intent(BeautifulHomeDiariesActivity.this, CreateStoriesActivity.class);
			startActivity(createStoriesIntentIfnorecordFound);
			break;

		case R.id.button_celebrate_diaries_more:
			menuClicked();
			break;

		case R.id.button_create_mystory:
			Intent createStoriesIntent = new Intent(this, CreateStoriesActivity.class);
			startActivity(createStoriesIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps the two tab buttons mutually exclusive. Their selected flag is the only tab state that
	 * the load, delete and comment handlers read.
	 */
	private void changeGalleryView(View v) {
		button_mystories.setSelected(false);
		button_member_stories.setSelected(false);
		v.setSelected(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.toggle_recent_mostliked:

			// Checked means recent, unchecked means most liked.
			if (isChecked) {
				mStorySortType = StorySortType.RECENT;
			} else {
				mStorySortType = StorySortType.LIKES;
			}

			// The load is asynchronous, so setSortAndFilter updates existing adapters before the
			// new data arrives. An adapter created later gets its sort type in the bind method
			// instead.
			loadCelebrationWallListGallery();
			setSortAndFilter();
			break;
		default:
			break;
		}

	}

	private void loadCelebrationWallListGallery() {
		// Example: with LIKES and member stories selected, this sends SortOrder "Like", type
		// "MemberStory" and request code 1006. With LIKES and my stories selected, it sends
		// "Recent", "MyStory" and 1007. If neither button is selected, type stays empty and code
		// stays 0, which onTaskComplete falls through to its default case.
		String sortParam = "Recent";
		String wallType = "";
		int async_item_id = 0;

		if (mStorySortType == StorySortType.LIKES) {
			sortParam = "Like";
		}

		// my stories are always listed by recency
		if (button_mystories.isSelected()) {
			wallType = "MyStory";
			sortParam = "Recent";
			async_item_id = ASYNC_CELEBRATION_LIST_MYSTORIES_GALLERY;

		}

		if (button_member_stories.isSelected()) {
			wallType = "MemberStory";
			async_item_id = ASYNC_CELEBRATION_MEMBER_LIST_GALLERY;
		}

		try {

			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetStoryList"));
			postData.add(new BasicNameValuePair("SortOrder", sortParam));
			// Always 0 for both list and delete requests.
			postData.add(new BasicNameValuePair("CurrentStoryCount", "0"));
			postData.add(new BasicNameValuePair("type", wallType));
			postData.add(new BasicNameValuePair("UserId", "" + ApplicationVariables.USER_ID));

			// This activity is passed as the AsyncTaskListener together with the request code, so
			// the response comes back through onTaskComplete.
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourapp.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false,
					this, async_item_id);
			task.execute(postData);

		} catch (Exception e) {
			// On failure the exception is only printed; no request is sent and the screen keeps
			// its current data.
			e.printStackTrace();
		}

	}

	/**
	 * The first response creates and attaches the adapter, then applies the sort type; later
	 * responses reuse it through putData.
	 */
	private void bindMyStoriesGallery() {
		if (mMyStoriesGalleryAdapter == null) {
			mMyStoriesGalleryAdapter = new CelebrationGallaryAdapter(this, mMyStoriesData, this, GALLERY_TYPE.MY, false);

			list_my_stories.setAdapter(mMyStoriesGalleryAdapter);
			setSortAndFilter();
		} else {
			mMyStoriesGalleryAdapter.putData(mMyStoriesData);
		}
	}

	private void bindMembersStoriesGallery() {

		// isLikeBase only matters when the adapter is first constructed; later toggle changes
		// reach the adapter through setSortAndFilter.
		boolean isLikeBase = false;

		if (mStorySortType == StorySortType.LIKES) {
			isLikeBase = true;
		}

		if (mMemberStoriesGalleryAdapter == null) {
			mMemberStoriesGalleryAdapter = new CelebrationGallaryAdapter(this, mMemberStoriesGalleryData, this,
					GALLERY_TYPE.MEMBERS, isLikeBase);

			list_member_stories.setAdapter(mMemberStoriesGalleryAdapter);
			setSortAndFilter();
		} else {
			mMemberStoriesGalleryAdapter.putData(mMemberStoriesGalleryData);

		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_CELEBRATION_MEMBER_LIST_GALLERY:
			try {
				// A response that is not a JSON array throws JSONException, caught below with a
				// toast; the previous data and adapter are left unchanged.
				mMemberStoriesGalleryData = new JSONArray(result);
				// An empty array is still bound, so the list is cleared before the dialog reports
				// no records.
				bindMembersStoriesGallery();
				if (mMemberStoriesGalleryData.length() == 0) {
					new AsianPaintDialog(this, "No Records found").show();
				}
				// Scrolls back to the top after every reload.
				list_member_stories.setSelection(0);

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to load stories. Please try again.", Toast.LENGTH_SHORT).show();
			}
			break;
		case ASYNC_CELEBRATION_LIST_MYSTORIES_GALLERY:
			try {
				mMyStoriesData = new JSONArray(result);
				bindMyStoriesGallery();
				// An empty my-stories list shows the create-story button in place of the list; a
				// non-empty one hides it.
				if (mMyStoriesData.length() == 0) {
					button_createstoryIFnoRecordsFound.setVisibility(View.VISIBLE);

				} else {
					button_createstoryIFnoRecordsFound.setVisibility(View.INVISIBLE);
				}
				list_my_stories.setSelection(0);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to load stories. Please try again.", Toast.LENGTH_SHORT).show();
			}
			break;
		case ASYNC_CELEBRATION_LIST_MYSTORIES_DELETE:

			// The toast appears before the response is parsed, and a parse failure here is only
			// printed, with no toast.
			Toast.makeText(this, "Story deleted successfully.", Toast.LENGTH_SHORT).show();

			// the delete response carries the refreshed list of the current tab
			if (button_member_stories.isSelected()) {
				try {

					mMemberStoriesGalleryData = new JSONArray(result);
					bindMembersStoriesGallery();
					if (mMemberStoriesGalleryData.length() == 0) {
						new AsianPaintDialog(this, "No Records found").show();
					}
					list_member_stories.setSelection(0);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				try {
					mMyStoriesData = new JSONArray(result);
					bindMyStoriesGallery();
					if (mMyStoriesData.length() == 0) {
						button_createstoryIFnoRecordsFound.setVisibility(View.VISIBLE);

					} else {
						button_createstoryIFnoRecordsFound.setVisibility(View.INVISIBLE);
					}
					list_my_stories.setSelection(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}

	}

	private void setSortAndFilter() {

		// Example: with LIKES chosen, the member adapter gets LIKES while the my stories adapter
		// is still forced to RECENT.
		ADAPTER_WALL_SORT_TYPE adapterSortType = ADAPTER_WALL_SORT_TYPE.RECENT;

		if (mStorySortType == StorySortType.LIKES) {
			adapterSortType = ADAPTER_WALL_SORT_TYPE.LIKES;
		}

		// Null checks are needed because each adapter exists only after its first successful
		// response.
		if (mMyStoriesGalleryAdapter != null) {
			mMyStoriesGalleryAdapter.mWallSortType = ADAPTER_WALL_SORT_TYPE.RECENT;
		}

		if (mMemberStoriesGalleryAdapter != null) {
			mMemberStoriesGalleryAdapter.mWallSortType = adapterSortType;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onGalleryItemLikeClicked(int position, int itemID) {

		// Likes are only logged here; nothing is sent to the server from this method.
		Utility.logFlurryEvents("Image - like");

	}

	@Override
	public void onGalleryItemCommentClicked(int position, int itemID) {
		// Chooses the adapter by the selected tab rather than by a gallery type. It sends the same
		// three extras as onGalleryItemClick.
		if (button_mystories.isSelected()) {
			Intent intentAPDetail = new Intent(this, GetCelebrationDetailActivity.class);
			// The item is passed as its string form, so the detail screen receives a serialized
			// copy rather than the adapter's object.
			intentAPDetail.putExtra("EXTRA_DETAIL_ITEM", mMyStoriesGalleryAdapter.getItem(position).toString());
			intentAPDetail.putExtra("EXTRA_INSPIRATION_ID", "" + mMyStoriesGalleryAdapter.getItemId(position));
			intentAPDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
			startActivity(intentAPDetail);

		}else if(button_member_stories.isSelected()){
			Intent intentMemberDetail = new Intent(this, GetCelebrationDetailActivity.class);
			intentMemberDetail.putExtra("EXTRA_DETAIL_ITEM", mMemberStoriesGalleryAdapter.getItem(position).toString());
			intentMemberDetail.putExtra("EXTRA_INSPIRATION_ID", "" + mMemberStoriesGalleryAdapter.getItemId(position));
			intentMemberDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
			startActivity(intentMemberDetail);
		}
		
	}

	@Override
	public void onGalleryItemClick(GALLERY_TYPE galleryType, View view, int position, long id) {

		Utility.logFlurryEvents("Image - click");
		// Uses the gallery type reported by the adapter, so a click resolves against the adapter
		// that raised it.
		if (galleryType == GALLERY_TYPE.MY) {
			Intent intentAPDetail = new Intent(this, GetCelebrationDetailActivity.class);
			intentAPDetail.putExtra("EXTRA_DETAIL_ITEM", mMyStoriesGalleryAdapter.getItem(position).toString());
			intentAPDetail.putExtra("EXTRA_INSPIRATION_ID", "" + mMyStoriesGalleryAdapter.getItemId(position));
			intentAPDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
			startActivity(intentAPDetail);

		} else if (galleryType == GALLERY_TYPE.MEMBERS) {
			Intent intentMemberDetail = new Intent(this, GetCelebrationDetailActivity.class);
			intentMemberDetail.putExtra("EXTRA_DETAIL_ITEM", mMemberStoriesGalleryAdapter.getItem(position).toString());
			intentMemberDetail.putExtra("EXTRA_INSPIRATION_ID", "" + mMemberStoriesGalleryAdapter.getItemId(position));
			intentMemberDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "true");
			startActivity(intentMemberDetail);
		}
	}

	@Override
	public void onGalleryItemDeleteClicked(int position, int storyId) {
		
		// Nothing is deleted until the user confirms; the negative action just closes the dialog.
		// storyId is captured by the anonymous listener and used when the user confirms.
		new AsianPaintDialog(this, "Do you want to delete a story ?", new AsianPaintDialogListener() {
			
			@Override
			public void onPositiveAction() {
				
					performStoryDeleteActionWithID(storyId);
			}
			
			@Override
			public void onNegativeAction() {
				return;
			}
		}).show();
		
	}

	@Override
	public void onGalleryItemAprovedImageClicked(int position, int itemID) {
		// Opens the template chooser for any approved-image click, without passing position or
		// itemID.
		Intent celebrateYourHome = new Intent(this, CelebrateHomeChooseTemplateActivity.class);
		startActivity(celebrateYourHome);
		
	}
	
	private void performStoryDeleteActionWithID(int storyId) {
		
		// Builds SortOrder and type exactly as loadCelebrationWallListGallery does, so the
		// response refreshes the current tab with the same sort. It adds the story id in
		// QlstStoryID.
		String sortParam = "Recent";
		String wallType = "";
	
		if (mStorySortType == StorySortType.LIKES) {
			sortParam = "Like";
		}

		if (button_mystories.isSelected()) {
			wallType = "MyStory";
			sortParam = "Recent";
		}
		
		if(button_member_stories.isSelected()){
			
			wallType = "MemberStory";
		}
		
		try {

			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "DeleteStory"));
			postData.add(new BasicNameValuePair("SortOrder", sortParam));
			postData.add(new BasicNameValuePair("CurrentStoryCount", "0"));
			postData.add(new BasicNameValuePair("type", wallType));
			postData.add(new BasicNameValuePair("QlstStoryID", ""+storyId));
			postData.add(new BasicNameValuePair("UserId", "" + ApplicationVariables.USER_ID));

			// Uses the delete request code for either tab; onTaskComplete then picks the target
			// list by the selected button.
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourapp.example/webservices/handlersmobile/LetsCelebrateHandler.ashx", true, "", false,
					this, ASYNC_CELEBRATION_LIST_MYSTORIES_DELETE);
			task.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The activity-level dialog callbacks do nothing; the delete confirmation uses its own
	 * anonymous listener instead.
	 */
	@Override
	public void onPositiveAction() {
		
	}

	@Override
	public void onNegativeAction() {
		
	}

}
