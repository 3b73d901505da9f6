/*
 * Stand-in for the SIM secure-element SDK "gsta.com" (SWP SIM card over OMA), which has no served
 * package; gsta.com.ui.DxUProtect and the app's usim code call it. Called members only.
 */
package gsta.com.common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    /** count random non-zero bytes as hex (padding bytes of a type-2 block). */
    public static String numberHexRand(int count) {
        SecureRandom random = new SecureRandom();
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            int b;
            do {
                b = random.nextInt(256);
            } while (b == 0);
            data[i] = (byte) b;
        }
        return CommonMethods.bytesToHex(data);
    }

    /**
     * CBC-MAC of the hex data under the hex key and iv: with padMode 2 the data is padded with 80
     * then zeros to whole blocks; algorithm 1 is triple DES (two- or three-key), otherwise single
     * DES. The last cipher block, as hex.
     */
    public static String generateMAC(String keyHex, String dataHex, String ivHex, int padMode, int algorithm) {
        try {
            String data = dataHex;
            if (padMode == 2) {
                data = data + "80";
            }
            while (data.length() % 16 != 0) {
                data = data + "00";
            }
            byte[] key = CommonMethods.str2bytes(keyHex);
            Cipher cipher;
            if (algorithm == 1) {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
                System.arraycopy(key, key.length >= 24 ? 16 : 0, k, 16, 8);
                cipher = Cipher.getInstance("DESede/CBC/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"),
                        new IvParameterSpec(CommonMethods.str2bytes(ivHex)));
            } else {
                byte[] k = new byte[8];
                System.arraycopy(key, 0, k, 0, Math.min(key.length, 8));
                cipher = Cipher.getInstance("DES/CBC/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"),
                        new IvParameterSpec(CommonMethods.str2bytes(ivHex)));
            }
            byte[] out = cipher.doFinal(CommonMethods.str2bytes(data));
            byte[] mac = new byte[8];
            System.arraycopy(out, out.length - 8, mac, 0, 8);
            return CommonMethods.bytesToHex(mac);
        } catch (Exception e) {
            LogUtil.e("SecurityUtil", "generateMAC: " + e);
            return "";
        }
    }
}
