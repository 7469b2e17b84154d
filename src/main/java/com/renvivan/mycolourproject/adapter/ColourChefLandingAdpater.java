/*
 * Renders saved colour schemes from a JSON array, one row each, with a thumbnail, a room name, an
 * option label, a product, and either up to three shade swatches or a texture/wall-fashion tile.
 * getView turns the SurfaceType, ColourOption and Theme strings into enums and hides every
 * optional row. It then shows as many shade rows as the tone needs and picks, by surface and
 * theme, which JSON fields supply the shade strings and the label. Each non-empty shade string is
 * split into a ShadeColour whose parts fill the code text, the name text and the RoundedView
 * swatch.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_TONE;
import com.renvivan.mycolourproject.util.ColourChefConstants.SURFACE_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.TRANSFORM_TYPE;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.view.widget.RoundedView;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColourChefLandingAdpater extends BaseAdapter implements View.OnClickListener {

	Context mContext;
	JSONArray mData;
	ImageLoader mImageLoader;

	public ColourChefLandingAdpater(Context context, JSONArray jsonArray) {
		mContext = context;
		mData = jsonArray;
		mImageLoader=new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jObject = null;
		try {
			jObject = mData.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_colourchef_landing_adapter, null);
			ViewHolder viewHolder;

			viewHolder = new ViewHolder();
			viewHolder.button_message = (Button) convertView.findViewById(R.id.button_message);
			
			viewHolder.text_room_name = (TextView) convertView.findViewById(R.id.text_room_name);
			viewHolder.text_option = (TextView) convertView.findViewById(R.id.text_option);
			viewHolder.text_product = (TextView) convertView.findViewById(R.id.text_product);
			
			viewHolder.text_shades = (TextView) convertView.findViewById(R.id.text_shades);
			viewHolder.text_shade1_code = (TextView) convertView.findViewById(R.id.text_shade1_code);
			viewHolder.text_shade1_name = (TextView) convertView.findViewById(R.id.text_shade1_name);
			viewHolder.text_shade2_code = (TextView) convertView.findViewById(R.id.text_shade2_code);
			viewHolder.text_shade2_name = (TextView) convertView.findViewById(R.id.text_shade2_name);
			viewHolder.text_shade3_code = (TextView) convertView.findViewById(R.id.text_shade3_code);
			viewHolder.text_shade3_name = (TextView) convertView.findViewById(R.id.text_shade3_name);
			
			viewHolder.relative_interior_thumb = (RelativeLayout) convertView.findViewById(R.id.relative_interior_thumb);
			viewHolder.relative_shade1 = (RelativeLayout) convertView.findViewById(R.id.relative_shade1);
			viewHolder.relative_shade2 = (RelativeLayout) convertView.findViewById(R.id.relative_shade2);
			viewHolder.relative_shade3 = (RelativeLayout) convertView.findViewById(R.id.relative_shade3);
			viewHolder.shade1 = (RoundedView) convertView.findViewById(R.id.shade1);
			viewHolder.shade2 = (RoundedView) convertView.findViewById(R.id.shade2);
			viewHolder.shade3 = (RoundedView) convertView.findViewById(R.id.shade3);
			
			viewHolder.relative_texutre_wall = (RelativeLayout) convertView.findViewById(R.id.relative_texutre_wall);
			viewHolder.image_texutre_wall= (ImageView) convertView.findViewById(R.id.image_texutre_wall);
			viewHolder.text_texutre_wall_name= (TextView) convertView.findViewById(R.id.text_texutre_wall_name);
			viewHolder.image_thumb = (ImageView) convertView.findViewById(R.id.image_thumb);
			
			viewHolder.button_message.setOnClickListener(this);
			FontUtils.setDefaultFont(mContext, convertView);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Clears the recycled thumbnail before the new load so a reused row does not show the
		// previous entry's image.
		holder.image_thumb.setImageBitmap(null);
		
		try {
			JSONObject jObject = mData.getJSONObject(position);
			
			mImageLoader.DisplayImage(jObject.getString("ImageData"),holder.image_thumb,70);
			
			String ShadeString1 ="";
			String ShadeString2 ="";
			String ShadeString3 ="";
			
			String TextValue = "";
			
			// These defaults stand when no string matches, e.g. SurfaceType "Indoor" stays
			// INTERIOR and ColourOption "Four Colour" stays ONE_COLOUR.
			SURFACE_TYPE surfaceType=SURFACE_TYPE.INTERIOR;
			TRANSFORM_TYPE transformType=TRANSFORM_TYPE.PLAIN;
			COLOUR_TONE colourTone=COLOUR_TONE.ONE_COLOUR;
			
			// Only "Exterior", in any case, selects the exterior path; every other value is
			// treated as interior.
			if(jObject.getString("SurfaceType").equalsIgnoreCase("Exterior"))
				surfaceType=SURFACE_TYPE.EXTERIOR;
			
			
			if(jObject.getString("ColourOption").equalsIgnoreCase("One Colour"))
				colourTone=COLOUR_TONE.ONE_COLOUR;
			if(jObject.getString("ColourOption").equalsIgnoreCase("Two Colour"))
				colourTone=COLOUR_TONE.TWO_COLOUR;
			if(jObject.getString("ColourOption").equalsIgnoreCase("Three Colour"))
				colourTone=COLOUR_TONE.THREE_COLOUR;
			
			
			if(jObject.getString("Theme").equalsIgnoreCase("Plain Finish"))
				transformType=TRANSFORM_TYPE.PLAIN;
			
			// Texture and Wall Fashion override ColourOption to one colour, so only the first
			// shade row is shown. This holds for exterior entries too, which are then labelled
			// "Exterior : One Colour".
			if(jObject.getString("Theme").equalsIgnoreCase("Texture"))
			{
				transformType=TRANSFORM_TYPE.TEXTURE;
				colourTone=COLOUR_TONE.ONE_COLOUR;
			}
			
			if(jObject.getString("Theme").equalsIgnoreCase("Wall Fashion"))
			{
				transformType=TRANSFORM_TYPE.WALLFASHION;
				colourTone=COLOUR_TONE.ONE_COLOUR;
			}
			
			
			// Every optional row is hidden first because views are recycled; the switches below
			// only ever turn rows on, so without this reset rows from an earlier entry would stay
			// visible.
			holder.relative_shade1.setVisibility(View.GONE);
			holder.relative_shade2.setVisibility(View.GONE);
			holder.relative_shade3.setVisibility(View.GONE);
			
			holder.text_shade1_code.setVisibility(View.GONE);
			holder.text_shade2_code.setVisibility(View.GONE);
			holder.text_shade3_code.setVisibility(View.GONE);
			
			holder.text_shade1_name.setVisibility(View.GONE);
			holder.text_shade2_name.setVisibility(View.GONE);
			holder.text_shade3_name.setVisibility(View.GONE);
			
			holder.relative_texutre_wall.setVisibility(View.GONE);
			holder.text_texutre_wall_name.setVisibility(View.GONE);
			
			// Falls through so that each tone also shows the shades below it
			switch (colourTone) {
			case THREE_COLOUR:
				holder.relative_shade3.setVisibility(View.VISIBLE);
				holder.text_shade3_code.setVisibility(View.VISIBLE);
				holder.text_shade3_name.setVisibility(View.VISIBLE);
				
			case TWO_COLOUR:
				holder.relative_shade2.setVisibility(View.VISIBLE);
				holder.text_shade2_code.setVisibility(View.VISIBLE);
				holder.text_shade2_name.setVisibility(View.VISIBLE);

			case ONE_COLOUR:
				holder.relative_shade1.setVisibility(View.VISIBLE);
				holder.text_shade1_code.setVisibility(View.VISIBLE);
				holder.text_shade1_name.setVisibility(View.VISIBLE);
				break;
			}
			
			// Exterior always reads Shade1 to Shade3 whatever the theme; only interior entries
			// branch on the transform type.
			switch (surfaceType) {
			case EXTERIOR:
				ShadeString1 = jObject.getString("Shade1");
				ShadeString2 = jObject.getString("Shade2");
				ShadeString3 = jObject.getString("Shade3");
				TextValue = "Exterior : ";
			
				if(colourTone == COLOUR_TONE.ONE_COLOUR)
					TextValue = TextValue + "One Colour";
				else if(colourTone == COLOUR_TONE.TWO_COLOUR)
					TextValue = TextValue + "Two Colour";
				else
					TextValue = TextValue + "Three Colour";
				
				break;
			case INTERIOR:
				switch (transformType) {
				case TEXTURE:
					// Texture supplies only the first shade, from its combination field, so
					// ShadeString2 and ShadeString3 stay empty and are skipped below.
					ShadeString1 = jObject.getString("Texture_CombinationShade");
					TextValue = "Texture";
					
					holder.relative_texutre_wall.setVisibility(View.VISIBLE);
					holder.text_texutre_wall_name.setVisibility(View.VISIBLE);
					// The tile loads its own image into image_texutre_wall, separate from the
					// thumbnail loaded earlier.
					mImageLoader.DisplayImage(jObject.getString("Texture_Image"),holder.image_texutre_wall,70);
					holder.text_texutre_wall_name.setText(jObject.getString("Texture_Name"));
					break;
				case WALLFASHION:
					// Wall Fashion mirrors Texture but reads the Wall_ fields; again only the
					// first shade is filled.
					ShadeString1 = jObject.getString("Wall_CombinationShade");
					TextValue = "Wall Fashion";
					
					holder.relative_texutre_wall.setVisibility(View.VISIBLE);
					holder.text_texutre_wall_name.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(jObject.getString("Wall_Image"),holder.image_texutre_wall,70);
					holder.text_texutre_wall_name.setText(jObject.getString("Wall_Name"));
					break;
				case PLAIN:
					ShadeString1 = jObject.getString("Shade1");
					ShadeString2 = jObject.getString("Shade2");
					ShadeString3 = jObject.getString("Shade3");
					TextValue = "Plain Finish : ";
				
					// Any tone other than one or two colour gets the "Three Colour" label, just as
					// in the exterior branch.
					if(colourTone == COLOUR_TONE.ONE_COLOUR)
						TextValue = TextValue + "One Colour";
					else if(colourTone == COLOUR_TONE.TWO_COLOUR)
						TextValue = TextValue + "Two Colour";
					else
						TextValue = TextValue + "Three Colour";
					break;
					
				}
				break;
			}
			
			
			holder.text_room_name.setText(jObject.getString("RoomName"));
			holder.text_option.setText(TextValue);
			holder.text_product.setText("Product - " + jObject.getString("ProductTitle"));
			
			// Shade strings have the form "rgb(r,g,b)|name|code"
			if(!ShadeString1.equalsIgnoreCase("")){
				ShadeColour shadeColor1 = new ShadeColour();
				// Pattern.quote is needed because split takes a regex, and a bare "|" would match
				// the empty string and split between characters. Example: "rgb(12,34,56)|Sand|A1"
				// splits into "rgb(12,34,56)", "Sand" and "A1". The first part is stripped to
				// "12,34,56", so Red becomes "12", Green "34" and Blue "56". A string with too few
				// parts throws ArrayIndexOutOfBoundsException, which the JSONException handler
				// below does not catch.
				shadeColor1.Red = ShadeString1.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[0];
				shadeColor1.Green = ShadeString1.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[1];
				shadeColor1.Blue = ShadeString1.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[2];
				shadeColor1.ShadeName = ShadeString1.split(Pattern.quote("|"))[1];
				shadeColor1.ShadeCode = ShadeString1.split(Pattern.quote("|"))[2];
				
				holder.text_shade1_code.setText(shadeColor1.ShadeCode);
				holder.text_shade1_name.setText(shadeColor1.ShadeName);
				// The swatch takes the colour that ShadeColour builds from the three channel
				// strings just set.
				holder.shade1.setColor(shadeColor1.getColour());
			}
			
			// The second and third shades are parsed by the same rule, and only when the branch
			// above filled them.
			if(!ShadeString2.equalsIgnoreCase("")){
				ShadeColour shadeColor2 = new ShadeColour();
				shadeColor2.Red = ShadeString2.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[0];
				shadeColor2.Green = ShadeString2.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[1];
				shadeColor2.Blue = ShadeString2.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[2];
				shadeColor2.ShadeName = ShadeString2.split(Pattern.quote("|"))[1];
				shadeColor2.ShadeCode = ShadeString2.split(Pattern.quote("|"))[2];
				
				holder.text_shade2_code.setText(shadeColor2.ShadeCode);
				holder.text_shade2_name.setText(shadeColor2.ShadeName);
				holder.shade2.setColor(shadeColor2.getColour());
			}
			
			if(!ShadeString3.equalsIgnoreCase("")){
				ShadeColour shadeColor3 = new ShadeColour();
				shadeColor3.Red = ShadeString3.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[0];
				shadeColor3.Green = ShadeString3.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[1];
				shadeColor3.Blue = ShadeString3.split(Pattern.quote("|"))[0].replace("rgb(", "").replace(")", "").split(",")[2];
				shadeColor3.ShadeName = ShadeString3.split(Pattern.quote("|"))[1];
				shadeColor3.ShadeCode = ShadeString3.split(Pattern.quote("|"))[2];
				
				holder.text_shade3_code.setText(shadeColor3.ShadeCode);
				holder.text_shade3_name.setText(shadeColor3.ShadeName);
				holder.shade3.setColor(shadeColor3.getColour());
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * views holder class
	 */
	static class ViewHolder {
		Button button_message;
		ImageView image_thumb,image_texutre_wall;
		RelativeLayout relative_interior_thumb,relative_shade1,relative_shade2,relative_shade3,relative_texutre_wall;
		TextView text_room_name, text_option,text_product,text_shades,text_shade1_code,text_shade1_name,text_shade2_code,text_shade2_name,text_shade3_code,text_shade3_name,text_texutre_wall_name;
		RoundedView shade1,shade2,shade3;
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_message:

			break;

		default:
			break;
		}
	}
}
