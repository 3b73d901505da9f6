/*
 * Downloads one app package into a file by byte range, so an interrupted download can resume, and
 * keeps the offsets in the database and shared size trackers. The constructor chooses between a
 * fresh start and a resume. If the target file already exists it loads the saved offsets;
 * otherwise run first asks the server for the size. run then hands the byte range to a
 * FileSplitterFetch worker and polls once a second until that worker reports it is done or the
 * shared app state stops being downloading. Failures broadcast a download-failed intent keyed by
 * the app name.
 */
package com.selvirix.activity.store.breakpointtrans;

import android.content.Intent;
import android.os.Handler;

import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.common.AppInstallSizeUtils;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppState;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class SiteFileFetch extends CommonThread {
    /**
     * Negative markers held in fileLength so they cannot clash with a real byte count: -1 means no
     * Content-Length header was found, -2 means the server answered with an error code.
     */
    public static int FILE_LENGTTH_UNKONWN = -1;
    public static int FILE_IS_NOT_ACCESS = -2;
    private SiteInfoBean siteInfoBean = null;
    private FileSplitterFetch fileSplitterFetch;
    private long endPos;
    /**
     * True only while no partial file exists on disk; run queries the size only in that case,
     * otherwise the offsets come from readPos.
     */
    private boolean bFirst = true;
    private long fileLength = FILE_LENGTTH_UNKONWN;
    private long startPos;
    private boolean bStop = false;
    private File tmpFile;
    /** Told once the fetch ends, when the caller handed one in; the app list redraws on it. */
    private Handler progressHandler;

    public SiteFileFetch(SiteInfoBean siteInfoBean, Handler progressHandler) {
        this(siteInfoBean);
        this.progressHandler = progressHandler;
    }

    public SiteFileFetch(SiteInfoBean siteInfoBean) {
        this.siteInfoBean = siteInfoBean;
        tmpFile = new File(siteInfoBean.getsFilePath() + File.separator + siteInfoBean.getsFileName());
        File fileDir = new File(siteInfoBean.getsFilePath());
        if (!fileDir.exists()) {
            Logger.writeLog("store", 4, "apk dir is not exist, make again.");
            fileDir.mkdirs();
        }
        // A file at this path is the partial output of an earlier fetch, so the saved offsets are
        // loaded instead of starting over; for example, stored offsets 500000 and 2000000 resume
        // at byte 500000.
        if (tmpFile.exists()) {
            bFirst = false;
            readPos();
        }
    }

    @Override
    public void run() {
        // Both stores are set to downloading first, because the wait loop below exits as soon as
        // AppStateUtils reports any other state.
        DBDownloadedApp.setAppState(siteInfoBean.getApkName(), AppState.STATE_DOWNLOADING);
        AppStateUtils.setAppState(siteInfoBean.getApkName(), AppState.STATE_DOWNLOADING);
        try {
            if (bFirst) {
                getFileSize(0);
                // On an unknown or inaccessible size, startPos and endPos keep their defaults of
                // 0, so the range check below does not start the worker.
                if (fileLength == FILE_LENGTTH_UNKONWN) {
                    Logger.writeLog("store", 1, "File length is not known!");
                } else if (fileLength == FILE_IS_NOT_ACCESS) {
                    Logger.writeLog("store", 1, "File is not access !");
                } else {
                    // A reported length of 2000000 gives the range 0 to 2000000; the end is also
                    // saved as the install size and as the end offset so a later resume can read
                    // it back.
                    startPos = 0;
                    endPos = fileLength;
                    AppInstallSizeUtils.setInstallSize(siteInfoBean.getApkName(), endPos);
                    DBDownloadedApp.setEndPos(siteInfoBean.getApkName(), endPos);
                }
            }
            fileSplitterFetch = new FileSplitterFetch(siteInfoBean.getsSiteURL(), siteInfoBean.getsFilePath()
                    + File.separator + siteInfoBean.getsFileName(), startPos, endPos, siteInfoBean.getApkName());
            Logger.writeLog("store", 5, "startPos = " + startPos + ", endPos = " + endPos);
            // An empty range means either nothing is left to fetch or the size was never found, so
            // no worker thread is started.
            if (endPos > startPos) {
                fileSplitterFetch.start();
            }
            // wait while the download is running and the app is still in the processing state
            while (!bStop && AppStateUtils.getAppState(siteInfoBean.getApkName()) == AppState.STATE_DOWNLOADING) {
                Thread.sleep(1000);
                // The worker's completion flag ends the wait early; otherwise the loop ends only
                // when the stop flag is set or something else changes the app state.
                if (fileSplitterFetch.isbDownOver()) {
                    break;
                }
            }
            Logger.writeLog("store", 5, "The file has been downloaded!");
        } catch (Exception e) {
            // Any exception here, including an interrupt during the sleep, is reported by a failed
            // broadcast carrying the app name as APP_ID.
            Logger.writeLog("store", 1, "breakpoint transmission error.");
            CommonUtils.saveExceptionToFile("error", e);
            Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
            intent.putExtra("APP_ID", siteInfoBean.getApkName());
            MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
        }
        // Sent after both success and failure, so the list redraws whatever the outcome.
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    /*
     * get the length of the file that was need download
     */
    public void getFileSize(int cnt) {
        try {
            URL url = new URL(siteInfoBean.getsSiteURL());
            Logger.writeLog("store", 3, "file url:" + url + "cnt is" + cnt);
            HttpURLConnection httpConnection = FuncUtils.getUrlConnection(url);
            httpConnection.setDoOutput(false);
            httpConnection.setDoInput(true);
            httpConnection.setConnectTimeout(15 * 1000);
            httpConnection.setReadTimeout(15 * 1000);
            httpConnection.setRequestProperty("Connection", "Keep-Alive");
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            httpConnection.connect();
            int responseCode = httpConnection.getResponseCode();
            String responseMessage = httpConnection.getResponseMessage();
            Logger.writeLog("store", 3, "apklen resourse response " + responseCode + ":"
                    + responseMessage);
            // A code of 400 or above marks the file not accessible, and the header scan is then
            // skipped so that mark is kept.
            if (responseCode >= 400) {
                Logger.writeLog("store", 1, "Download app responseCode is " + responseCode);
                fileLength = FILE_IS_NOT_ACCESS;
            }
            // The status check sits in the loop condition, so an error response never reads
            // headers; indexes start at 1 and the scan ends at the first null key.
            for (int i = 1; responseCode < 400; i++) {
                String sHeader = httpConnection.getHeaderFieldKey(i);
                if (sHeader == null) {
                    break;
                }
                Logger.writeLog("store", 3, sHeader + ":" + httpConnection.getHeaderField(sHeader));
                // The key match ignores case, so a lower-case "content-length" is also read.
                if (sHeader.equalsIgnoreCase("Content-Length")) {
                    // A value that does not parse as an int throws here and goes to the retry path
                    // below.
                    fileLength = Integer.parseInt(httpConnection.getHeaderField(sHeader));
                    break;
                }
            }
        } catch (Exception e) {
            Logger.writeLog("store", 5, "download file size is exception");
            // Each failure waits 10 seconds and calls itself with cnt plus one, so a
            // DEFAULT_RETRY_CNT of N allows up to N+1 attempts before the failed broadcast; errors
            // during the wait or the retry are dropped.
            if (cnt < CommonConstant.DEFAULT_RETRY_CNT) {
                try {
                    Thread.sleep(10000);
                    Logger.writeLog("store", 1 ,"get app file length failed,retry again.");
                    getFileSize(cnt+1);
                } catch (Exception ex) {
                }
            } else {
                Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
                intent.putExtra("APP_ID", siteInfoBean.getApkName());
                MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);
                Logger.writeLog("store", 1, "getFileSize error");
                CommonUtils.saveExceptionToFile("error", e);
            }
        }
        Logger.writeLog("store", 5, "download file size is " + fileLength);
    }

    /**
     * Restores the resume range from the database by app name and publishes both offsets to the
     * size trackers; if this throws, the offsets keep their values.
     */
    private void readPos() {
        try {
            startPos = DBDownloadedApp.getAppStartPos(siteInfoBean.getApkName());
            AppDownSizeUtils.setDownSize(siteInfoBean.getApkName(), startPos);
            endPos = DBDownloadedApp.getAppEndPos(siteInfoBean.getApkName());
            AppInstallSizeUtils.setInstallSize(siteInfoBean.getApkName(), endPos);
        } catch (Exception e) {
            Logger.writeLog("store", 1, "read startPos and endPos error");
            CommonUtils.saveExceptionToFile("error", e);
        }
    }
}
