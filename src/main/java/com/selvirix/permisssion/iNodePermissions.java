package com.selvirix.permisssion;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: with(activity).permission(...).request(callback). Permissions
 * already held are answered at once; the rest are asked through a window-less fragment that
 * receives the system's answer.
 */
public final class iNodePermissions {

    private static int nextRequestCode = 1;

    private final Activity activity;

    private final List<String> permissions = new ArrayList<String>();

    private iNodePermissions(Activity activity) {
        this.activity = activity;
    }

    public static iNodePermissions with(Activity activity) {
        return new iNodePermissions(activity);
    }

    public iNodePermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<String>();
        // Below Android M permissions are granted at install, so nothing is missing and the
        // callback gets every name with all=true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        // Also reached with an empty permission list, which answers hasPermission(empty list,
        // true).
        if (missing.isEmpty()) {
            callback.hasPermission(new ArrayList<String>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        // Codes cycle through 0..255: the 255th request gets 255, the 256th gets 0.
        fragment.requestCode = nextRequestCode++ & 0xff;
        activity.getFragmentManager().beginTransaction().add(fragment, "iNodePermissions").commitAllowingStateLoss();
    }

    /** Holds one request from onAttach to the system's answer, then removes itself. */
    public static class RequestFragment extends Fragment {

        OnPermission callback;

        String[] permissions;

        int requestCode;

        @Override
        public void onStart() {
            super.onStart();
            // These fields come only from request(), so a fragment rebuilt without them asks
            // nothing; once answered, callback is null and a later onStart does not ask again.
            if (permissions != null && callback != null) {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] names, int[] results) {
            if (code != requestCode || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            boolean never = false;
            // An empty names array, as for an interrupted request, calls neither callback but
            // still removes the fragment.
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            // A mixed answer calls hasPermission with all=false and then noPermission.
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, never);
            }
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
