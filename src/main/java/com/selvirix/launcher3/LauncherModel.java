package com.selvirix.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the launchable apps that the desktop policy lets the workspace show and binds them to the
 * Launcher on the main thread.
 */
public class LauncherModel {
    public interface Callbacks {
        void bindAllApplications(List<ResolveInfo> apps);
    }

    private final Context mContext;
    /**
     * The handler is bound to the main looper, so bindAllApplications runs on the UI thread
     * whichever thread starts the load.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The reference is weak, so the model, held process-wide by LauncherAppState, does not keep a
     * destroyed Launcher alive.
     */
    private WeakReference<Callbacks> mCallbacks;

    LauncherModel(Context context) {
        mContext = context;
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<Callbacks>(callbacks);
    }

    /**
     * Reloads the apps now and hands them to the Launcher, if one is attached.
     */
    public void startAllAppsLoaded() {
        // Loading runs on the calling thread; only the bind is posted.
        final List<ResolveInfo> apps = loadAllApps();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
                if (callbacks != null) {
                    callbacks.bindAllApplications(apps);
                }
            }
        });
    }

    private List<ResolveInfo> loadAllApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
            // The policy check is by package, so all launcher activities of one package are shown
            // or hidden together.
            if (LauncherPolicyMatchUtils.ifAppShowInPolicy(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        // Sorting by label makes the grid order follow display names.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        return apps;
    }
}
