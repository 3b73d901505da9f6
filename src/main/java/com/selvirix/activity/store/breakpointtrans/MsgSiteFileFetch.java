/*
 * Coordinates one document download. It builds a local file name from the URL and the message id,
 * marks the document as downloading (state 1) and takes the resume range from the database when
 * the local file already exists. It then starts a MsgFileSplitterFetch on that file. While the
 * state stays 1, it samples the stored current position once a second and shows the difference as
 * a speed on the given TextView, ending the watch when the worker reports done. getFileSize
 * separately asks the server for Content-Length.
 */
package com.selvirix.activity.store.breakpointtrans;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.activity.home.MsgStateUtils;
import com.selvirix.common.CommonThread;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedDoc;
import com.selvirix.entity.MessageEntity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

public class MsgSiteFileFetch extends CommonThread{

	private MsgFileSplitterFetch fileSplitterFetch;
  	private long fileLength;
	
	private boolean                  bStop = false;
  	
   	/**
   	 * The first two values are what getFileSize returns in place of a length: unknown size and an
   	 * error reply.
   	 */
   	public static int FILE_LENGTTH_UNKONWN = -1;
   	public static int FILE_IS_NOT_ACCESS = -2;
   	public static int FILE_IS_TXT = -3;
   	public static int FILE_TXT_START = -4;
   	private TextView tvVelocity;
   	private Handler mUpdateProgressHandler;
   	private int msgGroupId;
   	private int msgChildId;
   	private long startPos;
	private long endPos;
	private LinearLayout layout;
   	private File tmpFile;
   	private String newFilenameLoc;
   	private MessageEntity msg;
   	
    private SiteInfoBean siteInfoBean = null;

    public MsgSiteFileFetch(SiteInfoBean bean,Handler mHandler,Handler mDownloadHandler){
        this.siteInfoBean = bean;
        this.mUpdateProgressHandler = mHandler;
        
        String msgId = bean.getApkName();
        
		String url = bean.getsSiteURL();
		// Takes the last path segment of the URL as the raw document name.
		int index = url.lastIndexOf(File.separator);
		String docName = url.substring(index+1, url.length());
		try
	    {
			// Decodes percent-escapes; on failure the undecoded name is kept.
			docName = URLDecoder.decode(docName, "UTF-8");
			Logger.writeLog("message", 5, "docName is:"+docName);
	    }         
	    catch (Exception e)
	    {
	    	Logger.writeLog("message", 5, "decode file name err:"+e);
	    }
		// Drops any slash or backslash revealed by decoding, so "a%2Fb.pdf" decodes to "a/b.pdf"
		// and becomes "b.pdf".
		docName = docName.substring(Math.max(docName.lastIndexOf('/'), docName.lastIndexOf('\\')) + 1);
		// A name without a dot gets the id appended at its end. Example
		// "a.b.pdf" with id 7 becomes "a7.b.pdf" because the first dot is used.
		int indexDot = docName.indexOf(".");
		StringBuffer strRealName = new StringBuffer();
		strRealName.append(docName.subSequence(0, indexDot < 0 ? docName.length() : indexDot));
		// The message id goes between the base name and the extension: "report.pdf" with id 42
		// becomes "report42.pdf".
		strRealName.append(msgId);
		if (indexDot >= 0) {
			strRealName.append(".");
			strRealName.append(docName.subSequence(indexDot+1, docName.length()));
		}
		newFilenameLoc = strRealName.toString();
}
    
    public void setVelocityTv(TextView tv){
    	this.tvVelocity = tv;
    }
   
    public void setDownProgressLayout(LinearLayout layout ){
    	this.layout = layout;
    }

	public void setMsgGroupId(int msgGroupId) {
		this.msgGroupId = msgGroupId;
	}
	
	public void setMsgChildId(int msgChildId) {
		this.msgChildId = msgChildId;
	}
	
    public void run(){
    	/**
         * 更新下载状态为下载中
         */
    	DBDownloadedDoc.setDocState(siteInfoBean.getApkName(),1);
    	MsgStateUtils.setMsgState(siteInfoBean.getApkName(),1);
    	// The first stored row for this message id is used; with no row, the handler gets what 6
    	// with the id.
    	List<MessageEntity> msgs = DBDownloadedDoc.getDownLoadedDocByMsgId(siteInfoBean.getApkName());
    	if(msgs != null && msgs.size() > 0){
    	  msg = msgs.get(0);
    	}else{
    	  Logger.writeLog("message", 2, "msg is null");
    	  Message errorMsg = mUpdateProgressHandler.obtainMessage();
		  errorMsg.what = 6;
		  errorMsg.obj = siteInfoBean.getApkName();
		  mUpdateProgressHandler.sendMessage(errorMsg);
    	}

		// Whether the local file exists decides between resuming from stored positions and
		// starting at zero.
		tmpFile = new File(siteInfoBean.getsFilePath() + File.separator + newFilenameLoc);
		 
		if (tmpFile.exists()) {
			Logger.writeLog("message", 5, "tmpFile is exist");
			readPos();
		} else {
			// A fresh download takes its end from the stored total size rather than asking the
			// server.
			startPos = 0;
			endPos = DBDownloadedDoc.getDocTotalPos(siteInfoBean.getApkName());
		}
            
        try {  
        	String path = siteInfoBean.getsFilePath() + File.separator +newFilenameLoc;
        	// The target path is saved in the message row before any bytes are fetched.
        	msg.setDownLoadPath(path);
        	DBDownloadedDoc.saveDownloadedDocApp(msg);
        	fileSplitterFetch = new MsgFileSplitterFetch(siteInfoBean.getsSiteURL(), path,
					startPos,endPos,siteInfoBean.getApkName(),mUpdateProgressHandler);  
        	// The layout must be set before run, since it is handed to the worker here and not
        	// updated later.
        	fileSplitterFetch.setDownProgressLayout(layout);
        	Logger.writeLog("message", 5, "startPos = "+startPos+", endPos = "+endPos);
        	fileSplitterFetch.start();
        	
           // The watch ends when the state leaves 1 (the worker sets 5 on completion), when
           // siteStop is called, or when the worker reports done.
           while (!bStop && DBDownloadedDoc.getDocState(siteInfoBean.getApkName()) == 1) {
        	   
			   //取出当前的下载位置
			   long lastPos = DBDownloadedDoc.getDocCurrentPos(String.valueOf(msg.getMsgId()));
        	   // Speed is the growth of the stored position over this one-second sleep: 10240 then
        	   // 30720 gives 20480 bytes, shown as "20K/S".
        	   Thread.sleep(1*1000);
        	   showVelocity(ComputeDownVelocity(lastPos, DBDownloadedDoc.getDocCurrentPos(String.valueOf(msg.getMsgId()))));
    	   
        	   if(fileSplitterFetch.isbDownOver()){
        		   break;
        	   }
           }
           // Also sets the worker's stop flag, so both loops end after the watch finishes.
           siteStop();
 
           Logger.writeLog("message", 5, "The file has been stop!");
        }
        catch (Exception e){
    		Logger.writeLog("message", 1, "breakpoint transmission error.");
    		CommonUtils.saveExceptionToFile("error", e);
        }
    }

    /**
     *  获取文件大小
     * @return
     */
	public long getFileSize() {

		// Starts at -1 and keeps it when no length header is found or any exception occurs.
		int nFileLength = FILE_LENGTTH_UNKONWN;
		try {
			URL url = new URL(siteInfoBean.getsSiteURL());
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			//设置请求客户端
			httpConnection.setRequestProperty("User-Agent", "NetFox");

			int responseCode=httpConnection.getResponseCode();
			// Any 4xx or 5xx reply returns -2 without reading headers.
			if(responseCode >= 400)
			{
				Logger.writeLog("message", 1, "Download docMessage responseCode is " + responseCode);
				return FILE_IS_NOT_ACCESS;
			}

			// Only a header key spelled exactly "Content-Length" matches; any other spelling
			// leaves the result at -1.
			for (Iterator<String> it = httpConnection.getHeaderFields().keySet().iterator(); it.hasNext();) {
				String sHeader = it.next();
				if ("Content-Length".equals(sHeader)) {
					// Parsed as int; a non-numeric value throws and is caught, so -1 is returned.
					nFileLength = Integer.parseInt(httpConnection.getHeaderField(sHeader));
					Logger.writeLog("message", 5, "Download docMessage Len is " + nFileLength);
					break;
				}
			}

		} catch (Exception e) {
        	Logger.writeLog("message", 1, "gerFileSize error");
        	CommonUtils.saveExceptionToFile("error", e);
		}
	
        Logger.writeLog("message", 5, "download file size is " + nFileLength);
		return nFileLength;
	}

	//读取记录，放入startPos、endPos中
	private void readPos() {
		// On an exception the positions keep their earlier values, which are 0 for a new instance.
		try {
			//读取已下载的位置
			startPos = DBDownloadedDoc.getDocCurrentPos(siteInfoBean.getApkName());
			//读取该文件的总大小
			endPos = DBDownloadedDoc.getDocTotalPos(siteInfoBean.getApkName());
		} catch (Exception e) {
          Logger.writeLog("message", 1, "read startPos and endPos error");
          CommonUtils.saveExceptionToFile("error", e);
		}
	}
	
	/**
	 * 停止下载
	 */
    public void siteStop() {
    	// Relies on run having created the worker.
    	this.bStop = true;
    	fileSplitterFetch.splitterStop();
    	}
    
    /** Shows the speed on the row's view, on its own thread. */
    private void showVelocity(final String velocity) {
    	// post runs setText on the view's UI thread; without a view, no speed is shown.
    	if (tvVelocity != null) {
    		tvVelocity.post(new Runnable() {
    			@Override
    			public void run() {
    				tvVelocity.setText(velocity);
    			}
    		});
    	}
    }

    /**
     * 下载速度计算
     * @param lastPos
     * @param newPos
     * @return String
     */
    private String ComputeDownVelocity(long lastPos, long newPos) {
		// The byte difference is over the one-second sample, so it is shown per second.
		String velocity = getMsgDocSizes(newPos - lastPos);
		StringBuffer result = new StringBuffer(velocity);
		result.append("/S");
		return result.toString();

	}
  
	/**
	 * 对文档的大小进行重新设置 
	 * @param size
	 * @return String
	 */
	private String getMsgDocSizes(Long size) {
		// Chooses the unit by size: 3145728 bytes gives 3072 KB, then 3.0, shown as "3.0M"; 500
		// bytes gives "500B"; zero or negative gives "0B".
		double end = 0.00d;
		String s = null;
		double result = (double) size / (1024);
		if (result >= 1024) {
			end = result / (1024);
			s = getSub(end) + "M";
		} else if (result >= 1 && result < 1024) {
			end = result;
			s = getSub(end) + "K";
		} else if (result > 0 && result < 1) {
			s = getSub(size) + "B";
		} else {
			s = "0B";
		}
		return s;
	}

	/**
	 * Text longer than three characters is cut at the decimal point, so "20.5" becomes "20", while
	 * "3.0" is kept whole.
	 */
	private String getSub(double end) {
		String temp = String.valueOf(end);
		int index = temp.indexOf(".");
		if (temp.length() > 3) {
			if (temp.length() > 3 && index > 0) {
				temp = temp.substring(0, index);
			} else {
				temp = temp.substring(0, 4);
			}
		}
		return temp;
	}
	
	/**
	 * Reached only for 1 to 1023 bytes; a long's text has no dot, so 1000 keeps its first four
	 * characters, "1000".
	 */
	private String getSub(long end) {
		String temp = String.valueOf(end);
		int index = temp.indexOf(".");
		if (temp.length() > 3) {
			if (temp.length() > 3 && index > 0) {
				temp = temp.substring(0, index);
			} else {
				temp = temp.substring(0, 4);
			}
		}
		return temp;
	}
}
