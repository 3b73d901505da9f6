package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Looper;

import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.AppStoreConstant;
import com.selvirix.common.CommonConstant;
import com.selvirix.database.DBDeviceStatusParam;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBNewCheckPolicy;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBStoreApp;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.NewCheckPolicy;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.maintain.DeviceStatusParam;
import com.selvirix.portal.PortalSetting;
import com.selvirix.receiver.InstallAppReceiver;
import com.selvirix.receiver.TimerReceiver;
import com.selvirix.service.ReconnectService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

/** The app's receivers for downloads, package changes and radio policy and the EMO offline alarm, in the app as its manifest starts it. */
public class ReceiversTest extends AppTest {

    /**
     * The package used by every test here.
     */
    private static final String APP = "com.example.mail";

    @Before
    public void downloadedApp() {
        // Each test starts with this app recorded as downloaded for the current EMO user.
        AppEntity downloaded = new AppEntity();
        downloaded.setAppId(APP);
        downloaded.setName("Mail");
        downloaded.setAppType("local");
        DBDownloadedApp.saveDownloadedApp(downloaded, DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName()));
    }

    /** Sends a broadcast as the system or the app does; the manifest's receivers take it. */
    private void broadcast(Intent intent) {
        // Delivery goes through the main looper, so it is idled to run the receivers before the
        // test continues.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains every queued started service and returns the last one, or null if none. The queue is
     * empty afterwards.
     */
    private Intent lastStartedService() {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            last = next;
        }
        return last;
    }

    @Test
    public void downloadWhoseMd5DiffersFromTheStoreIsDropped() throws Exception {
        AppEntity store = new AppEntity();
        store.setAppId(APP);
        store.setName("Mail");
        store.setAppType("local");
        // The stored MD5 cannot match the file written below, whose bytes are not the package the
        // store described.
        store.setMd5("0123456789abcdef0123456789abcdef");
        DBStoreApp.saveStoreApp(store);
        File apk = new File(AppStoreConstant.INSTALL_PKG_DIR, APP + ".apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not the package the store described".getBytes("UTF-8"));
        }

        // After the download success broadcast, a mismatched file must be deleted, its state set
        // to 0 and its download record removed.
        broadcast(new Intent("com.selvirix.store.appdownloaded.action.success").putExtra("APP_ID", APP));
        assertFalse(apk.exists());
        assertEquals(0, AppStateUtils.getAppState(APP));
        // A removed record may read back as null or as an empty list.
        assertTrue(DBDownloadedApp.getDownLoadedAppByAppId(APP) == null
                || DBDownloadedApp.getDownLoadedAppByAppId(APP).isEmpty());
    }

    @Test
    public void packageAddedThenRemovedFollowsTheAppAndChecksPolicy() {
        // Robolectric registers the manifest's filters with their actions only, so an intent with a
        // package: URI matches none of them; the receiver gets the system's intent by hand
        new InstallAppReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
        // After the install the app's state must be 5, and a policy check must be started.
        assertEquals(5, AppStateUtils.getAppState(APP));
        assertEquals("startCheckPolicy", lastStartedService().getStringExtra("startName"));

        new InstallAppReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + APP)));
        // Removal puts the state back to 0 and drops the download record.
        assertEquals(0, AppStateUtils.getAppState(APP));
        assertTrue(DBDownloadedApp.getDownLoadedAppByAppId(APP) == null
                || DBDownloadedApp.getDownLoadedAppByAppId(APP).isEmpty());
    }

    @Test
    public void radiosTurnedOnAgainstThePolicyAreTurnedOffAgain() {
        // Both radios must be disabled by policy before they are switched on.
        DBInodeParam.saveWifiAllow(NewLimitPolicy.AllowState.mustDisable);
        DBInodeParam.saveBlueToothAllow(NewLimitPolicy.AllowState.mustDisable);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The radios are switched on directly; the receivers act only on the state broadcasts
        // below.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);

        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        DBInodeParam.saveWifiAllow(NewLimitPolicy.AllowState.allow);
        DBInodeParam.saveBlueToothAllow(NewLimitPolicy.AllowState.allow);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
    }

    @Test
    public void emoOfflineAlarmRunsTheOfflineStatesActions() {
        DeviceStatusParam offline = new DeviceStatusParam();
        // The stored state parameters carry action "10", which the alarm must turn into a device
        // info report.
        offline.setType(4);
        offline.setActionList(Collections.singletonList("10"));
        DBDeviceStatusParam.saveDeviceStatusParam(offline);
        broadcast(new Intent(CommonConstant.RECEIVER_ACTION_EMOOFFLINE_TIME));
        assertEquals("startDeviceInfoReport", lastStartedService().getStringExtra("startName"));
    }

    @Test
    public void heartbeatAlarmStartsTheMaintainMethodAndSetsTheNextAlarm() {
        // An explicit intent to TimerReceiver. The interval must be a long, 60000L here.
        Intent alarm = new Intent(app, TimerReceiver.class).setAction("com.selvirix.maintain.timer.heartBeat")
                .putExtra("methodName", "heartBeat").putExtra("interval", 60000L);
        broadcast(alarm);
        Intent started = lastStartedService();
        assertEquals("com.selvirix.maintain.action.MAINTAIN_SERVICE", started.getAction());
        assertEquals("heartBeat", started.getStringExtra("methodName"));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm must be scheduled with the same action, so the heartbeat repeats.
        assertEquals(alarm.getAction(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void gpsTurnedOffAgainstTheScenesCheckPolicyStartsTheCheck() {
        SceneDbInfoEntity scene = new SceneDbInfoEntity();
        // The scene's security policy id "sp1" links it to the check policy below, whose GPS check
        // is on.
        scene.setScenePriority("1");
        scene.setSecurityPolicyId("sp1");
        DBSceneInfo.saveSceneInfoEntityList(Collections.singletonList(scene));
        NewCheckPolicy check = new NewCheckPolicy();
        check.setSecurityPolicyId("sp1");
        check.setIfGpsCheck(true);
        check.setIfAbortGPS(false);
        DBNewCheckPolicy.saveNewCheckPolicy(check);
        // Draining the queue first means the assertion sees only the service that the broadcast
        // starts.
        lastStartedService(); // the device's GPS is off
        broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals("startCheckPolicy", lastStartedService().getStringExtra("startName"));
    }

    @Test
    public void reconnectServiceTakesTheWifiAddressAsThePortalUsersAddress() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.23"));
        shadowOf(wifi).setConnectionInfo(info);

        ServiceController<ReconnectService> service = Robolectric.buildService(ReconnectService.class,
                new Intent(ReconnectService.RECONNECT_ACTION).setPackage(app.getPackageName())).create().startCommand(0, 1);
        assertEquals("192.168.0.23", PortalSetting.getPortalUserIp());
        service.destroy();
    }
}
