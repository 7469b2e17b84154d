/*
 * Walks Colour Chef from theme and shade choice to the painted look, the shade changer and the
 * saved look, reusing toShadeStep, startColourChef, reset and home from
 * ColourChefThemeAndShadeTest and the helpers in Jobs. State passes between screens through the
 * static fields of ColourChefConstants, which the tests read after each step. Pictures are checked
 * pixel by pixel at fixed points, such as (90, 40) and (5, 40) on the two walls, against the
 * colours the test data gives each shade, for example RUBY for R102. The tests launch the shade
 * changer themselves from the intent it was started with, and done() hands its result back to the
 * look with receiveResult.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.ColourChefThemeAndShadeTest.*;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Colour Chef steps 3 and 4 and the shade changer: the look painted, changed, and saved with a product. */
@RunWith(AppTestRunner.class)
public class ColourChefLookTest {

    /**
     * The colours the test data gives the first two shades of the trends look: RUBY for R102
     * (primary) and LAGOON for B203 (combination).
     */
    static final int RUBY = Color.rgb(185, 40, 45), LAGOON = Color.rgb(0, 140, 210);

    @Before
    public void setUp() {
        // Each test starts the backend and resets the Colour Chef state before walking the steps
        // from the beginning.
        server();
        reset();
    }

    @Test
    public void theRoomIsPaintedInTheChosenColoursAndAnotherPhotoToo() throws Exception {
        // Two photos are offered and the first, 5101, is painted.
        ColourChefFinalStageActivity look = toLook(R.id.button_trends, "5101", "5102");
        assertEquals("R102", ColourChefConstants.PrimaryShadeColour.ShadeCode);
        assertEquals("B203", ColourChefConstants.CombinationalShadeColour.ShadeCode);
        Bitmap room = picture(look);
        // With the primary wall on the right, x=90 shows the primary RUBY and x=5 the combination
        // LAGOON.
        assertEquals(RUBY, room.getPixel(90, 40));
        assertEquals(LAGOON, room.getPixel(5, 40));
        assertTrue(ColourChefConstants.IsPrimaryWallRightSide);

        click(look, R.id.image_item);
        assertEquals(View.VISIBLE, look.findViewById(R.id.scrollview_changeimage).getVisibility());
        // Choosing the second photo, 5102, and saving moves the primary wall to the left, so the
        // two colours trade places.
        click(look, R.id.image_add2);
        click(look, R.id.button_change_image_save);
        idle();
        assertEquals("5102", ColourChefConstants.CCSelectedImage.ProductID);
        assertFalse(ColourChefConstants.IsPrimaryWallRightSide);
        room = picture(look);
        assertEquals(RUBY, room.getPixel(5, 40));
        assertEquals(LAGOON, room.getPixel(90, 40));
        // (5, 46) is lower on the left wall, now RUBY; a red value under 185 there shows the
        // shading near the skirting.
        assertTrue("the walls are shaded along the skirting", Color.red(room.getPixel(5, 46)) < 185);
    }

    @Test
    public void anotherShadeOrCombinationIsPaintedAgain() throws Exception {
        ColourChefFinalStageActivity look = toLook(R.id.button_trends, "5101");
        // The paint bucket starts the shade changer; nextStarted returns its intent, which the
        // test launches itself.
        click(look, R.id.relative_paintbucket1);
        Intent started = nextStarted(ColourChefChangeColorShadeActivity.class);
        ColourChefChangeColorShadeActivity change = launch(ColourChefChangeColorShadeActivity.class, started);
        // Grid position 2 gives primary P602, with combination R102.
        pick(change, R.id.grid_shades, 2);
        idle();
        assertEquals("P602", ColourChefConstants.PrimaryShadeColour.ShadeCode);
        assertEquals("R102", ColourChefConstants.CombinationalShadeColour.ShadeCode);
        // Bucket 2 turns the grid to the second colour, so the same position now yields G701.
        click(change, R.id.button_paintbucket2);
        pick(change, R.id.grid_shades, 2);
        idle();
        assertEquals("G701", ColourChefConstants.CombinationalShadeColour.ShadeCode);
        // In the changer's own preview, x=5 is the combination wall.
        assertEquals(Color.rgb(180, 200, 170), picture(change).getPixel(5, 40));

        done(change, look, started);
        Bitmap room = picture(look);
        // After done, the look repaints x=90 in P602's colour and x=5 in G701's colour.
        assertEquals(Color.rgb(210, 90, 130), room.getPixel(90, 40));
        assertEquals(Color.rgb(180, 200, 170), room.getPixel(5, 40));

        // Know my shade: picking the main shade again paints the new list's first combination colour.
        reset();
        ColourChefSelectShadeActivity shade = toShadeStep(R.id.radio_plain, R.id.radio_two_colour, "5101");
        click(shade, R.id.button_my_shades);
        type(shade, R.id.edit_shade, "b201");
        click(shade, R.id.button_continue);
        look = follow(ColourChefFinalStageActivity.class);
        idle();
        click(look, R.id.relative_paintbucket1);
        started = nextStarted(ColourChefChangeColorShadeActivity.class);
        change = launch(ColourChefChangeColorShadeActivity.class, started);
        click(change, R.id.button_paintbucket2);
        pick(change, R.id.grid_shades, 3);
        idle();
        assertEquals("Y501", ColourChefConstants.CombinationalShadeColour.ShadeCode);
        click(change, R.id.button_paintbucket1);
        pick(change, R.id.grid_shades, 0);
        idle();
        assertEquals("W011", ColourChefConstants.CombinationalShadeColour.ShadeCode);
        // Captured from the constants so the pixels are compared with whatever colour W011 has,
        // not a fixed rgb.
        int second = ColourChefConstants.CombinationalShadeColour.getColour();
        assertEquals(second, picture(change).getPixel(5, 40));
        done(change, look, started);
        assertEquals(second, picture(look).getPixel(5, 40));
    }

    @Test
    public void aTextureFinishOrAnotherTextureIsShownAgain() throws Exception {
        // 0 stands in place of a colour-count radio id for a texture look on photo 5201.
        ColourChefSelectShadeActivity shade = toShadeStep(R.id.radio_textures, 0, "5201");
        click(shade, R.id.button_continue);
        ColourChefFinalStageActivity look = follow(ColourChefFinalStageActivity.class);
        idle();
        assertEquals("TX1", ColourChefConstants.SelectedTextureShades.TextureId);
        // A texture look puts its colour in the image view's background, here rgb(250, 245, 230).
        assertEquals(Color.rgb(250, 245, 230), background(look));
        Bitmap room = picture(look);
        // Scales the point (90, 40) of a 96 by 64 frame to the bitmap's real size; alpha below 255
        // there means the background shows through the walls.
        assertTrue("the walls let the colour behind show", Color.alpha(room.getPixel(room.getWidth() * 90 / 96, room.getHeight() * 40 / 64)) < 255);

        click(look, R.id.relative_paintbucket1);
        Intent started = nextStarted(ColourChefChangeColorShadeActivity.class);
        ColourChefChangeColorShadeActivity change = launch(ColourChefChangeColorShadeActivity.class, started);
        pick(change, R.id.grid_shades, 2);
        // In the changer, the plain shade at position 2 becomes the background, RUBY.
        assertEquals(RUBY, background(change));
        click(change, R.id.button_paintbucket2);
        // Bucket 2 shows the texture grid, whose position 2 is TX3, "Dune Ripple".
        pick(change, R.id.grid_texture_wall, 2);
        done(change, look, started);
        assertEquals("TX3", ColourChefConstants.SelectedTextureShades.TextureId);
        assertEquals("Dune Ripple", ColourChefConstants.SelectedTextureShades.TextureName);
    }

    @Test
    public void anExteriorSetPaintsItsThreeColoursTheTrimForThreeColoursOnly() throws Exception {
        ColourChefSelectThemeActivity theme = startColourChef("5401");
        click(theme, R.id.relative_exterior_thumb);
        idle();
        click(theme, R.id.radio_three_colour);
        click(theme, R.id.button_continue);
        ColourChefSelectShadeActivity shade = follow(ColourChefSelectShadeActivity.class);
        click(shade, R.id.relative_greens4);
        click(shade, R.id.radio_rich);
        click(shade, R.id.button_continue);
        ColourChefFinalStageActivity look = follow(ColourChefFinalStageActivity.class);
        idle();
        Bitmap house = picture(look);
        // (10, 40) and (90, 40) hold the first two colours, and (10, 20) the trim, white here.
        assertEquals(Color.rgb(150, 210, 40), house.getPixel(10, 40));
        assertEquals(Color.rgb(235, 250, 240), house.getPixel(90, 40));
        assertEquals(Color.rgb(255, 255, 255), house.getPixel(10, 20));

        click(look, R.id.relative_paintbucket1);
        Intent started = nextStarted(ColourChefChangeColorShadeActivity.class);
        ColourChefChangeColorShadeActivity change = launch(ColourChefChangeColorShadeActivity.class, started);
        pick(change, R.id.grid_exterior_shades, 2);
        idle();
        house = picture(change);
        assertEquals(Color.rgb(40, 95, 60), house.getPixel(10, 40));
        // Changing the main exterior shade to G702 also repaints the trim at (10, 20).
        assertEquals(Color.rgb(250, 245, 230), house.getPixel(10, 20));
        done(change, look, started);
        assertEquals("G702", ColourChefConstants.PrimaryShadeColour.ShadeCode);
    }

    @Test
    public void theLookIsSavedWithAProductAndShownAtHomeAmongTheLastThree() throws Exception {
        ColourChefFinalStageActivity look = toLook(R.id.button_trends, "5101");
        MainActivity home = ColourChefThemeAndShadeTest.home;
        // Three looks are saved through the handler first, so the one saved through the screens
        // becomes the fourth record, and home can show only the last three.
        for (String room : new String[] { "Hall", "Study", "Porch" }) {
            get("/webservices/handlersmobile/colourchefhandler.ashx?Section=savefinalimageplain&colouroption=0&imageid=5101"
                    + "&productid=PR1&userid=" + ApplicationVariables.USER_ID + "&shade1=R101&roomname=" + room);
        }
        click(look, R.id.button_continue);
        ColourChefSelectProductActivity back = launch(ColourChefSelectProductActivity.class,
                nextStarted(ColourChefSelectProductActivity.class));
        // Finalise look only closes the product screen; the look stays open.
        click(back, R.id.button_finalise_look);
        assertTrue(back.isFinishing());
        assertFalse(look.isFinishing());
        click(look, R.id.button_continue);
        final ColourChefSelectProductActivity product = launch(ColourChefSelectProductActivity.class,
                nextStarted(ColourChefSelectProductActivity.class));
        idle();
        final LinearLayout cards = (LinearLayout) product.findViewById(R.id.linear_products);
        assertEquals(1, cards.getChildCount());
        assertTrue(texts(cards).contains("Royale Luxury Emulsion"));
        // The product picture loads asynchronously; waits until a BitmapDrawable is set.
        waitUntil("the product's picture", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) cards.getChildAt(0).findViewById(R.id.image_product)).getDrawable() instanceof BitmapDrawable;
            }
        });

        // Submit checks the room name first, then whether a product is chosen.
        click(product, R.id.button_submit);
        assertEquals("Please enter room name.", ShadowToast.getTextOfLatestToast());
        type(product, R.id.edit_room_name, "Living room");
        click(product, R.id.button_submit);
        assertEquals("Please select a product.", ShadowToast.getTextOfLatestToast());
        cards.getChildAt(0).findViewById(R.id.button_select).performClick();
        click(product, R.id.button_submit);
        // The product screen finishes once the save is answered, and the look finishes after the
        // idle.
        waitUntil("the look saved", new Callable<Boolean>() {
            public Boolean call() { return product.isFinishing(); }
        });
        idle();
        assertTrue(look.isFinishing());
        List<JSONObject> looks = records("ColourChefLook");
        // Three seeded looks plus this one; the new one is last, at index 3.
        assertEquals(4, looks.size());
        JSONObject saved = looks.get(3);
        assertEquals("Living room", saved.getString("RoomName"));
        assertEquals("Royale Luxury Emulsion", saved.getString("ProductTitle"));
        // Shade1 is stored as rgb(r,g,b), then the shade name, then the code, separated by '|'.
        assertEquals("rgb(185,40,45)|Ruby Glow|R102", saved.getString("Shade1"));

        // Resuming home refreshes its strip of saved looks.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        ListView strip = (ListView) home.mFragmentTryDecideLanding.getView().findViewById(R.id.list_cc_products);
        // Newest first: Living room at 0, Porch at 1 and Study at 2, so Hall, the oldest, is left
        // out.
        assertEquals(3, strip.getAdapter().getCount());
        assertTrue(texts(strip.getAdapter().getView(0, null, strip)).contains("Living room"));
        assertTrue(texts(strip.getAdapter().getView(2, null, strip)).contains("Study"));
    }

    /** Steps 1 and 2 for interior plain in two colours with this way of choosing; returns step 3 once painted. */
    static ColourChefFinalStageActivity toLook(int way, String... photos) throws Exception {
        ColourChefSelectShadeActivity shade = toShadeStep(R.id.radio_plain, R.id.radio_two_colour, photos);
        click(shade, way);
        click(shade, R.id.button_continue);
        ColourChefFinalStageActivity look = follow(ColourChefFinalStageActivity.class);
        // Idles so the look's loads answer before the screen is returned.
        idle();
        return look;
    }

    /** The picture the screen shows once its loads have answered. */
    static Bitmap picture(Activity screen) throws Exception {
        // Idles first, so pending loads finish before the drawable is read.
        idle();
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_item)).getDrawable()).getBitmap();
    }

    static int background(Activity screen) {
        // Cast to ColorDrawable, as the background is set on texture looks.
        return ((ColorDrawable) screen.findViewById(R.id.image_item).getBackground()).getColor();
    }

    /** Binds the grid's cells in order, as its layout does, and taps the one at this position. */
    static void pick(Activity screen, int grid, int position) {
        GridView g = (GridView) screen.findViewById(grid);
        View cell = null;
        // The loop keeps running past position, so every cell is bound; cell keeps the view built
        // for position.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            if (i == position) cell = v;
        }
        // If the cell has no relative_shade, its relative_item is tapped instead.
        View target = cell.findViewById(R.id.relative_shade);
        (target != null ? target : cell.findViewById(R.id.relative_item)).performClick();
    }

    /** Done in the shade changer; its result goes back to the look. */
    static void done(Activity change, Activity look, Intent started) throws Exception {
        click(change, R.id.button_change_done);
        // The changer must be finishing before its result is read.
        assertTrue(change.isFinishing());
        // Hands the changer's result code and intent to the look, tied to the intent that started
        // the changer.
        shadowOf(look).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        idle();
    }
}
