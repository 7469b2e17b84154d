/*
 * Binds a JSON array of store records to list rows showing name, area, city with postal code,
 * state, phone numbers and store-kind icons, and forwards taps on those rows to a
 * DealerListEventListener. An empty array is shown as a single prompt row that asks for a location
 * instead of store details. getView fills each row through a ViewHolder kept in the view's tag,
 * blanks the literal text "null" through replaceNull, and picks icons from the ColourWorld and
 * ColourIdea flags, the priority store and the screen type. onClick dispatches on the tapped
 * view's id, and its call branch uses the numbers stored during binding.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.listener.DealerListEventListener;
import com.fr.font.FontUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailAdapter extends BaseAdapter implements
		View.OnClickListener {
	public static enum StoreType {
		WORLD_STORE, IDEA_STORE;
	}

	/**
	 * Decides which single icon is shown when a store is flagged as both kinds.
	 */
	StoreType priorityStore;
	DealerListEventListener mEventListener;
	Context mContext;
	JSONArray mData;
	/**
	 * Icons appear only when this is "StoreLocator"; any other value hides both.
	 */
	String _type;
	/**
	 * Overwritten each time a data row is bound, and read by onClick for the call action.
	 */
	String _telephone, _mobile;

	ViewHolder mViewHolder = null;

	public StoreDetailAdapter(Context context, JSONArray data, String type,
			DealerListEventListener eventListener, StoreType priorityStore) {
		mContext = context;
		mData = data;
		_type = type;
		this.priorityStore = priorityStore;
		mEventListener = eventListener;
	}

	@Override
	public int getCount() {
		// A null array gives no rows; an empty array gives one row, the location prompt built in
		// getView; otherwise there is one row per store, so two stores give 2.
		return mData == null ? 0 : mData.length() == 0 ? 1 : mData.length();
	}

	@Override
	public Object getItem(int position) {
		// For the prompt row of an empty array getJSONObject throws, the exception is logged and
		// null is returned.
		JSONObject obj = null;
		try {
			obj = mData.getJSONObject(position);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {

		// Rows are inflated only when no recycled view is passed in; the holder and the default
		// font are set up once and reused on later binds.
		if (cellView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			cellView = inflater.inflate(
					R.layout.list_dealer_contractor_item, null);
			ViewHolder mViewHolder = new ViewHolder();

			mViewHolder.relative_ap_dealer = (RelativeLayout) cellView
					.findViewById(R.id.relative_ap_dealer);
			mViewHolder.linear_selected_location = (LinearLayout) cellView
					.findViewById(R.id.linear_selected_location);
			mViewHolder.button_phone_call = (Button) cellView
					.findViewById(R.id.button_phone_call);
			mViewHolder.image_global = (ImageView) cellView
					.findViewById(R.id.image_global);
			mViewHolder.image_bulp = (ImageView) cellView
					.findViewById(R.id.image_bulp);
			mViewHolder.text_add1 = (TextView) cellView
					.findViewById(R.id.text_add1);
			mViewHolder.text_add2 = (TextView) cellView
					.findViewById(R.id.text_add2);
			mViewHolder.text_add3 = (TextView) cellView
					.findViewById(R.id.text_add3);
			mViewHolder.text_add4 = (TextView) cellView
					.findViewById(R.id.text_add4);
			mViewHolder.text_phone_no = (TextView) cellView
					.findViewById(R.id.text_phone_no);
			mViewHolder.text_location = (TextView) cellView
					.findViewById(R.id.text_location);
			
			cellView.setTag(mViewHolder);
			
			FontUtils.setDefaultFont(mContext, cellView);
		}
		// The holder is read from the tag for both new and recycled rows.
		ViewHolder mViewHolder = (ViewHolder) cellView.getTag();

		if (mData.length() != 0) {
			try {
				JSONObject storeDetailJSON = mData.getJSONObject(position);

				// getString throws when a key is absent, which skips the rest of this row's
				// binding; replaceNull blanks values that read as the text "null".
				String DealerName = replaceNull(storeDetailJSON
						.getString("DealerName"));
				String GeographicalCluster = replaceNull(storeDetailJSON
						.getString("GeographicalCluster"));
				String City = replaceNull(storeDetailJSON.getString("City"));
				String PostalCode = replaceNull(storeDetailJSON
						.getString("PostalCode"));
				String Telephone = replaceNull(storeDetailJSON
						.getString("Telephone"));
				String Mobile = replaceNull(storeDetailJSON.getString("Mobile"));
				String State = replaceNull(storeDetailJSON.getString("State"));

				// The two flags are not passed through replaceNull; they are only compared with
				// "Y".
				String ColourIdea = storeDetailJSON.getString("ColourIdea");
				String ColourWorld = storeDetailJSON.getString("ColourWorld");

				_telephone = Telephone;
				_mobile = Mobile;

				mViewHolder.button_phone_call.setVisibility(View.GONE);

				mViewHolder.text_add1.setText(DealerName);
				mViewHolder.text_add2.setText(GeographicalCluster);

				mViewHolder.text_add3.setText(City + " - " + PostalCode);
				mViewHolder.text_add4.setText(State);
				// Every address line is made visible first, because a recycled row may have hidden
				// it; each empty one is then hidden again, so a store with no state shows three
				// lines.
				mViewHolder.text_add1.setVisibility(View.VISIBLE);
				mViewHolder.text_add2.setVisibility(View.VISIBLE);
				mViewHolder.text_add3.setVisibility(View.VISIBLE);
				mViewHolder.text_add4.setVisibility(View.VISIBLE);

				if (mViewHolder.text_add1.getText().toString().length() == 0) {
					mViewHolder.text_add1.setVisibility(View.GONE);
				}
				if (mViewHolder.text_add2.getText().toString().length() == 0) {
					mViewHolder.text_add2.setVisibility(View.GONE);
				}
				if (mViewHolder.text_add3.getText().toString().length() == 0) {
					mViewHolder.text_add3.setVisibility(View.GONE);
				}
				if (mViewHolder.text_add4.getText().toString().length() == 0) {
					mViewHolder.text_add4.setVisibility(View.GONE);
				}
				

				mViewHolder.text_location.setText("Select Another Location");

				// getPhoneNo joins the numbers: telephone "123" and mobile "456" give "123/456",
				// either one alone gives just that number, and neither gives "", which hides the
				// line.
				if (getPhoneNo(Telephone, Mobile).length() != 0) {

					mViewHolder.text_phone_no.setText("Phone No : "
							+ getPhoneNo(Telephone, Mobile));
					mViewHolder.text_phone_no.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.text_phone_no.setVisibility(View.GONE);
				}

				// Icons and the prompt block are reset to hidden before the flags decide, since
				// the view may come from the prompt row or from another store.
				mViewHolder.image_bulp.setVisibility(View.GONE);
				mViewHolder.image_global.setVisibility(View.GONE);

				mViewHolder.linear_selected_location.setVisibility(View.GONE);

				mViewHolder.relative_ap_dealer.setOnClickListener(this);
				mViewHolder.image_global.setOnClickListener(this);
				mViewHolder.image_bulp.setOnClickListener(this);
				mViewHolder.button_phone_call.setOnClickListener(this);

				// Example: ColourWorld "Y" with ColourIdea "N" shows only the global icon; both
				// "Y" with IDEA_STORE priority shows only the bulb.
				if (ColourWorld.equals("Y")) {
					mViewHolder.image_global.setVisibility(View.VISIBLE);
				}

				if (ColourIdea.equals("Y")) {
					mViewHolder.image_bulp.setVisibility(View.VISIBLE);
				}

				// Store of both kinds: show only the icon of the priority store
				if (ColourIdea.equals("Y") && ColourWorld.equals("Y")) {

					mViewHolder.image_global.setVisibility(View.GONE);
					mViewHolder.image_bulp.setVisibility(View.GONE);

					switch (priorityStore) {
					case WORLD_STORE:
						mViewHolder.image_global.setVisibility(View.VISIBLE);
						break;
					case IDEA_STORE:
						mViewHolder.image_bulp.setVisibility(View.VISIBLE);
						break;
					}
				}

				// Applied last, so it overrides every icon choice made above.
				if (!_type.equals("StoreLocator")) {
					mViewHolder.image_bulp.setVisibility(View.GONE);
					mViewHolder.image_global.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// No stores: show the prompt to select a location

			mViewHolder.linear_selected_location.setOnClickListener(this);
			// Prompt row for an empty array: the prompt block becomes tappable and visible, while
			// phone text, icons and call button are made invisible but keep their space.
			mViewHolder.text_add1
					.setText("Find Colourhouse products and services around you.");

			mViewHolder.linear_selected_location.setVisibility(View.VISIBLE);
			mViewHolder.text_phone_no.setVisibility(View.INVISIBLE);
			mViewHolder.image_global.setVisibility(View.INVISIBLE);
			mViewHolder.image_bulp.setVisibility(View.INVISIBLE);
			mViewHolder.button_phone_call.setVisibility(View.INVISIBLE);
		}

		return cellView;
	}

	/**
	 * The match ignores case, so "NULL" also becomes empty.
	 */
	public String replaceNull(String val) {
		return val.equalsIgnoreCase("null") ? "" : val;
	}

	@Override
	public void onClick(View v) {

		// The adapter is the listener for all five clickable views, so the tapped view's id
		// decides which listener event fires.
		switch (v.getId()) {
		case R.id.linear_selected_location:
			mEventListener.onLocationClick();
			break;
		case R.id.relative_ap_dealer:
			mEventListener.onItemClick();
			break;
		case R.id.image_global:
			mEventListener.onGlobalClick();
			break;
		case R.id.image_bulp:
			mEventListener.onIdeaStoreClick();
			break;
		case R.id.button_phone_call:
			// Prefers the telephone number and falls back to the mobile; with neither, no call is
			// requested.
			if (_telephone.length() != 0) {
				mEventListener.callAPStore(_telephone);
			} else if (_mobile.length() != 0) {
				mEventListener.callAPStore(_mobile);
			}

			break;

		}
		 
	}

	static class ViewHolder {
		RelativeLayout relative_ap_dealer;
		LinearLayout linear_selected_location;
		Button button_phone_call;
		ImageView image_global, image_bulp;
		TextView text_add1, text_add2, text_add3, text_add4, text_phone_no,
				text_location;
	}

	/**
	 * Returns the non-empty numbers joined by "/", telephone first.
	 */
	private String getPhoneNo(String telephone, String mobile) {
		String phone = "";
		if (telephone.length() != 0) {
			phone = telephone;
		}
		if (mobile.length() != 0) {
			if (phone.length() != 0) {
				phone += "/" + mobile;
			} else {
				phone = mobile;
			}
		}
		return phone;
	}

}
