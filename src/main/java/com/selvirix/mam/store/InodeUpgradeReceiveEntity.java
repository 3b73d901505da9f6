/*
 * Carries the reply to an upgrade request: a short version, an upgrade type, a download path and
 * an install size, all strings that default to empty. The download URL getter does not return the
 * stored value as it is. It puts a base address in front of it, read from DBInodeParam and chosen
 * by the current online auth type. The same object can therefore give different URLs if those
 * settings change between calls.
 */
package com.selvirix.mam.store;

import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AuthType;

public class InodeUpgradeReceiveEntity
{
    private String shortVersion = "";
    
    private String upgradeType = "";
    
    private String downLoadUrl = "";
    
    private String installSize = "";

    public InodeUpgradeReceiveEntity()
    {
    	shortVersion = "";
    	upgradeType = "";
    	downLoadUrl = "";
    	installSize = "";
    }
    
    public String getShortVersion()
    {
        return shortVersion;
    }
    
    public void setShortVersion(String shortVersion)
    {
        this.shortVersion = shortVersion;
    }
    
    public String getUpgradeType()
    {
        return upgradeType;
    }
    
    public void setUpgradeType(String upgradeType)
    {
        this.upgradeType = upgradeType;
    }
    
    /**
     * Builds the full URL on each call. With DIRECT auth the outer APK URL is the prefix, and for
     * any other auth type the inner one. For example, prefix P and stored path Q give PQ, with no
     * separator added. A null part is appended as the text null.
     */
    public String getDownLoadUrl()
    {
        StringBuilder resBuilder = new StringBuilder();

        if (AuthType.DIRECT == FuncUtils.getOnlineAuthType())
        {
        	String resOuterAddress = DBInodeParam.getApkOutterUrl();
        	resBuilder.append(resOuterAddress).append(
                        downLoadUrl);
        }
        else
        {
        	String resInnerAddress = DBInodeParam.getApkInnerUrl();
        	resBuilder.append(resInnerAddress).append(
                        downLoadUrl);
        }
        
        return resBuilder.toString();
    }
    
    public void setDownLoadUrl(String downLoadUrl)
    {
        this.downLoadUrl = downLoadUrl;
    }
    
    public String getInstallSize()
    {
        return installSize;
    }
    
    public void setInstallSize(String installSize)
    {
        this.installSize = installSize;
    }
    
    
    
}
