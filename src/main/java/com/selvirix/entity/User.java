/*
 * Holds one user's login identity: numeric id, name, password, a domain description and domain id,
 * the auth type, an AD account name and password, and a platform user name, plus upload-version
 * and auto-login flags. getNameWithDomain derives the domain-qualified account name from userName
 * and domainId.
 */
package com.selvirix.entity;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = -2192340715110509378L;
    private long id;
    private String userName;
    private String password;
    private String domain = ""; // 域名描述
    private String domainId; // 真实域名
    private AuthType authType;
    private boolean uploadVersion;
    private boolean autoLogin;
    private String adPassword;
    /**
     * Starts as an empty string; the no-argument constructor leaves adUserName, domainId and
     * password null.
     */
    private String platUserName = "";
    private String adUserName; // AD域用户名

    public User() {

    }

    /**
     * Sets adPassword to an empty string rather than taking it as a parameter, and leaves
     * uploadVersion and autoLogin false.
     */
    public User(long id, String userName, String password, String domain, String domainId, AuthType authType,
            String platUserName, String adUserName) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        this.domainId = domainId;
        this.authType = authType;
        this.adPassword = "";
        this.platUserName = platUserName;
        this.adUserName = adUserName;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomainDescription() {
        return domain;
    }

    public void setDomainDescription(String domain) {
        this.domain = domain;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public boolean isUploadVersion() {
        return uploadVersion;
    }

    public void setUploadVersion(boolean uploadVersion) {
        this.uploadVersion = uploadVersion;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getAdPassword() {
        return adPassword;
    }

    public void setAdPassword(String adPassword) {
        this.adPassword = adPassword;
    }

    public String getPlatUserName() {
        return platUserName;
    }

    public void setPlatUserName(String platUserName) {
        this.platUserName = platUserName;
    }

    public String getADUserName() {
        return adUserName;
    }

    public void setADUserName(String adUserName) {
        this.adUserName = adUserName;
    }

    /**
     * userName must be non-null, because indexOf is called on it directly.
     */
    public String getNameWithDomain() {
        String userNameWithDomain = "";
        // A name already containing @ keeps its own domain: the parts around the first @ are
        // trimmed, so ' bob @ corp ' becomes 'bob@corp' and domainId is ignored.
        int at = userName.indexOf("@");
        if (at > -1) {
            userNameWithDomain += userName.substring(0, at).trim() + "@" + userName.substring(at + 1).trim();
        } else {
            if (domainId != null && !"".equals(domainId))
                userNameWithDomain += userName + "@" + domainId;
            else
                userNameWithDomain += userName;
        }
        return userNameWithDomain;
    }
}
