/*
 * Works out three storage directory paths once, when the class is first loaded. They go under an
 * iNode folder on external storage when that storage is mounted, and under a fixed app data path
 * otherwise. Only the image directory is created here; the other two paths are just stored.
 */
package com.selvirix.activity;

import android.os.Environment;

import java.io.File;

public class ActivityConstant {
    public static String USER_IMAGE_DIR;
    public static String MAIL_ADS_DIR;
    public static String THEME_BACKGROUND_DIR;
    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sd_absolute_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Makes sure there is exactly one separator between the storage root and the iNode
            // folder.
            if (!sd_absolute_path.endsWith(File.separator)) {
                sd_absolute_path += File.separator;
            }
            USER_IMAGE_DIR = sd_absolute_path + "iNode" + File.separator + "image";
            MAIL_ADS_DIR = sd_absolute_path + "iNode" + File.separator + "mailads";
            THEME_BACKGROUND_DIR = sd_absolute_path + "iNode" + File.separator + "theme";
        } else {
            USER_IMAGE_DIR = "/data/data/com.selvirix/image";
            MAIL_ADS_DIR = "/data/data/com.selvirix/mailads";
            THEME_BACKGROUND_DIR = "/data/data/com.selvirix/theme";
        }
        File USER_IMAGE_DIR_f = new File(USER_IMAGE_DIR);
        USER_IMAGE_DIR_f.mkdirs();
    }
}
