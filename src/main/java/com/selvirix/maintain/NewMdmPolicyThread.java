/*
 * Requests new MDM policy data built from the config and security policy lists held by this
 * thread, and posts the reply entity to the handler. Over TCP it makes a single attempt with no
 * retry. Over UDP, reSendRequest and reSendForUDP call each other on timeouts and share the
 * inherited reSendCount. Set both lists before the thread starts, because run reads the fields
 * directly.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.ConfigPolicyItem;
import com.selvirix.entity.NewMdmPolicyEntity;
import com.selvirix.entity.SecurityPolicyItem;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests new MDM config and security policies, posting the entity as message MSG_MT_NEW_MDM_POLICY_DONE, or MSG_EXCEPTION on
 * failure. It uses TCP while the SSL VPN is online and UDP otherwise.
 */
public class NewMdmPolicyThread extends CommonProcessThread{
	
	/**
	 * Defaults to an empty list, so a list that is never set goes into the request as empty rather
	 * than null.
	 */
	private List<ConfigPolicyItem> congifPolicyList = new ArrayList<ConfigPolicyItem>();
	
	private List<SecurityPolicyItem> securityPolicyList = new ArrayList<SecurityPolicyItem>();
	
	/**
	 * Stays null until a reply arrives, then becomes the obj of the done message.
	 */
	private NewMdmPolicyEntity newMdmPolicyEntity = null;

	/**
	 * Returns the stored list itself, so edits made through it change what the next request sends.
	 */
	public List<ConfigPolicyItem> getCongifPolicyList() {
		return congifPolicyList;
	}

	/**
	 * Replaces the reference; whatever is passed here, null included, reaches the send call
	 * unchanged.
	 */
	public void setCongifPolicyList(List<ConfigPolicyItem> congifPolicyList) {
		this.congifPolicyList = congifPolicyList;
	}

	public List<SecurityPolicyItem> getSecurityPolicyList() {
		return securityPolicyList;
	}

	public void setSecurityPolicyList(List<SecurityPolicyItem> securityPolicyList) {
		this.securityPolicyList = securityPolicyList;
	}
	public NewMdmPolicyThread(Handler handler) {
		super(handler);
	}
	
	@Override
	public void run() {
		if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
			// Declared outside the try so the finally block can close it even when the send
			// throws.
			MaintainTcpConnectionHandler tcpConnectHandler = null;
			try {
				String serverIp = GlobalSetting.getIspServerAddrOnline();
				int serverPort = GlobalSetting.getIspServerPortOnline();
				tcpConnectHandler = new MaintainTcpConnectionHandler();
				// A single request with no retry loop, so a null entity goes straight into the
				// done message.
				newMdmPolicyEntity = tcpConnectHandler.sendNewMdmPolicyRequest(congifPolicyList, securityPolicyList, serverIp, serverPort);
				Message message = new Message();
				message.what = MaintainMsgConstant.MSG_MT_NEW_MDM_POLICY_DONE;
				message.obj = newMdmPolicyEntity;
				sendMessage(message);
			} catch (Exception e) {
				Message message = new Message();
				message.what = MaintainMsgConstant.MSG_EXCEPTION;
				message.obj = e;
				sendMessage(message);
			} finally {
				// Close failures are swallowed so the message already posted stands.
				try {
					if(tcpConnectHandler != null)
					{
						tcpConnectHandler.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			Logger.writeLog("state",Log.INFO,"0X701F Server ip " + GlobalSetting.getIspServerAddr()+"  port "+GlobalSetting.getIspServerPort());
			// With no address, or with a port of zero or less, only this log line is written and
			// the handler gets no message.
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) || GlobalSetting.getIspServerPort() <= 0) {
				Logger.writeLog("state",Log.INFO,"send false "+"ip is "+GlobalSetting.getIspServerAddr()+" port is "+GlobalSetting.getIspServerPort());
			} else {
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(),(short) 0, false);
				sendUdpRequest(udpConnectionHandler);
			}
		}
	}
	
	/**
	 * Makes the first UDP attempt; later attempts come only through reSendForUDP.
	 */
	private void sendUdpRequest(final MaintainUdpConnectionHandler udpConnectionHandler){
		reSendRequest(udpConnectionHandler);
	}
	
	/**
	 * Shares reSendCount with reSendRequest. Counts 1 and 2 trigger another send, and 3 ends with
	 * a MSG_EXCEPTION message.
	 */
	@Override
	protected void reSendForUDP(MaintainUdpConnectionHandler udpConnectionHandler) {
		reSendCount++;
		if(reSendCount < 3){
			reSendRequest(udpConnectionHandler);
		}else{
			reSendEnd();
		}
		
	}

	@Override
	protected void reSendRequest(
			final MaintainUdpConnectionHandler udpConnectionHandler) {
		try {
			// The argument order differs from the TCP call: the address, port and wait value come
			// before the two lists.
			newMdmPolicyEntity = udpConnectionHandler.sendNewMdmPolicyRequest(
					GlobalSetting.getIspServerAddr(),
					GlobalSetting.getIspServerPort(),
					10000,
					congifPolicyList,securityPolicyList);
			
			Message message = new Message();
			message.what = MaintainMsgConstant.MSG_MT_NEW_MDM_POLICY_DONE;
			message.obj = newMdmPolicyEntity;
			sendMessage(message);
		} catch (InodeException e) {
			// error code 2: request timed out, retry
			if(e.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount < 3){
				// Each timeout nests another reSendRequest inside reSendForUDP, so the stack
				// unwinds only after the final attempt.
				reSendForUDP(udpConnectionHandler);
			}else{
				// A non-timeout InodeException, or running out of retries, posts MSG_EXCEPTION with no obj, so
				// the cause isn't passed along.
				Message message = new Message();
				message.what = MaintainMsgConstant.MSG_EXCEPTION;
				sendMessage(message);
			}
		} catch (Exception e) {
			// Only this path passes the cause along, because failures other than InodeException
			// keep the exception as obj.
			Message message = new Message();
			message.what = MaintainMsgConstant.MSG_EXCEPTION;
			message.obj = e;
			sendMessage(message);
		}
	}
	@Override
	protected void reSendEnd() {
		// Like the non-timeout InodeException path, this posts MSG_EXCEPTION without obj, so the
		// receiver sees the same message in both cases.
		Message msg2 = new Message();
		msg2.what = MaintainMsgConstant.MSG_EXCEPTION;
		sendMessage(msg2);
	}
}
