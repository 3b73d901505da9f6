/*
 * Contract for a pager adapter supplying an icon resource per page and a page count.
 */
package com.selvirix.activity.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();

}
