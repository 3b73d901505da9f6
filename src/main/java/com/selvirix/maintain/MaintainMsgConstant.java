/*
 * Collects the integer codes that the worker threads in this package put in Message.what when they
 * post to a Handler, plus two policy-check type values and two string keys. The receiving Handler
 * tells messages apart only by these codes, so every message code must stay distinct from the
 * others.
 */
package com.selvirix.maintain;

public class MaintainMsgConstant {
    /**
     * Each thread here posts this code when a request fails. Its obj holds the caught exception,
     * but on some UDP timeout and retry paths it is left empty.
     */
    static final int MSG_EXCEPTION = 0;
    static final int MSG_SHOW_TOAST = 1;
    static final int MSG_SHOW_NOTIFICATION = 2;
    public static final int MSG_LOAD_START_RES_DONE = 3;
    static final int MSG_EMO_ILLEGAL_LOG_EXCEPTION = 4;
    static final int MSG_HEARTBEAT_EXCEPTION = 5;
    static final int MSG_MT_ADVERTISEMENT_EXCEPTION = 6;
    
    static final int MSG_MT_HANDLE_NEW_MDMPOLICY_RESPONSE_DONE = 8;

    static final int MSG_MT_SECURE_DESKTOP_EXCEPTION = 7;

    /**
     * The hex codes mark a finished server exchange. The shown threads post them with the result,
     * if there is one, in obj.
     */
    static final int MSG_MT_STATUS_CONFIG_DONE = 0x7004;
    static final int MSG_MT_ACTION_RESULT_DONE = 0x7006;
    static final int MSG_MT_HEARTBEAT_DONE = 0x7002;
    static final int MSG_MT_ACTION_REQUEST_DONE = 0x700E;
    static final int MSG_MT_STATUS_REPORT_DONE = 0x7008;
    static final int MSG_MT_MDM_POLICY_DONE = 0x700A;
    static final int MSG_MT_CHANGABLE_INFO_DONE = 0x700C;
    public static final int MSG_MT_NEW_MDM_POLICY_DONE = 0x701F;
    static final int MSG_MT_ADVERTISEMENT_REQUEST_DONE = 0x7018;
    static final int MSG_MT_MAIL_REQUEST_DONE = 0x7016;
    static final int MSG_MT_ILLEGAL_LOG_DONE = 0x7014;
    static final int MSG_MT_INSTALL_APP_DONE = 0x7010;

    /**
     * sc安全策略消息常量
     */
    public static final int MSG_MT_SDKPOLICY_REQUEST_DONE = 0x6003;

    /**
     * 移动办公业务请求
     */
    static final int MSG_MT_MOBILE_OFFICE_SERVICE_REQUEST_DONE = 0x701E;

    public static final int MSG_MT_CURRENT_MOBILE_OFFICE_DONE = 0x7026;

    /**
     * 水印接口请求
     */
    public static final int MSG_MT_WATERMARK_REQUEST_DONE = 0x7028;
    /**
     * 移动邮箱新接口请求
     */
    static final int MSG_MT_NEWMAIL_REQUEST_DONE = 0x7021;
    /**
     * 安全桌面应用请求
     */
    static final int MSG_MT_SECURE_DESKTOP_REQUEST_DONE = 0x7024;

    /**
     * These reuse 0 and 1, the same values as MSG_EXCEPTION and MSG_SHOW_TOAST, so they form a
     * separate set of values from the message codes.
     */
    public static final int TYPE_MDMCHECKPOLICY_ALL=0;
    public static final int TYPE_MDMCHECKPOLICY_WIFI=1;

    public static final String MSG_KEY_RES_FINGER = "MSG_KEY_RES_FINGER";

    public static final String MSG_KEY_INVALID_TIME = "MSG_KEY_INVALID_TIME";
    
}
