package com.selvirix.cordova.plugin.showImageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Sample-size and quality steps that ImageShowHelper compresses images with.
 */
public class ImageCompressUtil {

	private static final int MIN_QUALITY = 10;
	private static final int QUALITY_STEP = 10;

	/** Encodes a bitmap as JPEG at full quality; null gives null. */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Power-of-two sample size that brings the decoded image (bounds in options) to at most
	 * targetSize pixels. A positive be is the smallest size to return; -1 means none.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int be, int targetSize) {
		int sample = be > 0 ? be : 1;
		if (options.outWidth <= 0 || options.outHeight <= 0 || targetSize <= 0) {
			return sample;
		}
		// The product is taken as long so a large image cannot overflow int. For example, 50000 x
		// 50000 is 2,500,000,000, which is above Integer.MAX_VALUE.
		long pixels = (long) options.outWidth * options.outHeight;
		// Example: 4000 x 3000 is 12,000,000 pixels. With targetSize 1,000,000 the sample goes 1,
		// 2, 4, and stops there because 12,000,000 / 16 = 750,000 fits.
		while (pixels / ((long) sample * sample) > targetSize) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Encodes the bitmap, lowering the quality step by step until the result is at most
	 * targetDesc bytes (0 or less: no limit, one pass at full quality) or the lowest quality is
	 * reached. Null gives null.
	 */
	public static byte[] compressImageForQuality(Bitmap bitmap, Bitmap.CompressFormat format, int targetDesc) {
		if (bitmap == null) {
			return null;
		}
		int quality = 100;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		// There are at most nine more passes, at quality 90 down to 10. reset keeps only the
		// latest encoding in out.
		while (targetDesc > 0 && out.size() > targetDesc && quality > MIN_QUALITY) {
			quality -= QUALITY_STEP;
			out.reset();
			bitmap.compress(format, quality, out);
		}
		return out.toByteArray();
	}
}
