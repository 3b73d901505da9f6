package com.dravaria.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.sslvpn.HttpsUtil;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Helpers of the SDK: network addresses, byte conversions in network byte order,
 * zlib compress/decompress, device and service checks.
 */
public class IESUtils {

	/**
	 * Each octet is 0–255 with no sign, and up to three digits with leading zeros ("010" passes).
	 * isIpV4 uses matches(), so the whole string must fit.
	 */
	private static final Pattern IPV4 = Pattern
			.compile("((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)");

	/**
	 * Device ip: Wi-Fi first, else the data network, "0.0.0.0" when none.
	 *
	 * @throws IESException 51 before the SDK was initialised
	 */
	public static String getStringIp() throws IESException {
		if (!IESSDK.isIesInit()) {
			throw new IESException(ErrorCode.SDK_NOT_INIT);
		}
		return HttpsUtil.getStringIp(IESSDK.getContext());
	}

	/** MAC ("XX:XX:XX:XX:XX:XX") of the interface holding ip; all zero when unknown. */
	public static String getMac(String ip) {
		try {
			// A literal ip needs no DNS lookup. ni is null when no interface holds the address,
			// which gives the all-zero result.
			NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					// Upper case, colon-separated: {0x0a, 0xff, ...} gives "0A:FF:...".
					sb.append(i == 0 ? "" : ":").append(String.format(Locale.US, "%02X", mac[i] & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		return "00:00:00:00:00:00";
	}

	/** Whether a VPN virtual interface (tun) is up. */
	public static boolean isVirtualCardExist() {
		try {
			List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : list) {
				// An interface counts only when it is up and its name starts with "tun"; a tun
				// that is down gives false.
				if (ni.isUp() && ni.getName().startsWith("tun")) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		return false;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on the list. className must be the fully qualified class
		// name to match.
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEIorDeviceID(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId may throw SecurityException; that
			// case and an empty id both fall back to ANDROID_ID.
			id = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never null: the result is empty when neither source gave an id.
		return id == null ? "" : id;
	}

	public static boolean isChinese() {
		// Only the locale's country is checked: zh_CN and en_CN are true, zh_TW is false.
		return Locale.getDefault().getCountry().contains("CN");
	}

	public static boolean isIpV4(String addr) {
		return addr != null && IPV4.matcher(addr).matches();
	}

	public static boolean isIP(String addr) {
		// Only IPv4 counts here, so an IPv6 literal gives false.
		return isIpV4(addr);
	}

	public static boolean isIpV6(String addr) {
		if (addr == null || addr.indexOf(':') < 0) {
			return false;
		}
		// Brackets are stripped and anything after them is dropped: "[::1]:443" gives "::1".
		String host = addr.startsWith("[") && addr.indexOf(']') > 0 ? addr.substring(1, addr.indexOf(']')) : addr;
		// Needs at least two colons, so "host:8080" is refused. '%' is allowed for a scope id such
		// as "fe80::1%wlan0".
		if (!host.matches("[0-9a-fA-F:.%a-zA-Z]+") || host.indexOf(':') == host.lastIndexOf(':')) {
			return false;
		}
		try {
			return InetAddress.getByName(host) instanceof Inet6Address;
		} catch (Exception e) {
			return false;
		}
	}

	/** Resolves a domain name to an ip string; null when it can't be resolved. */
	public static String getIpFromDomainServer(String domain) {
		try {
			// A literal ip comes back as it is; a name goes to DNS, which blocks. Only the first
			// address is returned.
			InetAddress addr = InetAddress.getByName(domain);
			if (addr instanceof Inet4Address || addr instanceof Inet6Address) {
				return addr.getHostAddress();
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
		return null;
	}

	/** Address bytes of an ip string; empty when it isn't one. */
	public static byte[] convertIp(String addr) {
		try {
			// On failure this returns an empty array, not null. Otherwise the array has 4 bytes
			// for IPv4 and 16 for IPv6; a name is resolved through DNS first.
			return InetAddress.getByName(addr).getAddress();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** Hex string of four bytes ("c0a80001") to "192.168.0.1". */
	public static String ipTransformat(String hex) {
		StringBuilder sb = new StringBuilder();
		// Reads pairs of digits, so "c0a8" gives "192.168" and an odd trailing digit is ignored. A
		// non-hex pair throws NumberFormatException.
		for (int i = 0; i + 2 <= hex.length(); i += 2) {
			sb.append(i == 0 ? "" : ".").append(Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}

	public static int format16Toint(String hex) {
		// Throws NumberFormatException for non-hex text and for values above 7fffffff, such as
		// "ffffffff".
		return Integer.parseInt(hex, 16);
	}

	public static String toHexString(byte[] data) {
		return bytesToHexString(data);
	}

	public static String bytesToHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Two lower-case digits per byte: {0x0A, (byte) 0xF0} gives "0af0".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] intToBytes(int data) {
		// Big-endian (network order), which is ByteBuffer's default: 0x01020304 gives {1, 2, 3,
		// 4}.
		return ByteBuffer.allocate(4).putInt(data).array();
	}

	public static byte[] shortToBytes(short data) {
		return ByteBuffer.allocate(2).putShort(data).array();
	}

	public static byte[] charToBytes(char data) {
		return ByteBuffer.allocate(2).putChar(data).array();
	}

	public static byte[] longToBytes(long data) {
		return ByteBuffer.allocate(8).putLong(data).array();
	}

	public static int bytesToInt(byte[] data) {
		return bytesToInt(data, 0);
	}

	/** Reads from offset from; 0 when fewer bytes are left. */
	public static int bytesToInt(byte[] data, int from) {
		// Too few bytes gives 0, the same as a stored zero. A negative from throws from wrap.
		return data.length < from + 4 ? 0 : ByteBuffer.wrap(data, from, 4).getInt();
	}

	public static short bytesToShort(byte[] data, int from) {
		return data.length < from + 2 ? 0 : ByteBuffer.wrap(data, from, 2).getShort();
	}

	public static char bytesToChar(byte[] data, int from) {
		return data.length < from + 2 ? 0 : ByteBuffer.wrap(data, from, 2).getChar();
	}

	public static long bytesToLong(byte[] data, int from) {
		return data.length < from + 8 ? 0 : ByteBuffer.wrap(data, from, 8).getLong();
	}

	/** zlib compress. */
	public static byte[] compress(byte[] data) {
		if (data == null) {
			return null;
		}
		// end() frees the native zlib memory and must come after the last deflate call.
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Because finish() was called, deflate flushes everything; finished() turns true once the
		// zlib trailer is written.
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	/** zlib decompress; what could be inflated when the data is cut short or broken. */
	public static byte[] decompress(byte[] data) {
		if (data == null) {
			return null;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A result of 0 means more input or a dictionary is needed. Without this break,
				// truncated data would loop forever.
				if (n <= 0) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			Logger.saveExceptionToFile(e);
		}
		inflater.end();
		return out.toByteArray();
	}
}
