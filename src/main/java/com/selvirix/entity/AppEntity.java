/*
 * Models one app-store entry: identity, descriptions, size, version, install and update progress,
 * and an unread-message badge. Its URL getters turn relative paths into full URLs on each call. If
 * httpsPort is above zero it is used, otherwise httpPort. The outer resource address is picked
 * when FuncUtils.getOnlineAuthType() returns DIRECT, and the inner one for any other type. Results
 * therefore follow the current auth type, while setters always store the raw path.
 */
package com.selvirix.entity;

import com.selvirix.common.FuncUtils;
import com.selvirix.emopackage.EmoPacketHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** *
 * @Package: com.selvirix.entity
 * @ClassName: AppEntity
 * @Statement: <p/>
 * App
 */
public class AppEntity implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -6310135122265878877L;
    private String appClassName = "";
    private String applicationID;
    
    /**
     * Badge styles for unreadMsgType; a new entity starts with UNREAD_TYPE_NONE.
     */
    public static final int UNREAD_TYPE_READ_DOT = 1;
    public static final int UNREAD_TYPE_NUMBER = 2;
    public static final int UNREAD_TYPE_ICON = 3;
    public static final int UNREAD_TYPE_NONE = 4;
    
    private int unreadMsgType = UNREAD_TYPE_NONE;
    private int unreadMsgNum = 0;
    
    // install
    private String installType;
    
    private String upgradeType;
    
    private int natPort = 0;
    
    /**
     * Sets installType, upgradeType and applicationID to empty strings, since those fields have no
     * initializer and would otherwise be null.
     */
    public AppEntity() {
        super();
        unreadMsgType = UNREAD_TYPE_NONE;
        unreadMsgNum = 0;
        installType = "";
        upgradeType = "";
        applicationID = "";
    }
    
    public String getApplicationID() {
        return applicationID;
    }
    
    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }
    
    public int getNatPort() {
        return natPort;
    }
    
    public void setNatPort(int natPort) {
        this.natPort = natPort;
    }
    
    public String getInstallType() {
        return installType;
    }
    
    public void setInstallType(String installType) {
        this.installType = installType;
    }
    
    public String getUpgradeType() {
        return upgradeType;
    }
    
    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }
    
    private long id;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    private String appId = "";
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    private String appType = "none";
    
    private String name = "";
    
    private String type = "";
    
    private String iconUrl = "";
    
    private String downLoadUrl = "";
    
    private String version = "";
    
    private String newVersion = "";
    
    private long installSize = 0;
    
    private String md5 = "";
    
    private String shortDescription = "";
    
    private String detailDescription = "";
    
    private String featureDescription = "";
    
    private String resInnerAddress; // 资源内网地址 eg:192.168.2.11:8192
    
    private String resOuterAddress; // 资源外网地址 eg:res.example:8192
    
    /**
     * Neither port has a getter; both are read only inside the URL builders, and a value above
     * zero in httpsPort makes it win over httpPort.
     */
    private int httpPort;
    
    private int httpsPort;
    
    /**
     * 相对地址按认证方式和端口拼成完整地址，已是完整地址则原样返回
     */
    public String getIconUrl() {
    	String endUrl ="";
    	if(iconUrl.contains("https://")||iconUrl.contains("http://")){
    		endUrl = iconUrl;
    	}else{
	        // When httpsPort is 0 or less, httpPort is used even if it was never set and is still
	        // 0.
	        if (httpsPort > 0) {
	            // The auth type is fetched on every call, so the same entity can resolve to the
	            // outer address now and to the inner one after the network mode changes.
	            if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
	                endUrl = EmoPacketHelper.makeUrl(resOuterAddress, httpsPort, iconUrl);
	            } else {
	                endUrl = EmoPacketHelper.makeUrl(resInnerAddress, httpsPort, iconUrl);
	            }
	        } else {
	            if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
	                endUrl = EmoPacketHelper.makeUrl(resOuterAddress, httpPort, iconUrl);
	            } else {
	                endUrl = EmoPacketHelper.makeUrl(resInnerAddress, httpPort, iconUrl);
	            }
	        }
    	}
        return endUrl;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public String getDownLoadUrl() {
    	String endUrl ="";
    	// Same absolute-or-relative rule and the same address and port choice as getIconUrl,
    	// applied to downLoadUrl; a null value would throw here too.
    	if(downLoadUrl.contains("https://")||downLoadUrl.contains("http://")){
    		endUrl = downLoadUrl;
    	}else{
	        if (httpsPort > 0) {
	            if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
	                endUrl = EmoPacketHelper.makeUrl(resOuterAddress, httpsPort, downLoadUrl);
	            } else {
	                endUrl = EmoPacketHelper.makeUrl(resInnerAddress, httpsPort, downLoadUrl);
	            }
	        } else {
	            if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
	                endUrl = EmoPacketHelper.makeUrl(resOuterAddress, httpPort, downLoadUrl);
	            } else {
	                endUrl = EmoPacketHelper.makeUrl(resInnerAddress, httpPort, downLoadUrl);
	            }
	        }
    	}
        return endUrl;
    }
    
    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getNewVersion() {
        return newVersion;
    }
    
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    
    public long getInstallSize() {
        return installSize;
    }
    
    /**
     * Converts bytes to mebibytes with two decimals, e.g. 5,242,880 bytes gives "5.00M".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public String getShowSize() {
        double size = (double) installSize / (1024 * 1024);
        return (String.format("%.2f", size) + "M");
    }
    
    /**
     * Same conversion as getShowSize, but on the argument instead of the field, so it works for
     * sizes read from storage without changing this entity.
     */
    public String getShowSizeByDBSize(long installSize) {
        double size = (double) installSize / (1024 * 1024);
        return (String.format("%.2f", size) + "M");
    }
    
    public void setInstallSize(long installSize) {
        this.installSize = installSize;
    }
    
    public String getMd5() {
        return md5;
    }
    
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
    public String getShortDescription() {
        return shortDescription;
    }
    
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
    
    public String getDetailDescription() {
        return detailDescription;
    }
    
    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }
    
    public String getFeatureDescription() {
        return featureDescription;
    }
    
    public void setFeatureDescription(String featureDescription) {
        this.featureDescription = featureDescription;
    }
    
    public String getResInnerAddress() {
        return resInnerAddress;
    }
    
    public void setResInnerAddress(String resInnerAddress) {
        this.resInnerAddress = resInnerAddress;
    }
    
    public String getResOuterAddress() {
        return resOuterAddress;
    }
    
    public void setResOuterAddress(String resOuterAddress) {
        this.resOuterAddress = resOuterAddress;
    }
    
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }
    
    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }
    
    public String getAppClassName() {
        return appClassName;
    }
    
    public void setAppClassName(String appClassName) {
        this.appClassName = appClassName;
    }
    
    public String getAppType() {
        return appType;
    }
    
    public void setAppType(String appType) {
        this.appType = appType;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public List<String> getScreenShotList() {
    	List<String> endStrList = screenShotList;
    	// A null or empty list yields null, not an empty list.
    	if(screenShotList != null && screenShotList.size() != 0){
    		// Only the first entry is checked. If it is absolute, the stored list itself is
    		// returned, not a copy. If it is relative, every entry is run through makeUrl,
    		// including any later absolute ones.
    		if( screenShotList.get(0).contains("https://")|| screenShotList.get(0).contains("http://")){
    		}else{
		    	endStrList = new ArrayList<String>();
		    	if(httpsPort > 0){
					for (String screenShot : screenShotList) {
						// The inner-address URL is always built first and then replaced by the
						// outer one when the auth type is DIRECT, so makeUrl runs twice per entry
						// in that case.
						String endurl = EmoPacketHelper.makeUrl(resInnerAddress,
								httpsPort, screenShot);
						if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
							endurl = EmoPacketHelper.makeUrl(resOuterAddress,
									httpsPort, screenShot);
						}
						endStrList.add(endurl);
					}
				}else{
					for (String screenShot : screenShotList) {
						String endurl = EmoPacketHelper.makeUrl(resInnerAddress,
								httpPort, screenShot);
						if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
							endurl = EmoPacketHelper.makeUrl(resOuterAddress,
									httpPort, screenShot);
						}
						endStrList.add(endurl);
					}
				}
    		}
    	}else{
    		endStrList =null;
    	}
        return endStrList;
    }
    
    public void setScreenShotList(List<String> screenShotList) {
        this.screenShotList = screenShotList;
    }
    
    /**
     * Declared after its accessors, which Java allows. It stays null until setScreenShotList is
     * called.
     */
    private List<String> screenShotList = null;
    
    public boolean isRecommented() {
        return isRecommented;
    }
    
    public void setRecommented(boolean isRecommented) {
        this.isRecommented = isRecommented;
    }
    
    private boolean isRecommented = false;
    
    /**
     * Unlike the icon and download getters, there is no absolute-URL check here, so even an empty
     * dispalyImageUrl is passed to makeUrl with the chosen address and port.
     */
    public String getDispalyImageUrl() {
        if (httpsPort > 0) {
            if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
                return EmoPacketHelper.makeUrl(resOuterAddress, httpsPort, dispalyImageUrl);
            } else {
                return EmoPacketHelper.makeUrl(resInnerAddress, httpsPort, dispalyImageUrl);
            }
        } else {
            if (AuthType.DIRECT == FuncUtils.getOnlineAuthType()) {
                return EmoPacketHelper.makeUrl(resOuterAddress, httpPort, dispalyImageUrl);
            } else {
                return EmoPacketHelper.makeUrl(resInnerAddress, httpPort, dispalyImageUrl);
            }
        }
    }
    
    public void setDispalyImageUrl(String dispalyImageUrl) {
        this.dispalyImageUrl = dispalyImageUrl;
    }
    
    private String dispalyImageUrl = "";
    
    /**
     * The cached URLs are returned exactly as stored, with no address or port resolution.
     */
    public String getIconCachedUrl() {
        return iconCachedUrl;
    }
    
    public void setIconCachedUrl(String iconCachedUrl) {
        this.iconCachedUrl = iconCachedUrl;
    }
    
    private String iconCachedUrl = "";
    
    public String getDownLoadCachedUrl() {
        return downLoadCachedUrl;
    }
    
    public void setDownLoadCachedUrl(String downLoadCachedUrl) {
        this.downLoadCachedUrl = downLoadCachedUrl;
    }
    
    private String downLoadCachedUrl = "";
    
    /**
     * Stored as given; nothing in this class limits it to the AppState codes.
     */
    public int getInstallState() {
        return installState;
    }
    
    public void setInstallState(int installState) {
        this.installState = installState;
    }
    
    private int installState = 0;
    
    public long getDownloadedSize() {
        return downloadedSize;
    }
    
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
    
    private long downloadedSize = 0;
    
    public void setShortVersion(int shortVersion) {
        this.shortVersion = shortVersion;
    }
    
    public int getShortVersion() {
        return shortVersion;
    }
    
    public void setNewShortVersion(int newShortVersion) {
        this.newShortVersion = newShortVersion;
    }
    
    public int getNewShortVersion() {
        return newShortVersion;
    }
    
    /**
     * Held separately from installState and defaults to 0.
     */
    public int getUpdateState() {
        return updateState;
    }
    
    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
    
    private int shortVersion = 0;
    
    private int newShortVersion = 0;
    
    private int updateState = 0;
    
    private int userId = 0;
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    public int getUserId() {
        return userId;
    }

    /** 
     * @Title: setUnreadMsgType 
     * @Description: 设置红点样式
     * @param 
     * @return void
     */
    
    public void setUnreadMsgType(int unreadMsgType) {
        // Not checked against the four UNREAD_TYPE constants. This setter and setUnreadMsgNum do
        // not touch each other's field.
        this.unreadMsgType = unreadMsgType;
    }
    
    /** 
     * @Title: getUnreadMsgType 
     * @Description: 获取红点样式
     * @param 
     * @return int
     */
    
    public int getUnreadMsgType() {
        return unreadMsgType;
    }
    
    /** 
     * @Title: setUnreadMsgNum 
     * @Description: 设置红点消息数
     * @param 
     * @return void
     */
    
    public void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }
    
    /** 
     * @Title: getUnreadMsgNum 
     * @Description: 获取红点消息数
     * @param 
     * @return int
     */
    
    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }
}
