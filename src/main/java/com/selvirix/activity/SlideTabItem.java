package com.selvirix.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of SlideTabView: an icon over a label. The selected icon is laid over the normal one;
 * setTabAlpha fades between the two and blends the label colour the same way.
 */
public class SlideTabItem extends LinearLayout {

    private final ImageView iconNormal;

    private final ImageView iconSelect;

    private final TextView text;

    private int textColorNormal = Color.GRAY;

    private int textColorSelect = Color.BLUE;

    private float tabAlpha;

    public SlideTabItem(Context context, int textSize) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout icons = new FrameLayout(context);
        iconNormal = new ImageView(context);
        iconSelect = new ImageView(context);
        icons.addView(iconNormal);
        // The selected icon is added second so it draws over the normal one.
        icons.addView(iconSelect);
        addView(icons);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(text);
        // A new tab starts unselected.
        setTabAlpha(0.0f);
    }

    /**
     * icons holds the normal then the selected icon; scale sets the icon's edge, as a share of
     * 100dp.
     */
    public void setIconText(int[] icons, String label, float scale) {
        // Example: scale 0.5 gives a 50 dp edge, which is 100 px at density 2.
        int edge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100 * scale,
                getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(edge, edge);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        ((FrameLayout) iconNormal.getParent()).setLayoutParams(lp);
        iconNormal.setLayoutParams(new FrameLayout.LayoutParams(edge, edge));
        iconSelect.setLayoutParams(new FrameLayout.LayoutParams(edge, edge));
        // icons needs at least two entries.
        iconNormal.setImageResource(icons[0]);
        iconSelect.setImageResource(icons[1]);
        text.setText(label);
    }

    /** Replaces the icons and sets a background behind them. */
    public void setIconValue(int iconNormalRes, int iconSelectRes, int background) {
        iconNormal.setImageResource(iconNormalRes);
        iconSelect.setImageResource(iconSelectRes);
        ((FrameLayout) iconNormal.getParent()).setBackgroundResource(background);
    }

    public void setTextSize(int size) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColors(int normal, int select) {
        textColorNormal = normal;
        textColorSelect = select;
        // Reapplies the current fade so the label takes the new colours at once.
        setTabAlpha(tabAlpha);
    }

    /** 0 shows the tab unselected, 1 selected. */
    public void setTabAlpha(float alpha) {
        tabAlpha = alpha;
        // The two icon alphas always add up to 1, so the icons cross-fade.
        iconSelect.setAlpha(alpha);
        iconNormal.setAlpha(1 - alpha);
        text.setTextColor(blend(textColorNormal, textColorSelect, alpha));
    }

    private static int blend(int from, int to, float f) {
        // Each channel is blended linearly and truncated. Example: from 0 to 255 at f 0.5 gives
        // 127.
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
