/*
 * Holds three switches for the secure desktop: whether it is on, whether its built-in policy
 * applies, and whether a hide button is added. All start false, so a new instance leaves the
 * desktop off until setIfUseSecDeskTop(true) is called.
 */
package com.selvirix.entity;

/**
 * 安全桌面自带的默认策略
 * 
 */
public class SecDesktopConfigEntity
{
    /*  是否启用安全桌面 */
    private boolean ifUseSecDeskTop = false;

    /* 是否使用内置安全桌面策略 */
    private boolean ifUseDefaultPolicy = false;

    /* 是否添加隐藏按钮 */
    private boolean ifHideSwitchButton = false;

    public boolean isIfUseSecDeskTop()
    {
        return ifUseSecDeskTop;
    }

    public void setIfUseSecDeskTop(boolean ifUseSecDeskTop)
    {
        this.ifUseSecDeskTop = ifUseSecDeskTop;
    }

    public boolean isIfUseDefaultPolicy()
    {
        return ifUseDefaultPolicy;
    }

    public void setIfUseDefaultPolicy(boolean ifUseDefaultPolicy)
    {
        this.ifUseDefaultPolicy = ifUseDefaultPolicy;
    }

    public boolean isIfHideSwitchButton()
    {
        return ifHideSwitchButton;
    }

    public void setIfHideSwitchButton(boolean ifHideSwitchButton)
    {
        this.ifHideSwitchButton = ifHideSwitchButton;
    }

}
