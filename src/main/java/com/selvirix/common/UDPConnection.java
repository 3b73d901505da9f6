/*
 * Wraps one UDP socket that createConnect binds, trying successive ports when asked. Datagrams are
 * sent with sendData and read either directly through receiveData or by ReceiveDataThread, which
 * copies each packet into a bounded queue that getMessage polls. createConnect must run before
 * sending, receiving or starting the thread, since each of them uses the socket it stores.
 * closeConnect stops the thread, then closes the socket, then drops any queued packets.
 */
package com.selvirix.common;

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

public class UDPConnection {

	/**
	 * Receive buffer size; each datagram is then copied into an array trimmed to its actual
	 * length.
	 */
	private static final int MAX_BUFFER_LEN = 65535;
	/**
	 * A 10000 ms socket timeout for the background thread, so a blocked receive returns at least
	 * every ten seconds and the loop can re-check its run flag.
	 */
	private static final int RECEIVE_TIMEOUT_LEN = 10 * 1000;
	private ReceiveDataThread receiveThread = new ReceiveDataThread();
	private int localPort = 0;
	private BlockingQueue<byte[]> servPacketQueue = new LinkedBlockingQueue<byte[]>(
			500);
	private DatagramSocket udpSocket = null;
	protected String logFilename = "portal";

	public void setLogfile(String logfile) {
		logFilename = logfile;
	}

	public boolean recvThreadRunning() {
		return receiveThread.isRunning();
	}

	public void startReceiveThread() {
		// A Java thread can be started only once, so a thread that has already started or finished
		// is replaced by a fresh one before start.
		if (receiveThread.getState() != Thread.State.NEW) {
			receiveThread = new ReceiveDataThread();
		}
		receiveThread.bThreadRun = true;
		receiveThread.start();
	}

	public void stopReceiveThread() {
		Logger.writeLog(logFilename, 3,
				"stopReceiveThread");
		receiveThread.stopThread();
	}

	public String getLocalIp() {
		return udpSocket.getLocalAddress().getHostName();
	}

	/**
	 * Binds to addr starting at port. For example, port 5000 with bindNum 3 tries 5000, 5001 and
	 * 5002, and returns false only if all three fail. After a success, localPort holds the port
	 * actually bound.
	 */
	public boolean createConnect(String addr, int port, int bindNum) {

		boolean success = true;

		localPort = port;
		if (bindNum < 1) {
			bindNum = 1;
		}

		// Try successive ports until one can be bound or bindNum attempts are used up
		int count = 0;
		for (; count < bindNum; count++) {
			try {
				InetSocketAddress localAddr = new InetSocketAddress(addr,
						localPort);
				udpSocket = new DatagramSocket(localAddr);
				break;
			} catch (SocketException e) {
				Logger.writeLog(logFilename, 1,
						"SocketException happen");
				CommonUtils.saveExceptionToFile("error", e);
			}
			localPort++;
		}

		// count reaches bindNum only when the loop ran out without a break, so no bind succeeded.
		if (count >= bindNum) {
			Logger.writeLog(logFilename, 1, "bind number is "
							+ count);
			success = false;
		}
		return success;
	}

	public boolean createConnect(String addr, int port) {
		return createConnect(addr, port, 1);
	}

	public void closeConnect() {
		if (receiveThread != null)
			receiveThread.stopThread();
		if (udpSocket != null)
			udpSocket.close();
		servPacketQueue.clear();
	}

	/**
	 * Returns true only when the packet was handed to the socket; a missing socket, an empty array
	 * or an unresolvable host gives false.
	 */
	public boolean sendData(byte[] sendData, String addr, int port) {
		boolean success = false;

		Logger.writeLog(logFilename, 3, "send data");
		if (udpSocket == null)
			Logger.writeLog(logFilename, 1, "not create udp connect");
		else if (sendData.length == 0)
			Logger.writeLog(logFilename, 1,"send data length is 0");
		else {

			try {
				InetAddress remoteIP = InetAddress.getByName(addr);
				DatagramPacket outputPacket = new DatagramPacket(sendData,
						sendData.length, remoteIP, port);
				udpSocket.send(outputPacket);
				success = true;

			} catch (UnknownHostException e) {
				Logger.writeLog(logFilename, 1,"sendData:UnknownHostException happen");
				CommonUtils.saveExceptionToFile(logFilename, e);
			} catch (IOException e) {
				Logger.writeLog(logFilename, 1,"sendData:IOException happen");
			}
		}
		return success;
	}

	/**
	 * Returns null when no packet arrives within the timeout or the wait is interrupted.
	 */
	public byte[] getMessage(int timeout, TimeUnit timeUnit) {
		byte[] message = null;

		try {
			message = servPacketQueue.poll(timeout, timeUnit);
		} catch (InterruptedException e) {
			Logger.writeLog(logFilename, 2,
					"fail to get message.");
			message = null;
		}

		return message;
	}

	/**
	 * Reads one datagram directly from the socket, waiting up to timeout milliseconds. A timeout
	 * is reported as an exception, while other socket errors yield an empty array, so callers can
	 * tell the two apart.
	 */
	public byte[] receiveData(int timeout) throws InodeException {

		byte[] receiveData = null;
		DatagramPacket receivePacket = null;

		Logger.writeLog(logFilename, 3, "start receive data");
		if (udpSocket == null) {
			Logger.writeLog(logFilename, 1, "Socket is invalid");
			throw new InodeException(ErrorCode.SOCKET_IS_NULL,
					"Socket is invalid.");
		}

		try {
			// The timeout is a socket setting, so it also governs later waits of the receive
			// thread on the same socket.
			udpSocket.setSoTimeout(timeout);
		} catch (SocketException e) {
			Logger.writeLog(logFilename, 2, "SocketException happen");
			receiveData = new byte[0];
			return receiveData;
		}

		try {
			receivePacket = new DatagramPacket(new byte[MAX_BUFFER_LEN],
					MAX_BUFFER_LEN);
			udpSocket.receive(receivePacket);

			receiveData = new byte[receivePacket.getLength()];
			System.arraycopy(receivePacket.getData(), 0, receiveData, 0,
					receivePacket.getLength());
			Logger.writeLog(logFilename, 3,
					receiveData.length + "bytes data received");

		} catch (SocketTimeoutException ee) {
			throw new InodeException(ErrorCode.CONNECT_TIMOUT,
					"udp receive timeout");
		} catch (PortUnreachableException e) {
			Logger.writeLog(logFilename, 2,
					"PortUnreachableException happen");
			receiveData = new byte[0];
		} catch (IllegalBlockingModeException e) {
			Logger.writeLog(logFilename, 2,
					"IllegalBlockingModeException happen");
			receiveData = new byte[0];
		} catch (IOException e) {
			Logger.writeLog(logFilename, 2, "IOException happen");
			receiveData = new byte[0];
		}
		return receiveData;
	}

	/**
	 * True once createConnect has created a socket; closeConnect closes but does not clear the
	 * reference, so this stays true afterwards.
	 */
	public boolean isSocketEnable() {
		if (udpSocket != null) {
			return true;
		}
		return false;
	}

	public class ReceiveDataThread extends CommonThread {
		@Override
		public void run() {
			Logger.writeLog(logFilename, 3, "Start Thread:ReceiveDataThread");

			if (udpSocket == null) {
				return;
			}

			try {
				udpSocket.setSoTimeout(RECEIVE_TIMEOUT_LEN);
			} catch (IOException e1) {
				Logger.writeLog(logFilename, 1, "IOException: "
								+ e1.getMessage());
			}

			// Timeouts and other IOExceptions are swallowed, so the loop keeps receiving until the
			// flag is cleared.
			while (bThreadRun) {
				DatagramPacket receivePacket;
				try {
					receivePacket = new DatagramPacket(new byte[MAX_BUFFER_LEN],
							MAX_BUFFER_LEN);
					udpSocket.receive(receivePacket);

					// A packet that arrives after the stop request is discarded rather than
					// queued.
					if (!bThreadRun) {
						break;
					}

					byte[] receiveData = new byte[receivePacket.getLength()];
					System.arraycopy(receivePacket.getData(), 0, receiveData, 0,
							receivePacket.getLength());

					// offer does not block; when 500 packets are already queued, the new one is
					// dropped.
					servPacketQueue.offer(receiveData);

				} catch (IOException e) {
				}
				Logger.writeLog(logFilename, 3, "bThreadRun="
						+ bThreadRun);
			}
			Logger.writeLog(logFilename, 3, "End Thread:ReceiveDataThread");
		}
	}

}
