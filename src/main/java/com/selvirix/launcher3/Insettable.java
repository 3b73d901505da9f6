package com.selvirix.launcher3;

import android.graphics.Rect;

/**
 * Single-method contract for receiving insets as a Rect.
 */
public interface Insettable {
    void setInsets(Rect insets);
}
