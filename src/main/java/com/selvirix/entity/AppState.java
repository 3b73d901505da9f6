/*
 * Gives int codes for app status. STATE_NONE through STATE_INSTALLED (0 to 5) and STATE_UPDATE (6)
 * form one group. STATE_NOT_UPDATE and STATE_IS_UPDATE reuse 0 and 1, so an int alone does not
 * tell which group it belongs to.
 */
package com.selvirix.entity;

/**
 * APP状态
 */
public class AppState {

    public static final int STATE_NONE = 0;

    public static final int STATE_DOWNLOADING = 1;

    public static final int STATE_DOWNLOAD_PAUSE = 2;

    public static final int STATE_WAITING = 3;

    public static final int STATE_DOWNLOADED = 4;
    
    public static final int STATE_INSTALLED = 5;
    
    public static final int STATE_NOT_UPDATE = 0;
    
    public static final int STATE_IS_UPDATE = 1;
    
    public static final int STATE_UPDATE = 6;
    
}
