/*
 * Keeps every navigation inside the WebView it is attached to. When a page fails to load, it
 * replaces the page with a bundled asset image picked by the mode passed to the constructor.
 */
package com.selvirix.activity.store;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DIYWebViewClient extends WebViewClient {

    // mode defines the default picture to show   
    private int mode;
    
    public static final int DEFAULT_PICTURE_1 = 1;
    
    public static final int DEFAULT_PICTURE_2 = 2;
    
    public static final int DEFAULT_PICTURE_3 = 3;
    
    public DIYWebViewClient (int mode) {
        this.mode = mode;        
    }
       
    // always load the specified url
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and then returning true tells the WebView the client has handled
        // it, so the page opens in this view and not in another app.
        view.loadUrl(url);
        return true;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String defaultUrl = null;
        // Modes 1 to 3 each select their own asset; any other mode falls to the default branch.
        switch(mode) {
        case DEFAULT_PICTURE_1:
            defaultUrl = "file:///android_asset/webview_default_1.png";
            break;
        case DEFAULT_PICTURE_2:
            defaultUrl = "file:///android_asset/webview_default_2.png";
            break;
        case DEFAULT_PICTURE_3:
            defaultUrl = "file:///android_asset/webview_default_3.png";
            break;
        default:
            defaultUrl = "file:///android_asset/webview_defalut_1.png";
        }
        view.loadUrl(defaultUrl);
    }
    
}
