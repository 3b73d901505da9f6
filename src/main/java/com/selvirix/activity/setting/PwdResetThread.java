/*
 * Runs on a background thread, asking the reset server stored in DBInodeParam to reset the given
 * user's password by SMS. It then reports success or failure to the caller's Handler as an empty
 * message.
 */
package com.selvirix.activity.setting;

import android.os.Handler;

import com.selvirix.common.CommonConstant;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;

public class PwdResetThread extends Thread {
	String userName = null;
	String newPwd = null;
	Handler mHandler = null;
	String serverIp = null;
	
	public PwdResetThread(Handler handler) {
		mHandler = handler;
	}
	
	public void setNewPwd(String strPwd) {
		this.newPwd = strPwd;
	}
	
	public void setUserName(String user) {
		this.userName = user;
	}
	
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	
	@Override
	public void run() {
		// Call setUserName before start; run reads only the user name and the stored URL.
		String url = DBInodeParam.getResetPwdServer();
			if (FuncUtils.resetPasswordBySms(url, userName)) {
				mHandler.obtainMessage();
				mHandler.sendEmptyMessage(CommonConstant.MESSAGE_PWDRESET_SUC);
			} else {
				mHandler.obtainMessage();
				mHandler.sendEmptyMessage(CommonConstant.MESSAGE_PWDRESET_FIALED);
			}
	}

}
