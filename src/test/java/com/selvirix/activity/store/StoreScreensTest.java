package com.selvirix.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.activity.viewpagerindicator.TabPageIndicator;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBStoreApp;
import com.selvirix.database.DBUserInfo;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.EmoServerStandIn;

/** The store screens: AppShopActivity's tabs and AppContentActivity's app detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class StoreScreensTest {

    /** The shop shows an all-apps and an updates tab; a tab click turns the pager to it. */
    @Test
    public void shopTabsTurnThePager() {
        HomeTestApp.signIn("alice");
        ActivityController<AppShopActivity> controller = Robolectric.buildActivity(AppShopActivity.class).setup();
        AppShopActivity shop = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TabPageIndicator indicator = (TabPageIndicator) shop.findViewById(R.id.indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(shop.getString(R.string.shop_appupdate), ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) shop.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(true, tabs.getChildAt(1).isSelected());
        controller.pause().stop().destroy();
    }

    /** The detail page shows the app's row, its description with the new features, and its screenshots. */
    @Test
    public void detailShowsAppDescriptionAndScreenshots() {
        AppEntity app = new AppEntity();
        app.setAppId("mail");
        app.setName("Mail");
        app.setDetailDescription("Company mail");
        app.setFeatureDescription("");
        app.setScreenShotList(Arrays.asList("http://127.0.0.1/s1.png", "http://127.0.0.1/s2.png"));
        Intent start = new Intent(HomeTestApp.getInstance(), AppContentActivity.class).putExtra("app_object", app);
        ActivityController<AppContentActivity> controller = Robolectric.buildActivity(AppContentActivity.class, start).setup();
        AppContentActivity detail = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Company mail", ((TextView) detail.findViewById(R.id.app_description)).getText().toString());
        assertEquals(2, ((MyGallery) detail.findViewById(R.id.app_gallery)).getAdapter().getCount());
        NoScrollGridView grid = (NoScrollGridView) detail.findViewById(R.id.appGrid);
        assertEquals(1, grid.getRefreshableView().getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    /** Alice signed in to the stand-in, which offers Mail 2.0 as an update of the installed Mail 1.0. */
    private static void signInWithMailToUpdate(EmoServerStandIn emo) {
        String app = StoreListTest.APP.replace("<version>1.0</version><shortVersion>1</shortVersion>",
                "<version>2.0</version><shortVersion>2</shortVersion>");
        emo.answer(12315, EmoServerStandIn.xml("<storeAppList>" + app + "</storeAppList><nextAppPrority>-1</nextAppPrority>"));
        HomeTestApp.signIn("alice");
        GlobalSetting.setIspServerAddrOnline("127.0.0.1");
        GlobalSetting.setIspServerPortOnline(emo.port());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.mail";
        installed.versionName = "1.0";
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(HomeTestApp.getInstance().getPackageManager()).installPackage(installed);
    }

    /** The update tab asks 12315 for the installed apps the store has in another version and marks them for update. */
    @Test
    public void updateTabMarksNewerStoreVersion() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            signInWithMailToUpdate(emo);
            AppEntity stored = new AppEntity();
            stored.setAppId("com.example.mail");
            stored.setName("Mail");
            stored.setVersion("2.0");
            stored.setShortVersion(2);
            DBStoreApp.clearStoreList();
            DBStoreApp.saveStoreAppList(Arrays.asList(stored));
            AppEntity downloaded = new AppEntity();
            downloaded.setAppId("com.example.mail");
            downloaded.setVersion("1.0");
            downloaded.setShortVersion(1);
            DBDownloadedApp.clearDownloadedAppList();
            DBDownloadedApp.saveDownloadedApp(downloaded, DBUserInfo.getUserIdByADUserName("alice"));
            DBDownloadedApp.setAppState("com.example.mail", 5);
            AppStateUtils.setAppState("com.example.mail", 5);

            ActivityController<AppShopActivity> controller = Robolectric.buildActivity(AppShopActivity.class).setup();
            HomeTestApp.waitFor(() -> AppStateUtils.getAppState("com.example.mail") == 6);

            assertTrue(emo.take(12315, 100).xml.contains("com.example.mail"));
            assertEquals(6, AppStateUtils.getAppState("com.example.mail"));
            assertEquals(6, DBDownloadedApp.getAppState("com.example.mail"));
            controller.pause().stop().destroy();
        }
    }

    /**
     * The update tab's answer lists only the apps to update: the all-apps tab, which sent no request
     * of its own, keeps the store's other apps in its grid and in the store table.
     */
    @Test
    public void updateTabAnswerLeavesAllAppsTabsStore() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            signInWithMailToUpdate(emo);
            AppEntity mail = new AppEntity();
            mail.setAppId("com.example.mail");
            mail.setName("Mail");
            mail.setVersion("2.0");
            mail.setShortVersion(2);
            AppEntity chat = new AppEntity();
            chat.setAppId("com.example.chat");
            chat.setName("Chat");
            chat.setVersion("1.0");
            chat.setShortVersion(1);
            DBStoreApp.clearStoreList();
            DBStoreApp.saveStoreAppList(Arrays.asList(mail, chat));
            DBDownloadedApp.clearDownloadedAppList();
            StoreFragment.shopAllCreateCnt = 0; // as after the app starts: the all-apps tab sends no request
            try {
                ActivityController<AppShopActivity> controller = Robolectric.buildActivity(AppShopActivity.class).setup();
                AppShopActivity shop = controller.get();
                final PullToRefreshGridView updates = (PullToRefreshGridView) shop.findViewById(R.id.listviewShopUpdate);
                HomeTestApp.waitFor(() -> updates.getRefreshableView().getAdapter().getCount() == 1);

                assertTrue(emo.take(12315, 100).xml.contains("com.example.mail"));
                assertEquals(1, updates.getRefreshableView().getAdapter().getCount());
                assertNotNull(DBStoreApp.getStoreAppByAppId("com.example.chat"));
                PullToRefreshGridView all = (PullToRefreshGridView) shop.findViewById(R.id.listviewShopAll);
                assertEquals(2, all.getRefreshableView().getAdapter().getCount());
                controller.pause().stop().destroy();
            } finally {
                StoreFragment.shopAllCreateCnt = 0;
            }
        }
    }

    /** Drags the grid down from its top and lets go, as a finger pulls it to refresh. */
    private static void pullDown(PullToRefreshGridView grid) {
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 410, 0));
    }

    /** On the shop screen a pull on the all-apps tab reloads it, also once the store has changed on the server. */
    @Test
    public void shopPullDownShowsChangedStore() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            emo.answer(12315, EmoServerStandIn.xml("<appClassListHash>c1</appClassListHash><storeAppListHash>s1</storeAppListHash>"
                    + "<storeAppList>" + StoreListTest.APP + "</storeAppList><nextAppPrority>-1</nextAppPrority>"));
            HomeTestApp.signIn("alice");
            GlobalSetting.setIspServerAddrOnline("127.0.0.1");
            GlobalSetting.setIspServerPortOnline(emo.port());
            DBStoreApp.clearStoreList();
            StoreFragment.shopAllCreateCnt = 0;
            try {
                ActivityController<AppShopActivity> controller = Robolectric.buildActivity(AppShopActivity.class).setup();
                shadowOf(Looper.getMainLooper()).idle();
                final PullToRefreshGridView all = (PullToRefreshGridView) controller.get().findViewById(R.id.listviewShopAll);
                pullDown(all);
                HomeTestApp.waitFor(() -> all.getRefreshableView().getAdapter().getCount() == 1 && !all.isRefreshing());
                assertEquals(1, all.getRefreshableView().getAdapter().getCount());

                String chat = StoreListTest.APP.replace("com.example.mail", "com.example.chat").replace("<name>Mail</name>", "<name>Chat</name>");
                emo.answer(12315, EmoServerStandIn.xml("<appClassListHash>c2</appClassListHash><storeAppListHash>s2</storeAppListHash>"
                        + "<storeAppList>" + StoreListTest.APP + chat + "</storeAppList><nextAppPrority>-1</nextAppPrority>"));
                pullDown(all);
                HomeTestApp.waitFor(() -> all.getRefreshableView().getAdapter().getCount() == 2 && !all.isRefreshing());

                assertEquals(2, all.getRefreshableView().getAdapter().getCount());
                assertFalse(all.isRefreshing());
                assertNotNull(DBStoreApp.getStoreAppByAppId("com.example.chat"));
                controller.pause().stop().destroy();
            } finally {
                StoreFragment.shopAllCreateCnt = 0;
            }
        }
    }

    /** On the shop screen a tap on a web app's button in the all-apps tab adds the app. */
    @Test
    public void shopAddsWebApp() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            emo.answer(12315, EmoServerStandIn.xml("<storeAppList></storeAppList><nextAppPrority>-1</nextAppPrority>"));
            HomeTestApp.signIn("alice");
            GlobalSetting.setIspServerAddrOnline("127.0.0.1");
            GlobalSetting.setIspServerPortOnline(emo.port());
            AppEntity portal = new AppEntity();
            portal.setAppId("http://127.0.0.1/portal");
            portal.setName("Portal");
            portal.setAppType("web");
            portal.setAppClassName("Office");
            DBStoreApp.clearStoreList();
            DBStoreApp.saveStoreAppList(Arrays.asList(portal));
            DBDownloadedApp.clearDownloadedAppList();
            StoreFragment.shopAllCreateCnt = 0;
            try {
                ActivityController<AppShopActivity> controller = Robolectric.buildActivity(AppShopActivity.class).setup();
                shadowOf(Looper.getMainLooper()).idle();
                PullToRefreshGridView all = (PullToRefreshGridView) controller.get().findViewById(R.id.listviewShopAll);
                all.getRefreshableView().getChildAt(0).findViewById(R.id.btnAppAction).performClick();
                shadowOf(Looper.getMainLooper()).idle();

                assertEquals(5, DBDownloadedApp.getAppState("http://127.0.0.1/portal"));
                assertNotNull(emo.take(12315, 5000));
                controller.pause().stop().destroy();
            } finally {
                StoreFragment.shopAllCreateCnt = 0;
            }
        }
    }

    /** The refresh threads alive now that are not in seen. */
    private static Set<Thread> progressThreads(Set<Thread> seen) {
        return HomeTestApp.threads("com.selvirix.activity.store.AppShopUpdateAdapter$UpdateProgressThread", seen);
    }

    /** The update tab's refresh thread, started by the store's answer, ends when the shop is closed. */
    @Test
    public void closedShopLeavesNoRefreshThread() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            signInWithMailToUpdate(emo);
            final Set<Thread> before = progressThreads(new HashSet<Thread>());
            ActivityController<AppShopActivity> controller = Robolectric.buildActivity(AppShopActivity.class).setup();
            HomeTestApp.waitFor(() -> progressThreads(before).size() == 1);
            assertEquals(1, progressThreads(before).size());

            controller.pause().stop().destroy();
            HomeTestApp.waitFor(() -> progressThreads(before).isEmpty());
            assertTrue(progressThreads(before).isEmpty());
        }
    }
}
