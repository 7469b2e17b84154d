/*
 * Drives a story's detail screen from start to finish, then checks the comment-delete rule
 * directly against the server. The first test seeds a story and twelve comments from another user
 * and opens the story from the diaries list. It then likes, comments, loads older comments and
 * deletes in that order, waiting on the comment rows or a counter before each assertion. The
 * second test calls the DeleteStoryComment and GetStoryDtlsByID sections with plain GET requests.
 * Both tests share the text, rows and comment helpers below.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.HomeDiariesTest.*;
import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.view.widget.ScrollViewExt;
import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A story's details: its photos, liking it, commenting, more comments, deleting my own comment. */
@RunWith(AppTestRunner.class)
public class StoryDetailsTest {

    @Test
    public void openAStoryLikeItCommentLoadMoreAndDeleteMyComment() throws Exception {
        MainActivity main = signIn();
        final String me = ApplicationVariables.USER_ID;
        String other = userId(registerUser());
        String id = story(other, "Sunlit kitchen", 3, 4);
        // Twelve comments: the first load is expected to show ten, newest first, which leaves two
        // for the scroll load.
        for (int i = 1; i <= 12; i++) comment(other, id, "Comment " + i);
        BeautifulHomeDiariesActivity diaries = openDiaries(main);
        row((ListView) diaries.findViewById(R.id.list_memberstories), id).findViewById(R.id.image_item).performClick();
        final GetCelebrationDetailActivity detail = follow(GetCelebrationDetailActivity.class);
        final ViewGroup comments = (ViewGroup) detail.findViewById(R.id.linear_comments);
        waitUntil("the first comments", rows(comments, 10));
        assertEquals("2 Photos", text(detail, R.id.no_of_images));
        assertEquals("Sunlit kitchen", text(detail, R.id.text_title));
        // The list is newest first, so the last seeded comment is on top; another user wrote it,
        // so it shows no delete button.
        assertEquals("Comment 12", text(comments.getChildAt(0), R.id.text_comment));
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.button_delete).getVisibility());

        click(detail, R.id.button_like);
        waitUntil("the like shown", new Callable<Boolean>() {
            public Boolean call() { return text(detail, R.id.text_like_count).equals("1"); }
        });
        // Checks the like on the server as well as the counter on screen.
        assertTrue(liked(id, me).call());

        type(detail, R.id.edit_comment, "Lovely #1 & more");
        click(detail, R.id.button_send);
        waitUntil("my comment first", rows(comments, 11));
        // The typed ampersand is expected back as an @ on screen; the new row goes on top, and the
        // count is the 12 seeded comments plus 1.
        assertEquals("Lovely #1 @ more", text(comments.getChildAt(0), R.id.text_comment));
        assertEquals("13", text(detail, R.id.text_comment_count));

        ScrollViewExt scroll = (ScrollViewExt) detail.findViewById(R.id.scroll_container);
        // Scrolling to the bottom of the container's child loads the next page: rows go from 11 to
        // 13, and the oldest, Comment 1, ends up last at index 12.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        waitUntil("the older comments", rows(comments, 13));
        assertEquals("Comment 1", text(comments.getChildAt(12), R.id.text_comment));

        // Row 0 is still my comment, so its delete button must be visible.
        View delete = comments.getChildAt(0).findViewById(R.id.button_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitUntil("my comment gone", rows(comments, 12));
        assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("12", text(detail, R.id.text_comment_count));
        // No StoryComment record of mine may remain after the delete.
        assertTrue(records("StoryComment", me).isEmpty());
    }

    @Test
    public void onlyTheAuthorDeletesAComment() throws Exception {
        String author = userId(registerUser());
        String stranger = userId(registerUser());
        String id = story(author, "Reading nook", 5);
        // The insert reply carries the story's comment list; with only one comment, its first
        // entry is the new one.
        String commentId = comment(author, id, "Mine").getJSONArray("objCommentsList").getJSONObject(0)
                .getString("CommentId");
        String base = CELEBRATE + "?Section=DeleteStoryComment&QlstStoryID=" + id + "&QlstCommentId=" + commentId;

        // A stranger's delete is refused with flag "false", and the count stays at 1.
        JSONObject refused = new JSONArray(get(base + "&UserId=" + stranger)).getJSONObject(0);
        assertEquals("false", refused.getString("flag"));
        assertEquals("1", refused.getString("TotalCommentsCnt"));
        // The same stranger also sees the comment as not editable.
        JSONObject seen = new JSONArray(get(CELEBRATE + "?Section=GetStoryDtlsByID&QlstStoryID=" + id + "&UserId="
                + stranger)).getJSONObject(0).getJSONArray("objCommentsList").getJSONObject(0);
        assertFalse(seen.getBoolean("isItemEditable"));

        // The author's delete succeeds and the count drops from 1 to 0.
        JSONObject done = new JSONArray(get(base + "&UserId=" + author)).getJSONObject(0);
        assertEquals("true", done.getString("flag"));
        assertEquals("0", done.getString("TotalCommentsCnt"));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Condition for waitUntil: true once the comment container holds exactly n rows.
     */
    static Callable<Boolean> rows(final ViewGroup comments, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() { return comments.getChildCount() == n; }
        };
    }

    /**
     * Posts a comment as the given user through the InsetStoryComment section, passing the text
     * through enc, and returns the first object of the JSON array reply.
     */
    static JSONObject comment(String userId, String storyId, String text) throws Exception {
        return new JSONArray(get(CELEBRATE + "?Section=InsetStoryComment&UserId=" + userId + "&QlstStoryID=" + storyId
                + "&QlstStoryComment=" + enc(text))).getJSONObject(0);
    }
}
