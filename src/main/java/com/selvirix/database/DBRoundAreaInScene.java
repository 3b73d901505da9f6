/*
 * Stores circular fence areas in one SQLite table created by init, each with a centre longitude
 * and latitude, a radius and a scene priority. The two readers query through DBManager and rebuild
 * RoundEntity objects by parsing the TEXT-affinity columns back into doubles. The save method
 * appends one row per entity, so replacing the stored set means clear and then save.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.RoundEntity;

import java.util.ArrayList;
import java.util.List;

public class DBRoundAreaInScene {

	private static final String TABLE_NAME = "tbl_fence_round_area_in_scene";
	/**
	 * _ID is assigned by SQLite on insert. RADIUS is stored as text like the coordinates, so a
	 * radius of 500.0 comes back as the string "500.0" before it is parsed.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "( _ID INTEGER PRIMARY KEY , " + "SCENEPRIORITY TEXT , "
			+ "LONGITUDE TEXT, LATITUDE TEXT, RADIUS TEXT);";

	public static void init(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	public static void clear() {
		// Deletes every row, keeping the table.
		DBManager.delete(TABLE_NAME, null, null);
	}

	public static List<RoundEntity> getRoundAreaEntityList() {
		Cursor cursor = DBManager.rawQuery("SELECT _ID," + "SCENEPRIORITY,"
				+ "LONGITUDE," + "LATITUDE," + "RADIUS"
				+ " FROM " + TABLE_NAME + " ORDER BY " + "_ID ASC", null);

		List<RoundEntity> roundAreaList = new ArrayList<RoundEntity>();

		try {
			// An empty table skips the loop and returns an empty list. A null or unparseable cell
			// throws inside the loop; the exception is logged, and the rows parsed before it are
			// returned.
			if (cursor.moveToFirst()) {
				int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
				int idxlongitudeOne = cursor.getColumnIndex("LONGITUDE");
				int idxlatitudeOne = cursor.getColumnIndex("LATITUDE");
				int idxradius = cursor.getColumnIndex("RADIUS");
				do {
					String scenePriority = cursor.getString(idxscenePriority);
					String longitudeOne = cursor.getString(idxlongitudeOne);
					String latitudeOne = cursor.getString(idxlatitudeOne);
					String radius = cursor.getString(idxradius);
					RoundEntity roundEntity = new RoundEntity();

					roundEntity.setScenePriority(scenePriority);
					roundEntity.setLongitude(Double.parseDouble(longitudeOne));
					roundEntity.setLatitude(Double.parseDouble(latitudeOne));
					roundEntity.setRadius(Double.parseDouble(radius));
					roundAreaList.add(roundEntity);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "getRoundAreaEntityList exception");
		} finally {
			cursor.close();
		}
		return roundAreaList;
	}

	public static List<RoundEntity> getRoundAreaEntityListByScenePriority(
			String scenePriority) {
		// SCENEPRIORITY must match the bound argument as exact text, and unlike the full listing,
		// no order is requested.
		String sql = "SELECT _ID," + "SCENEPRIORITY," + "LONGITUDE,"
				+ "LATITUDE," + "RADIUS" + " FROM " + TABLE_NAME
				+ "  WHERE " + "SCENEPRIORITY = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { scenePriority });

		List<RoundEntity> roundAreaEntityList = new ArrayList<RoundEntity>();

		try {
			if (cursor.moveToFirst()) {
				int idxscenePriority = cursor.getColumnIndex("SCENEPRIORITY");
				int idxlongitude = cursor.getColumnIndex("LONGITUDE");
				int idxlatitude = cursor.getColumnIndex("LATITUDE");
				int idxradius = cursor.getColumnIndex("RADIUS");
				do {
					String sean_priority = cursor.getString(idxscenePriority);
					String longitude = cursor.getString(idxlongitude);
					String latitude = cursor.getString(idxlatitude);
					String radius = cursor.getString(idxradius);
					RoundEntity roundAreaEntity = new RoundEntity();

					roundAreaEntity.setLatitude(Double.parseDouble(latitude));
					roundAreaEntity
							.setLongitude(Double.parseDouble(longitude));
					roundAreaEntity.setRadius(Double.parseDouble(radius));
					roundAreaEntity.setScenePriority(sean_priority);
					roundAreaEntityList.add(roundAreaEntity);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 4, "getRoundAreaEntityListByScenePriority exception");
		} finally {
			cursor.close();
		}
		return roundAreaEntityList;
	}
	
	public static void saveRoundAreaEntityList(
			List<RoundEntity> roundEntityList) {
		// Null or empty input writes nothing. Each entity is inserted as a new row, so calling
		// this twice with the same list stores every area twice.
		if (roundEntityList != null && roundEntityList.size() != 0) {
			for (RoundEntity roundAreaEntity : roundEntityList) {
				ContentValues content = new ContentValues();
				content.put("SCENEPRIORITY", roundAreaEntity.getScenePriority());
				content.put("LONGITUDE", roundAreaEntity.getLongitude());
				content.put("LATITUDE", roundAreaEntity.getLatitude());
				content.put("RADIUS", roundAreaEntity.getRadius());

				DBManager.insert(TABLE_NAME, null, content);
			}
		}
	}
}
