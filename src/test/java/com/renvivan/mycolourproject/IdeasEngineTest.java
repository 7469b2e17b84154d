/*
 * Drives the ideas screens end to end under Robolectric against the HTTP server at server():
 * helpers seed members' ideas by multipart upload, sign in and open the ideas screen, and apply a
 * category filter, and each test then checks both what the views show and what the server returns
 * for the same data. Shared helpers such as call, upload, row, waitRows, texts and waitUntil come
 * from the static imports. Tests that seed data use a second registered user, so the signed-in
 * user's likes, comments and delete rights can be told apart from that user's.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.InspirationWallTest.*;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Ideas Engine: expert ideas and members' ideas, one expert idea in detail, sharing an idea photo. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdeasEngineTest {

    /**
     * Posts the AddIdeasWall section as a multipart form with an empty description and the small
     * file part that upload adds; category becomes MainType_Id, so the tests' "1", "2" and "3"
     * decide which filter cell will show the idea.
     */
    static void seedIdea(String userId, String title, String category) throws Exception {
        upload("IdeasEngineHandler.ashx", "IdeasImage", "Section", "AddIdeasWall", "MainType_Id", category,
                "IdeasTitle", title, "IdeasDescription", "", "UserId", userId);
    }

    static IdeasEngineActivity openIdeas() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.button_start_ideas_engine);
        return follow(IdeasEngineActivity.class);
    }

    static void filterMembersBy(IdeasEngineActivity ideas, int position) throws Exception {
        click(ideas, R.id.button_memberideas);
        click(ideas, R.id.button_filter);
        GridView categories = ideas.grid_main_type;
        // The grid fills only after the screen loads its categories, so clicking before three
        // cells exist could find no cell at the position; in the tests below, position 1 shows
        // category "2" ideas and position 2 shows category "3" ones.
        waitUntil("the categories", () -> categories.getChildCount() == 3);
        // performItemClick calls the grid's item-click listener directly, passing the cell, its
        // position and the position again as the row id, so no touch handling is involved, unlike
        // tap below.
        categories.performItemClick(categories.getChildAt(position), position, position);
        click(ideas, R.id.button_done);
    }

    @Test
    public void browseExpertAndMembersIdeasFilterLikeAndSort() throws Exception {
        // The other user owns every seeded idea, so the likes and comments below are the signed-in
        // user's own; two ideas land in category 2 and one in category 1.
        String other = otherUser();
        seedIdea(other, "Painted Chair", "2");
        seedIdea(other, "Stencil Wall", "1");
        seedIdea(other, "Oak Shelf", "2");
        IdeasEngineActivity ideas = openIdeas();
        waitRows(ideas.list_expert_ideas_gallery, 3);
        assertTrue(texts(row(ideas.list_expert_ideas_gallery, 0)).startsWith("Bringing the Garden Indoors"));

        // Filtering members' ideas by cell 1 keeps the two category 2 ideas, newest first, so Oak
        // Shelf, seeded last, heads the list and Stencil Wall is dropped.
        filterMembersBy(ideas, 1);
        ListView members = ideas.list_ap_gallery;
        waitRows(members, 2);
        assertTrue(texts(row(members, 0)).startsWith("Oak Shelf"));
        assertFalse(texts(members).contains("Stencil Wall"));

        // Row 1 is Painted Chair; the like is checked in the server's category 2 listing as seen
        // by the signed-in user, where its Likes field must read 1.
        row(members, 1).findViewById(R.id.button_like).performClick();
        waitUntil("the like stored", () -> call("IdeasEngineHandler.ashx", "Section=IdeasEngineWallItems&MainType_Id=2&UserId="
                + ApplicationVariables.USER_ID).contains("\"Title\":\"Painted Chair\",\"UserName\":\"Asha Rao\",\"Likes\":\"1\""));
        // Most liked order moves Painted Chair, the only idea with a like, above Oak Shelf, and
        // its row text carries the count 1 as a line of its own.
        click(ideas, R.id.toggle_recent_mostliked);
        waitUntil("the most liked first", () -> texts(row(members, 0)).startsWith("Painted Chair"));
        assertTrue(texts(row(members, 0)).contains("\n1\n"));

        row(members, 0).findViewById(R.id.button_comment).performClick();
        // The comment button opens the shared detail screen, which names category 2 as Furniture
        // in its tags; the sent comment must raise the count to 1 and be stored under the idea id
        // the screen was given.
        GetInspiredDetailActivity detail = follow(GetInspiredDetailActivity.class);
        waitText(detail.text_title, "Painted Chair");
        assertEquals("Furniture", detail.text_tags.getText().toString());
        type(detail, R.id.edit_comment, "Which paint?");
        click(detail, R.id.button_send);
        waitUntil("my comment", () -> detail.text_comment_count.getText().toString().equals("1"));
        assertTrue(call("IdeasEngineHandler.ashx", "Section=IdeasItemDetails&IdeasItemId=" + detail.mExtra_InspirationID
                + "&UserId=" + ApplicationVariables.USER_ID).contains("\"UserComment\":\"Which paint?\""));
    }

    @Test
    public void filteredIdeasPageWithinTheirCategory() throws Exception {
        String other = otherUser();
        // Eight ideas in category 3 fill more than one page, and the one in category 1 checks that
        // paging stays inside the filter.
        for (int i = 1; i <= 8; i++) {
            seedIdea(other, "Decor " + i, "3");
        }
        seedIdea(other, "Plain Wall", "1");
        IdeasEngineActivity ideas = openIdeas();
        filterMembersBy(ideas, 2);
        ListView members = ideas.list_ap_gallery;
        // The first page shows six rows; selecting position 6, the entry past the last row, brings
        // in the next page, so the list grows to exactly the eight category 3 ideas, without Plain
        // Wall.
        waitRows(members, 6);
        row(members, 6);
        waitRows(members, 8);
        for (int i = 0; i < 8; i++) {
            // Newest first: row 0 is Decor 8 and row 7 is Decor 1.
            assertTrue(texts(row(members, i)).startsWith("Decor " + (8 - i)));
        }
    }

    @Test
    public void anExpertIdeaIsReadLikedAndCommentedOn() throws Exception {
        String other = otherUser();
        // A comment by the other user exists before the screen opens, so the first comment row
        // belongs to someone else and must hide its delete button.
        call("ExpertIdeasHandler.ashx", "Section=InsertExpertIdeaComment&Id=800003&Comment=Lovely&UserId=" + other);
        IdeasEngineActivity ideas = openIdeas();
        waitRows(ideas.list_expert_ideas_gallery, 3);
        row(ideas.list_expert_ideas_gallery, 0).findViewById(R.id.image_item).performClick();
        IdeasEngineExpertIdeasDetailsActivity detail = follow(IdeasEngineExpertIdeasDetailsActivity.class);
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.linear_comments);
        TextView likeCount = (TextView) detail.findViewById(R.id.text_like_count);
        waitText(detail.findViewById(R.id.bloggername), "BY MEERA KAPOOR, 05 MAR 2024");
        assertEquals("Bringing the Garden Indoors", ((TextView) detail.findViewById(R.id.blogtitle)).getText().toString());
        // The detail for row 0 is the expert idea with id 800003, the one the server calls below
        // read and write.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.linearlist)).getChildCount());
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.button_delete).getVisibility());

        // The count is compared with its earlier text rather than with a number, as this test does
        // not fix the starting like count.
        String likes = likeCount.getText().toString();
        click(detail, R.id.button_like);
        waitUntil("the like", () -> !likeCount.getText().toString().equals(likes));
        assertTrue(call("ExpertIdeasHandler.ashx", "Section=GetExpertIdeaDetailsWithComments&Id=800003&UserId="
                + ApplicationVariables.USER_ID).contains("\"isItemLiked\":true"));

        // Each new comment goes to the top, so after both the rows read Trying it, Great tips,
        // then the other user's Lovely, and deleting child 1 removes Great tips.
        for (String text : new String[] { "Great tips", "Trying it" }) {
            type(detail, R.id.edit_comment, text);
            click(detail, R.id.button_send);
            waitUntil("my comment", () -> texts(comments.getChildAt(0)).contains(text));
        }
        comments.getChildAt(1).findViewById(R.id.button_delete).performClick();
        waitUntil("the deletion", () -> !texts(comments).contains("Great tips"));
        // Read as the other user, the stored comments still hold Lovely and Trying it, so the
        // delete removed only the chosen comment.
        String stored = call("ExpertIdeasHandler.ashx", "Section=GetExpertIdeaDetailsWithComments&Id=800003&UserId=" + other);
        assertTrue(stored.contains("Trying it") && stored.contains("Lovely"));
        assertFalse(stored.contains("Great tips"));
    }

    @Test
    public void anIdeaPhotoIsMatchedTaggedAndShared() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.button_start_ideas_engine);
        // The started intent is rebuilt through a controller the test keeps, so the screen can be
        // paused and resumed after the upload to show its notice.
        ActivityController<IdeasEngineActivity> controller =
                Robolectric.buildActivity(IdeasEngineActivity.class, nextStarted(IdeasEngineActivity.class)).setup();
        IdeasEngineActivity ideas = controller.get();
        click(ideas, R.id.button_memberideas);
        click(ideas, R.id.button_getinspired_camera);
        click(ideas, R.id.button_take_photo);
        // The activity's shadow yields the camera request with its output Uri, while the
        // application's shadow is checked for the image-capture action.
        ShadowActivity.IntentForResult camera = shadowOf(ideas).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The four-stripe photo is written where the camera was told to save, then RESULT_OK is
        // delivered as if the camera had returned.
        InspirationUploadTest.photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(ideas).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IdeasExploreTagActivity share = follow(IdeasExploreTagActivity.class);
        // Waiting on the fourth entry means all four matched shades are bound; entry 0 must be
        // 7101, the same first code InspirationUploadTest expects for this photo.
        waitUntil("the matched shades", () -> share.asianPaintColors[3] != null);
        assertEquals("7101", share.asianPaintColors[0].ColourCode);
        click(share, R.id.button_tag);
        GridView categories = share.grid_main_type;
        waitUntil("the categories", () -> categories.getChildCount() == 3);
        // Cells are tapped with real touch events rather than performItemClick, and the stored
        // categories must then read just Furniture, the category that cell 1 stood for in the
        // filter test.
        tap(categories, 0);
        tap(categories, 1);
        click(share, R.id.button_done);
        type(share, R.id.edit_image_name, "Ombre Wall");
        type(share, R.id.edit_description, "Three blues blended");
        click(share, R.id.button_save);
        waitUntil("the upload", share::isFinishing);

        // The moderation notice is searched for among every dialog shown, since other dialogs may
        // have been shown earlier in the flow.
        controller.pause().resume();
        boolean told = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            told |= texts(d.getWindow().getDecorView()).contains("awaiting moderation");
        }
        assertTrue(told);
        // The upload is read back from the signed-in user's MY wall, once for its title and once
        // for its stored categories.
        assertTrue(call("IdeasEngineHandler.ashx", "Section=IdeasEngineWallItems&IdeaWallType=MY&UserId="
                + ApplicationVariables.USER_ID).contains("\"Title\":\"Ombre Wall\""));
        assertTrue(call("IdeasEngineHandler.ashx", "Section=IdeasEngineWallItems&IdeaWallType=MY&UserId="
                + ApplicationVariables.USER_ID).contains("\"InspirationItemCategories\":\"Furniture\""));
    }

    /** A finger's tap on a grid cell, which reaches the grid's item click only if the cell leaves it the touch. */
    private static void tap(GridView grid, int position) {
        // The cell's left and top are in the grid's own coordinates, so the centre is where the
        // grid receives the event; a 100 by 80 cell at left 0, top 0 gives x 50 and y 40.
        View cell = grid.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // A down at time 0 and an up at 10 ms form one short press at the same point.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 500 ms of main-looper time runs the work the press posted before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
