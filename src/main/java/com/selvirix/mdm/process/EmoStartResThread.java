package com.selvirix.mdm.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvirix.common.HttpUtil;
import com.selvirix.common.ZipUtil;
import com.selvirix.maintain.MaintainMsgConstant;

import java.util.Date;

/**
 * 启动页更新
 */
public class EmoStartResThread extends CommonProcessThread {
	
	private String startResUrl;
	private String resFinger;
	/**
	 * Defaults to construction time unless setInvalidTime is called before the thread starts.
	 */
	private long invalidTime = new Date().getTime();
	
	public EmoStartResThread(Handler handler) {
		super(handler);
	}
	
	/**
	 * startResUrl must be set before start. The folder is cleared only after the download
	 * succeeds. The handler gets MSG_LOAD_START_RES_DONE with the invalid time and finger only if unzipping also
	 * succeeds.
	 */
	public void run() {
		boolean isLoad = HttpUtil.loadZipRes(HttpUtil.START_RES_PATH, startResUrl);
		if(isLoad) {
			ZipUtil.delAllFile(HttpUtil.START_RES_FOLDER);
			boolean unZipSuc = ZipUtil.unZip(HttpUtil.START_RES_PATH, HttpUtil.START_RES_FOLDER);
			if(unZipSuc) {
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_LOAD_START_RES_DONE;
				Bundle bundle = new Bundle();
				bundle.putLong("MSG_KEY_INVALID_TIME", invalidTime);
				bundle.putString("MSG_KEY_RES_FINGER", resFinger); 
				msg.setData(bundle);
				sendMessage(msg);
			}
		}
	}

	public void setStartResUrl(String startResUrl) {
		this.startResUrl = startResUrl;
	}

	public void setInvalidTime(long invalidTime) {
		this.invalidTime = invalidTime;
	}

	public void setResFinger(String resFinger) {
		this.resFinger = resFinger;
	}
}
