/*
 * Wraps DES in ECB mode with PKCS5 padding, turning strings into Base64 ciphertext and back. The
 * "Old" methods use the built-in PASSWORD_KEY through two lazily built ciphers held in static
 * fields, and being synchronized keeps two threads from using those shared Cipher objects at once.
 * The key-taking methods build a fresh cipher on every call. composeUserinfo chains Base64,
 * encryptData and URL encoding into one credential string, and the class also offers a file MD5
 * and a plain UTF-8 Base64. Failures are mostly swallowed and reported as null, or as "" for the
 * MD5.
 */
package com.selvirix.common;

import com.dravaria.common.IESBase64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtils {
    
    /**
     * DES key bytes for the "Old" methods; DESKeySpec reads the first eight of them.
     */
    private final static byte[] PASSWORD_KEY = {  
           (byte) 0, (byte) 0, (byte) 0, (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0  
          };
    
    /**
     * Built on the first encryptDataWithOld call and then reused by both overloads. It is set up
     * for encryption only, so decryption keeps its own cipher. Both fields stay null if setup
     * fails, so setup is tried again on the next call.
     */
    private static Cipher encryptDesCipher=null;
    private static Cipher decryptDesCipher=null;
    
    /**
     * Encrypts the plaintext bytes in the platform default charset and returns Base64 text. A
     * setup failure or a doFinal exception is saved through CommonUtils and yields null. With
     * PKCS5 padding an 8-byte input becomes 16 cipher bytes before encoding.
     */
    public static synchronized String encryptDataWithOld(String plainText) {
        String strEncryptData = null;
        if (encryptDesCipher==null) {
            try {
                DESKeySpec desKeySpec = new DESKeySpec(PASSWORD_KEY);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                encryptDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                encryptDesCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }
             catch (Exception e) {
                 CommonUtils.saveExceptionToFile("error", e);
                 return strEncryptData;
            }
        }
        
        try {
            // doFinal resets the cached cipher to its initialized state, so it can take the next
            // plaintext without calling init again.
            byte[] bytes = encryptDesCipher.doFinal(plainText.getBytes());
            if (bytes == null)
                return strEncryptData;
            strEncryptData = new String(Base64.encode(bytes));
        }
        catch (Exception e) {
             CommonUtils.saveExceptionToFile("error", e);
        }
        return strEncryptData;
    }
    
    /**
     * Same as the one-argument form, except that when base64 is false the raw cipher bytes are
     * wrapped in a String using the platform default charset instead of being encoded.
     */
    public static synchronized String encryptDataWithOld(String plainText, boolean base64) {
        String strEncryptData = null;
        if (encryptDesCipher == null) {
            try {
                DESKeySpec desKeySpec = new DESKeySpec(PASSWORD_KEY);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                encryptDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                encryptDesCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }
             catch (Exception e) {
                 CommonUtils.saveExceptionToFile("error", e);
                 return strEncryptData;
            }
        }
        
        try {
            byte[] bytes = encryptDesCipher.doFinal(plainText.getBytes());
            if (bytes == null)
                return strEncryptData;
            strEncryptData = base64 ? new String(Base64.encode(bytes)) : new String(bytes);
        }
        catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
        return strEncryptData;
    }

    /**
     * Reverses encryptDataWithOld: it Base64-decodes the text, decrypts with the cached
     * decryptDesCipher and builds the string in the default charset. Setup failures and bad input,
     * such as a wrong key or broken padding, return null without being logged, unlike the encrypt
     * side.
     */
    public static synchronized String decryptDataWithOld(String cipherText) {
        String strDecryptData = null;
        if (decryptDesCipher == null) {
            try {
                DESKeySpec desKeySpec = new DESKeySpec(PASSWORD_KEY);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                decryptDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                decryptDesCipher.init(Cipher.DECRYPT_MODE, secretKey);
            } catch (Throwable e) {
                return strDecryptData;
            }
        }
        // cipherText must not be null: this decode sits outside any try, so an exception here
        // reaches the caller.
        byte[] cipherBytes = Base64.decode(cipherText.getBytes());

        if (cipherBytes == null)
            return strDecryptData;
        try {
            byte[] plainBytes = decryptDesCipher.doFinal(cipherBytes);
            if (plainBytes == null)
                return strDecryptData;
            strDecryptData = new String(plainBytes);
        }
        catch (Exception e) {
        }
        return strDecryptData;
    }

    /**
     * Decrypts Base64 ciphertext bytes with a key the caller supplies. DESKeySpec needs at least
     * eight key bytes and uses the first eight, so a shorter key ends in the catch and returns
     * null. A new cipher on each call means no shared state and no need for synchronization.
     */
    public static String decryptDataWithKey(byte[] base64CipherText,byte[] keyBytes) {
         String strDecryptData = null;
         Cipher cipher=null;
         try {
              DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
              SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
              SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
              cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
              cipher.init(Cipher.DECRYPT_MODE, secretKey);
         } catch (Throwable e) {
              return strDecryptData;
         }
          
         byte[] cipherBytes = Base64.decode(base64CipherText);
          
         if (cipherBytes == null)
              return strDecryptData;
         try {
              byte[] plainBytes = cipher.doFinal(cipherBytes);
              if (plainBytes == null)
                   return strDecryptData;
              strDecryptData = new String(plainBytes);
         }
         catch (Exception e) {  
         }
         
         return strDecryptData;
    }
    
    /**
     * Encrypts with a caller-supplied key and always returns Base64 bytes. Every failure,
     * including a key shorter than eight bytes, gives null.
     */
    public static byte[] encryptDataWithKey(String plainText, byte[] keyBytes) {
        byte[] encryptedBytes = null;
        Cipher cipher=null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrptByte = cipher.doFinal(plainText.getBytes());
            if (encrptByte != null)
                encryptedBytes = Base64.encode(encrptByte);
        } catch (Exception e) {
        }
        
        return encryptedBytes;
    }
    
    /**
     * Like the two-argument form, but when base64 is false it returns the raw cipher bytes. Their
     * length is the plaintext length rounded up to the next multiple of eight, with a full extra
     * block when it is already a multiple: 5 bytes give 8, and 8 bytes give 16.
     */
    public static byte[] encryptDataWithKey(String plainText, byte[] keyBytes, boolean base64) {
        byte[] encryptedBytes = null;
        
        Cipher cipher=null;
           try {
                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
           }
            catch (Exception e) {
                return encryptedBytes;
           }
           
          try {
                byte[] encrptByte = cipher.doFinal(plainText.getBytes());
                   if (encrptByte == null)
                        return null;
                   
                encryptedBytes = base64 ? Base64.encode(encrptByte) : encrptByte;
          } catch (Exception e) {
          }
          
          return encryptedBytes;
    }
         
    /**
     * Both key and plaintext are converted to GBK bytes, so the same Java string gives the same
     * ciphertext whatever the platform charset. The Base64 result is read back as a GBK string.
     * Any Throwable, for example from a key under eight GBK bytes, returns null.
     */
    public static String encryptData(String plainText, String key) {
        String strEncryptData = null;
        
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("GBK"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrptByte = desCipher.doFinal(plainText.getBytes("GBK"));
            if (encrptByte != null)
                strEncryptData = new String(Base64.encode(encrptByte), "GBK");
        }
        catch (Throwable e) {
        }
        
        return strEncryptData;
    }
      
     /**
      * Base64-encodes the user name and password separately and joins them as
      * "username=...,password=...,timestamp=...". The whole text goes through encryptData with the
      * given key and is then URL-encoded as UTF-8. Any failure, including encryptData returning
      * null, ends in the catch, is logged and yields null.
      */
     public static String composeUserinfo(String userName, String password,long timestamp, String key) {
          String strResult=null;
          try {
               String userInfo = "username=" + new String(Base64.encode(userName.getBytes("GBK")), "GBK") + ",password=" + 
                         new String(Base64.encode(password.getBytes("GBK")), "GBK") + ",timestamp=" + timestamp;
               
               strResult = URLEncoder.encode(encryptData(userInfo, key),"UTF-8");
          } catch (Exception e) {
              CommonUtils.saveExceptionToFile("error", e);
          }
          
          return strResult;
     }
     
     /**
      * Streams the file through MD5 in 1 KB chunks, so memory use does not grow with file size.
      * The 16-byte digest is then encoded with IESBase64 rather than as hex. A missing or
      * unreadable file returns "" rather than null.
      */
     public static String getFileMD5String(File file) {
            String resultStr = "";
            InputStream in=null;

            try {  
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];  
                int len;  
                while ((len = in.read(buffer)) > 0) {  
                    messagedigest.update(buffer, 0, len);  
                }
                
                byte[] md5Bytes = messagedigest.digest();
                resultStr = new String(IESBase64.encode(md5Bytes));
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the stream even when reading fails part way.
                try {
                    if(in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
          
            return resultStr;
    }
     
    /**
     * Encodes the UTF-8 bytes of text with Base64. A null text makes getBytes throw; the exception
     * is logged, temp stays null and null is returned.
     */
    public static String getBase64(String text) {
        byte[] temp = null;
    	String encodingStr = null;
        try {
        	temp = text.getBytes("utf-8");
        } catch (Exception e) {
        	CommonUtils.saveExceptionToFile("error", e);
        }
        if(temp != null) {
        	encodingStr = new String(Base64.encode(temp));
        }
        return encodingStr;
	}
}
