/*
 * Builds the client version strings and a 20-byte product identifier from the language-tagged
 * inner version. getVerWithLang supplies the shared input bytes. getEncVersion XORs them with one
 * constant. getMixedProductVersion runs EOR_WithMix twice: first with the hex text of a random
 * 4-byte key, then, after appending that key, with VER_MIX.
 */
package com.dravaria.portal;

import com.dravaria.common.IESUtils;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class ClientVersion
{
    public static final byte VERSION_TYPE = 0;
    public static final String HP_JCODE = " (JF388A)";
    public static final String INNER_VERSION = "V7.03-0028";
    public static final String COMPARE_VERSION = "7.3.28";
    public static final String DISPLAY_VERSION = "7.3.28 for Andorid";
    public static final String INNER_VERSION_LOG = "V700R003B05D037";

    /**
     * Length of the mixed version area: the 13 version bytes fit inside it, and the 4-byte key
     * fills the buffer up to 20.
     */
    public static final int VER_FAKE_LEN = 16;
    /*****************************************************
     * 用于根据版本号产生Portal ID
     *****************************************************/
    public static final int VERSION_CONST_LEN = 11;
    public static final String VER_MIX = "Oly5D62FaE94W7";
    /*****************************************************
     * 用于验证版本号的密钥
     *****************************************************/
    public static final String ENCRYPT_VERSION_KE = "CHANGE_ME_VERSION_KEY";
    public static final int VRF_RESULT_LEN = 16;
    public static final int MIN_VRF_CODE_LEN = 6;
    public static final int MAX_VRF_CODE_LEN = 20;
    public static final int VRF_TOTAL_LEN = 256;
    public static final int BYTES_PER_SECT = 5;
    public static final int SECRET_KEY_LEN = 128;

    public static String getNewEadVersion()
    {
        // 中英文客户端显示相同的版本号
        if(IESUtils.isChinese())
        {
            return DISPLAY_VERSION;

        }
        else
        {
            return DISPLAY_VERSION;
        }
    }

    public static String getOldEadVersion()
    {
        if(IESUtils.isChinese())
        {
            return "CH " + INNER_VERSION;
        }
        else
        {
            return "EN " + INNER_VERSION;
        }
    }

    public static  String getEncVersion()
     {
         // Example: the first byte C (0x43) XOR 109 (0x6d) gives 0x2e, and the replaced third byte
         // 0xa0 gives 0xcd.
         return versionEncrypt(getVerWithLang());
     }

    public static String getDisplayVersion()
     {
         return DISPLAY_VERSION;
     }

    //加载版本号根据客户端语言类型参与计算 再产生Portal ID
	private static byte[] getVerWithLang()
    {

        byte[] verWithLang;
        byte verNum = (byte)0xa0;
        //对于不同语言的客户端使用不同的版本号
        if(IESUtils.isChinese())
        {
            verWithLang = ("CH " + INNER_VERSION).getBytes();
        }
        else
        {
            verWithLang = ("EN " + INNER_VERSION).getBytes();
        }

        //第三个字符替换为产品版本号
        verWithLang[2] = verNum;

        return verWithLang;
    }     

    //用随机密钥和混淆串对版本号异或，生成20字节的Portal ID（最后4字节为随机密钥）
    public static byte[] getMixedProductVersion()
    {
        byte[] fakeVer;
        byte[] mixedVersion = new byte[VER_FAKE_LEN + 4];
        Random r;
        byte[] randKey;

        int loop = 0;

        while(true){
            r = new Random();
            randKey = new byte[4];
            r.nextBytes(randKey);// 初始化随机产生的4个字节用于加密Portal ID
            // Byte arguments format as unsigned, so each of the 4 bytes yields exactly two hex
            // digits and fakeVer is always 8 ASCII bytes; for example, -1 gives ff.
            String strRandkey = String.format("%02x%02x%02x%02x", randKey[0],randKey[1],randKey[2],randKey[3]);
            fakeVer = strRandkey.getBytes();

            byte[] version = getVerWithLang();

            System.arraycopy(version,0,mixedVersion,0,version.length);
            EOR_WithMix(fakeVer,mixedVersion,VER_FAKE_LEN);// 低16位

            // 追加随机密钥后整体与混淆串异或
            System.arraycopy(randKey,0,mixedVersion,VER_FAKE_LEN,randKey.length);
            EOR_WithMix(VER_MIX.getBytes(), mixedVersion, VER_FAKE_LEN + 4);

            // 最后一个字节为0时再循环一次
            if((mixedVersion[mixedVersion.length - 1] != 0) || loop > 100)
            {
                break;
            }
            ++loop;
        }

        if(loop > 100)
        {
            // 多次尝试失败时返回空数组
            return new byte[0];
        }

        return mixedVersion;
    }

    // 每个字节与固定值异或
    private static String versionEncrypt(byte[] version)
    {
        byte retValue = 109;

        if(version.length == 0)
        {
            return "";
        }

        // Not a copy: the caller's array is XORed in place, which getEncVersion tolerates because
        // getVerWithLang builds a new array each call. XOR with the same constant undoes itself.
        byte[] encVersion = version;
        for(int i = 0; i < encVersion.length; i++)
        {
            encVersion[i] ^= retValue;
        }

        // Decoded as ISO-8859-1, so each byte becomes one char and getBytes("ISO-8859-1") gives the
        // same bytes back, including those above 0x7f.
        return new String(encVersion, StandardCharsets.ISO_8859_1);
    }

    private static void EOR_WithMix(byte[] randKey, byte[] input, int len)
    {
        byte[] mixer = new byte[len];
        int i;
        int randKeyLen = randKey.length;

        // Integer division counts whole copies of the key, and the copy after the loop fills the
        // remainder. For example, len 20 with the 14-byte VER_MIX gives one full copy plus 6 bytes
        // at offset 14. An empty key would divide by zero.
        for( i = 0; i < len / randKeyLen; i++)
        {
            System.arraycopy( randKey, 0, mixer, i * randKeyLen, randKeyLen );
        }

        System.arraycopy(randKey, 0, mixer, i * randKeyLen, len - i * randKeyLen );

        for( i = 0; i < len; i++)
        {
            input[i] ^= mixer[i]; /* 正向异或 */
        }

        // Since XOR commutes, the two passes together XOR input[k] with mixer[k] ^ mixer[len-1-k].
        // For an odd len, the middle byte would get the same mixer byte twice and stay unchanged.
        for( i = 0; i < len; i++)
        {
            input[len - i - 1] ^= mixer[i]; /* 从末尾反向异或 */
        }
    }     
}
