package com.selvirix.launcher3;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Process-wide state of the launcher process: the application context, the model and the settings
 * provider that registers itself on creation.
 */
public class LauncherAppState {
    private static final String SHARED_PREFERENCES_KEY = "com.selvirix.launcher3.prefs";

    private static LauncherAppState INSTANCE;
    private static Context sContext;
    private static WeakReference<LauncherProvider> sLauncherProvider;

    private final LauncherModel mModel;

    /**
     * The instance is created on the first call. setApplicationContext must have run before, or
     * the constructor throws.
     */
    public static LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    public static void setApplicationContext(Context context) {
        // This keeps the application context, not an Activity, so this static field cannot keep an
        // Activity alive.
        sContext = context.getApplicationContext();
    }

    private LauncherAppState() {
        if (sContext == null) {
            throw new IllegalStateException("LauncherAppState inited before app context set");
        }
        mModel = new LauncherModel(sContext);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /**
     * The reference is weak, so this static field does not keep the provider alive.
     * getLauncherProvider gives null before the provider's onCreate has run.
     */
    static void setLauncherProvider(LauncherProvider provider) {
        sLauncherProvider = new WeakReference<LauncherProvider>(provider);
    }

    public static LauncherProvider getLauncherProvider() {
        return sLauncherProvider == null ? null : sLauncherProvider.get();
    }

    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }
}
