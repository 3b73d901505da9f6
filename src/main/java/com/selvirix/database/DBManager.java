/*
 * Keeps one process-wide SQLite database, creates or migrates its schema through a nested
 * SQLiteOpenHelper, and exposes it through static wrappers. open() builds the helper once under
 * double-checked locking, stores a writable and a readable handle in static fields, and clears
 * gateway and WLAN data. Every query, update and transaction wrapper uses the writable handle, so
 * open() must have run first or the call throws NullPointerException. A fresh install gets every
 * table from the per-table init methods in onCreate. A version bump runs onUpgrade, which chains
 * the upgradeTo steps from the stored version up to the current one and then sets the config-guide
 * flag. Most statements in the steps sit in their own try/catch, which logs to a file and lets the
 * migration go on.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.Parameter;
import com.selvirix.provider.ProtectDataProvider;
import com.selvirix.provider.SslvpnProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static, so the class is never instantiated and its handles are shared by every
 * caller in the process.
 */
public class DBManager {

	/**
	 * File name given to the helper. Changing it opens a new, empty file, so onCreate runs there
	 * and none of the upgrade steps reach the old data.
	 */
	private static final String DATABASE_NAME = "iNode.db";

	/**
	 * Every version constant except the last one is a case label in dbUpgrade, marking a stored
	 * version that a migration can start from. The value is what SQLite kept as the schema version
	 * after an earlier install.
	 */
	private static final int DATABASE_VERSION_7_00_0021 = 7000021;

	private static final int DATABASE_VERSION_7_00_0022 = 7000022;

	private static final int DATABASE_VERSION_7_00_0023 = 7000023;

	private static final int DATABASE_VERSION_7_00_0031 = 7000031;

	private final static int DATABASE_VERSION_7_00_0132 = 7000132;

	private final static int DATABASE_VERSION_7_00_0133 = 7000133;

	private final static int DATABASE_VERSION_7_00_0134 = 7000134;

	private final static int DATABASE_VERSION_7_00_0135 = 7000135;

	private final static int DATABASE_VERSION_7_00_0136 = 7000136;

	private final static int DATABASE_VERSION_7_00_0137 = 7000137;

	private final static int DATABASE_VERSION_7_00_0138 = 7000138;

	private final static int DATABASE_VERSION_7_00_0139 = 7000139;

	private final static int DATABASE_VERSION_7_00_0140 = 7000140;

	private final static int DATABASE_VERSION_7_00_0204 = 7000204;

	private final static int DATABASE_VERSION_7_00_0205 = 7000205;

	private final static int DATABASE_VERSION_7_00_0206 = 7000206;

	private final static int DATABASE_VERSION_7_00_0207 = 7000207;

	private final static int DATABASE_VERSION_7_00_0208 = 7000208;

	private final static int DATABASE_VERSION_7_00_0209 = 7000209;

	private final static int DATABASE_VERSION_7_00_0210 = 7000210;

	private final static int DATABASE_VERSION_7_00_0211 = 7000211;

	private final static int DATABASE_VERSION_7_00_0212 = 7000212;

	private final static int DATABASE_VERSION_7_00_0213 = 7000213;

	private final static int DATABASE_VERSION_7_00_0214 = 7000214;

	private final static int DATABASE_VERSION_7_00_0215 = 7000215;

	private final static int DATABASE_VERSION_7_00_0216 = 7000216;

	private final static int DATABASE_VERSION_7_00_0217 = 7000217;

	private final static int DATABASE_VERSION_7_00_0219 = 7000219;

	private final static int DATABASE_VERSION_7_00_0301 = 7000301;

	private final static int DATABASE_VERSION_7_00_0303 = 7000303;

	private final static int DATABASE_VERSION_7_00_0304 = 7000304;

	private final static int DATABASE_VERSION_7_00_0307 = 7000305;

	private final static int DATABASE_VERSION_7_00_0308 = 7000306;

	private final static int DATABASE_VERSION_7_00_0310 = 7000310;

	private final static int DATABASE_VERSION_7_00_0315 = 7000315;

	/**
	 * Passed to the helper as the schema version. Raising it makes the next open() call onUpgrade
	 * with the old stored number. A new step then needs a case label for the previous current
	 * version, placed after the last case and calling the new method before the break. For
	 * example, moving to 7000320 would add a case for DATABASE_VERSION_7_00_0315 that calls the
	 * new step.
	 */
	private final static int DATABASE_CURRENT_VERSION = DATABASE_VERSION_7_00_0315;

	/**
	 * Assigned last in open(), after both handles are stored and the clears have run. Because it
	 * is volatile, a thread that sees it non-null in the unlocked check also sees the handle
	 * fields written before it. Non-null therefore means open() has finished.
	 */
	private static volatile SQLiteOpenHelper dbHelper = null;

	/**
	 * Writable handle behind every wrapper and behind getmSQLiteDatabase(). It stays null until
	 * the first open() returns from getWritableDatabase(), so it is still null while onCreate or
	 * onUpgrade run.
	 */
	private static SQLiteDatabase mSQLiteDatabase = null;

	/**
	 * Read-only accessor target, set right after the writable handle. SQLiteOpenHelper normally
	 * hands back the same database object here once a writable one is open.
	 */
	private static SQLiteDatabase mReadableDataBase = null;

	/**
	 * SQLiteOpenHelper compares the version stored in the file with DATABASE_CURRENT_VERSION when
	 * a database is first requested. It then calls onCreate for a new file or onUpgrade for an
	 * older one, inside a transaction that commits the new version only if the callback returns
	 * normally.
	 */
	private static class MySQLiteHelper extends SQLiteOpenHelper {

		public MySQLiteHelper(Context context) {
			// The null factory makes the helper use default cursors.
			super(context, DATABASE_NAME, null, DATABASE_CURRENT_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh install builds every table at the current schema here, and no upgradeTo step
			// runs. A table added to the schema therefore has to be created both in this list and
			// in a new upgrade step; otherwise either new installs or upgraded installs lack it.
			// SslvpnProvider and ProtectDataProvider create their tables through the same call
			// pattern.
			DBInodeParam.init(db);
			DBUserInfo.init(db);
			DBSsidInfo.init(db);
			DBVpnGate.init(db);
			DBVpnAppResource.init(db);

			DBEmoAppList.init(db);
			DBEmoMessage.init(db);

			DBRemoteApp.init(db);

			DBDownloadedApp.init(db);
			DBModuleConfig.init(db);

			DBVisitedAppList.init(db);
			SslvpnProvider.init(db);
			DBDeviceStatusParam.init(db);
			DBFingerprint.init(db);
			DBPolicyConfig.init(db);
			DBCheckPolicy.init(db);
			DBWifiPolicy.init(db);
			DBBatteryPolicy.init(db);
			ProtectDataProvider.init(db);
			DBActionContent.init(db);
			DBSoftSub.init(db);
			DBSoftRule.init(db);
            DBVpnCert.init(db);
            DBAccessApp.init(db);
            DBLocationInfo.init(db);
			DBAdvertisementPolicy.init(db);
			DBDownloadedDoc.init(db);
			DBDeviceType.init(db);
			DBStoreApp.init(db);
			DBEmoTicketList.init(db);
			DBHomePageDisApp.init(db);
			DBMessagePushlist.init(db);
			DBSubjectList.init(db);
			DBMailPolicyFingerInScene.init(db);
			DBSecureDesktopPolicyFingerInScene.init(db);
			DBSecurityPolicyFingerInScene.init(db);
			DBConfigPolicyFingerInScene.init(db);
			DBMailPolicyFingerTemp.init(db);
			DBSecureDesktopPolicyFingerTemp.init(db);
			DBSecurityPolicyFingerTemp.init(db);
			DBConfigPolicyFingerTemp.init(db);
			DBFixdPeriod.init(db);
			DBYearCycle.init(db);
			DBMonthCycle.init(db);
			DBWeekCycle.init(db);
			DBDayCycle.init(db);
			DBRectangleAreaInScene.init(db);
			DBRoundAreaInScene.init(db);
			DBSceneInfo.init(db);
			DBNewBatteryPolicy.init(db);
			DBNewCheckPolicy.init(db);
			DBNewWifiPolicy.init(db);
			DBNewSoftRule.init(db);
			DBNewSoftSub.init(db);
			DBLimitPolicy.init(db);
			DBPasswordPolicy.init(db);
			DBHistoryIllegalInfo.init(db);
			DBSecureDesktopPolicy.init(db);
			DBSecureDesktopRules.init(db);
			DBSecureDesktopPolicyWorkSpace.init(db);
			DBSMSLog.init(db);
			DBCallLog.init(db);
			DBIllegalMessageContent.init(db);
			DBPolicyInfo.init(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.writeInnerVersion(false);
			Logger.writeLog("dbase", 5, "upgrade oldversion = " + oldVersion
					+ ", newversion = " + newVersion);
			// Only oldVersion is passed on. The chain in dbUpgrade always ends at the current
			// step, so newVersion is used only in the log line above.
			dbUpgrade(db, oldVersion);
			// After the chain, every upgrade sets SHOW_CONFIG_GUIDE to 1. The UPDATE changes an
			// existing row only and inserts nothing. It is outside any try, so an exception here
			// leaves onUpgrade. The helper's transaction then rolls back, the stored version stays
			// old, and the whole chain runs again on the next open.
			String sqlLoadConfig = "UPDATE " + "TBL_SYS_PARAMETER" + " SET " + "VALUE" + "=1" + "  WHERE "
					+ "PARAMETER_NAME" + "=" + "'SHOW_CONFIG_GUIDE'";
			db.execSQL(sqlLoadConfig);
		}
	}

	/**
	 * The first call builds the helper with that call's context. Later calls return at the
	 * unlocked check without touching the context. getWritableDatabase() runs onCreate or
	 * onUpgrade synchronously, so a long migration runs on the thread that first calls open().
	 */
	public static void open(Context context) {
		if (dbHelper == null) {
			// The lock is on the nested helper class, so only one thread builds the helper. A
			// second thread waits here and then finds dbHelper set in the inner check.
			synchronized (MySQLiteHelper.class) {
				if (dbHelper == null) {
					// The helper is kept in a local until the end. If getWritableDatabase() or a
					// clear throws, dbHelper stays null and the next open() tries again from the
					// start.
					SQLiteOpenHelper helper = new MySQLiteHelper(context);
					// This is the call inside which onCreate or onUpgrade run. The static field is
					// assigned only after it returns, which is why the upgrade steps work on their
					// db parameter instead of the wrappers.
					mSQLiteDatabase = helper.getWritableDatabase();
					mReadableDataBase = helper.getReadableDatabase();
					Logger.writeInnerVersion(true);

					// The gateway and WLAN data are cleared on each open that builds the helper,
					// and only after the writable database exists.
					DBVpnGate.clearGateWay();

					DBSsidInfo.clearWlanInfo();

					dbHelper = helper;
				}
			}
		}
	}

	/**
	 * Closes the helper and clears dbHelper. A later open() therefore builds a new helper and
	 * opens the database again.
	 */
	public static void close() {
		if (dbHelper != null) {
			dbHelper.close();
			// The helper closes its database, but mSQLiteDatabase and mReadableDataBase still
			// point at those closed handles. Wrappers called between close() and the next open()
			// therefore reach a closed database.
			dbHelper = null;
		}
	}

	/**
	 * 开始事务
	 */
	public static void beginTransaction() {
		// Transactions live on the shared writable handle. Callers pair this with endTransaction()
		// in a finally block and call setTransactionSuccessful() just before it to commit. Ending
		// without that mark rolls the work back. Nested begins on one thread commit only if every
		// level was marked successful.
		mSQLiteDatabase.beginTransaction();
	}

	/**
	 * 设置事务执行成功
	 */
	public static void setTransactionSuccessful() {
		// Marks the current transaction as successful. No database work should follow it before
		// endTransaction().
		mSQLiteDatabase.setTransactionSuccessful();
	}

	/**
	 * 结束事务
	 */
	public static void endTransaction() {
		// Commits or rolls back the innermost transaction, depending on whether it was marked
		// successful.
		mSQLiteDatabase.endTransaction();
	}

	/**
	 * 执行不带参数的SQL语句，不支持返回结果集的操作，
	 * 包括INSERT,UPDATE,DELETE和CREATE,DROP,ALTER等
	 * 
	 * @param sql 执行的SQL语句
	 * @throws SQLException 执行失败
	 */
	public static void execSQL(String sql) throws SQLException {
		// Runs with no bind arguments, so any values have to be written into sql with their quotes
		// already escaped. execSql, which differs only in case, takes the values as bindArgs
		// instead.
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 执行带参数的SQL语句，包括INSERT,UPDATE,DELETE和CREATE,DROP,ALTER等
	 * 
	 * @param sql 执行的SQL语句
	 * @param bindArgs 参数
	 * @throws SQLException 执行失败
	 */
	public static void execSql(String sql, Object[] bindArgs) throws SQLException {
		// Each ? in sql is filled in order from bindArgs.
		mSQLiteDatabase.execSQL(sql, bindArgs);
	}

	/**
	 * 执行查询语句
	 * 
	 * @param sql 执行的SQL语句
	 * @param selectionArgs 查询条件的参数
	 * @return Cursor 返回结果集
	 */
	public static Cursor rawQuery(String sql, String[] selectionArgs) {
		// The returned cursor runs on the writable handle. The caller must close it.
		return mSQLiteDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * 新增记录
	 * 
	 * @param table 表名
	 * @param nullColumnHack 该参数通常设置为null
	 * @param values 待新增的记录
	 * @return long 若新增记录的ID
	 */
	public static long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row ID, or -1 when SQLiteDatabase.insert catches an error instead of
		// throwing.
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}

	/**
	 * 修改记录
	 * 
	 * @param table 表名
	 * @param values 待修改的数据
	 * @param whereClause 修改条件
	 * @param whereArgs 修改条件的参数
	 * @return long 返回修改的记录条数
	 */
	public static long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// The int row count from SQLiteDatabase is widened to long. A null whereClause updates
		// every row.
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 删除记录
	 * 
	 * @param table 表名
	 * @param whereClause 删除条件
	 * @param whereArgs 删除条件的参数
	 * @return long 返回删除的记录条数
	 */
	public static long delete(String table, String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row and returns how many rows were removed.
		return mSQLiteDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * Runs every migration step from the stored version up to the current one. The missing breaks
	 * are on purpose: entering at any case falls through all later cases, so a database at 7000208
	 * runs 209, 210 and every step after it in order. Versions that share a label (0139/0140 and
	 * 0212-0216/0219) have no separate step and take the next one directly. An oldVersion with no
	 * case label runs no step at all.
	 */
	private static void dbUpgrade(SQLiteDatabase db, int oldVersion) {
		// Worked trace: oldVersion 7000139 enters at the shared 0139/0140 label. It runs
		// upgradeTo7000204 and then every later step through upgradeTo7000315. A database at
		// 7000021 runs all 28 step methods in order. Because each step sees the schema left by the
		// one before, later steps may depend on tables and columns that earlier ones add.
		switch (oldVersion) {
		case DATABASE_VERSION_7_00_0021:
			upgradeTo7000022(db);
		case DATABASE_VERSION_7_00_0022:
			upgradeTo7000023(db);
		case DATABASE_VERSION_7_00_0023:
			upgradeTo7000031(db);
		case DATABASE_VERSION_7_00_0031:
			upgradeTo7000132(db);
		case DATABASE_VERSION_7_00_0132:
			upgradeTo7000133(db);
		case DATABASE_VERSION_7_00_0133:
			upgradeTo7000134(db);
		case DATABASE_VERSION_7_00_0134:
			upgradeTo7000135(db);
		case DATABASE_VERSION_7_00_0135:
			upgradeTo7000136(db);
		case DATABASE_VERSION_7_00_0136:
			upgradeTo7000137(db);
		case DATABASE_VERSION_7_00_0137:
			upgradeTo7000138(db);
		case DATABASE_VERSION_7_00_0138:
			upgradeTo7000139(db);
		case DATABASE_VERSION_7_00_0139:
		case DATABASE_VERSION_7_00_0140:
			upgradeTo7000204(db);
		case DATABASE_VERSION_7_00_0204:
			upgradeTo7000205(db);
		case DATABASE_VERSION_7_00_0205:
			upgradeTo7000206(db);
		case DATABASE_VERSION_7_00_0206:
			upgradeTo7000207(db);
		case DATABASE_VERSION_7_00_0207:
			upgradeTo7000208(db);
		case DATABASE_VERSION_7_00_0208:
			upgradeTo7000209(db);
		case DATABASE_VERSION_7_00_0209:
			upgradeTo7000210(db);
		case DATABASE_VERSION_7_00_0210:
			upgradeTo7000211(db);
		case DATABASE_VERSION_7_00_0211:
			upgradeTo7000212(db);
		case DATABASE_VERSION_7_00_0212:
		case DATABASE_VERSION_7_00_0213:
		case DATABASE_VERSION_7_00_0214:
		case DATABASE_VERSION_7_00_0215:
		case DATABASE_VERSION_7_00_0216:
		case DATABASE_VERSION_7_00_0219:
			upgradeTo7000217(db);
		case DATABASE_VERSION_7_00_0217:
			upgradeTo7000301(db);
		case DATABASE_VERSION_7_00_0301:
			upgradeTo7000303(db);
		case DATABASE_VERSION_7_00_0303:
			upgradeTo7000304(db);
		case DATABASE_VERSION_7_00_0304:
			upgradeTo7000307(db);
		case DATABASE_VERSION_7_00_0307:
			upgradeTo7000308(db);
		case DATABASE_VERSION_7_00_0308:
			upgradeTo7000310(db);
		case DATABASE_VERSION_7_00_0310:
			upgradeTo7000315(db);
			// This break is the only exit from the chain. A new step goes just above it so that
			// every starting point falls through into it.
			break;
		}
	}

	/**
	 * 版本升级 7000021-->7000022
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000022(SQLiteDatabase db) {
		Logger.writeLog("dbase", 3, "upgrade to 7000022");

		try {
			// Reads DIS_SIZE from the first row only. If it is positive it adds 2 and writes the
			// result to every row, because the UPDATE has no WHERE. For example, a first row
			// holding 10 gives 12 in all rows. Any exception, such as a missing table, is ignored
			// without a log.
			Cursor cursor = db.query("TBL_REMOTE_APP", new String[] { "DIS_SIZE" }, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int dis_size = cursor.getInt(0);
					if (dis_size > 0) {
						dis_size += 2;
						String sql = "UPDATE " + "TBL_REMOTE_APP" + " SET " + "DIS_SIZE" + "= " + dis_size;
						db.execSQL(sql);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
		}

		// Dropping the message table and then calling DBEmoMessage.init discards all stored
		// messages and re-creates the table in the layout that init defines. The drop must come
		// first or the create collides with the existing table.
		String dropMessageTable = "DROP TABLE " + "TBL_MESSAGE_ENTITY";
		try {
			db.execSQL(dropMessageTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			DBEmoMessage.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// Each parameter insert has its own try. One failing insert is logged and the
			// remaining ones still run.
			String messageUpgradeVersionInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " (" + "PARAMETER_NAME"
					+ ", VALUE_TYPE" + ", VALUE)" + "VALUES ('" + "MESSAGE_UPGRADE_VERSION" + "', "
					+ "3, " + "'" + "')";
			db.execSQL(messageUpgradeVersionInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String messageUpgradeUrlInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " (" + "PARAMETER_NAME"
					+ ", VALUE_TYPE" + ", VALUE)" + "VALUES ('" + "MESSAGE_UPGRADE_URL" + "', " + "3, " + "'"
					+ "')";
			db.execSQL(messageUpgradeUrlInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String messageUpgradeDescriptionInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " (" + "PARAMETER_NAME"
					+ ", VALUE_TYPE" + ", VALUE)" + "VALUES ('" + "MESSAGE_UPGRADE_DESCRIPTION" + "', "
					+ "3, " + "'" + "')";
			db.execSQL(messageUpgradeDescriptionInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String msgServerPortInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " (" + "PARAMETER_NAME"
					+ ", VALUE_TYPE" + ", VALUE)" + " VALUES ('" + "MSG_SERVER_PORT" + "', " + "1, '"
					+ "9018" + "')";
			db.execSQL(msgServerPortInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String useDynamicPwdInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " (" + "PARAMETER_NAME"
					+ ", VALUE_TYPE" + ", VALUE)" + " VALUES ('" + "USE_DYNAMIC_PASSWORD" + "', " + "1, '"
					+ "0" + "')";
			db.execSQL(useDynamicPwdInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// LOG_LEVEL is set to 5 and LOG_STORE_TIME to 3 without checking their old values. The
			// UPDATEs change only rows that already exist.
			String defaultLogLevelUpdate = "UPDATE " + "TBL_SYS_PARAMETER" + " SET " + "VALUE" + "= "
					+ "5" + " WHERE " + "PARAMETER_NAME" + "='"
					+ "LOG_LEVEL" + "'";
			db.execSQL(defaultLogLevelUpdate);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String defaultLogDaysUpdate = "UPDATE " + "TBL_SYS_PARAMETER" + " SET " + "VALUE" + "= "
					+ "3" + " WHERE " + "PARAMETER_NAME" + "='"
					+ "LOG_STORE_TIME" + "'";
			db.execSQL(defaultLogDaysUpdate);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000023(SQLiteDatabase db) {
		Logger.writeLog("inode", 3, "upgrade to 7000023");

		try {
			// LOG_STORE_TIME is lowered to 5 only when it is exactly 10; any other value is left
			// alone. In a chain starting at 7000021 the previous step has just set it to 3, so
			// this branch does not fire there.
			Cursor cursor = db.query("TBL_SYS_PARAMETER", new String[] { "VALUE" },
					"PARAMETER_NAME = ?", new String[] { "LOG_STORE_TIME" }, null,
					null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int maxDays = cursor.getInt(0);
					if (maxDays == 10) {
						String sql = "UPDATE TBL_SYS_PARAMETER SET VALUE = " + 5
								+ " WHERE PARAMETER_NAME = 'LOG_STORE_TIME'";
						db.execSQL(sql);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000031(SQLiteDatabase db) {
		Logger.writeLog("dbase", 3, "upgrade to 7000031");
		try {
			// The app list is dropped and rebuilt through DBEmoAppList.init, so its rows are lost.
			// Failure of the init is saved under the error tag instead of dbase_error.
			String dropApplistSql = "DROP TABLE " + "TBL_EMO_APPLIST";
			db.execSQL(dropApplistSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			DBEmoAppList.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}

		try {
			DBDownloadedApp.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			DBModuleConfig.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			DBStoreAppList.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			DBVisitedAppList.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// AD_PWD has to exist before the portal user is copied below, because that insert
			// writes AD_PWD. Without this ALTER the insert fails and the portal account is lost
			// when its table is dropped.
			String alterUserColSql = "ALTER TABLE " + "TBL_USER_INFO" + " ADD " + "AD_PWD" + " TEXT";
			db.execSQL(alterUserColSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// Takes the first WLAN-type row's password, passes it through encryptDataWithOld when
			// it is non-empty, and writes the result to every row of that type. Rows are matched
			// by the AuthType ordinal, so reordering the AuthType constants changes which rows
			// these queries hit. With no WLAN row, the update matches nothing.
			Cursor wlanCursor = db.query("TBL_USER_INFO", new String[] { "PASS_WORD" },
					"AUTH_TYPE = ?",
					new String[] { String.valueOf(AuthType.WLAN.ordinal()) }, null, null, null);
			String wlanPwd = "";
			if (wlanCursor.moveToFirst()) {
				wlanPwd = wlanCursor.getString(0);
				wlanCursor.close();
			}
			if (!TextUtils.isEmpty(wlanPwd)) {
				wlanPwd = EncryptUtils.encryptDataWithOld(wlanPwd);
			}
			ContentValues wlanContent = new ContentValues();
			wlanContent.put("PASS_WORD", wlanPwd);

			db.update("TBL_USER_INFO", wlanContent, "AUTH_TYPE = ?",
					new String[] { String.valueOf(AuthType.WLAN.ordinal()) });

			// The same pass is repeated for the SSLVPN type. It shares one try with the WLAN pass,
			// so an exception there skips this part.
			Cursor vpnCursor = db.query("TBL_USER_INFO", new String[] { "PASS_WORD" },
					"AUTH_TYPE = ?",
					new String[] { String.valueOf(AuthType.SSLVPN.ordinal()) }, null, null, null);
			String vpnPwd = "";
			if (vpnCursor.moveToFirst()) {
				vpnPwd = vpnCursor.getString(0);
				vpnCursor.close();
			}
			if (!TextUtils.isEmpty(vpnPwd)) {
				vpnPwd = EncryptUtils.encryptDataWithOld(vpnPwd);
			}
			ContentValues vpnContent = new ContentValues();
			vpnContent.put("PASS_WORD", vpnPwd);

			db.update("TBL_USER_INFO", vpnContent, "AUTH_TYPE = ?",
					new String[] { String.valueOf(AuthType.SSLVPN.ordinal()) });
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// Collects SSID-to-password pairs ordered by INFO_INDEX. For a duplicated SSID the
			// later row overwrites the map entry, and that one encrypted value is written to every
			// row with that SSID. Each update has its own try, so one failed SSID does not stop
			// the rest.
			Cursor ssidInfoCursor = db.query("TBL_WLAN_USER_INFO", new String[] { "SSID", "PASSWORD" },
					null, null, null, null, "INFO_INDEX");
			Map<String, String> infoMap = new HashMap<String, String>();
			if (ssidInfoCursor.moveToFirst()) {
				do {
					infoMap.put(ssidInfoCursor.getString(0), ssidInfoCursor.getString(1));
				} while (ssidInfoCursor.moveToNext());
			}
			ssidInfoCursor.close();

			if (infoMap.size() > 0) {
				Iterator<String> iterator = infoMap.keySet().iterator();
				while (iterator.hasNext()) {
					String ssid = iterator.next();
					String pwdValue = infoMap.get(ssid);

					if (!TextUtils.isEmpty(pwdValue)) {
						pwdValue = EncryptUtils.encryptDataWithOld(pwdValue);
					}

					ContentValues content = new ContentValues();
					content.put("PASSWORD", pwdValue);
					try {
						db.update("TBL_WLAN_USER_INFO", content, "SSID=?",
								new String[] { ssid });
					} catch (Exception e) {
						CommonUtils.saveExceptionToFile("dbase_error", e);
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String userName = "";
			String password = "";
			String domain = "";

			// Copies only the first portal row into TBL_USER_INFO with the Portal AuthType ordinal
			// and an empty AD_PWD. The copy is skipped when the user name is null or blank. The
			// portal table is dropped in the next block whether or not the copy succeeded.
			Cursor portalCursor = db.query("TBL_PORTALUSER_INFO", new String[] { "USER_NAME",
					"PASS_WORD", "DOMAIN" }, null, null, null, null, null);
			if (portalCursor != null) {
				if (portalCursor.moveToFirst()) {
					userName = portalCursor.getString(0);
					password = portalCursor.getString(1);
					domain = portalCursor.getString(2);
					portalCursor.close();
				}
			}

			if (userName != null && !"".equals(userName.trim())) {
				if (!TextUtils.isEmpty(password)) {
					password = EncryptUtils.encryptDataWithOld(password);
				}
				ContentValues content = new ContentValues();
				content.put("USER_NAME", userName);
				content.put("PASS_WORD", password);
				content.put("DOMAIN", domain);
				content.put("AUTH_TYPE", AuthType.Portal.ordinal());
				content.put("AD_PWD", "");

				db.insert("TBL_USER_INFO", null, content);
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String dropPortalSql = "DROP TABLE TBL_PORTALUSER_INFO";
			db.execSQL(dropPortalSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			// The local named maxDays holds LOG_LEVEL here. Values below 2 become 2 and 4 becomes
			// 5; any other value is written back unchanged. For example, 0 becomes 2, 4 becomes 5,
			// and 3 stays 3. In a chain from 7000021 the earlier step set it to 5, which stays 5.
			Cursor cursor = db.query("TBL_SYS_PARAMETER", new String[] { "VALUE" }, "PARAMETER_NAME = ?",
					new String[] { "LOG_LEVEL" }, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int maxDays = cursor.getInt(0);
					if (maxDays < 2) {
						maxDays = 2;
					} else {
						if (maxDays == 4) {
							maxDays = 5;
						}
					}
					String sql = "UPDATE TBL_SYS_PARAMETER SET VALUE = " + maxDays
							+ " WHERE PARAMETER_NAME = 'LOG_LEVEL'";
					db.execSQL(sql);
					cursor.close();
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// VPN_AUTH_TYPE is inserted only when no row with that name exists. The four inserts
			// after it are unconditional and share this try, so the first failure skips every
			// later insert in the block.
			String sql = "SELECT * FROM TBL_SYS_PARAMETER  WHERE PARAMETER_NAME = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { "VPN_AUTH_TYPE" });
			boolean exist = cursor.moveToFirst();
			cursor.close();
			if (!exist) {
				String vpnTypeInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
						+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
						+ "VALUE" + ") VALUES ('" + "VPN_AUTH_TYPE" + "', "
						+ "3" + ", '" + "radius" + "')";
				db.execSQL(vpnTypeInsert);
			}

			String mdmPolicyFingerInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "MDM_POLICY_FINGER" + "', "
					+ "3" + ", '" + "" + "')";
			db.execSQL(mdmPolicyFingerInsert);

			String sdkProfileFingerInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "SDK_PROFILE_FINGER" + "', "
					+ "3" + ", '" + "" + "')";
			db.execSQL(sdkProfileFingerInsert);

			String resInvalidTimeInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "RES_INVALID_TIME" + "', "
					+ "2" + ", '" + Parameter.DEFAULT_RES_INVALID_TIME + "')";
			db.execSQL(resInvalidTimeInsert);

			String deviceBindUserInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "DEVICE_BIND_USER" + "', "
					+ "3" + ", '" + "" + "')";
			db.execSQL(deviceBindUserInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000132(SQLiteDatabase db) {
		Logger.writeLog("dbase", 3, "upgrade to 7000132");
		try {
			// SslvpnProvider.init is called again in later steps, so in a chained upgrade it runs
			// several times against tables it already created. Any exception from it is logged
			// here.
			SslvpnProvider.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			// DEFAULT '' gives existing rows an empty string instead of NULL. MD5 and NEWMD5 are
			// added in separate tries, so one failing ALTER does not block the other.
			String alterDownloadedAppSql = "ALTER TABLE " + "TBL_DOWNLOADED_APP_ENTITY" + " ADD "
					+ "MD5" + " TEXT DEFAULT ''";
			db.execSQL(alterDownloadedAppSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterDownloadedAppSql = "ALTER TABLE " + "TBL_DOWNLOADED_APP_ENTITY" + " ADD "
					+ "NEWMD5" + " TEXT DEFAULT ''";
			db.execSQL(alterDownloadedAppSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterUserColSql = "ALTER TABLE " + "TBL_USER_INFO" + " ADD "
					+ "DOMAIN_DESCRIPTION" + " TEXT DEFAULT ''";
			db.execSQL(alterUserColSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String userImageInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", " + "VALUE" + ") VALUES ('"
					+ "USER_IMAGE" + "', " + "1, '" + "0" + "')";
			db.execSQL(userImageInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000133(SQLiteDatabase db) {
		try {
			SslvpnProvider.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000134(SQLiteDatabase db) {
		try {
			// removeActiveAdmin runs before the policy tables are initialised, and all of them
			// share one try. If it throws, none of the init calls run; the error is logged at
			// level 1 and saved to file.
			MdmPolicyUtils.removeActiveAdmin();

			DBFingerprint.init(db);
			DBPolicyConfig.init(db);
			DBSoftRule.init(db);
			DBCheckPolicy.init(db);
			DBWifiPolicy.init(db);
			DBPolicyInfo.init(db);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "upgradeTo7000134 "
					+ e.getMessage());
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000135(SQLiteDatabase db) {
		try {
			// Existing rows receive SSID_TYPE 1 through the column default.
			String alterTblWifiPolicy = "ALTER TABLE " + "tbl_wifipolicy" + " ADD "
					+ "SSID_TYPE" + " INTEGER DEFAULT 1";
			db.execSQL(alterTblWifiPolicy);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			// The three ALTERs share one try. If the first is rejected, for example because the
			// column exists, the other two are skipped.
			String alterTblEMOAPPLIST1 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD "
					+ "IF_UNIFORM_LOGIN" + " TEXT";
			String alterTblEMOAPPLIST2 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD "
					+ "LOGIN_PARAMETER" + " TEXT";
			String alterTblEMOAPPLIST3 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD "
					+ "PARAMETER_KEY" + " TEXT";
			db.execSQL(alterTblEMOAPPLIST1);
			db.execSQL(alterTblEMOAPPLIST2);
			db.execSQL(alterTblEMOAPPLIST3);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// These three init calls are outside any try. An exception from them leaves onUpgrade,
		// rolls back the helper's transaction, and keeps the stored version unchanged.
		ProtectDataProvider.init(db);
		SslvpnProvider.init(db);
		DBDeviceStatusParam.init(db);
	}

	private static void upgradeTo7000136(SQLiteDatabase db) {
		try {
			DBVpnCert.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			DBAccessApp.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String strPort = DBManager.getInodeParam(db, "param_apk_port");
			int port = Integer.valueOf(strPort);
			if (port > 0 && port < 65535) {
				String innerUrl = DBManager.getInodeParam(db, "param_apk_innerurl");
				String outterUrl = DBManager.getInodeParam(db, "param_apk_outterurl");
				DBManager.setInodeParam(db, "param_apk_innerurl", innerUrl + ":" + port);
				DBManager.setInodeParam(db, "param_apk_outterurl", outterUrl + ":" + port);
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// These repeat the previous step's ALTERs. If the columns already exist, SQLite
			// rejects the first statement, the other two are skipped, and the empty catch drops
			// the error without a log.
			String alterTblEMOAPPLIST1 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD "
					+ "IF_UNIFORM_LOGIN" + " TEXT";
			String alterTblEMOAPPLIST2 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD "
					+ "LOGIN_PARAMETER" + " TEXT";
			String alterTblEMOAPPLIST3 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD "
					+ "PARAMETER_KEY" + " TEXT";
			db.execSQL(alterTblEMOAPPLIST1);
			db.execSQL(alterTblEMOAPPLIST2);
			db.execSQL(alterTblEMOAPPLIST3);
		} catch (Exception e) {
		}
	}

	private static void upgradeTo7000137(SQLiteDatabase db) {
		try {
			// Adds checkOnlineUrl to the parameters table. A failure, such as an absent table, is
			// only saved to file.
			String alterTblAddCheckOnline = "ALTER TABLE parameters ADD checkOnlineUrl TEXT";
			db.execSQL(alterTblAddCheckOnline);
		} catch (Exception e1) {
			CommonUtils.saveExceptionToFile("dbase_error", e1);
		}
	}

	private static void upgradeTo7000138(SQLiteDatabase db) {
		try {
			// A failure in DBLocationInfo.init is ignored without any log.
			DBLocationInfo.init(db);
		} catch (Exception e) {
		}
		try {
			String alterTblDownloadedApp1 = "ALTER TABLE " + "TBL_DOWNLOADED_APP_ENTITY" + " ADD "
					+ "SHORTVERSION" + " INTEGER";
			db.execSQL(alterTblDownloadedApp1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTblDownloadedApp2 = "ALTER TABLE " + "TBL_DOWNLOADED_APP_ENTITY" + " ADD "
					+ "NEWSHORTVERSION" + " INTEGER";
			db.execSQL(alterTblDownloadedApp2);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTBLAPPACCESSAPP1 = "ALTER TABLE " + "tbl_access_app" + " ADD "
					+ "EMO_USERNAME TEXT";
			db.execSQL(alterTBLAPPACCESSAPP1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTBLAPPACCESSAPP2 = "ALTER TABLE " + "tbl_access_app" + " ADD "
					+ "AD_DOMAIN TEXT";
			db.execSQL(alterTBLAPPACCESSAPP2);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	private static void upgradeTo7000139(SQLiteDatabase db) {
		try {
			// MSGTYPE goes onto the message table that the 7000022 step re-created through
			// DBEmoMessage.init.
			String alterTBLEmoMessage = "ALTER TABLE " + "TBL_MESSAGE_ENTITY" + " ADD " + "MSGTYPE"
					+ " INTEGER";
			db.execSQL(alterTBLEmoMessage);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			DBDownloadedDoc.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			SslvpnProvider.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	/**
	 * 版本升级 7.2.4
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000204(SQLiteDatabase db) {
		Logger.writeLog("dbase", 5, "upgrade to 7.2.4.");
		try {
			// 修改emoapplist的表，添加字段。
			String alterTBLAppList1 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD " + "SHORT_VERSION"
					+ " INTEGER";
			db.execSQL(alterTBLAppList1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String alterTBLAppList2 = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD " + "VERSION"
					+ " TEXT";
			db.execSQL(alterTBLAppList2);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		Logger.writeLog("dbase", 5, "upgrade to 7.2.4");
	}

	/**
	 * 版本升级 7.2.5
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000205(SQLiteDatabase db) {
		// 策略中心
		try {
			// CREATE TABLE here has no IF NOT EXISTS, so it throws when the table is already
			// present. The catch logs that case and the step continues with the next block.
			String createTable = "CREATE TABLE tbl_softrules (" + "_ID INTEGER PRIMARY KEY, "
					+ "MATCH_PROPERTY INTEGER, " + "MATCH_FUZZY INTEGER, " + "MATCH_VALUE TEXT, "
					+ "DOWNLOAD_URL TEXT, " + "OUTTER_URL TEXT, " + "P_TYPE INTEGER" + ");";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 新建软件策略子表 tbl_softsub
		try {
			String createTable = "CREATE TABLE tbl_softsub ("
					+ "_ID INTEGER PRIMARY KEY, "
					+ "IFALARM INTEGER, "
					+ "TYPE INTEGER, " + "ILLEGAL_TIP TEXT, " + "ILLEGAL_ACTION TEXT" + ");";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 新建动作内容表 tbl_actioncontent
		try {
			String createTable = "CREATE TABLE tbl_actioncontent ("
					+ "_ID INTEGER PRIMARY KEY, "
					+ "ILLEGAL_CODE TEXT, " + "CODE_CONTENT TEXT" + ");";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 保存密码模式
		try {
			String savePwdInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ("
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "SAVE_PASSWORD" + "', "
					+ "1" + ", '1')";
			db.execSQL(savePwdInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 上次登录安能服务器地址
		try {

			String emoServerIpLastInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ( "
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "EMO_SERVER_IP_LAST" + "', "
					+ "3" + ", '" + "" + "')";
			db.execSQL(emoServerIpLastInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 上次登录域ID
		try {
			String portalDomainIdInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ( "
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "PORTAL_DOMAIN_ID" + "', "
					+ "3" + ", '" + "" + "')";
			db.execSQL(portalDomainIdInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 上次登录域名称
		try {
			String portalDomainDesInsert = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ( "
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "PORTAL_DOMAIN_DESCRIPTION"
					+ "', " + "3" + ", '" + "" + "')";
			db.execSQL(portalDomainDesInsert);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 修改表 tbl_emo_applist
		try {
			String alterTBLEmoAppListAuthFlag = "ALTER TABLE " + "TBL_EMO_APPLIST"
					+ " ADD " + "AUTHORIZE_FLAG" + " INTEGER DEFAULT 0";
			db.execSQL(alterTBLEmoAppListAuthFlag);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 创建表 tbl_device_type
		try {
			String createTable = "CREATE TABLE TBL_DEVICE_TYPE (_ID INTEGER PRIMARY KEY, STR_VALUE TEXT, "
					+ "DISNAME_CH TEXT, DISNAME_EN TEXT, SELECTED INTEGER);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 创建表 tbl_storeApp
		try {
			String createTable = "CREATE TABLE tbl_storeApp (ID INTEGER PRIMARY KEY , APPID TEXT UNIQUE, "
					+ "APPCLASSNAME TEXT, APPTYPE TEXT, NAME TEXT, TYPE TEXT, ICONURL TEXT, DOWNLOADURL TEXT, "
					+ "VERSION TEXT, NEWVERSION TEXT, INSTALLSIZE INTEGER, SHORTDESCRIPTION TEXT, "
					+ "DETAILDESCRIPTION TEXT, FEATUREDESCRIPTION TEXT, ISRECOMMENTED INTEGER, "
					+ "DISPLAYIMAGEURL TEXT, ICONCACHEDURL TEXT, DOWNLOADCACHEDURL TEXT, INSTALLSTATE INTEGER, "
					+ "DOWNLOADEDSIZE INTEGER, SHORTVERSION INTEGER, NEWSHORTVERSION INTEGER, "
					+ "RESINNERADDR TEXT, RESOUTERADDR TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 修改tbl_access_app的表，添加字段。
		try {
			String alterTBLAccessAppUserId = "ALTER TABLE " + "tbl_access_app" + " ADD " + "EMO_USERID"
					+ " TEXT";
			db.execSQL(alterTBLAccessAppUserId);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// WIFI策略中添加ILLEGAL_ACTIONS字段
		try {

			// Copy, drop and rename is how this step reduces tbl_wifipolicy to four columns.
			// CREATE TABLE AS copies data but not constraints, so _ID in the rebuilt table no
			// longer has its PRIMARY KEY. Every rebuild uses the name TEMP, so each must reach its
			// rename. A TEMP left by a failure makes the next CREATE TABLE TEMP fail.
			String createTableTemp = "CREATE TABLE TEMP AS SELECT _ID, P_TIP, SSID, SSID_TYPE FROM tbl_wifipolicy";
			db.execSQL(createTableTemp);

			String droptbl_wifipolicyTable = "DROP TABLE tbl_wifipolicy";
			db.execSQL(droptbl_wifipolicyTable);

			String renameTableTemp = "ALTER TABLE TEMP RENAME TO tbl_wifipolicy";
			db.execSQL(renameTableTemp);

			// ILLEGAL_ACTIONS is added after the rename in the same try, so a failed rebuild also
			// skips it. IFALARM below has its own try.
			String addTBLIllegalActions = "ALTER TABLE tbl_wifipolicy ADD ILLEGAL_ACTIONS TEXT";
			db.execSQL(addTBLIllegalActions);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String addTableIfAlarm = "ALTER TABLE tbl_wifipolicy ADD IFALARM INTEGER";
			db.execSQL(addTableIfAlarm);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// Keeps only _ID, FP_NAME and POLICY_TIPS. The 7000217 step later drops this table and
			// re-creates it through DBPolicyInfo.init.
			String createTableTemp = "CREATE TABLE TEMP AS SELECT _ID, FP_NAME, POLICY_TIPS FROM tbl_policyinfo";
			db.execSQL(createTableTemp);

			String droptbl_policyInfoTable = "DROP TABLE tbl_policyinfo";
			db.execSQL(droptbl_policyInfoTable);

			String renameTableTemp = "ALTER TABLE TEMP RENAME TO tbl_policyinfo";
			db.execSQL(renameTableTemp);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			// Rebuilds the check policy table with five columns. IFALARM and ILLEGAL_ACTIONS are
			// then added in separate tries.
			String createTableTemp = "CREATE TABLE TEMP AS SELECT _ID, P_TIP, CHECK_ENABLE, CHECK_ITEM, "
					+ "CHECK_VALUE FROM tbl_checkpolicy";
			db.execSQL(createTableTemp);

			String dropChekcPolicyTable = "DROP TABLE tbl_checkpolicy";
			db.execSQL(dropChekcPolicyTable);

			String renameTableTemp = "ALTER TABLE TEMP RENAME TO tbl_checkpolicy";
			db.execSQL(renameTableTemp);

		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String addtableIfAlarm = "ALTER TABLE tbl_checkpolicy ADD IFALARM INTEGER";
			db.execSQL(addtableIfAlarm);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String addtableIllegalAction = "ALTER TABLE tbl_checkpolicy ADD ILLEGAL_ACTIONS TEXT";
			db.execSQL(addtableIllegalAction);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// SHORTDESCRIPTION must exist before the rebuild below, because that SELECT names it.
			// If the column were absent, CREATE TABLE TEMP would fail and the table would keep its
			// old columns.
			String alterTBLDownloadAppShortDes = "ALTER TABLE TBL_DOWNLOADED_APP_ENTITY ADD SHORTDESCRIPTION TEXT";
			db.execSQL(alterTBLDownloadAppShortDes);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String createTableTemp = "CREATE TABLE TEMP AS SELECT ID, APPID, APPCLASSNAME, APPTYPE, NAME, TYPE, "
					+ "VERSION, NEWVERSION, INSTALLSIZE, FEATUREDESCRIPTION, ICONCACHEDURL, DOWNLOADCACHEDURL, "
					+ "INSTALLSTATE, DOWNLOADEDSIZE, SHORTVERSION, NEWSHORTVERSION, SHORTDESCRIPTION "
					+ "FROM TBL_DOWNLOADED_APP_ENTITY ";
			db.execSQL(createTableTemp);

			String drop_downedAppTable = "DROP TABLE TBL_DOWNLOADED_APP_ENTITY";
			db.execSQL(drop_downedAppTable);

			String renameTableTemp = "ALTER TABLE TEMP RENAME TO TBL_DOWNLOADED_APP_ENTITY";
			db.execSQL(renameTableTemp);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String dropSoftPolicy = "DROP TABLE tbl_softpolicy";
			db.execSQL(dropSoftPolicy);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 删除原有的tbl_store_applist表和visit_applist表
		try {
			// Drops the store and visited app list tables that the 7000031 step had created, each
			// in its own try.
			String dropStoreAppList = "DROP TABLE " + "TBL_STORE_APPLIST";
			db.execSQL(dropStoreAppList);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String dropVisitAppList = "DROP TABLE " + "TBL_VISITED_APPLIST";
			db.execSQL(dropVisitAppList);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.5");
	}

	/**
	 * 版本升级 7.2.6
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000206(SQLiteDatabase db) {
		// 修改用户表，添加字段。

		try {
			// PLAT_USER_NAME has to exist before the 7000209 rebuild, whose INSERT ... SELECT
			// copies it.
			String sql = "ALTER TABLE TBL_USER_INFO ADD COLUMN PLAT_USER_NAME TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.6");
	}

	/**
	 * 版本升级 7.2.7
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000207(SQLiteDatabase db) {
		// 添加tbl_batterypolicy表格

		try {
			String createTable = "CREATE TABLE tbl_batterypolicy ( " + "_ID INTEGER PRIMARY KEY"
					+ ", " + "LEVEL INTEGER" + ", " + "MESSAGE TEXT" + ", " + "IFALARM INTEGER"
					+ ");";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 添加inodestate表格
		try {
			String createTable = "CREATE TABLE inodestate ( " + "_ID INTEGER PRIMARY KEY " + ", "
					+ "INODESTATE INTEGER" + ");";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.7");
	}

	/**
	 * 版本升级 7.2.8
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000208(SQLiteDatabase db) {

		try {
			String alterTBLEmoAppListUniformLoginType = "ALTER TABLE "
					+ "TBL_EMO_APPLIST" + " ADD " + "UNIFORM_LOGIN_TYPE"
					+ " INTEGER";
			db.execSQL(alterTBLEmoAppListUniformLoginType);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTBLEmoAppListPwdSecretType = "ALTER TABLE "
					+ "TBL_EMO_APPLIST" + " ADD " + "PWD_SECRET_TYPE"
					+ " INTEGER";
			db.execSQL(alterTBLEmoAppListPwdSecretType);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTBLEmoAppListIsBase64 = "ALTER TABLE " + "TBL_EMO_APPLIST"
					+ " ADD " + "PWD_IS_BASE64" + " TEXT";
			db.execSQL(alterTBLEmoAppListIsBase64);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTBLEmoAppListPostParam = "ALTER TABLE " + "TBL_EMO_APPLIST"
					+ " ADD " + "POST_PARAM" + " TEXT";
			db.execSQL(alterTBLEmoAppListPostParam);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String createTable = "CREATE TABLE TBL_EMO_TICKETLIST (APP_ID TEXT PRIMARY KEY , LAPP_TICKET TEXT, "
					+ "LAPP_ISSUED_TIME TEXT, LAPP_EXPIRE_TIME TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// Adds the declaration column to mailPolicy. A failure, such as an absent table, is
			// saved to file and the step continues.
			String alterTBLMailPolicyParam = "ALTER TABLE mailPolicy ADD declaration TEXT";
			db.execSQL(alterTBLMailPolicyParam);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 新增表字段
		try {
			// UPDATESTATE is selected by the 7000209 rebuild of this table, so it must be added
			// here first.
			String alterTBLDownlodAppListUpdateParam = "ALTER TABLE "
					+ "TBL_DOWNLOADED_APP_ENTITY" + " ADD " + "UPDATESTATE"
					+ " INTEGER";
			db.execSQL(alterTBLDownlodAppListUpdateParam);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.8");
	}

	/**
	 * 版本升级 7.2.9
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000209(SQLiteDatabase db) {

		// user info 添加主键生成机制，添加unique限制用户名唯一
		try {
			// Rebuilds the user table with an explicit PRIMARY KEY on ID and with USER_NAME UNIQUE
			// NOT NULL. If two rows share a user name or one is NULL, the INSERT fails, the old
			// table is kept, and an empty TEMP remains. That TEMP then makes the next rebuild's
			// CREATE fail. The INSERT columns match TEMP by position, so their order must match.
			String createTableTemp = "CREATE TABLE TEMP (ID INTEGER PRIMARY KEY, USER_NAME TEXT UNIQUE NOT NULL, "
					+ "PASS_WORD TEXT, DOMAIN_DESCRIPTION TEXT, DOMAIN TEXT, AD_PWD TEXT, AUTH_TYPE INTEGER, "
					+ "PLAT_USER_NAME TEXT);";
			db.execSQL(createTableTemp);

			// 数据拷贝
			String insertSql = "INSERT INTO TEMP SELECT ID,USER_NAME, PASS_WORD, DOMAIN_DESCRIPTION ,DOMAIN, "
					+ "AD_PWD, AUTH_TYPE, PLAT_USER_NAME FROM TBL_USER_INFO";
			db.execSQL(insertSql);

			// 删除原有表
			String drop_usernameTable = "DROP TABLE TBL_USER_INFO";
			db.execSQL(drop_usernameTable);

			// 表重命名
			String renameTableTemp = "ALTER TABLE TEMP RENAME TO TBL_USER_INFO";
			db.execSQL(renameTableTemp);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade userinof to 7.2.9 error1.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// downloadapp 添加主键生成机制，添加user id
		try {
			// Rebuilds the downloaded-app table with a real primary key. It then adds USER_ID and
			// sets it to one user's ID. LIMIT 1 without ORDER BY takes whichever row SQLite
			// returns first, and with no users every row gets NULL.
			String createTableTemp = "CREATE TABLE TEMP (ID INTEGER PRIMARY KEY, APPID TEXT, APPCLASSNAME TEXT, "
					+ "APPTYPE TEXT, NAME TEXT, TYPE TEXT, VERSION TEXT, NEWVERSION TEXT, INSTALLSIZE INTEGER, "
					+ "FEATUREDESCRIPTION TEXT, ICONCACHEDURL TEXT, DOWNLOADCACHEDURL TEXT, INSTALLSTATE INTEGER, "
					+ "DOWNLOADEDSIZE INTEGER, SHORTVERSION INTEGER, NEWSHORTVERSION INTEGER, "
					+ "SHORTDESCRIPTION TEXT, UPDATESTATE INTEGER);";
			db.execSQL(createTableTemp);

			// 数据拷贝
			String insertSql = "INSERT INTO TEMP SELECT ID, APPID, APPCLASSNAME, APPTYPE, NAME, TYPE, VERSION, "
					+ "NEWVERSION, INSTALLSIZE, FEATUREDESCRIPTION, ICONCACHEDURL, DOWNLOADCACHEDURL, "
					+ "INSTALLSTATE, DOWNLOADEDSIZE, SHORTVERSION, NEWSHORTVERSION, SHORTDESCRIPTION, "
					+ "UPDATESTATE FROM TBL_DOWNLOADED_APP_ENTITY";
			db.execSQL(insertSql);

			// 删除原有表
			String drop_downappTable = "DROP TABLE TBL_DOWNLOADED_APP_ENTITY";
			db.execSQL(drop_downappTable);

			// 表重命名
			String renameTableTemp = "ALTER TABLE TEMP RENAME TO TBL_DOWNLOADED_APP_ENTITY";
			db.execSQL(renameTableTemp);

			// 添加user id
			String addTableColumn = "ALTER TABLE TBL_DOWNLOADED_APP_ENTITY ADD USER_ID INTEGER";
			db.execSQL(addTableColumn);

			// 保存用户表中第一个用户的ID
			String saveLastUserID = "UPDATE TBL_DOWNLOADED_APP_ENTITY SET USER_ID = "
					+ "(SELECT ID FROM TBL_USER_INFO LIMIT 1)";
			db.execSQL(saveLastUserID);
		} catch (Exception e1) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade downloadapp to 7.2.9 error2.");
			CommonUtils.saveExceptionToFile("dbase_error", e1);
		}
		Logger.writeLog("dbase", 4, "db upgrade to 7000209,add mailForward");
		try {
			// Existing rows receive the default 1. A failure here is only logged, not saved to
			// file.
			String sql = "ALTER TABLE " + "mailPolicy" + " ADD COLUMN " + "mailForward"
					+ " TEXT DEFAULT 1";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade mailPolicy to 7000209 error.");
		}
		Logger.writeLog("dbase", 4, "db upgrade to 7000209,add TAG_IS_SHOWTOPBAR");
		try {
			String sql = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD " + "TAG_IS_SHOWTOPBAR"
					+ " INTEGER";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade TAG_IS_SHOWTOPBAR to 7000209 error.");
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.9");
	}

	private static void upgradeTo7000210(SQLiteDatabase db) {

		try {
			String createTable = "CREATE TABLE tbl_advertisement_policy ( _ID INTEGER PRIMARY KEY , TYPE TEXT , "
					+ "PRIORITY INTEGER , URL TEXT, NAME TEXT, IMAGEURL TEXT, RESINNERADDRESS TEXT, "
					+ "RESOUTERADDRESS TEXT, HTTPSPORT TEXT, HTTPPORT TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String createTable = "CREATE TABLE TBL_HOMEPAGE_DISAPP (APP_ID TEXT PRIMARY KEY , APP_NAME TEXT , "
					+ "APP_TYPE TEXT , APP_ICON TEXT , RES_OUTER_ADDRESS TEXT , RES_INNER_ADDRESS TEXT , "
					+ "RES_PORT INTEGER , CATEGORY TEXT , REMOTE_TYPE TEXT , WEB_URL TEXT , "
					+ "IF_UNIFORM_LOGIN TEXT , LOGIN_PARAMETER TEXT , PARAMETER_KEY TEXT , "
					+ "SHORT_VERSION INTEGER, VERSION TEXT, AUTHORIZE_FLAG INTEGER, UNIFORM_LOGIN_TYPE INTEGER , "
					+ "PWD_SECRET_TYPE INTEGER , PWD_IS_BASE64 INTEGER , POST_PARAM TEXT , "
					+ "TAG_IS_SHOWTOPBAR INTEGER , MSG_COUNT_URL TEXT, SHOWPOSITION TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 增加可以显示未读消息的表字段
		try {
			// The default is written as the text '4'. INTEGER affinity stores it as the number 4
			// in existing rows.
			String alterTBLDownlodAppUnreadType = "ALTER TABLE "
					+ "TBL_DOWNLOADED_APP_ENTITY" + " ADD "
					+ "UNREAD_MSG_TYPE" + " INTEGER DEFAULT '"
					+ "4" + "'";
			db.execSQL(alterTBLDownlodAppUnreadType);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String alterTBLDownlodAppUnreadNumber = "ALTER TABLE "
					+ "TBL_DOWNLOADED_APP_ENTITY" + " ADD "
					+ "UNREAD_MSG_NUM" + " INTEGER ";
			db.execSQL(alterTBLDownlodAppUnreadNumber);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String alterTBLEmoApplistMsgUrl = "ALTER TABLE " + "TBL_EMO_APPLIST"
					+ " ADD " + "MSG_COUNT_URL" + " TEXT ";
			db.execSQL(alterTBLEmoApplistMsgUrl);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String sql = "ALTER TABLE " + "TBL_MESSAGE_ENTITY" + " ADD " + "DOCMSGURL" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String sql = "ALTER TABLE " + "TBL_MESSAGE_ENTITY" + " ADD " + "DOCSIZE" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String sql = "ALTER TABLE " + "TBL_MESSAGE_ENTITY" + " ADD " + "DOCPWD" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 修改用户表，添加ＡＤ
		try {
			// ADUserName is added after the 7000209 rebuild, so the new user table gains it here.
			String sql = "ALTER TABLE " + "TBL_USER_INFO" + " ADD COLUMN "
					+ "ADUserName" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade userinfo add adusername error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		Logger.writeLog("dbase", 5, "upgrade to 7.2.10");
	}

	private static void upgradeTo7000211(SQLiteDatabase db) {
		try {
			// POSITIONINCLASS goes onto the home page table that the previous step created.
			String sql = "ALTER TABLE " + "TBL_HOMEPAGE_DISAPP" + " ADD COLUMN "
					+ "POSITIONINCLASS" + " INTEGER";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade homepage_disapp add positioninclass error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.11");
	}

	private static void upgradeTo7000212(SQLiteDatabase db) {
		try {
			// MD5 goes onto tbl_storeApp, which the 7000205 step created.
			String sql = "ALTER TABLE " + "tbl_storeApp" + " ADD "
					+ "MD5" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.12");
	}

	private static void upgradeTo7000217(SQLiteDatabase db) {
		try {
			// The variable name createTableMessagePush is reused for the mqttinfo statement below.
			// Each CREATE runs and fails on its own.
			String createTableMessagePush = "CREATE TABLE TBL_MESSAGE_PUSH (ID INTEGER PRIMARY KEY, "
					+ "SUBJECT_ID TEXT, USER_NAME TEXT,TITLE TEXT,TYPE INTEGER,CONTENT TEXT, "
					+ "RECEIVETIME INTEGER, SHOWTIME TEXT , TIME INTEGER, READ INTEGER,PICPATH TEXT, "
					+ "MSGURL TEXT , SUMMARY TEXT, FILESIZE TEXT, FILENAME TEXT, UPLOAD INTEGER);";
			db.execSQL(createTableMessagePush);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"create table  TBL_MESSAGE_PUSH error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);

		}
		try {
			// emousername is UNIQUE, so each user name can appear in at most one row.
			String createTableMessagePush = "CREATE TABLE mqttinfo (_id INTEGER PRIMARY KEY, "
					+ "emousername TEXT UNIQUE, mqttserverinneraddress TEXT,mqttserverouteraddress TEXT,"
					+ "mqttserverport TEXT,userorganizationpath TEXT);";
			db.execSQL(createTableMessagePush);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"create table  MQTTINFO error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);

		}
		try {
			String createTableSubject = "CREATE TABLE TBL_SUBJECT_LIST (ID INTEGER PRIMARY KEY, "
					+ "SUBJECT_ID TEXT, USER_NAME TEXT, TIME TEXT,TITLE TEXT,SUMMARY TEXT, ICONURL TEXT, "
					+ "APP_TYPE INTEGER , UNREAD_COUNT INTEGER, POSITION INTEGER,SETTOP INTEGER);";
			db.execSQL(createTableSubject);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"create table  TBL_SUBJECT_LIST error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		//添加web服务参数
		try {
			String addWebAppTableColumn =  "ALTER TABLE " + "TBL_EMO_APPLIST"
					+ " ADD  " + "WEBAPP_APPKEY" + " TEXT";
			db.execSQL(addWebAppTableColumn);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String createTable = "CREATE TABLE TBL_HISTORY_ILLEGAL_INFO (_ID INTEGER PRIMARY KEY ,"
					+ "emoUserId TEXT ,illegal_info TEXT)";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 创建分屏工作区策略表
		try {
			String createTable = "CREATE TABLE tbl_securedesktop_policy ( _ID INTEGER PRIMARY KEY , "
					+ "DESKTOP_POLICY_ID INTEGER, IF_FORCE_USE INTEGER );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 专门存放分屏的规则
		try {
			String createTable = "CREATE TABLE tbl_secure_desktop_rules ( _ID INTEGER PRIMARY KEY , "
					+ "DESKTOP_POLICY_ID TEXT, IF_WORKSPACE INTEGER, IF_SHOW INTEGER, MATCH_PROPERTY INTEGER, "
					+ "MATCH_FUZZY INTEGER , MATCH_VALUE TEXT );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 新建场景策略数据库表单
		// 安全邮箱策略指纹表
		try {

			// The in-scene finger tables and the temp tables created below share the same columns
			// pairwise: mail, secure desktop, security and config.
			String createTable = "CREATE TABLE tbl_finger_mail_policy_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "MAILPOLICYID TEXT , SECURITYEMAILFINGER TEXT );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 分屏策略
		try {
			String createTable = "CREATE TABLE tbl_finger_secure_desktop_policy_in_scene  ( "
					+ "_ID INTEGER PRIMARY KEY , SECUREDESKTOPPOLICYID TEXT , SECUREDESKTOPPOLICYFINGER TEXT );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 安全策略
		try {
			String createTable = "CREATE TABLE tbl_finger_security_policy_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , SOFTWAREPOLICYFINGER TEXT , CHECKPOLICYFINGER TEXT, "
					+ "WIFIPOLICYFINGER TEXT, BATTERYPOLICYFINGER TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 配置管理策略
		try {
			String createTable = "CREATE TABLE tbl_finger_config_policy_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "CONFIGPOLICYID TEXT , PASSWORDPOLICYFINGER TEXT , LIMITPOLICYFINGER TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 创建场景策略暂存表
		// 安全邮箱策略
		try {
			String createTable = "CREATE TABLE tbl_finger_mail_policy_temp ( _ID INTEGER PRIMARY KEY , "
					+ "MAILPOLICYID TEXT , SECURITYEMAILFINGER TEXT );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 分屏策略
		try {
			String createTable = "CREATE TABLE tbl_finger_secure_desktop_policy_temp ( _ID INTEGER PRIMARY KEY , "
					+ "SECUREDESKTOPPOLICYID TEXT , SECUREDESKTOPPOLICYFINGER TEXT );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 安全策略
		try {
			String createTable = "CREATE TABLE tbl_finger_security_policy_temp ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , SOFTWAREPOLICYFINGER TEXT , CHECKPOLICYFINGER TEXT, "
					+ "WIFIPOLICYFINGER TEXT, BATTERYPOLICYFINGER TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 配置管理策略
		try {
			String createTable = "CREATE TABLE tbl_finger_config_policy_temp ( _ID INTEGER PRIMARY KEY , "
					+ "CONFIGPOLICYID TEXT , PASSWORDPOLICYFINGER TEXT , LIMITPOLICYFINGER TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 新建定期策略表

		// 定期时间
		try {
			// The fence tables store every date and time part, and the area coordinates, as
			// separate TEXT columns. Each table carries SCENEPRIORITY as its link value.
			String createTable = "CREATE TABLE tbl_fence_fixdperiod_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , STARTTIMEYEAR TEXT, STARTTIMEMONTH TEXT, STARTTIMEDAY TEXT, "
					+ "STARTTIMEHOUR TEXT, STARTTIMEMINUTE TEXT, STARTTIMESECOND TEXT, ENDTIMEYEAR TEXT, "
					+ "ENDTIMEMONTH TEXT, ENDTIMEDAY TEXT, ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, "
					+ "ENDTIMESECOND TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 年周期
		try {
			String createTable = "CREATE TABLE tbl_fence_yearcycle_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , STARTTIMEMONTH TEXT, STARTTIMEDAY TEXT, STARTTIMEHOUR TEXT, "
					+ "STARTTIMEMINUTE TEXT, STARTTIMESECOND TEXT, ENDTIMEMONTH TEXT, ENDTIMEDAY TEXT, "
					+ "ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, ENDTIMESECOND TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 月周期
		try {
			String createTable = "CREATE TABLE tbl_fence_monthcycle_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , STARTTIMEDAY TEXT, STARTTIMEHOUR TEXT, STARTTIMEMINUTE TEXT, "
					+ "STARTTIMESECOND TEXT, ENDTIMEDAY TEXT, ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, "
					+ "ENDTIMESECOND TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 周周期
		try {
			String createTable = "CREATE TABLE tbl_fence_weekcycle_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , STARTTIMEWEEKDAY TEXT, STARTTIMEHOUR TEXT, STARTTIMEMINUTE TEXT, "
					+ "STARTTIMESECOND TEXT, ENDTIMEWEEKDAY TEXT, ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, "
					+ "ENDTIMESECOND TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 日周期
		try {
			String createTable = "CREATE TABLE tbl_fence_daycycle_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , STARTTIMEHOUR TEXT, STARTTIMEMINUTE TEXT, STARTTIMESECOND TEXT, "
					+ "ENDTIMEHOUR TEXT, ENDTIMEMINUTE TEXT, ENDTIMESECOND TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 矩形区域
		try {
			String createTable = "CREATE TABLE tbl_fence_rectangle_area_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , LONGITUDEONE TEXT, LATITUDEONE TEXT, LONGITUDETWO TEXT, "
					+ "LATITUDETWO TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 圆形区域
		try {
			String createTable = "CREATE TABLE tbl_fence_round_area_in_scene ( _ID INTEGER PRIMARY KEY , "
					+ "SCENEPRIORITY TEXT , LONGITUDE TEXT, LATITUDE TEXT, RADIUS TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 策略场景表
		try {
			String createTable = "CREATE TABLE tbl_scene_info ( _ID INTEGER PRIMARY KEY , SCENEPRIORITY TEXT , "
					+ "DEVICETYPE TEXT , EFFECTIVETIME TEXT, EXPIREDTIME TEXT, CONFIGPOLICYID TEXT, "
					+ "SECURITYPOLICYID TEXT, MAILPOLICYID TEXT, SECUREDESKTOPPOLICYID TEXT, "
					+ "APPLICATIONPOLICYID TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 电池的策略的新表
		try {
			// The _new policy tables repeat the older layouts with an added SECURITYPOLICYID
			// column.
			String createTable = "CREATE TABLE tbl_batterypolicy_new ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , LEVEL INTEGER , MESSAGE TEXT , IFALARM INTEGER);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 系统检测策略的新表
		try {
			String createTable = "CREATE TABLE tbl_checkpolicy_new ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , P_TIP TEXT , CHECK_ENABLE INTEGER , CHECK_ITEM TEXT , "
					+ "CHECK_VALUE TEXT , ILLEGAL_ACTIONS TEXT , IFALARM INTEGER );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// WiFi策略的新表
		try {
			String createTable = "CREATE TABLE tbl_wifipolicy_new ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , P_TIP TEXT , SSID TEXT , BSSID TEXT , SSID_ENCRYPTION_TYPE TEXT , "
					+ "SSID_TYPE INTEGER , ILLEGAL_ACTIONS TEXT , IFALARM INTEGER);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 系统检测中的规则和类别的新表
		try {
			String createTable = "CREATE TABLE tbl_softrules_new ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , MATCH_PROPERTY INTEGER , MATCH_FUZZY INTEGER , MATCH_VALUE TEXT , "
					+ "DOWNLOAD_URL TEXT , OUTTER_URL TEXT , P_TYPE INTEGER);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 系统检测中的子策略的新表
		try {
			String createTable = "CREATE TABLE tbl_softsub_new ( _ID INTEGER PRIMARY KEY , "
					+ "SECURITYPOLICYID TEXT , IFALARM INTEGER , TYPE INTEGER , ILLEGAL_TIP TEXT , "
					+ "ILLEGAL_ACTION TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 使用限制
		try {
			// Later steps add ALLOWDIAL, ALLOWMODIFYTIME and ALLOWFACTORYRESET to this table, so
			// the columns created here are only part of its final layout.
			String createTable = "CREATE TABLE tbl_limitpolicy ( _ID INTEGER PRIMARY KEY , CONFIGPOLICYID TEXT , "
					+ "ALLOWBLUETOOTH INTEGER , ALLOWCAMERA TEXT , ALLOWWIFI INTEGER , "
					+ "ALLOWLOCKSCREENWIDGETS TEXT, ALLOWUSBDEBUG TEXT, ALLOWUSBMASSSTORAGE TEXT, "
					+ "ALLOWSCREENSHOT TEXT, ENCRYPTEDSTORAGE TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 密码策略
		try {
			String createTable = "CREATE TABLE tbl_passwordpolicy ( _ID INTEGER PRIMARY KEY , "
					+ "CONFIGPOLICYID TEXT , FORCEMODIFYPASSWORD INTEGER , FORCECLEARPASSWORD INTEGER , "
					+ "MAXFAILEDPASSWORDSFORWIPE TEXT , MINPASSWORDLENGTH TEXT, TIMETOLOCK TEXT, "
					+ "PASSWORDQUALITY TEXT, MINPASSWORDLETTER TEXT, MINPASSWORDLOWER TEXT, "
					+ "MINPASSWORDUPPER TEXT, MINPASSWORDNONLETTER TEXT, MINPASSWORDNUMERIC TEXT, "
					+ "MINPASSWORDSYMBOL TEXT, PASSWORDEXPIRATIONTIMEOUT TEXT, PASSWORDHISTORYLENGTH TEXT, "
					+ "ILLEGALTIP TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 保存短消息日志的表
		try {
			String createTable = "CREATE TABLE tbl_sms_log ( _ID INTEGER PRIMARY KEY , CONTACTS TEXT , "
					+ "PHONENUMBER TEXT , CONTENT TEXT, TIME TEXT, TYPE TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		// 保存通话记录的表
		try {
			String createTable = "CREATE TABLE tbl_call_log ( _ID INTEGER PRIMARY KEY , CONTACTS TEXT , "
					+ "PHONENUMBER TEXT , DURATION TEXT, TIME TEXT, TYPE TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 保存非法短信内容列表的表
		try {
			String createTable = "CREATE TABLE tbl_Illegal_Message_content ( _ID INTEGER PRIMARY KEY , "
					+ "TIME TEXT , CONTENT TEXT);";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// The variable name dropPortalSql is reused for dropping tbl_policyinfo. The drop must
			// run before the init below so the table is re-created from scratch.
			String dropPortalSql = "DROP TABLE tbl_policyinfo";
			db.execSQL(dropPortalSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// MdmPolicyUtils still keeps its policy tips there, so the table is made again empty.
		try {
			DBPolicyInfo.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			// This table is dropped again by the 7000307 step.
			String createTable = "CREATE TABLE tbl_currentHideOrShowApp ( _ID INTEGER PRIMARY KEY , "
					+ "TYPE INTEGER , APPP_ACKAGENAME TEXT );";
			db.execSQL(createTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.2.17");
	}

	/**
	 * 版本升级 7.3.1
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000301(SQLiteDatabase db) {
		// 创建安全邮箱表
		try {
			// The new mail policy table starts with declaration and mailForward, which the older
			// mailPolicy table received through ALTERs in the 7000208 and 7000209 steps.
			db.execSQL("CREATE TABLE tbl_newmail_policy ("
					+ "_id"
					+ " INTEGER PRIMARY KEY,"
					+ "mailPolicyId"
					+ " TEXT,"
					+ "modifyServer"
					+ " TEXT,"
					+ "defaultServerAddr"
					+ " TEXT ,"
					+ "defaultServerPort"
					+ " TEXT ,"
					+ "defaultServerAddrList"
					+ " TEXT ,"
					+ "mailSend"
					+ " TEXT ,"
					+ "mailEncrypted"
					+ " TEXT ,"
					+ "mailCopy"
					+ " TEXT ,"
					+ "mailDelete"
					+ " TEXT ,"
					+ "attAdd"
					+ " TEXT ,"
					+ "attThirdPartyUpload"
					+ " TEXT ,"
					+ "attDownload"
					+ " TEXT ,"
					+ "attEncrypted"
					+ " TEXT ,"
					+ "attUploadSize"
					+ " TEXT ,"
					+ "attThirdPartyOpen"
					+ " TEXT ,"
					+ "editMode"
					+ " TEXT ,"
					+ "editSave"
					+ " TEXT ,"
					+ "editSaveAs"
					+ " TEXT ,"
					+ "editCopy"
					+ " TEXT ,"
					+ "editCut"
					+ " TEXT ,"
					+ "editPaste"
					+ " TEXT ,"
					+ "editShare"
					+ " TEXT ,"
					+ "editPrint"
					+ " TEXT ,"
					+ "editSpellCheck"
					+ " TEXT ,"
					+ "editMultiDocChange"
					+ " TEXT ,"
					+ "editQuickCloseRevisionMode"
					+ " TEXT ,"
					+ "editRevision"
					+ " TEXT ,"
					+ "declaration"
					+ " TEXT,"
					+ "mailForward"
					+ " TEXT);");
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 在限制策略中添加是否禁止拨出电话
		try {
			String sql = "ALTER TABLE " + "tbl_limitpolicy" + " ADD COLUMN "
					+ "ALLOWDIAL" + " INTEGER";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"Database upgrade tbl_limitpolicy add ALLOWDIAL error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		//新建水印策略表
		try {
			// The watermark policy table has only a type and one parameter column.
			db.execSQL("CREATE TABLE watermarkpolicy (_id INTEGER PRIMARY KEY,type TEXT,parameter1 TEXT);");
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error",e);
		}
		//添加登陆用户的标识信息
		try {
			// The three onlineuser columns are added in separate tries, so one rejected column
			// does not block the others.
			String sql = "ALTER TABLE "+ "onlineuser" + " ADD COLUMN "
					+ "logintoken"+ " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error",1,"Database upgrade onlineuser add logintoken error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String sql = "ALTER TABLE "+ "onlineuser" + " ADD COLUMN "+ "loginextend"+ " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error",1,"Database upgrade onlineuser add loginextend error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String sql = "ALTER TABLE "+ "onlineuser" + " ADD COLUMN "+ "logincontent"+ " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error",1,"Database upgrade onlineuser add logincontent error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		/** 保存当前主题样式数据表 */
		try {
			// Failures creating the theme table are saved under the dbase tag, not dbase_error.
			db.execSQL("CREATE TABLE currentThemeStyle (theme_style INTEGER PRIMARY KEY);");
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"create table " + "currentThemeStyle"
							+ " error.");
			CommonUtils
					.saveExceptionToFile("dbase",e);
		}
		// 清空emo服务器和vpn服务器地址
		try {
			// Both server address parameters are set to empty strings. The two UPDATEs share one
			// try, so if the first throws, the second is skipped.
			String emoServerIpInsert = "UPDATE TBL_SYS_PARAMETER SET VALUE = '' WHERE PARAMETER_NAME = 'EMO_SERVER_IP'";
			db.execSQL(emoServerIpInsert);

			String vpnServerIpInsert = "UPDATE TBL_SYS_PARAMETER SET VALUE = '' WHERE PARAMETER_NAME = 'PARAM_SSLVPN_ADDR'";
			db.execSQL(vpnServerIpInsert);
		} catch (Exception e) {
			Logger.writeLog("dbase_error",1,"save emo/vpn empty addr error.");
			CommonUtils.saveExceptionToFile("dbase",e);
		}

		// 清空首页显示应用表
		try {
			// Deletes every row of the home page app table but keeps the table itself.
			String deleteTable = "DELETE FROM "+ "TBL_HOMEPAGE_DISAPP";
			db.execSQL(deleteTable);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"clear dbhomepagedis error.");
			CommonUtils.saveExceptionToFile("dbase",e);
		}
		// storeApp 添加全量/增量升级标志
		try {
			String sql = "ALTER TABLE " + "tbl_storeApp" + " ADD "
					+ "UPGRADETYPE" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			String sql = "ALTER TABLE " + "tbl_storeApp" + " ADD "
					+ "INSTALLTYPE" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 修改TBL_EMO_TICKETLIST的表，添加字段。
		try {
			// The three token columns on the ticket list are added in separate tries.
			String alterTblETBLEMOTICKETLIST1 = "ALTER TABLE " + "TBL_EMO_TICKETLIST" + " ADD "
					+ "LAPP_ACCESS_TOKEN" + " TEXT";
			db.execSQL(alterTblETBLEMOTICKETLIST1);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTblETBLEMOTICKETLIST2 = "ALTER TABLE " + "TBL_EMO_TICKETLIST" + " ADD "
					+ "LAPP_ACCESS_TOKEN_ISSUED_TIME" + " TEXT";
			db.execSQL(alterTblETBLEMOTICKETLIST2);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		try {
			String alterTblETBLEMOTICKETLIST3 = "ALTER TABLE " + "TBL_EMO_TICKETLIST" + " ADD "
					+ "LAPP_ACCESS_TOKEN_EXPIRE_TIME" + " TEXT";
			db.execSQL(alterTblETBLEMOTICKETLIST3);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}


		Logger.writeLog("dbase", 5, "upgrade to 7.3.1");
	}

	private static void upgradeTo7000303(SQLiteDatabase db) {
		// 升级mailPolicy表，增加字段仅邮件广告表
		try {
			// The same three ad columns go onto both mailPolicy and tbl_newmail_policy. Each of
			// the six ALTERs has its own try and log message.
			String sql = "ALTER TABLE " + "mailPolicy" + " ADD COLUMN "
					+ "mailADInterval" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add mailADInterval column error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 升级mailPolicy表，增加字段邮件广告显示时间
		try {
			String sql = "ALTER TABLE " + "mailPolicy" + " ADD COLUMN "
					+ "mailADDisTime" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add mailADDisTime column error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 升级mailPolicy表，增加字段最后显示广告表
		try {
			String sql = "ALTER TABLE " + "mailPolicy" + " ADD COLUMN "
					+ "mailADLastDistime" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add mailADLastDistime column error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 升级tbl_newmail_policy表，增加字段仅邮件广告表
		try {
			String sql = "ALTER TABLE " + "tbl_newmail_policy" + " ADD COLUMN "
					+ "mailADInterval" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add mailADInterval column in tbl_newmail_policy error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 升级tbl_newmail_policy表，增加邮件广告显示时间
		try {
			String sql = "ALTER TABLE " + "tbl_newmail_policy" + " ADD COLUMN "
					+ "mailADDisTime" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add mailADDisTime column in tbl_newmail_policy error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 升级tbl_newmail_policy表，增加字段最后显示广告表
		try {
			String sql = "ALTER TABLE " + "tbl_newmail_policy" + " ADD COLUMN "
					+ "mailADLastDistime" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add mailADLastDistime in tbl_newmail_policy column error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 创建邮件广告信息表
		try {
			// If the CREATE fails, for instance because the table already exists, the catch
			// instead tries to add mailPolicyId to the existing table.
			db.execSQL("CREATE TABLE iMailAdvertisement (_id INTEGER PRIMARY KEY,mailPolicyId TEXT ,"
					+ "adName TEXT ,adImgUrl TEXT ,adDisUrl TEXT ,adUseFlag TEXT);");

		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000303]:add iMailAdvertisement table error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
			try {
				String sql = "ALTER TABLE " + "iMailAdvertisement" + " ADD COLUMN "
						+ "mailPolicyId" + " TEXT";
				db.execSQL(sql);
			} catch (Exception e1) {
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}

		}
		// 创建sdk的MDM策略表
		try {

			// Creates the sdk policy table with its two TEXT flag columns.
			db.execSQL("CREATE TABLE tbl_sdk_policy (_id INTEGER PRIMARY KEY,forbid_screenshot TEXT,forbid_copy TEXT);");

		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}



		Logger.writeLog("dbase", 5, "upgrade to 7.3.3");
	}

	private static void upgradeTo7000304(SQLiteDatabase db) {
		// 在限制策略中添加是否禁止修改时间
			try {
				// ALLOWMODIFYTIME is TEXT, while ALLOWDIAL and ALLOWFACTORYRESET on the same table
				// are INTEGER.
				String sql = "ALTER TABLE " + "tbl_limitpolicy" + " ADD COLUMN "
						+ "ALLOWMODIFYTIME" + " TEXT";
				db.execSQL(sql);
			} catch (Exception e) {
				Logger.writeLog("dbase_error", 1,
						"[upgradeTo7000304]:add ALLOWMODIFYTIME column error.");
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		// 在Emo应用表中添加APPLICATIONID字段
			try {
				String sql = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD COLUMN "
						+ "APPLICATIONID" + " TEXT";
				db.execSQL(sql);
			} catch (Exception e) {
				Logger.writeLog("dbase_error", 1,
						"[upgradeTo7000304]:add APPLICATIONID column in TBL_EMO_APPLIST error.");
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		//添加缓存配置表参数
		try {
			String sql = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ( "
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "INSTALL_SIZE" + "', " + "3" + ", '" + "0" + "')";
			db.execSQL(sql);
			} catch (Exception e) {
				CommonUtils.saveExceptionToFile("dbase_error", e);
			}
		//添加缓存配置表参数
		try {
			String sql = "INSERT INTO " + "TBL_SYS_PARAMETER" + " ( "
					+ "PARAMETER_NAME" + ", " + "VALUE_TYPE" + ", "
					+ "VALUE" + ") VALUES ('" + "INSTALL_SIZE" + "', " + "3" + ", '" + "0" + "')";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		//添加mqttserverinfo字段
		try {
			// mqttserverinfo goes onto mqttinfo, which the 7000217 step created.
			String sql = "ALTER TABLE " + "mqttinfo" + " ADD COLUMN "
					+ "mqttserverinfo" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeTo7000304]:add mqttserverinfo column in mqttinfo error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		//添加用户应用安装标识
		try {
			String sql = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD COLUMN "
					+ "INSTALLTYPE" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "[upgradeTo7000304]:add INSTALLTYPE column error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 更新产品用户应用是否自动更新的标识
		try {
			String sql = "ALTER TABLE " + "TBL_EMO_APPLIST" + " ADD COLUMN "
					+ "UPDATETYPE" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "[upgradeTo7000304]:add UPDATETYPE column error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		/*
		*添加预览方式参数
		*/
		try {
			// Adds attPreviewMethod to tbl_newmail_policy, which the 7000301 step created.
			String sql = "ALTER TABLE " + "tbl_newmail_policy" + " ADD COLUMN "
					+ "attPreviewMethod" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1,
					"[upgradeto7000304]:add mailADDisTime column in tbl_newmail_policy error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.3.4");
	}

	private static void upgradeTo7000307(SQLiteDatabase db) {
		// Drops the hide/show app table that the 7000217 step created.
		String dropMessageTable = "DROP TABLE "
				+ "tbl_currentHideOrShowApp";
		try {
			db.execSQL(dropMessageTable);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			db.execSQL("CREATE TABLE  tbl_secure_desktop_workspace( _ID INTEGER PRIMARY KEY , "
					+ "DESKTOP_POLICY_ID TEXT, IF_WORKSPACE INTEGER, IF_SHOW INTEGER);");
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		/** 桌面参数数据表 */
		try {
			db.execSQL("CREATE TABLE launcher_parameters (_id INTEGER PRIMARY KEY,parameter_name TEXT ,"
					+ "content_value TEXT );");
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		//新增强制使用默认协议标识字段
		try {
			// Each of these three ALTERs has its own try, so one failure does not skip the others.
			db.execSQL("ALTER TABLE tbl_newmail_policy ADD COLUMN defaultProtocol TEXT");
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			db.execSQL("ALTER TABLE tbl_securedesktop_policy ADD COLUMN IF_LOCK_LOGIN  INTEGER");
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try{
			db.execSQL("ALTER TABLE " + "tbl_limitpolicy" + " ADD COLUMN ALLOWFACTORYRESET INTEGER");
		}catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// 删除TBL_EMO_APPLIST表后重建
		try {
			// Rows in TBL_EMO_APPLIST are discarded, and the table takes only the columns that
			// DBEmoAppList.init defines. The columns that earlier steps added to this table by
			// ALTER last only until this point in the chain.
			String dropApplistSql = "DROP TABLE " + "TBL_EMO_APPLIST";
			db.execSQL(dropApplistSql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			DBEmoAppList.init(db);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("error", e);
		}
	}

	private static void upgradeTo7000308(SQLiteDatabase db) {
		try{
			// msgretaindays is TEXT on mqttinfo. A failure is logged at level 1 and also saved to
			// file.
			String sql = "ALTER TABLE " + "mqttinfo" + " ADD COLUMN "
					+ "msgretaindays"+ " TEXT";
			db.execSQL(sql);
		}catch (Exception e){
			Logger.writeLog("dbase_error", 1,
					"[upgradeTo7000308]:add msgretaindays column in mqttinfo error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		try {
			// Existing secure desktop policy rows receive IF_FORBID_APN_MODIFY 1 through the
			// default.
			db.execSQL("ALTER TABLE tbl_securedesktop_policy ADD COLUMN IF_FORBID_APN_MODIFY  INTEGER  DEFAULT 1");
		}catch (Exception e){
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}
	/**
	 * 版本升级 7.3.10
	 * 
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000310(SQLiteDatabase db){
		//添加分组显示的应用的列
		try {
			// SCREENLIST is added to tbl_storeApp in its own try, so a failure does not block the
			// PREVIEW column below.
			String sql = "ALTER TABLE " + "tbl_storeApp" + " ADD COLUMN "
					+ "SCREENLIST" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		Logger.writeLog("dbase", 5, "upgrade to 7.3.10");
		try {
			// PREVIEW goes onto TBL_MESSAGE_PUSH, which the 7000217 step created.
			String sql = "ALTER TABLE " + "TBL_MESSAGE_PUSH" + " ADD COLUMN "
					+ "PREVIEW" + " TEXT";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "[upgradeTo7000309]:add PREVIEW column in TBL_MESSAGE_PUSH error.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		Logger.writeLog("dbase", 5, "upgrade to 7.3.10");
	}

	/**
	 * 版本升级 7.3.15
	 *
	 * @param db 数据库操作类
	 */
	private static void upgradeTo7000315(SQLiteDatabase db){
		//添加连接时间的列
		try {
			// CONNECT_TIME goes onto tbl_access_app. On an upgraded install this is the last
			// schema change the chain makes.
			String sql = "ALTER TABLE " + "tbl_access_app" + " ADD COLUMN "
					+ "CONNECT_TIME" + " INTEGER";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "[upgradeTo7000315]:add column to tbl_access_app err.");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}

		Logger.writeLog("dbase", 5, "upgrade to 7.3.15");
	}
	
	/**
	 * Returns the compiled schema version. After a successful open() this equals the version
	 * stored in the file.
	 */
	public static int getDataBaseCurVersion() {
		return DATABASE_CURRENT_VERSION;
	}
	
	/**
	 * Returns null before the first open() completes. After close() it still returns the closed
	 * handle.
	 */
	public static SQLiteDatabase getmSQLiteDatabase() {
		return mSQLiteDatabase;
	}
	
	/**
	 * Same null and close behaviour as the writable getter.
	 */
	public static SQLiteDatabase getmReadableDataBase(){
		return mReadableDataBase;
	}

	/**
	 * Returns VALUE from the first row with that parameter name. It returns null when no row
	 * matches or when the query throws, which is saved to file. The cursor is closed in finally on
	 * every path. It takes db as a parameter because the static handles are still null while
	 * onUpgrade runs.
	 */
	private static String getInodeParam(SQLiteDatabase db, String paramName) {
		String value = null;
		Cursor cursor = null;
		try {
			cursor = db.query("TBL_SYS_PARAMETER", new String[]{"VALUE"},
					"PARAMETER_NAME = ?", new String[]{paramName}, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					value =  cursor.getString(0);
				}
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * The value and name are bound arguments, so quotes in them need no escaping. The UPDATE only
	 * changes an existing row; for a name with no row nothing changes and no row is added. Errors
	 * are saved to file and not rethrown.
	 */
	private static void setInodeParam(SQLiteDatabase db, String paramName, String paramValue) {
		try {
			String sql = "UPDATE TBL_SYS_PARAMETER SET VALUE = ? WHERE PARAMETER_NAME = ?";
			db.execSQL(sql, new Object[] { paramValue, paramName });
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}
}
