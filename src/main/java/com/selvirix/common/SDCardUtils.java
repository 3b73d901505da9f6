/*
 * Finds the device's storage volumes by calling StorageManager's getVolumePaths and getVolumeState
 * through reflection, taking the first path as the internal volume and the second as the external
 * one. getSDCardInfo builds a map under these two keys, holding each volume's mount point and
 * mounted flag, and the other public methods read that map. getSdcardID keeps an identifier in a
 * ".info" file at the external card's root, reading it back when present and otherwise writing a
 * new random UUID. Every failure is swallowed and ends in an empty map, false or an empty string.
 */
package com.selvirix.common;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.selvirix.entity.SDCardInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

/**
 * 获得内置/外置sd卡路径
 * 
 */

public class SDCardUtils {
    /**
     * Map keys for the first and second volume paths; the other methods look up only the external
     * key.
     */
    static String SDCARD_INTERNAL = "internal";
    static String SDCARD_EXTERNAL = "external";

    /**
     * 兼容机型
     * 
     * @param context
     * @return
     */
    public static HashMap<String, SDCardInfo> getSDCardInfo(Context context) {
        HashMap<String, SDCardInfo> mMapSdcardInfos = new HashMap<String, SDCardInfo>();
        String[] mVolumePaths = null;
        // If the method is missing or throws, mVolumePaths stays null and an empty map is
        // returned.
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            mVolumePaths = (String[]) getVolumePaths.invoke(sm);
        } catch (Exception e) {

        }
        // Only the first two paths are used; for example, paths {"/a", "/b", "/c"} give internal
        // "/a" and external "/b", and "/c" is ignored.
        if (mVolumePaths != null && mVolumePaths.length > 0) {
            String mSDCardPath = mVolumePaths[0];
            SDCardInfo mSDCardInfo = new SDCardInfo();
            mSDCardInfo.setMountPoint(mSDCardPath);
            mSDCardInfo.setMounted(checkSDCardMount14(context, mSDCardPath));
            mMapSdcardInfos.put(SDCARD_INTERNAL, mSDCardInfo);
            if (mVolumePaths.length >= 2) {
                String SDCARD_EXTERNAL_PATH = mVolumePaths[1];
                SDCardInfo mSDCardInfoExternal = new SDCardInfo();
                mSDCardInfoExternal.setMountPoint(mVolumePaths[1]);
                mSDCardInfoExternal.setMounted(checkSDCardMount14(context, SDCARD_EXTERNAL_PATH));
                mMapSdcardInfos.put(SDCARD_EXTERNAL, mSDCardInfoExternal);
            }
        }
        return mMapSdcardInfos;
    }

    /**
     * 是否挂载SD 卡
     * 
     * @param context
     * @param path
     * @return
     */
    protected static boolean checkSDCardMount14(Context context, String path) {
        // Stays false for a null path, for any reflection failure and for any state other than
        // MEDIA_MOUNTED, so a read-only card counts as unmounted.
        boolean mSDCardMount = false;
        if (path != null) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method getVolumeState = sm.getClass().getMethod("getVolumeState", String.class);
                String state = (String) getVolumeState.invoke(sm, path);
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mSDCardMount = true;
                }
            } catch (Exception e) {
            }
        }
        return mSDCardMount;
    }

    /**
     * 根据sd卡目录创建个id
     * 
     * @param context
     * @return
     */
    public static String getSdcardID(Context context) {
        try {
            HashMap<String, SDCardInfo> mSdcardMap = getSDCardInfo(context);
            if (mSdcardMap == null) {
                return "";
            }
            // An id comes only from a mounted external volume; with fewer than two paths or an
            // unmounted card the method falls through to "".
            if (mSdcardMap.get(SDCARD_EXTERNAL) != null && mSdcardMap.get(SDCARD_EXTERNAL).isMounted()) {
                String sdcardRoot = mSdcardMap.get(SDCARD_EXTERNAL).getMountPoint();
                // The separator is added only when missing, so "/x" and "/x/" both lead to
                // "/x/.info".
                if (!sdcardRoot.endsWith(File.separator)) {
                    sdcardRoot += File.separator;
                }
                sdcardRoot += ".info";
                File file = new File(sdcardRoot);
                // A failed create is ignored; the read below then fails, id stays "" and a new id
                // is generated.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                    }
                }
                BufferedReader reader = null;
                String id = "";
                try {
                    reader = new BufferedReader(new FileReader(file));
                    // Only the first line counts; an empty file yields null, which
                    // TextUtils.isEmpty treats as empty.
                    id = reader.readLine();
                } catch (Exception e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {

                        }
                    }
                }
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
                // The new id is written without a line break, replacing the file's contents, so
                // the next readLine returns it whole.
                id = UUID.randomUUID().toString();
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(file);
                    fout.write(id.getBytes());
                    fout.flush();
                } catch (Exception e) {
                    // A card whose id file cannot be written gets an id derived from its mount
                    // point, so that it stays the same from call to call.
                    return UUID.nameUUIDFromBytes(sdcardRoot.getBytes()).toString();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {

                        }
                    }
                }
                return id;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 判断外部存储是否可用
     * 
     * @return
     */
    public static boolean isExternalSDcardAvailable(Context context) {
        // Same test as in getSdcardID: a second volume path exists and its state is mounted.
        HashMap<String, SDCardInfo> mSdcardMap = getSDCardInfo(context);
        if (mSdcardMap != null
                && (mSdcardMap.get(SDCARD_EXTERNAL) != null && mSdcardMap.get(SDCARD_EXTERNAL).isMounted())) {
                return true;
        }
        return false;
    }

}
