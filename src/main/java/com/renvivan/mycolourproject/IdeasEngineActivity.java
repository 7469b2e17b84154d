/*
 * Runs the ideas screen, which has two tabs: an expert ideas list and a member ideas wall that can
 * be sorted and filtered. Each list and the filter options are fetched by posting form fields to a
 * REST handler, and every request carries its own request code. onTaskComplete routes each reply
 * by that code, parses the JSON and passes it to the matching bind method. That method builds the
 * adapter once and refreshes it on later replies. The camera and picker buttons lead to
 * onActivityResult, which passes an image path to IdeasExploreTagActivity. Camera shots are first
 * rotated to match their EXIF data and saved again by SaveImageTask.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.renvivan.mycolourproject.adapter.GridViewCheckBoxAdapter;
import com.renvivan.mycolourproject.adapter.IdeasEngineExpertAdapter;
import com.renvivan.mycolourproject.adapter.IdeasEngineGalleryAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.listener.IdeasGalleryItemLikeCommentEventListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.flurry.android.FlurryAgent;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.BitmapUtil;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.ExpandableHeightGridView;
import com.fr.view.widget.ProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeasEngineActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, AsyncTaskListener,
		IdeasGalleryItemLikeCommentEventListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, where
	 * a camera result and a picker result are handled differently.
	 */
	private static final int ACTICITY_CAMERA_REQUEST = 5001;
	public static final int ACTIVITY_REQUEST_LOAD_IMAGE = 5002;

	Button button_filter, button_take_photo, button_from_gallery,
			button_camera_cancel, button_close, button_done, button_cancel,
			button_getinspired_camera, button_getinspired_more;
	ToggleButton toggle_recent_mostliked;
	ListView list_ap_gallery, list_expert_ideas_gallery;
	RelativeLayout relative_camera_picker_container;
	ScrollView scroll_filter_container;
	ViewAnimator view_animator_gallery;
	private Button button_expertideas;
	private Button button_memberideas;

	TextView text_filter_title;
	View view_filter_sep1;
	ExpandableHeightGridView grid_main_type;
	GridViewCheckBoxAdapter mGridMainTypeAdapter;

	Uri mCameraFileUri;

	/**
	 * mMyInspirationGalleryAdapter is only null-checked in setSortAndFilter and is never assigned
	 * in this class.
	 */
	IdeasEngineGalleryAdapter mAPGalleryAdapter, mMyInspirationGalleryAdapter;
	/**
	 * Each array holds the last parsed server reply and is replaced whole on every successful
	 * response, not merged.
	 */
	JSONArray mAPGalleryData, mFilterList, mMyInspirationGalleryData;

	private RelativeLayout relative_recent_filter_row;

	IdeasEngineExpertAdapter mExpertIdeasGalleryAdapter;
	JSONArray mExpertIdeasData;

	/**
	 * Tracks which sort the member wall uses; the toggle sets it, and it is turned into the
	 * "SortByParam" value and the adapter's own sort enum.
	 */
	private enum WallSortType {
		RECENT, LIKES
	};

	WallSortType mWallSortType = WallSortType.RECENT;
	/**
	 * Sent as MainType_Id with every wall request; it keeps its last value until the filter's Done
	 * button replaces it with the comma-joined checked ids.
	 */
	String mFilterMainType_Id = "0";

	/**
	 * Distinct codes so onTaskComplete can tell which REST reply it received; all requests share
	 * this activity as listener.
	 */
	private static final int ASYNC_IDEAS_WALL_LIST_AP_GALLERY = 1001;
	private static final int ASYNC_INSPIRATION_Wall_LIST_INSPIRATION_GALLERY = 1003;
	private static final int ASYNC_IDEAS_FILTER_LIST = 1004;
	private static final int ASYNC_IDEAS_WALL_ITEM_LIKE = 1005;
	private static final int ASYNC_EXPERT_IDEAS_GALLERY = 1006;

	boolean isAPGalleryDirty = false, isMyGalleryDirty = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ideas_engine);
		// Passing 0 sets no window animation resource for this activity's window.
		getWindow().setWindowAnimations(0);

		// initializeViews must run first, because the later steps use the view fields it fills.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		setAnimationForViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.logEvent("Ideas Engine");

		// Shows the thank-you dialog for a finished upload once, then clears the shared flag so
		// later resumes do not show it again.
		if (ApplicationVariables.IS_IDEAS_UPLOAD_MODE) {
			new AsianPaintDialog(IdeasEngineActivity.this,
					"Thank you! your image is awaiting moderation and will appear on AP Ideas once approved.")
					.show();

			ApplicationVariables.IS_IDEAS_UPLOAD_MODE = false;
		}

		// The expert list is requested on every resume, so it reflects changes made on screens
		// opened from here.
		loadExpertIdeasGallery();
	}

	private void initializeViews() {
		button_filter = (Button) findViewById(R.id.button_filter);
		toggle_recent_mostliked = (ToggleButton) findViewById(R.id.toggle_recent_mostliked);
		button_getinspired_camera = (Button) findViewById(R.id.button_getinspired_camera);
		button_getinspired_more = (Button) findViewById(R.id.button_getinspired_more);

		list_ap_gallery = (ListView) findViewById(R.id.list_ap_gallery);
		list_expert_ideas_gallery = (ListView) findViewById(R.id.list_inspiration_gallery);

		view_animator_gallery = (ViewAnimator) findViewById(R.id.view_animator_gallery);

		relative_camera_picker_container = (RelativeLayout) findViewById(R.id.relative_camera_picker_container);

		button_take_photo = (Button) findViewById(R.id.button_take_photo);
		button_from_gallery = (Button) findViewById(R.id.button_from_gallery);
		button_camera_cancel = (Button) findViewById(R.id.button_camera_cancel);

		scroll_filter_container = (ScrollView) findViewById(R.id.scroll_filter_container);

		text_filter_title = (TextView) findViewById(R.id.text_filter_title);
		button_close = (Button) findViewById(R.id.button_close_filter);
		button_done = (Button) findViewById(R.id.button_done);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		view_filter_sep1 = findViewById(R.id.view_filter_sep1);

		grid_main_type = (ExpandableHeightGridView) findViewById(R.id.grid_main_type);

		button_expertideas = (Button) findViewById(R.id.button_expertideas);
		button_memberideas = (Button) findViewById(R.id.button_memberideas);

		relative_recent_filter_row = (RelativeLayout) findViewById(R.id.relative_recent_filter_row);
	}

	/**
	 * Puts the screen in its expert-tab state: the expert tab is selected, the camera button is
	 * hidden, the sort/filter row is hidden, and the expert list is requested.
	 */
	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		button_expertideas.setSelected(true);

		button_getinspired_camera.setVisibility(View.INVISIBLE);

		relative_recent_filter_row.setVisibility(View.GONE);

		loadExpertIdeasGallery();
	}

	private void setEventForViews() {
		toggle_recent_mostliked.setOnCheckedChangeListener(this);

		button_getinspired_camera.setOnClickListener(this);
		button_getinspired_more.setOnClickListener(this);
		button_filter.setOnClickListener(this);

		list_ap_gallery.setOnItemClickListener(this);

		list_expert_ideas_gallery.setOnItemClickListener(this);

		button_take_photo.setOnClickListener(this);
		button_from_gallery.setOnClickListener(this);
		button_camera_cancel.setOnClickListener(this);

		button_close.setOnClickListener(this);
		button_done.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		grid_main_type.setOnItemClickListener(this);

		button_expertideas.setOnClickListener(this);
		button_memberideas.setOnClickListener(this);

	}

	/**
	 * The animations play when setDisplayedChild switches between child 0 (expert list) and child
	 * 1 (member wall), sliding in from the left and out to the right over 1000 ms each.
	 */
	private void setAnimationForViews() {
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		in.setDuration(1000);

		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		out.setDuration(1000);

		view_animator_gallery.setInAnimation(in);
		view_animator_gallery.setOutAnimation(out);
	}

	/**
	 * Asks for the member wall, always as wall type "AP" and from count "0", with the current sort
	 * and filter id. For example, LIKES with filter "3,7" sends SortByParam=likes and
	 * MainType_Id=3,7. The reply comes back to onTaskComplete under
	 * ASYNC_IDEAS_WALL_LIST_AP_GALLERY.
	 */
	private void loadIdeasWallGallery() {
		String sortParam = "recent";
		String wallType = "AP";

		if (mWallSortType == WallSortType.LIKES) {
			sortParam = "likes";
		}
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section",
					"IdeasEngineWallItems"));
			postData.add(new BasicNameValuePair("IdeaWallType", wallType));
			postData.add(new BasicNameValuePair("SortByParam", sortParam));
			postData.add(new BasicNameValuePair("CurrentCount", "0"));
			postData.add(new BasicNameValuePair("MainType_Id",
					mFilterMainType_Id));

			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));

			RESTServiceTask task = new RESTServiceTask(
					this,
					"https://www.paintvendor.example/webservices/handlersmobile/IdeasEngineHandler.ashx",
					true, "", false, this, ASYNC_IDEAS_WALL_LIST_AP_GALLERY);
			task.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the first batch of expert ideas (CurrentItemsCount 0) for the current user; the
	 * reply is handled under ASYNC_EXPERT_IDEAS_GALLERY.
	 */
	private void loadExpertIdeasGallery() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section", "GetExpertIdeas"));

			postData.add(new BasicNameValuePair("CurrentItemsCount", "0"));

			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));

			RESTServiceTask task = new RESTServiceTask(
					this,
					"https://www.paintvendor.example/webservices/handlersmobile/ExpertIdeasHandler.ashx",
					true, "", false, this, ASYNC_EXPERT_IDEAS_GALLERY);
			task.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the filter categories. onClick calls it only while mFilterList is still null, so a
	 * parsed list is reused for the rest of the activity's life.
	 */
	private void loadIdeasFilter() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section", "IdeasFilter"));

			RESTServiceTask task = new RESTServiceTask(
					this,
					"https://www.paintvendor.example/webservices/handlersmobile/IdeasEngineHandler.ashx",
					true, "", false, this, ASYNC_IDEAS_FILTER_LIST);
			task.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is created on the first reply only; later replies go through putData, so the
	 * list keeps the same adapter and listener.
	 */
	private void bindAPGallery() {
		if (mAPGalleryAdapter == null) {
			mAPGalleryAdapter = new IdeasEngineGalleryAdapter(this,
					mAPGalleryData, this, IdeasEngineGalleryAdapter.GALLERY_TYPE.AP);
			list_ap_gallery.setAdapter(mAPGalleryAdapter);
		} else {
			mAPGalleryAdapter.putData(mAPGalleryData);
		}
	}

	private void bindExpertIdeasGallery() {
		if (mExpertIdeasGalleryAdapter == null) {
			mExpertIdeasGalleryAdapter = new IdeasEngineExpertAdapter(this,
					mExpertIdeasData, this);
			list_expert_ideas_gallery.setAdapter(mExpertIdeasGalleryAdapter);
		} else {
			mExpertIdeasGalleryAdapter.putData(mExpertIdeasData);
		}
	}

	/**
	 * Does nothing while mFilterList is null, that is before the filter reply arrives. An empty
	 * list hides the grid and its separator, so Done keeps the current filter id because it reads
	 * the grid only while the grid is visible.
	 */
	private void bindFilterGrids() {
		if (mFilterList != null) {
			if (mFilterList.length() < 1) {
				view_filter_sep1.setVisibility(View.GONE);
				grid_main_type.setVisibility(View.GONE);
			} else {
				view_filter_sep1.setVisibility(View.VISIBLE);
				grid_main_type.setVisibility(View.VISIBLE);

				if (mGridMainTypeAdapter == null) {
					mGridMainTypeAdapter = new GridViewCheckBoxAdapter(this,
							mFilterList);
					grid_main_type.setAdapter(mGridMainTypeAdapter);
				} else {
					mGridMainTypeAdapter.putData(mFilterList);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_done:
			// Falls back to the current filter id when the grid is hidden. When the grid is
			// visible, unchecking every box gives "" and shows the prompt instead of clearing the
			// filter.
			String checkedIds = mFilterMainType_Id;
			if (grid_main_type.getVisibility() == View.VISIBLE)
				checkedIds = getCheckedItemValues(grid_main_type);

			if (checkedIds.equalsIgnoreCase("")) {
				new AsianPaintDialog(this,
						"Please select atleast one criteria.").show();
			} else {
				mFilterMainType_Id = checkedIds;
				// The wall is reloaded first, and setSortAndFilter then passes the same sort and
				// filter to the existing adapters.
				loadIdeasWallGallery();
				setSortAndFilter();
				scroll_filter_container.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.button_cancel:
			scroll_filter_container.setVisibility(View.INVISIBLE);
			break;

		case R.id.button_filter:
			scroll_filter_container.setVisibility(View.VISIBLE);
			// Scrolls back to the top because the panel is only hidden and shown, so it would
			// otherwise keep its old scroll position.
			scroll_filter_container.scrollTo(0, 0);

			if (mFilterList == null)
				loadIdeasFilter();
			break;

		case R.id.button_getinspired_camera:
			relative_camera_picker_container.setVisibility(View.VISIBLE);

			break;

		case R.id.button_getinspired_more:
			menuClicked();

			break;

		case R.id.button_take_photo:
			// camera intent
			mCameraFileUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory() + "/MyColourProject",
					"Ideas_" + String.valueOf(System.currentTimeMillis())
							+ ".jpg"));

			// EXTRA_OUTPUT makes the camera app write to mCameraFileUri, so the result intent is
			// not needed; SaveImageTask later reads that path. The file is named Ideas_ followed
			// by the current milliseconds, under MyColourProject in external storage.
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
			startActivityForResult(i, ACTICITY_CAMERA_REQUEST);

			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			break;

		case R.id.button_from_gallery:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent,
					ACTIVITY_REQUEST_LOAD_IMAGE);

			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			break;

		case R.id.button_camera_cancel:
			relative_camera_picker_container.setVisibility(View.INVISIBLE);

			break;

		case R.id.button_expertideas:
			view_animator_gallery.setDisplayedChild(0);
			changeGalleryView(v);
			button_getinspired_camera.setVisibility(View.INVISIBLE);

			relative_recent_filter_row.setVisibility(View.GONE);

			loadExpertIdeasGallery();
			break;

		// Switches to the member wall, shows the camera button and the sort/filter row, and closes
		// any open filter panel.
		case R.id.button_memberideas:
			view_animator_gallery.setDisplayedChild(1);
			changeGalleryView(v);
			button_getinspired_camera.setVisibility(View.VISIBLE);

			relative_recent_filter_row.setVisibility(View.VISIBLE);
			// If the toggle showed most-liked, this change fires onCheckedChanged, which resets
			// the sort to RECENT and reloads. If it was already checked, no event fires, and the
			// load below still fetches the wall.
			toggle_recent_mostliked.setChecked(true);

			scroll_filter_container.setVisibility(View.INVISIBLE);

			loadIdeasWallGallery();
			break;

		case R.id.button_close_filter:
			scroll_filter_container.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps exactly one of the two tab buttons selected: both are cleared, then the clicked one is
	 * set.
	 */
	private void changeGalleryView(View v) {
		button_expertideas.setSelected(false);
		button_memberideas.setSelected(false);
		v.setSelected(true);
	}

	/**
	 * Turns the activity's sort enum into the adapter's enum and hands it, with the current filter
	 * id, to each adapter that already exists. Adapters not yet created pick nothing up here.
	 */
	private void setSortAndFilter() {
		IdeasEngineGalleryAdapter.ADAPTER_WALL_SORT_TYPE adapterSortType = IdeasEngineGalleryAdapter.ADAPTER_WALL_SORT_TYPE.RECENT;

		if (mWallSortType == WallSortType.LIKES)
			adapterSortType = IdeasEngineGalleryAdapter.ADAPTER_WALL_SORT_TYPE.LIKES;

		if (mAPGalleryAdapter != null)
			mAPGalleryAdapter.setSortModeAndFilter(adapterSortType,
					mFilterMainType_Id);

		if (mMyInspirationGalleryAdapter != null)
			mMyInspirationGalleryAdapter.setSortModeAndFilter(adapterSortType,
					mFilterMainType_Id);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_recent_mostliked:
			// Checked means "recent" and unchecked means "most liked"; any change triggers a fresh
			// server request as well as the adapter update.
			if (isChecked)
				mWallSortType = WallSortType.RECENT;
			else
				mWallSortType = WallSortType.LIKES;

			loadIdeasWallGallery();
			setSortAndFilter();

			break;

		// Either checkbox only rebinds the filter grid from the already loaded mFilterList,
		// without a new request.
		case R.id.check_interior:
			bindFilterGrids();
			break;

		case R.id.check_exterior:
			bindFilterGrids();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// A tap anywhere on a grid cell toggles that cell's checkbox, so getCheckedItemValues sees
		// the new state. Taps on the two gallery lists fall to default and do nothing here;
		// gallery details open through onGalleryItemClick instead.
		case R.id.grid_main_type:
			GridView grid_main_type = (GridView) parent;
			CheckBox item = (CheckBox) grid_main_type.getChildAt(position);

			item.setChecked(!item.isChecked());
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {

		case ASYNC_IDEAS_WALL_LIST_AP_GALLERY:
			try {
				// A reply that is not a JSON array throws JSONException, which is printed, and the
				// list keeps its previous data.
				mAPGalleryData = new JSONArray(result);
				bindAPGallery();

				if (mAPGalleryData.length() == 0)
					new AsianPaintDialog(IdeasEngineActivity.this,
							"No Records found").show();

				// Scrolls back to the top, because a reused adapter would otherwise keep the old
				// scroll position after new data.
				list_ap_gallery.setSelection(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ASYNC_IDEAS_FILTER_LIST:
			try {
				mFilterList = new JSONArray(result);
				bindFilterGrids();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case ASYNC_IDEAS_WALL_ITEM_LIKE:
			try {
				JSONArray likeJSONArray = new JSONArray(result);
				// getJSONObject(0) throws on an empty array or a non-object entry, and that
				// exception is caught below. Otherwise it returns an object, so the thank-you
				// toast shows for any such reply.
				JSONObject likeResponse = likeJSONArray.getJSONObject(0);

				if (likeResponse != null)
					Toast.makeText(this,
							"Thank you for liking the wall item.",
							Toast.LENGTH_SHORT).show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ASYNC_EXPERT_IDEAS_GALLERY:

			try {
				mExpertIdeasData = new JSONArray(result);
				bindExpertIdeasGallery();

				if (mExpertIdeasData.length() == 0)
					new AsianPaintDialog(IdeasEngineActivity.this,
							"No Records found").show();

				list_expert_ideas_gallery.setSelection(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Joins the CheckBox tags of checked cells with commas and drops the last comma. For example,
	 * tags 3 and 7 checked give "3,7," and then "3,7". With none checked the result is "", which
	 * onClick treats as no selection. Each "&" becomes "@" before the value is sent. A null grid
	 * also gives "".
	 */
	public String getCheckedItemValues(GridView gv) {
		String values = "";

		if (gv != null) {
			for (int i = 0; i < gv.getCount(); i++) {
				CheckBox item = (CheckBox) gv.getChildAt(i);
				if (item.isChecked())
					values += item.getTag(R.id.TAG_CHECKBOX_ID) + ",";
			}

			// drop the trailing comma
			if (values.length() > 1)
				values = values.substring(0, values.length() - 1);

			values = values.replace("&", "@");
		}

		return values;
	}

	@Override
	public void onGalleryItemLikeClicked(int position, int itemID) {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section", "LikeIdeasWallItem"));

			postData.add(new BasicNameValuePair("UserId", ""
					+ ApplicationVariables.USER_ID));

			postData.add(new BasicNameValuePair("IdeasItemId", ""
					+ itemID));

			RESTServiceTask task = new RESTServiceTask(
					this,
					"https://www.paintvendor.example/webservices/handlersmobile/IdeasEngineHandler.ashx",
					true, "", false, this, ASYNC_IDEAS_WALL_ITEM_LIKE);
			task.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGalleryItemCommentClicked(int position, int itemID) {
		// Always reads the item from the AP wall adapter, then opens the detail screen in comment
		// mode with the item's JSON and id passed as strings.
		IdeasEngineGalleryAdapter adapter = mAPGalleryAdapter;

		Intent intentInspirationItem = new Intent(this,
				GetInspiredDetailActivity.class);

		intentInspirationItem.putExtra("EXTRA_DETAIL_ITEM",
				((JSONObject) adapter.getItem(position)).toString());

		intentInspirationItem.putExtra("EXTRA_INSPIRATION_ID", "" + itemID);

		intentInspirationItem.putExtra("EXTRA_IS_COMMENT_MODE", "true");
		intentInspirationItem.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "false");

		startActivity(intentInspirationItem);
	}

	@Override
	public void onGalleryItemClick(IdeasEngineGalleryAdapter.GALLERY_TYPE galleryType, View view,
			int position, long id) {
		// The AP wall opens GetInspiredDetailActivity with the item's JSON and adapter id. MY
		// opens the expert detail screen with the id taken from the expert adapter at the same
		// position.
		if (galleryType == IdeasEngineGalleryAdapter.GALLERY_TYPE.AP) {
			Intent intentAPDetail = new Intent(this,
					GetInspiredDetailActivity.class);

			intentAPDetail.putExtra("EXTRA_DETAIL_ITEM",
					((JSONObject) mAPGalleryAdapter.getItem(position))
							.toString());

			intentAPDetail.putExtra("EXTRA_INSPIRATION_ID", ""
					+ mAPGalleryAdapter.getItemId(position));

			intentAPDetail.putExtra("EXTRA_IS_INSPIRATION_DETAIL", "false");

			startActivity(intentAPDetail);

		}
		if (galleryType == IdeasEngineGalleryAdapter.GALLERY_TYPE.MY) {
			Intent intentExpertIdeasDetail = new Intent(this,
					IdeasEngineExpertIdeasDetailsActivity.class);
			intentExpertIdeasDetail
					.putExtra(
							IdeasEngineExpertIdeasDetailsActivity.EXTRA_BLOG_ID,
							mExpertIdeasGalleryAdapter.getItemId(position));
			startActivity(intentExpertIdeasDetail);
		}
	}

	// camera and gallery picker results

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A camera result carries no data; the photo is already at mCameraFileUri, so
		// SaveImageTask processes that file and then opens the tag screen.
		if (requestCode == ACTICITY_CAMERA_REQUEST
				&& resultCode == Activity.RESULT_OK) {

			SaveImageTask saveImageTask = new SaveImageTask();
			saveImageTask.execute();

		} else if (requestCode == ACTIVITY_REQUEST_LOAD_IMAGE
				&& resultCode == Activity.RESULT_OK) {

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Looks up the file path of the picked image in the MediaStore DATA column. A null
			// cursor, an empty cursor or a missing column makes the method return silently, so no
			// screen opens.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null)
				return;

			String picturePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0)
					picturePath = cursor.getString(columnIndex);
			}
			cursor.close();
			if (picturePath == null)
				return;

			Intent intentExplore = new Intent(this,
					IdeasExploreTagActivity.class);

			intentExplore.putExtra("EXTRA_IMAGE_PATH",
					picturePath);
			startActivity(intentExplore);
		}

	}

	/**
	 * Reads the photo's EXIF orientation, decodes the file through BitmapUtil with the fixed 589
	 * and 476 arguments, rotates it, and overwrites the same file as a JPEG at quality 85. For
	 * example, ORIENTATION_ROTATE_90 gives rotate=90, and the rotated bitmap's width and height
	 * swap. Orientations other than the three matched ones leave rotate at 0.
	 */
	public void onCameraActivityResult() {
		int rotate = 0;
		// orientation check
		try {
			// Any failure here, in the notify call or in reading EXIF, is printed and leaves
			// rotate at 0, so the image is still decoded and saved without rotation.
			getContentResolver().notifyChange(mCameraFileUri, null);
			File imageFile = new File(mCameraFileUri.getPath());
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// resolve bitmap size
		Bitmap bmp = BitmapUtil.decodeSampledBitmapFromURI(mCameraFileUri
				.getPath(), 589, 476);
		// If decoding fails the file is left as the camera wrote it; SaveImageTask still opens the
		// tag screen with that path.
		if (bmp == null)
			return;

		// correct rotation
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);

		// write back image
		try {
			FileOutputStream fOut = new FileOutputStream(
					mCameraFileUri.getPath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs onCameraActivityResult in doInBackground, with the progress HUD shown in onPreExecute.
	 * onPostExecute dismisses the HUD and opens IdeasExploreTagActivity with the camera file path.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> implements
			DialogInterface.OnCancelListener {
		private Dialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(IdeasEngineActivity.this, "",
					true, true, this, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			onCameraActivityResult();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dismiss runs only while the dialog is still showing and attached to a window.
			// Any exception from it is caught, so the tag screen opens anyway.
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intentExplore = new Intent(IdeasEngineActivity.this,
					IdeasExploreTagActivity.class);

			intentExplore.putExtra("EXTRA_IMAGE_PATH",
					mCameraFileUri.getPath());
			startActivity(intentExplore);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	// keeps the camera output uri across activity recreation
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("CameraFileUri", mCameraFileUri);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera path so that a camera result arriving after the activity was
		// recreated can still find the photo file.
		mCameraFileUri = savedInstanceState.getParcelable("CameraFileUri");
	}

}
