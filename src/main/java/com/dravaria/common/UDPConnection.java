/*
 * Wraps one DatagramSocket bound by createConnect. Incoming data is read in one of two ways:
 * receiveData blocks with a per-call timeout, and ReceiveDataThread copies each datagram into a
 * bounded queue that getMessage drains. Both paths and sendData share udpSocket, so createConnect
 * must succeed first. closeConnect clears the thread's run flag, closes the socket, then empties
 * the queue.
 */
package com.dravaria.common;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.IllegalBlockingModeException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UDPConnection
{
	/**
	 * 接收缓冲最大值.
	 */
	private static final int MAX_BUFFER_LEN     = 65535;

	// 接收数据超时时间10秒
	private static final int RECEIVE_TIMEOUT_LEN = 10000;

	/**
	 * A Thread starts only once, so startReceiveThread replaces this object once it has been
	 * started.
	 */
	private ReceiveDataThread receiveThread = new ReceiveDataThread();	
	private int localPort = 0;	
	/**
	 * Capped at 500 entries; the thread uses offer, so datagrams arriving while the queue is full
	 * are dropped rather than blocking.
	 */
	private BlockingQueue<byte[]> servPacketQueue = new LinkedBlockingQueue<byte[]>(500);
	
	/**
	 * UDP套接字.
	 */
	private DatagramSocket udpSocket = null;
	

	/**
	 * get receiving data thread running status.
	 */
	public boolean recvThreadRunning()
	{
		// Reports the run flag, not Thread.isAlive, so it is false right after stopThread even
		// while a receive is still blocked.
		return receiveThread.isRunning();
	}

	public void startReceiveThread()
	{
		if (receiveThread.getState() != Thread.State.NEW)
			receiveThread = new ReceiveDataThread();
		receiveThread.bThreadRun = true;
		receiveThread.start();
	}

	public void stopReceiveThread()
	{
		// Only clears the flag; the loop ends after the current receive returns, at most
		// RECEIVE_TIMEOUT_LEN later.
		receiveThread.stopThread();
	}

	/**
	 * 获取本地ip.
	 */
	public String getLocalIp()
	{
		return udpSocket.getLocalAddress().getHostName();
	}
	
	/**
	 * 创建连接.
	 */
	public boolean createConnect(String addr, int port, int bindNum)
	{
		boolean success = true;
		localPort = port;
		if (bindNum < 1)
			bindNum = 1;
		
		int count = 0;
		// Each failed bind tries the next port: port 5000 with bindNum 3 tries 5000, 5001 and
		// 5002, and three failures return false.
		while (count < bindNum)
		{
			try
			{
				InetSocketAddress localAddr = new InetSocketAddress(addr, localPort);
				udpSocket = new DatagramSocket(localAddr);
				break;
			}
			catch (SocketException e)
			{
				Logger.saveExceptionToFile(e);
				localPort++;
				count++;
			}
		}

		if (count >= bindNum)
		{
			success = false;
		}
		
		return success;
	}

	public boolean createConnect(String addr, int port)
	{
		return createConnect(addr, port, 1);
	}
	
	/**
	 * 关闭连接.
	 */
	public void closeConnect()
	{
		

		// Clearing the flag first means the SocketException that the closed socket raises in the
		// thread's receive ends its loop.
		if (null != receiveThread)
			receiveThread.stopThread();

		if (null != udpSocket)
			udpSocket.close();
		servPacketQueue.clear();
	}
	
	/**
	 * 发送数据.
	 */
	public boolean sendData(byte[] sendData, String addr, int port)
	{
		// Errors are logged, not thrown: no socket, an empty payload, an unknown host or a send
		// error all return false.
		boolean sent = false;
		Logger.saveDetailInfo("udp send data");
		if (null == udpSocket)
		{
			Logger.saveDetailInfo("not create udp connect");
		}
		else if (0 == sendData.length)
		{
			Logger.saveDetailInfo("send data length is 0");
		}
		else
		{
			try
			{
				InetAddress remoteIP = InetAddress.getByName(addr);

				DatagramPacket outputPacket = new DatagramPacket(sendData, sendData.length, remoteIP, port);
				udpSocket.send(outputPacket);
				sent = true;
			}
			catch (UnknownHostException e)
			{
				Logger.saveExceptionToFile(e); 
			}
			catch (IOException e)
			{
				Logger.saveExceptionToFile(e); 
			}
		}
		return sent;
	}
	
	public byte[] getMessage(int timeout , TimeUnit timeUnit)
	{
		byte message[] = null;		
		try
		{
			// Returns null when nothing arrives within timeout or when the wait is interrupted.
			message = servPacketQueue.poll(timeout , timeUnit);		
		}
		catch (InterruptedException e)
		{
			
		}	
		return message;
	}
	
	
	/**
	 * recv data form udp.
	 * 
	 * @param timeout time out in milliseconds
	 * @return received data, empty when an error occurs
	 * @throws IESException when the socket is invalid or receiving times out
	 */
	public byte[] receiveData(int timeout) throws IESException
	{
		Logger.saveDetailInfo("udp start receive data");
		if (null == udpSocket)
		{
			Logger.saveDetailInfo("Socket is invalid");
			throw new IESException(ErrorCode.SOCKET_IS_NULL, "Socket is invalid.");
		}
		try
		{
			// The timeout stays set on the shared socket after this call; 0 waits without limit.
			udpSocket.setSoTimeout(timeout);
		}
		catch (SocketException e)
		{
			Logger.saveDetailInfo("SocketException happen");
			return new byte[0];
		}

		byte[] receiveData = null;

		// receive data, check receive status
		try
		{
			DatagramPacket receivePacket = new DatagramPacket(new byte[MAX_BUFFER_LEN], MAX_BUFFER_LEN);
															
			udpSocket.receive(receivePacket);

			receiveData = new byte[receivePacket.getLength()];
			System.arraycopy(receivePacket.getData(), 0, receiveData, 0, receivePacket.getLength());
			Logger.saveDetailInfo(receiveData.length + "bytes data received");
		}
		catch (SocketTimeoutException e)
		{
			// Only a timeout throws; other receive errors return an empty array, so callers tell
			// them apart by exception versus zero length.
			throw new IESException(ErrorCode.CONNECT_TIMOUT, "udp receive timeout");
		}
		catch (PortUnreachableException e)
		{
			Logger.saveExceptionToFile(e); 
			receiveData = new byte[0];
		}
		catch (IllegalBlockingModeException e)
		{
			Logger.saveExceptionToFile(e); 

			 receiveData = new byte[0];
		}
		catch (IOException e)
		{
			Logger.saveExceptionToFile(e);  

			receiveData = new byte[0];
		}
		
		return receiveData;
	}

	public class ReceiveDataThread extends Thread
	{
		protected volatile boolean bThreadRun = false;
		/**
		 * stop recv thread.
		 */
		public void stopThread()
		{
			bThreadRun = false;
		}
		public boolean isRunning()
		{
			return bThreadRun;
		}
		/**
		 * thread method, receive data
		 */
		public void run()
		{
			Logger.saveDetailInfo("Start Thread:ReceiveDataThread");

			if (null != udpSocket)
			{
				try
				{
					udpSocket.setSoTimeout(RECEIVE_TIMEOUT_LEN);
				}
				catch (IOException e)
				{
					Logger.saveDetailInfo("IOException: " + e.getMessage());
				}

				while (bThreadRun)
				{
					try
					{
						DatagramPacket receivePacket = new DatagramPacket(new byte[MAX_BUFFER_LEN], MAX_BUFFER_LEN);
						udpSocket.receive(receivePacket);
						
						// A datagram arriving after stopThread is discarded rather than queued.
						if(bThreadRun == false)
							break;
						
						byte[] receiveData = new byte[receivePacket.getLength()];
						System.arraycopy(receivePacket.getData(), 0, receiveData, 0, receivePacket.getLength());
						servPacketQueue.offer(receiveData);
						
						
					}
					catch (IOException e)
					{
					}

					// Timeouts fall into the empty catch above, so each pass logs the flag and
					// loops back to test it.
					Logger.saveDetailInfo("bThreadRun=" + bThreadRun);
				}

				Logger.saveDetailInfo("End Thread:ReceiveDataThread");
			}
		}

	}
	
	/**
	 * Is Socket status valid.
	 */
	public boolean isSocketEnable()
	{
		return (udpSocket != null);
	}	
		
}
