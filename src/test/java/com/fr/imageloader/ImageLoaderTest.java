/*
 * Runs ImageLoader against the loopback server, with the server URL system property pointing image
 * fetches at it. The first test shows that only the path of a fixed address reaches the server and
 * that the decoded bitmap lands in the view. The second test reuses a view for a second URL while
 * the first image is still slow to arrive, and checks that the view ends with the second image.
 * Bitmap width is the marker that tells the images apart.
 */
package com.fr.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fr.TestSupport;
import com.fr.service.RESTServiceClient;
import com.renvivan.mycolourproject.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	private TestSupport.Server server;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		// Set before any loader is made; tearDown clears it so it does not carry into other tests.
		System.setProperty(RESTServiceClient.SERVER_URL_PROPERTY, server.base());
	}

	@After
	public void tearDown() {
		System.clearProperty(RESTServiceClient.SERVER_URL_PROPERTY);
		server.stop();
	}

	/**
	 * Two pixels tall and a single colour; only the width and the pixel colour are checked.
	 */
	private static byte[] png(int width, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static Callable<Boolean> showsBitmapOfWidth(final ImageView view, final int width) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable drawable = view.getDrawable();
				return drawable instanceof BitmapDrawable
						&& ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
			}
		};
	}

	@Test
	public void theFixedImageAddressIsFetchedFromTheServerSetting() throws Exception {
		// nanoTime keeps this URL distinct from those of any other test.
		String path = "/Images/Products/loader-" + System.nanoTime() + ".png";
		server.route(path, 0, "image/png", png(4, Color.RED));
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());

		new ImageLoader(RuntimeEnvironment.getApplication()).DisplayImage("http://203.0.113.10:8100" + path, view);
		TestSupport.waitUntil(showsBitmapOfWidth(view, 4), 10000);

		// The host and port given above are replaced by the server setting; only the path is kept.
		assertEquals(path, server.received.get(0).uri);
		assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void aRecycledViewKeepsTheImageOfItsLastUrl() throws Exception {
		String slow = "/img/slow-" + System.nanoTime() + ".png";
		String fast = "/img/fast-" + System.nanoTime() + ".png";
		// The slow reply is delayed 600 ms so that it arrives after the fast one.
		server.route(slow, 600, "image/png", png(3, Color.BLUE));
		server.route(fast, 0, "image/png", png(5, Color.GREEN));
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());

		loader.DisplayImage("http://www.colourapp.example" + slow, view, 0);
		// the slow image is on its way when the view is reused for another URL
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.received.size() >= 1;
			}
		}, 10000);
		// Reassigned only once the slow request has reached the server, so that reply is still
		// pending.
		loader.DisplayImage("http://www.colourapp.example" + fast, view, 0);
		TestSupport.waitUntil(showsBitmapOfWidth(view, 5), 10000);
		// 900 ms outlasts the 600 ms delay, so the 3-px blue image has arrived by now; the next
		// wait confirms the view still shows the 5-px one.
		Thread.sleep(900);
		TestSupport.waitUntil(showsBitmapOfWidth(view, 5), 1000);

		assertTrue(showsBitmapOfWidth(view, 5).call());
	}
}
