package com.selvirix.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravaria.gesturepassword.LockPatternUtils;
import com.dravaria.gesturepassword.LockPatternView;
import com.selvirix.R;
import com.selvirix.activity.BillsBeforeAuthActivity;
import com.selvirix.activity.DialogForExitWorkSpaceAlert;
import com.selvirix.activity.SettingActivityBeforeUse;
import com.selvirix.activity.UnlockForSecurityDesktopActivity;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.LauncherProcess;
import com.selvirix.application.MaintainSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.database.DBSecureDesktopPolicyFingerInScene;
import com.selvirix.desktop.aidl.LauncherPolicyAidlService;
import com.selvirix.common.ConnectState;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.launcher3.Launcher;
import com.selvirix.launcher3.LauncherAppState;
import com.selvirix.maintain.MaintainJobsTest;
import com.selvirix.provider.LauncherProviderUtils;
import com.selvirix.service.MyAccessibility;
import com.selvirix.service.MyNotificationListener;
import com.selvirix.start.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationListenerService;

import standin.EmoServerStandIn;
import standin.StartedServices;

/**
 * The secure desktop with its two processes run in one: the desktop policy from the server
 * applied through the launcher process' desktop service, the Launcher showing the allowed apps,
 * other apps' notifications cancelled, entering and leaving the workspace, and unregistering.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SecureDesktopTest {
    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.installDeviceLauncher();
        app = RuntimeEnvironment.getApplication();
        install(MAIL, "Mail");
        install(GAME, "Game");
        LauncherProcess.start();
        // The database stays open across tests in this JVM: start each from no desktop state.
        LauncherProviderUtils.clearLauncherParameter(app);
        DBSceneInfo.clear();
        InodeConfig.getInodeConfig().getDesktopConfigEntity().setIfUseSecDeskTop(true);
        // The system hands MainApplicationLogic the launcher process' desktop service when it binds.
        IBinder binder = Robolectric.setupService(LauncherPolicyAidlService.class).onBind(null);
        ComponentName service = new ComponentName(app, LauncherPolicyAidlService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        try {
            MainApplicationLogic.getInstance().getiDesktopService();
        } catch (RemoteException notBoundYet) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * The desktop policy as the EMO server sends it: a heartbeat with a new mobile office
     * fingerprint, the scene list (0x701E) naming the desktop policy, then the policy (0x7024).
     */
    private void receivePolicy(boolean forceUse) throws Exception {
        receivePolicy(forceUse, "<workSpaceAppList><softwareRuleType>1</softwareRuleType><softwareRuleList><softwareRule>"
                + "<matchProperty>1</matchProperty><matchValue>" + MAIL + "</matchValue><ifFuzzyMatch>0</ifFuzzyMatch>"
                + "</softwareRule></softwareRuleList></workSpaceAppList>"
                + "<notWorkSpaceAppList><softwareRuleType>1</softwareRuleType><softwareRuleList><softwareRule>"
                + "<matchProperty>2</matchProperty><matchValue>gam</matchValue><ifFuzzyMatch>1</ifFuzzyMatch>"
                + "</softwareRule></softwareRuleList></notWorkSpaceAppList>");
    }

    private void receivePolicy(boolean forceUse, String appLists) throws Exception {
        String policy = "<secureDesktopPolicyList><secureDesktopPolicy>"
                + "<secureDesktopPolicyId>p1</secureDesktopPolicyId><ifForceUse>" + (forceUse ? 1 : 0)
                + "</ifForceUse><ifLockLogin>0</ifLockLogin><ifForbidModifyApn>0</ifForbidModifyApn>"
                + appLists + "</secureDesktopPolicy></secureDesktopPolicyList>";
        DBSecureDesktopPolicyFingerInScene.clear();
        MaintainSetting.setMobileOfficeFinger("m1");
        try (EmoServerStandIn emo = emo()) {
            DBInodeParam.saveOuterAddress("127.0.0.1");
            DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
            emo.answer(0x7001, EmoServerStandIn.xml("<mobileOfficeFinger>m2</mobileOfficeFinger>"));
            emo.answer(0x701D, EmoServerStandIn.xml("<mobileOfficeService><scene><priority>1</priority>"
                    + "<secureDesktopPolicy><secureDesktopPolicyId>p1</secureDesktopPolicyId>"
                    + "<secureDesktopPolicyFinger>f1</secureDesktopPolicyFinger></secureDesktopPolicy>"
                    + "</scene></mobileOfficeService>"));
            emo.answer(0x7023, EmoServerStandIn.xml(policy));
            StartedServices services = MaintainJobsTest.startMaintain(app, "heartbeat");
            EmoServerStandIn.Request request = emo.take(0x7023, 5000);
            assertTrue(String.valueOf(request), request != null
                    && request.xml.contains("<secureDesktopPolicyId>p1</secureDesktopPolicyId>"));
            await("policy applied", () -> LauncherProviderUtils.getLauncherStateType(app) == (forceUse ? 1 : 2));
            services.destroy();
        }
    }

    private static EmoServerStandIn emo() throws Exception {
        return new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, EmoPacketConstant.EMO_ENCRYPTE_KEY);
    }

    private static List<String> shownPackages(Launcher launcher) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) launcher.findViewById(R.id.workspace);
        List<String> packages = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            packages.add(((ResolveInfo) grid.getAdapter().getItem(i)).activityInfo.packageName);
        }
        return packages;
    }

    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstStartMakesTheLauncherHomeThenLeadsToSignIn() {
        ComponentName launcher = new ComponentName(app, Launcher.class);
        ActivityController<SettingActivityBeforeUse> controller =
                Robolectric.buildActivity(SettingActivityBeforeUse.class).setup();
        Activity setup = controller.get();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.btnSetAccessibilityp).getVisibility());

        // The user turns on the accessibility service, picks the Launcher as HOME, then allows
        // the notification listener: each step shows the next.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.selvirix/" + MyAccessibility.class.getName());
        controller.pause().resume();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.btnDefaultLauncher).getVisibility());
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.android.launcher", "com.android.launcher.Home"));
        assertEquals("com.selvirix", MdmPolicyUtils.getHomeLauncher(app));
        controller.pause().resume();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.btnNotification).getVisibility());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyNotificationListener.class).flattenToString());
        controller.pause().resume();
        assertEquals(BillsBeforeAuthActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void forcedPolicyFromServerLeavesOnlyAllowedAppsOnTheLauncher() throws Exception {
        receivePolicy(true);

        assertEquals(1, LauncherProviderUtils.getLauncherStateType(app));
        List<String> policy = LauncherAppState.getLauncherProvider().getSecDeskTopPolicy();
        assertTrue(policy.toString(), policy.contains(MAIL) && !policy.contains(GAME));
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        List<String> shown = shownPackages(launcher);
        assertTrue(shown.toString(), shown.contains(MAIL));
        assertFalse(shown.toString(), shown.contains(GAME));

        // Tapping an app opens it.
        GridView grid = (GridView) launcher.findViewById(R.id.workspace);
        int mail = shown.indexOf(MAIL);
        grid.performItemClick(grid.getChildAt(mail), mail, mail);
        assertEquals(MAIL, shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void notificationsOfAppsOutsideThePolicyAreCancelled() throws Exception {
        receivePolicy(true);
        MyNotificationListener listener = Robolectric.setupService(MyNotificationListener.class);
        ShadowNotificationListenerService shadow = shadowOf(listener);
        Notification notification = new Notification();
        shadow.addActiveNotification(MAIL, 1, notification);
        shadow.addActiveNotification(GAME, 2, notification);
        listener.onListenerConnected();

        listener.onStartCommand(null, 0, 1);
        await("game notification cancelled", () -> listener.getActiveNotifications().length == 1);
        assertEquals(MAIL, listener.getActiveNotifications()[0].getPackageName());

        // One posted later is cancelled as it arrives.
        shadow.addActiveNotification(GAME, 3, notification);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            listener.onNotificationPosted(sbn);
        }
        assertEquals(1, listener.getActiveNotifications().length);
    }

    @Test
    public void enteringWithTheGestureAndLeavingTheWorkspace() throws Exception {
        receivePolicy(false);
        assertEquals(2, LauncherProviderUtils.getLauncherStateType(app));
        GlobalSetting.setDirectAuthState(ConnectState.Online);
        List<LockPatternView.Cell> pattern = Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2));
        LockPatternUtils.saveLockPattern(app, pattern);

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(Arrays.asList(GAME), withoutSelf(shownPackages(launcher)));

        // The bar asks to switch; outside the workspace the gesture is checked first.
        launcher.findViewById(R.id.launcher_bar_title).performClick();
        switchWorkspace(launcher);
        Activity unlock = startedScreen(UnlockForSecurityDesktopActivity.class);
        draw(find(unlock.getWindow().getDecorView(), LockPatternView.class), pattern);
        await("in workspace", () -> LauncherProviderUtils.getLauncherStateType(app) == 1);
        await("workspace apps", () -> withoutSelf(shownPackages(launcher)).equals(Arrays.asList(MAIL)));
        TextView bar = (TextView) launcher.findViewById(R.id.launcher_bar_title);
        await("bar title", () -> app.getString(R.string.current_in_worksapce).equals(bar.getText().toString()));

        // Inside the workspace the bar asks to leave it.
        launcher.findViewById(R.id.launcher_bar_title).performClick();
        switchWorkspace(launcher);
        Activity ask = startedScreen(DialogForExitWorkSpaceAlert.class);
        ask.findViewById(R.id.ask_ok).performClick();
        await("out of workspace", () -> LauncherProviderUtils.getLauncherStateType(app) == 2);
        await("other apps", () -> withoutSelf(shownPackages(launcher)).equals(Arrays.asList(GAME)));
    }

    @Test
    public void unregisteringClearsTheDesktopData() throws Exception {
        receivePolicy(true);
        MdmPolicyUtils.setiNodeLauncherActivityEnabled(app, true);
        ComponentName launcher = new ComponentName(app, Launcher.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));

        // The server accepts the unregister (repeal, 0x301F).
        try (EmoServerStandIn emo = emo()) {
            DBInodeParam.saveEmoServerIp("127.0.0.1");
            DBInodeParam.saveEmoServerPort(String.valueOf(emo.port()));
            GlobalSetting.setIspServerAddrOnline("127.0.0.1");
            GlobalSetting.setIspServerPortOnline(emo.port());
            EmoSetting.setEmoProtocol(0);
            emo.answer(0x301F, EmoServerStandIn.xml(""));
            MainApplicationLogic.getInstance().getMdmProcess().startRepealProcess();
            assertNotNull(emo.take(0x301F, 5000));
            await("launcher disabled", () -> app.getPackageManager().getComponentEnabledSetting(launcher)
                    == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }
        assertTrue(LauncherAppState.getLauncherProvider().getSecDeskTopPolicy().isEmpty());
        assertFalse(LauncherProviderUtils.getLauncherIfHasPolicy(app));
    }

    @Test
    public void policyWithoutRulesLoadsWithItsShowFlagsInTheFullList() throws Exception {
        // The server's lists name only what to show, with no rules.
        receivePolicy(true, "<workSpaceAppList><softwareRuleType>1</softwareRuleType></workSpaceAppList>"
                + "<notWorkSpaceAppList><softwareRuleType>0</softwareRuleType></notWorkSpaceAppList>");

        SecureDesktopPolicy byId = DBSecureDesktopPolicy.getSecureDesktopPolicyByPolicyId("p1");
        assertEquals("1", byId.getWorkspaceAppListEntity().getIfShow());
        List<SecureDesktopPolicy> all = DBSecureDesktopPolicy.getSecureDesktopPolicyList();
        assertEquals(1, all.size());
        assertEquals("1", all.get(0).getWorkspaceAppListEntity().getIfShow());
        assertEquals("0", all.get(0).getNotWorkspaceAppListEntity().getIfShow());
        // Saved back as loaded, the policy reads the same.
        DBSecureDesktopPolicy.saveSecureDesktopPolicyList(all);
        assertEquals("1", DBSecureDesktopPolicy.getSecureDesktopPolicyByPolicyId("p1").getWorkspaceAppListEntity().getIfShow());
    }

    private static List<String> withoutSelf(List<String> packages) {
        List<String> others = new ArrayList<String>(packages);
        others.remove("com.selvirix");
        return others;
    }

    private void switchWorkspace(Launcher launcher) {
        Intent intent;
        do {
            intent = shadowOf(launcher).getNextStartedService();
        } while (intent.getComponent() == null
                || !SwitchWorkspaceService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(SwitchWorkspaceService.class, intent).create().startCommand(0, 1);
    }

    private Activity startedScreen(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void draw(LockPatternView view, List<LockPatternView.Cell> cells) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.size(); i++) {
            float x = cells.get(i).getColumn() * w + w / 2;
            float y = cells.get(i).getRow() * h + h / 2;
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        LockPatternView.Cell last = cells.get(cells.size() - 1);
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                last.getColumn() * w + w / 2, last.getRow() * h + h / 2, 0));
    }
}
