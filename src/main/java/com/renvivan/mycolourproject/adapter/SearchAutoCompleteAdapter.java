/*
 * Supplies an auto-complete list of city or locality names fetched from a remote service as the
 * user types. The Filter built by getFilter runs performFiltering off the UI thread. There it
 * builds a query for the typed text, issues a GET through RESTServiceClient, stores a non-empty
 * JSON reply in mAutoCompleteData and hands that array to the listener, then reads up to ten names
 * from it. publishResults then replaces the adapter's items on the UI thread. mCity should be set
 * before locality lookups, since it is sent as the parent element.
 */
package com.renvivan.mycolourproject.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.renvivan.mycolourproject.listener.OnSearchAutoCompleteChangeListener;
import com.fr.service.RESTServiceClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAutoCompleteAdapter extends ArrayAdapter<String>
		implements Filterable {

	Context mContext;
	int mResource, mTextViewId;

	/**
	 * Upper bound on suggestions taken from the data; a reply of 25 entries yields names from
	 * indices 0 to 9 only.
	 */
	static final int SUGGESTION_COUNT = 10;

	/**
	 * Public and read on the filtering thread; it is used only as the parent element of locality
	 * queries, so an unset value sends an empty parent.
	 */
	public String mCity = "";
	/**
	 * Compared with "city" exactly; any other value, including a different letter case, selects
	 * locality lookups.
	 */
	final String mType;

	/**
	 * Last non-empty reply. It starts empty and is replaced only when a reply has entries, so a
	 * failed or empty request leaves the previous suggestions in place.
	 */
	JSONArray mAutoCompleteData = new JSONArray();
	OnSearchAutoCompleteChangeListener mAutoCompleteChangeListener = null;

	public SearchAutoCompleteAdapter(Context context, int resource,
			int textViewResourceId,
			OnSearchAutoCompleteChangeListener autoCompleteListener, String type) {
		super(context, resource, textViewResourceId);
		mContext = context;
		mResource = resource;
		mTextViewId = textViewResourceId;
		mAutoCompleteChangeListener = autoCompleteListener;
		mType = type;
	}

	@Override
	public Filter getFilter() {

		Filter myFilter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Items are replaced only when the filter produced values; the null result
				// returned for blank input leaves the current list as it is.
				if (results != null) {

					if (results.values != null) {
						SearchAutoCompleteAdapter.this.clear();

						ArrayList<String> newValues = (ArrayList<String>) results.values;
						if (newValues != null) {
							for (int i = 0; i < newValues.size(); i++) {
								SearchAutoCompleteAdapter.this.add(newValues
										.get(i));
							}
						}
						// With zero suggestions the data set is invalidated rather than changed,
						// so the dropdown can drop its rows.
						if (results != null && results.count > 0) {
							SearchAutoCompleteAdapter.this
									.notifyDataSetChanged();
						} else {
							// notifies the data set has become invalid
							SearchAutoCompleteAdapter.this
									.notifyDataSetInvalidated();
						}
					}// end if(results.values!=null)

				}// end if(results!=null)

			}// end public void publishResults(...)

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = null;

				// Blank input makes no request and returns null.
				if (constraint != null
						&& !constraint.toString().equalsIgnoreCase("")) {
					filterResults = new FilterResults();

					ArrayList<String> suggestions = new ArrayList<String>();

					String requestQueryString = "";

					// City lookups send an empty parent element; locality lookups narrow the
					// search by mCity.
					if (mType.equals("city")) {

						requestQueryString += "?Section=autofillCity";
						requestQueryString += "&SectionToSearch=city";
						requestQueryString += "&strValueToSearch="
								+ URLEncoder.encode(constraint.toString());
						requestQueryString += "&strParentElement=";

					} else {

						requestQueryString += "?Section=autofillLocality";
						requestQueryString += "&SectionToSearch=locality";
						requestQueryString += "&strValueToSearch="
								+ URLEncoder.encode(constraint.toString());
						requestQueryString += "&strParentElement=" + URLEncoder.encode(mCity);

					}// end if(mType=="city")

					try {
						// Perform GET request
						Log.v("RESTServiceTask Request",
								"https://www.dealers.example/webservices/handlersmobile/DealerLocatorHandler.ashx"
										+ requestQueryString);
						String responseString = RESTServiceClient
								.sendReceive("https://www.dealers.example/webservices/handlersmobile/DealerLocatorHandler.ashx"
										+ requestQueryString);

						Log.v("RESTServiceTask Response", responseString);

						// Parse Response
						JSONArray reply = new JSONArray(responseString);

						// Replacing the data and notifying the listener only for a non-empty reply
						// keeps the older suggestions when nothing matches.
						if (reply.length() > 0) {

							mAutoCompleteData = reply;

							mAutoCompleteChangeListener
									.onSearchAutoCompleteChange(mAutoCompleteData);
						}

					} catch (Exception e) {
						// Network and parse failures fall through to the loop below, which then
						// reads whatever mAutoCompleteData held before.
						e.printStackTrace();
					}

					// Reads the key that matches mType; an entry without that key is logged and
					// skipped, so fewer than ten names may result.
					for (int i = 0; i < SUGGESTION_COUNT
							&& i < mAutoCompleteData.length(); i++) {
						try {
							JSONObject obj = mAutoCompleteData.getJSONObject(i);

							if (mType.equals("city")) {
								String cityStr = obj.getString("City");
								suggestions.add(cityStr);
							} else {
								String locStr = obj.getString("Locality");
								suggestions.add(locStr);
							}// end if(mType=="city")

						} catch (JSONException e) {
							e.printStackTrace();
						}// end try catch

					}// end for

					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
				}// end if(constraint != null && ...)

				return filterResults;
			}// end performFiltering(...)

		};// end Filter

		return myFilter;
	}// end getFilter()

}// end class SearchAutoCompleteAdapter
