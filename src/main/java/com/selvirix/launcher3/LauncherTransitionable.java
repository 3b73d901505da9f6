/*
 * Declares prepare, start, step and end hooks for a launcher transition, plus access to the
 * content view; step receives a float progress value t.
 */
package com.selvirix.launcher3;

import android.view.View;

interface LauncherTransitionable {
    View getContent();

    void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStep(Launcher l, float t);
    void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace);

}
