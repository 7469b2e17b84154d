/*
 * Runs story creation under Robolectric: a title, a description and photos from the camera, the
 * gallery or Facebook, each photo confirmed on a preview screen, then some selected and saved.
 * Gallery is a content provider registered for the "media" authority that answers every query with
 * one file path, so that a picked content URI resolves to a JPEG written here. Results from the
 * camera, the gallery and the preview are handed back to the create screen by hand with
 * receiveResult. The saved story is then checked on the server and in the My Stories list of the
 * diaries screen. Shared helpers and the CELEBRATE path come from HomeDiariesTest and Jobs.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.HomeDiariesTest.*;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renvivan.mycolourproject.adapter.GridViewAdapter;
import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Creating a story: title, description and photos from the camera or the gallery, each confirmed, then saved. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateStoryTest {

    /** The media store's answer to a gallery pick: the picked image's file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test just before the pick result is delivered, and read by every query that
         * follows.
         */
        static String path;
        public boolean onCreate() { return true; }
        /**
         * Every query ignores the projection and selection and returns one row with the path in
         * the DATA column.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { path });
            return c;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = signIn();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Test
    public void aStoryWithAPhotoFromTheCameraAndOneFromTheGalleryIsSavedAndShownAmongMine() throws Exception {
        // Tab 3 is the one with the home diaries button; the looper is idled so its view is
        // attached before the click.
        main.setFragment(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.button_start_home_diaries);
        // The diaries screen is built through a controller so that it can be paused and resumed
        // later to reload its lists.
        ActivityController<BeautifulHomeDiariesActivity> diaries =
                Robolectric.buildActivity(BeautifulHomeDiariesActivity.class, nextStarted(BeautifulHomeDiariesActivity.class)).setup();
        click(diaries.get(), R.id.button_create_mystory);
        final CreateStoriesActivity create = follow(CreateStoriesActivity.class);
        type(create, R.id.enter_title_field, "Festive hall");
        type(create, R.id.enter_description, "Lamps and marigolds");

        click(create, R.id.button_letscelebrate_takephoto);
        click(create, R.id.button_celebrate_take_photocamera);
        // The camera intent names an output file; a JPEG is written there and an empty OK result
        // is returned, as a camera app would.
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 0xFF3366AA);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // After each photo the app opens the preview screen, where confirm accepts it.
        confirm(create);

        click(create, R.id.button_letscelebrate_takephoto);
        click(create, R.id.button_celebrate_from_gallery);
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file is written in the cache folder; the content URI returned resolves to it
        // through Gallery.
        Gallery.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg").getPath();
        writeJpeg(Gallery.path, 0xFFAA6633);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        confirm(create);

        GridView grid = (GridView) create.findViewById(R.id.createstory_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Both photos are selected, since a story is only saved with selected photos.
        select(grid);
        click(create, R.id.button_save_story);
        // Saving runs in the background; the create screen finishing marks its end.
        waitUntil("the story saved", new Callable<Boolean>() {
            public Boolean call() { return create.isFinishing(); }
        });
        assertEquals("Story Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // The user's first stored story must have the typed title and both images.
        JSONObject story = records("Story", ApplicationVariables.USER_ID).get(0);
        assertEquals("Festive hall", story.getString("Title"));
        assertEquals(2, story.getJSONArray("Images").length());

        // Pausing and resuming makes the diaries screen reload, and the new story must show in My
        // Stories with that tab selected.
        diaries.pause().resume();
        ListView mine = (ListView) diaries.get().findViewById(R.id.list_mystories);
        waitUntil("the story among mine", shows(mine, story.getString("Id")));
        assertTrue(diaries.get().findViewById(R.id.button_mystories).isSelected());
        // The story's details are read back from the server by its id and must hold two images.
        JSONArray images = new JSONArray(get(CELEBRATE + "?Section=GetStoryDtlsByID&QlstStoryID=" + story.getString("Id")))
                .getJSONObject(0).getJSONArray("objUserImageList");
        assertEquals(2, images.length());
    }

    @Test
    public void aStoryWithoutATitleOrAPhotoIsRefusedAndAtMostFivePhotosAreSelected() throws Exception {
        CreateStoriesActivity earlier = launch(CreateStoriesActivity.class, new Intent(main, CreateStoriesActivity.class));
        // A first create screen gets two selected photos and is finished before the screen under
        // test opens.
        select(addPhotos(earlier, 2));
        earlier.finish();
        CreateStoriesActivity create = launch(CreateStoriesActivity.class, new Intent(main, CreateStoriesActivity.class));
        click(create, R.id.button_save_story);
        // With no title and no photo, the title message comes first.
        assertEquals("Please enter Title", ShadowToast.getTextOfLatestToast());
        type(create, R.id.enter_title_field, "Quiet corner");
        type(create, R.id.enter_description, "Cushions");
        // Six photos are added but none selected, so the save is refused for lacking an image.
        GridView grid = addPhotos(create, 6);
        click(create, R.id.button_save_story);
        assertEquals("Please add at least one image", ShadowToast.getTextOfLatestToast());

        // Items are tapped in order, so positions 0 to 4 are selected and the tap on position 5 is
        // refused with the toast.
        select(grid);
        assertEquals("User can select only 5 items ", ShadowToast.getTextOfLatestToast());
        int selected = 0;
        for (int i = 0; i < 6; i++) if (((GridViewAdapter) grid.getAdapter()).data.get(i).getSelected()) selected++;
        assertEquals(5, selected);
        // No refused save stored a story.
        assertTrue(records("Story", ApplicationVariables.USER_ID).isEmpty());
    }

    @Test
    public void photosFromFacebookEndInTheAppsSignInFailedMessage() throws Exception {
        CreateStoriesActivity create = launch(CreateStoriesActivity.class, new Intent(main, CreateStoriesActivity.class));
        click(create, R.id.button_letscelebrate_takephoto);
        // The Facebook button opens the album explorer, which is launched here from the intent it
        // got.
        click(create, R.id.button_celebrate_facebook_image);
        Intent request = nextStarted(FacebookImageAlbumExploreActivity.class);
        FacebookImageAlbumExploreActivity albums = launch(FacebookImageAlbumExploreActivity.class, request);
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook sign-in fails in the test environment, so the albums grid stays empty.
        assertEquals("Authentication with Facebook failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) albums.findViewById(R.id.folder_explorer_gridView)).getAdapter().getCount());

        // Back finishes the explorer, and handing its result to the create screen adds no photo.
        albums.onBackPressed();
        assertTrue(albums.isFinishing());
        shadowOf(create).receiveResult(request, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(0, ((GridView) create.findViewById(R.id.createstory_gridView)).getAdapter().getCount());
    }

    /** Photos confirmed on the preview screen, handed back as it hands them. */
    private static GridView addPhotos(CreateStoriesActivity create, int n) throws Exception {
        // Each photo skips the preview screen: onActivityResult is called directly with the code
        // and the "myData1" path the preview returns.
        for (int i = 0; i < n; i++) {
            String path = new File(create.getCacheDir(), "photo" + i + ".jpg").getPath();
            // Multiplying by i + 1 gives each photo a different fill; the product may wrap in int
            // arithmetic, which only changes the colour.
            writeJpeg(path, 0xFF102030 * (i + 1));
            create.onActivityResult(CreateStoriesActivity.ACTIVITY_Explore_IMAGE_continue, Activity.RESULT_OK,
                    new Intent().putExtra("myData1", path));
        }
        return (GridView) create.findViewById(R.id.createstory_gridView);
    }

    private static void select(GridView grid) {
        // Clicks every position in order with no view and id 0, so a selection limit keeps the
        // first ones.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) grid.performItemClick(null, i, 0);
    }

    /** The next screen the app starts, whatever it is. */
    private static Intent next() throws Exception {
        // Polls until an intent is queued instead of reading once, so a screen started after the
        // click has returned is still caught.
        final Intent[] next = new Intent[1];
        waitUntil("a started screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Confirms the photo on the preview screen the app opens and hands its result back. */
    private static void confirm(CreateStoriesActivity create) throws Exception {
        // The preview intent is launched, its continue button finishes it, and its result code and
        // data go back to the create screen.
        Intent preview = nextStarted(CelebrationImageExploreActivity.class);
        CelebrationImageExploreActivity explore = launch(CelebrationImageExploreActivity.class, preview);
        click(explore, R.id.button_continue);
        assertTrue(explore.isFinishing());
        shadowOf(create).receiveResult(preview, shadowOf(explore).getResultCode(), shadowOf(explore).getResultIntent());
    }

    private static void writeJpeg(String path, int colour) throws Exception {
        new File(path).getParentFile().mkdirs();
        // A 40x30 bitmap filled with one colour and saved as a JPEG at quality 90; parent folders
        // are made first.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(path);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
