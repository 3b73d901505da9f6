/*
 * Copies bytes from an input stream to an output stream on its own thread through a 400 KB buffer,
 * flushing after every read, until end of stream; an exception also ends the copy and is logged.
 */
package com.dravaria;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class HttpSocketThreadInput extends Thread {
	private InputStream isOut;
	private OutputStream osIn;
	private byte[] buffer = new byte[400 * 1024];

	public HttpSocketThreadInput(InputStream in, OutputStream out) throws IOException {
		this.isOut = in;
		this.osIn = out;
	}

	@Override
	public void run() {
		int readbytes = 0;
		try {
			while (true) {
				readbytes = isOut.read(buffer);
				if (readbytes == -1) {
					break;
				}
				if (readbytes > 0) {
					osIn.write(buffer, 0, readbytes);
					osIn.flush();
				}
			}
		} catch (Exception e) {
			Logger.writeLog("HttpSocketThreadInput leave");
			Logger.saveExceptionToFile(e);
		}
	}
}
