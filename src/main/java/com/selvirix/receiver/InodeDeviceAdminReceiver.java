package com.selvirix.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirix.R;
import com.selvirix.common.Logger;

/**
 * The client's device administrator (policies in res/xml/device_admin.xml): the component the
 * device policy calls of the management policies are made for.
 */
public class InodeDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        Logger.writeLog("mdm", 4, "device admin enabled");
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user before they confirm turning the administrator
        // off.
        return context.getString(R.string.device_admin_disable_warning);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Logger.writeLog("mdm", 4, "device admin disabled");
    }
}
