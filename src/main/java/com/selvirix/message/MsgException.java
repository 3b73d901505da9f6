/*
 * Unchecked exception that carries an int error code and the same message in Chinese and English,
 * with getErrorMsg choosing the text for the current language.
 */
package com.selvirix.message;

import com.selvirix.common.FuncUtils;

public class MsgException extends RuntimeException{

	private static final long serialVersionUID = -158066193192454520L;
	private int errorCode = 0;
	private String errorMsgZh = "";
	private String errorMsgEn = "";
	public static final int RECERIVE_NULL_ERRORCODE = -1;
	
	public MsgException(){
		this.errorCode = 0;
		this.errorMsgZh = "";
		this.errorMsgEn = "";
	}

	public MsgException(int errorCode,String errorMsgZh,String errorMsgEn){
		this.errorCode = errorCode;
		this.errorMsgZh = errorMsgZh;
		this.errorMsgEn = errorMsgEn;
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
	/**
	 * Returns errorMsgZh when FuncUtils.isChinese() is true, else errorMsgEn; a null passed to the
	 * constructor or a setter comes back as null.
	 */
	public String getErrorMsg(){
		return FuncUtils.isChinese() ? errorMsgZh : errorMsgEn;
	}
}
