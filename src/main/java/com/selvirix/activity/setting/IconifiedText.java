package com.selvirix.activity.setting;

import android.graphics.drawable.Drawable;

/**
 * A file list entry: its name and an icon. Entries sort by name.
 */
public class IconifiedText implements Comparable<IconifiedText> {

    private final String text;

    private final Drawable icon;

    public IconifiedText(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(IconifiedText other) {
        // Plain String order, which is case-sensitive, so "B" sorts before "a".
        return text.compareTo(other.text);
    }
}
