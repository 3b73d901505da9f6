/*
 * Downloads one app package over HTTP into a local file, starting from a resume offset and writing
 * through a FileAccessI opened at that offset. run calls downloadExecute. It loops while bytes
 * remain and the app's shared state is still downloading. Each pass asks the server for
 * "bytes=startPos-" and skips ahead itself when a full 200 body comes back. Each write advances
 * startPos and raises the stored high-water mark in AppDownSizeUtils. When endPos is reached, it
 * records the downloaded state and broadcasts success. On an exception it waits and calls itself
 * again, and it broadcasts failure once the retries run out.
 */
package com.selvirix.activity.store.breakpointtrans;

import android.content.Intent;
import android.util.Log;

import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.mqtt.push.MsgReceive;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;

public class FileSplitterFetch extends CommonThread {
	private HttpURLConnection httpConnection;
	private InputStream      input;
	private Timer tr;
	
	/**
	 * Set once a request's read loop ends without an exception, even if the stream stopped before
	 * endPos; callers poll it through isbDownOver.
	 */
	boolean                  bDownOver = false;       //每部分下载完毕的标志
	boolean                  bStop = false;
	
	FileAccessI fileAccessI   = null;      //负责写文件
	String sURL = null;                    //下载的地址
	/**
	 * startPos is the next byte to fetch and grows with each write; the work is done when it
	 * reaches endPos, so a 1000-byte file uses endPos 1000.
	 */
	long   startPos, endPos;               //开始，结束位置
	
	String apkName;
	Intent intent;
	
/**
* <li>方法名：FileSplitterFetch
* <li>@param sURL           下载地址
* <li>@param sName          保存路径
* <li>@param startPos       起始点
* <li>@param endPos         结束点
* <li>@param apkName        应用标识
* <li>@throws IOException   io异常
*/	
	public FileSplitterFetch(String sURL, String sName, long startPos, long endPos,String apkName) throws IOException {
		this.sURL = sURL;
		this.startPos = startPos;
		this.endPos = endPos;
		// The writer is positioned at startPos, so the file offset and startPos advance together.
		fileAccessI = new FileAccessI(sName, startPos);
		this.apkName = apkName;
		
	}

	public void run() {

		downloadExecute(0);
				
	}
	
	/**<li>方法名：downloadExecute
	* <li>描述：执行下载
	* <li>@param retryCnt 重试次数
	*/
	@SuppressWarnings("static-access")
	private void downloadExecute(int retryCnt){
		Logger.writeLog("store", 5, "retry cnt is:" + retryCnt);

		Logger.writeLog("store", 5, "下载时的各种参数，"
				+ "startPos" + this.startPos + "," + "endpos " + this.endPos + ", "+"state " + AppStateUtils.getAppState(apkName));

		// Checking the shared state on every pass lets another part of the app halt the download
		// by moving the app out of the downloading state.
		while (startPos < endPos && AppStateUtils.getAppState(apkName) == AppState.STATE_DOWNLOADING){

			try {
				URL url = new URL(sURL);
				httpConnection = FuncUtils.getUrlConnection(url);
				httpConnection.setDoOutput(false);
				httpConnection.setDoInput(true);
				httpConnection.setConnectTimeout(15*1000);
				httpConnection.setReadTimeout(15*1000);
				//保持连接
				httpConnection.setRequestProperty("Connection", "Keep-Alive");
				//设置请求客户端
				httpConnection.setRequestProperty("User-Agent", "NetFox");

				//设置断点续传发送range的头
                String sProperty = "bytes=" + startPos + "-";

                // An open-ended Range from startPos: a server that supports it answers 206 with
                // only the tail, while one that ignores it answers 200 with the whole body.
                httpConnection.setRequestProperty("RANGE", sProperty);
				httpConnection.connect();

				Logger.writeLog("store", 5, "RANGE = " + sProperty);

				input = httpConnection.getInputStream();
				// A 200 body starts at byte 0, so startPos bytes are discarded to realign; with
				// startPos 4096, skip repeats until 4096 are consumed, and a skip of zero or less
				// becomes an IOException that goes to the retry path.
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK && startPos > 0) {
					long toSkip = startPos;
					while (toSkip > 0) {
						long skipped = input.skip(toSkip);
						if (skipped <= 0) throw new IOException("stream ended before resume position");
						toSkip -= skipped;
					}
				}

				byte[] b = new byte[1024*20];

				int nRead = 0;
				// When the last permitted retry gets as far as reading, the counter drops back to
				// zero, so later failures in this call get the full number of retries again.
				if(retryCnt == CommonConstant.DEFAULT_RETRY_CNT){
					retryCnt = 0;
				}
				// Reads up to 20 KB at a time and stops at end of stream, at endPos, or when the
				// state leaves downloading.
				while ((nRead = input.read(b, 0, 1024*20)) > 0 && startPos < endPos
						&& (AppStateUtils.getAppState(apkName) == AppState.STATE_DOWNLOADING)) {

					// FileAccessI.write returns -1 on failure; turning that into an IOException
					// sends it through the same retry handling as network errors.
					int nWritten = fileAccessI.write(b, 0, nRead);
					if (nWritten < 0) {
						throw new IOException("write file failed");
					}
					startPos += nWritten;
					// Persists progress after every chunk so a later resume can start near this
					// point.
					writePos();
				}
				// Only a complete file counts as downloaded; the stored downloaded size is reset
				// to 0 because no resume is needed.
				if(startPos >= endPos){
			       DBDownloadedApp.setAppState(apkName, AppState.STATE_DOWNLOADED);
			       AppStateUtils.setAppState(apkName, AppState.STATE_DOWNLOADED);
			       DBDownloadedApp.setAppDownloadeSize(apkName,0);
			       Intent intent = new Intent("com.selvirix.store.appdownloaded.action.success");//自定义Action 
			       intent.putExtra("APP_ID", apkName);
			       MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);//此方法发送
			       
			       Intent startIntent = new Intent();
					startIntent.setAction("com.intent.inode.action.REFRESH_ALLFRAGMENT");
					MainApplicationLogic.getApplicationInstance().sendBroadcast(startIntent);
					Log.d("czc", "is refresh");
			       
			       // When the app id is among the installed apps, the unread count is refreshed.
			       List<AppEntity> listApp = FuncUtils.getSysInstalledApps();
					if (listApp != null) {
						for (AppEntity app : listApp) {
							if (app.getAppId().equals(apkName)){
								MsgReceive.getToalUnreadCount();
							}
								
						}
					}
				}
				bDownOver = true;

            }catch (Exception e) {
			   Logger.writeLog("store", 1, "download app exception.");
			   //加入重试功能
			   if(retryCnt < CommonConstant.DEFAULT_RETRY_CNT){
				   try{
					   if(httpConnection != null){
						   httpConnection.disconnect();
					   }
					   if(input != null){
						   input.close();
					   }
                       Thread.sleep(10*1000);
					   Logger.writeLog("store", 1, "download app failed,retry again.");
					   retryCnt ++;
					   downloadExecute(retryCnt);
				   }catch (Exception ex){
				   }
			   }else{
				   // The failure broadcast goes out at most once per instance, since the intent
				   // field is only assigned here.
				   if(intent == null){
				       intent = new Intent("com.selvirix.store.appdownload.action.failed");//自定义Action 
				       intent.putExtra("APP_ID", apkName);
				       MainApplicationLogic.getApplicationInstance().sendBroadcast(intent);//此方法发送
				   }
				   return;
			   }
 		       Logger.writeLog("store", 1, "download app error.");
		       CommonUtils.saveExceptionToFile("error", e); 
		} finally {
			// Runs after every attempt, including after a nested retry returns; an unfinished
			// download saves the resume point from the high-water mark into the database.
			if (startPos < endPos) {
				DBDownloadedApp.setStartPos(apkName, AppDownSizeUtils.getDownSize(apkName));
			}
			if(httpConnection != null){
				httpConnection.disconnect();
			}
			try {
				if(input != null){
					input.close();
				}
			} catch (IOException e) {
		       Logger.writeLog("store", 1, "input close error ");
		       CommonUtils.saveExceptionToFile("error", e);	
			}
		}
		}
		}
		
/**
 * <li>方法名：writePos
 * <li>方法作用:写下载完的位置
 */
private void writePos(){
	// Keeps the stored size from going down: a recorded 8192 is not replaced by 4096, so a
	// restarted pass cannot move the resume point backwards.
	try {
		//保存下载完成时的位置
		if(this.startPos > AppDownSizeUtils.getDownSize(apkName)){
			AppDownSizeUtils.setDownSize(apkName, this.startPos);
		}
	} catch (Exception e) {
	   Logger.writeLog("store", 1, "save startPos and endPos error");
	   CommonUtils.saveExceptionToFile("error", e);	
	}
}


public boolean isbDownOver() {
	return bDownOver;
}


}
