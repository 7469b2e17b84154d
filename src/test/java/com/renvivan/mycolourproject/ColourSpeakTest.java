/*
 * Runs Colour Speak under Robolectric: a room photo is taken from the Try & Decide tab, uploaded
 * from the submit screen and answered with a service code on the success screen. The first test
 * plays the camera app by writing a JPEG with an EXIF rotation to the output file the app asked
 * for, then checks that the local file and the uploaded copy are both upright. The other two build
 * the success screen's intent from a request stored straight on the server with code "0", as after
 * an upload made without a code. They check that the screen fetches the code for its own user and
 * gives none for another user's request. Each code that is shown is also expected in AppSettings
 * under CODE_PREF.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fr.settings.AppSettings;
import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Colour Speak: a room photo from the landing tab, uploaded for a service code. */
@RunWith(AppTestRunner.class)
public class ColourSpeakTest {

    /**
     * The AppSettings key under which the success screen keeps the code it shows.
     */
    static final String CODE_PREF = "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE";

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void aCameraPhotoIsTurnedUprightUploadedAndItsServiceCodeShownAndKept() throws Exception {
        MainActivity main = signIn();
        View tab = main.mFragmentTryDecideLanding.getView();
        // Start opens the Colour Speak choice on the same tab, where the take-photo button then
        // sends the camera intent.
        tap(tab, R.id.button_start_color_speak);
        tap(tab, R.id.button_take_photo);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the file the camera must write; the test writes it as a camera would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 80x40 image tagged ROTATE_90 must be 40x80 once the app turns it upright.
        writePhoto(new File(output.getPath()), 80, 40, ExifInterface.ORIENTATION_ROTATE_90);
        // The camera result goes to the main activity, which hosts the tab that asked for it.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent submit = nextStarted(ColorSpeakSubmitActivity.class);
        assertEquals(output.getPath(), submit.getStringExtra(ColorSpeakSubmitActivity.EXTRA_IMAGE_PATH));
        // The submit screen gets the same path, and the file there has already been rewritten as
        // 40x80.
        assertSize(40, 80, BitmapFactory.decodeFile(output.getPath()));
        ColorSpeakSubmitActivity screen = launch(ColorSpeakSubmitActivity.class, submit);
        click(screen, R.id.button_submit_colorspeak);
        ColorSpeakSuccessActivity success = follow(ColorSpeakSuccessActivity.class);

        List<JSONObject> mine = records("ColourSpeak");
        assertEquals(1, mine.size());
        // Exactly one request is stored for this user, and its code starts with "CS".
        String code = mine.get(0).getString("ServiceCode");
        assertTrue(code, code.startsWith("CS"));
        assertEquals("Your Service Code: " + code, text(success, R.id.text_service_code));
        assertEquals(code, AppSettings.getValue(success, CODE_PREF, ""));
        // The uploaded image is fetched back by the URL the success screen received and must also
        // be 40x80.
        byte[] stored = fetch(success.getIntent().getStringExtra(ColorSpeakSuccessActivity.EXTRA_IMAGE_URL));
        assertSize(40, 80, BitmapFactory.decodeByteArray(stored, 0, stored.length));
    }

    @Test
    public void aCodeNotGeneratedAtUploadIsAskedForAgainAndShown() throws Exception {
        signIn();
        JSONObject pending = pendingRequest(ApplicationVariables.USER_ID);
        final ColorSpeakSuccessActivity success = launch(ColorSpeakSuccessActivity.class, successIntent(pending));

        // The intent carries code "0", so the shown code only appears after the screen asks the
        // server again; the wait ends once a "CS" code is shown.
        waitUntil("the service code", new Callable<Boolean>() {
            public Boolean call() { return text(success, R.id.text_service_code).startsWith("Your Service Code: CS"); }
        });
        String code = records("ColourSpeak").get(0).getString("ServiceCode");
        assertEquals("Your Service Code: " + code, text(success, R.id.text_service_code));
        assertEquals(code, AppSettings.getValue(success, CODE_PREF, ""));
    }

    @Test
    public void anotherUsersRequestGetsNoCodeForThisUser() throws Exception {
        signIn();
        JSONObject theirs = pendingRequest(ApplicationVariables.USER_ID);
        // Signing in again changes ApplicationVariables.USER_ID, so the request stored just before
        // belongs to another user.
        signIn();
        ColorSpeakSuccessActivity success = launch(ColorSpeakSuccessActivity.class, successIntent(theirs));
        // Twenty rounds of 50 ms with the main looper idled give the screen time to ask and
        // answer; waiting for a change would not end, since none is expected.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Your Service Code have not yet generated.", text(success, R.id.text_service_code));
        // The other user's record keeps code "0", so nothing was generated for it.
        assertEquals("0", records("ColourSpeak", theirs.getString("UserId")).get(0).getString("ServiceCode"));
    }

    /**
     * A Colour Speak request stored while its user had no BP number yet (code "0"), put straight into the
     * server's records (through Jobs.addRecord).
     */
    private static JSONObject pendingRequest(String userId) throws Exception {
        // The object addRecord returns is read for its "Id" by successIntent, so it is the stored
        // record as the server keeps it.
        return addRecord("ColourSpeak", new JSONObject().put("UserId", userId)
                .put("Image", "/images/uploads/room.jpg").put("BPNumber", "0").put("ServiceCode", "0")
                .put("Date", "01/01/2024"));
    }

    /** The intent ColorSpeakSubmitActivity builds from an upload reply whose code is still "0". */
    private static Intent successIntent(Object stored) throws Exception {
        // The record is reparsed from its text, so any object whose toString is JSON can be
        // passed.
        JSONObject request = new JSONObject(stored.toString());
        // The image URL is the server's base address, as server() returns it, followed by the
        // record's relative image path.
        return new Intent().putExtra(ColorSpeakSuccessActivity.EXTRA_SERVICE_CODE, "0")
                .putExtra(ColorSpeakSuccessActivity.EXTRA_BP_NUMBER, "0")
                .putExtra(ColorSpeakSuccessActivity.EXTRA_COLOR_SPEAK_ID, request.getString("Id"))
                .putExtra(ColorSpeakSuccessActivity.EXTRA_IMAGE_URL, server() + request.getString("Image"))
                .putExtra(ColorSpeakSuccessActivity.EXTRA_IMAGE_LOCAL_PATH, "");
    }

    /**
     * Clicks a view inside a fragment's layout and runs what the click posted on the main looper.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A w x h JPEG as a camera app writes it, with the EXIF orientation given. */
    static void writePhoto(File file, int w, int h, int orientation) throws Exception {
        // The parent folders are made first because the camera's output folder may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        FileOutputStream out = new FileOutputStream(file);
        // The solid-colour bitmap is saved as a JPEG at quality 90, after which ExifInterface
        // rewrites the file with the orientation tag.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /**
     * Reads the whole response in 8 KB chunks; the loop ends when read returns 0 or -1.
     */
    static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void assertSize(int w, int h, Bitmap b) {
        // Width and height are compared as one "WxH" string, so a failure shows both sizes at
        // once.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }
}
