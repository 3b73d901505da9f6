/*
 * Opens HTTPS connections that share one trust manager array and hostname verifier, then either
 * returns the response stream or saves a zip download to a file. getConnection builds the TLS
 * setup, and sendHttps and loadZipRes add timeouts and read from it. The static fields are set
 * once at class load and are used by every connection.
 */
package com.selvirix.common;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class HttpsUtil {
    /**
     * Stays null if the static initializer fails. SSLContext.init then falls back to the
     * platform's default trust managers.
     */
    private static TrustManager[] TRUST_MANAGER;
    /**
     * Applied to every connection made by getConnection.
     */
    private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

    private static final int READ_TIMEOUT = 30 * 1000;

    private static final int CONNECT_TIMEOUT = 30 * 1000;

    static {
        // A failure here is only logged, so the class still loads.
        try {
            TrustManager tm = new MyX509TrustManager();
            TRUST_MANAGER = new TrustManager[] { tm };
        } catch (Exception e) {
            Logger.writeLog("error", 1, "create TrustManager error.");
            CommonUtils.saveExceptionToFile("error", e);
        }
    }

    public static HttpsURLConnection getConnection(URL url) {
        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) url.openConnection();
            // A new TLS context is built for each call. The empty KeyManager array means no client
            // certificate is offered.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(new KeyManager[0], TRUST_MANAGER, new SecureRandom());
            // openConnection does not connect yet, so this verifier and socket factory take effect
            // on the later connect call.
            conn.setHostnameVerifier(hostnameVerifier);
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (KeyManagementException e) {
            Logger.writeLog("error", 1, "sendHttps : KeyManagementException happen");
            CommonUtils.saveExceptionToFile("error", e);
            conn = null;
        } catch (NoSuchAlgorithmException e) {
            Logger.writeLog("error", 1, "sendHttps : NoSuchAlgorithmException happen");
            CommonUtils.saveExceptionToFile("error", e);
            conn = null;
        } catch (IOException e) {
            Logger.writeLog("error", 1, "sendHttps : IOException happen");
            CommonUtils.saveExceptionToFile("error", e);
            conn = null;
        }
        // Null after any of the caught failures; no exception reaches the caller.
        return conn;
    }

    /**
     * 以https协议发送请求
     * 
     * @param url
     *            请求的url地址
     * @return InputStream 返回的数据流
     * @throws IOException
     */
    public static InputStream sendHttps(URL url) throws IOException {
        HttpsURLConnection conn = getConnection(url);
        // The request is read-only, with 30 s connect and read limits.
        conn.setDoOutput(false);
        conn.setDoInput(true);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.connect();
        // The caller owns this stream and must close it; the connection is not disconnected here.
        return conn.getInputStream();
    }

    /**
     * https协议下载zip包资源文件
     * 
     * @param filefromserver
     *            保存zip包的路径
     * @param resurl
     *            zip包网络地址
     * @return true:down load succ, false:download fail
     */
    public static boolean loadZipRes(String filefromserver, String resurl) {
        boolean bRet = false;
        URL url;
        HttpsURLConnection httpsConnect = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[1024 * 4];
        int size = 0;
        Logger.writeLog("mdm", 5, "https resurl " + resurl);
        // A null or empty URL, or one not ending exactly in ".zip" (the check is case-sensitive),
        // returns false without any request.
        if (!TextUtils.isEmpty(resurl)) {
            if (resurl.endsWith(".zip"))
                try {
                    url = new URL(resurl);
                    httpsConnect = getConnection(url);
                    httpsConnect.setDoOutput(false);
                    httpsConnect.setDoInput(true);
                    httpsConnect.setConnectTimeout(15000);
                    httpsConnect.setReadTimeout(15000);
                    httpsConnect.setRequestProperty("Connection", "Keep-Alive");
                    httpsConnect.setRequestProperty("User-Agent", "NetFox");
                    bis = new BufferedInputStream(httpsConnect.getInputStream());
                    // The file is opened only after the response stream exists, so a failed
                    // request leaves an existing file untouched.
                    fos = new FileOutputStream(filefromserver);
                    // Copies up to 4 KB per read until read returns -1.
                    while ((size = bis.read(buf)) != -1) {
                        fos.write(buf, 0, size);
                    }
                    // Any exception, including one caused by a null connection, skips this line
                    // and leaves the result false.
                    bRet = true;
                } catch (Exception e) {
                    Logger.writeLog("inode", 2, "loadZipRes : Exception happen");
                    CommonUtils.saveExceptionToFile("inode", e);
                } finally {
                    // Close errors are ignored so cleanup continues: the file is closed first and
                    // the connection is dropped last.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                        }
                    }
                    if (httpsConnect != null)
                        httpsConnect.disconnect();
                }
        }
        return bRet;
    }
}
