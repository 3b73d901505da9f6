package com.selvirix.activity.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows IconifiedText entries as rows of icon and name.
 */
public class IconifiedTextListAdapter extends BaseAdapter {

    private final Context mContext;

    private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

    public IconifiedTextListAdapter(Context context) {
        mContext = context;
    }

    public void setListItems(List<IconifiedText> items) {
        // The given list is kept, not copied. Nothing is redrawn until notifyDataSetChanged is
        // called.
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always one built below: child 0 is the icon and child 1 the text, and
        // the casts rely on that.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 8 dp, e.g. 16 px at density 2.0.
            int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(mContext);
            icon.setPadding(0, 0, pad, 0);
            row.addView(icon);
            row.addView(new TextView(mContext));
        }
        IconifiedText item = mItems.get(position);
        ((ImageView) row.getChildAt(0)).setImageDrawable(item.getIcon());
        ((TextView) row.getChildAt(1)).setText(item.getText());
        return row;
    }
}
