/*
 * Holds the reply to a store app request, as returned by StoreParseReceive.parseAppStoreReceive to
 * both connection handlers: three hash strings, a list of AppEntity items and an int priority
 * value. The getters and setters are plain and do not check what is stored.
 */
package com.selvirix.mam.store;

import com.selvirix.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

public class AppStoreReceiveEntity
{
    /**
     * The three hash strings default to empty rather than null, so calling equals on them works
     * before any value is set.
     */
    private String appClassListHash = "";
    private String recommentAppListHash = "";
    private String storeAppListHash = "";
    /**
     * Starts as an empty list, so an unset reply can be iterated; the setter can still replace it
     * with null.
     */
    private List<AppEntity> storeAppList = new ArrayList<AppEntity>();
    private int nextAppPrority = -1;
    
    public String getAppClassListHash()
    {
        return appClassListHash;
    }
    
    public void setAppClassListHash(String appClassListHash)
    {
        this.appClassListHash = appClassListHash;
    }
    
    public String getRecommentAppListHash()
    {
        return recommentAppListHash;
    }
    
    public void setRecommentAppListHash(String recommentAppListHash)
    {
        this.recommentAppListHash = recommentAppListHash;
    }
    
    public String getStoreAppListHash()
    {
        return storeAppListHash;
    }
    
    public void setStoreAppListHash(String storeAppListHash)
    {
        this.storeAppListHash = storeAppListHash;
    }
    
    public List<AppEntity> getStoreAppList()
    {
        return storeAppList;
    }
    
    public void setStoreAppList(List<AppEntity> storeAppList)
    {
        this.storeAppList = storeAppList;
    }
    
    public int getNextAppPrority()
    {
        return nextAppPrority;
    }
    
    public void setNextAppPrority(int nextAppPrority)
    {
        this.nextAppPrority = nextAppPrority;
    }
    
}
