/*
 * Supplies the client version in several forms and decides whether an upgrade is needed. The plain
 * forms return the display version, or the inner version prefixed with a language code.
 * getEncVersion XORs the prefixed version with one byte. getMixedProductVersion scrambles it with
 * a random key and a fixed mixing string into a 20-byte block. The two needUpdate overloads
 * compare dotted numeric versions part by part; one of them takes the installed version from the
 * system app list.
 */
package com.selvirix.common;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.entity.AppEntity;
import com.selvirix.watermark.InodeBaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

/**
*
* @Description: 客户端版本处理类
* @usage
*/
public  class ClientVersion extends InodeBaseActivity {
	public final static String HP_JCODE = " (JF388A)";// hp server product version

	/**
	 * Starts empty and is not assigned here, so both language branches of getNewEadVersion return
	 * whatever has been stored.
	 */
	public static String DISPLAY_VERSION = "";// 显示版本信息

	public final static String INNER_VERSION = "V7.03-0028";// 内部版本号

	public final static String INNER_VERSION_LOG = "V700R003B05D037";// 内部版日志本号
	
	public final static String COMPARE_VERSION = "7.3.28";// 与远程版本进行比较时的默认版本号
	
	public final static String ENCRYPT_VERSION_KE = "huawei3com";// EAD组件版本混淆密钥

	public final static int BYTES_PER_SECT = 5;
	public final static int VERSION_CONST_LEN = 11;
	public final static int MIN_VRF_CODE_LEN = 6;
	public final static int MAX_VRF_CODE_LEN = 20;
	public final static int VER_FAKE_LEN = 16;
	public final static int VRF_TOTAL_LEN = 256;
	public final static int VRF_RESULT_LEN = 16;
	public final static byte VERSION_TYPE = 0;// 语言、外观、产品类型 1 byte
	public final static int SECRET_KEY_LEN = 128;
	public final static String VER_MIX = "Oly5D62FaE94W7";

	public static String getNewEadVersion() {
		return (FuncUtils.isChinese() ? DISPLAY_VERSION : DISPLAY_VERSION);
	}

	public static String getOldEadVersion() {
		return (FuncUtils.isChinese() ? "CH " + INNER_VERSION : "EN " + INNER_VERSION);
	}
	
	public static String getEncVersion() {
		// getVerWithLang builds a new array on each call, so the in-place XOR in versionEncrypt
		// never alters a later result.
		return versionEncrypt(getVerWithLang());
	}

	public static String getDisplayVersion() {
		return DISPLAY_VERSION;
	}

	private static byte[] getVerWithLang() {
		// "CH " or "EN " plus the 10-character inner version gives 13 bytes; index 2, the space,
		// is then replaced by 0xA0.
		byte[] vifVer = (FuncUtils.isChinese() ? ("CH " + INNER_VERSION).getBytes() : ("EN " + INNER_VERSION).getBytes());
		vifVer[2] = (byte) 0xA0;

		return vifVer;

	}

	public static byte[] getMixedProductVersion() {
		// The 20 bytes are laid out as follows: the 13 version bytes plus 3 more, all scrambled
		// with the key text; then the raw random key in bytes 16 to 19. The whole block is then
		// mixed with VER_MIX.
		byte[] mixedVersion = new byte[MAX_VRF_CODE_LEN];
		Random r = new Random();
		int loop = 0;

		do {
			byte[] randKey = new byte[4];
			r.nextBytes(randKey);
			// Each key byte becomes two lowercase hex digits, negative bytes included, so the key
			// text is always 8 ASCII characters.
			String strRandkey = String.format("%02x%02x%02x%02x", randKey[0], randKey[1], randKey[2], randKey[3]);

			byte[] version = getVerWithLang();
			System.arraycopy(version, 0, mixedVersion, 0, version.length);
			EOR_WithMix(strRandkey.getBytes(), mixedVersion, VER_FAKE_LEN);
			System.arraycopy(randKey, 0, mixedVersion, VER_FAKE_LEN, randKey.length);
			EOR_WithMix(VER_MIX.getBytes(), mixedVersion, VER_FAKE_LEN+ randKey.length);
			// Retries while the last byte is zero. If the byte is still zero after the pass made
			// with loop at 100, one more pass runs and the result is an empty array whatever that
			// pass produced.
			if ((mixedVersion[mixedVersion.length - 1] != 0) || (loop > 100)) {
				break;
			}
			loop++;
		} while (true);

		if ( loop > 100 ) {
			mixedVersion = new byte[0];
		}

		return mixedVersion;
	}
	
	/**
	 * XORs every byte with 0x6d in place, so the caller's array is changed. An empty input gives
	 * "". The result is decoded as ISO-8859-1, one char per byte, so bytes above 0x7f survive.
	 */
	private static String versionEncrypt(byte[] version) {
		if (version.length == 0) {
			return "";
		} else {
			byte[] ver = version;
			byte code = 0x6d;
			for (int i = 0; i < ver.length; i++) {
				ver[i] = (byte) (ver[i]^code);
			}
			return new String(ver, StandardCharsets.ISO_8859_1);
		}
	}

	/**
	 * Repeats the key to fill len bytes, then XORs the input with that mixer forward and again
	 * backward, so byte k ends up XORed with mixer[k] and mixer[len-1-k]. Only the first len bytes
	 * change, and an empty key divides by zero.
	 */
	private static void EOR_WithMix(byte[] randKey, byte[] input, int len) {
		byte[] mixer = new byte[len];
		int i;
		int randKeyLen = randKey.length;
		for ( i = 0; i < len/randKeyLen; i++) {
			System.arraycopy(randKey, 0, mixer, i*randKeyLen, randKeyLen);
		}
		// Fills the tail with part of the key: len 20 with the 14-byte VER_MIX takes one full copy
		// and then the first 6 bytes.
		System.arraycopy(randKey, 0, mixer, i*randKeyLen, len - i*randKeyLen);
		for (i=0; i < len; i++) {
			input[i] = (byte) (input[i] ^ mixer[i]);
		}
		for (i=0; i < len; i++) {
			input[len-i-1] = (byte) (input[len-i-1] ^ mixer[i]);
		}
	}

	/**
	 * 获取ikMobile客户端版本号
	 */
	public static String getSelfVersion() {
		// Falls back to COMPARE_VERSION when the app list is empty or lacks this package. The
		// version is the text between the first space and the character before "for", so "iNode
		// 7.3.28 for Android" yields "7.3.28". A version string without "for" makes substring
		// throw.
		String existOldVersion = COMPARE_VERSION;// 老版本客户端版本号,默认老版本为最新客户端版本
		List<AppEntity> listAllApps = FuncUtils.getSysInstalledApps();
		String version = "";
		if (!listAllApps.isEmpty()) {// 当获取不到app的列表时，默认客户端版本号为最新，老版本客户端版本号
			for (AppEntity app : listAllApps) {
				if (app.getAppId().equalsIgnoreCase(
						MainApplicationLogic.getApplicationInstance().getPackageName())) {
					version = app.getVersion();
					int index = version.indexOf(" ");
					int indexTwo = version.indexOf("for");
					existOldVersion = version.substring(index + 1, indexTwo - 1);
					Logger.writeLog("dbase", 4, "old version:" + version.substring(index + 1, indexTwo - 1));
					break;
				}
			}
		}
		return existOldVersion;
	}
	
	/**
	 * 与ikMobile最新客户端版本号进行比较
	 * @param newVersion:远程最新版本
	 * @return 需要升级时返回true
	 */
	public static boolean needUpdate(String newVersion) {
		boolean needUpdateFlag = false;//默认不需要升级
		String oldStrArray[] = COMPARE_VERSION.split("\\.");
		String oldVersion = "";
		try{
			oldVersion = getSelfVersion();
			oldStrArray = oldVersion.split("\\.");
			String newStrArray[] = newVersion.split("\\.");
			Logger.writeLog("upgrade", 4, "new version:"+ newVersion);
			int lenOld = oldStrArray.length;
			int lenNew = newStrArray.length;
			int comLen = lenNew;
			if(lenOld != lenNew) {//长度不等，如果旧版本比新版本长，以新版本长度为准比较，因为在前面的小版本可能会更新做upgrade,则逐个比较；
				                  //如果旧版本比新版本短，以旧版本长度为准比较,则逐个比较。然后如果在循环中如果不是最后一个数比较得出大小则直接返回
				                  //循环完毕后如果没有是最后一个数比较，则旧版本比新版本短则需要返回true
				if(lenOld < lenNew) {
					comLen = lenOld;
				}
			}
			 for(int i = 0; i < comLen; i++) {//逐个比较
		    	if(Integer.valueOf(oldStrArray[i]).intValue() != Integer.valueOf(newStrArray[i]).intValue()) {
		    		if(Integer.valueOf(oldStrArray[i]) < Integer.valueOf(newStrArray[i])) {
		    			needUpdateFlag = true;
		    		} else {
		    			needUpdateFlag = false;
		    		}
		    		return needUpdateFlag;
		    	}
		    }
			 
			// When all compared parts are equal, a shorter old version such as 7.3 against 7.3.1
			// needs an update; a longer or equally long one does not.
			if(lenOld != lenNew) {
				if(lenOld < lenNew) {
					//前面的各位都相同，旧版本比新版本短，则升级
	    			needUpdateFlag = true;
	    		} else {
	    			//前面的各位都相同，旧版本比新版本长，则不升级
	    			needUpdateFlag = false;
	    		}
			} else if(lenOld == lenNew) {
				//前面的各位都相同，如果新旧版本长度一致，则不升级
				needUpdateFlag = false;
			}
		   } catch(Exception e) {
			   // Any parse or lookup failure, such as a part like 28a, ends with false; the log
			   // line names COMPARE_VERSION as the old version.
			   Logger.writeLog("message", 2, "compare version error occrred.oldVersion is " + COMPARE_VERSION
					+ " new version is " + newVersion);
			   CommonUtils.saveExceptionToFile("message", e);
		   }
	   
		return needUpdateFlag;
	}
	
	public static boolean needUpdate(String oldVersionParam,String newVersionParam){
		boolean needUpdateFlag = false;
		try{
			Logger.writeLog("store", 4, "before old Version:"+oldVersionParam+" new version:"+newVersionParam);
			// Keeps only the trimmed text between "iNode" and "for", so "iNode 7.3.28 for Android"
			// becomes "7.3.28". A string that holds "iNode" but not "for" throws and takes the
			// catch path.
			if(oldVersionParam.contains("iNode")) {
				int index = oldVersionParam.indexOf("iNode");
				if(index >= 0){
					oldVersionParam = oldVersionParam.substring(index +"iNode".length());
					oldVersionParam = oldVersionParam.trim();
				}
				int indexTwo = oldVersionParam.indexOf("for");
				oldVersionParam = oldVersionParam.substring(0, indexTwo);
				oldVersionParam = oldVersionParam.trim();
			}
			if(newVersionParam.contains("iNode")) {
				int index = newVersionParam.indexOf("iNode");
				if(index >= 0){
					newVersionParam = newVersionParam.substring(index +"iNode".length());
					newVersionParam = newVersionParam.trim();
				}
				int indexTwo = newVersionParam.indexOf("for");
				newVersionParam = newVersionParam.substring(0, indexTwo);
				newVersionParam = newVersionParam.trim();
			}
			Logger.writeLog("store", 4, "old Version:"+oldVersionParam+" new version:"+newVersionParam);
			String oldStrArray[] = oldVersionParam.split("\\.");
			String newStrArray[] = newVersionParam.split("\\.");
			
			int lenOld = oldStrArray.length;
			int lenNew = newStrArray.length;
			int comLen = lenNew;
			
			if(lenOld != lenNew) {//长度不等，如果旧版本比新版本长，以新版本长度为准比较，因为在前面的小版本可能会更新做upgrade,则逐个比较；
				                  //如果旧版本比新版本短，以旧版本长度为准比较,则逐个比较。然后如果在循环中如果不是最后一个数比较得出大小则直接返回
				                  //循环完毕后如果没有是最后一个数比较，则旧版本比新版本短则需要返回true
				if(lenOld < lenNew) {
					comLen = lenOld;
				}
			}
			
			// Same part-by-part rule as the one-argument overload; a non-numeric part throws into
			// the catch.
			for(int i = 0; i < comLen; i++) {//逐个比较
		    	if(Integer.valueOf(oldStrArray[i]).intValue() != Integer.valueOf(newStrArray[i]).intValue()) {
		    		if(Integer.valueOf(oldStrArray[i]) < Integer.valueOf(newStrArray[i])) {
		    			needUpdateFlag = true;
		    		} else {
		    			needUpdateFlag = false;
		    		}
		    		return needUpdateFlag;
		    	}
		    }
			if(lenOld != lenNew) {//如果旧版本比新版本短,则前面的各位都相同，则需要升级
				if(lenOld < lenNew) {
	    			needUpdateFlag = true;
	    		} else {
	    			needUpdateFlag = false;
	    		}
			} else if(lenOld == lenNew){//如果新旧版本长度一致，则前面的各位都相同，不需要升级
				needUpdateFlag = false;
			}
		}catch(Exception e){
			Logger.writeLog("store", 2, "compare version error occrred.oldVersion is " + oldVersionParam
					+ " new version is " + newVersionParam);
			   // Unlike the one-argument overload, a failed comparison here reports that an update
			   // is needed.
			   needUpdateFlag = true;
			   CommonUtils.saveExceptionToFile("store", e);
		}
		return needUpdateFlag;
	}
}
