/*
 * Reports a list of violation items and a check number to the server. The transport depends on the
 * SSLVPN state: when it is Online the thread uses TCP to the online address and port, and
 * otherwise it uses UDP to the ISP address and port held in GlobalSetting. Each outcome goes back
 * through sendMessage as MSG_MT_ILLEGAL_LOG_DONE, with obj set to true on the TCP success path and
 * on the first UDP attempt. When a send fails, whatever the connection handler returns from
 * getIllegalInfo is stored under the user id from DBInodeParam, and HistoryIllegalIntentService is
 * started to report it again later.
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
import com.selvirix.database.DBHistoryIllegalInfo;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.mdm.process.CommonProcessThread;
import com.selvirix.service.HistoryIllegalIntentService;

import java.util.List;

public class EmoIllegalLogThread extends CommonProcessThread
{
	//违规列表
	private List<IllegalReportItem> illegalitemList=null;
	
	/**
	 * Check number passed unchanged to both the TCP and the UDP send calls.
	 */
	private int checkNumber;

	/**
	 * The list reference is stored as given, not copied, so changes the caller makes to it before
	 * run reach the request.
	 */
	public EmoIllegalLogThread(List<IllegalReportItem> historyIllegalInfos,int checkNumber,Handler handler) 
    {
        super(handler);
        this.checkNumber = checkNumber;
        illegalitemList = historyIllegalInfos;
    }
	
	/**
	 * 得到违规条目列表
	 * **/
	public List<IllegalReportItem> getIllegalReportItemList()
	{
		return illegalitemList;
	}

	/**
	 * Replaces the list that the sends read; run reads the field when it sends, so a list set
	 * after the thread has started may be missed.
	 */
	public void setllegalReportItemList(
			List<IllegalReportItem> illItemList) 
	{
		this.illegalitemList = illItemList;
	}
	
	public void run()
	{
		MaintainTcpConnectionHandler tcpConnectHandler = null;
		ConnectState ssl = null;
				
		// Only the Online state takes the TCP branch; every other state, including null, falls to
		// the UDP branch.
		ssl = FuncUtils.getState(AuthType.SSLVPN);
			if(ssl == ConnectState.Online)
			{
				try
				{
					// The TCP path uses the online address and port, not the plain ISP pair that
					// the UDP branch checks.
					String Ip = GlobalSetting.getIspServerAddrOnline();
					int port = GlobalSetting.getIspServerPortOnline();
					tcpConnectHandler = new MaintainTcpConnectionHandler();
					tcpConnectHandler.sendIllegalLogRequest(illegalitemList,
							checkNumber, Ip, port);
						//历史违规记录发送成功，将发送成功指令发送
						Message msg = new Message();
						msg.obj=true;
						msg.what = MaintainMsgConstant.MSG_MT_ILLEGAL_LOG_DONE;
						// Posted only after sendIllegalLogRequest returns without throwing; obj
						// true marks success.
						sendMessage(msg);
					
				}
				catch (Exception e)
				{
					
					//发送失败，保存历史违规记录信息
					DBHistoryIllegalInfo.insertInfo(DBInodeParam.getEmoUserId(), tcpConnectHandler.getIllegalInfo());
					//启动历史违规信息重新上报服务
					HistoryIllegalIntentService
					.startHisIlleInfoRepService();
					// Failure posts the same done code but leaves obj null, so the handler tells
					// success from failure only by obj.
					Message msg = new Message();
					msg.what = MaintainMsgConstant.MSG_MT_ILLEGAL_LOG_DONE;
					sendMessage(msg);
				}
				finally
				{
					// Closed in finally so the connection is released whether the send returned or
					// threw.
					if(tcpConnectHandler != null)
					{
						tcpConnectHandler.close();
					}
				}
			}
			else
			{
				Logger.writeLog(
						"state",
						Log.INFO,
						"7013 Server ip "
								+ GlobalSetting.getIspServerAddr()
								+ "  port "
								+ GlobalSetting.getIspServerPort());
				// An empty address, or a port of zero or less, skips the send: a log line is
				// written and no message is posted, so the handler gets no done message in that
				// case.
				if (!TextUtils.isEmpty(GlobalSetting.getIspServerAddr())
						&& GlobalSetting.getIspServerPort() > 0)
				{
					// Built from the local IP that WiFiUtils reports; the server address and port
					// are passed on each send instead.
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
	
	/**
	 * Thin wrapper that starts the first UDP attempt through reSendRequest.
	 */
	private void sendUdpRequest(
			MaintainUdpConnectionHandler udpConnectionHandler)
	{
		reSendRequest(udpConnectionHandler);
	}

	/**
	 * Posts the done code with a null obj, the same shape as the failure message.
	 */
	@Override
	protected void reSendEnd()
	{
		Message msg = new Message();
		msg.what = MaintainMsgConstant.MSG_MT_ILLEGAL_LOG_DONE;
		sendMessage(msg);
	}

	@Override
	protected void reSendRequest(MaintainUdpConnectionHandler udpConnectionHandler)
	{
		try
		{
			// While reSendCount is 0, the done message with obj true is posted before the UDP send
			// is tried, so the handler gets it even if this send then fails.
			if (reSendCount == 0)
			{
				Message msg = new Message();
				msg.obj=true;
				msg.what = MaintainMsgConstant.MSG_MT_ILLEGAL_LOG_DONE;
				sendMessage(msg);
			}

			// Uses the plain ISP address and port that run checked, not the online pair used by
			// TCP.
			udpConnectionHandler.sendIllegalLogRequest(
					GlobalSetting.getIspServerAddr(),
					GlobalSetting.getIspServerPort(),
					10000, illegalitemList,checkNumber);

			Logger.writeLog(
					"state",
					Log.INFO,
					"7013 Server ip "
							+ GlobalSetting.getIspServerAddr()
							+ "  port "
							+ GlobalSetting.getIspServerPort());
		}
		catch (InodeException e)
		{
			Logger.writeLog("error",
					Log.INFO,
					"[IllegealLogThread]:inodeexception,");
			// A connect timeout is retried through reSendForUDP only while fewer than three
			// resends have been counted. For example, with reSendCount at 0, 1 or 2 the thread
			// resends, and at 3 it stores the items and starts the reporting service.
			if (e.getErrorCode() == ErrorCode.CONNECT_TIMOUT
					&& reSendCount < 3)
			{
				Logger.writeLog(
						"error",
						Log.INFO,
						"[IllegealLogThread]:inodeexception,resend...");
				reSendForUDP(udpConnectionHandler);
			}
			else
			{
				Logger.writeLog(
						"error",
						Log.INFO,
						"[IllegealLogThread]:inodeexception,exception....");
				throwsInodeException(e);
				//发送失败，保存历史违规记录信息
				DBHistoryIllegalInfo.insertInfo(DBInodeParam.getEmoUserId(), udpConnectionHandler.getIllegalInfo());
				//启动历史违规信息重新上报服务
				HistoryIllegalIntentService
				.startHisIlleInfoRepService();
				
			}
		}
		catch (Exception e)
		{
			// Failures other than InodeException are never retried: the items are stored and the
			// reporting service is started at once.
			Logger.writeLog(
					"error",
					Log.INFO,
					"[IllegealLogThread]:exception,exception....");
			//发送失败，保存历史违规记录信息
			DBHistoryIllegalInfo.insertInfo(DBInodeParam.getEmoUserId(), udpConnectionHandler.getIllegalInfo());
			//启动历史违规信息重新上报服务
			HistoryIllegalIntentService
			.startHisIlleInfoRepService();
		}
	}
	
}
