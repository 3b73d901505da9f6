/*
 * Holds the policy settings in static fields shared across the process. Most getters load lazily:
 * while notNullTag is 0 they call IESSharedPreferenceUtils.queryPolicyFromLocalFile before
 * returning the field. That method sets the tag to 1 after a successful parse, so the file is
 * decrypted and parsed once per process unless loading keeps failing. Setters only assign fields
 * and never persist them, and getUsername and getTcpPort skip the lazy load.
 */
package com.dravaria.emo;

public class PolicyConfig {
    public static final int ALLOW_COPY = 0;
    public static final int FORBID_COPY = 1;

    public static final int ALLOW_SCREENSHOT = 0;
    public static final int FORBID_SCREENSHOT = 1;

    public static final int EXECUTE_ROOT_CHECK = 1;
    public static final int NO_ROOT_CHECK = 0;

    public static final int EXECUTE_APP_PROOF = 1;
    public static final int NO_APP_PROOF = 0;

    public static final int ASSEMBLE_EMO_SIGN = 1;
    public static final int NO_ASSEMBLE_EMO_SIGN = 0;

    /**
     * A third state next to ASSEMBLE_EMO_SIGN and NO_ASSEMBLE_EMO_SIGN, and the default value of
     * assembleEmo.
     */
    public static final int EIA_VERSION_OLD_SIGN = 2;

	/**
	 * getAssembleEmo returns 2 until something calls setAssembleEmo.
	 */
	private static int assembleEmo = EIA_VERSION_OLD_SIGN;

	/**
	 * Both ports default to 9058 until their setters run.
	 */
	private static int tcpPort = 9058;
	private static int udpPort = 9058;

    private static String username = "";
    /**
     * 0 means the policy file has not been loaded; only queryPolicyFromLocalFile sets it, to 1,
     * and nothing here sets it back to 0.
     */
    private static int notNullTag = 0;
    private static String emoIp = "";
    /**
     * The zero defaults of contentCopy, screenShot, rootCheck and appProofCheck equal ALLOW_COPY,
     * ALLOW_SCREENSHOT, NO_ROOT_CHECK and NO_APP_PROOF.
     */
    private static int contentCopy = 0;
    private static int screenShot = 0;
    private static int rootCheck = 0;
    private static int appProofCheck = 0;
    private static String certKey = "";
    private static String boxKeyChain = "";
    private static String oUName = "";
    private static String currentIndex = "";

    static void setNotNullTag(int notNullTag) {
        PolicyConfig.notNullTag = notNullTag;
    }

    static String getUsername() {
        return username;
    }

	public static void setUsername(String usern) {
		username = usern;
	}

    public static String getEmoIp() {
        // If the file is missing or decrypts to nothing, the tag stays 0, so every call to this
        // and the other lazy getters reads the file again.
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return emoIp;
    }

    public static void setEmoIp(String emoIpp) {
        emoIp = emoIpp;
    }

	static int getTcpPort() {
		return tcpPort;
	}

	public static void setTcpPort(int port) {
		tcpPort = port;
	}

	public static int getUdpPort() {
		// Unlike getTcpPort, this getter triggers the lazy load first.
		if(PolicyConfig.notNullTag == 0) {
			IESSharedPreferenceUtils.queryPolicyFromLocalFile();
		}
		return udpPort;
	}

	public static void setUdpPort(int port) {
		udpPort = port;
	}

    public static int getContentCopy() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return contentCopy;
    }

    static void setContentCopy(int contentCopyy) {
        contentCopy = contentCopyy;
    }

    public static int getScreenShot() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return screenShot;
    }

    static void setScreenShot(int screenShott) {
        screenShot = screenShott;
    }

    static int getRootCheck() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return rootCheck;
    }

    static void setRootCheck(int rootCheckk) {
        rootCheck = rootCheckk;
    }

    static int getProofCheck() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return appProofCheck;
    }

    static void setProofCheck(int appCheck) {
        appProofCheck = appCheck;
    }

    static String getCertKey() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return certKey;
    }

    static void setCertKey(String certKeyy) {
        certKey = certKeyy;
    }

    public static String getBoxKeyChain() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return boxKeyChain;
    }

    static void setBoxKeyChain(String boxKeyChainn) {
        boxKeyChain = boxKeyChainn;
    }

    public static String getoUName() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return oUName;
    }

    static void setoUName(String oUNamee) {
        oUName = oUNamee;
    }

    public static String getCurrentIndex() {
        if(PolicyConfig.notNullTag == 0) {
            IESSharedPreferenceUtils.queryPolicyFromLocalFile();
        }
        return currentIndex;
    }

    static void setCurrentIndex(String currentIndexx) {
        currentIndex = currentIndexx;
    }

    /**
     * Returns 2 (EIA_VERSION_OLD_SIGN) while nothing has set the field, even after a successful
     * load.
     */
    static int getAssembleEmo() {
		if(PolicyConfig.notNullTag == 0) {
			IESSharedPreferenceUtils.queryPolicyFromLocalFile();
		}
		return assembleEmo;
	}

    public static void setAssembleEmo(int iAssembleEmo) {
		assembleEmo = iAssembleEmo;
	}
}
