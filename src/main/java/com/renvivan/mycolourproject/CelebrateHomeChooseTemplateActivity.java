/*
 * Lets the user pick one of two invitation templates, a featured one or a make-your-own one, and
 * then moves on to the personalize screen. The ImageSwitcher shows the current template, and the
 * displayed name text also records which template is current. The Previous and Next buttons and
 * horizontal flings all go through showPreviousTemplate and showNextTemplate, which keep isCustom,
 * the arrow visibility and the selection mark in step. Tapping the image shows the selection mark,
 * and Continue proceeds only while that mark is visible. The featured path starts the next screen
 * at once; the custom path first asks the server for the user's stories and carries on in
 * onTaskComplete.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CelebrateHomeChooseTemplateActivity extends BaseActivity implements
		View.OnClickListener, ViewSwitcher.ViewFactory, AsyncTaskListener {

	private Button button_continue;
	private Button button_menu;
	private Button button_choose_template;
	private Button button_personalize_it;
	private Button button_send_invitation;
	private Button button_previous;
	private Button button_next;
	private GestureDetector gestureDetector;
	private ImageSwitcher templateImageSwitcher;
	private TextView text_template_name;
	private ImageView selectionmark;
	/**
	 * Parallel to templateNames: index 0 is the featured template and the last index is the
	 * make-your-own one, so both arrays must keep the same order and length.
	 */
	private int[] templateImages = { R.drawable.feature,
			R.drawable.makeyourown };
	private String[] templateNames = { "Featured", "Make Your Own" };

	private View.OnTouchListener gestureListener;
	/**
	 * True only while the last (make-your-own) template is shown; it picks the Continue branch and
	 * is passed on as a string extra.
	 */
	private boolean isCustom = false;

	/**
	 * Request code handed to RESTServiceTask and matched again in onTaskComplete to route the
	 * stories reply.
	 */
	private final int ASYNC_LOAD_STORIES = 1001;
	/**
	 * Built in onClick on either path; on the custom path it is only started later from
	 * onTaskComplete, after the stories arrive.
	 */
	private Intent personalizeIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celebrate_home_choose_template);
		Utility.logFlurryEvents("Celebrate - Enter");
		initializeViews();
		setEventForViews();
		defaultConfiguration();
	}

	private void initializeViews() {
		button_continue = (Button) findViewById(R.id.button_continue);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_choose_template = (Button) findViewById(R.id.button_choose_template);
		button_personalize_it = (Button) findViewById(R.id.button_personalize_it);
		button_send_invitation = (Button) findViewById(R.id.button_send_invitation);
		button_previous = (Button) findViewById(R.id.button_previous);
		button_next = (Button) findViewById(R.id.button_next);
		templateImageSwitcher = (ImageSwitcher) findViewById(R.id.templateimageswitcher);
		text_template_name = (TextView) findViewById(R.id.text_template_name);
		selectionmark = (ImageView) findViewById(R.id.selectionmark);
		// The detector only sees events that the switcher's touch listener forwards to it.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());

	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		button_choose_template.setSelected(true);
		templateImageSwitcher.setFactory(this);
		// setFactory has to come first, because the switcher builds its child views through
		// makeView and setImageResource draws into one of them.
		templateImageSwitcher.setImageResource(templateImages[0]);
		// The first template is showing, so there is nothing to go back to.
		button_previous.setVisibility(Button.INVISIBLE);
		text_template_name.setText(templateNames[0]);

	}

	private void setEventForViews() {
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_previous.setOnClickListener(this);
		button_next.setOnClickListener(this);
		templateImageSwitcher.setOnClickListener(this);
		templateImageSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
				}
				// Returning false lets the switcher's own touch handling run as well, so a tap
				// still reaches onClick and shows the selection mark.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_previous:
			showPreviousTemplate();
			break;
		case R.id.templateimageswitcher:
			// A tap marks the shown template as chosen; validateChooseTemplate checks this
			// visibility.
			selectionmark.setVisibility(ImageView.VISIBLE);
			break;
		case R.id.button_next:
			showNextTemplate();
			break;
		case R.id.button_continue:
			if (validateChooseTemplate()) {
				if (isCustom) {
					Utility.logFlurryEvents(
							"Celebrate - Choose a template", "Type",
							"Make Your Own");

					// Get Custom Template
					personalizeIntent = new Intent(this,
							CelebrateHomePersonalizeItActivity.class);
					// The reply arrives in onTaskComplete under ASYNC_LOAD_STORIES, which finishes
					// and starts personalizeIntent.
					RESTServiceTask task = new RESTServiceTask(this,
							"https://service.example/webservices/handlersmobile/LetsCelebrateHandler.ashx",
							true, "", false, this, ASYNC_LOAD_STORIES);

					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("Section",
							"GetAllStoriesImg"));
					postData.add(new BasicNameValuePair("UserID",
							ApplicationVariables.USER_ID));

					task.execute(postData);

				} else {

					Utility.logFlurryEvents(
							"Celebrate - Choose a template - Continue", "Type",
							"Featured");
					personalizeIntent = new Intent(this,
							CelebrateHomePersonalizeItActivity.class);
					// On this branch isCustom is false, so the extra is the string "false".
					personalizeIntent.putExtra(
							CelebrateHomePersonalizeItActivity.IS_CUSTOM_TEMPLATE_SELECTED,
							"" + isCustom);

					startActivity(personalizeIntent);
				}
			}

			break;
		default:
			break;
		}
	}

	private void showNextTemplate() {
		// The shown name decides the move: while "Featured" is shown it differs from "Make Your
		// Own", so the last template is loaded, and a second call changes nothing.
		if (!text_template_name.getText().toString()
				.equals(templateNames[templateNames.length - 1])) {
			button_next.setVisibility(Button.INVISIBLE);
			button_previous.setVisibility(Button.VISIBLE);
			templateImageSwitcher
					.setImageResource(templateImages[templateNames.length - 1]);
			text_template_name
					.setText(templateNames[templateNames.length - 1]);
			isCustom = true;
			// Hiding the mark after a switch means the user must tap the new template before
			// Continue passes validation.
			selectionmark.setVisibility(ImageView.INVISIBLE);
		}
	}

	private void showPreviousTemplate() {
		if (!text_template_name.getText().toString()
				.equals(templateNames[0])) {
			button_previous.setVisibility(Button.INVISIBLE);
			button_next.setVisibility(Button.VISIBLE);
			templateImageSwitcher.setImageResource(templateImages[0]);
			text_template_name.setText(templateNames[0]);
			isCustom = false;
			selectionmark.setVisibility(ImageView.INVISIBLE);
		}
	}

	private boolean validateChooseTemplate() {
		boolean isValid = true;
		if (!(selectionmark.getVisibility() == ImageView.VISIBLE)) {
			Toast.makeText(this, "Please select the template",
					Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Turns horizontal flings on the switcher into template changes.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 20;
		/**
		 * With a threshold of 0, any fling with nonzero horizontal speed counts, so the distance
		 * check alone decides.
		 */
		private static final int SWIPE_THRESHOLD_VELOCITY = 0;

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling from x=300 to x=250 gives 300-250=50, which is more than 20, so a leftward
			// swipe shows the next template and a rightward one the previous.
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				showNextTemplate();

			} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				showPreviousTemplate();
			}
			return false;
		}
	}

	@Override
	public View makeView() {
		// Supplies each child view of the ImageSwitcher, scaled to fit so the whole template image
		// stays visible.
		ImageView templateimage = new ImageView(this);
		templateimage.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		templateimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return templateimage;
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_LOAD_STORIES:

			try {
				JSONArray storiesArray = new JSONArray(result);
				// An empty array makes getJSONObject(0) throw JSONException, which ends in the
				// toast below; a null image list keeps the user here behind the dialog.
				if (storiesArray.getJSONObject(0).isNull("objUserImageList")) {
					new AsianPaintDialog(this, "To make your own invite, please create a story in Beautiful Home Diaries or your story might be under moderation", "OK", new AsianPaintDialog.AsianPaintOkDialogListener() {
						
						@Override
						public void onButtonPress() {
						}
					}).show();
				} else {
					// The raw reply is passed on whole, so the personalize screen parses the
					// stories itself.
					personalizeIntent
							.putExtra(
									CelebrateHomePersonalizeItActivity.IS_CUSTOM_TEMPLATE_SELECTED,
									"" + isCustom);

					personalizeIntent
							.putExtra(
									CelebrateHomePersonalizeItActivity.MY_STORY_DATA,
									result);
					startActivity(personalizeIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to receive stories from server.",
						Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
	}
}
