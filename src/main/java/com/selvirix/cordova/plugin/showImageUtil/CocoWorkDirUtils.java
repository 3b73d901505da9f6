package com.selvirix.cordova.plugin.showImageUtil;

import android.os.Environment;

import java.io.File;

/**
 * Directories the image helpers save to. Both paths end with a separator, since callers append
 * file names directly.
 */
public class CocoWorkDirUtils {

	private static final String WORK_DIR = "selvirix";

	/** Where saved images go; unregistering clears it with the other downloaded content. */
	public static final String IMGAE_SAVE_DIR = getGalleryDir();

	/** The app's own gallery folder on external storage. */
	public static String getGalleryDir() {
		// e.g. "/sdcard/selvirix/gallery/" when external storage is at /sdcard.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + WORK_DIR
				+ File.separator + "gallery" + File.separator;
	}

	/** The system pictures folder, used when the app's own folder can't be made. */
	public static String getDefaultGalleryDir() {
		// Ends with a separator like getGalleryDir, so callers append file names the same way.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ File.separator;
	}
}
