/*
 * Wraps DES in ECB mode with PKCS5 padding as string helpers. The WithOld pair uses the fixed
 * PASSWORD_KEY and two ciphers built on first use and kept in static fields. The WithKey pair
 * builds a fresh cipher from the caller's key on every call. Ciphertext always travels
 * Base64-encoded through IESBase64, so each encrypt method's output is the matching decrypt
 * method's input. Failures in key setup or in the cipher call come back as null instead of an
 * exception.
 */
package com.dravaria.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 * desccription:加密解密
 *                                       
 */
public class EncryptUtils {
	private final static byte[] PASSWORD_KEY = new byte[] { 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Built on the first encryptDataWithOld call and reused afterwards. The methods are
	 * synchronized because a Cipher keeps state between calls and must serve one thread at a time.
	 */
	private static Cipher encryptDesCipher;
	/**
	 * Built on the first decryptDataWithOld call and reused, under the same one-thread-at-a-time
	 * rule.
	 */
	private static Cipher decryptDesCipher;

	/**
	 * description:加密数据
	 * 
	 * @param data
	 *            明文
	 * @return 密文
	 *                                             
	 */

	public static synchronized String encryptDataWithOld(String data) {
		String szReturn = null;
		try {
			if (null == encryptDesCipher) {
				DESKeySpec dks = new DESKeySpec(PASSWORD_KEY);
				SecretKeyFactory secretKeyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey secretKey = secretKeyFactory.generateSecret(dks);
				encryptDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				encryptDesCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			}
			// getBytes here and new String on decryption both use the platform default charset, so
			// both ends must share it.
			byte[] in = encryptDesCipher.doFinal(data.getBytes());
			if (null != in) {
				final byte[] nBase64Data = IESBase64.encode(in);
				szReturn = new String(nBase64Data);
			} else {
				szReturn = null;
			}
		} catch (Exception e) {
			// Any exception in key setup or encryption, including a null data, gives null.
			szReturn = null;
		}
		return szReturn;
	}

	/**
	 * description:解密数据
	 * 
	 * @param data
	 *            密文
	 * @return 明文
	 */
	public static synchronized String decryptDataWithOld(String data) {
		String szReturn = null;
		if (null == decryptDesCipher) {
			try {
				DESKeySpec dks = new DESKeySpec(PASSWORD_KEY);
				SecretKeyFactory secretKeyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey secretKey = secretKeyFactory.generateSecret(dks);
				decryptDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				decryptDesCipher.init(Cipher.DECRYPT_MODE, secretKey);
			} catch (Throwable t) {
				return szReturn;
			}
		}
		// This runs outside any try, so a null data throws NullPointerException here instead of
		// returning null. A null decode result skips decryption and returns null.
		byte[] szInPut = IESBase64.decode(data.getBytes());
		if (null != szInPut) {
			try {
				// A wrong key or damaged ciphertext makes doFinal throw, and that is turned into
				// null.
				byte[] ret = decryptDesCipher.doFinal(szInPut);
				if (null != ret) {
					szReturn = new String(ret);
				} else {
					return szReturn;
				}
			} catch (Exception t) {
				return szReturn;
			}
		}
		return szReturn;
	}

	/**
	 * 
	 * description:根据Key解密
	 * 
	 * @param data
	 *            密文
	 * @param key
	 *            密钥
	 * @return 明文
	 *                                             
	 */
	public static String decryptDataWithKey(byte[] data, byte[] key) {
		String szReturn = null;
		Cipher pDesCipher = null;
		try {
			// DESKeySpec uses the first 8 bytes of key and rejects a shorter key. That, like a
			// null key, lands in the Throwable catch and returns null.
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(dks);
			pDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			pDesCipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (Throwable t) {
			return szReturn;
		}
		// data must be the Base64 bytes that encryptDataWithKey produced with the same key.
		byte[] szInPut = IESBase64.decode(data);
		if (null != szInPut) {
			try {
				byte[] ret = pDesCipher.doFinal(szInPut);
				if (null != ret) {
					szReturn = new String(ret);
				} else {
					return szReturn;
				}
			} catch (Exception t) {
				return szReturn;
			}

		}
		return szReturn;
	}

	/**
	 * 
	 * description:根据Key加密
	 * 
	 * 
	 * @param data
	 *            明文
	 * @param key
	 *            密钥
	 * @return 密文
	 *                                             
	 */
	public static byte[] encryptDataWithKey(String data, byte[] key) {
		byte[] res = null;
		try {
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(dks);
			Cipher cipherEncrypt = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipherEncrypt.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] in = cipherEncrypt.doFinal(data.getBytes());
			if (null != in) {
				res = IESBase64.encode(in);
			} else {
				res = null;
			}
		} catch (Exception t) {
		}

		// res stays null when anything in the try throws, such as a bad key or a null data.
		return res;
	}

}
