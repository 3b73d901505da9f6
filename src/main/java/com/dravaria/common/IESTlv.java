package com.dravaria.common;

/** One tag-length-value item; the value is kept as the hex string it was read from. */
public class IESTlv {
	private int tag;
	/**
	 * Kept as read; it isn't checked against value, which holds two hex digits per byte.
	 */
	private int length;
	private String value;

	public IESTlv(int tag, int length, String value) {
		this.tag = tag;
		this.length = length;
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public String getValue() {
		return value;
	}
}
