/*
 * Runs SSL VPN gateway sessions over HTTPS for two gateway generations, then starts and configures
 * the Android VPN tunnel service. vpnConnect probes the gateway: a 200 from the V3 auth-info path
 * marks V3, and a 3xx from a V7 gateway leads through handleRedirect to connectForV7, which stores
 * the login, logout, online-check and captcha paths. The login, captcha, SMS, online-check and
 * logout calls read and write shared state in the static VPNConfig: gateway address, version,
 * session cookie and V7 response cookie. So connect must succeed before a V7 login, and a login
 * must happen before logout or isOnline do any work. The single instance from getCurrentOperate
 * also holds the delegate, the activity, the per-app allow or disallow list and the reconnect
 * flags that the tunnel service side reads.
 */
package com.dravaria.sslvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.VpnService;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.IESBase64;
import com.dravaria.common.IESUtils;
import com.dravaria.emo.PolicyConfig;
import com.dravaria.portal.ClientVersion;
import com.dravaria.portal.PortalConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

public class SslVpnOperate
{
    /**
     * The TAG of vpn Java
     */
    private static final String TAG_VPN = "sdk_vpn";
    /** headers */
    private static final String HEAD_LOCATION = "Location";
    /**
     * A V7 gateway sets these response headers on a 3xx redirect. The action says what the
     * Location path returns, and handleRedirect accepts only ACTION_CONNECTION or
     * ACTION_DOMAINLIST.
     */
    private static final String HEAD_ACTION = "Location-Action";
    private static final String HEAD_AGENT = "User-Agent";
    /**
     * Sent as the User-Agent on probe, V7 login and captcha requests. GATEWAY_V7 is compared,
     * ignoring case, with the Server header of a redirect from the V3 probe to confirm that the
     * redirect came from a V7 gateway.
     */
    private static final String CLIENT_V7 = "SSLVPN-Client/7.0";
    private static final String GATEWAY_V7 = "SSLVPN-Gateway/7.0";
    /** params */
    private static final String PARAM_DOMAIN = "?domain=";
    /**
     * Connect and read timeout in milliseconds (15 s) for probe, domain, V3 login and captcha
     * requests. Logout requests and sendEmptyConn use 5 s, isOnline uses 5 s to connect and 15 s
     * to read, the SMS challenge uses 60 s, and the V7 and SMS logins use 100 s.
     */
    private static final int SSL_SOCKET_TIME_OUT = 15000;
    /**
     * Only sendData reads this; while it is null, sendData returns false without writing.
     */
    private SSLSocket sslSocket;
    /**
     * True when the V7 response cookie came from a captcha fetch in getValidateImage. vpnConnect
     * resets it to false, and loginForV7 refuses to run while it is false on a gateway that
     * requires a captcha, so a new image must be fetched after every connect.
     */
    private boolean vldCookie = true;
    /**
     * Maps domain name to connect path, filled from a GetDomainList redirect in handleRedirect. A
     * later vpnConnect with a name found here skips the probe and connects with the stored path
     * directly.
     */
    private Map<String, String> v7DomainMap;
    /**
     * Cleared by logout and set through setCanReLogin; ifCanReLogin exposes it within the package.
     */
    private boolean bCanReLogin = false;
    /**
     * Set through setVpnReconnecting. While the service is running, isSvpnServiceAlive counts a
     * reconnect in progress as alive even without the virtual card.
     */
    private boolean bIsVpnReconnecting = false;
    private boolean ifReconnectWhileForceOffline = true;//强制掉线后重连的标志位
    /**
     * the action
     */
    private static final String ACTION_DOMAINLIST = "GetDomainList";
    private static final String ACTION_CONNECTION = "Connection";
    /**
     * Shared instance handed out by getCurrentOperate. Every instance field lives on it, so all
     * callers see the same flags, delegate, domain cache and app list.
     */
    private static SslVpnOperate currentOperate = null;
    /**
     * 认证结果回调实例.
     */
    private ISvpnDelegate mDelegate = null;
    /**
     * 保存接收到开启SVPN函数接口的调用activity.
     */
    private Activity mActivity = null;
    /**
     * 需要被允许访问VPN，或是禁止访问VPN的app的applicartion name列表
     */
    private Set<String> allowOrDisallowSet = new HashSet<String>();

    private Map<String, Boolean> appMap = new HashMap<String, Boolean>();

    /**
     * Private, so the class can be obtained only through getCurrentOperate.
     */
    private SslVpnOperate()
    {

    }

    /**
     * get the current operate of vpn
     * 
     * @return {@link SslVpnOperate} the SslVpnOperate
     */
    public static SslVpnOperate getCurrentOperate()
    {
        // The instance is created on the first call and returned by every later one.
        if (null == currentOperate)
        {
            currentOperate = new SslVpnOperate();
        }
        return currentOperate;
    }

    /**
     * Used for login a active gateways V3
     * 
     * @param vpnAddr
     *            The address of gateway(IP:PORT)
     * @param password
     *            The password of user.
     * @param domain
     *            The domain of group
     * @throws IESException
     *             SDK异常抛出给客户端处理
     * @throws IOException
     *             http连接异常
     */
    public void loginForV3(String vpnAddr, String vpnAuthType, String userName, String password, String dynPassword,
            String domain) throws IESException, IOException
    {
        // Delegates without a client certificate, so HttpsUtil.getConnection receives null for
        // both certificate arguments.
        loginForV3(vpnAddr, vpnAuthType, userName, password, dynPassword, domain, null, null);
    }

    public void loginForV3(String vpnAddr, String vpnAuthType, String userName, String password, String dynPassword,
            String domain, String certFile, String certpwd) throws IESException, IOException
    {
        // Input checks throw before any network work. The auth type must equal one of the four
        // AUTH_TYPE constants exactly, because String.equals is case-sensitive.
        if (vpnAddr == null || vpnAddr.trim().equals(""))
        {
            throw new IESException(ErrorCode.AUTH_ADDR_IS_NULL);
        }
        if (!AUTH_TYPE_AD.equals(vpnAuthType) && !AUTH_TYPE_LDAP.equals(vpnAuthType)
                && !AUTH_TYPE_LOCAL.equals(vpnAuthType) && !AUTH_TYPE_RADIUS.equals(vpnAuthType))
        {
            throw new IESException(ErrorCode.VPN_AUTH_TYPE_INVALID);
        }
        if (userName == null || userName.trim().equals(""))
        {
            throw new IESException(ErrorCode.USER_NAME_IS_NULL);
        }
        if (password == null || password.trim().equals(""))
        {
            throw new IESException(ErrorCode.PASSWORD_IS_NULL);
        }

        // sdkCheck runs after the parameter checks, so bad input is reported even when the SDK is
        // not initialised. A non-zero PortalConfig user id means a portal session is active, and
        // this login is refused.
        sdkCheck();

        if (PortalConfig.getUserId() != 0)
        {
            throw new IESException(ErrorCode.ANOTHER_TYPE_IS_ONLINE);
        }

        // Must run before the first request, so that the gateway host bypasses any HTTPS proxy for
        // both the domain fetch and the login.
        this.setNonProxyHost(vpnAddr);

        // The chosen domain is checked against what the gateway offers. Example: with {"a","b"}
        // offered, domain "c" throws; an empty domain also throws because more than one is
        // offered; "a" passes. With a single offered domain an empty name passes, and that domain
        // is used below.
        Map<String, String> domainMap = this.getDomainInfoMapForV3(vpnAddr, certFile, certpwd);
        Set<String> domainSet = domainMap.keySet();
        if (!TextUtils.isEmpty(domain) && !domainSet.contains(domain) || TextUtils.isEmpty(domain)
                && domainSet.size() > 1)
        {
            throw new IESException(ErrorCode.VPN_DOMAIN_INVALID);
        }

        String lastPwd;
        // With a dynamic password, both passwords are packed into one char string: the 161 marker,
        // a char holding the dynamic password length, the dynamic password, then the static
        // password. sendClientInfoForV3 recognises the packed form by the marker at position 0.
        if (!TextUtils.isEmpty(dynPassword))
        {
            int len1 = password.length();
            int len2 = dynPassword.length();
            // The two extra chars hold the marker and the length. Example: dynPassword "1234" and
            // password "abc" give len 4 + 3 + 2 = 9.
            int len = len1 + len2 + 2;
            char[] PwdAll = new char[len];
            PwdAll[0] = 161;
            PwdAll[1] = (char) len2;
            System.arraycopy(dynPassword.toCharArray(), 0, PwdAll, 2, len2);
            System.arraycopy(password.toCharArray(), 0, PwdAll, len2 + 2, len1);
            lastPwd = new String(PwdAll);
        }
        else
        {
            lastPwd = password;
        }

        HttpsURLConnection conn = null;
        HttpsURLConnection resConn = null;
        HttpsURLConnection webResConn = null;
        try
        {
            // Fixed CGI paths relative to the gateway address; a V3 login needs no path discovery.
            String strLoginUrl = "https://" + vpnAddr + "/svpn/vpnuser/mobile_login.cgi";
            Logger.saveDetailInfo("VPN login request url is" + strLoginUrl);
            Logger.writeLog("VPN login request url is" + strLoginUrl);

            URL loginUrl = new URL(strLoginUrl);
            // Only the login request and the domain fetch pass the client certificate; the
            // resource requests below pass null.
            conn = HttpsUtil.getConnection(loginUrl, certFile, certpwd);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            conn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            // Redirects are followed here. The probes in connectForV3 and connectForV7 turn this
            // off because they must see the 3xx themselves.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            conn.connect();

            // The domain id is the named domain's id when it has one. Otherwise it is empty when
            // the gateway offered no domains, else the id of the first key the set yields. Given
            // the check above, that key is the single offered domain whenever no domain was named.
            String domainId = domainMap.get(domain);
            if (TextUtils.isEmpty(domainId))
            {
                if (domainMap.isEmpty())
                {
                    domainId = "";
                }
                else
                {
                    domainId = domainMap.get(domainSet.toArray()[0]);
                }
            }
            // 发送客户端认证数据信息
            this.sendClientInfoForV3(conn, userName, lastPwd, domainId, vpnAuthType);

            //2 read response get uid
            int resCode = conn.getResponseCode();
            String resMsg = conn.getResponseMessage();
            Log.d(TAG_VPN, resCode + "  " + resMsg);
            Logger.saveDetailInfo("login response " + resCode + "  " + resMsg);

            // Only HTTP 200 is accepted; any other status throws VPN_LOGIN_FAILED before the body
            // is read.
            if (resCode != HttpsURLConnection.HTTP_OK)
            {
                throw new IESException(ErrorCode.VPN_LOGIN_FAILED);
            }

            // The handler parses the GBK login XML. Its boolean result is only logged here.
            boolean logResult = XmlUtil.parseXml(conn.getInputStream(), "GBK", new VpnLoginMsgHandler())
                    .booleanValue();
            Log.d(TAG_VPN, "login " + (logResult ? "success" : "failed"));
            Logger.saveDetailInfo("login " + (logResult ? "success" : "failed"));
            Logger.writeLog("login " + (logResult ? "success" : "failed"));
            // The session id is the Set-Cookie value cut at the first semicolon, so "uid=abc;
            // path=/" becomes "uid=abc". It is sent as the Cookie header on the resource requests,
            // and later on online-check and logout requests.
            String vpnuid = conn.getHeaderField("Set-Cookie");
            if (vpnuid != null)
            {
                int endIdx = vpnuid.indexOf(';');
                if (endIdx > 0)
                {
                    vpnuid = vpnuid.substring(0, endIdx);
                }
            }

            // The resource list request is authorised only by the session cookie and uses no
            // client certificate.
            String strResUrl = "https://" + vpnAddr + "/svpn/vpnuser/mobile_get_appinfo.cgi";
            Logger.saveDetailInfo("VPN resourse request url is" + strResUrl);

            URL resUrl = new URL(strResUrl);
            Log.d(TAG_VPN, strResUrl);
            resConn = HttpsUtil.getConnection(resUrl, null, null);
            if (resConn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            resConn.setDoOutput(false);
            resConn.setDoInput(true);
            resConn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            resConn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            resConn.setRequestProperty("Connection", "Keep-Alive");
            resConn.setRequestProperty("Cookie", vpnuid);
            resConn.connect();
            String reCode = String.valueOf(conn.getResponseCode());
            String reString = conn.getResponseMessage();
            Log.d(TAG_VPN, reCode + "  " + reString);
            Logger.saveDetailInfo("resourse response " + reCode + ":" + reString);

            // The resource map is parsed before the web resource request, so a failure there
            // cannot lose it.
            Map<String, String> resMap = XmlUtil.parseXml(resConn.getInputStream(), "GBK",
                    new VpnAppMsgHandler());
            
            //设置webres相关信息，不抛出异常。
            try
            {
                // Web resources are optional. Any exception in this block, including a null
                // connection, is logged and swallowed, and VPNConfig keeps the web resource info
                // it already had.
                String strWebResUrl = "https://" + vpnAddr + "/svpn/vpnuser/mobile_get_webinfo.cgi";
                Logger.saveDetailInfo("VPN web resourse request url is" + strWebResUrl);
    
                URL webResUrl = new URL(strWebResUrl);
                webResConn = HttpsUtil.getConnection(webResUrl, null, null);
                if (webResConn == null)
                {
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }
                webResConn.setDoOutput(false);
                webResConn.setDoInput(true);
                webResConn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
                webResConn.setReadTimeout(SSL_SOCKET_TIME_OUT);
                webResConn.setRequestProperty("Connection", "Keep-Alive");
                webResConn.setRequestProperty("Cookie", vpnuid);
                resConn.connect();
                String webResCode = String.valueOf(webResConn.getResponseCode());
                String webResString = webResConn.getResponseMessage();
                Logger.saveDetailInfo("web resourse response " + webResCode + ":" + webResString);
    
                Map<String, String> webResInfo = XmlUtil.parseXml(webResConn.getInputStream(), "GBK",
                        new VpnWebMsgHandler());
                VPNConfig.setWebResInfo(webResInfo);
            }
            catch(Exception e)
            {
                Logger.saveExceptionToFile(e);
            }

            // The session is written to VPNConfig only after all required requests succeed.
            // Version 3 makes later logout and isOnline calls choose the V3 paths.
            VPNConfig.setVpnAddr(vpnAddr);// 保存命令行登录地址
            VPNConfig.setVpnUid(vpnuid);
            VPNConfig.setResInfo(resMap);
            VPNConfig.setVpnVersion(3);
        }
        catch (SocketTimeoutException e)
        {
            // A socket timeout from any of these requests is reported as CONNECT_TIMOUT; other
            // IOExceptions propagate unchanged.
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
        finally
        {
            // All three connections are disconnected on every exit path, whether the call succeeds
            // or fails.
            if (conn != null)
            {
                conn.disconnect();
            }
            if (resConn != null)
            {
                resConn.disconnect();
            }
            if (webResConn != null)
            {
                webResConn.disconnect();
            }
        }

    }

    private void setNonProxyHost(String vpnAddr)
    {
        // Strips the port for the proxy bypass list, so "gw:443" becomes "gw"; an address without
        // a colon is used whole. The property is replaced rather than appended to, so only the
        // latest gateway host bypasses the proxy.
        String host = vpnAddr;
        int n = host.indexOf(":");

        if (n != -1)
        {
            host = host.substring(0, n);
        }

        System.clearProperty("https.nonProxyHosts");
        System.setProperty("https.nonProxyHosts", host);
    }

    /**
     * logout from service
     * 
     * @throws IESException
     *             SDK异常抛出给客户端处理
     */
    void logoutWithoutRes() throws IESException
    {
        // send cookie information
        sdkCheck();

        // Internal variant of logout. It sends the same request, but every failure, including a
        // null connection, is logged and swallowed, and only the success flag records the outcome.
        // Nothing is sent unless both an address and a session id are stored.
        String vpnAddr = VPNConfig.getVpnAddr(); // 使用用户登录命令行时输入地址登录
        String vpnuid = VPNConfig.getVpnUid();

        if (!TextUtils.isEmpty(vpnAddr) && !TextUtils.isEmpty(vpnuid))
        {
            HttpsURLConnection conn = null;
            try
            {
                String strUrl;

                // Version 3 uses the fixed logout CGI; any other version uses the logout path the
                // V7 gateway returned on connect.
                if (VPNConfig.getVpnVersion() == 3)
                {
                    strUrl = "https://" + VPNConfig.getVpnAddr() + "/svpn/mobile_logout.cgi";
                    Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
                }
                else
                {
                    strUrl = "https://" + VPNConfig.getVpnAddr() + VPNConfig.getLogoutUrl();
                    Logger.saveDetailInfo("VPN V7 logout request url is" + strUrl);
                }

                URL logoutUrl = new URL(strUrl);
                String certFile = VPNConfig.getLastCertPath();
                String certPwd = VPNConfig.getLastCertPwd();
                // Reuses the certificate that loginForV7 stored on its last success.
                conn = HttpsUtil.getConnection(logoutUrl, certFile, certPwd);

                if (conn == null)
                {
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Cookie", vpnuid);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();
                String rcCode = String.valueOf(conn.getResponseCode());
                String rcString = conn.getResponseMessage();
                Logger.saveDetailInfo("logout response " + rcCode + ":" + rcString);
                // Set once any response status has been read, whatever that status is. vpnConnect
                // checks this flag and, when it is false, first calls logoutBeforeConn.
                VPNConfig.setLogoutSuc(true);
            }
            catch (Exception e)
            {
                VPNConfig.setLogoutSuc(false);
                Logger.saveExceptionToFile(e);
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
    }
    /**
     * logout from service
     * 
     * @throws IESException
     *             SDK异常抛出给客户端处理
     * @throws IOException
     *             登出超时
     */
    public void logout() throws IESException, IOException
    {
        // Cleared before sdkCheck, so an explicit logout disables re-login even when the SDK check
        // throws.
        bCanReLogin = false;
        sdkCheck();

        // Sends the same request as logoutWithoutRes, but a socket timeout is rethrown after the
        // failure flag is set; other failures are logged and swallowed. With no stored address or
        // session id, nothing is sent and the flag keeps its value.
        String vpnAddr = VPNConfig.getVpnAddr(); // 使用用户登录命令行时输入地址登录
        String vpnuid = VPNConfig.getVpnUid();

        if (!TextUtils.isEmpty(vpnAddr) && !TextUtils.isEmpty(vpnuid))
        {
            HttpsURLConnection conn = null;
            try
            {
                String strUrl;

                if (VPNConfig.getVpnVersion() == 3)
                {
                    strUrl = "https://" + VPNConfig.getVpnAddr() + "/svpn/mobile_logout.cgi";
                    Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
                }
                else
                {
                    strUrl = "https://" + VPNConfig.getVpnAddr() + VPNConfig.getLogoutUrl();
                    Logger.saveDetailInfo("VPN V7 logout request url is" + strUrl);
                }

                URL logoutUrl = new URL(strUrl);
                String certFile = VPNConfig.getLastCertPath();
                String certPwd = VPNConfig.getLastCertPwd();
                conn = HttpsUtil.getConnection(logoutUrl, certFile, certPwd);

                if (conn == null)
                {
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Cookie", vpnuid);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();
                String rcCode = String.valueOf(conn.getResponseCode());
                String rcString = conn.getResponseMessage();
                Logger.saveDetailInfo("logout response " + rcCode + ":" + rcString);
                VPNConfig.setLogoutSuc(true);
            }
            catch (SocketTimeoutException e)
            {
            	 VPNConfig.setLogoutSuc(false);
                Logger.saveDetailInfo("logout timeout ");
                throw e;
               
            } catch (Exception e)
            {
                VPNConfig.setLogoutSuc(false);
                Logger.saveExceptionToFile(e);
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
    }
    
    
    /**
     * 通过用户id和vpn的ip，登出各个并发的用户
     * @param uid 登录后获得的identify字段
     * @param vpnaddr 登录该用户的vpn的ip

     * @throws IESException SDK异常抛出给客户端处理

     */
    void logoutWithUid(String uid, String vpnaddr) throws IESException, IOException
    {
        // Logs out one of several concurrent sessions, given its cookie and gateway; every failure
        // is rethrown. The cookie is removed from the stored session map only after the gateway
        // has answered.
        sdkCheck();

        if (!TextUtils.isEmpty(vpnaddr) && !TextUtils.isEmpty(uid))
        {
            HttpsURLConnection conn = null;
            try
            {
                String strUrl;

                if (VPNConfig.getVpnVersion() == 3)
                {
                    // The path choice still reads the current VPNConfig version, so it follows the
                    // active session's gateway type, not the address passed in.
                    strUrl = "https://" + vpnaddr + "/svpn/mobile_logout.cgi";
                    Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
                }
                else
                {
                    strUrl = "https://" + vpnaddr + VPNConfig.getLogoutUrl();
                    Logger.saveDetailInfo("VPN V7 logout with uidaddr request url is" + strUrl);
                }

                URL logoutUrl = new URL(strUrl);
                String certFile = VPNConfig.getLastCertPath();
                String certPwd = VPNConfig.getLastCertPwd();
                conn = HttpsUtil.getConnection(logoutUrl, certFile, certPwd);

                if (conn == null)
                {
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Cookie", uid);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();
                String rcCode = String.valueOf(conn.getResponseCode());
                String rcString = conn.getResponseMessage();
                Logger.saveDetailInfo("logout with uid response " + rcCode + ":" + rcString);
                // The map is read, changed and written back. Whether the getter returns a copy is
                // up to VPNConfig.
                Map<String, String> mapVpn = VPNConfig.getVpnSeesionUids();
                mapVpn.remove(uid);
                VPNConfig.setVpnSessionUids(mapVpn);
            }
            catch (SocketTimeoutException e)
            {
                Logger.saveDetailInfo("logout with uid timeout ");
                Logger.saveExceptionToFile(e);
                throw e;
            } catch (Exception e)
            {
                Logger.saveExceptionToFile(e);
                throw e;
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
    }

    public void logoutBeforeConn() throws IESException, IOException
    {
        // Uses the LastTime values that connectForV7 and loginForV7 persist, so a session left
        // open by a failed logout can be closed before a new connect. A timeout is rethrown; other
        // failures are only logged, and this method does not change the logout success flag.
        sdkCheck();

        String vpnAddr = VPNConfig.getVpnAddrLastTime(); // 使用用户登录命令行时输入地址登录
        String vpnuid = VPNConfig.getVpnUidLastTime();

        if (!TextUtils.isEmpty(vpnAddr) && !TextUtils.isEmpty(vpnuid))
        {
            HttpsURLConnection conn = null;
            try
            {
                String strUrl;

                if (VPNConfig.getVpnVersionLastTime() == 3)
                {
                    strUrl = "https://" + VPNConfig.getVpnAddrLastTime() + "/svpn/mobile_logout.cgi";
                    Logger.saveDetailInfo("VPN V3 logout request url is" + strUrl);
                }
                else
                {
                    strUrl = "https://" + VPNConfig.getVpnAddrLastTime() + VPNConfig.getLogoutUrlLastTime();
                    Logger.saveDetailInfo("VPN V7 last logout request url is" + strUrl);
                }

                URL logoutUrl = new URL(strUrl);
                String certFile = VPNConfig.getLastCertPath();
                String certPwd = VPNConfig.getLastCertPwd();
                conn = HttpsUtil.getConnection(logoutUrl, certFile, certPwd);

                if (conn == null)
                {
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Cookie", vpnuid);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();
                String rcCode = String.valueOf(conn.getResponseCode());
                String rcString = conn.getResponseMessage();
                Logger.saveDetailInfo("logout response " + rcCode + ":" + rcString);
            }
            catch (SocketTimeoutException e)
            {
                Logger.saveDetailInfo("logout timeout ");
                throw e;
            } catch (Exception e)
            {
                Logger.saveExceptionToFile(e);
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 发送空包，给vpn发送登出请求.
     */
    public void sendEmptyConn()
    {
        // Best-effort request to the logout path on the tunnel-side server address, sent without a
        // cookie or certificate. No response is read, and every failure is logged and swallowed.
        HttpsURLConnection conn = null;
        try
        {
            String strUrl;
            if (TextUtils.isEmpty(VPNConfig.getEmoServerIp()))
            {
                strUrl = "https://" + VPNConfig.getOneRouteIp() + VPNConfig.getLogoutUrl();
            }
            else
            {
                strUrl = "https://" + VPNConfig.getEmoServerIp() + VPNConfig.getLogoutUrl();
            }
            if (TextUtils.isEmpty(VPNConfig.getEmoServerIpV6()))
            {
                strUrl = "https://" + VPNConfig.getOneRouteIp() + VPNConfig.getLogoutUrl();
            }
            else
            {
                strUrl = "https://" + VPNConfig.getEmoServerIpV6() + VPNConfig.getLogoutUrl();
            }
            URL logoutUrl = new URL(strUrl);
            conn = HttpsUtil.getConnection(logoutUrl, null, null);

            // A null connection is logged and the method returns; the finally block then has
            // nothing to close.
            if (conn == null)
            {
                Logger.writeLog("--request empty conn is null:" + strUrl);
                return;
            }

            Logger.writeLog("--request empty conn:" + strUrl);

            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
        }
        catch (Exception e)
        {
            Logger.writeLog("send empty conn err.");
            Logger.saveExceptionToFile(e);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * send the client info to server
     * 
     * @param conn
     *            :HttpURLConnection
     * @param userName
     *            :String
     * @param password
     *            :String
     * @param domainId
     *            :String
     * @throws IOException
     *             the net info
     */
    private void sendClientInfoForV3(HttpsURLConnection conn, String userName, String password, String domainId,
            String vpnAuthType) throws IOException
    {
        // write command
        String ip = HttpsUtil.getStringIp(IESSDK.getContext());
        // The IP is only logged; the MAC is also sent in the request body.
        String macAddr = HttpsUtil.getMac(IESSDK.getContext());
        Logger.saveDetailInfo("client ip=" + ip + "    mac=" + macAddr);

        String request = "";
        String pwd = password;
        char[] cPwd = pwd.toCharArray();

        // A password packed by loginForV3 starts with the 161 marker. That branch writes the
        // marker as the raw escape %A1 between the separately encoded head and tail, so the marker
        // does not pass through URLEncoder. The plain branch sends the whole XML through
        // URLEncoder in GBK.
        if (161 == cPwd[0])
        {
            // destPwd keeps the length char and both passwords. Example:
            // [161,4,'1','2','3','4','a','b','c'] becomes [4,'1','2','3','4','a','b','c'], which
            // starts xmlTail and is URL-encoded with it.
            char[] destPwd = new char[pwd.length() - 1];
            System.arraycopy(cPwd, 1, destPwd, 0, pwd.length() - 1);
            String newPwd = new String(destPwd);

            String xmlHead = "<data>" + NodeString("userName", userName) + "<password>";
            String xmlTail = newPwd + "</password>" + NodeString("domainID", domainId)
                    + NodeString("authType", vpnAuthType)
                    + NodeString("language", XmlUtil.isChinese() ? "cn" : "en") + NodeString("OS", "ios") + "<h3c>"
                    + NodeString("macAddress", macAddr) + NodeString("vendor", Build.MANUFACTURER)
                    + NodeString("OS", "ios") + NodeString("OSVersion", Build.VERSION.RELEASE)
                    + NodeString("deviceModel", Build.MODEL) + NodeString("clientVersion", "iES for Android 7.0.31")
                    + "</h3c>" + "</data>";
            // The body is form-encoded: a single request field that holds the GBK percent-encoded
            // XML.
            request = "request=" + URLEncoder.encode(xmlHead, "GBK") + "%A1"
                    + URLEncoder.encode(xmlTail, "GBK");
        }
        else
        {
            String data = "<data>" + NodeString("userName", userName) + NodeString("password", password)
                    + NodeString("domainID", domainId) + NodeString("authType", vpnAuthType)
                    + NodeString("language", XmlUtil.isChinese() ? "cn" : "en") + NodeString("OS", "ios") + "<h3c>"
                    + NodeString("macAddress", macAddr) + NodeString("vendor", Build.MANUFACTURER)
                    + NodeString("OS", "ios") + NodeString("OSVersion", Build.VERSION.RELEASE)
                    + NodeString("deviceModel", Build.MODEL) + NodeString("clientVersion", "iES for Android 7.0.31")
                    + "</h3c>" + "</data>";
            request = "request=" + URLEncoder.encode(data, "GBK");
        }

        // After URL encoding the request contains only ASCII characters, so getBytes with the
        // default charset does not change it.
        byte[] byteData = request.toString().getBytes();
        // Writing after connect works because doOutput is set. Closing the stream completes the
        // POST, after which getResponseCode reads the reply.
        conn.getOutputStream().write(byteData, 0, byteData.length);

        conn.getOutputStream().flush();
        conn.getOutputStream().close();

        // The log copy is built separately with the password masked. Any change to the request
        // fields must be repeated here for the log to match what was sent.
        StringBuffer printStr = new StringBuffer();
        printStr.append("<data>").append(NodeString("userName", userName));
        printStr.append(NodeString("password", "******"));
        printStr.append(NodeString("domainID", domainId));
        printStr.append(NodeString("authType", vpnAuthType));
        printStr.append(NodeString("language", XmlUtil.isChinese() ? "cn" : "en"));
        printStr.append(NodeString("OS", "Android"));
        printStr.append("<h3c>");
        printStr.append(NodeString("macAddress", macAddr));
        printStr.append(NodeString("vendor", Build.MANUFACTURER));
        printStr.append(NodeString("OS", "Android"));
        printStr.append(NodeString("OSVersion", Build.VERSION.RELEASE));
        printStr.append(NodeString("deviceModel", Build.MODEL));
        printStr.append(NodeString("clientVersion", "iES for Android 7.0.31"));
        printStr.append("</h3c></data>");
        Logger.saveDetailInfo(printStr.toString());
    }

    /**
     * Builds the V7 login body. The XML is URL-encoded as a whole and sent as the request form
     * field, as in the V3 variant.
     */
    private void sendClientInfoForV7(HttpsURLConnection conn, String userName, String password, String vldCode,
            String dkey) throws IOException
    {

        // Records the user name in PolicyConfig before the request is built.
        PolicyConfig.setUsername(userName);

        TelephonyManager systemService = (TelephonyManager) IESSDK.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String imei = IESUtils.getIMEIorDeviceID(IESSDK.getContext());
        // The password is URL-encoded here and again with the whole XML below, so it is
        // double-encoded: "a b" becomes "a+b", then "a%2Bb".
        String s = URLEncoder.encode(password, "GBK");
        // A null vldCode or dkey becomes an empty element. The private element carries the base64
        // TLV that getTLVStr builds from the device id.
        String data = "<data>" + NodeString("username", userName) + NodeString("password", s)
                + NodeString("vldCode", vldCode == null ? "" : vldCode) + NodeString("dkey", dkey == null ? "" : dkey)
                + NodeString("language", XmlUtil.isChinese() ? "CN" : "EN") + NodeString("OS", "Android")
                + NodeString("macAddress", getMac()) + "<private>" + getTLVStr(imei) + "</private>" + "</data>";
        String request = "request=" + URLEncoder.encode(data, "GBK");

        byte[] byteData = request.toString().getBytes();
        conn.getOutputStream().write(byteData, 0, byteData.length);

        conn.getOutputStream().flush();
        conn.getOutputStream().close();

        StringBuffer printStr = new StringBuffer();
        printStr.append("<data>").append(NodeString("username", userName));
        printStr.append(NodeString("password", "******"));
        // The log copy masks the password and dkey. A null vldCode is logged as the text null,
        // because string concatenation turns null into "null".
        printStr.append(NodeString("vldCode", vldCode));
        printStr.append(NodeString("dkey", "******"));
        printStr.append(NodeString("language", XmlUtil.isChinese() ? "CN" : "EN"));
        printStr.append(NodeString("OS", "Android"));
        printStr.append(NodeString("macAddress", getMac()));
        printStr.append("<private>");
        printStr.append(getTLVStr(imei));
        printStr.append("</private></data>");
        Logger.saveDetailInfo(printStr.toString());
    }

    /**
     * Returns the MAC as groups of two octets joined by dashes: "aa:bb:cc:dd:ee:ff" gives
     * "aabb-ccdd-eeff". Any exception returns "0000-0000-0000" instead.
     */
    private String getMac()
    {
        String s = "0000-0000-0000";

        try
        {
            String[] macStr = IESUtils.getMac(IESUtils.getStringIp()).split(":");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < macStr.length; i++)
            {
                sb.append(macStr[i]);
                // A dash follows every odd index except the last. For six octets that means after
                // indexes 1 and 3, but not after 5.
                if (i % 2 == 1 && i != macStr.length - 1)
                {
                    sb.append("-");
                }
            }
            return sb.toString();
        }
        catch (Exception e)
        {

        }

        return s;
    }

    /**
     * create the node string
     * 
     * @param name
     *            :the tag name
     * @param value
     *            :the tag value
     * @return the node string
     */
    private String NodeString(String name, String value)
    {
        // Builds one XML element by concatenation. The value is inserted as given, with no
        // escaping, and a null value yields the text "null".
        return "<" + name + ">" + value + "</" + name + ">";
    }

    public List<String> vpnConnect(String vpnAddr, String domainName) throws IESException, IOException
    {
        // Overload without a client certificate.
        return vpnConnect(vpnAddr, domainName, null, null);
    }

    public List<String> vpnConnect(String vpnAddr, String domainName, String certFile, String certpwd)
            throws IESException, IOException
    {
        // Waits one second before probing; an interrupt is only logged.
        try
        {
        	Thread.sleep(1000);
        }
        catch (Exception e)
        {
            Logger.saveExceptionToFile(e);
        }
        // 上次logout异常时先登出
        if (!VPNConfig.getLogoutSuc())
        {
            // 调用vpn登出接口
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Failures of this earlier logout are logged and do not stop the connect.
                    try
                    {
                        logoutBeforeConn();
                    }
                    catch (Exception e)
                    {
                        Logger.saveDetailInfo("logout before conn exception.");
                        Logger.saveExceptionToFile(e);
                    }
                }
            }).run();
        }
        // 清空VPN Cookie，下次重新获取
        VPNConfig.setV7RspCookie("");
        // Clearing the V7 cookie and vldCookie makes every connect start a new gateway exchange,
        // so a captcha image must be fetched again before loginForV7.
        this.vldCookie = false;

        // The address check runs after this cleanup, so a blank address still clears the cookie
        // before AUTH_ADDR_IS_NULL is thrown.
        if (vpnAddr == null || vpnAddr.trim().equals(""))
        {
            throw new IESException(ErrorCode.AUTH_ADDR_IS_NULL);
        }

        sdkCheck();

        this.setNonProxyHost(vpnAddr);

        List<String> domainlist = null;
        try
        {
            // A version of 7 left by an earlier connect skips the V3 probe. The path then comes
            // from the cached domain map, or is the default path with ?domain= appended, e.g.
            // "/client_getinfo.cgi?domain=abc". Any other version probes the V3 auth-info path,
            // which either answers as V3 or redirects into V7 handling.
            if (VPNConfig.getVpnVersion() == 7)
            {
                String connectUrl;
                if (v7DomainMap != null && v7DomainMap.containsKey(domainName))
                {
                    connectUrl = v7DomainMap.get(domainName);
                }
                else
                {
                    connectUrl = "/client_getinfo.cgi"
                            + (TextUtils.isEmpty(domainName) ? "" : PARAM_DOMAIN + domainName);
                }
                domainlist = connectForV7(vpnAddr, connectUrl, certFile, certpwd);
            }
            else
            {
                domainlist = connectForV3(vpnAddr, "/svpn/vpnuser/mobile_get_authinfo.cgi", domainName, certFile,
                        certpwd);
            }
        }
        catch (IESException e)
        {
            // On failure the version is reset to 0, so the next connect probes the V3 path again
            // and isV3Device throws VPN_NOT_CONNECT.
            VPNConfig.setVpnVersion(0);
            throw e;
        }
        catch (IOException e)
        {
            VPNConfig.setVpnVersion(0);
            throw e;
        }

        return domainlist;
    }

    /**
     * Fetches the V3 map from domain name to domain id. A 200 is parsed; a 301 to 308 means the
     * gateway redirects and is reported as VPN_VERSION_ERROR; any other status gives
     * NETWORK_ERROR. A socket timeout becomes CONNECT_TIMOUT.
     */
    private Map<String, String> getDomainInfoMapForV3(String vpnIp, String certFile, String certpwd)
            throws IESException, MalformedURLException, IOException
    {
        this.sdkCheck();

        Map<String, String> domainMap = new HashMap<String, String>();
        String strUrl = "https://" + vpnIp + "/svpn/vpnuser/mobile_get_authinfo.cgi";
        Logger.saveDetailInfo("Domain request url is" + strUrl);

        try
        {
            //make the connect
            URL url = new URL(strUrl);
            HttpsURLConnection conn = HttpsUtil.getConnection(url, certFile, certpwd);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            conn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            int resCode = conn.getResponseCode();
            String resMsg = conn.getResponseMessage();
            Log.d(TAG_VPN, resCode + "  " + resMsg);
            Logger.saveDetailInfo(resCode + "  " + resMsg);
            if (conn.getResponseCode() == 200 || (conn.getResponseCode() >= 301 && conn.getResponseCode() <= 308))
            {
                if (conn.getResponseCode() != 200)
                {
                    throw new IESException(ErrorCode.VPN_VERSION_ERROR);
                }
                // 对v3 domain info进行解析
                domainMap = XmlUtil.parseXml(conn.getInputStream(), "GBK", new VpnDomainInfoHandler());
            }
            else
            {

                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            Logger.writeLog("Get vpn domain success.");

        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }

        return domainMap;
    }

    /**
     * Ensures the SDK is initialised, trying to initialise it only while the retry count is 0.
     * Trace: not initialised and count 0, so init is tried, the count becomes 1 and sdkCheck runs
     * again. If the SDK is still not initialised, the count is now non-zero and the stored init
     * error code is thrown. Once initialised, the method returns without doing anything.
     */
    private void sdkCheck() throws IESException
    {
        // 核查SDK是否初始化成功.
        if (!IESSDK.isIesInit())
        {
            // 标志IESSDK 未初始化成功.
            // 核查之前是否初始化失败,且重试的次数大于或等于1次
            if (IESSDK.sdkInitRetryCnt != 0)
            {
                // 初始化失败, 则返回给用户错误码.
                int errCode = IESSDK.getIESInitErrCode();
                throw new IESException(errCode);
            }
            else
            {
                // 执行IESSDK初始化动作,参数这里使用默认值
                try
                {
                    // Init errors are only logged; the recursive call in finally decides the
                    // outcome from isIesInit.
                    IESSDK.init(IESSDK.getContext(), IESSDK.getIESLogPath(), IESSDK.getIESLogLevel(), false);
                }
                catch (Exception e)
                {
                    Logger.saveExceptionToFile(e);
                }
                finally
                {
                    // 核查之前的IESSDK是否初始化成功
                    IESSDK.sdkInitRetryCnt++;
                    sdkCheck();
                }
            }
        }
    }

    /**
     * A version of 3 or 7 means a connect has identified the gateway; 0 or any other value throws
     * VPN_NOT_CONNECT.
     */
    public boolean isV3Device() throws IESException
    {
        if (VPNConfig.getVpnVersion() != 3 && VPNConfig.getVpnVersion() != 7)
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        return VPNConfig.getVpnVersion() == 3;
    }

    /**
     * isV3Device runs first, so an unconnected state throws VPN_NOT_CONNECT from there. A V3
     * gateway then throws VPN_VERSION_ERROR, and the V7 connect flag must be set. The result is
     * the captcha flag that connectForV7 stored.
     */
    public boolean supportVldCode() throws IESException
    {
        if (this.isV3Device())
        {
            throw new IESException(ErrorCode.VPN_VERSION_ERROR);
        }
        if (!VPNConfig.isV7Connect())
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        return VPNConfig.isSupportVldimg();
    }

    /**
     * Same checks as supportVldCode; returns the dynamic-password flag from the V7 connect info.
     */
    public boolean supportDynPwd() throws IESException
    {
        if (this.isV3Device())
        {
            throw new IESException(ErrorCode.VPN_VERSION_ERROR);
        }
        if (!VPNConfig.isV7Connect())
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        return VPNConfig.isSupportDkey();
    }

    /**
     * Fetches the V7 domain list from a redirect's Location path. Redirects are not followed and
     * only a 200 is accepted; the handler yields pairs of domain name and connect path.
     */
    private Map<String, String> getDomainInfoV7(String vpnAddr, String redirect, String certFile, String certpwd)
            throws IESException, MalformedURLException, IOException
    {
        String strUrl = "https://" + vpnAddr + redirect;
        try
        {
            Log.d(TAG_VPN, strUrl);
            Logger.saveDetailInfo(strUrl);
            //make the connect
            URL url = new URL(strUrl);
            Logger.writeLog("[getdomaininfov7]--certfile not exist:" + TextUtils.isEmpty(certFile));
            HttpsURLConnection conn = HttpsUtil.getConnection(url, certFile, certpwd);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            conn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            conn.setInstanceFollowRedirects(false);
            conn.connect();

            int resCode = conn.getResponseCode();
            String resMsg = conn.getResponseMessage();
            Log.d(TAG_VPN, resCode + "  " + resMsg);
            Logger.saveDetailInfo(resCode + "  " + resMsg);
            if (resCode == HttpsURLConnection.HTTP_OK)
            {
                Map<String, String> domainMap = XmlUtil.parseXml(conn.getInputStream(), "GBK",
                        new V7DomainInfoHandler());
                Logger.writeLog("Get vpn domain success.");
                return domainMap;
            }
            else
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
    }

    /**
     * The probe vpnConnect uses when the gateway version is unknown. Redirects are off so that the
     * 3xx status and its headers can be read here.
     */
    private List<String> connectForV3(String vpnAddr, String v3connecturl, String domain, String certFile,
            String certpwd) throws IESException, IOException
    {
        // 使用v3接口获取domain信息，使用原生HttpURLConnection且不自动跳转
        String strUrl = "https://" + vpnAddr + v3connecturl;
        Log.d(TAG_VPN, strUrl);
        Logger.writeLog(strUrl);
        URL url = new URL(strUrl);
        HttpsURLConnection conn = null;
        try
        {
            conn = HttpsUtil.getConnection(url, certFile, certpwd);
            if (conn == null)
            {
                Logger.writeLog("connection  is null .");
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            conn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            conn.setInstanceFollowRedirects(false);
            conn.connect();

            int resCode = conn.getResponseCode();
            String resMsg = conn.getResponseMessage();
            Log.d(TAG_VPN, resCode + "  " + resMsg);
            Logger.saveDetailInfo(resCode + "  " + resMsg);

            // A 200 identifies a V3 gateway. The returned list holds the offered domain names in
            // the key set's order, or is null when none are offered.
            if (resCode == HttpsURLConnection.HTTP_OK)
            {
                VPNConfig.setVpnVersion(3);
                Map<String, String> domainMap = XmlUtil.parseXml(conn.getInputStream(), "GBK",
                        new VpnDomainInfoHandler());
                Set<String> domainSet = domainMap.keySet();
                List<String> domainlist = null;
                if (domainSet != null && domainSet.size() > 0)
                {
                    domainlist = new ArrayList<String>();
                    for (String domainStr : domainSet)
                    {
                        domainlist.add(domainStr);
                    }
                }
                Logger.writeLog("Get v3 vpn domain success.");
                return domainlist;
            }
            else if (resCode >= 301 && resCode <= 308)
            {
                // A redirect is honoured only when the Server header equals GATEWAY_V7, ignoring
                // case. Its Location-Action and Location headers, together with the caller's
                // domain, then drive handleRedirect.
                String server = conn.getHeaderField("Server");
                if (!GATEWAY_V7.equalsIgnoreCase(server))
                {
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }

                String action = conn.getHeaderField(HEAD_ACTION);
                String location = conn.getHeaderField(HEAD_LOCATION);

                return handleRedirect(vpnAddr, action, location, domain, certFile, certpwd);

            }
            else
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
        }
        catch (SocketTimeoutException e)
        {
            Logger.saveExceptionToFile(e);
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
        finally
        {
            // The finally block runs only after handleRedirect returns, so the probe connection
            // stays open for the whole V7 exchange.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Parses a raw HTTP response text rather than a connection: first the status, then the Server,
     * Location-Action and Location header lines. A 200 marks the gateway as V3.
     */
    private List<String> parseConResp(String response, String vpnAddr, String v3connecturl, String domain,
            String certFile, String certpwd) throws IESException
    {
        if (response == null)
        {
            throw new IESException(ErrorCode.VPN_CONN_ERR);
        }

        Logger.saveDetailInfo(response);

        try
        {

            // Responses shorter than 12 characters are rejected before the status code is cut out.
            if (response.length() < 12)
            {
                throw new IESException(ErrorCode.VPN_CONN_ERR);
            }

            String code = response.substring(10, 3);
            int codeIn = Integer.valueOf(code).intValue();
            if (codeIn != HttpsURLConnection.HTTP_OK)
            {

                if (codeIn >= 301 && codeIn <= 308)
                {
                    // Redirect
                    String[] respStrs = response.split("\n");
                    boolean bSerV7 = false;
                    String action = null;
                    String location = null;
                    for (String lineStr : respStrs)
                    {
                        // Location-Action is tested before Location because every Location-Action
                        // line also contains "Location". The substring offsets skip the header
                        // name and colon: "Server:" is 7 characters, "Location:" 9 and
                        // "Location-Action:" 16.
                        if (lineStr.contains("Server"))
                        {
                            if (lineStr.substring(7).trim().contains("SSLVPN-Gateway/7.0"))
                            {
                                bSerV7 = true;
                            }
                        }
                        else if (lineStr.contains("Location-Action"))
                        {
                            action = lineStr.replaceAll("\r|\n", "").substring(16);
                            Logger.writeLog("v3 action:" + action);
                        }
                        else if (lineStr.contains("Location"))
                        {
                            location = lineStr.replaceAll("\r|\n", "").substring(9);
                            Logger.writeLog("v3 location" + location);
                        }
                    }
                    // All three values must be present and the server must identify as the V7
                    // gateway; otherwise NETWORK_ERROR is thrown.
                    if (!bSerV7 || action == null || location == null)
                    {
                        throw new IESException(ErrorCode.NETWORK_ERROR);
                    }

                    return handleRedirect(vpnAddr, action, location, domain, certFile, certpwd);

                }
                else
                {
                    // cannot handle, throw exception
                    throw new IESException(ErrorCode.NETWORK_ERROR);
                }
            }
            else // v3
            {
                VPNConfig.setVpnVersion(3);

                // 对v3 domain info进行解析
                return getDomainConfig(response);
            }
        }
        catch (Exception e)
        {
            // Any failure in the parsing above is logged and reported as NETWORK_ERROR.
            Logger.saveExceptionToFile(e);
            throw new IESException(ErrorCode.NETWORK_ERROR);
        }
    }

    /**
     * Writes iLen bytes to sslSocket and closes its output stream. Closing a socket's output
     * stream also closes the socket, so each socket can take one send. Returns false without
     * writing when there is no socket, no stream, or iLen is 0.
     */
    private boolean sendData(byte[] sendData, int iLen) throws IOException
    {
        boolean sent = false;

        if (sslSocket == null)
        {
            return sent;
        }

        OutputStream writer = sslSocket.getOutputStream();
        if (writer == null || iLen == 0)
        {
            return sent;
        }

        writer.write(sendData, 0, iLen);
        writer.flush();
        writer.close();

        sent = true;
        return sent;
    }

    /**
     * Rejects empty data with VPN_CONN_ERR; otherwise returns null, so parseConResp yields null
     * for a V3 response.
     */
    private List<String> getDomainConfig(String data) throws IESException
    {
        if (TextUtils.isEmpty(data))
        {
            throw new IESException(ErrorCode.VPN_CONN_ERR);
        }

        return null;
    }

    /**
     * Requests a V7 connect-info path with redirects off. The domain is the text after "?domain="
     * when that parameter is not at position 0, so "/client_getinfo.cgi?domain=abc" gives "abc";
     * otherwise the domain stays empty.
     */
    private List<String> connectForV7(String vpnAddr, String redirect, String certFile, String certpwd)
            throws IESException, MalformedURLException, IOException
    {
        String domain = "";
        int idx = redirect.indexOf(PARAM_DOMAIN);
        if (idx > 0)
        {
            domain = redirect.substring(idx + PARAM_DOMAIN.length());
        }
        String strUrl = "https://" + vpnAddr + redirect;
        HttpsURLConnection conn = null;
        try
        {
            Log.d(TAG_VPN, strUrl);
            Logger.saveDetailInfo(strUrl);
            //make the connect
            URL url = new URL(strUrl);
            conn = HttpsUtil.getConnection(url, certFile, certpwd);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            conn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            conn.setInstanceFollowRedirects(false);
            conn.connect();

            int resCode = conn.getResponseCode();
            String resMsg = conn.getResponseMessage();
            Log.d(TAG_VPN, resCode + "  " + resMsg);
            Logger.saveDetailInfo(resCode + "  " + resMsg);
            // A 200 makes this a V7 session. Version, domain and the paths from the connect-info
            // XML are stored, and later login, captcha, online-check and logout requests build
            // their URLs from them.
            if (resCode == HttpsURLConnection.HTTP_OK)
            {
                // the device is V7
                VPNConfig.setVpnVersion(7);
                VPNConfig.setV7Domain(domain);
                Logger.writeLog("Save domain:" + domain + " in SslVpnOperate.connectForV7().");
                V7ConnectInfoHandler.V7ConInfoMsg conInfoMsg = XmlUtil.parseXml(conn.getInputStream(), "GBK",
                        new V7ConnectInfoHandler());
                Log.d(TAG_VPN, XmlUtil.getXmlString());
                Logger.writeLog("Get connect info success.");
                // The Set-Cookie of this reply becomes the V7 cookie that setV7Cookie sends on
                // captcha and login requests.
                this.getV7ResCookie(conn);
                // 保存域信息和相关Url到VPNConfig
                VPNConfig.setCheckOnlineUrl(conInfoMsg.getCheckOnlineUrl());
                VPNConfig.setLoginUrl(conInfoMsg.getLoginUrl());
                VPNConfig.setLogoutUrl(conInfoMsg.getLogoutUrl());
                VPNConfig.setSupportDkey(conInfoMsg.getSupportDKey());
                VPNConfig.setSupportVldimg(conInfoMsg.getSupportVldimg());
                VPNConfig.setVldimgUrl(conInfoMsg.getVldimgUrl());
                // getConnAddr drops everything from the first slash, so later URLs start from the
                // host and optional port only.
                VPNConfig.setVpnAddr(getConnAddr(vpnAddr));
                VPNConfig.setVpnAddrLastTime(getConnAddr(vpnAddr));
                // 网关地址为域名时，解析为IP后保存
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        // When the gateway was given as a host name, it is resolved and the stored
                        // addresses become the IP plus the original port suffix: "gw:443" is
                        // stored as the resolved IP followed by ":443". A null resolution keeps
                        // the host name.
                        if(!IESUtils.isIpV6(vpnAddr) && !IESUtils.isIP(vpnAddr)){
                            Logger.saveDetailInfo("vpn addr is not ip");
                            int portindex = vpnAddr.indexOf(":");
                            String vpnNoPort = vpnAddr;
                            if(portindex > 0){
                                vpnNoPort = vpnAddr.substring(0, portindex);
                            }
                            String vpnDeAddr = IESUtils.getIpFromDomainServer(vpnNoPort);
                            if(vpnDeAddr != null){
                                if(portindex > 0){
                                	VPNConfig.setVpnAddr(vpnDeAddr + vpnAddr.substring(portindex));
                                	VPNConfig.setVpnAddrLastTime(vpnDeAddr + vpnAddr.substring(portindex));
                                }else{
                                	VPNConfig.setVpnAddr(vpnDeAddr);
                                	VPNConfig.setVpnAddrLastTime(vpnDeAddr);
                                }
                                Logger.saveDetailInfo("[DNS],vpnadddr:" + VPNConfig.getVpnAddr());
                            }
                        }
                    }
                }).run();

                // Set last, after all paths are stored; the login, captcha and SMS calls require
                // it.
                VPNConfig.setV7Connect(true);

                List<String> list = new ArrayList<String>();
                // The single element is the domain, which is empty when the path had none.
                list.add(domain);
                Logger.writeLog("vpn connect return");
                return list;
            }
            else if (resCode >= 301 && resCode <= 308)
            {
                // A further redirect goes through handleRedirect with no preferred domain. When
                // that redirect offers several domains, their names are returned for the caller to
                // choose from.
                String action = conn.getHeaderField(HEAD_ACTION);
                String location = conn.getHeaderField(HEAD_LOCATION);
                return handleRedirect(vpnAddr, action, location, null, certFile, certpwd);
            }
            else
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Fetches the captcha image from the path the V7 connect info gave, sending the current V7
     * cookie.
     */
    public Bitmap getValidateImage() throws IESException, IOException
    {
        this.sdkCheck();
        // 未连接
        if (!VPNConfig.isV7Connect())
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        // 不需要验证码
        if (!VPNConfig.isSupportVldimg())
        {
            throw new IESException(ErrorCode.VPN_NOT_NEED_VLD_IMG);
        }
        // The URL combines the stored gateway address, which may already be the resolved IP, with
        // the captcha path from the connect info.
        String strUrl = "https://" + VPNConfig.getVpnAddr() + VPNConfig.getVldimgUrl();
        Logger.saveDetailInfo("VPN V7 get vldimg request url is" + strUrl);
        try
        {
            Log.d(TAG_VPN, strUrl);
            URL url = new URL(strUrl);
            HttpsURLConnection conn = HttpsUtil.getConnection(url, null, null);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(SSL_SOCKET_TIME_OUT);
            conn.setReadTimeout(SSL_SOCKET_TIME_OUT);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            setV7Cookie(conn);
            conn.connect();

            int resCode = conn.getResponseCode();
            String resMsg = conn.getResponseMessage();
            Log.d(TAG_VPN, resCode + "  " + resMsg);
            Logger.saveDetailInfo(resCode + "  " + resMsg);

            if (conn.getResponseCode() != 200)
            {
                throw new IESException(ErrorCode.VPN_GET_VLD_FAILED);
            }
            // A non-empty Set-Cookie replaces the V7 cookie and sets vldCookie, which loginForV7
            // requires when captchas are enabled. Without that header, the flag keeps its value.
            String cookie = conn.getHeaderField("Set-Cookie");
            if (!TextUtils.isEmpty(cookie))
            {
                VPNConfig.setV7RspCookie(cookie);
                this.vldCookie = true;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            // Reads the body in 1024-byte chunks until end of stream.
            // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
            while (true)
            {
                int len = is.read(data, 0, 1024);
                if (len == -1)
                {
                    break;
                }
                out.write(data, 0, len);
                out.flush();
            }
            data = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Logger.writeLog("Get vldimg success.");
            is.close();
            conn.disconnect();
            return bitmap;
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
    }

    /**
     * Overload without a client certificate, so the user name is required.
     */
    public void loginForV7(String userName, String password, String dynPassword, String vldCode) throws IESException,
            IOException
    {
        //因为双证书的情况，userName是不需要传的/
        loginForV7(userName, password, dynPassword, vldCode, null, null);
    }

    public void loginForV7(String userName, String password, String dynPassword, String vldCode, String certFile,
            String certpwd) throws IESException, IOException
    {
        // With a client certificate the user name may be empty; without one it is required.
        if (TextUtils.isEmpty(certFile))
        {
            //证书为空，且用户名不输入的情况才会抛错，否则为双证书情况/
            if (userName == null || userName.trim().equals(""))
            {
                throw new IESException(ErrorCode.USER_NAME_IS_NULL);
            }
        }

        // Checks in order: SDK state, no portal session, V7 connected, captcha cookie present and
        // code given when the gateway wants a captcha, and finally that the gateway is not V3.
        this.sdkCheck();
        if (PortalConfig.getUserId() != 0)
        {
            throw new IESException(ErrorCode.ANOTHER_TYPE_IS_ONLINE);
        }

        // 未连接
        if (!VPNConfig.isV7Connect())
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        // 验证码无效
        if (VPNConfig.isSupportVldimg() && !vldCookie)
        {
            throw new IESException(ErrorCode.VPN_NOT_REQ_VLD_IMG);
        }
        // 验证码为空
        if (VPNConfig.isSupportVldimg() && TextUtils.isEmpty(vldCode))
        {
            throw new IESException(ErrorCode.VPN_VLD_CODE_IS_NULL);
        }
        // 是v3设备
        if (this.isV3Device())
        {
            throw new IESException(ErrorCode.VPN_VERSION_ERROR);
        }
        // Built from the stored gateway address and the login path that connectForV7 saved.
        String strUrl = "https://" + VPNConfig.getVpnAddr() + VPNConfig.getLoginUrl();
        Logger.saveDetailInfo("VPN V7 login request url is" + strUrl);
        HttpsURLConnection conn = null;
        try
        {
            Log.d(TAG_VPN, strUrl);
            URL url = new URL(strUrl);
            conn = HttpsUtil.getConnection(url, certFile, certpwd);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 100 s timeouts, much longer than the 15 s the probes use.
            conn.setConnectTimeout(100000);
            conn.setReadTimeout(100000);
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            setV7Cookie(conn);
            conn.setInstanceFollowRedirects(true);
            conn.connect();

            // The body is written after connect and before the status is read; see
            // sendClientInfoForV7 for its encoding.
            sendClientInfoForV7(conn, userName, password, vldCode, dynPassword);

            int rcCode = conn.getResponseCode();
            String rcString = conn.getResponseMessage();
            Log.d(TAG_VPN, rcCode + "  " + rcString);
            Logger.saveDetailInfo("login response " + rcCode + ":" + rcString);

            if (rcCode != HttpsURLConnection.HTTP_OK)
            {
                throw new IESException(ErrorCode.VPN_LOGIN_FAILED);
            }

            try
            {
                XmlUtil.parseXml(conn.getInputStream(), "GBK", new V7LoginHandler());
            }
            catch (IESException e)
            {
                // When the gateway asks for an SMS step, this reply's cookie is stored before the
                // exception is rethrown, so sendSmsCode and loginForSms continue the same gateway
                // exchange.
                if (e.getErrorCode() == ErrorCode.PKG_LOGIN_SMSNEED_ERROR)
                {
                    this.getV7ResCookie(conn);
                }
                throw e;
            }
            Log.d(TAG_VPN, XmlUtil.getXmlString());
            // Cut at the first semicolon, as in loginForV3; a missing header stores null.
            String vpnuid = conn.getHeaderField("Set-Cookie");
            Logger.writeLog("[loginForV7]vpnuid from connnection: " + vpnuid);
            if (vpnuid != null)
            {
                int endIdx = vpnuid.indexOf(';');
                if (endIdx > 0)
                {
                    vpnuid = vpnuid.substring(0, endIdx);
                }
            }
            // The LastTime copy and the stored certificate let logoutBeforeConn and the logout
            // methods reach this session later. The user name and password are kept as well.
            VPNConfig.setVpnUid(vpnuid);
            VPNConfig.setVpnUidLastTime(vpnuid);
            //记住最后一次登录的用户名密码
            VPNConfig.setLastUsername(userName);
            VPNConfig.setLastPassword(password);
            VPNConfig.setLastCertPath(certFile);
            VPNConfig.setLastCertPwd(certpwd);
            Logger.writeLog("Get login res success.");
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Stores the whole Set-Cookie header with its attributes, unlike the session id, which is cut
     * at the first semicolon. A missing or empty header keeps the previous cookie.
     */
    private void getV7ResCookie(HttpURLConnection conn)
    {
        String cookie = conn.getHeaderField("Set-Cookie");
        Logger.writeLog("v7 cookie is:" + cookie);
        if (!TextUtils.isEmpty(cookie))
        {
            VPNConfig.setV7RspCookie(cookie);
        }
    }

    /**
     * Adds the Cookie header only when a V7 cookie is stored.
     */
    private void setV7Cookie(HttpURLConnection conn)
    {
        if (!TextUtils.isEmpty(VPNConfig.getV7RspCookie()))
        {
            conn.setRequestProperty("Cookie", VPNConfig.getV7RspCookie());
        }
    }

    /**
     * Asks the gateway whether the session is alive. A missing uid or address returns false
     * without a request. isV3Device throws VPN_NOT_CONNECT when no gateway version is known, and a
     * V7 gateway without an online-check path also returns false.
     */
    public boolean isOnline() throws IESException, IOException
    {
        this.sdkCheck();
        boolean result = false;
        if (TextUtils.isEmpty(VPNConfig.getVpnUid()) || TextUtils.isEmpty(VPNConfig.getVpnAddr()))
        {
            return result;
        }
        String strUrl;
        if (this.isV3Device())
        {
            strUrl = "https://" + VPNConfig.getVpnAddr() + "/svpn/vpnuser/home.cgi";
            Logger.saveDetailInfo("VPN V3 online request url is" + strUrl);
        }
        else if (!TextUtils.isEmpty(VPNConfig.getCheckOnlineUrl()))
        {
            strUrl = "https://" + VPNConfig.getVpnAddr() + VPNConfig.getCheckOnlineUrl();
            Logger.saveDetailInfo("VPN V7 online request url is" + strUrl);
        }
        else
        {
            return result;
        }
        try
        {
            URL url = new URL(strUrl);
            Log.d(TAG_VPN, strUrl);
            HttpsURLConnection conn = HttpsUtil.getConnection(url, null, null);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(5000); //set the connect default timeout to 5s
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cookie", VPNConfig.getVpnUid()); //set the cookie
            conn.connect();

            int rcCode = conn.getResponseCode();
            String rcString = conn.getResponseMessage();
            Logger.saveDetailInfo("vpn online response " + rcCode + ":" + rcString);
            Log.d(TAG_VPN, rcCode + "  " + rcString);

            switch (rcCode)
            {
                case 200:
                    result = true;
                    break;
                case 401: // 登录时，未认证
                case 536: // 在线检测时，Session过期
                    break;
                default:
                    // 网络出错，要和认证出错区分
                    throw new IESException(ErrorCode.NETWORK_ERROR);
            }
        }
        catch (SocketTimeoutException e)
        {
            Logger.saveDetailInfo(e.toString());
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
        catch (IOException e)
        {
            // SocketTimeoutException is caught by the clause above first. An IOException whose
            // text contains "authentication", ignoring case, counts as not online and returns
            // false; any other is rethrown.
            Log.d(TAG_VPN, e.toString());
            Logger.saveDetailInfo(e.toString());
            // 未认证
            if (e.toString().toLowerCase(Locale.getDefault()).indexOf("authentication") == -1)
            {
                // 网络异常错误
                throw e;
            }
        }

        return result;
    }

    /**
     * Keeps the part before the first slash, so "gw:443/x" gives "gw:443"; null gives an empty
     * string.
     */
    private String getConnAddr(String vpnAddr)
    {
        if (vpnAddr == null)
        {
            vpnAddr = "";
        }
        else if (vpnAddr.indexOf("/") != -1)
        {
            vpnAddr = vpnAddr.substring(0, vpnAddr.indexOf("/"));
        }
        return vpnAddr;
    }

    /*
     * 处理重定向
     */
    private List<String> handleRedirect(String vpnAddr, String action, String location, String domain, String certFile,
            String certpwd) throws MalformedURLException, IESException, IOException
    {
        // The action is compared ignoring case; an unknown action or an empty location throws
        // VPN_ADDR_CONN_WRONG before any request.
        List<String> domainlist = null;
        if (!ACTION_CONNECTION.equalsIgnoreCase(action) && !ACTION_DOMAINLIST.equalsIgnoreCase(action))
        {
            throw new IESException(ErrorCode.VPN_ADDR_CONN_WRONG);
        }
        if (TextUtils.isEmpty(location))
        {
            throw new IESException(ErrorCode.VPN_ADDR_CONN_WRONG);
        }
        Logger.saveDetailInfo("redirect " + action + " " + location);
        Logger.saveDetailInfo("redirect domain is:" + domain);
        // The version is set to 7 before the follow-up requests, so a failure in them leaves 7
        // until vpnConnect resets it to 0.
        VPNConfig.setVpnVersion(7);

        if (ACTION_CONNECTION.equalsIgnoreCase(action))
        {
            domainlist = connectForV7(vpnAddr, location, certFile, certpwd);
        }
        // 默认使用用户选择的域
        else
        {
            // The list is cached in v7DomainMap for later connects. With no domains, the default
            // path is used; with one domain, its path is used whatever name was requested. With
            // several domains and no name, the names are returned without connecting. With several
            // domains and a name, that domain's path is used, or the default path with ?domain=
            // for an unknown name.
            v7DomainMap = this.getDomainInfoV7(vpnAddr, location, certFile, certpwd);
            if (v7DomainMap == null || v7DomainMap.isEmpty())
            {
                domainlist = connectForV7(vpnAddr, "/client_getinfo.cgi", certFile, certpwd);
            }
            else if (v7DomainMap.size() == 1)
            {
                String connectUrl = null;
                Iterator<Map.Entry<String, String>> iter = v7DomainMap.entrySet().iterator();
                if (iter.hasNext())
                {
                    Map.Entry<String, String> entry = iter.next();
                    connectUrl = entry.getValue();
                }
                domainlist = connectForV7(vpnAddr, connectUrl, certFile, certpwd);
            }
            else if (domain == null || domain.isEmpty())
            {
                // This case does not call connectForV7, so this call does not set the V7 connect
                // flag. The caller must connect again with one of the returned names.
                domainlist = new ArrayList<String>();
                Iterator<Map.Entry<String, String>> iter = v7DomainMap.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry<String, String> entry = iter.next();
                    domainlist.add(entry.getKey());
                }
            }
            else
            {
                String connectUrl;
                if (v7DomainMap != null && v7DomainMap.containsKey(domain))
                {
                    connectUrl = v7DomainMap.get(domain);
                }
                else
                {
                    connectUrl = "/client_getinfo.cgi"
                            + (TextUtils.isEmpty(domain) ? "" : PARAM_DOMAIN + domain);
                }
                domainlist = connectForV7(vpnAddr, connectUrl, certFile, certpwd);
            }
        }
        return domainlist;
    }

    /**
     * 开启SVPN VPN 隧道.
     * 
     * @param activity
     *            调用开启SVPN的activity,回调给调用SDK的函数时使用.
     * @param delegate
     *            接口类的实例,即调用SDK的aciticity需要继承并实现该接口.
     */
    public void prepareBuildSvpnTunnel(Activity activity, ISvpnDelegate delegate)
    {
        // A null activity or delegate is only logged; the method returns and no callback is made.
        if (activity == null)
        {
            Logger.writeLog("SslVpnOperate prepareBuildSvpnTunnel: parameter activity is null");
            return;
        }
        if (delegate == null)
        {
            Logger.writeLog("SslVpnOperate prepareBuildSvpnTunnel: parameter delegate is null");
            return;
        }

        // 保存实例.
        mActivity = activity;
        // Kept for onSdkActivityResult, which starts the service from mActivity and reports
        // through mDelegate.
        mDelegate = delegate;

        // A null intent means VPN consent was already given, so success is reported directly.
        Intent intent = VpnService.prepare(activity);
        if (intent != null)
        {
            // 开启隧道确认界面,触发onActivityResult回调动作.
            activity.startActivityForResult(intent, ISvpnDelegate.PREPARE_REQUEST_CODE);
        }
        else
        {
            onSdkActivityResult(0, Activity.RESULT_OK, null);
        }
    }

    /**
     * sdk的activity 的onActivityResult回调函数实现.
     * 
     * @param requestCode
     *            请求码，根据requestCode获取所调时的Activity
     * @param resultCode
     *            返回结果码，根据返回结果判断用户在所调Activity的操作
     * @param data
     *            Intent intent用来携带返回值的
     */
    public void onSdkActivityResult(int requestCode, int resultCode, Intent data)
    {

        // On consent the delegate gets VPN_RESULT_USER_CONFIRM_PREPARE and the tunnel service S is started.
        if (resultCode == Activity.RESULT_OK)
        {
            // requestCode is not checked, so any RESULT_OK counts as consent, including the direct
            // call made when no consent screen was needed.
            this.setAuthResult(ISvpnDelegate.VPN_RESULT_USER_CONFIRM_PREPARE);
            // If mActivity is null, the delegate has already been told of the consent but the
            // service is not started.
            if (mActivity != null)
            {
                Intent intent = new Intent(mActivity, S.class);
                mActivity.startService(intent);
            }
            else
            {
                Logger.writeLog("Sslvpnoperate onSdkActivityResult: mActivity is null");
            }
        }
        else
        {
            // On refusal the gateway session is logged out on a worker thread, since it does
            // network IO, and the delegate gets VPN_RESULT_USER_CANCELED_PREPARE.
            new Thread(new Runnable()
            {
                public void run()
                {

                    try
                    {
                        SslVpnOperate.getCurrentOperate().logout();
                    }
                    catch (Exception e)
                    {
                        Logger.saveExceptionToFile(e);
                    }

                }
            }).start();

            // Reported right after the thread starts, without waiting for the logout to finish.
            this.setAuthResult(ISvpnDelegate.VPN_RESULT_USER_CANCELED_PREPARE);
        }
    }

    /**
     * 设置接口类的实例，如果第一次调用prepareBuildSvpnTunnel传入的activity没有继承并实现ISvpnDelegate的接口的 可以调用该函数设置实例.
     * 
     * @param delegate
     *            接口类的实例
     * @return boolean 操作成功, 返回true. 其否则false.
     */
    public boolean setSvpnDelegate(ISvpnDelegate delegate)
    {
        // A null delegate is rejected and the previous delegate stays in place.
        boolean result = false;

        if (delegate == null)
        {
            return result;
        }
        else
        {
            mDelegate = delegate;
        }

        result = true;
        return result;
    }

    /**
     * 调用SVPN的activity回调函数.
     * 
     * @param iResultCode
     *            函数执行结果.
     */
    void setAuthResult(int iResultCode)
    {
        // With no delegate set, the result is dropped.
        if (null != mDelegate)
        {
            mDelegate.svpnCallback(iResultCode);
        }
    }

    /**
     * 关闭开启SVPN的函数
     */
    public void closeSvpnTunel(Context context)
    {
        // A null context does nothing and reports nothing.
        if (context == null)
        {
            return;
        }

        // If the service is not running there is nothing to stop, and the delegate gets VPN_RESULT_VPN_LOGOUT_SUCCESS at once.
        if (!IESUtils.isServiceRunning(context, "com.dravaria.sslvpn.S"))
        {
            this.setAuthResult(ISvpnDelegate.VPN_RESULT_VPN_LOGOUT_SUCCESS);
        }
        else
        {
            Logger.writeLog("SsVpnOperate.closeSvpnTunel() will send close broadcast");
            // 发送广播
            Intent intent = new Intent("com.selvirix.ies.vpnservice.action.STOP_SERVER");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent); // 通过广播退出vpnservice

        }
    }

    /**
     * 设置是vpn白名单还是黑名单.
     * 
     * @param bAllow
     *            设置为白名单或者黑名单的类型.为true,设置为白名单是允许通过VPN隧道访问的App的名单; 为false,设置App的名单为禁止通过VPN隧道访问的的名单.
     * @param strPackageName
     *            需要被白名单或者黑名单app的applicationName.
     * @throws IllegalArgumentException
     *             如果flag和已保存的flag值不一致, 即已添加白名单，则不允许在添加黑名单.
     */
    public void setAllowOrDisallowApp(boolean bAllow, String strPackageName) throws IllegalArgumentException
    {
        // 如果已经有黑或者白，则不允许设置不同类型的名单
        if (allowOrDisallowSet == null || allowOrDisallowSet.isEmpty())
        {
            // The first entry fixes the list type in VPNConfig; a later entry of the other type
            // throws IllegalArgumentException. The set ignores duplicate names, and the names are
            // held only in allowOrDisallowSet.
            VPNConfig.setVpnAllowType(bAllow);
        }
        else if (VPNConfig.vpnAllowType() != bAllow)
        {
            throw new IllegalArgumentException("already has another type, bAllow type is wrong.");
        }

        // 添加到set中
        allowOrDisallowSet.add(strPackageName);
        Logger.writeLog("Adding application name:" + strPackageName + ", bIsAllow=" + bAllow);
    }

    /**
     * 立即更新需要被允许通过VPN隧道访问的App的名单.
     * 
     * @param context
     *            调用所在函数的activity.
     * @param bAllow
     *            设置是VPN白名单还是黑名单.
     * @param packageNames
     *            应用程序名称的List.
     */
    public void setAllowOrDisallowAppImmediate(Context context, boolean bAllow, List<String> packageNames,
            boolean isOnfailedList)
    {
        // Does nothing without a context or before Android 5.0 (LOLLIPOP), where per-app VPN rules
        // are not available.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }

        boolean vpnAllowType = VPNConfig.vpnAllowType();
        // 若当前的传入的packageNames里数据长度为0，则不包含自己的packagename
        if (!packageNames.contains(context.getPackageName()) && !packageNames.isEmpty())
        {
            // Modifies the caller's list: this app's package is added unless the list is empty, so
            // an empty list stays empty. The list must therefore be mutable.
            packageNames.add(context.getPackageName());
        }

        List<String> storeApps;
        if (vpnAllowType)
        {
            storeApps = VPNConfig.getVPNAllowApps();
        }
        else
        {
            storeApps = VPNConfig.getVPNDisallowApps();
        }

        {
            // 比较列表内容. vpnAllowType相同,并且两个列表各包含彼此的所有元素，则认为是同一列表.这个时候不用上报VPN
            Logger.saveDetailInfo("vpnAllowType is " + vpnAllowType + " bAllow is " + bAllow + " storeApps is "
                    + storeApps.toString() + " packageNames is " + packageNames.toString());
            // The list counts as unchanged when the type matches and each list contains all
            // entries of the other, ignoring order and duplicates. Example: stored [a,b] and new
            // [b,a,a] match, so nothing is reset.
            if (vpnAllowType != bAllow || !storeApps.containsAll(packageNames) || !packageNames.containsAll(storeApps))
            {
                // clear 之前的设置
                if (allowOrDisallowSet == null)
                {
                    allowOrDisallowSet = new HashSet<String>();
                }
                allowOrDisallowSet.clear();

                // 保存开发者设置到内存中
                for (String packageName : packageNames)
                {
                    allowOrDisallowSet.add(packageName);
                }

                // 发送广播
                if (IESUtils.isVirtualCardExist())
                {
                    // The reset broadcast goes only to this package and only while the virtual
                    // card exists; otherwise only the in-memory set changes.
                    Logger.saveDetailInfo("the connect will change.isOnfailedList = " + isOnfailedList);
                    Intent intent = new Intent("com.selvirix.ies.vpnservice.action.RESET_CONFIG");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("isOnfailedList", isOnfailedList);
                    context.sendBroadcast(intent);
                }
            }
            // The type is stored whether or not the list changed.
            VPNConfig.setVpnAllowType(bAllow);
        }
    }

    /**
     * 使设置的只在用户再次主动开启Vpn连接时与SVPN架构交互,更新用户设置的可以通过Vpn访问的APP列表.
     * 
     * @param context
     *            调用所在函数的activity.
     * @param bAllow
     *            设置是VPN白名单还是黑名单.
     * @param packageNames
     *            应用程序名称的List.
     */
    public void updateAllowOrDisallowApp(Context context, boolean bAllow, List<String> packageNames)
    {
        // Unlike the immediate variant, this always adds this app's package, even to an empty
        // list, and it modifies the caller's list.
        if (!packageNames.contains(context.getPackageName()))
        {
            packageNames.add(context.getPackageName());
        }
        Logger.writeLog("updateallowordisallapp ,packagename is: " + packageNames.toString());

        // clear 之前的设置
        if (allowOrDisallowSet == null)
        {
            allowOrDisallowSet = new HashSet<String>();
        }
        allowOrDisallowSet.clear();

        // 保存开发者设置到内存中
        for (String packageName : packageNames)
        {
            allowOrDisallowSet.add(packageName);
        }

        // 保存名单类型和名单
        VPNConfig.setVpnAllowType(bAllow);
        // The set is persisted as the list for the chosen type; the other type's stored list is
        // left as it was.
        if (bAllow)// allowlist
        {
            VPNConfig.setVPNAllowApps(allowOrDisallowSet);
        }
        else
        // disallowlist
        {
            VPNConfig.setVPNDisllowApps(allowOrDisallowSet);
        }
    }

    /**
     * 返回需要被允许访问VPN或是禁止访问VPN所设置的名单.
     * 
     * @return 应用包名名单
     */
    Set<String> getAllowOrDisallowApps()
    {
        // When memory holds nothing, the set for the stored type is loaded from VPNConfig and
        // kept. The field itself is returned, so changes the caller makes affect later calls.
        if (allowOrDisallowSet == null || allowOrDisallowSet.isEmpty())
        {
            boolean allowType = VPNConfig.vpnAllowType();
            if (allowType)
            {
                allowOrDisallowSet = VPNConfig.getSetVPNAllowApps();
            }
            else
            {
                allowOrDisallowSet = VPNConfig.getSetVPNDisallowApps();
            }
        }
        return allowOrDisallowSet;
    }

    /**
     * Vpn重连的设置接口.
     * 
     * @param bRecon
     *            重连标志.
     */
    void setVpnReconnecting(boolean bRecon)
    {
        this.bIsVpnReconnecting = bRecon;
    }

    /**
     * 外部获取正在重连设置的接口.
     * 
     * @return 返回当前的重连标志.
     */
    public boolean getIfReconnecting()
    {
        return this.bIsVpnReconnecting;
    }

    /**
     * vpn透传时,外部查询透传服务"S"是否存活的接口.
     * 
     * @param context
     *            Activity.
     * @return 若服务存活，则返回true；否则false.
     */
    public boolean isSvpnServiceAlive(Context context)
    {
        // Alive means the service S is running and either the virtual card exists or a reconnect
        // is in progress. Example: running, no card and reconnecting gives true; a card without
        // the running service gives false. Each condition is logged as it holds.
        boolean bRunning = IESUtils.isServiceRunning(context, "com.dravaria.sslvpn.S");
        boolean bCardExist = IESUtils.isVirtualCardExist();
        if (bRunning)
        {
            Logger.writeLog("isSvpnServiceAlive: S is alive.");
        }
        if (bCardExist)
        {
            Logger.writeLog("isSvpnServiceAlive: Virtual card is exist.");
        }
        if (this.bIsVpnReconnecting)
        {
            Logger.writeLog("isSvpnServiceAlive: VPN is reconnecting.");
        }

        return (bRunning && (bCardExist || this.bIsVpnReconnecting));
    }

    /**
     * Builds two TLV records and base64-encodes them: the first holds the device id, the second
     * the mixed product version from ClientVersion. Each record is a tag byte, a length byte
     * counting tag, length and value, then the value. Example: a 15-byte device id gives a length
     * byte of 17. The length is cast to byte, so it is exact only for values up to 253 bytes.
     */
    private String getTLVStr(String imei)
    {
        byte[] value = imei.getBytes();
        byte[] head = new byte[] { 0x5a, (byte) (value.length + 2) };

        // add imei
        byte[] imeiBytes = new byte[head.length + value.length];
        System.arraycopy(head, 0, imeiBytes, 0, head.length);
        System.arraycopy(value, 0, imeiBytes, head.length, value.length);

        // add mixed product ver
        byte[] mixedVer = ClientVersion.getMixedProductVersion();
        byte[] verBytes = new byte[mixedVer.length + 2];
        verBytes[0] = 0x01;
        verBytes[1] = (byte) (mixedVer.length + 2);
        System.arraycopy(mixedVer, 0, verBytes, 2, mixedVer.length);

        byte[] byteFinal = new byte[imeiBytes.length + verBytes.length];
        System.arraycopy(imeiBytes, 0, byteFinal, 0, imeiBytes.length);
        System.arraycopy(verBytes, 0, byteFinal, imeiBytes.length, verBytes.length);

        return new String(IESBase64.encode(byteFinal));
    }

    /**
     * send sms code to vpn
     * 
     * @param userName
     *  user name for vpn
     * @throws IESException
     *             SDK异常抛出给客户端处理
     * @throws IOException
     *             http连接异常
     */
    public void sendSmsCode(String userName) throws IESException, IOException
    {
        // Sends the SMS challenge with an empty password and no captcha code, dynamic password or
        // certificate.
        smsChallenge(userName, "", null, null, null, null);
    }

    /**
     * Posts the SMS challenge body to the V7 login path with the stored V7 cookie. The reply's
     * hash is stored for loginForSms, and the reply's session cookie replaces the stored session
     * id.
     */
    private void smsChallenge(String userName, String password, String dynPassword, String vldCode, String certFile,
            String certpwd) throws IESException, IOException
    {
        if (userName == null || userName.trim().equals(""))
        {
            throw new IESException(ErrorCode.USER_NAME_IS_NULL);
        }

        this.sdkCheck();
        if (PortalConfig.getUserId() != 0)
        {
            throw new IESException(ErrorCode.ANOTHER_TYPE_IS_ONLINE);
        }

        // 未连接
        if (!VPNConfig.isV7Connect())
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }

        // 是v3设备
        if (this.isV3Device())
        {
            throw new IESException(ErrorCode.VPN_VERSION_ERROR);
        }
        String strUrl = "https://" + VPNConfig.getVpnAddr() + VPNConfig.getLoginUrl();
        Logger.saveDetailInfo("VPN challenge request url is" + strUrl);
        try
        {
            Log.d(TAG_VPN, strUrl);
            URL url = new URL(strUrl);
            HttpsURLConnection conn = HttpsUtil.getConnection(url, certFile, certpwd);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 60 s timeouts for the challenge request.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            setV7Cookie(conn);
            conn.setInstanceFollowRedirects(true);
            conn.connect();

            sendSmsClientInfoForV7(conn, userName, password, vldCode, dynPassword);

            int rcCode = conn.getResponseCode();
            String rcString = conn.getResponseMessage();
            Log.d(TAG_VPN, rcCode + "  " + rcString);
            Logger.saveDetailInfo("login response " + rcCode + ":" + rcString);

            if (rcCode != HttpsURLConnection.HTTP_OK)
            {
                throw new IESException(ErrorCode.VPN_LOGIN_FAILED);
            }
            // The parsed value is stored in VPNConfig, and sendClientInfoForSms later sends it as
            // the smsMd5 field.
            String md5 = XmlUtil.parseXml(conn.getInputStream(), "GBK", new SmsChallengeHandler());
            VPNConfig.setVpnSmsMd5(md5);

            // Cut at the first semicolon, as in the other logins.
            String vpnuid = conn.getHeaderField("Set-Cookie");
            if (vpnuid != null)
            {
                int endIdx = vpnuid.indexOf(';');
                if (endIdx > 0)
                {
                    vpnuid = vpnuid.substring(0, endIdx);
                }
            }
            VPNConfig.setVpnUid(vpnuid);

            Logger.writeLog("Get login res success.");
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
    }

    /**
     * The SMS challenge body. Like sendClientInfoForV7 it double-encodes the password, but it
     * sends no MAC and an empty private element.
     */
    private void sendSmsClientInfoForV7(HttpsURLConnection conn, String userName, String password, String vldCode,
            String dkey) throws IOException
    {

        String s = URLEncoder.encode(password, "GBK");
        String data = "<data>" + NodeString("username", userName) + NodeString("password", s)
                + NodeString("vldCode", vldCode == null ? "" : vldCode)
                + NodeString("dkey", dkey == null ? "" : dkey) + NodeString("language", XmlUtil.isChinese() ? "CN" : "EN")
                + NodeString("OS", "Android") + "<private>" + "</private>" + "</data>";
        String request = "request=" + URLEncoder.encode(data, "GBK");

        byte[] byteData = request.toString().getBytes();
        conn.getOutputStream().write(byteData, 0, byteData.length);

        conn.getOutputStream().flush();
        conn.getOutputStream().close();

        StringBuffer printStr = new StringBuffer();
        printStr.append("<data>").append(NodeString("username", userName));
        printStr.append(NodeString("password", "******"));
        printStr.append(NodeString("vldCode", vldCode));
        printStr.append(NodeString("dkey", "******"));
        printStr.append(NodeString("language", XmlUtil.isChinese() ? "CN" : "EN"));
        printStr.append(NodeString("OS", "Android"));
        printStr.append("<private>");
        printStr.append("</private></data>");
        Logger.saveDetailInfo(printStr.toString());
    }

    /**
     * login in sms mode
     * 
     * @param userName
     *  username
     * @param password
     * password
     * @param smsCode
     *  sms code in sms type
     * @throws IESException
     *             SDK异常抛出给客户端处理
     * @throws IOException
     *             http连接异常
     */
    public void loginForSms(String userName, String password, String smsCode) throws IESException, IOException
    {
        // User name and password must be non-blank. The SMS code is required only when the gateway
        // advertised dynamic-password support.
        if (userName == null || userName.trim().equals(""))
        {
            throw new IESException(ErrorCode.USER_NAME_IS_NULL);
        }
        if (password == null || password.trim().equals(""))
        {
            throw new IESException(ErrorCode.PASSWORD_IS_NULL);
        }

        this.sdkCheck();
        if (PortalConfig.getUserId() != 0)
        {
            throw new IESException(ErrorCode.ANOTHER_TYPE_IS_ONLINE);
        }

        // 未连接
        if (!VPNConfig.isV7Connect())
        {
            throw new IESException(ErrorCode.VPN_NOT_CONNECT);
        }
        // 验证码为空
        if (VPNConfig.isSupportDkey() && TextUtils.isEmpty(smsCode))
        {
            throw new IESException(ErrorCode.VPN_DYN_PWD_IS_NULL);
        }
        // 是v3设备
        if (this.isV3Device())
        {
            throw new IESException(ErrorCode.VPN_VERSION_ERROR);
        }
        // The SMS login goes to a fixed challenge path instead of the gateway-given login path. It
        // uses no client certificate and sends the stored V7 cookie.
        String strUrl = "https://" + VPNConfig.getVpnAddr() + "/_xml/login_challenge.cgi";
        Logger.saveDetailInfo("VPN V7 SMS login request url is" + strUrl);
        try
        {
            Log.d(TAG_VPN, strUrl);
            URL url = new URL(strUrl);

            HttpsURLConnection conn = HttpsUtil.getConnection(url, null, null);
            if (conn == null)
            {
                throw new IESException(ErrorCode.NETWORK_ERROR);
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(100000);
            conn.setReadTimeout(100000);
            conn.setRequestProperty(HEAD_AGENT, CLIENT_V7);
            setV7Cookie(conn);
            conn.setInstanceFollowRedirects(true);
            conn.connect();

            // Sends the hash saved by smsChallenge; without an earlier challenge, it is whatever
            // VPNConfig currently holds.
            sendClientInfoForSms(conn, userName, password, smsCode, VPNConfig.getVpnSmsMd5());

            int rcCode = conn.getResponseCode();
            String rcString = conn.getResponseMessage();
            Log.d(TAG_VPN, rcCode + "  " + rcString);
            Logger.saveDetailInfo("sms login response " + rcCode + ":" + rcString);

            if (rcCode != HttpsURLConnection.HTTP_OK)
            {
                throw new IESException(ErrorCode.VPN_LOGIN_FAILED);
            }

            XmlUtil.parseXml(conn.getInputStream(), "GBK", new V7LoginHandler());

            Log.d(TAG_VPN, XmlUtil.getXmlString());
            String vpnuid = conn.getHeaderField("Set-Cookie");
            if (vpnuid != null)
            {
                int endIdx = vpnuid.indexOf(';');
                if (endIdx > 0)
                {
                    vpnuid = vpnuid.substring(0, endIdx);
                }
            }
            VPNConfig.setVpnUid(vpnuid);
            Logger.writeLog("Get sms login res success.");
        }
        catch (SocketTimeoutException e)
        {
            throw new IESException(ErrorCode.CONNECT_TIMOUT);
        }
    }

    /**
     * Chooses between two body layouts by the stored SMS type. For type SMS, ignoring case, the
     * XML holds type, code and the double-encoded password and is URL-encoded as a whole. For any
     * other type the password element holds three records, each a tag escape, a length escape and
     * the value, between a head and a tail that are encoded separately.
     */
    private void sendClientInfoForSms(HttpsURLConnection conn, String userName, String password, String smsCode,
            String smsMd5) throws IOException
    {
        Logger.saveDetailInfo(" smsCode is " + smsCode + ", smsMd5 is " + smsMd5);
        StringBuffer printStr = null;
        String data = null;
        if (VPNConfig.getVpnSmsType().equalsIgnoreCase("SMS"))
        {
            String s = URLEncoder.encode(password, "GBK");

            data = "<data>" + NodeString("username", userName) + NodeString("type", VPNConfig.getVpnSmsType())
                    + NodeString("code", smsCode) + NodeString("password", s)
                    + NodeString("language", XmlUtil.isChinese() ? "CN" : "EN") + NodeString("OS", "Android")
                    + NodeString("macAddress", getMac()) + "</data>";
            data = URLEncoder.encode(data, "GBK");
        }
        else
        {
            TelephonyManager telephonyMgr = (TelephonyManager) IESSDK.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = "";
            // The device id feeds the TLV in the private element; when it is missing or blank, an
            // empty id is used.
            if (telephonyMgr.getDeviceId() != null && !"".equals(telephonyMgr.getDeviceId().trim()))
            {
                imei = telephonyMgr.getDeviceId();
                Logger.saveDetailInfo("imei:" + imei);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("%B1");
            // The length counts the GBK-encoded bytes of the password. The value itself is
            // URL-encoded in GBK.
            sb.append("%" + IESUtils.toHexString(new byte[] { (byte) (password.getBytes("GBK").length + 2) }));
            sb.append(URLEncoder.encode(password, "GBK"));
            sb.append("%B2");
            // Each length value is the value's length plus 2; for example, a 32-character hash
            // gives 34. The hash and the SMS code are appended without URL encoding, unlike the
            // password.
            sb.append("%" + IESUtils.toHexString(new byte[] { (byte) (smsMd5.length() + 2) }));
            sb.append(smsMd5);
            sb.append("%B3");
            sb.append("%" + IESUtils.toHexString(new byte[] { (byte) (smsCode.length() + 2) }));
            sb.append(smsCode);

            String xmlHead = "<data>" + NodeString("username", userName)
                    + NodeString("type", VPNConfig.getVpnSmsType()) + NodeString("code", smsCode);
            xmlHead = xmlHead + "<password>";
            data = URLEncoder.encode(xmlHead, "GBK");

            data = data + sb.toString();

            String xmlTail = "</password>" + NodeString("vldCode", "")
                    + NodeString("language", XmlUtil.isChinese() ? "CN" : "EN") + NodeString("OS", "Android")
                    + NodeString("macAddress", getMac()) + "<private>" + getTLVStr(imei) + "</private>" + "</data>";
            data = data + URLEncoder.encode(xmlTail, "GBK");
        }

        String request = "request=" + data;
        byte[] byteData = request.toString().getBytes();
        conn.getOutputStream().write(byteData, 0, byteData.length);

        conn.getOutputStream().flush();
        conn.getOutputStream().close();

        // The log copy masks the password and leaves the private element empty.
        printStr = new StringBuffer();
        printStr.append("<data>").append(NodeString("username", userName));
        printStr.append(NodeString("type", VPNConfig.getVpnSmsType()));
        printStr.append(NodeString("code", smsCode));
        printStr.append(NodeString("password", "******"));
        printStr.append(NodeString("vldCode", ""));
        printStr.append(NodeString("language", XmlUtil.isChinese() ? "CN" : "EN"));
        printStr.append(NodeString("OS", "Android"));
        printStr.append(NodeString("macAddress", HttpsUtil.getMac(IESSDK.getContext())));
        printStr.append("<private>");
        printStr.append("</private></data>");
        Logger.saveDetailInfo(printStr.toString());
    }

    /**
     * The auth types loginForV3 accepts, matched exactly and case-sensitively.
     */
    public static final String AUTH_TYPE_AD = "ad";
    public static final String AUTH_TYPE_LDAP = "ldap";
    public static final String AUTH_TYPE_LOCAL = "local";
    public static final String AUTH_TYPE_RADIUS = "radius";

    /**
     * Returns the flag that logout clears and setCanReLogin sets.
     */
    boolean ifCanReLogin()
    {
        return bCanReLogin;
    }

    void setCanReLogin(boolean bCanReLogin)
    {
        this.bCanReLogin = bCanReLogin;
    }

    /**
     * 设置强制掉线后是否重连.
     * 
     * @param ifReconnectWhileForceOffline
     *            重连标志.
     */
    public void setIfReconnectWhileForceOffline(boolean ifReconnectWhileForceOffline)
    {
        // Only stored here, with a default of true; ifReconnectWhileForceOffline returns it within
        // the package.
        this.ifReconnectWhileForceOffline = ifReconnectWhileForceOffline;
    }
    /**
     * 强制掉线后是否重连.
     * 
     * @return 重连标志.
     */
    boolean ifReconnectWhileForceOffline()
    {
        return ifReconnectWhileForceOffline;
    }
}
