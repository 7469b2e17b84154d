/*
 * Signs the user in to Facebook, shows their photo albums in a grid with one cover picture each,
 * lets them open an album and tick photos, then returns the ticked photos as JPEG byte arrays in
 * the activity result. Login ends in GetFacebookInfo, which fills albumArray, and loadAlbumCovers
 * then runs a chain of tasks album by album: downloadPicWithAlbumIDForFolder finds a cover URL,
 * downloadfirstpicForFolder saves it, and setFolderWithImage adds the tile and asks for the next
 * album. That chain shares currentFolderCount and folderPic, so only one cover may load at a time.
 * Tapping an album runs downloadPicsWithAlbumID and then downloadpics, and setIamgesOnAddpter
 * swaps the album grid for the photo grid.
 */
package com.renvivan.mycolourproject;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.FaceBookImageFolderItem;
import com.renvivan.mycolourproject.adapter.FacebookFolderImageGridViewAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.settings.AppSettings;
import com.fr.util.BitmapUtil;
import com.fr.view.widget.ProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for both grids and the continue button; its cancel,
 * task-complete and checked-change callbacks have empty bodies.
 */
public class FacebookImageAlbumExploreActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener, AsyncTaskListener,
		DialogInterface.OnCancelListener {

	/**
	 * Both grids fill the same screen and only one is visible at a time; isfolderViewShowing tells
	 * which.
	 */
	private GridView gridViewForFolder, gridViewForImages;
	/**
	 * The folder adapter only ever gains items, one per album cover, while the images adapter has
	 * its data list cleared and refilled each time an album is opened.
	 */
	private FacebookFolderImageGridViewAdapter customFacebookFolderGridAdapter,
			customFacebookImagesGridAdapter;
	Button button_continue;
	View viewforcontinueButtonBackground;
	/**
	 * Goes up or down by one on each tap in the photo grid, following the selected flag of the
	 * tapped item.
	 */
	int selectedCount;

	private AsyncFacebookRunner mAsyncRunner;
	private Facebook facebook;

	String fbProfilePic;
	/**
	 * Path of the cover file most recently saved, passed from downloadfirstpicForFolder to
	 * setFolderWithImage through this field rather than as an argument.
	 */
	String folderPic;
	boolean isFolderPicgot = false;
	/**
	 * Index into albumArray of the album whose cover is loading. loadNextAlbumCover advances it
	 * and setFolderWithImage reads it, so the two must alternate.
	 */
	int currentFolderCount = 0;
	/**
	 * Each map holds albumId, albumName and url for one album, in the order the albums request
	 * returned them; folder tiles are appended in that same order, so a grid position is also an
	 * index here.
	 */
	ArrayList<HashMap<String, String>> albumArray = new ArrayList<HashMap<String, String>>();
	/**
	 * True while the album grid is on screen; onBackPressed uses it to decide between leaving and
	 * going back to the albums.
	 */
	boolean isfolderViewShowing = true;
	private TextView image_folder_selecttextView;
	Uri mCameraFileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_image_album_explore);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {

		button_continue = (Button) findViewById(R.id.button_facebook_continue);
		viewforcontinueButtonBackground = findViewById(R.id.bottom_viewExplorer);

		gridViewForFolder = (GridView) findViewById(R.id.folder_explorer_gridView);
		// albumArray is still the empty list from its field initializer here, so getData loops
		// zero times and the folder grid starts empty until covers arrive.
		customFacebookFolderGridAdapter = new FacebookFolderImageGridViewAdapter(this, R.layout.facebookimagefolderrow, getData(), true);

		gridViewForImages = (GridView) findViewById(R.id.image_explorer_gridView);
		customFacebookImagesGridAdapter = new FacebookFolderImageGridViewAdapter(this, R.layout.facebookimagefolderrow, new ArrayList<FaceBookImageFolderItem>(), false);

		image_folder_selecttextView = (TextView) findViewById(R.id.lets_celebrate_folder_imageSelecttextView);
	}

	/**
	 * Attaches both adapters, creates the Facebook client and its async runner, hides the photo
	 * grid and continue button, then starts login, which in turn starts the album loading.
	 */
	private void defaultConfiguration() {
		gridViewForFolder.setAdapter(customFacebookFolderGridAdapter);
		gridViewForImages.setAdapter(customFacebookImagesGridAdapter);
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		gridViewForImages.setVisibility(View.INVISIBLE);
		button_continue.setVisibility(View.INVISIBLE);
		loginToFacebook();

	}

	private void setEventForViews() {
		gridViewForFolder.setOnItemClickListener(this);
		gridViewForImages.setOnItemClickListener(this);
		button_continue.setOnClickListener(this);
	}

	/**
	 * Builds one placeholder tile, with a fixed name and a bundled drawable, for each entry
	 * already in albumArray.
	 */
	private ArrayList<FaceBookImageFolderItem> getData() {
		final ArrayList<FaceBookImageFolderItem> imageItems = new ArrayList<FaceBookImageFolderItem>();
		for (int i = 0; i < albumArray.size(); i++) {
			
			String folderName = "Test";
			Bitmap imageFolder = BitmapFactory.decodeResource(getResources(),
					R.drawable.button_email);
			FaceBookImageFolderItem imageitem = new FaceBookImageFolderItem(
					imageFolder, false, folderName);
			imageItems.add(imageitem);
		}
		return imageItems;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids share this listener, so the grid's view id decides which one was tapped.
		switch (parent.getId()) {
		case R.id.folder_explorer_gridView:
			image_folder_selecttextView.setText("Select the picture you wish to add.");
			// Relies on tile position matching albumArray order; the album id then names the Graph
			// path whose photos are fetched.
			HashMap<String, String> hashMap = albumArray.get(position);
			new downloadPicsWithAlbumID(FacebookImageAlbumExploreActivity.this).execute(hashMap.get("albumId"));
			break;
			
		case R.id.image_explorer_gridView:
			// Flips the tapped item's selection. For example, tapping the same photo twice raises
			// selectedCount by one and then brings it back to where it was.
			if (customFacebookImagesGridAdapter.data.get(position).getSelected() == true) {
				selectedCount--;
				customFacebookImagesGridAdapter.data.get(position).setSelected(false);
			} else {
				customFacebookImagesGridAdapter.data.get(position).setSelected(true);
				selectedCount++;
			}
			customFacebookImagesGridAdapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the continue button is handled; any other id falls through to default.
		switch (v.getId()) {
			case R.id.button_facebook_continue:
				Intent data = new Intent();
				ArrayList<byte[]> selectedImagelist = new ArrayList<byte[]>();
				for (int i = 0; i < customFacebookImagesGridAdapter.data.size(); i++) {
					if (customFacebookImagesGridAdapter.data.get(i).getSelected() == true) {
						Bitmap bmp = customFacebookImagesGridAdapter.data.get(i).getImage();
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// JPEG, as the photos are saved, keeps several of them within the size a
						// result can carry. Images are returned in grid order, and with nothing
						// selected an empty list is still returned with RESULT_OK.
						bmp.compress(Bitmap.CompressFormat.JPEG, 85, stream);
						byte[] byteArray = stream.toByteArray();
						selectedImagelist.add(byteArray);
					}
				}
				// The list goes in under the key Image; ArrayList is Serializable, so the
				// Serializable form of putExtra carries it and the caller reads it back the same
				// way.
				data.putExtra("Image", selectedImagelist);
				setResult(RESULT_OK, data);
				finish();
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// From the photo grid, back returns to the album grid without reloading anything; the
		// photo adapter keeps its last items until another album is opened.
		if (isfolderViewShowing) {
			finish();
		} else {
			image_folder_selecttextView.setText("Choose an album to view pictures.");
			isfolderViewShowing = true;
			button_continue.setVisibility(View.INVISIBLE);
			viewforcontinueButtonBackground.setVisibility(View.INVISIBLE);
			gridViewForFolder.setVisibility(View.VISIBLE);
			gridViewForImages.setVisibility(View.INVISIBLE);
		}
	}

	void loadAlbumCovers() {
		// Starts at -1 because loadNextAlbumCover increments before it reads, so
		// the first album fetched is index 0.
		currentFolderCount = -1;
		loadNextAlbumCover();
	}

	// Loads the cover picture of the next album, one album at a time
	void loadNextAlbumCover() {
		currentFolderCount++;
		// Reaching the list size ends the chain. With three albums, indices 0, 1 and 2 each start
		// a fetch, and 3 stops.
		if (currentFolderCount == albumArray.size()) {
		} else {
			HashMap<String, String> hashMap = albumArray.get(currentFolderCount);
			new downloadPicWithAlbumIDForFolder(FacebookImageAlbumExploreActivity.this).execute(hashMap.get("albumId"));
		}
	}

	/**
	 * Runs on GetFacebookInfo's background thread and makes a blocking Graph request for
	 * me/albums, then replaces albumArray with the albums found. An album missing id, name or link
	 * throws in getString before the put that adds it, so that album is skipped.
	 */
	public void GetAllAlbumIDS() {

		String response = null;

		try {
			response = facebook.request("me/albums");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (FacebookError e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONArray albums = null;
		try {
			albums = json.getJSONArray("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Clearing first means a repeated load replaces the list instead of adding duplicates.
		albumArray.clear();
		for (int i = 0; i < albums.length(); i++) {
			JSONObject album = null;
			try {
				album = albums.getJSONObject(i);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			try {
				String wallAlbumID = album.getString("id");
				HashMap<String, String> hashMap = new HashMap<String, String>();

				hashMap.put("albumId", wallAlbumID); // id - album id, used to
														// retrieve the album's
														// pictures.
				hashMap.put("albumName", album.getString("name")); // name -
																	// Album
																	// name
																	// title
																	// here
				hashMap.put("url", album.getString("link")); // link - Link to
																// be shown for
																// the album.

				albumArray.add(hashMap);
				System.out.println(album);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the saved token and expiry into the client and shows the authorize flow only when
	 * the session is not valid. Both branches end by starting GetFacebookInfo: at once, or from
	 * onComplete after a successful login.
	 */
	public void loginToFacebook() {
		String access_token = AppSettings.getValue(this, "PREF_FACEBOOK_ACCESS_TOKEN", null);
		// Expiry is kept as a string; the default of 0 means nothing was stored, and 0 skips
		// setAccessExpires below.
		long expires = Long.parseLong(AppSettings.getValue(this, "PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES", "0"));

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {
			// The outcome of authorize comes back through onActivityResult, which hands it to
			// authorizeCallback, and that in turn calls one of these listener methods.
			facebook.authorize(this, permissions, new Facebook.DialogListener() {
				@Override
				public void onCancel() {
					Toast.makeText(FacebookImageAlbumExploreActivity.this, "Authentication with Facebook cancelled!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Bundle values) {
					// Saving the token and its expiry lets a later launch take the isSessionValid
					// branch and skip the login screen.
					AppSettings.setValue(FacebookImageAlbumExploreActivity.this, "PREF_FACEBOOK_ACCESS_TOKEN", facebook.getAccessToken());
					AppSettings.setValue(FacebookImageAlbumExploreActivity.this, "PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES", new StringBuilder().append(facebook.getAccessExpires()).toString());
					new GetFacebookInfo(FacebookImageAlbumExploreActivity.this).execute("");
				}

				@Override
				public void onError(DialogError error) {
					Toast.makeText(FacebookImageAlbumExploreActivity.this,	"Authentication with Facebook failed!",	Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFacebookError(FacebookError fberror) {
					Toast.makeText(FacebookImageAlbumExploreActivity.this, "Authentication with Facebook failed!", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			new GetFacebookInfo(this).execute("");
		}
	}

	/**
	 * Joins BRAND, PRODUCT and DEVICE with slashes and looks for an exact match in the list. For
	 * example, brand generic, product sdk and device generic give generic/sdk/generic, which
	 * matches.
	 */
	public boolean hasImageCaptureBug() {

		// list of known devices that have the bug
		ArrayList<String> devices = new ArrayList<String>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire");

		return devices.contains(android.os.Build.BRAND + "/"
				+ android.os.Build.PRODUCT + "/" + android.os.Build.DEVICE);

	}

	/**
	 * Shows a progress HUD, loads the album list off the UI thread, and only if that load threw
	 * nothing starts the cover chain on the UI thread.
	 */
	class GetFacebookInfo extends com.fr.async.AsyncTask<String, Void, Boolean> {
		Dialog mProgressDialog;
		Context mContext;

		public GetFacebookInfo(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {

			mProgressDialog = ProgressHUD.show(mContext, "", true, true, FacebookImageAlbumExploreActivity.this, true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception from GetAllAlbumIDS turns into false, so onPostExecute skips
			// loadAlbumCovers and the grid keeps whatever it showed before.
			Boolean exitValue = true;
			try {
				GetAllAlbumIDS();
			} catch (Exception ex) {
				exitValue = false;
				ex.printStackTrace();
			}
			return exitValue;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {
			// The HUD is dismissed only while it is still showing and attached to a window; any
			// exception from dismiss is caught and printed.
			if (mProgressDialog != null && mProgressDialog.isShowing()&& mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result) {
				loadAlbumCovers();
			}
		}
	}

	/**
	 * The permission names passed to authorize in loginToFacebook.
	 */
	String[] permissions = new String[] { "offline_access",
			"publish_stream", "user_photos", "publish_checkins", "photo_upload",
			"email" };

	/**
	 * Does the same as the anonymous listener in loginToFacebook: saves the token and expiry and
	 * then loads albums. On a Facebook error, though, it shows the cancelled message instead of
	 * the failed one.
	 */
	class FBLoginDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			AppSettings.setValue(FacebookImageAlbumExploreActivity.this,
					"PREF_FACEBOOK_ACCESS_TOKEN", facebook.getAccessToken());
			AppSettings.setValue(FacebookImageAlbumExploreActivity.this,
					"PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES", new StringBuilder()
							.append(facebook.getAccessExpires()).toString());
			new GetFacebookInfo(FacebookImageAlbumExploreActivity.this).execute();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Toast.makeText(FacebookImageAlbumExploreActivity.this,
					"Authentication with Facebook cancelled!", Toast.LENGTH_SHORT)
					.show();
		}

		public void onError(DialogError e) {
			Toast.makeText(FacebookImageAlbumExploreActivity.this,
					"Authentication with Facebook failed!", Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			Toast.makeText(FacebookImageAlbumExploreActivity.this,
					"Authentication with Facebook cancelled!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * The login flow started by authorize reports back here, and authorizeCallback is what finally
	 * calls the dialog listener.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Fetches the photo list of one album off the UI thread, gathers each photo's source URL, and
	 * passes the list to downloadpics.
	 */
	class downloadPicsWithAlbumID extends AsyncTask<String, Void, ArrayList<String>> {
		Dialog mProgressDialog;
		Context mContext;

		public downloadPicsWithAlbumID(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(mContext, "", true, true, FacebookImageAlbumExploreActivity.this,true);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> resultPhotosURLS = new ArrayList<String>();
			String response = null;
			try {
				facebook.request("me/albums");
				// params[0] is the album id from albumArray, so the path becomes that id followed
				// by /photos.
				response = facebook.request(params[0] + "/photos");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			JSONObject json = null;
			// A null response, after an IO failure, skips the parsing and returns an empty list.
			if (response != null) {
				try {
					System.out.println(response);
					json = new JSONObject(response);
					System.out.println(json);
				} catch (FacebookError e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONArray photos = null;
				try {
					if (json != null) {
						photos = json.getJSONArray("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The null check stops the loop when the data array was missing or could not be
				// parsed.
				for (int i = 0; photos != null && i < photos.length(); i++) {
					JSONObject photo = null;
					try {
						photo = photos.getJSONObject(i);
					} catch (JSONException e) {

						e.printStackTrace();
					}

					String photoUrl = null;
					try {
						photoUrl = photo.getString("source");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						resultPhotosURLS.add(photoUrl);
						URL url = new URL(photoUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}

			return resultPhotosURLS;
		}

		@Override
		protected void onPostExecute(ArrayList<String> arrayImagesURL) {
			if (mProgressDialog != null && mProgressDialog.isShowing()	&& mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs even for an empty list; downloadpics then returns no paths, and
			// setIamgesOnAddpter shows an empty photo grid.
			new downloadpics(FacebookImageAlbumExploreActivity.this) .execute(arrayImagesURL);
		}
	}

	/**
	 * Downloads each URL in turn, re-encodes it as JPEG and writes it under MyColourProject on
	 * external storage, returning the saved paths in URL order.
	 */
	public class downloadpics extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
		Dialog mProgressDialog;
		Context mContext;

		public downloadpics(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(mContext, "", true, true,
					FacebookImageAlbumExploreActivity.this, true);
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... photoUrls) {
			ArrayList<String> savedImagePaths = new ArrayList<String>();
			try {

				// An exception skips only that photo. Files already written stay on disk and are
				// returned.
				for (int i = 0; i < photoUrls[0].size(); i++) {
					HttpURLConnection connection = null;
					InputStream input = null;
					FileOutputStream stream = null;
					try {
						URL url = new URL(photoUrls[0].get(i));
						connection = (HttpURLConnection) url.openConnection();
						connection.setDoInput(true);
						connection.connect();
						input = connection.getInputStream();
						Bitmap myBitmap = BitmapFactory.decodeStream(input);
						// File names are Celebration_ followed by the current time in
						// milliseconds, with a jpg extension.
						Uri savedImageUri = Uri.fromFile(	new File(Environment.getExternalStorageDirectory() + "/MyColourProject", "Celebration_"	+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
						stream = new FileOutputStream(savedImageUri.getPath());
						ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						// Each downloaded picture is decoded to a bitmap and compressed again as
						// JPEG at quality 85 before it is written.
						myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstream);
						byte[] byteArray = outstream.toByteArray();
						stream.write(byteArray);
						stream.close();
						savedImagePaths.add(savedImageUri.getPath());
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Runs for every photo, failed or not, so each stream and connection is
						// released before the next URL is tried.
						closeQuietly(stream);
						closeQuietly(input);
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return savedImagePaths;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			setIamgesOnAddpter(result);

		}
	}

	public class calc_stanica extends	AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
		Dialog dialog;

		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... passing) {
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<String> list = passing[0];
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			dialog.dismiss();
			String s = result.get(0);
		}
	}

	/**
	 * Looks up the photos of one album and picks the source URL of the first usable photo, which
	 * becomes the album's cover.
	 */
	class downloadPicWithAlbumIDForFolder extends AsyncTask<String, Void, String> {
		Dialog mProgressDialog;
		Context mContext;

		public downloadPicWithAlbumIDForFolder(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(mContext, "", true, true, FacebookImageAlbumExploreActivity.this, true);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays an empty string when the request, the parsing or every entry fails, and that
			// empty string is passed on.
			String coverPhotoUrl = new String();
			JSONArray photos = null;
			try {
				String response = null;
				facebook.request("me/albums");
				response = facebook.request(params[0] + "/photos");
				JSONObject json = new JSONObject(response);
				photos = json.getJSONArray("data");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FacebookError e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (photos != null) {
				for (int i = 0; i < photos.length(); i++) {
					JSONObject photo = null;
					try {
						photo = photos.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String photoUrl = null;
					try {
						photoUrl = photo.getString("source");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					coverPhotoUrl = photoUrl;
					try {
						URL url = new URL(photoUrl);
						// The loop ends at the first URL that parses. If the first entry's URL is
						// malformed and the second's is valid, the second becomes the cover.
						break;

					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

				}
			}

			return coverPhotoUrl;
		}

		@Override
		protected void onPostExecute(String coverPhotoUrl) {
			if (mProgressDialog != null && mProgressDialog.isShowing()&& mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The download is always started, even with an empty URL; the failure is then caught
			// there, and the chain still reaches setFolderWithImage and moves on to the next
			// album.
			new downloadfirstpicForFolder(FacebookImageAlbumExploreActivity.this).execute(coverPhotoUrl);
		}
	}

	/**
	 * Downloads the single cover URL, saves it as a JPEG in the same folder and with the same
	 * naming as downloadpics, and returns its path.
	 */
	public class downloadfirstpicForFolder extends AsyncTask<String, Void, String> {
		Dialog mProgressDialog;
		Context mContext;

		public downloadfirstpicForFolder(Context context) {
			mContext = context;
		}

		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(mContext, "", true, true,FacebookImageAlbumExploreActivity.this, true);
		}

		@Override
		protected String doInBackground(String... coverPhotoUrl) {
			// Stays empty if any step throws, so setFolderWithImage receives an empty path.
			String savedImagePath = new String();
			HttpURLConnection connection = null;
			InputStream input = null;
			FileOutputStream stream = null;
			try {
				URL url = new URL(coverPhotoUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				Uri savedImageUri = Uri.fromFile( new File(Environment.getExternalStorageDirectory() + "/MyColourProject", "Celebration_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
				stream = new FileOutputStream(savedImageUri.getPath());
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstream);
				byte[] byteArray = outstream.toByteArray();
				stream.write(byteArray);
				stream.close();
				savedImagePath = savedImageUri.getPath();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				closeQuietly(stream);
				closeQuietly(input);
				if (connection != null) {
					connection.disconnect();
				}
			}
			return savedImagePath;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null && mProgressDialog.isShowing() && mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Sets the field before the call, because setFolderWithImage reads folderPic rather
			// than taking the path as an argument.
			folderPic = result;
			setFolderWithImage();
		}
	}

	/**
	 * Decodes each saved file, sampled for a 250 by 250 target, into an unselected item with no
	 * name. It replaces the photo grid's contents and then shows that grid with the continue
	 * button in place of the albums.
	 */
	public void setIamgesOnAddpter(ArrayList<String> imageArray) {
		customFacebookImagesGridAdapter.data.clear();
		for (int i = 0; i < imageArray.size(); i++) {
			Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(imageArray.get(i), 250, 250);
			FaceBookImageFolderItem imageitem = new FaceBookImageFolderItem( bitmap, false, null);
			customFacebookImagesGridAdapter.data.add(imageitem);
		}

		isfolderViewShowing = false;
		button_continue.setVisibility(View.VISIBLE);
		viewforcontinueButtonBackground.setVisibility(View.VISIBLE);
		customFacebookImagesGridAdapter.notifyDataSetChanged();
		gridViewForImages.setVisibility(View.VISIBLE);
		gridViewForFolder.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads the album name at currentFolderCount before loadNextAlbumCover advances the index,
	 * which is why the advance comes last. Each call adds exactly one tile, so tile positions stay
	 * in step with albumArray.
	 */
	void setFolderWithImage() {
		String folderName = albumArray.get(currentFolderCount).get("albumName");
		Bitmap image = BitmapUtil.decodeSampledBitmapFromURI(folderPic, 250, 250);
		FaceBookImageFolderItem imageitem = new FaceBookImageFolderItem(image, false, folderName);
		customFacebookFolderGridAdapter.data.add(imageitem);
		customFacebookFolderGridAdapter.notifyDataSetChanged();
		loadNextAlbumCover();
	}

	/**
	 * Closes the given stream if it is not null and prints any IOException, so a failed close does
	 * not stop the cleanup steps that follow it.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
