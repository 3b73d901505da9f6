package com.selvirix.activity.store.storemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Expandable list adapter that binds maps to views the way SimpleExpandableListAdapter does
 * (each "from" key into the view with the matching "to" id), with a ViewBinder that may bind a
 * value itself first, as SimpleAdapter allows. Unbound values go to TextViews as text and to
 * ImageViews as a resource id (Integer) or a resource id given as text.
 */
public class MyExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Returns true when it has bound the value itself; false lets the adapter bind it the default
     * way.
     */
    public interface ViewBinder {
        boolean setViewValue(View view, Object data, String textRepresentation);
    }

    private final List<? extends Map<String, ?>> groupData;
    private final int groupLayout;
    private final String[] groupFrom;
    private final int[] groupTo;
    private final List<? extends List<? extends Map<String, ?>>> childData;
    private final int childLayout;
    private final String[] childFrom;
    private final int[] childTo;
    private final LayoutInflater inflater;
    private ViewBinder viewBinder;

    public MyExpandListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
            String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
            int childLayout, String[] childFrom, int[] childTo) {
        this.groupData = groupData;
        this.groupLayout = groupLayout;
        this.groupFrom = groupFrom;
        this.groupTo = groupTo;
        this.childData = childData;
        this.childLayout = childLayout;
        this.childFrom = childFrom;
        this.childTo = childTo;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group only, so the first child of every group has
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is bound again in full, so every view named in "to" gets a fresh value
        // each time.
        View v = convertView != null ? convertView : inflater.inflate(groupLayout, parent, false);
        bindView(v, groupData.get(groupPosition), groupFrom, groupTo);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(childLayout, parent, false);
        bindView(v, childData.get(groupPosition).get(childPosition), childFrom, childTo);
        return v;
    }

    private void bindView(View view, Map<String, ?> data, String[] from, int[] to) {
        // from and to are paired by index, so from must be at least as long as to.
        for (int i = 0; i < to.length; i++) {
            View v = view.findViewById(to[i]);
            // An id missing from the layout is skipped rather than treated as an error.
            if (v == null) {
                continue;
            }
            Object value = data.get(from[i]);
            // A missing key or null value reaches the binder as null and is shown as empty text.
            String text = value == null ? "" : value.toString();
            if (viewBinder != null && viewBinder.setViewValue(v, value, text)) {
                continue;
            }
            // Subclasses such as Button and CheckBox are TextViews and get the value as text.
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            } else if (v instanceof ImageView) {
                // Text that is not a number makes parseInt throw NumberFormatException; empty text
                // leaves the image as it was.
                if (value instanceof Integer) {
                    ((ImageView) v).setImageResource((Integer) value);
                } else if (!text.isEmpty()) {
                    ((ImageView) v).setImageResource(Integer.parseInt(text));
                }
            } else {
                // Any other view type fails here unless the binder has already handled it.
                throw new IllegalStateException(v.getClass().getName() + " is not a view that can be bound by this adapter");
            }
        }
    }
}
