/*
 * Builds fixed paths under the external storage root when the class loads: a resource directory, a
 * zip file path inside it, and an extraction folder, creating both directories. These constants
 * are final, so the paths are set once for the process. loadZipRes then streams a ".zip" URL over
 * HTTP into a local file, reporting success as a boolean instead of throwing.
 */
package com.selvirix.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static final String START_RES;
    public static final String START_RES_PATH;
    public static final String START_RES_FOLDER;

    static {
        String pathSDCard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Adds the trailing separator only when it is missing, so a root such as "/sdcard" becomes
        // "/sdcard/" and the later concatenation never doubles or drops a separator.
        if (!pathSDCard.endsWith(File.separator)) {
            pathSDCard += File.separator;
        }
        START_RES = pathSDCard + "iNode" + File.separator + "res";
        if (!TextUtils.isEmpty(START_RES)) {
            File path = new File(START_RES);
            // mkdirs also creates missing parents, and its result is not checked, so a directory
            // that already exists is accepted.
            path.mkdirs();
        }
        // Only a path is computed here; no file is created until a download writes to it.
        START_RES_PATH = START_RES + File.separator + "startRes.zip";
        START_RES_FOLDER = START_RES + File.separator + "resfolder";
        if (!TextUtils.isEmpty(START_RES_FOLDER)) {
            File path = new File(START_RES_FOLDER);
            path.mkdirs();
        }
    }

    /**
     * Returns true only when the whole response body was copied without an exception. An empty
     * URL, or one not ending in ".zip" (case-sensitive), returns false with no network access. Any
     * exception is logged and saved, and the method returns false.
     */
    public static boolean loadZipRes(String filefromserver, String resurl) {
        boolean bRet = false;
        URL url;
        HttpURLConnection httpConnect = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[4096];
        int size = 0;
        Logger.writeLog("mdm", 5, "resurl " + resurl);
        if (!TextUtils.isEmpty(resurl)) {
            if (resurl.endsWith(".zip")) {
                try {
                    url = new URL(resurl);
                    httpConnect = FuncUtils.getUrlConnection(url);
                    bis = new BufferedInputStream(httpConnect.getInputStream());
                    fos = new FileOutputStream(filefromserver);
                    // Copies in 4096-byte chunks, writing only the bytes each read returned; a
                    // 10000-byte body is written as 4096, 4096 and 1808.
                    while ((size = bis.read(buf)) != -1)
                        fos.write(buf, 0, size);
                    bRet = true;
                } catch (Exception e) {
                    Logger.writeLog("inode", 2,
                            "loadZipRes : Exception happen");
                    CommonUtils.saveExceptionToFile("inode", e);
                } finally {
                    // Closes the output, then the input, then disconnects; close errors are
                    // swallowed so they cannot change the result already set.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                        }
                    }
                    if (httpConnect != null)
                        httpConnect.disconnect();
                }
            }
        }
        return bRet;
    }
}
