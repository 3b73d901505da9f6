package com.selvirix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The sign-in type grid: as tall as all its rows, so it sits inside the scrolling login form.
 */
public class AuthGridView extends GridView {

    public AuthGridView(Context context) {
        super(context);
    }

    public AuthGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the grid measure every row. The shift keeps the size
        // inside the bits a MeasureSpec has for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
