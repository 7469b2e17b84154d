/*
 * Checks the stars and badges screens. Records of several kinds are added straight into the
 * backend for the signed-in user, plus one project for another user, and the scores read back must
 * count only the user's own. The menu opens the landing screen the first time and goes straight to
 * the scores the second. Every record added is noted in added, so the finally block can remove it.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.renvivan.mycolourproject.util.ApplicationVariables;

import java.util.concurrent.Callable;

import backend.Records;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Stars and badges: the one-time landing screen, then the counts of the user's own records. */
@RunWith(AppTestRunner.class)
public class StarsBadgesTest {

    @Test
    public void theLandingShowsOnceThenTheStarsCountOnlyTheUsersOwnRecords() throws Exception {
        MainActivity main = signIn();
        String me = ApplicationVariables.USER_ID;
        try {
            for (int i = 0; i < 5; i++) add("InspirationUpload", me);
            add("IdeaComment", me);
            add("InspirationLike", me);
            add("Foresite", me);
            add("Project", me);
            add("Story", me);
            // A record of another user, which must not raise any score.
            add("Project", "someone-else");

            View menu = openMenu(main);
            menu.findViewById(R.id.button_menu_badges).performClick();
            StarsBadgesLandingActivity landing = follow(StarsBadgesLandingActivity.class);
            click(landing, R.id.button_continue);
            final StarsBadgesActivity stars = follow(StarsBadgesActivity.class);
            // The scores fill in after the screen loads them, so the test waits for the earned
            // score.
            waitUntil("the stars", new Callable<Boolean>() {
                public Boolean call() { return text(stars, R.id.text_earned_score).length() > 0; }
            });
            // 50 for registering; Get Inspired 5 x 10 + 2 + 1; Try & Decide 10; Make It Happen 10; Celebrate 10
            assertEquals("133|1|0|1|50|53|10|10", text(stars, R.id.text_earned_score) + "|"
                    + text(stars, R.id.text_badge_score) + "|" + text(stars, R.id.text_redeem_badge_score) + "|"
                    + text(stars, R.id.text_remaining_badge_score) + "|" + text(stars, R.id.text_reg_score) + "|"
                    + text(stars, R.id.text_getins_score) + "|" + text(stars, R.id.text_trydec_score) + "|"
                    + text(stars, R.id.text_makeit_score));

            openMenu(main).findViewById(R.id.button_menu_badges).performClick();
            // The second visit skips the landing screen.
            nextStarted(StarsBadgesActivity.class);
        } finally {
            // the bare records would upset the lists of other tests sharing the server
            for (String[] r : added) Records.remove(r[0], r[1]);
        }
    }

    /**
     * The kind and id of each record added, which the finally block uses to remove them.
     */
    private static final java.util.List<String[]> added = new java.util.ArrayList<String[]>();

    private static View openMenu(MainActivity main) {
        // The menu button sits in the inspiration landing fragment's view, while the menu itself
        // belongs to the activity.
        main.mFragmentInspirationLanding.getView().findViewById(R.id.button_menu).performClick();
        return main.findViewById(R.id.relative_global_menu);
    }

    private static void add(String kind, String userId) throws Exception {
        // addRecord returns the stored record, and its Id is kept for removal.
        added.add(new String[] { kind, addRecord(kind, new JSONObject().put("UserId", userId)).getString("Id") });
    }

    private static String text(StarsBadgesActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
