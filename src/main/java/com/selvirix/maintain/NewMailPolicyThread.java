/*
 * Requests new mail policies for the IDs in mailPolicyIdList and reports the outcome through the
 * handler given to the constructor. run picks the transport from the SSL VPN state. Over TCP it
 * retries in a loop while the reply is null. Over UDP it goes through reSendRequest, which on a
 * timeout calls reSendForUDP, which calls reSendRequest again, with both sharing the inherited
 * reSendCount. Set the ID list before the thread starts, since run reads the field as it stands.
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
import com.selvirix.entity.NewMailPolicy;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches new mail policies for the given policy IDs and posts the result to the handler as
 * message MSG_MT_NEWMAIL_REQUEST_DONE, or as MSG_EXCEPTION on failure. It goes over TCP while the SSL VPN is online and over UDP
 * otherwise.
 */
public class NewMailPolicyThread extends CommonProcessThread {
	
	/**
	 * Starts as an empty list, so a thread started without setMailPolicyIdList passes an empty
	 * list to the request.
	 */
	private List<String> mailPolicyIdList = new ArrayList<String>();

	/**接收网关返回的新邮件策略信息*/
	private List<NewMailPolicy> newmailPolicyList = null;

	/**
	 * Stores the caller's list itself, so changes made to it before run builds the request still
	 * reach the request.
	 */
	public void setMailPolicyIdList(List<String> mailPolicyIdList) {
		this.mailPolicyIdList = mailPolicyIdList;
	}
	
	public NewMailPolicyThread(Handler handler) {
		super(handler);
	}
	
	@Override
	public void run() {
        if (FuncUtils.getState(AuthType.SSLVPN) == ConnectState.Online) {
            // Declared outside the try so the finally block can close it even when a send throws.
            MaintainTcpConnectionHandler tcpConnectHandler = null;
            try {
                String serverIp = GlobalSetting.getIspServerAddrOnline();
                int serverPort = GlobalSetting.getIspServerPortOnline();
                tcpConnectHandler = new MaintainTcpConnectionHandler();
                newmailPolicyList = tcpConnectHandler.sendNewMailPolicyRequest(mailPolicyIdList, serverIp, serverPort);
                int i = 0;
                // The first send plus up to three retries gives at most four requests; for
                // example, replies null, null, non-null end the loop with i at 2 after three
                // requests.
                while (newmailPolicyList == null && i < 3) {
                    i++;
                    Logger.writeLog("state", Log.INFO, "[NewMailPolicyThread] 7021 retry times " + i);
                    newmailPolicyList = tcpConnectHandler.sendNewMailPolicyRequest(mailPolicyIdList, serverIp, serverPort);
                    // The one-second pause follows every retry, including one that succeeded, and
                    // an interrupt is swallowed so the loop keeps going.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
                // Sent even when every retry returned null, so the receiver has to handle a null
                // obj under MSG_MT_NEWMAIL_REQUEST_DONE.
                Message message = new Message();
                message.what = MaintainMsgConstant.MSG_MT_NEWMAIL_REQUEST_DONE;
                message.obj = newmailPolicyList;
                sendMessage(message);
            } catch (Exception e) {
                Message message = new Message();
                message.what = MaintainMsgConstant.MSG_EXCEPTION;
                message.obj = e;
                sendMessage(message);
            } finally {
                // Close failures are ignored so they never replace the message already posted.
                try {
                    if (tcpConnectHandler != null) {
                        tcpConnectHandler.close();
                    }
                } catch (Exception e) {
                }
            }
		} else {
			Logger.writeLog("state",Log.INFO,"7021 Server ip " + GlobalSetting.getIspServerAddr()+"  port "+GlobalSetting.getIspServerPort());
			// With no address, or with a port of zero or less, only the log line is written and no
			// message reaches the handler.
			if (TextUtils.isEmpty(GlobalSetting.getIspServerAddr()) || GlobalSetting.getIspServerPort() <= 0) {

				Logger.writeLog("state",Log.INFO,"send false  ip is "+GlobalSetting.getIspServerAddr()+" port is "+GlobalSetting.getIspServerPort());
			} else {
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(WiFiUtils.getStringIp(),(short) 0, false);
				sendUdpRequest(udpConnectionHandler);
			}
		}
	}
	
	
	private void sendUdpRequest(final MaintainUdpConnectionHandler udpConnectionHandler)
	{
		reSendRequest(udpConnectionHandler);
	}


	@Override
	protected void reSendForUDP(MaintainUdpConnectionHandler udpConnectionHandler) {
		// The count is inherited and is not reset in this class; starting from 0, timeouts bring
		// it to 1 and 2 with a resend each, and the third timeout reaches 3 and ends in reSendEnd.
		reSendCount++;
		if(reSendCount < 3)
		{
			reSendRequest(udpConnectionHandler);
		}else {
			reSendEnd();
		}
		
	}


	@Override
	protected void reSendRequest(final MaintainUdpConnectionHandler udpConnectionHandler) {
		try {
			// Any reply that returns is posted at once, even a null one; only a thrown exception
			// leads to a retry.
			newmailPolicyList = udpConnectionHandler.sendNewMailPolicyRequest(mailPolicyIdList,
					GlobalSetting.getIspServerAddr(), GlobalSetting.getIspServerPort(),
					10000);
			Message message = new Message();
			message.what = MaintainMsgConstant.MSG_MT_NEWMAIL_REQUEST_DONE;
			message.obj = newmailPolicyList;
			sendMessage(message);
		} catch (InodeException e) {
			// error code 2: request timed out, retry
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT && reSendCount < 3) {
				// Each retry nests another reSendRequest call inside reSendForUDP, so the calls
				// unwind only after the last attempt has posted its message.
				reSendForUDP(udpConnectionHandler);
			} else {
				// After throwsInodeException, a MSG_MT_NEWMAIL_REQUEST_DONE with no obj still follows, so the receiver
				// sees a null policy list.
				throwsInodeException(e);
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_MT_NEWMAIL_REQUEST_DONE;
				sendMessage(msg);
			}
		} catch (Exception e) {
			// Other failures carry the exception as obj, unlike the retry limit, which posts
			// MSG_EXCEPTION from reSendEnd without one.
			Message message = new Message();
			message.what = MaintainMsgConstant.MSG_EXCEPTION;
			message.obj = e;
			sendMessage(message);
		}
	}


	@Override
	protected void reSendEnd() {
		// Posted with no obj, so the receiver cannot tell which error ended the retries.
		Message msg2 = new Message();
		msg2.what = MaintainMsgConstant.MSG_EXCEPTION;
		sendMessage(msg2);
	}

}
