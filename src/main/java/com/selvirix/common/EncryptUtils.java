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
    
    private final static byte[] PASSWORD_KEY = {  
           (byte) 0, (byte) 0, (byte) 0, (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0  
          };
    
    private static Cipher encryptDesCipher=null;
    private static Cipher decryptDesCipher=null;
    
    public static synchronized String encryptDataWithOld(String paramString) {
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
            byte[] bytes = encryptDesCipher.doFinal(paramString.getBytes());
            if (bytes == null)
                return strEncryptData;
            strEncryptData = new String(Base64.encode(bytes));
        }
        catch (Exception e) {
             CommonUtils.saveExceptionToFile("error", e);
        }
        return strEncryptData;
    }
    
    public static synchronized String encryptDataWithOld(String paramString, boolean base64) {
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
            byte[] bytes = encryptDesCipher.doFinal(paramString.getBytes());
            if (bytes == null)
                return strEncryptData;
            strEncryptData = base64 ? new String(Base64.encode(bytes)) : new String(bytes);
        }
        catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
        return strEncryptData;
    }

    public static synchronized String decryptDataWithOld(String paramString) {
        String strDecryptData = null;
        if (decryptDesCipher == null) {
            try {
                DESKeySpec desKeySpec = new DESKeySpec(PASSWORD_KEY);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                decryptDesCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                decryptDesCipher.init(Cipher.DECRYPT_MODE, secretKey);
            } catch (Throwable localThrowable1) {
                return strDecryptData;
            }
        }
        byte[] arrayOfByte1 = Base64.decode(paramString.getBytes());

        if (arrayOfByte1 == null)
            return strDecryptData;
        try {
            byte[] arrayOfByte2 = decryptDesCipher.doFinal(arrayOfByte1);
            if (arrayOfByte2 == null)
                return strDecryptData;
            strDecryptData = new String(arrayOfByte2);
        }
        catch (Exception localException) {
        }
        return strDecryptData;
    }

    public static String decryptDataWithKey(byte[] paramArrayOfByte1,byte[] paramArrayOfByte2) {
         String strDecryptData = null;
         Cipher cipher=null;
         try {
              DESKeySpec desKeySpec = new DESKeySpec(paramArrayOfByte2);
              SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
              SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
              cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
              cipher.init(Cipher.DECRYPT_MODE, secretKey);
         } catch (Throwable localThrowable1) {
              return strDecryptData;
         }
          
         byte[] arrayOfByte1 = Base64.decode(paramArrayOfByte1);
          
         if (arrayOfByte1 == null)
              return strDecryptData;
         try {
              byte[] arrayOfByte2 = cipher.doFinal(arrayOfByte1);
              if (arrayOfByte2 == null)
                   return strDecryptData;
              strDecryptData = new String(arrayOfByte2);
         }
         catch (Exception localException) {  
         }
         
         return strDecryptData;
    }
    
    public static byte[] encryptDataWithKey(String paramString, byte[] paramArrayOfByte) {
        byte[] arrayOfByte = null;
        Cipher cipher=null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(paramArrayOfByte);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(1, secretKey);
            byte[] encrptByte = cipher.doFinal(paramString.getBytes());
            if (encrptByte != null)
                arrayOfByte = Base64.encode(encrptByte);
        } catch (Exception localException) {
        }
        
        return arrayOfByte;
    }
    
    public static byte[] encryptDataWithKey(String paramString, byte[] paramArrayOfByte, boolean base64) {
        byte[] arrayOfByte = null;
        
        Cipher cipher=null;
           try {
                DESKeySpec desKeySpec = new DESKeySpec(paramArrayOfByte);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
           }
            catch (Exception e) {
                return arrayOfByte;
           }
           
          try {
                byte[] encrptByte = cipher.doFinal(paramString.getBytes());
                   if (encrptByte == null)
                        return null;
                   
                arrayOfByte = base64 ? Base64.encode(encrptByte) : encrptByte;
          } catch (Exception localException) {
          }
          
          return arrayOfByte;
    }
         
    public static String encryptData(String paramString1, String paramString2) {
        String strEncryptData = null;
        
        try {
            DESKeySpec desKeySpec = new DESKeySpec(paramString2.getBytes("GBK"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrptByte = desCipher.doFinal(paramString1.getBytes("GBK"));
            if (encrptByte != null)
                strEncryptData = new String(Base64.encode(encrptByte), "GBK");
        }
        catch (Throwable localThrowable) {
        }
        
        return strEncryptData;
    }
      
     public static String composeUserinfo(String paramString1, String paramString2,long paramlong, String paramString3) {
          String strResult=null;
          try {
               String localString = "username=" + new String(Base64.encode(paramString1.getBytes("GBK")), "GBK") + ",password=" + 
                         new String(Base64.encode(paramString2.getBytes("GBK")), "GBK") + ",timestamp=" + paramlong;
               
               strResult = URLEncoder.encode(encryptData(localString, paramString3),"UTF-8");
          } catch (Exception e) {
              CommonUtils.saveExceptionToFile("error", e);
          }
          
          return strResult;
     }
     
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
                try {
                    if(in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
          
            return resultStr;
    }
     
    public static String getBase64(String paramString) {
        byte[] temp = null;
    	String encodingStr = null;
        try {
        	temp = paramString.getBytes("utf-8");
        } catch (Exception e) {
        	CommonUtils.saveExceptionToFile("error", e);
        }
        if(temp != null) {
        	encodingStr = new String(Base64.encode(temp));
        }
        return encodingStr;
	}
}
