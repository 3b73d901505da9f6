/*
 * Holds one software policy entry: the tip and action strings applied on a violation, an alarm
 * flag, an integer type and the list of software rules it covers. It is Serializable and compares
 * by value; its equals treats the rule list as an unordered collection, while every other field
 * must match exactly.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SoftwareSub implements Serializable {
    private static final long serialVersionUID = 1L;
    private String illegal_tip = "";
    private String illegal_action = "";
    private boolean ifAlarm;
    /**
     * Starts as an empty list, but the setter can replace it with null; equals accepts null on
     * both sides.
     */
    List<SoftwareRule> softwareRuleList = new ArrayList<SoftwareRule>();
    private int type;

    public List<SoftwareRule> getSoftwareRuleList() {
        return softwareRuleList;
    }

    public void setSoftwareRuleList(List<SoftwareRule> softwareRuleList) {
        this.softwareRuleList = softwareRuleList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIllegalTip() {
        return illegal_tip;
    }

    public void setIllegalTip(String illegal_tip) {
        this.illegal_tip = illegal_tip;
    }

    public String getIllegalAction() {
        return illegal_action;
    }

    public void setIllegalAction(String illegal_action) {
        this.illegal_action = illegal_action;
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
        SoftwareSub other = (SoftwareSub) obj;
        if (ifAlarm != other.ifAlarm)
            return false;
        if (illegal_action == null) {
            if (other.illegal_action != null)
                return false;
        } else if (!illegal_action.equals(other.illegal_action))
            return false;
        if (illegal_tip == null) {
            if (other.illegal_tip != null)
                return false;
        } else if (!illegal_tip.equals(other.illegal_tip))
            return false;
        if (type != other.type)
            return false;
        // Null lists are equal only to each other. Otherwise the lists match when they have the
        // same size and each contains all of the other's elements, so [A, B] equals [B, A]; [A, A,
        // B] and [A, B, B] also match under this check.
        if (softwareRuleList == null && other.softwareRuleList != null) {
            return false;
        } else if (softwareRuleList != null && other.softwareRuleList == null) {
            return false;
        } else if (softwareRuleList == null && other.softwareRuleList == null) {
            return true;
        } else {
            if (softwareRuleList.size() == other.softwareRuleList.size()) {
                if (softwareRuleList.containsAll(other.softwareRuleList)
                        && other.softwareRuleList.containsAll(softwareRuleList))
                    return true;
            }
            return false;
        }
    }

}
