/*
 * Stand-in for the SIM secure-element SDK "gsta.com" (SWP SIM card over OMA), which has no served
 * package; gsta.com.ui.DxUProtect and the app's usim code call it. Called members only.
 */
package gsta.com.manager;

import android.content.Context;

import gsta.com.callback.OMAServiceCallBack;
import gsta.com.common.CommonMethods;

import java.util.Locale;

/**
 * The SIM card's secure element is a device this build has no access to. With no card put in
 * (insertCard), the card service never becomes ready (the callback is not called) and every
 * command is answered with status word 6A82 (application not found), as a card without the
 * applet answers. A card put in holds one applet: its aid, one application with its user PIN,
 * one container and that container's encryption certificate. Its service is ready at initCard,
 * and the applet answers, in this order, select application (00A40000), verify PIN (0020),
 * open container (00A40300) and read encryption certificate (8009: length first, then chunks at
 * byte offsets P1P2 of length Le).
 */
public class SwpSimCardManager {
    private static final String SW_OK = "9000";
    private static final String SW_APPLICATION_NOT_FOUND = "6A82";
    private static final String SW_SECURITY_NOT_SATISFIED = "6982";
    private static final String SW_WRONG_PIN = "63C0";
    private static final String SW_WRONG_P1P2 = "6B00";
    private static final String SW_INS_NOT_SUPPORTED = "6D00";

    private static SwpSimCardManager instance;

    private static String cardAid;
    private static String cardApplication;
    private static String cardPin;
    private static String cardContainer;
    private static byte[] cardCertificate;

    private boolean applicationOpen;
    private boolean pinVerified;
    private boolean containerOpen;

    private SwpSimCardManager() {
    }

    /** Puts a card with the applet in the phone (ids and PIN as hex, as the app sends them). */
    public static synchronized void insertCard(String aid, String application, String pin, String container,
            byte[] encryptionCertificate) {
        cardAid = aid.toUpperCase(Locale.US);
        cardApplication = application.toUpperCase(Locale.US);
        cardPin = (pin.length() % 2 != 0 ? pin + "F" : pin).toUpperCase(Locale.US);
        cardContainer = container.toUpperCase(Locale.US);
        cardCertificate = encryptionCertificate;
    }

    public static synchronized void removeCard() {
        cardAid = null;
    }

    public static synchronized SwpSimCardManager getSwpSimCardManager(Context context) {
        if (instance == null) {
            instance = new SwpSimCardManager();
        }
        return instance;
    }

    public void initCard(OMAServiceCallBack callBack) {
        if (cardAid != null) {
            callBack.omaServiceCallBack();
        }
    }

    public String selectApplication(byte[] aid) {
        return cardAid != null && cardAid.equals(CommonMethods.bytesToHex(aid)) ? SW_OK : SW_APPLICATION_NOT_FOUND;
    }

    public synchronized String transmitApdu(String aid, String apdu, boolean logicalChannel) {
        if (cardAid == null || !cardAid.equalsIgnoreCase(aid)) {
            return SW_APPLICATION_NOT_FOUND;
        }
        String command = apdu.toUpperCase(Locale.US);
        String header = command.substring(0, 8);
        String data = command.length() > 10 ? command.substring(10) : "";
        if (header.equals("00A40000")) {
            applicationOpen = data.equals(cardApplication);
            pinVerified = false;
            containerOpen = false;
            return applicationOpen ? SW_OK : SW_APPLICATION_NOT_FOUND;
        }
        if (header.startsWith("0020")) {
            if (!applicationOpen) {
                return SW_SECURITY_NOT_SATISFIED;
            }
            pinVerified = data.equals(cardPin);
            return pinVerified ? SW_OK : SW_WRONG_PIN;
        }
        if (header.equals("00A40300")) {
            if (!pinVerified) {
                return SW_SECURITY_NOT_SATISFIED;
            }
            containerOpen = data.equals(cardContainer);
            return containerOpen ? SW_OK : SW_APPLICATION_NOT_FOUND;
        }
        if (header.startsWith("8009")) {
            if (!containerOpen) {
                return SW_SECURITY_NOT_SATISFIED;
            }
            int offset = CommonMethods.hexToInt(command.substring(4, 8));
            int length = CommonMethods.hexToInt(command.substring(8, 10));
            if (offset == 0 && length == 0) {
                return CommonMethods.Int2HexStr(cardCertificate.length, 4) + SW_OK;
            }
            if (offset + length > cardCertificate.length) {
                return SW_WRONG_P1P2;
            }
            byte[] chunk = new byte[length];
            System.arraycopy(cardCertificate, offset, chunk, 0, length);
            return CommonMethods.bytesToHex(chunk) + SW_OK;
        }
        return SW_INS_NOT_SUPPORTED;
    }

    public synchronized void closeChannelAndSession() {
        applicationOpen = false;
        pinVerified = false;
        containerOpen = false;
    }

    public void closeCard() {
        closeChannelAndSession();
    }
}
