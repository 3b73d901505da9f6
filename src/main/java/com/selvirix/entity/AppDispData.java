package com.selvirix.entity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;

import java.io.Serializable;

/**
 * Equality uses appId only, ignoring case. Ordering uses positionInClass only, so compareTo and
 * equals can disagree for sorted collections.
 */
public class AppDispData implements Serializable, Comparable<AppDispData> {
    /**
     * Changing this id makes serialized data written before the change unreadable.
     */
    private static final long serialVersionUID = -6310135122265878878L;

    private String appId;
    private String appType = "";
    private String appName = "";
    private String iconUrl = "";
    private String resInnerAddress = "";
    private String resOuterAddress = "";
    /**
     * The default is the non-empty "privateDesktop", so a caller who never sets this field still
     * gets a remote type.
     */
    private String remotetType = "privateDesktop";
    private String webUrl = "";
    private String category;
    /**
     * Drawable is not Serializable in Android, so the field is transient and is not kept when an
     * instance is serialized.
     */
    private transient Drawable drawable;
    @Deprecated
    private int resPort;
    
    private String version = "";
    
	private String appKey = ""; // 应用标识
	
	/**
	 * An int flag: 1 shows the top bar and is the default.
	 */
	private int isShowTopBar = 1;//是否显示头部栏,默认显示
	
	private String applicationID="";//应用ID
	
	private String installType="";//安装方式

    private String updateType="";//更新检测方式
        
    private String postParam = ""; // 带入参数的提交方式

    private String loginParameter = ""; // 登录参数
    
    private String parameterKey = ""; // 参数密钥
    private boolean ifUniformLogin = true;//是否统一登录
    /**
     * 0 means HTTP header parameters, 1 means HTTP parameters, as the inline comment says. Other
     * values are stored unchecked.
     */
    private int uniformLoginType = 0;//统一登录参数类型 0：http头部参数；1：http参数
    private int secretType = 1;//是否加密
    private boolean isBase64 = false;//是否Base64编码

    private int shortVersion = 0;

    private int positionInClass;

    private boolean authorized = false;
    
    private String showPostion;
    
    private String msgCountUrl = ""; // 获取应用消息数url
    
    public String getInstallType() {
		return installType;
	}

	public void setInstallType(String installType) {
		this.installType = installType;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}


	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}


	
	
	public int getIsShowTopBar() {
		return isShowTopBar;
	}

	public void setIsShowTopBar(int isShowTopBar) {
		this.isShowTopBar = isShowTopBar;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public AppDispData() {
        
    }
    
    public AppDispData (String appType) {
        this.appType = appType;
    }
    
    @Override
    public boolean equals (Object app) {
        if (this == app) {
            return true;
        }
        // An instance with a null appId equals only itself.
        if (app == null ||
            appId == null) {
            return false;
        }
        
        if (app instanceof AppDispData) {
            AppDispData appData = (AppDispData)app;
            if (appData.appId != null) {
                // Case-insensitive, so "AbC" equals "abc". hashCode agrees with this.
                return appId.equalsIgnoreCase(appData.appId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return CommonUtils.ignoreCaseHashCode(appId);
    }
    
    /** 
     * @Title: setShortVersion 
     * @Description: 设置版本号
     * @param shortversion
     * @return void
     */
    
    public void setShortVersion(int shortversion) {
        this.shortVersion = shortversion;
    }
    
    /** 
     * @Title: getShortVersion 
     * @Description: 获取版本号
     * @param
     * @return int
     */
    
    public int getShortVersion() {
        return shortVersion;
    }

    /** 
     * @Title: setAuthorizeFlag 
     * @Description: 设置应用是否授权
     * @param flag
     * @return void
     */
    
    public void setAuthorizeFlag(boolean flag) {
        this.authorized = flag;
    }
    
    /** 
     * @Title: getAuthorizeFlag 
     * @Description: 获取应用授权标志
     * @param
     * @return boolean
     */
    
    public boolean getAuthorizeFlag() {
        return this.authorized;
    }
    
    /** 
     * @Title: setIfUniformLogin 
     * @Description: 设置是否统一登录
     * @param ifUniformLogin
     * @return void
     */
    
    public void setIfUniformLogin(boolean ifUniformLogin) {
    	this.ifUniformLogin = ifUniformLogin;
    }
    
    /** 
     * @Title: getIfUniformLogin 
     * @Description: 获取应用是否统一登录
     * @param
     * @return boolean
     */
    
    public boolean getIfUniformLogin() {
        return this.ifUniformLogin;
    }
    
    /** 
     * @Title: setUniformLoginType 
     * @Description: 设置统一登录参数类型
     * @param uniformLoginType
     * @return void
     */
    
    public void setUniformLoginType(int uniformLoginType) {
    	this.uniformLoginType = uniformLoginType;
    }

    /** 
     * @Title: getUniformLoginType 
     * @Description: 获取统一登录参数类型
     * @param
     * @return int
     */
    
    public int getUniformLoginType() {
        return this.uniformLoginType;
    }
    
    /** 
     * @Title: setSecretType 
     * @Description: 设置是否加密
     * @param secretType
     * @return void
     */
    
    public void setSecretType(int secretType) {
    	this.secretType = secretType;
    }

    /** 
     * @Title: getSecretType 
     * @Description: 获取是否加密类型 
     * @param
     * @return int
     */
    
    public int getSecretType() {
        return this.secretType;
    }    
    
    /** 
     * @Title: setIsBase64 
     * @Description: 设置是否Base64编码
     * @param isBase64
     * @return void
     */
    
    public void setIsBase64(boolean isBase64) {
    	this.isBase64 = isBase64;
    }
    
    /** 
     * @Title: getIsBase64 
     * @Description: 获取是否Base64编码 
     * @param
     * @return boolean
     */
    
    public boolean getIsBase64() {
        return this.isBase64;
    } 
    
    /** 
     * @Title: setPostParam 
     * @Description: 设置提交参数，主要是设置是否带入参数提交
     * @param postParam
     * @return void
     */
    public void setPostParam(String postParam) {
        this.postParam = postParam;
    }
    
    /** 
     * @Title: getPostParam 
     * @Description: 获取具体值
     * @param
     * @return String
     */
    public String getPostParam() {
        return postParam;
    }
    
    /** 
     * @Title: setLoginParameter 
     * @Description: 设置登录参数
     * @param loginParameter
     * @return void
     */
    public void setLoginParameter(String loginParameter) {
        this.loginParameter = loginParameter;
    }
    
    /** 
     * @Title: getLoginParameter 
     * @Description: 获取登录参数
     * @param
     * @return String
     */
    public String getLoginParameter() {
        return loginParameter;
    }
    
    /** 
     * @Title: setParameterKey 
     * @Description: 设置参数密钥
     * @param parameterKey
     * @return void
     */
    public void setParameterKey(String parameterKey) {
    	this.parameterKey = parameterKey;
    }
    
    /** 
     * @Title: getParameterKey 
     * @Description: 获取参数密钥
     * @param
     * @return String
     */
    public String getParameterKey() {
        return parameterKey;
    }
    
    /** 
     * @Title: getAppId 
     * @Description: 获取应用ID
     * @param
     * @return String
     */
    
    public String getAppId() {
        return appId;
    }

    /** 
     * @Title: setAppId 
     * @Description: 设置应用ID
     * @param appId
     * @return void
     */
    
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** 
     * @Title: getAppType 
     * @Description: 获取应用类型
     * @param
     * @return String
     */
    
    public String getAppType() {
        return appType;
    }

    /** 
     * @Title: setAppType 
     * @Description: 设置应用类型
     * @param appType
     * @return void
     */
    
    public void setAppType(String appType) {
        this.appType = appType;
    }

    /** 
     * @Title: getAppName 
     * @Description: 获取应用名称
     * @param
     * @return String
     */
    
    public String getAppName() {
        return appName;
    }

    /** 
     * @Title: setAppName 
     * @Description: 设置应用名称
     * @param appName
     * @return void
     */
    
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** 
     * @Title: getIconUrl 
     * @Description: 获取ICON地址
     * @param
     * @return String
     */
    
    public String getIconUrl() {
        return iconUrl;
    }

    
    /** 
     * @Title: setIconUrl 
     * @Description: 设置ICON地址
     * @param iconUrl
     * @return void
     */
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Deprecated
    /** 
     * @Title: getResPort 
     * @Description: 获取资源端口 (已废弃)
     * @param
     * @return int
     */
    
    public int getResPort() {
        // Always returns 0, whatever was passed to setResPort.
        return 0;
    }
    
    @Deprecated
    /** 
     * @Title: setResPort 
     * @Description: 设置资源端口 (已废弃)
     * @param resPort
     * @return void
     */
    
    public void setResPort(int resPort) {
        // Ignores the argument and always stores 0, so the resource port can no longer be set.
        this.resPort = 0;
    }
    
    /** 
     * @Title: getResInnerAddress 
     * @Description: 获取资源内网地址
     * @param
     * @return String
     */
    
    public String getResInnerAddress() {
        return resInnerAddress;
    }

    /** 
     * @Title: setResInnerAddress 
     * @Description: 设置资源内网地址
     * @param resInnerAddress
     * @return void
     */
    
    public void setResInnerAddress(String resInnerAddress) {
        this.resInnerAddress = resInnerAddress;
    }

    /** 
     * @Title: getResOuterAddress 
     * @Description: 获取资源外网地址
     * @param
     * @return String
     */
    
    public String getResOuterAddress() {
        return resOuterAddress;
    }

    /** 
     * @Title: setResOuterAddress 
     * @Description: 设置资源外网地址
     * @param resOuterAddress
     * @return void
     */
    
    public void setResOuterAddress(String resOuterAddress) {
        this.resOuterAddress = resOuterAddress;
    }

    /** 
     * @Title: getCategory 
     * @Description: 获取类别
     * @param
     * @return String
     */
    
    public String getCategory() {
        return category;
    }

    /** 
     * @Title: setCategory 
     * @Description: 设置类别
     * @param category
     * @return void
     */
    
    public void setCategory(String category) {
        this.category = category;
    }

    /** 
     * @Title: getRemotetType 
     * @Description: 获取远程应用类型
     * @param 
     * @return String
     */
    
    public String getRemotetType() {
        return remotetType;
    }

    /** 
     * @Title: setRemotetType 
     * @Description: 设置远程应用类型
     * @param remotetType
     * @return void
     */
    
    public void setRemotetType(String remotetType) {
        this.remotetType = remotetType;
    }

    /** 
     * @Title: getWebUrl 
     * @Description: 获取web应用Url
     * @param 
     * @return String
     */
    
    public String getWebUrl() {
        return webUrl;
    }

    /** 
     * @Title: setWebUrl 
     * @Description: 设置web应用Url
     * @param webUrl
     * @return void
     */
    
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }


    /** 
     * @Title: getOutResourceUrl 
     * @Description: 获取外网资源地址
     * @param 
     * @return String
     */
    
    public String getOutResourceUrl() {
        // Null or empty resOuterAddress gives null rather than a URL without a host, so callers
        // must handle null.
        if (TextUtils.isEmpty(resOuterAddress)) {
            return null;
        }
        if (DBInodeParam.getResHttpsPort() > 0) {
            return "https://" + resOuterAddress + iconUrl;
        } else {
            return "http://" + resOuterAddress + iconUrl;
        }
    }

    /** 
     * @Title: getInnerResourceUrl 
     * @Description: 获取内网资源地址
     * @param 
     * @return String
     */
    
    public String getInnerResourceUrl() {
        // Same rule as getOutResourceUrl, using the inner address: null when the address is empty.
        if (TextUtils.isEmpty(resInnerAddress)) {
            return null;
        }
        if (DBInodeParam.getResHttpsPort() > 0) {
            return "https://" + resInnerAddress + iconUrl;
        } else {
            return "http://" + resInnerAddress + iconUrl;
        }
    }

    /** 
     * @Title: getDrawable 
     * @Description: 获取图片
     * @param 
     * @return Drawable
     */
    
    public Drawable getDrawable() {
        return drawable;
    }

    /** 
     * @Title: setDrawable 
     * @Description: 设置图片
     * @param drawable
     * @return void
     */
    
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }


	public void setVersion(String version) {
		this.version = version;
	}
	
	  
    /** 
     * @Title: getVersion 
     * @Description: 获取版本号
     * @param
     * @return String
     */
    
    public String getVersion() {
        return version;
    }

    /** 
     * @Title: setMsgCountUrl 
     * @Description: 设置应用消息数url
     * @param msgUrl
     * @return void
     */
    
    public void setMsgCountUrl(String msgUrl) {
        this.msgCountUrl = msgUrl;
    }
    
    /** 
     * @Title: getMsgCountUrl 
     * @Description: 获取应用消息数url
     * @param
     * @return String
     */
    
    public String getMsgCountUrl() {
        return msgCountUrl;
    }

	public String getShowPostion() {
		return showPostion;
	}

	public void setShowPostion(String showPostion) {
		this.showPostion = showPostion;
	}

	public void setPositionInClass(int positionInClass) {
		this.positionInClass = positionInClass;
	}

	public int getPositionInClass() {
		return positionInClass;
	}

	@Override
	public int compareTo(AppDispData another) {
		// Plain subtraction can overflow for values far apart, for example Integer.MIN_VALUE
		// against 1. It is correct when positions are small non-negative indexes.
		return this.positionInClass - another.positionInClass;
	}
}
