/*
 * Tests the home screen and the slide-up menu. The first test covers the four tabs, the help
 * overlay being stored as seen, the dirty list flags cleared on resume, and the exit dialog. The
 * second opens the menu from a plain screen and from home and walks every entry in MENU through
 * walk(). walk() clicks each entry in table order and checks the started intent before the next
 * click, so each click is matched with its own intent. It also checks that a menu tab link from
 * another screen reaches the running home through its single-task launch mode.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home (tabs, help overlay, back) and the slide-up menu of screens and of the home tabs. */
@RunWith(AppTestRunner.class)
public class HomeAndMenuTest {

    /**
     * Each row pairs a menu button id with either the Activity class it must start or the exact
     * data string of the view intent it must fire; walk() branches on which of the two it finds.
     */
    private static final Object[][] MENU = {
        {R.id.button_menu_profile, MyProfileActivity.class},
        {R.id.button_menu_shades, MyFavouriteActivity.class},
        {R.id.button_menu_badges, StarsBadgesLandingActivity.class},
        {R.id.button_menu_dealer_locator, DealerLocatorLandingActivity.class},
        {R.id.button_ap_services, APServicesActivity.class},
        {R.id.button_menu_help, HelpActivity.class},
        {R.id.button_menu_products, "http://m.brand.example/products/index.aspx"},
        {R.id.button_menu_ask_aparna, "http://www.brand.example/test-your-ideas/let-us-help/ask-aparna.aspx"},
        {R.id.button_menu_your_voice, "http://www.brand.example/yourvoice/"},
        {R.id.button_gplus, "https://plus.google.com/100000000000000000000"},
        {R.id.button_youtube, "http://www.youtube.com/user/ExampleBrand"},
        {R.id.button_pintrest, "http://www.pinterest.com/examplebrand/"},
        {R.id.button_twitter, "https://twitter.com/examplebrand"},
        {R.id.button_facebook, "https://www.facebook.com/ExampleBrand?ref=ts&fref=ts"},
    };

    @Test
    public void homeShowsFourTabsTheHelpOverlayOnceReloadsDirtyListsAndAsksBeforeExit() throws Exception {
        MainActivity main = signIn();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.jazzy_pager);
        assertEquals(4, tabs.getAdapter().getCount());
        // A tile on the inspiration tab must move the pager to index 3 once the looper has run.
        main.mFragmentInspirationLanding.getView().findViewById(R.id.fragment_letcelebrate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getCurrentItem());
        assertTrue(main.mFragmentCelebrationLanding.getView().isShown());

        View help = main.findViewById(R.id.relative_help_container);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Tapping the overlay hides it as INVISIBLE rather than GONE, and the asserts check for
        // that exact value.
        help.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());
        // A new home built after the tap must start with the overlay hidden, because the seen flag
        // is stored as the string "true".
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertEquals(View.INVISIBLE, next.get().findViewById(R.id.relative_help_container).getVisibility());
        assertEquals("true", AppSettings.getValue(main, AppSettings.PREF_IS_APPTOUR_SHWON, ""));

        // All three flags are set dirty; one pause and resume must clear every one of them.
        ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY = true;
        ApplicationVariables.IS_TOP_THREE_RECORDS_DIRTY = true;
        ApplicationVariables.IS_TRY_DECIDE_FORESTIRE_LIST_DIRTY = true;
        next.pause().resume();
        assertFalse(ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY
                || ApplicationVariables.IS_TOP_THREE_RECORDS_DIRTY || ApplicationVariables.IS_TRY_DECIDE_FORESTIRE_LIST_DIRTY);

        main.onBackPressed();
        assertTrue(latestDialogText().contains("Are you sure want to exit app?"));
        // Answering no keeps the home running; the second back press with yes must finish it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMenuOpensEachScreenOrPageFromAScreenAndFromHome() throws Exception {
        signIn();
        // A home is built first so that the tab link fired later has a running instance to go to.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();

        ContactActivity contact = launch(ContactActivity.class, new Intent());
        click(contact, R.id.button_menu);
        walk(contact);
        click(contact, R.id.button_menu_contact_us);
        // Contact us from the contact screen itself must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(contact, R.id.button_menu_makeithappen);
        Intent tab = nextStarted(MainActivity.class);
        // The tab link starts the home with FRAGMENTNO 2 and finishes the screen it came from.
        assertEquals(2, tab.getIntExtra("FRAGMENTNO", -1));
        assertTrue(contact.isFinishing());
        MainActivity main = home.get();
        // Single-task launch mode means the intent reaches the existing home; newIntent() stands
        // in for that delivery.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        home.newIntent(tab);
        ViewPager tabs = (ViewPager) home.get().findViewById(R.id.jazzy_pager);
        assertEquals(2, tabs.getCurrentItem());

        main.mFragmentMakeItHappenLanding.getView().findViewById(R.id.button_menu).performClick();
        walk(main);
        click(main, R.id.button_menu_contact_us);
        assertEquals(ContactActivity.class.getName(), nextStarted(ContactActivity.class).getComponent().getClassName());
        // From home, the celebrate entry switches the pager in place to tab 3 instead of starting
        // a screen.
        click(main, R.id.button_menu_let_celebrate);
        assertEquals(3, tabs.getCurrentItem());
    }

    /** Clicks every menu entry that opens a screen or web page and checks what it starts. */
    private static void walk(Activity host) throws Exception {
        View menu = host.findViewById(R.id.relative_global_menu);
        for (Object[] entry : MENU) {
            // Each click's intent is checked and taken from the queue before the next click, so a
            // missing intent fails at its own entry.
            menu.findViewById((Integer) entry[0]).performClick();
            if (entry[1] instanceof Class) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
                nextStarted(screen);
            } else {
                Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, web.getAction());
                // Web entries must fire ACTION_VIEW with a data string equal to the table's
                // string.
                assertEquals(entry[1], web.getDataString());
            }
        }
        // Runs work the clicks posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
