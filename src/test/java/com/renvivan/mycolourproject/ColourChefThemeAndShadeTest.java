/*
 * Runs the Colour Chef wizard's first two screens (theme and room photos, then shade choice) under
 * Robolectric against the test backend. startColourChef signs in, can store photo choices on the
 * server first, and opens the theme screen from home; toShadeStep then carries on to the shade
 * screen. The wizard keeps every choice in static fields of ColourChefConstants, which the tests
 * read directly, so setUp puts them back with reset before each test. Screens the app starts are
 * picked up from their intents and launched here, and closeGallery hands the gallery's result back
 * by hand. idle waits for the app's own background executor to go quiet so that server answers
 * have landed before anything is asserted.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fr.view.widget.RoundedView;
import com.renvivan.mycolourproject.model.CCImage;
import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.model.Texture;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_DETAIL_FAMILY;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_FAMILY;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_TONE;
import com.renvivan.mycolourproject.util.ColourChefConstants.SURFACE_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.TRANSFORM_TYPE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Colour Chef steps 1 and 2: the theme and room photos, then the way of choosing shades. */
@RunWith(AppTestRunner.class)
public class ColourChefThemeAndShadeTest {

    @Before
    public void setUp() {
        // The backend is prepared first, then reset; the wizard state is static, so without reset
        // a choice made by an earlier test would still be set when the next one starts.
        server();
        reset();
    }

    @Test
    public void photosAreTickedFromTheGalleryRemovedAgainAndNeededToContinue() throws Exception {
        final ColourChefSelectThemeActivity theme = startColourChef();
        // Two-colour is picked only so that the saved tone can be checked once the step passes.
        click(theme, R.id.radio_two_colour);
        click(theme, R.id.button_continue);
        // Continue with no photo is refused with a toast, and no next screen is checked for.
        assertEquals("Please add atleast one image.", ShadowToast.getTextOfLatestToast());

        // The gallery is opened from the first photo slot; each add button leads to the same
        // gallery.
        ColourChefGalleryActivity gallery = openGallery(theme, R.id.button_add1);
        assertEquals("0 of 3 selected", text(gallery, R.id.text_title));
        // The fourth tap passes the limit of three, so positions 0, 1 and 2 stay ticked and the
        // toast appears; tapping 2 again then unticks it, leaving 2 of 3.
        tick(gallery, 0, 1, 2, 3);
        assertEquals("Only 3 images can be selected", ShadowToast.getTextOfLatestToast());
        tick(gallery, 2);
        assertEquals("2 of 3 selected", text(gallery, R.id.text_title));
        closeGallery(gallery, theme);
        assertEquals(2, photosShown(theme));
        // Both ticked photos are stored on the server as well as shown, so the server count
        // matches the slots.
        assertEquals(2, records("ColourChefImage").size());

        // The gallery opened from the third slot starts from the two photos already chosen, and
        // closing it without taps changes nothing.
        gallery = openGallery(theme, R.id.button_add3);
        assertEquals("2 of 3 selected", text(gallery, R.id.text_title));
        closeGallery(gallery, theme);
        assertEquals(2, photosShown(theme));

        // The close button hides the photo at once, while its delete on the server finishes later,
        // hence the wait for the record count to drop to 1.
        click(theme, R.id.button_close1);
        assertEquals(1, photosShown(theme));
        waitUntil("the photo deleted", new Callable<Boolean>() {
            public Boolean call() throws Exception { return records("ColourChefImage").size() == 1; }
        });
        click(theme, R.id.button_continue);
        // Only with a photo left does continue start the shade screen; the tone and the one
        // remaining photo are then in the static state.
        nextStarted(ColourChefSelectShadeActivity.class);
        assertEquals(COLOUR_TONE.TWO_COLOUR, ColourChefConstants.ColourTone);
        assertEquals(1, ColourChefConstants.ColourChefImages.size());
    }

    @Test
    public void shadesAreChosenByFamilyAndEffectOrByACodeTheCatalogueKnows() throws Exception {
        // Plain finish, one-colour tone and one stored photo; continue is refused until a
        // selection mode is picked.
        ColourChefSelectShadeActivity shade = toShadeStep(R.id.radio_plain, R.id.radio_one_colour, "5101");
        click(shade, R.id.button_continue);
        assertEquals("Please select shade selection mode.", ShadowToast.getTextOfLatestToast());
        click(shade, R.id.button_my_choice);
        // Tapping a green family swatch repaints the bold and experimental swatches after a server
        // round trip, which idle waits for; the colours are read from RoundedView's private field.
        click(shade, R.id.relative_greens2);
        idle();
        assertEquals(Color.rgb(40, 95, 60), colourOf(shade.findViewById(R.id.bold)));
        assertEquals(Color.rgb(150, 210, 40), colourOf(shade.findViewById(R.id.experimental)));
        // Picking the bold swatch is what records both the family and the detail.
        click(shade, R.id.relative_bold);
        assertEquals(COLOUR_FAMILY.GREEN, ColourChefConstants.ColourFamily);
        assertEquals(COLOUR_DETAIL_FAMILY.BOLD, ColourChefConstants.ColourFamilyDetail);

        click(shade, R.id.button_my_shades);
        // A code the catalogue lacks shows a dialog and the shade screen stays open.
        type(shade, R.id.edit_shade, "Z999");
        click(shade, R.id.button_continue);
        idle();
        assertTrue(latestDialogText(), latestDialogText().contains("Please enter valid shade code"));
        assertFalse(shade.isFinishing());
        // The code is typed in lower case and stored in upper case: "b202" ends as ShadeCode
        // "B202" with the name the catalogue gives it.
        type(shade, R.id.edit_shade, "b202");
        click(shade, R.id.button_continue);
        idle();
        follow(ColourChefFinalStageActivity.class);
        idle();
        assertEquals("B202", ColourChefConstants.PrimaryShadeColour.ShadeCode);
        assertEquals("Royal Navy", ColourChefConstants.PrimaryShadeColour.ShadeName);
        // one colour: the second wall keeps the same shade once the combinations arrive
        assertEquals("B202", ColourChefConstants.CombinationalShadeColour.ShadeCode);
    }

    @Test
    public void textureAndWallFashionGridsFollowTheFamilyAndTheThemeKeepsItsChoices() throws Exception {
        // Tone 0 leaves the tonality radios untouched; textures are shown here without one being
        // picked.
        ColourChefSelectShadeActivity shade = toShadeStep(R.id.radio_textures, 0, "5201", "5301");
        GridView textures = (GridView) shade.findViewById(R.id.grid_textures);
        assertEquals(3, textures.getAdapter().getCount());
        // The first thumbnail is kept from the default red family, so the blue family's grid can
        // be shown to differ.
        String redThumb = ((Texture) textures.getAdapter().getItem(0)).ThumbImage;
        click(shade, R.id.relative_blues3);
        idle();
        textures = (GridView) shade.findViewById(R.id.grid_textures);
        assertFalse(redThumb.equals(((Texture) textures.getAdapter().getItem(0)).ThumbImage));
        // getView builds a fresh row for position 1 and its item view is clicked, which selects
        // the second texture.
        textures.getAdapter().getView(1, null, textures).findViewById(R.id.relative_item).performClick();
        assertEquals("TX2", ColourChefConstants.SelectedTexture.TextureID);

        // Going back to the theme screen keeps the textures finish and hides the colour count, and
        // of the two stored photos only one is shown.
        click(shade, R.id.button_select_theme);
        ColourChefSelectThemeActivity theme = follow(ColourChefSelectThemeActivity.class);
        idle();
        assertTrue(((RadioButton) theme.findViewById(R.id.radio_textures)).isChecked());
        assertEquals(View.GONE, theme.findViewById(R.id.relative_colour_count).getVisibility());
        assertEquals(1, photosShown(theme));
        // Switching to wall fashion still shows one photo, and the one kept is the 5301 photo.
        click(theme, R.id.radio_wall);
        idle();
        assertEquals(1, photosShown(theme));
        assertEquals("5301", ColourChefConstants.ColourChefImages.get(0).ProductID);
        click(theme, R.id.button_continue);
        shade = follow(ColourChefSelectShadeActivity.class);
        idle();
        // The wall fashion grid has three items; picking the second records its id and sets the
        // transform to wall fashion.
        GridView fashions = (GridView) shade.findViewById(R.id.grid_wallfashions);
        assertEquals(3, fashions.getAdapter().getCount());
        fashions.getAdapter().getView(1, null, fashions).findViewById(R.id.relative_item).performClick();
        assertEquals("WF2", ColourChefConstants.SelectedWallFashion.WallFashionId);
        assertEquals(TRANSFORM_TYPE.WALLFASHION, ColourChefConstants.TransformType);
    }

    @Test
    public void exteriorGoesOnAsPlainWithItsOwnPhotosWhateverFinishWasTicked() throws Exception {
        // Under textures the interior photo 5401 is not shown, so no slot is visible until
        // exterior is picked.
        ColourChefSelectThemeActivity theme = startColourChef("5401");
        click(theme, R.id.radio_textures);
        idle();
        assertEquals(0, photosShown(theme));
        click(theme, R.id.relative_exterior_thumb);
        idle();
        assertEquals(1, photosShown(theme));
        // The three-colour radio is visible for exterior only; it becomes INVISIBLE again when
        // interior is picked.
        assertEquals(View.VISIBLE, theme.findViewById(R.id.radio_three_colour).getVisibility());
        click(theme, R.id.radio_three_colour);
        click(theme, R.id.button_continue);
        ColourChefSelectShadeActivity shade = follow(ColourChefSelectShadeActivity.class);
        assertEquals(SURFACE_TYPE.EXTERIOR, ColourChefConstants.SurfaceType);
        // Although textures was ticked, an exterior surface goes on with a plain transform and its
        // own three-colour tone.
        assertEquals(TRANSFORM_TYPE.PLAIN, ColourChefConstants.TransformType);
        assertEquals(COLOUR_TONE.THREE_COLOUR, ColourChefConstants.ColourTone);
        assertEquals(View.VISIBLE, shade.findViewById(R.id.relative_exterior).getVisibility());
        click(shade, R.id.relative_greens4);
        // On the exterior panel the rich radio maps to the experimental detail family.
        click(shade, R.id.radio_rich);
        assertEquals(COLOUR_FAMILY.GREEN, ColourChefConstants.ColourFamily);
        assertEquals(COLOUR_DETAIL_FAMILY.EXPERIMENTAL, ColourChefConstants.ColourFamilyDetail);

        click(shade, R.id.button_select_theme);
        theme = follow(ColourChefSelectThemeActivity.class);
        // Returning to the theme screen keeps exterior selected.
        assertTrue(theme.findViewById(R.id.relative_exterior_thumb).isSelected());
        // Picking interior hides three-colour, falls back to the one-colour radio and shows no
        // photo again.
        click(theme, R.id.relative_interior_thumb);
        idle();
        assertEquals(View.INVISIBLE, theme.findViewById(R.id.radio_three_colour).getVisibility());
        assertTrue(((RadioButton) theme.findViewById(R.id.radio_one_colour)).isChecked());
        assertEquals(0, photosShown(theme));
    }

    @Test
    public void recommendationsPutTheMoodFirstThenLighterShadesForADimSmallRoom() throws Exception {
        ColourChefSelectShadeActivity shade = toShadeStep(R.id.radio_plain, R.id.radio_one_colour, "5101");
        // Recommendation inputs: poor light, small room, bold mood and a blue family.
        click(shade, R.id.button_ap_recommends);
        click(shade, R.id.radio_poor);
        click(shade, R.id.radio_small);
        click(shade, R.id.radio_bold);
        click(shade, R.id.relative_blues1);
        click(shade, R.id.button_continue);
        ColourChefFinalStageActivity look = follow(ColourChefFinalStageActivity.class);
        idle();
        // The mood's shade B202 comes first in both runs; the other two swap with the room: poor
        // and small gives B201 before B203, good and big gives B203 before B201.
        assertEquals("[B202, B201, B203]", primaryCodes());

        click(look, R.id.button_select_shade);
        shade = follow(ColourChefSelectShadeActivity.class);
        // The choices made before are still checked when the shade screen is opened again from the
        // final screen.
        assertTrue(((RadioButton) shade.findViewById(R.id.radio_poor)).isChecked());
        click(shade, R.id.button_ap_recommends);
        click(shade, R.id.radio_good);
        click(shade, R.id.radio_big);
        click(shade, R.id.button_continue);
        follow(ColourChefFinalStageActivity.class);
        idle();
        assertEquals("[B202, B203, B201]", primaryCodes());
    }

    /**
     * Joins the primary shade codes through List.toString, giving "[B202, B201, B203]" style text
     * for one assertEquals.
     */
    private static String primaryCodes() {
        List<String> codes = new ArrayList<String>();
        for (ShadeColour s : ColourChefConstants.PrimaryShades) codes.add(s.ShadeCode);
        return codes.toString();
    }

    // ---- helpers shared with ColourChefLookTest

    /** Home, as the last sign-in opened it. */
    static MainActivity home;

    /** The wizard's static state as the app has it when it starts. */
    static void reset() {
        // These fields are assigned rather than cleared, and ColourChefImages gets a new list, so
        // nothing an earlier test held on to is shared.
        ColourChefConstants.SurfaceType = SURFACE_TYPE.INTERIOR;
        ColourChefConstants.TransformType = TRANSFORM_TYPE.PLAIN;
        ColourChefConstants.ColourTone = COLOUR_TONE.ONE_COLOUR;
        ColourChefConstants.ColourChefImages = new ArrayList<CCImage>();
        ColourChefConstants.CCSelectedImage = null;
        ColourChefConstants.ColourChefThemeType = null;
        // Red is the default family, which is why the first textures grid above shows the red
        // thumbnails.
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

    /** Stores these precut photos as the signed-in user's choice, as the gallery does. */
    static void addPhotos(String... ids) throws Exception {
        get("/webservices/handlersmobile/colourchefhandler.ashx?Section=insertSelectedImage&UserId="
                + ApplicationVariables.USER_ID + "&imageid=" + TextUtils.join(",", ids));
    }

    /** Step 1 with these photos, finish and tonality radios (0 for none); returns step 2. */
    static ColourChefSelectShadeActivity toShadeStep(int finish, int tone, String... photos) throws Exception {
        // Photos are stored before the theme screen opens so that it loads them.
        ColourChefSelectThemeActivity theme = startColourChef(photos);
        click(theme, finish);
        if (tone != 0) click(theme, tone);
        // idle lets any loading the radio clicks start finish before continue is checked.
        idle();
        click(theme, R.id.button_continue);
        // The shade screen comes from the intent the theme screen started, launched here.
        ColourChefSelectShadeActivity shade = follow(ColourChefSelectShadeActivity.class);
        idle();
        return shade;
    }

    /**
     * Reads RoundedView's private int "color" by reflection; getDeclaredField throws
     * NoSuchFieldException if that field is renamed.
     */
    static int colourOf(View roundedView) throws Exception {
        Field f = RoundedView.class.getDeclaredField("color");
        f.setAccessible(true);
        return f.getInt(roundedView);
    }

    /** Signs in, keeps these photos as the user's choice and starts Colour Chef from home's Try & Decide tab. */
    static ColourChefSelectThemeActivity startColourChef(String... photos) throws Exception {
        // home is kept in the static field so that other tests can reach the signed-in home
        // screen.
        home = signIn();
        if (photos.length > 0) addPhotos(photos);
        // The start button lives in the Try & Decide fragment's view, not the activity's own
        // layout.
        home.mFragmentTryDecideLanding.getView().findViewById(R.id.button_start_color_chef).performClick();
        ColourChefSelectThemeActivity theme = follow(ColourChefSelectThemeActivity.class);
        idle();
        return theme;
    }

    /**
     * Taps the add button, takes the gallery intent it started and launches that intent as a new
     * activity.
     */
    static ColourChefGalleryActivity openGallery(Activity from, int addButton) throws Exception {
        click(from, addButton);
        Intent intent = nextStarted(ColourChefGalleryActivity.class);
        ColourChefGalleryActivity gallery = launch(ColourChefGalleryActivity.class, intent);
        idle();
        return gallery;
    }

    /** Taps the photos at these positions of the gallery. */
    static void tick(ColourChefGalleryActivity gallery, int... positions) {
        // Each position gets a row built by the adapter with no view to reuse, and its image is
        // clicked; a tap on a ticked photo unticks it.
        ListView list = (ListView) gallery.findViewById(R.id.list_gallery);
        for (int p : positions) {
            View row = list.getAdapter().getView(p, null, list);
            row.findViewById(R.id.image_item).performClick();
        }
    }

    /** Done in the gallery; once it has finished, its result goes back to the screen that opened it. */
    static void closeGallery(final ColourChefGalleryActivity gallery, Activity to) throws Exception {
        // Done makes the gallery finish, which is waited for before its result code and intent are
        // read.
        click(gallery, R.id.button_gallery_done);
        waitUntil("the gallery to finish", new Callable<Boolean>() {
            public Boolean call() { return gallery.isFinishing(); }
        });
        // The request intent only needs to name the gallery; receiveResult delivers the gallery's
        // code and data to the opener, then idle lets its work finish.
        Intent request = new Intent(to, ColourChefGalleryActivity.class);
        shadowOf(to).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
    }

    /**
     * Counts how many of the three photo slots are VISIBLE; INVISIBLE and GONE slots are not
     * counted.
     */
    static int photosShown(Activity theme) {
        int n = 0;
        for (int id : new int[] { R.id.image_add1, R.id.image_add2, R.id.image_add3 }) {
            if (theme.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** Lets the app's background tasks (its server calls) run and answer, including those their answers start. */
    static void idle() throws Exception {
        // EXECUTOR is a private static field of com.fr.async.AsyncTask, read once by reflection;
        // it is where the app's server calls run.
        Field f = com.fr.async.AsyncTask.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) f.get(null);
        // A one-item array, because the anonymous Callable can only capture final locals but must
        // update the count.
        final int[] quiet = { 0 };
        waitUntil("the app's background tasks", new Callable<Boolean>() {
            public Boolean call() {
                // Three quiet checks in a row are needed: any active or queued task resets the
                // count to 0, so a task queued by another task's answer between checks is still
                // waited for.
                quiet[0] = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet[0] + 1 : 0;
                return quiet[0] >= 3;
            }
        });
    }

    /**
     * Reads a TextView's current text as a String.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
