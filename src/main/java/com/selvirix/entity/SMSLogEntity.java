package com.selvirix.entity;

import android.text.TextUtils;

/**
 * One logged short message: row id, contact, phone number, content, time and type.
 */
public class SMSLogEntity {
	/**
	 * This is the row id. equals ignores it, so the same message read under two ids compares
	 * equal.
	 */
	private int id;
	private String contacts;
	private String phoneNumber;
	private String content;
	private String time;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Equal when contact, number, content, time and type match; the row id is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Because getClass is compared, an instance of a subclass never equals an SMSLogEntity.
		if (obj == null || getClass() != obj.getClass())
			return false;
		SMSLogEntity other = (SMSLogEntity) obj;
		// TextUtils.equals counts two nulls as equal, so missing fields match each other.
		return TextUtils.equals(contacts, other.contacts) && TextUtils.equals(phoneNumber, other.phoneNumber)
				&& TextUtils.equals(content, other.content) && TextUtils.equals(time, other.time)
				&& TextUtils.equals(type, other.type);
	}
}
