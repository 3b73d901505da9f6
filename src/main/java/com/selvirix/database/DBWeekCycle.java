/*
 * Persists weekly time windows, each tied to a scene priority, as rows of text columns holding the
 * start and end weekday, hour, minute and second. saveWeeKCycleEntityList appends one row per
 * entity without removing existing rows, so replacing a stored set needs clear to run first. The
 * two readers map rows back into WeeKCycleEntity objects, returning either all rows or only those
 * matching one priority. Every value stays text in the table, so any numeric meaning is left to
 * the code that uses the entities.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.WeeKCycleEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBWeekCycle {

    /**
     * clear and the insert use this constant, but the readers spell the table name inside their
     * SQL literals, so a rename must change both.
     */
    private static final String TABLE_NAME = "tbl_fence_weekcycle_in_scene";
    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert when the saved values omit it,
     * as saveWeeKCycleEntityList does. Every other column, the priority included, is TEXT.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( "
            + "_ID INTEGER PRIMARY KEY" + " , SCENEPRIORITY TEXT" + " , STARTTIMEWEEKDAY TEXT"
            + ", STARTTIMEHOUR TEXT" + ", STARTTIMEMINUTE TEXT" + ", STARTTIMESECOND TEXT"
            + ", ENDTIMEWEEKDAY TEXT" + ", ENDTIMEHOUR TEXT" + ", ENDTIMEMINUTE TEXT"
            + ", ENDTIMESECOND TEXT" + ");";


    /**
     * CREATE TABLE without IF NOT EXISTS throws if the table is already present, so this must run
     * only once per database.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void clear() {
        DBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns every row ordered by _ID ascending. The list is empty, not null, when the table is
     * empty. If a read fails partway, the list still holds the rows read before the failure.
     */
    public static List<WeeKCycleEntity> getWeeKCycleEntityList(){
        String sql = "SELECT _ID,SCENEPRIORITY,STARTTIMEWEEKDAY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEWEEKDAY,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM tbl_fence_weekcycle_in_scene ORDER BY _ID"
                + " ASC";
        // The query runs outside the try, so an exception from it reaches the caller instead of
        // being logged.
        Cursor cursor = DBManager.rawQuery(sql,null);
        List<WeeKCycleEntity> weeKCycleEntityList = new ArrayList<WeeKCycleEntity>();
        try {
            if (cursor.moveToFirst()) {
                // Column positions are looked up once by name before the loop. _ID is selected but
                // never copied into the entity.
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeWeekDay = cursor.getColumnIndex("STARTTIMEWEEKDAY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor.getColumnIndex("STARTTIMESECOND");
                int idxendTimeWeekDay = cursor.getColumnIndex("ENDTIMEWEEKDAY");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");
                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeWeekDay = cursor.getString(idxstartTimeWeekDay);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor.getString(idxstartTimeSecond);

                    String endTimeWeekDay = cursor.getString(idxendTimeWeekDay);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);
                    WeeKCycleEntity weeKCycleEntity = new WeeKCycleEntity();
                    weeKCycleEntity.setScenePriority(scenePriority);
                    weeKCycleEntity.setStartTimeWeekDay(startTimeWeekDay);
                    weeKCycleEntity.setStartTimeHour(startTimeHour);
                    weeKCycleEntity.setStartTimeMinute(startTimeMinute);
                    weeKCycleEntity.setStartTimeSecond(startTimeSecond);
                    weeKCycleEntity.setEndTimeWeekDay(endTimeWeekDay);
                    weeKCycleEntity.setEndTimeHour(endTimeHour);
                    weeKCycleEntity.setEndTimeMinute(endTimeMinute);
                    weeKCycleEntity.setEndTimeSecond(endTimeSecond);
                    weeKCycleEntityList.add(weeKCycleEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Only a fixed message is logged, not the exception itself, and the rows read so far
            // are still returned.
            Logger.writeLog("dbase_error", 4,
                    "getWeeKCycleEntityList exception");
        } finally {
            // Closing in finally releases the cursor on both the normal path and the failing path.
            cursor.close();
        }
        return weeKCycleEntityList;
    }

    /**
     * Uses the same mapping as getWeeKCycleEntityList, filtered on an exact match of
     * SCENEPRIORITY. There is no ORDER BY, so SQLite decides the row order. A priority with no
     * rows yields an empty list.
     */
    public static List<WeeKCycleEntity> getWeeKCycleEntityListByScenePriority(String scenePriority1){
        String sql = "SELECT _ID,SCENEPRIORITY,STARTTIMEWEEKDAY,STARTTIMEHOUR,STARTTIMEMINUTE,STARTTIMESECOND,ENDTIMEWEEKDAY,ENDTIMEHOUR,ENDTIMEMINUTE,ENDTIMESECOND FROM tbl_fence_weekcycle_in_scene  WHERE SCENEPRIORITY = ?";
        // The priority is passed as a bound argument, so it is compared as text against the stored
        // value.
        Cursor cursor = DBManager.rawQuery(sql,new String []{scenePriority1});
        List<WeeKCycleEntity> weeKCycleEntityList = new ArrayList<WeeKCycleEntity>();
        try {
            if (cursor.moveToFirst()) {
                int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
                int idxstartTimeWeekDay = cursor.getColumnIndex("STARTTIMEWEEKDAY");
                int idxstartTimeHour = cursor.getColumnIndex("STARTTIMEHOUR");
                int idxstartTimeMunite = cursor.getColumnIndex("STARTTIMEMINUTE");
                int idxstartTimeSecond = cursor.getColumnIndex("STARTTIMESECOND");
                int idxendTimeWeekDay = cursor.getColumnIndex("ENDTIMEWEEKDAY");
                int idxendTimeHour = cursor.getColumnIndex("ENDTIMEHOUR");
                int idxendTimeMinute = cursor.getColumnIndex("ENDTIMEMINUTE");
                int idxendTimeSecond = cursor.getColumnIndex("ENDTIMESECOND");
                do {
                    String scenePriority = cursor.getString(idxscenePriority);
                    String startTimeWeekDay = cursor.getString(idxstartTimeWeekDay);
                    String startTimeHour = cursor.getString(idxstartTimeHour);
                    String startTimeMinute = cursor.getString(idxstartTimeMunite);
                    String startTimeSecond = cursor.getString(idxstartTimeSecond);

                    String endTimeWeekDay = cursor.getString(idxendTimeWeekDay);
                    String endTimeHour = cursor.getString(idxendTimeHour);
                    String endTimeMinute = cursor.getString(idxendTimeMinute);
                    String endTimeSecond = cursor.getString(idxendTimeSecond);
                    WeeKCycleEntity weeKCycleEntity = new WeeKCycleEntity();
                    weeKCycleEntity.setScenePriority(scenePriority);
                    weeKCycleEntity.setStartTimeWeekDay(startTimeWeekDay);
                    weeKCycleEntity.setStartTimeHour(startTimeHour);
                    weeKCycleEntity.setStartTimeMinute(startTimeMinute);
                    weeKCycleEntity.setStartTimeSecond(startTimeSecond);
                    weeKCycleEntity.setEndTimeWeekDay(endTimeWeekDay);
                    weeKCycleEntity.setEndTimeHour(endTimeHour);
                    weeKCycleEntity.setEndTimeMinute(endTimeMinute);
                    weeKCycleEntity.setEndTimeSecond(endTimeSecond);
                    weeKCycleEntityList.add(weeKCycleEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 4,
                    "getWeeKCycleEntityListByScenePriority exception");
        } finally {
            cursor.close();
        }
        return weeKCycleEntityList;
    }

    /**
     * A null or empty list writes nothing. Each entity becomes one new row and nothing is removed
     * first, so saving the same list twice stores every window twice.
     */
    public static void saveWeeKCycleEntityList(
            List<WeeKCycleEntity> weeKCycleEntityList) {

        try {
            if (weeKCycleEntityList != null
                    && weeKCycleEntityList.size() != 0) {

                Iterator<WeeKCycleEntity> iterator = weeKCycleEntityList
                        .iterator();
                while (iterator.hasNext()) {
                    WeeKCycleEntity weeKCycleEntity = iterator
                            .next();
                    ContentValues content = new ContentValues();

                    content.put("SCENEPRIORITY", weeKCycleEntity
                            .getScenePriority());
                    content.put("STARTTIMEWEEKDAY", weeKCycleEntity
                            .getStartTimeWeekDay());
                    content.put("STARTTIMEHOUR", weeKCycleEntity
                            .getStartTimeHour());
                    content.put("STARTTIMEMINUTE", weeKCycleEntity
                            .getStartTimeMinute());
                    content.put("STARTTIMESECOND", weeKCycleEntity
                            .getStartTimeSecond());
                    content.put("ENDTIMEWEEKDAY", weeKCycleEntity
                            .getEndTimeWeekDay());
                    content.put("ENDTIMEHOUR", weeKCycleEntity.getEndTimeHour());
                    content.put("ENDTIMEMINUTE", weeKCycleEntity
                            .getEndTimeMinute());
                    content.put("ENDTIMESECOND", weeKCycleEntity
                            .getEndTimeSecond());

                    // The row id from insert is discarded, so a failed insert goes unreported. An
                    // exception, such as one from a null entity in the list, stops the loop after
                    // earlier rows are written and is only logged.
                    DBManager.insert(TABLE_NAME, null, content);

                }
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 4,
                    "DBMonthCycle saveWeeKCycleEntityList exception");
        }

    }
}
