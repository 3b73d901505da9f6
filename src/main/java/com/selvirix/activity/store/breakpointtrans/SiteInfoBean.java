package com.selvirix.activity.store.breakpointtrans;

import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.common.MessageConstant;

/**
 * What one resumable download needs: the remote URL, the local folder and file name, and the
 * identifier its state is kept under (an app id, or a message id for a document).
 * Kind 1 (the default) is an app package, saved as INSTALL_PKG_DIR/<name>.apk where the install
 * code looks for it; kind 2 is a message document, saved under the message download folder (the
 * document fetch picks the file name itself).
 */
public class SiteInfoBean {

    public static final int KIND_APP = 1;
    public static final int KIND_MESSAGE_DOC = 2;

    private String sSiteURL;
    private String sFilePath;
    private String sFileName;
    private String apkName;

    public SiteInfoBean(String sURL, String sName, String apkName) {
        this(sURL, sName, apkName, KIND_APP);
    }

    public SiteInfoBean(String sURL, String sName, String apkName, int kind) {
        this.sSiteURL = sURL;
        this.apkName = apkName;
        // Any kind other than KIND_MESSAGE_DOC, including an unknown value, is saved as an app
        // package.
        if (kind == KIND_MESSAGE_DOC) {
            this.sFilePath = MessageConstant.DOWNLOAD_MSG_DIR;
            this.sFileName = sName;
        } else {
            this.sFilePath = AppStoreConstant.INSTALL_PKG_DIR;
            // The ".apk" suffix is added here, so sName is passed without it; e.g. "mail" is saved
            // as "mail.apk".
            this.sFileName = sName + ".apk";
        }
    }

    public String getsSiteURL() {
        return sSiteURL;
    }

    public String getsFilePath() {
        return sFilePath;
    }

    public String getsFileName() {
        return sFileName;
    }

    public String getApkName() {
        return apkName;
    }
}
