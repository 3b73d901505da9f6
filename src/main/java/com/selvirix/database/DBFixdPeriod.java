/*
 * Stores fixed time periods keyed by a scene priority text value, with each period's start and end
 * split into separate text columns for year, month, day, hour, minute and second. init creates the
 * table on the handle it is given, while every other method goes through DBManager. Both read
 * methods select the same columns, copy each row field by field into a FixdPeriodEntity, and
 * return a list that is empty rather than null when nothing is found. saveFixdPeriodEntityList
 * only appends and clear deletes everything, so replacing the stored set takes clear followed by a
 * save.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.FixdPeriodEntity;

import java.util.ArrayList;
import java.util.List;

public class DBFixdPeriod {

    /**
     * Both SELECT statements write this table name out literally instead of using this constant,
     * so renaming the table means editing them as well.
     */
    private static final String TABLE_NAME = "tbl_fence_fixdperiod_in_scene";
    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it out, as
     * saveFixdPeriodEntityList does. Every other column is TEXT, so each date part is stored and
     * read back as a string, not a number.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + "( " + "_ID INTEGER PRIMARY KEY , " + "SCENEPRIORITY TEXT , " + "STARTTIMEYEAR TEXT, "
            + "STARTTIMEMONTH TEXT, " + "STARTTIMEDAY TEXT, " + "STARTTIMEHOUR TEXT, " + "STARTTIMEMINUTE TEXT, "
            + "STARTTIMESECOND TEXT, " + "ENDTIMEYEAR TEXT, " + "ENDTIMEMONTH TEXT, " + "ENDTIMEDAY TEXT, " + "ENDTIMEHOUR TEXT, "
            + "ENDTIMEMINUTE TEXT, " + "ENDTIMESECOND TEXT" + ");";
  
    /**
     * The statement has no IF NOT EXISTS, so it must not run again on a database that already has
     * this table; execSQL would throw in that case.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }


    /**
     * A null where clause with null arguments deletes every row of the table.
     */
    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static List<FixdPeriodEntity> getFixdPeriodEntityList() {
        // _ID is selected but never copied into an entity. ORDER BY _ID returns periods in the
        // order SQLite numbered them, which for appended rows is usually their insertion order.
        String sql = "SELECT _ID" + "," + "SCENEPRIORITY" + "," + "STARTTIMEYEAR" + "," + "STARTTIMEMONTH" + ","
                + "STARTTIMEDAY" + "," + "STARTTIMEHOUR" + "," + "STARTTIMEMINUTE" + "," + "STARTTIMESECOND" + ","
                + "ENDTIMEYEAR" + "," + "ENDTIMEMONTH" + "," + "ENDTIMEDAY" + "," + "ENDTIMEHOUR" + "," + "ENDTIMEMINUTE"
                + "," + "ENDTIMESECOND" + " FROM tbl_fence_fixdperiod_in_scene ORDER BY _ID ASC";
        Cursor cursor = DBManager.rawQuery(sql, null);
        // The list is created before the try block so that it can still be returned when reading
        // fails.
        List<FixdPeriodEntity> fixdPeriodEntityList = new ArrayList<FixdPeriodEntity>();
        try {
            // moveToFirst is false for an empty result, which skips the loop and leaves the list
            // empty.
            if (cursor.moveToFirst()) {

                // Column positions are looked up once by name before the loop because they are the
                // same for every row. getColumnIndex yields -1 for a name that is not in the
                // result.
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeYear = cursor.getColumnIndex("STARTTIMEYEAR");
                int idxstartTimeMonth = cursor.getColumnIndex("STARTTIMEMONTH");
                int idxstartTimeDay = cursor.getColumnIndex("STARTTIMEDAY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor.getColumnIndex("STARTTIMESECOND");
                int idxendTimeYear = cursor.getColumnIndex("ENDTIMEYEAR");
                int idxendTimeMonth = cursor.getColumnIndex("ENDTIMEMONTH");
                int idxendTimeDay = cursor.getColumnIndex("ENDTIMEDAY");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row, which must be read before moveToNext is called.
                do {
                    // getString yields null for a SQL NULL column, so any of these entity fields
                    // can end up null.
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeYear = cursor.getString(idxstartTimeYear);
                    String startTimeMonth = cursor.getString(idxstartTimeMonth);
                    String startTimeDay = cursor.getString(idxstartTimeDay);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor.getString(idxstartTimeSecond);
                    String endTimeYear = cursor.getString(idxendTimeYear);
                    String endTimeMonth = cursor.getString(idxendTimeMonth);
                    String endTimeDay = cursor.getString(idxendTimeDay);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);

                    // A new entity is built for each row, so the list never holds the same object
                    // twice.
                    FixdPeriodEntity fixdPeriodEntity = new FixdPeriodEntity();
                    fixdPeriodEntity.setScenePriority(scenePriority);
                    fixdPeriodEntity.setStartTimeYear(startTimeYear);
                    fixdPeriodEntity.setStartTimeMonth(startTimeMonth);
                    fixdPeriodEntity.setStartTimeDay(startTimeDay);
                    fixdPeriodEntity.setStartTimeHour(startTimeHour);
                    fixdPeriodEntity.setStartTimeMinute(startTimeMinute);
                    fixdPeriodEntity.setStartTimeSecond(startTimeSecond);
                    fixdPeriodEntity.setEndTimeYear(endTimeYear);
                    fixdPeriodEntity.setEndTimeMonth(endTimeMonth);
                    fixdPeriodEntity.setEndTimeDay(endTimeDay);
                    fixdPeriodEntity.setEndTimeHour(endTimeHour);
                    fixdPeriodEntity.setEndTimeMinute(endTimeMinute);
                    fixdPeriodEntity.setEndTimeSecond(endTimeSecond);

                    fixdPeriodEntityList.add(fixdPeriodEntity);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception while reading is logged and swallowed. Rows added before the failure
            // stay in the list, so a failure part-way returns a partial list instead of throwing.
            Logger.writeLog("dbase_error", 4, "getFixdPeriodEntityList exception");
        } finally {
            // Closes the cursor on both the success path and the failure path.
            cursor.close();
        }
        return fixdPeriodEntityList;
    }

    /**
     * Uses the same column mapping as getFixdPeriodEntityList, limited to rows whose SCENEPRIORITY
     * text equals value exactly. There is no ORDER BY here, so row order is whatever SQLite
     * returns.
     */
    public static List<FixdPeriodEntity> getFixdPeriodEntityListByScenePriority(String value) {
        String sql = "SELECT _ID" + "," + "SCENEPRIORITY" + "," + "STARTTIMEYEAR" + "," + "STARTTIMEMONTH" + ","
                + "STARTTIMEDAY" + "," + "STARTTIMEHOUR" + "," + "STARTTIMEMINUTE" + "," + "STARTTIMESECOND" + ","
                + "ENDTIMEYEAR" + "," + "ENDTIMEMONTH" + "," + "ENDTIMEDAY" + "," + "ENDTIMEHOUR" + "," + "ENDTIMEMINUTE"
                + "," + "ENDTIMESECOND" + " FROM tbl_fence_fixdperiod_in_scene "
                + " WHERE SCENEPRIORITY = ?";
        // value is bound as a query argument instead of being concatenated into the SQL, so quotes
        // in it cannot change the statement.
        Cursor cursor = DBManager.rawQuery(sql, new String[] { value });
        List<FixdPeriodEntity> fixdPeriodEntityList = new ArrayList<FixdPeriodEntity>();
        try {
            // If no row matches value, the loop is skipped and an empty list is returned.
            if (cursor.moveToFirst()) {

                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeYear = cursor.getColumnIndex("STARTTIMEYEAR");
                int idxstartTimeMonth = cursor.getColumnIndex("STARTTIMEMONTH");
                int idxstartTimeDay = cursor.getColumnIndex("STARTTIMEDAY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor.getColumnIndex("STARTTIMESECOND");
                int idxendTimeYear = cursor.getColumnIndex("ENDTIMEYEAR");
                int idxendTimeMonth = cursor.getColumnIndex("ENDTIMEMONTH");
                int idxendTimeDay = cursor.getColumnIndex("ENDTIMEDAY");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");
                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeYear = cursor.getString(idxstartTimeYear);
                    String startTimeMonth = cursor.getString(idxstartTimeMonth);
                    String startTimeDay = cursor.getString(idxstartTimeDay);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor.getString(idxstartTimeSecond);
                    String endTimeYear = cursor.getString(idxendTimeYear);
                    String endTimeMonth = cursor.getString(idxendTimeMonth);
                    String endTimeDay = cursor.getString(idxendTimeDay);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);

                    FixdPeriodEntity fixdPeriodEntity = new FixdPeriodEntity();
                    fixdPeriodEntity.setScenePriority(scenePriority);
                    fixdPeriodEntity.setStartTimeYear(startTimeYear);
                    fixdPeriodEntity.setStartTimeMonth(startTimeMonth);
                    fixdPeriodEntity.setStartTimeDay(startTimeDay);
                    fixdPeriodEntity.setStartTimeHour(startTimeHour);
                    fixdPeriodEntity.setStartTimeMinute(startTimeMinute);
                    fixdPeriodEntity.setStartTimeSecond(startTimeSecond);
                    fixdPeriodEntity.setEndTimeYear(endTimeYear);
                    fixdPeriodEntity.setEndTimeMonth(endTimeMonth);
                    fixdPeriodEntity.setEndTimeDay(endTimeDay);
                    fixdPeriodEntity.setEndTimeHour(endTimeHour);
                    fixdPeriodEntity.setEndTimeMinute(endTimeMinute);
                    fixdPeriodEntity.setEndTimeSecond(endTimeSecond);

                    fixdPeriodEntityList.add(fixdPeriodEntity);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed here too, and any rows read before the failure
            // are returned.
            Logger.writeLog("dbase_error", 4, "getFixdPeriodEntityListByScenePriority exception");
        } finally {
            cursor.close();
        }
        return fixdPeriodEntityList;
    }

    /**
     * Appends one row per entity without clearing the table or checking for duplicates, so saving
     * the same list twice stores every period twice. A null or empty list writes nothing.
     */
    public static void saveFixdPeriodEntityList(List<FixdPeriodEntity> fixdPeriodEntityList) {
        if (fixdPeriodEntityList != null && fixdPeriodEntityList.size() != 0) {
            for (FixdPeriodEntity fixdPeriodEntity : fixdPeriodEntityList) {
                // A fresh ContentValues is built for each entity so that no values carry over from
                // the previous row.
                ContentValues content = new ContentValues();
                content.put("SCENEPRIORITY", fixdPeriodEntity.getScenePriority());
                content.put("STARTTIMEYEAR", fixdPeriodEntity.getStartTimeYear());
                content.put("STARTTIMEMONTH", fixdPeriodEntity.getStartTimeMonth());
                content.put("STARTTIMEDAY", fixdPeriodEntity.getStartTimeDay());
                content.put("STARTTIMEHOUR", fixdPeriodEntity.getStartTimeHour());
                content.put("STARTTIMEMINUTE", fixdPeriodEntity.getStartTimeMinute());
                content.put("STARTTIMESECOND", fixdPeriodEntity.getStartTimeSecond());
                content.put("ENDTIMEYEAR", fixdPeriodEntity.getEndTimeYear());
                content.put("ENDTIMEMONTH", fixdPeriodEntity.getEndTimeMonth());
                content.put("ENDTIMEDAY", fixdPeriodEntity.getEndTimeDay());
                content.put("ENDTIMEHOUR", fixdPeriodEntity.getEndTimeHour());
                content.put("ENDTIMEMINUTE", fixdPeriodEntity.getEndTimeMinute());
                content.put("ENDTIMESECOND", fixdPeriodEntity.getEndTimeSecond());

                // _ID is not put, so SQLite numbers the new row. The value that DBManager.insert
                // returns is not used.
                DBManager.insert(TABLE_NAME, null, content);

            }
        }
    }

}
