package com.selvirix.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Convenience definitions for SslvpnProvider
 */
public class SslvpnProviderMetaData {
	/**
	 * Authority for nineteen of the holders below. The Android resolver routes a Uri to the
	 * provider registered under this exact string.
	 */
	public static final String AUTHORITY = "com.selvirix.provider.SslvpnProvider";
	/**
	 * Used only by ProtectDataTableMetaData, so protectdata requests go to a different provider
	 * than the tables under AUTHORITY.
	 */
	public static final String AUTHORITYS = "com.selvirix.provider.ProtectDataProvider";
	/**
	 * Same text as ParameterTableMetaData.TABLE_NAME, but the two are separate constants, so
	 * renaming the table means changing both.
	 */
	public static final String PARAMETERS_TABLE_NAME = "parameters";
	/**
	 * Same text as ResourcesTableMetaData.TABLE_NAME and, like the one above, kept in step only by
	 * hand.
	 */
	public static final String RESOURCES_TABLE_NAME = "resources";
	
	//防止被实例化
    private SslvpnProviderMetaData() {
    }
    
	public static final class ResourcesTableMetaData implements BaseColumns {
        // 不允许被实例化
        private ResourcesTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "resources";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        /**
         * The base types are vnd.android.cursor.dir and vnd.android.cursor.item. For this table
         * that gives vnd.android.cursor.dir/vnd.inode.sslvpn.resources for CONTENT_TYPE, and the
         * same with cursor.item for this one.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String RESOURCE_ID = "resourceId";
        public static final String RESOURCE_PORT = "resourcePort";
        /**
         * DEFAULT_SORT_ORDER spells this column as the literal "appName" rather than using
         * RESOURCE_APPNAME, so a rename must touch both.
         */
        public static final String RESOURCE_APPNAME = "appName";

        // 默认查询语句的排序方式，按appName倒排
        public static final String DEFAULT_SORT_ORDER = "appName Desc";
    }
	/**
	 * Holder for the parameters table. Its MIME types end in a fixed ".parameter" suffix rather
	 * than TABLE_NAME, so they stay the same if TABLE_NAME changes.
	 */
	public static final class ParameterTableMetaData implements BaseColumns {
        private ParameterTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "parameters";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn.parameter";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn.parameter";

        //表字段
        public static final String PARAMETER_USERNAME = "userName";
        public static final String PARAMETER_PWD = "pwd";
        public static final String PARAMETER_DOMAIN = "domain";
        public static final String PARAMETER_ISV3 = "isV3";
        public static final String PARAMETER_UID = "uid";
        public static final String PARAMETER_IP = "ip";
        public static final String PARAMETER_PORT = "port";
        /**
         * DEFAULT_SORT_ORDER below sorts on "userName", the value of PARAMETER_USERNAME, written
         * again as a literal.
         */
        public static final String PARAMETER_CHECK_ONLINE_URL = "checkOnlineUrl";

        // 默认查询语句的排序方式，按userName倒排
        public static final String DEFAULT_SORT_ORDER = "userName DESC";
    }
	
	/**
	 * Unlike the other holders, this one does not implement BaseColumns and supplies its own id
	 * column. Its Uri path differs from its table name: CONTENT_URI ends in /inodeparam, while
	 * TABLE_NAME is TBL_SYS_PARAMETER.
	 */
	public static final class InodeParamTableMetaData {
		// 不允许被实例化
		private InodeParamTableMetaData() {
		}

		public static final String TABLE_NAME = "TBL_SYS_PARAMETER";
		/**
		 * Path segment used only in CONTENT_URI. It is kept apart from TABLE_NAME because the two
		 * values differ, so neither can stand in for the other.
		 */
		public static final String URI_PATH = "inodeparam";

		// 用来操作数据的Uri
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + URI_PATH);

		// 记录的MIME类型
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.inode.sys.parameter";
		/**
		 * Both MIME types use the vnd.inode.sys.parameter suffix, a fixed text unrelated to
		 * TABLE_NAME or URI_PATH.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.inode.sys.parameter";

		// 表字段
		public static final String PARAM_ID = "PARAMETER_ID";
		/**
		 * The column names are upper case, like TABLE_NAME. PARAM_ID above gives this table its id
		 * column, since it has no BaseColumns._ID.
		 */
		public static final String PARAM_NAME = "PARAMETER_NAME";
		public static final String PARAM_TYPE = "VALUE_TYPE";
		public static final String PARAM_VALUE = "VALUE";
	}

	/**
	 * Holder for TBL_EMO_APPLIST. The Uri path and MIME suffix are the table name itself, so
	 * CONTENT_URI ends in /TBL_EMO_APPLIST, and there is no DEFAULT_SORT_ORDER.
	 */
	public static final class EmoAppTableMetaData implements BaseColumns{
		// 不允许被实例化
		private EmoAppTableMetaData() {
		}

		public static final String TABLE_NAME = "TBL_EMO_APPLIST";
		// 用来操作数据的Uri
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		// 记录的MIME类型
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.inode.sslvpn." + TABLE_NAME;
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.inode.sslvpn." + TABLE_NAME;

		public static final String APPID = "APP_ID";
		public static final String APPTYPE = "APP_TYPE";
		public static final String AUTHORIZE = "AUTHORIZE_FLAG";

	}


	/**
	 * Holder for the sandboxManager table. DEFAULT_SORT_ORDER's "_id" is the same text as the _ID
	 * inherited from BaseColumns, so rows come back in descending _id order.
	 */
	public static final class SandBoxManagerMetaData implements BaseColumns {
		// 不允许被实例化
        private SandBoxManagerMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "sandboxManager";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String OUNAME = "OUName";  
        public static final String KEYCHAIN = "BoxKeyChain";  
        public static final String CURRENTINDEX = "CurrentIndex";  
        // 默认查询语句的排序方式，按_id倒排
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}
	/**
	 * Holder for the mqttinfo table. Its column names are all lower case and its rows sort by _id
	 * descending, like SandBoxManagerMetaData.
	 */
	public static final class MqttInfoTableMetaData implements BaseColumns {
		// 不允许被实例化
        private MqttInfoTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "mqttinfo";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        /**
         * The MIME types are built from TABLE_NAME, giving
         * vnd.android.cursor.item/vnd.inode.sslvpn.mqttinfo for a single row.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String MQTTSERVERINNERADDRESS = "mqttserverinneraddress";  
        public static final String MQTTSERVEROUTERADDRESS = "mqttserverouteraddress";  
        public static final String MQTTSERVERPORT = "mqttserverport";  
        public static final String USERORGANIZATIONPATH = "userorganizationpath";  
        public static final String EMOUSERNAME = "emousername";
        public static final String MSGRETAINDAYS = "msgretaindays";
        public static final String MQTTSERVERINFO = "mqttserverinfo";
        // 默认查询语句的排序方式，按_id倒排
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}
	
	/**
	 * Holder for the domainInfo table. Its CONTENT_URI ends in /domainInfo.
	 */
	public static final class DomainInfoMetaData implements BaseColumns {
		// 不允许被实例化
		private DomainInfoMetaData() {
		}
		
		//表名
		public static final String TABLE_NAME = "domainInfo";
		
		
		// 用来操作数据的Uri
		public static final Uri CONTENT_URI = 
			Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		// 记录的MIME类型
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode." + TABLE_NAME;
		/**
		 * Unlike most holders, the MIME prefix here has no "sslvpn." part: CONTENT_TYPE is
		 * vnd.android.cursor.dir/vnd.inode.domainInfo.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode." + TABLE_NAME;
		
		//表字段
		public static final String SHORT_AD_DOMAIN = "short_ad_domain";  
		public static final String AD_DOMAIN_USERNAME = "ad_domain_username";  
		public static final String AD_DOMAIN_PASSWORD = "ad_domain_password";  
		// 默认查询语句的排序方式，按_id倒排
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}
	
	/**
	 * CONTENT_URI writes the path "iMailAdvertisement" as a literal instead of using TABLE_NAME,
	 * so the two match only while both texts agree. Only a directory MIME type is defined, and
	 * rows sort by _id ascending.
	 */
	public static final class MailADTableMetaData implements BaseColumns{
		// 不允许被实例化
		private MailADTableMetaData() {
		}

		// 用来操作数据的Uri
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/iMailAdvertisement");
		
		//数据表的表名
		public static final String TABLE_NAME = "iMailAdvertisement";
		
		//MIME类型
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +"/vnd.inode.sslvpn.mailAd";
		// 默认查询语句的排序方式，按_id正序
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
		
		//表字段
		public static final String MAIL_AD_ID="_id";
		/**
		 * MAIL_AD_ID just above repeats the "_id" name that BaseColumns._ID already supplies. This
		 * column has the same name, mailPolicyId, as NewMailPolicyMetaData.MAIL_POLICY_ID.
		 */
		public static final String MAIL_AD_POLICYID="mailPolicyId";
		public static final String MAIL_AD_NAME="adName";
		public static final String MAIL_AD_IMAGEURL="adImgUrl";
		public static final String MAIL_AD_DISURL="adDisUrl";
		public static final String MAIL_AD_USEFLAG="adUseFlag";
		
		
	}
	
	/**
	 * Holder for tbl_newmail_policy. Its column constants include all of MailPolicyMetaData's,
	 * with identical strings, plus mailPolicyId, defaultServerAddrList, attPreviewMethod and
	 * defaultProtocol. Because each holder has its own copies, changing a name in one leaves the
	 * other unchanged.
	 */
	public static final class NewMailPolicyMetaData implements BaseColumns {
    	private NewMailPolicyMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "tbl_newmail_policy";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String MAIL_POLICY_ID = "mailPolicyId";  
        public static final String SERVER_ADDR = "defaultServerAddr";  
        /**
         * Defined only in this holder; MailPolicyMetaData has SERVER_ADDR but no list column.
         */
        public static final String SERVER_ADDR_LIST = "defaultServerAddrList";
        public static final String SERVER_PORT = "defaultServerPort"; 
        public static final String MODIFY_SERVER = "modifyServer"; 
        
        public static final String MAIL_SEND= "mailSend";
        public static final String MAIL_DECLARE = "declaration";
        public static final String MAIL_DELETE = "mailDelete";
        public static final String MAIL_FORWARD = "mailForward";
        public static final String MAIL_COPY = "mailCopy";
        public static final String MAIL_ENCRYPTED = "mailEncrypted";
        
        public static final String ATT_THIRD_PARTY_OPEN = "attThirdPartyOpen";
        public static final String ATT_THIRD_PARTY_UPLOAD = "attThirdPartyUpload";
        public static final String ATT_DOWNLOAD = "attDownload";
        public static final String ATT_UPLOAD_SIZE = "attUploadSize";
        public static final String ATT_ADD = "attAdd";
        public static final String ATT_ENCRYPTED = "attEncrypted";
        /**
         * Defined only in this holder, among the att* columns.
         */
        public static final String ATT_PREVIEW_METHOD = "attPreviewMethod";
        public static final String MAIL_AD_INTERVAL = "mailADInterval";
        public static final String MAIL_AD_DISTIME = "mailADDisTime";
        public static final String MAIL_AD_LASTDISTIME = "mailADLastDistime";
        
        /**
         * The twelve EDIT_* names from here to EDIT_MULTI_DOC_CHANGE match MailPolicyMetaData's
         * one for one.
         */
        public static final String EDIT_MODE = "editMode";
        public static final String EDIT_CUT = "editCut";
        public static final String EDIT_COPY = "editCopy";
        public static final String EDIT_PASTE = "editPaste";
        public static final String EDIT_REVISION = "editRevision";
        public static final String EDIT_QUICKCLOSE_REVISION_MODE = "editQuickCloseRevisionMode";
        public static final String EDIT_SAVE = "editSave";
        public static final String EDIT_SAVE_AS = "editSaveAs";
        public static final String EDIT_SHARE ="editShare";
        public static final String EDIT_PRINT = "editPrint";
        public static final String EDIT_SPELL_CHECK = "editSpellCheck";
        public static final String EDIT_MULTI_DOC_CHANGE = "editMultiDocChange";
        
        /**
         * Present only in this holder, not in MailPolicyMetaData.
         */
        public static final String DEFAULT_PROTOCOL = "defaultProtocol";
        
        // 默认查询语句的排序方式，按_id倒排
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}
    
    /**
     * Holder for the mailPolicy table. Its constants are a subset of NewMailPolicyMetaData's with
     * the same string values; rows sort by _id descending.
     */
    public static final class MailPolicyMetaData implements BaseColumns {
    	private MailPolicyMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "mailPolicy";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String SERVER_ADDR = "defaultServerAddr";  
        public static final String SERVER_PORT = "defaultServerPort"; 
        public static final String MODIFY_SERVER = "modifyServer"; 
        
        public static final String MAIL_SEND= "mailSend";
        public static final String MAIL_DECLARE = "declaration";
        public static final String MAIL_DELETE = "mailDelete";
        public static final String MAIL_FORWARD = "mailForward";
        public static final String MAIL_COPY = "mailCopy";
        public static final String MAIL_ENCRYPTED = "mailEncrypted";
        
        public static final String ATT_THIRD_PARTY_OPEN = "attThirdPartyOpen";
        public static final String ATT_THIRD_PARTY_UPLOAD = "attThirdPartyUpload";
        public static final String ATT_DOWNLOAD = "attDownload";
        public static final String ATT_UPLOAD_SIZE = "attUploadSize";
        public static final String ATT_ADD = "attAdd";
        public static final String ATT_ENCRYPTED = "attEncrypted";
        
        /**
         * These three names share their values with the MAIL_AD_* constants of
         * NewMailPolicyMetaData.
         */
        public static final String MAIL_AD_INTERVAL = "mailADInterval";
        public static final String MAIL_AD_DISTIME = "mailADDisTime";
        public static final String MAIL_AD_LASTDISTIME = "mailADLastDistime";
        
        public static final String EDIT_MODE = "editMode";
        public static final String EDIT_CUT = "editCut";
        public static final String EDIT_COPY = "editCopy";
        public static final String EDIT_PASTE = "editPaste";
        public static final String EDIT_REVISION = "editRevision";
        public static final String EDIT_QUICKCLOSE_REVISION_MODE = "editQuickCloseRevisionMode";
        public static final String EDIT_SAVE = "editSave";
        public static final String EDIT_SAVE_AS = "editSaveAs";
        public static final String EDIT_SHARE ="editShare";
        public static final String EDIT_PRINT = "editPrint";
        public static final String EDIT_SPELL_CHECK = "editSpellCheck";
        public static final String EDIT_MULTI_DOC_CHANGE = "editMultiDocChange";
        
        // 默认查询语句的排序方式，按_id倒排
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}

    public static final class ProtectDataTableMetaData implements BaseColumns {
		// 不允许被实例化
        private ProtectDataTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "protectdata";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITYS + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.protectdata";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.protectdata";

        //表字段
        public static final String PROTECT_DATA_KEY = "protectdata_key";
        /**
         * ProtectDataProviderUtils builds its selection from the literal "protectdata_key=?"
         * rather than from the key column constant above, so renaming the key column also means
         * changing those strings.
         */
        public static final String PROTECT_DATA_VALUE = "protectdata_value";

        // 默认查询语句的排序方式，按protectdata_key倒排
        public static final String DEFAULT_SORT_ORDER = "protectdata_key DESC";
    }
	
    /**
     * Holder for watermarkpolicy. The MIME suffix vnd.inode.watermarkpolicy repeats TABLE_NAME's
     * text but is written out separately.
     */
    public static final class WaterMarkMetaData implements BaseColumns {
		// 不允许被实例化
        private WaterMarkMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "watermarkpolicy";
        
        
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.watermarkpolicy";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.watermarkpolicy";

        //表字段
        public static final String TYPE = "type";  
        /**
         * TYPE and this column are the only data columns besides those inherited from BaseColumns.
         */
        public static final String PARAMETER1 = "parameter1"; 
        
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }
    /**
     * The table name and its one data column share the text "inodestate", so the same word appears
     * both in the Uri path and as the column name in a projection.
     */
    public static final class InodeStateMetaData implements BaseColumns {
		// 不允许被实例化
        private InodeStateMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "inodestate";
        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.inodestate";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.inodestate";

        //表字段
        public static final String INODESTATE = "inodestate";  
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }
    
    /**
     * Holder for the onlineuser table. DEFAULT_SORT_ORDER sorts on "username", the value of
     * USER_NAME, in descending order.
     */
    public static final class OnlineUserTableMetaData implements BaseColumns {
		// 不允许被实例化
        private OnlineUserTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "onlineuser";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String USER_NAME = "username";  
        public static final String USER_DOMIAN = "userdomain"; 
        public static final String USER_PWD = "userpwd";
        public static final String LOGIN_TOKEN = "logintoken";
        public static final String LOGIN_EXTEND = "loginextend";
        public static final String LOGIN_CONTENT = "logincontent";
        /**
         * The TYPE_* ints below run consecutively from TYPE_NONE = 0 to TYPE_WLAN = 4, so a test
         * such as type > TYPE_NONE is true for each of the other four.
         */
        public static final String USER_TYPE = "usertype";
        //登录用户类型
        public static final int TYPE_NONE				= 0x0;
        public static final int TYPE_EMO				= 0x1;
        public static final int TYPE_VPN				= 0x2;
        public static final int TYPE_PORTAL				= 0x3;
        public static final int TYPE_WLAN				= 0x4;
        
        public static final String DEFAULT_SORT_ORDER = "username DESC";
    }
    
    public static final class LauncherParametersMetaData implements BaseColumns {
		// 不允许被实例化
        private LauncherParametersMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "launcher_parameters";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.launcher_parameters";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.launcher_parameters";

        //表字段
        public static final String PARAMETER_NAME = "parameter_name";  
        public static final String CONTENT_VALUE = "content_value";  
        
        // 默认查询语句的排序方式，按_id倒排
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
    }

	/**
	 * The Uri uses the authority com.selvirix.launcher3.settings, so these queries go to that
	 * provider, not to AUTHORITY.
	 */
	public static final class BadgeInfoTableMetaData implements BaseColumns {
		// 不允许被实例化
        private BadgeInfoTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "badge";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = Uri.parse("content://com.selvirix.launcher3.settings" + "/" + TABLE_NAME);
        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn.badge";
        /**
         * The MIME suffix ".badge" is written out rather than taken from TABLE_NAME.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn.badge";
        //表字段
        public static final String PACKAGENAME = "packagename";  
        /**
         * PACKAGENAME and COMPONENTNAME have the same values here as in AppIconTableMetaData, and
         * both holders use the same inline authority.
         */
        public static final String COMPONENTNAME = "componentname"; 
        public static final String BADGENUMBER = "badgenumber";
        
        // 默认查询语句的排序方式，按_id倒排
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
        
	}

	/**
	 * Like BadgeInfoTableMetaData, this holder writes its authority inline, so a change to
	 * AUTHORITY does not affect its Uri.
	 */
	public static final class AppIconTableMetaData  implements BaseColumns{
		// 不允许被实例化
        private AppIconTableMetaData() {
        }
		
		//表名
        public static final String TABLE_NAME = "appicon";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://com.selvirix.launcher3.settings" + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn.appicon";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn.appicon";

        //表字段
        public static final String PACKAGENAME = "packagename";  
        public static final String COMPONENTNAME = "componentname"; 
        public static final String ICON = "icon";  
        
        // 默认查询语句的排序方式
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}

	/**
	 * Holder for currentThemeStyle. It defines only a directory MIME type, with no item type, and
	 * sorts descending on its one data column, theme_style.
	 */
	public static final class ThemeStyleTableMetaData  implements BaseColumns{
		// 不允许被实例化
        private ThemeStyleTableMetaData() {
        }
		
		//表名
        public static final String TABLE_NAME = "currentThemeStyle";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY  + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.system.currenttheme";

        //表字段
        public static final String THEME_STYLE = "theme_style";  
         // 默认查询语句的排序方式
        public static final String DEFAULT_SORT_ORDER = "theme_style Desc";
	}
	
	/**
	 * Holder for tbl_sdk_policy, with two data columns, forbid_screenshot and forbid_copy. Its
	 * MIME types are built from TABLE_NAME.
	 */
	public static final class SDKPolicyTableMetaData  implements BaseColumns{
		// 不允许被实例化
        private SDKPolicyTableMetaData() {
        }
		
		//表名
        public static final String TABLE_NAME = "tbl_sdk_policy";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY  + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sslvpn." + TABLE_NAME;

        //表字段
        public static final String FORBID_SCREENSHOT = "forbid_screenshot";  
        public static final String FORBID_COPY = "forbid_copy"; 
         // 默认查询语句的排序方式
        public static final String DEFAULT_SORT_ORDER = "_id Desc";
	}

    /**
     * Holder for sdkapp. Its MIME types use the vnd.inode.sdk prefix, which UrlmapTableMetaData
     * and EmoCookieTableData share, and rows sort by appId descending.
     */
    public static final class SdkAppTableMetaData implements BaseColumns {
		// 不允许被实例化
        private SdkAppTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "sdkapp";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY  + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sdk.sdkapp";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sdk.sdkapp";

        //表字段
        public static final String APP_ID = "appId";  
        
         // 默认查询语句的排序方式
        public static final String DEFAULT_SORT_ORDER = "appId Desc";
	}

    /**
     * Holder for urlmap. APP_ID has the same value "appId" as in SdkAppTableMetaData; sourceUrl
     * and dstUrl are the other data columns.
     */
    public static final class UrlmapTableMetaData implements BaseColumns {
		// 不允许被实例化
        private UrlmapTableMetaData() {
        }

        //表名
        public static final String TABLE_NAME = "urlmap";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY  + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sdk.urlmap";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sdk.urlmap";

        //表字段
        public static final String APP_ID = "appId";  
        public static final String SOURCE_URL = "sourceUrl";
        public static final String DST_URL = "dstUrl";
        
         // 默认查询语句的排序方式
        public static final String DEFAULT_SORT_ORDER = "appId Desc";
	}
    
    /**
     * Holder for emocookie. Its only data column is cookie, and its MIME types use the
     * vnd.inode.sdk prefix.
     */
    public static final class EmoCookieTableData implements BaseColumns {
		// 不允许被实例化
        private EmoCookieTableData() {
        }

        //表名
        public static final String TABLE_NAME = "emocookie";

        // 用来操作数据的Uri
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://" + AUTHORITY  + "/" + TABLE_NAME);

        // 记录的MIME类型
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.inode.sdk.emocookie";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.inode.sdk.emocookie";
        /**
         * Names the cookie column as a literal before COOKIE is declared; both read "cookie", and
         * rows sort on it in descending order.
         */
        public static final String DEFAULT_SORT_ORDER = "cookie Desc";
        //表字段
        public static final String COOKIE = "cookie";  
        
	}
}
