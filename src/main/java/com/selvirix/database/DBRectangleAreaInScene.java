/*
 * Stores rectangular fence areas in a SQLite table, each with a scene priority and two corner
 * coordinate pairs. init must run against the database to create the table before the static
 * methods that go through DBManager can read or write it. Coordinates are written as doubles, but
 * the columns have TEXT affinity, so SQLite keeps them as text. Both readers therefore fetch
 * strings and parse them back with Double.parseDouble into RectangleEntity objects. clear empties
 * the table and the save method only appends, so replacing the stored set takes clear followed by
 * saveRectangleAreaEntityList.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.RectangleEntity;

import java.util.ArrayList;
import java.util.List;

public class DBRectangleAreaInScene {

	private static final String TABLE_NAME = "tbl_fence_rectangle_area_in_scene";
	/**
	 * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; the save method never sets
	 * it, and the full listing orders by it to return rows in insertion order.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY , " + "SCENEPRIORITY TEXT , "
			+ "LONGITUDEONE TEXT, LATITUDEONE TEXT, LONGITUDETWO TEXT, LATITUDETWO TEXT);";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		// A null where clause and null arguments delete every row, while the table itself stays.
		DBManager.delete(TABLE_NAME, null, null);
	}

	public static List<RectangleEntity> getRectangleAreaEntityList() {
		Cursor cursor = DBManager.rawQuery("SELECT _ID," + "SCENEPRIORITY,"
				+ "LONGITUDEONE," + "LATITUDEONE," + "LONGITUDETWO," + "LATITUDETWO"
				+ " FROM " + TABLE_NAME + " ORDER BY " + "_ID ASC", null);

		List<RectangleEntity> rectangleAreaEntityList = new ArrayList<RectangleEntity>();

		try {
			// moveToFirst is false on an empty table, which leaves the returned list empty rather
			// than null; column indexes are looked up once, before the loop.
			if (cursor.moveToFirst()) {
				int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
				int idxlongitudeOne = cursor.getColumnIndex("LONGITUDEONE");
				int idxlatitudeOne = cursor.getColumnIndex("LATITUDEONE");
				int idxlongitudeTwo = cursor.getColumnIndex("LONGITUDETWO");
				int idxlatitudeTwo = cursor.getColumnIndex("LATITUDETWO");
				do {
					String scenePriority = cursor.getString(idxscenePriority);
					String longitudeOne = cursor.getString(idxlongitudeOne);
					String latitudeOne = cursor.getString(idxlatitudeOne);
					String longitudeTwo = cursor.getString(idxlongitudeTwo);
					String latitudeTwo = cursor.getString(idxlatitudeTwo);
					RectangleEntity rectangleEntity = new RectangleEntity();

					// A value such as 116.397 is stored as the text "116.397" and parsed back to
					// the same double. A null or non-numeric cell throws here, the catch logs it,
					// and the list keeps only the rows read before that one.
					rectangleEntity.setLatitudeOne(Double
							.parseDouble(latitudeOne));
					rectangleEntity.setLongitudeOne(Double
							.parseDouble(longitudeOne));
					rectangleEntity.setLatitudeTwo(Double
							.parseDouble(latitudeTwo));
					rectangleEntity.setLongitudeTwo(Double
							.parseDouble(longitudeTwo));
					rectangleEntity.setScenePriority(scenePriority);
					rectangleAreaEntityList.add(rectangleEntity);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "getRectangleAreaEntityList exception");
		} finally {
			cursor.close();
		}
		return rectangleAreaEntityList;
	}

	public static List<RectangleEntity> getRectangleAreaEntityListByScenePriority(
			String scenePriority) {
		// The priority is bound as a ? argument, so it is matched as exact text against
		// SCENEPRIORITY, and no ORDER BY is given here.
		String sql = "SELECT _ID," + "SCENEPRIORITY,"
				+ "LONGITUDEONE," + "LATITUDEONE," + "LONGITUDETWO," + "LATITUDETWO"
		+ "  FROM " + TABLE_NAME + "  WHERE " + "SCENEPRIORITY = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { scenePriority });

		List<RectangleEntity> rectangleAreaEntityList = new ArrayList<RectangleEntity>();

		try {
			if (cursor.moveToFirst()) {
				int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
				int idxlongitudeOne = cursor.getColumnIndex("LONGITUDEONE");
				int idxlatitudeOne = cursor.getColumnIndex("LATITUDEONE");
				int idxlongitudeTwo = cursor.getColumnIndex("LONGITUDETWO");
				int idxlatitudeTwo = cursor.getColumnIndex("LATITUDETWO");
				do {
					String sean_priority = cursor.getString(idxscenePriority);
					String longitudeOne = cursor.getString(idxlongitudeOne);
					String latitudeOne = cursor.getString(idxlatitudeOne);
					String longitudeTwo = cursor.getString(idxlongitudeTwo);
					String latitudeTwo = cursor.getString(idxlatitudeTwo);
					RectangleEntity rectangleEntity = new RectangleEntity();

					rectangleEntity.setLatitudeOne(Double
							.parseDouble(latitudeOne));
					rectangleEntity.setLongitudeOne(Double
							.parseDouble(longitudeOne));
					rectangleEntity.setLatitudeTwo(Double
							.parseDouble(latitudeTwo));
					rectangleEntity.setLongitudeTwo(Double
							.parseDouble(longitudeTwo));
					rectangleEntity.setScenePriority(sean_priority);
					rectangleAreaEntityList.add(rectangleEntity);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "getRectangleAreaEntityListByScenePriority exception");
		} finally {
			cursor.close();
		}
		return rectangleAreaEntityList;
	}
	
	public static void saveRectangleAreaEntityList(
			List<RectangleEntity> rectangleAreaEntityList) {
		// A null or empty list writes nothing. Each entity becomes one insert with its own fresh
		// _ID, and the insert results are not looked at, so the caller gets no signal for a row
		// that was not stored.
		if (rectangleAreaEntityList != null
				&& rectangleAreaEntityList.size() != 0) {
			for (RectangleEntity rectangleEntity : rectangleAreaEntityList) {
				ContentValues content = new ContentValues();
				content.put("SCENEPRIORITY", rectangleEntity.getScenePriority());
				content.put("LONGITUDEONE", rectangleEntity.getLongitudeOne());
				content.put("LATITUDEONE", rectangleEntity.getLatitudeOne());
				content.put("LONGITUDETWO", rectangleEntity.getLongitudeTwo());
				content.put("LATITUDETWO", rectangleEntity.getLatitudeTwo());
				DBManager.insert(TABLE_NAME, null, content);
			}
		}
	}
}
