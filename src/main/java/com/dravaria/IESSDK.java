package com.dravaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dravaria.common.IESBase64;
import com.dravaria.document.AuthControllerConfig;
import com.dravaria.fingerprint.FingerprintActivity;
import com.dravaria.gesturepassword.ActionCallBack;
import com.dravaria.gesturepassword.CreateGesturePasswordActivity;
import com.dravaria.gesturepassword.LockPatternUtils;
import com.dravaria.gesturepassword.UnlockGesturePasswordActivity;
import com.dravaria.portal.PortalConfig;
import com.dravaria.portal.PortalOperate;
import com.dravaria.sslvpn.VPNConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主要功能：<br>
 * 1. 初始化SDK<br>
 * 2. 校验License<br>
 * 3. WebView 代理<br>
 * 4. 版本获取<br>
 * 
 */
public class IESSDK
{
    
    private static boolean iesInit = false;
    
    private static Context iesContext = null;
    
    /**日志级别为info
     * 
     */
    public static final int LOG_LEVEL_INFO = 3;
    
    /**日志级别为detail
     * 
     */
    public static final int LOG_LEVEL_DETAIL = 5;

    /** Times init was run again by an SDK call after it had failed. */
    public static int sdkInitRetryCnt = 0;

    private static int iesInitErrCode = ErrorCode.SUCCESS;

    private static String iesLogPath = null;

    private static int iesLogLevel = LOG_LEVEL_INFO;

    private static ActionCallBack actionCallBack = null;
    
    /**
     * 初始化iES SDK
     * 设置日志级别、读取配置、校验License、设置日志目录和HTTP代理
     * @param context
     * @param logDirPath
     * @param logLevel
     * @throws IESException
     */
    public static void init(Context context,
        String logDirPath, int logLevel, boolean httpTransForm) throws IESException
    {
        // These are saved before anything can fail, so getContext and the getters work after a
        // failed init.
        iesContext = context;
        iesLogPath = logDirPath;
        iesLogLevel = logLevel;
        // Any level other than LOG_LEVEL_DETAIL is logged as INFO. getIESLogLevel still returns
        // the value that was passed in.
        if (logLevel != LOG_LEVEL_DETAIL)
        {
            Logger.setLevel(LOG_LEVEL_INFO);
        }
        else
        {
        	Logger.setLevel(logLevel);
        }
        // The configs load before the license check because the stored license is read from
        // GlobalConfig.
        GlobalConfig.init(context);
        VPNConfig.init(context);
        PortalConfig.init(context);
        AuthControllerConfig.init(context);
        // Apps with this package name skip both the library check and the license check.
        if (!"com.selvirix".equals(context.getPackageName()))
        {
            try
            {
                loadLib(context);

                checkLicenseValid(context);
            }
            catch (IESException e)
            {
                // The code is recorded and the exception rethrown. iesInit stays as it was before.
                iesInitErrCode = e.getErrorCode();
                throw e;
            }
        }
        
        PortalOperate.getCurrentOperate();
        
        // The default directory is <external storage>/iES/<package name>/log. iesLogPath keeps the
        // argument exactly as passed, including null or empty.
        if (TextUtils.isEmpty(logDirPath))
        {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!sdPath.endsWith(File.separator))
            {
                sdPath = new StringBuilder(String.valueOf(sdPath)).append(File.separator).toString();
            }
            String logDir = new StringBuilder(String.valueOf(sdPath)).append("iES").append(File.separator) 
                        .append(context.getPackageName())
                        .append(File.separator).append("log")
                        .toString();
            logDirPath = logDir;
        }
        Logger.LOG_DIR = logDirPath;
        File path = new File(Logger.LOG_DIR);
        path.mkdirs();
        try
        {
            Logger.delLogFile(3);
        }
        catch (Exception ex)
        {
            // Any failure while deleting old logs is reported as LOG_PATH_ERROR.
            iesInitErrCode = ErrorCode.LOG_PATH_ERROR;
            throw new IESException(ErrorCode.LOG_PATH_ERROR);
        }
        
        if (!httpTransForm)
        {
            // With forwarding off, the JVM-wide proxy settings are cleared and the port is set to
            // 0. webviewHttpTransForm then passes that 0 on.
            System.setProperty("proxySet", "false");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            GlobalConfig.setHttpPort(0);
        }
        else
        {
            HttpProxyServer.startProxy();
        }
        
        // This is the only place iesInit is set, and only after every step has passed.
        iesInit = true;
        iesInitErrCode = ErrorCode.SUCCESS;
    }

    /** Error code of the last init that failed; SUCCESS once an init passed. */
    public static int getIESInitErrCode()
    {
        return iesInitErrCode;
    }

    public static String getIESLogPath()
    {
        return iesLogPath;
    }

    public static int getIESLogLevel()
    {
        return iesLogLevel;
    }

    /** The callback that the last gesture or fingerprint screen started through the SDK reports to. */
    public static ActionCallBack getActionCallBack()
    {
        return actionCallBack;
    }

    /**
     * Shows the unlock screen (activityClass, or the SDK's own one when null); its result goes
     * to callBack with gestureCode.
     */
    public static void checkGestureActivity(Context context, int gestureCode, ActionCallBack callBack,
        String path, Class<?> activityClass, int flags)
    {
        // There is a single shared callback slot. Starting any gesture or fingerprint screen
        // replaces the callback of the previous one.
        actionCallBack = callBack;
        Intent intent = new Intent(context,
            activityClass == null ? UnlockGesturePasswordActivity.class : activityClass);
        intent.putExtra("gestureCode", gestureCode);
        intent.putExtra("path", path);
        // If context is not an Activity, flags must include FLAG_ACTIVITY_NEW_TASK or
        // startActivity throws.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /** Shows the screen that creates (or changes) the gesture password. */
    public static void setGestureActivity(Context context, String path, int flags)
    {
        Intent intent = new Intent(context, CreateGesturePasswordActivity.class);
        intent.putExtra("path", path);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Turning on creates a gesture password; turning off asks for the current one first and
     * reports closeGesture to callBack.
     */
    public static void setGesturePasswordLockEnable(Context context, boolean enable, ActionCallBack callBack,
        String path, int flags)
    {
        actionCallBack = callBack;
        if (enable)
        {
            // This keeps the callback just stored; setGestureActivity does not set one itself.
            setGestureActivity(context, path, flags);
        }
        else
        {
            Intent intent = new Intent(context, UnlockGesturePasswordActivity.class);
            intent.putExtra("close", true);
            intent.putExtra("path", path);
            intent.addFlags(flags);
            context.startActivity(intent);
        }
    }

    public static boolean getGesturePasswordLockEnable()
    {
        return GlobalConfig.getEnableGesturePassword();
    }

    /** Deletes the saved gesture password and its failure and lockout records. */
    public static void clearGesturePasswordLock()
    {
        // This uses the context saved by init, so init must have run.
        LockPatternUtils.clearLock(iesContext);
        GlobalConfig.setEnableGesturePassword(false);
        GlobalConfig.setCheckedCount(0);
        GlobalConfig.setCountdownSecond(0);
    }

    /** Shows the fingerprint screen (activityClass, or the SDK's own one when null). */
    public static void checkFingerActivity(Context context, int gestureCode, ActionCallBack callBack,
        Class<?> activityClass, int flags)
    {
        actionCallBack = callBack;
        Intent intent = new Intent(context, activityClass == null ? FingerprintActivity.class : activityClass);
        intent.putExtra("gestureCode", gestureCode);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
    
    /**
     * 校验当前License是否有效
     * @param context
     */
    public static void checkLicenseValid(Context context) throws IESException
    {
        // A null context falls back to the one saved by init, so this needs init to have run
        // first.
        if (context == null)
        {
            context = iesContext;
        }
        GlobalConfig.init(context);
        loadLib(context);
        
        String license = GlobalConfig.getLicenseInfo();
        if (TextUtils.isEmpty(license))
        {
            throw new IESException(ErrorCode.LICENSE_IS_INVALID);
        }
        String decryptedLic = getLincenceInfo(license);
        long[] licTimeArray = parseLicenseAndGetExprieTime(decryptedLic);
        
        long curTime = System.currentTimeMillis();
        // Expiry has no time of day, so it is midnight at the start of that day in the default
        // time zone. The license stops working when that day begins.
        if (curTime > licTimeArray[0])
        {
            throw new IESException(ErrorCode.LICENSE_IS_EXPRIED);
        }
        // A clock earlier than the license's creation time fails with its own code.
        if (curTime < licTimeArray[1])
        {
            throw new IESException(ErrorCode.LICENSE_CUR_TIME_FAIL);
        }
    }
    
    /**
     * 获取当前License的过期日期
     * @param context
     * @return 过期时间如果未输入或输入错误则会抛出LICENSE_IS_INVALID 异常
     */
    public static Date getLicenseExprieDate(Context context) throws IESException
    {
        if (context == null)
        {
            context = iesContext;
        }
        GlobalConfig.init(context);
        loadLib(context);
        String license = GlobalConfig.getLicenseInfo();
        if (TextUtils.isEmpty(license))
        {
            throw new IESException(ErrorCode.LICENSE_IS_INVALID);
        }
        String decryptedLic = getLincenceInfo(license);
        long[] licTimeArray = parseLicenseAndGetExprieTime(decryptedLic);
        return new Date(licTimeArray[0]);
    }
    
    /**
     * 注册license
     * @throws IESException
     */
    public static void registLicense(Context context,String license) throws IESException
    {
        if (context == null)
        {
            context = iesContext;
        }
        GlobalConfig.init(context);
        loadLib(context);
        
        // The license is parsed before it is saved, so a license that fails to parse throws and
        // never replaces the stored one.
        String decryptedLic = getLincenceInfo(license);
        parseLicenseAndGetExprieTime(decryptedLic);
        GlobalConfig.setLicenseInfo(license);
    }
    
    /**
     * 根据decode之后的license获得License过期时间和授权时间。
     * @param decryptLicense 已经解密过的License
     * @return 过期时间和授权时间
     */
    @SuppressLint("SimpleDateFormat")
    private static long[] parseLicenseAndGetExprieTime(String decryptLicense) throws IESException
    {
        if (TextUtils.isEmpty(decryptLicense))
        {
            throw new IESException(ErrorCode.LICENSE_IS_INVALID);
        }
        // Splitting on a literal "$" drops trailing empty strings, so "a$b$c$" gives 3 parts and
        // is read as the plain form.
        String[] licPart = decryptLicense.split("\\$");
        // Lenient SimpleDateFormat rolls out-of-range fields over and ignores trailing text, so a
        // malformed date can still parse.
        SimpleDateFormat exprieDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat createDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date experieDate = null;
        Date createDate = null;
        switch (licPart.length)
        {
            case 3:// 普通license license$过期日期$授权日期
                try
                {
                    experieDate = exprieDateFormat.parse(licPart[1]);
                    createDate = createDateFormat.parse(licPart[2]);
                }
                catch (ParseException e)
                {
                    throw new IESException(ErrorCode.LICENSE_IS_INVALID);
                }
                // Each parse also rewrites the stored license server: it is cleared for 3 parts
                // and set to part 1 for 4 parts.
                GlobalConfig.setLicenseServer("");
                break;
            case 4:// 带license 服务器地址的license license$服务器地址$过期日期$授权日期
                try
                {
                    experieDate = exprieDateFormat.parse(licPart[2]);
                    createDate = createDateFormat.parse(licPart[3]);
                }
                catch (ParseException e)
                {
                    throw new IESException(ErrorCode.LICENSE_IS_INVALID);
                }
                GlobalConfig.setLicenseServer(licPart[1]);
                break;
            default:// 不可用的license
                throw new IESException(ErrorCode.LICENSE_IS_INVALID);
                
        }
        if (experieDate == null 
            || createDate == null)
        {
            throw new IESException(ErrorCode.LICENSE_IS_INVALID);
        }
        // Index 0 is expiry and index 1 is creation; both callers depend on this order.
        return new long[] {experieDate.getTime() , createDate.getTime()};
    }
    
    
    
    
    
    
    /**
     * WebView HTTP代理转发
     * @param webview
     * @return
     */
    public static boolean webviewHttpTransForm(WebView webview)
    {
        return WebViewProxy.setProxy(webview, "0.0.0.0", GlobalConfig.getHttpPort(), false);
    }
    
    /**
     * 取消WebView HTTP代理转发
     * @param webview
     * @return
     */
    public static boolean cancelWebviewHttpTransForm(WebView webview)
    {
        return WebViewProxy.setProxy(webview, "0.0.0.0", GlobalConfig.getHttpPort(), true);
    }
    
    
    /**
     * 获取iES版本
     * @return
     */
    public static String getSDKVersion()
    {
        return "7.2.9";
    }
    
    public static boolean isIesInit()
    {
        return iesInit;
    }
    
    public static Context getContext()
    {
        return iesContext;
    }
    
    private static String getFileMD5String(File file)
    {
        String result = null;
        InputStream fis = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = fis.read(buffer)) > 0)
            {
                md5.update(buffer, 0, numRead);
            }
            // The value is the Base64 of the 16-byte MD5 digest: 24 characters ending in "==", the
            // same shape as SO_MD5 and SO_X86_MD5.
            result = new String(IESBase64.encode(md5.digest()));
        }
        catch (Exception e)
        {
            result = "";
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return result;
    }
    
    private static final String SO_X86_MD5 = "g7Whgjb6gPQM5ipt02q78w==";
    private static final String SO_MD5 = "4eVffKneoQId9c3aJ446ig==";
    
    
    private static void loadLib(Context context) throws IESException
    {
        // The library loads only when the file's digest matches one of the two constants below. A
        // missing or unreadable file gives a digest that matches neither, so it fails with
        // SO_LIB_IS_INVALID before loadLibrary runs.
        File f = new File("/data/data/" + context.getPackageName() + "/lib/libies.so");
        String soMd5 = getFileMD5String(f);
        if (f.exists()
            &&(SO_MD5.equals(soMd5) || SO_X86_MD5.equals(soMd5)))
        {
            // This runs on every init and license call. A second loadLibrary of an already loaded
            // library in the same class loader does nothing.
            System.loadLibrary("ies");
        }
        else
        {
            throw new IESException(ErrorCode.SO_LIB_IS_INVALID);
        }
    }
    
    /**解密license
     * @param license 加密的license
     * @return 返回解密后的license
     */
    private static native String getLincenceInfo(String license);
}
