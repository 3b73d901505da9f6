/*
 * Opens a TF card key device on a worker thread, logs in, and reads the first certificate on the
 * card, reporting each outcome to the Handler given to the constructor. Status text is sent as
 * TFCARD_MESSAGE messages whose obj is a localized string. The exported certificate bytes are sent
 * as a TFCARD_BYTEARRAY message and also kept in readcert. Every failure path sends a single
 * status message and ends run.
 */
package com.selvirix.activity.setting;

import android.os.Handler;
import android.os.Message;

import cn.com.quatetix.key.CertInfo;
import cn.com.quatetix.key.SWJAPI;
import cn.com.quatetix.key.exception.SDKeyException;

import com.selvirix.R;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;

import java.util.Vector;

public class TfCardOperatThread extends Thread {
	/**
	 * Holds the SWJAPI singleton while run is working, and is reset to null when the device cannot
	 * be opened.
	 */
	private SWJAPI sdkey = null;
	Handler handler;
	byte[] readcert = null;

	/**
	 * Returns null until an export in run has succeeded.
	 */
	public byte[] getReadcert() {
		return readcert;
	}

	public TfCardOperatThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		sdkey = SWJAPI.getInstance();
		// A false open result means the device is unusable, so only the open_device_failed text is
		// sent and no login is tried.
		boolean bRet = sdkey.getOpenResult();
		if (bRet == false) {
			Message msg = handler.obtainMessage();
			msg.what = CommonConstant.TFCARD_MESSAGE;
			msg.obj = MainApplicationLogic.getApplicationInstance().getString(
					R.string.open_device_failed);
			handler.sendMessage(msg);// 将Message对象发送出去

			sdkey = null;
		} else {
			String userPin = "66666666";
			int returnValue;
			try {
				// Logs in with slot 0 and a fixed user PIN. The return value picks the branch: 1
				// is success, 0 means the PIN is locked, and any other value is handled as a
				// negated retry count.
				returnValue = sdkey.login(0, userPin);
			} catch (SDKeyException ex) { // 密码登陆异常
				Message msg = handler.obtainMessage();
				msg.what = CommonConstant.TFCARD_MESSAGE;
				msg.obj = MainApplicationLogic.getApplicationInstance()
						.getString(R.string.password_login_exception);
				handler.sendMessage(msg);// 将Message对象发送出去
				return;
			}

			// 登陆成功
			if (returnValue == 1) {
				Vector list;
				try {
					list = sdkey.getCertsList();
				} catch (SDKeyException ex) {
					Message msg = handler.obtainMessage();
					msg.what = CommonConstant.TFCARD_MESSAGE;
					msg.obj = MainApplicationLogic.getApplicationInstance()
							.getString(R.string.get_cert_exception);
					handler.sendMessage(msg);// 将Message对象发送出去
					return;
				}

				if (list == null) {
					Message msg = handler.obtainMessage();
					msg.what = CommonConstant.TFCARD_MESSAGE;
					msg.obj = MainApplicationLogic.getApplicationInstance()
							.getString(R.string.no_cert_in_tfcard);
					handler.sendMessage(msg);// 将Message对象发送出去
				} else {
					// Only the first certificate in the list is used, and its alias names the
					// container passed to the export.
					CertInfo certInfo = (CertInfo) list.get(0);
					String container = certInfo.getAlias();

					String keyUseMessage;
					// keyUse codes map as follows: 0 is neither encryption nor signing, 1 is
					// encryption only, 2 is signing only and 3 is both. Any other value gives the
					// "cannot get status" text.
					int keyUse = certInfo.getKeyUse();
					if (keyUse == 0) {
						keyUseMessage = MainApplicationLogic
								.getApplicationInstance().getString(
										R.string.no_encryp_cert_and_no_signed_cert);
					} else if (keyUse == 1) {
						keyUseMessage = MainApplicationLogic
								.getApplicationInstance().getString(
										R.string.encryp_cert_but_no_signed_cert);
					} else if (keyUse == 2) {
						keyUseMessage = MainApplicationLogic
								.getApplicationInstance().getString(
										R.string.no_encryp_cert_but_signed_cert);
					} else if (keyUse == 3) {
						keyUseMessage = MainApplicationLogic
								.getApplicationInstance().getString(
										R.string.encryp_cert_and_signed_cert);
					} else {
						keyUseMessage = MainApplicationLogic
								.getApplicationInstance().getString(
										R.string.can_not_get_certificate_status);
					}
					// The status message is sent before the export, so the handler always gets a
					// TFCARD_MESSAGE message before any TFCARD_BYTEARRAY message.
					Message msg = handler.obtainMessage();
					msg.what = CommonConstant.TFCARD_MESSAGE;
					msg.obj = keyUseMessage;
					handler.sendMessage(msg);// 将Message对象发送出去

					try {
						// If the export fails, no TFCARD_BYTEARRAY message is sent, and readcert keeps its
						// earlier value.
						readcert = sdkey.exportCertificate(container, 1);
						msg = handler.obtainMessage();
						msg.what = CommonConstant.TFCARD_BYTEARRAY;
						msg.obj = readcert;
						// 将读取到的证书传给handler,无论证书内容是否有异常
						handler.sendMessage(msg);// 将Message对象发送出去
					} catch (SDKeyException ex) { // 导出证书异常
					}
				}
			} else if (returnValue == 0) {
				Message msg = handler.obtainMessage();
				msg.what = CommonConstant.TFCARD_MESSAGE;
				msg.obj = MainApplicationLogic.getApplicationInstance()
						.getString(R.string.user_password_has_been_locked);
				handler.sendMessage(msg);// 将Message对象发送出去
			} else {
				// A return value of -3 gives nRetry 3, so the "***" placeholder in the
				// password_wrong_and_can_try string becomes "3".
				int nRetry = 0 - returnValue;
				Message msg = handler.obtainMessage();
				msg.what = CommonConstant.TFCARD_MESSAGE;
				msg.obj = MainApplicationLogic.getApplicationInstance()
						.getString(R.string.password_wrong_and_can_try)
						.replace("***", "" + Integer.toString(nRetry));
				handler.sendMessage(msg);// 将Message对象发送出去
			}
		}
	}
}
