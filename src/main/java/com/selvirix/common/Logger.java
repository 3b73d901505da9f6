/*
 * Writes leveled, timestamped log lines into one text file per tag and day under a fixed app log
 * directory, rotates and ages those files, and packs them into a daily zip for export. writeLog
 * filters by the static level threshold, rotates by size, then appends through appendFile, while
 * delLogFile uses getDateStr to read each file's day back from its name. createZipFile and
 * createMergeZipFile gather logs, SDK zips, AES-encrypted copies of the app databases and shared
 * preferences and an ANR trace, write them with addFilesToZip, then remove the encrypted
 * temporaries. All state is static, so level and VERSION_DIR are shared by every caller.
 */
package com.selvirix.common;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Logger {
    /**
     * Size threshold of 1,048,576 bytes; writeLog rotates a day file above it and drops it
     * outright above twice that.
     */
    private static final int FILE_MAX = 1024 * 1024;//1M
    /**
     * Milliseconds in a day, 86,400,000, used to turn an age in milliseconds into whole days.
     */
    private static final long msToDay = 24 * 3600 * 1000;

    /**
     * Threshold for writeLog: a message is written only when its level number is at most this, so
     * the default 5 (Detail) lets every level through.
     */
    private static int level = 5;
    /**
     * Set by writeInnerVersion and empty until that method runs.
     */
    public static String VERSION_DIR = "";

    /**
     * These tags become the file-name prefix in writeLog, giving names like tag-yyyyMMdd.txt.
     * getDateStr takes the date from just after the first dash, so a tag must not contain a dash
     * for its files to be aged.
     */
    public static final String INODE = "inode";

    public static final String CORDOVA_SDK = "cordova_Sdk";
    public static final String RECONNECT = "reconnect";// 重连
    public static final String MOBILE = "mobile";
    public static final String DESKTOP = "desktop";// 桌面显示
    public static final String SSL_VPN = "sslvpn";// sslvpn 动作
    public static final String STORE = "store";// 企业应用商店
    public static final String DBASE = "dbase";// 数据库
    public static final String WLAN = "wlan";// WLAN 动作
    public static final String GPS = "gps";// GPS动作
    public static final String MDM = "mdm";//MDM动作
    public static final String MESSAGE = "message"; //消息中心
    public static final String PORTAL = "portal";//门户
    public static final String EMO = "emo";
    public static final String ERROR = "error";//运行时的各类错误
    public static final String MQTT = "mqtt";//MQTT
    public static final String STATE = "state";//了解设备安全状态
    public static final String SXF = "sxf";
    public static final String INVOKE = "invoke";

    public static final String PORTAL_PKG = "portal_pkg";//门户插件打包功能
    public static final String EMO_PKG = "emo_pkg";
    public static final String MESSAGE_PKG = "message_pkg";//消息中心插件打包功能
    public static final String SSL_VPN_PKG = "sslvpn_pkg";//SSL VPN插件打包功能
    public static final String STORE_PKG = "store_pkg";//应用商店插件打包功能
    public static final String WLAN_PKG = "wlan_pkg";//WLAN插件打包功能
    public static final String STATE_PKG = "state_pkg";//设备安全状态检查插件打包功能
    public static final String MDM_PKG = "mdm_pkg";
    public static final String TEST = "test";

    public static final String USIM_INFO = "usiminfo";
    public static final String NET_INFO = "netinfo";

    public static final String UPGRADE = "upgrade";

    public static final String SXF_SDK = "sxf_sdk";

    public static final String WATER_MARK = "water_mark";

    public static final String RDP = "rdp";

    public static final String SCDL = "scdl";
    public static final String UPGRADE_ERROR = "upgrade_error";
    public static final String SXF_ERROR = "sxf_error";
    public static final String DBASE_ERROR = "dbase_error";

    public static final String ACCESSIBILITY = "accessibility";

    // 日志级别
    public static final int Fatal = 0;
    /**
     * The numbers match the cases in getLogLevel, which turns them into the bracketed tag on each
     * line; a lower number means more severe.
     */
    public static final int Error = 1;
    public static final int Warn = 2;
    public static final int Info = 3; // 流程信息
    public static final int Debug = 4; // 用于测试日志
    public static final int Detail = 5; // 详细日志

    public static final int STORE_1_DAY = 1;
    public static final int STORE_3_DAY = 3;
    public static final int STORE_5_DAY = 5;
    public static final int STORE_10_DAY = 10;

    public static final String LOG_DIR;
    public static final String LOG_MAIL_DIR;
    public static final String SDK_DIR;

    /**
     * 返回log文件的路径
     */
    public static String getLogDir() {
        return LOG_DIR;
    }

    public static String getMailLogDir() {
        return LOG_MAIL_DIR;
    }

    static {

        // Runs once at class load so the log directory exists before the first write; the mkdirs
        // result is ignored and writeLog tries again with mkdir.
        LOG_DIR = "/data/data/com.selvirix/log";
        LOG_MAIL_DIR = "/data/data/com.selvirix.email/log";
        SDK_DIR = "/data/data/com.selvirix.ies/";
        File path = new File(LOG_DIR);
        path.mkdirs();

    }

    /**
     * Picks the iNode/version folder on external storage if it is mounted, otherwise an internal
     * folder, and appends one "timestamp version" line to version.txt. Passing true deletes the
     * file first, so the history restarts after a fresh install. Any failure is swallowed.
     */
    public static void writeInnerVersion(boolean isFirstAfterInstalled){
        try{

            String msg = "";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String dir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();

                if (!dir.endsWith(File.separator)) {
                    dir += File.separator;
                }
                VERSION_DIR = dir + "iNode" + File.separator + "version";
            } else {
                VERSION_DIR = "/data/data/com.selvirix/version";
            }

            File path = new File(VERSION_DIR);
            if (path != null && (!path.exists()))
                path.mkdirs();
            File version = new File(
                    path + File.separator + "version.txt");
            if (isFirstAfterInstalled && version.exists()){
                version.delete();
            }

            if (!version.exists()) {
                version.createNewFile();
            }
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            msg = formatter.format(new Date());

            String ver = "V700R003B05D037";
            if (version.exists()){
                StringBuffer sb = new StringBuffer();
                sb.append(msg);
                sb.append(" ");
                sb.append(ver);
                sb.append(" ");
                sb.append("\n");
                appendFile(version,sb.toString());
            }


        }catch (Exception e){}
    }

    /**
     * Takes effect on the next writeLog or println call. Values outside 0–5 still act as a plain
     * numeric threshold: for example, -1 silences everything because even Fatal (0) is greater.
     */
    public static void setLevel(int l) {
        level = l;
    }

    /**
     * Returns the day from a log file name, or null if the name is not shaped like
     * prefix-yyyyMMdd….txt. Example: "mdm-" plus eight digits plus ".txt" is 16 characters, the
     * first dash is at 3, 3 + 11 = 14 fits, and characters 4 to 11 are parsed. A rotated -old.txt
     * file parses the same way because only the first dash counts, while daily zips fail the
     * ".txt" test and are never aged here.
     */
    private static Date getDateStr(String fName) {
        Date retDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                Locale.CHINA);

        if (fName == null || fName.length() < 12)
            return null;

        if (!fName.endsWith(".txt"))
            return null;

        if (fName.indexOf("-") == -1)
            return null;
        if (fName.indexOf("-") + 11 > fName.length())
            return null;
        String dateStr = fName.substring(fName.indexOf("-") + 1,
                fName.indexOf("-") + 9);

        if (dateStr != null && dateStr.length() == 8) {
            try {
                // A parse failure is logged to the inode file and null is returned, so the caller
                // leaves that file alone.
                retDate = formatter.parse(dateStr);
            } catch (ParseException e) {
                Logger.writeLog(Logger.INODE, Logger.Error, e.toString());
            }
        }
        return retDate;
    }

    /**
     * Deletes dated log files in logdir whose age in whole days is at least overDays, plus any
     * whose date is in the future. Files without a parsable date are kept.
     */
    public static void delLogFile(File logdir, int overDays) {
        Date date = new Date();
        long currentTime = date.getTime();

        File[] files = logdir.listFiles();
        if (files != null) {
            for (File f : files) {
                Date dateTime = getDateStr(f.getName());
                if (null != dateTime) {
                    // This is integer division from the parsed midnight. A file from today gives 0
                    // and one from yesterday gives 1, so overDays 1 keeps only today's files and
                    // overDays 3 keeps today and the two days before.
                    long time = (currentTime - dateTime.getTime()) / msToDay;
                    if (0 > time || time >= overDays) {
                        f.delete();
                    }
                }

            }
        }
    }

    /**
     * Unlike the two-argument form, removes every entry in the main log directory regardless of
     * date, zips included.
     */
    public static void delLogFile() {

        String logdirName = LOG_DIR;
        File logDir = new File(logdirName);

        if (logDir != null && logDir.exists() && logDir.isDirectory()) {
            File[] files = logDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Prints only when the threshold is exactly Debug (4); the default Detail level (5) prints
     * nothing.
     */
    public static void println(String oneLine) {
        if (level == Debug) {
            System.out.println(oneLine);
        }
    }

    /**
     * Appends one line to today's file for the given tag when logLevel passes the threshold. The
     * line format is "timestamp [threadId] [Level]:  text", and an unknown level leaves the
     * bracket tag empty.
     */
    public static void writeLog(String fileName, int logLevel, String oneLine) {
        if (level < logLevel) {
            return;
        }

        String logdirName = LOG_DIR;
        File logDir = new File(logdirName);

        if (!logDir.exists()) {
            if (!logDir.mkdir()) {
                System.out.println("Create directory " + logdirName + " failed!");
            }
        }

        // 输出log
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        String currThreadName = Long.toString(Thread.currentThread().getId());
        String msg = formatter.format(new Date());
        msg += " [" + currThreadName + "] ";

        // This local shadows the static threshold for the rest of the method and holds only the
        // tag text.
        String level = getLogLevel(logLevel);
        msg += level;
        msg += ":  " + oneLine + "\n";

        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");
        String dateStr = formatter1.format(new Date());

        // One file per tag per calendar day. A new day simply starts a new file, with no rotation
        // needed.
        String allFileName = LOG_DIR + File.separator + fileName + "-" + dateStr + ".txt";

        File logfile = new File(allFileName);
        if (logfile.exists()) {
            // 文件超过大小上限时删除或转存为-old文件
            long fileLen = logfile.length();
            // Rotation is checked before writing, so a file can pass the limit by one line.
            // Between 1 MB and 2 MB the file is copied to tag-yyyyMMdd-old.txt, replacing any
            // earlier -old file, and then removed; above 2 MB it is deleted without a copy.
            if (fileLen > 2 * FILE_MAX) {
                logfile.delete();
            } else if (fileLen > FILE_MAX) {
                File oldlogfile = new File(LOG_DIR + File.separator + fileName + "-" + dateStr + "-old.txt");
                if (oldlogfile.exists()) {
                    oldlogfile.delete();
                }
                CommonUtils.copyFile(logfile, oldlogfile);
                logfile.delete();
            }
        }

        // If the file cannot be created, the message is dropped, apart from a console line.
        if (!logfile.exists()) {
            try {
                if (!logfile.createNewFile()) {
                    System.out.println("create file " + allFileName + " failed!");
                    return;
                }
            } catch (IOException e) {
                return;
            }
        }

        appendFile(logfile, msg);
    }

    /**
     * Maps 0–5 to the bracketed names; any other value gives an empty string.
     */
    private static String getLogLevel(int level) {
        String logLevel = "";
        switch (level) {
            case 0:
                logLevel = "[Fatal]";
                break;
            case 1:
                logLevel = "[Error]";
                break;
            case 2:
                logLevel = "[Warn]";
                break;
            case 3:
                logLevel = "[Info]";
                break;
            case 4:
                logLevel = "[Debug]";
                break;
            case 5:
                logLevel = "[Detail]";
                break;
            default:
                //do nothing
        }

        return logLevel;
    }

    /**
     * Bytes come from the platform default charset. An IOException during the write is swallowed,
     * so a failed write loses that line.
     */
    private static void appendFile(File file, String content) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Without the seek, "rw" mode starts at offset 0 and would overwrite the head of the
            // file.
            raf.seek(file.length());
            raf.write(content.getBytes());
        } catch (FileNotFoundException e) {
            writeLog(INODE, Error, e.toString());
        } catch (IOException e) {

        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }

        return;
    }

    /**
     * @param isInodeLog true:以com.inode为根目录，压缩log.txt日志 false:以com.inode.email为根目录，压缩iMail.txt日志
     */
    public static File createZipFile(boolean isInodeLog) {
        // Builds yyyyMMddlog.zip in the main or mail log directory and returns it even when
        // packing fails, in which case it may be empty. The main variant bundles SDK zips, all
        // .txt logs, encrypted database and preference copies, the ANR trace if readable and the
        // launcher database if present. The mail variant packs only its .txt logs.
        File file = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String msg = formatter.format(new Date());
        String zipFileName = (isInodeLog ? LOG_DIR : LOG_MAIL_DIR) + File.separator + msg + "log.zip";
        file = new File(zipFileName);
        try {
             // Earlier SDK zips are cleared first, so the later scan collects only SDK zips that
             // exist after zipSdkFiles runs. Today's earlier archive is not SDK-named and is
             // removed separately just below.
             deleteZipFiles(isInodeLog);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                }
            }

            CommonUtils.zipSdkFiles(SDK_DIR);

            // Includes rotated -old.txt files, since only the suffix is matched.
            List<File> listTxt = getAllFileBySuffix(isInodeLog, "txt");

            List<File> listSDKZip = null;
            if (isInodeLog){
                    listSDKZip = getAllFileBySuffix(isInodeLog, "zip");
                writeLog(Logger.TEST, Logger.Debug, "list sdk zip:"+listSDKZip);
            }

            // 获取数据库文件，加密之后打包
            if (isInodeLog) {
                List<File> zipUse = new ArrayList<File>();
                zipUse.addAll(listSDKZip);
                zipUse.addAll(listTxt);

               // The encrypted copy, not the live database, goes into the archive; deleteTmpFile
               // removes it once the zip is written.
               File databaseCiphertextFile = getDatabaseFile();
               zipUse.add(databaseCiphertextFile);

                List<File> sharedPreFiles = getSharedPreFiles();
                zipUse.addAll(sharedPreFiles);

                try {
                    // A missing or unreadable trace file is skipped, and an exception here is only
                    // logged, so it cannot abort the archive.
                    File tracefile = getTracesFile();
                    if (tracefile.exists() && tracefile.canRead()) {
                        zipUse.add(tracefile);
                    }
                } catch (Exception e) {
                    writeLog(Logger.INODE, Logger.Error,
                            "[createZipFile] packet traces file failed.");
                }

                try {
                    File launcherdatabase = new File("/data/data/com.selvirix/databases/launcher.db");
                    if (launcherdatabase.exists() && launcherdatabase.canRead()) {
                        File launcherDatabaseCiphertextFile = getLauncherDatabaseFile();
                        zipUse.add(launcherDatabaseCiphertextFile);
                    }
                } catch (Exception e) {
                    writeLog(Logger.INODE, Logger.Error,
                            "[createZipFile] getLauncherDatabaseFile failed.");
                }

                // Must run before deleteTmpFile, because the zip reads the encrypted temporaries
                // by path.
                addFilesToZip(file, zipUse.toArray(new File[0]));
                deleteTmpFile();
            } else {
                addFilesToZip(file, listTxt.toArray(new File[0]));
            }

        } catch (Exception e) {
            CommonUtils.saveExceptionToFile(INODE,e);
        }

        return file;
    }

    /**
     * Produces the main daily zip with the mail logs nested inside. It first calls
     * createZipFile(false), renames that result to iMail plus its name in the mail directory, then
     * repeats the main packing with that file added. As with createZipFile, the file is returned
     * even when packing fails.
     */
    public static File createMergeZipFile() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String msg = formatter.format(new Date());
        String zipFileName = LOG_DIR + File.separator + msg + "log.zip";
        File file = new File(zipFileName);
        File iMailLogTemp = createZipFile(false);
        File iMailLog = new File(getMailLogDir() + File.separator, "iMail" + iMailLogTemp.getName());
        // The rename gives the nested archive a name that cannot collide with other entry names
        // keyed in addFilesToZip.
        iMailLogTemp.renameTo(iMailLog);
        try {
                deleteZipFiles(true);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                }
            }
            CommonUtils.zipSdkFiles(SDK_DIR);
            List<File> listTxt = getAllFileBySuffix(true, "txt");
            List<File> listZip = getAllFileBySuffix(true, "zip");
            List<File> zipUse = new ArrayList<File>();
            zipUse.addAll(listZip);
            zipUse.addAll(listTxt);
            File databaseCiphertextFile = getDatabaseFile();
            zipUse.add(databaseCiphertextFile);
            List<File> sharedPreFiles = getSharedPreFiles();
            zipUse.addAll(sharedPreFiles);
            zipUse.add(iMailLog);
            try {
                File tracefile = getTracesFile();
                if (tracefile.exists() && tracefile.canRead()) {
                    zipUse.add(tracefile);
                }
            } catch (Exception e) {
                writeLog(Logger.INODE, Logger.Error,
                        "[createMergeZipFile] packet traces file failed.");
            }
            try {
                File launcherdatabase = new File("/data/data/com.selvirix/databases/launcher.db");
                if (launcherdatabase.exists() && launcherdatabase.canRead()) {
                    File launcherDatabaseCiphertextFile = getLauncherDatabaseFile();
                    zipUse.add(launcherDatabaseCiphertextFile);
                }
            } catch (Exception e) {
                writeLog(Logger.INODE, Logger.Error,
                        "[createMergeZipFile] getLauncherDatabaseFile failed.");
            }
            addFilesToZip(file, zipUse.toArray(new File[0]));
            deleteTmpFile();
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile(INODE, e);
        }
        return file;
    }

    /**
     * Writes an encrypted copy of iNode.db to iNodeinfo beside it. encryptFile appends, so this
     * copy holds only this run's data when deleteTmpFile has removed the previous one.
     */
    private static File getDatabaseFile() {
        File database = new File("/data/data/com.selvirix/databases/iNode.db");
        File tmpFile = new File("/data/data/com.selvirix/databases/iNodeinfo");
        encryptFile(database, tmpFile);
        return tmpFile;
    }

    /**
     * Like getDatabaseFile, but deletes and recreates launcherinfo first, so the append in
     * encryptFile starts from an empty file.
     */
    private static File getLauncherDatabaseFile() {
        File database = new File("/data/data/com.selvirix/databases/launcher.db");
        File tmpFile = new File("/data/data/com.selvirix/databases/launcherinfo");
        if (tmpFile.exists()) {
            tmpFile.delete();
            try {
                tmpFile.createNewFile();
            } catch (Exception e) {
            }
        }

        encryptFile(database, tmpFile);
        return tmpFile;
    }

    /**
     * Fixed system ANR trace path; callers check that it exists and is readable.
     */
    private static File getTracesFile() {
        return new File("/data/anr/traces.txt");
    }


    /**
     * Removes what getDatabaseFile, getLauncherDatabaseFile and getSharedPreFiles produced.
     * shared_prefs1 is a directory, so it is cleared through wipeData.
     */
    private static void deleteTmpFile() {
        File tmpFile = new File("/data/data/com.selvirix/databases/iNodeinfo");
        tmpFile.delete();
        tmpFile = new File("/data/data/com.selvirix/databases/launcherinfo");
        tmpFile.delete();


        tmpFile = new File("/data/data/com.selvirix/shared_prefs1");
        wipeData(tmpFile);
    }

    /**
     * Mirrors each entry of shared_prefs into shared_prefs1 as an encrypted file of the same name
     * and returns the copies. A missing source directory gives an empty list.
     */
    private static List<File> getSharedPreFiles() {
        List<File> tmpFiles = new ArrayList<File>();
        File originFile = new File("/data/data/com.selvirix/shared_prefs");
        File tmpFile = new File("/data/data/com.selvirix/shared_prefs1");
        tmpFile.mkdirs();
        File[] files = originFile.listFiles();
        if (files != null) {
            for (File f : files) {
                File sourceFile = f;
                File targetFile = new File(tmpFile, f.getName());
                encryptFile(sourceFile, targetFile);
                tmpFiles.add(targetFile);
            }
        }
        return tmpFiles;
    }

    /**
     * Deletes recursively, removing children first because File.delete fails on a non-empty
     * directory. Once the directory is gone, isFile is false, so no path is deleted twice.
     */
    private static void wipeData(File dir) {
        if (dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File f : fileList) {
                    wipeData(f);
                }
            }
            dir.delete();
        }
        if (dir.isFile()) {
            dir.delete();
        }
    }

    /**
     * Streams file through the AES cipher set up below into newFile, which is opened in append
     * mode. PKCS5 padding always adds 1–16 bytes up to a multiple of 16: a 100-byte file gives 112
     * and a 32-byte file gives 48. Failures go to CommonUtils.saveExceptionToFile and leave
     * newFile partly written or empty.
     */
    private static void encryptFile(File file, File newFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        CipherInputStream cis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new BufferedOutputStream(new FileOutputStream(newFile, true));
            SecretKeySpec secretKeySpec = new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            cis = new CipherInputStream(bis, cipher);
            byte[] bArr = new byte[1024];
            // 每次从CipherInputStream中读出加密后的数据
            while (true) {
                // Each read returns up to 1024 encrypted bytes; the final padded block appears
                // only at the end of input, before -1 is returned.
                int length = cis.read(bArr);
                if (length == -1) {
                    break;
                }
                // 写入目标文件
                bos.write(bArr, 0, length);
                // 清缓存
                bos.flush();
            }

        } catch (IOException e) {
            CommonUtils.saveExceptionToFile(INODE, e);
        } catch (NoSuchAlgorithmException e) {
            CommonUtils.saveExceptionToFile(INODE, e);
        } catch (NoSuchPaddingException e) {
            CommonUtils.saveExceptionToFile(INODE, e);
        } catch (InvalidKeyException e) {
            CommonUtils.saveExceptionToFile(INODE, e);
        } finally {
            // Closing the buffered output first writes its last bytes. Closing the cipher stream
            // also closes the file input beneath it, so the final close of bis repeats that step.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Removes only SDK-named zips, since getAllFileBySuffix filters zips that way; each deletion
     * is logged at Debug under the test tag.
     */
    private static void deleteZipFiles(boolean isInodeLog) {
        List<File> zipList = getAllFileBySuffix(isInodeLog, "zip");
        if (zipList != null && zipList.size() != 0) {
            for (File f : zipList) {
                writeLog(Logger.TEST, Logger.Debug, "delete zip name is:" + f.getName());
                f.delete();
            }
        }
    }

    /**
     * Lists files in the main or mail log directory whose names end in "." plus the suffix. For
     * "zip", only names containing SDK are kept, so daily yyyyMMddlog.zip and iMail archives are
     * never returned.
     */
    public static List<File> getAllFileBySuffix(boolean isInodeLog, String suffix) {
        List<File> txtList = new ArrayList<File>();
        File logDir = new File(isInodeLog ? LOG_DIR : LOG_MAIL_DIR);
        if (logDir != null && logDir.exists() && logDir.isDirectory()) {
            File[] files = logDir.listFiles();
            for (File f : files) {
                if (f.getName().endsWith("." + suffix)) {
                    if (suffix.equals("zip")) {
                        if (!f.getName().contains("SDK")) {
                            continue;
                        }
                    }
                    txtList.add(f);
                }
            }
        }
        return txtList;
    }


    /**
     * Writes every file into zipFile, replacing its contents, with each entry named by the bare
     * file name. Files are keyed by name in insertion order, so two inputs sharing a name keep the
     * first one's position but the last one's contents.
     */
    private static void addFilesToZip(File zipFile, File[] txtFiles) throws IOException {

        if (!zipFile.exists()) {
            zipFile.createNewFile();
        }
        Map<String, File> filesForZIP = new LinkedHashMap<String, File>();
        for (File file : txtFiles) {
            String name = file.getName();
            filesForZIP.put(name, file);
        }

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        BufferedOutputStream bos = new BufferedOutputStream(zos);
        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];
        for (String name : filesForZIP.keySet()) {
            File newFile = filesForZIP.get(name);
            ZipEntry entry = new ZipEntry(name);

            // 4294967295 is 2^32 − 1, the largest size a classic zip header holds. Bigger files
            // skip setSize and leave the stream to record the size itself.
            if (newFile.length() > 4294967295L) {
                // 超出自带最大长度的情况下，设置为默认
            } else {
                entry.setSize(newFile.length());
            }

            zos.putNextEntry(entry);
            BufferedInputStream newBis = new BufferedInputStream(new FileInputStream(newFile));


            int len;
            while ((len = newBis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            newBis.close();
            // The buffered wrapper must be flushed before closeEntry; otherwise its pending bytes
            // would land in the next entry.
            bos.flush();
            zos.closeEntry();
        }
        // finish writes the zip's central directory; closing bos then closes zos and the
        // underlying file.
        zos.finish();
        bos.close();
    }
}
