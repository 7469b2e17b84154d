/*
 * Tests the home diaries screen. Stories are seeded straight through the handler's sections, with
 * story(), userId() and a multipart image upload, and the screen is then driven and checked
 * through its adapters. The rows come from CelebrationGallaryAdapter: ids() reads story ids in
 * list order without the footer row, row() binds a single row, and shows(), before() and liked()
 * build conditions for waitUntil. setUp signs in before each test and keeps the user id, so the
 * tests can make their own stories and look up their own likes.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.mycolourproject.adapter.CelebrationGallaryAdapter;
import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Records;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Beautiful home diaries: members' stories and mine, sorting, paging, likes and deleting my story. */
@RunWith(AppTestRunner.class)
public class HomeDiariesTest {

    /**
     * One handler path serves the GET sections and the multipart image upload alike.
     */
    static final String CELEBRATE = "/webservices/handlersmobile/LetsCelebrateHandler.ashx";
    private MainActivity main;
    private String me;

    @Before
    public void setUp() throws Exception {
        main = signIn();
        // Read after signIn, so it holds the signed-in user's id.
        me = ApplicationVariables.USER_ID;
    }

    @Test
    public void browseMembersStoriesByRecentAndMostLikedLikeOneAndDeleteMine() throws Exception {
        String other = userId(registerUser());
        // Created in this order, so newer is later than older; each gets one image of a different
        // colour.
        String older = story(other, "Terrace garden", 0);
        String newer = story(other, "Blue study", 1);
        String mine = story(me, "My balcony", 2);
        BeautifulHomeDiariesActivity diaries = openDiaries(main);

        ListView members = (ListView) diaries.findViewById(R.id.list_memberstories);
        List<String> recent = ids(members);
        // The recent sort must list the newer story above the older one.
        assertTrue(recent.contains(older) && recent.indexOf(newer) < recent.indexOf(older));
        View row = row(members, older);
        // The uploader label reads "BY " followed by the other user's registered name.
        assertEquals("BY Asha Rao", ((TextView) row.findViewById(R.id.text_uploaded_by)).getText().toString());
        row.findViewById(R.id.button_like).performClick();
        waitUntil("the like stored", liked(older, me));
        // The row is bound again after the like is stored, so it shows the new count of 1.
        assertEquals("1", ((TextView) row(members, older).findViewById(R.id.text_like_count)).getText().toString());

        click(diaries, R.id.toggle_recent_mostliked);
        // With one like against none, the most-liked sort must put the older story first.
        waitUntil("the most liked first", before(members, older, newer));

        click(diaries, R.id.button_mystories);
        final ListView mineList = (ListView) diaries.findViewById(R.id.list_mystories);
        waitUntil("my stories", shows(mineList, mine));
        row(mineList, mine).findViewById(R.id.button_delet).performClick();
        assertTrue(latestDialogText().contains("Do you want to delete a story ?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        waitUntil("the story deleted", new Callable<Boolean>() {
            public Boolean call() { return ids(mineList).isEmpty(); }
        });
        assertEquals("Story deleted successfully.", ShadowToast.getTextOfLatestToast());
        // With no stories left, the button for creating a first story must show, and the server
        // must hold no Story records for this user.
        assertEquals(View.VISIBLE, diaries.findViewById(R.id.button_create_mystory_ifno_recordsfound).getVisibility());
        assertTrue(records("Story", me).isEmpty());
    }

    @Test
    public void aLikeCountsOncePerUserAndStaysWithItsStoryAfterAReload() throws Exception {
        String first = story(me, "First room", 0);
        final String second = story(me, "Second room", 1);
        BeautifulHomeDiariesActivity diaries = openDiaries(main);
        click(diaries, R.id.button_mystories);
        final ListView list = (ListView) diaries.findViewById(R.id.list_mystories);
        // The recent order puts second, the later story, above first.
        waitUntil("my stories", before(list, second, first));

        row(list, second).findViewById(R.id.button_like).performClick();
        waitUntil("the like stored", liked(second, me));
        // A repeat like by the same user is sent straight to the server; it must answer flag
        // "false" and leave the count at 1.
        String again = get(CELEBRATE + "?Section=InsertStoryLike&UserId=" + me + "&QlstStoryID=" + second);
        assertEquals("false", new JSONArray(again).getJSONObject(0).getString("flag"));
        assertEquals(1, likes(second));

        // Deleting second moves first up to its row position, and the like state must not carry
        // over: first shows "0" and an unselected button.
        row(list, second).findViewById(R.id.button_delet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        waitUntil("the list without the deleted story", new Callable<Boolean>() {
            public Boolean call() { return !ids(list).contains(second); }
        });
        View row = row(list, first);
        assertEquals("0", ((TextView) row.findViewById(R.id.text_like_count)).getText().toString());
        assertFalse(row.findViewById(R.id.button_like).isSelected());
    }

    @Test
    public void storiesComeInPagesOfTenAndScrollingLoadsTheRest() throws Exception {
        List<String> made = new ArrayList<String>();
        // Twelve stories with no images; inserting each at index 0 keeps made newest first, the
        // order the recent sort lists them in.
        for (int i = 0; i < 12; i++) made.add(0, story(me, "Room " + i));
        // The server's first page from count 0 holds 10 stories.
        assertEquals(10, new JSONArray(get(CELEBRATE + "?Section=GetStoryList&type=MyStory&SortOrder=Recent"
                + "&CurrentStoryCount=0&UserId=" + me)).length());
        BeautifulHomeDiariesActivity diaries = openDiaries(main);
        click(diaries, R.id.button_mystories);
        final ListView list = (ListView) diaries.findViewById(R.id.list_mystories);
        waitUntil("my first page", shows(list, made.get(0)));
        assertEquals(10, ids(list).size());
        // Binding the last row, the footer, is what makes the list ask for the next page; 10 plus
        // 2 gives 12.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        waitUntil("the next page", new Callable<Boolean>() {
            public Boolean call() { return ids(list).size() == 12; }
        });
        assertEquals(made, ids(list));
    }

    static Callable<Boolean> shows(final ListView list, final String storyId) {
        return new Callable<Boolean>() {
            public Boolean call() { return ids(list).contains(storyId); }
        };
    }

    static Callable<Boolean> before(final ListView list, final String first, final String then) {
        return new Callable<Boolean>() {
            public Boolean call() {
                List<String> ids = ids(list);
                // False while either id is missing, so a wait on it keeps going until both are
                // listed and in order.
                return ids.contains(first) && ids.contains(then) && ids.indexOf(first) < ids.indexOf(then);
            }
        };
    }

    static int likes(String storyId) throws Exception {
        int n = 0;
        // Counts likes of the story by every user, read from all StoryLike records.
        for (Object l : (List<?>) Records.all("StoryLike")) {
            if (new JSONObject(l.toString()).getString("StoryId").equals(storyId)) n++;
        }
        return n;
    }

    /** Binds the row of the story as the list would, and returns it. */
    static View row(ListView list, String storyId) throws Exception {
        CelebrationGallaryAdapter a = (CelebrationGallaryAdapter) list.getAdapter();
        // Fails with the story id when it is not listed; the row is then built fresh with a null
        // convert view.
        int pos = ids(list).indexOf(storyId);
        assertTrue("story " + storyId + " listed", pos >= 0);
        return a.getView(pos, null, list);
    }

    /** The story ids the list holds, in order (the footer row left out). */
    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        CelebrationGallaryAdapter a = (CelebrationGallaryAdapter) list.getAdapter();
        // getCount() - 1 leaves the footer out, and an unset adapter gives an empty list;
        // getItemId is used as the story id.
        for (int i = 0; a != null && i < a.getCount() - 1; i++) ids.add(String.valueOf(a.getItemId(i)));
        return ids;
    }

    static BeautifulHomeDiariesActivity openDiaries(MainActivity main) throws Exception {
        main.setFragment(3);
        // Idling lets the switch to tab 3 finish so its button exists before the click.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.button_start_home_diaries);
        final BeautifulHomeDiariesActivity diaries = follow(BeautifulHomeDiariesActivity.class);
        waitUntil("the member stories", new Callable<Boolean>() {
            public Boolean call() {
                // The member list counts as loaded once its adapter is set.
                return ((ListView) diaries.findViewById(R.id.list_memberstories)).getAdapter() != null;
            }
        });
        return diaries;
    }

    static Callable<Boolean> liked(final String storyId, final String userId) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Only this user's StoryLike records are searched.
                for (JSONObject l : records("StoryLike", userId)) {
                    if (l.getString("StoryId").equals(storyId)) return true;
                }
                return false;
            }
        };
    }

    static String userId(String email) throws Exception {
        // Logs in with the shared PASSWORD and takes Id from the first object of the reply.
        String reply = get("/webservices/handlersmobile/RegLogin.ashx?Section=Login&QlstEmail=" + enc(email)
                + "&QlstPassword=" + PASSWORD);
        return new JSONArray(reply).getJSONObject(0).getString("Id");
    }

    /** A story of the user made through the server's sections, with one small JPEG per colour given. */
    static String story(String userId, String title, int... colours) throws Exception {
        // CreateStory answers with the new StoryID, which the image uploads below then name.
        String reply = get(CELEBRATE + "?Section=CreateStory&UserId=" + userId + "&Title=" + enc(title)
                + "&Description=" + enc("About " + title));
        String id = new JSONArray(reply).getJSONObject(0).getString("StoryID");
        for (int i = 0; i < colours.length; i++) {
            // Each image goes up as a multipart POST with its index in countImageToUpload, and the
            // response must be 200.
            HttpEntity body = MultipartEntityBuilder.create().addTextBody("Section", "AddStoryImage")
                    .addTextBody("QlstStoryID", id).addTextBody("UserId", userId)
                    .addTextBody("countImageToUpload", "" + i)
                    .addBinaryBody("CelebrationImage", jpeg(colours[i]), ContentType.create("image/jpeg"), "c.jpg")
                    .build();
            HttpURLConnection c = (HttpURLConnection) new URL(server() + CELEBRATE).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.getContentType().getValue());
            body.writeTo(c.getOutputStream());
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        }
        return id;
    }

    static byte[] jpeg(int colour) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The alpha is forced opaque and the index scales a fixed step, so 0 gives black and 1
        // gives 0xFF203040, an 8 by 8 tile saved at quality 90.
        b.eraseColor(0xFF000000 | colour * 0x203040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
