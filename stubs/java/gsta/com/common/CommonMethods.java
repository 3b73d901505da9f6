/*
 * Stand-in for the SIM secure-element SDK "gsta.com" (SWP SIM card over OMA), which has no served
 * package; gsta.com.ui.DxUProtect and the app's usim code call it. Called members only.
 */
package gsta.com.common;

import java.util.Locale;

/**
 * Hex helpers and the mapping of a card's two-byte status word to a result code: 0 for 9000; the
 * common class gives the status word's value for the ISO 7816 error classes (67xx, 69xx, 6Axx,
 * 6Dxx, 6Exx, 6Fxx) and 0xff for others, which the specific converters then map to the status
 * word's value.
 */
public class CommonMethods {

    /** value as upper-case hex, left-padded with zeros to len digits. */
    public static String Int2HexStr(int value, int len) {
        return pad(Integer.toHexString(value), len);
    }

    public static String Long2HexStr(long value, int len) {
        return pad(Long.toHexString(value), len);
    }

    private static String pad(String hex, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString().toUpperCase(Locale.US);
    }

    public static byte[] str2bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] stringToBytes(String hex) {
        return str2bytes(hex);
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        return Int2HexStr(b & 0xff, 2);
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static String convertHexToString(String hex) {
        return new String(str2bytes(hex));
    }

    public static int commonResConvert(String sw) {
        if ("9000".equals(sw)) {
            return 0;
        }
        String cls = sw.length() >= 2 ? sw.substring(0, 2).toUpperCase(Locale.US) : "";
        if ("67".equals(cls) || "69".equals(cls) || "6A".equals(cls) || "6D".equals(cls) || "6E".equals(cls)
                || "6F".equals(cls)) {
            return hexToInt(sw);
        }
        return 0xff;
    }

    private static int specificResConvert(String sw) {
        return "9000".equals(sw) ? 0 : hexToInt(sw);
    }

    public static int guomiResConvert(String sw) {
        return specificResConvert(sw);
    }

    public static int tokenResConvert(String sw) {
        return specificResConvert(sw);
    }

    public static int otpResConvert(String sw) {
        return specificResConvert(sw);
    }

    public static int sigleResConvert(String sw) {
        return specificResConvert(sw);
    }
}
