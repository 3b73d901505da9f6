package com.dravaria.gesturepassword;

import android.content.Context;

import com.dravaria.IESSDK;
import com.dravaria.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the gesture password: only a SHA-1 hash of the pattern is stored, in the file
 * "gesture.key" of the app's files directory. Screens that keep their own failure and lockout
 * records register listeners that hear when the password is cleared.
 */
public class LockPatternUtils {

	private static final String LOCK_PATTERN_FILE = "gesture.key";

	/** Told when the gesture password is cleared (the unlock screen resets its records). */
	public interface clearLockPasswordListener {
		void clearPassword();
	}

	/** Told when the gesture password is closed (the create screen resets its records). */
	public interface closeLockPasswordListener {
		void closePassword();
	}

	/**
	 * One listener of each kind: setting another replaces it, and null removes it.
	 */
	private static clearLockPasswordListener clearListener;
	private static closeLockPasswordListener closeListener;

	public static void setClearListener(clearLockPasswordListener listener) {
		clearListener = listener;
	}

	public static void setCloseListener(closeLockPasswordListener listener) {
		closeListener = listener;
	}

	private static File getLockFile(Context context) {
		return new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	public static boolean savedPatternExists() {
		Context context = IESSDK.getContext();
		// An empty file counts as no password; this is false when the SDK holds no context.
		return context != null && getLockFile(context).length() > 0;
	}

	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Digits '1'..'9' map row by row: "159" gives (0,0),(1,1),(2,2). Any other character
			// makes Cell.of throw.
			int b = string.charAt(i) - '1';
			result.add(LockPatternView.Cell.of(b / 3, b % 3));
		}
		return result;
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// The inverse of stringToPattern: (1,2) gives '6'.
			sb.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		try {
			// The digits are ASCII, so the default charset of getBytes gives the same bytes
			// everywhere.
			return MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes());
		} catch (NoSuchAlgorithmException e) {
			return patternToString(pattern).getBytes();
		}
	}

	public static void saveLockPattern(Context context, List<LockPatternView.Cell> pattern) {
		FileOutputStream out = null;
		try {
			// Overwrites any earlier hash. A write failure can leave an empty file, which
			// savedPatternExists reads as no password.
			out = new FileOutputStream(getLockFile(context));
			out.write(patternToHash(pattern));
		} catch (IOException e) {
			Logger.saveExceptionToFile(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean checkPattern(Context context, List<LockPatternView.Cell> pattern) {
		File file = getLockFile(context);
		if (!file.exists()) {
			return false;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			// The whole file is compared, so a stored value of any other length never matches.
			byte[] stored = new byte[(int) raf.length()];
			raf.readFully(stored);
			return Arrays.equals(stored, patternToHash(pattern));
		} catch (IOException e) {
			Logger.saveExceptionToFile(e);
			return false;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Deletes the gesture password and tells the screens' listeners. */
	public static void clearLock(Context context) {
		// The delete result is ignored; both listeners are told even when there was no file.
		getLockFile(context).delete();
		if (clearListener != null) {
			clearListener.clearPassword();
		}
		if (closeListener != null) {
			closeListener.closePassword();
		}
	}
}
