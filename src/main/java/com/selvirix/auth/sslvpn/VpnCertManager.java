/*
 * Stores client certificates in the app's private "pfk" directory and converts PKCS12 keystores
 * into BouncyCastle BKS files in the private "bks" directory, recording passwords through
 * DBVpnCert. A typical path is to import a .p12 by file copy or byte array, then call
 * saveP12ToBks. That method derives the .bks name from the .p12 name and saves the password only
 * when conversion succeeds. Callers later look up the BKS path and password by the same .p12 name,
 * and delCert removes both files plus the database record. Paths are rebuilt from the name on
 * every call, and the class holds no state of its own.
 */
package com.selvirix.auth.sslvpn;

import android.content.Context;
import android.text.TextUtils;

import com.selvirix.database.DBVpnCert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class VpnCertManager {

	/**
	 * Looks up the password that saveP12ToBks recorded under this same bare .p12 file name.
	 */
	public static String getCertPassword(String p12FileName) {
		return DBVpnCert.getPassword(p12FileName);
	}

	/**
	 * Resolves the BKS path without checking that the file exists; e.g. "user.p12" gives <bks
	 * dir>/user.bks, and an empty or null name gives an empty string.
	 */
	public static String getBksCertPath(Context context, String p12FileName) {
		return getBksPath(context, p12FileName);
	}

	/**
	 * Copies the source into the pfk directory under its own file name, replacing any file of that
	 * name, and returns copyFile's result.
	 */
	public static boolean importCertFile(Context context, String sourcePath) {
		File dir = context.getDir("pfk", Context.MODE_PRIVATE);
		File source = new File(sourcePath);
		String destPath = dir.getAbsolutePath() + File.separator + source.getName();
		return copyFile(destPath, sourcePath);
	}

	/**
	 * Always writes to pfk/client.p12, so each import replaces the previous one; a write failure
	 * deletes the partial file and returns false.
	 */
	public static boolean importCertByteArray(Context context, byte[] certByteArray) {
		File dir = context.getDir("pfk", Context.MODE_PRIVATE);
		String destPath = dir.getAbsolutePath() + File.separator + "client.p12";
		File dest = new File(destPath);
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			inputStream = new ByteArrayInputStream(certByteArray);
			fos = new FileOutputStream(dest);
			int count = 0;
			byte[] buffer = new byte[1024];
			while ((count = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			if (dest.exists()) {
				dest.delete();
			}
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {

			}
		}
		return true;
	}
	
	// 删除使用有的资源.
	public static void delCert(Context context, String p12FileName) {
		// A null or empty name does nothing; otherwise the .p12 and .bks files are removed if
		// present, and the database record is deleted using the full .p12 path.
		if (!TextUtils.isEmpty(p12FileName)) {
			String p12Name = getP12Path(context, p12FileName);
			String bksName = getBksPath(context, p12FileName);
			File p12File = new File(p12Name);
			File bksfFile = new File(bksName);
			if (p12File.exists()) {
				p12File.delete();
			}
			if (bksfFile.exists()) {
				bksfFile.delete();
			}
			
			DBVpnCert.delete(p12Name);
		}
	}
	
	/**
	 * 将带密码的p12文件byte转换成bks文件
	 * 
	 * @param context
	 * @param p12FileByteArray
	 *            原P12文件内容
	 * @param privateKeyPassword
	 *            私钥密码
	 * @return 是否转换成功
	 */
	public static boolean saveP12ByteToBks(Context context,byte[] p12FileByteArray,
			String privateKeyPassword) {

		// Unlike the public saveP12ToBks, output always goes to bks/client.bks and no password is
		// recorded in DBVpnCert.
		File dir_bks = context.getDir("bks", Context.MODE_PRIVATE);
		
		boolean flag = true;
		InputStream fp12 = null;
		try {
			// A null password stays null for load, setKeyEntry and store rather than becoming an
			// empty char array.
			char[] nPassword = null;
			if (privateKeyPassword == null) {
				nPassword = null;
			} else {
				nPassword =  privateKeyPassword.toCharArray();
			}
			KeyStore p12 = KeyStore.getInstance("PKCS12");
			fp12 = new ByteArrayInputStream(p12FileByteArray);
			p12.load(fp12, nPassword);
			// The BKS keystore gets its own BouncyCastle provider instance, so creating it does
			// not depend on the provider registered on the next line.
			KeyStore bks = KeyStore.getInstance("BKS",
					new BouncyCastleProvider());
			Security.addProvider(new BouncyCastleProvider());
			Enumeration<String> enums = p12.aliases();
			// Only the first alias is converted; a keystore with no aliases returns false and
			// writes no file.
			if (enums.hasMoreElements()) {
				String keyAlias = enums.nextElement();
				System.out.println("alias=[" + keyAlias + "]");
				// 加载新的keystore,流为空
				bks.load(null, nPassword);
				// If the first alias holds only a certificate, an empty BKS is still written and
				// the method returns true.
				if (p12.isKeyEntry(keyAlias)) {
					Key key = p12.getKey(keyAlias, nPassword);
					Certificate[] certChain = p12
							.getCertificateChain(keyAlias);
					bks.setKeyEntry(keyAlias, key, nPassword, certChain);
				}
				FileOutputStream out = new FileOutputStream(new File(dir_bks, "client.bks"));
				// The same password protects both the key entry and the BKS file itself.
				bks.store(out, nPassword);
				out.close();
				// flag为true, 已成功转化.
				bks.deleteEntry(keyAlias);
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (fp12 != null) {
				try {
					fp12.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 保存并转化.
	 */
	public static boolean saveP12ToBks(Context context,String p12FileName, String privateKeyPassword) {
		boolean rt = false;
		// An empty or null name skips all work and returns false.
		if (!TextUtils.isEmpty(p12FileName)) {
			File dir_p12 =  context.getDir("pfk", Context.MODE_PRIVATE);
			File dir_bks = context.getDir("bks", Context.MODE_PRIVATE);
			
			// Drops the last four characters and appends .bks, e.g. "vpn.p12" becomes bks/vpn.bks;
			// a name shorter than four characters makes substring throw
			// StringIndexOutOfBoundsException.
			String destPath = dir_bks + (File.separator)
					+ p12FileName.substring(0, (p12FileName.length() - (".p12".length()))) + ("" + ".bks");
			
			rt = saveP12ToBks(destPath, dir_p12 + (File.separator)
					+ p12FileName, privateKeyPassword);

			// 内部成功，则保存.
			if (rt) {
				// The password is keyed by the bare .p12 name, the same key getCertPassword uses
				// later; a failed conversion leaves the database untouched.
				DBVpnCert.save(p12FileName, privateKeyPassword);
			}
		}
		return rt;
	}

	/**
	 * 将带密码的p12文件转换成bks文件
	 * 
	 * @param destBksFilePath
	 *            目标bks文件路径
	 * @param p12FilePath
	 *            原P12文件路径
	 * @param privateKeyPassword
	 *            私钥密码
	 * @return 是否转换成功
	 */
	private static boolean saveP12ToBks(String destBksFilePath,
			String p12FilePath, String privateKeyPassword) {
		// Does the same conversion as saveP12ByteToBks, but reads the .p12 from disk and writes to
		// the caller's path; any exception, such as a missing source or a wrong password, yields
		// false without logging.
		boolean flag = true;
		FileInputStream fsp12 = null;
		try {
			char[] nPassword = null;
			if (privateKeyPassword == null) {
				nPassword = null;
			} else {
				nPassword =  privateKeyPassword.toCharArray();
			}
			KeyStore p12 = KeyStore.getInstance("PKCS12");
			fsp12 = new FileInputStream(p12FilePath);
			p12.load(fsp12, nPassword);
			KeyStore bks = KeyStore.getInstance("BKS",
					new BouncyCastleProvider());
			Security.addProvider(new BouncyCastleProvider());
			Enumeration<String> enums = p12.aliases();
			if (enums.hasMoreElements()) {
				String keyAlias = enums.nextElement();
				System.out.println("alias=[" + keyAlias + "]");
				// 加载新的keystore,流为空
				bks.load(null, nPassword);
				if (p12.isKeyEntry(keyAlias)) {
					Key key = p12.getKey(keyAlias, nPassword);
					Certificate[] certChain = p12
							.getCertificateChain(keyAlias);
					bks.setKeyEntry(keyAlias, key, nPassword, certChain);
				}
				FileOutputStream out = new FileOutputStream(destBksFilePath);
				bks.store(out, nPassword);
				out.close();
				// flag为true, 已成功转化.
				bks.deleteEntry(keyAlias);

			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		} finally {
			if (fsp12 != null) {
				try {
					fsp12.close();
				} catch (Exception e2) {

				}
			}
		}
		return flag;
	}

	// 替换文件.
	private static boolean copyFile(String destPath, String sourcePath) {
		// flag becomes true only after the whole stream is copied; an IOException deletes the
		// partial destination so no truncated certificate remains.
		boolean flag = false;
		File source = new File(sourcePath);
		File dest = new File(destPath);
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			inputStream = new FileInputStream(source);
			fos = new FileOutputStream(dest);
			int count = 0;
			byte[] buffer = new byte[1024];
			while ((count = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			flag = true;
		} catch (IOException e) {
			if (dest.exists()) {
				dest.delete();
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}

		return flag;
	}
	
	private static String getP12Path(Context context,String fileName) {
		String path = "";
		// An empty name returns an empty path rather than the directory itself.
		if (TextUtils.isEmpty(fileName)) {
			return path;
		}
		File dir_p12 = context.getDir("pfk", Context.MODE_PRIVATE);
		path = dir_p12 + File.separator + fileName;
		return path;
	}
	
	private static String getBksPath(Context context,String fileName) {
		String path = "";
		if (TextUtils.isEmpty(fileName)) {
			return path;
		}
		File dir_bks = context.getDir("bks", Context.MODE_PRIVATE);
		// Assumes a four-character extension such as ".p12"; "a.p12" maps to "a.bks".
		fileName = fileName.substring(0, fileName.length() - ".p12".length()) + ".bks";
		path = dir_bks.getAbsolutePath() + File.separator + fileName;
		return path;
	}
}
