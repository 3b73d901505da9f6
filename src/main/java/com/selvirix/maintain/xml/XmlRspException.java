/*
 * Unchecked exception that carries a numeric error code and separate Chinese and English messages
 * alongside the standard message.
 */
package com.selvirix.maintain.xml;

public class XmlRspException extends RuntimeException {

    private static final long serialVersionUID = 5341700410910737576L;
    /**
     * Code kept by the no-argument constructor unless setErrorCode changes it.
     */
    public static final int ERRORCODE_DEFAULT = -1;
    
    private int errorCode = ERRORCODE_DEFAULT;
    /**
     * The messages start as empty strings. getMessage stays null because every constructor calls
     * super() without a message.
     */
    private String errorMsgZh = "";
    private String errorMsgEn = "";
    
    public XmlRspException() {
        super();
    }
    
    public XmlRspException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }
    
    public XmlRspException(int errorCode, String errorMsgZh, String errorMsgEn) {
        super();
        this.errorCode = errorCode;
        this.errorMsgEn = errorMsgEn;
        this.errorMsgZh = errorMsgZh;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsgZh() {
        return errorMsgZh;
    }

    public void setErrorMsgZh(String errorMsgZh) {
        this.errorMsgZh = errorMsgZh;
    }

    public String getErrorMsgEn() {
        return errorMsgEn;
    }

    public void setErrorMsgEn(String errorMsgEn) {
        this.errorMsgEn = errorMsgEn;
    }
    
}
