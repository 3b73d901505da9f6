/*
 * Logs a user in on a worker thread and posts the result to the handler. Success posts
 * MSG_LOGIN_DONE with the InodeResouceInfo; failure posts MSG_LOGIN_DONE with the exception or
 * with no object, usually after MSG_EXCEPTION_HAPPEN. The setters have to be called before the
 * thread runs, because the requests read the fields. Protocol 0 uses UDP: reSendRequest uses the
 * parent class's retry counters to move from the database address to the backup inner and outer
 * addresses. Protocols 1 and 2 use TCP, where resendLoginRequstTcp recurses through the same three
 * addresses. A successful login stores the address and port that answered as GlobalSetting's
 * online address, which the enrol and logout threads read.
 */
package com.selvirix.mdm.process;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravaria.sslvpn.VPNConfig;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.mdm.auth.connect.MdmAuthTcpConnectionHandler;
import com.selvirix.mdm.auth.connect.MdmAuthUdpConnectionHandler;
import com.selvirix.provider.SslvpnProviderUtils;

public class EmoLoginThread extends CommonProcessThread {
	private String userName;
	private String password;
	private String adPassword;
	private String domain;
	private String authType;
	/**
	 * Always passed as 0 from run. resendLoginRequstTcp has a parameter with the same name that
	 * hides this field, so counting happens only in each call's own copy and this field stays 0.
	 */
	private int sendCnt = 0;
	private String vldCode = "";
	/**
	 * Sent as a decimal string with each login request.
	 */
	private int errPwdCnt = 0;
    
	public EmoLoginThread(Handler handler) {	
		super(handler);
	}

	@Override
	public void run() 
	{
		byte effProtocol = EmoSetting.getEmoProtocol();
    	
		// UDP
		if (effProtocol == 0) 
		{
			showDialog(EmoPacketConstant.EMO_LOGIN_REQ_3001);
			
			String serverIp = DBInodeParam.getEmoServerIp();
			int serverPort = DBInodeParam.getEmoServerPort();
			if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
			{	
				MdmAuthUdpConnectionHandler udpConnectionHandler = new MdmAuthUdpConnectionHandler(WiFiUtils.getStringIp(),(short)0,false);
				reSendRequest(udpConnectionHandler);
				// This runs after reSendRequest returns, whatever the outcome; the TCP path saves
				// the password only after a successful reply.
				SslvpnProviderUtils.saveAdDomainPassword(MainApplicationLogic.getApplicationInstance(), adPassword);
			}
			else
			{
				Logger.writeLog("mdm", 2, "Server ip or port is invaild." + 
						"Server ip is " + serverIp + " server port is " + serverPort);
				serverAddrNull(serverIp, 4);
			}
		}
		// TCP based protocols
		else if (effProtocol == 2 || effProtocol == 1)
		{
			showDialog(EmoPacketConstant.EMO_LOGIN_REQ_3001);
			String serverIp = VPNConfig.getEmoServerIp();
			// A non-numeric port is treated as 0, which the check below reports as invalid.
			int serverPort = 0;
			try {
				serverPort = Integer.valueOf(VPNConfig.getEmoPort());
			} catch (NumberFormatException e) {
				serverPort = 0;
			}
			//if the connection goes through the sxf channel, use the emo server address stored in the database
			if( (!DBInodeParam.getIfCurrentVpnBackup() && DBInodeParam.getIfUseSXFSDKFlag())
					||(DBInodeParam.getIfCurrentVpnBackup() && InodeConfig.getInodeConfig().getVpnBackupType().equals(CommonConstant.BACKUP_VPNSERVER_TYPE_SXF)))
			{
				// Example: with no backup VPN in use and the SXF SDK flag set, or with a backup
				// VPN of the SXF backup type, the database address and port replace the VPNConfig
				// ones read above.
				Logger.writeLog("inode", 4, "TCP If_Use_SXF_SDKF");
				serverIp = DBInodeParam.getEmoServerIp();
				serverPort = DBInodeParam.getEmoServerPort();
				
			}
			if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
			{
				MdmAuthTcpConnectionHandler connectHangler = new MdmAuthTcpConnectionHandler();
				resendLoginRequstTcp(serverIp, serverPort, connectHangler,sendCnt);
			}
			else
			{
				Logger.writeLog("mdm", 2, "Server ip or port is invaild." + 
						"Server ip is " + serverIp + " server port is " + serverPort);
				serverAddrNull(serverIp, 4);
			}
		}	
	}
	
	/**
	 * resend login request to server by tcp
	 */
	private void resendLoginRequstTcp(String serverIp,int serverPort,MdmAuthTcpConnectionHandler connectHangler,int sendCnt)
	{
		// Each call adds 1 to its own sendCnt before sending. At 1 it tries the primary address,
		// at 2 the same address again, at 3 the backup inner address and at 4 the backup outer
		// one, all on serverPort.
		if(!TextUtils.isEmpty(serverIp) && serverPort > 0)
		{	
			InodeResouceInfo resInfo = null;
			try {
				// Example: run passes 0, so the first send happens at 1. A generic failure
				// recurses with 1, so the second send happens at 2 to the same address.
				sendCnt++;
				resInfo = connectHangler.sendLoginRequest(serverIp, serverPort, userName, password, adPassword, domain, authType,vldCode,String.valueOf(errPwdCnt));

				// These stores run only after a reply without an exception, so a failed attempt
				// leaves the earlier online address in place.
				EmoSetting.setAdPassword(adPassword);
				SslvpnProviderUtils.saveAdDomainPassword(MainApplicationLogic.getApplicationInstance(), adPassword);
				
				GlobalSetting.setIspServerAddrOnline(serverIp);
				GlobalSetting.setIspServerPortOnline(serverPort);
				Message msg = new Message();
				msg.what = MdmProcess.MSG_LOGIN_DONE;
				msg.obj = resInfo;
				this.sendMessage(msg);
				
			} 
			catch(InodeException e)
			{
				// An InodeException is reported at once and no other address is tried; only other
				// exceptions walk the address chain.
				Message errmsg = new Message();
				errmsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
				errmsg.obj = e;
				this.sendMessage(errmsg);
				
				Message msg = new Message();
				msg.what = MdmProcess.MSG_LOGIN_DONE;
				msg.obj = e;
				this.sendMessage(msg);
			}
			catch (Exception e) 
			{
				Logger.writeLog("mdm", 1, "login excpetion.");
				CommonUtils.saveExceptionToFile("mdm", e);
				// Each frame tests its own count after any recursion returns, and recursion never
				// changes the caller's copy. So a frame runs only the branch for its count, unless
				// an empty backup address moves it on.
				if (sendCnt == 1) 
				{
					resendLoginRequstTcp(serverIp, serverPort,connectHangler,sendCnt);
				}
				if (sendCnt == 2) 
				{
					Logger.writeLog("mdm", 1, "send backup inner address " + sendCnt);
					// description: send the login request by the backup host address1 when the current address can't connect,
					// param: emoServer ip address
					// result: if the backup is not empty, send by the backup inner address, else move on to the outer address
					String serverBackupAddr1 = DBInodeParam.getBackUpInnerAddress();
					if (!serverBackupAddr1.isEmpty()) 
					{
						resendLoginRequstTcp(serverBackupAddr1, serverPort,connectHangler,sendCnt);
					}
					else
					{
						// Example: at 2 with no inner address the count becomes 3 in this frame,
						// so the outer-address branch runs straight away. If that address is also
						// empty the count becomes 4 and this frame reports the failure.
						sendCnt += 1;
					}

				}
				if (sendCnt == 3) 
				{
					Logger.writeLog("mdm", 1, "send backup outter address " + sendCnt);
					// description: send the login request by the backup host address2 when the backup address1 can't connect, 
					// param: emoServer ip address
					// result: if the backup is not empty, send by the backup outer address, else report the failure
					String serverBackupAddr2 = DBInodeParam.getBackUpOuterAddress();
				    if (!serverBackupAddr2.isEmpty()) 
				    {
				    	resendLoginRequstTcp(serverBackupAddr2, serverPort,connectHangler,sendCnt);
					}
				    else
				    {
				    	sendCnt += 1;
				    }
				}

				// Only a call that reached 4 reports the failure with MSG_EXCEPTION_HAPPEN then MSG_LOGIN_DONE; calls
				// with a lower count fall silent after recursing.
				if (sendCnt == 4) 
				{
					Message msg = new Message();
					msg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
					msg.obj = e;
					this.sendMessage(msg);
					
					msg = new Message();
					msg.what = MdmProcess.MSG_LOGIN_DONE;
					msg.obj = e;
					this.sendMessage(msg);
				}

			}
			finally
			{
				// The same handler object is passed down every recursion, and each frame closes it
				// here when that frame ends.
				if(connectHangler != null)
				{
					
					try{
						connectHangler.close();
					}catch(Exception e)
					{}
				}
			}
		}
		else
		{
			Logger.writeLog("mdm", 2, "loginrequest by tcp ,server ip or port is invalid."+ 
					"server ip is:" + serverIp + "server port is:"+serverPort);
			serverAddrNull(serverIp, 4);

		}
	}
	
	
	/**
	 * 重发机制 重写归属父类，转调用自己的发送登录请求方法
	 */
	@Override
	protected void reSendRequest(MdmAuthUdpConnectionHandler udpConnectionHandler)
	{
		// Starts from the database primary address and port. diffprot stays the primary port even
		// when a backup address is chosen below.
		String serverAddr = DBInodeParam.getEmoServerIp();
		int diffprot = DBInodeParam.getEmoServerPort();
		// Example: with reSendCount 3 and reSendCountBackup 2 the inner backup is used, at 5 the
		// outer one. At 7, or with reSendCount under 3, the primary address is used. Neither
		// counter is changed in this method.
		if (reSendCount >= 3 && reSendCountBackup <= 6) 
		{
			if (reSendCountBackup <= 3) 
			{
				serverAddr = DBInodeParam.getBackUpInnerAddress();
			}
			else
			{
				serverAddr = DBInodeParam.getBackUpOuterAddress();
			}
		}
		Logger.writeLog("mdm",3,"emoIp=" +serverAddr);
		try 
		{
			InodeResouceInfo resourceInfo = udpConnectionHandler.sendLoginRequest(serverAddr, diffprot,10000, userName, password, adPassword, domain, authType,vldCode,String.valueOf(errPwdCnt));
			EmoSetting.setAdPassword(adPassword);
			GlobalSetting.setIspServerAddrOnline(serverAddr);
			GlobalSetting.setIspServerPortOnline(diffprot);
			Message msg = new Message();
			msg.what = MdmProcess.MSG_LOGIN_DONE;
			msg.obj = resourceInfo;
			this.sendMessage(msg);
		}
		catch(InodeException e)
		{
			// Only error code 2 is retried.
			if(e.getErrorCode() == ErrorCode.CONNECT_TIMOUT && (reSendCount < 3
					|| reSendCountBackup < 6))
			{
				// retry.
				reSendForUDP(udpConnectionHandler,e);
			}
			else
			{
				// Past the retry limits, or for any other error code, the exception goes to
				// throwsInodeException and MSG_LOGIN_DONE carries it.
				throwsInodeException(e);
				
				Message msg = new Message();
				msg.what = MdmProcess.MSG_LOGIN_DONE;
				msg.obj = e;
				this.sendMessage(msg);
			}
			// This log line runs both after the retry call and after the failure messages.
			Logger.writeLog("mdm",3,"InodeException  e.getMessage()==" +e.getMessage());
		}
		catch(Exception e)
		{
			CommonUtils.saveExceptionToFile("mdm", e);
			Message errmsg = new Message();
			errmsg.what = MdmProcess.MSG_EXCEPTION_HAPPEN;
			errmsg.obj = e;
			this.sendMessage(errmsg);
			
			Message msg = new Message();
			// Unlike the other failure paths, this MSG_LOGIN_DONE carries no object.
			msg.what = MdmProcess.MSG_LOGIN_DONE;
			this.sendMessage(msg);
			Logger.writeLog("mdm",3,"Exception  e.getMessage()==" +e.getMessage());
		}
		finally
		{
			// Runs after the attempt, and after any reSendForUDP call made above has returned.
			hideDialog();
		}
	}
	@Override
	protected void reSendEnd()
	{
		// Called when retries are exhausted; posts MSG_LOGIN_DONE with no object.
		Message msg = new Message();
		msg.what = MdmProcess.MSG_LOGIN_DONE;
		this.sendMessage(msg);
	}
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAdPassword() {
		return adPassword;
	}

	public void setAdPassword(String adPassword) {
		this.adPassword = adPassword;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAuthType() {
		return authType;
	}

	/**
	 * Maps the enum to the string sent in the request: DIRECT to emo, Portal to portal, WLAN to
	 * wlan, SSLVPN to vpn. Any other value, or null, keeps the previous string, which is null if
	 * none was set.
	 */
	public void setAuthType(AuthType authType) {
		if (authType == AuthType.DIRECT) {
			this.authType = "emo";
		}
		else if (authType == AuthType.Portal) {
			this.authType = "portal";
		}
		else if (authType == AuthType.WLAN) {
			this.authType = "wlan";
		}
		else if (authType == AuthType.SSLVPN) {
			this.authType = "vpn";
		}
	}
	
	/**
	 * Sent unchanged with each request; the field starts as an empty string.
	 */
	public void setVldCode(String vCodeStr)
	{
		this.vldCode = vCodeStr;
	}
	
	public void setErrPwdCnt(int errPwdCnt)
	{
		this.errPwdCnt = errPwdCnt;
	}
}
