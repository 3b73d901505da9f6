/*
 * Stores month-cycle time windows as rows of tbl_fence_monthcycle_in_scene, each tagged with a
 * scene priority and split into start and end day, hour, minute and second, all kept as TEXT. init
 * creates the table, saveMonthCycleEntityList appends rows, clear deletes every row, and two
 * readers turn rows back into MonthCycleEntity objects, either all rows or those of one scene
 * priority. Reads and writes go through DBManager's static helpers, while init works on the
 * database it is handed. Saving never removes earlier rows, so replacing the stored set takes
 * clear followed by a save.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.MonthCycleEntity;

import java.util.ArrayList;
import java.util.List;

public class DBMonthCycle {

    private static final String TABLE_NAME = "tbl_fence_monthcycle_in_scene";

    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite fills it when the insert gives no value, as the
     * save method does. Every other column, including the numeric time parts, is TEXT and reads
     * back as the stored string.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + "( " + "_ID INTEGER PRIMARY KEY , " + "SCENEPRIORITY TEXT , "
            + "STARTTIMEDAY TEXT, " + "STARTTIMEHOUR TEXT, "
            + "STARTTIMEMINUTE TEXT, " + "STARTTIMESECOND TEXT, "
            + "ENDTIMEDAY TEXT, " + "ENDTIMEHOUR TEXT, " + "ENDTIMEMINUTE TEXT, "
            + "ENDTIMESECOND TEXT" + ");";

    /**
     * CREATE TABLE has no IF NOT EXISTS, so this throws if the table already exists.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * Reads every row, in ascending _ID order, into entities. _ID is selected but not copied into
     * the entity. With no rows the result is an empty list, not null.
     */
    public static List<MonthCycleEntity> getMonthCycleEntityList() {
        String query = "SELECT _ID,SCENEPRIORITY,STARTTIMEDAY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEDAY,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM "
                + TABLE_NAME + " ORDER BY _ID ASC";
        Cursor cursor = DBManager.rawQuery(query, null);
        List<MonthCycleEntity> monthCycleEntityList = new ArrayList<MonthCycleEntity>();
        // On an exception the error is logged and the entities built so far are returned, so a
        // failure partway through gives a partial list instead of throwing; finally closes the
        // cursor on both paths.
        try {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop, since they are the same for
                // every row of the cursor.
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeDay = cursor.getColumnIndex("STARTTIMEDAY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor
                        .getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor
                        .getColumnIndex("STARTTIMESECOND");
                int idxendTimeDay = cursor.getColumnIndex("ENDTIMEDAY");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");

                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeDay = cursor.getString(idxstartTimeDay);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor
                            .getString(idxstartTimeSecond);
                    String endTimeDay = cursor.getString(idxendTimeDay);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);

                    MonthCycleEntity monthCycleEntity = new MonthCycleEntity();
                    monthCycleEntity.setScenePriority(scenePriority);
                    monthCycleEntity.setStartTimeDay(startTimeDay);
                    monthCycleEntity.setStartTimeHour(startTimeHour);
                    monthCycleEntity.setStartTimeMinute(startTimeMinute);
                    monthCycleEntity.setStartTimeSecond(startTimeSecond);
                    monthCycleEntity.setEndTimeDay(endTimeDay);
                    monthCycleEntity.setEndTimeHour(endTimeHour);
                    monthCycleEntity.setEndTimeMinute(endTimeMinute);
                    monthCycleEntity.setEndTimeSecond(endTimeSecond);
                    monthCycleEntityList.add(monthCycleEntity);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 4,
                    "getMonthCycleEntityList exception");
        } finally {
            cursor.close();
        }
        return monthCycleEntityList;

    }

    /**
     * Same mapping as getMonthCycleEntityList, limited to rows whose SCENEPRIORITY equals the
     * argument as text, which is bound as a parameter. There is no ORDER BY, so row order is
     * whatever SQLite returns.
     */
    public static List<MonthCycleEntity> getMonthCycleEntityListByScenePriority(
            String scenePriority1) {
        String query = "SELECT _ID,SCENEPRIORITY,STARTTIMEDAY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEDAY,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM "
                + TABLE_NAME + " " + " WHERE SCENEPRIORITY = ?";
        Cursor cursor = DBManager.rawQuery(query,
                new String[] { scenePriority1 });
        List<MonthCycleEntity> monthCycleEntityList = new ArrayList<MonthCycleEntity>();
        try {
            if (cursor.moveToFirst()) {
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                cursor.getColumnIndex("PRIORITY");
                int idxstartTimeDay = cursor.getColumnIndex("STARTTIMEDAY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor
                        .getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor
                        .getColumnIndex("STARTTIMESECOND");
                int idxendTimeDay = cursor.getColumnIndex("ENDTIMEDAY");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");

                do {

                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeDay = cursor.getString(idxstartTimeDay);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor
                            .getString(idxstartTimeSecond);
                    String endTimeDay = cursor.getString(idxendTimeDay);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);

                    MonthCycleEntity monthCycleEntity = new MonthCycleEntity();
                    monthCycleEntity.setScenePriority(scenePriority);
                    monthCycleEntity.setStartTimeDay(startTimeDay);
                    monthCycleEntity.setStartTimeHour(startTimeHour);
                    monthCycleEntity.setStartTimeMinute(startTimeMinute);
                    monthCycleEntity.setStartTimeSecond(startTimeSecond);
                    monthCycleEntity.setEndTimeDay(endTimeDay);
                    monthCycleEntity.setEndTimeHour(endTimeHour);
                    monthCycleEntity.setEndTimeMinute(endTimeMinute);
                    monthCycleEntity.setEndTimeSecond(endTimeSecond);
                    monthCycleEntityList.add(monthCycleEntity);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 4,
                    "getMonthCycleEntityListByScenePriority exception");
        } finally {
            cursor.close();
        }
        return monthCycleEntityList;

    }

    /**
     * Inserts one row per entity in list order without emptying the table first, so saving the
     * same list twice stores each window twice. Each insert stands alone, with no transaction, and
     * its result is ignored. A null element throws at its first getter call after the earlier
     * elements are already stored. A null or empty list does nothing.
     */
    public static void saveMonthCycleEntityList(
            List<MonthCycleEntity> monthCycleEntityList) {
        if (monthCycleEntityList != null && monthCycleEntityList.size() != 0) {
            for (MonthCycleEntity monthCycleEntity : monthCycleEntityList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("SCENEPRIORITY",
                        monthCycleEntity.getScenePriority());
                contentValues.put("STARTTIMEDAY",
                        monthCycleEntity.getStartTimeDay());
                contentValues.put("STARTTIMEHOUR",
                        monthCycleEntity.getStartTimeHour());
                contentValues.put("STARTTIMEMINUTE",
                        monthCycleEntity.getStartTimeMinute());
                contentValues.put("STARTTIMESECOND",
                        monthCycleEntity.getStartTimeSecond());
                contentValues.put("ENDTIMEDAY",
                        monthCycleEntity.getEndTimeDay());
                contentValues.put("ENDTIMEHOUR",
                        monthCycleEntity.getEndTimeHour());
                contentValues.put("ENDTIMEMINUTE",
                        monthCycleEntity.getEndTimeMinute());
                contentValues.put("ENDTIMESECOND",
                        monthCycleEntity.getEndTimeSecond());

                DBManager.insert(TABLE_NAME, null, contentValues);
            }
        }
    }

}
