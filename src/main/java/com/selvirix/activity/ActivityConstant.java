package com.selvirix.activity;

import android.os.Environment;

import java.io.File;

public class ActivityConstant {
    public static String USER_IMAGE_DIR;
    /** The mail advertisement images, next to the user images. */
    public static String MAIL_ADS_DIR;
    static {
        // Uses an "iNode/image" folder on external storage when it is mounted, otherwise an
        // internal path; the directory is created once, when the class loads.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sd_absolute_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Adds the separator only when missing, so the path never gets a doubled one.
            if (!sd_absolute_path.endsWith(File.separator)) {
                sd_absolute_path += File.separator;
            }
            USER_IMAGE_DIR = sd_absolute_path + "iNode" + File.separator + "image";
        } else {
            USER_IMAGE_DIR = "/data/data/com.selvirix/image";
        }
        MAIL_ADS_DIR = new File(USER_IMAGE_DIR).getParent() + File.separator + "mailads";
        File USER_IMAGE_DIR_f = new File(USER_IMAGE_DIR);
        USER_IMAGE_DIR_f.mkdirs();
    }
}
