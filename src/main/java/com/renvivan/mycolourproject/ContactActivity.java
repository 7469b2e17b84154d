/*
 * Builds a contact screen whose buttons, text labels and rows all feed one click handler. onCreate
 * inflates the layout, looks up each view, applies a default font to the whole content view, then
 * registers this activity as the listener. The order matters: listeners attach to fields filled by
 * the lookup step, which would still be null before it. onClick switches on the clicked view's id,
 * logs an event label, then starts a call, map, mail chooser, another activity or a web page.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.Util;
import com.fr.font.FontUtils;
import com.fr.util.Utility;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by initializeViews; each id must exist in activity_contactus, or findViewById returns
	 * null and setEventForViews throws a NullPointerException.
	 */
	private Button button_menu, button_phone_call1, button_phone_call2,
			button_direction;

	Button button_got_idea, button_menu_your_voice;

	private TextView text_address, text_tollfree, text_note, text_phone_no,
			text_direction;

	/**
	 * Each of the four rows opens a mail chooser addressed to a different recipient.
	 */
	private RelativeLayout relative_have_query1, relative_have_query2,
			relative_have_query3, relative_have_query4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		// Runs on every creation, including recreation after a configuration change, so one visit
		// can log this event more than once.
		Utility.logFlurryEvents("Menu - contact");
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_phone_call1 = (Button) findViewById(R.id.button_phone_call1);
		button_phone_call2 = (Button) findViewById(R.id.button_phone_call2);
		button_direction = (Button) findViewById(R.id.button_direction);
		button_menu = (Button) findViewById(R.id.button_menu);
		text_address = (TextView) findViewById(R.id.text_address);
		text_tollfree = (TextView) findViewById(R.id.text_tollfree);
		text_note = (TextView) findViewById(R.id.text_note);
		text_phone_no = (TextView) findViewById(R.id.text_phone_no);
		text_direction = (TextView) findViewById(R.id.text_direction);
		relative_have_query1 = (RelativeLayout) findViewById(R.id.relative_have_query1);
		relative_have_query2 = (RelativeLayout) findViewById(R.id.relative_have_query2);
		relative_have_query3 = (RelativeLayout) findViewById(R.id.relative_have_query3);
		relative_have_query4 = (RelativeLayout) findViewById(R.id.relative_have_query4);
		button_got_idea = (Button) findViewById(R.id.button_got_idea);
		button_menu_your_voice = (Button) findViewById(R.id.button_menu_your_voice);
	}

	private void defaultConfiguration() {

		// android.R.id.content is the root that holds the inflated layout, so the font call
		// reaches every view from setContentView and must run after it.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

	}

	private void setEventForViews() {

		button_phone_call1.setOnClickListener(this);
		button_phone_call2.setOnClickListener(this);
		button_direction.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		text_phone_no.setOnClickListener(this);
		text_tollfree.setOnClickListener(this);
		text_direction.setOnClickListener(this);
		relative_have_query1.setOnClickListener(this);
		relative_have_query2.setOnClickListener(this);
		relative_have_query3.setOnClickListener(this);
		relative_have_query4.setOnClickListener(this);
		button_got_idea.setOnClickListener(this);
		button_menu_your_voice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		// A button and its text label share one case, so tapping either gives the same call and
		// the same event label.
		case R.id.button_phone_call1:
		case R.id.text_phone_no:
			Utility.logFlurryEvents("contact - headOffice Call");
			Util.makeAPhoneCall("02200000000", this);
			break;
		case R.id.button_direction:
		case R.id.text_direction:
			Utility.logFlurryEvents("contact - headOffice Direction");
			// Fixed coordinates and a display label go to Util.startMapIntent, so changing the
			// destination means editing these literals.
			Util.startMapIntent(19.076101, 72.850348,
					"Example Company", this);
			break;
		case R.id.button_phone_call2:
		case R.id.text_tollfree:
			Utility.logFlurryEvents("contact - helpLine Call");
			Util.makeAPhoneCall("1800-000-0000", this);
			break;
		case R.id.relative_have_query1:
			Utility.logFlurryEvents("contact - Investor Email");
			// Only EXTRA_EMAIL is set, so no subject, body or attachment is prefilled;
			// createChooser makes the user pick a mail app each time rather than using a default.
			final Intent sendIntent = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);
			sendIntent.setType("text/html");
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "investor.relations@company.example" });
			startActivity(Intent.createChooser(sendIntent, "Send mail..."));
			break;
		// Same intent shape as the row above; across the four rows only the recipient address and
		// the event label differ.
		case R.id.relative_have_query2:
			Utility.logFlurryEvents("contact - CustomerCare Email");
			final Intent sendIntent1 = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);
			sendIntent1.setType("text/html");
			sendIntent1.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "customercare@company.example" });
			startActivity(Intent.createChooser(sendIntent1, "Send mail..."));
			break;
		case R.id.relative_have_query3:
			Utility.logFlurryEvents("contact - Careers Email");
			final Intent sendIntent2 = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);
			sendIntent2.setType("text/html");
			sendIntent2.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "careers@company.example" });
			startActivity(Intent.createChooser(sendIntent2, "Send mail..."));
			break;
		case R.id.relative_have_query4:
			Utility.logFlurryEvents("contact - prOffice Email");
			final Intent sendIntent3 = new Intent(
					android.content.Intent.ACTION_SEND_MULTIPLE);
			sendIntent3.setType("text/html");
			sendIntent3.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "proffice@company.example" });
			startActivity(Intent.createChooser(sendIntent3, "Send mail..."));
			break;
		case R.id.button_got_idea:
			Utility.logFlurryEvents("contact - Got an Idea");
			final Intent ideaIntent = new Intent(this,
					IdeasEngineActivity.class);
			startActivity(ideaIntent);
			// finish() drops this screen from the back stack, so Back from the ideas screen does
			// not return here.
			finish();
			break;
		case R.id.button_menu_your_voice:
			Utility.logFlurryEvents("contact - Your Voice");
			// The screen also finishes after opening the page, so leaving the browser does not
			// bring it back.
			Util.startWebIntent("http://www.company.example/yourvoice/", this);
			finish();
			break;
		// Every view registered in setEventForViews has a case above, so this branch is reached
		// only if a listener is added without a matching case.
		default:
			break;
		}

	}
}
