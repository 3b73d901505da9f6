package com.selvirix.activity.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.R;

/**
 * Row of tabs over a ViewPager, one per page titled with the adapter's page title (with the icon
 * of an IconPagerAdapter, when the adapter is one). Clicking a tab turns the pager; turning the
 * pager selects and scrolls to its tab. Tabs take their look from the theme attribute
 * vpiTabPageIndicatorStyle.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedTabIndex;

    /**
     * Each tab carries its page index, so a click only turns the pager; onPageSelected then
     * selects the tab.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            viewPager.setCurrentItem(tabView.index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        // The old pager is unhooked first so that it no longer drives this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // The tabs are built from the adapter, so it must be set before the pager is bound.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Every tab is rebuilt from scratch; call this after the adapter's pages or titles change.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null title gives a tab with an empty label.
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
        }
        // Keeps the selection in range after pages are removed; e.g. index 4 with 3 pages becomes
        // 2, and with no pages it becomes -1.
        if (selectedTabIndex >= count) {
            selectedTabIndex = count - 1;
        }
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setCurrentItem(int item) {
        // Throws until a pager has been bound.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedTabIndex = item;
        // When the pager changes page it calls onPageSelected, which re-enters here with the same
        // item; the pager is then already on it, so the calls end.
        viewPager.setCurrentItem(item);
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                // Centres the selected tab; e.g. a 200px tab at left 600 in a 480px view scrolls
                // to 600 - (480 - 200) / 2 = 460.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    public int getCurrentItem() {
        return selectedTabIndex;
    }

    /**
     * Only one listener is kept, and a later call replaces it. Pager events reach it after the tab
     * is updated.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is selected before the outside listener hears of the page.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    private static class TabView extends TextView {
        int index;

        TabView(Context context) {
            // The third argument is the default style attribute, so the theme's
            // vpiTabPageIndicatorStyle styles every tab.
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            setGravity(Gravity.CENTER);
        }
    }
}
