/*
 * Carries a terminal's pending actions and messages together with the resource server's inner and
 * outer addresses and ports. The two address getters append a port chosen from the HTTPS and HTTP
 * ports, so callers receive host-and-port strings rather than the stored bare addresses.
 * requestType tags the request as default, login or heartbeat, and each ActionItem describes one
 * action with its content, app data and version fields.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.List;

public class TerminalAction implements Serializable {

    public static final int DEFAULT_TYPE = 0;
    public static final int LOGIN_TYPE = 1;
    public static final int HEARTBEAT_TYPE = 2;

    private static final long serialVersionUID = -2307582446717359327L;

    private List<ActionItem> actionList;
    private List<MessageEntity> msgList;
    private String resInnerAddress;
    private String resOuterAddress;
    private int httpPort;
    private int httpsPort;
    private int natHttpPort;
    /**
     * Defaults to DEFAULT_TYPE (0) until a caller sets LOGIN_TYPE or HEARTBEAT_TYPE.
     */
    private int requestType = DEFAULT_TYPE;

    public String getResInnerAddress() {
        // Prefers httpsPort when it lies in 1..65534, otherwise falls back to httpPort under the
        // same bounds; with httpsPort 443 the result is address:443, with httpsPort 0 and httpPort
        // 8080 it is address:8080, and if neither is in range the bare address is returned.
        int port = 0;
        if (this.httpsPort > 0 && this.httpsPort < 65535) {
            port = this.httpsPort;
        } else if (this.httpPort > 0 && this.httpPort < 65535) {
            port = this.httpPort;
        }
        if (port > 0 && port < 65535) {
            return this.resInnerAddress + ":" + port;
        } else {
            return this.resInnerAddress;
        }
    }

    public void setResInnerAddress(String resInnerAddress) {
        this.resInnerAddress = resInnerAddress;
    }

    public String getResOuterAddress() {
        // Unlike the inner getter, any positive httpsPort is chosen here without the upper bound,
        // so httpsPort 70000 with httpPort 80 yields the bare outer address instead of falling
        // back to port 80.
        int port = 0;
        if (this.httpsPort > 0) {
            port = this.httpsPort;
        } else {
            port = this.httpPort;
        }
        if (port > 0 && port < 65535) {
            return this.resOuterAddress + ":" + port;
        } else {
            return this.resOuterAddress;
        }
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

    public void setNatHttpPort(int natHttpPort) {
        this.natHttpPort = natHttpPort;
    }

    public List<ActionItem> getActionList() {
        return actionList;
    }

    public void setActionList(List<ActionItem> actionList) {
        this.actionList = actionList;
    }

    public List<MessageEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageEntity> msgList) {
        this.msgList = msgList;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * One action sent to the terminal, identified by actionId and carrying its content, optional
     * app display data and both a string and an integer version.
     */
    public static class ActionItem {

        private String actionId;
        private String IdentityCode;
        private String actionContent;
        private AppDispData appData;
        private String appVersion;
        private int shortVersion;

        public int getshortVersion() {
            return shortVersion;
        }

        public void setShortVersion(int shortVersion) {
            this.shortVersion = shortVersion;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public String getIdentityCode() {
            return IdentityCode;
        }

        public void setIdentityCode(String identityCode) {
            this.IdentityCode = identityCode;
        }

        public String getActionContent() {
            return actionContent;
        }

        public void setActionContent(String actionContent) {
            this.actionContent = actionContent;
        }

        public AppDispData getAppData() {
            return appData;
        }

        public void setAppData(AppDispData appData) {
            this.appData = appData;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
