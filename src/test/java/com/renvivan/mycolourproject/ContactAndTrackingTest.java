/*
 * Runs the Contact screen under Robolectric: its menu opens Help, and each call, map, mail and web
 * action must start the intent the screen builds, read back from Robolectric's queue of started
 * activities. The second test sends the install-referrer broadcast twice and counts the tracker
 * hits the test backend records. It waits for the INSTALL_TRACKED preference before counting and
 * expects one new hit, with none from the second broadcast.
 */
package com.renvivan.mycolourproject;

import static com.renvivan.mycolourproject.Jobs.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Help and Contact from the menu, and the install tracking. */
@RunWith(AppTestRunner.class)
public class ContactAndTrackingTest {

    @Test
    public void helpAndEachContactActionSendTheIntentsTheCodeBuilds() throws Exception {
        ContactActivity contact = launch(ContactActivity.class, new Intent());
        click(contact, R.id.button_menu);
        // Help is reached through the menu layout inside the contact screen, after the menu button
        // has opened it.
        contact.findViewById(R.id.relative_global_menu).findViewById(R.id.button_menu_help).performClick();
        HelpActivity help = follow(HelpActivity.class);
        click(help, R.id.button_close);
        assertTrue(help.isFinishing());

        // Phone, toll-free and directions are checked by the data string of each intent they
        // start.
        click(contact, R.id.button_phone_call1);
        assertEquals("tel:02200000000", next().getDataString());
        click(contact, R.id.text_tollfree);
        assertEquals("tel:1800-000-0000", next().getDataString());
        click(contact, R.id.button_direction);
        assertTrue(next().getDataString().startsWith("geo:19.076101,72.850348?q="));
        // The mail addresses and the query rows are lined up by index: row i must offer address i.
        String[] mails = {"investor.relations@company.example", "customercare@company.example",
            "careers@company.example", "proffice@company.example"};
        int[] rows = {R.id.relative_have_query1, R.id.relative_have_query2, R.id.relative_have_query3,
            R.id.relative_have_query4};
        for (int i = 0; i < rows.length; i++) {
            click(contact, rows[i]);
            // Each row starts a chooser that wraps a SEND_MULTIPLE mail intent with one recipient.
            Intent chooser = next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            assertArrayEquals(new String[] {mails[i]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
        click(contact, R.id.button_menu_your_voice);
        assertEquals("http://www.company.example/yourvoice/", next().getDataString());
        // The last action opens the web page and finishes the contact screen.
        assertTrue(contact.isFinishing());
    }

    @Test
    public void theInstallReferrerPingsTheTrackerThroughTheServerOnce() throws Exception {
        // Only this test needs the backend, since the referrer ping goes through it.
        server();
        final Context app = RuntimeEnvironment.getApplication();
        final String hit = "/track/?p=" + app.getPackageName() + "&ph=";
        // Hits are counted before the broadcast, so the test checks the increase and not the
        // total.
        final int before = hits(hit, "camp42");
        // The referrer value is URL-encoded and carries the pubrefid that each counted hit must
        // end with.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "source%3DDGMOBIX%26pubrefid%3Dcamp42");
        app.sendBroadcast(referrer);
        final SharedPreferences prefs = app.getSharedPreferences("com.dgMobix", Context.MODE_PRIVATE);
        // INSTALL_TRACKED becomes "true" once the ping is done, and only then is the hit counted.
        waitUntil("the install to be tracked", new Callable<Boolean>() {
            public Boolean call() { return "true".equals(prefs.getString("INSTALL_TRACKED", null)); }
        });
        assertEquals(before + 1, hits(hit, "camp42"));

        app.sendBroadcast(referrer);
        // The main looper is idled and 300 ms given for a second ping; the count must still be
        // before + 1.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(before + 1, hits(hit, "camp42"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one and
     * null when none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int hits(String start, String pubrefid) {
        int n = 0;
        for (String h : BackendServer.trackerHits()) {
            // A hit counts when it starts with the tracker path for this package and ends with the
            // campaign's pubrefid.
            if (h.startsWith(start) && h.endsWith("&t=" + pubrefid)) n++;
        }
        return n;
    }
}
