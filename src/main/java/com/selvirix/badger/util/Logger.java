/*
 * Appends timestamped text lines to one log file per day for the badger code. The static block
 * picks the log directory once, when the class loads: a log folder under external storage if it is
 * mounted, otherwise a fixed app data path. writeLog formats a line and hands it to appendFile,
 * and saveExceptionToFile writes an exception's message and stack traces as two entries. I/O
 * failures are swallowed or printed to standard output and never reach the caller.
 */
package com.selvirix.badger.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	public static String LOG_DIR;

	static {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!sdPath.endsWith(File.separator)) {
				sdPath += File.separator;
			}
			LOG_DIR = sdPath + "iNode" + File.separator + "log";

		} else {
			LOG_DIR = "/data/data/com.selvirix/log";
		}
		File path = new File(LOG_DIR);
		path.mkdirs();
	}

	
	public static void writeLog(String str) {
		String logdirName = LOG_DIR;
		File logDir = new File(logdirName);
		if (!logDir.exists()) {
			// mkdir creates only the last directory level, so the folder is recreated only when
			// its parent still exists.
			if (!logDir.mkdir()) {
				System.out.println("Create directory " + logdirName + " failed!");
			}
		}
		// Each line holds the time to the millisecond, the thread id in brackets, then the text,
		// so thread 12 logging "start" gives "<time> [12] start".
		SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String currThreadName = Long.toString(Thread.currentThread().getId());
		String msg = fd.format(new Date());
		msg += " [" + currThreadName + "] ";
		msg += str + "\n";
		SimpleDateFormat datefd = new SimpleDateFormat("yyyyMMdd");
		String dateStr = datefd.format(new Date());
		String allFileName;

		// The file name includes the day, so entries roll over to a new badger-yyyyMMdd.txt file
		// each day.
		allFileName = LOG_DIR + File.separator + "badger" + "-" + dateStr + ".txt";

		File logfile;
		logfile = new File(allFileName);
		if (!logfile.exists()) {
			try {
				if (!logfile.createNewFile()) {
					System.out.println("create file " + allFileName + " failed!");
					// If the file cannot be created, the message is dropped.
					return;
				}
			} catch (IOException e) {
				return;
			}
		}
		appendFile(logfile, msg);
	}

	
	private static void appendFile(File file, String buffer) {
		RandomAccessFile out = null;

		try {
			out = new RandomAccessFile(file, "rw");
			// Seeking to the current length makes the write an append; opening in "rw" mode alone
			// would overwrite from the start.
			out.seek(file.length());
			// getBytes encodes with the platform default charset.
			out.write(buffer.getBytes());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}
	
	public static void saveExceptionToFile(Exception ex) {
		// A null message is still written, as the text "null", through string concatenation in
		// writeLog.
		writeLog(ex.getMessage());
		StringBuffer sb = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is printed after the top trace, and all of that text is written
		// as a single entry.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		writeLog(sb.toString());
	}
}
