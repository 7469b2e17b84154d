/*
 * Gathers a project name and two paired choices, interior or exterior and fresh paint or repaint,
 * on one page of a paged flow. onCreateView inflates the layout, binds the views, applies the
 * default font, and routes clicks from the four thumbnails and two buttons to onClick. Each choice
 * is held in its thumbnail's selected flag, and selecting one side of a pair clears the other.
 * When Continue passes validation, the name and surface type are written into the static project
 * and the host activity is asked to enable and show page 1. getInstance reuses a single static
 * fragment and swaps in the project it is given.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseFragment;
import com.renvivan.mycolourproject.listener.PPFragmentChangeListener;
import com.renvivan.mycolourproject.model.PPProject;
import com.fr.font.FontUtils;

public class FragmentPPSurfaceCondition extends BaseFragment 
	implements View.OnClickListener {
	
	/**
	 * Root of the inflated layout; every findViewById lookup goes through it, and it is also
	 * passed to setContainer and to FontUtils.
	 */
	ViewGroup mContainer;
	EditText edit_project_name;
	
	RelativeLayout relative_interior_thumb;
	RelativeLayout relative_exterior_thumb;
	RelativeLayout relative_fresh_paint_thumb;
	RelativeLayout relative_repaint_thumb;
	
	View view_interior_thumb;
	View view_exterior_thumb;
	View view_fresh_paint_thumb;
	View view_repaint_thumb;
	
	ImageView image_interior_check;
	ImageView image_exterior_checck;
	ImageView image_fresh_paint_check;
	ImageView image_repaint_check;
	
	TextView text_interiors;
	TextView text_exteriors;
	TextView text_fresh_paint;
	TextView text_repaint;
	
	Button button_continue;
	Button button_menu;
	
	/**
	 * Shared instance handed out by getInstance; onDestroy clears it only while it still points at
	 * the instance being destroyed.
	 */
	static FragmentPPSurfaceCondition mFragment;
	PPFragmentChangeListener mPPFragmentChangeListener;
	/**
	 * Static, so every getInstance call replaces it, even while an existing fragment is still on
	 * screen.
	 */
	static PPProject mProject;

	public FragmentPPSurfaceCondition(){
	}
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	try {
    		// The host activity must implement the listener. A failed cast is rethrown with the
    		// activity's name in the message, so a wrong host fails as soon as the fragment
    		// attaches.
    		mPPFragmentChangeListener = (PPFragmentChangeListener)activity;
    	} catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PPFragmentChangeListener");
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer instance in the singleton slot when an older instance
		// is destroyed later.
		if(mFragment == this) {
			mFragment = null;
		}
	}

	/**
	 * Returns the same static fragment until it is destroyed. Each call also replaces the shared
	 * project, so Continue writes into whichever project was passed most recently.
	 */
	public static FragmentPPSurfaceCondition getInstance(PPProject project){
		mProject = project;
		if(mFragment == null){
			mFragment = new FragmentPPSurfaceCondition();
		}
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		
		mContainer = (ViewGroup)inflater.inflate(R.layout.fragment_pp_surface_condition, container, false);
		setContainer(mContainer);
		// Keeps this fragment instance across configuration changes; it is set again each time the
		// view is created.
		setRetainInstance(true);
		// Order matters: views are bound first, because the font setup and listener registration
		// that follow use the bound fields.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		return mContainer;
	}
	
	private void initializeViews(){
		edit_project_name = (EditText)mContainer.findViewById(R.id.edit_project_name);
		
		relative_interior_thumb = (RelativeLayout)mContainer.findViewById(R.id.relative_interior_thumb);
		relative_exterior_thumb = (RelativeLayout)mContainer.findViewById(R.id.relative_exterior_thumb);
		relative_fresh_paint_thumb = (RelativeLayout)mContainer.findViewById(R.id.relative_fresh_paint_thumb);
		relative_repaint_thumb = (RelativeLayout)mContainer.findViewById(R.id.relative_repaint_thumb);
		
		view_interior_thumb = mContainer.findViewById(R.id.view_interior_thumb);
		view_exterior_thumb = mContainer.findViewById(R.id.view_exterior_thumb);
		view_fresh_paint_thumb = mContainer.findViewById(R.id.view_fresh_paint_thumb);
		view_repaint_thumb = mContainer.findViewById(R.id.view_repaint_thumb);
		
		image_interior_check = (ImageView)mContainer.findViewById(R.id.image_interior_check);
		image_exterior_checck = (ImageView)mContainer.findViewById(R.id.image_exterior_checck);
		image_fresh_paint_check = (ImageView)mContainer.findViewById(R.id.image_fresh_paint_check);
		image_repaint_check = (ImageView)mContainer.findViewById(R.id.image_repaint_check);
		
		text_interiors = (TextView)mContainer.findViewById(R.id.text_interiors);
		text_exteriors = (TextView)mContainer.findViewById(R.id.text_exteriors);
		text_fresh_paint = (TextView)mContainer.findViewById(R.id.text_fresh_paint);
		text_repaint = (TextView)mContainer.findViewById(R.id.text_repaint);
		
		button_continue = (Button)mContainer.findViewById(R.id.button_continue);
		button_menu = (Button)mContainer.findViewById(R.id.button_menu);
	}
	
	private void defaultConfiguration(){
		FontUtils.setDefaultFont(mContext, mContainer);
	}
	
	private void setEventForViews(){
		relative_interior_thumb.setOnClickListener(this);
		relative_exterior_thumb.setOnClickListener(this);
		relative_fresh_paint_thumb.setOnClickListener(this);
		relative_repaint_thumb.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_continue:
			if(validateSurfaceCondition()){
				// Validation only checks that the name is not empty, so it is stored exactly as
				// typed, including any surrounding spaces.
				mProject.ProjectName = edit_project_name.getText().toString();
				// Validation has already required one of the two surface thumbnails to be
				// selected, so any state other than interior selected is recorded as "Exterior".
				if(relative_interior_thumb.isSelected())
					mProject.SurfaceType = "Interior";
				else
					mProject.SurfaceType = "Exterior";
				
				// The listener is set in onAttach. Page 1 is first enabled and then shown with the
				// updated project.
				if(mPPFragmentChangeListener != null){
					mPPFragmentChangeListener.enablePage(1);
					mPPFragmentChangeListener.changePage(1, mProject);
				}
			}
			break;
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.relative_interior_thumb:
			// Each click toggles the thumbnail's selected flag. For example, with interior
			// selected, a click on exterior selects exterior and clears interior's flag, highlight
			// and check mark. A second click on exterior deselects it and leaves neither selected.
			v.setSelected(v.isSelected() ? false :true);
			if(v.isSelected()){
				view_interior_thumb.setVisibility(View.VISIBLE);
				image_interior_check.setVisibility(View.VISIBLE);
				relative_exterior_thumb.setSelected(false);
				view_exterior_thumb.setVisibility(View.INVISIBLE);
				image_exterior_checck.setVisibility(View.INVISIBLE);
			}else{
				view_interior_thumb.setVisibility(View.INVISIBLE);
				image_interior_check.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.relative_exterior_thumb:
			v.setSelected(v.isSelected() ? false :true);
			if(v.isSelected()){
				view_exterior_thumb.setVisibility(View.VISIBLE);
				image_exterior_checck.setVisibility(View.VISIBLE);
				relative_interior_thumb.setSelected(false);
				view_interior_thumb.setVisibility(View.INVISIBLE);
				image_interior_check.setVisibility(View.INVISIBLE);
			}else{
				view_exterior_thumb.setVisibility(View.INVISIBLE);
				image_exterior_checck.setVisibility(View.INVISIBLE);
			}
			break;
		// The fresh paint and repaint pair follows the same toggle-and-clear pattern. This choice
		// is validated but not written to the project on Continue.
		case R.id.relative_fresh_paint_thumb:
			v.setSelected(v.isSelected() ? false :true);
			if(v.isSelected()){
				view_fresh_paint_thumb.setVisibility(View.VISIBLE);
				image_fresh_paint_check.setVisibility(View.VISIBLE);
				relative_repaint_thumb.setSelected(false);
				view_repaint_thumb.setVisibility(View.INVISIBLE);
				image_repaint_check.setVisibility(View.INVISIBLE);
			}else{
				view_fresh_paint_thumb.setVisibility(View.INVISIBLE);
				image_fresh_paint_check.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.relative_repaint_thumb:
			v.setSelected(v.isSelected() ? false :true);
			if(v.isSelected()){
				view_repaint_thumb.setVisibility(View.VISIBLE);
				image_repaint_check.setVisibility(View.VISIBLE);
				relative_fresh_paint_thumb.setSelected(false);
				view_fresh_paint_thumb.setVisibility(View.INVISIBLE);
				image_fresh_paint_check.setVisibility(View.INVISIBLE);
			}else{
				view_repaint_thumb.setVisibility(View.INVISIBLE);
				image_repaint_check.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast appears. For
	 * example, with an empty name and no thumbnails selected, only "Please enter project name." is
	 * shown, and false is returned.
	 */
	private boolean validateSurfaceCondition(){
		boolean valid = false;
		// The length of the raw text is checked, so a name made only of spaces passes.
		if(edit_project_name.getText().length() == 0){
			Toast.makeText(mContext, "Please enter project name.", Toast.LENGTH_LONG).show();
		}else if(relative_interior_thumb.isSelected() == false &&
				relative_exterior_thumb.isSelected() == false){
			Toast.makeText(mContext, "Please select surface type.", Toast.LENGTH_LONG).show();
		}else if(relative_fresh_paint_thumb.isSelected() == false &&
				relative_repaint_thumb.isSelected() == false){
			Toast.makeText(mContext, "Please select surface condition.", Toast.LENGTH_LONG).show();
		}else
			valid = true;
		
		return valid;
	}
	
	public void onPageFocuse(){
	}
}
