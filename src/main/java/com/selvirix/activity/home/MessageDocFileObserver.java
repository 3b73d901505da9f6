/*
 * Watches a path and removes a document some time after it is closed. Each OPEN event adds one to
 * a counter. When a close event arrives and exactly one open has been counted, a new thread waits
 * 15 seconds and then deletes the file at docPath. docPath is set with setPath and can differ from
 * the path passed to the constructor.
 */
package com.selvirix.activity.home;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.selvirix.common.CommonUtils;

import java.io.File;

public class MessageDocFileObserver extends FileObserver {
  
  /**
   * The file that gets deleted after a close. It must be set through setPath before any close
   * event, because new File(null) throws NullPointerException.
   */
  private String docPath;
  
  //文件打开计数
  private int openCnt = 0;
  //上下文
  private Context mContext;
  
  public MessageDocFileObserver(String path) {
    super(path);
    
    Log.i("message", "create path is:" + path);
  }
  
  public void setPath(String pathStr) {
    docPath = pathStr;
  }
  
  public void setContext(Context context) {
    mContext = context;
  }
  
  public String getTempPath() {
    return docPath;
  }
  @Override
  public void onEvent(int event, String path) {
    //文件及目录改变状态
    int el = event & FileObserver.ALL_EVENTS;
    Log.e("message", "el is:" + el);
    switch (el) {

      //文件打开
      case OPEN:
        // The counter is only ever increased here. Once a second open has been counted, a later
        // close no longer meets the openCnt == 1 test and starts no deletion.
        openCnt = openCnt + 1;
        break;
      //文件关闭
      case CLOSE_NOWRITE:		
      case CLOSE_WRITE:
       //只打开过一次的文件关闭后，延迟15秒删除该文件
        if (openCnt == 1) {
          
        	// The wait runs on its own thread so that onEvent returns at once instead of blocking
        	// the observer's thread. The delay is 1000 * 15 = 15000 ms.
        	new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(1000 * 15);
					} catch (Exception e) {
						CommonUtils.saveExceptionToFile("error", e);
					}
					// If the sleep throws, the exception is saved and the delete still goes ahead.
					File tmpFilet = new File(docPath);
					if (tmpFilet.exists()) {
						tmpFilet.delete();
						Log.d("messagedel", "path is:" + docPath);
					}
					
				}
        	  
          }).start();
        }
        break;
      default:
        break;
    }
  }
}
