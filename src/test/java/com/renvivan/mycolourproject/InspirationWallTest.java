/*
 * Tests the inspiration walls under Robolectric and holds the HTTP and list helpers the other
 * screen tests import: call sends a GET to a mobile handler, upload builds a multipart POST by
 * hand, and seedUpload and otherUser create server data owned by a second user. The list helpers
 * leave one adapter entry out of the row count and scroll a position into view before reading it.
 * The tests page and filter the brand wall, check that a user's like counts once and drives the
 * most-liked order, and check comment paging and that only one's own comments can be deleted.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Users;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Get Inspired: the brand, members' and my walls; one item with its likes and comments. */
@RunWith(AppTestRunner.class)
public class InspirationWallTest {

    static String call(String handler, String query) throws Exception {
        // Every handler sits under the same path; the query is appended as given, so it must
        // already be encoded, as with the tests' note+1.
        return get("/webservices/handlersmobile/" + handler + "?" + query);
    }

    /** A multipart POST with the text fields (name, value, ...) and a small file part, as FileUploadTask sends. */
    static String upload(String handler, String fileField, String... fields) throws Exception {
        // A boundary built from nanoTime is unlikely to appear in the short field values.
        String b = "b" + System.nanoTime();
        StringBuilder body = new StringBuilder();
        // fields are read as name, value pairs, so an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
        }
        // The file part carries the four bytes JPEG under the name p.jpg, followed by the closing
        // boundary with its two trailing dashes.
        body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"p.jpg\"\r\n\r\nJPEG\r\n--" + b + "--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(server() + "/webservices/handlersmobile/" + handler).openConnection();
        // Turning on output makes HttpURLConnection send a POST rather than a GET.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Reading the input stream completes the request and returns the body as text; a status of
        // 400 or above makes getInputStream throw instead.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Uploads a photo to the user's wall through the server and returns its id. */
    static String seedUpload(String userId, String title, String roomType) throws Exception {
        // MainType_Id is fixed at 1 and RoomType_Id picks the room type, 101, 102 or 103 in the
        // tests.
        upload("filehandler.ashx", "InspirationImage", "Section", "AddInspirationItemMyWall", "InspirationTitle", title,
                "MainType_Id", "1", "RoomType_Id", roomType, "UserId", userId);
        String mine = call("InspirationWallHandler.ashx", "Section=InspirationWallItems&InspWallType=My&UserId=" + userId);
        // The id is the first "Id" number in the user's My wall JSON, which for a user with this
        // single upload is that upload's id; if none is found, group throws IllegalStateException.
        Matcher id = Pattern.compile("\"Id\":(\\d+)").matcher(mine);
        id.find();
        return id.group(1);
    }

    static String otherUser() throws Exception {
        // registerUser's result is looked up through the backend's Users to get the numeric id the
        // handlers take.
        return Users.byEmail(registerUser()).id;
    }

    static int rows(ListView list) {
        // One adapter entry is not counted as a row: six rows means an adapter count of 7, and a
        // list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
    }

    static void waitRows(final ListView list, final int n) throws Exception {
        waitUntil(n + " rows", () -> rows(list) == n);
    }

    static View row(ListView list, int position) {
        // setSelection only requests the scroll; idling the main looper lays the list out so the
        // child exists, and the index is made relative to the first visible position, so position
        // 6 with position 4 at the top is child 2.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void waitText(final View v, final String text) throws Exception {
        waitUntil("\"" + text + "\" shown", () -> texts(v).contains(text));
    }

    static GetInspiredActivity openWall() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.button_start_get_inspired);
        return follow(GetInspiredActivity.class);
    }

    @Test
    public void browseTheWallsPageFilterAndLike() throws Exception {
        String other = otherUser();
        GetInspiredActivity wall = openWall();
        seedUpload(other, "Their Den", "101");
        seedUpload(ApplicationVariables.USER_ID, "My Nook", "102");

        ListView brand = wall.list_ap_gallery;
        // The brand wall's first page holds six rows; selecting position 6 scrolls to the extra
        // entry after them, and the next page brings the total to eight.
        waitRows(brand, 6);
        assertTrue(texts(row(brand, 0)).startsWith("City Facade"));
        row(brand, 6);
        waitRows(brand, 8);
        assertTrue(texts(row(brand, 7)).startsWith("Sunlit Living"));

        // Both seeded items show on the members' wall, including the signed-in user's own, while
        // My inspiration lists only My Nook.
        click(wall, R.id.button_only_members);
        waitText(wall.list_member_gallery, "Their Den");
        assertTrue(texts(wall.list_member_gallery).contains("My Nook"));
        click(wall, R.id.button_my_inspiration);
        waitRows(wall.list_inspiration_gallery, 1);
        assertTrue(texts(wall.list_inspiration_gallery).startsWith("My Nook"));

        click(wall, R.id.button_ap_gallery);
        click(wall, R.id.button_filter);
        final GridView roomTypes = wall.grid_room_type;
        waitUntil("the room types", () -> roomTypes.getChildCount() == 3);
        // Room type cell 1 narrows the brand wall to two items, in this order.
        roomTypes.performItemClick(roomTypes.getChildAt(1), 1, 1);
        click(wall, R.id.button_done);
        waitRows(brand, 2);
        assertEquals("Warm Retreat", texts(row(brand, 0)).split("\n")[0]);
        assertEquals("Calm Bedroom", texts(row(brand, 1)).split("\n")[0]);

        row(brand, 0).findViewById(R.id.button_like).performClick();
        // Item 900005 is the liked Warm Retreat row; the server must show one like, no comments
        // and the like marked as the signed-in user's.
        waitUntil("the like stored", () -> call("InspirationWallHandler.ashx",
                "Section=InspirationWallItemDetails&InspirationItemId=900005&UserId=" + ApplicationVariables.USER_ID)
                .contains("\"Likes\":\"1\",\"Comments\":\"0\",\"isItemLiked\":true"));
        assertTrue(texts(row(brand, 0)).contains("\n1\n"));

        click(wall, R.id.button_filter);
        // The colour inspiration check with shade cell 2 leaves a single brand item.
        click(wall, R.id.check_color_inspiration);
        final GridView colours = wall.grid_room_colors;
        waitUntil("the colour inspiration shades", () -> colours.getChildCount() == 3);
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        click(wall, R.id.button_done);
        waitRows(brand, 1);
        assertEquals("Pastel Palette", texts(row(brand, 0)).split("\n")[0]);
    }

    @Test
    public void likesCountOncePerUserAndSortTheWall() throws Exception {
        String other = otherUser();
        GetInspiredActivity wall = openWall();
        String me = ApplicationVariables.USER_ID;
        String mine = seedUpload(me, "Liked Loft", "101");
        seedUpload(other, "Newer Hall", "101");
        // The other user likes Liked Loft through the server first, giving it one like while Newer
        // Hall, uploaded later, still leads the recent order.
        call("InspirationWallHandler.ashx", "Section=UpdateLikesForInspirationWallItem&InspirationItemId=" + mine + "&UserId=" + other);

        click(wall, R.id.button_only_members);
        ListView members = wall.list_member_gallery;
        waitText(members, "Newer Hall");
        assertTrue(texts(row(members, 0)).startsWith("Newer Hall"));
        View liked = row(members, 1);
        // The first tap likes the item; after idling, the row is fetched again and a second tap is
        // refused with a toast.
        liked.findViewById(R.id.button_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(members, 1).findViewById(R.id.button_like).performClick();
        assertEquals("You have already liked this item.", ShadowToast.getTextOfLatestToast());
        // A repeat like by the same user sent straight to the server must not count: after sorting
        // the shown count is 2, one from each user.
        call("InspirationWallHandler.ashx", "Section=UpdateLikesForInspirationWallItem&InspirationItemId=" + mine + "&UserId=" + me);

        click(wall, R.id.toggle_recent_mostliked);
        waitUntil("the most liked first", () -> texts(row(members, 0)).startsWith("Liked Loft"));
        assertTrue(texts(row(members, 0)).contains("\n2\n"));
    }

    @Test
    public void detailTakesCommentsPagesThemAndDeletesOnlyMine() throws Exception {
        String other = otherUser();
        GetInspiredActivity wall = openWall();
        String item = seedUpload(other, "Busy Kitchen", "103");
        // Six comments by the other user exceed the five the detail shows at first, so the sixth
        // arrives only after scrolling; the + stands for a space in the query.
        for (int i = 1; i <= 6; i++) {
            call("InspirationWallHandler.ashx", "Section=InsertInspirationWallComment&InspComment=note+" + i
                    + "&InspirationItemId=" + item + "&UserId=" + other);
        }
        click(wall, R.id.button_only_members);
        waitText(wall.list_member_gallery, "Busy Kitchen");
        row(wall.list_member_gallery, 0).findViewById(R.id.button_comment).performClick();
        GetInspiredDetailActivity detail = follow(GetInspiredDetailActivity.class);
        // After 200 ms of idling, the keyboard must be up, since the detail was opened through the
        // comment button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        InputMethodManager keys = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keys).isSoftInputVisible());

        waitUntil("5 comments", () -> detail.linear_comments.getChildCount() == 5);
        click(detail, R.id.button_like);
        waitUntil("the like", () -> detail.text_like_count.getText().toString().equals("1"));
        assertTrue(call("InspirationWallHandler.ashx", "Section=InspirationWallItemDetails&InspirationItemId=" + item
                + "&UserId=" + ApplicationVariables.USER_ID).contains("\"Likes\":\"1\",\"Comments\":\"6\",\"isItemLiked\":true"));
        // Comments are newest first, so note 6 leads, under its author's name.
        assertTrue(texts(detail.linear_comments).startsWith("Asha Rao\nnote 6"));
        ScrollView scroll = detail.scroll_container;
        // Scrolling to the content's bottom, its bottom minus the view's height, loads the next
        // comment page.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        waitUntil("the 6th comment", () -> detail.linear_comments.getChildCount() == 6);
        // The top comment is the other user's, so its delete button is hidden.
        assertEquals(View.GONE, detail.linear_comments.getChildAt(0).findViewById(R.id.button_delete).getVisibility());

        for (String text : new String[] { "first #1", "second" }) {
            type(detail, R.id.edit_comment, text);
            click(detail, R.id.button_send);
            waitUntil("my comment", () -> texts(detail.linear_comments.getChildAt(0)).contains(text));
        }
        // Six stored comments plus the two sent give 8.
        assertEquals("8", detail.text_comment_count.getText().toString());
        // With the two new comments at indices 0 and 1, index 2 of mComments is note 6, the other
        // user's, and the server answers its removal by the signed-in user with flag false.
        String theirs = detail.mComments.getJSONObject(2).getString("CommentId");
        assertTrue(call("InspirationWallHandler.ashx", "Section=RemoveInspirationItemComment&InspirationItemId=" + item
                + "&InspirationItemCommentId=" + theirs + "&UserId=" + ApplicationVariables.USER_ID)
                .contains("\"flag\":\"false\""));
        // Child 1 is first #1, the older of the two own comments; deleting it brings the count to
        // 7, and both the server, read as the other user, and the list keep second.
        detail.linear_comments.getChildAt(1).findViewById(R.id.button_delete).performClick();
        waitUntil("the deletion", () -> detail.text_comment_count.getText().toString().equals("7"));
        String stored = call("InspirationWallHandler.ashx", "Section=InspirationWallItemDetails&InspirationItemId=" + item
                + "&UserId=" + other);
        assertTrue(stored.contains("second"));
        assertFalse(stored.contains("first #1"));
        assertTrue(texts(detail.linear_comments).contains("second"));
        assertFalse(texts(detail.linear_comments).contains("first #1"));
    }
}
