/*
 * Serves as the listener handed to the WPS office client. It answers the client's permission
 * checks for editor actions from AuthControllerConfig flags. It also moves document bytes between
 * local files and the client's streams when a document is opened or saved. File IDs are used
 * directly as filesystem paths. Both transfer methods copy in 64 KiB chunks and return 0 on
 * success or -1 on failure.
 */
package com.dravaria.document;

import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

import com.dravaria.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class OfficeEventListenerImpl extends OfficeEventListener.Stub {
	protected MOfficeClientService service = null;

	public OfficeEventListenerImpl(MOfficeClientService s) {
		service = s;
	}

  	/**
  	 * Always returns 0 and does no cleanup of its own.
  	 */
  	public int onCloseFile() throws RemoteException {
  		return 0;
  	}
  	/*
  	 * 通过该函数 控制属性
  	 */
  	public boolean isActionAllowed(String fileID, ActionType actionType) throws RemoteException {
  		// Starts as true, so any action type not matched below is allowed. Each matched type is
  		// allowed only when its disable flag is false; for example, AT_PRINT with
  		// getPrintDisable() returning true yields false.
  		boolean returnValue = true;
  		
		if (actionType.equals(ActionType.AT_SAVE)) {
			Log.d("AT_SAVE", "go");
			returnValue = !AuthControllerConfig.getSaveDisable();
		}else if (actionType.equals(ActionType.AT_SAVEAS)) {
			Log.d("AT_SAVEAS", "go");
			returnValue = !AuthControllerConfig.getSaveAsDisable();
		}else if (actionType.equals(ActionType.AT_COPY)) {
			Log.d("AT_COPY", String.valueOf(AuthControllerConfig.getCopyDisable()));
			returnValue = !AuthControllerConfig.getCopyDisable();
	    }else if (actionType.equals(ActionType.AT_CUT)) {
	    	Log.d("AT_CUT", "go");
	    	returnValue = !AuthControllerConfig.getCutDisable();
	    }else if (actionType.equals(ActionType.AT_PASTE)) {
	    	Log.d("AT_PASTE", "go");
	    	returnValue = !AuthControllerConfig.getPasteDisable();
	    }else if (actionType.equals(ActionType.AT_SHARE)) {
	    	Log.d("AT_SHARE", "go");
	    	returnValue = !AuthControllerConfig.getShareDisable();
	    }else if (actionType.equals(ActionType.AT_PRINT)) {
	    	Log.d("AT_PRINT", "go");
	    	returnValue = !AuthControllerConfig.getPrintDisable();
	    }else if (actionType.equals(ActionType.AT_SPELLCHECK)) {
	    	Log.d("AT_SPELLCHECK", "go");
	    	returnValue = !AuthControllerConfig.getSpellCheckDisable();
	    }else if (actionType.equals(ActionType.AT_MULTIDOCCHANGE)) {
			Log.d("AT_MULTIDOCCHANGE", "go");
			returnValue = !AuthControllerConfig.getMultiDocChangeDisable();
		}else if (actionType.equals(ActionType.AT_QUICK_CLOSE_REVISEMODE)) {
			Log.d("AT_QUICK_CLOSE_REVISEMODE", "go");
			returnValue = !AuthControllerConfig.getQuickCloseReviseModeDisable();
		}else if (actionType.equals(ActionType.AT_EDIT_REVISION)) {
			Log.d("AT_EDIT_REVISION", "go");
			returnValue = !AuthControllerConfig.getEditRevisionDisable();
		}
  		return returnValue;
  	}

  	public boolean isValidPackage(String packageName, String signature) throws RemoteException {
  		// Always false, whatever package name or signature is passed.
  		return false;
  	}

  	//保存文件的时候 将内容写入指定的fileIndex中. 成功返回0失败返回-1
  	public int onSaveFile(OfficeInputStream inputStream, String fileID) throws RemoteException {
  		final String fileIndex = fileID;
  		// Stays -1 when inputStream is null, so a null stream reports failure without creating or
  		// touching any file.
  		int status = -1;
  		
		if (inputStream != null) {
			byte[] bytes = new byte[64 * 1024];
			int[] readLength = new int[1];
			FileOutputStream fos;

			try {
				// 打开文件流，如果文件不存在，自动创建新文件
				fos = new FileOutputStream(fileIndex);

				// 获取数据
				int result = inputStream.read(bytes, readLength);
				// Stops on a negative result or when the read reports zero bytes in readLength[0].
				// Only readLength[0] bytes are written, so leftover bytes from an earlier, fuller
				// read are never copied.
				while (result >= 0 && readLength[0] > 0) {

					// 写入文件
					fos.write(bytes, 0, readLength[0]);

					// 继续读取
					result = inputStream.read(bytes, readLength);
				}

				// 保存完成后关闭文件流
				fos.close();
				inputStream.close();
			} catch (IOException ee) {
				ee.printStackTrace();
				// Any IOException, including failure to create the target path, returns -1; bytes
				// already written stay in the file.
				return status;
			}
			
			Logger.saveDetailInfo("save file successfully");
			status = 0;
		}
  		
  		return status;
  	}

  	/**
  	 * 　打开文件的时候 将fileIndex对应的文件内容通过outputStream发出
  	 * @param outputStream: 文件内容输出流
  	 * @param fileIndex, 需要发送的内容索引。不为空
  	 * @return 0 表示正确。 -1表示失败
  	 */
  	public int onOpenFile(String fileIndex, OfficeOutputStream outputStream) throws RemoteException {
  		
  		// Only the catch block changes this to -1.
  		int status = 0;
  		final String index = fileIndex;
  		final OfficeOutputStream officeOutputStream = outputStream;
  		byte[] b = new byte[64 * 1024];

		FileInputStream fin;
		
		try {
			// A missing file raises FileNotFoundException, an IOException, so the method returns
			// -1.
			fin = new FileInputStream(new File(index));
			int length;
			// Each chunk is forwarded with its exact length; for example, a 100 KiB file is sent
			// as 65536 bytes and then 36864 bytes, and the loop ends when read returns -1.
			while ((length = fin.read(b)) >= 0) {
				//将内容发送
				officeOutputStream.write(b, 0, length);
			}
			fin.close();
			officeOutputStream.close();
			
		} catch (IOException e) {
			Logger.saveExceptionToFile(e);
			status = -1;
			return status;
		}
		
		Logger.saveDetailInfo("open file successfully");
  		return status;
  	}
}
