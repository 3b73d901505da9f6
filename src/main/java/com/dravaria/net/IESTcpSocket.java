/*
 * Wraps a socket that either connects straight to a destination or goes through a VPN gateway. It
 * takes the gateway path when VPNConfig holds both a VPN address and a UID. On that path a TLS
 * socket connects to the gateway, and a text request naming the destination is sent with the UID
 * as a cookie. The reply is read up to its blank-line terminator, and it must carry status 200
 * before the socket is handed back for use. Every constructor first runs sdkCheck, so SDK
 * initialisation and some login state are required before any socket exists.
 */
package com.dravaria.net;

import android.text.TextUtils;
import android.util.Log;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.portal.PortalConfig;
import com.dravaria.sslvpn.VPNConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLSocket;

/**
 * tcp协议实现。本类用法和java中的Socket类用法基本一致。
 * 
 */
public class IESTcpSocket {
	private static final String TAG_TCP = "sdk_tcp";
	/**
	 * Holds either a TLS socket to the VPN gateway or a plain Socket. connectRemote casts it to
	 * SSLSocket, so connectRemote must only run on the gateway path.
	 */
	private Socket sslSocket;

	/**
	 * @param resName 待连接的资源名称，如"httpServer9090"
	 * @param resPort 待连接的资源端口，如"8080"
	 */
	IESTcpSocket(String resName, String resPort) throws UnknownHostException,
			IOException, IESException {
		// This constructor always tunnels and does not check the VPN address or UID. resName is
		// looked up in VPNConfig.getResInfo, and resPort must parse as an int.
		sdkCheck();

		// ies连接握手
		sslSocket = (SSLSocket) IESSSLSocketFactory.getDefaultFactory(null, null)
				.createSocket(VPNConfig.getVpnHostName(),
						VPNConfig.getVpnPort());
		connectRemote(resName, resPort);
	}

	public IESTcpSocket() throws IOException, IESException {
		sdkCheck();
		if (!TextUtils.isEmpty(VPNConfig.getVpnAddr()) 
				&& !TextUtils.isEmpty(VPNConfig.getVpnUid())) {
		    // createSocket(host, port) already connects to the gateway. A later connect call sees
		    // isConnected and only performs the remote handshake.
		    sslSocket = (SSLSocket) IESSSLSocketFactory.getDefaultFactory(null, null)
	                .createSocket(VPNConfig.getVpnHostName(),
	                        VPNConfig.getVpnPort());
		} else {
			// The plain socket is left unconnected until connect is called.
			sslSocket = new Socket();
		}
	}

	/**
	 * Creates a new Socket and connects it to a remote address.
	 * @param dstAddress the remote address to connect to.
	 * @param dstPort the remote port to connect to.
	 * @param localAddress the local address to bind to.
	 * @param localPort the local port to bind to.
	 * @throws IOException if creating or connecting the socket fails.
	 * @throws IESException 
	 */
	public IESTcpSocket(InetAddress dstAddress, int dstPort,
			InetAddress localAddress, int localPort) throws IOException, IESException {
		// getHostName may trigger a reverse lookup when the address was built from a literal IP.
		this(dstAddress.getHostName(), dstPort, localAddress, localPort);
	}
	
	/**
	 * Creates a new Socket and connects it to a remote address.
	 * @param dstAddress the address to connect to.
	 * @param dstPort the port to connect to.
	 * @throws IOException if creating or connecting the socket fails.
	 * @throws IESException 
	 */
	public IESTcpSocket(InetAddress dstAddress, int dstPort) throws IOException, IESException {
		this(dstAddress.getHostName(), dstPort);
	}

	/**
	 * Creates a new Socket and connects it to a remote address.
	 * @param dstName the remote address to connect to.
	 * @param dstPort the remote port to connect to.
	 * @param localAddress the local address to bind to.
	 * @param localPort the local port to bind to.
	 * @throws IOException if creating or connecting the socket fails.
	 * @throws IESException 
	 */
	public IESTcpSocket(String dstName, int dstPort, InetAddress localAddress,
			int localPort) throws IOException, IESException {
		sdkCheck();
		if (!TextUtils.isEmpty(VPNConfig.getVpnAddr()) 
				&& !TextUtils.isEmpty(VPNConfig.getVpnUid())) {
			// The local bind applies to the connection to the VPN gateway, not to the final
			// destination.
			sslSocket = (SSLSocket) IESSSLSocketFactory.getDefaultFactory(null, null).createSocket(
					VPNConfig.getVpnHostName(), VPNConfig.getVpnPort(),
					localAddress, localPort);
			connectRemote(dstName, dstPort);
		} else {
			// This direct path uses java.net.Socket, which connects without the 10-second timeout
			// used on the gateway path.
			sslSocket = new Socket(dstName, dstPort, localAddress, localPort);
		}
	}

	/**
	 * Creates a new Socket and connects it to a remote address.
	 * @param dstName the domain to connect to.
	 * @param dstPort the port to connect to.
	 * @throws UnknownHostException if the host cannot be found.
	 * @throws IOException if creating or connecting the socket fails.
	 * @throws IESException 
	 */
	public IESTcpSocket(String dstName, int dstPort) throws UnknownHostException,
			IOException, IESException {
		sdkCheck();
		if (!TextUtils.isEmpty(VPNConfig.getVpnAddr()) 
				&& !TextUtils.isEmpty(VPNConfig.getVpnUid())) {
			sslSocket = (SSLSocket) IESSSLSocketFactory.getDefaultFactory(null, null).createSocket(
					VPNConfig.getVpnHostName(), VPNConfig.getVpnPort());
			connectRemote(dstName, dstPort);
		} else {
			sslSocket = new Socket(dstName, dstPort);
		}
	}

	/**
	 * Enables/disables {@code SO_KEEPALIVE}.
	 */
	public void setKeepAlive(boolean keepAlive) throws SocketException {
		sslSocket.setKeepAlive(keepAlive);
	}

	/**
	 * Indicates the {@code Socket}'s {@code SO_SNDBUF} hint.
	 */
	public synchronized void setSendBufferSize(int size) throws SocketException {
		sslSocket.setSendBufferSize(size);
	}

	/**
	 * Sets the read timeout for socket operations in milliseconds.
	 */
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		sslSocket.setSoTimeout(timeout);
	}

	/**
	 * Binds this Socket to the specified local {@code SocketAddress}
	 */
	public void bind(SocketAddress localAddr) throws IOException {
		sslSocket.bind(localAddr);
	}

	/**
	 * Connects this Socket to the specified remote {@code SocketAddress} without a connection timeout.
	 */
	public void connect(InetSocketAddress remoteAddr) throws IOException, IESException {
		// A timeout of 0 means an unbounded connect.
		connect(remoteAddr, 0);
	}

	/**
	 * Connects this Socket to the specified remote {@code SocketAddress}, with a specified connection timeout.
	 * {@code timeout} is in milliseconds.
	 */
	public void connect(InetSocketAddress remoteAddr, int timeout) throws IOException, IESException {
		if (!TextUtils.isEmpty(VPNConfig.getVpnAddr()) 
				&& !TextUtils.isEmpty(VPNConfig.getVpnUid())) {
			InetSocketAddress vpnAddr = new InetSocketAddress(VPNConfig.getVpnHostName(),
					VPNConfig.getVpnPort());
			// This check skips the gateway connect when the no-arg constructor has already opened
			// the tunnel socket, because a second connect on a connected socket would fail.
			if (!sslSocket.isConnected()) {
				sslSocket.connect(vpnAddr, timeout);
			}
			// The handshake runs on every connect call on this path, using the host name and port
			// of remoteAddr.
			connectRemote(remoteAddr.getHostName(), remoteAddr.getPort());
		} else {
			sslSocket.connect(remoteAddr, timeout);
		}
	}

	/**
	 * Closes the underlying socket.
	 */
	public synchronized void close() throws IOException {
		sslSocket.close();
	}

	/**
	 * Returns an input stream for this socket.
	 */
	public InputStream getInputStream() throws IOException {
		return sslSocket.getInputStream();
	}

	/**
	 * Returns an output stream for this socket.
	 */
	public OutputStream getOutputStream() throws IOException {
		return sslSocket.getOutputStream();
	}
	
	/**
	 * @param port
	 *            资源端口
	 * @throws IESException 
	 */
	private void connectRemote(String hostName, int port)
			throws SocketException, IESException {
		// Saves the caller's read timeout, limits each handshake read to 10 seconds, and restores
		// the saved value once the handshake succeeds.
		int oldTimeout = sslSocket.getSoTimeout();
		sslSocket.setSoTimeout(10000);
		((SSLSocket) sslSocket).setUseClientMode(true);
		if(VPNConfig.getVpnVersion() != 3 && VPNConfig.getVpnVersion() != 7) {
			throw new IESException(ErrorCode.VPN_NOT_CONNECT);
		}
		if (VPNConfig.getVpnVersion() == 3) {
			String resourceName = getVpnResourceName(hostName, port);
			Map<String,String> resMap = VPNConfig.getResInfo();
			String resourceid = resMap.get(resourceName);
			if (TextUtils.isEmpty(resourceid)) {
				throw new IESException(ErrorCode.ADDRESS_NOT_FOUND);
			}
			startHandShake(VPNConfig.getVpnUid(), resourceid, port);
		} else {
			// Version 7 needs no resource map and sends the host name and port directly in the
			// request.
			startHandShakeForV7(VPNConfig.getVpnUid(), hostName, port);
		}
		sslSocket.setSoTimeout(oldTimeout);
	}
	
	/**
	 * @param resName 资源名称
	 * @throws IESException 
	 */
	private void connectRemote(String resName, String resPort)
			throws SocketException, IESException {
		int oldTimeout = sslSocket.getSoTimeout();
		sslSocket.setSoTimeout(10000);
		((SSLSocket) sslSocket).setUseClientMode(true);
		// Unlike the host/port variant, this one skips the version check and always uses the
		// resource-id handshake. A non-numeric resPort throws NumberFormatException from
		// Integer.valueOf.
		Map<String,String> resMap = VPNConfig.getResInfo();
		String resourceid = resMap.get(resName);
		if (TextUtils.isEmpty(resourceid)) {
			throw new IESException(ErrorCode.ADDRESS_NOT_FOUND);
		}
		startHandShake(VPNConfig.getVpnUid(), resourceid, Integer.valueOf(resPort));
		sslSocket.setSoTimeout(oldTimeout);
	}
	
	private String getVpnResourceName(String hostName, int port) {
		StringBuffer sb = new StringBuffer();
		sb.append("iES_");
		sb.append(hostName);
		sb.append(":");
		sb.append(port);
		return sb.toString();
	}
	
	/**
	 * Sends the request, reads the reply and checks its status. A read timeout becomes
	 * CONNECT_TIMOUT, and any other failure inside the try is logged and becomes NETWORK_ERROR.
	 */
	private void startHandShake(String svpnuid, String resourceid, int resourceport)
			throws IESException {
		// *发送数据通信握手包*
		Logger.saveDetailInfo("start handshake");
		// Both handshake variants build the same request. Here the resource id takes the slot of
		// the remote address.
		byte[] handshakeData = makeHandshakeData(svpnuid, resourceid,
				resourceport);
		try {
			if (sendData(handshakeData)) {
				Logger.saveDetailInfo("sendData handshake success."
						+ " resourceid=" + resourceid
						+ " resourceport=" + resourceport);
			} else {
				Logger.saveDetailInfo("sendData handshake failed."
						+ " resourceid" + resourceid
						+ " resourceport" + resourceport);
				throw new IESException(ErrorCode.NETWORK_ERROR);
			}
			// *获取数据通信握手回包*
			byte[] data = receiveData();
			if (data == null || data.length == 0) {
				Logger.saveDetailInfo("handshake response is null.");
				throw new IESException(ErrorCode.NETWORK_ERROR);
			}
			// *解析数据通信握手回包*
			parseHandshakeData(data);
		} catch (SocketTimeoutException e) {
			throw new IESException(ErrorCode.CONNECT_TIMOUT);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			throw new IESException(ErrorCode.NETWORK_ERROR);
		}
	}
	
	private void startHandShakeForV7(String svpnuid, String remoteIp, int remoteport)
			throws IESException {
		// *发送数据通信握手包*
		Logger.saveDetailInfo("start handshake");
		byte[] handshakeData = makeHandshakeData(svpnuid, remoteIp, remoteport);
		try {
			if (sendData(handshakeData)) {
				Logger.saveDetailInfo("sendData handshake success."
						+ " remoteIp=" + remoteIp
						+ " remoteport=" + remoteport);
			} else {
				Logger.saveDetailInfo("sendData handshake failed."
						+ " remoteIp=" + remoteIp 
						+ " remoteport=" + remoteport);
				throw new IESException(ErrorCode.NETWORK_ERROR);
			}
			// *获取数据通信握手回包*
			byte[] data = receiveData();
			if (data == null || data.length == 0) {
				Logger.saveDetailInfo("handshake response is null.");
				throw new IESException(ErrorCode.NETWORK_ERROR);
			}
			// *解析数据通信握手回包*
			parseHandshakeData(data);
		} catch (SocketTimeoutException e) {
			Logger.saveExceptionToFile(e);
			throw new IESException(ErrorCode.CONNECT_TIMOUT);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			throw new IESException(ErrorCode.NETWORK_ERROR);
		}
	}
	
	private byte[] makeHandshakeData(String svpnuid, String remoteIp, int remoteport) {
		return makeHandshakeDataForV7(svpnuid, remoteIp, remoteport);
	}

	// http协议交互
	private byte[] makeHandshakeDataForV7(String svpnuid, String remoteIp, int remoteport) {
		StringBuilder packet = new StringBuilder();
		packet.append("TCP_RELAY / HTTP/1.1\r\n");
		packet.append("Cookie:" + svpnuid + "\r\n");
		packet.append("SSLVPN-SERVER:").append(remoteIp).append('/').append(remoteport).append("\r\n");
		packet.append("Host: " + VPNConfig.getVpnAddr() + "\r\n");
		packet.append("User-Agent: SSLVPN-Client/7.0\r\n\r\n");
		return packet.toString().getBytes();
	}
	
	private boolean parseHandshakeData(byte[] data)
			throws IESException {
		String respData = new String(data);
		Log.d(TAG_TCP, respData);
		Logger.saveDetailInfo(respData);
		try {
			// Reads bytes 9 to 11, which are the status code in a line such as "HTTP/1.1 200 OK".
			// A reply shorter than 12 bytes throws inside the try and becomes NETWORK_ERROR.
			String code = new String(data, 9, 3);
			if (!code.equals("200")) {
				Logger.saveDetailInfo("handshake failed.code = " + code);
				throw new IESException(ErrorCode.NETWORK_ERROR);
			}
			Logger.saveDetailInfo("handshake success");
			return true;
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			throw new IESException(ErrorCode.NETWORK_ERROR);
		}
	}

	/**
	 * @param sendData
	 *            要发送的数据
	 * @return true-发送成功
	 * @throws IOException
	 */
	private boolean sendData(byte[] sendData) throws IOException {
		OutputStream writer = null;
		boolean ret = false;

		writer = sslSocket.getOutputStream();
		if (writer == null || sendData.length == 0) {
			return false;
		}
		try {
			writer.write(sendData);
			writer.flush();
			ret = true;
		} catch (IOException e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * @return 返回接收的数据
	 * @throws IOException
	 */
	private byte[] receiveData() throws IOException {
		InputStream reader = sslSocket.getInputStream();
		byte[] data = null;

		if (reader != null) {
			byte[] recvData = new byte[1024];
			while (true) {
				int count = reader.read(recvData);

				if (count <= 0)
					break;

				if (count > 0) {
					// If the very first read returns fewer than 3 bytes, the result is null and
					// the caller treats it as an empty reply.
					if (data == null && count < 3) {
						break;
					}
					// The terminator is recognised only at the very end of a chunk; one that falls
					// mid-chunk or is split across reads does not stop the loop.
					if (count >= 4 && recvData[count - 4] == 0x0D
							&& recvData[count - 3] == 0x0A
							&& recvData[count - 2] == 0x0D
							&& recvData[count - 1] == 0x0A) {
						data = appendData(recvData, data, count - 4);
						break;
					} else if (count >= 3 && recvData[count - 3] == 0x0D
							&& recvData[count - 2] == 0x0A
							&& recvData[count - 1] == 0x00) {
						data = appendData(recvData, data, count - 3);
						break;
					} else {
						data = appendData(recvData, data, count);
					}
					recvData = new byte[1024];
				}
			}
		} else {
			return new byte[0];
		}
		return data;
	}

	/**
	 * @param srcData
	 *            要追加的内容
	 * @param destData
	 *            要追加到的地方
	 * @param srcLen
	 *            要追加的长度
	 * @return 追加后的数据
	 */
	private byte[] appendData(byte[] srcData, byte[] destData, int srcLen) {
		byte[] resultData = null;
		if (srcData == null || srcLen <= 0) {
			return destData;
		}
		if (destData == null) {
			resultData = new byte[srcLen];
			System.arraycopy(srcData, 0, resultData, 0, srcLen);
		} else {
			resultData = new byte[destData.length + srcLen];
			System.arraycopy(destData, 0, resultData, 0, destData.length);
			System.arraycopy(srcData, 0, resultData, destData.length, srcLen);
		}
		return resultData;
	}

	/**
	 * Requires the SDK to be initialised. It also requires either a non-zero portal user id or
	 * both a VPN address and a VPN UID; failing that it throws NO_AUTH_TYPE_ONLINE.
	 */
	private void sdkCheck() throws IESException {
		if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}
		if (PortalConfig.getUserId() == 0L
				&& (TextUtils.isEmpty(VPNConfig.getVpnAddr()) || TextUtils.isEmpty(VPNConfig.getVpnUid()))) {
			throw new IESException(ErrorCode.NO_AUTH_TYPE_ONLINE);
		}
	}
}
