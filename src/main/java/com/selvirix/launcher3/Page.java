package com.selvirix.launcher3;

import android.view.View;

/**
 * Child-management operations limited to the views on one page: lookup by index, removal and a
 * count.
 */
interface Page {

    public int indexOfChildOnPage(View v);
    public void removeAllViewsOnPage();
    public void removeViewOnPageAt(int index);
    public View getChildOnPageAt(int i);
    public int getPageChildCount();

}
