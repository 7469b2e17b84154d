package com.renvivan.mycolourproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Records;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the job tests: the backend replacement with the server setting pointed at it, waiting for the
 * app's background work, following the screens it opens, and a signed-in user.
 */
public final class Jobs {

    public static final String PASSWORD = "secret12";
    private static final AtomicInteger USERS = new AtomicInteger();

    private Jobs() {
    }

    /** Starts the backend replacement once per JVM and points the app's server setting at it. */
    public static String server() {
        String url = BackendServer.start();
        System.setProperty("app.server.url", url);
        return url;
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts, which must be of the given class, and returns its intent. */
    public static Intent nextStarted(Class<? extends Activity> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("a started " + expected.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Creates, starts and resumes the activity with the intent, as Android would. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches the next activity the app starts, which must be of the given class. */
    public static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return launch(cls, nextStarted(cls));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All texts of the latest dialog shown, joined by new lines. */
    public static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** All texts under the view, joined by new lines. */
    public static String texts(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Registers a new user on the backend replacement (as RegistrationActivity does) and returns its e-mail. */
    public static String registerUser() throws Exception {
        String email = "user" + System.nanoTime() + "." + USERS.incrementAndGet() + "@example.com";
        String reply = get("/webservices/handlersmobile/RegLogin.ashx?Section=Register&QlstEmail=" + enc(email)
                + "&QlstPassword=" + PASSWORD + "&QlstFirstName=Asha&QlstLastName=Rao&QlstMobile=9876543210"
                + "&QlstTerms=Y&QlstUpdatesFromAp=Y");
        if (!reply.contains("\"true\"")) fail("register failed: " + reply);
        return email;
    }

    /** A new user signed in through LoginActivity, in a fresh process; returns the MainActivity it opens. */
    public static MainActivity signIn() throws Exception {
        server();
        // A new process starts with the app's static flags false; the sandbox keeps them between tests.
        for (java.lang.reflect.Field f : com.renvivan.mycolourproject.util.ApplicationVariables.class.getFields()) {
            if (f.getType() == boolean.class) f.setBoolean(null, false);
        }
        String email = registerUser();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.button_sign_in);
        return follow(MainActivity.class);
    }

    /** A GET to the backend replacement; returns the body. */
    public static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + pathAndQuery).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** The server's records of a kind owned by the user, copied (the server keeps its own org.json classes). */
    public static List<JSONObject> records(String kind, String userId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object r : (List<?>) Records.ofUser(kind, userId)) out.add(new JSONObject(r.toString()));
        return out;
    }

    /** The signed-in user's records of a kind on the server. */
    public static List<JSONObject> records(String kind) throws Exception {
        return records(kind, ApplicationVariables.USER_ID);
    }

    /** Stores a record straight into the server's records, as its handlers do; returns the stored copy. */
    public static JSONObject addRecord(String kind, JSONObject record) throws Exception {
        Class<?> json = Records.class.getClassLoader().loadClass("org.json.JSONObject");
        Object r = json.getConstructor(String.class).newInstance(record.toString());
        return new JSONObject(Records.class.getMethod("add", String.class, json).invoke(null, kind, r).toString());
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
