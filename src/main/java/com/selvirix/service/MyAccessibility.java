package com.selvirix.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.selvirix.common.Logger;

/**
 * The accessibility service the secure desktop asks the user to turn on: it records in the
 * accessibility log which app comes to the front.
 */
public class MyAccessibility extends AccessibilityService {

    private CharSequence lastPackage;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getPackageName() != null && !event.getPackageName().equals(lastPackage)) {
            lastPackage = event.getPackageName();
            Logger.writeLog(Logger.ACCESSIBILITY, 4, "window of " + lastPackage + " on top");
        }
    }

    @Override
    public void onInterrupt() {
        Logger.writeLog(Logger.ACCESSIBILITY, 4, "accessibility interrupted");
    }
}
