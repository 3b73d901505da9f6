/*
 * Wraps string content in an encrypted sandbox container, and maps virtual paths onto Base64-named
 * directories under iES/file on external storage. sandboxEncrypt and sandboxDecrypt both call
 * initKeyInfo first, which loads the OU name, current key index and keychain from PolicyConfig,
 * parses the keychain XML with KeyChainHandler, and caches the result and an encrypted tag in the
 * static fields the two share. A container holds the marker string, a tag length, the encrypted
 * tag naming the key index, a 4-byte remainder field, then AES/ECB ciphertext; decryption reads
 * the tag back through TagHandler to pick the key. The save and upload methods route content
 * either straight to disk or through IESFileOutputStream, depending on whether its first bytes
 * spell the marker.
 */
package com.dravaria.io;

import android.os.Environment;
import android.text.TextUtils;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.EncryptUtils;
import com.dravaria.common.IESBase64;
import com.dravaria.common.IESUtils;
import com.dravaria.emo.PolicyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IESSandboxUtils {
    /**
     * 1 * 1 * 60 * 1000 = 60,000 milliseconds, one minute.
     */
    static final long KEY_INFO_INTERVAL = 1 * 1 * 60 * 1000;
    
    /**
     * Encrypted tag text built by getSandboxInfoContent from sandboxInfo; initKeyInfo assigns it
     * right after sandboxInfo, so every container written afterwards names that info's current key
     * index.
     */
    private static String sandboxTag;
    /**
     * Cached keychain state, null until the first initKeyInfo call and reloaded whenever
     * needAcquireAgain reports true.
     */
    private static SandboxInfo sandboxInfo;
    
    /**
     * Keychain element names, compared with equalsIgnoreCase, so <KEY> and <key> are treated
     * alike.
     */
    private static final String KEYCHAIN_INDEX = "index";
    private static final String KEYCHAIN_VALUE = "value";
    private static final String KEYCHAIN_ALGORITHM = "algorithm";
    private static final String KEYCHAIN_KEY = "key";
    private static final String KEYCHAIN_GENERATE = "generate";
    
    /**
     * Elements written into the sandbox tag; TagHandler reads back KeyIndex and nothing else.
     */
    private static final String TAG_USERNAME = "UserName";
    private static final String TAG_DOMAINNAME = "DomainName";
    private static final String TAG_OUNAME = "OUName";
    private static final String TAG_KEY_INDEX = "KeyIndex";
    
    /**
     * key chain handler
     *
     */
    static class KeyChainHandler extends DefaultHandler {
        /**
         * The SandboxKey being filled in, replaced by a fresh object at each opening key element.
         */
        private SandboxKey sandboxKey;
        /**
         * Maps each key's index text to its SandboxKey; a later key with the same index replaces
         * the earlier one.
         */
        private Map<String, SandboxKey> sandboxMap;
        /**
         * Collects element text across characters callbacks and is emptied at every opening tag,
         * so at a closing leaf tag it holds just that element's text.
         */
        private StringBuilder sb;
        
        /**
         * Falls back to an empty map when parsing never reached startDocument.
         */
        Map<String, SandboxKey> getMapInfo() {
        	if (sandboxMap != null) {
        		return sandboxMap;
        	}
        	return new HashMap<String, SandboxKey>();
        }
        
        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            sb = new StringBuilder();
            sandboxMap = new HashMap<String, SandboxKey>();
        }
        
        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }
        
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            sb.setLength(0);
            if (KEYCHAIN_KEY.equalsIgnoreCase(qName)) {
                sandboxKey = new SandboxKey();
            }
        }
        
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            final String elementValue = sb.toString().trim();
            // An index, value, algorithm or generate element seen before any key element finds
            // sandboxKey null and throws NullPointerException, which parseKeyChain catches,
            // turning the whole result into null.
            if (KEYCHAIN_INDEX.equalsIgnoreCase(qName)) {
                sandboxKey.index = elementValue;
            } else if (KEYCHAIN_VALUE.equalsIgnoreCase(qName)) {
                sandboxKey.value = elementValue;
            } else if (KEYCHAIN_ALGORITHM.equalsIgnoreCase(qName)) {
                sandboxKey.algorithm = elementValue;
            } else if (KEYCHAIN_GENERATE.equalsIgnoreCase(qName)) {
                sandboxKey.generate = elementValue;
            } else if (KEYCHAIN_KEY.equalsIgnoreCase(qName)) {
                // A key with no index element is stored under a null map key, which HashMap
                // permits.
                sandboxMap.put(sandboxKey.index, sandboxKey);
            }
        }
        
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may split one text node over several calls, so text is appended rather than
            // assigned.
            sb.append(ch, start, length);
        }
    }
    
    /**
     * current sandbox tag handler
     *
     */
    static class TagHandler extends DefaultHandler {
        private StringBuilder sb;
        /**
         * Stays "" when the tag has no KeyIndex element; sandboxDecrypt's map lookup then finds no
         * key and fails with FILE_CONFIG_FAILED.
         */
        private String keyIndex = "";
        
        String getKeyIndex() {
        	return keyIndex;
        }
        
        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            sb = new StringBuilder();
        }
        
        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }
        
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            sb.setLength(0);

        }
        
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            final String elementValue = sb.toString().trim();
            if (TAG_KEY_INDEX.equalsIgnoreCase(qName)) {
                // Reverses the encryption getSandboxInfoContent applies to the index with the same
                // fixed key string.
                keyIndex = EncryptUtils.decryptDataWithKey(elementValue.getBytes(), "srv&cu14".getBytes());
            }
        }
        
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            sb.append(ch, start, length);
        }
    }
    
    /**
     * get current sandbox tag content based on the information which parsed from the key chain file
     * @param info current sandbox information
     * @throws IESException
     */
    private static String getSandboxInfoContent(SandboxInfo info) throws IESException {
        // Produces <tag> XML with empty UserName and DomainName, the OU name and the encrypted key
        // index; for OU "Sales" the OUName element reads <OUName>Sales</OUName>. A missing OU name
        // or index throws SANDBOX_UNPREPARED before anything is encrypted.
        StringBuffer sb = new StringBuffer();
        sb.append("<tag>");
        sb.append("<" + TAG_USERNAME + ">");
        sb.append("");
        sb.append("</" + TAG_USERNAME + ">");
        sb.append("<" + TAG_DOMAINNAME + ">");
        sb.append("");
        sb.append("</" + TAG_DOMAINNAME + ">");
        sb.append("<" + TAG_OUNAME + ">");
        String ouname = info.getOuName();
        if (TextUtils.isEmpty(ouname)) {
            throw new IESException(ErrorCode.SANDBOX_UNPREPARED);
        }
        sb.append(ouname);
        sb.append("</" + TAG_OUNAME + ">");
        sb.append("<" + TAG_KEY_INDEX + ">");
        String index = info.getCurrentIndex();
        if (TextUtils.isEmpty(index)) {
            throw new IESException(ErrorCode.SANDBOX_UNPREPARED);
        }
        sb.append(new String(EncryptUtils.encryptDataWithKey(index, "srv&cu14".getBytes())));
        sb.append("</" + TAG_KEY_INDEX + ">");
        sb.append("</tag>");
        // The whole XML is encrypted with IESFile.desKey; sandboxDecrypt decrypts the tag with
        // that same key before parsing it.
        return new String(EncryptUtils.encryptDataWithKey(sb.toString(), IESFile.desKey));
    }
    
    /**
     * initialise the sandbox information
     * @throws IESException
     */
    private static void initKeyInfo() throws IESException {
        // Error 51 is raised whenever the SDK has not been initialised, before any state is
        // touched.
        if (!IESSDK.isIesInit()) {
            throw new IESException(51);
        }
        
        // Loads on first use and again when the cached info asks for it; otherwise both encrypt
        // and decrypt reuse the cached key and tag.
        if (sandboxInfo == null || sandboxInfo.needAcquireAgain()) {
            sandboxInfo = getDatabaseInfo();
            sandboxTag = getSandboxInfoContent(sandboxInfo);
        }
    }
    
    /**
     * parse key chain based on the input string
     * @param keyChain
     * @throws IESException
     */
    private static Map<String, SandboxKey> parseKeyChain(String keyChain) throws IESException {
        // Any parser or handler exception is logged and yields null instead of a map.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            KeyChainHandler keyChainHander = new KeyChainHandler();
            InputSource is = new InputSource();
            StringReader sr = new StringReader(keyChain);
            is.setCharacterStream(sr);
            SAXParser parser;
            
            parser = factory.newSAXParser();
            parser.parse(is, keyChainHander);
            
            return keyChainHander.getMapInfo();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
        return null;
    }
    
    public static boolean isEncrypted(String content) throws IESException {
        if (!IESSDK.isIesInit()) {
            throw new IESException(51);
        }
        // Checks the marker prefix on a String; sandboxDecrypt and the file methods check the same
        // marker on raw bytes.
        return content.startsWith("iES_SandBox_eypt");
    }
    
    /**
     * get sandbox information from iES database
     * @throws IESException
     */
    private static SandboxInfo getDatabaseInfo() throws IESException {
        String ouName = null;
        String index = null;
        Map<String, SandboxKey> sandBoxMap;
        SandboxInfo info = null;
        
        try {
        	ouName = PolicyConfig.getoUName();
        	
        	String keychain = PolicyConfig.getBoxKeyChain();
        	// The stored keychain is decrypted twice: first through IESFile.getDecrptContent, then
        	// with the fixed key string, giving the XML that parseKeyChain reads.
        	String decryptKeyChain = EncryptUtils.decryptDataWithKey(IESFile.getDecrptContent(keychain).getBytes(), "srv&cu14".getBytes());
        	
        	sandBoxMap = parseKeyChain(decryptKeyChain);
        	
        	index = PolicyConfig.getCurrentIndex();
        	// With no stored index, the first entry of the HashMap key set is used; its order
        	// depends on hashing, so with several keys which one wins is unspecified, and an empty
        	// map throws ArrayIndexOutOfBoundsException at keys[0].
        	if (TextUtils.isEmpty(index)) {
        		Set<String> keySet = sandBoxMap.keySet();        		
        		String[] keys = new String[keySet.size()]; 
        		keySet.toArray(keys);         		
        		index = keys[0];
        	} else {
            	// A stored index is kept encrypted and is decrypted with the same fixed key string
            	// used for the keychain.
            	index = EncryptUtils.decryptDataWithKey(index.getBytes(), "srv&cu14".getBytes());	
            }
        	info = new SandboxInfo(ouName, index, sandBoxMap);
        	
        } catch (IESException e) {
            Logger.saveExceptionToFile(e);
            throw new IESException(ErrorCode.FILE_CONFIG_FAILED);
        }
        
        return info;
    }
    
    /**
     * create AES key which is compatible with the algorithm
     * @param key
     * @param algorithm
     * @throws IESException
     */
    static String dealKeyWithAlgorithm(String key, String algorithm) throws IESException {
        // Accepts names beginning with "AES"; the digits after the prefix are a bit length, so
        // "AES128" gives 128 / 8 = 16 and "AES256" gives 32. A bare "AES" or non-numeric suffix
        // fails parsing and becomes FILE_CONFIG_FAILED.
        if (!algorithm.startsWith("AES")) {
            throw new IESException(ErrorCode.FILE_CONFIG_FAILED, "not support algorithm : " + algorithm);
        }
        
        try {
	        int bNum = Integer.valueOf(algorithm.substring(3));	        
	        return dealKeyUseAES(key, bNum / 8);
        } catch (Exception e) {
            throw new IESException(ErrorCode.FILE_CONFIG_FAILED, "not support algorithm : " + algorithm);
        }
    }
    
    /**
     * create AES key with AES algorithm
     * @param key
     * @param length
     */
    private static String dealKeyUseAES(String key, int length) {
        // Fits the key text to exactly length chars: "abc" with length 16 becomes "abc" followed
        // by 13 zero chars, and a 20-char key is cut to its first 16.
        char[] keyBytes = key.toCharArray();
        char[] dst = new char[length];
        for (int i = 0; i < length; i++) {
            // 00 is an octal literal for the zero char.
            dst[i] = 00;
        }
        
        System.arraycopy(keyBytes, 0, dst, 0, (length > keyBytes.length) ? keyBytes.length : length);
        return new String(dst);
    }
    
    /**
     * method for encrypt data with AES
     * @param plainText
     * @param key
     */
    private static byte[] encryptAESDataWithKey(String plainText, byte[] key) {
        // Uses AES in ECB mode with PKCS5 padding and returns null on any failure; sandboxEncrypt
        // then passes null to write, which throws and is reported as FILE_CONFIG_FAILED.
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        
        byte[] cryptoText = null;
        try {
            secretKeySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        	
            cryptoText = cipher.doFinal(plainText.getBytes());
        } catch (Exception e) {
        	return cryptoText;
        }
        return cryptoText;
    }
    
    /**
     * method for decrypt data with AES
     * @param cryptBytes
     * @param key
     */
    private static String decryptAESDataWithKey(byte[] cryptBytes, byte[] key) {
        // Mirror of encryptAESDataWithKey; returns null for a bad key, bad padding or any other
        // cipher failure, and decodes the plaintext with the platform default charset just as
        // encryption encoded it.
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        
        try {
            secretKeySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        } catch (Throwable t) {
        	return null;
        }
        
    	byte[] decryptedData;
		try {
			decryptedData = cipher.doFinal(cryptBytes);
			if (decryptedData == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
        
        return new String(decryptedData);
    }
    
    /**
     * encrypt data with sandbox mechanism
     * @param content
     * @throws IESException
     */
    public static byte[] sandboxEncrypt(String content) throws IESException {
        // The output is: marker bytes, the tag length as bytes from intToBytes, the tag, the
        // content byte count modulo 16, then the ciphertext.
        ByteArrayOutputStream byteOutputStream = null;
        
        initKeyInfo();
        
        try {
            byteOutputStream = new ByteArrayOutputStream();
            byteOutputStream.write("iES_SandBox_eypt".getBytes());
            byteOutputStream.write(IESUtils.intToBytes(sandboxTag.length()));
            byteOutputStream.write(sandboxTag.getBytes());
            // The remainder field is written but never read back; sandboxDecrypt skips it by
            // subtracting 4, so intToBytes must yield 4 bytes. A 20-byte content stores 20 % 16 =
            // 4.
            byteOutputStream.write(IESUtils.intToBytes(content.getBytes().length % 16));
            
            // Always encrypts under the current index; if the keychain has no entry for it, the
            // NullPointerException ends up as FILE_CONFIG_FAILED.
            SandboxKey sandboxKey = sandboxInfo.getSandboxKeys().get(sandboxInfo.getCurrentIndex());
            String currentKeyValue = sandboxKey.value;
            String currentKeyAlgorithm = sandboxKey.algorithm;
            byteOutputStream.write(encryptAESDataWithKey(content,
                dealKeyWithAlgorithm(currentKeyValue, currentKeyAlgorithm).getBytes()));
            
            return byteOutputStream.toByteArray();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            throw new IESException(ErrorCode.FILE_CONFIG_FAILED);
        } finally {
        
			try {
				if (byteOutputStream != null) {
					byteOutputStream.close();
				}
			} catch (IOException e) {
			}
        }	
    }
    
    /**
     * decrypt data which has been encrypted by sandbox mechanism
     * @param encryptContent
     * @throws IESException
     */
    public static String sandboxDecrypt(byte[] encryptContent) throws IESException {    
        // Fields are read in the same order sandboxEncrypt wrote them; input shorter than a field
        // throws an unchecked IndexOutOfBoundsException from arraycopy rather than an
        // IESException.
        initKeyInfo();
        
        byte[] tmpByte = new byte[IESFile.SANDBOX_ID_LENGTH];
        System.arraycopy(encryptContent, 0, tmpByte, 0, IESFile.SANDBOX_ID_LENGTH);
        //ID Check
        if (!"iES_SandBox_eypt".equals(new String(tmpByte))) {
            throw new IESException(ErrorCode.FILE_NOT_SANDBOX);
        }
        
        //get tag information
        tmpByte = new byte[IESFile.TAG_LTH_LENGTH];
        System.arraycopy(encryptContent, IESFile.SANDBOX_ID_LENGTH, tmpByte, 0, IESFile.TAG_LTH_LENGTH);
        int tagLth = IESUtils.bytesToInt(tmpByte);
        
        tmpByte = new byte[tagLth];
        System.arraycopy(encryptContent, IESFile.SANDBOX_ID_LENGTH + IESFile.TAG_LTH_LENGTH, tmpByte, 0, tagLth);
        String tag = EncryptUtils.decryptDataWithKey(tmpByte, IESFile.desKey);
        // The key index comes from the container's own tag, so content written under an earlier
        // key still decrypts as long as that index remains in the keychain.
        String keyIndex = parseTag(tag);
        
        //find the key information
        SandboxKey sandboxKey = sandboxInfo.getSandboxKeys().get(keyIndex);
        if (sandboxKey == null) {
            throw new IESException(ErrorCode.FILE_CONFIG_FAILED);
        }
        String keyValue = sandboxKey.value;
        String keyAlgorithm = sandboxKey.algorithm;
        
        //decrypt the data
        int cryptoDataLth = encryptContent.length - IESFile.SANDBOX_ID_LENGTH - IESFile.TAG_LTH_LENGTH - tagLth - 4;
        byte[] cryptoData = new byte[cryptoDataLth];
        System.arraycopy(encryptContent, encryptContent.length - cryptoDataLth, cryptoData, 0, cryptoDataLth);
        // Returns null rather than throwing when the key does not decrypt the data.
        return decryptAESDataWithKey(cryptoData, dealKeyWithAlgorithm(keyValue, keyAlgorithm).getBytes());
    }
    
    /**
     * parse the sandbox tag information
     * @param tag
     */
    private static String parseTag(String tag) {
        // Returns null on any parse failure; a null or "" index normally matches no key, and
        // sandboxDecrypt then fails with FILE_CONFIG_FAILED.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            TagHandler tagHandler = new TagHandler();
            InputSource is = new InputSource();
            StringReader sr = new StringReader(tag);
            is.setCharacterStream(sr);
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, tagHandler);
            
            return tagHandler.getKeyIndex();
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
        return null;
    }
    
    /**
     * Lists the Base64-named directories that fakeToRealMapping creates and decodes each name back
     * to its virtual path; a missing directory gives an empty array, not null.
     */
    public static String[] list(){
    	String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();	
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}
		filePath += "iES" + File.separator + "file" + File.separator + "com.dravaria";
		final File file = new File(filePath);
		final String[] fs = file.list();
		final String[] fakePathh = new String[fs == null ? 0 : fs.length];		
		if (fs != null) {
        	for (int i = 0; i < fs.length; i++) {
        		fakePathh[i] = new String(IESBase64.decode(fs[i].getBytes()));
			}
        }
		return fakePathh;
    }
    
    /**
     * Returns the stored file names inside the encoded directory for one virtual path, or null
     * when that directory does not exist.
     */
    public static String[] listFile(String fakePath) {
    	String[] ss = null;
		String realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iES"
				+ File.separator + "file" + File.separator + "com.dravaria" + File.separator
				+ new String(IESBase64.encode(fakePath.getBytes()));
		File file = new File(realPath);
		if (file.exists()) {
			ss = file.list();
		}
		return ss;
	}
    
    /**
     * Same encoding as fakeToRealMapping but under iES/file/tmp: "/docs" with "a.txt" maps to
     * <storage>/iES/file/tmp/com.dravaria/<Base64 of "/docs">/a.txt.
     */
    static String fakeToTmpMapping(String fakePath, String fileName) {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();	
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}
		filePath += "iES" + File.separator + "file" + File.separator + "tmp"
				+ File.separator + "com.dravaria" + File.separator + new String(IESBase64.encode(fakePath.getBytes()))
				+ File.separator + fileName;
		return filePath;
	}
    
	/**
	 * Only the directory part is Base64-encoded; the file name is appended as given, so list can
	 * decode directory names and listFile returns plain file names.
	 */
	public static String fakeToRealMapping(String fakePath, String fileName) {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}
		filePath += "iES" + File.separator + "file" + File.separator + "com.dravaria"
				+ File.separator + new String(IESBase64.encode(fakePath.getBytes())) + File.separator + fileName;
		return filePath;
	}
    
    /**
     * Resolves a virtual path to its stored file and reports whether its first bytes spell the
     * marker; a missing file, a failed open or read, or a failed close all give false.
     */
    public static boolean isSandBoxFile(String realPath) throws IESException {
    	
    	RandomAccessFile raf = null;
    	boolean isSBFile = false;
    	
    	File fi = new File(fakeToRealMapping(getdirPath(realPath), getFileName(realPath)));
		
    	if (fi.exists()) {
        	try {
        		raf = new RandomAccessFile(fi, "r");
        	
        		byte[] sandboxID = new byte[IESFile.SANDBOX_ID_LENGTH];
        		// A short read leaves zero bytes at the end of the array, so the comparison fails
        		// for files shorter than the marker.
        		raf.read(sandboxID);

        		if ("iES_SandBox_eypt".equals(new String(sandboxID))) {
        			isSBFile = true;
        		}
            } catch (FileNotFoundException e) {
    		} catch (IOException e) {
    		} finally {
    			// the result only counts when the file could be closed again
    			if (raf != null) {
    				try {
    					raf.close();
    					return isSBFile;
    				} catch (IOException e) {
    					
    				}
    			}
    		}
    	}
		return false;
    }
    
    /**
     * Returns the text before the last separator: "/a/b.txt" gives "/a" and "/b.txt" gives ""; an
     * empty path or one with no separator throws FILE_PATH_ERROR.
     */
    public static String getdirPath(String realPath) throws IESException {
		if (TextUtils.isEmpty(realPath)) {
			throw new IESException(ErrorCode.FILE_PATH_ERROR);
		}
		int lastIndexOfChar = realPath.lastIndexOf(File.separatorChar);
		if (lastIndexOfChar == -1) {
			throw new IESException(ErrorCode.FILE_PATH_ERROR);
		}
		return realPath.substring(0, lastIndexOfChar);
	}
	
	/**
	 * Returns the text after the last separator: "/a/b.txt" gives "b.txt" and "/a/" gives ""; same
	 * errors as getdirPath.
	 */
	public static String getFileName(String realPath) throws IESException {
		if (TextUtils.isEmpty(realPath)) {
			throw new IESException(ErrorCode.FILE_PATH_ERROR);
		}
		int lastIndexOfChar = realPath.lastIndexOf(File.separatorChar);
		if (lastIndexOfChar == -1) {
			throw new IESException(ErrorCode.FILE_PATH_ERROR);
		}
		return realPath.substring(lastIndexOfChar + 1);
	}
    
    /**
     * Inspects the first bytes of the stream to choose a route: content that already starts with
     * the marker is copied byte for byte to the mapped path, and anything else goes through
     * IESFileOutputStream for the virtual path. An empty stream writes nothing; the stream is
     * closed in every case and errors are logged, not thrown.
     */
    public static void saveAsSandbox(String fakeFilePath, InputStream in) {
		try {
			byte[] sandboxID = new byte[IESFile.SANDBOX_ID_LENGTH];
			int idLen = 0;
			int r;
			// read may return fewer bytes than asked, so it loops until the ID buffer is full or
			// the stream ends.
			while (idLen < sandboxID.length && (r = in.read(sandboxID, idLen, sandboxID.length - idLen)) != -1) {
				idLen += r;
			}
			if (idLen > 0) {
				if ("iES_SandBox_eypt".equals(new String(sandboxID, 0, idLen))) {
					FileOutputStream out = null;    					
					try {
						File realFile = new File(fakeToRealMapping(getdirPath(fakeFilePath), getFileName(fakeFilePath)));
						// Creates the encoded directory, since it may not exist on the first save
						// for a virtual directory.
						realFile.getParentFile().mkdirs();
						out = new FileOutputStream(realFile);
						// The bytes already consumed for the check are written first so the file
						// keeps the stream's full content.
						out.write(sandboxID, 0, idLen);
						out.flush();
						int len = 0;
						byte[] fileByte = new byte[2048];
						while ((len = in.read(fileByte)) != -1) {
							out.write(fileByte, 0, len);
							out.flush();
						}
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (out != null) {
							// An IOException from close escapes this finally and is logged by the
							// outer catch.
							out.close();
						}
					}
					
				} else {
					IESFile iesFile = new IESFile(fakeFilePath);
					IESFileOutputStream out = null;
					try {
						out = new IESFileOutputStream(iesFile);
						out.write(sandboxID, 0, idLen);
						out.flush();
						int len = 0;
						byte[] fileByte = new byte[2 * 1024];
						while ((len = in.read(fileByte)) != -1) {
							out.write(fileByte, 0, len);
							out.flush();
						}
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (out != null) {
							out.close();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
    
	/**
	 * Byte-array form of the stream version: the first bytes pick the direct copy or
	 * IESFileOutputStream route; null or empty data writes nothing and errors are logged, not
	 * thrown.
	 */
	public static void saveAsSandbox(String fakeFilePath, byte[] data) {
		try {
			if (data != null && data.length > 0) {
				// Data shorter than the marker gives a shorter prefix that cannot match, sending
				// it down the IESFileOutputStream route.
				byte[] sandboxID = new byte[Math.min(data.length, IESFile.SANDBOX_ID_LENGTH)];
				System.arraycopy(data, 0, sandboxID, 0, sandboxID.length);
				
				if ("iES_SandBox_eypt".equals(new String(sandboxID))) {
					FileOutputStream out = null;		
					try {
						File realFile = new File(fakeToRealMapping(getdirPath(fakeFilePath), getFileName(fakeFilePath)));
						realFile.getParentFile().mkdirs();
						out = new FileOutputStream(realFile);
						out.write(data);
						out.flush();
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (out != null) {
							out.close();
						}
					}
					
				} else {
					IESFile iesFile = new IESFile(fakeFilePath);
					IESFileOutputStream out = null;
					try {
						out = new IESFileOutputStream(iesFile);
						out.write(data);
						out.flush();
					} catch (Exception e) {
						Logger.saveExceptionToFile(e);
					} finally {
						if (out != null) {
							out.close();
						}
					}
				}
			}
			return;	
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} 
	}

    /**
     * Returns the bytes to upload for a file on disk: marker files are rewritten through
     * IESFileOutputStream for the same path, the mapped stored file is read back and then deleted,
     * while other files are returned as read. A missing file or any error yields null.
     */
    public static byte[] uploadFile(String realPath) {
		File fi = new File(realPath);
		byte[] b = null;
		if (fi.exists()) {
			RandomAccessFile raf = null;
			FileInputStream fis = null;
			FileInputStream in = null;
			File f = null;
			try {
				raf = new RandomAccessFile(fi, "r");
				byte[] sandboxID = new byte[IESFile.SANDBOX_ID_LENGTH];
				raf.read(sandboxID);

				if ("iES_SandBox_eypt".equals(new String(sandboxID))) {
					fis = new FileInputStream(fi);
					
					// read SandBoxFile to plainTextBytes
					byte[] plainTextBytes = new byte[fis.available()];
					fis.read(plainTextBytes);
					// get IESFile
					IESFile iesFile = new IESFile(realPath);
					IESFileOutputStream iesFileOutPutStream = new IESFileOutputStream(iesFile);
					// write fakeFile
					iesFileOutPutStream.write(plainTextBytes);
					iesFileOutPutStream.flush();

					iesFileOutPutStream.close();
					// get iesFile
					f = new File(fakeToRealMapping(getdirPath(realPath), getFileName(realPath)));
					in = new FileInputStream(f);
					b = new byte[in.available()];
					in.read(b);
				} else {
					fis = new FileInputStream(fi);
					b = new byte[fis.available()];
					fis.read(b);
				}
				
			} catch (FileNotFoundException e) {
				Logger.saveExceptionToFile(e);
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} catch (Exception e) {
				Logger.saveExceptionToFile(e);
			}  finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
				if (f != null) {
					// The stored copy is removed whether or not reading it back succeeded, so
					// nothing remains in the mapped directory after the call.
					f.delete();
				}
			}
			
		}
		return b;
	}
}
