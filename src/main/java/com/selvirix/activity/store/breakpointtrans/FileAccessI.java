package com.selvirix.activity.store.breakpointtrans;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 多线程下载
 * The FileAccess that can read and write in random from/to a file.
 */
public class FileAccessI implements Serializable{

	private static final long serialVersionUID = 1L;
	private RandomAccessFile oSavedFile;

	/**
	 * <li>方法名：FileAccessI
	 * <li>@throws IOException
	 */
	public FileAccessI() throws IOException {
		this("", 0);
	}

	/**
	 * <li>方法名：FileAccessI
	 * <li>@param sName
	 * <li>@param pos
	 * <li>@throws IOException
	 */
	public FileAccessI(String sName, long pos) throws IOException {
		// Opens the file for read and write, creating it if absent, and puts the write pointer at
		// pos so appended bytes land at the resume offset.
		oSavedFile = new RandomAccessFile(sName, "rw");
		oSavedFile.seek(pos);
	}

   /**
    * <li> 写入下载的文件内容
    * <li>@param b 数据缓冲
    * <li>@param start 起始偏移
    * <li>@param len 写入长度
    * <li>@return 写入的字节数，失败返回-1
    */	
	public synchronized int write(byte[] b, int start, int len){
		// Stays -1 on failure, so a caller adding the result to a position moves it back by one
		// byte.
		int n = -1;
		try {
			oSavedFile.write(b, start, len);
			n = len;
		} catch (IOException e) {
 		    Logger.writeLog("store", 1, "save downloaded app file error");
 		    CommonUtils.saveExceptionToFile("error", e); 
		}
		return n;
	}
	
}
