/*
 * Runs a local HTTP proxy on the loopback interface that forwards each client connection upstream
 * through IESTcpSocket. startProxy binds the first free port from 8917, stores it in GlobalConfig,
 * points the JVM proxy properties at it and then accepts connections forever, starting one
 * HttpProxyServer thread for each. Each thread reads the method and target from the request line,
 * works out host and port, answers CONNECT itself, opens the upstream socket and relays bytes both
 * ways on two helper threads until both finish.
 */
package com.dravaria;

import android.util.Log;

import com.dravaria.net.IESTcpSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

class HttpProxyServer extends Thread {
	private static int PROXY_PORT_START = 8917;
	public static int CONNECT_RETRIES = 5;
	public static int CONNECT_PAUSE = 5;
	/**
	 * Read timeout for the upstream socket, 2 * 60 * 1000 = 120000 ms; the client socket gets 10
	 * seconds.
	 */
	public static int TIMEOUT = 2 * 60 * 1000;
	public static int BUFSIZ = 1024;
	protected Socket socket;
	public static boolean logging = false;
	
	public HttpProxyServer(Socket sock) {
		this.socket = sock;
		start();
	}

	public String processHostName(String url, String hostName, int port, Socket sock) {
		final DateFormat dateFormat = DateFormat.getDateTimeInstance();
		Log.v("httpproxy", dateFormat.format(new Date()) + " - "
					   + url + " " + sock.getInetAddress() + "\n");
		return hostName;
	} // processHostName

	@Override
	public void run() {
		String line = "";
		String urlHost = "";
		
		int port = 80;
		IESTcpSocket proxySocket = null;
		try {
			socket.setSoTimeout(10 * 1000);
			InputStream inStream = socket.getInputStream();
			int state = 0;
			boolean done = true;
			int b;
			StringBuffer msg = new StringBuffer();
			// parse the request line: method, then URL
			while (done) {
				b = inStream.read();
				msg.append((char)b);
				if (b == -1) {
					break;
				}
				boolean whitespace = Character.isWhitespace((char) b);
				switch (state) {
				case 0:
					if (!whitespace) {
						state = 1;
						line = line + (char) b;
					}
					break;
				case 1:
					if (whitespace) {
						state = 2;
					} else {
						line = line + (char) b;
					}
					break;
				case 2:
					if (!whitespace) {
						state = 3;
						urlHost = urlHost + (char) b;
					}
					break;
				case 3:
					if (whitespace) {
						state = 4;
						done = false;
					} else {
						urlHost = urlHost + (char) b;
					}
					break;
				}

			}
			Logger.saveDetailInfo("http head read complete. result is " + msg.toString());
			boolean isHttp = urlHost.toLowerCase(Locale.getDefault()).contains("http://");
			String host = urlHost;
			if (isHttp) {
				port = 80;
			} else {
				port = 443;
			}
			int i = urlHost.indexOf("//");
			if (i != -1) {
				host = urlHost.substring(i + 2);
			}
			i = host.indexOf('/');
			if (i != -1) {
				host = host.substring(0, i);
			}
			i = host.indexOf(":");
			if (i != -1) {
				port = Integer.parseInt(host.substring(i + 1));
				host = host.substring(0, i);
			}
			// For CONNECT, the remaining request headers are drained up to the blank line that
			// ends them, then the client is told the tunnel is open before any upstream traffic
			// is sent.
			if (!isHttp && line.equals("CONNECT")) {
				// lineLen starts at 1 so the newline that ends the rest of the request line is not
				// taken as the blank line; the loop stops at the first newline whose line held
				// only '\r' or nothing, which is the "\r\n\r\n" after the headers.
				int lineLen = 1;
				int c;
				while ((c = inStream.read()) != -1) {
					if (c == '\n') {
						if (lineLen == 0) {
							break;
						}
						lineLen = 0;
					} else if (c != '\r') {
						lineLen++;
					}
				}
				socket.getOutputStream().write("HTTP/1.0 200 OK\r\n".getBytes());
				socket.getOutputStream().write("Connection: keep-alive\r\n".getBytes());
				socket.getOutputStream().write("\r\n".getBytes());
				socket.getOutputStream().flush();
			}
			
			proxySocket = new IESTcpSocket(host, port);
			proxySocket.setSoTimeout(TIMEOUT);
			OutputStream outToServer = proxySocket.getOutputStream();
			// Only the method and target, plus the space after the target, were consumed from the
			// client, so for plain HTTP they are written back with two spaces; the version and
			// headers still in the stream follow through pipe.
			if (isHttp){
				outToServer.write(line.getBytes());
				outToServer.write(' ');
				outToServer.write(urlHost.getBytes());
				outToServer.write(' ');
			}
			pipe(socket.getInputStream(), proxySocket.getOutputStream(), proxySocket.getInputStream(), socket.getOutputStream());
		} catch (Exception e) { 
			Logger.saveExceptionToFile(e);
		} finally {
			try {
				socket.close();
			} catch (Exception e1) {}
			try {
				proxySocket.close();
			} catch (Exception e2) {}
		}
	} // run

	private void pipe(InputStream inClient, OutputStream outProxy,
					  InputStream inProxy, OutputStream outClient)
		throws IOException {
		try {
			HttpSocketThreadOutput threadSocketOutput = new HttpSocketThreadOutput(inClient, outProxy);
			threadSocketOutput.start();

			HttpSocketThreadInput threadSocketInput = new HttpSocketThreadInput(inProxy, outClient);
			threadSocketInput.start();

			threadSocketOutput.join();
			threadSocketInput.join();
		} catch (Exception e) {
			Log.v("httpproxy", "Pipe异常: " + e);
			Logger.saveExceptionToFile(e);
		}
	}

	public static void startProxy() {
		new Thread(new Runnable() {
				@Override
				public void run() {
					ServerSocket ssock = null;
					try {
						// Tries ports upward from 8917 and moves on after each BindException: if
						// 8917 and 8918 are taken, 8919 is used. Any other IOException ends the
						// thread.
						int bindport = PROXY_PORT_START;
						while (true) {
							try {
								ssock = new ServerSocket(bindport, 50, InetAddress.getByName("127.0.0.1"));
								// GlobalConfig.init must have run, or this throws a
								// NullPointerException that no catch here handles and that ends
								// the thread.
								GlobalConfig.setHttpPort(bindport);
								System.setProperty("proxySet", "true");
								System.setProperty("http.proxyHost", "0.0.0.0");
								System.setProperty("http.proxyPort", "" + GlobalConfig.getHttpPort());
								System.setProperty("https.proxyHost", "0.0.0.0");
								System.setProperty("https.proxyPort", "" + GlobalConfig.getHttpPort());
								break;
							}catch (BindException e) {
								bindport ++;
							}
						}
						while(true) {
							Socket sock = null;
							try{
								sock = ssock.accept();
								Logger.saveDetailInfo("new socket accept");
								new HttpProxyServer(sock);
							}catch (Exception e) {
								if (sock != null) {
									try {
										sock.close();
									}catch (Exception exception){}
								}
							}
						}
					}catch (IOException e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (ssock != null) {
							try {
								ssock.close();
							}catch (IOException e) {

							}
						}
					}
				}
		}).start();
	}
}
