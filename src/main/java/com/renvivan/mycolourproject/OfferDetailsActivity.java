/*
 * Shows one offer passed in the launching Intent under "OfferObject": its dates are reformatted,
 * its HTML description and terms are rendered, and its image URLs can be paged through. onCreate
 * looks up the views, then binds the offer data, then wires the listeners, and it must run in that
 * order because the later two steps use the fields the first one fills. Paging state is
 * currentImageIndex into imageArray. The arrow buttons or horizontal flings (through
 * MyGestureDetector) move that index, and setLeftRightArrows recomputes arrow visibility after
 * each move. The terms panel starts hidden and is shown by the link and hidden by the close
 * button.
 */
package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.data.OfferData;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfferDetailsActivity extends BaseActivity implements  View.OnClickListener{
	
	private TextView text_todate,text_headline,text_offerdescription;
	private TextView text_fromdate,header_todate,text_tnc_link,text_tnc_contents;
	private Button button_close;
	private ImageView offerimage;
	private ProgressBar loading_spinner;
	private Button button_menu,button_left,button_right;
	
	private OfferData offerData;
	private GestureDetector gestureDetector;
	ImageLoader mImageLoader;
	RelativeLayout relative_tnc;
	/**
	 * Index of the image on screen within imageArray; the left and right handlers clamp it to
	 * 0..length-1.
	 */
	private int currentImageIndex=0;
	/**
	 * Holds only the image URLs that passed the filter in defaultConfiguration, in field order; it
	 * stays null when no offer was received.
	 */
	private String imageArray[];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_details);
		
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		
		
	}
	
	@SuppressWarnings("deprecation")
	private void initializeViews(){
		mImageLoader=new ImageLoader(this);
		text_fromdate = (TextView)findViewById(R.id.text_fromdate);
		header_todate = (TextView)findViewById(R.id.header_todate);
		text_todate = (TextView)findViewById(R.id.text_todate);
		text_headline = (TextView)findViewById(R.id.text_headline);
		text_offerdescription = (TextView)findViewById(R.id.text_offerdescription);
		text_tnc_link = (TextView)findViewById(R.id.text_tnc_link);
		text_tnc_contents = (TextView)findViewById(R.id.text_tnc_contents);
		
		button_close = (Button)findViewById(R.id.button_close);
		offerimage = (ImageView)findViewById(R.id.offerimage);
		button_menu = (Button)findViewById(R.id.button_menu);
		button_left = (Button)findViewById(R.id.button_left);
		button_right = (Button)findViewById(R.id.button_right);
		// The same detector is fed from the image's touch listener and from dispatchTouchEvent, so
		// a fling on the image or anywhere else on the screen pages the images.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		relative_tnc =(RelativeLayout)findViewById(R.id.relative_tnc);
		
		
		}
	
	@SuppressWarnings("deprecation")
	private void defaultConfiguration(){
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		
		try{
			// getSerializableExtra returns null when the extra is absent, and a failed cast is
			// caught, so in both cases offerData stays null and all offer binding below is
			// skipped.
			offerData = (OfferData)getIntent().getSerializableExtra("OfferObject");
		}catch(java.lang.ClassCastException e){
			e.printStackTrace();
		}
		// Lets a long description scroll inside its own TextView instead of growing the layout.
		text_offerdescription.setMovementMethod(new ScrollingMovementMethod());
		
		
		if(offerData!=null){
			
			// Server dates are day-month-year with time; they are shown as day, abbreviated month
			// name and two-digit year.
			SimpleDateFormat receivedFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
	        SimpleDateFormat requiredFormat = new SimpleDateFormat("dd-MMM-yy");

	        Date fromdate=null;
	        Date todate=null;
	        
	        // Each date is parsed on its own. A date that fails to parse stays null.
	        try {
					fromdate = receivedFormat.parse(offerData.getfDate() ); 
					        	} catch (ParseException e) {
					e.printStackTrace();
				}
	        try {
					todate = receivedFormat.parse(offerData.gettDate() ); 
					        	} catch (ParseException e) {
					e.printStackTrace();
				}
	      
	        // An unparsable start date falls back to the raw server text, whereas an unparsable
	        // end date hides both its label and its value.
	        if(fromdate!=null)
	        	text_fromdate.setText(requiredFormat.format(fromdate));
	        else
	        	text_fromdate.setText(offerData.getfDate());
	        
	        if(todate!=null){
	        	header_todate.setVisibility(View.VISIBLE);
	        	text_todate.setVisibility(View.VISIBLE);
	        	text_todate.setText(requiredFormat.format(todate));	
	        }else{
	        	header_todate.setVisibility(View.INVISIBLE);
	        	text_todate.setVisibility(View.INVISIBLE);
	        }
		
			
			text_headline.setText(offerData.getHeadLine());
			// Converting to a String drops all markup, so the description shows as plain text,
			// while the terms below keep the styled Spanned result.
			String plainText=Html.fromHtml(offerData.getDescription()).toString(); 
			text_offerdescription.setText(plainText);
			if(offerData.getTermsAndConditions()!=null){
				text_tnc_contents.setText(Html.fromHtml(offerData.getTermsAndConditions()));
				text_tnc_contents.setMovementMethod(new ScrollingMovementMethod());	
			}
			
			// Only image fields that are non-null and contain "http" are kept, in order with gaps
			// closed up; for example, if only Image1 and Image3 qualify, imageArray has length 2
			// and index 0 shows Image1.
			List<String> imageUrlList=new ArrayList<String>();
			
			if(offerData.getImage1()!=null && offerData.getImage1().contains("http"))
			imageUrlList.add(offerData.getImage1());
			if((offerData.getImage2()!=null) && offerData.getImage2().contains("http"))
			imageUrlList.add(offerData.getImage2());
			if((offerData.getImage3()!=null) && offerData.getImage3().contains("http"))
			imageUrlList.add(offerData.getImage3());
			if((offerData.getImage4()!=null) && offerData.getImage4().contains("http"))
			imageUrlList.add(offerData.getImage4());
			if((offerData.getImage5()!=null) && offerData.getImage5().contains("http"))
			imageUrlList.add(offerData.getImage5());
			if((offerData.getImage6()!=null) && offerData.getImage6().contains("http"))
			imageUrlList.add(offerData.getImage6());
			if((offerData.getImage7()!=null) && offerData.getImage7().contains("http"))
			imageUrlList.add(offerData.getImage7());
			if((offerData.getImage8()!=null) && offerData.getImage8().contains("http"))
			imageUrlList.add(offerData.getImage8());
			
			imageArray = imageUrlList.toArray(new String[imageUrlList.size()]);
			
			// With no usable URL nothing is loaded and the ImageView keeps whatever the layout
			// gives it.
			if(imageArray.length>0)
			mImageLoader.DisplayImage(imageArray[currentImageIndex], offerimage,0,loading_spinner,R.drawable.image_gallery_item_empty);
			
			
			// Arrow visibility is set only when an offer exists, because setLeftRightArrows reads
			// imageArray.length.
			setLeftRightArrows();
			
			
		}
		
		
		// The terms panel starts hidden whether or not an offer was loaded.
		relative_tnc.setVisibility(View.GONE);
 
	}
	
	private void setEventForViews(){
		button_menu.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		text_tnc_link.setOnClickListener(this);
		button_close.setOnClickListener(this);
		
		// Returning false leaves the touch unconsumed so normal view handling continues; the
		// detector's own result is ignored here.
		offerimage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
				} 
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
			
		case R.id.button_close:
			relative_tnc.setVisibility(View.GONE);
				break;
			
		case R.id.button_left:
			leftButtonClicked();
			break;
		case R.id.button_right:
			rightButtonClicked();
		break;

		case R.id.text_tnc_link:
			relative_tnc.setVisibility(View.VISIBLE);
		break;
			
		default:
			break;
		}
	}
	
	/**
	 * Arrows are recomputed from the index alone. With 0 or 1 images both are hidden. For length
	 * 3, index 0 shows only right, 1 shows both, and 2 shows only left. imageArray must be
	 * non-null.
	 */
	void setLeftRightArrows(){
		if(imageArray.length<=1){
			
			button_right.setVisibility(View.INVISIBLE);
			button_left.setVisibility(View.INVISIBLE);
		}else if(currentImageIndex>0 && currentImageIndex<imageArray.length-1){
			button_right.setVisibility(View.VISIBLE);
			button_left.setVisibility(View.VISIBLE);
		}else{
			
				
			
			if(currentImageIndex==imageArray.length-1){
				button_right.setVisibility(View.INVISIBLE);
				button_left.setVisibility(View.VISIBLE);	
			}
			
			if(currentImageIndex==0){
				button_right.setVisibility(View.VISIBLE);
				button_left.setVisibility(View.INVISIBLE);	
			}
				
		}
		
	
	}
	
	/**
	 * At index 0 the index is not decremented, so the same image is reloaded. Each click builds a
	 * new ImageLoader instead of using mImageLoader.
	 */
	private void leftButtonClicked() {
		if(imageArray!=null && imageArray.length>0){
			if(currentImageIndex>0)
			currentImageIndex--;
			String imageurl=imageArray[currentImageIndex];
			ImageLoader imageLoader=new ImageLoader(this);
			imageLoader.DisplayImage(imageurl, offerimage,0,loading_spinner,R.drawable.image_gallery_item_empty);
			setLeftRightArrows();	
		}
		
	}
	
	/**
	 * Mirror of leftButtonClicked: at the last index the current image is reloaded unchanged.
	 */
	void rightButtonClicked() {
		if(imageArray!=null && imageArray.length>0){
			if(currentImageIndex<imageArray.length-1)
			currentImageIndex++;
			String imageurl=imageArray[currentImageIndex];
			ImageLoader imageLoader=new ImageLoader(this);
			imageLoader.DisplayImage(imageurl, offerimage,0,loading_spinner,R.drawable.image_gallery_item_empty);
			setLeftRightArrows();
		}
		
	}
	
	
	/**
	 * The event goes through normal dispatch first so child views still receive it, and then the
	 * detector's result becomes the activity's return value.
	 */
	public boolean dispatchTouchEvent(MotionEvent me) {
		super.dispatchTouchEvent(me);
		return gestureDetector.onTouchEvent(me);

	}
	
/**
 * onDown returns true so the detector keeps tracking the gesture, which onFling requires.
 */
class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		private static final int SWIPE_MIN_DISTANCE = 20;
		private static final int SWIPE_THRESHOLD_VELOCITY = 0;
		
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
				
			
			// A fling counts only if the horizontal travel exceeds 20 pixels; the velocity
			// threshold of 0 accepts any nonzero horizontal speed. For example, a fling from x=300
			// to x=250 travels 50, which is more than 20, so the next image is shown.
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Right to left swipe
				
				rightButtonClicked();
			
			}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Left to right swipe
				leftButtonClicked();
			}
			
			return false;
		}
}
	
	
}
