package com.selvirix.common;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells which process the code runs in, so the application can pick the launcher logic for
 * com.selvirix:launcher and the main logic otherwise.
 */
public class ProcessUtil {

	public static int getMyProcessId() {
		return android.os.Process.myPid();
	}

	/**
	 * Reads the name from /proc/PID/cmdline (up to the first NUL); returns null when it cannot be
	 * read.
	 */
	public static String getProcessName(int pid) {
		FileInputStream in = null;
		try {
			in = new FileInputStream("/proc/" + pid + "/cmdline");
			// 256 bytes covers package-style process names; a longer name is cut at 256 bytes.
			byte[] buf = new byte[256];
			int len = in.read(buf);
			// An empty read, e.g. from a process that has ended, gives null.
			if (len <= 0) {
				return null;
			}
			int end = 0;
			// cmdline holds NUL-separated arguments; only the first one, the process name, is
			// kept.
			while (end < len && buf[end] != 0) {
				end++;
			}
			return new String(buf, 0, end, "UTF-8").trim();
		} catch (IOException e) {
			Logger.writeLog("error", 2, "getProcessName fail: " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
