package com.selvirix.activity.store;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The iNode Store Web View
 * 
 */
public class DIYWebView extends WebView {

    public DIYWebView(Context context) {
        super(context);
        customSetting();
    }

    /**
     * Constructor used when inflating from XML; every constructor applies the same settings.
     */
    public DIYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customSetting();
    }

    public DIYWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customSetting();
    }

    /**
     * Customs the setting of the web view. The custom setting including :
     * disable scroll bar ; set cache mode.
     */
    private void customSetting() {
        // disable scroll bar
        this.setHorizontalScrollBarEnabled(false);
        // Hidden scroll bars keep embedded pages looking like plain images or panels.
        this.setVerticalScrollBarEnabled(false);

        // prefer cached content, load from network otherwise
        this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

}
