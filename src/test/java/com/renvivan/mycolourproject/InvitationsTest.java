/*
 * Drives the celebrate-home invitation flow through the app's screens against the backend
 * replacement that signIn starts, then checks what the server stored. setUp signs in a fresh user
 * before each test. The two screen tests open the template chooser through openTemplates and walk
 * the choose, personalise and send screens with follow. They then fetch the single Invitation
 * record through sentInvitation and compare its fields with what was entered. The third test calls
 * the e-mail handler directly with bad address lists. pickDateAndTime drives both pickers, and
 * contains builds a waitUntil condition on the latest dialog's text.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.HomeDiariesTest.*;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Images;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invitations: the featured template or one made from my stories' photos, personalised and sent by e-mail. */
@RunWith(AppTestRunner.class)
public class InvitationsTest {

    /**
     * The MainActivity that signIn opens; each test starts from it.
     */
    private MainActivity main;
    /**
     * The signed-in user's id, read after signIn so it is the new user's; it is used to query
     * records and to build handler URLs.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        // signIn registers a new user every time, so this user has no Invitation records at the
        // start of each test and sentInvitation can demand exactly one.
        main = signIn();
        me = ApplicationVariables.USER_ID;
    }

    @Test
    public void theFeaturedInvitationIsPersonalisedAndSentToTwoFriends() throws Exception {
        CelebrateHomeChooseTemplateActivity choose = openTemplates();
        // Continuing before any template is tapped must be refused with a toast.
        click(choose, R.id.button_continue);
        assertEquals("Please select the template", ShadowToast.getTextOfLatestToast());
        // Tapping the switcher is what selects the shown template; until then continue keeps
        // showing the toast.
        click(choose, R.id.templateimageswitcher);
        click(choose, R.id.button_continue);
        CelebrateHomePersonalizeItActivity personalize = follow(CelebrateHomePersonalizeItActivity.class);
        click(personalize, R.id.button_modern);
        final ImageView theme = (ImageView) personalize.findViewById(R.id.themeimage);
        // The theme picture loads in the background, so this polls until the top-left pixel equals
        // the colour Images.colourFor gives, with the alpha byte forced to opaque by OR-ing
        // 0xFF000000.
        waitUntil("the theme's picture", () -> theme.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) theme.getDrawable()).getBitmap().getPixel(0, 0) == (0xFF000000 | Images.colourFor("Modernnew")));
        // The default text is kept so it can be compared with the stored desc later.
        String content = texts(personalize.findViewById(R.id.edit_invitation_content)).trim();
        assertTrue(content.startsWith("We're hosting a small get-together"));
        type(personalize, R.id.edit_venue, "12 Lake Road");
        String[] when = pickDateAndTime(personalize);
        click(personalize, R.id.button_continue);
        CelebrateHomeSendInvitationActivity send = follow(CelebrateHomeSendInvitationActivity.class);

        // One bad entry in the comma-separated list blocks the whole send.
        type(send, R.id.edit_email_ids, "friend@example.com,not an address");
        click(send, R.id.button_send);
        assertEquals("Please enter valid email address.", ShadowToast.getTextOfLatestToast());
        // A space after the comma is accepted, and the stored To array below holds both addresses
        // without it.
        type(send, R.id.edit_email_ids, "friend@example.com, aunt@example.org");
        // Ticking send-copy is what makes Cc the user's e-mail; in the custom test it is left
        // unticked and Cc stays empty.
        click(send, R.id.checkbox_send_copy);
        click(send, R.id.button_send);
        waitUntil("the sent message", contains("Your invitation has been sent."));
        // The record is read while the sent dialog is still up; tapping its OK then returns to
        // MainActivity.
        JSONObject sent = sentInvitation();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        nextStarted(MainActivity.class);

        // Custom is false for the featured template and true for one built from a story.
        assertFalse(sent.getBoolean("Custom"));
        assertEquals("[\"friend@example.com\",\"aunt@example.org\"]", sent.getJSONArray("To").toString());
        assertEquals(ApplicationVariables.USER_EMAIL, sent.getString("Cc"));
        assertEquals("Modern", sent.getString("theme"));
        assertEquals("12 Lake Road", sent.getString("venue"));
        assertEquals(content, sent.getString("desc"));
        assertEquals(when[0], sent.getString("date"));
        assertEquals(when[1], sent.getString("time"));
    }

    @Test
    public void myOwnInvitationNeedsAStoryThenUsesTheChosenPhoto() throws Exception {
        CelebrateHomeChooseTemplateActivity choose = openTemplates();
        // button_next moves the chooser to the template built from the user's stories.
        click(choose, R.id.button_next);
        click(choose, R.id.templateimageswitcher);
        click(choose, R.id.button_continue);
        // With no story yet, the app shows this dialog instead of opening the personalise screen.
        waitUntil("the no-story message", contains("please create a story in Beautiful Home Diaries"));

        // story comes from HomeDiariesTest; its returned id is used below to read the story's
        // photos back from the server.
        String id = story(me, "Diwali lights", 6, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        click(choose, R.id.button_continue);
        CelebrateHomePersonalizeItActivity personalize = follow(CelebrateHomePersonalizeItActivity.class);
        // After one step on this screen, the photo expected in the record is the one at index 1 of
        // the story's objUserImageList.
        click(personalize, R.id.button_next);
        click(personalize, R.id.storyimage);
        type(personalize, R.id.edit_invitation_title, "Come home");
        type(personalize, R.id.edit_invitation_content, "Dinner and lights");
        type(personalize, R.id.edit_venue, "Our new flat");
        pickDateAndTime(personalize);
        click(personalize, R.id.button_continue);
        CelebrateHomeSendInvitationActivity send = follow(CelebrateHomeSendInvitationActivity.class);
        type(send, R.id.edit_email_ids, "neighbour@example.com");
        click(send, R.id.button_send);
        waitUntil("the sent message", contains("Your invitation has been sent."));

        JSONObject sent = sentInvitation();
        // Reads the story back from the server to learn the stored name of its second photo.
        String secondPhoto = new JSONArray(get(CELEBRATE + "?Section=GetStoryDtlsByID&QlstStoryID=" + id)).getJSONObject(0)
                .getJSONArray("objUserImageList").getJSONObject(1).getString("Imagename");
        assertTrue(sent.getBoolean("Custom"));
        assertEquals("Come home", sent.getString("title"));
        assertEquals("Diwali lights", sent.getString("story"));
        assertEquals(secondPhoto, sent.getString("image"));
        assertEquals("CustomizeTemp", sent.getString("type"));
        // The copy checkbox was not ticked here, so Cc is empty.
        assertEquals("", sent.getString("Cc"));
    }

    @Test
    public void theServerRefusesMalformedAddressesAndRecordsNothing() throws Exception {
        // Calls the invitations handler directly, without the app, so only the server's own
        // address check is exercised.
        String base = "/webservices/handlersmobile/InvitesHandler.ashx?Section=EMailInvites&userid=" + me + "&desc=Hi&to=";
        // The three lists are: only separators, one with the entry a@b whose domain has no dot,
        // and one with a space in the local part.
        for (String to : new String[] { " , ", "friend@example.com,a@b", "two words@example.com" }) {
            // enc URL-encodes the list so that its spaces and commas survive the query string.
            JSONObject reply = new JSONArray(get(base + enc(to))).getJSONObject(0);
            assertFalse(to, reply.getBoolean("mailflag"));
            assertTrue(reply.getString("Message").startsWith("Please enter"));
        }
        // None of the refused calls may leave an Invitation record behind.
        assertTrue(records("Invitation", me).isEmpty());
    }

    private CelebrateHomeChooseTemplateActivity openTemplates() throws Exception {
        // Shows the main screen fragment that holds the celebrate-home start button; idling the
        // looper lets its view attach before the click.
        main.setFragment(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.button_start_celebrate_home);
        return follow(CelebrateHomeChooseTemplateActivity.class);
    }

    /** Picks tomorrow at 7:05 PM in the app's pickers; returns the date and time as the screen shows them. */
    private static String[] pickDateAndTime(CelebrateHomePersonalizeItActivity personalize) {
        // Calendar.add rolls the month and year over, e.g. day 31 of month 12 becomes day 1 of
        // month 1 of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(personalize, R.id.relative_invitation_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are 0-based, as DatePickerDialog expects, so the month is passed
        // unchanged here and gets +1 only in shownDate.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(personalize, R.id.relative_invitation_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 in 24-hour form, which the screen is expected to show as 7:05 PM.
        time.updateTime(19, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected text is day/month/year with no zero padding, e.g. the 5th of March shows as
        // 5/3/ followed by the year.
        String shownDate = tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/"
                + tomorrow.get(Calendar.YEAR);
        assertEquals(shownDate, texts(personalize.findViewById(R.id.text_invitation_date)).trim());
        assertEquals("7:05 PM", texts(personalize.findViewById(R.id.text_invitation_time)).trim());
        return new String[] { shownDate, "7:05 PM" };
    }

    private JSONObject sentInvitation() throws Exception {
        List<JSONObject> sent = records("Invitation", me);
        // Exactly one record must exist, so a second send in the same test would fail here.
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    /**
     * latestDialogText is empty when no dialog has been shown, so the condition stays false until
     * a dialog with the text appears.
     */
    private static Callable<Boolean> contains(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() { return latestDialogText().contains(text); }
        };
    }
}
