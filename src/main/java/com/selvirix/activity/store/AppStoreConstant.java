/*
 * Holds the constants the store screens share: handler message codes, request and result codes,
 * intent-extra and bundle keys, broadcast action names and two directory paths. The two paths are
 * the only non-final fields. Static initializers set them on first real use of the class: each
 * picks a folder on external storage when it is mounted, or a fixed internal path otherwise, then
 * logs the path and creates the directory.
 */
package com.selvirix.activity.store;

import android.os.Environment;

import com.selvirix.common.Logger;

import java.io.File;

/**
 * @ClassName: AppStoreConstant
 * @Description: The application constants
 */

public class AppStoreConstant {

    /**
     * Several int constants in this class share a value, such as the many equal to 1, so a bare
     * value cannot tell which group it came from; compare it only against constants of one group.
     */
    public static final int STORE_APPS_RECEIVE = 3;

    public static final int STORE_APPS_RECEIVE_FAILED = 5;

    public static final int APP_CLASS_RECEIVE = 2;

    public static final int INITIAL_APP_PRORITY = 0;

    public static final int NEXT_APP_PRORITY_COMPLETED = -1;

    /**
     * AppStateUtils counts an app as downloading only when its stored state equals this value.
     */
    public static final int FLAG_APP_DOWNLOAD = 1;

    public static final int RESULT_INTENT_ONE = 0;

    public static final int REQUEST_INTENT_ONE = 0;

    public static final int REQUEST_INTENT_TWO = 1;

    public static final int CHANGE_GALLERY_PAGE = 1;

    public static final int PROGRESS_UPDATE_TIME = 500;

    public static final int MSG_UPDATE_PROGRESS = 1;

    public static final int MSG_DOWNLOADED_APP_FAILED = 2;

    public static final int MSG_DOWNLOADED_APP_SUCCESS = 3;

    public static final String MSG_APP_ID = "MSG_APP_ID";

    public static final String APP_ID = "APP_ID";

    public static final String APP_STATE = "APP_STATE";

    /**
     * This is the platform's package-added broadcast action; the adapter's receiver matches
     * incoming intent actions against this string.
     */
    public static final String APP_INSTALLED = "android.intent.action.PACKAGE_ADDED";

    public static final String APP_REMOVED = "android.intent.action.PACKAGE_REMOVED";

    public static final String APP_TYPE = "APP_TYPE";

    public static final String APP_SHOP_ALL = "APP_SHOP_ALL";

    public static final String APP_SHOP_UPDATE = "APP_SHOP_UPDATE";

    public static final int REFRESH_MODE_PULL_DOWN = 0;

    public static final int REFRESH_MODE_PULL_UP = 1;

    // Number of fragments added by default
    public static final int FRAGMENT_DEFAULT_CNT = 1;

    public static final String APP_SHORTDES = "APP_SHORTDESCRIPTION";

    public static final String APP_NAME = "app_name";

    public static final String APP_ISUPDATE = "APP_ISUPDATE";

    public static final String WEBAPP_INSTALLED = "com.selvirix.store.action.webappinstalled";

    public static final String WEBAPP_REMOVED = "com.selvirix.store.action.webappuninstalled";

    public static final String APP_DOWNLOADED_BROADCAST_SUCCESS = "com.selvirix.store.appdownloaded.action.success";

    public static final String APP_DOWNLOADED_BROADCAST_FAILED = "com.selvirix.store.appdownload.action.failed";

    public static final String APP_SHORT_DESCRIPTION = "app_short_description";

    public static final String APP_FEATURE_DESCRIPTION = "app_feature_description";

    public static final String APP_VERSION = "app_version";

    public static final String APP_NEW_VERSION = "app_new_version";

    public static final String APP_SIZE = "app_size";

    public static final String APP_STORE_TAB_NAME = "app_store_tab_name";

    public static final String GALLERY_POSITION = "gallery_position";

    public static final String APP_OBJECT = "app_object";

    public static final String STORE_APP_POSITION = "store_app_position";

    public static final int SERVER_SHOW_ERROR_MESSAGE = 1;

    /**
     * Because this field is not final, reading it triggers the static initializers below. The
     * static final primitives and strings above are compile-time constants, which Java inlines
     * into callers without initializing this class.
     */
    public static String INSTALL_PKG_DIR;

    static {
        // MEDIA_MOUNTED means external storage is readable and writable; any other state, such as
        // removed or read-only, uses the internal fallback path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String extFlashPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Ensures exactly one separator before the subfolders: a root such as
            // /storage/emulated/0 becomes /storage/emulated/0/.
            if (!extFlashPath.endsWith(File.separator)) {
                extFlashPath += File.separator;
            }
            INSTALL_PKG_DIR =  extFlashPath + "iNode"+ File.separator + "apk";
        } else {
            INSTALL_PKG_DIR = "/data/data/com.selvirix/apk";
        }

        // Logs the chosen directory before the code tries to create it.
        Logger.writeLog("store", 4,
                "pkg dir is making.dir is:" + INSTALL_PKG_DIR);
        File path = new File(INSTALL_PKG_DIR);
        // mkdirs also creates any missing parent folders, including the parent this path shares
        // with LAPP_FILE_PATH.
        path.mkdirs();
    }

    /**
     * Its initializer runs after the one above, in textual order, and builds a sibling folder
     * using the same mounted check.
     */
    public static String LAPP_FILE_PATH;

    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String extFlashPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!extFlashPath.endsWith(File.separator)) {
                extFlashPath += File.separator;
            }
            LAPP_FILE_PATH =  extFlashPath + "iNode"+ File.separator + "lapp";
        } else {
            LAPP_FILE_PATH = "/data/data/com.selvirix/lapp";
        }

        Logger.writeLog("store", 4,
                "lapp file path is:" + LAPP_FILE_PATH);
        File path = new File(LAPP_FILE_PATH);
        path.mkdirs();
    }

}
