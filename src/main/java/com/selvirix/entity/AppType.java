/*
 * Lists the string values for an app's type; AppEntity's default appType "none" matches TYPE_NONE.
 */
package com.selvirix.entity;

/**
 * 应用类型
 */
public class AppType {

    public static final String TYPE_NONE = "none";

    public static final String TYPE_REMOTE = "remote";

    public static final String TYPE_AD = "advert";

    public static final String TYPE_LOCAL = "local";
    
    public static final String TYPE_WEB = "web";

}
