/*
 * Tests Snap It and favourite shades under Robolectric with native graphics. One test hands the
 * camera preview a built frame, then checks the colour read from it, the four nearest shades, and
 * that saving one shade reaches the server. The other seeds three favourites through the shades
 * handler, selects two in the grid and deletes them.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.InspirationWallTest.call;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fr.camera.CameraPreview;
import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Snap It: a camera frame's colour matched to brand shades, one saved; my favourite shades. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapItAndFavouritesTest {

    /**
     * Returns the raw FetchFavShades reply for the signed-in email, so checks on it are substring
     * checks.
     */
    static String favourites() throws Exception {
        return call("ShadesHandler.ashx", "Section=FetchFavShades&emailid=" + enc(ApplicationVariables.USER_EMAIL));
    }

    @Test
    public void aFramesColourGivesTheNearestShadesAndOneIsSaved() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.button_start_snapit);
        SnapItActivity snap = follow(SnapItActivity.class);
        CameraPreview preview = (CameraPreview) ((ViewGroup) snap.findViewById(R.id.cameraPreview)).getChildAt(0);
        // The preview's camera and callback are private, so both are read by reflection and the
        // frame is handed straight to the callback.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        Camera.PreviewCallback frames = ReflectionHelpers.getField(preview, "mPreviewCallback");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A width x height luma plane followed by half as many bytes again of interleaved chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 134);
        // a darker edge just left of the centre covers 12 of the 40 columns the colour is read from
        for (int y = 0; y < size.height; y++) {
            Arrays.fill(frame, y * size.width + size.width / 2 - 24, y * size.width + size.width / 2 - 8, (byte) 60);
        }
        // Every chroma byte pair after the luma plane gets the same two values, so the whole frame
        // has one hue.
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 73;
            frame[i + 1] = (byte) 146;
        }
        // One frame is enough for the screen to read a colour and look up shades.
        frames.onPreviewFrame(frame, camera);

        // The shades arrive later, so the test waits for the last of the four names.
        waitUntil("the shades", () -> texts(snap.findViewById(R.id.scroll_shade_container)).contains("Fresh Leaf"));
        assertEquals(Color.rgb(50, 175, 174),
                ((ColorDrawable) snap.findViewById(R.id.relative_snapit_container).getBackground()).getColor());
        assertEquals("7401\nLagoon\n7501\nClear Sky\n7701\nSlate\n7302\nFresh Leaf\n",
                texts(snap.findViewById(R.id.scroll_shade_container)));

        // relative_shade2 is the second shade, 7501 Clear Sky, and that is the code looked for in
        // the favourites.
        click(snap, R.id.relative_shade2);
        waitUntil("the favourite saved", () -> "Shade added to my favourite.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourites().contains("\"CSF_ShadeCode\":\"7501\""));
    }

    @Test
    public void favouritesAreListedSelectedAndDeleted() throws Exception {
        MainActivity main = signIn();
        launch(MyFavouriteActivity.class, new Intent());
        // A new user has no favourites, so the screen first shows its empty message.
        waitUntil("the empty list told", () -> latestDialogText().contains("No shades saved."));
        for (String code : new String[] { "7101", "7502", "7302" }) {
            // The favourites are written on the server directly, not through the app's screens.
            call("ShadesHandler.ashx", "Section=InsertFavShades&fromsection=SnapIt&shadecode=" + code + "&userid="
                    + ApplicationVariables.USER_ID + "&emailid=" + enc(ApplicationVariables.USER_EMAIL));
        }

        click(main, R.id.button_menu);
        click(main, R.id.button_menu_shades);
        // Reopened through the menu, the screen loads the three shades seeded since.
        MyFavouriteActivity favourites = follow(MyFavouriteActivity.class);
        GridView grid = (GridView) favourites.findViewById(R.id.grid_shades);
        waitUntil("3 shades", () -> grid.getChildCount() == 3);
        assertEquals("7101\nPoppy Field\n", texts(grid.getChildAt(0)));
        // Cell 0 is tapped twice, which leaves it unselected, so only cells 1 and 2 (7502 and
        // 7302) are marked when delete is pressed.
        for (int cell : new int[] { 0, 1, 0, 2 }) {
            grid.getChildAt(cell).findViewById(R.id.relative_shade).performClick();
        }
        click(favourites, R.id.button_delete);
        waitUntil("2 shades deleted", () -> grid.getChildCount() == 1);
        assertEquals("7101\nPoppy Field\n", texts(grid.getChildAt(0)));
        assertTrue(favourites().contains("7101"));
        // Both deletions reached the server, not just the grid.
        assertFalse(favourites().contains("7502") || favourites().contains("7302"));
    }
}
