/*
 * Keeps the home page's displayable apps in one SQLite table keyed by APP_ID, with static helpers
 * to create the table, replace or upsert rows, read rows back as AppDispData, and regroup apps
 * into categories. Apart from init, which runs on the SQLiteDatabase it is given, every method
 * goes through DBManager on TABLE_NAME, so init must have created the table first. Each row
 * carries a CATEGORY, a SHOWPOSITION that is the category's slot on the home page, and a
 * POSITIONINCLASS that orders the app inside its category. modifyShowPositionByCategory and
 * modifyCategoryByAppid treat SHOWPOSITION as one value shared by every row of a category. Readers
 * turn the stored 1/0 or "1" flags back into booleans.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AppDispData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用展示信息表 可见数据 应用信息表 APPID : APP唯一标识 APPNAME : APP名称 APPTYPE : 应用类型
 * APPICON: APP LOGO链接地址 RESOUTERADDRESS : 远程接入地址或者域名 RESINNERADDRESS : 远程接入内网地址或者域名
 * RESPORT:远程接入端口 CATEGORY:分类 REMOTETYPE：远程接入类型
 * WEBURL:Web页面应用链接 IFUNIFORMLOGIN:是否进行统一登录 LOGINPARAMETER:统一登录单点参数
 * PARAM_KEY : 登陆参数 SHORT_VERSION:快捷方式版本号 VERSION:当前APP版本号
 * AUTHORIZE_FLAG:授权标志 UNIFORM_LOGIN_TYPE:统一登录类别
 * PWD_SECRET_TYPE:密码加密传输类别 PWD_IS_BASE64:是否为base64类型 POST_PARAM : post参数
 */
public class DBHomePageDisApp {

	/** 创建应用展示信息表SQL语句 */
	private static final String CREATE_TABLE_HOMEPAGE_DISAPP = "CREATE TABLE TBL_HOMEPAGE_DISAPP ("
			+ "APP_ID TEXT PRIMARY KEY , APP_NAME TEXT , "
			+ "APP_TYPE TEXT , APP_ICON TEXT , RES_OUTER_ADDRESS TEXT ,"
			+ " RES_INNER_ADDRESS TEXT , RES_PORT INTEGER , CATEGORY TEXT ,"
			+ " REMOTE_TYPE TEXT , WEB_URL TEXT , " + "IF_UNIFORM_LOGIN TEXT , "
			+ "LOGIN_PARAMETER TEXT ,"
			+ " PARAMETER_KEY TEXT , SHORT_VERSION INTEGER,"
			+ " VERSION TEXT, AUTHORIZE_FLAG INTEGER,"
			+ " UNIFORM_LOGIN_TYPE INTEGER , PWD_SECRET_TYPE INTEGER , "
			+ "PWD_IS_BASE64 INTEGER , POST_PARAM TEXT , TAG_IS_SHOWTOPBAR INTEGER , "
			+ "MSG_COUNT_URL TEXT, SHOWPOSITION TEXT, POSITIONINCLASS INTEGER );";

	/** 应用展示信息表名常量 */
	private static final String TABLE_NAME = "TBL_HOMEPAGE_DISAPP";

	/**
	 * 初始化应用展示信息表
	 * @param db
	 */
	public static void init(SQLiteDatabase db) {
		// Runs a plain CREATE TABLE without IF NOT EXISTS, so it belongs to the database's first
		// creation; running it again on a database that already has the table throws an
		// SQLException.
		db.execSQL(CREATE_TABLE_HOMEPAGE_DISAPP);
	}

	/**
	 * 清空应用展示信息表
	 *
	 * @return boolean(true to success, otherwise failed)
	 */
	public static boolean clearHomePageDisApp() {
        // True only when at least one row was removed, so clearing a table that is already empty
        // reports false even though nothing failed.
        return 0L < DBManager.delete(TABLE_NAME, null, null);
	}

	/**
	 * 修改应用在分组中的位置信息
	 * @param listData 应用数据列表
	 */
	public static void updateListAppPositionInClass (List<AppDispData> listData) {
		// Issues one separate update per item, matched by APP_ID and not wrapped in a transaction;
		// an item whose id has no row changes nothing.
		for (AppDispData data : listData) {
			updateAppPositionInClass(data.getAppId(),data.getPositionInClass());
		}
	}

	/**
	 * 修改指定应用在分组中的位置信息
	 * @param appId 应用ID
	 * @param appPositionInCategory 应用分组里的位置信息
	 */
	public static void updateAppPositionInClass(String appId,int appPositionInCategory) {
		ContentValues content = new ContentValues();
			content.put("POSITIONINCLASS", appPositionInCategory);
			// Writes only POSITIONINCLASS; CATEGORY and SHOWPOSITION of the row stay as they are.
			DBManager.update(TABLE_NAME, content, "APP_ID=?", new String[]{appId});
	}

	/**
	 * 保存应用展示信息表至数据库
	 * @param appList 应用展示信息表
	 */
	public static void saveHomePageDisAppList(List<AppDispData> appList) {
		// A null or empty list returns before the clear, so an empty download never wipes the
		// stored apps.
		if (null == appList || appList.isEmpty()) {
			return;
		}

		// The table is emptied first so that apps missing from the new list disappear; this runs
		// before beginTransaction, and any exception from it is swallowed.
		try {
			// 保存先清空原有信息
			clearHomePageDisApp();
		} catch (Exception e) {
		}

		DBManager.beginTransaction();
		try {
			// 循环调用方法， 将展示应用信息表list内数据逐条保存
			for (AppDispData appData : appList) {
				// saveHomePageDisApp catches its own exceptions and returns false, and that result
				// is not checked here, so the transaction is marked successful unless an exception
				// escapes the loop itself.
				saveHomePageDisApp(appData);
			}
			// 成功操作
			DBManager.setTransactionSuccessful();
		} catch (Exception e) {
			// setTransactionSuccessful is skipped on this path; the failure is logged and the
			// exception written to file, not rethrown.
			Logger.writeLog("dbase_error", Log.WARN,
					"exception hanppend at saveHomePageDisAppList");
			CommonUtils.saveExceptionToFile("error", e);
		} finally {
			// 结束事务
			DBManager.endTransaction();
		}
	}

	/**
	 * 获得指定appid的应用
	 * @param appid 应用ID
	 * @return appDispData 应用展示数据
	 */
	public static AppDispData getHomePageDisAppByAppid (String appid) {
		// 创建应用对象 value初始化为null
		AppDispData appDispData = null;
		// The cursor indices below follow this column order exactly, from 0 for APP_ID to 23 for
		// POSITIONINCLASS; adding or reordering a column means shifting every index, and the same
		// column list is repeated in three other queries.
		String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,"
				+ "RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,"
				+ "SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,PWD_SECRET_TYPE,PWD_IS_BASE64,"
				+ "POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,SHOWPOSITION,POSITIONINCLASS "
				+ " FROM " + TABLE_NAME
				+ " WHERE APP_ID = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[]{appid});
		// APP_ID is the primary key, so at most one row matches; when none does, the method
		// returns null.
		if (cursor.moveToFirst()) {
			appDispData = new AppDispData();
			appDispData.setAppId(cursor.getString(0));
			appDispData.setAppName(cursor.getString(1));
			appDispData.setAppType(cursor.getString(2));
			appDispData.setIconUrl(cursor.getString(3));
			appDispData.setResOuterAddress(cursor.getString(4));
			appDispData.setResInnerAddress(cursor.getString(5));
			appDispData.setResPort(cursor.getInt(6));
			appDispData.setCategory(cursor.getString(7));
			appDispData.setRemotetType(cursor.getString(8));
			appDispData.setWebUrl(cursor.getString(9));
			// IF_UNIFORM_LOGIN is a TEXT column and only the exact text "1" becomes true; any
			// other value, NULL included, gives false.
			appDispData.setIfUniformLogin("1".equals(cursor.getString(10)));
			appDispData.setLoginParameter(cursor.getString(11));
			appDispData.setParameterKey(cursor.getString(12));
			appDispData.setShortVersion(cursor.getInt(13));
			appDispData.setVersion(cursor.getString(14));
			// saveHomePageDisApp stores AUTHORIZE_FLAG as 1 or 0, and reading it as text turns a
			// stored 1 into "1", hence true.
			appDispData.setAuthorizeFlag(cursor.getString(15).equals("1"));
			appDispData.setUniformLoginType(cursor.getInt(16));
			appDispData.setSecretType(cursor.getInt(17));
			// The integer is turned into text before comparing, so only a stored 1 yields true; 0
			// or 2 give false.
			appDispData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
			appDispData.setPostParam(cursor.getString(19));
			appDispData.setIsShowTopBar(cursor.getInt(20));
			appDispData.setMsgCountUrl(cursor.getString(21));
			appDispData.setShowPostion(cursor.getString(22));
			appDispData.setPositionInClass(cursor.getInt(23));
		}
		cursor.close();
		return appDispData;
	}

	/**
	 * 修改分组后的应用排序
	 * @param mapClass 分组后的应用map
	 */
	public static void modifyAllShowPosition (Map<String, Integer> mapClass) {
		Set<Map.Entry<String,Integer>> iSet = mapClass.entrySet();
		for (Map.Entry<String,Integer> en : iSet) {
			// Each entry maps a category name to its home page slot and the integer is stored as
			// text: {"Office"=2} sets SHOWPOSITION to "2" on every row whose CATEGORY is "Office".
			modifyShowPositionByCategory(en.getKey(), String.valueOf(en.getValue()));
		}
	}

	/**
	 * 修改指定分类的展示位置
	 *
	 * @param category 分类名称
	 * @param newShowPosition 新展示位置
	 */
	private static void modifyShowPositionByCategory(String category, String newShowPosition) {
		ContentValues content = new ContentValues();
		content.put("SHOWPOSITION", newShowPosition);
		try {
			// Updating all rows of the category in one statement keeps a single SHOWPOSITION per
			// category; failures are logged and written to file, not rethrown.
			DBManager.update(TABLE_NAME, content, "CATEGORY=?",
					new String[] { category });
		} catch (Exception e) {
			Logger.writeLog("dbase_error", Log.WARN,
					"modify show position by category err: " + e.getMessage());
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
	}

	/**
	 * 修改展示位置
	 * @param oldShowPosition 原展示位置
     * @param newShowPosition 新展示位置
	 */
	private static void modifyShowPosition(String oldShowPosition,
								   String newShowPosition) {
		// 测试数据库内是否存在原记录，若存在则修改，不存在则保存新纪录（一条）
		ContentValues content = new ContentValues();
		content.put("SHOWPOSITION", newShowPosition);
		try {
			// When some row already holds the old position, all such rows get the new one;
			// otherwise a new row is inserted whose only set column is SHOWPOSITION. Exceptions
			// are only logged.
			if (isShowPositionExist(oldShowPosition)) {
				DBManager.update(TABLE_NAME, content, "SHOWPOSITION=?",
						new String[] { oldShowPosition });
			} else {
				DBManager.insert(TABLE_NAME, null, content);
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", Log.WARN,
					"save fingerprint err: " + e.getMessage());
		}
	}

	/**
	 * 修改应用类型名称
	 * @param oldAppClassName 原应用类型名
	 * @param newAppClassName 新应用类型名
	 */
	public static void modifyAppClassName(String oldAppClassName, String newAppClassName) {
		ContentValues content = new ContentValues();
		content.put("CATEGORY", newAppClassName);
		try {
			// When the old name is present, every row of that category is renamed in one update;
			// otherwise a new row is inserted whose only set column is CATEGORY. Exceptions are
			// only logged.
			if (isAppClassNameExist(oldAppClassName)) {
				DBManager.update(TABLE_NAME, content, "CATEGORY=?", new String[] { oldAppClassName });
			} else {
				DBManager.insert(TABLE_NAME, null, content);
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", Log.WARN, "save fingerprint err: " + e.getMessage());
		}
	}

	/**
	 * 判断应用类型名称是否存在
	 * @param appClassName  应用类型名称
	 * @return 应用类型名称是否存在
	 */
	public static boolean isAppClassNameExist(String appClassName) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE CATEGORY = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { appClassName });
		// moveToFirst returns true exactly when the query produced at least one row, so this is an
		// existence test over the whole category.
		boolean isExist = cursor.moveToFirst();
		cursor.close();
		return isExist;
	}

	/**
	 * 判断展示位置是否存在
	 * @param showPosition 展示位置
	 * @return 展示位置是否存在
	 */
	private static boolean isShowPositionExist(String showPosition) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE SHOWPOSITION = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { showPosition });
		// Same existence test as isAppClassNameExist, keyed on the exact SHOWPOSITION text.
		boolean isExist = cursor.moveToFirst();
		cursor.close();
		return isExist;
	}

	/**
	 * 判断appid是否存在
	 * @param appid appid
	 * @return 该appid是否存在
	 */
	private static boolean isAppExist (String appid) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ID = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[] { appid });
		// saveHomePageDisApp uses this to choose between update and insert for one APP_ID.
		boolean isExist = cursor.moveToFirst();
		cursor.close();
		return isExist;
	}

	/**
	 * 获得所有应用
	 * @return listApp 获得应用列表展示数据
	 */
	public static List<AppDispData> getHomePageDisAppList () {
		String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,"
				+ "RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,"
				+ "SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,PWD_SECRET_TYPE,PWD_IS_BASE64,"
				+ "POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,SHOWPOSITION,POSITIONINCLASS "
				+ "FROM " + TABLE_NAME + " ORDER BY SHOWPOSITION ASC ";
		Cursor cursor = DBManager.rawQuery(sql, null);
		List<AppDispData> appList = new ArrayList<AppDispData>();
		try {
			if (cursor.moveToFirst()) {
				do {
					// 循环取出数据
					AppDispData appDispData = new AppDispData();
					appDispData.setAppId(cursor.getString(0));
					appDispData.setAppName(cursor.getString(1));
					appDispData.setAppType(cursor.getString(2));
					appDispData.setIconUrl(cursor.getString(3));
					appDispData.setResOuterAddress(cursor.getString(4));
					appDispData.setResInnerAddress(cursor.getString(5));
					appDispData.setResPort(cursor.getInt(6));
					appDispData.setCategory(cursor.getString(7));
					appDispData.setRemotetType(cursor.getString(8));
					appDispData.setWebUrl(cursor.getString(9));
					appDispData.setIfUniformLogin("1".equals(cursor.getString(10)));
					appDispData.setLoginParameter(cursor.getString(11));
					appDispData.setParameterKey(cursor.getString(12));
					appDispData.setShortVersion(cursor.getInt(13));
					appDispData.setVersion(cursor.getString(14));
					appDispData.setAuthorizeFlag("1".equals(cursor.getString(15)));
					appDispData.setUniformLoginType(cursor.getInt(16));
					appDispData.setSecretType(cursor.getInt(17));
					appDispData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
					appDispData.setPostParam(cursor.getString(19));
					appDispData.setIsShowTopBar(cursor.getInt(20));
					appDispData.setMsgCountUrl(cursor.getString(21));
					appDispData.setShowPostion(cursor.getString(22));
					appDispData.setPositionInClass(cursor.getInt(23));
					appList.add(appDispData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// An exception while reading stops the loop and the rows built so far are still
			// returned; the finally block closes the cursor in every case.
			Logger.writeLog("dbase_error", Log.WARN,
					"exception hanppend at getHomePageDisAppList");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			cursor.close();
		}
		return appList;
	}

	/**
	 * 获得指定展示位置的应用
	 * @param showPosition 展示位置
	 * @return 应用列表展示数据
	 */
	public static List<AppDispData> getHomePageDisAppListByShowPosition (String showPosition) {
		String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,"
				+ "RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,"
				+ "SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,PWD_SECRET_TYPE,PWD_IS_BASE64,"
				+ "POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,SHOWPOSITION,POSITIONINCLASS "
				+ "FROM " + TABLE_NAME + " WHERE SHOWPOSITION = ? ";
		// Matches the exact SHOWPOSITION text, so every app in the category placed at that slot is
		// returned; without ORDER BY the row order is not specified.
		Cursor cursor = DBManager.rawQuery(sql, new String[]{showPosition});
		List<AppDispData> appList = new ArrayList<AppDispData>();
		try {
			if (cursor.moveToFirst()) {
				do {
					// 循环取出数据
					AppDispData appDispData = new AppDispData();
					appDispData.setAppId(cursor.getString(0));
					appDispData.setAppName(cursor.getString(1));
					appDispData.setAppType(cursor.getString(2));
					appDispData.setIconUrl(cursor.getString(3));
					appDispData.setResOuterAddress(cursor.getString(4));
					appDispData.setResInnerAddress(cursor.getString(5));
					appDispData.setResPort(cursor.getInt(6));
					appDispData.setCategory(cursor.getString(7));
					appDispData.setRemotetType(cursor.getString(8));
					appDispData.setWebUrl(cursor.getString(9));
					appDispData.setIfUniformLogin("1".equals(cursor.getString(10)));
					appDispData.setLoginParameter(cursor.getString(11));
					appDispData.setParameterKey(cursor.getString(12));
					appDispData.setShortVersion(cursor.getInt(13));
					appDispData.setVersion(cursor.getString(14));
					appDispData.setAuthorizeFlag(cursor.getString(15).equals("1"));
					appDispData.setUniformLoginType(cursor.getInt(16));
					appDispData.setSecretType(cursor.getInt(17));
					appDispData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
					appDispData.setPostParam(cursor.getString(19));
					appDispData.setIsShowTopBar(cursor.getInt(20));
					appDispData.setMsgCountUrl(cursor.getString(21));
					appDispData.setShowPostion(cursor.getString(22));
					appDispData.setPositionInClass(cursor.getInt(23));
					appList.add(appDispData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// As in getHomePageDisAppList, a read error returns the rows built so far and the
			// cursor is closed in finally.
			Logger.writeLog("dbase_error", Log.WARN,
					"exception hanppend at getHomePageDisAppList");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			cursor.close();
		}
		return appList;
	}

	/**
	 * 保存应用展示表内容
	 * @param appData 应用展示表
	 * @return 成功/失败
	 */
	public static boolean saveHomePageDisApp(AppDispData appData) {
		// 插入数据初始化
		ContentValues content = new ContentValues();
		// All 24 columns are filled, so an existing row is fully overwritten with this object's
		// values, category and positions included.
		content.put("APP_ID", appData.getAppId());
		content.put("APP_NAME", appData.getAppName());
		content.put("APP_TYPE", appData.getAppType());
		content.put("APP_ICON", appData.getIconUrl());
		content.put("RES_OUTER_ADDRESS", appData.getResOuterAddress());
		content.put("RES_INNER_ADDRESS", appData.getResInnerAddress());
		content.put("RES_PORT", appData.getResPort());
		content.put("CATEGORY", appData.getCategory());
		content.put("REMOTE_TYPE", appData.getRemotetType());
		content.put("WEB_URL", appData.getWebUrl());
		content.put("IF_UNIFORM_LOGIN", appData.getIfUniformLogin());
		content.put("LOGIN_PARAMETER", appData.getLoginParameter());
		content.put("PARAMETER_KEY", appData.getParameterKey());
		content.put("SHORT_VERSION", appData.getShortVersion());
		content.put("VERSION", appData.getVersion());
		// Booleans become 1 or 0 to fit the INTEGER column; the readers turn a 1 back into true.
		content.put("AUTHORIZE_FLAG", appData.getAuthorizeFlag() ? 1 : 0);
		content.put("UNIFORM_LOGIN_TYPE", appData.getUniformLoginType());
		content.put("PWD_SECRET_TYPE", appData.getSecretType());
		content.put("PWD_IS_BASE64", appData.getIsBase64() ? 1 : 0);
		content.put("POST_PARAM", appData.getPostParam());
		content.put("TAG_IS_SHOWTOPBAR", appData.getIsShowTopBar());
		content.put("MSG_COUNT_URL", appData.getMsgCountUrl());
		content.put("SHOWPOSITION", appData.getShowPostion());
		content.put("POSITIONINCLASS", appData.getPositionInClass());
		try {
			// The existence check turns the save into an upsert on the primary key: an existing
			// APP_ID is updated in place, a new one inserted. The result is true unless DBManager
			// returns -1.
			if (isAppExist(appData.getAppId())) {
				return -1L != DBManager.update(TABLE_NAME, content, "APP_ID=?",
						new String[]{appData.getAppId()});
			} else {
				return -1L != DBManager.insert(TABLE_NAME, null, content);
			}
		} catch (Exception e) {
			Logger.writeLog("dbase_error", 1, "saveHomePageDisApp error");
			CommonUtils.saveExceptionToFile("dbase_error", e);
		}
		// Reached only after an exception in the update or insert.
		return false;
	}

	/**
	 * 删除应用展示表内的appid指定记录
	 * @param appid 应用ID
	 * @return 成功/失败
	 */
	public static boolean deleteHomePageAppById(String appid) {
		// String.valueOf turns a null id into the text "null", so a null argument matches only a
		// row whose APP_ID is literally that text.
		return deleteHomePageApp("APP_ID=?", new String[] { String.valueOf(appid) });
	}

	/**
	 * 删除应用展示表内的指定记录
	 * @param whereClause 判断语句
	 * @param whereArgs 判断参数
	 * @return 成功/失败
	 */
	private static boolean deleteHomePageApp(String whereClause, String[] whereArgs) {
		boolean result = false;
		try {
			// True only when at least one row was deleted; a RuntimeException is swallowed and
			// reported as false.
			result = 0L < DBManager.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (RuntimeException e) {
		}
		return result;
	}

	/**
	 * 获得应用展示表内的所有应用分类【不重复】
	 * @return setClasses 分类集合
	 */
	public static List<String> getAllCategorys() {
		// Stays null when the table has no rows, so callers receive null rather than an empty
		// list.
		List<String> setClasses = null;
		String sql = "SELECT CATEGORY FROM " + TABLE_NAME + " ";
		Cursor cursor = DBManager.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				setClasses = new ArrayList<String>();
				do {
					// The contains check keeps only the first occurrence of each name in cursor
					// order: rows Office, Tools, Office give [Office, Tools].
					if (null != setClasses && !setClasses.contains(cursor.getString(0))) {
						setClasses.add(cursor.getString(0));
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On a read error the names collected so far are returned, and the cursor is still
			// closed in finally.
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			cursor.close();
		}
		return setClasses;
	}

	/**
	 * 修改指定appid的应用的类别
	 * @param appid 应用ID
	 * @param newCategory 新类别
	 */
	public static void modifyCategoryByAppid (String appid, String newCategory) {
		// Positions are read before the update, so the app being moved is not yet counted among
		// the members of newCategory.
		List<String> newCategoryAppList = getAppShowPosListByCategory(newCategory);
		ContentValues values = new ContentValues();
		values.put("CATEGORY",newCategory);
		// The first member's SHOWPOSITION is taken as the category's slot, relying on every row of
		// a category sharing one value; newCategory must already hold at least one app, since
		// get(0) runs outside the try.
		values.put("SHOWPOSITION",newCategoryAppList.get(0));
		// The member count becomes the new POSITIONINCLASS, placing the app after the existing
		// ones: members at 0, 1 and 2 give 3.
		values.put("POSITIONINCLASS",newCategoryAppList.size());
		try {
			DBManager.update(TABLE_NAME, values, "APP_ID=?", new String[] {appid});
		} catch (Exception e) {
			Logger.writeLog("dbase_error", Log.WARN, "save app new category err: " + e);
		}
	}

	/**
	 * 添加新类别名称到指定APP
	 * @param appid appId
	 * @param newCategory 新类别名称
	 */
	public static void addNewCategoryByAppid (String appid, String newCategory) {
		// The count is taken before the update and still includes the app's current category, so
		// it is the number of distinct categories before the change.
		List<String> allCategory = getAllCategorys();
		ContentValues values = new ContentValues();
		values.put("CATEGORY",newCategory);
		// The new category gets the next slot after the existing ones: with three categories
		// present, SHOWPOSITION becomes 3.
		values.put("SHOWPOSITION",allCategory.size());
		// Zero makes the app the first member of its new category.
		values.put("POSITIONINCLASS",0);
		try {
			DBManager.update(TABLE_NAME, values, "APP_ID=?", new String[] {appid});
		} catch (Exception e) {
			Logger.writeLog("dbase_error", Log.WARN, "save app new category err: " + e);
		}
	}

	/**
	 * 通过类别名称获得应用位置列表
	 * @param category 应用类别名称
	 * @return listAppPos 应用类别中的全部应用位置
	 */
	public static List<String> getAppShowPosListByCategory (String category) {
		List<String> listAppPos = new ArrayList<String>();
		// Returns one entry per app in the category, duplicates kept, in no specified order; a
		// category with no rows gives an empty list.
		String sql = "SELECT SHOWPOSITION FROM " + TABLE_NAME + " WHERE CATEGORY = ?";
		Cursor cursor = DBManager.rawQuery(sql, new String[]{category});
		try {
			if (cursor.moveToFirst()) {
				do {
					listAppPos.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On a read error the positions collected so far are returned, and the cursor is still
			// closed in finally.
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			cursor.close();
		}
		return listAppPos;
	}

	/**
	 * 根据应用类别获取应用列表
	 * @param category 类别名称
	 * @return listApp 应用列表展示数据
	 */
	public static List<AppDispData> getAppListByCategory (String category) {
        String sql = "SELECT APP_ID,APP_NAME,APP_TYPE,APP_ICON,RES_OUTER_ADDRESS,RES_INNER_ADDRESS,"
                + "RES_PORT,CATEGORY,REMOTE_TYPE,WEB_URL,IF_UNIFORM_LOGIN,LOGIN_PARAMETER,PARAMETER_KEY,"
                + "SHORT_VERSION,VERSION,AUTHORIZE_FLAG,UNIFORM_LOGIN_TYPE,PWD_SECRET_TYPE,PWD_IS_BASE64,"
                + "POST_PARAM,TAG_IS_SHOWTOPBAR,MSG_COUNT_URL,SHOWPOSITION,POSITIONINCLASS "
                + "FROM " + TABLE_NAME + " WHERE CATEGORY = ? ORDER BY POSITIONINCLASS ASC";
        Cursor cursor = DBManager.rawQuery(sql, new String[]{category});
        List<AppDispData> appList = new ArrayList<AppDispData>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // 循环取出数据
                    AppDispData appDispData = new AppDispData();
                    appDispData.setAppId(cursor.getString(0));
                    appDispData.setAppName(cursor.getString(1));
                    appDispData.setAppType(cursor.getString(2));
                    appDispData.setIconUrl(cursor.getString(3));
                    appDispData.setResOuterAddress(cursor.getString(4));
                    appDispData.setResInnerAddress(cursor.getString(5));
                    appDispData.setResPort(cursor.getInt(6));
                    appDispData.setCategory(cursor.getString(7));
                    appDispData.setRemotetType(cursor.getString(8));
                    appDispData.setWebUrl(cursor.getString(9));
                    appDispData.setIfUniformLogin("1".equals(cursor.getString(10)));
                    appDispData.setLoginParameter(cursor.getString(11));
                    appDispData.setParameterKey(cursor.getString(12));
                    appDispData.setShortVersion(cursor.getInt(13));
                    appDispData.setVersion(cursor.getString(14));
                    appDispData.setAuthorizeFlag(cursor.getString(15).equals("1"));
                    appDispData.setUniformLoginType(cursor.getInt(16));
                    appDispData.setSecretType(cursor.getInt(17));
                    appDispData.setIsBase64(String.valueOf(cursor.getInt(18)).equals("1"));
                    appDispData.setPostParam(cursor.getString(19));
                    appDispData.setIsShowTopBar(cursor.getInt(20));
                    appDispData.setMsgCountUrl(cursor.getString(21));
                    appDispData.setShowPostion(cursor.getString(22));
                    appDispData.setPositionInClass(cursor.getInt(23));
                    appList.add(appDispData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A read error returns the apps built so far; the cursor is closed in finally.
            Logger.writeLog("dbase_error", Log.WARN,
                    "exception hanppend at getHomePageDisAppList by category");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally {
            cursor.close();
        }
        return appList;
    }

	/**
	 * 获得所有分类以及分类在主页的展示位置
	 * @return mapCat <应用类型,应用类型主页位置>
	 */
	public static Map<String,Integer> getAllCategoryWithPos () {
		// Stays null when the table has no rows.
		Map<String,Integer> mapCat = null;
		// The HashMap drops the ORDER BY order, so the sort only decides which row is read last
		// for each category.
		String sql = "SELECT CATEGORY, SHOWPOSITION FROM " + TABLE_NAME + " ORDER BY SHOWPOSITION ASC";
		Cursor cursor = DBManager.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				mapCat = new HashMap<String,Integer>();
				do {
					String category = cursor.getString(0);
					String position = cursor.getString(1);
					// A category keeps one entry, so when its rows disagree the last row read
					// wins. Integer.valueOf throws NumberFormatException on non-numeric text,
					// which the catch below handles, and the entries parsed so far are returned.
					mapCat.put(category, Integer.valueOf(position));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CommonUtils.saveExceptionToFile("dbase_error", e);
		} finally {
			cursor.close();
		}
		// Logs the number of categories found, counting a null map as 0.
		Log.e("database","all ategory is:"+(mapCat == null ? 0 : mapCat.size()));
		return mapCat;
	}
}
