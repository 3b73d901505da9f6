package com.selvirix.common;

import java.io.DataOutputStream;

/**
 * Runs shell commands for the client.
 */
public class ShellUtils {

	/**
	 * True when "su" runs a command and exits with 0, that is, the device grants root to this app.
	 */
	public static boolean checkRootPermission() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("echo root\n");
			os.writeBytes("exit\n");
			os.flush();
			// waitFor blocks until su ends. A denied or missing su gives a non-zero exit or an
			// exception, and both mean false.
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (process != null) {
				// Ends the su process even when waiting was interrupted.
				process.destroy();
			}
		}
	}
}
