/*
 * Static helpers used across the app: big-endian conversion between primitives and byte arrays,
 * formatting and parsing of IPv4 and MAC addresses, screen unit conversion, copying, downloading
 * and zipping files, and decoding and storing a custom theme background image. The
 * category-ordering methods take a map from category name to position, rebuild an ordered list
 * from it and turn that list back into a fresh name-to-index map through changeListToMap. The
 * theme helpers share ActivityConstant.THEME_BACKGROUND_DIR. saveBitmapToThemeDir writes an image
 * there and sets the current theme to 4, and getThemeImgPath and getThemeImgFile find it again by
 * a substring of its file name. Most failures are caught and reported through Logger and
 * saveExceptionToFile instead of being thrown.
 */
package com.selvirix.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.DisplayMetrics;

import com.selvirix.R;
import com.selvirix.activity.ActivityConstant;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.database.DBInodeParam;
import com.selvirix.mdm.process.UploadLogThread;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * All members are static, so the helpers keep no per-instance state.
 */
public class CommonUtils {

	@SuppressWarnings("deprecation")
	private static PowerManager.WakeLock mWakeLock = null;


	/**
	 * Replaces dst with a copy of src's bytes. Null arguments are ignored, and any I/O failure is
	 * logged under the log tag rather than thrown. If src is missing, dst has already been
	 * recreated empty before the read fails, so the caller is left with an empty destination file.
	 */
	public static void copyFile(File src, File dst) {
		if (src == null || dst == null) {
			return;
		}
		// The old destination is removed first because createNewFile returns false for an existing
		// file, and the check below would then end the copy.
		if (dst.exists()) {
			dst.delete();
		}
		try {
			if (!dst.createNewFile()) {
                return;
            }
		} catch (IOException e1) {
			Logger.writeLog("inode", 1,
					e1.toString());
            return;
        }
		int byteread = 0;
		RandomAccessFile inraf = null;
		RandomAccessFile outraf = null;

		try {
			// The buffer holds the whole source, and a single read call fills it. byteread, not
			// the buffer length, bounds the write, so only the bytes actually read reach dst.
			byte[] buffer = new byte[(int) src.length()];
			inraf = new RandomAccessFile(src, "r");
			byteread = inraf.read(buffer);
			outraf = new RandomAccessFile(dst, "rw");
			outraf.write(buffer, 0, byteread);
		} catch (FileNotFoundException e) {
			Logger.writeLog("inode", 1,
					e.toString());
		} catch (IOException e) {
			Logger.writeLog("inode", 1,
					e.toString());
		} finally {
			try {
				if (inraf != null)
					inraf.close();
				if (outraf != null)
					outraf.close();
			} catch (IOException e) {
				Logger.writeLog("inode", 1,
						e.toString());
			}
		}
	}

	/**
	 * Logs the exception message at level 1. It then builds the stack trace text, followed by a
	 * separate trace for each cause in the getCause chain, logs that text at level 4 and returns
	 * it.
	 */
	public static String saveExceptionToFile(String logPre, Exception e) {
		Logger.writeLog(logPre, 1, e.getMessage());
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
		Logger.writeLog(logPre, 4, sb.toString());
		return result;
	}

	// 判断是否为平板设备
	public static boolean isDevicePad() {
		// True only when the stored terminal type equals 2.
		return DBInodeParam.getTerminalType() == 2;
	}

	@SuppressWarnings("unused")
	public static double getDeviceWidth() {
		double screenInches = GlobalSetting.getScreenWidth()
				/ GlobalSetting.getScreenDestinyDpi();
		return screenInches;
	}

	// long bytes convert
	public static byte[] longToBytes(long data) {
		// DataOutputStream writes big-endian, so the result is 8 bytes with the most significant
		// first. For example, 1L becomes seven zero bytes followed by 0x01. null is returned only
		// if the stream raises an IOException.
		byte[] bs = null;
		ByteArrayOutputStream bao;
		try {
			bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
			dos.writeLong(data);
			dos.close();
			bs = bao.toByteArray();
		} catch (IOException e) {
		}
		return bs;
	}

	// double bytes convert
	public static byte[] doubleToBytes(double data) {
		// Produces the 8-byte big-endian form of the double's IEEE 754 bit pattern, as
		// DataOutputStream.writeDouble defines it.
		byte[] bs = null;
		ByteArrayOutputStream bao;
		try {
			bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
			dos.writeDouble(data);
			dos.close();
			bs = bao.toByteArray();
		} catch (IOException e) {
		}
		return bs;
	}

	// int bytes convert
	public static byte[] intToBytes(int data) {
		// Gives 4 big-endian bytes, e.g. 258 becomes 00 00 01 02.
		byte[] bs = null;
		ByteArrayOutputStream bao;
		try {
			bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
			dos.writeInt(data);
			dos.close();
			bs = bao.toByteArray();
		} catch (IOException e) {
		}
		return bs;
	}

	// short bytes convert
	public static byte[] shortToBytes(short data) {
		// Gives 2 big-endian bytes holding the low 16 bits of the value.
		byte[] bs = null;
		ByteArrayOutputStream bao;
		try {
			bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
			dos.writeShort(data);
			dos.close();
			bs = bao.toByteArray();
		} catch (IOException e) {
		}
		return bs;
	}

	// char bytes convert
	public static byte[] charToBytes(char data) {
		// Gives the 2-byte big-endian UTF-16 code unit, e.g. 'A' becomes 00 41.
		byte[] bs = null;
		ByteArrayOutputStream bao;
		try {
			bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
			dos.writeChar(data);
			dos.close();
			bs = bao.toByteArray();
		} catch (IOException e) {
		}
		return bs;
	}

	// Bytes to long
	public static long bytesToLong(byte[] data) {
		// Reads the first 8 bytes as big-endian. An array shorter than 8 bytes makes readLong hit
		// the end of the stream, which is caught, so 0 is returned. Bytes beyond the eighth are
		// ignored.
		long ret = 0;
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readLong();
		} catch (IOException e) {
		}
		return ret;
	}

	// Bytes to int
	public static int bytesToInt(byte[] data) {
		// Uses the same rule with 4 bytes: fewer than 4 gives 0, and {0,0,1,2} gives 258.
		int ret = 0;
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readInt();
		} catch (IOException e) {
		}
		return ret;
	}

	// Bytes to short
	public static short bytesToShort(byte[] data) {
		// Reads the first 2 bytes as a signed big-endian short, so {0xFF,0xFE} gives -2. Fewer
		// than 2 bytes gives 0.
		short ret = 0;
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readShort();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Decodes the 2 bytes starting at from. An empty buffer, or one with fewer than 2 bytes from
	 * that offset, returns 0 instead of reading past the end. For example, buffer {9,0,5} with
	 * from 1 gives 5.
	 */
	public static short bytesToShort(byte[] databuf, int from) {
		short ret = 0;
		if (databuf.length == 0) {
			return ret;
		}
		if (databuf.length < from + 2) {
			return ret;
		}
		byte[] data = new byte[2];
		System.arraycopy(databuf, from, data, 0, 2);
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readShort();
		} catch (IOException e) {
		}
		return ret;
	}

	// Bytes to Char
	public static char bytesToChar(byte[] data) {
		// Reads 2 bytes big-endian as one char. Fewer than 2 bytes gives the char 0.
		char ret = 0;
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readChar();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Offset form of bytesToChar, with the same bounds rule as the offset form of bytesToShort.
	 */
	public static char bytesToChar(byte[] databuf, int from) {
		char ret = 0;
		if (databuf.length == 0) {
			return ret;
		}
		if (databuf.length < from + 2) {
			return ret;
		}
		byte[] data = new byte[2];
		System.arraycopy(databuf, from, data, 0, 2);
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readChar();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Needs 4 bytes from the offset, otherwise returns 0. For example, length 6 with from 3 fails
	 * the check because 6 < 7.
	 */
	public static int bytesToInt(byte[] databuf, int from) {
		int ret = 0;
		if (databuf.length == 0) {
			return ret;
		}
		if (databuf.length < from + 4) {
			return ret;
		}
		byte[] data = new byte[4];
		System.arraycopy(databuf, from, data, 0, 4);
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readInt();
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Needs 8 bytes from the offset. A buffer of exactly from + 8 bytes is accepted.
	 */
	public static long bytesToLong(byte[] databuf, int from) {
		long ret = 0;
		if (databuf.length == 0) {
			return ret;
		}
		if (databuf.length < from + 8) {
			return ret;
		}
		byte[] data = new byte[8];
		System.arraycopy(databuf, from, data, 0, 8);
		ByteArrayInputStream bin;
		try {
			bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			ret = din.readLong();
		} catch (IOException e) {
		}
		return ret;
	}
	
	// IP Address validate
	public static boolean ipv4IsValid(String addr) {
		if (addr == null || "".equals(addr) || "0.0.0.0".equals(addr)
				|| "127.0.0.1".equals(addr)) {
			return false;
		}
		String match = "((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))";
		return Pattern.matches(match, addr);
	}

	// int 型 IP 地址转换成字符串
	public static String convertIp(int ip) {
		return (ip >>> 24) + "." + ((ip >>> 16 & 0xFF)) + "." + ((ip >>> 8 & 0xFF)) + "."
				+ (ip & 0xFF);
	}
	// 转换Wifi获得的ip地址字节序
	public static String convertWifiIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8 & 0xFF)) + "."
				+ ((ip >> 16 & 0xFF)) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * Needs at least 4 bytes. Each byte is masked with 0xff, so a byte such as -64 prints as 192.
	 */
	public static String convertIp(byte[] ip) {
		return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff)
				+ "." + (ip[3] & 0xff);
	}

	/** A hash code that agrees with String.equalsIgnoreCase; 0 for null. */
	public static int ignoreCaseHashCode(String s) {
		// Each char goes through upper case and then lower case, so characters that
		// equalsIgnoreCase treats as equal fold to the same value before the usual 31-based string
		// hash. equalsIgnoreCase compares both ways, which is why both steps are needed.
		if (s == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	/**
	 * InetAddress.getByName accepts either a literal or a host name, and a host name may trigger a
	 * DNS lookup. The result has 4 bytes for IPv4 and 16 for IPv6. It is an empty array when
	 * resolution fails with an IOException such as UnknownHostException.
	 */
	public static byte[] convertIp(String addr) {
		InetAddress inetAddress;
		byte[] address;
		try {
			inetAddress = InetAddress.getByName(addr);
			address = inetAddress.getAddress();

		} catch (IOException e) {
			address = new byte[0];
		}
		return address;
	}

	// 将获得的设备地址转换成字符串
	public static String convertMac(byte[] mac) {
		// Prints each byte as two upper-case hex digits joined by colons, e.g. {0x0a, 0xff} gives
		// "0A:FF". An empty array gives "".
		StringBuffer hs = new StringBuffer();
		String stmp = "";
		int len = mac.length;
		for (int n = 0; n < len; n++) {
			if (n > 0)
				hs.append(':');
			stmp = Integer.toHexString(mac[n] & 0xFF);
			if (stmp.length() == 1) {
				hs = hs.append("0").append(stmp);
			} else {
				hs = hs.append(stmp);
			}
		}
		return hs.toString().toUpperCase();
	}

	/**
	 * 把字节数组转换为十六进制字符串，每16字节换行。
	 * 
	 * @return 返回字符串
	 */
	public static String toHexString(byte[] bf) {
		// Writes two lower-case hex digits per byte, with a newline after every 16th byte. So a
		// 16-byte input ends with a trailing newline and a 17-byte input does not.
		if (bf == null)
			return "";
		String ret;
		ret = "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bf.length; i++) {
			ret = Integer.toHexString(bf[i] & 0xff);
			if (ret.length() == 1) {
				ret = "0" + ret;
			}
			sb.append(ret);
			if ((i + 1) % 16 == 0)
				sb.append("\n");
		}
		return sb.toString();
	}

	// 将字符串转换成字节数组
	public static byte[] convert(String macStr) {
		// Parses colon-separated hex pairs into one byte each, e.g. "0A:1b" gives {0x0A, 0x1B}. A
		// part that is empty or not exactly two characters long yields 0, and a digit outside the
		// hex alphabet counts as 0 through getByte. The output length equals the number of parts
		// that split returns.
		String[] strs = macStr.split(":");
		byte[] macBytes = new byte[strs.length];
		String mac;
		String highDigit;
		String lowDigit;

		for (int i = 0; i < strs.length; i++) {
			mac = strs[i];

			if (mac == null || mac.length() == 0)
				macBytes[i] = 0;
			else {
				mac = mac.toLowerCase();

				if (mac.length() != 2)
					macBytes[i] = 0;
				else {
					highDigit = mac.substring(0, 1);
					lowDigit = mac.substring(1, 2);

					byte macByte = (byte) (getByte(highDigit) * 16 + getByte(lowDigit));

					macBytes[i] = macByte;
				}
			}
		}
		return macBytes;
	}

	// 将字符串转换成byte类型
	public static byte getByte(String temp) {
		// Looks the lower-case digit up in the hex alphabet, so "f" gives 15, and a string not
		// found there gives 0. Callers pass lower case, as convert does, because "F" would give 0.
		String MAC_STR = "0123456789abcdef";
		return (byte) (MAC_STR.indexOf(temp) == -1 ? 0 : MAC_STR.indexOf(temp));
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds with two-digit padding, e.g. 3725000
	 * gives "01:02:05". Negative times give "00:00:00". Hours wrap at 1000, so 1000 hours prints
	 * as "00".
	 */
	public static String convertTimeToStr(long time) {
		if (time < 0)
			return "00:00:00";

		long totalSecond = time / 1000;
		int hour = (int) (totalSecond / 3600) % 1000;
		int min = (int) ((totalSecond % 3600) / 60);
		int sec = (int) (totalSecond % 60);

		return (String.format("%1$02d", hour) + ":"
				+ String.format("%1$02d", min) + ":" + String
					.format("%1$02d", sec));
	}

	// 字节序反转
	public static byte[] changByteIndex(byte[] bytes) {
		// Returns a new array with the bytes in reverse order, e.g. {1,2,3} gives {3,2,1}. Null,
		// empty or single-byte input is returned as the same reference.
		byte[] b;
		if (bytes == null|| bytes.length == 1
				|| bytes.length == 0) {
			return bytes;
		}
		b = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			b[i] = bytes[bytes.length - i - 1];
		}
		bytes = b;
		return bytes;
	}

	// 获取字符串组中指定value的下标
	public static int getIndexFromArray(String value, String[] array) {
		// Returns the position of the first element equal to value. A null value and a value that
		// is not present both give 0, the same result as a match at the first position.
		if (value != null) {
			int index = -1;
			for (String add : array) {
				index++;
				if (value.equals(add))
					return index;
			}
		} else
			return 0;
		return 0;
	}

	/**
	 * The Intent must carry the same component and action, and request code 0, that were used to
	 * schedule the alarm. The PendingIntent is matched on those to find the alarm to cancel.
	 */
	public static void stopPollingService(Context context, Class<?> cls,
			String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px
	public static int dip2px(Context context, float dipValue) {
		// Multiplies by the display density and adds 0.5 before truncating, which rounds. For
		// example, 7dp at density 1.5 gives 10.5, plus 0.5 is 11.0, so 11.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	// 根据手机的分辨率从px(像素)的单位 转成为 dp
	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same rounding: 45px at density 1.5 gives 30.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// 获得屏幕的绝对宽度
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	// 获得屏幕的绝对高度
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	// 获得屏幕的逻辑宽度
	public static int getScreenWidthDip(Context context) {
		// Converts the pixel width through px2dip, so the result is rounded to a whole dp.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return px2dip(context, dm.widthPixels);
	}

	// 获得屏幕的逻辑高度
	public static int getScreenHeightDip(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return px2dip(context, dm.heightPixels);
	}

	/**
	 * Opens the package installer through a file URI built from apkPath.
	 */
	public static void installApk(Context context, String apkPath) {
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, so every
	 * negative answer also logs that exception through saveExceptionToFile.
	 */
	public static boolean ifAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			saveExceptionToFile("error", e);
		}
		return packageInfo != null;
	}

	// 卸载apk
	public static void uninstallApk(Context context, String packageName) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		context.startActivity(intent);
	}

	/**
	 * Decodes an image scaled down for a 480x800 target. The first decode sets inJustDecodeBounds,
	 * so it only fills outWidth and outHeight and returns no bitmap. A landscape image wider than
	 * 480 is scaled by width / 480, and a portrait image taller than 800 by height / 800. The
	 * final decode uses twice that factor: 1920x1080 gives 4, so inSampleSize is 8. Square images
	 * keep factor 1, then 2.
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 目标高宽
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		// 设置采样率
		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		try {
			try {
				// The bounds-only decode left bitmap null, so an OutOfMemoryError here makes the
				// method return null.
				newOpts.inSampleSize = (be) * 2;
				bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			} catch (OutOfMemoryError e) {
				Logger.writeLog("inode", 4,
						"billsbefore --- compressimagefromfile -- outof memory.");
			}
		} catch (Throwable e) {
		}
		return bitmap;
	}

	/**
	 * Maps a Uri to a filesystem path. No scheme, or the file scheme, returns the Uri path as is,
	 * while the content scheme queries the image DATA column of the first row. Any other scheme,
	 * an empty cursor or a missing column returns null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Stores a theme background under THEME_BACKGROUND_DIR. The suffix is taken from the last dot
	 * of imgName, or is empty if there is none. A suffix of ".png" in any case selects PNG,
	 * anything else JPEG, both at quality 100. After the write the current theme is set to 4. A
	 * null bitmap deletes the existing match and returns without changing the theme.
	 */
	public static void saveBitmapToThemeDir(Context context, Bitmap imgBitmap,
			String imgName) {
		File dirFile = new File(ActivityConstant.THEME_BACKGROUND_DIR);
		int lastPoint = imgName.lastIndexOf(".");
		if (lastPoint == -1) {
			lastPoint = imgName.length();
		}
		String lastSuffix = imgName.substring(lastPoint);
		File photoFile = new File(ActivityConstant.THEME_BACKGROUND_DIR,
				imgName);

		try {
			if (dirFile.exists() == false) {
				dirFile.mkdirs();
			} else {// 找到删除
				File[] listFiles = dirFile.listFiles();
				if (listFiles != null) {
					for (File file : listFiles) {
						String fileName = file.getName();
						// Any file whose name contains imgName without its suffix becomes the
						// target, and the last one listed wins. So "bg_mainpage.png" replaces an
						// existing "bg_mainpage.jpg", and the new image is written under that
						// existing name.
						if (fileName.contains(imgName.substring(0, lastPoint))) {
							photoFile = file;
						}
					}
				}
			}
			if (photoFile.exists() == true) {
				photoFile.delete();
			}

			if (imgBitmap == null) {
				return;
			}
			Logger.writeLog("test", 5, "photoFile is:" + photoFile);
			photoFile.createNewFile();
			FileOutputStream fileOutputStream = null;
			fileOutputStream = new FileOutputStream(photoFile);
			if (imgBitmap != null) {
				if (lastSuffix.equalsIgnoreCase(".png")) {
					if (imgBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				} else {
					if (imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			}
			Logger.writeLog("inode", 4,
					"---------------------------save bitmap to theme dir.");
			SslvpnProviderUtils.updateCurrentTheme(context, 4);
		} catch (FileNotFoundException e) {
			saveExceptionToFile("error", e);
		} catch (IOException e) {
			saveExceptionToFile("error", e);
		} catch (Exception e) {
			saveExceptionToFile("error", e);
		}
	}

	/**
	 * Returns a fresh name-to-position map for ordering categories; a null map or storeClasses
	 * gives null. With newClass null, it orders the map's keys as they appear in storeClasses,
	 * then appends the keys storeClasses lacks in key-set order. For example, storeClasses [A, B,
	 * C] with keys {C, X, A} gives A=0, C=1, X=2. With newClass set, it removes newClass if it is
	 * already present and otherwise inserts it.
	 */
	public static Map<String, Integer> changeClassIndex(
			Map<String, Integer> map, List<String> storeClasses,
			String newClass) {
		Map<String, Integer> classIndexMap;
		if (map == null || storeClasses == null) {
			return null;
		}
		Set<String> mapSet = map.keySet();
		if (newClass == null) {
			List<String> names = new LinkedList<String>();
			classIndexMap = new HashMap<String, Integer>();

			for (Iterator<String> iterator = storeClasses.iterator(); iterator
					.hasNext();) {
				String name = iterator.next();
				if (mapSet.contains(name)) {
					names.add(name);
				}
			}
			List<String> mapList = null;
			int index = 0;
			// The leftover list is built only when some keys are missing from storeClasses. It
			// starts as all keys and loses each one already placed, leaving just the unlisted
			// ones.
			if (mapSet.size() > names.size()) {
				mapList = new LinkedList<String>();
				for (Iterator<String> iterator = mapSet.iterator(); iterator
						.hasNext();) {
					String name = iterator.next();
					mapList.add(name);
				}
			}
			if (names.size() > 0) {
				for (Iterator<String> iterator = names.iterator(); iterator
						.hasNext();) {
					String name = iterator.next();
					classIndexMap.put(name, index);
					index++;
					if (mapList != null)
						mapList.remove(name);
				}
			}
			if (mapList != null) {
				for (Iterator<String> iterator = mapList.iterator(); iterator
						.hasNext();) {
					String name = iterator.next();
					classIndexMap.put(name, index);
					index++;
				}
			}
		} else {// add or delete new classes
			Logger.writeLog("inode", 4,
					"---------------sort function: add or delete new category.");
			List<String> orderList = new LinkedList<String>();
			Map<Integer, String> newMap = new HashMap<Integer, String>();
			int storeIndex = storeClasses.indexOf(newClass);
			// Inverting the map turns positions into keys. If two names share a position, only the
			// later one is kept.
			for (String key : map.keySet()) {
				newMap.put(map.get(key), key);
			}
			int prevIndex = 0;
			boolean des = false;
			// prevIndex takes the first nonzero key visited, and des is overwritten on each later
			// key. So des ends up true only when the last key visited is below that reference, and
			// in that case the order list is reversed below.
			for (Integer i : newMap.keySet()) {
				if (prevIndex == 0) {
					prevIndex = i;
				} else if (prevIndex > i) {
					des = true;
				} else
					des = false;
			}
			for (Integer i : newMap.keySet()) {
				orderList.add(newMap.get(i));
			}
			if (des) {
				List<String> s = orderList;
				orderList = new ArrayList<String>();
				for (int i = s.size() - 1; i >= 0; i--) {
					orderList.add(s.get(i));
				}
			}

			for (String str : orderList) {
				Logger.writeLog("inode", 5,
						"orderlist is ");
				Logger.writeLog("inode", 5, str);
			}
			// A newClass already in the order means deletion: it is dropped and the rest are
			// renumbered from 0.
			if (orderList.contains(newClass)) {
				orderList.remove(newClass);
				classIndexMap = changeListToMap(orderList);
			} else {
				int classIndex = 0;
				// A newClass unknown to storeClasses is put straight into the caller's map at the
				// current key count, and that same map is returned, so the input map is modified.
				if (storeIndex == -1) {
					map.put(newClass, mapSet.size());
					classIndexMap = map;
				} else { // 动态添加新分类
					Logger.writeLog("inode", 4,
							"--------------add new category");
					// When newClass is last in storeClasses, it goes at the end. Otherwise
					// classIndex counts the leading entries that don't come after newClass in
					// storeClasses, stopping at the first one that does. For example, storeClasses
					// [A, B, C, D], order [A, C, D] and newClass B: A counts, C stops the count,
					// so B goes in at 1.
					if (storeIndex == storeClasses.size() - 1) { // add最后一个
						classIndex = orderList.size();
					} else {
						for (String className : orderList) {
							// 该分类是否排在新分类之后
							boolean isAfter = false;
							for (int i = storeIndex + 1; i < storeClasses
									.size(); i++) {
								if (className.equals(storeClasses.get(i))) {
									isAfter = true;
									break;
								}
							}
							if (isAfter) {
								break;
							} else {
								classIndex++;
							}
						}
					}
					List<String> newOrderList = new LinkedList<String>();
					for (int i = 0; i < orderList.size(); i++) {
						if (i == classIndex) {
							newOrderList.add(newClass);
						}
						newOrderList.add(orderList.get(i));
					}
					// The loop above never reaches an index equal to the list length, so this
					// append covers insertion at the end.
					if (classIndex == orderList.size()) {
						newOrderList.add(newClass);
					}
					classIndexMap = changeListToMap(newOrderList);
				}
			}
		}
		return classIndexMap;
	}

	/**
	 * Numbers the list from 0 in order. A name listed twice keeps its later index.
	 */
	private static Map<String, Integer> changeListToMap(List<String> orderList) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		int index = 0;
		for (String str : orderList) {
			map.put(str, index);
			index++;
		}
		return map;
	}

	/**
	 * Rebuilds the order list from the map. If newClass is absent, it is placed directly before
	 * oldClass and oldClass is kept, e.g. [A, B] with old B and new C gives A=0, C=1, B=2. If
	 * newClass is already present, the entry at oldClass's position is dropped instead, and
	 * nothing is dropped when oldClass is absent.
	 */
	public static Map<String, Integer> changeClassName(
			Map<String, Integer> map, String oldClass, String newClass) {
		List<String> orderList = new LinkedList<String>();
		Map<Integer, String> newMap = new HashMap<Integer, String>();
		for (String key : map.keySet()) {
			newMap.put(map.get(key), key);
		}
		for (Integer i : newMap.keySet()) {
			orderList.add(newMap.get(i));
		}
		int oldIndex = orderList.indexOf(oldClass);
		int newIndex = orderList.indexOf(newClass);
		List<String> newOrderList = new LinkedList<String>();
		Map<String, Integer> classIndexMap;
		if (newIndex == -1) {
			for (String name : orderList) {
				if (name.equals(oldClass)) {
					newOrderList.add(newClass);
				}
				newOrderList.add(name);
			}
			classIndexMap = changeListToMap(newOrderList);
		} else {
			int i = 0;
			for (String className : orderList) {
				if (i != oldIndex) {
					newOrderList.add(className);
				}
				i++;
			}
			classIndexMap = changeListToMap(newOrderList);
		}
		return classIndexMap;

	}

	/**
	 * Masks the first tagged value in a log string: the text from the start tag up to the end tag
	 * becomes the start tag plus asterisks, so "<pwd>abc</pwd>" becomes "<pwd>*******</pwd>". An
	 * empty value or a missing tag leaves the string unchanged. replace substitutes every
	 * occurrence of that exact text, not only the first.
	 */
	public static String converLogXmlTagInfo(String logString,
			String startxmlTag, String endxmlTag) {
		try {
			int start = logString.indexOf(startxmlTag);
			int end = logString.indexOf(endxmlTag);
			if (start == -1 || end == -1) {
				return logString;
			}
			String content = logString.substring(start, end);
			if (content.length() > startxmlTag.length()) { // 标签内容为空时不做转换
				String logTmp = logString.replace(content,
						startxmlTag + "*******");
				logString = logTmp;
			}
		} catch (Exception e) {
			// An end tag found before the start tag makes substring throw. The handler then logs
			// the 40 characters starting at "packetNumber" to identify the packet, and the string
			// is returned unmasked.
			int packetNumber = logString.indexOf("packetNumber");
			String packetNum = logString.substring(packetNumber,
					packetNumber + 40);// 抓到并输出下packetnumber
			Logger.writeLog("error", 1,
					"[CommonUtils] log conver ******** error ,packetNumber is "
							+ packetNum + " startTag is " + startxmlTag);
		}

		return logString;
	}

	/**
	 * Public entry point that allows one retry.
	 */
	public static void downImgFromNet(String url, String destDir, String fileName) {
		downImgFromNet(url, destDir, fileName, true);
	}

	/**
	 * Downloads url into destDir/temp_<fileName><suffix>, and only after a complete download moves
	 * it to destDir/<fileName><suffix>, replacing any earlier file. The suffix starts at the last
	 * dot in the URL, so a URL without a dot throws here and counts as a failure.
	 */
	private static void downImgFromNet(String url, String destDir, String fileName,
			boolean canRetry) {

		int dotindex;
		String lastSuffix = "";
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream out = null;

		if (url == null || url.isEmpty()) {
			return;
		}

		boolean retry = false;// 是否需要重新下载
		File tempFile = null;
		try {
			// 获得图片的后缀名
			dotindex = url.lastIndexOf(".");
			lastSuffix = url.substring(dotindex);
			URL picurl = new URL(url);
			conn = FuncUtils.getUrlConnection(picurl);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setUseCaches(false);

			conn.connect();

			is = conn.getInputStream();

			File destDirFile = new File(destDir);
			if (destDirFile == null || !destDirFile.exists()) {
				destDirFile.mkdirs();
			}
			File tempFile1 = new File(destDir + File.separator + "temp_"
					+ fileName + lastSuffix);
			tempFile = tempFile1;

			if (tempFile1.exists()) {
				tempFile1.delete();
			}
			tempFile1.createNewFile();
			out = new FileOutputStream(tempFile1);

			byte[] read = new byte[1024 * 20];
			for (int ch = 0; (ch = is.read(read)) != -1;) {

				out.write(read, 0, ch);
			}

		} catch (Exception e) {
			Logger.writeLog("inode", 2,
					"[downImg] getUrlImage connection error.");
			saveExceptionToFile("inode", e);
			retry = true;
		} finally {
			// Promotion and retry run in finally only after the stream, file and connection are
			// closed, so a retry never holds the first attempt's connection open.
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				// A failed download is retried once; a second failure leaves the final file as
				// it was.
				if (retry && canRetry) {// 需要重新下载
					downImgFromNet(url, destDir, fileName, false);
				} else if (!retry) {
					File destFile = new File(destDir + File.separator + fileName
							+ lastSuffix);
					if (destFile.exists()) {
						destFile.delete();
					}
					destFile.createNewFile();
					if (tempFile != null) {
						tempFile.renameTo(destFile);
					}

				}
			} catch (Exception e) {
				Logger.writeLog("inode", 2, "[downImg] error.........");
				saveExceptionToFile("inode", e);
			}
		}

	}

	/**
	 * Acts only on an existing directory: it deletes the directory's direct entries and then the
	 * directory itself. File.delete fails on a non-empty directory, so nested subdirectories that
	 * have content survive, and then so does the top directory. Paths to plain files are ignored.
	 */
	public static void deleteFile(String path) {
		if (path == null || path.isEmpty()) {
			return;
		}
		File deleteFile = new File(path);
		if (deleteFile == null || !deleteFile.exists()
				|| !deleteFile.isDirectory()) {
			return;
		} else {
			File[] listFile = deleteFile.listFiles();
			for (File file : listFile) {
				file.delete();
			}
			deleteFile.delete();
		}
	}

	/**
	 * Arrays.copyOf gives the result first's runtime array type, and second is copied in after it,
	 * so [a, b] and [c] give [a, b, c].
	 */
	public static <T> T[] concat(T[] first, T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Copies a raw resource into a fixed subfolder of external storage, replacing any existing
	 * file. When storage is not mounted, sdPath stays empty and the path becomes relative. The
	 * File is returned even if copying failed, so callers must check exists().
	 */
	public static File copyDrawableImgToSD(Context context, int drawable,
			String FileName) {

		File srcFile = null;
		try {
			String status = Environment.getExternalStorageState();
			String sdPath = "";
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				sdPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				if (!sdPath.endsWith(File.separator)) {
					sdPath = sdPath + File.separator;
				}
			}
			String srcPath = sdPath + "iNode"
					+ File.separator + FileName;
			srcFile = new File(srcPath);
			if (srcFile.exists() == true) {
				srcFile.delete();
			}
			InputStream is = context.getResources().openRawResource(drawable);// 得到要转换的文件
			FileOutputStream fos = new FileOutputStream(srcFile);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			saveExceptionToFile("error", e);
		}
		return srcFile;
	}

	/**
	 * Theme 3 copies a bundled drawable to storage on each call and returns that path. Theme 4
	 * returns the last file in THEME_BACKGROUND_DIR whose name contains "bg_mainpage", the
	 * directory that saveBitmapToThemeDir writes to. Any other theme, or no file found, gives "".
	 */
	public static String getThemeImgPath() {
		String path = "";
		int theme = SslvpnProviderUtils
				.getCurrentTheme(MainApplicationLogic.getApplicationInstance());
		if (theme == 3) {
			File srcFile = copyDrawableImgToSD(
					MainApplicationLogic.getApplicationInstance(),
					R.drawable.theme_deepxingkong, "deepxingkong.jpg");
			if (srcFile != null && srcFile.exists()) {
				path = srcFile.getAbsolutePath();
			} else {
				path = "";
			}
		} else if (theme == 4) {
			File dirFile = new File(ActivityConstant.THEME_BACKGROUND_DIR);
			File photoFile = null;
			if (dirFile.exists() == true) {
				File[] listFiles = dirFile.listFiles();
				if (listFiles != null) {
					for (File file : listFiles) {
						String fileName = file.getName();
						String imgName = "bg_mainpage";
						if (fileName.contains(imgName)) {
							photoFile = file;
						}
					}
				}
			}
			if (photoFile != null && photoFile.exists()) {
				path = photoFile.getAbsolutePath();
			} else {
				path = "";
			}
		}
		return path;
	}

	public static void reportINodeAndImailLog(String uploadUrl,
			String uploadReason) {
		// Zip iNode log
		File iNodeLog = Logger.createZipFile(true);

		// Zip iMail log
		File iMailFile = new File(
				Logger.getMailLogDir());
		// A mail log directory holding only one zip is left alone. Any other content is merged
		// with the app log into one zip, which replaces the app-only zip.
		if (iMailFile.exists() && iMailFile.isDirectory()) {
			if (iMailFile.list().length == 1
					&& iMailFile.list()[0].endsWith("zip")) {// 只有zip日志
				// 日志已经存在，不生成
				Logger.writeLog("inode", 2, "No valid iMailLog.");
			} else if (iMailFile.list().length > 0) {
				// 合并iNodeLog和iMailLog
				iNodeLog = Logger.createMergeZipFile();
			}
		}
		// Renames the zip in the log directory with a yyyyMMddHHmmss stamp, and hands it to a new
		// UploadLogThread, so the upload runs after this method returns. A reason matching either
		// recognized value, compared ignoring case, adds its error prefix to the name.
		if (iNodeLog.exists()) {
			SimpleDateFormat fd = new SimpleDateFormat("yyyyMMddHHmmss");
			String rename = fd.format(new Date()) + "log.zip";
			if (uploadReason != null && uploadReason.equalsIgnoreCase("inode")) {
				rename = "iNodeErr-" + fd.format(new Date()) + "log.zip";
			}
			if (uploadReason != null && uploadReason.equalsIgnoreCase("imail")) {
				rename = "iMailErr-" + fd.format(new Date()) + "log.zip";
			}
			String path = Logger.getLogDir()
					+ File.separator;
			File file = new File(path, rename);
			iNodeLog.renameTo(file);
			Thread thread = new UploadLogThread(file, uploadUrl);
			thread.start();
		}
	}

	/**
	 * Zips sdkUrl into a file in the log directory named with the current day, deleting an
	 * existing one first, so calls on the same day overwrite each other. Returns null when the
	 * source is missing or empty. Otherwise the zip File is returned even if compression failed
	 * partway.
	 */
	public static File zipSdkFiles(String sdkUrl) {
		SimpleDateFormat fd = new SimpleDateFormat("yyyyMMdd");
		String msg = fd.format(new Date());
		String zipFileName = Logger.LOG_DIR + File.separator
				+ "SDK" + msg + "log.zip";
		String baseDir = "iES";
		File sourceFile = new File(sdkUrl);
		Logger.writeLog("test", 5, "zip file..." + zipFileName);
		if (!sourceFile.exists() || sourceFile.listFiles().length == 0) {
			// 判断源文件、目录是否存在
			Logger.writeLog("test", 5,
					"no files in sdk directory..." + sdkUrl);
			return null;
		}

		File zipFile = new File(zipFileName);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		ZipOutputStream zos = null;
		BufferedOutputStream bos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			bos = new BufferedOutputStream(zos);
			compress(sourceFile, baseDir, zos, bos);
		} catch (Exception e) {
			saveExceptionToFile("error", e);
		} finally {
			try {
				if (zos != null) {
					zos.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				saveExceptionToFile("error", e);
			}
		}
		return zipFile;
	}

	// zip file
	private static void compress(File sourceFile, String base,
			ZipOutputStream zos, BufferedOutputStream bos) throws Exception {
		// Entry names are built from base, so the source's own name is replaced by the fixed base
		// and each level adds "/name". Entries named "file", and any whose text after the last dot
		// is "zip" (including a name of just "zip"), are skipped. Empty directories get a
		// trailing-slash entry so they survive unzipping, and files are copied one byte at a time
		// straight into zos.
		Logger.writeLog("test", 5, "-------base:" + base);
		if (sourceFile.getName().equals("file")) {
			return;
		} else if (sourceFile.getName().substring(
				sourceFile.getName().lastIndexOf(".") + 1).equals("zip")) {
			return;
		}
		if (sourceFile.isDirectory()) {
			File[] flist = sourceFile.listFiles();
			if (flist.length == 0) {
				zos.putNextEntry(new ZipEntry(base + "/"));
			} else {
				for (int i = 0; i < flist.length; i++) {
					compress(flist[i], base + "/" + flist[i].getName(), zos, bos);
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(base));
			FileInputStream fis = new FileInputStream(sourceFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			int b;
			while ((b = bis.read()) != -1) {
				zos.write(b);
			}
			bis.close();
			fis.close();
		}
	}

	/**
	 * Returns the last file listed in THEME_BACKGROUND_DIR whose name contains imageName, or null
	 * when nothing matches or the directory is missing.
	 */
	public static File getThemeImgFile(String imageName) {
		File dirFile = new File(ActivityConstant.THEME_BACKGROUND_DIR);
		File photoFile = null;
		if (dirFile.exists() == true) {
			File[] listFiles = dirFile.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					String fileName = file.getName();
					String imgName = imageName;
					if (fileName.contains(imgName)) {
						photoFile = file;
					}
				}
			}
		}
		return photoFile;
	}
}
