/*
 * Stand-in for the SIM secure-element SDK "gsta.com" (SWP SIM card over OMA), which has no served
 * package; gsta.com.ui.DxUProtect and the app's usim code call it. Called members only.
 */
package gsta.com.common;

/** ASCII text to and from hex strings. */
public class Converts {
    public static String asciiToHex(String ascii) {
        return CommonMethods.bytesToHex(ascii.getBytes());
    }

    public static String hexToAscii(String hex) {
        return new String(CommonMethods.str2bytes(hex));
    }
}
