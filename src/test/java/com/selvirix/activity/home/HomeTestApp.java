package com.selvirix.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.selvirix.application.GlobalApp;
import com.selvirix.entity.AuthType;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.User;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The app as its manifest names it (GlobalApp), on a device that has a home screen app: a device
 * always has one, and the app asks for it when it starts.
 */
public class HomeTestApp extends GlobalApp {

    @Override
    public void onCreate() {
        ComponentName home = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(getPackageManager()).addIntentFilterForActivity(home, filter);
        super.onCreate();
    }

    /** Leaves user name signed in to the management server, as sign-in does before the home screen. */
    public static void signIn(String name) {
        signIn(name, null);
    }

    /** The same, with the password sign-in keeps for the user. */
    public static void signIn(String name, String password) {
        User user = new User();
        user.setUserName(name);
        user.setADUserName(name);
        user.setPlatUserName(name);
        user.setPassword(password);
        user.setAuthType(AuthType.DIRECT);
        DBUserInfo.saveUser(user);
        DBInodeParam.saveEMOuserName(name);
    }

    /** Runs the main looper until cond holds, for at most about ten seconds. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The live threads of the named class that are not in seen. */
    public static Set<Thread> threads(String className, Set<Thread> seen) {
        Set<Thread> live = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(className) && !seen.contains(t)) {
                live.add(t);
            }
        }
        return live;
    }
}
