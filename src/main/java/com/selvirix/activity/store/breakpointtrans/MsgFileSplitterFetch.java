/*
 * Worker thread that fetches one message attachment over HTTP into a file from a resume offset,
 * for MsgSiteFileFetch. run keeps issuing requests while startPos ≤ endPos, the stop flag is clear
 * and the document's database state is 1. Each request sends an open-ended Range and realigns a
 * 200 response by skipping. FileWithoutEncrpt copies the stream through the FileAccessI and stores
 * the current and total positions in DBDownloadedDoc after every chunk; the site thread reads them
 * to show speed. Completion and a missing file are reported to the caller's Handler with what 5
 * and 6.
 */
package com.selvirix.activity.store.breakpointtrans;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.selvirix.activity.home.MsgStateUtils;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedDoc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MsgFileSplitterFetch extends CommonThread{
    private HttpURLConnection httpConnection;
    private InputStream      input;
    private int msgGroupId;
    private int msgChildId;
    /**
     * Returned as msg.obj in the completion message so the receiver knows which progress view
     * belongs to this download.
     */
    private LinearLayout layout;
	
	 boolean                  bDownOver = false;       //每部分下载完毕的标志
	 /**
	  * Set by splitterStop and checked by both the request loop and the copy loop.
	  */
	 boolean                  bStop = false;
	
     FileAccessI fileAccessI   = null;      //负责写文件
     String sURL = null;                    //下载的地址
     long   startPos, endPos;               //开始，结束位置
     private String path;
     String apkName;
     /**
      * Receives what 5 when the document is complete and what 6 when the server reports it
      * missing.
      */
     Handler mHandler;
 
     
         public MsgFileSplitterFetch(String sURL, String sName, long startPos, long endPos,String apkName,Handler mHandler) throws IOException {
                   this.sURL = sURL;
                   this.startPos = startPos;
         	       this.endPos = endPos;
         	       this.path = sName;
         	       fileAccessI = new FileAccessI(sName, startPos);
         	       this.apkName = apkName;
         	       this.mHandler = mHandler;
         	
              }
     
         public void setMsgGroupId(int msgGroupId) {
			this.msgGroupId = msgGroupId;
		}
    	 public void setMsgChildId(int msgChildId) {
 			this.msgChildId = msgChildId;
 		}
    	 public void setDownProgressLayout(LinearLayout layout){
    		 this.layout = layout;
    	 }
         
         //执行下载
         public void run() {
                   // After a finished download startPos equals endPos, which still passes this
                   // test, but the state has been set to 5, so the loop ends anyway.
                   while (startPos <= endPos && !bStop && DBDownloadedDoc.getDocState(apkName) == 1){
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
                            
                                   httpConnection.setRequestProperty("RANGE", sProperty);
                                   httpConnection.connect();
                            // The response code is read before the body so it can be logged and
                            // reused for the skip decision.
                            int responseCode = httpConnection.getResponseCode();
                   	        String responseMessage = httpConnection.getResponseMessage();
                   	        Logger.writeLog("store", 3, "apk down response "+ responseCode +":"+ responseMessage);
                               
                               
                            Logger.writeLog("store", 5, "RANGE = " + sProperty);
                                    
                                   input = httpConnection.getInputStream();
                                   // A server that ignores Range sends the body from byte 0, so
                                   // startPos bytes are discarded; a stream that ends first throws
                                   // and the loop asks again.
                                   if (responseCode == HttpURLConnection.HTTP_OK && startPos > 0) {
                                       long toSkip = startPos;
                                       while (toSkip > 0) {
                                           long skipped = input.skip(toSkip);
                                           if (skipped <= 0) throw new IOException("stream ended before resume position");
                                           toSkip -= skipped;
                                       }
                                   }
                            
                         	      // Returns normally even when reading fails, because
                         	      // FileWithoutEncrpt catches everything; a short read leaves
                         	      // startPos below endPos so the outer loop requests the rest.
                         	      FileWithoutEncrpt(input,fileAccessI); 
                                  
                                  // Completion stores state 5 in the database and in MsgStateUtils
                                  // and clears the stored downloaded size before the handler is
                                  // told.
                                  if(startPos >= endPos){ 
                                    DBDownloadedDoc.setDocState(apkName, 5);
                                    MsgStateUtils.setMsgState(apkName, 5);
                                    DBDownloadedDoc.setDocDownloadeSize(apkName,0);
                                    Message msg = mHandler.obtainMessage();
                                    msg.obj=layout;
                                    msg.what = 5;
                        	        // The bundle comes from the message itself, so the MESSAGE_ID
                        	        // put here travels with it to the handler.
                        	        Bundle bundle = msg.getData();
                        		    bundle.putString("MESSAGE_ID", apkName);
                        		    mHandler.sendMessage(msg);
                                }
                                // Marks done only once the whole document is in, as the watcher in
                                // MsgSiteFileFetch stops on this flag; a short stream asks again.
                                bDownOver = startPos >= endPos;
                                   
                   }catch (FileNotFoundException nofile) {
                	   // HttpURLConnection raises FileNotFoundException for a 404 or 410 reply;
                	   // the handler gets what 6 with the id as obj, and bDownOver lets the
                	   // watcher stop polling.
                	   Logger.writeLog("message", 1, "file Not Found");
                	   CommonUtils.saveExceptionToFile("error", nofile);
                	   Message msg = mHandler.obtainMessage();
                	   msg.what = 6;
                	   msg.obj = apkName;
                       mHandler.sendMessage(msg);
                	   bDownOver = true;
                   }
                   catch (Exception e) {
                	   
                           // Other failures are only logged; the while loop then sends a new
                           // request at once, with no pause between attempts.
                           Logger.writeLog("message", 1, "download doc error.");
                           CommonUtils.saveExceptionToFile("error", e); 
                   } 
                   finally {
                           // Each attempt closes its own stream and connection, so a retry always
                           // opens fresh ones.
                           try { if (input != null) input.close(); } catch (IOException ignored) {}
                           if (httpConnection != null) httpConnection.disconnect();
                   }
                   }
           }
		
        /**
         * <li>方法名：writePos
         * <li>方法作用:写下载完的位置
         */
        private void writePos(){
	        // Stores both positions after every chunk; MsgSiteFileFetch compares successive
	        // current positions to compute speed.
	        try {
	    	   DBDownloadedDoc.setCurrentPosAndTotalPos(apkName, this.startPos,this.endPos);
	        } catch (Exception e) {
	        	Logger.writeLog("message", 1, "save startPos and endPos error");
	        	CommonUtils.saveExceptionToFile("error", e);	
	        }
        }
    
        /** 
        * @Title: FileWithoutEncrpt() 
        * @Description: 将输入流写入文件，直到读完、下载完成或被停止
        */
        private void FileWithoutEncrpt(InputStream input, FileAccessI file){
        	// Copies in 20 KB chunks until end of stream, endPos, a stop request or a state other
        	// than 1; a write failure (-1) becomes an IOException that the catch below ends
        	// silently.
        	byte[] b = new byte[1024*20];
            int nRead = 0;
            try{
            while ((nRead = input.read(b, 0, b.length)) > 0 && startPos < endPos && 
        		    !bStop && DBDownloadedDoc.getDocState(apkName) == 1) {
                    int nWritten = fileAccessI.write(b, 0, nRead);
                    if (nWritten < 0) {
                        throw new IOException("write file failed");
                    }
                    // Advancing by the bytes actually written keeps the next Range request aligned
                    // with the file contents.
                    startPos += nWritten;
                    writePos();
            }
            }catch (Exception e) {
            	 
            }
        }
    
        public boolean isbDownOver() {
         	return bDownOver;
        }
        
        /**
         * Takes effect at the next loop check; a read already blocked ends only when data arrives
         * or the 15-second read timeout expires.
         */
        public void splitterStop() {
    		this.bStop = true;
          }
         
}
