package com.dravaria.portal;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;

class PortalHeartbeatProcess {

	/**
	 * Both thread fields and udpConnect are cleared by stopHeartbeatThread, which may run on
	 * either thread. The threads therefore re-read udpConnect and treat null as a stop signal.
	 */
	private HeatbeatThread heartBeatThread;

	private ReceiveThread receiveThread;

	// 心跳使用的UDP连接
	private PortalConnectHandler udpConnect;

	private Handler handler;

	public PortalHeartbeatProcess(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 创建连接并启动心跳
	 */
	public void startHeartbeat() {
		String localIp = "0.0.0.0";
		try {
			localIp = PortalConnectHandler.conHostIp(); // 获取一个可用的ip地址
		} catch (IESException e) {
			Logger.saveDetailInfo("SDK not init. localIp is" + localIp);
		}
		// 开启本地UDP连接
		udpConnect = new PortalConnectHandler(localIp, (short) 0);
		// If the connection fails, only a log line is written: no thread starts and the Handler
		// gets no message.
		boolean bRet = udpConnect.createConnect();
		if (!bRet) {
			Logger.saveDetailInfo("create connect failed. localHost="
							+ localIp + " localPort=0");
		} else {
			// 启动心跳及接收心跳线程
			startHeartbeatThread(handler);
		}
	}

	/**
	 * 启动心跳及接收心跳线程
	 */
	private void startHeartbeatThread(Handler handler) {	
		// Both threads are built before either starts, so heartBeatThread is already set when
		// ReceiveThread first calls setHeartbeatFlag on it.
		heartBeatThread = new HeatbeatThread(handler);
		receiveThread = new ReceiveThread(handler);
		heartBeatThread.start();
		receiveThread.start();
	}

	/**
	 * 停止心跳及接收心跳线程
	 */
	public void stopHeartbeatThread() {
		// The null checks let this be called more than once, for example by each thread's done
		// path; calls after the first do nothing.
		if (heartBeatThread != null) {
			heartBeatThread.stopThread();
			heartBeatThread = null;
		}

		if (receiveThread != null) {
			receiveThread.stopThread();
			receiveThread = null;
		}

		if (null != udpConnect) {
			udpConnect.closeConnect();
			udpConnect = null;
		}
	}

	/**
	 * 心跳线程.<br>
	 */
	private class HeatbeatThread extends PortalOperateThread {

		/**
		 * Mirrors the timestamp stored in PortalConfig, which is the one the loop actually reads.
		 */
		private long lastHeartbeatSentTimestamp = 0;

		/** 心跳发送接收标记 */
		private int heartSendFlag = PortalConstants.HEARTBEAT_WAIT_SEND;

		public HeatbeatThread(Handler handler) {
			super(handler);
		}

		public void setHeartbeatFlag(int heartbeatFlag) {
			this.heartSendFlag = heartbeatFlag;
		}

		/**
		 * 循环发送心跳报文
		 */
		@Override
		public void run() {

			// The first handshake goes out at once, before any interval has passed.
			bThreadRun = true;
			Logger.writeLog("Start Thread: HeatbeatThread");
			if (udpConnect == null) {
				bThreadRun = false;
				return;
			}
		    if (!udpConnect.sendHandShake()) {
		        Logger.saveDetailInfo("HeatbeatThread:sendHandShake failed!");
		        heartSendFlag = PortalConstants.HEARTBEAT_WAIT_SEND;
		    } else {
		        heartSendFlag = PortalConstants.HEARTBEAT_IS_SENDING;
		    }
		    // The timestamp is recorded even when the send failed, so the timeout counts from this
		    // first attempt.
		    lastHeartbeatSentTimestamp = SystemClock.elapsedRealtime();
		    PortalConfig.setlastHeartbeatSentTimestamp(lastHeartbeatSentTimestamp);
		    
            /* 间隔1S获取系统时间并作为进行重登录与心跳检测超时的判定 */
            while (bThreadRun) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // Uses a local copy because stopHeartbeatThread can set udpConnect to null from
                // another thread at any time.
                PortalConnectHandler conn = udpConnect;
                if (!bThreadRun || conn == null) {
                    break;
                }
                
    			// 获取开机至现在的毫秒数
    			long now = SystemClock.elapsedRealtime();
    			// Integer division truncates to whole seconds; for example, 4900 ms gives 4.
    			long timeInteval = (now - PortalConfig
    					.getlastHeartbeatSentTimestamp()) / 1000;
    			// 0.握手间隔为0时停止心跳
    		    if (PortalConfig.getHandshakeInterval() == 0)
                {
                    // The Handler gets ABNORMAL here, while the user-offline case below exits
                    // without any message.
                    bThreadRun = false;
                    sendHeartbeatDoneMsg(new IESException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL));
                            
                    Logger.saveDetailInfo("HeartbeatThread out: handshakeInterval is 0");
                    break;
                }
    			// 1.用户已离线则不再发送心跳报文
                if (PortalConfig.getUserId() == 0x0)
                {
                    bThreadRun = false;
    		        Logger.saveDetailInfo("HeartbeatThread out: the connection is not online");
    		        break;
                }
    			
    			// 2.判断心跳发送超时
    			if (heartSendFlag == PortalConstants.HEARTBEAT_WAIT_SEND) {
    				// 等待发送心跳包
    				if (timeInteval < PortalConfig.getHandshakeTimeOut()) {
    					// 没有到达发送心跳间隔
    					if (timeInteval < PortalConfig.getHandshakeInterval()) {
    						// Example with interval 30 and timeout 90: seconds 0 to 29 pass here
    						// without a send.
    						continue;
    					}
    					// 每隔五秒重试发送心跳
    					if (timeInteval % 5 == 0) {
    						// A send happens only when the whole-second count is a multiple of 5.
    						// With the example values, attempts are made at 30, 35, 40 and so on,
    						// and a success restarts the count from zero.
    						if (conn.sendHandShake()) {
    							Logger.saveDetailInfo("send handshake successfully!");
    							lastHeartbeatSentTimestamp = SystemClock.elapsedRealtime();											
    							PortalConfig.setlastHeartbeatSentTimestamp(lastHeartbeatSentTimestamp);
    							heartSendFlag = PortalConstants.HEARTBEAT_IS_SENDING;
    						} else {
    							heartSendFlag = PortalConstants.HEARTBEAT_WAIT_SEND;
    						}
    					}
    				} else {
    					// 超时仍未能发送心跳
    					Logger.saveDetailInfo("send heartBeat pkt failed. timeout, offline. handshake timeout is："
    									+ PortalConfig.getHandshakeTimeOut());
    					// With the example values, a count of 90 with no successful send ends the
    					// session here.
    					sendHeartbeatDoneMsg(new IESException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT));
    					bThreadRun = false;
    					break;
    				}
    			} else if (PortalConstants.HEARTBEAT_IS_SENDING == heartSendFlag) {
    				// 超时未接收到心跳回应包
    				if (timeInteval < PortalConfig.getHandshakeTimeOut()) {
    					// 每隔五秒发送一次心跳包
    					if (timeInteval > 0 && timeInteval % 5 == 0) {
    						// Resends do not move the timestamp, so the timeout still counts from
    						// the first send of this round. With timeout 30, resends go out at 5,
    						// 10, 15, 20 and 25, and 30 ends the session.
    						Logger.saveDetailInfo("send handshake");
    						conn.sendHandShake();
    					}
    				} else {
    					// The receiver never set the flag back to WAIT_SEND before the timeout ran
    					// out.
    					Logger.saveDetailInfo("No heartBeat response pkt received, timeout, offline");
    					sendHeartbeatDoneMsg(new IESException(ErrorCode.PORTAL_LOGOUT_HEARTBEAT_TIMEOUT));
    					bThreadRun = false;
    					break;
    				}
    			}
            }
			bThreadRun = false;

			Logger.saveDetailInfo("End Thread: HeatbeatThread");
		}

		/** 结束Portal心跳线程并通知主界面 */
		private void sendHeartbeatDoneMsg(IESException exception) {
			// Runs on this thread itself: it stops both threads and closes the connection before
			// the message is posted.
			stopHeartbeatThread();

			Message message = new Message();
			// MSG_HEARTBEAT_DONE is the "heartbeat ended" message. obj carries the IESException that
			// explains why.
			message.what = PortalOperate.MSG_HEARTBEAT_DONE;
			message.obj = exception;
			sendMessage(message);
		}
	}

	/**
	 * 用于接收心跳的线程.
	 */
	private class ReceiveThread extends PortalOperateThread {

		public ReceiveThread(Handler handler) {
			super(handler);
		}

		/**
		 * 线程主调.
		 */
		@Override
		public void run() {
			bThreadRun = true;
			Logger.saveDetailInfo("Start Thread: ReceiveThread");

			while (bThreadRun) {
				// The loop adds no delay of its own; its pace depends entirely on
				// receiveHandshakeData.
				receiveData();
			}

			bThreadRun = false;
			Logger.saveDetailInfo("End Thread: ReceiveThread");
		}

		/**
		 * 接收Portal服务器反馈数据.
		 */
		private void receiveData() {
			if (udpConnect == null) {
				bThreadRun = false;
				return;
			}

			try {
				// A true result moves the sender back to WAIT_SEND, so the next handshake waits
				// for the full interval.
				if (udpConnect.receiveHandshakeData()) {
					heartBeatThread.setHeartbeatFlag(PortalConstants.HEARTBEAT_WAIT_SEND);
				}
			} catch (IESException e) {
				// 出现这些错误码时结束心跳并通知
				if (e.getErrorCode() == ErrorCode.PORTAL_LOGOUT_HEARTBEAT_ABNORMAL
						|| e.getErrorCode() == ErrorCode.SOCKET_IS_NULL) {
					// Any other IESException is dropped and the loop keeps receiving.
					sendHeartbeatDoneMsg(e);
				}
			} catch (Exception e) {
				// A general exception is logged and receiving continues; it does not end the
				// heartbeat.
				Logger.saveDetailInfo("An error occured while receiving heartbeat.");
				Logger.saveExceptionToFile(e);
			}
		}

		/** 结束Portal心跳线程并通知主界面 */
		private void sendHeartbeatDoneMsg(IESException exception) {
			stopHeartbeatThread();

			Message message = new Message();
			message.what = PortalOperate.MSG_HEARTBEAT_DONE;
			message.obj = exception;

			sendMessage(message);
		}
	}

}
