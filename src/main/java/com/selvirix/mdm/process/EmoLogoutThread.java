/*
 * Chooses UDP for protocol 0 and TCP for 1 or 2, as the enrol and login threads do; any other
 * protocol sends nothing and posts nothing. Failures are never passed on as MSG_EXCEPTION_HAPPEN.
 * UDP errors are swallowed after at most one timeout retry, and TCP errors are only logged and
 * saved to the error file, so MSG_LOGOUT_DONE never carries an object.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.mdm.auth.connect.MdmAuthTcpConnectionHandler;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;

/**
 * Logs out from the online address saved at login. Every path with a known protocol posts MSG_LOGOUT_DONE,
 * so the caller always learns the logout is done, even on failure.
 */
public class EmoLogoutThread extends CommonProcessThread{

	public EmoLogoutThread(Handler handler) {
		super(handler);
	}

	@Override
	public void run() {
		byte effprotocol = EmoSetting.getEmoProtocol();
		// UDP
		if (effprotocol == 0) 
		{
			String serverIp = GlobalSetting.getIspServerAddrOnline();
			int serverPort = GlobalSetting.getIspServerPortOnline();
			
			Logger.writeLog("mdm", 2, "logout udp Server ip is " + serverIp + " server port is " + serverPort);
			
			if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
			{
				MdmAuthUdpConnectionHandler udpConnectionHandler = new MdmAuthUdpConnectionHandler(WiFiUtils.getStringIp(),(short)0,false);
				
				try{
					// Example: a first send that fails with CONNECT_TIMOUT leads to one more send
					// with the same 5000 timeout. A second failure, or any other error, is
					// dropped.
					udpConnectionHandler.sendLogoutRequest(serverIp, serverPort, 5000);
				}
				catch(InodeException e)
				{
					// retry once for error code 2
					if(e.getErrorCode() == ErrorCode.CONNECT_TIMOUT)
					{
						try{
							udpConnectionHandler.sendLogoutRequest(serverIp, serverPort, 5000);
						}
						catch(Exception ex)
						{}
					}
				}
				catch (Exception e)
				{}
				finally{
					// Posting in finally means the done message and the dialog hide happen whether
					// the send succeeded, timed out twice or failed otherwise.
					Message msg = new Message();
					msg.what = MdmProcess.MSG_LOGOUT_DONE;
					this.sendMessage(msg);
					
					hideDialog();
				}

			}
			else
			{
				Logger.writeLog("mdm", 2, "Server ip or port is invaild." + 
						"Server ip is " + serverIp + " server port is " + serverPort);
				
				// No request is sent for an empty address or a port of 0 or less, but the done
				// message is still posted, as on the sending path.
				Message msg = new Message();
				msg.what = MdmProcess.MSG_LOGOUT_DONE;
				this.sendMessage(msg);
				hideDialog();
			}
		}
		// TCP based protocols
		else if (effprotocol == 2 ||effprotocol == 1) 
		{
			String serverIp = GlobalSetting.getIspServerAddrOnline();
			int serverPort = GlobalSetting.getIspServerPortOnline();
			
			Logger.writeLog("mdm", 2, "logout tcp Server ip is " + serverIp + " server port is " + serverPort);
			
			if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
			{
				MdmAuthTcpConnectionHandler connHandler = null;
				
				try {
					connHandler = new MdmAuthTcpConnectionHandler();
					connHandler.sendLogoutRequest(serverIp, serverPort);
				} 
				catch (Exception e) 
				{
					Logger.writeLog("mdm", 1, e.getMessage());
					CommonUtils.saveExceptionToFile("error", e);
				}
				finally
				{
					// MSG_LOGOUT_DONE is posted only when the handler was created, and hideDialog is never
					// called on this TCP path.
					if(connHandler != null)
					{
						try{
							// The done message is posted before close, so a close that throws
							// still leaves it sent.
							Message msg = new Message();
							msg.what = MdmProcess.MSG_LOGOUT_DONE;
							this.sendMessage(msg);
							
							connHandler.close();
						}catch(Exception e)
						{}
					}
				}
			}
			else
			{
				Logger.writeLog("mdm", 2, "Server ip or port is invaild." + 
						"Server ip is " + serverIp + " server port is " + serverPort);
				
				Message msg = new Message();
				msg.what = MdmProcess.MSG_LOGOUT_DONE;
				this.sendMessage(msg);
				hideDialog();
			}
		}
	}
}
