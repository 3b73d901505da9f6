/*
 * Holds a serializable device security check policy made of six checks: root, system version, map
 * location, SIM binding, SD card and network ban. Each check has its own alarm flag and, for most
 * checks, an enable flag, plus a pair of strings for the actions to take and the tip to show on a
 * violation. The map check also carries a centre point and radius. The system version check also
 * carries a lowest allowed version. The class only stores values: no setter validates or
 * normalises its input. Two policies count as equal only when every field matches.
 */
package com.selvirix.entity;

import java.io.Serializable;

/**
 * @ClassName: CheckPolicy
 * @Function: 设备安全检查策略实体
 * 
 */

public class CheckPolicy implements Serializable
{
	/**
	 * Kept fixed so that serialized instances still deserialize after the class is rebuilt, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 5014004555260234256L;

	/**
	 * The six *IfAlarm flags have no initializer, so each starts as false. Each is independent of
	 * its check's enable flag and of that check's actions and tip strings.
	 */
	private boolean rootIfAlarm;

	private boolean sysVersionIfAlarm;

	private boolean mapIfAlarm;

	private boolean simBindIfAlarm;

	private boolean sdCardIfAlarm;

	/**
	 * Unlike the other five alarm flags, this one is read and written through
	 * getIfNetForbiddenAlarm and setIfNetForbiddenAlarm rather than is/set accessors.
	 */
	private boolean netForbiddenIfAlarm;

	/**
	 * 具体某个检测项要执行的控制动作
	 */
	private String rootIllegalActions = "";

	/**
	 * 违规时的提示信息
	 */
	private String rootIllegalTip = "";

	/**
	 * 安卓安全策略ROOT违规检测 true：进行ROOT违规， false：不进行ROOT违规
	 */
	private boolean ifUseRootConf = true;
	/**
	 * 是否开启系统版本检查 true：进行系统版本检测 false：不进行系统版本检测
	 */
	private boolean ifUseSysVersionConf = false;
	/**
	 * 保存系统版本检测相关数据 Android系统最低版本
	 */
	private int androidLowVersionValue = 9;

	/**
	 * 具体某个检测项要执行的控制动作
	 */
	private String sysVersionIllegalActions = "";

	/**
	 * 违规时的提示信息
	 */
	private String sysVersionIllegalTip = "";

	/**
	 * 地图类设置 是否使用地图配置 true：配置 false：不配置
	 */
	private boolean isUseMapConf = false;
	/**
	 * 具体某个检测项要执行的控制动作
	 */
	private String mapIllegalActions = "";

	/**
	 * 违规时的提示信息
	 */
	private String mapIllegalTip = "";

	/**
	 * 经度
	 */
	private double mapLongitude = 0;

	/**
	 * 纬度
	 */
	private double mapLatitude = 0;

	/**
	 * 地图半径
	 */
	private int mapRadius = 0;

	/**
	 * 是否绑定SIM卡
	 */
	private boolean isBindSim = false;

	/**
	 * 具体某个检测项要执行的控制动作
	 */
	private String imsiIllegalActions = "";
	/**
	 * 违规时的提示信息
	 */
	private String imsiIllegalTip = "";

	/**
	 * 是否绑定SD卡
	 */
	private boolean isBindSDCard = false;

	/**
	 * 具体某个检测项要执行的控制动作
	 */
	private String sdcardIllegalActions = "";

	/**
	 * 违规时的提示信息
	 */
	private String sdcardIllegalTip = "";
	/**
	 * 是否开启SD存在检测 true:是 false:否
	 */
	private boolean isCheckSdCard = false;

	/**
	 * 是否禁止使用网络
	 */
	private boolean isNetForbidden = false;

	/**
	 * 具体某个检测项要执行的控制动作
	 */
	private String netForbiddenActions = "";

	/**
	 * 违规时的提示信息
	 */
	private String netForbiddenTip = "";

	/**
	 * Of the check enable flags, only the root flag starts as true, so a freshly built policy has
	 * the root check on and every other check off.
	 */
	public boolean getIfUseRootConf()
	{
		return ifUseRootConf;
	}

	public void setIfUseRootConf(boolean ifUseRootConf)
	{
		this.ifUseRootConf = ifUseRootConf;
	}

	public void setRootIllegalTip(String rootIllegalTip)
	{
		this.rootIllegalTip = rootIllegalTip;
	}

	public String getRootIllegalTip()
	{
		return rootIllegalTip;
	}

	public void setSysVersionIllegalTip(String sysVersionIllegalTip)
	{
		this.sysVersionIllegalTip = sysVersionIllegalTip;
	}

	public String getSysVersionIllegalTip()
	{
		return sysVersionIllegalTip;
	}

	public void setSysVersionIllegalActions(String illegalActions)
	{
		this.sysVersionIllegalActions = illegalActions;
	}

	public String getSysVersionIllegalActions()
	{
		return sysVersionIllegalActions;
	}

	/**
	 * Any int is stored as given, with no range check; the field starts at 9 when never set.
	 */
	public void setAndroidLowVersionValue(int androidLowVersionValue)
	{
		this.androidLowVersionValue = androidLowVersionValue;
	}

	public int getAndroidLowVersionValue()
	{
		return androidLowVersionValue;
	}

	public void setMapIllegalTip(String mapIllegalTip)
	{
		this.mapIllegalTip = mapIllegalTip;
	}

	public String getMapIllegalTip()
	{
		return mapIllegalTip;
	}

	/**
	 * Coordinates are stored unchecked. Both start at 0, and equals compares them by bit pattern
	 * rather than with ==.
	 */
	public void setMapLongitude(double mapLongitude)
	{
		this.mapLongitude = mapLongitude;
	}

	public double getMapLongitude()
	{
		return mapLongitude;
	}

	public void setMapLatitude(double mapLatitude)
	{
		this.mapLatitude = mapLatitude;
	}

	public double getMapLatitude()
	{
		return mapLatitude;
	}

	public int getMapRadius()
	{
		return mapRadius;
	}

	/**
	 * The radius is a plain int with no lower bound, so zero or negative values are kept as given.
	 */
	public void setMapRadius(int mapRadius)
	{
		this.mapRadius = mapRadius;
	}

	public String getRootIllegalActions()
	{
		return rootIllegalActions;
	}

	public void setRootIllegalActions(String illegalActions)
	{
		this.rootIllegalActions = illegalActions;
	}

	public boolean getIfUseSysVersionConf()
	{
		return ifUseSysVersionConf;
	}

	public void setIfUseSysVersionConf(boolean ifUseSysVersionConf)
	{
		this.ifUseSysVersionConf = ifUseSysVersionConf;
	}

	public boolean getIsUseMapConf()
	{
		return isUseMapConf;
	}

	/**
	 * This setter and setUseMapConf both write isUseMapConf, so a call to either one overwrites
	 * the value set by the other.
	 */
	public void setIsUseMapConf(boolean isUseMapConf)
	{
		this.isUseMapConf = isUseMapConf;
	}

	public String getMapIllegalActions()
	{
		return mapIllegalActions;
	}

	public void setMapIllegalActions(String illegalActions)
	{
		this.mapIllegalActions = illegalActions;
	}

	/**
	 * This is a second setter for the same isUseMapConf field as setIsUseMapConf, for callers that
	 * use the setUseMapConf name.
	 */
	public void setUseMapConf(boolean isUseMapConf)
	{
		this.isUseMapConf = isUseMapConf;
	}

	/**
	 * The SIM accessors use the SimBind name, but the values live in isBindSim, imsiIllegalActions
	 * and imsiIllegalTip; equals compares them under those field names.
	 */
	public boolean getIsSimBind()
	{
		return isBindSim;
	}

	public void setIsSimBind(boolean bBind)
	{
		this.isBindSim = bBind;
	}

	public void setSimBindIllegalActions(String illegalActions)
	{
		this.imsiIllegalActions = illegalActions;
	}

	public String getSimBindIllegalActions()
	{
		return this.imsiIllegalActions;
	}

	public void setSimBindIllegalTip(String tips)
	{
		this.imsiIllegalTip = tips;
	}

	public String getSimBindIllegalTip()
	{
		return this.imsiIllegalTip;
	}

	public boolean getIsBindSdCard()
	{
		return isBindSDCard;
	}

	public void setIsBindSdCard(boolean bBind)
	{
		this.isBindSDCard = bBind;
	}

	/**
	 * The SD card presence flag and the SD card binding flag are separate switches. They share the
	 * single sdcardIllegalActions and sdcardIllegalTip pair.
	 */
	public boolean getIsCheckSdCard()
	{
		return isCheckSdCard;
	}

	public void setIsCheckSdCard(boolean isCheckSdCard)
	{
		this.isCheckSdCard = isCheckSdCard;
	}

	public String getSdCardIllegalActions()
	{
		return sdcardIllegalActions;
	}

	public void setSdCardIllegalActions(String actions)
	{
		this.sdcardIllegalActions = actions;
	}

	/**
	 * Despite the plural Tips in the accessor names, these read and write the single
	 * sdcardIllegalTip string.
	 */
	public String getSdCardIllegalTips()
	{
		return this.sdcardIllegalTip;
	}

	public void setSdCardIllegalTips(String tips)
	{
		this.sdcardIllegalTip = tips;
	}

	public boolean isRootIfAlarm()
	{
		return rootIfAlarm;
	}

	public void setRootIfAlarm(boolean rootIfAlarm)
	{
		this.rootIfAlarm = rootIfAlarm;
	}

	public boolean isSysVersionIfAlarm()
	{
		return sysVersionIfAlarm;
	}

	public void setSysVersionIfAlarm(boolean sysVersionIfAlarm)
	{
		this.sysVersionIfAlarm = sysVersionIfAlarm;
	}

	public boolean isMapIfAlarm()
	{
		return mapIfAlarm;
	}

	public void setMapIfAlarm(boolean mapIfAlarm)
	{
		this.mapIfAlarm = mapIfAlarm;
	}

	public boolean isSimBindIfAlarm()
	{
		return simBindIfAlarm;
	}

	public void setSimBindIfAlarm(boolean simBindIfAlarm)
	{
		this.simBindIfAlarm = simBindIfAlarm;
	}

	public boolean isSdCardIfAlarm()
	{
		return sdCardIfAlarm;
	}

	public void setSdCardIfAlarm(boolean sdCardIfAlarm)
	{
		this.sdCardIfAlarm = sdCardIfAlarm;
	}

	/**
	 * The enable flag for the network check is stored in isNetForbidden. Its actions are reached
	 * through the singular setNetForbiddenAction and getNetForbiddenAction.
	 */
	public boolean getIfNetForbidden()
	{
		return isNetForbidden;
	}

	public void setIfNetForbidden(boolean forbidden)
	{
		this.isNetForbidden = forbidden;
	}

	public void setIfNetForbiddenAlarm(boolean alarm)
	{
		this.netForbiddenIfAlarm = alarm;
	}

	public boolean getIfNetForbiddenAlarm()
	{
		return this.netForbiddenIfAlarm;
	}

	public void setNetForbiddenAction(String action)
	{
		this.netForbiddenActions = action;
	}

	public String getNetForbiddenAction()
	{
		return this.netForbiddenActions;
	}

	public void setNetForbiddenTip(String tip)
	{
		this.netForbiddenTip = tip;
	}

	public String getNetForbiddenTip()
	{
		return this.netForbiddenTip;
	}

	/**
	 * Compares all 29 fields, returning false at the first one that differs; the order of the
	 * checks does not change the outcome.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This uses getClass rather than instanceof, so an instance of a subclass never equals a
		// plain CheckPolicy, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		CheckPolicy other = (CheckPolicy) obj;
		if (androidLowVersionValue != other.androidLowVersionValue)
			return false;
		if (ifUseRootConf != other.ifUseRootConf)
			return false;
		if (ifUseSysVersionConf != other.ifUseSysVersionConf)
			return false;
		// String fields are compared null-safely, so two nulls match but null and "" do not. The
		// fields start as "", so a null only appears if a setter was passed one.
		if (imsiIllegalActions == null)
		{
			if (other.imsiIllegalActions != null)
				return false;
		}
		else if (!imsiIllegalActions.equals(other.imsiIllegalActions))
			return false;
		if (imsiIllegalTip == null)
		{
			if (other.imsiIllegalTip != null)
				return false;
		}
		else if (!imsiIllegalTip.equals(other.imsiIllegalTip))
			return false;
		if (isBindSDCard != other.isBindSDCard)
			return false;
		if (isBindSim != other.isBindSim)
			return false;
		if (isCheckSdCard != other.isCheckSdCard)
			return false;
		if (isNetForbidden != other.isNetForbidden)
			return false;
		if (isUseMapConf != other.isUseMapConf)
			return false;
		if (mapIfAlarm != other.mapIfAlarm)
			return false;
		if (mapIllegalActions == null)
		{
			if (other.mapIllegalActions != null)
				return false;
		}
		else if (!mapIllegalActions.equals(other.mapIllegalActions))
			return false;

		if (mapIllegalTip == null)
		{
			if (other.mapIllegalTip != null)
				return false;
		}
		else if (!mapIllegalTip.equals(other.mapIllegalTip))
			return false;

		// The doubleToLongBits comparison makes NaN equal NaN, but treats 0.0 and -0.0 as
		// different. For example, a latitude of 0.0 (bits 0) against -0.0 (bits
		// 0x8000000000000000) returns false.
		if (Double.doubleToLongBits(mapLatitude) != Double
				.doubleToLongBits(other.mapLatitude))
			return false;
		if (Double.doubleToLongBits(mapLongitude) != Double
				.doubleToLongBits(other.mapLongitude))
			return false;
		if (mapRadius != other.mapRadius)
			return false;
		if (netForbiddenActions == null)
		{
			if (other.netForbiddenActions != null)
				return false;
		}
		else if (!netForbiddenActions.equals(other.netForbiddenActions))
			return false;
		if (netForbiddenIfAlarm != other.netForbiddenIfAlarm)
			return false;

		if (netForbiddenTip == null)
		{
			if (other.netForbiddenTip != null)
				return false;
		}
		else if (!netForbiddenTip.equals(other.netForbiddenTip))
			return false;

		if (rootIfAlarm != other.rootIfAlarm)
			return false;
		if (rootIllegalActions == null)
		{
			if (other.rootIllegalActions != null)
				return false;
		}
		else if (!rootIllegalActions.equals(other.rootIllegalActions))
			return false;
		if (rootIllegalTip == null)
		{
			if (other.rootIllegalTip != null)
				return false;
		}
		else if (!rootIllegalTip.equals(other.rootIllegalTip))
			return false;
		if (sdCardIfAlarm != other.sdCardIfAlarm)
			return false;
		if (sdcardIllegalActions == null)
		{
			if (other.sdcardIllegalActions != null)
				return false;
		}
		else if (!sdcardIllegalActions.equals(other.sdcardIllegalActions))
			return false;
		if (sdcardIllegalTip == null)
		{
			if (other.sdcardIllegalTip != null)
				return false;
		}
		else if (!sdcardIllegalTip.equals(other.sdcardIllegalTip))
			return false;
		if (simBindIfAlarm != other.simBindIfAlarm)
			return false;
		if (sysVersionIfAlarm != other.sysVersionIfAlarm)
			return false;
		if (sysVersionIllegalActions == null)
		{
			if (other.sysVersionIllegalActions != null)
				return false;
		}
		else if (!sysVersionIllegalActions
				.equals(other.sysVersionIllegalActions))
			return false;

		if (sysVersionIllegalTip == null)
		{
			if (other.sysVersionIllegalTip != null)
				return false;
		}
		else if (!sysVersionIllegalTip.equals(other.sysVersionIllegalTip))
			return false;

		// Reached only after every field has matched.
		return true;
	}
}
