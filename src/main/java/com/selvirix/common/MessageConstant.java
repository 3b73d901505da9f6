package com.selvirix.common;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded message files are kept: an "iNode/message" folder on external storage when it
 * is mounted, otherwise the app's private data directory. The folder is made when the class loads.
 */
public class MessageConstant {
    public static String DOWNLOAD_MSG_DIR;

    static {
        // Checked once, when the class loads; storage mounted later does not move the folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String extFlashPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Ensures exactly one separator; e.g. "/sdcard" and "/sdcard/" both give
            // "/sdcard/iNode/message".
            if (!extFlashPath.endsWith(File.separator)) {
                extFlashPath += File.separator;
            }
            DOWNLOAD_MSG_DIR = extFlashPath + "iNode" + File.separator + "message";
        } else {
            DOWNLOAD_MSG_DIR = "/data/data/com.selvirix/message";
        }
        new File(DOWNLOAD_MSG_DIR).mkdirs();
    }
}
