/*
 * Lets the user build a story from a title, a description and up to five chosen images, then posts
 * it to a web handler. Images reach the grid through camera capture, the gallery or a Facebook
 * album screen; camera and gallery images first pass through CelebrationImageExploreActivity,
 * whose returned path is decoded into a grid item. Tapping grid cells toggles selection, capped at
 * five. Saving posts the story text first; only when that reply yields a StoryID does
 * onTaskComplete write each selected image to a JPEG file and start one upload per image,
 * finishing the activity once every upload has reported back. mCameraFileUri is shared by the
 * camera button, SaveImageTask and the saved instance state.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.GridViewAdapter;
import com.renvivan.mycolourproject.adapter.ImageItem;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.service.FileUploadTask;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;
import com.fr.util.BitmapUtil;
import com.fr.util.Utility;
import com.fr.view.widget.ProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for clicks, grid taps, dialog cancels and async task completions, so every
 * callback below runs against this one instance and its fields.
 */
public class CreateStoriesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, AsyncTaskListener, DialogInterface.OnCancelListener
{
	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	EditText enter_title_textfield,enter_description_textview;
	Button button_celebrate_camera,button_savemystories,button_take_photo,button_camera_cancel
		,button_from_gallery,button_celebrate_facebook;
	RelativeLayout relative_camera_picker_container;
	
	public static final String GET_IMAGE_PATH = "GET_IMAGE_PATH";
	/**
	 * Request codes passed to startActivityForResult and to the async tasks; onActivityResult and
	 * onTaskComplete branch on these values, so each must stay distinct within its own dispatch.
	 */
	public static final int ACTIVITY_REQUEST_LOAD_IMAGE = 5002;
	public static final int ACTIVITY_Facebook_Folder_Image_Explore = 5005;
	public static final int ASYNC_SAVE_STORY_REQUEST = 5009;
	public static final int ASYNC_IMAGE_UPLOAD_REQUEST = 5010;
	public static final int ACTIVITY_Explore_IMAGE_continue = 5003;
	private static final String LETS_CELEBRATE_HANDLER_URL = "https://www.colour-stories.example/webservices/handlersmobile/LetsCelebrateHandler.ashx";
	String fbName,fbID,fbEmail,fbFirstName,fbLastName,fbProfilePic;
	ArrayList<String> albumIDlist;
	String mImagePathFromCelebrationExplorer = "";
	private static final int ACTICITY_CAMERA_REQUEST = 5001;
	private Facebook facebook ;
	/**
	 * File URI the camera writes to; set when the camera button is pressed, read again by
	 * SaveImageTask and kept across recreation by onSaveInstanceState.
	 */
	Uri mCameraFileUri;
	private static final int ASYNC_FB_LOGIN_REQUEST = 1002;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Permissions requested by facebook.authorize in loginToFacebook when no valid session exists.
	 */
	String [] permissions = new String[] {"offline_access","publish_stream","user_photos","publish_checkins", "photo_upload","email"};
	/**
	 * Running count of selected grid items, kept from going below 0 by onItemClick and recounted
	 * from the adapter data when it reaches 5.
	 */
	int selectedCount = 0;
	/**
	 * Static, so shared by every instance of this activity: the number of upload tasks started for
	 * the current story.
	 */
	static int totalImagesToUpload = 0;
	/**
	 * Static count of upload completion callbacks; the activity finishes when it equals
	 * totalImagesToUpload.
	 */
	static int currentImageSuccessfullUploadedCount = 0;
	/**
	 * Stays false until the loop in onTaskComplete has started every upload, so a completion that
	 * arrives earlier cannot match a partial total and finish the activity.
	 */
	boolean isImagesUploaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_stories);
		
		Utility.logFlurryEvents("Beautiful - Create Story");
		// Views must be looked up before defaultConfiguration attaches the adapter and before
		// setEventForViews registers listeners on them.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews()
	{
		albumIDlist = new ArrayList<String>();
		gridView = (GridView) findViewById(R.id.createstory_gridView);
		// The adapter holds the grid's ImageItem list in its data field; the rest of this class
		// adds, selects and reads items directly through that list.
		customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, getData());
		
		enter_title_textfield = (EditText)findViewById(R.id.enter_title_field);
		enter_description_textview = (EditText)findViewById(R.id.enter_description);
		
		button_savemystories = (Button)findViewById(R.id.button_save_story);
		button_take_photo = (Button)findViewById(R.id.button_letscelebrate_takephoto);
		button_celebrate_camera = (Button)findViewById(R.id.button_celebrate_take_photocamera);
		button_from_gallery = (Button)findViewById(R.id.button_celebrate_from_gallery);
		button_camera_cancel = (Button)findViewById(R.id.button_celebrate_camera_cancel);
		relative_camera_picker_container = (RelativeLayout)findViewById(R.id.relative_celebrate_camera_picker_container);
		button_celebrate_facebook = (Button)findViewById(R.id.button_celebrate_facebook_image);
		
	}

	private void defaultConfiguration()
	{		
		gridView.setAdapter(customGridAdapter);	
		// Created once per activity; loginToFacebook, GetAllAlbumIDS and the final branch of
		// onActivityResult all use this same client.
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	private void setEventForViews()
	{
		gridView.setOnItemClickListener(this);
		button_take_photo.setOnClickListener(this);
		button_savemystories.setOnClickListener(this);
		button_from_gallery.setOnClickListener(this);
		button_celebrate_camera.setOnClickListener(this);
		button_camera_cancel.setOnClickListener(this);
		button_celebrate_facebook.setOnClickListener(this);
	}
	
	//============ Grid ================//
	// The grid starts empty; images are added from the camera, gallery or Facebook
	private ArrayList<ImageItem> getData()
	{
		final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		
		return imageItems;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
	}
	
	@Override
	public void onTaskComplete(String result, int requestCode)
	{
		// Results come from two kinds of tasks: the story-create request, and one image-upload
		// task per selected picture.
		switch (requestCode)
		{
		
		
		case ASYNC_SAVE_STORY_REQUEST:
			JSONObject saveStoryResponse;
			try
			{
				System.out.println("Pritnting save story" + result);
				// The reply is read as a JSON array whose first object must hold StoryID; a
				// missing key or a non-array reply lands in the JSONException branch, and nothing
				// is uploaded.
				saveStoryResponse = new JSONArray(result).getJSONObject(0);
				String storyIdToSendImages = saveStoryResponse.getString("StoryID");
				
				
				// Counters are reset before the loop so totals from an earlier save attempt do not
				// carry over.
				totalImagesToUpload = 0;
				currentImageSuccessfullUploadedCount = 0;
				isImagesUploaded = false;
				
				for (int i = 0; i < customGridAdapter.data.size(); i++)
				{
					if(customGridAdapter.data.get(i).getSelected())
					{
						List<NameValuePair> postData = new ArrayList<NameValuePair>();		
						postData.add(new BasicNameValuePair("Section", "AddStoryImage"));
						postData.add(new BasicNameValuePair("QlstStoryID", storyIdToSendImages));
						// Sent before the increment below, so the value is the zero-based position
						// among selected images: the first selected image sends 0, the second 1.
						postData.add(new BasicNameValuePair("countImageToUpload", ""+totalImagesToUpload));
						postData.add(new BasicNameValuePair("UserId", ""+ApplicationVariables.USER_ID));
						postData.add(new BasicNameValuePair("EmailId",""+ApplicationVariables.USER_EMAIL));
						// The posted image name and the file on disk each take their own
						// currentTimeMillis reading, so the two names need not share a timestamp.
						postData.add(new BasicNameValuePair("CelebrationImage",
								"Celebration_"+String.valueOf(System.currentTimeMillis())+".jpg"));
						
						String path = Environment.getExternalStorageDirectory().toString(); 

						// A fresh file in the external storage root is written for each selected
						// image; the grid keeps only bitmaps, so this file is what FileUploadTask
						// reads from disk.
						File file = new File(path, "Celebration" + System.currentTimeMillis() + ".jpg"); 

						OutputStream fOut = new FileOutputStream(file); 
						
						  Bitmap photo = customGridAdapter.data.get(i).getImage();
				          
				          // Scaled to exactly 250 by 250 pixels whatever the source aspect ratio,
				          // then written as JPEG at quality 100.
				          photo = Bitmap.createScaledBitmap(photo, 250, 250, false);
				       

						photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut); 
						fOut.flush(); 
						fOut.close();
						try
						{
							// Also registers a copy in the device gallery; a FileNotFoundException
							// here is only logged, and the upload still goes ahead.
							MediaStore.Images.Media.insertImage(getContentResolver(),
									file.getAbsolutePath(), file.getName(), file.getName());
							
						} catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						
						
						totalImagesToUpload ++; 
						
						System.out.println("Printing path" + file.getAbsolutePath());
						
						// Each selected image gets its own upload task, and each one reports back
						// through onTaskComplete with ASYNC_IMAGE_UPLOAD_REQUEST.
						FileUploadTask task = new FileUploadTask(this, LETS_CELEBRATE_HANDLER_URL, true, "", false, file.getAbsolutePath(), "CelebrationImage",0,ASYNC_IMAGE_UPLOAD_REQUEST, this);
						task.execute(postData);			
					}
				}
				isImagesUploaded = true;
				
			} catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "Unable to save story. Please try again.", Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "Unable to save story. Please try again.", Toast.LENGTH_LONG).show();
			} catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "Unable to save story. Please try again.", Toast.LENGTH_LONG).show();
			}
			break;
			
			
		case ASYNC_IMAGE_UPLOAD_REQUEST:
			
			// Every upload callback counts as done, whatever the result string holds. With three
			// selected images, the third callback brings the count to 3, equal to the total, so
			// the success toast shows and the activity finishes after setting
			// IS_RETURNFROMCREATESTORY.
			currentImageSuccessfullUploadedCount ++; 
			if (isImagesUploaded && totalImagesToUpload == currentImageSuccessfullUploadedCount)
			{
				Toast.makeText(this, "Story Saved Successfully.", Toast.LENGTH_SHORT).show();
				ApplicationVariables.IS_RETURNFROMCREATESTORY = true;
				finish();
				
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Inserts the bitmap into the media store, using the path of a newly built MyColourProject
	 * file name as its title, and returns the URI string of the new entry, or null when the insert
	 * fails. It also replaces mCameraFileUri as a side effect.
	 */
	public String getImageUri(Context inContext, Bitmap inImage)
	{
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    mCameraFileUri = 
	    		Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/MyColourProject", "Celebration_"+String.valueOf(System.currentTimeMillis())+".jpg"));
	    String path = 
	    		android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
	    				mCameraFileUri.getPath(), null);
	    return path;
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Tapping a selected cell deselects it; the counter is decremented only when above zero,
		// so it never goes negative.
		if(customGridAdapter.data.get(position).getSelected())
		{
			if(selectedCount > 0)
			{
				selectedCount--;
			}
			customGridAdapter.data.get(position).setSelected(false);
		}
		else
		{
			// When the counter says five, the selected items are recounted from the data before
			// refusing, so the cap rests on the real selection. With five selected, tapping a
			// sixth counts 5 and shows the toast; with only four really selected, the counter is
			// set to 4 and the tapped item is selected.
			if(selectedCount >= 5)
			{
				int numberofImagesSelected = 0;
				for(int i=0;i<customGridAdapter.data.size();i++)
				{
					if(customGridAdapter.data.get(i).getSelected())
					{
						numberofImagesSelected++;
					}
				}
				if(numberofImagesSelected >= 5)
				{
					Toast.makeText(this, "User can select only 5 items ", Toast.LENGTH_LONG).show();
				}
				else
				{
					selectedCount = numberofImagesSelected;
					customGridAdapter.data.get(position).setSelected(true);
				}
			}
			else
			{
				selectedCount++;
				customGridAdapter.data.get(position).setSelected(true);
			}
		}
		// Redraws the grid so the selection marks match the data.
		customGridAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		
		// Shows the picker panel; each source button below hides it again after launching its
		// screen, and so does cancel.
		case R.id.button_letscelebrate_takephoto:
			relative_camera_picker_container.setVisibility(View.VISIBLE);
			break;
			
		case R.id.button_save_story:
			
			saveStory();
			
			break;
			
		case R.id.button_celebrate_take_photocamera:

			// The target file is named from the current time and passed as EXTRA_OUTPUT, so the
			// camera writes the full-size photo there and the result intent carries no image;
			// SaveImageTask later reads this same URI.
			mCameraFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/MyColourProject", "Celebration_"+String.valueOf(System.currentTimeMillis())+".jpg"));
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
			startActivityForResult(i, ACTICITY_CAMERA_REQUEST);
			
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.button_celebrate_facebook_image:
			
			startFacebookFolderImageExploreActivity();
			
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.button_celebrate_from_gallery:
			
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	        photoPickerIntent.setType("image/*");
	        startActivityForResult(photoPickerIntent, ACTIVITY_REQUEST_LOAD_IMAGE);
	        
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.button_celebrate_camera_cancel:
			
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			
			
			break;
		default:
			break;
		}
	}
	void startFacebookFolderImageExploreActivity()
	{
		Intent intentExplore = new Intent(this,
				FacebookImageAlbumExploreActivity.class);
		// Its result, a list of image byte arrays, is handled in the
		// ACTIVITY_Facebook_Folder_Image_Explore branch of onActivityResult.
		startActivityForResult(intentExplore, ACTIVITY_Facebook_Folder_Image_Explore);
	}
	void saveStory()
	{
		String titleString = enter_title_textfield.getText().toString();
		String descriptionString = enter_description_textview.getText().toString();
		
		String userIdString = "" + ApplicationVariables.USER_ID;
		String emailString = "" + ApplicationVariables.USER_EMAIL;
		
		// Checks run in the order title, description, user identity, then selection; the first
		// failing check shows its toast and nothing is sent.
		if (!TextUtils.isEmpty(titleString) && titleString.length()>=1)
		{
			if (!TextUtils.isEmpty(descriptionString) && descriptionString.length()>=1)
			{
				if (!TextUtils.isEmpty(userIdString)&&
						!TextUtils.isEmpty(emailString))
				{
					
					Utility.logFlurryEvents("Beautiful - Save story");

					// Only the selection flag matters here; the grid may hold any number of
					// unselected images.
					boolean atLeastOneSelected = false;
					
					for(int i=0;i<customGridAdapter.data.size();i++)
					{
						if(customGridAdapter.data.get(i).getSelected())
						{
							atLeastOneSelected = true;
							break;
						}
					}
					
					if (!atLeastOneSelected)
					{
						Toast.makeText(this, "Please add at least one image", Toast.LENGTH_LONG).show();
					}
					else
					{
						System.out.println("Save button Called");
						
						try
						{
							List<NameValuePair> postData = new ArrayList<NameValuePair>();		
							postData.add(new BasicNameValuePair("Section", "CreateStory"));
							postData.add(new BasicNameValuePair("Title", titleString));
							postData.add(new BasicNameValuePair("EmailId", ""+ApplicationVariables.USER_EMAIL));
							postData.add(new BasicNameValuePair("UserId",""+ApplicationVariables.USER_ID));
							postData.add(new BasicNameValuePair("Description", descriptionString));
							
							// Only the story text is posted now; images follow in onTaskComplete
							// once the reply supplies a StoryID, because each upload carries that
							// id.
							RESTServiceTask task = new RESTServiceTask(this, LETS_CELEBRATE_HANDLER_URL , true, "", false, this, ASYNC_SAVE_STORY_REQUEST);
							task.execute(postData);					
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					Toast.makeText(this, "Invalid username or email", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, "Please enter Story ", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, "Please enter Title", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Runs a synchronous Graph API request for the user's albums and is called from
	 * GetFacebookInfo.doInBackground, off the main thread. Each album id is appended to
	 * albumIDlist; the list is created in initializeViews and not cleared here, so a second call
	 * adds the same ids again.
	 */
	public void GetAllAlbumIDS()
	{
		facebook.getAccessToken();
		String response = null;
				try {
					response = facebook.request("me/albums");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				JSONObject json = null;
				try {
					json = new JSONObject(response);
				} catch (FacebookError e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSONArray albums = null;
				try {
					albums = json.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Albums sit in the response's data array, and each entry's id is read in turn.
				for (int i = 0; i < albums.length(); i++) { 
					
				    JSONObject album = null;
					try {
						album = albums.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					try {
						String wallAlbumID = album.getString("id");
						albumIDlist.add(wallAlbumID);

						System.out.println(wallAlbumID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
	}
	
	/**
	 * Get login info from Facebook
	 */
	public void loginToFacebook()
	{
		// A token and expiry stored by an earlier login are restored first; an expiry of 0, the
		// default when nothing is stored, leaves the client's expiry as it was.
		String access_token = AppSettings.getValue(this ,"PREF_FACEBOOK_ACCESS_TOKEN", null);    
        long expires = Long.parseLong(AppSettings.getValue(this, "PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES", "0"));
           
        if(access_token != null) 
        {
        	facebook.setAccessToken(access_token);
        }
          
        if(expires != 0)
        {
        	facebook.setAccessExpires(expires);
        }
          
        // The authorize dialog opens only when the restored session is not valid; otherwise album
        // loading starts at once.
        if(!facebook.isSessionValid())
        {
        	facebook.authorize(this, permissions,
        			new Facebook.DialogListener()
      		{
				@Override
				public void onCancel()
				{
					Toast.makeText(CreateStoriesActivity.this, "Authentication with Facebook cancelled!", Toast.LENGTH_SHORT).show(); 
				}

				@Override
				public void onComplete(Bundle values)
				{
					// The new token and its expiry are saved so later calls can skip the dialog
					// while they stay valid.
					AppSettings.setValue(CreateStoriesActivity.this, "PREF_FACEBOOK_ACCESS_TOKEN", facebook.getAccessToken());
					AppSettings.setValue(CreateStoriesActivity.this, "PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES", String.valueOf(facebook.getAccessExpires()));
			
					//Executing background task
					new GetFacebookInfo(CreateStoriesActivity.this).execute("");
				}

				@Override
				public void onError(DialogError error)
				{
					Toast.makeText(CreateStoriesActivity.this, "Authentication with Facebook failed!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFacebookError(FacebookError fberror)
				{
					Toast.makeText(CreateStoriesActivity.this, "Authentication with Facebook failed!", Toast.LENGTH_SHORT).show();
				}
			});
        }
        else
        {
        	//Executing background task
			new GetFacebookInfo(this).execute("");
        }
	}
	
	/**
	 * Handles results the same way as the anonymous listener in loginToFacebook: on success it
	 * stores the token and expiry and starts GetFacebookInfo.
	 */
	class FBLoginDialogListener implements Facebook.DialogListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			AppSettings.setValue(CreateStoriesActivity.this, "PREF_FACEBOOK_ACCESS_TOKEN", facebook.getAccessToken());
			AppSettings.setValue(CreateStoriesActivity.this, "PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES", String.valueOf(facebook.getAccessExpires()));
	
			//Executing background task
			new GetFacebookInfo(CreateStoriesActivity.this).execute();
		}

		@Override
		public void onFacebookError(FacebookError error)
		{
			Toast.makeText(CreateStoriesActivity.this, "Authentication with Facebook cancelled!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(DialogError error)
		{
			Toast.makeText(CreateStoriesActivity.this, "Authentication with Facebook failed!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(CreateStoriesActivity.this, "Authentication with Facebook cancelled!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows a progress dialog, loads album ids in the background, then opens the Facebook album
	 * screen only when loading succeeded.
	 */
	class GetFacebookInfo extends AsyncTask<String, Void, Boolean>
	{
		Dialog mProgressDialog;
		Context mContext;
		public GetFacebookInfo(Context context)
		{
			mContext = context;
		}
		
		protected void onPreExecute()
		{
			mProgressDialog = ProgressHUD.show(mContext, "", true, true, CreateStoriesActivity.this, true);
		};
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			Boolean exitValue = true;
			
            try
            {
            	// Any exception escaping GetAllAlbumIDS makes the result false, which keeps the
            	// album screen from opening.
            	GetAllAlbumIDS();
            }
            catch (Exception ex)
            {
              exitValue = false;
              ex.printStackTrace();
            }
            
            return exitValue;
		}
		
		protected void onPostExecute(Boolean result)
		{
			// Dismissal is guarded because the dialog's window may already be gone, for example
			// after the activity was torn down; any exception from dismiss is only logged.
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mProgressDialog.getWindow() != null)
			{
				try
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if (result)
			{
				startFacebookFolderImageExploreActivity();
			}
		}
	}
	
	/**
	 * Post-processes the camera photo off the main thread, then opens
	 * CelebrationImageExploreActivity on the rewritten file.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener
	{
		private Dialog mProgressDialog;
		
		@Override
		protected void onPreExecute()
		{
			mProgressDialog = ProgressHUD.show(CreateStoriesActivity.this, "", true, true, this, true);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			onCameraActivityResult();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mProgressDialog.getWindow() != null)
			{
				try
				{
					mProgressDialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			Intent intentExplore = new Intent(CreateStoriesActivity.this,
					CelebrationImageExploreActivity.class);
			// Even when onCameraActivityResult returned early without rewriting, the explorer
			// still receives the original camera file path.
			intentExplore.putExtra("IMAGE_PATH", mCameraFileUri.getPath());
			startActivityForResult(intentExplore, ACTIVITY_Explore_IMAGE_continue);
			
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
		}
	}

	/**
	 * Returns true only when BRAND, PRODUCT and DEVICE, joined with slashes, exactly equal one of
	 * the six listed strings.
	 */
	public boolean hasImageCaptureBug()
	{
		// list of known devices that have the bug
		ArrayList<String> devices = new ArrayList<String>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire");

		return devices.contains(Build.BRAND + "/" + Build.PRODUCT + "/"
				+ Build.DEVICE);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Utility.logFlurryEvents("Beautiful - Add Image");
		// Each branch needs RESULT_OK. Any other pairing, including a cancelled pick, falls to the
		// final else, which passes the result to the superclass and to the Facebook client so that
		// an authorize flow started in loginToFacebook can complete.
		if (requestCode == ACTICITY_CAMERA_REQUEST
				&& resultCode == Activity.RESULT_OK)
		{
			new SaveImageTask().execute();
		}
		else if (requestCode == ACTIVITY_REQUEST_LOAD_IMAGE
				&& resultCode == Activity.RESULT_OK)
		{
			 	// The gallery returns a content URI, and its DATA column is queried for a file
			 	// path because the explorer screen takes a path. An empty cursor, a missing column
			 	// or a null value all end in the toast and return.
			 	Uri selectedImage = data.getData();
		        String[] filePathColumn = { MediaStore.Images.Media.DATA };
		 
		        Cursor cursor = getContentResolver().query(selectedImage,
		        		filePathColumn, null, null, null);
		        String picturePath = null;
		        if (cursor != null)
		        {
		        	if (cursor.moveToFirst())
		        	{
		        		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        		if (columnIndex >= 0)
		        		{
		        			picturePath = cursor.getString(columnIndex);
		        		}
		        	}
		        	cursor.close();
		        }
		        if (picturePath == null)
		        {
		        	Toast.makeText(this, "Unable to load the selected image", Toast.LENGTH_LONG).show();
		        	return;
		        }
		        Intent intentExplore = new Intent(CreateStoriesActivity.this,
						CelebrationImageExploreActivity.class);
				intentExplore.putExtra("IMAGE_PATH", picturePath);
				startActivityForResult(intentExplore, ACTIVITY_Explore_IMAGE_continue);
		}
		else if(requestCode == ACTIVITY_Explore_IMAGE_continue 
				&& resultCode == Activity.RESULT_OK)
		{
			// The explorer returns the edited image path under myData1; it is decoded with
			// sampling toward 250 by 250 and added unselected, so it must be tapped before it
			// counts toward a save.
			if(data.hasExtra("myData1"))
			{
				mImagePathFromCelebrationExplorer = data.getExtras().getString("myData1");
				
				Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(mImagePathFromCelebrationExplorer, 250, 250);
				
				ImageItem imageitem = new ImageItem(bitmap, false);
				customGridAdapter.data.add(imageitem);
			}
			
			System.out.println(mImagePathFromCelebrationExplorer);
			
			customGridAdapter.notifyDataSetChanged();
		}
		else if (requestCode == ACTIVITY_Facebook_Folder_Image_Explore 
				&& resultCode == Activity.RESULT_OK)
		{
			
			 // Facebook picks arrive as a serialized list of encoded image byte arrays; each one
			 // is decoded at full size and added unselected.
			 ArrayList<byte[]> selectedImagelist = (ArrayList<byte[]>)
		                data.getExtras().getSerializable("Image");
			 
			 for (int i = 0; i < selectedImagelist.size(); i++)
			 {
				 Bitmap bmp = BitmapFactory.decodeByteArray(selectedImagelist.get(i), 0, 
							selectedImagelist.get(i).length);
				 ImageItem imageitem = new ImageItem(bmp, false);
					customGridAdapter.data.add(imageitem);
			}
			 
			 System.out.println(mImagePathFromCelebrationExplorer);
			 
			 customGridAdapter.notifyDataSetChanged();
				
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
			facebook.authorizeCallback(requestCode, resultCode, data);
		}

	}
	public void onCameraActivityResult()
	{
		// Stays 0 when EXIF reading fails or reports any orientation other than the three rotated
		// ones, so the image is left as it is.
		int rotate = 0;
		try
		{
			getContentResolver().notifyChange(mCameraFileUri, null);
			File imageFile = new File(mCameraFileUri.getPath());
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation)
			{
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Decoded with sampling toward a 589 by 476 bound to limit memory; a null decode returns
		// before the file is touched.
		Bitmap bmp = BitmapUtil.decodeSampledBitmapFromURI(
				mCameraFileUri.getPath(), 589, 476);
		if (bmp == null)
		{
			return;
		}
		Matrix matrix = new Matrix();
		// With a rotation of 90 or 270 degrees, width and height swap, so a 400 by 300 bitmap
		// becomes 300 by 400.
		matrix.postRotate(rotate);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);

		try
		{
			// The rotated image overwrites the camera file at JPEG quality 85, so later readers of
			// mCameraFileUri see it upright; write failures are only logged.
			FileOutputStream fOut = new FileOutputStream(
					mCameraFileUri.getPath());

			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The activity can be recreated while the camera app is open; saving the URI lets
		// onActivityResult and SaveImageTask still find the photo file.
		outState.putParcelable("CameraFileUri", mCameraFileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mCameraFileUri = savedInstanceState.getParcelable("CameraFileUri");
	}
}
