/*
 * Draws striped PNGs with a real canvas, under native graphics mode so that drawing and
 * compression produce actual pixels. It checks that ColorRecognition ranks colours by the area
 * they cover: the most covered is the background, then primary, secondary and detail. It also
 * checks that near shades merge into one averaged colour, that unfilled ranks read as black, and
 * that an unreadable path makes analyzeImage throw IOException.
 */
package com.fr.bitmap.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renvivan.mycolourproject.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorRecognitionTest {

	/**
	 * Writes a 200x100 PNG of vertical stripes; widths are in pixels, colours in the same order.
	 */
	private static String stripes(int[] widths, int[] colors) throws IOException {
		// Width 200 makes every 2 px of stripe width 1% of the image.
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int x = 0;
		for (int i = 0; i < widths.length; i++) {
			paint.setColor(colors[i]);
			// Each stripe starts where the last one ended; widths are meant to sum to 200, or the
			// right edge stays transparent.
			canvas.drawRect(x, 0, x + widths[i], 100, paint);
			x += widths[i];
		}
		File file = File.createTempFile("colours", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the stripe colours reach ColorRecognition exactly; the quality
		// argument does not matter for PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void theFourColoursComeBackFromMostToLeastCovered() throws Exception {
		int red = Color.rgb(200, 30, 30);
		int blue = Color.rgb(20, 40, 210);
		int green = Color.rgb(30, 160, 60);
		int yellow = Color.rgb(240, 220, 20);
		// green 20%, red 40%, yellow 10%, blue 30%: the order in the image is not the ranking
		ColorRecognition recognition = new ColorRecognition(
				stripes(new int[] { 40, 80, 20, 60 }, new int[] { green, red, yellow, blue }));

		recognition.analyzeImage();

		// Red covers 80/200 = 40%, blue 60 = 30%, green 40 = 20% and yellow 20 = 10%, so the
		// ranking is red, blue, green, yellow whatever the stripe order.
		assertEquals(red, recognition.getBackgroundColor().getRGB());
		assertEquals(blue, recognition.getPrimaryColor().getRGB());
		assertEquals(green, recognition.getSecondaryColor().getRGB());
		assertEquals(yellow, recognition.getDetailColor().getRGB());
	}

	@Test
	public void nearColoursCountTogetherAndMissingColoursAreBlack() throws Exception {
		// two shades of one blue (60%) outweigh the white (40%) although each alone is smaller
		int blue1 = Color.rgb(20, 40, 200);
		int blue2 = Color.rgb(30, 50, 215);
		int white = Color.rgb(250, 250, 250);
		ColorRecognition recognition = new ColorRecognition(
				stripes(new int[] { 80, 60, 60 }, new int[] { white, blue1, blue2 }));

		recognition.analyzeImage();

		EnhancedColor background = recognition.getBackgroundColor();
		// Equal-width shades average per channel: (20+30)/2 = 25, (40+50)/2 = 45, and (200+215)/2
		// = 207.5, which is expected as 207.
		assertEquals(25, background.getRed());
		assertEquals(45, background.getGreen());
		assertEquals(207, background.getBlue());
		assertEquals(white, recognition.getPrimaryColor().getRGB());
		// Only two colours remain after merging, so the last two ranks are expected to be black.
		assertEquals(Color.BLACK, recognition.getSecondaryColor().getRGB());
		assertEquals(Color.BLACK, recognition.getDetailColor().getRGB());
	}

	@Test
	public void anUnreadableFileThrowsIOException() {
		try {
			new ColorRecognition("/no/such/image.jpg").analyzeImage();
			fail("expected IOException");
		} catch (IOException expected) {
			// the callers catch it and read the colours, which are black
		}
	}
}
