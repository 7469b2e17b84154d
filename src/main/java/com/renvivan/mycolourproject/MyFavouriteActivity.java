/*
 * Shows the user's saved shades in a grid and lets them delete a selected set. Opening the screen
 * fetches the list. The adapter reports each selection change through addSelectedShades and
 * removeSelectedShades, which keep selectedShades and the delete button's enabled state in step.
 * Delete sends the selection as one pipe-joined string, and the reply is parsed like the fetch
 * reply to rebuild the grid and clear the selection.
 */
package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.MyFavouriteShadeAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.listener.MyFavouriteShadeEventListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MyFavouriteActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener, MyFavouriteShadeEventListener {

	/**
	 * These codes only need to differ from each other, because onTaskComplete routes replies by
	 * them.
	 */
	private static final int ASYNC_REQUEST_FETCH_SHADES = 1001;
	private static final int ASYNC_DELETE_FAV_SHADE_REQUEST = 1003;

	private ExpandableHeightGridView grid_shades;
	Button button_delete, button_menu;

	private MyFavouriteShadeAdapter shadesAdapter;

	private List<String> selectedShades;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourite);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.logFlurryEvents("Menu - Favourites");
	}

	/**
	 * initializing the views
	 * */
	private void initializeViews() {
		grid_shades = (ExpandableHeightGridView) findViewById(R.id.grid_shades);
		button_delete = (Button) findViewById(R.id.button_delete);
		button_menu = (Button) findViewById(R.id.button_menu);
		selectedShades = new ArrayList<String>();
	}

	/**
	 * default configuration
	 * */
	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		fetchMyFavouriteShades();
		// The delete button starts disabled and is enabled only by addSelectedShades.
		button_delete.setEnabled(false);
	}

	/**
	 * event for views
	 * */
	private void setEventForViews() {
		button_delete.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_delete:
			deleteSelectedShades();
			break;
		default:
			break;
		}
	}
	


	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {

		case ASYNC_REQUEST_FETCH_SHADES:
			try {
				// The reply must be an array whose first object holds the shade list. Any other
				// shape throws and shows a toast. An empty list shows a dialog and leaves the grid
				// without an adapter.
				JSONArray shadesArr = new JSONArray(result).getJSONObject(0)
						.getJSONArray("List_Mobile_ColourSpectraFetchNewColor");
				if (shadesArr.length() <= 0) {
					AsianPaintDialog dialog = new AsianPaintDialog(this,
							"No shades saved.");
					dialog.show();
				} else {
					shadesAdapter = new MyFavouriteShadeAdapter(this,
							shadesArr,this);
					grid_shades.setAdapter(shadesAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("Unable to load shades.");
			}
			break;
		case ASYNC_DELETE_FAV_SHADE_REQUEST:
			try {
				JSONArray shadesArr = new JSONArray(result).getJSONObject(0)
						.getJSONArray("List_Mobile_ColourSpectraFetchNewColor");
				// The delete reply holds the remaining shades. The new adapter starts with nothing
				// selected, so selectedShades is replaced to match it.
				shadesAdapter = new MyFavouriteShadeAdapter(this, shadesArr,this);
				grid_shades.setAdapter(shadesAdapter);
				selectedShades = new ArrayList<String>();
				showToast("Shades deleted successfully.");
				button_delete.setEnabled(false);
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("Unable to delete shades.");
			}
			
			break;
		default:
			break;
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * fetch users shades
	 * */
	private void fetchMyFavouriteShades() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "FetchFavShades"));
		// The fetch is keyed by the user's email, while the delete request below sends both the
		// user id and the email.
		postData.add(new BasicNameValuePair("emailid", ApplicationVariables.USER_EMAIL));
		postData.add(new BasicNameValuePair("fromsection", "SnapIt"));
		try {
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourshop.example/webservices/handlersmobile/ShadesHandler.ashx", true, "", false, this,
					ASYNC_REQUEST_FETCH_SHADES);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void populateMyFavouriteShades() {

	}
	/**
	 * delete selected shades
	 * */
	private void deleteSelectedShades() {
		Utility.logFlurryEvents("Menu_Favourites - Delete");
		// Example: a selection of "A1" and "B2" builds "A1|B2|", and the trailing pipe is then cut
		// to give "A1|B2".
		String pipeSeparatedShades = "";
		for (String s : selectedShades) {
			pipeSeparatedShades += s + "|";
		}

		if (pipeSeparatedShades.endsWith("|")) {
			pipeSeparatedShades = pipeSeparatedShades.substring(0,
					pipeSeparatedShades.length() - 1);
		}

		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section", "DeleteFavShades"));
			postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("emailid", ApplicationVariables.USER_EMAIL));
			postData.add(new BasicNameValuePair("shadecode",
					pipeSeparatedShades));
			postData.add(new BasicNameValuePair("fromsection", "SnapIt"));

			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourshop.example/webservices/handlersmobile/ShadesHandler.ashx", true, "", false, this,
					ASYNC_DELETE_FAV_SHADE_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void addSelectedShades(String shade) {
		// The same shade can be added more than once; removeSelectedShades drops every copy.
		selectedShades.add(shade);
		button_delete.setEnabled(true);
	}
	@Override
	public void removeSelectedShades(String shade) {
		// Every case-insensitive match is removed. Stepping i back after a removal makes the
		// element that shifted into slot i get checked as well.
		for (int i = 0; i < selectedShades.size(); i++) {
			if (selectedShades.get(i).equalsIgnoreCase(shade)) {
				selectedShades.remove(i);
				i--;
			}
		}
		// The button is disabled once no shade remains selected.
		if(selectedShades.size() < 1)
			button_delete.setEnabled(false);
	}
	

}
