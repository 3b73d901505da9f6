/*
 * Holds one device security policy as eight independent checks: root, system version, location
 * fence, SIM binding, SD card, network, GPS and hotspot. Each check has an enable flag, an alarm
 * flag, an action string and a tip string. Some checks add their own settings, such as the minimum
 * Android version, the fence centre and radius, or switches that force a feature off. The class is
 * a serializable bean with no logic beyond accessors and equals, which compares every setting
 * except securityPolicyId.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class NewCheckPolicy implements Serializable 
{
	/**
	 * Fixed so that serialized policies still deserialize after compatible field changes; change
	 * it only when the old stored form should be rejected.
	 */
	private static final long serialVersionUID = 5014004555260234256L;
	
	/**
	 * Identifies the policy but is left out of equals, so two policies with different ids and
	 * identical settings compare equal.
	 */
	private String securityPolicyId = "";
	
	//root越狱检测
	private boolean ifUseRootConf = true;//是否启用
	private String rootIllegalActions = "";//违规行为
	private String rootIllegalTip = "";//消息提示
	/**
	 * This flag, like the network and hotspot alarm flags, has no initializer and relies on Java's
	 * default of false.
	 */
	private boolean rootIfAlarm;//是否告警
	
	//系统版本检测
	private boolean ifUseSysVersionConf = false;//是否启用
	private boolean sysVersionIfAlarm = false;//是否告警
	/**
	 * Starts at 9 and is stored exactly as given; no range check is applied here.
	 */
	private int androidLowVersionValue = 9;
	private String sysVersionIllegalActions = "";//违规行为
	private String sysVersionIllegalTip = "";//消息提示
	
	//位置电子围栏检测
	private boolean isUseMapConf = false;//是否启用
	private String mapIllegalActions = "";//违规行为
	private String mapIllegalTip = "";//消息提示	
	/**
	 * The coordinates and radius default to 0 and are taken as given; equals compares them with
	 * ==, so they must match exactly, with no tolerance.
	 */
	private double mapLongitude = 0;//经度
	private double mapLatitude = 0;//纬度
	private boolean mapIfAlarm = false;//是否告警
	private int mapRadius = 0;//半径距离
	
	//绑定sim卡检测
	private boolean isBindSim = false;//绑定SIM卡
	private String imsiIllegalActions = "";	//违规行为
	private String imsiIllegalTip = "";	//消息提示
	private boolean simBindIfAlarm = false;//是否告警
	
	//绑定sdcard 检测
	private boolean isBindSDCard = false;//绑定SD卡
	private String sdcardIllegalActions = "";//违规行为
	private String sdcardIllegalTip = "";//消息提示		
	private boolean sdCardIfAlarm = false;//是否告警
	/**
	 * Separate from isBindSDCard, so checking for a card and binding a specific card can be
	 * switched on independently.
	 */
	private boolean isCheckSdCard = false;//是否检测sdCard
	
	//网络检测
	private boolean isNetForbidden = false;//禁用网络（wifi, 移动网络）
	private String netForbiddenActions = "";//违规行为
	private String netForbiddenTip = "";//消息提示
	private boolean netForbiddenIfAlarm;//是否告警
	/**
	 * Independent of isNetForbidden; nothing here prevents both flags from being set at once.
	 */
	private boolean isNetMustEnable = false;//强制使用移动网络
	
	//GPS检测
	private boolean ifGpsCheck = false;//是否检测GPS
	private String gpsIllegalActions = "";//违规行为
	private String gpsIllegalTip = "";//消息提示
	private boolean gpsIfAlarm = false;//是否告警
	/**
	 * Separate from ifGpsCheck; either one can be set without the other.
	 */
	private boolean ifAbortGPS = false;//是否强制关闭GPS
	
	//检测热点
	private boolean ifHotspotCheck = false;//拒绝wifi热点连接
	/**
	 * Like ifHotspotCheck, this defaults to false; its accessors are isAbortHotspot and
	 * setAbortHotspot.
	 */
	private boolean isAbortHotspot = false;//关闭wifi热点
	private boolean hotspotIfAlarm;//wifi热点是否告警
	private String hotspotIllegalTip = "";//消息提示
	private String hotspotIllegalActions = "";//违规行为
	/**
	 * Leaves every field at its initializer, so a new policy has root detection on and all other
	 * checks off.
	 */
	public NewCheckPolicy()
	{
		
	}


	//检测信息id
	public String getSecurityPolicyId() 
	{		
		return securityPolicyId;
	}


	public void setSecurityPolicyId(String securityPolicyId) 
	{		
		this.securityPolicyId = securityPolicyId;
	}


	//是否使用root配置
	public boolean getIfUseRootConf() 
	{		
		return ifUseRootConf;
	}


	public void setIfUseRootConf(boolean ifUseRootConf) 
	{		
		this.ifUseRootConf = ifUseRootConf;
	}	
	
	
	/**
	 * Setters throughout store the argument without checks, including null. Keep the string fields
	 * non-null, because equals calls equals on this object's strings.
	 */
	public void setRootIllegalTip(String rootIllegalTip) 
	{
		this.rootIllegalTip = rootIllegalTip;
	}


	//获取消息提示
	public String getRootIllegalTip() 
	{
		return rootIllegalTip;
	}
	
	
	//设置系统违规提示
	public void setSysVersionIllegalTip(String sysVersionIllegalTip)
	{
		this.sysVersionIllegalTip = sysVersionIllegalTip;
	}
	
	
	//获取系统违规提示
	public String getSysVersionIllegalTip()
	{
		return sysVersionIllegalTip;
	}


	//设置系统违规行为
	public void setSysVersionIllegalActions(String illegalActions)
	{
		sysVersionIllegalActions = illegalActions;
	}
	
	
	//获取系统违规行为
	public String getSysVersionIllegalActions()
	{
		return sysVersionIllegalActions;
	}	
	
	
	//设置android版本号
	public void setAndroidLowVersionValue(int androidLowVersionValue)
	{
		this.androidLowVersionValue = androidLowVersionValue;
	}	
	
	
	//获取android版本号	
	public int getAndroidLowVersionValue()
	{
		return androidLowVersionValue;
	}	
	
	
	//设置越界违规提示
	public void setMapIllegalTip(String mapIllegalTip)
	{
		this.mapIllegalTip = mapIllegalTip;
	}
	
	
	public String getMapIllegalTip()
	{
		return mapIllegalTip;
	}
	
	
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
	
	
	public void setMapRadius(int mapRadius)
	{
		this.mapRadius = mapRadius;
	}
	
	
	//获取root违规行为
	public String getRootIllegalActions()
	{
		return rootIllegalActions;
	}
	
	
	//设置root违规行为
	public void setRootIllegalActions(String illegalActions)
	{
		rootIllegalActions = illegalActions;
	}	
	
	
	//获取是否使用系统配置信息
	public boolean getIfUseSysVersionConf()
	{
		return ifUseSysVersionConf;
	}
	
	
	//设置是否使用系统配置信息
	public void setIfUseSysVersionConf(boolean ifUseSysVersionConf)
	{
		this.ifUseSysVersionConf = ifUseSysVersionConf;
	}	
	
	
	//是否启用地图配置
	public boolean getIsUseMapConf()
	{
		return isUseMapConf;
	}
	
	
	//设置是否启用地图配置
	public void setIsUseMapConf(boolean isUseMapConf)
	{
		this.isUseMapConf = isUseMapConf;
	}	
	
	
	//获取地图配置违规行为
	public String getMapIllegalActions()
	{
		return mapIllegalActions;
	}
	
	
	//设置地图配置违规行为
	public void setMapIllegalActions(String illegalActions)
	{
		mapIllegalActions = illegalActions;
	}	
	
	
	//设置是否启用地图配置
	public void setUseMapConf(boolean isUseMapConf)
	{
		// Writes the same field as setIsUseMapConf; both names exist, so either one changes the
		// fence check.
		this.isUseMapConf = isUseMapConf;		
	}

	
	//是否与用户绑定SIM卡
	public boolean getIsSimBind()
	{
		// The accessor names say SimBind while the fields are isBindSim, imsiIllegalActions and
		// imsiIllegalTip, so search by field name when tracing uses.
		return this.isBindSim;
	}
	
	
	//设置是否与用户绑定SIM卡
	public void setIsSimBind(boolean bBind)
	{
		this.isBindSim = bBind;
	}	

	
	//设置SIM卡IMSI违规行为
	public void setSimBindIllegalActions(String illegalActions)
	{
		imsiIllegalActions = illegalActions;
	}
	
	
	//获取SIM卡IMSI违规行为
	public String getSimBindIllegalActions()
	{
		return imsiIllegalActions;
	}
	
	
	//设置SIM卡IMSI消息提示
	public void setSimBindIllegalTip(String tips)
	{
		imsiIllegalTip = tips;
	}
	
	
	//获取SIM卡IMSI消息提示
	public String getSimBindIllegalTip()
	{
		return imsiIllegalTip;
	}
	
	
	//是否强制使用移动网络
	public boolean getIfNetMustEnable()
	{
		return this.isNetMustEnable;
	}
	
	
	//设置是否强制使用移动网络
	public void setNetMustEnable(boolean isNetMustEnable)
	{
		this.isNetMustEnable = isNetMustEnable;
	}
	
	
	//是否与用户绑定SDCard
	public boolean getIsBindSdCard()
	{
		return this.isBindSDCard;
	}
	
	
	//设置是否与用户绑定SDCard
	public void setIsBindSdCard(boolean bBind)
	{
		this.isBindSDCard = bBind;
	}			
 
	
	//是否检测是否插了SDCard
	public boolean getIsCheckSdCard()
	{
		return isCheckSdCard;
	}
	
	
	//设置是否检测是否插了SDCard
	public void setIsCheckSdCard(boolean isCheckSdCard)
	{
		this.isCheckSdCard = isCheckSdCard;
	}	
	
	
	//获取SDCard绑定违规行为
	public String getSdCardIllegalActions()
	{
		return sdcardIllegalActions;
	}
	
	
	//设置SDCard绑定违规行为
	public void setSdCardIllegalActions(String actions)
	{
		this.sdcardIllegalActions = actions;
	}
	

	//获取SDCard绑定违规提示
	public String getSdCardIllegalTips()
	{
		// The plural "Tips" in these accessor names maps to the single sdcardIllegalTip field.
		return sdcardIllegalTip;
	}
	
	
	//设置SDCard绑定违规提示
	public void setSdCardIllegalTips(String tips)
	{
		this.sdcardIllegalTip = tips;
	}	
	
	
	/**
	 * Alarm flags mostly use is-prefixed getters while enable flags mostly use get-prefixed ones,
	 * so property names differ in style between the two groups.
	 */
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
	
	
	public boolean isGpsIfAlarm() 
	{
		return gpsIfAlarm;
	}


	public void setGpsIfAlarm(boolean gpsIfAlarm) 
	{
		this.gpsIfAlarm = gpsIfAlarm;
	}


	/**
	 * Backs isNetForbidden; the matching alarm accessors are setIfNetForbiddenAlarm and
	 * getIfNetForbiddenAlarm.
	 */
	public boolean getIfNetForbidden()
	{
		return isNetForbidden;
	}
	
	
	public void setIfNetForbidden(boolean forbidden)
	{
		this.isNetForbidden = forbidden;
	}


	public void setIfNetForbiddenAlarm(boolean ifAlarm)
	{
		this.netForbiddenIfAlarm = ifAlarm;
	}


	public boolean getIfNetForbiddenAlarm()
	{
		return this.netForbiddenIfAlarm;
	}
	
	
	/**
	 * The singular "Action" in these names maps to the netForbiddenActions field.
	 */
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


	public boolean getIfGpsCheck() 
	{
		return this.ifGpsCheck;
	}
	
	
	public void setIfGpsCheck(boolean ifGpsCheck)
	{
		this.ifGpsCheck = ifGpsCheck;
	}
	

	public String getGpsIllegalActions() 
	{
		return this.gpsIllegalActions;
	}
	
	
	public void setGpsIllegalActions(String gpsIllegalActions)
	{
		this.gpsIllegalActions = gpsIllegalActions;
	}


	public String getGpsIllegalTip() 
	{
		return this.gpsIllegalTip;
	}
	
	
	public void setGpsIllegalTip(String gpsIllegalTip)
	{
		this.gpsIllegalTip = gpsIllegalTip;
	}


	public boolean getIfAbortGPS() 
	{
		return this.ifAbortGPS;
	}
	
	
	public void setIfAbortGPS(boolean ifAbortGPS)
	{
		this.ifAbortGPS = ifAbortGPS;
	}


	/**
	 * The hotspot group uses is-prefixed getters for all three of its flags, unlike the GPS group.
	 */
	public boolean isIfHotspotCheck() {
		return ifHotspotCheck;
	}


	public void setIfHotspotCheck(boolean ifHotspotCheck) {
		this.ifHotspotCheck = ifHotspotCheck;
	}


	public boolean isAbortHotspot() {
		return isAbortHotspot;
	}


	public void setAbortHotspot(boolean isAbortHotspot) {
		this.isAbortHotspot = isAbortHotspot;
	}


	public boolean isHotspotIfAlarm() {
		return hotspotIfAlarm;
	}


	public void setHotspotIfAlarm(boolean hotspotIfAlarm) {
		this.hotspotIfAlarm = hotspotIfAlarm;
	}


	public String getHotspotIllegalTip() {
		return hotspotIllegalTip;
	}


	public void setHotspotIllegalTip(String hotspotIllegalTip) {
		this.hotspotIllegalTip = hotspotIllegalTip;
	}


	public String getHotspotIllegalActions() {
		return hotspotIllegalActions;
	}


	public void setHotspotIllegalActions(String hotspotIllegalActions) {
		this.hotspotIllegalActions = hotspotIllegalActions;
	}


	/**
	 * Uses instanceof, so a subclass instance can compare equal to a NewCheckPolicy; the null test
	 * comes first, then the identity shortcut.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if ( o == null)
		{
			return false;
		}
		else if ( this == o )
		{
			return true;
		}
		else if (  o instanceof NewCheckPolicy )
		{
			// Every setting of all eight checks joins a single && chain, so evaluation stops at
			// the first mismatch. A string field that is null on this object throws
			// NullPointerException, while a null on the other side just yields false. When adding
			// a field, add it here too, or policies that differ only in that field will compare
			// equal.
			return 
			rootIllegalActions.equals(((NewCheckPolicy)o).rootIllegalActions)
			&& rootIfAlarm == ((NewCheckPolicy)o).rootIfAlarm
			&& rootIllegalTip.equals(((NewCheckPolicy)o).rootIllegalTip)
			&& ifUseRootConf == ((NewCheckPolicy)o).ifUseRootConf
			
			&& ifUseSysVersionConf ==((NewCheckPolicy)o).ifUseSysVersionConf
			&& sysVersionIfAlarm == ((NewCheckPolicy)o).sysVersionIfAlarm
			&& androidLowVersionValue ==((NewCheckPolicy)o).androidLowVersionValue
			&& sysVersionIllegalActions.equals(((NewCheckPolicy)o).sysVersionIllegalActions)
			&& sysVersionIllegalTip.equals(((NewCheckPolicy)o).sysVersionIllegalTip)
			
			&& isUseMapConf == ((NewCheckPolicy)o).isUseMapConf
			&& mapIllegalActions.equals(((NewCheckPolicy)o).mapIllegalActions)
			&& mapIllegalTip.equals(((NewCheckPolicy)o).mapIllegalTip)
			&& mapLongitude == ((NewCheckPolicy)o).mapLongitude
           && mapLatitude == ((NewCheckPolicy)o).mapLatitude 			
            && mapIfAlarm == ((NewCheckPolicy)o).mapIfAlarm
            && mapRadius == ((NewCheckPolicy)o).mapRadius 			

           	&& isBindSim == ((NewCheckPolicy)o).isBindSim
			&& imsiIllegalActions.equals(((NewCheckPolicy)o).imsiIllegalActions)
			&& imsiIllegalTip.equals(((NewCheckPolicy)o).imsiIllegalTip)
			&& simBindIfAlarm == ((NewCheckPolicy)o).simBindIfAlarm
						
           	&& isBindSDCard == ((NewCheckPolicy) o).isBindSDCard
           	&& isCheckSdCard == ((NewCheckPolicy) o).isCheckSdCard
			&& sdcardIllegalActions.equals(((NewCheckPolicy)o).sdcardIllegalActions)
			&& sdcardIllegalTip.equals(((NewCheckPolicy)o).sdcardIllegalTip)
			&& sdCardIfAlarm == ((NewCheckPolicy)o).sdCardIfAlarm
			
			&& isNetForbidden == ((NewCheckPolicy)o).isNetForbidden
			&& netForbiddenActions.equals(((NewCheckPolicy)o).netForbiddenActions)
			&& netForbiddenTip.equals(((NewCheckPolicy)o).netForbiddenTip)
			&& netForbiddenIfAlarm == ((NewCheckPolicy)o).netForbiddenIfAlarm
			&& isNetMustEnable == ((NewCheckPolicy)o).isNetMustEnable
			
		    && ifGpsCheck == ((NewCheckPolicy)o).ifGpsCheck
           && gpsIllegalActions.equals(((NewCheckPolicy)o).gpsIllegalActions)
           && gpsIllegalTip.equals(((NewCheckPolicy)o).gpsIllegalTip)
           && gpsIfAlarm ==((NewCheckPolicy)o).gpsIfAlarm
           && ifAbortGPS ==((NewCheckPolicy)o).ifAbortGPS

           && ifHotspotCheck == ((NewCheckPolicy)o).ifHotspotCheck
           && isAbortHotspot == ((NewCheckPolicy)o).isAbortHotspot
           && hotspotIfAlarm == ((NewCheckPolicy)o).hotspotIfAlarm
           && hotspotIllegalTip.equals(((NewCheckPolicy)o).hotspotIllegalTip)
           && hotspotIllegalActions.equals(((NewCheckPolicy)o).hotspotIllegalActions)
           ;
		}
		else 
		{
			// An object of any other type, such as a String, is never equal to a policy.
			return false;
		}	
	}
}
