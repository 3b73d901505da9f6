package com.selvirix.application;

import com.selvirix.launcher3.LauncherProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric runs one process: this starts what the launcher process (com.selvirix:launcher)
 * starts, beside the main process GlobalApp started: its content provider, then its logic.
 */
public final class LauncherProcess {
    private LauncherProcess() {
    }

    public static void start() {
        // The provider is registered first, so the logic started next finds its authority.
        Robolectric.setupContentProvider(LauncherProvider.class, "com.selvirix.launcher3.settings");
        LauncherApplicationLogic logic = new LauncherApplicationLogic();
        // Set by hand before onCreate, since no launcher process attaches an application here.
        logic.mApplication = (BaseApplication) RuntimeEnvironment.getApplication();
        logic.onCreate();
    }
}
