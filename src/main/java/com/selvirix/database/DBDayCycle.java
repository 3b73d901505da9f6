/*
 * Stores daily time windows for scenes in one SQLite table. Each row holds a SCENEPRIORITY plus
 * start and end hour, minute and second, all as text. saveDayCycleEntityList appends rows from
 * DayCycleEntity objects, and the two getters read them back, either all rows in _ID order or only
 * those for one scene priority. Saving never removes existing rows, so replacing the stored
 * windows takes a clear call before the save.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.DayCycleEntity;

import java.util.ArrayList;
import java.util.List;

public class DBDayCycle {

    private static final String TABLE_NAME = "tbl_fence_daycycle_in_scene";

    /**
     * Every time part is TEXT, so values come back as whatever strings were saved, with no range
     * check on hours, minutes or seconds.
     */
    private static final String TABLE_CREATE = "CREATE TABLE "
            + TABLE_NAME
            + "( _ID INTEGER PRIMARY KEY , "
            + "SCENEPRIORITY TEXT , "
            + "STARTTIMEHOUR TEXT, STARTTIMEMINUTE TEXT, STARTTIMESECOND TEXT, "
            + "ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, ENDTIMESECOND TEXT);";

    public static void init(SQLiteDatabase db) {
        // Without IF NOT EXISTS this throws when the table already exists, so it belongs only
        // where the schema is first built.
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    public static List<DayCycleEntity> getDayCycleEntityList() {
        // _ID order normally follows insertion order, so rows come back in the order the lists
        // were saved.
        String sql = "SELECT _ID,SCENEPRIORITY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM "
                + TABLE_NAME + " ORDER BY _ID ASC";
        Cursor cursor = DBManager.rawQuery(sql, null);
        List<DayCycleEntity> monthCycleEntityList = new ArrayList<DayCycleEntity>();
        try {
            if (cursor.moveToFirst()) {
                // Indexes are found by name once on the first row and reused for all rows, so the
                // SELECT column order does not matter here.
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor.getColumnIndex("STARTTIMESECOND");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");
                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor.getString(idxstartTimeSecond);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);

                    // A SQL NULL comes back from getString as null and goes straight to the
                    // setter, so a missing time part stays null in the entity.
                    DayCycleEntity monthCycleEntity = new DayCycleEntity();
                    monthCycleEntity.setScenePriority(scenePriority);
                    monthCycleEntity.setStartTimeHour(startTimeHour);
                    monthCycleEntity.setStartTimeMinute(startTimeMinute);
                    monthCycleEntity.setStartTimeSecond(startTimeSecond);
                    monthCycleEntity.setEndTimeHour(endTimeHour);
                    monthCycleEntity.setEndTimeMinute(endTimeMinute);
                    monthCycleEntity.setEndTimeSecond(endTimeSecond);
                    monthCycleEntityList.add(monthCycleEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows built before the exception remain, so a partial list can be returned. The
            // cursor is still closed in finally.
            Logger.writeLog("dbase_error", 1, "getDayCycleEntityList exception：" + e.getMessage());
        } finally {
            cursor.close();
        }
        return monthCycleEntityList;
    }

    public static List<DayCycleEntity> getDayCycleEntityListByScenePriority(String scenePriority1) {
        String sql = "SELECT _ID,SCENEPRIORITY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM "
                + TABLE_NAME + "  WHERE SCENEPRIORITY = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{scenePriority1});
        List<DayCycleEntity> monthCycleEntityList = new ArrayList<DayCycleEntity>();
        try {
            if (cursor.moveToFirst()) {
                // This uses the same per-row mapping as getDayCycleEntityList; only the WHERE
                // filter differs.
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor.getColumnIndex("STARTTIMESECOND");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");
                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor.getString(idxstartTimeSecond);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);

                    DayCycleEntity monthCycleEntity = new DayCycleEntity();
                    monthCycleEntity.setScenePriority(scenePriority);
                    monthCycleEntity.setStartTimeHour(startTimeHour);
                    monthCycleEntity.setStartTimeMinute(startTimeMinute);
                    monthCycleEntity.setStartTimeSecond(startTimeSecond);
                    monthCycleEntity.setEndTimeHour(endTimeHour);
                    monthCycleEntity.setEndTimeMinute(endTimeMinute);
                    monthCycleEntity.setEndTimeSecond(endTimeSecond);
                    monthCycleEntityList.add(monthCycleEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1, "getDayCycleEntityListByScenePriority exception：" + e.getMessage());
        } finally {
            cursor.close();
        }
        return monthCycleEntityList;
    }

    public static void saveDayCycleEntityList(List<DayCycleEntity> dayCycleEntityList) {
        // A null or empty list leaves the table untouched, because nothing is cleared first.
        if (dayCycleEntityList == null || dayCycleEntityList.size() == 0) {
            return;
        }
        for (DayCycleEntity dayCycleEntity : dayCycleEntityList) {
            ContentValues content = new ContentValues();
            // The entity's getters supply the values as saved, and a null getter result is stored
            // as SQL NULL.
            content.put("SCENEPRIORITY", dayCycleEntity.getScenePriority());
            content.put("STARTTIMEHOUR", dayCycleEntity.getStartTimeHour());
            content.put("STARTTIMEMINUTE", dayCycleEntity.getStartTimeMinute());
            content.put("STARTTIMESECOND", dayCycleEntity.getStartTimeSecond());
            content.put("ENDTIMEHOUR", dayCycleEntity.getEndTimeHour());
            content.put("ENDTIMEMINUTE", dayCycleEntity.getEndTimeMinute());
            content.put("ENDTIMESECOND", dayCycleEntity.getEndTimeSecond());

            // Each entity becomes its own insert, with _ID left for SQLite to assign. The loop
            // goes on to the next entity whatever the insert returns.
            DBManager.insert(TABLE_NAME, null, content);
        }
    }
}
