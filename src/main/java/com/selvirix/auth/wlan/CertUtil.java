/*
 * Writes certificates from the server into a private directory and reads files back as byte
 * arrays. The static initializer chooses CERT_DIR and creates it. restoreCert joins the entity's
 * file name to that directory and rejects any name whose canonical path falls outside it. It then
 * records the path in caCertPath or clientCertPath and replaces any file already there. Those two
 * static paths are shared state, which later code reads after restoreCert has run.
 */
package com.selvirix.auth.wlan;

import android.os.Environment;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 证书工具类
 *
 */
public class CertUtil {
	public static String CERT_DIR;
	/**
	 * Empty until restoreCert accepts a CA certificate name. Only restoreCert changes it, and
	 * nothing here resets it between logins.
	 */
	public static String caCertPath = "";
	public static String clientCertPath = "";
	
	static {
		// The directory is chosen once at class load and lies under the app's private data path
		// in either case. CERT_DIR is never null afterwards.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + "com.selvirix";
			// Makes sure a separator comes before the iNode subfolders are appended.
			if(!sdPath.endsWith(File.separator)) {
				sdPath = sdPath + File.separator;
			}
			CERT_DIR =  sdPath + "iNode" + File.separator + "document" + File.separator + "cert";
			File path = new File(CERT_DIR);
			path.mkdirs();
		} else {
			CERT_DIR = "/data/data/com.selvirix/document/cert";
			File path = new File(CERT_DIR);
			boolean result = path.mkdirs();
			if(!result) {
				Logger.writeLog("error", 1, "create cert path error.");
			}
		}
	}
	
	/**
	 * 根据证书路径信息，写入证书内容
	 * 
	 * @param certEntity
	 *            证书实体
	 * @param isCa
	 *            是 CA证书或是客户端证书
	 */
	public static void restoreCert(CertEntity certEntity, boolean isCa) {
		if(certEntity == null) {
			return ;
		}
		String certName = certEntity.getCertFileName();
		String storeCertPath = CERT_DIR + File.separator + certName;
		File certFile = new File(storeCertPath);
		// A name such as ../x resolves outside CERT_DIR and is rejected here. Neither path field
		// changes in that case.
		if(!isInCertDir(certFile)) {
			Logger.writeLog("error", 1, "invalid cert file name.");
			return ;
		}
		// The path is stored before deletion and writing, so it stays recorded even if a later
		// step fails.
		if(isCa) {
			caCertPath = storeCertPath;
		} else {
			clientCertPath = storeCertPath;
		}
		// The old file must be removed first. If it cannot be deleted, nothing is written and the
		// method returns.
		if(certFile.exists()) {
			if(!certFile.delete()) {
				/*
				 * 删除上次写入的证书文件失败
				 */
				Logger.writeLog("error", 1, "delete old cert file error.");
				return ;
			}
		}
		FileOutputStream out = null;
		try {
			// A false result is only logged. The FileOutputStream below still creates or truncates
			// the file.
			boolean createResult = certFile.createNewFile();
			if(!createResult) {
				Logger.writeLog("error", 1, "create cert file error.");
			}
			// Only IOException is caught here, so a NullPointerException from an entity with no
			// content passes to the caller.
			byte[] content = certEntity.getContent();
			out = new FileOutputStream(certFile);
			out.write(content);
			out.flush();
		} catch (IOException e) {
			Logger.writeLog("error", 1, "CertUtils restoreCert : IOException happen");
			CommonUtils.saveExceptionToFile("error", e);
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.writeLog("error", 1, "CertUtils restoreCert : IOException happen");
					CommonUtils.saveExceptionToFile("error",e);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, in which .. and symlinks are resolved. The added separator keeps a
	 * sibling such as cert2 from matching base cert. Example: base /x/cert with name ../a gives
	 * /x/a, which fails. An IOException counts as outside.
	 */
	private static boolean isInCertDir(File file) {
		try {
			String base = new File(CERT_DIR).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 以byte[]的形式，返回证书文件实体
	 * 
	 * @param file
	 *            证书文件对象
	 * @return file转换成byte[]返回，转换失败时返回null
	 */
	public static byte[] readFile(File file) {
		// Returns null for a null or missing file and on any open or read error.
		byte[] data = null;

		if (file != null && file.exists()) {
			FileInputStream fis = null;
			// The buffer is sized from file.length() cast to int, and a single read call fills it.
			// An empty file gives a zero-length array, not null.
			data = new byte[(int) file.length()];

			try {
				fis = new FileInputStream(file);
				fis.read(data);
			} catch (FileNotFoundException e) {
				Logger.writeLog("error", 1, "CertUtils readFile : FileNotFoundException happen");
				CommonUtils.saveExceptionToFile("error",e);
				data = null;
			} catch (IOException e) {
				Logger.writeLog("error", 1, "CertUtils readFile : IOException happen");
				CommonUtils.saveExceptionToFile("error",e);
				data = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Logger.writeLog("error", 1, "CertUtils readFile : IOException happen");
						CommonUtils.saveExceptionToFile("error",e);
					}
				}
			}
		}

		return data;
	}
}
