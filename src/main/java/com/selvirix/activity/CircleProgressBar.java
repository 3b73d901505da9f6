package com.selvirix.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download progress (0-100) of an app in the vertical app list: a filled pie over the icon with
 * the percentage in the middle.
 */
public class CircleProgressBar extends RoundProgressBar {

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after super() returns, so the parent's constructor runs before the pie form is
        // chosen.
        pie = true;
    }
}
