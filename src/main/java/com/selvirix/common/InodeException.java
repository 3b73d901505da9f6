/*
 * A checked exception that carries an integer error code, separate Chinese and English messages
 * for display, and a log message. getMessage returns that log message rather than the superclass
 * message, and getErrorMsg picks a display language at call time.
 */
package com.selvirix.common;

public class InodeException extends Exception {

    private static final long serialVersionUID = -3731082944831807702L;
    private int errorCode = 0;
    private String errorMsgZh = "";
    private String errorMsgEn = "";
    private String logMsg = "";

    public InodeException() {
        errorCode = 0;
        errorMsgZh = "";
        errorMsgEn = "";
        logMsg = "";
    }

    public InodeException(int code) {
        errorCode = code;
        logMsg = "";
        errorMsgZh = "";
        errorMsgEn = "";
    }

    /**
     * logMsg keeps its field initializer "" here, so getMessage returns an empty string.
     */
    public InodeException(int code, String msgZh, String msgEn) {
        errorCode = code;
        errorMsgZh = msgZh;
        errorMsgEn = msgEn;
    }

    public InodeException(int code, String msgLog) {
        errorCode = code;
        logMsg = msgLog;
        errorMsgZh = "";
        errorMsgEn = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsgZh() {
        return this.errorMsgZh;
    }

    public void setErrorMsgZh(String msgZh) {
        this.errorMsgZh = msgZh;
    }

    public String getErrorMsgEn() {
        return this.errorMsgEn;
    }

    public void setErrorMsgEn(String msgEn) {
        this.errorMsgEn = msgEn;
    }

    public void setMessage(String msgLog) {
        this.logMsg = msgLog;
    }

    @Override
    public String getMessage() {
        return this.logMsg;
    }

    public String getErrorMsg() {
        // The choice is made on every call, so the returned text follows the current result of
        // FuncUtils.isChinese.
        return FuncUtils.isChinese() ? this.errorMsgZh : this.errorMsgEn;
    }

    /**
     * Code 3 with log message "x" gives "InodeException happen. error code is 3 msg is x".
     */
    public String logMsg() {
        return "InodeException happen. error code is " + this.getErrorCode()
                + " msg is " + this.getMessage();
    }
}
