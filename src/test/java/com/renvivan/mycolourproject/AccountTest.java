/*
 * Drives the registration, profile and logout screens end to end under Robolectric, using helpers
 * statically imported from Jobs to launch activities, type into and click views, and poll with
 * waitUntil until asynchronous server replies appear. Assertions check both what the screens show
 * (toasts, dialog texts, TextViews) and the records in backend.Users. The test reads those records
 * directly to see what each save request carried. The profile test depends on signIn setting
 * ApplicationVariables.USER_ID, and on the user's password starting as PASSWORD.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.settings.AppSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.Users;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, my profile (details, address, password) and logout. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Test
    public void registrationRefusesEachBadFieldThenAnEmailAlreadyRegistered() throws Exception {
        // registerUser returns the email of an account that already exists; it is used later to
        // reach the server's duplicate check.
        server();
        String taken = registerUser();
        RegistrationActivity reg = launch(RegistrationActivity.class, new Intent());
        // Registration opens with a dialog showing the rewards message.
        assertTrue(latestDialogText().contains("Register to earn stars and avail it on any purchase."));
        // Each step fills one field and submits, and the toast names the first field that is still
        // invalid, so validation runs in form order and stops at the first failure. For example,
        // once the first name is valid, the still-empty last name is what is reported. "Iyer2"
        // shows that a digit counts as a special character.
        Object[][] steps = {
            {R.id.edit_first_name, "M", "First Name cannot contain less than 2 characters or special characters."},
            {R.id.edit_first_name, "Meera", "Last Name cannot contain less than 2 characters or special characters."},
            {R.id.edit_last_name, "Iyer2", "Last Name cannot contain less than 2 characters or special characters."},
            {R.id.edit_last_name, "Iyer", "Please enter a valid email address."},
            {R.id.edit_email, "meera@example", "Please enter a valid email address."},
            {R.id.edit_email, taken, "Please enter a valid mobile no."},
            {R.id.edit_mobile, "98765", "Please enter a valid mobile no."},
            {R.id.edit_mobile, "9876543210", "Your password should be at least 6 characters long."},
            {R.id.edit_password, "secret", "Please confirm your password."},
            {R.id.edit_c_password, "secret", "Please confirm that you permit Brightwall to view your public information."},
        };
        for (Object[] step : steps) {
            type(reg, (Integer) step[0], (String) step[1]);
            click(reg, R.id.button_location_register);
            // The typed value is the assertion message, so a failure names its step.
            assertEquals(step[1].toString(), step[2], ShadowToast.getTextOfLatestToast());
        }
        // The permit and agree checkboxes come last; ticking each one moves the toast on to the
        // next requirement.
        click(reg, R.id.checkbox_permit);
        click(reg, R.id.button_location_register);
        assertEquals("Please confirm that you agree to the Terms & Conditions.", ShadowToast.getTextOfLatestToast());

        click(reg, R.id.checkbox_agree);
        click(reg, R.id.button_location_register);
        // The taken email passes every local check and is refused by the server in a dialog, not a
        // toast, so the test polls for the dialog text.
        waitUntil("the server's refusal", new Callable<Boolean>() {
            public Boolean call() { return latestDialogText().contains("This email address is already registered."); }
        });
        // A refusal keeps the screen open and leaves the existing account's record unchanged.
        assertFalse(reg.isFinishing());
        assertEquals("Asha", Users.byEmail(taken).firstName);
    }

    @Test
    public void profileShowsAndChangesWhatTheServerHoldsAndRefusesAWrongOldPassword() throws Exception {
        signIn();
        final Users.User user = Users.byId(ApplicationVariables.USER_ID);
        final MyProfileActivity profile = launch(MyProfileActivity.class, new Intent());
        // Waits until the server's profile has filled the first name before reading the other
        // fields.
        waitForText(profile, R.id.text_value_fname, "Asha");
        assertEquals(user.email, text(profile, R.id.text_value_email));

        click(profile, R.id.button_edit_personal);
        type(profile, R.id.edit_fname, "Ashima");
        type(profile, R.id.edit_landline, "02212345678");
        click(profile, R.id.button_calendar);
        // The calendar button opens a DatePickerDialog. Months are zero-based, so updateDate(1985,
        // 4, 12) means 12 May, and the date is saved as 5/12/1985.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's callback before save is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(profile, R.id.button_details_save);
        waitForDialog("Your profile has been updated.");
        // user is the server's record, so these fields show exactly what the save request carried.
        assertEquals("Ashima|02212345678|5/12/1985", user.firstName + "|" + user.phoneNo + "|" + user.dateOfBirth);
        // a date picked and then cancelled is not saved with a later edit
        click(profile, R.id.button_edit_personal);
        click(profile, R.id.button_calendar);
        // The earlier picker reference is set to 2 January 2001 (month 0), then the edit is
        // cancelled; the later save must still keep 5/12/1985.
        picker.updateDate(2001, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(profile, R.id.button_details_cancel);
        click(profile, R.id.button_edit_personal);
        click(profile, R.id.button_details_save);
        waitForDialog("Your profile has been updated.");
        assertEquals("5/12/1985", user.dateOfBirth);

        click(profile, R.id.button_edit_address);
        // Ids are stored as strings so they fit in one String[][] with their values; parseInt
        // turns them back.
        String[][] address = {{"" + R.id.edit_houseno, "12"}, {"" + R.id.edit_floor, "3"},
            {"" + R.id.edit_building, "Sky Tower"}, {"" + R.id.edit_street, "MG Road"},
            {"" + R.id.edit_landmark, "Near Park"}, {"" + R.id.edit_locality, "Indiranagar"},
            {"" + R.id.edit_pincode, "560038"}};
        for (String[] field : address) type(profile, Integer.parseInt(field[0]), field[1]);
        // State is picked before city, and each comes from the list the server fills.
        pick(profile, R.id.edit_state, "Karnataka");
        pick(profile, R.id.edit_city, "Mysuru");
        click(profile, R.id.button_address_save);
        waitForDialog("Your address has been updated.");
        assertEquals("Karnataka|Mysuru|560038|Sky Tower", user.state + "|" + user.city + "|" + user.pincode + "|" + user.building);

        click(profile, R.id.button_change_password);
        // A wrong old password is refused and the stored password stays PASSWORD; the form is then
        // filled again with the right one.
        changePassword(profile, "wrong-old", "newpass12");
        waitForDialog("Your old password is incorrect.");
        assertEquals(PASSWORD, user.password);
        changePassword(profile, PASSWORD, "newpass12");
        waitForDialog("Your password has been changed.");
        assertEquals("newpass12", user.password);

        // A second launch reloads from the server: the date is shown as "May 12, 1985", and the
        // locality appears in text_sub_locality.
        MyProfileActivity again = launch(MyProfileActivity.class, new Intent());
        waitForText(again, R.id.text_value_fname, "Ashima");
        assertEquals("May 12, 1985|Karnataka|Mysuru|Indiranagar", text(again, R.id.text_value_dob) + "|"
                + text(again, R.id.text_state) + "|" + text(again, R.id.text_city) + "|" + text(again, R.id.text_sub_locality));
    }

    @Test
    public void logoutClearsTheLoginClosesEveryScreenAndTheNextStartGoesToLogin() throws Exception {
        MainActivity main = signIn();
        // The FB login mode and a token are stored so that logout can be seen to clear them too.
        AppSettings.setValue(main, AppSettings.PREF_USER_LOGIN_MODE, AppSettings.FB_LOGIN);
        AppSettings.setValue(main, AppSettings.PREF_FACEBOOK_ACCESS_TOKEN, "fb-token");
        MyProfileActivity profile = launch(MyProfileActivity.class, new Intent());
        click(profile, R.id.button_logout);
        // Idling for 300 ms lets delayed work queued by the logout tap run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent login = nextStarted(LoginActivity.class);
        // The login intent carries finish=true and FLAG_ACTIVITY_CLEAR_TASK, and both open screens
        // are finishing.
        assertTrue(login.getBooleanExtra("finish", false));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing() && profile.isFinishing());
        // Each value is read with a null default; logout must leave "false" for the login flag and
        // empty strings for the stored reply, the login mode and the token.
        assertEquals(Arrays.asList("false", "", "", ""), Arrays.asList(
                AppSettings.getValue(main, AppSettings.PREF_IS_USER_LOGGED_IN, null),
                AppSettings.getValue(main, AppSettings.PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT, null),
                AppSettings.getValue(main, AppSettings.PREF_USER_LOGIN_MODE, null),
                AppSettings.getValue(main, AppSettings.PREF_FACEBOOK_ACCESS_TOKEN, null)));
        // Starting login with that intent leaves USER_ID empty.
        launch(LoginActivity.class, login);
        assertEquals("", ApplicationVariables.USER_ID);

        // A fresh start from the splash screen must then lead to LoginActivity.
        launch(SplashActivity.class, new Intent());
        follow(LoginActivity.class);
    }

    /**
     * Types the new password into both the new and the confirm fields, then saves, so only the old
     * password decides the outcome.
     */
    private static void changePassword(MyProfileActivity profile, String old, String fresh) {
        type(profile, R.id.edit_old_password, old);
        type(profile, R.id.edit_new_password, fresh);
        type(profile, R.id.edit_c_password, fresh);
        click(profile, R.id.button_password_save);
    }

    /** Taps the field, waits for the list the server fills and picks the named entry. */
    private static void pick(MyProfileActivity profile, int field, final String name) throws Exception {
        // Keeps the dialog shown before the tap, so an older list that happens to contain the name
        // cannot end the wait.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(profile, field);
        waitUntil("the list for " + name, new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != before && Arrays.asList(shadowOf(d).getItems()).contains(name);
            }
        });
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the item whose index matches the name among the dialog's items.
        shadowOf(list).clickOnItem(Arrays.asList(shadowOf(list).getItems()).indexOf(name));
        // The field must now show the picked entry.
        assertEquals(name, text(profile, field));
    }

    private static void waitForDialog(final String message) throws Exception {
        waitUntil(message, new Callable<Boolean>() {
            public Boolean call() { return latestDialogText().contains(message); }
        });
        // Dismissed once matched, so the screen is clear for the next step.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void waitForText(final MyProfileActivity a, final int id, final String value) throws Exception {
        waitUntil(value, new Callable<Boolean>() {
            // Polls because the TextView is filled only when the server's reply arrives.
            public Boolean call() { return value.equals(text(a, id)); }
        });
    }

    private static String text(MyProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
