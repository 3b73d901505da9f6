/*
 * Builds HTTPS connections for the VPN client and reports local network details. getConnection
 * opens a connection that skips any proxy, optionally loads a client key from a BKS keystore file,
 * and attaches an SSL socket factory built from the shared trust manager array and hostname
 * verifier held in static fields. sendHttps adds timeouts, connects, and hands back the response
 * stream. getMac and getStringIp query the Wi-Fi service, and getStringIp falls back to scanning
 * network interfaces when Wi-Fi reports no address. Failures in the connection methods are logged
 * and turned into null rather than thrown.
 */
package com.dravaria.sslvpn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dravaria.Logger;
import com.dravaria.common.IESX509TrustManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class HttpsUtil
{
    /**
     * Filled once by the static initializer; it stays null if building the trust manager fails,
     * and SSLContext.init then falls back to the platform's default trust managers.
     */
    private static TrustManager[] TRUST_MANAGER;

    private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

    private static final int CONNECT_TIMEOUT = 15000;

    private static final int READ_TIMEOUT = 15000;

    /**
     * Runs once at class load; the exception is only logged, so loading the class does not fail
     * here.
     */
    static
    {
        IESX509TrustManager mtm = null;
        try
        {
            mtm = new IESX509TrustManager();
            TRUST_MANAGER = new TrustManager[]{mtm};
        }
        catch (Exception e)
        {
            Logger.saveExceptionToFile(e);
        }
    }

    @SuppressLint("TrulyRandom")
    static HttpsURLConnection getConnection(URL oUrl, String bksCertFile, String password)
    {
        HttpsURLConnection conn = null;

        try
        {
            // NO_PROXY sends the request directly to the server even when a system proxy is
            // configured.
            conn = (HttpsURLConnection) oUrl.openConnection(Proxy.NO_PROXY);
            KeyManager[] keyManagers = null;

            try
            {
                // Client authentication is optional: with no keystore path, keyManagers stays null
                // and the TLS context presents no client certificate. The same password opens the
                // keystore and unlocks its key.
                if (!TextUtils.isEmpty(bksCertFile))
                {
                    KeyManagerFactory keyManager = KeyManagerFactory.getInstance("X509");
                    InputStream clientCertificate = new FileInputStream(bksCertFile);
                    KeyStore truestStore = KeyStore.getInstance("BKS");
                    truestStore.load(clientCertificate, password.toCharArray());
                    keyManager.init(truestStore, password.toCharArray());
                    keyManagers = keyManager.getKeyManagers();
                }
            }
            catch (Exception e)
            {
                // Any keystore problem, such as a missing file, a wrong password or a null
                // password, is logged and swallowed, so the connection still proceeds without a
                // client key.
                Logger.saveExceptionToFile(e);
                Logger.writeLog("extract certificate error \n" + e.toString());
            }

            SSLContext context = SSLContext.getInstance("TLS");
            // A fresh SSLContext is built on each call, so key managers loaded for one keystore
            // never carry over to connections made with another.
            context.init(keyManagers, HttpsUtil.TRUST_MANAGER, new SecureRandom());
            conn.setHostnameVerifier(hostnameVerifier);
            conn.setSSLSocketFactory(context.getSocketFactory());
        }
        catch (KeyManagementException e1)
        {
            Logger.saveExceptionToFile(e1);
            // A null result tells callers such as sendHttps that no usable connection exists; the
            // connection object already opened is dropped.
            conn = null; // 返回为不可用连接
        }
        catch (NoSuchAlgorithmException e2)
        {
            Logger.saveExceptionToFile(e2);
            conn = null;
        }
        catch (IOException e3)
        {
            Logger.saveExceptionToFile(e3);
            conn = null;
        }
        return conn;
    }

    /**
     * 根据URL访问服务器得到返回的输入流
     * @param oUrl  URL
     * @param bksCertFile   证书名称
     * @param password      证书密码
     * @return 服务器返回数据流
     */
    static InputStream sendHttps(URL oUrl, String bksCertFile, String password)
    {
        InputStream oIn = null;
        try
        {
            HttpsURLConnection conn = getConnection(oUrl, bksCertFile, password);
            if (conn == null)
            {
                return null;
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            // The connect and read phases each give up after 15000 ms, so a stalled server
            // produces an IOException and a null result instead of blocking.
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            // getInputStream throws IOException for HTTP error statuses, so those responses also
            // come back as null; the caller owns the returned stream and should close it.
            oIn = conn.getInputStream();
        }
        catch (IOException e)
        {
            Logger.saveExceptionToFile(e);
            oIn = null;
        }
        return oIn;
    }

    /**
     * 返回手机MAC地址
     *
     * @return 如果没有取得Mac地址，则返回00:00:00:00:00:00
     */
    static String getMac(Context oContext)
    {
        String strMac = null;
        WifiManager wifi = (WifiManager) oContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null)
        {
            strMac = info.getMacAddress();
        }

        // A missing or empty MAC falls back to the all-zero address, and the result is upper-cased
        // so hex digits always compare the same way.
        if (TextUtils.isEmpty(strMac))
        {
            strMac = "00:00:00:00:00:00";
        }
        return strMac.toUpperCase(Locale.getDefault());
    }

    private static String convertWifiIp(int ipaddr)
    {
        return new StringBuilder().append(ipaddr & 0xff)
            .append(".")
            .append((ipaddr >> 8) & 0xff)
            .append(".")
            .append((ipaddr >> 16) & 0xff)
            .append(".")
            .append((ipaddr >> 24) & 0xff)
            .toString();
    }

    /**
     * 返回IP地址，如果WiFi无网络，则取数据网络ip
     *
     * @param oContext Context
     * @return Ip地址
     */
    public static String getStringIp(Context oContext)
    {
        String ip = convertWifiIp(getIpAddress(oContext));
        if (TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip))
        {
            ip = getLocalIpAddress();
        }
        if (ip == null)
        {
            ip = "0.0.0.0";
        }
        return ip;
    }

    /**
     * 取得wifi网络Ip地址
     *
     * @param oContext Context
     * @return Ip地址
     */
    private static int getIpAddress(Context oContext)
    {
        WifiManager wifiMgr = (WifiManager) oContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getIpAddress() : 0;
    }

    /**
     * 获取数据网络Ip地址
     *
     * @return Ip地址
     */
    private static String getLocalIpAddress()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Picks the first non-loopback IPv4 address with non-blank text, in the order
                    // the platform lists its interfaces; IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address) // IPV4
                        && !TextUtils.isEmpty(inetAddress.getHostAddress().toString().trim()))
                    {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            // A failure to list interfaces yields the same empty string as finding no match.
            return "";
        }
        return "";
    }

}
