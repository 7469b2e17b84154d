/*
 * Exercises RESTServiceTask and RESTServiceClient against a local TestSupport.Server, which
 * records what it receives and answers with a queued status and body. Each test queues a reply,
 * starts a task with a URL, a request code and the shared Callbacks listener, and waits in
 * listener.await for the expected number of callbacks. It then checks the request the server saw
 * and the result and code the listener collected. The system property named by
 * RESTServiceClient.SERVER_URL_PROPERTY swaps the scheme, host and port of a URL for those of the
 * loopback server. The last test uses a real Robolectric activity so the progress dialog can be
 * observed.
 */
package com.fr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fr.TestSupport;
import com.fr.async.AsyncTaskListener;
import com.fr.view.widget.ProgressHUD;
import com.renvivan.mycolourproject.AppTestRunner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RESTServiceTaskTest {

	/**
	 * Created fresh in setUp and stopped in tearDown, so requests from one test never show up in
	 * another's received list.
	 */
	private TestSupport.Server server;
	/**
	 * Collects every onTaskComplete call: results holds the delivered bodies and codes the request
	 * codes, and await is given the number of callbacks the test expects.
	 */
	private final TestSupport.Callbacks listener = new TestSupport.Callbacks();

	@Before
	public void setUp() throws Exception {
		// Cleared before each test, so URLs are used as given unless the test itself sets the
		// property.
		System.clearProperty(RESTServiceClient.SERVER_URL_PROPERTY);
		server = new TestSupport.Server();
	}

	@After
	public void tearDown() {
		// Cleared again because a system property outlives the test and would redirect later tests
		// run in the same JVM.
		System.clearProperty(RESTServiceClient.SERVER_URL_PROPERTY);
		server.stop();
	}

	private Context context() {
		// The application context is enough when no dialog is asked for; the HUD test passes an
		// Activity instead.
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void pairsArePostedAsUtf8FormAndTheReplyComesBackWithItsRequestCode() throws Exception {
		server.reply(200, "[{\"flag\":\"true\",\"Message\":\"\"}]");
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "Login"));
		postData.add(new BasicNameValuePair("QlstEmail", "a+b@example.com"));
		// The plus sign, the ampersand and the accented letters test UTF-8 form encoding: the '+'
		// must arrive as %2B, since URLDecoder turns a bare '+' into a space.
		postData.add(new BasicNameValuePair("Remarks", "Crème & café"));

		// The last argument, 4711, is the request code; it must come back unchanged in the
		// callback, next to the reply body.
		new RESTServiceTask(context(), server.base() + "/webservices/handlersmobile/RegLogin.ashx", false, "",
				false, listener, 4711).execute(postData);
		listener.await(1);

		TestSupport.Received request = server.received.get(0);
		assertEquals("POST", request.method);
		assertEquals("/webservices/handlersmobile/RegLogin.ashx", request.uri);
		assertTrue(request.contentType, request.contentType.startsWith("application/x-www-form-urlencoded"));
		// Decoding the whole body must give back the three pairs in the order they were added,
		// joined by '&'.
		assertEquals("Section=Login&QlstEmail=a+b@example.com&Remarks=Crème & café",
				URLDecoder.decode(request.bodyText(), "UTF-8"));
		assertEquals("[{\"flag\":\"true\",\"Message\":\"\"}]", listener.results.get(0));
		assertEquals(Integer.valueOf(4711), listener.codes.get(0));
	}

	@Test
	public void anEmptyListOrNoListIsAGetOfTheUrlWithItsQuery() throws Exception {
		server.reply(200, "[]");
		String url = server.base() + "/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior";

		// A list with no pairs must turn the call into a GET of the URL unchanged, with its query
		// kept.
		new RESTServiceTask(context(), url, false, "", false, listener, 1).execute(new ArrayList<NameValuePair>());
		// new List[] {} calls execute with no list at all, the second way to ask for a GET.
		new RESTServiceTask(context(), url, false, "", false, listener, 2).execute(new List[] {});
		listener.await(2);

		assertEquals(2, server.received.size());
		for (TestSupport.Received request : server.received) {
			assertEquals("GET", request.method);
			assertEquals("/webservices/handlersmobile/paintcalculatorHandler.ashx?Section=QuickCalculatorWallimage&Location=Interior",
					request.uri);
		}
		// contains is used instead of get(0) and get(1) because the two tasks may finish in either
		// order.
		assertTrue(listener.codes.contains(1) && listener.codes.contains(2));
	}

	@Test
	public void theBodyOfAnErrorStatusIsStillDelivered() throws Exception {
		// Status 500 still hands the body over as the result, so callers see the server's text
		// rather than an empty string.
		server.reply(500, "Server Error");
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "x"));

		new RESTServiceTask(context(), server.base() + "/h.ashx", false, "", false, listener, 9).execute(postData);
		listener.await(1);

		assertEquals("Server Error", listener.results.get(0));
		assertEquals(Integer.valueOf(9), listener.codes.get(0));
	}

	@Test
	public void anUnreachableHostGivesAnEmptyResultThatCallersRejectAsJson() throws Exception {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "x"));
		// port 1 on loopback: the connection is refused
		new RESTServiceTask(context(), "http://127.0.0.1:1/h.ashx", false, "", false, listener, 77).execute(postData);
		listener.await(1);

		// A refused connection yields an empty string rather than null, and the request code is
		// still passed along.
		assertEquals("", listener.results.get(0));
		assertEquals(Integer.valueOf(77), listener.codes.get(0));
		try {
			// new JSONArray("") throws, which is how callers that parse the result notice the
			// failure.
			new JSONArray(listener.results.get(0));
			throw new AssertionError("expected a JSONException");
		} catch (JSONException expected) {
			// what the callers catch
		}
	}

	@Test
	public void theServerSettingSendsAnotherHostToTheLoopbackServer() throws Exception {
		server.reply(200, "[{\"flag\":\"true\"}]");
		// Set after the reply is queued and before the task starts; the https host is replaced by
		// server.base() while the path and query are kept.
		System.setProperty(RESTServiceClient.SERVER_URL_PROPERTY, server.base());
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "GetStoryList"));

		new RESTServiceTask(context(), "https://www.vendor.example/webservices/handlersmobile/LetsCelebrateHandler.ashx?v=1",
				false, "", false, listener, 5).execute(postData);
		listener.await(1);

		assertEquals("/webservices/handlersmobile/LetsCelebrateHandler.ashx?v=1", server.received.get(0).uri);
		// A single pair is posted as name=value with no separator added.
		assertEquals("Section=GetStoryList", server.received.get(0).bodyText());
		assertEquals("[{\"flag\":\"true\"}]", listener.results.get(0));
	}

	@Test
	public void rewriteUrlReplacesSchemeHostAndPortOnlyWhenTheSettingIsSet() {
		String url = "http://203.0.113.10:8100/Images/Products/a b.png?x=1";
		// With the property unset, the URL comes back character for character, the space in the
		// path included.
		assertEquals(url, RESTServiceClient.rewriteUrl(url));

		// The setting ends in '/' and the result has just one slash before Images, so no slash is
		// doubled.
		System.setProperty(RESTServiceClient.SERVER_URL_PROPERTY, "http://127.0.0.1:8100/");
		assertEquals("http://127.0.0.1:8100/Images/Products/a b.png?x=1", RESTServiceClient.rewriteUrl(url));
		// A host followed directly by '?' gets a '/' inserted before the query, giving base +
		// "/?Section=a".
		assertEquals("http://127.0.0.1:8100/?Section=a",
				RESTServiceClient.rewriteUrl("https://www.paintco.example?Section=a"));
		// A relative path has no scheme or host to replace and passes through unchanged.
		assertEquals("relative/path.png", RESTServiceClient.rewriteUrl("relative/path.png"));
	}

	@Test
	public void sendReceiveGetsTheBodyThroughTheSetting() throws Exception {
		server.reply(200, "[{\"City\":\"Pune\"}]");
		System.setProperty(RESTServiceClient.SERVER_URL_PROPERTY, server.base());

		// sendReceive blocks and returns the body itself, applying the same rewrite and sending a
		// GET.
		String body = RESTServiceClient.sendReceive(
				"http://www.dealers.example/webservices/handlersmobile/DealerLocatorHandler.ashx?Section=autofillCity");

		assertEquals("[{\"City\":\"Pune\"}]", body);
		assertEquals("GET", server.received.get(0).method);
		assertEquals("/webservices/handlersmobile/DealerLocatorHandler.ashx?Section=autofillCity",
				server.received.get(0).uri);
	}

	@Test
	public void aProgressHudShowsWhileTheCallRunsWhenAskedAndIsGoneAtTheCallback() throws Exception {
		server.reply(200, "[]");
		// An Activity is used because the task is asked to show a dialog, and a dialog needs an
		// activity window.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// One-element arrays let the anonymous listener store values the test reads afterwards,
		// since captured locals must be final.
		final boolean[] showingAtCallback = new boolean[1];
		final Dialog[] hud = new Dialog[1];

		// The third argument, true, asks for the progress HUD; the listener records whether the
		// HUD is still showing when the callback runs.
		new RESTServiceTask(activity, server.base() + "/h.ashx", true, "", false, new AsyncTaskListener() {
			@Override
			public void onTaskComplete(String result, int requestCode) {
				showingAtCallback[0] = hud[0].isShowing();
				listener.results.add(result);
			}
		}, 3).execute(new ArrayList<NameValuePair>());
		// Read as soon as execute returns and before awaiting, so the HUD must already be up while
		// the call runs.
		hud[0] = ShadowDialog.getLatestDialog();

		assertNotNull(hud[0]);
		assertTrue(hud[0] instanceof ProgressHUD);
		assertTrue(hud[0].isShowing());
		listener.await(1);
		// False here means the HUD is dismissed before onTaskComplete runs, not after it.
		assertFalse(showingAtCallback[0]);
		assertFalse(hud[0].isShowing());
	}
}
