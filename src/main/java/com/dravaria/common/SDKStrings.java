/*
 * Supplies the texts for the pattern-lock and fingerprint screens from two fixed tables, English
 * and Chinese, each keyed 1 to 27. getInstance points sdkStrings at one table according to the
 * default locale on every call, and each getter reads and each setter writes one fixed key of
 * whichever table is current. Because sdkStrings is the table itself and not a copy, a setter
 * changes that language's text for every later reader, leaves the other language untouched, and a
 * locale switch on the next getInstance call can hide the custom text.
 */
package com.dravaria.common;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Locale;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed maps.
 */
@SuppressLint("UseSparseArrays")
public class SDKStrings {
	private static SDKStrings instance;
	private static HashMap<Integer, String> chineseStrings = new HashMap<Integer, String>();
	private static HashMap<Integer, String> englishStrings = new HashMap<Integer, String>();
	/**
	 * Until getInstance has run this is its own empty map, so any getter called through an
	 * instance made another way returns null.
	 */
	private static HashMap<Integer, String> sdkStrings = new HashMap<Integer, String>();
	static {
		// Keys must stay in step across both tables and the getter and setter that share them; a
		// key missing from one table makes its getter return null in that language.
		englishStrings.put(1, "Cancel");
		englishStrings.put(2, "Retry");
		englishStrings.put(3, "Continue");
		englishStrings.put(4, "OK");
		englishStrings.put(5, "Draw an unlock pattern");
		englishStrings.put(6, "Connect 4 dots at least,please draw again");
		englishStrings.put(7, "Pattern recorded");
		englishStrings.put(8, "Draw an unlock pattern again");
		englishStrings.put(9, "Not match.Please draw again");
		englishStrings.put(10, "Save the pattern password");
		englishStrings.put(11, "Enter old pattern password");
		englishStrings.put(12, "Lift your finger to finish");
		englishStrings.put(13, "Incorrect pattern");
		// The English pieces 14, 15 and 16 carry their own spaces at the joins, so joining 14, a
		// count and 15 reads "Incorrect pattern. you can enter 3 times" with no extra spacing.
		englishStrings.put(14, "Incorrect pattern. you can enter ");
		englishStrings.put(15, " times");
		englishStrings.put(16, " seconds try again");
		englishStrings.put(17, "Password set successfully");
		englishStrings.put(18,
				"5 incorrect attempts. Try again after 30 seconds");
		englishStrings.put(19,
				"Draw an unlock pattern or use fingerprint verification");
		englishStrings.put(20, "Fingerprints unlocked");
		englishStrings.put(21,
				"The current device does not support fingerprint recognition");
		englishStrings
				.put(22, "The current device is not in safety protection");
		englishStrings.put(23,
				"Please set the fingerprint in the settings");
		englishStrings.put(24, "Please use fingerprint verification");
		englishStrings.put(25, "Fingerprint does not match");
		englishStrings.put(26,
				"Fingerprint verification is successful");
		englishStrings.put(27, "Forget password");
		chineseStrings.put(1, "取消");
		chineseStrings.put(2, "重试");
		chineseStrings.put(3, "继续");
		chineseStrings.put(4, "确认");
		chineseStrings.put(5, "请绘制解锁图案");
		chineseStrings.put(6, "至少连接4个点，请重试");
		chineseStrings.put(7, "图案已记录");
		chineseStrings.put(8, "请再次绘制解锁图案");
		chineseStrings.put(9, "与上次绘制不一致，请重试");
		chineseStrings.put(10, "确认保存新解锁图案");
		chineseStrings.put(11, "更改手势密码，请先绘制原密码");
		chineseStrings.put(12, "完成后松开手指");
		chineseStrings.put(13, "密码错误");
		chineseStrings.put(14, "密码错误，还可以再输入");
		chineseStrings.put(15, "次");
		chineseStrings.put(16, " 秒后重试");
		chineseStrings.put(17, "密码设置成功");
		chineseStrings.put(18, "您已5次输错密码，请30秒后再试");
		chineseStrings.put(19, "请绘制解锁图案或者使用指纹验证");
		chineseStrings.put(20, "指纹解锁");
		chineseStrings.put(21, "当前设备不支持指纹识别");
		chineseStrings.put(22, "当前设备未处于安全保护中");
		chineseStrings.put(23, "请到设置中设置指纹");
		chineseStrings.put(24, "请验证指纹");
		chineseStrings.put(25, "指纹不匹配");
		chineseStrings.put(26, "指纹验证成功");
		chineseStrings.put(27, "忘记密码");
	}

	public static SDKStrings getInstance() {

		// Creates the single instance on first use; later calls return the same object.
		if (instance == null) {
			instance = new SDKStrings();

		}
		// Only the country is checked, not the language: en_CN selects Chinese, while zh_TW
		// selects English.
		if (Locale.getDefault().getCountry().contains("CN")) {
			// Assigns the table by reference, so setters called after this edit chineseStrings
			// directly.
			sdkStrings = chineseStrings;
		} else {
			sdkStrings = englishStrings;
		}

		return instance;
	}

	/**
	 * Each getter returns the current table's value for its key, or null if a setter stored null.
	 */
	public String getSDKButtonCancel() {
		return sdkStrings.get(1);
	}

	public String getSDKButtonRetry() {
		return sdkStrings.get(2);
	}

	public String getSDKButtonContiue() {
		return sdkStrings.get(3);
	}

	public String getSDKButtonOk() {
		return sdkStrings.get(4);
	}

	public String getSDKShowTextIntrduction() {
		return sdkStrings.get(5);
	}

	public String getSDKShowTextChoiceTooShort() {
		return sdkStrings.get(6);
	}

	public String getSDKShowTextFirstChoiceValid() {
		return sdkStrings.get(7);
	}

	public String getSDKShowTextNeedToConfirm() {
		return sdkStrings.get(8);
	}

	public String getSDKShowTextConfirmWrong() {
		return sdkStrings.get(9);
	}

	public String getSDKShowTextChoiceConfirmed() {
		return sdkStrings.get(10);
	}

	public String getSDKShowTextChangePassword() {
		return sdkStrings.get(11);
	}

	public String getSDKShowTextDrawPattern() {
		return sdkStrings.get(12);
	}

	public String getSDKShowTextErrorPassword() {
		return sdkStrings.get(13);
	}

	/**
	 * Key 14 is the first part of the remaining-attempts message; the count and key 15 are meant
	 * to follow it.
	 */
	public String getSDKShowTextErrorNumber() {
		return sdkStrings.get(14);
	}

	public String getSDKShowTextNumber() {
		return sdkStrings.get(15);
	}

	public String getSDKShowTextLaterRetry() {
		return sdkStrings.get(16);
	}

	public String getSDKShowToastSetOk() {
		return sdkStrings.get(17);
	}

	public String getSDKShowToastErrorMore() {
		return sdkStrings.get(18);
	}

	/**
	 * Keys 19 to 27 belong to the fingerprint and forgotten-password texts.
	 */
	public String getPatternOrFingerprintToUnlock() {
		return sdkStrings.get(19);
	}

	public String getSDKFingerPrintText0() {
		return sdkStrings.get(20);
	}

	public String getSDKFingerPrintText1() {
		return sdkStrings.get(21);
	}

	public String getSDKFingerPrintText2() {
		return sdkStrings.get(22);
	}

	public String getSDKFingerPrintText3() {
		return sdkStrings.get(23);
	}

	public String getSDKFingerPrintText4() {
		return sdkStrings.get(24);
	}

	public String getSDKFingerPrintText5() {
		return sdkStrings.get(25);
	}

	public String getSDKFingerPrintText6() {
		return sdkStrings.get(26);
	}

	public String getSDKForgetPassword() {
		return sdkStrings.get(27);
	}

	/**
	 * Setters for keys 1 to 18 return nothing; the replaced text is discarded.
	 */
	public void setSDKButtonCancel(String str) {
		sdkStrings.put(1, str);
	}

	public void setSDKButtonRetry(String str) {
		sdkStrings.put(2, str);
	}

	public void setSDKButtonContiue(String str) {
		sdkStrings.put(3, str);
	}

	public void setSDKButtonOk(String str) {
		sdkStrings.put(4, str);
	}

	public void setSDKShowTextIntrduction(String str) {
		sdkStrings.put(5, str);
	}

	public void setSDKShowTextChoiceTooShort(String str) {
		sdkStrings.put(6, str);
	}

	public void setSDKShowTextFirstChoiceValid(String str) {
		sdkStrings.put(7, str);
	}

	public void setSDKShowTextNeedToConfirm(String str) {
		sdkStrings.put(8, str);
	}

	public void setSDKShowTextConfirmWrong(String str) {
		sdkStrings.put(9, str);
	}

	public void setSDKShowTextChoiceConfirmed(String str) {
		sdkStrings.put(10, str);
	}

	public void setSDKShowTextChangePassword(String str) {
		sdkStrings.put(11, str);
	}

	public void setSDKShowTextDrawPattern(String str) {
		sdkStrings.put(12, str);
	}

	public void setSDKShowTextErrorPassword(String str) {
		sdkStrings.put(13, str);
	}

	public void setSDKShowTextErrorNumber(String str) {
		sdkStrings.put(14, str);
	}

	public void setSDKShowTextNumber(String str) {
		sdkStrings.put(15, str);
	}

	public void setSDKShowTextLaterRetry(String str) {
		sdkStrings.put(16, str);
	}

	public void setSDKShowToastSetOk(String str) {
		sdkStrings.put(17, str);
	}

	public void setSDKShowToastErrorMore(String str) {
		sdkStrings.put(18, str);
	}

	/**
	 * Setters for keys 19 to 27 return the text previously stored under the key, following
	 * HashMap.put, or null if there was none.
	 */
	public String setPatternOrFingerprintToUnlock(String str) {
		return sdkStrings.put(19, str);
	}

	public String setFingerPrintText0(String str) {
		return sdkStrings.put(20, str);
	}

	public String setFingerPrintText1(String str) {
		return sdkStrings.put(21, str);
	}

	public String setFingerPrintText2(String str) {
		return sdkStrings.put(22, str);
	}

	public String setFingerPrintText3(String str) {
		return sdkStrings.put(23, str);
	}

	public String setFingerPrintText4(String str) {
		return sdkStrings.put(24, str);
	}

	public String setFingerPrintText5(String str) {
		return sdkStrings.put(25, str);
	}

	public String setFingerPrintText6(String str) {
		return sdkStrings.put(26, str);
	}

	/**
	 * Writes key 27 of the current table, like every other setter, so it has to be called after
	 * getInstance has picked the intended language.
	 */
	public String setSDKForgetPassword(String str) {
		return sdkStrings.put(27, str);
	}

}
