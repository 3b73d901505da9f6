/*
 * Pairs a show flag kept as a string with a list of secure desktop rules; neither has a default,
 * so both are null until set.
 */
package com.selvirix.entity;

import java.util.List;

public class WorkspaceAppListEntity {
    private String ifShow;
    private List<SecureDesktopRule> softwareRuleList;

    public String getIfShow() {
        return ifShow;
    }

    public void setIfShow(String ifShow) {
        this.ifShow = ifShow;
    }

    public List<SecureDesktopRule> getSoftwareRuleList() {
        return softwareRuleList;
    }

    public void setSoftwareRuleList(List<SecureDesktopRule> softwareRuleList) {
        this.softwareRuleList = softwareRuleList;
    }

}
