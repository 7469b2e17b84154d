/*
 * Drives the invitation personalisation screen: it shows either a featured theme preview or a
 * story-image carousel, collects content, venue, date and time, and forwards them to
 * CelebrateHomeSendInvitationActivity. onCreate must run initializeViews, defaultConfiguration and
 * setEventForViews in that order, because each step uses the views or state set by the one before.
 * The three theme buttons share the fields theme, type, invitationContents and invitationHeader,
 * and those values travel in the continue intent. In custom mode, showNext and showPrevious move
 * currentItem through storyList and keep imagepath and storyname matched to the image shown.
 * Continue only proceeds once validatePersonalize passes.
 */
package com.renvivan.mycolourproject;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.model.StoryItem;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.util.Utility;
import com.fr.view.widget.MyDatePickerDialog;
import com.fr.view.widget.MyTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance handles every click wired in setEventForViews and receives both picker callbacks,
 * which is why showDateDialog and showTimeDialog pass this as both context and listener.
 */
public class CelebrateHomePersonalizeItActivity extends BaseActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Intent extra key for the JSON array of story data; defaultConfiguration reads only its first
	 * element's objUserImageList.
	 */
	public static String MY_STORY_DATA = "MY_STORIES_DATA";
	/**
	 * Intent extra key (not a value) for the mode flag; only an extra whose value is exactly
	 * "true" selects custom mode.
	 */
	public static String IS_CUSTOM_TEMPLATE_SELECTED = "false";

	private LinearLayout contentarea, linear_custom, linear_featured;
	private Button button_continue, button_menu, button_choose_template,
			button_personalize_it, button_send_invitation, button_fusion,
			button_modern, button_traditional, button_previous, button_next;
	private TextView text_invitation_header, text_invitation_date,
			text_invitation_time;
	private EditText edit_invitation_title, edit_invitation_content,
			edit_venue;

	/**
	 * Label of the last theme button pressed, starting as the fusion label; it is logged and sent
	 * as THEME_SELECTED.
	 */
	private String theme = "";
	/**
	 * Either "CustomizeTemp" or "singleImgTxt", following isCustom, and sent as TYPE_AS_PER_THEME.
	 */
	private String type = "";
	private String invitationContents = "";
	private String invitationHeader = "";
	/**
	 * Image name and title of the story at currentItem; imagepath stays null until a story list
	 * with at least one entry is loaded.
	 */
	private String imagepath, storyname;
	private GestureDetector gestureDetector;
	private ImageView storyimage, selectionmark, themeimage;
	private List<StoryItem> storyList;
	private RelativeLayout relative_invitation_date, relative_invitation_time;
	private ProgressBar loading_spinner_themeimg, loading_spinner_storyimg;

	/**
	 * Chosen once in defaultConfiguration and never changed; it decides which layout is shown and
	 * which checks validatePersonalize applies.
	 */
	private boolean isCustom = false;
	/**
	 * Index into storyList; showNext and showPrevious clamp it to 0 and size - 1.
	 */
	private int currentItem = 0;
	/**
	 * Keyed by the theme button itself so each theme handler can look up its own preview image.
	 */
	private Map<Button, String> invitationImageUrls;
	private ImageLoader mImageLoader;
	private JSONArray storiesData;

	/**
	 * The three stock texts are compared with the editor's content when switching themes, so
	 * edited text survives a switch and only unedited stock text is replaced.
	 */
	private String contents_fusion = "We're throwing a party to celebrate our newly designed house and we would love to have you join us. Expect an evening with great music, food and everything awesome. Besides, we can't wait to show you around!";
	private String contents_modern = "We're hosting a small get-together to celebrate our newly designed house. We would be delighted to have you join us. Besides, we can't wait to show you around!";
	private String contents_traditional = "We're hosting a small function to celebrate our newly designed home. On this joyous occasion, your family and you are cordially invited to join us and bless our home with your presence.";

	/**
	 * Only assigned in onDateSet; validatePersonalize reads it for the past-date check.
	 */
	private Calendar dateSelected;
	private Typeface face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initializeViews looks up views, and views must exist
		// before defaultConfiguration and setEventForViews use them.
		setContentView(R.layout.activity_celebrate_home_personalize_it);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_continue = (Button) findViewById(R.id.button_continue);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_choose_template = (Button) findViewById(R.id.button_choose_template);
		button_personalize_it = (Button) findViewById(R.id.button_personalize_it);
		button_send_invitation = (Button) findViewById(R.id.button_send_invitation);
		button_fusion = (Button) findViewById(R.id.button_fusion);
		button_modern = (Button) findViewById(R.id.button_modern);
		button_traditional = (Button) findViewById(R.id.button_traditional);
		button_previous = (Button) findViewById(R.id.button_previous);
		button_next = (Button) findViewById(R.id.button_next);
		edit_invitation_title = (EditText) findViewById(R.id.edit_invitation_title);
		edit_invitation_content = (EditText) findViewById(R.id.edit_invitation_content);
		// Lets the multi-line content editor scroll its own text inside a scrolling parent.
		edit_invitation_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.getId() == R.id.edit_invitation_content){
					// Stops the parent from taking over the gesture while a finger is on the
					// editor; ACTION_UP releases the lock so the parent can scroll again
					// afterwards.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch(event.getAction() & MotionEvent.ACTION_MASK){
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false leaves the event to the EditText, so cursor placement and text
				// scrolling still work.
				return false;
			}
		});
		edit_venue = (EditText) findViewById(R.id.edit_venue);
		text_invitation_header = (TextView) findViewById(R.id.text_invitation_header);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		themeimage = (ImageView) findViewById(R.id.themeimage);
		storyimage = (ImageView) findViewById(R.id.storyimage);
		storyimage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is fed to the detector so flings can move through stories; the
				// result is ignored and false is returned, leaving the image's click listener able
				// to fire and show the selection mark.
				if (gestureDetector.onTouchEvent(event)) {

				}
				return false;
			}
		});
		loading_spinner_themeimg = (ProgressBar) findViewById(R.id.loading_spinner_themeimg);
		loading_spinner_storyimg = (ProgressBar) findViewById(R.id.loading_spinner_storyimg);
		linear_featured = (LinearLayout) findViewById(R.id.linear_featured);
		linear_custom = (LinearLayout) findViewById(R.id.linear_custom);
		relative_invitation_date = (RelativeLayout) findViewById(R.id.relative_invitation_date);
		text_invitation_date = (TextView) findViewById(R.id.text_invitation_date);
		relative_invitation_time = (RelativeLayout) findViewById(R.id.relative_invitation_time);
		text_invitation_time = (TextView) findViewById(R.id.text_invitation_time);
		mImageLoader = new ImageLoader(CelebrateHomePersonalizeItActivity.this);

		// One preview URL per theme button, looked up at startup and on each theme click in
		// featured mode.
		invitationImageUrls = new HashMap<Button, String>();
		invitationImageUrls.put(button_fusion,
				"http://www.colourbrand.example/images/celebrations_invites/fusion.jpg");
		invitationImageUrls.put(button_modern,
				"http://www.colourbrand.example/images/celebrations_invites/Modernnew.jpg");
		invitationImageUrls.put(button_traditional,
				"http://www.colourbrand.example/images/celebrations_invites/traditional.jpg");

		storyList = new ArrayList<StoryItem>();
		contentarea = (LinearLayout) findViewById(R.id.contentarea);
		selectionmark = (ImageView) findViewById(R.id.selectionmark);
	}

	private void defaultConfiguration() {

		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		button_choose_template.setSelected(true);
		button_personalize_it.setSelected(true);
		button_fusion.setSelected(true);
		theme = button_fusion.getText().toString();
		// Throws if the launching intent has no extras or lacks this key, so callers must always
		// pass it.
		isCustom = getIntent().getExtras().getString(IS_CUSTOM_TEMPLATE_SELECTED).equals("true");
		if (isCustom) {
			type = "CustomizeTemp";
			linear_custom.setVisibility(View.VISIBLE);
			linear_featured.setVisibility(View.GONE);
			edit_invitation_content.setVisibility(View.VISIBLE);
			try {
				storiesData = new JSONArray(getIntent().getExtras().getString(
						MY_STORY_DATA));
				// Only the first story object is read; each entry of its image list supplies
				// Imagename and StoryTitle for one StoryItem.
				JSONArray storyImges = storiesData.getJSONObject(0)
						.getJSONArray("objUserImageList");
				for (int i = 0; i < storyImges.length(); i++) {
					StoryItem item = new StoryItem();
					item.setImageName(storyImges.getJSONObject(i).getString(
							"Imagename"));
					item.setStoryTitle(storyImges.getJSONObject(i).getString(
							"StoryTitle"));
					storyList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Clears any previous image before the loader fills the view.
			storyimage.setImageResource(android.R.color.transparent);
			// With exactly one story both arrows are hidden; the next block then runs too, since
			// one is also greater than zero.
			if (storyList.size() == 1) {
				String imageurl = storyList.get(0).getImageName();
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				mImageLoader.DisplayImage(imageurl,
						storyimage, 0, loading_spinner_storyimg, R.drawable.image_gallery_item_empty);
				button_previous.setVisibility(View.INVISIBLE);
				button_next.setVisibility(View.INVISIBLE);
			}
			// With two or more stories Next stays visible and Previous is hidden, since the
			// carousel starts at index 0.
			if (storyList.size() > 0) {
				String imageurl = storyList.get(0).getImageName();
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				mImageLoader.DisplayImage(imageurl,
						storyimage, 0, loading_spinner_storyimg, R.drawable.image_gallery_item_empty);
				button_previous.setVisibility(View.INVISIBLE);
				currentItem = 0;

				imagepath = storyList.get(currentItem).getImageName();
				storyname = storyList.get(currentItem).getStoryTitle();
				
			} else {
				// No stories means nothing to choose; imagepath stays null, so validatePersonalize
				// later blocks Continue.
				loading_spinner_storyimg.setVisibility(View.GONE);
				button_previous.setVisibility(View.INVISIBLE);
				button_next.setVisibility(View.INVISIBLE);
				storyimage.setImageResource(R.drawable.image_gallery_item_empty);
				Toast.makeText(
						CelebrateHomePersonalizeItActivity.this,
						"Unable get stories from network. Please try again.",
						Toast.LENGTH_LONG).show();
				// Returning here skips the background colour and fonts set below, so the screen
				// keeps its layout defaults until a theme button is pressed.
				return;
			}

		} else {
			// Featured mode always opens on the fusion theme, matching the fusion button selected
			// above.
			type = "singleImgTxt";
			linear_custom.setVisibility(View.GONE);
			linear_featured.setVisibility(View.VISIBLE);
			themeimage.setImageResource(android.R.color.transparent);
			String imageurl = invitationImageUrls.get(button_fusion);
			if(imageurl.startsWith("http://www")){
				imageurl = imageurl.replaceAll("http://", "https://");
			}
			mImageLoader.DisplayImage(imageurl,
					themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);

			invitationHeader = "Put on your party attire. Shake a leg. Give our house a big high five!";
			invitationContents = "We're throwing a party to celebrate our newly designed house and we would love to have you join us. Expect an evening with great music, food and everything awesome. Besides, we can't wait to show you around!";

			text_invitation_header.setText(invitationHeader);
			edit_invitation_content.setText(invitationContents);

		}

		// Applies the fusion look for both modes, matching button_fusion being preselected; the
		// fusion click handler sets the same colour and font.
		contentarea.setBackgroundColor(Color.parseColor("#fae9bd"));
		face = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
		text_invitation_header.setTypeface(face);
		edit_invitation_content.setTypeface(face);
		edit_venue.setTypeface(face);
		text_invitation_date.setTypeface(face);
		text_invitation_time.setTypeface(face);
		edit_invitation_title.setTypeface(face);
	}

	private void setEventForViews() {

		button_choose_template.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_fusion.setOnClickListener(this);
		button_modern.setOnClickListener(this);
		button_traditional.setOnClickListener(this);
		button_previous.setOnClickListener(this);
		button_next.setOnClickListener(this);
		relative_invitation_date.setOnClickListener(this);
		relative_invitation_time.setOnClickListener(this);
		storyimage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_menu:
			menuClicked();
			break;

		case R.id.button_choose_template:
			// Going back to template choice just closes this screen, returning to whatever
			// launched it.
			finish();
			break;

		case R.id.button_previous:
			showPrevious();
			break;

		case R.id.button_next:
			showNext();
			break;

		case R.id.button_continue:
			// Nothing is logged or started unless every check passes; validatePersonalize shows
			// its own message on failure.
			if (validatePersonalize()) {
				if(theme != null && !theme.equals("")){
					Utility.logFlurryEvents("Celebrate - Personalize it - Continue","Theme Selected",theme);
				}else{
					Utility.logFlurryEvents("Celebrate_Personalize it - Continue");
				}
				
				// Each field is read at the moment of the click, so later edits after returning to
				// this screen are picked up on the next Continue.
				Intent sendInvitationIntent = new Intent(this, CelebrateHomeSendInvitationActivity.class);
				sendInvitationIntent.putExtra("INVITATION_CONTENT", edit_invitation_content
								.getText().toString());
				sendInvitationIntent.putExtra("INVITATION_VENUE", edit_venue
						.getText().toString());
				// The date and time extras are passed as the CharSequence the TextViews hold, not
				// converted to String like the edit fields.
				sendInvitationIntent.putExtra("INVITATION_DATE",
						text_invitation_date.getText());
				sendInvitationIntent.putExtra("INVITATION_TIME",
						text_invitation_time.getText());
				sendInvitationIntent.putExtra("THEME_SELECTED", theme);
				sendInvitationIntent.putExtra("TYPE_AS_PER_THEME", type);
				if (isCustom) {

					// In custom mode validation already required a title, so these story extras
					// are added whenever Continue gets this far.
					if (!edit_invitation_title.getText().toString().equals("")) {
						sendInvitationIntent.putExtra("INVITATION_TITLE",
								edit_invitation_title.getText().toString());

						sendInvitationIntent.putExtra("IMAGE_PATH", imagepath);
						sendInvitationIntent.putExtra("STORY_NAME", storyname);
					}

				}
				sendInvitationIntent.putExtra("IS_CUSTOM_THEME_SELECTED",
						isCustom);
				startActivity(sendInvitationIntent);
			}
			break;

		case R.id.button_fusion:
			// Background and fonts are reapplied on every press, even when fusion is already
			// selected; the rest runs only when switching to it.
			theme = button_fusion.getText().toString();
			contentarea.setBackgroundColor(Color.parseColor("#fae9bd"));
			face = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
			text_invitation_header.setTypeface(face);
			edit_invitation_content.setTypeface(face);
			edit_venue.setTypeface(face);
			text_invitation_date.setTypeface(face);
			text_invitation_time.setTypeface(face);
			edit_invitation_title.setTypeface(face);

			// A repeat press on the selected theme leaves text and image alone, so the user's
			// edits are not reset.
			if (!button_fusion.isSelected()) {
				// Custom mode has no preview image or stock text, so only selection state and type
				// change.
				if (isCustom) {
					type = "CustomizeTemp";
					button_fusion.setSelected(true);
					button_modern.setSelected(false);
					button_traditional.setSelected(false);
					edit_invitation_content.setVisibility(View.VISIBLE);
				} else {
					type = "singleImgTxt";
					invitationContents = "We're throwing a party to celebrate our newly designed house and we would love to have you join us. Expect an evening with great music, food and everything awesome. Besides, we can't wait to show you around!";
					invitationHeader = "Put on your party attire. Shake a leg. Give our house a big high five!";
					// isShown is true only when the editor and all its ancestors are visible; that
					// path preserves edited text, while the other branch resets it to the stock
					// text.
					if (edit_invitation_content.isShown()) {

						button_fusion.setSelected(true);
						button_modern.setSelected(false);
						button_traditional.setSelected(false);
						edit_invitation_content.setVisibility(View.VISIBLE);
						// Replaces the content only if it is still one of the three stock texts;
						// for example, text edited away from contents_modern is kept as it is.
						if (edit_invitation_content.getText().toString()
								.equals(contents_fusion)
								|| edit_invitation_content.getText().toString()
										.equals(contents_modern)
								|| edit_invitation_content.getText().toString()
										.equals(contents_traditional)) {
							edit_invitation_content.setText(contents_fusion);
						} else {
							// Writes back the editor's own text, leaving the content unchanged.
							edit_invitation_content
									.setText(edit_invitation_content.getText()
											.toString());
						}

						themeimage
								.setImageResource(android.R.color.transparent);
						String imageurl = invitationImageUrls.get(button_fusion);
						if(imageurl.startsWith("http://www")){
							imageurl = imageurl.replaceAll("http://", "https://");
						}
						mImageLoader.DisplayImage(imageurl,
								themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);
						text_invitation_header.setText(invitationHeader);

					} else {

						// Here the editor is not on screen, so the theme's stock header and
						// content are written without checking for edits.
						button_fusion.setSelected(true);
						button_modern.setSelected(false);
						button_traditional.setSelected(false);
						text_invitation_header.setText(invitationHeader);
						edit_invitation_content.setText(invitationContents);
						themeimage
								.setImageResource(android.R.color.transparent);
						String imageurl = invitationImageUrls.get(button_fusion);
						if(imageurl.startsWith("http://www")){
							imageurl = imageurl.replaceAll("http://", "https://");
						}
						mImageLoader.DisplayImage(imageurl,
								themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);

					}
				}
			}
			break;

		case R.id.button_modern:
			// Same steps as fusion, with its own colour, font, stock texts and preview URL.
			theme = button_modern.getText().toString();
			contentarea.setBackgroundColor(Color.parseColor("#e6edf5"));
			face = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
			text_invitation_header.setTypeface(face);
			edit_invitation_content.setTypeface(face);
			edit_venue.setTypeface(face);
			text_invitation_date.setTypeface(face);
			text_invitation_time.setTypeface(face);
			edit_invitation_title.setTypeface(face);

			if (!button_modern.isSelected()) {
				if (isCustom) {
					type = "CustomizeTemp";
					button_fusion.setSelected(false);
					button_modern.setSelected(true);
					button_traditional.setSelected(false);
					edit_invitation_content.setVisibility(View.VISIBLE);

				} else {

					type = "singleImgTxt";

					invitationContents = "We're hosting a small get-together to celebrate our newly designed house. We would be delighted to have you join us. Besides, we can't wait to show you around!";
					invitationHeader = "Why don't you come over for a house party and we'll tell you more!";

					if (edit_invitation_content.isShown()) {

						button_fusion.setSelected(false);
						button_modern.setSelected(true);
						button_traditional.setSelected(false);
						edit_invitation_content.setVisibility(View.VISIBLE);
						if (edit_invitation_content.getText().toString()
								.equals(contents_fusion)
								|| edit_invitation_content.getText().toString()
										.equals(contents_modern)
								|| edit_invitation_content.getText().toString()
										.equals(contents_traditional)) {
							edit_invitation_content.setText(contents_modern);
						} else {
							edit_invitation_content
									.setText(edit_invitation_content.getText()
											.toString());
						}

						themeimage
								.setImageResource(android.R.color.transparent);
						String imageurl = invitationImageUrls.get(button_modern);
						if(imageurl.startsWith("http://www")){
							imageurl = imageurl.replaceAll("http://", "https://");
						}
						mImageLoader
								.DisplayImage(imageurl,
										themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);
						text_invitation_header.setText(invitationHeader);

					} else {

						button_fusion.setSelected(false);
						button_modern.setSelected(true);
						button_traditional.setSelected(false);
						text_invitation_header.setText(invitationHeader);
						edit_invitation_content.setText(invitationContents);
						themeimage
								.setImageResource(android.R.color.transparent);
						String imageurl = invitationImageUrls.get(button_modern);
						if(imageurl.startsWith("http://www")){
							imageurl = imageurl.replaceAll("http://", "https://");
						}
						mImageLoader
								.DisplayImage(imageurl,
										themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);

					}
				}
			}
			break;

		case R.id.button_traditional:
			// theme is set to a fixed string here rather than read from the button label as the
			// other two themes do, so THEME_SELECTED carries that literal.
			theme = "Traditonal";
			contentarea.setBackgroundColor(Color.parseColor("#f4eacd"));
			face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			text_invitation_header.setTypeface(face);
			edit_invitation_content.setTypeface(face);
			edit_venue.setTypeface(face);
			text_invitation_date.setTypeface(face);
			text_invitation_time.setTypeface(face);
			edit_invitation_title.setTypeface(face);

			if (!button_traditional.isSelected()) {
				// As with the other themes, custom mode only updates selection and type.
				if (isCustom) {
					type = "CustomizeTemp";
					button_fusion.setSelected(false);
					button_modern.setSelected(false);
					button_traditional.setSelected(true);
					edit_invitation_content.setVisibility(View.VISIBLE);

				} else {

					type = "singleImgTxt";
					invitationContents = "We're hosting a small function to celebrate our newly designed home. On this joyous occasion, your family and you are cordially invited to join us and bless our home with your presence.";
					invitationHeader = "So join us for a get-together and bless us with your love.";

					if (edit_invitation_content.isShown()) {

						button_fusion.setSelected(false);
						button_modern.setSelected(false);
						button_traditional.setSelected(true);
						edit_invitation_content.setVisibility(View.VISIBLE);
						if (edit_invitation_content.getText().toString()
								.equals(contents_fusion)
								|| edit_invitation_content.getText().toString()
										.equals(contents_modern)
								|| edit_invitation_content.getText().toString()
										.equals(contents_traditional)) {
							edit_invitation_content
									.setText(contents_traditional);
						} else {
							edit_invitation_content
									.setText(edit_invitation_content.getText()
											.toString());
						}

						themeimage
								.setImageResource(android.R.color.transparent);
						String imageurl = invitationImageUrls
								.get(button_traditional);
						if(imageurl.startsWith("http://www")){
							imageurl = imageurl.replaceAll("http://", "https://");
						}
						mImageLoader
								.DisplayImage(imageurl,
										themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);
						text_invitation_header.setText(invitationHeader);

					} else {

						button_fusion.setSelected(false);
						button_modern.setSelected(false);
						button_traditional.setSelected(true);
						text_invitation_header.setText(invitationHeader);
						edit_invitation_content.setText(invitationContents);
						themeimage
								.setImageResource(android.R.color.transparent);
						String imageurl = invitationImageUrls
								.get(button_traditional);
						if(imageurl.startsWith("http://www")){
							imageurl = imageurl.replaceAll("http://", "https://");
						}
						mImageLoader
								.DisplayImage(imageurl,
										themeimage, 0, loading_spinner_themeimg, R.drawable.image_gallery_item_empty);

					}
				}
			}
			break;
		case R.id.storyimage:
			// Tapping the story image marks it as chosen; validatePersonalize requires this mark
			// in custom mode, and moving to another story hides it again.
			selectionmark.setVisibility(View.VISIBLE);
			break;

		case R.id.relative_invitation_date:
			// The picker opens on today's date each time rather than on a previously chosen one.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int month = Calendar.getInstance().get(Calendar.MONTH);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			showDateDialog(day, month, year);
			break;

		case R.id.relative_invitation_time:
			// The time picker likewise opens on the current time, not on an earlier selection.
			int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			showTimeDialog(hourOfDay, minute);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the checks in order and shows only the first failing message; returns true only when
	 * every check passes.
	 */
	private boolean validatePersonalize() {
		boolean isValid = false;
		// The title is required only in custom mode, where its field is shown.
		if (isCustom && edit_invitation_title.getText().toString().equals("")) {
			Toast.makeText(CelebrateHomePersonalizeItActivity.this,
					"Please enter invitation title.", Toast.LENGTH_LONG).show();
		} else if (edit_invitation_content.getText().toString().equals("")) {
			Toast.makeText(CelebrateHomePersonalizeItActivity.this,
					"Please enter invitation content.", Toast.LENGTH_LONG)
					.show();
		} else if (edit_venue.getText().toString().equals("")) {
			Toast.makeText(CelebrateHomePersonalizeItActivity.this,
					"Please enter venue details.", Toast.LENGTH_LONG).show();
		} else if (text_invitation_date.getText().equals("")) {
			Toast.makeText(CelebrateHomePersonalizeItActivity.this,
					"Please select invitation date.", Toast.LENGTH_LONG).show();
		} else if (text_invitation_time.getText().equals("")) {
			Toast.makeText(CelebrateHomePersonalizeItActivity.this,
					"Please select invitation time.", Toast.LENGTH_LONG).show();
		} else {
			
			// now holds the current instant; setTime with a new Date sets the same moment again.
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			
			// dateSelected keeps the time of day at which it was picked, so a date of today would
			// count as before now; isToday exempts it. Any earlier calendar day is rejected.
			if(!DateUtils.isToday(dateSelected.getTimeInMillis()) && dateSelected.before(now)){
				Toast.makeText(CelebrateHomePersonalizeItActivity.this,
						"You can't select the previous date.", Toast.LENGTH_LONG).show();
			}else{
				
			
				// imagepath stays null when no story loaded, so custom mode cannot continue
				// without one.
				if (isCustom && imagepath == null) {
					Toast.makeText(CelebrateHomePersonalizeItActivity.this,
							"Please select an image from story.", Toast.LENGTH_LONG).show();
				} else if (isCustom
						&& selectionmark.getVisibility() != View.VISIBLE) {
					Toast.makeText(CelebrateHomePersonalizeItActivity.this,
							"Please select an image from story.", Toast.LENGTH_LONG).show();
				} else {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	private void showDateDialog(int day, int month, int year) {
		MyDatePickerDialog picker = new MyDatePickerDialog(this, this, year,
				month, day);
		picker.setCancelable(true);
		// The minimum is the current moment, intended to keep earlier days out of the picker;
		// validatePersonalize still checks the result.
		picker.setMinDate(Calendar.getInstance().getTime());
		picker.setCanceledOnTouchOutside(false);
		// The Cancel listener does nothing extra, so cancelling leaves the current date text as it
		// was.
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		picker.show();
	}

	private void showTimeDialog(int hourOfDay, int minute) {
		MyTimePickerDialog picker = new MyTimePickerDialog(this, this, hourOfDay, minute,
				false);
		picker.setCancelable(true);
		picker.setCanceledOnTouchOutside(false);
		// Cancel is likewise a no-op, keeping any earlier time text.
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		picker.show();
	}

	private void showNext() {
		// Increment first, then clamp. With three stories and currentItem 2, the step gives 3,
		// which is set back to 2 and nothing else changes. Landing on the last story hides Next;
		// every forward step shows Previous.
		if (++currentItem >= storyList.size()) {
			currentItem = storyList.size() - 1;
		} else {
			// Moving to a new story clears the selection mark, so the new image has to be tapped
			// before Continue.
			selectionmark.setVisibility(View.INVISIBLE);
			// Index below the last: both arrows remain usable, so Previous is shown and Next is
			// left as it is.
			if (currentItem != storyList.size() - 1) {

				button_previous.setVisibility(View.VISIBLE);
				String imageurl = storyList.get(currentItem).getImageName();
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				mImageLoader.DisplayImage(imageurl,
						storyimage, 0, loading_spinner_storyimg, R.drawable.image_gallery_item_empty);

				imagepath = storyList.get(currentItem).getImageName();
				storyname = storyList.get(currentItem).getStoryTitle();

			} else {
				String imageurl = storyList.get(currentItem).getImageName();
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				mImageLoader.DisplayImage(imageurl,
						storyimage, 0, loading_spinner_storyimg, R.drawable.image_gallery_item_empty);
				
				button_next.setVisibility(View.INVISIBLE);
				button_previous.setVisibility(View.VISIBLE);
				imagepath = storyList.get(currentItem).getImageName();
				storyname = storyList.get(currentItem).getStoryTitle();
			}
		}
	}

	private void showPrevious() {
		// Mirror of showNext: a step below zero is undone, and landing on index 0 hides Previous;
		// Next is shown again in either case.
		if (--currentItem < 0) {
			currentItem = 0;
		} else {
			// Clears the selection mark as showNext does.
			selectionmark.setVisibility(View.INVISIBLE);
			// Any index above 0 leaves room to step back, so only Next needs restoring here.
			if (currentItem != 0) {
				button_next.setVisibility(View.VISIBLE);
				String imageurl = storyList.get(currentItem).getImageName();
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				mImageLoader.DisplayImage(imageurl,
						storyimage, 0, loading_spinner_storyimg, R.drawable.image_gallery_item_empty);
				
				imagepath = storyList.get(currentItem).getImageName();
				storyname = storyList.get(currentItem).getStoryTitle();
				
			} else {
				String imageurl = storyList.get(currentItem).getImageName();
				if(imageurl.startsWith("http://www")){
					imageurl = imageurl.replaceAll("http://", "https://");
				}
				mImageLoader.DisplayImage(imageurl,
						storyimage, 0, loading_spinner_storyimg, R.drawable.image_gallery_item_empty);
				button_previous.setVisibility(View.INVISIBLE);
				button_next.setVisibility(View.VISIBLE);
				imagepath = storyList.get(currentItem).getImageName();
				storyname = storyList.get(currentItem).getStoryTitle();
			}
		}

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// A fresh instance carries the current time of day; set changes only year, month and day,
		// which the past-date check relies on.
		dateSelected = Calendar.getInstance();
		dateSelected.set(year, monthOfYear, dayOfMonth);
		// monthOfYear is zero-based, so it is shown plus one; dayOfMonth 5 with monthOfYear 2
		// gives "5/3/" followed by the year.
		text_invitation_date.setText(new StringBuilder().append(dayOfMonth)
				.append("/").append((monthOfYear + 1)).append("/").append(year).toString());
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// Converts the 24-hour value to a 12-hour label: 0 gives 12 AM, 12 stays 12 PM, 13 gives 1
		// PM.
		String amPm = null;
		if (hour >= 12) {
			amPm = "PM";

		}
		if (hour < 12) {
			amPm = "AM";
		}
		// The AM or PM suffix is settled above before hour is changed here, since the conversion
		// would otherwise lose that information.
		if (hour == 0) {
			hour = 12;
		}
		if (hour > 12) {
			hour = hour - 12;
		}
		String minutes = "" + minute;
		// Pads single-digit minutes, so hour 13 with minute 5 is shown as "1:05 PM".
		if (minute < 10) {
			minutes = "0" + minute;
		}
		text_invitation_time.setText(new StringBuilder().append(hour).append(":")
				.append(minutes).append(" ").append(amPm).toString());
	}

	/**
	 * Turns horizontal flings on the story image into carousel steps.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A fling must cover more than 10 pixels sideways; the zero velocity threshold means any
		 * nonzero horizontal speed is enough.
		 */
		private static final int SWIPE_MIN_DISTANCE = 10;
		private static final int SWIPE_THRESHOLD_VELOCITY = 0;

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				showNext();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				showPrevious();
			}
			// Returning false marks the fling as unconsumed.
			return false;
		}
	}
}
