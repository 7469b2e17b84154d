/*
 * Checks the first home tab, which lists the signed-in user's Foresite orders and shows the latest
 * Colour Speak service code. The order and colourSpeak helpers make requests through the real
 * submit and success screens, and setUp calls server() before each test. The first test builds
 * MainActivity and waits for the rows and the code. It then places more requests, pauses and
 * resumes the activity, and checks that the tab refreshes. The second test gives the stored user a
 * BPNo of "0" and checks that a dialog stops both start buttons.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.ColourSpeakTest.*;
import static com.renvivan.mycolourproject.ForesiteTest.photo;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fr.settings.AppSettings;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home tab 1: the Foresite orders and the service code MainActivity loads, refreshed after new requests. */
@RunWith(AppTestRunner.class)
public class TryDecideLandingTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void theTabShowsTheUsersOrdersNewestFirstAndItsCodeAndRefreshesAfterNewRequests() throws Exception {
        signIn();
        // The order marked as someone else's is placed before the second signIn; the tab is
        // expected to show only the orders placed after it.
        order("someone else's");
        signIn();
        order("room 1");
        order("room 2");
        colourSpeak();
        // The stored code is blanked before the activity is built, so any code that appears must
        // come from what the screen loads.
        AppSettings.setValue(RuntimeEnvironment.getApplication(), CODE_PREF, "");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final View tab = home.get().mFragmentTryDecideLanding.getView();

        // Index 1 is taken as the newer of the two orders and index 0 as the older: row 1 must
        // show index 1 and row 2 index 0.
        List<JSONObject> orders = records("Foresite");
        final String newest = orders.get(1).getString("OrderNumber");
        waitUntil("the orders", new Callable<Boolean>() {
            public Boolean call() { return cell(tab, R.id.text_order1).equals(newest); }
        });
        assertEquals(orders.get(1).getString("Date"), cell(tab, R.id.text_date1));
        assertEquals("Pending", cell(tab, R.id.text_status1));
        assertEquals(orders.get(0).getString("OrderNumber"), cell(tab, R.id.text_order2));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_foresite_header).getVisibility());
        // With two orders the third row stays hidden; it must appear after the third order below.
        assertEquals(View.GONE, tab.findViewById(R.id.linear_foresite_item_list3).getVisibility());
        final String code = records("ColourSpeak").get(0).getString("ServiceCode");
        waitUntil("the service code", new Callable<Boolean>() {
            public Boolean call() { return cell(tab, R.id.text_your_service_code).equals("Your service code is " + code); }
        });

        order("room 3");
        colourSpeak();
        // Pausing and resuming makes the tab reload; the third order then takes row 1 and pushes
        // the previous newest down to row 2.
        home.pause().resume();
        final String latest = records("Foresite").get(2).getString("OrderNumber");
        waitUntil("the new order", new Callable<Boolean>() {
            public Boolean call() { return cell(tab, R.id.text_order1).equals(latest); }
        });
        assertEquals(newest, cell(tab, R.id.text_order2));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_foresite_item_list3).getVisibility());
        // The code shown must now be the second request's, not the first.
        String newCode = records("ColourSpeak").get(1).getString("ServiceCode");
        assertEquals("Your service code is " + newCode, cell(tab, R.id.text_your_service_code));
    }

    @Test
    public void aUserWithoutABpNumberIsStoppedWithTheDialog() throws Exception {
        MainActivity signedIn = signIn();
        // The saved server response for the user is edited in place, setting BPNo to "0", before
        // the app restarts from SplashActivity.
        JSONObject stored = new JSONObject(AppSettings.getValue(signedIn, AppSettings.PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT, ""));
        AppSettings.setValue(signedIn, AppSettings.PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT, stored.put("BPNo", "0").toString());
        launch(SplashActivity.class, new Intent());
        MainActivity main = follow(MainActivity.class);
        View tab = main.mFragmentTryDecideLanding.getView();

        // Both start buttons, Colour Speak and Foresite, must raise the same BPNumber dialog and
        // leave the camera picker invisible.
        for (int start : new int[] { R.id.button_start_color_speak, R.id.button_start_foresite }) {
            tap(tab, start);
            assertTrue(latestDialogText().contains("Your profile is not updated.(BPNumber not generated)."));
            assertEquals(View.INVISIBLE, tab.findViewById(R.id.relative_camera_picker_container).getVisibility());
        }
    }

    /**
     * Reads the text of a TextView inside the tab's view.
     */
    private static String cell(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** A Foresite order placed through its submit screen, which then closes with Continue. */
    private static void order(String remarks) throws Exception {
        // The photo file's path goes in as the image extra; Submit leads to the success screen,
        // and Continue closes it.
        ForesiteSubmitActivity submit = launch(ForesiteSubmitActivity.class,
                new Intent().putExtra(ForesiteSubmitActivity.EXTRA_IMAGE_PATH, photo("order.jpg").getPath()));
        type(submit, R.id.edit_remarks, remarks);
        click(submit, R.id.button_submit_foresite);
        click(follow(ForesiteSuccessActivity.class), R.id.button_continue);
    }

    /** A Colour Speak request uploaded through its submit screen, which then closes with Continue. */
    private static void colourSpeak() throws Exception {
        // Same flow as order, but with no remarks to type.
        ColorSpeakSubmitActivity submit = launch(ColorSpeakSubmitActivity.class,
                new Intent().putExtra(ColorSpeakSubmitActivity.EXTRA_IMAGE_PATH, photo("speak.jpg").getPath()));
        click(submit, R.id.button_submit_colorspeak);
        click(follow(ColorSpeakSuccessActivity.class), R.id.button_continue);
    }
}
