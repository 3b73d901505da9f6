/*
 * Holds one device restriction policy as a serializable bean: a configuration policy id plus one
 * switch per device feature, where Bluetooth and Wi-Fi take a three-valued AllowState and every
 * other feature takes a boolean. A new instance permits everything: each boolean starts true
 * except encryptedStorage, and both AllowState fields start at allow. Callers fill it through the
 * setters and read it back through the getters. equals compares every field, so two policies match
 * only when all settings and the id agree.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class NewLimitPolicy implements Serializable{

	/**
	 * Fixed serialization id. Changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6289055771205063760L;
	/**
	 * Three values instead of a boolean, so a feature can hold a state other than plain allowed.
	 * equals compares fields of this type with !=, which is exact for enum constants.
	 */
	public enum AllowState {
		mustDisable, allow, mustEnable
	}

	/**
	 * The only setting that starts false, so a fresh policy does not turn on encrypted storage.
	 * equals checks it last.
	 */
	private boolean encryptedStorage ;
	
	public boolean isEncryptedStorage() {
		return encryptedStorage;
	}
	public void setEncryptedStorage(boolean encryptedStorage) {
		this.encryptedStorage = encryptedStorage;
	}
	/**
	 * Starts as an empty string rather than null. The setter still accepts null, which is why
	 * equals compares this field null-safely.
	 */
	private String configPolicyId = "";
	private AllowState allowBlueTooth = AllowState.allow ;
	private boolean allowCamera = true ;
	private boolean allowIrda = true ;
	private AllowState allowWifi = AllowState.allow ;
	private boolean allowSdCard = true ;
	private boolean allowGpsUserControl = true ;
	private boolean allowGps = true ;
	private boolean allowLockScreenWidgets = true ;
	private boolean allowMicrophone = true ;
	private boolean allowNfc = true ;
	private boolean allowUsbDebug = true ;
	private boolean allowUsbMassStorage = true ;
	private boolean allowScreenShot = true ;
	
	
	public String getConfigPolicyId() {
		return configPolicyId;
	}
	public void setConfigPolicyId(String configPolicyId) {
		this.configPolicyId = configPolicyId;
	}
	public void setAllowBlueTooth(AllowState allowBlueTooth) {
		this.allowBlueTooth = allowBlueTooth;
	}
	public void setAllowCamera(boolean allowCamera) {
		this.allowCamera = allowCamera;
	}
	public void setAllowIrda(boolean allowIrda) {
		this.allowIrda = allowIrda;
	}
	public void setAllowWifi(AllowState allowWifi) {
		this.allowWifi = allowWifi;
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
	public AllowState getAllowBlueTooth() {
		return allowBlueTooth;
	}
	public boolean getAllowCamera() {
		return allowCamera;
	}
	public boolean getAllowIrda() {
		return allowIrda;
	}
	public AllowState getAllowWifi() {
		return allowWifi;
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
	 * The accessor spells Screenshot with a lowercase s while the field uses ScreenShot, so bean
	 * tools see a property named allowScreenshot.
	 */
	public boolean isAllowScreenshot() {
		return allowScreenShot;
	}
	public void setAllowScreenshot(boolean allowScreenShot) {
		this.allowScreenShot = allowScreenShot;
	}

	/**
	 * Declared after the other switches, but still compared in equals and serialized like every
	 * other non-static field.
	 */
	private boolean allowModifyTime = true;
	public boolean isAllowModifyTime() {
		return allowModifyTime;
	}

	public void setAllowModifyTime(boolean allowModifyTime) {
		this.allowModifyTime = allowModifyTime;
	}	
	private boolean allowDial = true;

	public boolean isAllowDial() {
		return allowDial;
	}

	public void setAllowDial(boolean allowDial) {
		this.allowDial = allowDial;
	}
	private boolean allowFactoryReset = true;

	public boolean isAllowFactoryReset() {
		return allowFactoryReset;
	}
	public void setAllowFactoryReset(boolean allowFactoryReset) {
		this.allowFactoryReset = allowFactoryReset;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// instance of this class, even with identical settings.
		if (getClass() != obj.getClass())
			return false;
		NewLimitPolicy other = (NewLimitPolicy) obj;
		if (allowBlueTooth != other.allowBlueTooth)
			return false;
		if (allowCamera != other.allowCamera)
			return false;
		if (allowGps != other.allowGps)
			return false;
		if (allowGpsUserControl != other.allowGpsUserControl)
			return false;
		if (allowIrda != other.allowIrda)
			return false;
		if (allowLockScreenWidgets != other.allowLockScreenWidgets)
			return false;
		if (allowMicrophone != other.allowMicrophone)
			return false;
		if (allowNfc != other.allowNfc)
			return false;
		if (allowScreenShot != other.allowScreenShot)
			return false;
		if (allowSdCard != other.allowSdCard)
			return false;
		if (allowUsbDebug != other.allowUsbDebug)
			return false;
		if (allowUsbMassStorage != other.allowUsbMassStorage)
			return false;
		if (allowWifi != other.allowWifi)
			return false;
		if (allowDial != other.allowDial)
			return false;
		if (allowFactoryReset != other.allowFactoryReset)
			return false;
		if (allowModifyTime != other.allowModifyTime)
			return false;
		// Null-safe id comparison: two null ids match and a null id never matches a non-null one.
		// Otherwise String.equals decides, so an empty id and a null id differ.
		if (configPolicyId == null) {
			if (other.configPolicyId != null)
				return false;
		} else if (!configPolicyId.equals(other.configPolicyId))
			return false;
		if (encryptedStorage != other.encryptedStorage)
			return false;
		return true;
	}
}
