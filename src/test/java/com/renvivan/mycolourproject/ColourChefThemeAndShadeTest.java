package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.mycolourproject.model.CCImage;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_TONE;
import com.renvivan.mycolourproject.util.ColourChefConstants.SURFACE_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.TRANSFORM_TYPE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Records;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Colour Chef steps 1 and 2: the theme and room photos, then the way of choosing shades. */
@RunWith(AppTestRunner.class)
public class ColourChefThemeAndShadeTest {

    @Before
    public void setUp() {
        server();
        reset();
    }

    @Test
    public void photosAreTickedFromTheGalleryRemovedAgainAndNeededToContinue() throws Exception {
        final ColourChefSelectThemeActivity theme = startColourChef();
        click(theme, R.id.radio_two_colour);
        click(theme, R.id.button_continue);
        assertEquals("Please add atleast one image.", ShadowToast.getTextOfLatestToast());

        ColourChefGalleryActivity gallery = openGallery(theme, R.id.button_add1);
        assertEquals("0 of 3 selected", text(gallery, R.id.text_title));
        tick(gallery, 0, 1, 2, 3);
        assertEquals("Only 3 images can be selected", ShadowToast.getTextOfLatestToast());
        tick(gallery, 2);
        assertEquals("2 of 3 selected", text(gallery, R.id.text_title));
        closeGallery(gallery, theme);
        assertEquals(2, photosShown(theme));
        assertEquals(2, Records.ofUser("ColourChefImage", ApplicationVariables.USER_ID).size());

        gallery = openGallery(theme, R.id.button_add3);
        assertEquals("2 of 3 selected", text(gallery, R.id.text_title));
        closeGallery(gallery, theme);
        assertEquals(2, photosShown(theme));

        click(theme, R.id.button_close1);
        assertEquals(1, photosShown(theme));
        waitUntil("the photo deleted", new Callable<Boolean>() {
            public Boolean call() { return Records.ofUser("ColourChefImage", ApplicationVariables.USER_ID).size() == 1; }
        });
        click(theme, R.id.button_continue);
        nextStarted(ColourChefSelectShadeActivity.class);
        assertEquals(COLOUR_TONE.TWO_COLOUR, ColourChefConstants.ColourTone);
        assertEquals(1, ColourChefConstants.ColourChefImages.size());
    }

    // ---- helpers shared with ColourChefLookTest

    /** The wizard's static state as the app has it when it starts. */
    static void reset() {
        ColourChefConstants.SurfaceType = SURFACE_TYPE.INTERIOR;
        ColourChefConstants.TransformType = TRANSFORM_TYPE.PLAIN;
        ColourChefConstants.ColourTone = COLOUR_TONE.ONE_COLOUR;
        ColourChefConstants.ColourChefImages = new ArrayList<CCImage>();
        ColourChefConstants.CCSelectedImage = null;
        ColourChefConstants.ColourChefThemeType = null;
        ColourChefConstants.ColourFamily = ColourChefConstants.COLOUR_FAMILY.RED;
        ColourChefConstants.ColourFamilyDetail = ColourChefConstants.COLOUR_DETAIL_FAMILY.SOBER;
        ColourChefConstants.RoomLightning = null;
        ColourChefConstants.RoomSize = null;
        ColourChefConstants.RoomMood = null;
        ColourChefConstants.MyShadeCode = "";
        ColourChefConstants.SelectedTexture = null;
        ColourChefConstants.SelectedWallFashion = null;
        ColourChefConstants.PrimaryShadeColour = null;
        ColourChefConstants.CombinationalShadeColour = null;
        ColourChefConstants.TernaryShadeColour = null;
        ColourChefConstants.SelectedExteriorShades = null;
        ColourChefConstants.SelectedTextureShades = null;
        ColourChefConstants.SelectedWallFashionShades = null;
        ColourChefConstants.FinalImageURL = "";
    }

    /** Signs in and starts Colour Chef from home's Try & Decide tab. */
    static ColourChefSelectThemeActivity startColourChef() throws Exception {
        MainActivity main = signIn();
        main.mFragmentTryDecideLanding.getView().findViewById(R.id.button_start_color_chef).performClick();
        ColourChefSelectThemeActivity theme = follow(ColourChefSelectThemeActivity.class);
        idle();
        return theme;
    }

    static ColourChefGalleryActivity openGallery(Activity from, int addButton) throws Exception {
        click(from, addButton);
        Intent intent = nextStarted(ColourChefGalleryActivity.class);
        ColourChefGalleryActivity gallery = launch(ColourChefGalleryActivity.class, intent);
        idle();
        return gallery;
    }

    /** Taps the photos at these positions of the gallery. */
    static void tick(ColourChefGalleryActivity gallery, int... positions) {
        ListView list = (ListView) gallery.findViewById(R.id.list_gallery);
        for (int p : positions) {
            View row = list.getAdapter().getView(p, null, list);
            row.findViewById(R.id.image_item).performClick();
        }
    }

    /** Done in the gallery; once it has finished, its result goes back to the screen that opened it. */
    static void closeGallery(final ColourChefGalleryActivity gallery, Activity to) throws Exception {
        click(gallery, R.id.button_gallery_done);
        waitUntil("the gallery to finish", new Callable<Boolean>() {
            public Boolean call() { return gallery.isFinishing(); }
        });
        Intent request = new Intent(to, ColourChefGalleryActivity.class);
        shadowOf(to).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
    }

    static int photosShown(Activity theme) {
        int n = 0;
        for (int id : new int[] { R.id.image_add1, R.id.image_add2, R.id.image_add3 }) {
            if (theme.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** Lets the app's background tasks (its server calls) run and answer, including those their answers start. */
    static void idle() throws Exception {
        Field f = com.fr.async.AsyncTask.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) f.get(null);
        final int[] quiet = { 0 };
        waitUntil("the app's background tasks", new Callable<Boolean>() {
            public Boolean call() {
                quiet[0] = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet[0] + 1 : 0;
                return quiet[0] >= 3;
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<JSONObject> records(String kind) {
        return Records.ofUser(kind, ApplicationVariables.USER_ID);
    }
}
