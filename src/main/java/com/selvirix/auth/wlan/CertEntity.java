/*
 * Holds one certificate's file name, declared length and bytes. The byte array is copied on every
 * set and every get, so no caller ever shares the stored array.
 */
package com.selvirix.auth.wlan;

/**
 * 证书实体类
 */
public class CertEntity {
	private long certLength;
	private String certFileName;
	private byte[] content;
	
	public String toString() {
		return "certLength= " + certLength + ";certFileName=" + certFileName;
	}

	public long getCertLength() {
		return certLength;
	}

	public void setCertLength(long certLength) {
		this.certLength = certLength;
	}

	public String getCertFileName() {
		return certFileName;
	}

	public void setCertFileName(String certFileName) {
		this.certFileName = certFileName;
	}

	/**
	 * clone内容数组，防止对原始数据进行访问
	 * @return
	 */
	public byte[] getContent() {
		// Calling this before setContent throws NullPointerException, because content starts null.
		// setContent(null) throws in the same way.
		return content.clone();
	}

	/**
	 * clone内容数组，防止对原始数据进行操作
	 * @param content
	 */
	public void setContent(byte[] content) {
		this.content = content.clone();
	}
	
}
