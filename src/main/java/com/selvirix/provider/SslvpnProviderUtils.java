/*
 * Wraps reads and writes on the app's secure-channel content provider tables through the
 * ContentResolver, so callers can store login parameters, resources, domain maps, policies,
 * online-user data, MQTT settings, the theme and mail ads without writing SQL. Most single-row
 * tables use one pattern: a query checks whether any row exists, then the same ContentValues go
 * either to an update with no selection or to an insert. Keyed tables (protect data, sandbox keys,
 * MQTT) instead match one column in the update's selection. Clear helpers either delete on the
 * whole table URI or go through remove, which deletes by an appended row path until a count query
 * reports zero. Reads close their cursor before returning and turn a missing row into a default
 * value.
 */
package com.selvirix.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.activity.ActivityConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBManager;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.MailAd;
import com.selvirix.entity.MailPolicy;
import com.selvirix.entity.Mqtt;
import com.selvirix.entity.RemoteApp;
import com.selvirix.entity.User;
import com.selvirix.entity.WaterMarkPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 安全通道数据库操作入口
 * 
 */
public class SslvpnProviderUtils {
    /**
     * Log tag for the show helpers that call android.util.Log directly instead of Logger.
     */
    private static final String TAG = "provider";
    
    /**
     * Port used by addSslvpnParam when the address text has no colon.
     */
    public static final int DEFAULT_PORT = 443;
    
    public static Object lock = new Object();
    /**
     * 将安全通道登录参数放入在数据库
     * 
     * @param context
     * @param userName
     * @param pwd
     * @param domain
     * @param isV3
     * @param uid
     * @param vpnAddress
     * @param onlineUrl
     */
    public static void addSslvpnParam(Context context, String userName,
            String pwd, String domain, boolean isV3, String uid,
            String vpnAddress, String onlineUrl) {
        
        // Any one of these four values being null or empty drops the whole save. domain and
        // onlineUrl may be empty and are stored as given.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(uid) 
                || TextUtils.isEmpty(vpnAddress)) {
            return;
        }
        
        String ip;
        int port;
        // The last colon splits host from port. "gw:8443" gives ip "gw" and port 8443, while "gw"
        // alone gives index -1 and falls to DEFAULT_PORT 443.
        int index = vpnAddress.lastIndexOf(":");
        if (index < 0) { //没有冒号，使用默认端口
            ip = vpnAddress;
            port = DEFAULT_PORT;
        } else {
            ip = vpnAddress.substring(0, index).trim(); //获取初始IP地址
            try {
                // A non-numeric suffix such as "gw:abc" throws here. The exception is written to
                // the error file and nothing is inserted.
                port = Integer.valueOf(vpnAddress.substring(index + 1).trim());
            } catch (Exception e) {
                CommonUtils.saveExceptionToFile("error", e);
                return;
            }
        }
        
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        // The password passes through EncryptUtils.encryptDataWithOld before it is stored. The
        // other columns keep their plain values.
        cv.put("pwd", EncryptUtils.encryptDataWithOld(pwd));
        cv.put("domain", domain);
        // showSslvpnParam turns this back into a boolean by comparing it with 1.
        cv.put("isV3", (isV3)?1:0);  //转换为数字进行存储
        cv.put("uid", uid);
        cv.put("ip", ip);
        cv.put("port", port);
        cv.put("checkOnlineUrl", onlineUrl);
        
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ParameterTableMetaData.CONTENT_URI;
        
        // Each call inserts a new row and leaves earlier rows in place. removeSslvpnParam clears
        // the table.
        cr.insert(uri, cv);
    }
    
    /**
     * 将安全通道资源放入数据库
     * 
     * @param context
     * @param resourceMap
     */
    public static void addSslvpnResource(Context context, Map<String, String> resourceMap) {
        // A null or empty map returns before any provider work.
        if (resourceMap == null || resourceMap.isEmpty()) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ResourcesTableMetaData.CONTENT_URI;
        
        Set<Map.Entry<String, String>> entrySet = resourceMap.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String appName = entry.getKey();
            int port = 0;
            try {
                // The text after the last colon becomes the port, so "mail:8080" gives 8080. With
                // no colon, lastIndexOf is -1 and the substring is the whole name. Parsing then
                // fails and the catch leaves the port at 0.
                port = Integer.valueOf(appName.substring(appName.lastIndexOf(':') + 1));
            } catch (Exception e) {
                // 名称中没有有效端口时使用0
            }
            
            ContentValues cv = new ContentValues();
            // Each map key becomes appName and each value becomes resourceId. Nothing is cleared
            // first, so saving the same map twice stores every entry twice.
            cv.put("appName", entry.getKey());
            cv.put("resourceId", entry.getValue());
            cv.put("resourcePort", port);
            
            cr.insert(uri, cv);
        }
    }
    
    /**
     * 将安全通道资源放入数据库
     * 
     * @param context
     * @param appList
     */
    public static void addSslvpnResource(Context context, List<RemoteApp> appList) {
        // Unlike the map overload, this one takes the port ready-made from each RemoteApp instead
        // of parsing it from the name.
        if (appList == null || appList.isEmpty()) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ResourcesTableMetaData.CONTENT_URI;
        
        for(RemoteApp app: appList) {
            ContentValues cv = new ContentValues();
            cv.put("appName", app.getAppName());
            cv.put("resourceId", app.getResourceId());
            cv.put("resourcePort", app.getResourcePort());
            
            cr.insert(uri, cv);
        }
    }
    
    /**
     * 将多域名映射放入数据库
     * 
     * @param context
     * @param urlmap
     */
    public static void addUrlmap(Context context, Map<String, String> urlmap) {   
        // There is no null guard, so the map is dereferenced at entrySet and callers must pass a
        // non-null map. An empty map inserts nothing.
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.UrlmapTableMetaData.CONTENT_URI;
        
        Set<Map.Entry<String, String>> entrySet = urlmap.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            
            ContentValues cv = new ContentValues();
            // Each entry becomes one row mapping sourceUrl to dstUrl. Existing rows are kept, and
            // removeUrlmap clears them.
            cv.put("sourceUrl", entry.getKey());
            cv.put("dstUrl", entry.getValue());
            
            cr.insert(uri, cv);
        }
    }
    
    /**
     * 将简短域名放入数据库
     * 
     * @param context
     * @param shortAdDomain
     */
    public static void saveShortAdDomain(Context context, String shortAdDomain) {
        // The domain info table is kept as one row whose columns are filled by separate calls.
        // saveAdDomainUsername and saveAdDomainPassword use the same check-then-write pattern.
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.DomainInfoMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        cv.put("short_ad_domain", shortAdDomain);
        // An update with a null selection touches every row. In this one-row table it sets just
        // this column and leaves the user name and password columns as they are. Insert is used
        // only for the first write.
        if (ifDomainParameterExist(context)) {
            cr.update(uri, cv, null, null);
        } else{
            cr.insert(uri, cv);
        }
    }
    /**
     * 将域用户名放入数据库
     * 
     * @param context
     * @param AdDomainUsername
     */
    public static void saveAdDomainUsername(Context context, String AdDomainUsername) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.DomainInfoMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        cv.put("ad_domain_username", AdDomainUsername);
        if (ifDomainParameterExist(context)) {
            cr.update(uri, cv, null, null);
        } else{
            cr.insert(uri, cv);
        }
    }
    /**
     * 将域用户名密码放入数据库
     * 
     * @param context
     * @param AdDomainPassword
     */
    public static void saveAdDomainPassword(Context context, String AdDomainPassword) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.DomainInfoMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        cv.put("ad_domain_password", AdDomainPassword);
        if (ifDomainParameterExist(context)) {
            cr.update(uri, cv, null, null);
        } else{
            cr.insert(uri, cv);
        }
    }
    /**
     * 判断DomainParameter数据是否存在于数据库中
     * 
     * @param context
     * @return
     */
    private static boolean ifDomainParameterExist(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.DomainInfoMetaData.CONTENT_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        // moveToFirst is true when the query returned at least one row, so any existing row counts
        // whatever its column values are.
        boolean b = c.moveToFirst();
        c.close();
        return b;
    }
    
    /**
     * 将邮件策略参数放入数据库
     * 
     * @param context
     * @param mailPolicy
     */
    public static void saveMailPolicy(Context context, MailPolicy mailPolicy) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.MailPolicyMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        // Every field of the policy and of its nested mail, attachment and edit-permission objects
        // is flattened into one row. getMail, getAttachment and getEditPermission must return
        // non-null, or a NullPointerException is thrown before anything is written.
        cv.put("modifyServer", mailPolicy.getModifyServer());
        cv.put("defaultServerAddr", mailPolicy.getdefaultServerAddr());
        cv.put("defaultServerPort", mailPolicy.getdefaultServerPort());
        cv.put("mailSend", mailPolicy.getMail().getMailSend());
        cv.put("mailEncrypted", mailPolicy.getMail().getMailEncrypted());
        cv.put("mailCopy", mailPolicy.getMail().getMailCopy()); 
        cv.put("mailDelete", mailPolicy.getMail().getMailDelete());
        cv.put("attAdd", mailPolicy.getAttachment().getattAdd());
        cv.put("attThirdPartyUpload", mailPolicy.getAttachment().getattThirdPartyUpload());
        cv.put("attDownload", mailPolicy.getAttachment().getattDownload());
        cv.put("attEncrypted", mailPolicy.getAttachment().getattEncrypted());
        cv.put("attUploadSize", mailPolicy.getAttachment().getattUploadSize());
        cv.put("attThirdPartyOpen", mailPolicy.getAttachment().getattThirdPartyOpen());
        cv.put("editMode", mailPolicy.getAttachment().getEditPermission().geteditMode());
        cv.put("editSave", mailPolicy.getAttachment().getEditPermission().geteditSave());
        cv.put("editSaveAs", mailPolicy.getAttachment().getEditPermission().geteditSaveAs());
        cv.put("editCopy", mailPolicy.getAttachment().getEditPermission().geteditCopy());
        cv.put("editCut", mailPolicy.getAttachment().getEditPermission().geteditCut());
        cv.put("editPaste", mailPolicy.getAttachment().getEditPermission().geteditPaste());
        cv.put("editShare", mailPolicy.getAttachment().getEditPermission().geteditShare());
        cv.put("editPrint", mailPolicy.getAttachment().getEditPermission().geteditPrint());
        cv.put("editSpellCheck", mailPolicy.getAttachment().getEditPermission().geteditSpellCheck());
        cv.put("editMultiDocChange", mailPolicy.getAttachment().getEditPermission().geteditMultiDocChange());
        cv.put("editQuickCloseRevisionMode", mailPolicy.getAttachment().getEditPermission().geteditQuickCloseRevisionMode());
        cv.put("editRevision", mailPolicy.getAttachment().getEditPermission().geteditRevision());
        cv.put("declaration",mailPolicy.getMailDeclaration());
        cv.put("mailForward", mailPolicy.getMail().getMailForward());
        cv.put("mailADInterval", mailPolicy.getMailAdInterval());
        cv.put("mailADDisTime", mailPolicy.getMailAdDisTime());
        
        // Single-row upsert: the first save inserts, and later saves overwrite all columns of the
        // existing row through an unfiltered update.
        if (ifMailPolicyParameterExist(context)) {
            cr.update(uri, cv, null, null);
        } else{
            cr.insert(uri, cv);
        }
    }
    
    /**
     * 将水印策略放入数据库
     * 
     * @param context
     * @param waterMarkPolicy
     */
    public static void saveWaterMarkPolicy(Context context, WaterMarkPolicy waterMarkPolicy) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.WaterMarkMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        // The old rows are deleted before the loop, so afterwards the table holds just the new
        // list. An empty list leaves the table empty.
        clearWaterMarkPolicy(context);
        List<WaterMarkPolicy.WaterMarkItem> wmItem =  waterMarkPolicy.getwaterMarkList();
        // One ContentValues is reused across the loop. Each pass overwrites type and parameter1
        // before inserting, so each row gets its own item's values.
        for(WaterMarkPolicy.WaterMarkItem item : wmItem){
            cv.put("type", item.type);
            cv.put("parameter1", item.parameter1);
            cr.insert(uri, cv);
        }
    }
    
    /**
     * 判断这部分数据在数据库中是否存在
     * @param context
     * @return
     */
    private static boolean ifMailPolicyParameterExist(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.MailPolicyMetaData.CONTENT_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        // Any row counts. When the table is written only through saveMailPolicy it therefore never
        // holds more than one row.
        boolean b = c.moveToFirst();
        c.close();
        return b;
    }
    
    /**
     * 清除水印策略
     * @param context
     */
    public static void clearWaterMarkPolicy(Context context) {
        Uri url = SslvpnProviderMetaData.WaterMarkMetaData.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();  
        cr.delete(url, null,null);
    }
    
    /**
     * 将OU名称、沙箱密钥链以及当前索引存入数据库中
     * @param context
     * @param OUName
     * @param keyChain
     * @param currentIndex
     */
    public static void addKey(Context context, String OUName, String keyChain, String currentIndex) {
        // The sandbox table is handled as a row found through its stored CurrentIndex value.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.SandBoxManagerMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        cv.put("OUName", OUName);
        cv.put("BoxKeyChain", keyChain);
        cv.put("CurrentIndex", currentIndex);
        
        // ifParameterExist runs twice: once to choose the branch and once to build the selection.
        // The update matches rows whose CurrentIndex equals the stored value and replaces all
        // three columns, including the index itself.
        if (ifParameterExist(context) != null) {
            String selection = "CurrentIndex=?";
            String[] selectionArgs = {ifParameterExist(context)};
            resolver.update(uri, cv, selection, selectionArgs);
        } else{
            resolver.insert(uri, cv);
        }
    }
    
    /**
     * 获取数据库中已存的当前索引，不存在时返回null
     * @param context
     * @return
     */
    private static String ifParameterExist(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.SandBoxManagerMetaData.CONTENT_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        
        String currentIndex = null;
        // Only the first row is read. The result is null both when the table is empty and when
        // that row's CurrentIndex is null.
        if (c.moveToFirst()) {
            int index = c.getColumnIndex("CurrentIndex");
            currentIndex =  c.getString(index);
        }
        c.close();
        return currentIndex;
    }
    
    /**
     * 将端安全策略数据存入数据库中
     * @param context
     * @param key
     * @param value
     */
    public static void addKeyAndValue(Context context, String key, String value) {
        // Protect data is a key/value table with one row per key. An existing key is updated in
        // place, and a new key is inserted.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ProtectDataTableMetaData.CONTENT_URI;
        
        ContentValues cv = new ContentValues();
        cv.put("protectdata_key", key);
        cv.put("protectdata_value", value);
        
        if (ifParameterExists(context,key)) {
            String selection = "protectdata_key=?";
            String[] selectionArgs = {key};
            resolver.update(uri, cv, selection, selectionArgs);
        } else{
            resolver.insert(uri, cv);
        }
        
    }
    
    /**
     * 判断数据是否在端安全策略参数表中存在
     * @param context
     * @param para
     * @return
     */
    private static boolean ifParameterExists(Context context, String para) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ProtectDataTableMetaData.CONTENT_URI;
        String selection = "protectdata_key=?";
        String[] selectionArgs = {para};
        // This filters on the exact key, so the existence check and the later update address the
        // same rows.
        Cursor c = resolver.query(uri, null, selection, selectionArgs, null);
        boolean b = c.moveToFirst();
        c.close();
        return b;
    }
    
    /**
     * 将目前接通的应用程序存入表中
     * @param context
     * @param appPackageName 应用程序名字
     */
    public static void addSdkApp(Context context, String appPackageName) {
        // Each call adds a row, so passing the same package name twice stores it twice.
        // clearSdkApps empties the table.
        ContentResolver resolver = context.getContentResolver();
        Uri url = SslvpnProviderMetaData.SdkAppTableMetaData.CONTENT_URI;
        ContentValues values = new ContentValues();
        
        values.put("appId", appPackageName);
        resolver.insert(url, values);
    }
    
    /**
     * 清除所有现在已经接通的应用
     * @param context
     */
    public static void clearSdkApps(Context context) {
        Uri url = SslvpnProviderMetaData.SdkAppTableMetaData.CONTENT_URI;
        // This goes through remove, the row-by-row delete loop, rather than a single delete on the
        // table URI.
        remove(context, url);
    }
    
    /**
     * 存储在线用户信息
     * @param context
     * @param user
     */
    public static void saveOnlineUser(Context context, User user) {
        // Token, content and extend live in the online user row that clearOnlineUser deletes next.
        // They are read first so they can be written back into the new row.
        String token = getLoginToken(context);
        String content = getSdkLoginContent(context);
        String extend = getLoginExtend(context);
        
        // This also runs when user is null. In that case the row and the three login values are
        // removed and nothing is inserted in their place.
        clearOnlineUser(context);
        
        if(user != null){
            ContentResolver resolver = context.getContentResolver();
            Uri url = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
            ContentValues values = new ContentValues();
            
            values.put("username", user.getUserName());   //用户帐号
            // A null or empty password is stored as "" without encryption. Any other password goes
            // through EncryptUtils, as in addSslvpnParam.
            if (TextUtils.isEmpty(user.getPassword())) {
                values.put("userpwd", "");
            } else {
                values.put("userpwd", EncryptUtils.encryptDataWithOld(user.getPassword()));    //用户密码
            }
            
            // The domain description gets the same "" normalisation as the password but is stored
            // as given.
            if (TextUtils.isEmpty(user.getDomainDescription())) {
                values.put("userdomain", "");
            } else {
                values.put("userdomain", user.getDomainDescription());   //用户所属域名
            }
            
            // The auth type is stored by its enum ordinal, and showOnlineUserType reads this
            // number back. Reordering AuthType therefore changes what existing rows mean.
            values.put("usertype", user.getAuthType().ordinal());
            
            // The getters return "" when there is no row but can return null when the column is
            // null. Each value is normalised to "" before it is stored.
            if (TextUtils.isEmpty(token)) {
                values.put("logintoken", "");
            } else {
                values.put("logintoken", token); //登录令牌
            }
            
            if (TextUtils.isEmpty(content)) {
                values.put("logincontent", "");
            } else {
                values.put("logincontent", content);
            }
            
            if (TextUtils.isEmpty(extend)) {
                values.put("loginextend", "");
            } else {
                values.put("loginextend", extend);
            }
            
            resolver.insert(url, values);
        }
    }
    
    public static void saveLoginToken(Context context, String token){
        // Upsert of the token column. When an online user row exists, every row is updated. When
        // none exists, a row holding only the token is inserted, which saveOnlineUser later reads
        // back before replacing the row.
        ContentResolver onlineUserCR = context.getContentResolver();
        Uri onlineUserUri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        
        ContentValues tokenCV = new ContentValues();
        tokenCV.put("logintoken", token);
        
        if (isOnlineUserExist(context)) {
            Logger.writeLog("inode", 3, "online user is exist, save token");
            onlineUserCR.update(onlineUserUri, tokenCV, null, null);
        } else {
            Logger.writeLog("inode", 3, "online user not exist, save token");
            onlineUserCR.insert(onlineUserUri, tokenCV);
        }
    }
    
    public static void saveLoginContent(Context context, String content){
        // Same upsert as saveLoginToken for the logincontent column. The content text is also
        // written to the log in both branches.
        ContentResolver onlineUserCR = context.getContentResolver();
        Uri onlineUserUri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        
        ContentValues contentCV = new ContentValues();
        contentCV.put("logincontent", content);
        
        if (isOnlineUserExist(context)) {
            Logger.writeLog("inode", 3, "online user is exist ,content:" + content);
            onlineUserCR.update(onlineUserUri, contentCV, null, null);
        } else {
            Logger.writeLog("inode", 3, "online user not exist ,content::" + content);
            onlineUserCR.insert(onlineUserUri, contentCV);
        }
    }
    
    public static void saveLoginExtend(Context context, String extend){
        // Same upsert pattern for the loginextend column, with the extend text logged.
        ContentResolver onlineUserCR = context.getContentResolver();
        Uri onlineUserUri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        
        ContentValues contentCV = new ContentValues();
        contentCV.put("loginextend", extend);
        
        if (isOnlineUserExist(context)) {
            Logger.writeLog("inode", 3, "online user is exist ,extend:" + extend);
            onlineUserCR.update(onlineUserUri, contentCV, null, null);
        } else {
            Logger.writeLog("inode", 3, "online user not exist ,extend::" + extend);
            onlineUserCR.insert(onlineUserUri, contentCV);
        }
    }
    
    /**
     * 修改在线用户的登录密码
     * @param context
     * @param pwd
     */
    public static void changeUserPassword(Context context, String pwd) {
        ContentResolver onlineUserCR = context.getContentResolver();
        Uri onlineUserUri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        
        ContentValues contentCV = new ContentValues();
        contentCV.put("userpwd", pwd);
        
        // This only updates an existing row. With no online user, the password is not stored at
        // all.
        if (isOnlineUserExist(context)) {
            Logger.writeLog("inode", 3, "online user is exist, save pwd");
            onlineUserCR.update(onlineUserUri, contentCV, null, null);
        }
    }
    
    //判断在线用户是否已经存在
    public static boolean isOnlineUserExist(Context context){
        // True when the online user table has any row, whichever columns are set.
        Uri uri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        
        boolean isOnlineUserExist = false;
        if (c.moveToFirst()) 
        {
            isOnlineUserExist = true;
        }
        c.close();
        return isOnlineUserExist;
    }
    
    public static String getLoginToken(Context context) {
        ContentResolver cr = context.getContentResolver();        
        Uri uri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        Cursor c = cr.query(uri, null, null, null, null);
        
        // Defaults to "" when the table is empty. A row whose logintoken is null yields null.
        String token = "";
        if (c.moveToFirst()){
            int tokenColumn = c.getColumnIndex("logintoken");
            token = c.getString(tokenColumn);
        }
        c.close();
        return token;
    }
    
    public static String getLoginExtend(Context context) {
        ContentResolver cr = context.getContentResolver();        
        Uri uri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        Cursor c = cr.query(uri, null, null, null, null);
        
        // Same first-row read as getLoginToken, for the loginextend column.
        String extend = "";
        if (c.moveToFirst()){
            int tokenColumn = c.getColumnIndex("loginextend");
            extend = c.getString(tokenColumn);
        }
        c.close();
        return extend;
    }
    
    public static String getSdkLoginContent(Context context) {
        ContentResolver cr = context.getContentResolver();        
        Uri uri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        Cursor c = cr.query(uri, null, null, null, null);
        
        // Same first-row read for logincontent. The value is logged before it is returned.
        String content = "";
        if (c.moveToFirst()){
            int tokenColumn = c.getColumnIndex("logincontent");
            content = c.getString(tokenColumn);
        }
        c.close();
        Logger.writeLog("inode", 4, "sdk login content:" + content);
        return content;
    }
    
    /**
     * 清除存储在数据库里的当目前的用户信息
     * 
     * @param context
     */
    public static void clearOnlineUser(Context context) {
        Uri url = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();  
        // A single delete call on the table URI removes all rows, unlike remove, which deletes row
        // by row.
        cr.delete(url, null,null);
    }
    
    /**
     * 存储cookie到数据库
     * @param context
     * @param cookie
     */
    public static void setEmoCookie(Context context, String cookie) {
        // Clearing first means that after the insert the cookie table holds the latest cookie as
        // its one row.
        clearEmoCookie(context);
        
        ContentResolver resolver = context.getContentResolver();
        Uri url = SslvpnProviderMetaData.EmoCookieTableData.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("cookie", cookie);
        resolver.insert(url, values);
    }
    
    public static void setLoginToken(Context context, String loginToken) {
        ContentResolver resolver = context.getContentResolver();
        Uri url = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("logintoken", loginToken);
        // Update only: with no online user row nothing is written, unlike saveLoginToken, which
        // inserts in that case.
        resolver.update(url, values, null, null);
    }
    
    /**
     * 清除数据库中的cookie信息
     * @param context
     */
    public static void clearEmoCookie(Context context) {
        Uri url = SslvpnProviderMetaData.EmoCookieTableData.CONTENT_URI;
        remove(context, url);
    }
    
    public static void clearloginToken(Context context) {
        Uri url = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        // This removes whole online user rows through remove, so the user name, password, content
        // and extend go together with the token.
        remove(context, url);
    }
    
    /**
     * 清除登录参数数据
     * @param context
     */
    public static void removeSslvpnParam(Context context) { 
        Uri uri = SslvpnProviderMetaData.ParameterTableMetaData.CONTENT_URI;
        remove(context, uri);
    }
    
    /**
     * 清除资源列表
     * @param context
     */
    @SuppressWarnings("unused")
    public static void removeSslvpnResource(Context context) {  
        Uri uri = SslvpnProviderMetaData.ResourcesTableMetaData.CONTENT_URI;       
        remove(context, uri);
    }
    
    /**
     * 清除多域名表信息
     * @param context
     */
    public static void removeUrlmap(Context context) {  
       Uri uri = SslvpnProviderMetaData.UrlmapTableMetaData.CONTENT_URI;       
       remove(context, uri);
   }
    
    
    /**
     * 删除指定Uri下面的数据
     * @param context
     * @param uri
     */
    public static void remove(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();  
        // Deletes the row addressed by the current count appended to the URI path, then counts
        // again. With three rows it sends a delete for .../3, queries again and repeats while
        // getCount stays above 0. Each pass costs one delete and one full query.
        int count = getCount(context, uri);
        while(count > 0) {
            Uri delUri = Uri.withAppendedPath(uri, Integer.toString(count));
            cr.delete(delUri, null, null);
            count = getCount(context, uri);
        }
    }
    
    /**
     * 获取指定Uri下面的数据条数
     * @param context
     * @param uri
     * @return
     */
    private static int getCount(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(uri, null, null, null, null);
        // Counts all rows of the unfiltered query and closes the cursor before returning.
        int numOfParamter = c.getCount();
        c.close();
        return numOfParamter;
    }
    
    /**
     * 打印安全通道登录参数
     * @param context
     */
    @SuppressWarnings("unused")
    public static void showSslvpnParam(Context context) { 
        Uri uri = SslvpnProviderMetaData.ParameterTableMetaData.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();        
        Cursor c = cr.query(uri, null, null, null, null);
        // Column indexes are looked up once before the loop. The password column is never read,
        // and the log line shows asterisks in its place.
        int iid = c.getColumnIndex("_id");
        int iusername = c.getColumnIndex("userName");
        int idomain = c.getColumnIndex("domain");
        int iisv3 = c.getColumnIndex("isV3");
        int iuid = c.getColumnIndex("uid");
        int iip = c.getColumnIndex("ip");
        int iport = c.getColumnIndex("port");
        int ionlineurl = c.getColumnIndex("checkOnlineUrl");
        // On an empty cursor, moveToFirst leaves the position after the last row, so isAfterLast
        // is true and the body does not run.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String id = c.getString(iid);
            String userName = c.getString(iusername);
            String domain = c.getString(idomain);
            // isV3 is rebuilt from the 1 or 0 stored by addSslvpnParam.
            boolean isV3 = (1 == c.getInt(iisv3))?true:false;
            String uid = c.getString(iuid);
            String ip = c.getString(iip);
            int port = c.getInt(iport);
            String onlineurl = c.getString(ionlineurl);
            Logger.writeLog("sslvpn", 4, "id = " + id + " userName = " + userName + " pwd = ******* domain = " 
                    + domain + " isV3 = " + isV3 + " uid = " + uid + " ip = " + ip + " port = " + port + " onlineurl = " + onlineurl); 
        }
        c.close();
    }
    
    /**
     * 打印安全通道登录资源
     * @param context
     */
    @SuppressWarnings("unused")
    public static void showSslvpnResource(Context context) {  
        Uri uri = SslvpnProviderMetaData.ResourcesTableMetaData.CONTENT_URI;       
        ContentResolver cr = context.getContentResolver();        
        Cursor c = cr.query(uri, null, null, null, null);
        // Logs every resource row with its id, name, resource id and port at level 4 under the
        // sslvpn tag.
        int iid = c.getColumnIndex("_id");
        int iname = c.getColumnIndex("appName");
        int iresourceid = c.getColumnIndex("resourceId");
        int iport = c.getColumnIndex("resourcePort");

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String id = c.getString(iid);
            String name = c.getString(iname);
            String resourceid = c.getString(iresourceid);
            int port = c.getInt(iport);
            Logger.writeLog("sslvpn", 4, "id = " + id + " name = " + name + " iresourceid = " + resourceid + " port = " + port);

        }
        c.close();
    }
    
    @SuppressWarnings("unused")
    public static void showUrlmap(Context context) {  
       Uri uri = SslvpnProviderMetaData.UrlmapTableMetaData.CONTENT_URI;       
       ContentResolver cr = context.getContentResolver();        
       Cursor c = cr.query(uri, null, null, null, null);
       // Same cursor walk over the url map table, logging source and destination for each row.
       int iid = c.getColumnIndex("_id");
       int isourceUrl = c.getColumnIndex("sourceUrl");
       int idstUrl = c.getColumnIndex("dstUrl");
       

       for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
           String id = c.getString(iid);
           String sourceUrl = c.getString(isourceUrl);
           String dstUrl = c.getString(idstUrl);
           Logger.writeLog("sslvpn", 4, "id = " + id + " sourceUrl = " + sourceUrl + " dstUrl = " + dstUrl);

       }
       c.close();
   }

    @SuppressWarnings("unused")
    public static void showEmoCookie(Context context) {
        Uri uri = SslvpnProviderMetaData.EmoCookieTableData.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        // Only the first cookie row is logged, which matches setEmoCookie clearing the table
        // before each insert.
        if(c.moveToFirst()) {
            int idxCookie = c.getColumnIndex("cookie");
            
            String cookie = c.getString(idxCookie);
            Log.i(TAG, "cookie = " + cookie);
        }
        c.close();
    }
    
    @SuppressWarnings("unused")
    public static void showSdkApps(Context context) {
        Uri uri = SslvpnProviderMetaData.SdkAppTableMetaData.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        // The appId column index is held in iid, and each stored package name is logged under TAG.
        int iid = c.getColumnIndex("appId");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String appId = c.getString(iid);
            Log.i(TAG, "appId = " + appId);
        }
        c.close();
    }
    
    @SuppressWarnings("unused")
    public static void showOnlineUser(Context context) {
        Uri uri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        
        
        // Logs the name and type of the first online user row. The password column is not read.
        if(c.moveToFirst()) {
            int iName = c.getColumnIndex("username");
            int iType = c.getColumnIndex("usertype");
            String name = c.getString(iName);
            int type = c.getInt(iType);
            Log.i(TAG, "name= " + name + "  type = " + type);
        }
        c.close();
    }
    
    public static int showOnlineUserType(Context context) {
        Uri uri = SslvpnProviderMetaData.OnlineUserTableMetaData.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(uri, null, null, null, null);
        
        // Starts from the ordinal of AuthType.NONE, so an empty table or a read error returns that
        // value. The finally block closes the cursor in both cases.
        int type = AuthType.NONE.ordinal();
        try{
            if(c.moveToFirst()) {
                int iType = c.getColumnIndex("usertype");
                type = c.getInt(iType);
            }
        } catch(Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        } finally {
            c.close();
        }
        return type;
    }
    
    /**
     * getInodeParam。获取数据库中存储的inode参数
     * @param context
     * @param paramName
     * @return
     */
    public static String getInodeParam(Context context, String paramName) {
        String result = null;
        // The parameter name is passed as an appended path segment instead of a selection string.
        // The result is the VALUE column of the first returned row, or null when there is no row.
        Uri uri = Uri.withAppendedPath(SslvpnProviderMetaData.InodeParamTableMetaData.CONTENT_URI, paramName);
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try{
            c = cr.query(uri, null, null, null, null);
            if (c.moveToFirst()) {
                int idxValue = c.getColumnIndex("VALUE");
                result = c.getString(idxValue);
            }
        } catch(Exception e) {
            result = e.getMessage();
        } finally {
            // c is still null when query itself throws, hence the null check before close.
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
    /**
     * 查询Mqtt配置信息
     * 
     * @param context
     * @return
     */
    public static Mqtt queryMqttConfig(Context context) {
        Mqtt mqtt = null;
        Cursor c = null;
        // Rows are keyed by the EMO user name from DBInodeParam, so the lookup returns the
        // configuration stored for that user.
        String emousername = DBInodeParam.getEMOuserName();
        Uri uri = SslvpnProviderMetaData.MqttInfoTableMetaData.CONTENT_URI;
        String selection = "emousername=?";
        String[] selectionArgs = {emousername};

        try {
            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(uri, null, selection, selectionArgs, null);
            // A null cursor returns null at once. The finally block still runs and skips close
            // because c is null.
            if (c == null)
                return null;
            if (c.moveToFirst()) {
                String mqttServerInnerAddress;
                String mqttServerPort;
                String userOrganizationPath;
                String mqttServerInfo;
                int msgRetainDays;
                
                // 获取属性值
                int iMQTTSERVERINNERADDRESS = c
                        .getColumnIndex("mqttserverinneraddress");
                int iMQTTSERVERPORT = c
                        .getColumnIndex("mqttserverport");
                int iUSERORGANIZATIONPATH = c
                        .getColumnIndex("userorganizationpath");
                int iMQTTSERVERINFO = c
                        .getColumnIndex("mqttserverinfo");
                int iRETAINDAYS = c
                        .getColumnIndex("msgretaindays");

                // 赋初值
                if (c.getString(iMQTTSERVERINNERADDRESS) == null) {
                    mqttServerInnerAddress = "";
                } else {
                    mqttServerInnerAddress = c.getString(iMQTTSERVERINNERADDRESS);
                }
                if (c.getString(iMQTTSERVERPORT) == null) {
                    mqttServerPort = "";
                } else {
                    mqttServerPort = c.getString(iMQTTSERVERPORT);
                }
                if (c.getString(iUSERORGANIZATIONPATH) == null) {
                    userOrganizationPath = "";
                } else {
                    userOrganizationPath = c.getString(iUSERORGANIZATIONPATH);
                }
                if (c.getString(iMQTTSERVERINFO) == null) {
                    mqttServerInfo = "";
                } else {
                    mqttServerInfo = c.getString(iMQTTSERVERINFO);
                }
                msgRetainDays = c.getInt(iRETAINDAYS);

                // 拼成Mqtt类
                mqtt = new Mqtt(emousername, mqttServerInnerAddress,
                        mqttServerPort, userOrganizationPath, mqttServerInfo,
                        msgRetainDays);
            }
        } catch (Exception e) {
            // Any failure while reading is logged to the error file and mqtt stays null. Callers
            // therefore get null both when there is no row and when an error occurs.
            CommonUtils.saveExceptionToFile("error", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return mqtt;
    }
    
    /**
     * 保存MQTT信息
     * 
     * @param context
     * @param mqtt
     */
    public static void saveMqttConfig(Context context, Mqtt mqtt) {
        ContentResolver resolver = context.getContentResolver();
        Uri url = SslvpnProviderMetaData.MqttInfoTableMetaData.CONTENT_URI;
        ContentValues values = new ContentValues();
        if(mqtt != null){
            String emousername = mqtt.getEmoUsername();
            String selection = "emousername=?";
            String[] selectionArgs = {emousername};
            
            // A Mqtt whose toString returns "" is skipped without a log entry.
            if(mqtt != null && !"".equals(mqtt.toString())){
                values.put("emousername", emousername);
                values.put("mqttserverinneraddress", mqtt.getMqttServerInnerAddress());
                values.put("mqttserverouteraddress", mqtt.getMqttServerOuterAddress());
                values.put("mqttserverport", mqtt.getMqttServerPort());
                values.put("userorganizationpath", mqtt.getUserOrganizationPath());
                values.put("mqttserverinfo", mqtt.getMqttServerInfo());
                values.put("msgretaindays", mqtt.getMsgRetainDays());
                
                try{
                    // Existence is checked through DBManager.rawQuery on the mqttinfo table
                    // directly, not through the provider. The update then matches the same
                    // emousername. A failure in either call is logged and the save is dropped.
                    if (isParameterExist(emousername)) {
                        resolver.update(url, values, selection, selectionArgs);
                    } else {
                        resolver.insert(url, values);
                    }
                }catch (Exception e) {
                    Logger.writeLog("error", 1, "save mqtt config info error");
                    CommonUtils.saveExceptionToFile("error", e);
                }
            }
        }else{
            Logger.writeLog("inode", 4, "saveMqttConfig error.mqtt null.");
        }
    }
    
    /**
     * 判断指定用户的Mqtt配置是否存在
     * 
     * @param emoUsername Mqtt标识
     * @return
     */
    private static boolean isParameterExist(String emoUsername) {
        // Binding through ? keeps the user name out of the SQL text.
        String sql = "SELECT * FROM mqttinfo WHERE emousername = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[] {emoUsername});
        boolean b = cursor.moveToFirst();
        cursor.close();
        return b;
    }
    
    /**
     * 清除数据库中数据
     * @param context
     */
    public static void clearMqttInfo(Context context) {
        Uri url = SslvpnProviderMetaData.MqttInfoTableMetaData.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();  
        // One delete call removes the MQTT rows of every user, not just the current one.
        cr.delete(url, null,null);
    }
    
    public static void updateCurrentTheme(Context context, int currentTheme) {
        // Single-row upsert of theme_style: every row is updated when a theme row exists,
        // otherwise a row is inserted.
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ThemeStyleTableMetaData.CONTENT_URI;
        ContentValues cv = new ContentValues();
        cv.put("theme_style", currentTheme);
        if (ifCurrentThemeExist(context)) {
            Logger.writeLog("inode", 4, "privider11111111111111111111111111 update.");
            cr.update(uri, cv, null, null);
        }else {
            Logger.writeLog("inode", 4, "privider11111111111111111111111111 insert.");
            cr.insert(uri, cv);
        }
    }

    public static void initCurrentTheme(Context context, int defaultTheme) {
        // Inserts without an existence check. getCurrentTheme calls it only after
        // ifCurrentThemeExist reports an empty table.
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ThemeStyleTableMetaData.CONTENT_URI;
        ContentValues cv = new ContentValues();
        cv.put("theme_style", defaultTheme);

        cr.insert(uri, cv);
    }

    public static int getCurrentTheme(Context context) {
        Uri uri = SslvpnProviderMetaData.ThemeStyleTableMetaData.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // On an empty table, initCurrentTheme stores 0, the same value as the default. The result
        // is therefore 0 whether or not this earlier cursor sees the new row.
        Cursor c = resolver.query(uri, null, null, null, null);

        int currentTheme = 0;
        if (!ifCurrentThemeExist(context)) {
            initCurrentTheme(context, currentTheme);
        }
        
        try{
        	if (c.moveToFirst()) {        		
        		int styleindex = c.getColumnIndex("theme_style");
        		currentTheme = c.getInt(styleindex);
        	}
        }catch(Exception e) {
        	CommonUtils.saveExceptionToFile("error", e);
        } finally {
        	 c.close();
        }

        return currentTheme;
    }
    
    public static boolean ifCurrentThemeExist(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.ThemeStyleTableMetaData.CONTENT_URI;
        Cursor c = resolver.query(uri, null, null, null, null);
        // True when the theme table has any row.
        boolean b = c.moveToFirst();
        c.close();
        return b;
    }
    
    /**
     * 将邮件广告参数放入数据库
     * @param context
     * @param listAds
     */
    public static void saveMailAdvertisement(Context context, List<MailAd> listAds, String mailPolicyId) {
        // The ads of this policy and the directory at ActivityConstant.MAIL_ADS_DIR are removed
        // before the list check. Passing null or an empty list therefore still clears what was
        // stored for that policy.
        clearMailAdvertisement(context, mailPolicyId);
        CommonUtils.deleteFile(ActivityConstant.MAIL_ADS_DIR);

        if (listAds == null || listAds.isEmpty()) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Uri uri = SslvpnProviderMetaData.MailADTableMetaData.CONTENT_URI;

        int mailAdCount = 0;
        // One ContentValues is reused across the loop. When mailPolicyId is null that key is never
        // put, and the inserted rows get no value for the column.
        ContentValues cv = new ContentValues();
        for (MailAd ad : listAds) {
            cv.put("adName", ad.getAdName());
            cv.put("adImgUrl", ad.getAdImgUrl());
            cv.put("adDisUrl", ad.getAdContentUrl());
            // The first ad in the list gets adUseFlag "true" and the rest get "false".
            // getAllMailAds turns this text back into each ad's use flag.
            if (mailAdCount == 0) {
                cv.put("adUseFlag", "true");
            } else {
                cv.put("adUseFlag", "false");
            }
            if(mailPolicyId != null){
                cv.put("mailPolicyId", mailPolicyId);
            }
            mailAdCount ++;
            cr.insert(uri, cv);
        }
    }
    
    /**
     * 根据邮件策略ID删除邮件广告参数
     * @param context
     * @param policyid
     */
    public static void clearMailAdvertisement(Context context, String policyid) {
        Uri url = SslvpnProviderMetaData.MailADTableMetaData.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();  
        // Deletes only rows whose mailPolicyId equals policyid. Ads stored under other policy ids
        // stay.
        cr.delete(url, "mailPolicyId=?",new String[]{policyid});
    }
    
    /**
     * 读取数据库中所有邮件广告
     * @param context
     * @return
     */
    public static List<MailAd> getAllMailAds(Context context) {
        List<MailAd> listmailads = null;
        ContentResolver cr = context.getContentResolver(); 
        Uri ur = SslvpnProviderMetaData.MailADTableMetaData.CONTENT_URI;
        Cursor cur = cr.query(ur, null, null, null, null);
        // A null cursor or an empty table logs a message and returns null, not an empty list.
        if (cur != null && cur.moveToFirst()) {
            try{
                if (cur.moveToFirst()) {
                    listmailads = new ArrayList<MailAd>();
                } else {
                    return null;
                }
                do{
                    MailAd ad = new MailAd();
                    // Column indexes are looked up again for every row. The _id column becomes the
                    // ad id.
                    int indexId = cur.getColumnIndex("_id");
                    int indexname = cur.getColumnIndex("adName");
                    int indeximgurl = cur.getColumnIndex("adImgUrl");
                    int indexdisurl = cur.getColumnIndex("adDisUrl");
                    int indexuseflag = cur.getColumnIndex("adUseFlag"); 
                    
                    ad.setAdName(cur.getString(indexname));
                    ad.setAdId(cur.getString(indexId));
                    ad.setAdImgUrl(cur.getString(indeximgurl));
                    ad.setAdContentUrl(cur.getString(indexdisurl));
                    // The stored text is compared with "true". A null adUseFlag throws here; the
                    // catch logs it and the ads read so far stay in the returned list.
                    ad.setAdUse(cur.getString(indexuseflag).equals("true")?true:false);
                    
                    listmailads.add(ad);
                } while (cur.moveToNext());
            } catch(Exception e) {
                CommonUtils.saveExceptionToFile("inode", e);
            } finally {
                // The finally block closes the cursor whether the loop ends normally or through an
                // exception.
                cur.close();
            }
        } else {
            Logger.writeLog("inode", 4, "[mailad]:getallmailads cur is null.");
        }
        return listmailads;
    }
}
