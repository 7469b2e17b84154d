/*
 * Covers the start path under Robolectric: the first start's tour, registering then signing in, a
 * refused password, and a second start with the login stored. setUp starts the test server before
 * each test. Whether sign-in took is read from the PREF_IS_USER_LOGGED_IN setting, which is stored
 * as a string.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fr.settings.AppSettings;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start path: splash, tour, login, registration, sign-in and the stored login. */
@RunWith(AppTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void firstStartShowsTheTourThenLogin() throws Exception {
        launch(SplashActivity.class, new Intent());
        AppTourActivity tour = follow(AppTourActivity.class);
        click(tour, R.id.button_skip_login);
        nextStarted(LoginActivity.class);
        // Skipping to login also finishes the tour screen.
        assertTrue(tour.isFinishing());
    }

    @Test
    public void registeringThenSigningInReachesTheFourTabs() throws Exception {
        // A new email on each run, so registration never meets an account that already exists.
        final String email = "new" + System.nanoTime() + "@example.com";
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.button_register);
        final RegistrationActivity reg = follow(RegistrationActivity.class);
        type(reg, R.id.edit_first_name, "Meera");
        type(reg, R.id.edit_last_name, "Iyer");
        type(reg, R.id.edit_email, email);
        type(reg, R.id.edit_mobile, "9876543210");
        type(reg, R.id.edit_password, "secret12");
        type(reg, R.id.edit_c_password, "secret12");
        click(reg, R.id.checkbox_permit);
        click(reg, R.id.checkbox_agree);
        click(reg, R.id.button_location_register);
        // When registration finishes, the test fills the same login screen it started from.
        waitUntil("registration to finish", new Callable<Boolean>() {
            public Boolean call() { return reg.isFinishing(); }
        });

        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, "secret12");
        click(login, R.id.button_sign_in);
        MainActivity main = follow(MainActivity.class);

        assertEquals("true", AppSettings.getValue(main, AppSettings.PREF_IS_USER_LOGGED_IN, ""));
        assertEquals(email, com.renvivan.mycolourproject.util.ApplicationVariables.USER_EMAIL);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.jazzy_pager);
        // The signed-in home screen's pager holds four tabs.
        assertEquals(4, tabs.getAdapter().getCount());
    }

    @Test
    public void aWrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        String email = registerUser();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, "wrong-password");
        click(login, R.id.button_sign_in);
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() { return latestDialogText().contains("Incorrect password"); }
        });
        // No activity was started, so the user stays on login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The default is "false" too, so this holds whether the flag was stored as false or never
        // written.
        assertEquals("false", AppSettings.getValue(login, AppSettings.PREF_IS_USER_LOGGED_IN, "false"));
    }

    @Test
    public void aSecondStartWithTheStoredLoginGoesStraightToHome() throws Exception {
        // signIn leaves the login stored, so the splash opens home without the tour or login.
        signIn();
        launch(SplashActivity.class, new Intent());
        follow(MainActivity.class);
    }
}
