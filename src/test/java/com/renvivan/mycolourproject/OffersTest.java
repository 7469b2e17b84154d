/*
 * Walks the offers screen from the make-it-happen landing through a simulated device location, an
 * offer's details page and a hand-picked city, checking the lists and texts that come from the
 * backend replacement. The location comes from Robolectric's shadow LocationManager: the network
 * provider is enabled first, and the screen is expected to show its waiting dialog until a fix is
 * simulated. headline and text read the texts of list rows and views. showsImage polls the details
 * image until its pixel matches the colour that Images.colourFor gives.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.concurrent.Callable;

import backend.Images;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Offers around you: the offers of the device's city, of a city picked by hand, and an offer's details. */
@RunWith(AppTestRunner.class)
public class OffersTest {

    @Test
    public void theOffersOfTheDevicesCityThenOfAPickedCityAndAnOffersDetails() throws Exception {
        MainActivity main = signIn();
        // Cleared so that no location is left over from an earlier test in the same process.
        ApplicationVariables.MY_LOCATION = null;
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the screen opens, so the location simulated below comes
        // from an enabled provider.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main.setFragment(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tile is looked up in the landing fragment's own view, not in the activity's.
        main.mFragmentMakeItHappenLanding.getView().findViewById(R.id.view_offers_around_you1).performClick();
        final OffersAroundYouActivity offers = follow(OffersAroundYouActivity.class);
        // The test expects the offers to be requested first and the location dialog to follow.
        waitUntil("the offers, then the wait for a location", new Callable<Boolean>() {
            public Boolean call() { return latestDialogText().contains("Waiting for location"); }
        });

        // A point the test expects the screen to resolve to the city PUNE.
        Location baner = new Location(LocationManager.NETWORK_PROVIDER);
        baner.setLatitude(18.5591);
        baner.setLongitude(73.7869);
        baner.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(baner);
        final ListView list = (ListView) offers.findViewById(R.id.list_offers);
        // The list has no adapter until the location is handled; Pune's list must hold two offers.
        waitUntil("the offers of Pune", new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() == 2; }
        });
        assertEquals("PUNE", ((Button) offers.findViewById(R.id.city_dropdown)).getText());
        assertEquals("Monsoon shield: 15% off exterior paints", headline(list, 0));
        assertEquals("Free colour consultation", headline(list, 1));

        // getView builds a fresh row for position 0, and its More link opens that offer's details.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text_more).performClick();
        final OfferDetailsActivity details = follow(OfferDetailsActivity.class);
        assertEquals("Monsoon shield: 15% off exterior paints", text(details, R.id.text_headline));
        assertEquals("01-Jun-26", text(details, R.id.text_fromdate));
        assertEquals("30-Sep-27", text(details, R.id.text_todate));
        assertEquals("Protect your walls this monsoon with 15% off on exterior emulsions.", text(details, R.id.text_offerdescription).trim());
        showsImage(details, "pune-monsoon-1");
        // On the first image the left arrow is hidden; one step right shows the second image and
        // makes the arrow visible.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.button_left).getVisibility());
        click(details, R.id.button_right);
        showsImage(details, "pune-monsoon-2");
        assertEquals(View.VISIBLE, details.findViewById(R.id.button_left).getVisibility());
        click(details, R.id.text_tnc_link);
        assertEquals(View.VISIBLE, details.findViewById(R.id.relative_tnc).getVisibility());
        assertEquals("Valid on purchases above Rs. 2000 at participating dealers.", text(details, R.id.text_tnc_contents).trim());
        click(details, R.id.button_close);
        assertEquals(View.GONE, details.findViewById(R.id.relative_tnc).getVisibility());

        click(offers, R.id.city_dropdown);
        // Item 1 of the city dialog is expected to switch the screen to MUMBAI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("MUMBAI", ((Button) offers.findViewById(R.id.city_dropdown)).getText());
        // Looked up again after the city change; Mumbai's list must hold one offer.
        ListView mumbai = (ListView) offers.findViewById(R.id.list_offers);
        assertEquals(1, mumbai.getAdapter().getCount());
        assertEquals("Festive home makeover", headline(mumbai, 0));
    }

    /** Waits until the offer's image shows the server's image of that name. */
    private static void showsImage(final OfferDetailsActivity details, String name) throws Exception {
        // The expected colour has no alpha byte, so the pixel is masked with 0xFFFFFF before the
        // comparison, e.g. an opaque 0xFF336699 becomes 0x336699.
        final int colour = Images.colourFor(name);
        waitUntil("image " + name, new Callable<Boolean>() {
            public Boolean call() {
                // The view is looked up on every poll, and the check stays false until a
                // BitmapDrawable is set.
                ImageView image = (ImageView) details.findViewById(R.id.offerimage);
                return image.getDrawable() instanceof BitmapDrawable
                        && (((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) & 0xFFFFFF) == colour;
            }
        });
    }

    /**
     * Builds the row for that position and reads its headline text.
     */
    private static String headline(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_headline)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
