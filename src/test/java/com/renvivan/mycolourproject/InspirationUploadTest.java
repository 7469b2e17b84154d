/*
 * Runs the photo-sharing flow under Robolectric: photo writes a four-colour test image where the
 * camera would, the app has its colours matched to shades, and swatches reads back the matched
 * codes so a test can wait for them. One test follows the camera path through tagging and saving
 * to the server, then downloads the stored image and compares its bytes with the local file. The
 * other shows that save is refused with a toast until a name and a tag are given, and that nothing
 * reaches the server.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.InspirationWallTest.call;
import static com.renvivan.mycolourproject.InspirationWallTest.waitText;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Tag and upload a photo to my inspiration wall, its colours matched to brand shades. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspirationUploadTest {

    /** Writes a photo of four colours covering 40, 30, 20 and 10 per cent of it. */
    static File photo(File file) throws Exception {
        // 200 by 100 pixels, so stripe widths of 80, 60, 40 and 20 make the 40, 30, 20 and 10 per
        // cent shares.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] widths = { 80, 60, 40, 20 };
        int[] colours = { Color.rgb(190, 40, 50), Color.rgb(40, 60, 150), Color.rgb(70, 160, 80), Color.rgb(240, 220, 70) };
        // x is each stripe's left edge, summed from the earlier widths: 0, 80, 140 and 180, the
        // last stripe ending at 200.
        for (int i = 0, x = 0; i < 4; x += widths[i], i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(x, 0, x + widths[i], 100, paint);
        }
        // The camera's output folder may not exist yet, so it is created before the file is
        // opened.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the pixels read back are exactly the drawn colours; the quality
        // argument does not change PNG output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The four swatches' shade codes once the server's matches are bound. */
    static String swatches(InspirationExploreTagActivity explore) {
        String codes = "";
        for (InspirationExploreTagActivity.AsianPaintColor c : explore.asianPaintColors) {
            // An entry not yet bound shows as -, so before any match the result reads "- - - -",
            // and the trim drops the trailing space.
            codes += (c == null ? "-" : c.ColourCode) + " ";
        }
        return codes.trim();
    }

    @Test
    public void aCameraPhotoIsMatchedTaggedAndSharedOnMyWall() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.button_start_get_inspired);
        ActivityController<GetInspiredActivity> controller =
                Robolectric.buildActivity(GetInspiredActivity.class, nextStarted(GetInspiredActivity.class)).setup();
        GetInspiredActivity wall = controller.get();
        click(wall, R.id.button_getinspired_camera);
        click(wall, R.id.button_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(wall).receiveResult(camera.intent, Activity.RESULT_OK, null);

        InspirationExploreTagActivity explore = follow(InspirationExploreTagActivity.class);
        // All four codes must arrive in this order; relative_shade2 below is the second swatch,
        // 7502, which the favourites query then finds.
        waitUntil("the matched shades", () -> swatches(explore).equals("7101 7502 7302 7301"));
        assertTrue(latestDialogText().length() > 0);
        click(explore, R.id.relative_shade2);
        // Favourites are looked up by the user's email, encoded for the query string.
        waitUntil("the favourite stored", () -> call("ShadesHandler.ashx", "Section=FetchFavShades&emailid="
                + enc(ApplicationVariables.USER_EMAIL)).contains("\"CSF_ShadeCode\":\"7502\""));

        click(explore, R.id.button_tag);
        // Interior together with room type 0 is stored as "Interior, Living Room", as the
        // assertion on the My wall listing shows.
        click(explore, R.id.check_interior);
        GridView roomTypes = explore.grid_room_type;
        waitUntil("the room types", () -> roomTypes.getChildCount() == 3);
        roomTypes.performItemClick(roomTypes.getChildAt(0), 0, 0);
        click(explore, R.id.button_done);
        type(explore, R.id.edit_image_name, "Sunny Corner");
        click(explore, R.id.button_save);
        waitUntil("the upload", explore::isFinishing);

        // Resuming the wall after the tag screen finishes lets it list the new item and show the
        // moderation notice.
        controller.pause().resume();
        waitText(wall.list_inspiration_gallery, "Sunny Corner");
        assertTrue(latestDialogText().contains("awaiting moderation"));
        String mine = call("InspirationWallHandler.ashx", "Section=InspirationWallItems&InspWallType=My&UserId="
                + ApplicationVariables.USER_ID);
        assertTrue(mine.contains("\"InspirationItemCategories\":\"Interior, Living Room\""));
        // The server's JSON escapes slashes, so they are unescaped first; the group keeps only the
        // path from /images/uploads/ on, which is then fetched from server().
        Matcher image = Pattern.compile("\"ImagePath\":\"[^\"]*(/images/uploads/[^\"]*)\"").matcher(mine.replace("\\/", "/"));
        assertTrue(image.find());
        // Byte equality shows the file the tag screen was given is stored and served unchanged.
        assertArrayEquals(Files.readAllBytes(new File(explore.mExtraImagePath).toPath()),
                new URL(server() + image.group(1)).openStream().readAllBytes());
    }

    @Test
    public void savingWithoutANameOrATagIsRefused() throws Exception {
        signIn();
        // The tag screen is launched directly with a temporary photo, skipping the camera.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspirationExploreTagActivity.class)
                .putExtra(InspirationExploreTagActivity.EXTRA_IMAGE_PATH, photo(File.createTempFile("photo", ".png")).getPath());
        InspirationExploreTagActivity explore = launch(InspirationExploreTagActivity.class, intent);
        // The name is checked before the tags, so the first save reports the missing name and the
        // second, with a name, the missing tag.
        click(explore, R.id.button_save);
        assertEquals("Please enter wall name.", ShadowToast.getTextOfLatestToast());
        type(explore, R.id.edit_image_name, "No Tags");
        click(explore, R.id.button_save);
        assertEquals("Please select atleast one tag.", ShadowToast.getTextOfLatestToast());
        // An empty JSON array for My wall shows neither refused save was uploaded.
        assertEquals("[]", call("InspirationWallHandler.ashx", "Section=InspirationWallItems&InspWallType=My&UserId="
                + ApplicationVariables.USER_ID));
    }
}
