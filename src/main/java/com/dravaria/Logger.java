/*
 * Writes timestamped, level-filtered log lines to per-day text files in a directory on external
 * storage, and packs those files into a zip archive. Every public entry point funnels into
 * writeLog(prefix, level, content), which formats the line, picks the file prefix-yyyyMMdd.txt,
 * rotates that file by size and appends the line. The threshold level and the directory path are
 * static state shared by all callers, and the directory is built and created once when the class
 * loads. Cleanup methods delete files by the date embedded in their names or all at once.
 */
package com.dravaria;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressLint("SimpleDateFormat")
public class Logger {

	/**
	 * Severity codes, where a lower code is more severe; a message is written only when its code
	 * is at or below the current level.
	 */
	static final int Fatal = 0;
	static final int Error = 1;
	static final int Warn = 2;
	static final int Info = 3;
	static final int Debug = 4;
	static final int Detail = 5;
	/**
	 * With the default Info threshold, codes 0 to 3 are written, and Debug and Detail are dropped
	 * until setLevel raises the level.
	 */
	private static int level = Info;
	private static final int FILE_MAX = 1024 * 1024; // 1M
	static final int STORE_1_DAY = 1;
	static final int STORE_3_DAY = 3;
	static final int STORE_5_DAY = 5;
	static final int STORE_10_DAY = 10;
	static String LOG_DIR;
	static final String ERROR = "error";
	public static final String SDK = "cordova_Sdk";
	static {
		// A separator is appended only when it is missing, so the join below never doubles it.
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!sdPath.endsWith(File.separator)) {
			sdPath = sdPath + File.separator;
		}
		LOG_DIR = sdPath + "iNode" + File.separator + "log";
		File path = new File(LOG_DIR);
		// The result of mkdirs is ignored; writeLog tries to create the directory again before
		// each write.
		path.mkdirs();
	}

	static void setLevel(int newLevel) {
		level = newLevel;
	}

	// 根据文件名称获取时间
	private static Date getDateStr(String fileName) {
		Date retDate = null;
		SimpleDateFormat fd = new SimpleDateFormat("yyyyMMdd");
		if (fileName == null || fileName.length() < 12 || !fileName.endsWith(".txt") || fileName.indexOf("-") == -1
				|| (fileName.indexOf("-") + 11 > fileName.length())) {
			return null;
		}
		String dateStr = fileName.substring(fileName.indexOf("-") + 1, fileName.indexOf("-") + 9);
		if (dateStr.length() == 8) {
			try {
				retDate = fd.parse(dateStr);
			} catch (ParseException e) {
			}
		}
		return retDate;
	}

	// 删除日志文件
	static void delLogFile(int days) {
		File dir = new File(LOG_DIR);
		Date currentDate = new Date();
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getName();
			Date oldDate = getDateStr(fileName);
			if (oldDate != null) {
				long sub = (currentDate.getTime() - oldDate.getTime()) / (1000 * 60 * 60 * 24);
				if ((0 <= sub) && (sub < days)) {
					continue;
				} else {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Deletes every entry in the log directory whatever its name or age, zip archives included.
	 */
	static void delLogFile() {
		String logdirName = LOG_DIR;
		File dir = new File(logdirName);
		if (null != dir && dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	static void writeLog(String filePrefix, int logLevel, String logContent) {
		// Messages above the current threshold return before any file work.
		if (level < logLevel) {
			return;
		}
		String logdirName = LOG_DIR;
		File logDir = new File(logdirName);
		if (!logDir.exists()) {
			// A failure is only printed; createNewFile below will then fail and end the call.
			if (!logDir.mkdir()) {
				System.out.println("Create directory " + logdirName + " failed!");
			}
		}
		SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currThreadName = Long.toString(Thread.currentThread().getId());
		String msg = fd.format(new Date());
		// The numeric thread id tags the line, giving "yyyy-MM-dd HH:mm:ss [id] [Level]:
		// content".
		msg += " [" + currThreadName + "] ";
		msg += getLogLevel(logLevel);
		msg += ":  ";
		msg += logContent + "\n";

		SimpleDateFormat datefd = new SimpleDateFormat("yyyyMMdd");
		String dateStr = datefd.format(new Date());

		// One file per prefix per day, so a new date starts a new file with no extra check.
		String allFileName = LOG_DIR + File.separator + filePrefix + "-" + dateStr + ".txt";

		File logfile = new File(allFileName);
		if (logfile.exists()) {
			long fileLen = logfile.length();
			// Above 2 MB the file is dropped with no backup. Between 1 and 2 MB it replaces any
			// earlier -old copy and is then removed, leaving at most two files per prefix per day.
			if (fileLen > (2 * FILE_MAX)) {
				logfile.delete();
			} else if (fileLen > FILE_MAX) {
				File oldlogfile = new File(
						LOG_DIR + File.separator + filePrefix + "-" + dateStr + "-old" + ".txt");
				if (oldlogfile.exists()) {
					oldlogfile.delete();
				}
				copyFile(logfile, oldlogfile);
				logfile.delete();
			}
		}

		// Recreated empty after rotation or on the day's first write.
		if (!logfile.exists()) {
			try {
				if (!logfile.createNewFile()) {
					System.out.println("create file " + allFileName + " failed!");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		appendFile(logfile, msg);
	}

	/**
	 * Reads the whole source into one array sized to its length, so memory use matches the file
	 * size. Every I/O error is swallowed, which can leave dst empty.
	 */
	private static void copyFile(File src, File dst) {
		if (null == src || null == dst) {
			return;
		}

		if (dst.exists()) {
			dst.delete();
		}

		try {
			if (!dst.createNewFile()) {
				return;
			}
		} catch (IOException ex) {
			return;
		}

		RandomAccessFile srcRAF = null;
		RandomAccessFile dstRAF = null;
		int srcLen = (int) src.length();
		byte[] srcBuffer = new byte[srcLen];
		try {
			srcRAF = new RandomAccessFile(src, "r");
			srcLen = srcRAF.read(srcBuffer);
			dstRAF = new RandomAccessFile(dst, "rw");
			dstRAF.write(srcBuffer, 0, srcLen);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (srcRAF != null) {
					srcRAF.close();
				}
				if (dstRAF != null) {
					dstRAF.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static String getLogLevel(int logLevel) {
		String slevel = "";
		switch (logLevel) {
		case Debug:
			slevel = "[Debug]";
			break;
		case Info:
			slevel = "[Info]";
			break;
		case Warn:
			slevel = "[Warn]";
			break;
		case Error:
			slevel = "[Error]";
			break;
		case Fatal:
			slevel = "[Fatal]";
			break;
		case Detail:
			slevel = "[Detail]";
			break;
		// Unknown codes give an empty tag.
		default:
			slevel = "";
			break;
		}
		return slevel;
	}

	// 将字符串缓冲区对象的内容追加到文件尾
	private static void appendFile(File file, String buffer) {
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(file, "rw");
			out.seek(file.length());
			out.write(buffer.getBytes());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally
		{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes all existing zip archives first, then adds every .txt file, including the -old
	 * copies, to LOG_DIR/yyyyMMddlog.zip. Failures go to the error log, and the File is still
	 * returned, possibly empty or partial.
	 */
	static File createZipFile() {
		SimpleDateFormat fd = new SimpleDateFormat("yyyyMMdd");
		String msg = fd.format(new Date());
		String zipFileName = LOG_DIR + File.separator + msg + "log" + ".zip";
		File zipFile = new File(zipFileName);
		try {
			deleteZipFiles();

			if (zipFile.exists()) {
				zipFile.delete();
			}
			if (!zipFile.exists()) {
				try {
					zipFile.createNewFile();
				} catch (Exception e) {

				}
			}
			List<File> txtFileList = getAllFileBySuffix("txt");
			addFilesToZip(zipFile, txtFileList.toArray(new File[]{}));
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		return zipFile;
	}

	private static void deleteZipFiles() {
		List<File> zipFile = getAllFileBySuffix("zip");
		if (null != zipFile && !(zipFile.size() == 0)) {
			for (File f : zipFile) {
				f.delete();
			}
		}

	}

	/**
	 * Matches on a trailing "." + suffix and returns an empty list when the directory is missing.
	 */
	private static List<File> getAllFileBySuffix(String suffix) {
		List<File> suffixFiles = new ArrayList<File>();

		File dir = new File(LOG_DIR);
		if (null != dir && dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				if (f.getName().endsWith("." + suffix)) {
					suffixFiles.add(f);
				}
			}
		}
		return suffixFiles;
	}

	private static void addFilesToZip(File zipFile, File[] txtFiles) throws IOException {
		if (!zipFile.exists()) {
			zipFile.createNewFile();
		}
		// Keying by file name keeps the listing order and makes entries flat bare names; a
		// repeated name would keep only its last file.
		Map<String, File> map = new LinkedHashMap<String, File>();
		for (File file : txtFiles) {
			map.put(file.getName(), file);
		}
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		BufferedOutputStream bos = new BufferedOutputStream(zos);
		int bufferSize = 2048 * 2;
		byte[] buffer = new byte[bufferSize];
		int len = -1;
		BufferedInputStream newBis = null;
		File newFile = null;
		for (String key : map.keySet()) {
			newFile = map.get(key);
			ZipEntry entry = new ZipEntry(key);
			// The size is set only when it fits the 32-bit zip field.
			if (newFile.length() <= 0xFFFFFFFFL) {
				entry.setSize(newFile.length());
			}
			zos.putNextEntry(entry);
			newBis = new BufferedInputStream(new FileInputStream(newFile));
			while ((len = newBis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			newBis.close();
			// Flushing the buffer before closeEntry makes sure the buffered bytes land in the
			// current entry.
			bos.flush();
			zos.closeEntry();
		}
		zos.finish();
		// Closing the buffer also closes the zip stream and the file stream beneath it.
		bos.close();
	}

	/**
	 * The message is logged at Info and the full trace at Debug, so under the default threshold
	 * only the message line reaches the error file. Each cause in the chain is also printed by its
	 * own printStackTrace call.
	 */
	public static void saveExceptionToFile(Exception e) {
		Logger.writeLog(ERROR, Info, e.getMessage());
		StringBuffer sb = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		Logger.writeLog(ERROR, Debug, sb.toString());

	}

	/**
	 * Logged at Debug, so it is dropped unless setLevel raises the threshold to Debug or Detail.
	 */
	public static void saveDetailInfo(String logContent) {
		Logger.writeLog(SDK, Debug, logContent);
	}

	public static void writeLog(String logContent) {
		Logger.writeLog(SDK, Info, logContent);
	}

}
