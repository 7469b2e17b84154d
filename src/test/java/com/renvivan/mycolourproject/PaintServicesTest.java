/*
 * Checks the paint-services callback form. A complete request from the menu must be stored on the
 * server as a lead. A request with an empty last name must be refused, with nothing stored. The
 * first test reaches the form through the landing menu and the services screen. The second
 * launches the form directly with an intent extra, and both tests fill it through fill and read
 * leads through Records.ofUser.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Records;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paint services: pick a service from the menu and ask for a callback. */
@RunWith(AppTestRunner.class)
public class PaintServicesTest {

    @Test
    public void aCallbackRequestForAServiceIsStored() throws Exception {
        MainActivity main = signIn();
        main.setFragment(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The menu button is in the landing fragment's view, but the services button is found on
        // the activity.
        main.mFragmentMakeItHappenLanding.getView().findViewById(R.id.button_menu).performClick();
        main.findViewById(R.id.button_ap_services).performClick();
        APServicesActivity services = follow(APServicesActivity.class);
        click(services, R.id.button_home_solutions);
        final APServicesDetailActivity form = follow(APServicesDetailActivity.class);
        // The form's title names the service that was picked.
        assertEquals("home solutions", ((TextView) form.findViewById(R.id.toptittle)).getText());
        fill(form, "Asha", "Rao", "asha.rao@example.com", "9876543210");
        click(form, R.id.button_submit);
        // The form finishing is the signal that the request went through; only then are the toast
        // and the record checked.
        waitUntil("the request to be taken", new Callable<Boolean>() {
            public Boolean call() { return form.isFinishing(); }
        });
        assertEquals("Thank you for your details. Our representative will contact you shortly.",
                ShadowToast.getTextOfLatestToast());
        // Records come straight from the server classes and are copied into the test's JSONObject
        // through their text.
        List<?> leads = Records.ofUser("Lead", ApplicationVariables.USER_ID);
        assertEquals(1, leads.size());
        JSONObject lead = new JSONObject(leads.get(0).toString());
        // The home-solutions button must produce the lead type APHS.
        assertEquals("APHS", lead.getString("LeadType"));
        assertEquals("9876543210", lead.getString("Mobile"));
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APServicesDetailActivity.class);
        // The service code is passed as an extra, so the form opens without the menu.
        intent.putExtra(APServicesDetailActivity.EXTRA_DETAIL_ITEM, "CHH");
        APServicesDetailActivity form = launch(APServicesDetailActivity.class, intent);
        fill(form, "Asha", "", "asha.rao@example.com", "9876543210");
        click(form, R.id.button_submit);
        assertEquals("Last Name cannot contain less than 2 characters or special characters.",
                ShadowToast.getTextOfLatestToast());
        // A refused form stays open, and no lead is stored.
        assertFalse(form.isFinishing());
        assertEquals(0, Records.ofUser("Lead", ApplicationVariables.USER_ID).size());
    }

    private static void fill(APServicesDetailActivity form, String first, String last, String email, String mobile) {
        type(form, R.id.edit_fname, first);
        type(form, R.id.edit_lname, last);
        type(form, R.id.edit_email, email);
        type(form, R.id.edit_mobile, mobile);
    }
}
