/*
 * Picks a short help text for the current screen, shows it in a TipsDialog and swaps in a new text
 * every five seconds through a Handler on the creating thread. show() builds the dialog with
 * getMessage() and posts the first delayed refresh. The handler's refresh case reruns getMessage()
 * and posts itself again only while the dialog is non-null and reports isActive, so the cycle
 * stops once the dialog turns inactive. getMessage() matches the simple class name of the activity
 * given to the constructor; the two explore screens instead go through getTipForFamily(), which
 * maps the colourFamily string to one of the colour-family arrays.
 */
package com.renvivan.mycolourproject.util;

import android.os.Handler;
import android.os.Message;

import com.renvivan.mycolourproject.ColorSpeakSubmitActivity;
import com.renvivan.mycolourproject.ColourChefFinalStageActivity;
import com.renvivan.mycolourproject.ColourChefSelectProductActivity;
import com.renvivan.mycolourproject.ColourChefSelectShadeActivity;
import com.renvivan.mycolourproject.ColourChefSelectThemeActivity;
import com.renvivan.mycolourproject.ForesiteSubmitActivity;
import com.renvivan.mycolourproject.IdeasExploreTagActivity;
import com.renvivan.mycolourproject.InspirationExploreTagActivity;
import com.renvivan.mycolourproject.LoginActivity;
import com.renvivan.mycolourproject.ProjectPlannerActivity;
import com.renvivan.mycolourproject.ProjectPlannerLandingActivity;
import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.RegistrationActivity;
import com.renvivan.mycolourproject.SnapItActivity;
import com.renvivan.mycolourproject.TryDecideActivity;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.fr.view.widget.TipsDialog;

import java.util.Random;

/**
 * Shows a tip dialog chosen from the running activity's class and keeps replacing its text every
 * TIP_REFRESH_DELAY_MS for as long as the dialog stays active.
 */
public class TipsHelper {
    /**
     * Message codes that handleMessage switches on; the three values must stay distinct or two
     * cases would collide.
     */
    final int MSG_START_TIP_REFRESH = 0;
    final int MSG_STOP_TIP_REFRESH = 1;
    final int MSG_REFRESH_TIP = 2;
    /**
     * Delay in milliseconds between text changes, 5000 ms being five seconds, used both by show()
     * and by each re-posted refresh.
     */
    final int TIP_REFRESH_DELAY_MS = 5000;

    /**
     * Single fixed tip for the login screen, so every refresh shows the same text again.
     */
    private String loginTip = "Login to experience the newly arrived features on your mobile.";
    private String registerTip = "Register to earn stars and avail it on any purchase.";
    private String getInspiredTip[] = new String[]{"Swipe to see the next section",
            "Tap on any image and extract your fav shades", "Give likes to the picture and gain more stars",
            "Share your fav picture now on fb"};
    private String myInspirationTip[] = new String[]{"Tap to Choose your fav shades and view it later on My Shades section",
            "Tips on Primary Colors & Combination colors"
    };
    /**
     * Picked at random by getMessage() for SnapItActivity, so refreshes may alternate between the
     * two entries.
     */
    private String snapItTip[] = new String[]{"Choose your fav shades and view it later on My Shades section",
            "Tips on Primary Colors & Combination colors"
    };
    /**
     * Picked at random for TryDecideActivity; with two entries each refresh has an even chance of
     * either.
     */
    private String tryAndDecideTip[] = new String[]{"Swipe to access the next section",
            "Tips on primary colors & Combination colors"
    };
    /**
     * Read by position, not at random: index 0 for the theme screen, 1 for shade, 2 for final
     * stage and 3 for product, so reordering entries changes which screen shows which text.
     */
    private String colourChefTip[] = new String[]{"Tips on Textures, Wall finish can be incorporated",
            "After selecting a particular option choose a color family (If they have chosen lighting of the room to be poor then the tip can guide them to choose a color family - Yellow color brightens your room)",
            "Tips guiding them to choose other images which they have already added from the My Inspiration Wall and try out the shades or to choose different shades and try in the same image",
            "Tips on Primary Colors & Combination colors (here the user will have select different shades to try in their virtual room - color confident)"
    };
    private String foresiteTip = "Tips on Primary Colors & Combination colors";
    private String colourSpeakTip = "Tips on primary colors & Combination colors";
    /**
     * Index 0 goes to the planner landing screen and index 1 to the planner screen itself.
     */
    private String projectPlannerTip[] = new String[]{"Tips on fresh paint, re-paint",
            "Tips on Textures, Wall finish can be incorporated",
            "Tips helping to choose colors or which Primary shade and a combination color - color confident,  which randomly appears, as they in the process of painting their house this may help them"
    };
    /**
     * The colour-family arrays from here on are chosen by getTipForFamily() and sampled with
     * getRandomString(), so each must hold at least one entry.
     */
    private String bluesAndPurples[] = new String[]{"Cool colours are inspired by the sea, grass and sky and, as the name suggests, have a calming effect.",
            "Cool colours lend serenity and tranquillity to any room.",
            "Violets invigorate, add drama and create a feeling of intimacy. It is a colour which represents royal and elegance.",
            "Violet is an ideal colour to complement a classical design",
            "Lighter shades of violet bring a meditative quality while the darker shades look stately",
            "Lighter shades of violet bring a meditative quality while the darker shades look stately"
    };
    private String redsAndOranges[] = new String[]{"Warm colours are inspired from the Sun and are found abundantly in nature – sun, heat, fire, autumn, and so on.",
            "Due to their warmth, warm colours can be used to give a snug and intimate look to a room",
            "Yellow lights go best with darker shades of warm colours",
            "Rich and intense, romantic and passionate, flamboyant and exhilarating - red can make many statements",
            "Combined with any colour, red always adds excitement and energy, and certainly never goes unnoticed",
            "White lights go best with lighter shades of warm colours"
    };
    private String creamsAndBrowns[] = new String[]{"Creating a formal ambience, beige forms a neutral base to achieve either the classic or the contemporary look.",
            "A colour of the earth, it has a strong association to security; which is why, beige works well in the dining and kitchen areas",
            "A combination of yellow light and rich furnishings brings out the best in the beige & brown shades"
    };
    private String pinksAndPeaches[] = new String[]{"Peaches and Oranges are warm and soothing, at the same time these colours complement modern décor and add a sense of space",
            "To get the elite and comfortable look, consider painting your bedrooms and living rooms with shades of peaches and oranges",
            "Deep, strong and dramatic, red is one of the most powerful colours"
    };
    private String greensAndYellows[] = new String[]{"Creating a formal ambience, beige forms a neutral base to achieve either the classic or the contemporary look.",
            "A colour of the earth, it has a strong association to security; which is why, beige works well in the dining and kitchen areas",
            "A combination of yellow light and rich furnishings brings out the best in the beige & brown shades"
    };
    private String greysAndBrowns[] = new String[]{"Creating a formal ambience, beige forms a neutral base to achieve either the classic or the contemporary look.",
            "A colour of the earth, it has a strong association to security; which is why, beige works well in the dining and kitchen areas",
            "A combination of yellow light and rich furnishings brings out the best in the beige & brown shades",
            "When grey is added to hues, the resulting tones are subtle, complex and sophisticated.",
            "When grey is added to hues, they give a sophisticated appearance to a room",
            "When grey is added to hues, they look formal when used sparingly, especially in an industrial or professional environment",
            "When grey is added to hues, they are sober and soothing, hence ideal for large rooms with plenty of natural light",
            "When black is added to hues, the resulting shades are deep, powerful and mysterious",
            "When black is added to hues, they are ideal for rooms that are spacious and have some source of natural light or ample artificial light",
            "When black is added to hues, they are ideal for restaurants, lounges, retail spaces and entertainment dens at home",
            "When black is added to hues, they can look jazzy or gaudy if not used appropriately"
    };
    private String beigesAndWhites[] = new String[]{"Beige is warm and stable",
            "When white is added to hues, the resulting tints are soft, youthful and soothing.",
            "When white is added to hues, they make a small and compact room look spacious",
            "When white is added to hues, they give a soothing and relaxing feel to a room.",
            "When white is added to hues, they make a room look brighter, especially when there is little natural light available.",
            "If you plan to combine a light shade with a lighter colour, make sure you combine it with the light shade of another colour",
            "If you plan to combine a light shade with a darker colour, make sure you combine it with the darker shade of the same colour family",
            "If you plan to combine a light shade with another colour, make sure you do not combine light shades with colours that have grey and black added to them"
    };
    private String turquoise[] = new String[]{"If you plan to combine a mid-tone shade with another colour, make sure you combine it with a mid-tone of another colour family.",
            "If you plan to combine a mid-tone shade with another colour, make sure you combine it with a mid-tone shade of the same colour family",
            "If you plan to combine a mid-tone shade with another colour, make sure you do not use colours with white and black in combination with mid-tone colours",
            "Bold combinations (Colours opposite to each other on the colour wheel) creates a vibrant feel due to high contrast",
            "Bold combinations (Colours opposite to each other on the colour wheel) make big spaces look impressive",
            "Bold combinations (Colours opposite to each other on the colour wheel) are ideal for open kitchens, living rooms, kids’ rooms and play schools",
            "Sober combinations (colours placed next to each other on the colour wheel) provide a pleasant and harmonious appearance",
            "Sober combinations (colours placed next to each other on the colour wheel) provide a comfortable and serene look to a room",
            "Sober combinations (colours placed next to each other on the colour wheel) are ideal for kitchens, bedrooms and living rooms",
            "Soft combinations (combining dark and light colours of the same colour family) provide a soothing effect",
            "Soft combinations (combining dark and light colours of the same colour family) provide a feeling of simplicity, elegance and cleanliness",
            "Soft combinations (combining dark and light colours of the same colour family) are ideal for bedrooms and kitchens"
    };

    /**
     * Default dialog title; the two-argument constructor replaces it with "Colour Tip".
     */
    String title = "Tip";

    /**
     * Activity whose runtime class decides the tip and which also hosts the dialog.
     */
    BaseActivity base;

    /**
     * Screen-based constructor; colourFamily keeps its empty default, so getTipForFamily() returns
     * an empty tip if this helper ever reaches it.
     */
    public TipsHelper(BaseActivity activity) {
        base = activity;
    }

    /**
     * Null until show() runs; the refresh case checks for null before touching it.
     */
    TipsDialog mTipsDialog;

    /**
     * Each call creates a new dialog and posts its own delayed refresh, and every pending refresh
     * updates whichever dialog this field holds when it fires.
     */
    public void show() {
        String message = getMessage();
        mTipsDialog = new TipsDialog(base, R.layout.item_asian_paints_tips);
        mTipsDialog.show(title, message);
        // The first refresh is delayed rather than immediate because the dialog already shows the
        // initial message.
        mTextUpdateHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIP,
                TIP_REFRESH_DELAY_MS);
    }

    /**
     * Overwritten with its lowercase form by getTipForFamily(), so later reads see only lowercase
     * text.
     */
    String colourFamily = "";

    /**
     * Colour-tip constructor for the explore screens; a null colourFamily makes getTipForFamily()
     * throw NullPointerException at toLowerCase.
     */
    public TipsHelper(BaseActivity activity, String colourFamily) {
        base = activity;
        title = "Colour Tip";
        this.colourFamily = colourFamily;
    }

    /**
     * Tests the activity's simple class name case-insensitively against each screen in turn and
     * takes the first match; because only simple names are compared, the package is ignored and a
     * subclass with its own name matches nothing. For example, a TryDecideActivity gets a random
     * entry from tryAndDecideTip.
     */
    private String getMessage() {
        // Stays empty when no screen matches, so the dialog then shows an empty message.
        String tip = "";
        if (base.getClass().getSimpleName().equalsIgnoreCase(LoginActivity.class.getSimpleName()))
            tip = loginTip;
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(RegistrationActivity.class.getSimpleName()))
            tip = registerTip;
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ColourChefSelectThemeActivity.class.getSimpleName()))
            tip = colourChefTip[0];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ColourChefSelectShadeActivity.class.getSimpleName()))
            tip = colourChefTip[1];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ColourChefFinalStageActivity.class.getSimpleName()))
            tip = colourChefTip[2];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ColourChefSelectProductActivity.class.getSimpleName()))
            tip = colourChefTip[3];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ColorSpeakSubmitActivity.class.getSimpleName()))
            tip = colourSpeakTip;
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ForesiteSubmitActivity.class.getSimpleName()))
            tip = foresiteTip;
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(TryDecideActivity.class.getSimpleName()))
            tip = getRandomString(tryAndDecideTip);
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(SnapItActivity.class.getSimpleName()))
            tip = getRandomString(snapItTip);
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ProjectPlannerLandingActivity.class.getSimpleName()))
            tip = projectPlannerTip[0];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(ProjectPlannerActivity.class.getSimpleName()))
            tip = projectPlannerTip[1];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(SnapItActivity.class.getSimpleName()))
            tip = projectPlannerTip[1];
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(IdeasExploreTagActivity.class.getSimpleName()))
            tip = getTipForFamily();
        else if (base.getClass().getSimpleName()
                .equalsIgnoreCase(InspirationExploreTagActivity.class.getSimpleName()))
            tip = getTipForFamily();
        // Called again on every refresh, so random-backed screens can show a different tip while
        // fixed ones repeat theirs.
        return tip;
    }

    /**
     * nextInt(length) yields 0 to length - 1, e.g. 0 to 3 for a four-entry array; an empty array
     * makes nextInt throw IllegalArgumentException.
     */
    private String getRandomString(String[] stringArray) {
        // A fresh Random is built on each call, so consecutive picks are independent and the same
        // tip can appear twice in a row.
        return stringArray[new Random().nextInt(stringArray.length)];
    }

    /**
     * Uses substring tests in a fixed order and the first hit wins, so the order of branches
     * decides families whose names contain several words. For "Greys & Browns", lowercased to
     * "greys & browns": no blue, purple or cream; brown is present but grey is too, so that branch
     * is skipped; red, orange, pink, peache, green and yellow are absent; grey matches and
     * greysAndBrowns is used.
     */
    private String getTipForFamily() {
        String tip;
        // Lowercasing makes every test case-insensitive; storing the result back is harmless when
        // refreshes call this again.
        colourFamily = colourFamily.toLowerCase();
        // The grey exclusion on the brown test keeps mixed grey-brown names out of the cream group
        // so they fall through to the grey branch further down.
        if (colourFamily.contains("blue") || colourFamily.contains("purple"))
            tip = getRandomString(bluesAndPurples);
        else if (colourFamily.contains("cream") || (colourFamily.contains("brown") && !colourFamily.contains("grey")))
            tip = getRandomString(creamsAndBrowns);
        else if (colourFamily.contains("red") || colourFamily.contains("orange"))
            tip = getRandomString(redsAndOranges);
        else if (colourFamily.contains("pink") || colourFamily.contains("peache"))
            tip = getRandomString(pinksAndPeaches);
        else if (colourFamily.contains("green") || colourFamily.contains("yellow"))
            tip = getRandomString(greensAndYellows);
        else if (colourFamily.contains("grey") || colourFamily.contains("brown"))
            tip = getRandomString(greysAndBrowns);
        else if (colourFamily.contains("turquoise"))
            tip = getRandomString(turquoise);
        else if (colourFamily.contains("beige") || colourFamily.contains("white"))
            tip = getRandomString(beigesAndWhites);
        else
            tip = "";
        // Empty when no family word is found, giving the dialog an empty message.
        return tip;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this TipsHelper,
     * so construction must happen on a thread with a Looper, normally the main thread, where the
     * dialog updates also run.
     */
    Handler mTextUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Posts a refresh with no delay, so the text changes at once and the delayed cycle
                // resumes from there.
                case MSG_START_TIP_REFRESH:
                    mTextUpdateHandler.sendEmptyMessage(MSG_REFRESH_TIP);
                    break;
                // Drops every pending refresh message, which ends the cycle until another refresh
                // is posted.
                case MSG_STOP_TIP_REFRESH:
                    mTextUpdateHandler.removeMessages(MSG_REFRESH_TIP);
                    break;
                case MSG_REFRESH_TIP:
                    // Once the dialog is gone or reports inactive, the refresh does nothing and
                    // posts nothing, which is how the loop ends on its own.
                    if (mTipsDialog != null && mTipsDialog.isActive) {
                        // Rerunning getMessage() rather than caching the first result is what lets
                        // random-backed screens change text.
                        mTipsDialog.updateText(getMessage());
                        // Re-posting from inside the handler keeps exactly one refresh per chain
                        // in the queue, spaced five seconds apart.
                        mTextUpdateHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIP,
                                TIP_REFRESH_DELAY_MS);
                    }
                    break;
            } // switch
        } // handleMessage
    };// mTextUpdateHandler
}
