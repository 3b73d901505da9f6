/*
 * Describes a Wi-Fi policy: a list of SSIDs, a flag saying whether that list is a whitelist, the
 * tip and action strings for violations and an alarm flag. The constructor starts with no SSID
 * list and whitelist mode on, and equals compares the SSID list without regard to order.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.List;

public class WifiPolicy implements Serializable {
    private static final long serialVersionUID = -607288839017148521L;

    private String illegalTip = "";
    private List<String> ssidList;
    private boolean isWhiteSsid;
    private String illegalActions = "";
    private boolean ifAlarm;

    /**
     * ssidList stays null until set, so callers must handle null before iterating it; isWhiteSsid
     * defaults to true.
     */
    public WifiPolicy() {
        this.ssidList = null;
        this.isWhiteSsid = true;
    }

    public void setIllegalTip(String illegalTip) {
        this.illegalTip = illegalTip;
    }

    public String getIllegalTip() {
        return illegalTip;
    }

    public void setSsidList(List<String> ssidList) {
        this.ssidList = ssidList;
    }

    public List<String> getSsidList() {
        return ssidList;
    }

    public boolean isWhiteSsid() {
        return isWhiteSsid;
    }

    public void setIsWhiteSsid(boolean isWhiteSsid) {
        this.isWhiteSsid = isWhiteSsid;
    }

    public void setIllegalActions(String illegalActions) {
        this.illegalActions = illegalActions;
    }

    public String getIllegalActions() {
        return illegalActions;
    }

    public boolean isIfAlarm() {
        return ifAlarm;
    }

    public void setIfAlarm(boolean ifAlarm) {
        this.ifAlarm = ifAlarm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WifiPolicy other = (WifiPolicy) obj;
        if (ifAlarm != other.ifAlarm)
            return false;
        if (illegalActions == null) {
            if (other.illegalActions != null)
                return false;
        } else if (!illegalActions.equals(other.illegalActions))
            return false;
        if (illegalTip == null) {
            if (other.illegalTip != null)
                return false;
        } else if (!illegalTip.equals(other.illegalTip))
            return false;
        if (isWhiteSsid != other.isWhiteSsid)
            return false;
        // A null list equals only another null list, so null and an empty list differ. Non-null
        // lists match when their sizes agree and each contains all of the other's SSIDs, so ['a',
        // 'b'] equals ['b', 'a'].
        if (ssidList == null && other.ssidList != null) {
            return false;
        } else if (ssidList != null && other.ssidList == null) {
            return false;
        } else if (ssidList == null && other.ssidList == null) {
            // Returns true only because every earlier field already matched.
            return true;
        } else {
            if (ssidList.size() == other.ssidList.size()) {
                if (ssidList.containsAll(other.ssidList) && other.ssidList.containsAll(ssidList))
                    return true;
            }
            return false;
        }
    }

}
