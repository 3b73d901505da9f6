/*
 * Keeps a history of location reports in a SQLite table and reads it back as LocationInfo objects.
 * saveLocationInfo asks getLatestLocationInfo for the newest row and appends a new row only when
 * there is none or the coordinates changed; rows are never updated. Both readers sort by
 * CLIENT_TIME descending, so "latest" means the largest client time as SQLite orders it.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.CommonUtils;
import com.selvirix.entity.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class DBLocationInfo {

    private static final String TABLE_NAME="tbl_location_info";
    /**
     * Every value except REPORT_MODE sits in a TEXT column, so CLIENT_TIME sorts as text: in
     * descending order "999" comes before "1000". Numeric order holds only while all times have
     * the same number of digits.
     */
    private static final String TABLE_CREATE = "CREATE TABLE "+ TABLE_NAME +"( " +
            "_ID INTEGER PRIMARY KEY , "+
            "LONGITUDE TEXT , "+
            "LATITUDE TEXT , "+
            "APP_ID TEXT , "+
            "APP_NAME TEXT , "+
            "REPORT_MODE INTEGER , "+
            "CLIENT_TIME TEXT "+");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear(){
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static void saveLocationInfo(LocationInfo locationInfo) {
        // A null result leads straight to an insert, whether it came from an empty table, an empty
        // coordinate or a read failure.
        LocationInfo oldLocationInfo = getLatestLocationInfo();
        if (oldLocationInfo == null) {

            ContentValues content = new ContentValues();
            content.put("LONGITUDE",locationInfo.getLongitude());
            content.put("LATITUDE",locationInfo.getLatitude());
            content.put("APP_ID",locationInfo.getAppId());
            content.put("APP_NAME",locationInfo.getAppName());
            content.put("REPORT_MODE",locationInfo.getReportMode());
            // The time is written as the decimal string of the value, which the readers turn back
            // into a number with Long.parseLong.
            content.put("CLIENT_TIME",String.valueOf(locationInfo.getClientTime()));

            DBManager.insert(TABLE_NAME,null, content);
        }else{
            // A report at the same position as the newest row is dropped, so its app and time are
            // not recorded. A changed latitude or longitude adds a row rather than replacing the
            // old one.
            if(oldLocationInfo.getLatitude() != locationInfo.getLatitude() || oldLocationInfo.getLongitude() != locationInfo.getLongitude()){
                ContentValues content = new ContentValues();
                content.put("LONGITUDE",locationInfo.getLongitude());
                content.put("LATITUDE",locationInfo.getLatitude());
                content.put("APP_ID",locationInfo.getAppId());
                content.put("APP_NAME",locationInfo.getAppName());
                content.put("REPORT_MODE",locationInfo.getReportMode());
                content.put("CLIENT_TIME",String.valueOf(locationInfo.getClientTime()));

                DBManager.insert(TABLE_NAME,null, content);
            }
        }
    }

    public static List<LocationInfo> getLocationInfo() {
        String selection = "SELECT _ID, "+
                "LONGITUDE, "+
                "LATITUDE,"+
                " APP_ID ,"+
                " APP_NAME,"+
                " REPORT_MODE,"+
                " CLIENT_TIME" +
                " FROM " + TABLE_NAME +
                " ORDER BY CLIENT_TIME DESC";

        List<LocationInfo> locationInfoList = new ArrayList<LocationInfo>();
        Cursor cs = null;
        try {

            cs = DBManager.rawQuery(selection, null);
            // Columns are read by position in the SELECT list, with index 0 (_ID) skipped, so
            // reordering the select means changing these indices.
            if (cs.moveToFirst()) {
                do {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setLongitude(Float.parseFloat(cs.getString(1).trim()));
                    locationInfo.setLatitude(Float.parseFloat(cs.getString(2).trim()));
                    locationInfo.setAppId(cs.getString(3).trim());
                    locationInfo.setAppName(cs.getString(4).trim());
                    locationInfo.setReportMode(cs.getInt(5));
                    locationInfo.setClientTime(Long.parseLong(cs.getString(6).trim()));
                    locationInfoList.add(locationInfo);
                } while (cs.moveToNext());
            }

        } catch (Exception e) {
            // One bad row, such as a null or non-numeric value, ends the loop; the exception is
            // saved to file and the rows already decoded are returned.
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            if(cs != null){
                cs.close();
            }
        }
        return locationInfoList;
    }

    public static LocationInfo getLatestLocationInfo() {
        String selection = "SELECT "+
                "_ID, "+
                "LONGITUDE, "+
                "LATITUDE,"+
                " APP_ID ,"+
                " APP_NAME,"+
                " REPORT_MODE,"+
                " CLIENT_TIME" +
                " FROM " + TABLE_NAME +
                " ORDER BY CLIENT_TIME DESC ";
        LocationInfo locationInfo = null;
        Cursor cs = null;
        try {

            cs = DBManager.rawQuery(selection, null);
            if (cs.moveToFirst()) {
                // Only the newest row is examined. If its longitude or latitude is an empty string
                // the method returns null without looking at older rows, and a NULL coordinate
                // throws on isEmpty, which also ends in null.
                if (!cs.getString(1).isEmpty() && !cs.getString(2).isEmpty()) {
                    locationInfo = new LocationInfo();

                    locationInfo.setLongitude(Float.parseFloat(cs.getString(1).trim()));
                    locationInfo.setLatitude(Float.parseFloat(cs.getString(2).trim()));
                    locationInfo.setAppId(cs.getString(3).trim());
                    locationInfo.setAppName(cs.getString(4).trim());
                    locationInfo.setReportMode(cs.getInt(5));
                    locationInfo.setClientTime(Long.parseLong(cs.getString(6).trim()));
                }
            }

        } catch (Exception e) {
            // A parse failure after the object has been created still returns that partly filled
            // object.
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            if(cs!=null){
                cs.close();
            }
        }
        return locationInfo;
    }

}
