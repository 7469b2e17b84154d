/*
 * Tests Foresite ordering: a room photo picked from the gallery or handed over by path is
 * submitted with remarks, and the server records are read back through records(). Other tests
 * place orders from a Colour Speak success screen or ask for a Colour Speak code from a Foresite
 * success screen; these check that the image carries across and that the crosslink back is hidden.
 * The last test checks that a request id belonging to an earlier sign-in is refused. colourSpeak()
 * uploads a request through its own submit screen, and photo() writes a small JPEG that other
 * tests in the package can use.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.ColourSpeakTest.*;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Foresite: a room photo ordered with remarks, and the cross-links between Foresite and Colour Speak. */
@RunWith(AppTestRunner.class)
public class ForesiteTest {

    @Before
    public void setUp() {
        // Each test starts with server() called, so records() reads what that test's actions
        // stored.
        server();
    }

    @Test
    public void aGalleryPhotoIsOrderedWithItsRemarks() throws Exception {
        MainActivity main = signIn();
        View tab = main.mFragmentTryDecideLanding.getView();
        tap(tab, R.id.button_start_foresite);
        tap(tab, R.id.button_from_gallery);
        // The gallery button must start a pick intent; taking it from the shadow here also clears
        // it from the started queue.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues media = new ContentValues();
        // A nanoTime prefix keeps the display name unique, so the insert does not meet a row made
        // earlier in the run.
        media.put(MediaStore.Images.Media.DISPLAY_NAME, System.nanoTime() + ".jpg");
        media.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        // The DATA column of the new row gives the file path, which is then filled with a real 60
        // by 40 JPEG before the result comes back.
        Cursor c = main.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        c.moveToFirst();
        File photo = new File(c.getString(0));
        c.close();
        writePhoto(photo, 60, 40, ExifInterface.ORIENTATION_NORMAL);
        // Delivers the picked Uri to the home screen as the picker would, which should lead on to
        // the submit screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        ForesiteSubmitActivity submit = follow(ForesiteSubmitActivity.class);
        type(submit, R.id.edit_remarks, "North wall, warm tones");
        click(submit, R.id.button_submit_foresite);
        ForesiteSuccessActivity success = follow(ForesiteSuccessActivity.class);

        List<JSONObject> orders = records("Foresite");
        // Exactly one Foresite record must exist, and its order number must match the id handed to
        // the success screen.
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals(order.getString("OrderNumber"), success.getIntent().getStringExtra(ForesiteSuccessActivity.EXTRA_FORESITE_ID));
        assertEquals("North wall, warm tones", order.getString("Remarks"));
        // The bytes fetched from the image URL must equal the file's bytes, so the photo is stored
        // unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                fetch(success.getIntent().getStringExtra(ForesiteSuccessActivity.EXTRA_FORESITE_IMAGE_URL)));
        // An order started from the gallery shows the crosslink to Colour Speak; orders started
        // from Colour Speak hide it.
        assertEquals(View.VISIBLE, success.findViewById(R.id.relative_colorspeak_crosslink).getVisibility());
    }

    @Test
    public void aColourSpeakPhotoIsOrderedAsAForesiteFromItsSuccessScreen() throws Exception {
        signIn();
        ColorSpeakSuccessActivity speak = colourSpeak();
        click(speak, R.id.button_submit_foresite);
        ForesiteSubmitActivity submit = follow(ForesiteSubmitActivity.class);
        type(submit, R.id.edit_remarks, "Same room please");
        click(submit, R.id.button_submit_foresite);
        ForesiteSuccessActivity success = follow(ForesiteSuccessActivity.class);

        JSONObject request = records("ColourSpeak").get(0);
        JSONObject order = records("Foresite").get(0);
        // The Foresite order must reuse the exact image stored for the Colour Speak request.
        assertEquals(request.getString("Image"), order.getString("Image"));
        assertEquals("Same room please", order.getString("Remarks"));
        assertEquals(order.getString("OrderNumber"), success.getIntent().getStringExtra(ForesiteSuccessActivity.EXTRA_FORESITE_ID));
        assertEquals(View.GONE, success.findViewById(R.id.relative_colorspeak_crosslink).getVisibility());
    }

    @Test
    public void aForesiteOrderGetsAColourSpeakCodeFromItsSuccessScreen() throws Exception {
        signIn();
        // The submit screen is given a photo path directly, skipping the gallery; no remarks are
        // typed.
        ForesiteSubmitActivity submit = launch(ForesiteSubmitActivity.class,
                new Intent().putExtra(ForesiteSubmitActivity.EXTRA_IMAGE_PATH, photo("order.jpg").getPath()));
        click(submit, R.id.button_submit_foresite);
        ForesiteSuccessActivity order = follow(ForesiteSuccessActivity.class);
        click(order, R.id.button_get_service_code);
        ColorSpeakSuccessActivity speak = follow(ColorSpeakSuccessActivity.class);

        JSONObject request = records("ColourSpeak").get(0);
        assertEquals(records("Foresite").get(0).getString("Image"), request.getString("Image"));
        // The service code shown must come from the stored Colour Speak request, prefixed with
        // "Your Service Code: ".
        assertEquals("Your Service Code: " + request.getString("ServiceCode"), text(speak, R.id.text_service_code));
        assertEquals(View.GONE, speak.findViewById(R.id.relative_foresite_crosslink).getVisibility());
    }

    @Test
    public void anotherUsersColourSpeakRequestCannotBeOrdered() throws Exception {
        signIn();
        // The test treats the second signIn as a different user, so theirs holds the first user's
        // request id.
        String theirs = colourSpeak().getIntent().getStringExtra(ColorSpeakSuccessActivity.EXTRA_COLOR_SPEAK_ID);
        signIn();
        // The cross-link extra with a request id and no image path makes the screen order against
        // that request.
        final ForesiteSubmitActivity submit = launch(ForesiteSubmitActivity.class, new Intent()
                .putExtra(ForesiteSubmitActivity.EXTRA_COLOR_SPEAK_ID, theirs)
                .putExtra(ForesiteSubmitActivity.EXTRA_IS_CROSS_LINK, true));
        click(submit, R.id.button_submit_foresite);
        waitUntil("the refusal", new Callable<Boolean>() {
            // Any toast ends the wait; the exact text is checked afterwards, so a different
            // message fails with a clear diff.
            public Boolean call() { return ShadowToast.getLatestToast() != null; }
        });
        assertEquals("No such Colour Speak request.", ShadowToast.getTextOfLatestToast());
        // The refused order must leave no Foresite record behind.
        assertTrue(records("Foresite").isEmpty());
    }

    /** A Colour Speak request uploaded through its submit screen; returns the success screen. */
    private static ColorSpeakSuccessActivity colourSpeak() throws Exception {
        // Launched with a fresh photo path and submitted without remarks; returns the screen the
        // upload leads to.
        ColorSpeakSubmitActivity submit = launch(ColorSpeakSubmitActivity.class,
                new Intent().putExtra(ColorSpeakSubmitActivity.EXTRA_IMAGE_PATH, photo("speak.jpg").getPath()));
        click(submit, R.id.button_submit_colorspeak);
        return follow(ColorSpeakSuccessActivity.class);
    }

    static File photo(String name) throws Exception {
        // The file goes into the app's external files directory, and the nanoTime prefix keeps
        // repeated names from clashing.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), System.nanoTime() + name);
        writePhoto(f, 60, 40, ExifInterface.ORIENTATION_NORMAL);
        return f;
    }
}
