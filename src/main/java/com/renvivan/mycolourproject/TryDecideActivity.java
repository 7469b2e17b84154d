/*
 * Shows the try-and-decide landing screen and the user's foresite records. onCreate finds the
 * views, applies the default font, hides the foresite list and posts one request for the user's
 * foresite records. Every onResume resets the description texts to their landing versions and,
 * when no color speak service code is stored, shows the call-now area. The server reply comes back
 * through onTaskComplete, which parses a JSON array and, if it is non-empty, reveals the list
 * header and up to three rows. The two start buttons open TryDecideCameraActivity in mode 1 or
 * mode 2.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class TryDecideActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener {
	
	/**
	 * Request code given to the REST task and matched in onTaskComplete to pick out the foresite
	 * list reply.
	 */
	private static final int ASYNC_TRY_DECIDE_FORESITE_LIST_REQUEST = 1001;
	
	//Buttons
	Button button_menu,button_phone_call;
	Button button_start_color_speak;
	Button button_start_foresite;
	Button button_start_color_chef;
	
	//Layout
	RelativeLayout relative_call_now;
	LinearLayout linear_foresite_list;
	LinearLayout linear_foresite_header;
	LinearLayout linear_foresite_item_list1, linear_foresite_item_list2,linear_foresite_item_list3;
	
	//Text View
	TextView text_color_speak_desc;
	TextView text_try_and_decide_desc;
	TextView text_your_service_code;
	TextView text_date1,text_order1,text_status1;
	TextView text_date2,text_order2,text_status2;
	TextView text_date3,text_order3,text_status3;
	TextView text_foresite_description;
	
	
	/**
	 * Holds the last foresite reply that parsed; each successful parse replaces it.
	 */
	JSONArray mForesiteList;
	
	boolean isLanding = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_decide);
		initializeViews();
		// Must run after initializeViews because it dereferences linear_foresite_list. It also
		// starts the list request, so the request is sent once per creation and not on each
		// resume.
		defaultCOnfiguration();
		// Listeners are attached only after initializeViews has assigned every field they use.
		setEventForViews();
	}
	
	private void initializeViews() {

		button_start_color_speak = (Button) findViewById(R.id.button_start_color_speak);
		button_start_foresite = (Button) findViewById(R.id.button_start_foresite);
		button_start_color_chef = (Button) findViewById(R.id.button_start_color_chef);
		
		button_menu = (Button) findViewById(R.id.button_menu);
		
		text_try_and_decide_desc = (TextView) findViewById(R.id.text_try_and_decide_desc);
		text_your_service_code = (TextView) findViewById(R.id.text_your_service_code);
		
		text_color_speak_desc = (TextView) findViewById(R.id.text_color_speak_desc);
		
		text_foresite_description = (TextView) findViewById(R.id.text_foresite_description);
		
		text_date1 = (TextView) findViewById(R.id.text_date1);
		text_order1 = (TextView) findViewById(R.id.text_order1);
		text_status1 = (TextView) findViewById(R.id.text_status1);
		
		text_date2 = (TextView) findViewById(R.id.text_date2);
		text_order2 = (TextView) findViewById(R.id.text_order2);
		text_status2 = (TextView) findViewById(R.id.text_status2);
		
		text_date3 = (TextView) findViewById(R.id.text_date3);
		text_order3 = (TextView) findViewById(R.id.text_order3);
		text_status3 = (TextView) findViewById(R.id.text_status3);
		
		relative_call_now = (RelativeLayout) findViewById(R.id.relative_call_now);
		linear_foresite_list = (LinearLayout) findViewById(R.id.linear_foresite_list);
		linear_foresite_header = (LinearLayout) findViewById(R.id.linear_foresite_header);
		linear_foresite_item_list1 = (LinearLayout) findViewById(R.id.linear_foresite_item_list1);
		linear_foresite_item_list2 = (LinearLayout) findViewById(R.id.linear_foresite_item_list2);
		linear_foresite_item_list3 = (LinearLayout) findViewById(R.id.linear_foresite_item_list3);
		
	}
	
	private void defaultCOnfiguration(){
		// Applies the default font to the whole content view tree, not just one view.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		// Stays hidden unless the reply holds at least one record.
		linear_foresite_list.setVisibility(View.GONE);
		loadForesiteList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so texts changed by an earlier reply are set back
		// to their landing versions here.
		configureLanding();
	}
	
	private void configureLanding(){
		text_try_and_decide_desc.setText(R.string.text_try_decide_description_landing);
		text_color_speak_desc.setText(R.string.text_try_decide_color_speak_landing);
		text_foresite_description.setText(R.string.text_try_decide_foresite_landing);
		// An empty stored value (the default "") means no service code is saved. In that case the
		// normal color speak text replaces the landing text and the call-now area is shown.
		// Nothing here hides that area again.
		if (AppSettings.getValue(this, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", "").equalsIgnoreCase("")){
			text_color_speak_desc.setText(R.string.text_try_decide_color_speak_normal);
			relative_call_now.setVisibility(View.VISIBLE);
		}
	}
	
	private void setEventForViews() {
		button_start_color_speak.setOnClickListener(this);
		button_start_foresite.setOnClickListener(this);
		button_start_color_chef.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		relative_call_now.setOnClickListener(this);
	}
	
	private void loadForesiteList(){
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetForesiteRecords"));
			// Appending "" turns the numeric user id into the string the form field needs.
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID+""));
			// The listener argument (this) and the request code route the reply back to
			// onTaskComplete.
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_TRY_DECIDE_FORESITE_LIST_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_start_color_speak:
			Intent colorSpeakCameraIntent = new Intent(this, TryDecideCameraActivity.class);
			// Mode 1 makes the camera screen run as COLOR_SPEAK.
			colorSpeakCameraIntent.putExtra(TryDecideCameraActivity.EXTRA_CAMERA_MODE, 1);
			startActivity(colorSpeakCameraIntent);
			
			break;
			
		case R.id.button_start_foresite:
			Intent foresiteCameraIntent = new Intent(this, TryDecideCameraActivity.class);
			// Mode 2 makes the camera screen run as FORSITE.
			foresiteCameraIntent.putExtra(TryDecideCameraActivity.EXTRA_CAMERA_MODE, 2);
			startActivity(foresiteCameraIntent);
			
			
			break;
		// Any other id, including the other registered views, takes no action.
		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		
		case ASYNC_TRY_DECIDE_FORESITE_LIST_REQUEST:
			try {
				// Text that is not a JSON array throws JSONException, which is printed below, and
				// the list stays hidden.
				mForesiteList = new JSONArray(result);
				// Each extra record reveals one more row, up to three. For example, a reply with 2
				// records shows the header and rows 1 and 2, and leaves row 3 unchanged.
				if (mForesiteList.length() > 0) {
					linear_foresite_list.setVisibility(View.VISIBLE);
					linear_foresite_header.setVisibility(View.VISIBLE);
					linear_foresite_item_list1.setVisibility(View.VISIBLE);
					if (mForesiteList.length() > 1){linear_foresite_item_list2.setVisibility(View.VISIBLE);}
					if (mForesiteList.length() > 2){linear_foresite_item_list3.setVisibility(View.VISIBLE);}
					text_foresite_description.setText(R.string.text_try_decide_foresite_normal);
					// Same stored-code test as configureLanding. With no code saved, both
					// descriptions switch to their normal texts once records exist.
					if (AppSettings.getValue(this, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", "").equalsIgnoreCase("")){
						text_color_speak_desc.setText(R.string.text_try_decide_color_speak_normal);
						text_try_and_decide_desc.setText(R.string.text_try_decide_description_normal);
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			break;

		default:
			break;
		}

	}

}
