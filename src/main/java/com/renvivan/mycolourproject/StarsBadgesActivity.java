/*
 * Shows the user's star and badge totals fetched from the server. On creation it binds the views
 * and applies the default font. It then posts the section name and the stored user id to the
 * registration/login web handler through RESTServiceTask, with this activity as listener. The
 * reply comes back in onTaskComplete under request code 8001, is parsed as JSON, and each value is
 * written into its TextView; a parse failure shows a toast instead. The menu button and the
 * know-more link are the only click targets.
 */
package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StarsBadgesActivity extends BaseActivity implements View.OnClickListener,AsyncTaskListener {

	/**
	 * Request code given to RESTServiceTask and matched in onTaskComplete to tell this reply apart
	 * from others.
	 */
	private static final int ASYNC_REQUEST_STAR_BADGES = 8001;
	private TextView text_earned_score, text_badge_score,
			text_redeem_badge_score, text_remaining_badge_score,
			text_point2, text_reg_score, text_getins_score,
			text_trydec_score, text_makeit_score, text_know_more_link;
	Button button_menu;
	/**
	 * Last parsed reply, replaced each time the request completes.
	 */
	private JSONObject starsAndBadges;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stars_badges);
		Utility.logFlurryEvents("Menu - stars & Badges");
		initializeViews();
		// Must run after initializeViews, because it styles the bound link and starts the request
		// whose reply writes into the bound views.
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		text_earned_score = (TextView) findViewById(R.id.text_earned_score);
		text_badge_score = (TextView) findViewById(R.id.text_badge_score);
		text_redeem_badge_score = (TextView) findViewById(R.id.text_redeem_badge_score);
		text_remaining_badge_score = (TextView) findViewById(R.id.text_remaining_badge_score);
		text_point2 = (TextView) findViewById(R.id.text_point2);
		text_reg_score = (TextView) findViewById(R.id.text_reg_score);
		text_getins_score = (TextView) findViewById(R.id.text_getins_score);
		text_trydec_score = (TextView) findViewById(R.id.text_trydec_score);
		text_makeit_score = (TextView) findViewById(R.id.text_makeit_score);
		text_know_more_link = (TextView) findViewById(R.id.text_know_more_link);
		button_menu = (Button) findViewById(R.id.button_menu);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		Util.createColoredText(text_know_more_link, 0, 0, 0);
		getStarBadgesInfo();
	}

	private void setEventForViews() {
		button_menu.setOnClickListener(this);
		text_know_more_link.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.text_know_more_link:
			// Opens the site through Util.startWebIntent with this activity as context.
			Util.startWebIntent("http://m.paintco.example",this);
			break;
		}
	}


	@Override
	public void onTaskComplete(String result, int requestCode) {
		// Only ASYNC_REQUEST_STAR_BADGES is handled; any other request code is ignored.
		switch (requestCode) {
		case ASYNC_REQUEST_STAR_BADGES:
			try {
				// A result that is not JSON, or any missing key below, throws JSONException. Every
				// key is read before any view is set, so a failure leaves all views unchanged and
				// shows only the toast.
				starsAndBadges= new JSONObject(result);
				String TotalStar = starsAndBadges.getString("TotalStar");
				String TotalBadges = starsAndBadges.getString("TotalBadges");
				String RedeemedBadges = starsAndBadges.getString("RedeemedBadges");
				String PendingBadges = starsAndBadges.getString("PendingBadges");
				String Registration = starsAndBadges.getString("Registration");
				String ExperienceMagic = starsAndBadges.getString("ExperienceMagic");
				String GetInspired = starsAndBadges.getString("GetInspired");
				String TryandDecide = starsAndBadges.getString("TryandDecide");
				String MakeItHappen = starsAndBadges.getString("MakeItHappen");

				text_earned_score.setText(TotalStar);
				// Shows the star total with a prefix; a total of "12" displays as "Converted 12".
				text_point2.setText("Converted "+TotalStar);
				text_badge_score.setText(TotalBadges);
				text_redeem_badge_score.setText(RedeemedBadges);
				text_remaining_badge_score.setText(PendingBadges);
				text_reg_score.setText(Registration);
				text_getins_score.setText(GetInspired);
				text_trydec_score.setText(TryandDecide);
				text_makeit_score.setText(MakeItHappen);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to load stars and badges. Please try again later.", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}	
	
	private void getStarBadgesInfo(){
		// Appending "" turns the shared user id into a String; a null id becomes the text "null".
		String userId_l = ApplicationVariables.USER_ID + "";
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section","GetStarBadgesInfo"));
		postData.add(new BasicNameValuePair("userid", userId_l));
		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintco.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, StarsBadgesActivity.this, ASYNC_REQUEST_STAR_BADGES);
			task.execute(postData);
		} catch (Exception e) {
			// Errors while creating or starting the task are only printed, and the screen keeps
			// its layout defaults.
			e.printStackTrace();
		}
	}
}
