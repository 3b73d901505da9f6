/*
 * Reads a field from the subject of the certificate held in a card container. The constructor
 * builds a DxUProtect for a fixed AID and starts card initialisation, reporting to a
 * UsimResultCallback. Each getter opens the device, application and container through
 * openContainer. It then exports the certificate, parses it as X.509, extracts one subject value
 * and closes the container. Any failure returns an empty string.
 */
package com.selvirix.usim;

import android.content.Context;
import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import gsta.com.ui.DxUProtect;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:读取证书信息
 * 功能描述：
 * 读取使用中的证书信息，主要涉及AID，容器ID，UDUN PIN等参数信息的获取<br/>
 */

public class UsimUtils
{
    private static final String TAG = "UsimUtils";
    
    private DxUProtect uProtect;
    
    private static final String AID = "D1560000401000135900020200000000";
    
    private UsimResultCallback callback = new UsimResultCallback();
    
    /**
     * initCard gets the shared callback, so callers can poll getCallBack().isResultOk() to see
     * whether initialisation has finished before reading certificates.
     */
    public UsimUtils(Context context)
    {
        uProtect = new DxUProtect(context, AID);
        uProtect.initCard(callback);
        Logger.writeLog("usiminfo", 4, "initCard Success!");
    }
    
    public UsimResultCallback getCallBack()
    {
        return callback;
    }
    
    /**
     * Returns the value of the subject's first attribute. For example, a subject "CN=abc, OU=dept"
     * is cut at the first comma to "CN=abc", and the text after "=" gives "abc".
     */
    public String getUsimInfoUN(String containId, String uDunID)
    {
        String cn = "";
        if (openContainer(containId, uDunID))
        {
            byte[] certContent = uProtect.ExcportCertificate(false);
            try
            {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(
                    certContent));
                String subjectInfo = cert.getSubjectDN() + "";
                // If the subject has no comma, indexOf returns -1 and substring throws. The broad
                // catch below then leaves cn as "".
                String cnInfo = subjectInfo.substring(0, subjectInfo.indexOf(","));
                cn = cnInfo.substring(cnInfo.indexOf("=") + 1, cnInfo.length());
            }
            catch (Exception e)
            {
                CommonUtils.saveExceptionToFile("error",e);
            }
            // Runs only after a successful open. When openContainer returns false, nothing is
            // closed here.
            closeContainer();
        }
        return cn;
    }
    
    /**
     * Returns the OU value of the subject instead of the first attribute. Only
     * CertificateException is caught in this method.
     */
    public String getUsimInfoST(String containId, String uDunID)
    {
        String cn = "";
        if (openContainer(containId, uDunID))
        {
            byte[] certContent = uProtect.ExcportCertificate(false);
            try
            {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(
                    certContent));
                String subjectInfo = cert.getSubjectDN() + "";
                Logger.writeLog("usiminfo", 4, "[getUsimInfoSN]subjectInfo is " + subjectInfo);
                // The lookbehind and lookahead match the shortest text between "OU=" and the next
                // comma. For "CN=abc, OU=dept, O=org" this gives "dept". If OU is the last
                // attribute, with no comma after it, there is no match and cn stays "".
                Pattern pattern = Pattern.compile("(?<=OU=).*?(?=,)");
                Matcher matcher = pattern.matcher(subjectInfo);
                if (matcher.find())
                {
                    cn = matcher.group();
                }
                Logger.writeLog("usiminfo", 4, "[getUsimInfoSN]cn is " + cn);
            }
            catch (CertificateException e)
            {
                CommonUtils.saveExceptionToFile("error",e);
            }
            closeContainer();
        }
        return cn;
    }
    
    /**
     * Steps through ConnectDev, OpenApplication, VerifyPIN and OpenContainer in that order. Each
     * step runs only if the one before it returned 0. The first non-zero result is logged and
     * makes the method return false. A thrown exception from ConnectDev also returns false, before
     * any defaults are applied.
     */
    private boolean openContainer(String containId, String uDunID)
    {
        boolean success = true;
        int value;
        try
        {
            value = uProtect.ConnectDev();
        }
        catch (Exception e)
        {
            CommonUtils.saveExceptionToFile("error",e);
            return false;
        }
        // 无法获取到对应容器和pin码，使用默认值
        if (TextUtils.isEmpty(uDunID) || TextUtils.isEmpty(containId))
        {
            // 3F01：容器id 4b4f414c5f454343：容器名称
            containId = "3F01";
            uDunID = "4b4f414c5f454343";
        }
        // The defaults replace both ids whenever either one is empty. A caller cannot keep one of
        // them and default only the other.
        if (value == 0)
        {
            Logger.writeLog("usiminfo", 4, "connect usim success ");
            int resultOpenUD = uProtect.OpenApplication(containId);
            if (resultOpenUD == 0)
            {
                Logger.writeLog("usiminfo", 4, "open udun success ");
                int resultVerfiy = uProtect.VerifyPIN(0, "123456");
                if (resultVerfiy == 0)
                {
                    Logger.writeLog("usiminfo", 4, "login success ");
                    int resultContainer = uProtect.OpenContainer(uDunID);
                    // OpenContainer returns 0 for success and 1 for a failed open. Any other code
                    // is logged as a missing container; both failures give false.
                    if (resultContainer == 0)
                    {
                        Logger.writeLog("usiminfo", 4, "open container success");
                    }
                    else if (resultContainer == 1)
                    {
                        Logger.writeLog("usiminfo", 4, "open container failed");
                        success = false;
                    }
                    else
                    {
                        Logger.writeLog("usiminfo", 4, "container is not exist ");
                        success = false;
                    }
                }
                else
                {
                    Logger.writeLog("usiminfo", 4, "login failed");
                    success = false;
                }
            }
            else
            {
                Logger.writeLog("usiminfo", 4, "open udun failed  ");
                success = false;
            }
        }
        else
        {
            Logger.writeLog("usiminfo", 4, "connect usim failed value is:" + value);
            success = false;
        }
        return success;
    }
    
    private void closeContainer()
    {
        // The container is closed before the application, the reverse of the order in which they
        // were opened.
        uProtect.CloseContainer();
        uProtect.CloseApplication();
    }
}
