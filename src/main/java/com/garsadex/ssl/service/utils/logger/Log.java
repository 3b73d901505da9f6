/*
 * Static logger that sends every message passing the LEVEL threshold both to Android's logcat and
 * to a private app file, adding the caller's file:line and thread id. File lines collect in a
 * shared buffer and are written in batches of twenty, or earlier by flush, shutdown and packLogs.
 * init must run with a Context before anything reaches the file, because writeLog drops lines
 * while the stream is null. writeLog, flush, closeLogFile and packLogs touch the shared buffer,
 * counter, size and stream under the Log class monitor. When the file reaches 128 KiB it is
 * rotated into one backup file, and packLogs zips both files with logcat output and device
 * details.
 */
package com.garsadex.ssl.service.utils.logger;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Higher numbers are more severe, and a call prints when its level is >= LEVEL; for example LEVEL
 * = WARN (3) lets error (4) and warn (3) through but drops info (2) and debug (1).
 */
public class Log {
    /** 日志级别：错误，仅打印错误 */
    public static final int ERROR = 4;
    /** 日志级别：警告，将打印警告与错误 */
    public static final int WARN  = 3;
    /** 日志级别：信息，将打印信息、警告与错误 */
    public static final int INFO  = 2;
    /** 日志级别：调试，将打印全部日志 */
    public static final int DEBUG = 1;

    private static final String TAG             = Log.class.getSimpleName();
    private static final String LOG_FILE_NAME   = "AndroidClient.log";
    private static final String OLD_LOG_FILE_NAME = "AndroidClient.old.log";
    /**
     * 128 * 1024 = 131072; flush and closeLogFile compare mLogFileSize against it.
     */
    private static final long LOG_SIZE_LIMIT    = 128 * 1024;
    /**
     * Both flags are compile-time true, so every logging call takes the decorated message rather
     * than the bare msg.
     */
    private static final boolean PRINT_FILE_LINE = true;
    private static final boolean PRINT_TID = true;
    // 级别名称补齐为等宽，便于对齐
    private static final CharSequence LV_ERROR = "ERROR";
    private static final CharSequence LV_WARN  = " WARN";
    private static final CharSequence LV_INFO  = " INFO";
    private static final CharSequence LV_DEBUG = "DEBUG";
    /**
     * writeLog flushes once this many lines are buffered; flush resets the count to 0.
     */
    private static final int FLUSH_LOG_INTERVAL = 20;

    /**
     * Non-null once init has run, and it also acts as init's once-only guard, so later calls with
     * another Context change nothing.
     */
    private static           Context           mContext    = null;
    private static           FileOutputStream  mLogFile    = null;
    private static           SimpleDateFormat  mDateFormat = null;
    private static           StringBuilder     mLogBuffer  = null;
    private static           int               mBufferCount      = 0;
    /**
     * Running size used for rotation, seeded from the existing file's length on open so appended
     * content from earlier runs counts too.
     */
    private static           long              mLogFileSize= 0L;
    /** 当前日志输出级别，默认为信息 */
    public  static           int               LEVEL       = INFO;

    /**
     * 初始化日志组件
     * @param context 上下文
     * @return 无
     * @throws FileNotFoundException 
     */
    public static void init(Context context) throws FileNotFoundException {
        if (null == mContext) {
            mContext    = context;
            mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            mLogBuffer  = new StringBuilder(512);
            mBufferCount = 0;
            // If this throws, mContext is already set, so later init calls skip the whole block.
            openLogFile(LOG_FILE_NAME);
            // Runs after the file is open, so this first line is buffered for the file as well as
            // sent to logcat.
            info(TAG, "Log module initialized.");
        }
    }
    /**
     * 注销日志组件，通常在模块退出时需要调用。
     * @return 无
     */
    public static void shutdown() {
        // Writes pending lines and nulls the stream, after which writeLog discards lines; here
        // only packLogs reopens the file.
        closeLogFile();
    }
    /**
     * 输出错误信息日志
     * @param tag 标签
     * @param msg 消息内容
     * @return 无
     */
    public static void error(String tag, String msg) {
        if (ERROR >= LEVEL) {
            Throwable throwable = new Throwable();
            String message = String.format("%s {%s:%d}", msg, throwable.getStackTrace()[1].getFileName(), throwable.getStackTrace()[1].getLineNumber());
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            // The prefixed tag goes to both logcat and the file line.
            tag = "SFSDK_" + tag;
            android.util.Log.e(tag, PRINT_FILE_LINE ? message : msg);
            writeLog(LV_ERROR, tag, PRINT_FILE_LINE ? message : msg);
        }
    }
    /**
     * 输出错误信息日志，以及关联异常信息。
     * @param tag 标签
     * @param msg 消息内容
     * @param tr  异常信息
     * @return 无
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (ERROR >= LEVEL) {
            Throwable throwable = new Throwable();
            String message = String.format("%s {%s:%d}", msg, throwable.getStackTrace()[1].getFileName(), throwable.getStackTrace()[1].getLineNumber());
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.e(tag, PRINT_FILE_LINE ? message : msg, tr);
            // The file line gets only tr.getMessage(), not the stack trace that logcat receives; a
            // throwable with no message appends ":null".
            writeLog(LV_ERROR, tag, (PRINT_FILE_LINE ? message : msg) + ":" + tr.getMessage());
        }
    }
    /**
     * 输出警告信息日志
     * @param tag 标签
     * @param msg 内容
     * @return 无
     */
    public static void warn(String tag, String msg) {
        // Same formatting as error; it passes when LEVEL is WARN or lower.
        if (WARN >= LEVEL) {
            Throwable throwable = new Throwable();
            String message = String.format("%s {%s:%d}", msg, throwable.getStackTrace()[1].getFileName(), throwable.getStackTrace()[1].getLineNumber());
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.w(tag, PRINT_FILE_LINE ? message : msg);
            writeLog(LV_WARN, tag, PRINT_FILE_LINE ? message : msg);
        }
    }
    /**
     * 输出警告信息与异常信息
     * @param tag 标签
     * @param msg 内容
     * @param tr  异常信息
     * @return 无
     */
    public static void warn(String tag, String msg, Throwable tr) {
        if (WARN >= LEVEL) {
            Throwable throwable = new Throwable();
            String message = String.format("%s {%s:%d}", msg, throwable.getStackTrace()[1].getFileName(), throwable.getStackTrace()[1].getLineNumber());
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.w(tag, PRINT_FILE_LINE ? message : msg, tr);
            writeLog(LV_WARN, tag, (PRINT_FILE_LINE ? message : msg) + ":" + tr.getMessage());
        }
    }
    /**
     * 输出信息日志
     * @param tag 标签
     * @param msg 内容
     * @return 无
     */
    public static void info(String tag, String msg) {
        // LEVEL defaults to INFO, so info and above pass unless LEVEL is changed.
        if (INFO >= LEVEL) {
            Throwable throwable = new Throwable();
            String message = String.format("%s {%s:%d}", msg, throwable.getStackTrace()[1].getFileName(), throwable.getStackTrace()[1].getLineNumber());
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.i(tag, PRINT_FILE_LINE ? message : msg);
            writeLog(LV_INFO, tag, PRINT_FILE_LINE ? message : msg);
        }
    }
    /**
     * 输出信息与异常
     * @param tag 标签
     * @param msg 内容
     * @param tr  异常信息
     * @return 无
     */
    public static void info(String tag, String msg, Throwable tr) {
        if (INFO >= LEVEL) {
            Throwable throwable = new Throwable();
            String message = String.format("%s {%s:%d}", msg, throwable.getStackTrace()[1].getFileName(), throwable.getStackTrace()[1].getLineNumber());
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.i(tag, PRINT_FILE_LINE ? message : msg, tr);
            writeLog(LV_INFO, tag, (PRINT_FILE_LINE ? message : msg) + ":" + tr.getMessage());
        }
    }
    /**
     * 输出调试信息
     * @param tag 标签
     * @param msg 内容
     * @return 无
     */
    public static void debug(String tag, String msg) {
        // Passes only when LEVEL is set to DEBUG (1).
        if (DEBUG >= LEVEL) {
            Throwable throwable = new Throwable();
            // Index 1 must be the direct caller of debug; adding a helper method in between would
            // report the helper's location instead.
            String fileName = throwable.getStackTrace()[1].getFileName();
            int lineNumber = throwable.getStackTrace()[1].getLineNumber();
            String message = String.format("%s {%s:%d}", msg, fileName,
                    lineNumber);
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.d(tag, PRINT_FILE_LINE ? message : msg);
            writeLog(LV_DEBUG, tag, PRINT_FILE_LINE ? message : msg);
        }
    }
    /**
     * 输出调试信息与异常
     * @param tag 标签
     * @param msg 内容
     * @param tr  异常信息
     * @return 无
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (DEBUG >= LEVEL) {
            Throwable throwable = new Throwable();
            String fileName = throwable.getStackTrace()[1].getFileName();
            int lineNumber = throwable.getStackTrace()[1].getLineNumber();
            String message = String.format("%s {%s:%d}", msg, fileName,
                    lineNumber);
            if (PRINT_TID) {
                message        = String.format("[tid=%d] %s", Thread.currentThread().getId(), message);
            }
            tag = "SFSDK_" + tag;
            android.util.Log.d(tag, PRINT_FILE_LINE ? message : msg, tr);
            writeLog(LV_DEBUG, tag, (PRINT_FILE_LINE ? message : msg) + ":"
                    + tr.getMessage());
        }
    }

    public static void SCOV() {

    }

    /**
     * 把日志写到文件
     */
    public static void flush() {
        // Requires init to have run, since mLogBuffer and mLogFile are dereferenced without null
        // checks.
        try {
            synchronized (Log.class) {
                // An empty buffer skips the write, but the stream is still flushed and the size
                // still checked.
                if (mLogBuffer.length() > 0) {
                    mLogFile.write(mLogBuffer.toString().getBytes());
                    mLogFileSize += mLogBuffer.length();
                    mLogBuffer.setLength(0);
                    mBufferCount = 0;
                }
                mLogFile.flush();
                // For example, size 131100 >= 131072 closes the stream, deletes the backup,
                // renames the current file to the backup name and reopens; openLogFile then reads
                // the size of the now-absent file as 0.
                if (mLogFileSize >= LOG_SIZE_LIMIT) {
                    mLogFile.close();
                    mContext.deleteFile(OLD_LOG_FILE_NAME);
                    mContext.getFileStreamPath(LOG_FILE_NAME).renameTo(new File(mContext.getFilesDir(), OLD_LOG_FILE_NAME));
                    openLogFile(LOG_FILE_NAME);
                }
            }
            
        } catch (IOException e) {
            android.util.Log.w(TAG, "Unable to flush log file!", e);
        }

    }
    /**
     * 写入日志文件
     * @param level 日志级别
     * @param tag   日志标签
     * @param msg   日志消息
     * @return 无
     */
    private static void writeLog(CharSequence level, String tag, String msg) {
        // Same monitor as flush and closeLogFile; Java monitors are reentrant, so the nested flush
        // call does not block.
        synchronized (Log.class) {
            if (null != mLogFile) {
                String date = mDateFormat.format(new Date());
                // Each line holds a timestamp formatted as MM-dd HH:mm:ss, the bracketed level,
                // the bracketed tag, the message and a newline.
                mLogBuffer.append(date).append(" [").append(level).append("] [").append(tag).append("] ").append(msg).append('\n');
                mBufferCount++;
                if (mBufferCount >= FLUSH_LOG_INTERVAL) {
                    flush();
                }     
            }
           
        }
    }

    /**
     * logcat -d dumps the current system log and exits; every line is held in memory, and null is
     * returned if starting or reading the process fails.
     */
    public static String getLogcat() {
        StringBuilder strLog = new StringBuilder(66560);
        try {
            Process         logProcess  = Runtime.getRuntime().exec("logcat -d -v threadtime");
            BufferedReader reader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));
            String          line        = null;

            while ((line = reader.readLine()) != null) {
            	strLog.append(line).append('\n');
            }
            
        } catch (IOException e) {
            android.util.Log.e(TAG, "Unable to fetch system logcat!", e);
            return null;
        }
        return strLog.toString();
    }
    
    /**
     * Always returns a non-null string built from android.os.Build fields.
     */
    public static String getDeviceInfo() {
    	return String.format("Android version: %s(%s), API: %d\n" +
				"Manufacturer:    %s\n" +
				"Model:           %s\n" +
				"Product:         %s\n" +
				"ID:              %s\n" +
				"Board/CPU:       %s/%s\n", 
				android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.INCREMENTAL, android.os.Build.VERSION.SDK_INT, 
				android.os.Build.MANUFACTURER,
				android.os.Build.MODEL,
				android.os.Build.PRODUCT,
				android.os.Build.ID,
				android.os.Build.BOARD, android.os.Build.CPU_ABI);
    }
    
    /**
     * Writes up to four entries into zipFile: the current log, the backup log, logcat output and
     * device info, adding each file entry only if that file exists.
     */
    public static void packLogs(File zipFile) throws IOException {
        ZipOutputStream zipOut = null;
        FileInputStream fis = null;
        byte buffer[] = new byte[8192];
        int cnt;

        try {
            synchronized (Log.class) {
                // Closing first writes buffered lines and may rotate, so a file over the limit
                // appears below as the backup entry; holding the monitor makes other threads'
                // logging calls wait until packing ends.
                closeLogFile();
                // false truncates any existing zip file instead of appending to it.
                FileOutputStream fos = new FileOutputStream(zipFile, false);
                zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
                // add current log file
                if (mContext.getFileStreamPath(LOG_FILE_NAME).exists()) {
                    zipOut.putNextEntry(new ZipEntry(LOG_FILE_NAME));
                    fis = mContext.openFileInput(LOG_FILE_NAME);
                    // read returns -1 at end of file, which ends the copy loop.
                    while ((cnt = fis.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, cnt);
                    }
                    zipOut.flush();
                    zipOut.closeEntry();
                    fis.close();
                }
                // add old log file
                if (mContext.getFileStreamPath(OLD_LOG_FILE_NAME).exists()) {
                    zipOut.putNextEntry(new ZipEntry(OLD_LOG_FILE_NAME));
                    fis = mContext.openFileInput(OLD_LOG_FILE_NAME);
                    while ((cnt = fis.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, cnt);
                    }
                    zipOut.flush();
                    zipOut.closeEntry();
                    fis.close();
                }
                // add system logcat
                try {
                    // Has its own try, so a logcat failure skips only this entry and the device
                    // info is still written.
                    Process logProcess = Runtime.getRuntime().exec("logcat -d -v threadtime");
                    InputStream is = logProcess.getInputStream();
                    zipOut.putNextEntry(new ZipEntry("logcat.log"));
                    while ((cnt = is.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, cnt);
                    }
                    zipOut.flush();
                    zipOut.closeEntry();
                } catch (IOException e) {
                    // Errors during packing go straight to android.util.Log because the file
                    // stream is closed at this point.
                    android.util.Log.e(TAG, "Unable to get system logcat.", e);
                }
                String deviceInfo = getDeviceInfo();
                if (null != deviceInfo) {
                	zipOut.putNextEntry(new ZipEntry("DeviceInfo.log"));
                	zipOut.write(deviceInfo.getBytes());
                	zipOut.flush();
                	zipOut.closeEntry();
                }
                zipOut.finish();
                zipOut.close();
                // Reached only when everything above succeeds; on IOException the stream stays
                // null and file logging stops until another reopen.
                openLogFile(LOG_FILE_NAME);
            }
        }
        catch (IOException e) {
            android.util.Log.e(TAG, "Unable to pack log files!", e);
            // Rethrown after being reported, so the caller sees the packing failure.
            throw e;
        }
        finally {
            if (null != zipOut) {
                zipOut.close();
            }
            if (null != fis) {
                fis.close();
            }
        }
    }

    /**
     * 打开日志文件
     * @param logFileName 日志文件名称
     * @return 无
     */
    private static void openLogFile(String logFileName) throws FileNotFoundException {
        // Always reads the length of LOG_FILE_NAME, whatever name is passed in; every caller shown
        // passes LOG_FILE_NAME.
        mLogFileSize = mContext.getFileStreamPath(LOG_FILE_NAME).length();
        // MODE_APPEND keeps earlier content, so the file grows across restarts until rotation.
        mLogFile = mContext.openFileOutput(logFileName,
                Context.MODE_APPEND | Context.MODE_PRIVATE);
    }
    /**
     * 关闭日志文件
     */
    private static synchronized void closeLogFile() {
        // static synchronized locks Log.class, the same monitor used by writeLog, flush and
        // packLogs.
        if (null != mLogFile) {
            try {
                if (mLogBuffer.length() > 0) {
                    mLogFile.write(mLogBuffer.toString().getBytes());
                    mLogFileSize += mLogBuffer.length();
                    mLogBuffer.setLength(0);
                    mBufferCount = 0;
                }
                mLogFile.flush();
                mLogFile.close();
                // With the stream null, writeLog discards new lines until openLogFile runs again.
                mLogFile = null;
            } catch (IOException e) {
                android.util.Log.w(TAG, "Unable to close log file!", e);
            }
            // if log size exceeds limit, backup to old file
            if (mLogFileSize >= LOG_SIZE_LIMIT) {
                mContext.deleteFile(OLD_LOG_FILE_NAME);
                mContext.getFileStreamPath(LOG_FILE_NAME).renameTo(mContext.getFileStreamPath(OLD_LOG_FILE_NAME));
            }
        } else {
            // Reached when close is called before init or twice in a row.
            android.util.Log.w(TAG, "Trying to close file pointer null, not initialized?!");
        }
    }
}
