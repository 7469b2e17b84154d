/*
 * Runs FileUploadTask against the loopback server and checks the multipart POST it builds. The
 * name-value pairs go as text parts and the file goes under the caller's field name with its own
 * file name. The server's reply reaches the listener along with the request code. A missing file
 * or an unreachable host gives an empty-string result, and the request code is still delivered.
 * The server URL property is cleared before and after each test, so only the first test redirects
 * its address.
 */
package com.fr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.TestSupport;
import com.renvivan.mycolourproject.AppTestRunner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class FileUploadTaskTest {

	private TestSupport.Server server;
	private final TestSupport.Callbacks listener = new TestSupport.Callbacks();

	@Before
	public void setUp() throws Exception {
		// Cleared first so a setting left by an earlier test cannot redirect the explicit
		// addresses used here.
		System.clearProperty(RESTServiceClient.SERVER_URL_PROPERTY);
		server = new TestSupport.Server();
	}

	@After
	public void tearDown() {
		System.clearProperty(RESTServiceClient.SERVER_URL_PROPERTY);
		server.stop();
	}

	private List<NameValuePair> colourSpeakPairs() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "AddColourSpeakImages"));
		postData.add(new BasicNameValuePair("UserId", "12"));
		return postData;
	}

	@Test
	public void theFileGoesUnderTheCallersFieldNameWithThePairsAsTextParts() throws Exception {
		// This reply text is expected back verbatim as the listener's result.
		server.reply(200, "[{\"flag\":\"true\",\"ServiceCode\":\"S1\"}]");
		File image = File.createTempFile("speak", ".jpg");
		image.deleteOnExit();
		FileOutputStream out = new FileOutputStream(image);
		// Arbitrary ASCII bytes; the test only checks that they appear unchanged as the file
		// part's content.
		out.write("JPEG-BYTES-0123456789".getBytes("US-ASCII"));
		out.close();
		// another host: the setting sends it to the loopback server
		System.setProperty(RESTServiceClient.SERVER_URL_PROPERTY, server.base());

		// The host service.example is swapped for the loopback server by the setting, and the path
		// is kept, as the uri assertion shows.
		new FileUploadTask(RuntimeEnvironment.getApplication(),
				"http://service.example/webservices/handlersmobile/filehandler.ashx", false, "", false,
				image.getAbsolutePath(), "ColourSpeakImage", 0, 6001, listener).execute(colourSpeakPairs());
		listener.await(1);

		TestSupport.Received request = server.received.get(0);
		assertEquals("POST", request.method);
		assertEquals("/webservices/handlersmobile/filehandler.ashx", request.uri);
		assertTrue(request.contentType, request.contentType.startsWith("multipart/form-data; boundary="));
		// ISO-8859-1 maps every byte to one char, so the body can be searched as text whatever
		// bytes it holds.
		String body = new String(request.body, "ISO-8859-1");
		// Each part's headers end in a blank line (CRLF CRLF) before the value, and the value ends
		// in CRLF before the next boundary.
		assertTrue(body, body.contains("name=\"Section\"\r\n"));
		assertTrue(body, body.contains("\r\n\r\nAddColourSpeakImages\r\n"));
		assertTrue(body, body.contains("name=\"UserId\""));
		assertTrue(body, body.contains("name=\"ColourSpeakImage\"; filename=\"" + image.getName() + "\""));
		assertTrue(body, body.contains("\r\n\r\nJPEG-BYTES-0123456789\r\n"));
		assertEquals("[{\"flag\":\"true\",\"ServiceCode\":\"S1\"}]", listener.results.get(0));
		// The request code given to the constructor comes back unchanged with the result.
		assertEquals(Integer.valueOf(6001), listener.codes.get(0));
	}

	@Test
	public void aMissingFileSendsNothingAndGivesAnEmptyResult() throws Exception {
		// No redirect is set, so the URL is used as given; the file path does not exist.
		new FileUploadTask(RuntimeEnvironment.getApplication(), server.base() + "/filehandler.ashx", false, "",
				false, "/no/such/file.jpg", "ForeSiteImage", 0, 6002, listener).execute(colourSpeakPairs());
		listener.await(1);

		assertEquals("", listener.results.get(0));
		assertEquals(Integer.valueOf(6002), listener.codes.get(0));
		// Nothing is sent, because the task stops at the missing file before any request goes out.
		assertEquals(0, server.received.size());
	}

	@Test
	public void anUnreachableHostGivesAnEmptyResult() throws Exception {
		File image = File.createTempFile("foresite", ".jpg");
		image.deleteOnExit();

		// Nothing listens on loopback port 1, so the connection fails; the temp file exists, so
		// the failure comes from the connection and not the file.
		new FileUploadTask(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/filehandler.ashx", false, "",
				false, image.getAbsolutePath(), "ForeSiteImage", 0, 6003, listener).execute(colourSpeakPairs());
		listener.await(1);

		// An empty string, not null, marks the failure.
		assertEquals("", listener.results.get(0));
		assertEquals(Integer.valueOf(6003), listener.codes.get(0));
	}
}
