/*
 * Takes recipient email addresses for an invitation whose details arrive as extras from the
 * previous screen and posts everything to the invites service. The Send branch of onClick
 * validates the address text and builds the form fields from the extras, the entered addresses and
 * the ApplicationVariables user values. It then starts a RESTServiceTask whose reply comes back
 * through onTaskComplete with the same request code. Once a reply parses, this screen finishes and
 * MainActivity is brought forward, whether the mail was sent or not. The template and personalize
 * step buttons move back to earlier screens.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebrateHomeSendInvitationActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener {

	private Button button_send;
	private Button button_menu;
	private Button button_choose_template;
	private Button button_personalize_it;
	private Button button_send_invitation;
	private EditText edit_email_ids;
	private CheckBox checkbox_send_copy;

	/**
	 * Matched in onTaskComplete to recognise the reply to the send request.
	 */
	private final int ASYNC_SEND_INVITATION = 1001;

	/**
	 * Extra keys the caller fills in; the image path, title and story name are read only when
	 * IS_CUSTOM_THEME_SELECTED is true.
	 */
	public static final String INVITATION_IMAGE_PATH = "IMAGE_PATH";
	public static final String INVITATION_TITLE = "INVITATION_TITLE";
	public static final String INVITATION_DATE = "INVITATION_DATE";
	public static final String INVITATION_TIME = "INVITATION_TIME";
	public static final String INVITATION_VENUE = "INVITATION_VENUE";
	public static final String INVITATION_CONTENT = "INVITATION_CONTENT";
	public static final String THEME_SELECTED = "THEME_SELECTED";
	public static final String TYPE_AS_PER_THEME = "TYPE_AS_PER_THEME";
	public static final String IS_CUSTOM_THEME_SELECTED = "IS_CUSTOM_THEME_SELECTED";
	public static final String INVITATION_STORY_NAME = "STORY_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celebrate_home_send_invitation);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_send = (Button) findViewById(R.id.button_send);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_choose_template = (Button) findViewById(R.id.button_choose_template);
		button_personalize_it = (Button) findViewById(R.id.button_personalize_it);
		button_send_invitation = (Button) findViewById(R.id.button_send_invitation);
		edit_email_ids = (EditText) findViewById(R.id.edit_email_ids);
		checkbox_send_copy = (CheckBox) findViewById(R.id.checkbox_send_copy);

	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		button_choose_template.setSelected(true);
		button_personalize_it.setSelected(true);
		// All three step indicators show as selected on this last step; button_send_invitation
		// gets no click listener.
		button_send_invitation.setSelected(true);

	}

	private void setEventForViews() {
		button_send.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_choose_template.setOnClickListener(this);
		button_personalize_it.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent celebrateHomeIntent;
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;

		case R.id.button_choose_template:
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing template screen in the task and
			// removes the screens above it, instead of stacking a new copy.
			finish();
			celebrateHomeIntent = new Intent(this,
					CelebrateHomeChooseTemplateActivity.class);
			celebrateHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(celebrateHomeIntent);

			break;
		case R.id.button_personalize_it:
			// Closing only this screen returns to whatever lies beneath it in the back stack.
			finish();
			break;

		case R.id.button_send:
			if (validateSendInvitation()) {
				Utility.logFlurryEvents("Celebrate Your Home - Send invitation");
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				// Each value is read from the extras by key, and a missing key gives a null value
				// in the pair.
				postData.add(new BasicNameValuePair("desc", getIntent()
						.getExtras().getString(INVITATION_CONTENT)));
				postData.add(new BasicNameValuePair("type", getIntent()
						.getExtras().getString(TYPE_AS_PER_THEME)));
				postData.add(new BasicNameValuePair("venue", getIntent()
						.getExtras().getString(INVITATION_VENUE)));

				postData.add(new BasicNameValuePair("date", getIntent()
						.getExtras().getString(INVITATION_DATE)));

				postData.add(new BasicNameValuePair("time", getIntent()
						.getExtras().getString(INVITATION_TIME)));

				// The raw text is sent as typed, commas and spaces included, not the trimmed
				// tokens that were validated.
				postData.add(new BasicNameValuePair("to", edit_email_ids
						.getText().toString()));

				// The user's own address is copied in only when the checkbox is ticked; otherwise
				// cc is sent as an empty string.
				if (checkbox_send_copy.isChecked()) {
					postData.add(new BasicNameValuePair("cc",
							ApplicationVariables.USER_EMAIL));
				} else {
					postData.add(new BasicNameValuePair("cc", ""));
				}
				postData.add(new BasicNameValuePair("theme", getIntent()
						.getExtras().getString(THEME_SELECTED)));

				postData.add(new BasicNameValuePair("username",
						ApplicationVariables.USER_NAME));

				postData.add(new BasicNameValuePair("userid",
						ApplicationVariables.USER_ID));

				// Bundle.getBoolean returns false when the key is absent, so a missing flag sends
				// a plain EMailInvites request without title, story or image.
				if (getIntent().getExtras().getBoolean(
						IS_CUSTOM_THEME_SELECTED)) {
					postData.add(new BasicNameValuePair("title", getIntent()
							.getExtras().getString(INVITATION_TITLE)));

					postData.add(new BasicNameValuePair("story", getIntent()
							.getExtras().getString(INVITATION_STORY_NAME)));

					postData.add(new BasicNameValuePair("image", getIntent()
							.getExtras().getString(INVITATION_IMAGE_PATH)));
					postData.add(new BasicNameValuePair("Section",
							"EMailCustomizedInvites"));
				} else {
					postData.add(new BasicNameValuePair("Section",
							"EMailInvites"));
				}

				RESTServiceTask task = new RESTServiceTask(this,
						"https://service.example/webservices/handlersmobile/InvitesHandler.ashx",
						true, "", false, this, ASYNC_SEND_INVITATION);
				task.execute(postData);
			}
			break;
		default:
			break;
		}
	}

	private boolean validateSendInvitation() {
		boolean isValid = false;
		// Only a truly empty field is caught here; text such as " " reaches the tokenizer and
		// fails because its trimmed token is empty.
		if (!edit_email_ids.getText().toString().equals("")) {
			String emailIds = edit_email_ids.getText().toString();
			StringTokenizer st = new StringTokenizer(emailIds, ",");
			// Every comma separated address must be valid
			isValid = true;
			while (st.hasMoreTokens()) {
				if (isValidEmailId(st.nextToken().trim())) {
					isValid = true;
				} else {
					isValid = false;
					Toast.makeText(this, "Please enter valid email address.",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		} else {
			Toast.makeText(this, "Please enter atleast one email id.",
					Toast.LENGTH_LONG).show();
		}
		return isValid;
	}

	private boolean isValidEmailId(CharSequence emailid) {
		// The whole trimmed token must match the platform email pattern, not just part of it.
		return Patterns.EMAIL_ADDRESS.matcher(emailid).matches();
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_SEND_INVITATION:
			try {
				JSONArray resultObject = new JSONArray(result);
				final JSONObject sentDetails = resultObject.getJSONObject(0);
				// A missing "mailflag" throws JSONException and ends in the catch below.
				boolean isMailSent = sentDetails.getBoolean("mailflag");
				if (isMailSent) {
					// On success the user must press OK before the screen closes and MainActivity
					// is shown.
					new AsianPaintDialog(this, sentDetails.getString("Message"), "OK", new AsianPaintDialog.AsianPaintOkDialogListener() {
						
						@Override
						public void onButtonPress() {
							finish();
							Intent intent = new Intent(
									CelebrateHomeSendInvitationActivity.this,
									MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							
						}
					}).show();
				} else {
					// On failure the server's message appears as a toast and the screen closes at
					// once, with the same return to MainActivity.
					Toast.makeText(this, sentDetails.getString("Message"),
							Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(
							CelebrateHomeSendInvitationActivity.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} catch (JSONException e) {
				// A response that cannot be parsed leaves the screen open with a message.
				e.printStackTrace();
				Toast.makeText(this, "Unable to send invitation. Please try again.",
						Toast.LENGTH_LONG).show();

			}

			break;

		default:
			break;
		}
	}
}
