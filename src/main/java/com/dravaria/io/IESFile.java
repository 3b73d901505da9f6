/*
 * Presents a virtual path as an ordinary file while the data on disk stays encrypted, using two
 * real locations: an encrypted file and a plaintext temporary copy. getFile makes the encrypted
 * file with a header if it is missing, checks and parses that header, and then open decrypts the
 * body into the temporary file; close writes a fresh header, encrypts the temporary file back, and
 * deletes it. The encrypted file holds an identity string, a 4-byte tag length, the encrypted XML
 * tag, a 4-byte plaintext-length remainder, and then AES/ECB/PKCS5 ciphertext. Key material
 * reaches the instance fields as side effects of SAX handlers, so the order of calls matters:
 * checkFileHeader before open, and getValueOfKey before encryptFile.
 */
package com.dravaria.io;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.IESSDK;
import com.dravaria.Logger;
import com.dravaria.common.EncryptUtils;
import com.dravaria.common.IESUtils;
import com.dravaria.emo.PolicyConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class IESFile implements Serializable {

	private static final long serialVersionUID = -2189693938925669906L;
	/**
	 * Written at offset 0 by createHead and compared by checkFileHeader and length; its bytes must
	 * fill exactly SANDBOX_ID_LENGTH for the arraycopy in createHead.
	 */
	static final String SANDBOX_IDENTITY = "iES_SandBox_eypt";
	/**
	 * createHead, checkFileHeader and length all build or read the header with these sizes, so all
	 * three must keep the same values.
	 */
	static int SANDBOX_ID_LENGTH = 16;
	static int TAG_LTH_LENGTH = 4;
	static int SOURCE_LENGTH = 4;
	/**
	 * Virtual path as given by the caller; getPath, equals, compareTo, getParent and isAbsolute
	 * work on this string, not on realFile.
	 */
	private String fakePath = "";
	/**
	 * Encrypted file on disk; the permission, time and delete methods act on this file.
	 */
	private File realFile;
	/**
	 * Plaintext working copy; it exists only between open and close or closed.
	 */
	private File tmpFile;
	/**
	 * Byte count of the header; checkFileHeader or createHead sets it, and decryptFile skips this
	 * many bytes before the ciphertext.
	 */
	private long fileHeadLength = 0;
	/**
	 * Plaintext size taken in createHead; only its remainder mod 16 is stored in the header.
	 */
	private int templength = 0;
	/**
	 * Key handed to EncryptUtils to encrypt and decrypt the header tag.
	 */
	final static byte[] desKey = "tg4h3+8f".getBytes();
	/**
	 * The next four fields are filled by MyHandlerOfKeyChain during close and choose the key used
	 * for encryption.
	 */
	private String indexOfKey = "";
	private String valueOfKey = "";
	private String indexOfKeyen = "";
	private String algorithmOfKey = "";
	/**
	 * These three fields are filled while checkFileHeader reads the header; open fails when deKey
	 * is still empty.
	 */
	private String deIndex = "";
	private String deKey = "";
	private String deAlgorithm = "";

	/**
	 * Both parts must be non-empty and the SDK initialised; the real and temporary paths come from
	 * IESSandboxUtils mappings, and no file I/O happens here.
	 */
	public IESFile(String dirPath, String pathname) throws IESException {
		if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(pathname)) {
			throw new IESException(ErrorCode.FILE_PATH_ERROR);
		}
		if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}
		realFile = new File(IESSandboxUtils.fakeToRealMapping(dirPath,
				pathname));
		tmpFile = new File(IESSandboxUtils.fakeToTmpMapping(dirPath, pathname));
		fakePath = dirPath + File.separator + pathname;
	}

	/**
	 * Splits a full path into directory and name and delegates, so the same checks apply.
	 */
	public IESFile(String pathname) throws IESException {
		this(IESSandboxUtils.getdirPath(pathname), IESSandboxUtils
				.getFileName(pathname));
	}

	/**
	 * Deletes any stale temporary file so decryption starts fresh. When the real file is missing,
	 * no temporary file is left behind.
	 */
	private void open() throws IESException {
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		tmpFile.getParentFile().mkdirs();
		if ((realFile != null) && (realFile.exists())) {
			try {
				// Creating the temporary file first means it exists even when decryptFile returns
				// early for a header-only file, so close still encrypts it back.
				tmpFile.createNewFile();
			} catch (IOException e) {
			}
			// An empty deKey means no key chain entry matched the index stored in the header, so a
			// broadcast is sent before failing.
			if ("".equals(deKey)) {
				Intent intent = new Intent();
				intent.setAction("com.dravaria.link.action.CANT_FIND_INDEX");
				IESSDK.getContext().sendBroadcast(intent);
				throw new IESException(ErrorCode.SANDBOX_UNPREPARED);
			}
			decryptFile(IESSandboxUtils.dealKeyWithAlgorithm(deKey, deAlgorithm)
					.getBytes());
		}
	}

	/**
	 * Runs only when the temporary file exists, that is after open. The real file is recreated,
	 * the encryption key is loaded, createHead truncates the file and writes the header, and
	 * encryptFile appends the ciphertext. Failures are logged, not thrown, and the temporary file
	 * is deleted in every case.
	 */
	void close() {
		if ((tmpFile != null) && (tmpFile.exists())) {
			if (realFile.exists()) {
				realFile.delete();
				Logger.saveDetailInfo("deleted successfully");
			}
			realFile.getParentFile().mkdirs();
			try {
				realFile.createNewFile();
				getValueOfKey();
				// Must come before encryptFile, which appends, and while tmpFile still exists,
				// because createHead stores tmpFile's length mod 16.
				createHead();
				encryptFile(IESSandboxUtils.dealKeyWithAlgorithm(valueOfKey,
						algorithmOfKey).getBytes());
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} catch (Exception e)
			{
				Logger.saveExceptionToFile(e);
			}finally {
				tmpFile.delete();
			}
		}
	}

	/**
	 * Drops the temporary copy without encrypting it back, so any edits made to it are lost.
	 */
	void closed() {
		if ((tmpFile != null) && (tmpFile.exists())) {
			tmpFile.delete();
		}
	}

	/**
	 * Streams the plaintext through a CipherInputStream in 1024-byte chunks. PKCS5 padding rounds
	 * up to the next multiple of 16 and adds a full block when already aligned: 20 bytes become
	 * 32, and 32 become 48. A key of the wrong length makes init fail; that is logged and nothing
	 * is appended.
	 */
	private void encryptFile(byte[] sKey) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		CipherInputStream cin = null;
		try {
			if (tmpFile.exists() && tmpFile.isFile()) {
				in = new BufferedInputStream(new FileInputStream(tmpFile));
				// Append mode keeps the header that createHead has just written.
				out = new BufferedOutputStream(new FileOutputStream(realFile,
						true));
				Key key = new SecretKeySpec(sKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				cin = new CipherInputStream(in, cipher);
				byte[] cache = new byte[1024];
				int nRead = 0;
				while ((nRead = cin.read(cache)) != -1) {
					out.write(cache, 0, nRead);
					out.flush();
				}
			}
		} catch (IOException e) {
			Logger.saveExceptionToFile(e);
		} catch (NoSuchAlgorithmException e) {
			Logger.saveExceptionToFile(e);
		} catch (NoSuchPaddingException e) {
			Logger.saveExceptionToFile(e);
		} catch (InvalidKeyException e) {
			Logger.saveExceptionToFile(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
				}
			}
			if (cin != null) {
				try {
					cin.close();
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
		}
	}

	/**
	 * Does nothing when the real file is missing. A header-only file returns early and leaves the
	 * temporary file empty. Otherwise the ciphertext after the header is written through a
	 * CipherOutputStream into the temporary file.
	 */
	private void decryptFile(byte[] sKey) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		CipherOutputStream cout = null;
		try {
			if (realFile.exists() && realFile.isFile()) {
				if (fileHeadLength == realFile.length()) {
					return;
				}
				in = new BufferedInputStream(new FileInputStream(realFile));
				out = new BufferedOutputStream(new FileOutputStream(tmpFile));
				Key key = new SecretKeySpec(sKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key);
				cout = new CipherOutputStream(out, cipher);
				byte[] cache = new byte[1024];
				int nRead = 0;
				// Moves to the first ciphertext byte; this relies on fileHeadLength having been
				// set by checkFileHeader.
				in.skip(fileHeadLength);
				while ((nRead = in.read(cache)) != -1) {
					cout.write(cache, 0, nRead);
					cout.flush();
				}
			}
		} catch (IOException e) {
			Logger.saveExceptionToFile(e);
		} catch (NoSuchAlgorithmException e) {
			Logger.saveExceptionToFile(e);
		} catch (NoSuchPaddingException e) {
			Logger.saveExceptionToFile(e);
		} catch (InvalidKeyException e) {
			Logger.saveExceptionToFile(e);
		} finally {
			// Closing cout first writes the last block with its padding removed before the
			// underlying stream closes.
			if (cout != null) {
				try {
					cout.close();
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
				}
			}
			if (out != null) {
				try {
					out.close();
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
		}
	}

	public String getPath() {
		return fakePath;
	}

	public String toString() {
		return getPath();
	}

	/**
	 * Builds the URI from the virtual absolute path, not from realFile. A path starting with "//"
	 * gets an empty authority, so its first segment is not read as a host. A relative "a/b" gives
	 * "file:/a/b". Returns null if URI construction fails.
	 */
	public URI toURI() {
		String absolutePath = getAbsolutePath();
		if (File.separatorChar != '/') {
			absolutePath = absolutePath.replace(File.separatorChar, '/');
		}
		URI result = null;
		try {
			if (!absolutePath.startsWith("/")) {
				result = new URI("file", null, "/" + absolutePath, null, null);
			} else if (absolutePath.startsWith("//")) {
				result = new URI("file", "", absolutePath, null);
			} else {
				result = new URI("file", null, absolutePath, null, null);
			}
		} catch (URISyntaxException e) {
		}
		return result;
	}

	public boolean canExecute() {
		return this.realFile.canExecute();
	}

	public boolean canRead() {
		return this.realFile.canRead();
	}

	public boolean canWrite() {
		return this.realFile.canWrite();
	}

	public boolean delete() {
		return this.realFile.delete();
	}

	public void deleteOnExit() {
		this.realFile.deleteOnExit();
	}

	public boolean exists() {
		return this.realFile.exists();
	}

	/**
	 * Reports the real file's name, which comes from the path mapping rather than from fakePath.
	 */
	public String getName() {
		return this.realFile.getName();
	}

	/**
	 * Works out the plaintext size from the header without decrypting. It checks the identity,
	 * skips the tag and reads the stored remainder. A missing real file yields 0.
	 */
	public long length() throws IESException {
		long realLength = this.realFile.length();
		long headLength = 0l;
		long left = 0l;
		RandomAccessFile reader = null;
		if ((realFile != null) && (realFile.exists())) {
			try {
				// Anything shorter than the identity plus the tag-length field cannot hold a
				// header.
				if (this.realFile.length() < (SANDBOX_ID_LENGTH + TAG_LTH_LENGTH)) {
					throw new IESException(ErrorCode.FILE_NOT_SANDBOX);
				}
				reader = new RandomAccessFile(this.realFile, "r");
				byte[] _identity = new byte[SANDBOX_ID_LENGTH];
				reader.read(_identity);
				if (!SANDBOX_IDENTITY.equals(new String(_identity))) {
					throw new IESException(ErrorCode.FILE_NOT_SANDBOX);
				} else {
					byte[] _tagLength = new byte[TAG_LTH_LENGTH];
					reader.read(_tagLength);
					long _length = IESUtils.bytesToInt(_tagLength);
					byte[] _content = new byte[IESUtils.bytesToInt(_tagLength)];
					reader.read(_content);
					byte[] _lsqlen = new byte[SOURCE_LENGTH];
					reader.read(_lsqlen);
					left = (long) IESUtils.bytesToInt(_lsqlen);
					headLength = SANDBOX_ID_LENGTH + TAG_LTH_LENGTH + _length
							+ SOURCE_LENGTH;
					if ((_length < 0) || (realFile.length() < fileHeadLength)) {
						throw new IESException(ErrorCode.FILE_FORMAT_ERROR);
					}
				}
			} catch (FileNotFoundException e) {
				Logger.saveExceptionToFile(e);
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
			}
		}
		// PKCS5 makes the ciphertext equal to plaintext minus r plus 16, where r is plaintext mod
		// 16. So 32-byte ciphertext with r 4 gives 32-16+4 = 20, and 48 with r 0 gives 32. A
		// header-only file gives 0.
		return realLength > headLength ? realLength - headLength - 16 + left : 0;
	}

	/**
	 * Writes a header only when this call created the file. An existing file returns false and is
	 * left untouched; a new file holds only a header, so length reports 0.
	 */
	public boolean createNewFile() throws IOException, IESException {
		boolean result = false;
		realFile.getParentFile().mkdirs();
		result = realFile.createNewFile();
		if (result) {
			createHead();
		}
		return result;
	}

	/**
	 * Throws SANDBOX_UNPREPARED before writing anything if the policy gives an empty OU name or
	 * key index. UserName and DomainName are written empty. The header replaces the whole real
	 * file and sets fileHeadLength.
	 */
	private void createHead() throws IESException {
		StringBuffer headSb = new StringBuffer();
		headSb.append("<tag>");
		headSb.append("<UserName>");
		String main_username = "";
		headSb.append(main_username);
		headSb.append("</UserName>");
		headSb.append("<DomainName>");
		String main_domainname = "";
		headSb.append(main_domainname);
		headSb.append("</DomainName>");
		headSb.append("<OUName>");
		String ouName = getOuName();
		if ("".equals(ouName)) {
			throw new IESException(ErrorCode.SANDBOX_UNPREPARED);
		}
		headSb.append(ouName);
		headSb.append("</OUName>");
		headSb.append("<KeyIndex>");
		String currentIndex = getCurrentIndex();
		if ("".equals(currentIndex)) {
			throw new IESException(ErrorCode.SANDBOX_UNPREPARED);
		}
		headSb.append(currentIndex);
		Log.d("indexOfKeyen", indexOfKeyen);
		headSb.append("</KeyIndex>");
		headSb.append("</tag>");
		Logger.saveDetailInfo("tag created successfully");
		// header layout: identity, tag length, encrypted tag, source length mod 16
		byte[] _source = EncryptUtils.encryptDataWithKey(headSb.toString(),
				desKey);
		// For example, a 40-byte encrypted tag gives a header of 16+4+40+4 = 64 bytes.
		fileHeadLength = SANDBOX_ID_LENGTH + TAG_LTH_LENGTH + _source.length
				+ SOURCE_LENGTH;
		byte[] _head = new byte[(int) fileHeadLength];
		System.arraycopy(SANDBOX_IDENTITY.getBytes(), 0, _head, 0,
				SANDBOX_ID_LENGTH);
		System.arraycopy(IESUtils.intToBytes(_source.length), 0, _head,
				SANDBOX_ID_LENGTH, TAG_LTH_LENGTH);
		System.arraycopy(_source, 0, _head, (SANDBOX_ID_LENGTH + TAG_LTH_LENGTH),
				_source.length);
		// A missing temporary file has length 0, so a fresh file stores remainder 0; a 20-byte
		// plaintext stores 4.
		templength = (int) tmpFile.length();
		System.arraycopy(IESUtils.intToBytes(templength % 16), 0, _head,
				(SANDBOX_ID_LENGTH + TAG_LTH_LENGTH + _source.length),
				SOURCE_LENGTH);
		Logger.saveDetailInfo("head created successfully");
		FileOutputStream fos = null;
		try {
			// Opening without append truncates the real file, so encryptFile must run after this
			// to add the body.
			fos = new FileOutputStream(this.realFile);
			fos.write(_head);
			fos.flush();
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger.saveExceptionToFile(e);
				}
			}
		}
	}

	/**
	 * Orders and compares by virtual path only, whatever state the real file is in.
	 */
	public int compareTo(IESFile original) {
		return getPath().compareTo(original.getPath());
	}

	public boolean equals(Object other) {
		if (!(other instanceof IESFile))
			return false;
		IESFile iesfile = (IESFile) other;
		return (getPath().equals(iesfile.getPath()));
	}

	/**
	 * A path starting with the separator is returned as it is; any other path is prefixed with the
	 * user.dir property, so "/data" and "a/b" give "/data/a/b".
	 */
	public String getAbsolutePath() {
		String result;
		if (isAbsolute())
			result = fakePath;
		else {
			result = System.getProperty("user.dir");
			if (!fakePath.isEmpty())
				if (result.endsWith(File.separator))
					result = result + fakePath;
				else
					result = result + File.separator + fakePath;
		}

		return result;
	}

	public File getAbsoluteFile() {
		return new File(getAbsolutePath());
	}

	/**
	 * Parses fakePath and returns null when it has no separator or ends with one. A separator that
	 * is both the first and the only one is kept as the root: "/a" gives "/", and "/x/y" gives
	 * "/x". A drive prefix such as "C:" counts as root only when the separator is a backslash.
	 */
	public String getParent() {
		int i, rootLength, length;
		i = rootLength = 0;
		length = fakePath.length();

		if (File.separatorChar == '\\' && length > 2 && fakePath.charAt(1) == ':')
			rootLength = 2;

		if ((i = fakePath.lastIndexOf(File.separatorChar)) == -1 && rootLength > 0)
			i = 2;

		return ((i == -1) || fakePath.charAt(length - 1) == File.separatorChar) ? null
				: (fakePath.indexOf(File.separatorChar) == i && fakePath.charAt(rootLength) == File.separatorChar) ? fakePath
				.substring(0, i + 1) : fakePath.substring(0, i);
	}

	/**
	 * Passes getParent's result to the File constructor, which throws NullPointerException when
	 * that result is null.
	 */
	public File getParentFile() {
		return new File(getParent());
	}

	public boolean isAbsolute() {
		return (fakePath.length() > 0 && fakePath.charAt(0) == File.separatorChar);
	}

	/**
	 * Tests the real file's name, but only when the virtual path is non-empty.
	 */
	public boolean isHidden() {
		return !fakePath.isEmpty() && getName().startsWith(".");
	}

	public long lastModified() {
		return this.realFile.lastModified();
	}

	public boolean setLastModified(long time) {
		return this.realFile.setLastModified(time);
	}

	public boolean setExecutable(boolean executable) {
		return this.realFile.setExecutable(executable);
	}

	public boolean setReadable(boolean readable) {
		return this.realFile.setReadable(readable);
	}

	public boolean setWritable(boolean writable) {
		return this.realFile.setWritable(writable);
	}

	/**
	 * Returns the decrypted temporary file for reading or writing; the caller later calls close to
	 * write it back or closed to discard it. A failure while creating the file is only logged, and
	 * checkFileHeader then skips a file that is still missing.
	 */
	File getFile() throws IESException {
		if (this.realFile != null && !this.realFile.exists()) {
			try {
				createNewFile();
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			}
		}
		checkFileHeader();
		open();
		return tmpFile;
	}

	/**
	 * Validates the header and loads the decryption key. A short file or a wrong identity gives
	 * FILE_NOT_SANDBOX; a negative tag length or a file shorter than the computed header gives
	 * FILE_FORMAT_ERROR. The remainder field is not read here.
	 */
	private void checkFileHeader() throws IESException {
		RandomAccessFile reader = null;
		if ((realFile != null) && (realFile.exists())) {
			try {
				if (realFile.length() < (SANDBOX_ID_LENGTH + TAG_LTH_LENGTH)) {
					throw new IESException(ErrorCode.FILE_NOT_SANDBOX);
				}
				reader = new RandomAccessFile(realFile, "r");
				byte[] _identity = new byte[SANDBOX_ID_LENGTH];
				reader.read(_identity);
				if (!SANDBOX_IDENTITY.equals(new String(_identity))) {
					throw new IESException(ErrorCode.FILE_NOT_SANDBOX);
				} else {
					byte[] _tagLength = new byte[TAG_LTH_LENGTH];
					reader.read(_tagLength);
					int _length = IESUtils.bytesToInt(_tagLength);
					// Set before validation so that decryptFile skips the right number of bytes; a
					// 40-byte tag gives 64.
					this.fileHeadLength = SANDBOX_ID_LENGTH + TAG_LTH_LENGTH
							+ _length + SOURCE_LENGTH;
					if ((_length < 0) || (realFile.length() < fileHeadLength)) {
						throw new IESException(ErrorCode.FILE_FORMAT_ERROR);
					}
					byte[] _content = new byte[_length];
					reader.read(_content);
					String strContent = EncryptUtils.decryptDataWithKey(
							_content, desKey);
					// Must run before saxDeKeyChain, which reads the deIndex set while parsing the
					// tag.
					saxString(strContent);
					saxDeKeyChain(getKey());
					Logger.saveDetailInfo("head checked successfully");
				}
			} catch (FileNotFoundException e) {
				Logger.saveExceptionToFile(e);
			} catch (IOException e) {
				Logger.saveExceptionToFile(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Logger.saveExceptionToFile(e);
					}
				}
			}
		}
	}

	/**
	 * Gathers each element's text. startElement clears the buffer, so an end tag sees only the
	 * text since the latest start tag. Names match case-insensitively, and only KeyIndex leaves
	 * the handler, through deIndex.
	 */
	class MyHandler extends DefaultHandler {

		private StringBuilder sb;
		String UserName = "";
		String DomainName = "";
		String OUName = "";
		String KeyIndex = "";
		Map<String, String> m = new HashMap<String, String>();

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
		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			sb.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			String elementValue = sb.toString().trim();
			if ("UserName".equalsIgnoreCase(qName)) {
				UserName = elementValue;
			}
			if ("DomainName".equalsIgnoreCase(qName)) {
				DomainName = elementValue;
			}
			if ("OUName".equalsIgnoreCase(qName)) {
				OUName = elementValue;
			}
			if ("KeyIndex".equalsIgnoreCase(qName)) {
				KeyIndex = elementValue;
				// The index still has the stored form; MyHandlerOfDeKeyChain decrypts it before
				// comparing.
				deIndex = KeyIndex;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}
	}

	/**
	 * Parses the key chain for the entry matching the current policy index. A value or algorithm
	 * is matched against the most recent index element, so each entry's index must come before its
	 * value and algorithm. When several entries match, the last one wins; when none match, the
	 * fields keep their earlier values.
	 */
	class MyHandlerOfKeyChain extends DefaultHandler {
		String index = "";
		String value = "";
		String algorithm = "";
		String generate = "";

		private StringBuilder sb;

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
		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			sb.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			String elementValue = sb.toString().trim();
			if ("index".equalsIgnoreCase(qName)) {
				index = elementValue;
				try {
					// Recomputed at every index element; a failure is logged and the previous
					// indexOfKey remains.
					indexOfKey = EncryptUtils.decryptDataWithKey(
							getCurrentIndex().getBytes(), "srv&cu14".getBytes());
				} catch (IESException e) {
					Logger.saveExceptionToFile(e);
				}
			}
			if ("value".equalsIgnoreCase(qName)) {
				value = elementValue;
				if (index.equals(indexOfKey)) {
					indexOfKeyen = index;
					valueOfKey = value;
				}
			}
			if ("algorithm".equalsIgnoreCase(qName)) {
				algorithm = elementValue;
				if (index.equals(indexOfKey)) {
					algorithmOfKey = algorithm;
				}
			}
			if ("generate".equalsIgnoreCase(qName)) {
				generate = elementValue;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}
	}

	/**
	 * Works like MyHandlerOfKeyChain but matches against the index stored in the file header, so a
	 * file written under an older index still opens while the chain holds that entry.
	 */
	class MyHandlerOfDeKeyChain extends DefaultHandler {
		String index = "";
		String value = "";
		String algorithm = "";
		String generate = "";

		private StringBuilder sb;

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
		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			sb.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			String elementValue = sb.toString().trim();
			if ("index".equalsIgnoreCase(qName)) {
				index = elementValue;
			}
			if ("value".equalsIgnoreCase(qName)) {
				value = elementValue;
				// Decrypts the header index again at each value or algorithm element before
				// comparing.
				String sIndex = deIndex;
				String sin = EncryptUtils.decryptDataWithKey(sIndex.getBytes(),
						"srv&cu14".getBytes());

				if (index.equals(sin)) {
					deKey = value;
				}
			}
			if ("algorithm".equalsIgnoreCase(qName)) {
				algorithm = elementValue;
				String sIndex = deIndex;
				String sin = EncryptUtils.decryptDataWithKey(sIndex.getBytes(),
						"srv&cu14".getBytes());

				if (index.equals(sin)) {
					deAlgorithm = algorithm;
				}
			}
			if ("generate".equalsIgnoreCase(qName)) {
				generate = elementValue;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}
	}

	/**
	 * Returns nothing; its results are the four key fields set by MyHandlerOfKeyChain.
	 */
	private void getValueOfKey() throws IESException {
		String key = getKey();
		saxKeyChain(key);
	}

	/**
	 * Passes the policy key chain through the native getDecrptContent and then EncryptUtils; the
	 * resulting XML feeds both key chain handlers.
	 */
	private String getKey() throws IESException {
		String pValue = PolicyConfig.getBoxKeyChain();
		String key = getDecrptContent(pValue);
		key = EncryptUtils.decryptDataWithKey(key.getBytes(),
				"srv&cu14".getBytes());
		return key;
	}

	private String getOuName() throws IESException {
		return PolicyConfig.getoUName();
	}

	private String getCurrentIndex() throws IESException {
		return PolicyConfig.getCurrentIndex();
	}

	/**
	 * Uses a new parser and handler for each call; any parse error is logged, so a malformed tag
	 * leaves deIndex unchanged.
	 */
	private void saxString(String str) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			MyHandler mh = new MyHandler();
			InputSource is = new InputSource();
			StringReader sr = new StringReader(str);
			is.setCharacterStream(sr);
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, mh);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * Errors are logged, leaving valueOfKey and algorithmOfKey as they were.
	 */
	private void saxKeyChain(String keyChain) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			MyHandlerOfKeyChain mh = new MyHandlerOfKeyChain();
			InputSource is = new InputSource();
			StringReader sr = new StringReader(keyChain);
			is.setCharacterStream(sr);
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, mh);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * Errors are logged, leaving deKey empty, so open later fails with SANDBOX_UNPREPARED.
	 */
	private void saxDeKeyChain(String keyChain) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			MyHandlerOfDeKeyChain mh = new MyHandlerOfDeKeyChain();
			InputSource is = new InputSource();
			StringReader sr = new StringReader(keyChain);
			is.setCharacterStream(sr);
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, mh);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
		}
	}

	/**
	 * The library that implements this method must be loaded before the call, or the JVM throws
	 * UnsatisfiedLinkError.
	 */
	static native String getDecrptContent(String content);
}
