/*
 * Lets the user change the shades painted on a room or house image, then tells the caller whether
 * anything changed. onCreate reads the extras, then defaultConfiguration shows the current image
 * and fills one of three grids, chosen from the shared state in ColourChefConstants (surface type,
 * transform type, colour tone and which side the primary wall is on). The adapters call back
 * setPaintRollColor and the texture or wall fashion setters when a shade is picked. Each pick
 * writes static fields in ColourChefConstants and sends a request either for a render or for
 * combination colours. onTaskComplete reads the replies, refills SecondaryShades, requests a new
 * render and loads the resulting URL into image_item; Done reports RESULT_OK only if isDirty was
 * set.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvivan.mycolourproject.adapter.ColourChefExteriorShadeAdapter;
import com.renvivan.mycolourproject.adapter.ColourChefShadeAdapter;
import com.renvivan.mycolourproject.adapter.TextureShadeAdapter;
import com.renvivan.mycolourproject.adapter.WallFashionShadeAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.listener.ExteriorShadeAdapterEventListener;
import com.renvivan.mycolourproject.listener.ShadeAdapterEventListener;
import com.renvivan.mycolourproject.model.CCImageLayer;
import com.renvivan.mycolourproject.model.ExteriorShadeColour;
import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.model.TextureShades;
import com.renvivan.mycolourproject.model.WallFashionShades;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.FileCacheImageLoader;
import com.fr.imageloader.ImageLoader;
import com.fr.imageloader.ImageLoaderTask;
import com.fr.service.RESTServiceTask;
import com.fr.util.BitmapUtil;
import com.fr.util.Utility;
import com.fr.view.widget.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter listener interfaces so the shade grids call back into this screen. It
 * also implements AsyncTaskListener, so every RESTServiceTask it starts reports back through
 * onTaskComplete with the request code it was given.
 */
public class ColourChefChangeColorShadeActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener, ShadeAdapterEventListener, ExteriorShadeAdapterEventListener {
	
	/**
	 * Intent extra key, read with getBoolean in onCreate. When true, the screen opens with the
	 * second paint bucket selected and the combination list showing.
	 */
	public static final String EXTRA_IS_SECONDARY_COLOUR = "EXTRA_IS_SECONDARY_COLOUR";
	/**
	 * Intent extra key for the product id string, which getFinalImage sends as imageid with every
	 * render request.
	 */
	public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
	/**
	 * The two paint bucket buttons act as a toggle. Their selected flags, not their visibility,
	 * decide which list bindShades shows and which wall a pick changes.
	 */
	private Button button_change_done,button_paintbucket1,button_paintbucket2;
	private RelativeLayout relative_paintroll1,relative_paintroll2;
	RelativeLayout relative_product_container;
	ImageView image_item,image_product_base,image_product_primary,image_product_combinational;
	ScrollView scroll_container;
	private ExpandableHeightGridView grid_shades;
	private ColourChefShadeAdapter shadeAdapter;
	ProgressBar loading_spinner;
	private ImageLoader mImageLoader;
	View view_image_item,view_primary,view_combinational;
	TextView text_shade_title;
	private ColourChefExteriorShadeAdapter exteriorShadeAdapter;
	ExpandableHeightGridView grid_exterior_shades,grid_texture_wall;
	boolean isSecondaryColour = false;
	/**
	 * True only for an interior, plain, non one-colour look whose primary wall is on the left. It
	 * swaps the buckets' roles: bucket 1 then lists SecondaryShades, and a pick under bucket 2
	 * sets the primary shade.
	 */
	boolean isLoadOppositeColours=false;
	/**
	 * Set when a plain shade, an exterior shade set, a texture or a wall fashion is picked.
	 * onClick turns it into RESULT_OK; without it the result is RESULT_CANCELED.
	 */
	boolean isDirty = false;
	
	/**
	 * Replaced in onCreate by the EXTRA_PRODUCT_ID extra and sent as imageid in getFinalImage.
	 */
	String mExtraProductID = "0";
	
	/**
	 * Request codes given to each RESTServiceTask and handed back to onTaskComplete, which
	 * switches on them to choose how to parse the reply.
	 */
	public final static int ASYNC_URL_COLOURS_FROM_SHADE = 1001;	
	public final static int ASYNC_COLOUR_CHEF_FINAL_IMAGE_HANDLER = 1006;
	public final static int ASYNC_GET_WALL_COMBINATION_COLOUR = 1007;		
	public final static int ASYNC_GET_WALL_COMBINATION_COLOUR_TREND = 1008;	
	public final static int ASYNC_GET_WALL_COMBINATION_COLOUR_EXPRESS = 1009;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colour_chef_change_color_shade);
		// getExtras returns null when the intent has no extras, so the caller must put both extras
		// on the intent that starts this activity.
		isSecondaryColour = getIntent().getExtras().getBoolean(EXTRA_IS_SECONDARY_COLOUR);
		mExtraProductID = getIntent().getExtras().getString(EXTRA_PRODUCT_ID);
		// Order matters: the views must be looked up before defaultConfiguration touches them, and
		// the click listeners are attached last.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		Log.d("PrimaryColourSide", ""+ ColourChefConstants.IsPrimaryWallRightSide);
	}	

	private void initializeViews() {
		
		button_change_done = (Button) findViewById(R.id.button_change_done);
		
		button_paintbucket1 = (Button) findViewById(R.id.button_paintbucket1);
		button_paintbucket2 = (Button) findViewById(R.id.button_paintbucket2);
		
		relative_paintroll1 = (RelativeLayout) findViewById(R.id.relative_paintroll1);
		relative_paintroll2 = (RelativeLayout) findViewById(R.id.relative_paintroll2);
		
		relative_product_container = (RelativeLayout) findViewById(R.id.relative_product_container);
		image_item	= (ImageView) findViewById(R.id.image_item);
		image_product_base	= (ImageView) findViewById(R.id.image_product_base);
		image_product_primary	= (ImageView) findViewById(R.id.image_product_primary);
		image_product_combinational	= (ImageView) findViewById(R.id.image_product_combinational);
		view_primary = findViewById(R.id.view_primary);
		view_combinational = findViewById(R.id.view_combinational);
		scroll_container = (ScrollView) findViewById(R.id.scroll_container);
		grid_shades = (ExpandableHeightGridView) findViewById(R.id.grid_shades);
		grid_exterior_shades = (ExpandableHeightGridView) findViewById(R.id.grid_exterior_shades);
		grid_texture_wall = (ExpandableHeightGridView) findViewById(R.id.grid_texture_wall);

		loading_spinner = (ProgressBar) findViewById(R.id.loading_spinner);
		text_shade_title = (TextView) findViewById(R.id.text_shade_title);
	}

	private void defaultConfiguration() {		
		mImageLoader = new ImageLoader(this);			
		
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		
		// A one-colour or exterior look has a single list to choose from, so only bucket 1 is left
		// visible.
		if (ColourChefConstants.ColourTone ==  ColourChefConstants.COLOUR_TONE.ONE_COLOUR || ColourChefConstants.SurfaceType ==  ColourChefConstants.SURFACE_TYPE.EXTERIOR) {
			button_paintbucket2.setVisibility(View.GONE);
		} 
		
		// bindShades, called at the end of this method, sets the title again by the same rules;
		// these lines set the starting state it reads.
		text_shade_title.setText("SELECT SHADE");
		button_paintbucket1.setSelected(true);
		button_paintbucket2.setSelected(false);
		if (isSecondaryColour) {	
			button_paintbucket2.setSelected(true);
			button_paintbucket1.setSelected(false);
			text_shade_title.setText("COMBINATION COLOURS");
			if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE || ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.WALLFASHION) {
				text_shade_title.setText("SELECT FINISH");
			}
		}
		
		// Example: for an interior plain two-colour look with the primary wall on the left, opened
		// without the secondary extra, bucket 1 is selected and the title reads "COMBINATION
		// COLOURS", because bucket 1 now lists SecondaryShades.
		if (ColourChefConstants.SurfaceType ==  ColourChefConstants.SURFACE_TYPE.INTERIOR && ColourChefConstants.TransformType ==  ColourChefConstants.TRANSFORM_TYPE.PLAIN && ColourChefConstants.IsPrimaryWallRightSide ==  false && ColourChefConstants.ColourTone != ColourChefConstants.COLOUR_TONE.ONE_COLOUR) {
			isLoadOppositeColours =true;	
			if (isSecondaryColour) {		
				text_shade_title.setText("SELECT SHADE");
			} else {
				text_shade_title.setText("COMBINATION COLOURS");
			}
		}		
		
		// applyShade shows the current image from shared state. bindShades reads the bucket
		// selection set above, so it must come after it.
		applyShade();
		bindImages();		
		bindShades();
	}

	private void setEventForViews() {
		button_change_done.setOnClickListener(this);
		button_paintbucket1.setOnClickListener(this);
		button_paintbucket2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.button_change_done: 		
			Utility.logFlurryEvents("ColourChef_Finalise look - Brush Icon: Done");		
			
			Intent data = new Intent();			
			// The result intent carries no data; the chosen shades stay in the static fields of
			// ColourChefConstants for the caller to read.
			if (isDirty) {
				setResult(Activity.RESULT_OK, data);   
			} else {
				setResult(Activity.RESULT_CANCELED, data);   
			}
			finish();
			break;
		case R.id.button_paintbucket2:
			// Tapping the bucket that is already selected does nothing, so the grid is not
			// rebuilt.
			if (!button_paintbucket2.isSelected()) {
				button_paintbucket1.setSelected(false);
				button_paintbucket2.setSelected(true);
				bindShades();
			}
			break;
		case R.id.button_paintbucket1:
			if (!button_paintbucket1.isSelected()) {
				button_paintbucket1.setSelected(true);
				button_paintbucket2.setSelected(false);
				bindShades();
			}
			break;			
		default:
			break;
		}
	}

	private void bindImages() {
	}
		
	/**
	 * Picks one of the three grids through switchGridView and gives it a fresh adapter built from
	 * the current static lists. It runs on start and whenever the selected bucket changes, and it
	 * ends by resetting the scroll position and title.
	 */
	private void bindShades() {
		if (ColourChefConstants.SurfaceType ==  ColourChefConstants.SURFACE_TYPE.INTERIOR) {
			if (ColourChefConstants.TransformType ==  ColourChefConstants.TRANSFORM_TYPE.PLAIN) {

				switchGridView(0);
						
				// Normal mapping: bucket 2 lists SecondaryShades and bucket 1 lists PrimaryShades.
				if (!isLoadOppositeColours) {
					if (button_paintbucket2.isSelected()) {	
						text_shade_title.setText("COMBINATION COLOURS");
						shadeAdapter = new ColourChefShadeAdapter(this, ColourChefConstants.SecondaryShades, this);
						grid_shades.setAdapter(shadeAdapter);	
					} else {
						text_shade_title.setText("SELECT SHADE");
						shadeAdapter = new ColourChefShadeAdapter(this, ColourChefConstants.PrimaryShades, this);		
						grid_shades.setAdapter(shadeAdapter);	
					}
				} else {
					// Swapped mapping for a left-side primary wall: bucket 1 lists SecondaryShades
					// and bucket 2 lists PrimaryShades.
					if (button_paintbucket1.isSelected()) {	
						text_shade_title.setText("COMBINATION COLOURS");
						shadeAdapter = new ColourChefShadeAdapter(this, ColourChefConstants.SecondaryShades, this);
						grid_shades.setAdapter(shadeAdapter);	
					} else {
						text_shade_title.setText("SELECT SHADE");
						shadeAdapter = new ColourChefShadeAdapter(this, ColourChefConstants.PrimaryShades, this);		
						grid_shades.setAdapter(shadeAdapter);	
					}
				}				
			} 
			
			// For texture, bucket 2 lists every texture, while bucket 1 lists the four colour
			// variants of the selected texture.
			if (ColourChefConstants.TransformType ==  ColourChefConstants.TRANSFORM_TYPE.TEXTURE) {
				if (button_paintbucket2.isSelected()) {	
					switchGridView(2);
					grid_texture_wall.setAdapter(new TextureShadeAdapter(ColourChefChangeColorShadeActivity.this, ColourChefConstants.CCTextureShades, ColourChefChangeColorShadeActivity.this));
				} else {
					switchGridView(0);
					List<ShadeColour> shades = new ArrayList<ShadeColour>();
					shades.add(ColourChefConstants.SelectedTextureShades.neutralColour);
					shades.add(ColourChefConstants.SelectedTextureShades.soberColour);
					shades.add(ColourChefConstants.SelectedTextureShades.boldColour);
					shades.add(ColourChefConstants.SelectedTextureShades.experimentalColour);		
					// The labels are written onto the shared ShadeColour objects in
					// SelectedTextureShades, so they persist outside this list.
					ColourChefConstants.SelectedTextureShades.neutralColour.DisplayName = "Neutral";
					ColourChefConstants.SelectedTextureShades.soberColour.DisplayName = "Sober";
					ColourChefConstants.SelectedTextureShades.boldColour.DisplayName = "Bold";
					ColourChefConstants.SelectedTextureShades.experimentalColour.DisplayName = "Experimental";
					
					// Sets the combination shade to whichever of the four variants the texture's
					// combinationColour points to.
					ColourChefConstants.CombinationalShadeColour = ColourChefConstants.SelectedTextureShades.getCombinationColour();
					shadeAdapter = new ColourChefShadeAdapter(this, shades, this, true);
					grid_shades.setAdapter(shadeAdapter);				
				}
			}			
			// For wall fashion, bucket 2 lists the wall fashion patterns and bucket 1 lists
			// SecondaryShades.
			if (ColourChefConstants.TransformType ==  ColourChefConstants.TRANSFORM_TYPE.WALLFASHION) {
				if (button_paintbucket2.isSelected()) {	
					switchGridView(2);
					grid_texture_wall.setAdapter(new WallFashionShadeAdapter(this, ColourChefConstants.CCWallFashionShades, this, false));
				} else {
					switchGridView(0);
					shadeAdapter = new ColourChefShadeAdapter(this, ColourChefConstants.SecondaryShades, this);		
					grid_shades.setAdapter(shadeAdapter);	
				}				
			}	
		} else {
			// Exterior looks use only the exterior grid, whose items are sets of shades rather
			// than single shades.
			switchGridView(1);
			exteriorShadeAdapter = new ColourChefExteriorShadeAdapter(this, ColourChefConstants.ExteriorShades, this);		
			grid_exterior_shades.setAdapter(exteriorShadeAdapter);
		}
		
		// Handler() binds to the calling thread's looper, so this method must run on the main
		// thread. The scroll to the top happens 100 ms later, not inside this call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scroll_container.scrollTo(0, 0);			
			}
		}, 100);
		// Final title rule, overriding titles set above. Example: texture with bucket 2 selected
		// and no swap gives "COMBINATION COLOURS" and then "SELECT FINISH".
		if (!isLoadOppositeColours) {
			text_shade_title.setText("SELECT SHADE");
			if (button_paintbucket2.isSelected()) {		
				text_shade_title.setText("COMBINATION COLOURS");
				if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE || ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.WALLFASHION) {
					text_shade_title.setText("SELECT FINISH");
				}
			}		
		} else
		{
			text_shade_title.setText("SELECT SHADE");
			if (button_paintbucket1.isSelected()) {	
				text_shade_title.setText("COMBINATION COLOURS");				
			}
		}
		
	}
	
	/**
	 * 0 shows grid_shades, 1 shows grid_exterior_shades and 2 shows grid_texture_wall. All three
	 * are hidden first, so any other value leaves none visible.
	 */
	private void switchGridView(int grid) {
		grid_shades.setVisibility(View.GONE);
		grid_exterior_shades.setVisibility(View.GONE);
		grid_texture_wall.setVisibility(View.GONE);
		switch (grid) {
		case 0:
			grid_shades.setVisibility(View.VISIBLE);
			break;
		case 1:
			grid_exterior_shades.setVisibility(View.VISIBLE);
			break;
		case 2:
			grid_texture_wall.setVisibility(View.VISIBLE);
			break;
		}
	}	

	/**
	 * Called by the shade adapters when a single shade is tapped. What the pick changes depends on
	 * the transform type, the colour tone and which bucket means primary.
	 */
	@Override
	public void setPaintRollColor(ShadeColour shadeColour) {
		switch (ColourChefConstants.TransformType) {
		case PLAIN:
			isDirty = true;
			// With one colour, both walls take the picked shade, so no combination list is
			// fetched.
			if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.ONE_COLOUR) {		
				ColourChefConstants.PrimaryShadeColour = shadeColour;
				ColourChefConstants.CombinationalShadeColour = shadeColour;		

			} else {
				if (!isLoadOppositeColours) {
					// A primary pick fetches a new combination list, using the service section for
					// the current theme; a pick under the other bucket only replaces the
					// combination shade.
					if (button_paintbucket1.isSelected()) {	
						ColourChefConstants.PrimaryShadeColour = shadeColour;
						if (ColourChefConstants.ColourChefThemeType == ColourChefConstants.COLOUR_CHEF_THEME_TYPE.EXPRESS) {
							getCombinationExpress();
						} else if (ColourChefConstants.ColourChefThemeType == ColourChefConstants.COLOUR_CHEF_THEME_TYPE.TRENDS) {
							getCombinationTrend();
						} else if (ColourChefConstants.ColourChefThemeType == ColourChefConstants.COLOUR_CHEF_THEME_TYPE.KNOW_MY_SHADE) {
							// KNOW_MY_SHADE also stores the picked code in MyShadeCode before
							// asking for its combinations.
							ColourChefConstants.MyShadeCode = shadeColour.ShadeCode;
							getWallCombinationColour(ColourChefConstants.MyShadeCode);
						}
					} else {
						ColourChefConstants.CombinationalShadeColour = shadeColour;
					}						
				} else {
					if (button_paintbucket2.isSelected()) {	
						ColourChefConstants.PrimaryShadeColour = shadeColour;
						if (ColourChefConstants.ColourChefThemeType == ColourChefConstants.COLOUR_CHEF_THEME_TYPE.EXPRESS) {
							getCombinationExpress();
						} else if (ColourChefConstants.ColourChefThemeType == ColourChefConstants.COLOUR_CHEF_THEME_TYPE.TRENDS) {
							getCombinationTrend();
						} else if (ColourChefConstants.ColourChefThemeType == ColourChefConstants.COLOUR_CHEF_THEME_TYPE.KNOW_MY_SHADE) {
							ColourChefConstants.MyShadeCode = shadeColour.ShadeCode;
							getWallCombinationColour(ColourChefConstants.MyShadeCode);
						}
					} else {
						ColourChefConstants.CombinationalShadeColour = shadeColour;
					}					
					
				}	
			}
			// Requests a new render at once with the current shades. After a primary pick a
			// second render follows once the combination list arrives.
			getFinalImage();
			break;
		case TEXTURE:
			// The four checks are separate ifs, not an else chain. If two variants share a shade
			// code, the last matching one wins; with no match, combinationColour keeps its old
			// value.
			if (shadeColour.ShadeCode.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.neutralColour.ShadeCode)) {
				ColourChefConstants.SelectedTextureShades.combinationColour = TextureShades.CombinationColour.NEUTRAL;
			} if (shadeColour.ShadeCode.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.soberColour.ShadeCode)) {
				ColourChefConstants.SelectedTextureShades.combinationColour = TextureShades.CombinationColour.SOBER;
			} if (shadeColour.ShadeCode.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.boldColour.ShadeCode)) {
				ColourChefConstants.SelectedTextureShades.combinationColour = TextureShades.CombinationColour.BOLD;
			} if (shadeColour.ShadeCode.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.experimentalColour.ShadeCode)) {
				ColourChefConstants.SelectedTextureShades.combinationColour = TextureShades.CombinationColour.EXPERIMENTAL;
			}			
			// A texture colour pick only tints the background behind the texture image; no server
			// request is made.
			image_item.setBackgroundColor(ColourChefConstants.SelectedTextureShades.getCombinationColour().getColour());	
			break;
		case WALLFASHION:
			// A wall fashion shade pick sets both walls to the shade and tints the background
			// under the pattern.
			ColourChefConstants.PrimaryShadeColour = shadeColour;
			ColourChefConstants.CombinationalShadeColour = shadeColour;		
			image_item.setBackgroundColor(ColourChefConstants.CombinationalShadeColour.getColour());	
			break;
		}
	}
	
	@Override
	public void setPaintRollColor(ExteriorShadeColour shadeColour) {
		ColourChefConstants.PrimaryShadeColour = shadeColour.shadeColour1;
		ColourChefConstants.CombinationalShadeColour = shadeColour.shadeColour2;
		ColourChefConstants.TernaryShadeColour = shadeColour.shadeColour3;
		ColourChefConstants.SelectedExteriorShades = shadeColour;
		getFinalImage();
		isDirty = true;
	}

	/**
	 * Loads the master or combination wall layer image and recolours it. doInBackground finds and
	 * loads the bitmap, and onPostExecute recolours it into the primary or combinational image
	 * view.
	 */
	class ApplyColourTask extends AsyncTask<Void, Void, Void> {
		Context mContext;
		int mColor = 0;
		boolean mIsPrimary;
		Bitmap mBitmap;
		public ApplyColourTask(Context context, boolean isPrimary, int color) {
			mContext = context;
			mIsPrimary = isPrimary;
			mColor = color;
		}		
		@Override
		protected Void doInBackground(Void... params) {		
			String imageURL = "";
			// Takes the path of the last layer whose type matches the wall. If none matches,
			// imageURL stays an empty string.
			for (CCImageLayer imageLayer : ColourChefConstants.ImageLayers) {
				if (mIsPrimary && imageLayer.ImageType.equalsIgnoreCase("MasterWall")) {
					imageURL = imageLayer.ImagePath;
				} else if (!mIsPrimary && imageLayer.ImageType.equalsIgnoreCase("CombinationWall")) {
					imageURL = imageLayer.ImagePath;
				}
			}
			mBitmap = new FileCacheImageLoader(mContext).loadBitmap(imageURL);			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (mIsPrimary) {
				image_product_primary.setImageBitmap(BitmapUtil.changeBitmapColorNonTrasnparent(mBitmap, mColor));		
			} else {
				image_product_combinational.setImageBitmap(BitmapUtil.changeBitmapColorNonTrasnparent(mBitmap, mColor));		
			}
			super.onPostExecute(result);
		}
	}

	@SuppressWarnings("unchecked")
	private void getFinalImage() {	
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		nameValuePairs.add(new BasicNameValuePair("Section","getFinalImage"));
		nameValuePairs.add(new BasicNameValuePair("baseimage",ColourChefConstants.getBaseImageURL()));	
		nameValuePairs.add(new BasicNameValuePair("shadows", ColourChefConstants.getShadowsImageURL()));
		nameValuePairs.add(new BasicNameValuePair("masterwall", ColourChefConstants.getMasterWallImageURL()));
		nameValuePairs.add(new BasicNameValuePair("combinationwall", ColourChefConstants.getCombinationWallImageURL()));
		
		// Surface type is sent as "0" for interior and "1" for exterior.
		nameValuePairs.add(new BasicNameValuePair("surfacetype",ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.INTERIOR ? "0" : "1"));	
		nameValuePairs.add(new BasicNameValuePair("theme","0"));	
		
		nameValuePairs.add(new BasicNameValuePair("masterwallshade", ColourChefConstants.getMasterWallShade()));
		// combinationwallshade is left out only for a one-colour exterior look. Example: exterior
		// TWO_COLOUR sends it, exterior ONE_COLOUR omits it, and every interior look sends it.
		if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.EXTERIOR) {
			if (ColourChefConstants.ColourTone != ColourChefConstants.COLOUR_TONE.ONE_COLOUR) {
				nameValuePairs.add(new BasicNameValuePair("combinationwallshade", ColourChefConstants.getCombinationWallShade()));
			}
		} else {
			nameValuePairs.add(new BasicNameValuePair("combinationwallshade", ColourChefConstants.getCombinationWallShade()));
		}

		if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.EXTERIOR) {
			nameValuePairs.add(new BasicNameValuePair("trimwall", ""));	
			
			// trimshade carries the third exterior colour for THREE_COLOUR only.
			if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.THREE_COLOUR) {	
				// getRGB3 reads SelectedExteriorShades, which
				// setPaintRollColor(ExteriorShadeColour) sets before it calls this method.
				nameValuePairs.add(new BasicNameValuePair("trimshade", ColourChefConstants.SelectedExteriorShades.getRGB3()));
			} else {
				nameValuePairs.add(new BasicNameValuePair("trimshade", ""));
			}
		}
		
		nameValuePairs.add(new BasicNameValuePair("imageid",mExtraProductID));
		nameValuePairs.add(new BasicNameValuePair("userid",ApplicationVariables.USER_ID+""));
		// The current time in milliseconds makes each request's parameters differ from the last,
		// even when the shades are the same.
		nameValuePairs.add(new BasicNameValuePair("v", new Date().getTime()+""));
		
		try {
			// If building or starting the task throws, the trace is printed and no render is
			// requested.
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false,  this, ASYNC_COLOUR_CHEF_FINAL_IMAGE_HANDLER);
			task.execute(nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		JSONArray shadesArray;
		JSONObject shadeObject;
		ShadeColour shadeColour;
		switch (requestCode) {
		case ASYNC_COLOUR_CHEF_FINAL_IMAGE_HANDLER:
			try {
				// Only a reply starting with "http" is taken as the rendered image URL; any other
				// text leaves FinalImageURL and the image unchanged.
				if (result.startsWith("http")) {
					ColourChefConstants.FinalImageURL = result;
					new ImageLoaderTask(ColourChefChangeColorShadeActivity.this, image_item, ColourChefConstants.FinalImageURL, true, Util.getDeviceWidth(ColourChefChangeColorShadeActivity.this)).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	
			
			case ASYNC_GET_WALL_COMBINATION_COLOUR:
				try {
					shadesArray = new JSONArray(result);
					// An empty array keeps the previous SecondaryShades and
					// CombinationalShadeColour. A missing key in any entry throws part-way, which
					// leaves the new list half filled and skips the redraw.
					if (shadesArray.length() > 0) {
						ColourChefConstants.CombinationalShadeColour = null;		
						ColourChefConstants.SecondaryShades = new ArrayList<ShadeColour>();
						for (int i = 0; i < shadesArray.length(); i++) {
							shadeObject = shadesArray.getJSONObject(i);
							shadeColour  = new ShadeColour();
							shadeColour.ShadeName = shadeObject.get("ShadeName").toString();
							shadeColour.ShadeCode = shadeObject.get("ShadeCode").toString();
							shadeColour.Red = shadeObject.get("Red").toString();
							shadeColour.Green = shadeObject.get("Green").toString();
							shadeColour.Blue = shadeObject.get("Blue").toString();
							shadeColour.Type = shadeObject.get("Type").toString();
							// Trend and Popular are true only for the text "true", in any letter
							// case.
							shadeColour.Trend = shadeObject.get("Trend").toString().equalsIgnoreCase("true") ? true : false;
							shadeColour.Popular = shadeObject.get("Popular").toString().equalsIgnoreCase("true") ? true : false;
							
							// Only entries of type "Secondary" are kept in the list; entries of
							// other types are read but dropped.
							if (shadeColour.Type.equalsIgnoreCase("Secondary")) {						
								ColourChefConstants.SecondaryShades.add(shadeColour);
							}					
							// The first Secondary entry, copied, becomes the new combination shade
							// unless the look is one colour. Example: entries [Primary A,
							// Secondary B, Secondary C] give SecondaryShades [B, C] and a copy of
							// B as the combination shade.
							if (ColourChefConstants.CombinationalShadeColour == null && shadeColour.Type.equalsIgnoreCase("Secondary") && ColourChefConstants.ColourTone != ColourChefConstants.COLOUR_TONE.ONE_COLOUR) {
								ColourChefConstants.CombinationalShadeColour = new ShadeColour(shadeColour.ShadeName, shadeColour.ShadeCode, shadeColour.Red, shadeColour.Green, shadeColour.Blue, shadeColour.Type, shadeColour.Trend, shadeColour.Popular);
							} 
						}
						// A plain pick requests a new render with the new pair, as storeShadeColours
						// does; a wall fashion pick shows its image over the new combination colour.
						if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN) {
							getFinalImage();
						} else {
							applyShade();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Trend and express replies share the same parse in storeShadeColours, which also
			// requests a render.
			case ASYNC_GET_WALL_COMBINATION_COLOUR_TREND:
				try {
					shadesArray = new JSONArray(result);
					if (shadesArray.length() > 0) {
						storeShadeColours(shadesArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// getCombinationExpress starts its task with the trend request code, so its replies
			// reach the case above; both cases call storeShadeColours.
			case ASYNC_GET_WALL_COMBINATION_COLOUR_EXPRESS:
				try {
					shadesArray = new JSONArray(result);
					if (shadesArray.length() > 0) {
						storeShadeColours(shadesArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
		}		
	}
	
	/*
	 * Apply Shade
	 */
	
	private void applyShade() {
		// Plain interior and exterior looks load the server-rendered FinalImageURL. Texture and
		// wall fashion looks tint the background with the combination colour and then load the
		// pattern's BigImage over it.
		switch (ColourChefConstants.SurfaceType) {
		case INTERIOR: {
			switch (ColourChefConstants.TransformType) {
			case PLAIN:
				(new ImageLoaderTask(this, image_item, ColourChefConstants.FinalImageURL, true, Util.getDeviceWidth(this))).execute();
				break;

			case TEXTURE:
				image_item.setBackgroundColor(ColourChefConstants.SelectedTextureShades.getCombinationColour().getColour());
				ImageLoader textureImageLoader = new ImageLoader(this);
				textureImageLoader.DisplayImage(ColourChefConstants.SelectedTextureShades.BigImage, image_item, Util.getDeviceWidth(this), loading_spinner, R.drawable.image_gallery_item_empty, true);
				break;
			case WALLFASHION:
				// Needs CombinationalShadeColour to be set, which a wall fashion pick or its
				// combination reply does before this runs.
				image_item.setBackgroundColor(ColourChefConstants.CombinationalShadeColour.getColour());
				ImageLoader imageLoader = new ImageLoader(this);
				imageLoader.DisplayImage(ColourChefConstants.SelectedWallFashionShades.BigImage, image_item, Util.getDeviceWidth(this), loading_spinner, R.drawable.image_gallery_item_empty, true);
				break;
			default:
				break;
			}
		}
			break;
		case EXTERIOR: {
			new ImageLoaderTask(this, image_item, ColourChefConstants.FinalImageURL, true, Util.getDeviceWidth(this)).execute();
		}
			break;
		}
	}
	
	
	/*
	 * Texture
	 * 
	 */

	@Override
	public void setTexturePaintRollColor(TextureShades textureShade) {
		// Shows the chosen texture with its current combination colour. No render request is sent
		// for textures.
		ColourChefConstants.SelectedTextureShades = textureShade;
		applyShade();
		isDirty = true;
	}
	
	/*
	 * Wall Fashion Shades
	 * 
	 */

	@Override
	public void setWallFashionPaintRollColor(WallFashionShades wallFashionShade) {
		ColourChefConstants.SelectedWallFashionShades = wallFashionShade;
		// Fetches combinations for the pattern's first shade. The reply returns under
		// ASYNC_GET_WALL_COMBINATION_COLOUR, whose non-plain branch calls applyShade.
		getWallCombinationColour(ColourChefConstants.SelectedWallFashionShades.shadeColour1.ShadeCode);
		isDirty = true;
	
	}
	
	/**
	 * Get Wall combination Colour <br>
	 * This Service URL returns multiple combination colours according to Colour Option i.e. One/Two colour theme
	 */
	
	@SuppressWarnings("unchecked")
	private void getWallCombinationColour(String shadeCode) {
		// colouroption is "0" for a one-colour look and "1" otherwise. The reply is parsed in
		// onTaskComplete under ASYNC_GET_WALL_COMBINATION_COLOUR.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Section","getCombinationColours"));
		nameValuePairs.add(new BasicNameValuePair("shadecode",shadeCode));
		nameValuePairs.add(new BasicNameValuePair("colouroption", ColourChefConstants.ColourTone ==  ColourChefConstants.COLOUR_TONE.ONE_COLOUR ? "0" : "1"));
		nameValuePairs.add(new BasicNameValuePair("v", new Date().getTime()+""));
		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false,  this, ASYNC_GET_WALL_COMBINATION_COLOUR);
			task.execute(nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Get Combination Trend
	 */
	
	@SuppressWarnings("unchecked")
	private void getCombinationTrend() {
		// Needs PrimaryShadeColour to be set; setPaintRollColor assigns it just before calling
		// this method.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Section","getCombinationTrend"));
		nameValuePairs.add(new BasicNameValuePair("shadecode", ColourChefConstants.PrimaryShadeColour.ShadeCode));		
		nameValuePairs.add(new BasicNameValuePair("v", new Date().getTime()+""));
		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false,  this, ASYNC_GET_WALL_COMBINATION_COLOUR_TREND);
			task.execute(nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Get Combination Express
	 */
	
	@SuppressWarnings("unchecked")
	private void getCombinationExpress() {
		// Like getCombinationTrend, but asks the getCombinationExpress section for the current
		// primary shade code.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Section","getCombinationExpress"));
		nameValuePairs.add(new BasicNameValuePair("shadecode", ColourChefConstants.PrimaryShadeColour.ShadeCode));		
		nameValuePairs.add(new BasicNameValuePair("v", new Date().getTime()+""));
		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.paintvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false,  this, ASYNC_GET_WALL_COMBINATION_COLOUR_TREND);
			task.execute(nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the combination list in the same way as the ASYNC_GET_WALL_COMBINATION_COLOUR case:
	 * it rebuilds SecondaryShades, takes the first Secondary entry as the combination shade unless
	 * the look is one colour, and then always requests a render.
	 */
	private void storeShadeColours(JSONArray shadesArray) {
		try {
			JSONObject shadeObject;
			ShadeColour shadeColour;
			ColourChefConstants.CombinationalShadeColour = null;		
			ColourChefConstants.SecondaryShades = new ArrayList<ShadeColour>();
			for (int i = 0; i < shadesArray.length(); i++) {
				shadeObject = shadesArray.getJSONObject(i);
				shadeColour  = new ShadeColour();
				shadeColour.ShadeName = shadeObject.get("ShadeName").toString();
				shadeColour.ShadeCode = shadeObject.get("ShadeCode").toString();
				shadeColour.Red = shadeObject.get("Red").toString();
				shadeColour.Green = shadeObject.get("Green").toString();
				shadeColour.Blue = shadeObject.get("Blue").toString();
				shadeColour.Type = shadeObject.get("Type").toString();
				shadeColour.Trend = shadeObject.get("Trend").toString().equalsIgnoreCase("true") ? true : false;
				shadeColour.Popular = shadeObject.get("Popular").toString().equalsIgnoreCase("true") ? true : false;
				
				if (shadeColour.Type.equalsIgnoreCase("Secondary")) {						
					ColourChefConstants.SecondaryShades.add(shadeColour);
				}					
				if (ColourChefConstants.CombinationalShadeColour == null && shadeColour.Type.equalsIgnoreCase("Secondary") && ColourChefConstants.ColourTone != ColourChefConstants.COLOUR_TONE.ONE_COLOUR) {
					ColourChefConstants.CombinationalShadeColour = new ShadeColour(shadeColour.ShadeName, shadeColour.ShadeCode, shadeColour.Red, shadeColour.Green, shadeColour.Blue, shadeColour.Type, shadeColour.Trend, shadeColour.Popular);
				} 
			}			
			// Reached only if every entry parsed; an exception on any entry skips the render and
			// leaves SecondaryShades partly filled.
			getFinalImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
