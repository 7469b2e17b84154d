package com.fr.bitmap.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fr.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the four dominant colours of an image file. The image is decoded at about 400 by 400 and
 * sampled on a grid of at most 100 by 100 points. Similar colours (no channel further apart than
 * the distinct minimum, 50 by default) are counted together, and the groups are ranked by how
 * many points they hold: the largest gives the background colour, the next ones the primary,
 * secondary and detail colours. A colour that is missing (an image with fewer distinct colours, or
 * before analyzeImage) is black.
 */
public class ColorRecognition {

	private static final int DECODE_SIZE = 400;
	private static final int MAX_SAMPLES_PER_SIDE = 100;

	private final String imagePath;
	private int distinctMin = 50;

	private EnhancedColor backgroundColor;
	private EnhancedColor primaryColor;
	private EnhancedColor secondaryColor;
	private EnhancedColor detailColor;

	/**
	 * @param imagePath the image file to analyse
	 */
	public ColorRecognition(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Analyses the image and sets the four colours.
	 *
	 * @throws IOException when the file cannot be read as an image
	 */
	public void analyzeImage() throws IOException {
		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(imagePath, DECODE_SIZE, DECODE_SIZE);
		if (bitmap == null) {
			throw new IOException("Cannot decode image " + imagePath);
		}
		List<ColorGroup> groups = groupColors(countBuckets(bitmap));

		backgroundColor = groups.size() > 0 ? groups.get(0).average() : null;
		primaryColor = groups.size() > 1 ? groups.get(1).average() : null;
		secondaryColor = groups.size() > 2 ? groups.get(2).average() : null;
		detailColor = groups.size() > 3 ? groups.get(3).average() : null;
	}

	/**
	 * Counts the sampled opaque pixels in buckets of 16 levels per channel, in order of first
	 * appearance.
	 */
	private List<ColorGroup> countBuckets(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int xStep = Math.max(1, (width + MAX_SAMPLES_PER_SIDE - 1) / MAX_SAMPLES_PER_SIDE);
		int yStep = Math.max(1, (height + MAX_SAMPLES_PER_SIDE - 1) / MAX_SAMPLES_PER_SIDE);

		Map<Integer, ColorGroup> buckets = new HashMap<Integer, ColorGroup>();
		List<ColorGroup> list = new ArrayList<ColorGroup>();
		for (int y = yStep / 2; y < height; y += yStep) {
			for (int x = xStep / 2; x < width; x += xStep) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.alpha(pixel) < 128) {
					continue;
				}
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				Integer key = Integer.valueOf(((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4));
				ColorGroup bucket = buckets.get(key);
				if (bucket == null) {
					bucket = new ColorGroup();
					buckets.put(key, bucket);
					list.add(bucket);
				}
				bucket.add(r, g, b, 1);
			}
		}
		return list;
	}

	/**
	 * Merges the buckets, largest first, into groups: a bucket joins the first group whose first
	 * colour it is not distinct from, or starts a new group. The groups come back largest first;
	 * equal sizes keep the order in which the groups were started.
	 */
	private List<ColorGroup> groupColors(List<ColorGroup> buckets) {
		Comparator<ColorGroup> bySizeDescending = new Comparator<ColorGroup>() {
			@Override
			public int compare(ColorGroup lhs, ColorGroup rhs) {
				return Long.valueOf(rhs.count).compareTo(Long.valueOf(lhs.count));
			}
		};
		Collections.sort(buckets, bySizeDescending);

		List<ColorGroup> groups = new ArrayList<ColorGroup>();
		for (ColorGroup bucket : buckets) {
			EnhancedColor color = bucket.average();
			ColorGroup target = null;
			for (ColorGroup group : groups) {
				if (!group.seed.isDistinct(color, distinctMin)) {
					target = group;
					break;
				}
			}
			if (target == null) {
				target = new ColorGroup();
				target.seed = color;
				groups.add(target);
			}
			target.add(bucket);
		}
		Collections.sort(groups, bySizeDescending);
		return groups;
	}

	public EnhancedColor getBackgroundColor() {
		return orBlack(backgroundColor);
	}

	public EnhancedColor getPrimaryColor() {
		return orBlack(primaryColor);
	}

	public EnhancedColor getSecondaryColor() {
		return orBlack(secondaryColor);
	}

	public EnhancedColor getDetailColor() {
		return orBlack(detailColor);
	}

	private static EnhancedColor orBlack(EnhancedColor color) {
		return color == null ? new EnhancedColor(0, 0, 0) : color;
	}

	/** Pixel count and channel sums of similar colours. */
	private static class ColorGroup {
		EnhancedColor seed;
		long count;
		long red;
		long green;
		long blue;

		void add(int r, int g, int b, long n) {
			red += r * n;
			green += g * n;
			blue += b * n;
			count += n;
		}

		void add(ColorGroup other) {
			red += other.red;
			green += other.green;
			blue += other.blue;
			count += other.count;
		}

		EnhancedColor average() {
			return new EnhancedColor((int) (red / count), (int) (green / count), (int) (blue / count));
		}
	}
}
