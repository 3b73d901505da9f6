/*
 * Holds, as a lazily created single instance, the watermark policy read by VisibleWaterView: three
 * show flags for name, time and image plus the image URL path. getWatermarkPolicy fills it by
 * preparing a local image directory on external storage, clearing the flags and reading rows from
 * a content provider, where row type 101 enables the name, 102 the time and 103 the image with its
 * URL. It should run before the overlay is built, since the flags start false.
 */
package com.selvirix.watermark;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import java.io.File;

class WatermarkConfig {
    private static WatermarkConfig wmconfig = null;

    public static WatermarkConfig getWatermarkInstance() {
        // Creates the instance on first call; later calls return the same one.
        return (wmconfig == null) ? wmconfig = new WatermarkConfig() : wmconfig;
    }

    boolean bName = false;
    boolean bTime = false;
    boolean bImage = false;

    // 水印provider常量定义
    private static final String EMO_WATERMARK_URL = "content://com.selvirix.provider.SslvpnProvider/watermarkpolicy";
    // 图片url
    private String strImageUrl = "";
    // 图片本地存储地址
    private String localImageUrl ="";

    String getImageUrl() {
        return strImageUrl;
    }

    void setImageUrl(String imageUrl) {
        this.strImageUrl = imageUrl;
    }
    
    String getLocalImageUrl() {
        return localImageUrl;
    }

    /**
     * True when any of the three elements is enabled.
     */
    boolean getIsShowWatermark() {
        return bName || bTime || bImage;
    }

    void getWatermarkPolicy() {

        // Only when external storage is mounted is the directory set and created; otherwise
        // localImageUrl keeps its earlier value, initially empty.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!sdPath.endsWith(File.separator)) {
                sdPath += File.separator;
            }
            localImageUrl = sdPath + "iNode" + File.separator + "image";
            if(!new File(localImageUrl).exists()){
                new File(localImageUrl).mkdirs();
            }
        }

        // Cleared before querying, so a null cursor, an empty result or an exception leaves the
        // watermark disabled except for flags set by rows read before a failure.
        bName = false;
        bTime = false;
        bImage = false;
        strImageUrl = "";
        Logger.writeLog("water_mark", 5,
                "[watermark] localImageUrl is " + localImageUrl);

        Logger.writeLog("water_mark", 5,
                "[watermark] start get ContentValue from inode.");
        ContentResolver contentResolver = MainApplicationLogic
                .getApplicationInstance().getContentResolver();
        Uri uri = Uri.parse(EMO_WATERMARK_URL);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (null == cursor) {
                Logger.writeLog("water_mark", 5,
                        "[watermark] warning: query watermark cursor is null.");
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String parameter1 = cursor.getString(cursor.getColumnIndex("parameter1"));

                    // Unknown types are ignored; a null type throws and is caught below.
                    if (type.equals("101")) {
                        bName = true;
                        Logger.writeLog("water_mark", 5, "[watermark] show name.");
                    } else if (type.equals("102")) {
                        bTime = true;
                        Logger.writeLog("water_mark", 5, "[watermark] show time.");
                    } else if (type.equals("103")) {
                        bImage = true;
                        // For an image row, parameter1 holds the image path; a later image row
                        // overwrites it.
                        strImageUrl = parameter1;
                        Logger.writeLog("water_mark", 5, "[watermark] show pic url is " + strImageUrl);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e1) {
            Logger.writeLog("water_mark", 5,
                    "[watermark] exception hanppend at get watermark.");
            CommonUtils.saveExceptionToFile("water_mark", e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
