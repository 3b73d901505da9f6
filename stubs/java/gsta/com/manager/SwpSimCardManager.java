/*
 * Stand-in for the SIM secure-element SDK "gsta.com" (SWP SIM card over OMA), which has no served
 * package; gsta.com.ui.DxUProtect and the app's usim code call it. Called members only.
 */
package gsta.com.manager;

import android.content.Context;

import gsta.com.callback.OMAServiceCallBack;

/**
 * The SIM card's secure element is a device this build has no access to: the card service never
 * becomes ready (the callback is not called), and every command is answered with status word
 * 6A82 (application not found), as a card without the applet answers.
 */
public class SwpSimCardManager {
    private static final String SW_APPLICATION_NOT_FOUND = "6A82";

    private static SwpSimCardManager instance;

    private SwpSimCardManager() {
    }

    public static synchronized SwpSimCardManager getSwpSimCardManager(Context context) {
        if (instance == null) {
            instance = new SwpSimCardManager();
        }
        return instance;
    }

    public void initCard(OMAServiceCallBack callBack) {
    }

    public String selectApplication(byte[] aid) {
        return SW_APPLICATION_NOT_FOUND;
    }

    public String transmitApdu(String aid, String apdu, boolean logicalChannel) {
        return SW_APPLICATION_NOT_FOUND;
    }

    public void closeChannelAndSession() {
    }

    public void closeCard() {
    }
}
