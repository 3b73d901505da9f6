/*
 * Stores year-cycle time windows in one SQLite table, one row per window tagged with a scene
 * priority, with every time part kept as text. init creates the table on the database handed to
 * it. clear, both readers and the saver go through DBManager, so the table must already exist in
 * the database DBManager uses before any of them runs. saveYearCycleEntityList only appends rows,
 * so calling clear first is what replaces the stored set instead of growing it. Both readers copy
 * every selected column except _ID into a new YearCycleEntity and return a list rather than null
 * when the loop runs, even if it stops early.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.YearCycleEntity;

import java.util.ArrayList;
import java.util.List;

public class DBYearCycle {
    private static final String TABLE_NAME = "tbl_fence_yearcycle_in_scene";
    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. All other
     * columns are TEXT, so "3" and "03" are stored and compared as different values. The statement
     * has no IF NOT EXISTS, so execSQL throws if the table is already there.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( _ID INTEGER PRIMARY KEY"
            + " , SCENEPRIORITY TEXT , STARTTIMEMONTH TEXT, STARTTIMEDAY TEXT, STARTTIMEHOUR TEXT,"
            + " STARTTIMEMINUTE TEXT, STARTTIMESECOND TEXT, ENDTIMEMONTH TEXT, ENDTIMEDAY TEXT,"
            + " ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, ENDTIMESECOND TEXT" + ");";

    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * Because saveYearCycleEntityList only appends, the stored windows are replaced by calling
     * this first and then saving the new list.
     */
    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static List<YearCycleEntity> getYearCycleEntityList() {
        // Ascending _ID follows insertion order, since SQLite gives each new row an _ID above the
        // largest one present; saveYearCycleEntityList inserts in list order, so that order comes
        // back here.
        String sql = "SELECT _ID,SCENEPRIORITY,STARTTIMEMONTH,STARTTIMEDAY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEMONTH,ENDTIMEDAY,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM " + TABLE_NAME + " ORDER BY _ID ASC";
        Cursor cursor = DBManager.rawQuery(sql, null);
        List<YearCycleEntity> yearCycleEntityList = new ArrayList<YearCycleEntity>();
        try {
            // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                // Indexes are looked up once per query rather than once per row; they depend only
                // on the select list above.
                int idxSCENEPRIORITY = cursor.getColumnIndex("SCENEPRIORITY");
                int idxSTARTTIMEMONTH = cursor.getColumnIndex("STARTTIMEMONTH");
                int idxSTARTTIMEDAY = cursor.getColumnIndex("STARTTIMEDAY");
                int idxSTARTTIMEHOUR = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxSTARTTIMEMINUTE = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxSTARTTIMESECOND = cursor.getColumnIndex("STARTTIMESECOND");
                int idxENDTIMEMONTH = cursor.getColumnIndex("ENDTIMEMONTH");
                int idxENDTIMEDAY = cursor.getColumnIndex("ENDTIMEDAY");
                int idxENDTIMEHOUR = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxENDTIMEMINUTE = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxENDTIMESECOND = cursor.getColumnIndex("ENDTIMESECOND");
                // A do-while is used because moveToFirst already sits on the first row; a plain
                // while on moveToNext would skip that row.
                do {
                    // getString yields null for a NULL column, so an entity field is null when a
                    // null value was saved for it.
                    String scenePriority = cursor.getString(idxSCENEPRIORITY);
                    String startTimeMonth = cursor.getString(idxSTARTTIMEMONTH);
                    String startTimeDay = cursor.getString(idxSTARTTIMEDAY);
                    String startTimeHour = cursor.getString(idxSTARTTIMEHOUR);
                    String startTimeMinute = cursor.getString(idxSTARTTIMEMINUTE);
                    String startTimeSecond = cursor.getString(idxSTARTTIMESECOND);
                    String endTimeMonth = cursor.getString(idxENDTIMEMONTH);
                    String endTimeDay = cursor.getString(idxENDTIMEDAY);
                    String endTimeHour = cursor.getString(idxENDTIMEHOUR);
                    String endTimeMinute = cursor.getString(idxENDTIMEMINUTE);
                    String endTimeSecond = cursor.getString(idxENDTIMESECOND);
                    // A new entity per row; _ID is read by the query but not copied into the
                    // entity.
                    YearCycleEntity yearCycleEntity = new YearCycleEntity();
                    yearCycleEntity.setScenePriority(scenePriority);
                    yearCycleEntity.setStartTimeMonth(startTimeMonth);
                    yearCycleEntity.setStartTimeDay(startTimeDay);
                    yearCycleEntity.setStartTimeHour(startTimeHour);
                    yearCycleEntity.setStartTimeMinute(startTimeMinute);
                    yearCycleEntity.setStartTimeSecond(startTimeSecond);
                    yearCycleEntity.setEndTimeMonth(endTimeMonth);
                    yearCycleEntity.setEndTimeDay(endTimeDay);
                    yearCycleEntity.setEndTimeHour(endTimeHour);
                    yearCycleEntity.setEndTimeMinute(endTimeMinute);
                    yearCycleEntity.setEndTimeSecond(endTimeSecond);
                    yearCycleEntityList.add(yearCycleEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the rows built before the failure are still
            // returned.
            Logger.writeLog("dbase_error", 4, "getYearCycleEntityList exception");
        } finally {
            // The cursor is closed whether the loop finished or failed.
            cursor.close();
        }
        return yearCycleEntityList;
    }

    public static List<YearCycleEntity> getYearCycleEntityListByScenePriority(String scenePriority) {
        // The priority is bound as a ? argument, so it is compared as text and needs no quoting.
        // With no ORDER BY, row order is left to SQLite.
        String sql = "SELECT _ID,SCENEPRIORITY,STARTTIMEMONTH,STARTTIMEDAY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEMONTH,ENDTIMEDAY,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM " + TABLE_NAME + "  WHERE SCENEPRIORITY = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{scenePriority});
        List<YearCycleEntity> yearCycleEntityList = new ArrayList<YearCycleEntity>();
        try {
            if (cursor.moveToFirst()) {
                int idxSCENEPRIORITY = cursor.getColumnIndex("SCENEPRIORITY");
                int idxSTARTTIMEMONTH = cursor.getColumnIndex("STARTTIMEMONTH");
                int idxSTARTTIMEDAY = cursor.getColumnIndex("STARTTIMEDAY");
                int idxSTARTTIMEHOUR = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxSTARTTIMEMINUTE = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxSTARTTIMESECOND = cursor.getColumnIndex("STARTTIMESECOND");
                int idxENDTIMEMONTH = cursor.getColumnIndex("ENDTIMEMONTH");
                int idxENDTIMEDAY = cursor.getColumnIndex("ENDTIMEDAY");
                int idxENDTIMEHOUR = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxENDTIMEMINUTE = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxENDTIMESECOND = cursor.getColumnIndex("ENDTIMESECOND");
                do {
                    // Named apart from the parameter; under the = filter both hold the same text,
                    // and the stored value is what goes into the entity.
                    String scenePriorityFromDb = cursor.getString(idxSCENEPRIORITY);
                    String startTimeMonth = cursor.getString(idxSTARTTIMEMONTH);
                    String startTimeDay = cursor.getString(idxSTARTTIMEDAY);
                    String startTimeHour = cursor.getString(idxSTARTTIMEHOUR);
                    String startTimeMinute = cursor.getString(idxSTARTTIMEMINUTE);
                    String startTimeSecond = cursor.getString(idxSTARTTIMESECOND);
                    String endTimeMonth = cursor.getString(idxENDTIMEMONTH);
                    String endTimeDay = cursor.getString(idxENDTIMEDAY);
                    String endTimeHour = cursor.getString(idxENDTIMEHOUR);
                    String endTimeMinute = cursor.getString(idxENDTIMEMINUTE);
                    String endTimeSecond = cursor.getString(idxENDTIMESECOND);
                    YearCycleEntity yearCycleEntity = new YearCycleEntity();
                    yearCycleEntity.setScenePriority(scenePriorityFromDb);
                    yearCycleEntity.setStartTimeMonth(startTimeMonth);
                    yearCycleEntity.setStartTimeDay(startTimeDay);
                    yearCycleEntity.setStartTimeHour(startTimeHour);
                    yearCycleEntity.setStartTimeMinute(startTimeMinute);
                    yearCycleEntity.setStartTimeSecond(startTimeSecond);
                    yearCycleEntity.setEndTimeMonth(endTimeMonth);
                    yearCycleEntity.setEndTimeDay(endTimeDay);
                    yearCycleEntity.setEndTimeHour(endTimeHour);
                    yearCycleEntity.setEndTimeMinute(endTimeMinute);
                    yearCycleEntity.setEndTimeSecond(endTimeSecond);
                    yearCycleEntityList.add(yearCycleEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // As in the unfiltered reader, rows built before the failure are still returned.
            Logger.writeLog("dbase_error", 4, "getYearCycleEntityListByScenePriority exception");
        } finally {
            cursor.close();
        }
        return yearCycleEntityList;
    }

    public static void saveYearCycleEntityList(List<YearCycleEntity> yearCycleEntityList) {
        // A null or empty list inserts nothing and logs nothing.
        if (yearCycleEntityList != null && yearCycleEntityList.size() != 0) {
            for (YearCycleEntity yearCycleEntity : yearCycleEntityList) {
                // A fresh ContentValues for each entity. _ID is left out so SQLite assigns it,
                // which makes _ID values rise in list order.
                ContentValues content = new ContentValues();
                content.put("SCENEPRIORITY", yearCycleEntity.getScenePriority());
                content.put("STARTTIMEMONTH", yearCycleEntity.getStartTimeMonth());
                content.put("STARTTIMEDAY", yearCycleEntity.getStartTimeDay());
                content.put("STARTTIMEHOUR", yearCycleEntity.getStartTimeHour());
                content.put("STARTTIMEMINUTE", yearCycleEntity.getStartTimeMinute());
                content.put("STARTTIMESECOND", yearCycleEntity.getStartTimeSecond());
                content.put("ENDTIMEMONTH", yearCycleEntity.getEndTimeMonth());
                content.put("ENDTIMEDAY", yearCycleEntity.getEndTimeDay());
                content.put("ENDTIMEHOUR", yearCycleEntity.getEndTimeHour());
                content.put("ENDTIMEMINUTE", yearCycleEntity.getEndTimeMinute());
                content.put("ENDTIMESECOND", yearCycleEntity.getEndTimeSecond());
                // Each entity gets its own insert call in list order, with nothing here checking
                // the result.
                DBManager.insert(TABLE_NAME, null, content);
            }
        }
    }
}
