/*
 * Lets the user pick images from a gallery list and replaces the server-side Colour Chef selection
 * with them. onCreate parses the gallery JSON passed in the intent, and the adapter reports ticks
 * back through listOfSelectedImages and updateNoOfImageSelected. The done button maps the ticked
 * image paths to gallery ids. It then sends one delete request per product id taken from
 * ColourChefConstants.ColourChefImages. onTaskComplete counts those replies and posts the insert
 * once all have answered; the insert's reply sets RESULT_OK and closes the screen.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.ColourChefGalleryAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.listener.ColorChefGalleryEventListener;
import com.renvivan.mycolourproject.model.CCImage;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ColourChefGalleryActivity extends BaseActivity implements View.OnClickListener,ColorChefGalleryEventListener,AsyncTaskListener {
	
	/**
	 * Gallery entries as objects with ImagePath and Id strings; if the extra fails to parse, the
	 * exception is printed and this stays null.
	 */
	private JSONArray mGalleryData; 
	
	/**
	 * Maps a list key to the image path of each ticked item; the adapter's map replaces it
	 * wholesale in listOfSelectedImages.
	 */
	HashMap<Integer,String> hashMapImageChecked = new HashMap<Integer,String>();
	
	private Button button_gallery_done;
	private TextView text_title;
	private ListView list_gallery;
	private ColourChefGalleryAdapter colourChefGalleryAdapter;
	
	public final static int ASYNC_COLOUR_CHEF_DELETE_IMAGE = 1001;
	public final static int ASYNC_COLOUR_CHEF_INSERT_IMAGE = 1002;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colour_chef_gallery);
		
		try {
			mGalleryData = new JSONArray(getIntent().getExtras().getString("mGalleryData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_gallery_done = (Button)findViewById(R.id.button_gallery_done);
		list_gallery = (ListView)findViewById(R.id.list_gallery);
		text_title=(TextView)findViewById(R.id.text_title);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this,findViewById(android.R.id.content));
		
		setLists();
		
		// for delete service
		deleteSerciceCounter = 0;
		// Snapshot of the shared image list's product ids, taken once per onCreate; each is
		// deleted on the server before the new selection is inserted.
		deleteIds = new ArrayList<String>();
		for (CCImage ccimage : ColourChefConstants.ColourChefImages){
			deleteIds.add(ccimage.ProductID);
		}
		
	}

	private void setEventForViews() {
		button_gallery_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button_gallery_done:
			
			// Reset so replies from this round of deletes are counted from zero.
			deleteSerciceCounter = 0;
			
			String imagePaths[] = hashMapImageChecked.values().toArray(new String[]{});
			if(imagePaths.length <1){
				Toast.makeText(this, "Please select atleast one image.",Toast.LENGTH_LONG).show();
			}else{
				try {
					String imageIds="";
					// Each gallery entry whose ImagePath equals a ticked path, ignoring case, adds
					// its Id and a comma; entries matching no path add nothing.
					for (int i=0;i<mGalleryData.length();i++){
						for (int j=0;j<imagePaths.length;j++){
							if(imagePaths[j].equalsIgnoreCase(mGalleryData.getJSONObject(i).getString("ImagePath"))){
								imageIds=imageIds+mGalleryData.getJSONObject(i).getString("Id")+",";
							}
						}
					}
					
					String selectedImageIds="";
					// Drops the trailing comma, e.g. "12,15," becomes "12,15"; if nothing matched,
					// the string is empty and no request is sent.
					if(imageIds.length()>1){
						selectedImageIds= imageIds.substring(0,imageIds.length()-1);
						
						// Kept in a field because the insert is sent later from onTaskComplete,
						// after the last delete reply.
						insertImageIds = selectedImageIds;
						for(String imageid : deleteIds){
							deleteImage(imageid);
						}
						// With no ids to delete, no delete reply would arrive to trigger the
						// insert, so it is sent here straight away.
						if (deleteIds.isEmpty())
							insertSelectedImage(selectedImageIds);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
	}
	
	// Delete Image
	
	private void deleteImage(String imageid){
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "deleteimage"));
		// The v field carries the current time in milliseconds, so successive requests differ.
		postData.add(new BasicNameValuePair("v", new Date().getTime()+""));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("imageid", imageid));
		try {
			RESTServiceTask task;
			task = new RESTServiceTask(this,"https://www.paintco.example/webservices/handlersmobile/colourchefhandler.ashx", false, "", false, this,ASYNC_COLOUR_CHEF_DELETE_IMAGE);
			task.execute(postData); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Delete replies seen in the current round, compared with deleteIds.size() to decide when the
	 * insert may go.
	 */
	int deleteSerciceCounter = 0;
	List<String> deleteIds = new ArrayList<String>();
	
	private void setLists() {
		colourChefGalleryAdapter  = new ColourChefGalleryAdapter(this,mGalleryData,this);
		list_gallery.setAdapter(colourChefGalleryAdapter);
		
	}

	@Override
	public void updateNoOfImageSelected(int count) {
		// E.g. count 2 gives "2 of 3 selected"; the 3 is fixed text.
		String text = count+" of 3 selected";
		text_title.setText(text);
	}

	@Override
	public void listOfSelectedImages(HashMap<Integer, String> selectedImages) {
		hashMapImageChecked = selectedImages;
	}
	
	
	// insert image
	
	private void insertSelectedImage( String ids){
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "insertSelectedImage"));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("imageid", ids));
		// precuttype encodes the shared transform type: PLAIN sends "1", TEXTURE "2" and any other
		// value "3".
		postData.add(new BasicNameValuePair("precuttype", ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN ? "1" :
			ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE ? "2" :"3"));
		
		try {
			RESTServiceTask task;
			task = new RESTServiceTask(this,"https://www.paintco.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,ASYNC_COLOUR_CHEF_INSERT_IMAGE);
			task.execute(postData); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onTaskComplete(String result, int requestCode) {
		// Replies are not parsed: any insert reply closes the screen, and each delete reply counts
		// toward the total whatever it contains.
		switch(requestCode){
		case ASYNC_COLOUR_CHEF_INSERT_IMAGE:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case ASYNC_COLOUR_CHEF_DELETE_IMAGE:
			// once every delete has answered, insert the selection
			deleteSerciceCounter++;
			// With two ids to delete, the second reply brings the count to 2 and sends the insert.
			if(deleteSerciceCounter >= deleteIds.size()){
				insertSelectedImage(insertImageIds);
			}
			break;
		}
	
		
	}

	/**
	 * Comma-separated ids from the last done click, read once the deletes have finished.
	 */
	String insertImageIds = "";
}
