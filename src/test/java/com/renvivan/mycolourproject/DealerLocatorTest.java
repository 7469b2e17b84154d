/*
 * Drives the dealer locator screens end to end under Robolectric, against the test server that
 * server() sets up before each test. The first test opens the landing screen from the home tab and
 * feeds it a simulated network fix. It checks that city, locality and pincode fill in and survive
 * a pause and resume, then picks suggestions and store types and checks the result lists, the map
 * pins, a filter change and a search refined to a pincode. The second test checks the toast for
 * empty fields and the toast for a place with no stores, and checks that no result screen starts.
 * Steps whose answers come later are wrapped in waitUntil conditions.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The dealer locator: search by place (from the device's location, the suggestions or a pincode) and store type. */
@RunWith(AppTestRunner.class)
public class DealerLocatorTest {

    @Before
    public void setUp() {
        // Runs before each test, so each test starts with server() already called.
        server();
        // Clears the shared static place so a location left by an earlier test cannot prefill the
        // landing fields; the first test expects them filled only from the fix it simulates.
        ApplicationVariables.MY_LOCATION = null;
    }

    @Test
    public void storesOfAPlaceShowByTypeAndOnTheMapAndFollowARefinedSearch() throws Exception {
        MainActivity main = signIn();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched on before the landing screen opens, so the fix simulated below
        // comes from a provider the screen sees as enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main.setFragment(2);
        // Idling the main looper lets the tab switch finish, so the fragment's view exists when
        // getView() is called on the next line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.mFragmentMakeItHappenLanding.getView().findViewById(R.id.button_menu_dealer_locator1).performClick();
        final DealerLocatorLandingActivity landing = follow(DealerLocatorLandingActivity.class);

        Location baner = new Location(LocationManager.NETWORK_PROVIDER);
        baner.setLatitude(18.5591);
        baner.setLongitude(73.7869);
        // The fix carries the current time; the asserts below expect these coordinates to resolve
        // to pincode 411045 in Baner, Pune.
        baner.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(baner);
        // Only the pincode is waited for; the city and locality asserts that follow assume those
        // fields are filled no later than it.
        waitUntil("the place of the device", new Callable<Boolean>() {
            public Boolean call() { return text(landing, R.id.edit_pincode).equals("411045"); }
        });
        assertEquals("Pune", text(landing, R.id.edit_city));
        assertEquals("Baner", text(landing, R.id.edit_locality));
        // A pause and resume must keep all three fields as they were, which the joined string
        // "Pune|Baner|411045" checks in one assert.
        landing.onPause();
        landing.onResume();
        assertEquals("Pune|Baner|411045", text(landing, R.id.edit_city) + "|" + text(landing, R.id.edit_locality)
                + "|" + text(landing, R.id.edit_pincode));

        // Typing "pu" must bring "Pune" as the first server suggestion, and "ba" must bring
        // "Baner".
        assertEquals("Pune", suggest(landing, R.id.edit_city, "pu"));
        assertEquals("Baner", suggest(landing, R.id.edit_locality, "ba"));
        // Two store types and two product kinds are picked; the product choices decide which extra
        // lists the results screen fills.
        click(landing, R.id.checkbox_dealer_store);
        click(landing, R.id.checkbox_world_store);
        click(landing, R.id.checkbox_dune);
        click(landing, R.id.checkbox_wood_finishes);
        click(landing, R.id.button_done);

        final DealerLocatorActivity results = follow(DealerLocatorActivity.class);
        assertEquals("Baner, Pune", text(results, R.id.text_location));
        // names() ends every entry with "|", so three stores read "Baner Decor Studio|Baner Paint
        // House|Colour World Baner|" and an empty list reads "".
        assertEquals("Baner Decor Studio|Baner Paint House|Colour World Baner|", names(results, R.id.list_ap_stores));
        assertEquals("Baner Royale Applicators|", names(results, R.id.list_royale_play));
        assertEquals("Baner Wood Finishers|", names(results, R.id.list_wood_finishes));
        // The smartcare tab stays hidden because its type was not picked.
        assertEquals(View.GONE, results.findViewById(R.id.linear_smartcare_tab).getVisibility());

        click(results, R.id.button_map);
        GoogleMap map = ((MapFragment) results.getFragmentManager().findFragmentById(R.id.map_fragment)).getMap();
        List<Marker> markers = map.getMarkers();
        // Three pins are expected, and their icons must be red, blue and green in marker order.
        assertEquals(3, markers.size());
        assertEquals(R.drawable.red_pin, markers.get(0).getOptions().getIcon().getResourceId());
        assertEquals(R.drawable.blue_pin, markers.get(1).getOptions().getIcon().getResourceId());
        assertEquals(R.drawable.green_pin, markers.get(2).getOptions().getIcon().getResourceId());
        // The info window built for the second pin must hold a store name among its texts.
        assertTrue(texts(map.getInfoWindowAdapter().getInfoContents(markers.get(1))).contains("Colour World Baner"));
        // The camera bounds must reach at least 18.5631 north, which is 0.004 degrees past the
        // device fix at 18.5591.
        assertTrue(map.getCameraBounds().northeast.latitude >= 18.5631);
        click(results, R.id.button_detail);

        // Adding the idea store through the filter reloads the list, so the new name is waited for
        // rather than read at once.
        click(results, R.id.button_filter);
        click(results, R.id.checkbox_idea_store);
        click(results, R.id.button_done);
        waitUntil("the idea store too", new Callable<Boolean>() {
            public Boolean call() { return names(results, R.id.list_ap_stores).contains("Colour Idea Baner"); }
        });

        click(results, R.id.linear_selected_location);
        // City and locality are blanked so that only the pincode 411007 drives the refined search.
        type(results, R.id.edit_city, "");
        type(results, R.id.edit_locality, "");
        type(results, R.id.edit_pincode, "411007");
        click(results, R.id.button_location_done);
        waitUntil("the stores of the pincode", new Callable<Boolean>() {
            // The list must then hold exactly one store.
            public Boolean call() { return names(results, R.id.list_ap_stores).equals("Aundh Colour Mart|"); }
        });
        // The location label follows the new search and shows the pincode's locality.
        assertEquals("Aundh, Pune", text(results, R.id.text_location));
    }

    @Test
    public void aPlaceWithoutStoresSaysSo() throws Exception {
        signIn();
        // Launched directly with an empty intent, so no location is known and all fields start
        // blank.
        final DealerLocatorLandingActivity landing = launch(DealerLocatorLandingActivity.class, new Intent());
        click(landing, R.id.checkbox_dealer_store);
        click(landing, R.id.button_done);
        // Submitting with no place at all must be refused with this toast.
        assertEquals("Please enter city & locality or pincode.", ShadowToast.getTextOfLatestToast());
        // City and locality without a pincode are enough to start a search.
        type(landing, R.id.edit_city, "Pune");
        type(landing, R.id.edit_locality, "Kothrud");
        click(landing, R.id.button_done);
        waitUntil("the answer", new Callable<Boolean>() {
            public Boolean call() { return "No records found".equals(ShadowToast.getTextOfLatestToast()); }
        });
        // A place with no stores must leave the user on the landing screen, so no activity may
        // have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Types the start of a name into the field and picks the first suggestion the server gives. */
    private static String suggest(Activity a, int id, String typed) throws Exception {
        // Setting the text starts the field's filtering; the adapter is polled until it holds at
        // least one entry.
        final AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(id);
        field.setText(typed);
        waitUntil("suggestions for " + typed, new Callable<Boolean>() {
            public Boolean call() { return field.getAdapter().getCount() > 0; }
        });
        String picked = field.getAdapter().getItem(0).toString();
        // The first suggestion is written back so the field holds the whole name rather than the
        // typed prefix.
        field.setText(picked);
        return picked;
    }

    /** The dealer names a store list shows, each followed by "|". */
    private static String names(Activity a, int listId) {
        // An adapter that is not set yet gives "", since the loop condition checks it before
        // counting.
        ListView list = (ListView) a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convert view, and only its text_add1 label is
            // read.
            s.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.text_add1)).getText()).append('|');
        }
        return s.toString();
    }

    private static String text(Activity a, int id) {
        // Returns the view's current text as a plain String, so it can be compared with equals.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
