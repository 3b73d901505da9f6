/*
 * Carries one set of device restriction switches as a Serializable value object, and each accessor
 * only stores or returns its field. Every capability starts permitted, so a freshly built instance
 * restricts nothing until setters clear flags. encryptedStorage is the only flag that starts
 * false. Bluetooth and Wi-Fi hold a NewLimitPolicy.AllowState instead of a boolean, so callers
 * compare them against enum constants rather than testing true or false.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class LimitPolicy implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6289055771205063760L;
	/**
	 * Enum-typed rather than boolean and defaults to AllowState.allow; the setter stores whatever
	 * it receives, null included.
	 */
	private NewLimitPolicy.AllowState allowBlueTooth = NewLimitPolicy.AllowState.allow; // 蓝牙
	private boolean allowCamera = true; // 摄像头
	private boolean allowIrda = true; // 红外
	private NewLimitPolicy.AllowState allowWifi = NewLimitPolicy.AllowState.allow; //wifi
	private boolean allowSdCard = true; // SD卡
	private boolean allowGpsUserControl = true; // GPS用户控制
	private boolean allowGps = true; // GPS
	private boolean allowLockScreenWidgets = true; // 锁屏小部件
	private boolean allowMicrophone = true; // 麦克风
	private boolean allowNfc = true; // NFC
	private boolean allowUsbDebug = true; // USB调试
	private boolean allowUsbMassStorage = true; // USB大容量存储
	private boolean allowScreenShot = true; // 截屏
	/**
	 * A new policy does not require encrypted storage, because this flag starts false.
	 */
	private boolean encryptedStorage = false; //加密内存卡
	
	public NewLimitPolicy.AllowState getAllowBlueTooth() {
		return allowBlueTooth;
	}

	public void setAllowBlueTooth(NewLimitPolicy.AllowState allowBlueTooth) {
		this.allowBlueTooth = allowBlueTooth;
	}

	public NewLimitPolicy.AllowState getAllowWifi() {
		return allowWifi;
	}

	public void setAllowWifi(NewLimitPolicy.AllowState allowWifi) {
		this.allowWifi = allowWifi;
	}

	/**
	 * This pair and the isAllowScreenshot/setAllowScreenshot pair below read and write the same
	 * allowScreenShot field, so either spelling may be used.
	 */
	public boolean isAllowScreenShot() {
		return allowScreenShot;
	}
	
	public void setAllowScreenShot(boolean allowScreenShot) {
		this.allowScreenShot = allowScreenShot;
	}
	public boolean isEncryptedStorage() {
		return encryptedStorage;
	}

	public void setEncryptedStorage(boolean encryptedStorage) {
		this.encryptedStorage = encryptedStorage;
	}

	public void setAllowCamera(boolean allowCamera) {
		this.allowCamera = allowCamera;
	}

	public void setAllowIrda(boolean allowIrda) {
		this.allowIrda = allowIrda;
	}

	public void setAllowSdCard(boolean allowSdCard) {
		this.allowSdCard = allowSdCard;
	}

	public void setAllowGpsUserControl(boolean allowGpsUserControl) {
		this.allowGpsUserControl = allowGpsUserControl;
	}

	public void setAllowGps(boolean allowGps) {
		this.allowGps = allowGps;
	}

	public void setAllowLockScreenWidgets(boolean allowLockScreenWidgets) {
		this.allowLockScreenWidgets = allowLockScreenWidgets;
	}

	public void setAllowMicrophone(boolean allowMicrophone) {
		this.allowMicrophone = allowMicrophone;
	}

	public void setAllowNfc(boolean allowNfc) {
		this.allowNfc = allowNfc;
	}

	public void setAllowUsbDebug(boolean allowUsbDebug) {
		this.allowUsbDebug = allowUsbDebug;
	}

	public void setAllowUsbMassStorage(boolean allowUsbMassStorage) {
		this.allowUsbMassStorage = allowUsbMassStorage;
	}

	public boolean getAllowCamera() {
		return allowCamera;
	}

	public boolean getAllowIrda() {
		return allowIrda;
	}

	public boolean getAllowSdCard() {
		return allowSdCard;
	}

	public boolean getAllowGpsUserControl() {
		return allowGpsUserControl;
	}

	public boolean getAllowGps() {
		return allowGps;
	}

	public boolean getAllowLockScreenWidgets() {
		return allowLockScreenWidgets;
	}

	public boolean getAllowMicrophone() {
		return allowMicrophone;
	}

	public boolean getAllowNfc() {
		return allowNfc;
	}

	public boolean getAllowUsbDebug() {
		return allowUsbDebug;
	}

	public boolean getAllowUsbMassStorage() {
		return allowUsbMassStorage;
	}
	/**
	 * Differently cased twin of isAllowScreenShot, backed by the same field.
	 */
	public boolean isAllowScreenshot() {
		return allowScreenShot;
	}

	/**
	 * Writes the same field as setAllowScreenShot, so whichever of the two setters runs last
	 * decides the value.
	 */
	public void setAllowScreenshot(boolean allowScreenshot) {
		this.allowScreenShot = allowScreenshot;
	}
}
