/*
 * Uploads the device's installed-app information to the server: a list of local app ids and two
 * lists of app entities. The three lists are set through the setters before the thread starts and
 * are passed as they stand to the transport run picks. That is TCP to the online address and port
 * when SSLVPN is Online, and otherwise UDP to the ISP address and port in GlobalSetting. Success
 * posts MSG_MT_INSTALL_APP_DONE. A failure posts either that code with no obj or MSG_EXCEPTION
 * carrying the exception, depending on the path and the exception type.
 */
package com.selvirix.maintain;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.GlobalSetting;
import com.selvirix.common.ConnectState;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.WiFiUtils;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.mdm.process.CommonProcessThread;

import java.util.List;

public class EmoInstalledAppThread extends CommonProcessThread
{
	/**
	 * All three lists start null and nothing here checks them before sending, so any list left
	 * unset reaches the connection handler as null.
	 */
	private List<String> storeLocalAppId;

	private List<AppEntity> remoteAppList;

	private List<AppEntity> webAppList;
	
	/**
	 * Only the handler is taken here; the three lists are set afterwards through the setters,
	 * before the thread starts.
	 */
	public EmoInstalledAppThread(Handler handler)
	{
		super(handler);
	}

	/**
	 * @return the storeLocalAppId
	 */
	public List<String> getStoreLocalAppId()
	{
		return storeLocalAppId;
	}

	/**
	 * @param storeLocalAppId
	 *            the storeLocalAppId to set
	 */
	public void setStoreLocalAppId(List<String> storeLocalAppId)
	{
		this.storeLocalAppId = storeLocalAppId;
	}

	/**
	 * @return the remoteAppList
	 */
	public List<AppEntity> getRemoteAppList()
	{
		return remoteAppList;
	}

	/**
	 * @param remoteAppList
	 *            the remoteAppList to set
	 */
	public void setRemoteAppList(List<AppEntity> remoteAppList)
	{
		this.remoteAppList = remoteAppList;
	}

	/**
	 * @return the webAppList
	 */
	public List<AppEntity> getWebAppList()
	{
		return webAppList;
	}

	/**
	 * @param webAppList
	 *            the webAppList to set
	 */
	public void setWebAppList(List<AppEntity> webAppList)
	{
		this.webAppList = webAppList;
	}

	@Override
	public void run()
	{
		ConnectState ssl = FuncUtils.getState(AuthType.SSLVPN);
		// Any state other than Online, including null, takes the UDP branch.
		if(ssl == ConnectState.Online)
		{
			sendTcpRequest();
		}
		else
		{
			Logger.writeLog(
					"state",
					Log.INFO,
					"700F Server ip "
							+ GlobalSetting.getIspServerAddr()
							+ "  port "
							+ GlobalSetting.getIspServerPort());
			// With an empty address or a port of zero or less, the request is dropped with only a
			// log line, and no message is posted to the handler.
			if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
					&& GlobalSetting.getIspServerPort() > 0)
			{
				MaintainUdpConnectionHandler udpConnectionHandler = new MaintainUdpConnectionHandler(
						WiFiUtils.getStringIp(),
						(short) 0, false);
				sendUdpRequest(udpConnectionHandler);
			}
			else
			{
				Logger.writeLog(
						"state",
						Log.INFO,
						"send false ip is "
								+ GlobalSetting.getIspServerAddr()
								+ " port is "
								+ GlobalSetting.getIspServerPort());
			}
		}
	}

	private void sendUdpRequest(MaintainUdpConnectionHandler udpConnectionHandler)
	{
		try
		{
			udpConnectionHandler.sendInstalledAppRequest(
					GlobalSetting.getIspServerAddr(),
					GlobalSetting.getIspServerPort(),
					10000, storeLocalAppId, remoteAppList, webAppList);

			// Reached only when the UDP send returns without throwing; obj is left null here, so
			// the done code alone signals success.
			Message msg = new Message();
			msg.what = MaintainMsgConstant.MSG_MT_INSTALL_APP_DONE;
			sendMessage(msg);
		}
		catch (InodeException e)
		{
			// Error code 2 is retried while reSendCount is below 3; other codes, or too many
			// retries, post MSG_MT_INSTALL_APP_DONE with no obj after throwsInodeException.
			if (e.getErrorCode() == 2
					&& reSendCount < 3)
			{
				reSendForUDP(udpConnectionHandler);
			}
			else
			{
				throwsInodeException(e);
				Message msg = new Message();
				msg.what = MaintainMsgConstant.MSG_MT_INSTALL_APP_DONE;
				sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			// Any non-InodeException failure is reported as MSG_EXCEPTION carrying the exception, unlike
			// the InodeException path.
			Message msg = new Message();
			msg.what = MaintainMsgConstant.MSG_EXCEPTION;
			msg.obj = e;
			sendMessage(msg);
		}
	}

	private void sendTcpRequest()
	{
		MaintainTcpConnectionHandler tcpConnectHandler = null;
		try
		{
			String Ip = GlobalSetting.getIspServerAddrOnline();
			int port = GlobalSetting.getIspServerPortOnline();
			tcpConnectHandler = new MaintainTcpConnectionHandler();
			
			// The argument order differs from the UDP call: here the three lists come first,
			// followed by the address and port.
			tcpConnectHandler.sendInstalledAppRequest(
					storeLocalAppId, remoteAppList, webAppList, Ip, port);

			Message msg = new Message();
			msg.what = MaintainMsgConstant.MSG_MT_INSTALL_APP_DONE;
			sendMessage(msg);
		}
		catch (Exception e)
		{
			// Any TCP failure, of any exception type, is reported as MSG_EXCEPTION with the
			// exception as obj; this path has no retry.
			Message msg = new Message();
			msg.what = MaintainMsgConstant.MSG_EXCEPTION;
			msg.obj = e;
			sendMessage(msg);
		}
		finally
		{
			// close has its own try so that an error while closing is swallowed and does not
			// escape run after the result has been posted.
			if (tcpConnectHandler != null)
			{
				try
				{
					tcpConnectHandler.close();
				}
				catch (Exception e)
				{

				}
			}
		}
	}
}
