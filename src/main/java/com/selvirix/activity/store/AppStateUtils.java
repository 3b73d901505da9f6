package com.selvirix.activity.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: AppStateUtils
 * @Function: store the state of apps such as installed, downloaded or are
 *            downloading
 */
public class AppStateUtils {

    /**
     * Maps app id to a state code; an app with no entry reads back as state 0.
     */
    private static Map<String, Integer> appStateMap = new HashMap<String, Integer>();

    private static Map<String, Integer> appUpdateMap = new HashMap<String, Integer>();

    // set the state of the specified app
    public static void setAppState(String appId, int appState) {
        // The map is never null here, so every call goes to the put branch; a null map would be
        // recreated but the state would be dropped.
        if (appStateMap == null) {
            appStateMap = new HashMap<String, Integer>();
        } else {
            appStateMap.put(appId, Integer.valueOf(appState));
        }
    }

    // get the state of the specified app
    public static int getAppState(String appId) {
        // Missing ids give 0, which avoids unboxing a null Integer.
        return appStateMap.get(appId) == null ? 0 : appStateMap.get(appId);
    }

    // delete the state of the specified app
    public static void deleteAppState(String appId) {
        if (appStateMap != null && !appStateMap.isEmpty()) {
            appStateMap.remove(appId);
        }
    }

    // get the number of downloading apps
    public static int getDownloadingAppCount() {
        int totalCount = 0;
        // Values unbox to int, so each stored state counts once when it equals the download flag.
        for (int appState : appStateMap.values()) {
            if (appState == AppStoreConstant.FLAG_APP_DOWNLOAD) {
                totalCount++;
            }
        }
        return totalCount;
    }

    // get the id list of the downloading apps
    public static List<String> getDownloadingAppIdList() {
        List<String> listId = new ArrayList<String>();
        Set<Map.Entry<String, Integer>> setMap = appStateMap.entrySet();
        Iterator<Map.Entry<String, Integer>> it = setMap.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> en = it.next();
            // The Integer is compared against an int constant, so it is unboxed and compared by
            // value.
            if (en.getValue() == AppStoreConstant.FLAG_APP_DOWNLOAD) {
                listId.add(en.getKey());
            }
        }
        return listId;
    }

    // clear all the app states
    public static void clearAppState() {
        appStateMap.clear();
    }

    // set the update state of the specified app
    public static void setAppUpdateState(String appId, int appUpdate) {
        if (appUpdateMap == null) {
            appUpdateMap = new HashMap<String, Integer>();
        } else {
            appUpdateMap.put(appId, Integer.valueOf(appUpdate));
        }
    }

    // get the update state of the specified app
    public static int getAppUpdateState(String appId) {
        // Same rule as getAppState: an id with no update entry reads as 0.
        return appUpdateMap.get(appId) == null ? 0 : appUpdateMap.get(appId);
    }

    // delete the update state of the specified app
    public static void deleteAppUpdateState(String appId) {
        if (appUpdateMap != null && !appUpdateMap.isEmpty()) {
            appUpdateMap.remove(appId);
        }
    }
}
