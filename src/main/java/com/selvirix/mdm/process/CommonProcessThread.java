/*
 * Base for worker threads that report results to an optional Handler and post dialog and toast
 * events through EventBus. It holds the resend counters for UDP retries. The reSendForUDP
 * overloads increment reSendCount and call back into the matching reSendRequest overload, ending
 * with reSendEnd or an exception report. The reSendRequest and reSendEnd bodies here are empty, so
 * only subclass overrides send anything on a retry.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonThread;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.eventbus.DialogShowEvent;
import com.selvirix.eventbus.ToastDisplayEvent;
import com.selvirix.maintain.MaintainUdpConnectionHandler;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;
import com.selvirix.mdm.policy.connect.PolicyUdpConnectionHandler;

import org.greenrobot.eventbus.EventBus;

public class CommonProcessThread extends CommonThread{
	
	/**
	 * May be null; sendMessage then only logs and sendEmptyMessage does nothing.
	 */
	private Handler handler;
	/**
	 * Per-instance counters that this class never resets, so one thread object runs one retry
	 * sequence.
	 */
	protected int reSendCount = 0;
	protected int reSendCountBackup = 0;
	protected static final int UDP_CONNECT_TIMEOUT = 10000;
	protected static final int UDP_LOGOUT_CONNECT_TIMEOUT = 5000;
	protected static final int UDP_RESEND_COUNT = 3;
	protected static final int UDP_RESEND_COUNT_BACKUP = 6;
	
	public CommonProcessThread(Handler handler) {
		this.handler = handler;
	}
	
	protected void sendMessage(Message msg){
		Logger.writeLog("inode", 5, "handler is"+handler+"msg:"+msg.obj);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	protected void showToast(String message){
		EventBus.getDefault().post(new ToastDisplayEvent(message));
	}
	
	protected String getString(int resid){
		return MainApplicationLogic.getApplicationInstance().getString(resid);
	}
	
	protected void showDialog(short type){
		EventBus.getDefault().post(new DialogShowEvent(8,null,type));
	}
	
	protected void hideDialog(){
		EventBus.getDefault().post(new DialogShowEvent(9,null,(short) 0));
	}
	
	protected void sendEmptyMessage(int i) {
		if (handler != null) {
			handler.sendEmptyMessage(i);
		}
	}
	
	/**
	 * After UDP_RESEND_COUNT main tries, backup tries 1 to 3 use the inner backup address and 4 to
	 * 6 the outer one. An empty inner address jumps the count to 4; an empty outer address reports
	 * the exception with MSG_EXCEPTION_HAPPEN and MSG_LOGIN_DONE.
	 */
	protected void reSendForUDP(MdmAuthUdpConnectionHandler udpConnectionHandler,InodeException exception) {
		// reSendCount increments before the test, so main resends happen at counts 1 and 2, and
		// count 3 starts backup try 1. Once reSendCountBackup reaches 6, further calls do nothing.
		reSendCount++;
		if (reSendCount < UDP_RESEND_COUNT) {
			reSendRequest(udpConnectionHandler);
		} else if (reSendCount >= UDP_RESEND_COUNT
				&& reSendCountBackup < UDP_RESEND_COUNT_BACKUP) {
			reSendCountBackup++;
			// The two ifs are checked in turn rather than as if and else. When the inner address
			// is empty, the jump to 4 makes the outer-address check below run in the same call.
			if (reSendCountBackup <= 3) {
				if (DBInodeParam.getBackUpInnerAddress().isEmpty()) {
					Logger.writeLog("mdm", 3, "send Loginrequest to backup, inner addr is empty.");
					reSendCountBackup = 4;
				} else {
					reSendRequest(udpConnectionHandler);
				}
			}
			if (reSendCountBackup > 3) {
				if (DBInodeParam.getBackUpOuterAddress().isEmpty()) {
					Logger.writeLog("mdm", 3, "send Loginrequest to backup, outer addr is empty.");
					throwsInodeException(exception);
					Message msg = new Message();
					msg.what = MdmProcess.MSG_LOGIN_DONE;
					msg.obj = exception;
					sendMessage(msg);
				} else {
					reSendRequest(udpConnectionHandler);
				}
			}
		}
	}

	/**
	 * Unlike the auth overload this has no backup stage. The count runs to UDP_RESEND_COUNT, and
	 * reSendEnd is called once.
	 */
	protected void reSendForUDP(PolicyUdpConnectionHandler udpConnectionHandler) {
		reSendCount++;
		if (reSendCount < UDP_RESEND_COUNT) {
			reSendRequest(udpConnectionHandler);
		} else {
			reSendEnd();
		}
	}
	
	protected void reSendForUDP(MaintainUdpConnectionHandler udpConnectionHandler) {
		reSendCount++;
		if (reSendCount < UDP_RESEND_COUNT) {
			reSendRequest(udpConnectionHandler);
		} else {
			reSendEnd();
		}
	}
	/**
	 * Empty hooks; subclasses override the ones matching their connection type.
	 */
	protected void reSendRequest(MaintainUdpConnectionHandler udpConnectionHandler){
		
	}
	protected void reSendRequest(PolicyUdpConnectionHandler udpConnectionHandler){
		
	}
	protected void reSendRequest(MdmAuthUdpConnectionHandler udpConnectionHandler){
	}
	protected void reSendEnd() {
		
	}
	/**
	 * Reports the exception to the handler as MSG_EXCEPTION_HAPPEN rather than throwing it.
	 */
	protected void throwsInodeException(InodeException exception) {
		Message msg = new Message();
		msg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
		msg.obj = exception;
		sendMessage(msg);
		
	}
	/**
	 * Reports a missing server address or port to the handler.
	 * @param serverAddr
	 * @param packetTypeWhat
	 */
	protected void serverAddrNull(String serverAddr, int packetTypeWhat) {
		// An empty address is blamed first; the port is blamed only when the address is present.
		// The same exception goes out twice, first as MSG_EXCEPTION_HAPPEN and then under
		// packetTypeWhat.
		InodeException inodeException = new InodeException();
		if (TextUtils.isEmpty(serverAddr)) {
			inodeException.setErrorCode(ErrorCode.EMO_SERVERIP_NULL);
		} else {
			inodeException.setErrorCode(ErrorCode.EMO_SERVERPORT_NULL);
		}
		throwsInodeException(inodeException);
		Message donemsg = new Message();
		donemsg.what = packetTypeWhat;
		donemsg.obj = inodeException;
		sendMessage(donemsg);
	}
	
}
