/*
 * Holds the reply to an app-class request, as returned by StoreParseReceive.parseAppClassReceive
 * to both connection handlers: a list of class name strings and a list of AppEntity items.
 */
package com.selvirix.mam.store;

import com.selvirix.entity.AppEntity;

import java.util.List;

public class AppClassReceiveEntity
{
    /**
     * Both lists stay null until a setter runs, so readers must check for null.
     */
    private List<String> appClassList = null;
    
    private List<AppEntity> recommmentAppList = null;
    
    public List<String> getAppClassList()
    {
        return appClassList;
    }
    
    public void setAppClassList(List<String> appClassList)
    {
        this.appClassList = appClassList;
    }
    
    public List<AppEntity> getRecommmentAppList()
    {
        return recommmentAppList;
    }
    
    public void setRecommmentAppList(List<AppEntity> recommmentAppList)
    {
        this.recommmentAppList = recommmentAppList;
    }
    
}
