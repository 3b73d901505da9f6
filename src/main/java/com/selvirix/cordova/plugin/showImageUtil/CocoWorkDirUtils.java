package com.selvirix.cordova.plugin.showImageUtil;

import android.os.Environment;

import java.io.File;

/**
 * Directories the image helpers save to, beside the app's other folders ("iNode" on external
 * storage). Both paths end with a separator, since callers append file names directly.
 */
public class CocoWorkDirUtils {

	/** Where the light apps' images are saved; cleared with the app's other downloads. */
	public static final String IMGAE_SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "iNode" + File.separator + "gallery" + File.separator;

	public static String getGalleryDir() {
		return IMGAE_SAVE_DIR;
	}

	/** The system pictures folder, used when the app's own folder can't be made. */
	public static String getDefaultGalleryDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ File.separator;
	}
}
