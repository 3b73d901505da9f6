/*
 * Exposes the app's SQLite tables to other components as an Android ContentProvider, with each
 * content URI path under one authority mapped to a table. A static UriMatcher turns the incoming
 * URI into an integer code. delete, getType, insert, query and update each switch on that code to
 * pick the table, an optional _id or parameter-name filter, a projection map and a default sort
 * order. Writes go through writableDb and reads through readableDb, both taken from DBManager in
 * onCreate; the static init creates the tables on a database its caller passes in. For the mail
 * policy and mail advertisement paths, the target rows depend on DBInodeParam.ifNewServer() and on
 * a mail policy id looked up from the current scene priority. Delete and update always notify the
 * ContentResolver, insert notifies only when a row was added, and query registers its cursor on
 * the request URI so observers can refresh.
 */
package com.selvirix.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBManager;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.entity.SceneDbInfoEntity;

import java.util.HashMap;

/**
 * Every URI handled here must use the authority com.selvirix.provider.SslvpnProvider registered in
 * sUriMatcher. A URI with another authority or path gets NO_MATCH, and each method then throws
 * IllegalArgumentException. The one exception is insert with null values, which returns null
 * before any matching is done.
 */
public class SslvpnProvider extends ContentProvider {

	/**
	 * These are the codes sUriMatcher.match returns, and every method uses them as switch labels.
	 * They must stay distinct and must not equal UriMatcher.NO_MATCH (-1); otherwise a URI could
	 * reach the wrong table or an unknown URI could be served. Up to the emocookie pair, each odd
	 * code marks a whole table and the next even code marks a single row addressed by _id.
	 */
	private static final int INCOMING_PARAMETER_COLLECTION_URI_INDICATOR = 1;

	private static final int INCOMING_SINGLE_PARAMETER_URI_INDICATOR = 2;

	private static final int INCOMING_RESOURCE_COLLECTION_URI_INDICATOR = 3;

	private static final int INCOMING_SINGLE_RESOURCE_URI_INDICATOR = 4;

	private static final int INCOMING_URLMAP_COLLECTION_URI_INDICATOR = 5;

	private static final int INCOMING_SINGLE_URLMAP_URI_INDICATOR = 6;

	private static final int INCOMING_SDKAPP_COLLECTION_URI_INDICATOR = 7;

	private static final int INCOMING_SINGLE_SDKAPP_URI_INDICATOR = 8;

	private static final int INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR = 9;

	private static final int INCOMING_SINGLE_EMOCOOKIE_URI_INDICATOR = 10;

	/**
	 * onlineuser is registered only as a whole-table path, so requests always act on the rows the
	 * caller's selection picks; it has no single-row form.
	 */
	private static final int INCOMING_ONLINE_USER_URI_INDICATOR = 11;

	/**
	 * Matched by inodeparam/<name>. Only query and getType accept it; delete, insert and update
	 * throw for it. The name segment selects a row of TBL_SYS_PARAMETER.
	 */
	private static final int INCOMING_INODEPARAM_URI_INDICATOR = 12;

	// 沙箱 信息
	private static final int INCOMING_SAND_BOX_MANAGER_INDICATOR = 13;

	// mail策略
	private static final int INCOMING_MAIL_POLICY_INDICATOR = 14;

	// 域信息
	private static final int INCOMING_DOMAIN_INFO_INDICATOR = 15;

	// inodestate
	private static final int INCOMING_INODESTATE_INDICATOR = 16;

	// 邮箱策略
	private static final int INCOMING_NEW_MAIL_POLICY_INDICATOR = 17;

	// mqtt推送信息
	private static final int INCOMING_MQTT_INFO_INDICATOR = 18;

	// 当前主题风格
	private static final int INCOMING_CURRENT_THEMESTYLE = 19;

	// watermarkpolicy水印策略
	private static final int INCOMING_WATERMARK_INDICATOR = 20;

	// EMO本地应用列表
	private static final int INCOMING_EMOAPP_INDICATOR = 21;

	// iMail广告
	private static final int INCOMING_MAIL_ADVERTISEMENT = 22;

	// 私有化策略
	private static final int INCOMING_SDK_POLICY_INDICATOR = 23;

	// 第三方应用启动参数表
	private static final int INCOMING_LAUNCHER_PARAMETER_INDICATOR = 24;

	/**
	 * Handle used by delete, insert and update. It is assigned only in onCreate, from DBManager.
	 */
	SQLiteDatabase writableDb;

	/**
	 * Handle used only by query. It is assigned only in onCreate, which logs whether it came back
	 * null.
	 */
	SQLiteDatabase readableDb;

	/**
	 * Creates every table this provider writes, on a database the caller hands in. Each CREATE
	 * TABLE sits in its own try block, so when one statement throws (for example because the table
	 * already exists), the failure is reported and the remaining tables are still attempted. No
	 * table is altered, so a table that already exists keeps its old columns. TBL_SYS_PARAMETER
	 * and TBL_EMO_APPLIST, which query reads, are not created here.
	 */
	public static void init(SQLiteDatabase db) {
		try {
			// On the parameters path, insert rejects any row that lacks one of the eight non-_id
			// columns defined here. That key list in insert is separate from this schema, so
			// adding a column here does not make it required there.
			db.execSQL("CREATE TABLE parameters (_id INTEGER PRIMARY KEY,userName TEXT,pwd TEXT,domain TEXT,isV3 INTEGER,uid TEXT,ip TEXT,port INTEGER,checkOnlineUrl TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			db.execSQL("CREATE TABLE resources (_id INTEGER PRIMARY KEY,appName TEXT,resourceId TEXT,resourcePort INTEGER);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			db.execSQL("CREATE TABLE urlmap (_id INTEGER PRIMARY KEY,appId TEXT,sourceUrl TEXT,dstUrl TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			// appId is UNIQUE. Inserting an appId that is already present makes
			// SQLiteDatabase.insert return -1, so the insert path logs a failure and returns null
			// instead of a URI.
			db.execSQL("CREATE TABLE sdkapp (_id INTEGER PRIMARY KEY,appId TEXT UNIQUE);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			// cookie is UNIQUE, so a repeated cookie is refused the same way as a repeated sdkapp
			// appId and insert returns null.
			db.execSQL("CREATE TABLE emocookie (_id INTEGER PRIMARY KEY,cookie TEXT UNIQUE);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			db.execSQL("CREATE TABLE onlineuser (_id INTEGER PRIMARY KEY,username TEXT,userpwd TEXT,userdomain TEXT,usertype INTEGER, logintoken TEXT, logincontent TEXT,loginextend TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			// CurrentIndex and BoxKeyChain are NOT NULL, and BoxKeyChain is also UNIQUE. insert
			// itself checks only for CurrentIndex. A row that omits BoxKeyChain, or repeats an
			// existing one, is refused by SQLite, and insert returns null.
			db.execSQL("CREATE TABLE sandboxManager (_id INTEGER PRIMARY KEY,CurrentIndex TEXT NOT NULL ,OUName TEXT ,BoxKeyChain TEXT NOT NULL UNIQUE);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			db.execSQL("CREATE TABLE mailPolicy (_id INTEGER PRIMARY KEY,modifyServer TEXT,defaultServerAddr TEXT ,defaultServerPort TEXT ,mailSend TEXT ,mailEncrypted TEXT ,mailCopy TEXT ,mailDelete TEXT ,attAdd TEXT ,attThirdPartyUpload TEXT ,attDownload TEXT ,attEncrypted TEXT ,attUploadSize TEXT ,attThirdPartyOpen TEXT ,editMode TEXT ,editSave TEXT ,editSaveAs TEXT ,editCopy TEXT ,editCut TEXT ,editPaste TEXT ,editShare TEXT ,editPrint TEXT ,editSpellCheck TEXT ,editMultiDocChange TEXT ,editQuickCloseRevisionMode TEXT ,editRevision TEXT ,declaration TEXT ,mailForward TEXT ,mailADInterval TEXT ,mailADDisTime TEXT ,mailADLastDistime TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}
		// create new mail policy
		try {
			// Holds the same policy columns as mailPolicy, plus mailPolicyId,
			// defaultServerAddrList, attPreviewMethod and defaultProtocol. The mailPolicy path
			// filters on mailPolicyId when DBInodeParam.ifNewServer() is true. A row whose
			// mailPolicyId is null never equals the bound id, so that path never reaches it.
			db.execSQL("CREATE TABLE tbl_newmail_policy (_id INTEGER PRIMARY KEY,mailPolicyId TEXT,modifyServer TEXT,defaultServerAddr TEXT ,defaultServerPort TEXT ,defaultServerAddrList TEXT ,mailSend TEXT ,mailEncrypted TEXT ,mailCopy TEXT ,mailDelete TEXT ,attAdd TEXT ,attThirdPartyUpload TEXT ,attDownload TEXT ,attEncrypted TEXT ,attUploadSize TEXT ,attThirdPartyOpen TEXT ,attPreviewMethod TEXT ,editMode TEXT ,editSave TEXT ,editSaveAs TEXT ,editCopy TEXT ,editCut TEXT ,editPaste TEXT ,editShare TEXT ,editPrint TEXT ,editSpellCheck TEXT ,editMultiDocChange TEXT ,editQuickCloseRevisionMode TEXT ,editRevision TEXT ,declaration TEXT,mailForward TEXT ,mailADInterval TEXT ,mailADDisTime TEXT ,mailADLastDistime TEXT ,defaultProtocol TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			db.execSQL("CREATE TABLE inodestate (_id INTEGER PRIMARY KEY,inodestate INTEGER);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			db.execSQL("CREATE TABLE watermarkpolicy (_id INTEGER PRIMARY KEY,type TEXT,parameter1 TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}
		try {
			db.execSQL("CREATE TABLE domainInfo (_id INTEGER PRIMARY KEY,ad_domain_username TEXT ,ad_domain_password TEXT ,short_ad_domain TEXT );");
		}   catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}

		try {
			// emousername is UNIQUE, so a second mqttinfo row for the same user fails to insert
			// and insert returns null; an existing user's row has to be changed through update.
			db.execSQL("CREATE TABLE mqttinfo (_id INTEGER PRIMARY KEY,emousername TEXT UNIQUE,mqttserverinneraddress TEXT,mqttserverouteraddress TEXT,mqttserverport TEXT,userorganizationpath TEXT,mqttserverinfo TEXT,msgretaindays INTEGER);");
		}   catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}
		
        try {
            // theme_style is an INTEGER PRIMARY KEY, so it becomes the rowid itself. Inserting
            // theme_style 2 returns rowId 2, and insert appends 2 to the theme CONTENT_URI.
            // Repeating an existing value is refused. Inserting 0 yields rowId 0, which insert
            // does not accept because it only takes rowId > 0.
            db.execSQL("CREATE TABLE currentThemeStyle (theme_style INTEGER PRIMARY KEY);");
        }   catch (Exception e) {
           // From this table on, failures go through CommonUtils.saveExceptionToFile with the
           // whole exception, not through Logger.writeLog with only its message.
           CommonUtils.saveExceptionToFile("inode", e);
        }
        
          try {
            db.execSQL("CREATE TABLE tbl_sdk_policy (_id INTEGER PRIMARY KEY,forbid_screenshot TEXT,forbid_copy TEXT);");
          }   catch (Exception e) {
                CommonUtils.saveExceptionToFile("inode", e);
          }
          try {
              // mailPolicyId ties each advertisement to a mail policy. When
              // DBInodeParam.ifNewServer() is true, query and update on the iMailAdvertisement
              // path limit rows to the current policy id.
              db.execSQL("CREATE TABLE iMailAdvertisement (_id INTEGER PRIMARY KEY,mailPolicyId TEXT ,adName TEXT ,adImgUrl TEXT ,adDisUrl TEXT ,adUseFlag TEXT);");
            }   catch (Exception e) {
                CommonUtils.saveExceptionToFile("inode", e);
            }
          try {
              // Rows are free-form name/value pairs. Neither this schema nor insert requires
              // either column, and no UNIQUE constraint prevents two rows with the same
              // parameter_name.
              db.execSQL("CREATE TABLE launcher_parameters (_id INTEGER PRIMARY KEY,parameter_name TEXT ,content_value TEXT );");
            }   catch (Exception e) {
                CommonUtils.saveExceptionToFile("inode", e);
            }
	}

	/**
	 * Projection maps tell SQLiteQueryBuilder which columns a caller may request for each table.
	 * Every entry maps a name to itself, so column names reach SQL unchanged. A requested plain
	 * column that is missing from the map is rejected by the builder, and a null projection
	 * selects every value in the map. A column added to a table must also be added to its map
	 * before callers can read it.
	 */
	private static HashMap<String, String> sLauncherParametersMap;
	static {
		sLauncherParametersMap = new HashMap<String, String>();
		sLauncherParametersMap.put("_id", "_id");
		sLauncherParametersMap.put("parameter_name", "parameter_name");
		sLauncherParametersMap.put("content_value", "content_value");
	}

	/**
	 * Lists every parameters column, pwd included, so a null projection on either parameters path
	 * returns all nine columns.
	 */
	private static HashMap<String, String> sParametersProjectionMap;

	static {
		sParametersProjectionMap = new HashMap<String, String>();
		sParametersProjectionMap.put("_id", "_id");
		sParametersProjectionMap.put("userName", "userName");
		sParametersProjectionMap.put("pwd", "pwd");
		sParametersProjectionMap.put("domain", "domain");
		sParametersProjectionMap.put("isV3", "isV3");
		sParametersProjectionMap.put("uid", "uid");
		sParametersProjectionMap.put("ip", "ip");
		sParametersProjectionMap.put("port", "port");
		sParametersProjectionMap.put("checkOnlineUrl", "checkOnlineUrl");
	}

	/**
	 * Only VALUE can be read from TBL_SYS_PARAMETER through the inodeparam path. PARAMETER_NAME
	 * appears in the WHERE clause but is not in this map, so a request for it is refused.
	 */
	private static HashMap<String, String> sYsParametersProjectionMap;

	static {
		sYsParametersProjectionMap = new HashMap<String, String>();
		sYsParametersProjectionMap.put("VALUE", "VALUE");
	}

	private static HashMap<String, String> sResourcesProjectionMap;

	static {
		sResourcesProjectionMap = new HashMap<String, String>();
		sResourcesProjectionMap.put("_id", "_id");
		sResourcesProjectionMap.put("appName", "appName");
		sResourcesProjectionMap.put("resourceId", "resourceId");
		sResourcesProjectionMap.put("resourcePort", "resourcePort");
	}

	private static HashMap<String, String> sUrlmapProjectionMap;

	static {
		sUrlmapProjectionMap = new HashMap<String, String>();
		sUrlmapProjectionMap.put("_id", "_id");
		sUrlmapProjectionMap.put("appId", "appId");
		sUrlmapProjectionMap.put("sourceUrl", "sourceUrl");
		sUrlmapProjectionMap.put("dstUrl", "dstUrl");
	}

	/**
	 * sdkapp has only _id and appId, so a null projection returns both.
	 */
	private static HashMap<String, String> sSdkAppProjectionMap;

	static {
		sSdkAppProjectionMap = new HashMap<String, String>();
		sSdkAppProjectionMap.put("_id", "_id");
		sSdkAppProjectionMap.put("appId", "appId");
	}

	private static HashMap<String, String> sEmoCookieProjectionMap;

	static {
		sEmoCookieProjectionMap = new HashMap<String, String>();
		sEmoCookieProjectionMap.put("_id", "_id");
		sEmoCookieProjectionMap.put("cookie", "cookie");
	}

	private static HashMap<String, String> sOnlineuserProjectionMap;

	static {
		sOnlineuserProjectionMap = new HashMap<String, String>();
		sOnlineuserProjectionMap.put("_id", "_id");
		sOnlineuserProjectionMap.put("username", "username");
		sOnlineuserProjectionMap.put("userpwd", "userpwd");
		sOnlineuserProjectionMap.put("userdomain", "userdomain");
		sOnlineuserProjectionMap.put("usertype", "usertype");
		sOnlineuserProjectionMap.put("logintoken", "logintoken");
		sOnlineuserProjectionMap.put("logincontent", "logincontent");
		sOnlineuserProjectionMap.put("loginextend", "loginextend");
	}

	// 沙箱 投影
	private static HashMap<String, String> sSandBoxManagerMap;

	static {
		sSandBoxManagerMap = new HashMap<String, String>();
		sSandBoxManagerMap.put("_id", "_id");
		sSandBoxManagerMap.put("OUName", "OUName");
		sSandBoxManagerMap.put("BoxKeyChain", "BoxKeyChain");
		sSandBoxManagerMap.put("CurrentIndex", "CurrentIndex");

	}

	// 域信息
	private static HashMap<String, String> sDomainInfoMap;

	static {
		sDomainInfoMap = new HashMap<String, String>();
		sDomainInfoMap.put("_id", "_id");
		sDomainInfoMap.put("ad_domain_username", "ad_domain_username");
		sDomainInfoMap.put("ad_domain_password", "ad_domain_password");
		sDomainInfoMap.put("short_ad_domain", "short_ad_domain");
	}
	
	//inodestate
	private static HashMap<String, String> sInodeStateMap;
	static {
		// Used only by the inodestate path, whose default sort is _id descending.
		sInodeStateMap = new HashMap<String, String>();
		sInodeStateMap.put("_id", "_id");
		sInodeStateMap.put("inodestate", "inodestate");
	}
	
	//watermarkpolicy
	private static HashMap<String, String> sWaterMarkMap;
	static {
		// type and parameter1 are the only watermarkpolicy columns besides _id.
		sWaterMarkMap = new HashMap<String, String>();
		sWaterMarkMap.put("_id", "_id");
		sWaterMarkMap.put("type", "type");
		sWaterMarkMap.put("parameter1", "parameter1");
	}
	
	// 邮箱策略
	private static HashMap<String, String> sMailPolicyMap;
	static {
		// Covers every column of the mailPolicy table created in init. query uses it only when
		// DBInodeParam.ifNewServer() is false.
		sMailPolicyMap = new HashMap<String, String>();
		sMailPolicyMap.put("_id", "_id");
		sMailPolicyMap.put("modifyServer", "modifyServer");
		sMailPolicyMap.put("defaultServerAddr", "defaultServerAddr");
		sMailPolicyMap.put("defaultServerPort", "defaultServerPort");

		sMailPolicyMap.put("mailSend", "mailSend");
		sMailPolicyMap.put("mailEncrypted", "mailEncrypted");
		sMailPolicyMap.put("mailCopy", "mailCopy");
		sMailPolicyMap.put("mailDelete", "mailDelete");

		sMailPolicyMap.put("attAdd", "attAdd");
		sMailPolicyMap.put("attThirdPartyUpload", "attThirdPartyUpload");
		sMailPolicyMap.put("attDownload", "attDownload");
		sMailPolicyMap.put("attEncrypted", "attEncrypted");
		sMailPolicyMap.put("attUploadSize", "attUploadSize");
		sMailPolicyMap.put("attThirdPartyOpen", "attThirdPartyOpen");

		sMailPolicyMap.put("editMode", "editMode");
		sMailPolicyMap.put("editSave", "editSave");
		sMailPolicyMap.put("editSaveAs", "editSaveAs");
		sMailPolicyMap.put("editCopy", "editCopy");
		sMailPolicyMap.put("editCut", "editCut");
		sMailPolicyMap.put("editPaste", "editPaste");
		sMailPolicyMap.put("editShare", "editShare");
		sMailPolicyMap.put("editPrint", "editPrint");
		sMailPolicyMap.put("editSpellCheck", "editSpellCheck");
		sMailPolicyMap.put("editMultiDocChange", "editMultiDocChange");
		sMailPolicyMap.put("editQuickCloseRevisionMode", "editQuickCloseRevisionMode");

		sMailPolicyMap.put("editRevision", "editRevision");
		sMailPolicyMap.put("declaration", "declaration");
		sMailPolicyMap.put("mailForward", "mailForward");
		sMailPolicyMap.put("mailADInterval", "mailADInterval");
		sMailPolicyMap.put("mailADDisTime", "mailADDisTime");
		sMailPolicyMap.put("mailADLastDistime", "mailADLastDistime");
	}

	// new mail 邮箱策略
	private static HashMap<String, String> sNewMailPolicyMap;
	static {
		// Adds mailPolicyId, defaultServerAddrList, attPreviewMethod and defaultProtocol to the
		// mailPolicy columns. Both the tbl_newmail_policy path and the new-server branch of the
		// mailPolicy path use it.
		sNewMailPolicyMap = new HashMap<String, String>();
		sNewMailPolicyMap.put("_id", "_id");

		sNewMailPolicyMap.put("mailPolicyId", "mailPolicyId");

		sNewMailPolicyMap.put("modifyServer", "modifyServer");
		sNewMailPolicyMap.put("defaultServerAddr", "defaultServerAddr");
		sNewMailPolicyMap.put("defaultServerPort", "defaultServerPort");
		sNewMailPolicyMap.put("defaultServerAddrList", "defaultServerAddrList");

		sNewMailPolicyMap.put("mailSend", "mailSend");
		sNewMailPolicyMap.put("mailEncrypted", "mailEncrypted");
		sNewMailPolicyMap.put("mailCopy", "mailCopy");
		sNewMailPolicyMap.put("mailDelete", "mailDelete");

		sNewMailPolicyMap.put("attAdd", "attAdd");
		sNewMailPolicyMap.put("attThirdPartyUpload", "attThirdPartyUpload");
		sNewMailPolicyMap.put("attDownload", "attDownload");
		sNewMailPolicyMap.put("attEncrypted", "attEncrypted");
		sNewMailPolicyMap.put("attUploadSize", "attUploadSize");
		sNewMailPolicyMap.put("attThirdPartyOpen", "attThirdPartyOpen");
		sNewMailPolicyMap.put("attPreviewMethod", "attPreviewMethod");

		sNewMailPolicyMap.put("editMode", "editMode");
		sNewMailPolicyMap.put("editSave", "editSave");
		sNewMailPolicyMap.put("editSaveAs", "editSaveAs");
		sNewMailPolicyMap.put("editCopy", "editCopy");
		sNewMailPolicyMap.put("editCut", "editCut");
		sNewMailPolicyMap.put("editPaste", "editPaste");
		sNewMailPolicyMap.put("editShare", "editShare");
		sNewMailPolicyMap.put("editPrint", "editPrint");
		sNewMailPolicyMap.put("editSpellCheck", "editSpellCheck");
		sNewMailPolicyMap.put("editMultiDocChange", "editMultiDocChange");
		sNewMailPolicyMap.put("editQuickCloseRevisionMode", "editQuickCloseRevisionMode");

		sNewMailPolicyMap.put("editRevision", "editRevision");
		sNewMailPolicyMap.put("declaration", "declaration");
		sNewMailPolicyMap.put("mailForward", "mailForward");
		sNewMailPolicyMap.put("mailADInterval", "mailADInterval");
		sNewMailPolicyMap.put("mailADDisTime", "mailADDisTime");
		sNewMailPolicyMap.put("mailADLastDistime", "mailADLastDistime");
		sNewMailPolicyMap.put("defaultProtocol", "defaultProtocol");
	}
	
    //mqtt
    private static HashMap<String, String> sMqttInfoProjectionMap;

    static {
        sMqttInfoProjectionMap = new HashMap<String, String>();
        sMqttInfoProjectionMap.put("_id", "_id");
        sMqttInfoProjectionMap.put("emousername", "emousername");
        sMqttInfoProjectionMap.put("mqttserverinneraddress", "mqttserverinneraddress");
        sMqttInfoProjectionMap.put("mqttserverouteraddress", "mqttserverouteraddress");
        sMqttInfoProjectionMap.put("mqttserverport", "mqttserverport");
        sMqttInfoProjectionMap.put("userorganizationpath", "userorganizationpath");
        sMqttInfoProjectionMap.put("mqttserverinfo", "mqttserverinfo");
        sMqttInfoProjectionMap.put("msgretaindays", "msgretaindays");
    }
	
    // app list
    private static HashMap<String, String> sEmoAppMap;
    static {
        // Columns of TBL_EMO_APPLIST, which init does not create. Only query has a case for its
        // code, so this provider can read these rows but cannot write them.
        sEmoAppMap = new HashMap<String, String>();
        sEmoAppMap.put("APP_ID", "APP_ID");
        sEmoAppMap.put("APP_TYPE", "APP_TYPE");
        sEmoAppMap.put("AUTHORIZE_FLAG", "AUTHORIZE_FLAG");
    }

    // theme style info
    private static HashMap<String, String> sThemeStyleInfoMap;
    static {
        // currentThemeStyle has no _id column, so theme_style is the only column that can be
        // returned.
        sThemeStyleInfoMap = new HashMap<String, String>();
        sThemeStyleInfoMap.put("theme_style", "theme_style");
    }
    // SDK private policy
    private static HashMap<String, String> sSDKPolicyMap;
    static {
        // Used only by the tbl_sdk_policy path; forbid_screenshot and forbid_copy are stored as
        // TEXT.
        sSDKPolicyMap = new HashMap<String, String>();
        sSDKPolicyMap.put("_id", "_id");
        sSDKPolicyMap.put("forbid_screenshot", "forbid_screenshot");
        sSDKPolicyMap.put("forbid_copy", "forbid_copy");
    }
    
    //mail AD advertisement
    private static HashMap<String, String> sMailAdMap;
    static {
        // Includes mailPolicyId, so callers can see which policy each advertisement belongs to,
        // even when query applies no policy filter.
        sMailAdMap = new HashMap<String, String>();
        sMailAdMap.put("_id", "_id");
        sMailAdMap.put("adName", "adName");
        sMailAdMap.put("adImgUrl", "adImgUrl");
        sMailAdMap.put("adDisUrl", "adDisUrl");
        sMailAdMap.put("adUseFlag", "adUseFlag");
        sMailAdMap.put("mailPolicyId", "mailPolicyId");
    }
    
	/**
	 * UriMatcher instance
	 */
	private static final UriMatcher sUriMatcher;

	static {
		// Built once when the class loads. NO_MATCH is the code for the root and for any
		// unregistered path, which sends every switch to its default branch. Matching is by exact
		// path: 'parameters' and 'parameters/#' are separate entries, and parameters/abc matches
		// neither.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "parameters",
				INCOMING_PARAMETER_COLLECTION_URI_INDICATOR);

		// '#' accepts only a segment of digits, so on the single-row paths the id later read with
		// getPathSegments().get(1) is always numeric.
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "parameters/#",
				INCOMING_SINGLE_PARAMETER_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "resources",
				INCOMING_RESOURCE_COLLECTION_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "resources/#",
				INCOMING_SINGLE_RESOURCE_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "urlmap",
				INCOMING_URLMAP_COLLECTION_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "urlmap/#",
				INCOMING_SINGLE_URLMAP_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "sdkapp",
				INCOMING_SDKAPP_COLLECTION_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "sdkapp/#",
				INCOMING_SINGLE_SDKAPP_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "emocookie",
				INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "emocookie/#",
				INCOMING_SINGLE_EMOCOOKIE_URI_INDICATOR);

		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "onlineuser",
				INCOMING_ONLINE_USER_URI_INDICATOR);

		// '*' accepts any one segment, so inodeparam/<name> passes the name as segment 1.
		// inodeparam alone does not match, and neither does a path with extra segments.
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "inodeparam/*",
				INCOMING_INODEPARAM_URI_INDICATOR);

		// 沙箱 manager
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "sandboxManager",
				INCOMING_SAND_BOX_MANAGER_INDICATOR);

		// 邮箱策略
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "mailPolicy",
				INCOMING_MAIL_POLICY_INDICATOR);
		// 邮箱策略 新的表
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "tbl_newmail_policy",
				INCOMING_NEW_MAIL_POLICY_INDICATOR);

		// 域信息
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "domainInfo",
				INCOMING_DOMAIN_INFO_INDICATOR);
		
		//inodestate
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "inodestate",
				INCOMING_INODESTATE_INDICATOR);
		
		// 水印策略
		sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "watermarkpolicy",
				INCOMING_WATERMARK_INDICATOR);
		
        // mqtt推送信息
        sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "mqttinfo",
                INCOMING_MQTT_INFO_INDICATOR);
        
        //私有化策略
        sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "tbl_sdk_policy",
                INCOMING_SDK_POLICY_INDICATOR);
        
        //EMO本地应用列表
        sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "TBL_EMO_APPLIST",
                INCOMING_EMOAPP_INDICATOR);
        
        // 当前主题风格
        sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "currentThemeStyle",
                INCOMING_CURRENT_THEMESTYLE);
        
      //iMail广告
        sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "iMailAdvertisement",
                INCOMING_MAIL_ADVERTISEMENT);
        
        // launcher_parameters has only a whole-table path, so rows are always chosen by the
        // caller's selection.
        sUriMatcher.addURI("com.selvirix.provider.SslvpnProvider", "launcher_parameters",
                INCOMING_LAUNCHER_PARAMETER_INDICATOR);
	}

	/**
	 * Deletes rows from the table the URI code picks and returns how many were removed. Collection
	 * paths pass the caller's where and whereArgs straight through, so a null where empties the
	 * whole table. Single-row paths put an _id test in front of the caller's where. The mailPolicy
	 * path picks its table and filter from DBInodeParam.ifNewServer(). Unknown URIs, and the
	 * inodeparam and TBL_EMO_APPLIST codes, are logged and then throw IllegalArgumentException.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count;
		String rowId;
		// The request is logged before matching, so an unknown URI appears twice in the log: once
		// here and once in the default branch.
		Logger.writeLog("inode", 1, "start to delete row " + uri);
		switch (sUriMatcher.match(uri)) {
		case INCOMING_PARAMETER_COLLECTION_URI_INDICATOR:
			count = writableDb.delete("parameters", where, whereArgs);
			break;

		case INCOMING_SINGLE_PARAMETER_URI_INDICATOR:
			// Segment 0 is the table name and segment 1 is the id matched by '#'. For
			// .../parameters/7 with where "uid=?", the clause becomes "_id=7 AND (uid=?)", and
			// whereArgs fill only the caller's placeholders. The parentheses keep an OR in the
			// caller's where inside the _id test.
			rowId = uri.getPathSegments().get(1);
			count = writableDb
					.delete("parameters",
							"_id="
									+ rowId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_RESOURCE_COLLECTION_URI_INDICATOR:
			count = writableDb.delete("resources", where, whereArgs);
			break;
		case INCOMING_SINGLE_RESOURCE_URI_INDICATOR:
			rowId = uri.getPathSegments().get(1);
			count = writableDb
					.delete("resources",
							"_id="
									+ rowId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_URLMAP_COLLECTION_URI_INDICATOR:
			count = writableDb.delete("urlmap", where, whereArgs);
			break;
		case INCOMING_SINGLE_URLMAP_URI_INDICATOR:
			rowId = uri.getPathSegments().get(1);
			count = writableDb
					.delete("urlmap",
							"_id="
									+ rowId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_SDKAPP_COLLECTION_URI_INDICATOR:
			count = writableDb.delete("sdkapp", where, whereArgs);
			break;
		case INCOMING_SINGLE_SDKAPP_URI_INDICATOR:
			rowId = uri.getPathSegments().get(1);
			count = writableDb
					.delete("sdkapp",
							"_id="
									+ rowId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR:
			count = writableDb.delete("emocookie", where, whereArgs);
			break;
		case INCOMING_ONLINE_USER_URI_INDICATOR:
			count = writableDb.delete("onlineuser", where, whereArgs);
			break;
		case INCOMING_SAND_BOX_MANAGER_INDICATOR:
			count = writableDb.delete("sandboxManager", where, whereArgs);
			break;
		case INCOMING_SINGLE_EMOCOOKIE_URI_INDICATOR:
			rowId = uri.getPathSegments().get(1);
			count = writableDb.delete(
					"emocookie",
					"_id=" + rowId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		case INCOMING_MAIL_POLICY_INDICATOR:

			// On a new server, the rows live in tbl_newmail_policy and are selected by the mail
			// policy id of the scene for the current priority. Otherwise the older mailPolicy
			// table is used with the caller's where.
			if (DBInodeParam.ifNewServer()) {

				// The id is found in three steps: the scene priority from MdmPolicyUtils, then the
				// scene entity stored for that priority (passed as a string), then that entity's
				// mail policy id. query and update repeat the same steps, so all three resolve the
				// same id while the priority stays the same.
				int priority = MdmPolicyUtils.getScenePriority(getContext());

				SceneDbInfoEntity mdmPolicy = DBSceneInfo
						.getSceneInfoEntityByScenePriority(String
								.valueOf(priority));

				String mailPolicyId = mdmPolicy.getMailPolicyId();

				// Only rows with the current policy id are removed. The caller's where and
				// whereArgs are not used in this branch, so a caller cannot narrow or widen this
				// delete.
				count = writableDb
						.delete("tbl_newmail_policy", "mailPolicyId = ?",
								new String[] { mailPolicyId });

			} else {

				count = writableDb.delete("mailPolicy", where, whereArgs);
			}
			break;
		// This path always works on tbl_newmail_policy with the caller's own where, whatever
		// DBInodeParam.ifNewServer() returns, so it can reach rows of any policy id.
		case INCOMING_NEW_MAIL_POLICY_INDICATOR:
			count = writableDb.delete("tbl_newmail_policy", where,
					whereArgs);
			break;
		case INCOMING_DOMAIN_INFO_INDICATOR:
			count = writableDb.delete("domainInfo", where, whereArgs);
			break;
		case INCOMING_INODESTATE_INDICATOR:
			count = writableDb.delete("inodestate", where, whereArgs);
			break;
		case INCOMING_MQTT_INFO_INDICATOR:
	        count = writableDb.delete("mqttinfo", where, whereArgs);
			break;
		case INCOMING_CURRENT_THEMESTYLE:
	        count = writableDb.delete("currentThemeStyle", where, whereArgs);
            break;
		case INCOMING_WATERMARK_INDICATOR:
	        count = writableDb.delete("watermarkpolicy", where, whereArgs);
            break;
        case INCOMING_SDK_POLICY_INDICATOR:
            count = writableDb.delete("tbl_sdk_policy", where, whereArgs);
            break;
      
        case INCOMING_MAIL_ADVERTISEMENT:
            count = writableDb.delete("iMailAdvertisement", where, whereArgs);
            break;
            
        case INCOMING_LAUNCHER_PARAMETER_INDICATOR:
            count = writableDb.delete("launcher_parameters", where, whereArgs);
            break;
		// Reached by unregistered URIs and by registered codes this method has no case for, such
		// as inodeparam and TBL_EMO_APPLIST.
		default:
			Logger.writeLog("inode", 1, "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Runs after every handled case, even when count is 0, so observers of the request URI are
		// notified whether or not a row changed. A thrown IllegalArgumentException skips it.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns the MIME type for the URI code. Paths that can yield many rows get the
	 * vnd.android.cursor.dir prefix; the single-row and inodeparam paths get
	 * vnd.android.cursor.item. For the mailPolicy path, the type names whichever table
	 * DBInodeParam.ifNewServer() selects at call time, so it can change between calls. Codes
	 * without a case here, TBL_EMO_APPLIST included, throw IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		String r = "";
		switch (sUriMatcher.match(uri)) {
		case INCOMING_PARAMETER_COLLECTION_URI_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sslvpn.parameter";
			break;
		case INCOMING_SINGLE_PARAMETER_URI_INDICATOR:
			r = "vnd.android.cursor.item/vnd.inode.sslvpn.parameter";
			break;
		case INCOMING_RESOURCE_COLLECTION_URI_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sslvpn.resources";
			break;
		case INCOMING_SINGLE_RESOURCE_URI_INDICATOR:
			r = "vnd.android.cursor.item/vnd.inode.sslvpn.resources";
			break;
		case INCOMING_URLMAP_COLLECTION_URI_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sdk.urlmap";
			break;
		case INCOMING_SINGLE_URLMAP_URI_INDICATOR:
			r = "vnd.android.cursor.item/vnd.inode.sdk.urlmap";
			break;
		case INCOMING_SDKAPP_COLLECTION_URI_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sdk.sdkapp";
			break;
		case INCOMING_SINGLE_SDKAPP_URI_INDICATOR:
			r = "vnd.android.cursor.item/vnd.inode.sdk.sdkapp";
			break;
		case INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sdk.emocookie";
			break;
		case INCOMING_SINGLE_EMOCOOKIE_URI_INDICATOR:
			r = "vnd.android.cursor.item/vnd.inode.sdk.emocookie";
			break;
		case INCOMING_ONLINE_USER_URI_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sslvpn.onlineuser";
			break;
		case INCOMING_INODEPARAM_URI_INDICATOR:
			r = "vnd.android.cursor.item/vnd.inode.sys.parameter";
			break;
		case INCOMING_SAND_BOX_MANAGER_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sslvpn.sandboxManager";
			break;
		case INCOMING_MAIL_POLICY_INDICATOR:
			if (DBInodeParam.ifNewServer()) {
				r = "vnd.android.cursor.dir/vnd.inode.sslvpn.tbl_newmail_policy";
			} else {
				r = "vnd.android.cursor.dir/vnd.inode.sslvpn.mailPolicy";
			}

			break;
		case INCOMING_DOMAIN_INFO_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.domainInfo";
			break;
		case INCOMING_INODESTATE_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.inodestate";
			break;
		case INCOMING_MQTT_INFO_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.sslvpn.mqtt";
			break;
		case INCOMING_CURRENT_THEMESTYLE:
			r = "vnd.android.cursor.dir/vnd.inode.system.currenttheme";
			break;
		case INCOMING_WATERMARK_INDICATOR:
			r = "vnd.android.cursor.dir/vnd.inode.watermarkpolicy";
			break;
        case INCOMING_MAIL_ADVERTISEMENT:
            r = "vnd.android.cursor.dir/vnd.inode.sslvpn.mailAd";
            break;
        case INCOMING_SDK_POLICY_INDICATOR:
            r = "vnd.android.cursor.dir/vnd.inode.sslvpn.tbl_sdk_policy";
            break;
        case INCOMING_LAUNCHER_PARAMETER_INDICATOR:
            r = "vnd.android.cursor.dir/vnd.inode.launcher_parameters";
            break;
		default:
			Logger.writeLog("inode", 1, "get contenttype Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return r;
	}

	/**
	 * Inserts one row into the table the URI picks. It returns the new row's URI (the matching
	 * SslvpnProviderMetaData CONTENT_URI with the row id appended), or null when nothing was
	 * inserted. Some paths first require certain keys in the values, and every path treats a rowId
	 * of 0 or less as not inserted. Single-row URIs, inodeparam and TBL_EMO_APPLIST are not insert
	 * targets and throw IllegalArgumentException. The notification goes to the new row's URI, not
	 * the request URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values = null;
		Uri insertParaUri = null;
		long rowId;
		// Only a copy of the caller's values reaches the database. Null values return null right
		// away, before the URI is matched, so even an unknown URI does not throw in that case.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			return insertParaUri;
		}

		switch (sUriMatcher.match(uri)) {
		case INCOMING_PARAMETER_COLLECTION_URI_INDICATOR:
			// All eight non-_id columns of parameters must be present as keys. containsKey checks
			// only the key, so a key stored with a null value still passes. If any key is missing,
			// the row is not inserted and null is returned.
			if (values.containsKey("uid")
					&& values.containsKey("ip")
					&& values.containsKey("port")
					&& values.containsKey("checkOnlineUrl")
					&& values.containsKey("userName")
					&& values.containsKey("pwd")
					&& values.containsKey("domain")
					&& values.containsKey("isV3")) {

				rowId = writableDb.insert("parameters", null, values);
				// SQLiteDatabase.insert returns -1 when the row is refused, for example by a
				// constraint. Because the test is > 0, a row id of 0 also counts as not inserted.
				if (rowId > 0) {
					insertParaUri = ContentUris.withAppendedId(
							SslvpnProviderMetaData.ParameterTableMetaData.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertParaUri, null);
					return insertParaUri;
				}
			}

			// Reached both when a required key is missing and when the insert itself yields no
			// usable id.
			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;
		case INCOMING_RESOURCE_COLLECTION_URI_INDICATOR:
			if (values.containsKey("appName")
					&& values.containsKey("resourceId")
					&& values.containsKey("resourcePort")) {

				rowId = writableDb.insert("resources", null, values);
				if (rowId > 0) {
					insertParaUri = ContentUris.withAppendedId(
							SslvpnProviderMetaData.ResourcesTableMetaData.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertParaUri, null);
					return insertParaUri;
				}
			}

			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;
		case INCOMING_URLMAP_COLLECTION_URI_INDICATOR:
			// Only the two URL columns are required here; appId is optional.
			if (values.containsKey("sourceUrl")
					&& values.containsKey("dstUrl")) {

				rowId = writableDb.insert("urlmap", null, values);
				if (rowId > 0) {
					insertParaUri = ContentUris.withAppendedId(
							SslvpnProviderMetaData.UrlmapTableMetaData.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertParaUri, null);
					return insertParaUri;
				}
				// Reached when both URL keys were present but the insert returned no usable id.
				Logger.writeLog("inode", 1, "Failed to insert row " + uri);
				return insertParaUri;
			}

			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			Log.d("provider", "Failed to insert row " + uri);
			return insertParaUri;

		case INCOMING_SDKAPP_COLLECTION_URI_INDICATOR:
			// appId is the only sdkapp column besides _id. It is required here and must also be
			// unique in the table.
			if (!values.containsKey("appId")) {

				Logger.writeLog("inode", 1, "Failed to insert row " + uri);
				Log.d("provider", "Failed to insert row " + uri);
				return insertParaUri;
			}

			rowId = writableDb.insert("sdkapp", null, values);
			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.SdkAppTableMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);
				return insertParaUri;
			}
			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;
		case INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR:
			// cookie is required here; the table's UNIQUE constraint then rejects repeats.
			if (!values.containsKey("cookie")) {

				Logger.writeLog("inode", 1, "Failed to insert row " + uri);
				Log.d("provider", "Failed to insert row " + uri);
				return insertParaUri;
			}

			rowId = writableDb.insert("emocookie", null, values);
			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.EmoCookieTableData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);
				return insertParaUri;
			}
			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;
		// No keys are checked before this insert, so the row is accepted as far as the onlineuser
		// schema allows.
		case INCOMING_ONLINE_USER_URI_INDICATOR:
			rowId = writableDb.insert("onlineuser", null, values);
			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);
				return insertParaUri;
			}
			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;
		case INCOMING_SAND_BOX_MANAGER_INDICATOR:
			// Only CurrentIndex is checked here. The schema's NOT NULL and UNIQUE rules on
			// BoxKeyChain are left to SQLite.
			if (!values.containsKey("CurrentIndex")) {
				Logger.writeLog("inode", 1, "Failed to insert row " + uri);
				Log.d("provider", "Failed to insert row " + uri);
				return insertParaUri;
			}
			rowId = writableDb.insert("sandboxManager", null, values);
			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.SandBoxManagerMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);
				return insertParaUri;
			}
			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;
		// As in delete, the target table follows DBInodeParam.ifNewServer(). Unlike delete, update
		// and query, insert adds no mail policy id. The new row carries whatever mailPolicyId the
		// caller put in values, and the filtered paths find it later only if that id matches the
		// current policy's id.
		case INCOMING_MAIL_POLICY_INDICATOR:

			// 新的邮箱策略
			if (DBInodeParam.ifNewServer()) {
				rowId = writableDb.insert("tbl_newmail_policy", null, values);

				if (rowId > 0) {
					insertParaUri = ContentUris.withAppendedId(
							SslvpnProviderMetaData.NewMailPolicyMetaData.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertParaUri, null);
					return insertParaUri;
				}

			} else {
				rowId = writableDb.insert("mailPolicy", null, values);
				if (rowId > 0) {
					insertParaUri = ContentUris.withAppendedId(
							SslvpnProviderMetaData.MailPolicyMetaData.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(insertParaUri, null);
					return insertParaUri;
				}
			}

			// Shared by both branches when the insert yields no usable id.
			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;

		// Always writes to tbl_newmail_policy, whatever DBInodeParam.ifNewServer() returns.
		case INCOMING_NEW_MAIL_POLICY_INDICATOR:

			rowId = writableDb.insert("tbl_newmail_policy", null, values);

			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.NewMailPolicyMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);
				return insertParaUri;
			}

			Logger.writeLog("inode", 1, "Failed to insert row " + uri);
			return insertParaUri;

		// This case and all later ones check no keys. When no usable id comes back, they break to
		// the shared failure log and null return after the switch.
		case INCOMING_DOMAIN_INFO_INDICATOR:
			rowId = writableDb.insert("domainInfo", null, values);
			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.DomainInfoMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);

				return insertParaUri;
			}

			break;
		case INCOMING_INODESTATE_INDICATOR:
			rowId = writableDb.insert("inodestate", null, values);
			if (rowId > 0) {
				insertParaUri = ContentUris.withAppendedId(
						SslvpnProviderMetaData.InodeStateMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertParaUri, null);

				return insertParaUri;
			}

			break;
		case INCOMING_MQTT_INFO_INDICATOR:
	        rowId = writableDb.insert("mqttinfo", null, values);
	        if (rowId > 0) {
	            insertParaUri = ContentUris.withAppendedId(
	            		SslvpnProviderMetaData.MqttInfoTableMetaData.CONTENT_URI, rowId);
	            getContext().getContentResolver().notifyChange(insertParaUri, null);
	            return insertParaUri;
	        }
			break;
		case INCOMING_CURRENT_THEMESTYLE:
	        // An exception thrown while inserting is saved to a file and swallowed. The method
	        // then falls through to the shared failure log and returns null instead of propagating
	        // the exception.
	        try {
	            // The row's theme_style is its rowid, so the returned URI ends with the theme
	            // value itself.
	            rowId = writableDb.insert("currentThemeStyle", null, values);
	            if (rowId > 0) {
	                Uri themeStyleUri = ContentUris.withAppendedId(
	                		SslvpnProviderMetaData.ThemeStyleTableMetaData.CONTENT_URI, rowId);
	                getContext().getContentResolver().notifyChange(themeStyleUri, null);
	                return themeStyleUri;
	            }
	        }   catch (Exception e) {
	           CommonUtils.saveExceptionToFile("inode", e);
	        }
			break;
		case INCOMING_WATERMARK_INDICATOR:
	        rowId = writableDb.insert("watermarkpolicy", null, values);
	        if (rowId > 0) {
	            insertParaUri = ContentUris.withAppendedId(
	            		SslvpnProviderMetaData.WaterMarkMetaData.CONTENT_URI, rowId);
	            getContext().getContentResolver().notifyChange(insertParaUri, null);
	            return insertParaUri;
	        }
			break;
        // The row is inserted exactly as given. mailPolicyId is not filled in here, even though
        // query and update filter on it for a new server.
        case INCOMING_MAIL_ADVERTISEMENT:
            rowId = writableDb.insert("iMailAdvertisement", null, values);
            if (rowId > 0) {
                insertParaUri = ContentUris.withAppendedId(
                		SslvpnProviderMetaData.MailADTableMetaData.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(insertParaUri, null);
                return insertParaUri;
            }
            break;
        case INCOMING_SDK_POLICY_INDICATOR:
            // Wrapped the same way as the theme insert: an exception is saved to a file, and the
            // method falls through to return null.
            try {
                rowId = writableDb.insert("tbl_sdk_policy", null, values);
                if (rowId > 0) {
                    Uri sdkPolicyUri = ContentUris.withAppendedId(
                    		SslvpnProviderMetaData.SDKPolicyTableMetaData.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(sdkPolicyUri, null);
                    return sdkPolicyUri;
                }
            }   catch (Exception e) {
               CommonUtils.saveExceptionToFile("inode", e);
            }
            break;
            
        // launcher_parameters rows need no particular keys, and failures are handled like the
        // theme and SDK policy cases.
        case INCOMING_LAUNCHER_PARAMETER_INDICATOR:
            try {
                rowId = writableDb.insert("launcher_parameters", null, values);
                if (rowId > 0) {
                    Uri launcherParametersUri = ContentUris.withAppendedId(
                    		SslvpnProviderMetaData.LauncherParametersMetaData.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(launcherParametersUri, null);
                    return launcherParametersUri;
                }
            }   catch (Exception e) {
               CommonUtils.saveExceptionToFile("inode", e);
            }
            break;
		// Reached by unregistered URIs and by codes with no insert case: single-row paths,
		// inodeparam and TBL_EMO_APPLIST.
		default:
			Logger.writeLog("inode", 1, "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Reached only by cases that break out of the switch, from domainInfo onward, when their
		// insert yields no usable id or, in the try-wrapped cases, throws.
		Logger.writeLog("inode", 1, "Failed to insert row " + uri);
		return insertParaUri;
	}

	/**
	 * Calls DBManager.open with the provider's context, then takes the write and read handles
	 * DBManager exposes. Always returns true; a null readableDb is only logged.
	 */
	@Override
	public boolean onCreate() {
		Logger.writeLog("inode", 4, "provider is in oncreate.");

		DBManager.open(getContext());
		writableDb = DBManager.getmSQLiteDatabase();
		readableDb = DBManager.getmReadableDataBase();
		if (null != readableDb) {
			Logger.writeLog("inode", 4, "provider readable is:"
					+ readableDb);
		} else {
			Logger.writeLog("inode", 4, "provider readable is null.");
		}
		return true;
	}

	/**
	 * Builds a SQLiteQueryBuilder query for the matched table and limits columns through that
	 * table's projection map. It adds a fixed filter on the single-row, inodeparam and new-server
	 * mail paths, and the builder ANDs that filter with the caller's selection. A non-empty
	 * sortOrder from the caller overrides the per-table default. The cursor is read through
	 * readableDb and registered for change notifications on the request URI. Unknown URIs throw
	 * IllegalArgumentException.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Stays null for the inodeparam path, so those results have no ORDER BY.
		String orderBy = null;

		switch (sUriMatcher.match(uri)) {
		case INCOMING_PARAMETER_COLLECTION_URI_INDICATOR:
			qb.setTables("parameters");
			qb.setProjectionMap(sParametersProjectionMap);
			// Every case follows this pattern: a null or empty sortOrder falls back to a per-table
			// default, here userName descending.
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "userName DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_SINGLE_PARAMETER_URI_INDICATOR:
			qb.setTables("parameters");
			qb.setProjectionMap(sParametersProjectionMap);
			// The appendWhere text is placed first in the WHERE clause, and the builder joins it
			// with the caller's selection as "(_id=7) AND (selection)". A caller's OR therefore
			// cannot escape the row filter.
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "userName DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_RESOURCE_COLLECTION_URI_INDICATOR:
			qb.setTables("resources");
			qb.setProjectionMap(sResourcesProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "appName Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_SINGLE_RESOURCE_URI_INDICATOR:
			qb.setTables("resources");
			qb.setProjectionMap(sResourcesProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "appName Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_URLMAP_COLLECTION_URI_INDICATOR:
			qb.setTables("urlmap");
			qb.setProjectionMap(sUrlmapProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "appId Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_SINGLE_URLMAP_URI_INDICATOR:
			qb.setTables("urlmap");
			qb.setProjectionMap(sUrlmapProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "appId Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_SDKAPP_COLLECTION_URI_INDICATOR:
			qb.setTables("sdkapp");
			qb.setProjectionMap(sSdkAppProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "appId Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_SINGLE_SDKAPP_URI_INDICATOR:
			qb.setTables("sdkapp");
			qb.setProjectionMap(sSdkAppProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "appId Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR:
			qb.setTables("emocookie");
			qb.setProjectionMap(sEmoCookieProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "cookie Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_SINGLE_EMOCOOKIE_URI_INDICATOR:
			qb.setTables("emocookie");
			qb.setProjectionMap(sEmoCookieProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "cookie Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		// onlineuser has only a collection path, so any filtering comes from the caller's
		// selection. The default sort is username descending.
		case INCOMING_ONLINE_USER_URI_INDICATOR:
			qb.setTables("onlineuser");
			qb.setProjectionMap(sOnlineuserProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "username DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_INODEPARAM_URI_INDICATOR:
			// Reads TBL_SYS_PARAMETER, which init does not create. No sort order is set, so
			// orderBy stays null.
			qb.setTables("TBL_SYS_PARAMETER");
			qb.setProjectionMap(sYsParametersProjectionMap);
			// the parameter name comes from the uri, so it is quoted and escaped
			qb.appendWhere("PARAMETER_NAME=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case INCOMING_SAND_BOX_MANAGER_INDICATOR:
			qb.setTables("sandboxManager");
			qb.setProjectionMap(sSandBoxManagerMap);
			// The default order puts the highest _id first.
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_MAIL_POLICY_INDICATOR:
			Logger.writeLog("inode", 4, "provider query url is mail policy.");

			// Same branch as in delete and update: on a new server, only rows with the current
			// scene's mail policy id are returned.
			if (DBInodeParam.ifNewServer()) {
				Logger.writeLog("inode", 4, "provider query url is mail policy.new server");

				int priority = MdmPolicyUtils.getScenePriority(getContext());

				SceneDbInfoEntity mdmPolicy = DBSceneInfo
						.getSceneInfoEntityByScenePriority(String.valueOf(priority));

				String mailPolicyId = mdmPolicy.getMailPolicyId();

				qb.setTables("tbl_newmail_policy");
				qb.setProjectionMap(sNewMailPolicyMap);
				// In the final SQL this ? comes before any ? in the caller's selection, so
				// mailPolicyId must be the first argument. appendSelectionArgs puts it ahead of
				// the caller's args. For selection "mailSend=?" with args ["1"] and policy id P,
				// the clause is "(mailPolicyId = ? ) AND (mailSend=?)" with args [P, "1"].
				qb.appendWhere("mailPolicyId = ? ");
				// A null selectionArgs is replaced by an array holding only the id, instead of
				// being passed to appendSelectionArgs.
				selectionArgs = selectionArgs == null ? new String[] { mailPolicyId }
						: DatabaseUtilsCompat.appendSelectionArgs(
						new String[] { mailPolicyId }, selectionArgs);
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_id DESC";
				} else {
					orderBy = sortOrder;
				}
			} else {
				// With the old server, the mailPolicy table is read with no policy-id filter; only
				// the caller's selection applies.
				qb.setTables("mailPolicy");
				qb.setProjectionMap(sMailPolicyMap);
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = "_id DESC";
				} else {
					orderBy = sortOrder;
				}
			}

			break;
		case INCOMING_DOMAIN_INFO_INDICATOR:
			qb.setTables("domainInfo");
			qb.setProjectionMap(sDomainInfoMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}

			break;

		case INCOMING_NEW_MAIL_POLICY_INDICATOR:
			qb.setTables("tbl_newmail_policy");
			qb.setProjectionMap(sNewMailPolicyMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}

			break;
		case INCOMING_INODESTATE_INDICATOR:
			qb.setTables("inodestate");
			qb.setProjectionMap(sInodeStateMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_MQTT_INFO_INDICATOR:
			qb.setTables("mqttinfo");
			qb.setProjectionMap(sMqttInfoProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_CURRENT_THEMESTYLE:
			qb.setTables("currentThemeStyle");
			qb.setProjectionMap(sThemeStyleInfoMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "theme_style Desc";
			} else {
				orderBy = sortOrder;
			}
			break;
		case INCOMING_WATERMARK_INDICATOR:
			qb.setTables("watermarkpolicy");
			qb.setProjectionMap(sWaterMarkMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}
			break;
		// TBL_EMO_APPLIST can only be read through this provider: delete, insert, update and
		// getType have no case for it. Its default order is APP_ID ascending.
		case INCOMING_EMOAPP_INDICATOR:
			qb.setTables("TBL_EMO_APPLIST");
			qb.setProjectionMap(sEmoAppMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "APP_ID";
			} else {
				orderBy = sortOrder;
			}
			break;
        case INCOMING_MAIL_ADVERTISEMENT:
            qb.setTables("iMailAdvertisement");
            qb.setProjectionMap(sMailAdMap);
            // The policy filter is added only on a new server. Otherwise every advertisement is
            // returned, subject to the caller's selection.
            if (DBInodeParam.ifNewServer()) {
                int priority = MdmPolicyUtils.getScenePriority(getContext());
                SceneDbInfoEntity mdmPolicy = DBSceneInfo
                        .getSceneInfoEntityByScenePriority(String.valueOf(priority));
                String mailPolicyId = mdmPolicy.getMailPolicyId();
                qb.appendWhere("mailPolicyId=?");
                selectionArgs = selectionArgs == null ? new String[] { mailPolicyId }
                        : DatabaseUtilsCompat.appendSelectionArgs(new String[] { mailPolicyId }, selectionArgs);
            }
            if (TextUtils.isEmpty(sortOrder)) {
                // The default is ascending _id, unlike the descending defaults of most other
                // paths.
                orderBy = "_id ASC";
            } else {
                orderBy = sortOrder;
            }
            break;
        case INCOMING_SDK_POLICY_INDICATOR:
            qb.setTables("tbl_sdk_policy");
            qb.setProjectionMap(sSDKPolicyMap);
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id Desc";
            } else {
                orderBy = sortOrder;
            }
            break;
        case INCOMING_LAUNCHER_PARAMETER_INDICATOR:
            qb.setTables("launcher_parameters");
            qb.setProjectionMap(sLauncherParametersMap);
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "_id DESC";
            } else {
                orderBy = sortOrder;
            }
            break;
		default:
			Logger.writeLog("inode", 1, "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// groupBy and having are always null. By this point selectionArgs may already include the
		// prepended mail policy id.
		Cursor c = qb.query(readableDb, projection, selection, selectionArgs, null,
				null, orderBy);
		// Registers the cursor on the request URI, so later notifyChange calls on this URI, or on
		// URIs beneath it, reach the cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * Updates rows of the matched table with values and returns how many changed. Collection paths
	 * pass where and whereArgs through, so a null where updates every row; single-row paths add an
	 * _id test. The mailPolicy and iMailAdvertisement paths add a mail policy id filter when
	 * DBInodeParam.ifNewServer() is true. Unknown URIs, inodeparam and TBL_EMO_APPLIST throw
	 * IllegalArgumentException.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case INCOMING_PARAMETER_COLLECTION_URI_INDICATOR:
			count = writableDb.update("parameters", values,
					where, whereArgs);
			break;
		case INCOMING_SINGLE_PARAMETER_URI_INDICATOR:
			// noteId is the digit segment matched by '#', and the clause is built the same way as
			// in delete: "_id=7 AND (where)".
			String noteId = uri.getPathSegments().get(1);
			count = writableDb
					.update("parameters",
							values,
							"_id="
									+ noteId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_RESOURCE_COLLECTION_URI_INDICATOR:
			count = writableDb.update("resources", values,
					where, whereArgs);
			break;
		case INCOMING_SINGLE_RESOURCE_URI_INDICATOR:
			noteId = uri.getPathSegments().get(1);
			count = writableDb.update(
					"resources",
					values,
					"_id=" + noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case INCOMING_URLMAP_COLLECTION_URI_INDICATOR:
			count = writableDb.update("urlmap", values,
					where, whereArgs);
			break;
		case INCOMING_SINGLE_URLMAP_URI_INDICATOR:
			noteId = uri.getPathSegments().get(1);
			count = writableDb
					.update("urlmap",
							values,
							"_id=" + noteId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_SDKAPP_COLLECTION_URI_INDICATOR:
			count = writableDb.update("sdkapp", values,
					where, whereArgs);
			break;
		case INCOMING_SINGLE_SDKAPP_URI_INDICATOR:
			noteId = uri.getPathSegments().get(1);
			count = writableDb
					.update("sdkapp",
							values,
							"_id=" + noteId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_EMOCOOKIE_COLLECTION_URI_INDICATOR:
			count = writableDb.update("emocookie", values,
					where, whereArgs);
			break;
		case INCOMING_SINGLE_EMOCOOKIE_URI_INDICATOR:
			noteId = uri.getPathSegments().get(1);
			count = writableDb
					.update("emocookie",
							values,
							"_id=" + noteId
									+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
											: ""), whereArgs);
			break;
		case INCOMING_ONLINE_USER_URI_INDICATOR:
			count = writableDb.update("onlineuser", values,
					where, whereArgs);
			break;
		case INCOMING_SAND_BOX_MANAGER_INDICATOR:
			count = writableDb.update("sandboxManager", values,
					where, whereArgs);
			break;
		case INCOMING_MAIL_POLICY_INDICATOR:

			// As in delete, the caller's where and whereArgs are dropped here, and every row with
			// the current policy id is updated.
			if (DBInodeParam.ifNewServer()) {
				int priority = MdmPolicyUtils.getScenePriority(getContext());

				SceneDbInfoEntity mdmPolicy = DBSceneInfo
						.getSceneInfoEntityByScenePriority(String.valueOf(priority));

				String mailPolicyId = mdmPolicy.getMailPolicyId();

				count = writableDb.update("tbl_newmail_policy", values,
						"mailPolicyId = ?",
						new String[] { mailPolicyId });

			} else {

				count = writableDb.update("mailPolicy", values,
						where, whereArgs);
			}

			break;

		case INCOMING_NEW_MAIL_POLICY_INDICATOR:
			count = writableDb.update("tbl_newmail_policy", values, where,
					whereArgs);
			break;

		case INCOMING_DOMAIN_INFO_INDICATOR:
			count = writableDb.update("domainInfo", values,
					where, whereArgs);
			break;
		case INCOMING_INODESTATE_INDICATOR:
			count = writableDb.update("inodestate", values,
					where, whereArgs);
			break;
		case INCOMING_MQTT_INFO_INDICATOR:
			count = writableDb.update("mqttinfo", values,
					where, whereArgs);
			break;
		case INCOMING_CURRENT_THEMESTYLE:
			count = writableDb.update("currentThemeStyle", values,
					where, whereArgs);
			break;
		case INCOMING_WATERMARK_INDICATOR:
			count = writableDb.update("watermarkpolicy", values,
					where, whereArgs);
			break;
		case INCOMING_MAIL_ADVERTISEMENT:
			// Unlike the mailPolicy path, the caller's where is kept and narrowed by the policy id
			// rather than replaced.
			if (DBInodeParam.ifNewServer()) {
				int priority = MdmPolicyUtils.getScenePriority(getContext());

				SceneDbInfoEntity mdmPolicy = DBSceneInfo
						.getSceneInfoEntityByScenePriority(String.valueOf(priority));

				String mailPolicyId = mdmPolicy.getMailPolicyId();
				// Example: where "adUseFlag=?" with args ["1"] and policy id P gives "mailPolicyId
				// = ? AND (adUseFlag=?)" with args [P, "1"]. The id goes first because its ? comes
				// first.
				String myWhere = "mailPolicyId = ?";
				if (!TextUtils.isEmpty(where)) {
					myWhere += " AND (" + where + ')';
				}
				// appendSelectionArgs returns the policy id followed by the caller's whereArgs,
				// matching the placeholder order in myWhere.
				String[] myWhereArgs = DatabaseUtilsCompat.appendSelectionArgs(
						new String[]{mailPolicyId}, whereArgs);
				count = writableDb.update("iMailAdvertisement",
						values, myWhere, myWhereArgs);
			} else {
				count = writableDb.update("iMailAdvertisement",
						values, where, whereArgs);
			}
			Logger.writeLog("inode", 5, "[mailAd]:provider update count:" +
					count);
			break;
        case INCOMING_SDK_POLICY_INDICATOR:
            count = writableDb.update("tbl_sdk_policy", values,
                    where, whereArgs);
            break;
            
        case INCOMING_LAUNCHER_PARAMETER_INDICATOR:
            count = writableDb.update("launcher_parameters", values,
                    where, whereArgs);
            break;
		// Reached by unregistered URIs and by codes with no update case, such as inodeparam and
		// TBL_EMO_APPLIST.
		default:
			Logger.writeLog("inode", 1, "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies on the request URI after every handled case, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
