/*
 * Stores the VPN session's settings in one private SharedPreferences file named "ies_vpn_config",
 * using static getters and setters that each work on one constant key. Either init or clear must
 * run before the other accessors, because they read the static store without checking it. Maps are
 * flattened into one string, with "<>" between key and value and "||" between entries. App package
 * sets are joined with "&", and the matching getters split these strings back apart. Each write
 * commits synchronously. clear wipes the file but first copies a few values, either into their
 * "last time" keys or back into their own keys.
 */
package com.dravaria.sslvpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravaria.common.EncryptUtils;
import com.dravaria.common.IESUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @class purpose：保存连接vpn登录的配置信息 1.获取vpn部分配置信息2.获取资源访问信息 3.获取vpn ip地址信息
 *        4.获取LI服务器相关信息
 * 
 */
public class VPNConfig {
    /**
     * VPNConfig类中使用到的一些常量，用于设置SharedPreference
     */
    private static final String VPN_ADDRESS = "vpn_address";//ip地址即hostname

    private static final String VPN_UID = "vpn_uid";//vpnuid

    private static final String VPN_SMS_MD5 = "vpn_sms_md5";
    
    private static final String RESOURCE_MAP = "res_map";
    
    private static final String WEB_RES_MAP = "web_res_map";

    private static final String V7_SET_COOKIE = "V7_SET_COOKIE";

    private static final String V7_URL_CHECK_ONLINE = "V7_URL_CHECK_ONLINE";

    private static final String V7_URL_LOGOUT = "V7_URL_LOGOUT";
    
    private static final String V7_URL_LOGOUT_LASTTIME = "V7_URL_LOGOUT_LASTTIME";

    private static final String V7_URL_VLDIMG = "V7_URL_VLDIMG";

    private static final String V7_URL_LOGIN = "V7_URL_LOGIN";

    private static final String V7_SUPPORT_VLDIMG = "V7_SUPPORT_VLDIMG";

    private static final String VPN_VERSION = "VPN_VERSION";
    
    /**
     * Within this class, the _LASTTIME keys are written only from clear, which moves the current
     * address, version, logout URL and uid into them before wiping the store.
     */
    private static final String VPN_ADDRESS_LASTTIME = "vpn_address_lasttime";//ip地址即hostname
    
    private static final String VPN_VERSION_LASTTIME = "VPN_VERSION_LASTTIME";
    
    private static final String VPN_UID_LASTTIME = "vpn_uid_LASTTIME";//vpnuid

    private static final String V7_SUPPORT_DKEY = "V7_SUPPORT_DKEY";

    private static final String V7_DOMAIN = "V7_DOMAIN";

    private static final String V7_IS_CONNECT = "V7_IS_CONNECT";

    private static final String EMO_SERVER_IP = "EMO_SERVER_IP";

    private static final String EMO_SERVER_IPV6 = "EMO_SERVER_IPV6";

    private static final String EMO_PORT = "EMO_PORT";

    private static final String EMO_PORTIPV6 = "EMO_PORT_IPV6";

    private static final String MSG_PORT = "MSG_PORT";
    
    private static final String MSG_PORTIPV6 = "MSG_PORT_IPV6";

    private static final String MSG_SERVER_IP = "MSG_SERVER_IP";//Ip地址短信服务器ipv4地址

    private static final String MSG_SERVER_IPv6 = "MSG_SERVER_IPV6";//Ip地址短信服务器ipv6地址
    
    private static final String VPN_VIRTUAL_IPV6_PREFIXLENGTH = "VPN_VIRTUAL_IPv6_PREFIXLENGTH";
    
    private static final String VPN_VIRTUAL_IP = "VPN_VIRTUAL_IP";

    private static final String VPN_VIRTUAL_IPV6ROUTES = "VPN_VIRTUAL_IPV6ROUTES";
    
    private static final String VPN_VIRTUAL_IPV6_EXCLUDEIPV6ROUTES = "VPN_VIRTUAL_IPv6_EXCLUDEIPV6ROUTES";
    
    private static final String VPN_VIRTUAL_IPV6WINS = "VPN_VIRTUAL_IPV6WINS";

    private static final String VPN_VIRTUAL_IPV6DNS = "VPN_VIRTUAL_IPV6DNS";
    
    private static final String VPN_VIRTUAL_IPV6GATEWAY = "VPN_VIRTUAL_IPV6GATEWAY";
    
    private static final String VPN_VIRTUAL_IPV6RESTRICT = "VPN_VIRTUAL_IPV6RESTRICT";
    
    private static final String VPN_VIRTUAL_IPV6ADDRESS = "VPN_VIRTUAL_IPV6ADDRESS";
    
    private static final String VPN_VIRTUAL_MASK = "VPN_VIRTUAL_MASK";// 虚拟网卡配置信息

    private static final String VPN_VIRTUAL_DNS = "VPN_VIRTUAL_DNS";

    private static final String VPN_VIRTUAL_GATEWAY = "VPN_VIRTUAL_GATEWAY";
    
    private static final String VPN_ALL_UIDS = "VPN_ALL_UIDS";

    private static final String VPN_CONFIG_IP_ADDR = "VPN_CONFIG_IP_ADDR";// 路由配置接口

    private static final String VPN_CONFIG_IP_MASK = "VPN_CONFIG_IP_MASK";

    private static final String VPN_CONFIG_DNS_SERVER = "VPN_CONFIG_DNS_SERVER";

    private static final String VPN_CONFIG_ROUTES = "VPN_CONFIG_ROUTES";
    
    /**
     * When this key is absent, getLogoutSuc reads it as true, meaning a successful logout.
     */
    private static final String VPN_LOGOUT_SUC = "VPN_LOGOUT_SUC";

    private static final String VPN_CONFIG_ROUTE_FOUCE = "VPN_CONFIG_ROUTE_FOUCE";

    private static final String VPN_ROUTONE_IP = "VPN_ROUTONE_IP";

    private static final String VPN_ALLOW_APPS = "VPN_ALLOW_APPS";//这里保存的是允许当前应用进入VPN通道的包的名称，封装在字符串中

    private static final String VPN_APP_ALLOW_TYPE = "VPN_APP_ALLOW_TYPE";//这里为保存应用支持的类型

    private static final String VPN_DISALLOW_APPS = "VPN_DISALLOW_APPS";//这里保存的是不允许进入VPN通道的包名称

    private static final String VPN_LAST_USER = "VPN_LAST_USER";

    private static final String VPN_LAST_USER_PWD = "VPN_LAST_USER_PWD";

    private static final String VPN_LAST_CERT_PATH = "VPN_LAST_CERT_PATH";

    private static final String VPN_LAST_CERT_PWD = "VPN_LAST_CERT_PWD";

    private static final String VPN_SMS_TYPE = "VPN_SMS_TYPE";

    //这里使用||分隔各项，使用<>拼接键值对
    private static final String RES_ADD_SPIT = "||";

    private static final String RES_ID_ADD_SPIT = "<>";

    /**
     * String.split takes a regular expression and "|" means alternation there, so the two bars are
     * escaped. An unescaped "||" would match the empty string and split between every character.
     */
    private static final String RES_SPIT = "\\|\\|";

    /**
     * The escaped form matches the literal "<>" that setResInfo and the other map writers put
     * between a key and its value.
     */
    private static final String RES_ID_SPIT = "\\<\\>";

    /**
     * Stays null until init or clear assigns it. Every accessor except getVpnHostName and clear
     * dereferences it directly, so calling one first throws NullPointerException.
     */
    private static SharedPreferences vpnConfig;

    /**
     * 初始化sharedpreference对象
     */
    public static void init(Context context) {
        // clear opens the same file name in the same mode, so either call leaves this field on one
        // shared store.
        vpnConfig = context.getSharedPreferences("ies_vpn_config",
                Context.MODE_PRIVATE);
    }

    /**
     * Values are carried across a reset only because all eight are read before the wipe. Address,
     * version, logout URL and uid move to their _LASTTIME keys. Cert path, cert password, logout
     * flag and session uids return to their own keys. Every other key, including the last username
     * and password, is gone afterwards.
     */
    static void clear(Context mContext){
    	if (vpnConfig == null) {
            vpnConfig = mContext.getSharedPreferences("ies_vpn_config",
                    Context.MODE_PRIVATE);
        }
    	String vpnaddr = getVpnAddr();
    	int vpnversion = getVpnVersion();
    	String logoutUrl = getLogoutUrl();
    	String vpnuid = getVpnUid();
    	String vpncertname = getLastCertPath();
    	String vpnpwd = getLastCertPwd();
    	boolean logoutSuc = getLogoutSuc();
    	Map<String,String> vpnuidMap = getVpnSeesionUids();
    	
    	// Removes every key in the file at once and commits before any value is written back.
    	vpnConfig.edit().clear().commit();
    	
    	// After this point getVpnAddr returns "" while getVpnAddrLastTime returns the address held
    	// before the reset.
    	setVpnAddrLastTime(vpnaddr);
    	setVpnVersionLastTime(vpnversion);
    	// If no logout URL was ever set, getLogoutUrl supplied its default "/_xml/logout.cgi", so
    	// that default is what lands in the _LASTTIME key.
    	setLogoutUrlLastTime(logoutUrl);
    	setVpnUidLastTime(vpnuid);
    	setLastCertPath(vpncertname);
    	// getLastCertPwd returned the decrypted text, so the password is passed back through
    	// encryption when it is stored again.
    	setLastCertPwd(vpnpwd);
    	setLogoutSuc(logoutSuc);
    	// An empty uid map writes nothing, which leaves the key absent; getVpnSeesionUids then
    	// reads an empty map, the same result.
    	setVpnSessionUids(vpnuidMap);
    }
    /**
     * 设置vpn地址
     */
    static void setVpnAddr(String vpnAddr) {
        vpnConfig.edit().putString(VPN_ADDRESS, vpnAddr).commit();
    }

    /**
     * 获取vpn地址
     */
    public static String getVpnAddr() {
        // Returns "" when no address has been stored.
        return vpnConfig.getString(VPN_ADDRESS, "");
    }
    
    /**
     * 设置vpn地址
     */
    static void setVpnAddrLastTime(String vpnAddr) {
        vpnConfig.edit().putString(VPN_ADDRESS_LASTTIME, vpnAddr).commit();
    }

    /**
     * 获取vpn地址
     */
    public static String getVpnAddrLastTime() {
        return vpnConfig.getString(VPN_ADDRESS_LASTTIME, "");
    }
    

    /**
     * 获取vpn主机名
     */

    public static String getVpnHostName() {
        // Only accessor here that tolerates an uninitialised store: it returns null instead of
        // throwing.
        if (vpnConfig == null) {
            return null;
        } else {
            String vpnAddr = vpnConfig.getString(VPN_ADDRESS, "");
            // When IESUtils.isIpV6 accepts the address, the host is the text between the first "["
            // and the first "]". For example "[2001:db8::1]:443" yields "2001:db8::1". Without
            // both brackets the whole string is returned.
            if(IESUtils.isIpV6(vpnAddr)){
                int indexbef = vpnAddr.indexOf("[");
                int indexaft = vpnAddr.indexOf("]");
                if(indexbef >= 0 && indexaft >= 0){
                    vpnAddr = vpnAddr.substring(indexbef+1, indexaft);
                }
            }else{
                String[] vpnAr = vpnAddr.split("\\:");
                if (vpnAr != null && vpnAr.length==2) {
                    return vpnAr[0];
                }
            }

            return vpnAddr == null ? "" : vpnAddr;
        }
    }

    /**
     * 获取vpn端口
     */

    public static int getVpnPort() {

        // Parses the same stored address as getVpnHostName, but without a null check on the store.
        String vpnAddr = vpnConfig.getString(VPN_ADDRESS, "");
        if(IESUtils.isIpV6(vpnAddr)){
            int indexaft = vpnAddr.indexOf("]");
            // The port starts two characters after "]", skipping "]:". For example
            // "[2001:db8::1]:8443" gives 8443. If "]" is the last character, control falls through
            // to the default.
            if(indexaft >= 0 && indexaft < vpnAddr.length() -1){
                return Integer.valueOf(vpnAddr.substring(indexaft+2));
            }
        }else{
            String[] vpnAr = vpnAddr.split("\\:");
            if (vpnAr != null && vpnAr.length==2) {
                return Integer.valueOf(vpnAr[1]);
            }
        }

        return 443;
    }

    /**
     * 设置vpn校验用户信息
     */
    static void setVpnUid(String vpnUid) {
        vpnConfig.edit().putString(VPN_UID, vpnUid).commit();
    }

    /**
     * 获取vpn校验用户信息
     */
    public static String getVpnUid() {
        return vpnConfig.getString(VPN_UID, "");
    }
    
    /**
     * 设置vpn校验用户信息
     */
    static void setVpnUidLastTime(String vpnUid) {
        vpnConfig.edit().putString(VPN_UID_LASTTIME, vpnUid).commit();
    }

    /**
     * 获取vpn校验用户信息
     */
    public static String getVpnUidLastTime() {
        return vpnConfig.getString(VPN_UID_LASTTIME, "");
    }
    /**
     * 设置vpn短信内容md5结果
     */
    static void setVpnSmsMd5(String vpnSmsMd5) {
        // Only the first four characters are kept, so "abcdef" is stored as "abcd". A null value
        // or one of four characters or fewer is stored unchanged.
        if(!TextUtils.isEmpty(vpnSmsMd5) && vpnSmsMd5.length() >4){
            vpnSmsMd5 = vpnSmsMd5.substring(0, 4);
        }

        // With a null value, SharedPreferences treats putString as removing the key, so a later
        // read returns "".
        vpnConfig.edit().putString(VPN_SMS_MD5, vpnSmsMd5).commit();
    }

    /**
     * 获取vpn短信内容md5结果
     */
    static String getVpnSmsMd5() {
        return vpnConfig.getString(VPN_SMS_MD5, "");
    }

    /**
     * 设置vpn支持资源信息
     */
    static void setResInfo(Map<String, String> resMap) {
        // A null or empty map writes nothing, so the previously stored string stays in place.
        if (resMap != null && resMap.size() > 0) {
            // {"a":"1","b":"2"} becomes "a<>1||b<>2", with entries in the map's iteration order.
            StringBuffer sb = new StringBuffer();
            for (String resName : resMap.keySet()) {
                sb.append(resName);
                sb.append(RES_ID_ADD_SPIT);
                // StringBuffer appends a null value as the text "null", which later reads back as
                // the string "null".
                sb.append(resMap.get(resName));
                sb.append(RES_ADD_SPIT);
            }
            // Removes the trailing "||" left by the last entry. This is only reached with at least
            // one entry, so the buffer always has those two characters.
            sb.delete(sb.length() - RES_ADD_SPIT.length(), sb.length());
            vpnConfig.edit().putString(RESOURCE_MAP, sb.toString()).commit();
        }
    }

    /**
     * 获取VPN指定支持资源
     */
    public static Map<String, String> getResInfo() {
        // Builds a new HashMap on every call; it is empty when nothing is stored.
        Map<String, String> resMap = new HashMap<String, String>();
        String resString = vpnConfig.getString(RESOURCE_MAP, "");
        if (!TextUtils.isEmpty(resString)) {
            String[] resArray = resString.split(RES_SPIT);
            if (resArray != null && resArray.length > 0) {
                for (String s : resArray) {
                    // An entry is kept only if it splits into exactly two parts. "a<>" splits into
                    // ["a"] because split drops trailing empty strings, so it is skipped.
                    // "a<>b<>c" gives three parts and is also skipped. Keys or values that contain
                    // "<>" or "||" therefore do not come back intact.
                    String[] resInfo = s.split(RES_ID_SPIT);
                    if (resInfo != null && resInfo.length == 2) {
                        resMap.put(resInfo[0], resInfo[1]);
                    }
                }
            }
        }
        return resMap;
    }
    
    /**
     * 设置LI服务器web接口相关的资源信息
     */
    static void setWebResInfo(Map<String, String> webResMap) {
        // Same flattening as setResInfo, stored under its own key; an empty map leaves the old
        // value untouched.
        if (webResMap != null && webResMap.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String resName : webResMap.keySet()) {
                sb.append(resName);
                sb.append(RES_ID_ADD_SPIT);
                sb.append(webResMap.get(resName));
                sb.append(RES_ADD_SPIT);
            }
            sb.delete(sb.length() - RES_ADD_SPIT.length(), sb.length());
            vpnConfig.edit().putString(WEB_RES_MAP, sb.toString()).commit();
        }
    }

    /**
     * 获取vpn web相关的信息
     */
    public static Map<String, String> getWebResInfo() {
        // Same parsing rules as getResInfo: entries that do not split into exactly two parts are
        // dropped.
        Map<String, String> resMap = new HashMap<String, String>();
        String resString = vpnConfig.getString(WEB_RES_MAP, "");
        if (!TextUtils.isEmpty(resString)) {
            String[] resArray = resString.split(RES_SPIT);
            if (resArray != null && resArray.length > 0) {
                for (String s : resArray) {
                    String[] resInfo = s.split(RES_ID_SPIT);
                    if (resInfo != null && resInfo.length == 2) {
                        resMap.put(resInfo[0], resInfo[1]);
                    }
                }
            }
        }
        return resMap;
    }
    
    /**
     * 保存多个vpnuid
     */
    
    public static void setVpnSessionUids(Map<String,String> vpnUidMap){
        // Same "<>" and "||" format as the resource map. clear calls this to carry the session
        // uids across a reset.
        if (vpnUidMap != null && vpnUidMap.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String uid : vpnUidMap.keySet()) {
                sb.append(uid);
                sb.append(RES_ID_ADD_SPIT);
                sb.append(vpnUidMap.get(uid));
                sb.append(RES_ADD_SPIT);
            }
            sb.delete(sb.length() - RES_ADD_SPIT.length(), sb.length());
            vpnConfig.edit().putString(VPN_ALL_UIDS, sb.toString()).commit();
        }
    }
    
    /**
     * 获取多个vpnuid
     */
    
    public static Map<String,String> getVpnSeesionUids(){
        // Reverses setVpnSessionUids; a duplicate key in the stored string would keep its last
        // value.
        Map<String, String> vpnMap = new HashMap<String, String>();
        String uidStr = vpnConfig.getString(VPN_ALL_UIDS, "");
        if (!TextUtils.isEmpty(uidStr)) {
            String[] uidArray = uidStr.split(RES_SPIT);
            if (uidArray != null && uidArray.length > 0) {
                for (String s : uidArray) {
                    String[] uidinfo = s.split(RES_ID_SPIT);
                    if (uidinfo != null && uidinfo.length == 2) {
                        vpnMap.put(uidinfo[0], uidinfo[1]);
                    }
                }
            }
        }
        
        return vpnMap;
    }
    
    static void setSupportDkey(boolean supportDkey) {
        vpnConfig.edit().putBoolean(V7_SUPPORT_DKEY, supportDkey).commit();
    }

    static boolean isSupportDkey() {
        return vpnConfig.getBoolean(V7_SUPPORT_DKEY, false);
    }

    static void setSupportVldimg(boolean supportVldimg) {
        vpnConfig.edit().putBoolean(V7_SUPPORT_VLDIMG, supportVldimg).commit();
    }

    static boolean isSupportVldimg() {
        return vpnConfig.getBoolean(V7_SUPPORT_VLDIMG, false);
    }

    static void setVldimgUrl(String vldimgUrl) {
        vpnConfig.edit().putString(V7_URL_VLDIMG, vldimgUrl).commit();
    }

    static String getVldimgUrl() {
        // Returns this relative path when no URL has been stored.
        return vpnConfig.getString(V7_URL_VLDIMG, "/_vld/validate.cgi");
    }

    static void setLoginUrl(String loginUrl) {
        vpnConfig.edit().putString(V7_URL_LOGIN, loginUrl).commit();
    }

    static String getLoginUrl() {
        // Defaults to "/_xml/login.cgi" until a login path is stored.
        return vpnConfig.getString(V7_URL_LOGIN, "/_xml/login.cgi");
    }

    static void setLogoutUrl(String logoutUrl) {
        vpnConfig.edit().putString(V7_URL_LOGOUT, logoutUrl).commit();
    }

    static String getLogoutUrl() {
        return vpnConfig.getString(V7_URL_LOGOUT, "/_xml/logout.cgi");
    }
    
    static void setLogoutUrlLastTime(String logoutUrl) {
        vpnConfig.edit().putString(V7_URL_LOGOUT_LASTTIME, logoutUrl).commit();
    }

    static String getLogoutUrlLastTime() {
        // Shares its default with getLogoutUrl, so both read the same path when neither has been
        // set.
        return vpnConfig.getString(V7_URL_LOGOUT_LASTTIME, "/_xml/logout.cgi");
    }

    static void setCheckOnlineUrl(String checkOnlineUrl) {
        vpnConfig.edit().putString(V7_URL_CHECK_ONLINE, checkOnlineUrl)
                .commit();
    }

    public static String getCheckOnlineUrl() {
        // Returns "/_xml/checkonline.cgi" until a different path is stored.
        return vpnConfig.getString(V7_URL_CHECK_ONLINE, "/_xml/checkonline.cgi");
    }

    static void setV7RspCookie(String setCookie) {
        vpnConfig.edit().putString(V7_SET_COOKIE, setCookie).commit();
    }

    static String getV7RspCookie() {
        return vpnConfig.getString(V7_SET_COOKIE, "");
    }

    static void setVpnVersion(int vpnVersion) {
        vpnConfig.edit().putInt(VPN_VERSION, vpnVersion).commit();
    }

    public static int getVpnVersion() {
        // Returns 0 when no version has been stored.
        return vpnConfig.getInt(VPN_VERSION, 0);
    }
    
    static void setVpnVersionLastTime(int version) {
        vpnConfig.edit().putInt(VPN_VERSION_LASTTIME, version).commit();
    }

    public static int getVpnVersionLastTime() {
        return vpnConfig.getInt(VPN_VERSION_LASTTIME, 0);
    }

    static void setV7Connect(boolean isV7Connect) {
        vpnConfig.edit().putBoolean(V7_IS_CONNECT, isV7Connect).commit();
    }

    static boolean isV7Connect() {
        return vpnConfig.getBoolean(V7_IS_CONNECT, false);
    }

    static void setV7Domain(String v7Domain) {
        vpnConfig.edit().putString(V7_DOMAIN, v7Domain).commit();
    }

    public static String getV7Domain() {
        return vpnConfig.getString(V7_DOMAIN, "");
    }

    static void setEmoPort(String emoPort) {
        vpnConfig.edit().putString(EMO_PORT, emoPort).commit();
    }
    public static String getEmoPortipv6() {
        // Ports are stored as strings. The IPv4 and IPv6 variants share the default "9058" when
        // unset.
        return vpnConfig.getString(EMO_PORTIPV6, "9058");
    }
    static void setEmoPortipv6(String emoPortipv6) {
        vpnConfig.edit().putString(EMO_PORTIPV6, emoPortipv6).commit();
    }

    public static String getEmoPort() {
        return vpnConfig.getString(EMO_PORT, "9058");
    }


    static void setMsgPort(String msgPort) {
        vpnConfig.edit().putString(MSG_PORT, msgPort).commit();
    }

    public static String getMsgPort() {
        // The message ports in both variants default to "9018".
        return vpnConfig.getString(MSG_PORT, "9018");
    }
    static void setMsgPortIPV6(String msgPortipv6) {
        vpnConfig.edit().putString(MSG_PORTIPV6, msgPortipv6).commit();
    }

    public static String getMsgPortIPV6() {
        return vpnConfig.getString(MSG_PORTIPV6, "9018");
    }

    static void setEmoServerIp(String emoServerIp) {
        vpnConfig.edit().putString(EMO_SERVER_IP, emoServerIp).commit();
    }

    public static String getEmoServerIpV6() {
        return vpnConfig.getString(EMO_SERVER_IPV6, "");
    }
    
    static void setEmoServerIpV6(String emoServerIpV6) {
        vpnConfig.edit().putString(EMO_SERVER_IPV6, emoServerIpV6).commit();
    }

    public static String getEmoServerIp() {
        return vpnConfig.getString(EMO_SERVER_IP, "");
    }

    static void setMsgServerIp(String msgServerIp) {
        vpnConfig.edit().putString(MSG_SERVER_IP, msgServerIp).commit();
    }

    public static String getMsgServerIp() {
        return vpnConfig.getString(MSG_SERVER_IP, "");
    }
    
    static void setMsgServerIpV6(String msgServerIpv6) {
        vpnConfig.edit().putString(MSG_SERVER_IPv6, msgServerIpv6).commit();
    }

    public static String getMsgServerIpV6() {
        return vpnConfig.getString(MSG_SERVER_IPv6, "");
    }

    static void setLastUsername(String user) {
        vpnConfig.edit().putString(VPN_LAST_USER, user).commit();
    }

    static String getLastUsername() {
        return vpnConfig.getString(VPN_LAST_USER, "");
    }

    static void setLastPassword(String pass) {
        // The stored form is the output of EncryptUtils.encryptDataWithOld, so reads must go
        // through getLastPassword rather than the raw key.
        vpnConfig.edit().putString(VPN_LAST_USER_PWD, EncryptUtils.encryptDataWithOld(pass)).commit();
    }

    static String getLastPassword() {
        String tmp = vpnConfig.getString(VPN_LAST_USER_PWD, "");
        // Decryption is skipped when the stored value is empty, so a missing password reads back
        // as "".
        if(!TextUtils.isEmpty(tmp))
            tmp = EncryptUtils.decryptDataWithOld(tmp);
        return tmp;
    }

    static void setLastCertPath(String strPath) {
        vpnConfig.edit().putString(VPN_LAST_CERT_PATH, strPath).commit();
    }

    static String getLastCertPath() {
        return vpnConfig.getString(VPN_LAST_CERT_PATH, "");
    }

    static void setLastCertPwd(String strPwd) {
        // Stored encrypted, like the user password. clear reads it decrypted and passes it back
        // through here.
        vpnConfig.edit().putString(VPN_LAST_CERT_PWD, EncryptUtils.encryptDataWithOld(strPwd)).commit();
    }

    static String getLastCertPwd() {
    	String tmp = vpnConfig.getString(VPN_LAST_CERT_PWD, "");
    	if(!TextUtils.isEmpty(tmp))
    		tmp = EncryptUtils.decryptDataWithOld(tmp);
    	return tmp;
    }

    static void setVpnVirtualIp(String vpnVirtualIp) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IP, vpnVirtualIp).commit();
    }

    static void setVpnVirtualIpV6(String vpnVirtualIpV6) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IPV6ADDRESS, vpnVirtualIpV6).commit();
    }
    public static String getVpnVirtualIpV6() {
        return vpnConfig.getString(VPN_VIRTUAL_IPV6ADDRESS, "");
    }

    static void setVpnVirtualIpv6Prefixlength(int prefixLen){
        vpnConfig.edit().putInt(VPN_VIRTUAL_IPV6_PREFIXLENGTH, prefixLen).commit();
    }

    public static int getVpnVirtualIpv6Prefixlength(){
        // Returns 0 when no prefix length has been stored.
        return vpnConfig.getInt(VPN_VIRTUAL_IPV6_PREFIXLENGTH, 0);
    }

    public static String getVpnVirtualIp() {
        return vpnConfig.getString(VPN_VIRTUAL_IP, "");
    }
    
    static void setIPV6ROUTES(String ipv6routes) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IPV6ROUTES, ipv6routes).commit();
    }
    public static String getIPV6ROUTES() {
        return vpnConfig.getString(VPN_VIRTUAL_IPV6ROUTES, "");
    }
    
    static void setIPV6ExcludeRoutes(String IPV6ExcludeRoutes) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IPV6_EXCLUDEIPV6ROUTES, IPV6ExcludeRoutes).commit();
    }
    
    public static String getIPV6ExcludeRoutes() {
        return vpnConfig.getString(VPN_VIRTUAL_IPV6_EXCLUDEIPV6ROUTES, "");
    }
    
    static void setIPV6Wins(String IPV6Wins) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IPV6WINS, IPV6Wins).commit();
    }
    public static String getIPV6Wins() {
        return vpnConfig.getString(VPN_VIRTUAL_IPV6WINS, "");
    }
    static void setIPV6DNS(String IPV6DNS) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IPV6DNS, IPV6DNS).commit();
    }
    
    public static String getIPV6DNS() {
        return vpnConfig.getString(VPN_VIRTUAL_IPV6DNS, "");
    }
    
    static void setIPV6Gateway(String IPV6Gateway) {
        vpnConfig.edit().putString(VPN_VIRTUAL_IPV6GATEWAY, IPV6Gateway).commit();
    }
    
    public static String getIPV6Gateway() {
        return vpnConfig.getString(VPN_VIRTUAL_IPV6GATEWAY, "");
    }
    
    static void setIPV6Restrict(Boolean IPV6Restrict) {
        // The Boolean argument is unboxed for putBoolean, so passing null throws
        // NullPointerException.
        vpnConfig.edit().putBoolean(VPN_VIRTUAL_IPV6RESTRICT, IPV6Restrict).commit();
    }
    
    public static boolean getIPV6Restrict() {
        return vpnConfig.getBoolean(VPN_VIRTUAL_IPV6RESTRICT, false);
    }

    static void setVpnVirtualMask(String vpnVirtualMask) {
        vpnConfig.edit().putString(VPN_VIRTUAL_MASK, vpnVirtualMask).commit();
    }

    public static String getVpnVirtualMask() {
        return vpnConfig.getString(VPN_VIRTUAL_MASK, "");
    }

    static void setVpnVirtualDns(String vpnVirtualDns) {
        vpnConfig.edit().putString(VPN_VIRTUAL_DNS, vpnVirtualDns).commit();
    }

    public static String getVpnVirtualDns() {
        return vpnConfig.getString(VPN_VIRTUAL_DNS, "");
    }

    static void setVpnVirtualGateway(String vpnVirtualGateway) {
        vpnConfig.edit().putString(VPN_VIRTUAL_GATEWAY, vpnVirtualGateway)
                .commit();
    }

    public static String getVpnVirtualGateway() {
        return vpnConfig.getString(VPN_VIRTUAL_GATEWAY, "");
    }

    static void setVPNAllowApps(Set<String> vpnAllowApps) {
        // A null or empty set writes nothing, so the stored list can only be emptied by clear.
        // {"com.a","com.b"} is stored as "com.a&com.b".
        if (vpnAllowApps != null && !vpnAllowApps.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String appPackage : vpnAllowApps) {
                sb.append(appPackage);
                sb.append("&");
            }
            // Drops the trailing "&" added after the last package name.
            sb.delete(sb.length()-1, sb.length());
            vpnConfig.edit().putString(VPN_ALLOW_APPS, sb.toString()).commit();
        }
    }

    /**
     * Returns the names in stored order as a new list, or an empty list if none are stored. "&" is
     * not special in a regular expression, so split needs no escaping here.
     */
    static List<String> getVPNAllowApps() {
        String vpnAllowAppsStr = vpnConfig.getString(VPN_ALLOW_APPS, "");
        List<String> vpnAllowApps = new ArrayList<String>();
        if (!TextUtils.isEmpty(vpnAllowAppsStr)) {
            for(String str :vpnAllowAppsStr.split("&")){
                vpnAllowApps.add(str);
            }
        }
        return vpnAllowApps;
    }

    /**
     * Same parsing as getVPNAllowApps, but into a HashSet, so repeated names collapse and the
     * order is lost.
     */
    static Set<String> getSetVPNAllowApps() {
        String vpnAllowAppsStr = vpnConfig.getString(VPN_ALLOW_APPS, "");
        Set<String> vpnAllowApps = new HashSet<String>();
        if (!TextUtils.isEmpty(vpnAllowAppsStr)) {
            for(String str :vpnAllowAppsStr.split("&")){
                vpnAllowApps.add(str);
            }
        }
        return vpnAllowApps;
    }

    static void setVPNDisllowApps(Set<String> vpnDisallowApps) {
        // Same "&" joining as setVPNAllowApps. An empty or null set leaves the previous list
        // stored.
        if (vpnDisallowApps != null && !vpnDisallowApps.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String appPackage : vpnDisallowApps) {
                sb.append(appPackage);
                sb.append("&");
            }
            sb.delete(sb.length()-1, sb.length());

            vpnConfig.edit().putString(VPN_DISALLOW_APPS, sb.toString())
                    .commit();
        }
    }

    /**
     * Splits the stored "&" string into a new list; it is empty when nothing is stored.
     */
    static List<String> getVPNDisallowApps() {
        String vpnDisallowAppsStr = vpnConfig.getString(VPN_DISALLOW_APPS, "");
        List<String> vpnDisallowApps = new ArrayList<String>();
        if (!TextUtils.isEmpty(vpnDisallowAppsStr)) {
            for(String str :vpnDisallowAppsStr.split("&")){
                vpnDisallowApps.add(str);
            }
        }
        return vpnDisallowApps;
    }

    /**
     * Set form of getVPNDisallowApps: duplicates are removed and the order is not kept.
     */
    static Set<String> getSetVPNDisallowApps() {
        String vpnDisallowAppsStr = vpnConfig.getString(VPN_DISALLOW_APPS, "");
        Set<String> vpnDisallowApps = new HashSet<String>();
        if (!TextUtils.isEmpty(vpnDisallowAppsStr)) {
            for(String str :vpnDisallowAppsStr.split("&")){
                vpnDisallowApps.add(str);
            }
        }
        return vpnDisallowApps;
    }

    static void setVpnAllowType(boolean vpnAllowType) {
        vpnConfig.edit().putBoolean(VPN_APP_ALLOW_TYPE, vpnAllowType).commit();
    }

    static boolean vpnAllowType() {
        return vpnConfig.getBoolean(VPN_APP_ALLOW_TYPE, true);//这里是指所以应用都是虚拟网卡的入口
    }

    static void setConfigIPAddr(String configIPAddr) {
        vpnConfig.edit().putString(VPN_CONFIG_IP_ADDR, configIPAddr).commit();
    }

    static String getConfigIPAddr() {
        return vpnConfig.getString(VPN_CONFIG_IP_ADDR, "");
    }

    static void setConfigIPMask(int configIPMask) {
        vpnConfig.edit().putInt(VPN_CONFIG_IP_MASK, configIPMask).commit();
    }

    static int getConfigIPMask() {
        // The mask is stored as an int and reads 0 when unset.
        return vpnConfig.getInt(VPN_CONFIG_IP_MASK, 0);
    }

    static void setConfigDnsServer(String configDnsServer) {
        vpnConfig.edit().putString(VPN_CONFIG_DNS_SERVER, configDnsServer)
                .commit();
    }

    static String getConfigDnsServer() {
        return vpnConfig.getString(VPN_CONFIG_DNS_SERVER, "");
    }

    static void setConfigRoutes(String configRoutes) {
        vpnConfig.edit().putString(VPN_CONFIG_ROUTES, configRoutes).commit();
    }

    static String getConfigRoutes() {
        return vpnConfig.getString(VPN_CONFIG_ROUTES, "");
    }

    static void setVpnRouteFouce(boolean vpnRouteFouce) {
        vpnConfig.edit().putBoolean(VPN_CONFIG_ROUTE_FOUCE, vpnRouteFouce)
                .commit();
    }

    static boolean vpnRouteFouce() {
        return vpnConfig.getBoolean(VPN_CONFIG_ROUTE_FOUCE, false);
    }

    static void setOneRouteIp(String rout) {
        vpnConfig.edit().putString(VPN_ROUTONE_IP, rout).commit();
    }

    static String getOneRouteIp() {
        return vpnConfig.getString(VPN_ROUTONE_IP, "");
    }
  //注销是否成功
    static void setLogoutSuc(boolean suc) {
        vpnConfig.edit().putBoolean(VPN_LOGOUT_SUC, suc).commit();
    }
    
    public static boolean getLogoutSuc() {
        // Absence reads as true. clear snapshots this flag and writes it back, so the flag
        // survives a reset.
        return vpnConfig.getBoolean(VPN_LOGOUT_SUC, true);
    }
     
    public static void setVpnSmsType(String type) {
        vpnConfig.edit().putString(VPN_SMS_TYPE, type).commit();
    }
    
    public static String getVpnSmsType() {
        // Returns "SMS-IMC" until a type has been stored.
        return vpnConfig.getString(VPN_SMS_TYPE, "SMS-IMC");
    }
}
