package com.selvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.activity.store.AppShopActivity;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.application.EmoSetting;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBEmoTicketList;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AuthType;
import com.selvirix.receiver.InstallAppReceiver;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.EmoServerStandIn;

/** The apps tab of the home screen (ClassifiedAppFragmentHor with MyGridView and ApplistAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class AppListTest {

    /** The EMO server, which gives a web app opened its ticket (12329). */
    private EmoServerStandIn emo;

    @Before
    public void clearApps() throws Exception {
        // the database stays open across tests in one sandbox
        DBHomePageDisApp.clearHomePageDisApp();
        DBDownloadedApp.clearDownloadedAppList();
        DBEmoTicketList.clearLappTicketlist();
        emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4]);
        emo.answer(12329, EmoServerStandIn.xml("<appId>docs</appId><ticket>T-1</ticket>"));
        DBInodeParam.saveEmoServer("127.0.0.1", emo.port());
        // signed in directly as alice (HomeTestApp.signIn), as the ticket request names her
        DBInodeParam.saveLastAuthType(AuthType.DIRECT);
        EmoSetting.setEmoUserName("alice");
    }

    private static void saveApp(String id, String name, int position) {
        saveApp(id, name, position, "web");
    }

    private static void saveApp(String id, String name, int position, String type) {
        AppDispData app = new AppDispData();
        app.setAppId(id);
        app.setAppName(name);
        app.setAppType(type);
        app.setShowPostion(String.valueOf(position));
        app.setWebUrl("http://127.0.0.1/" + id);
        DBHomePageDisApp.saveHomePageDisApp(app);
        AppEntity entity = new AppEntity();
        entity.setAppId(id);
        DBDownloadedApp.saveDownloadedApp(entity, DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName()));
        // added from the store: a web app needs no download
        DBDownloadedApp.setAppState(id, 5);
        AppStateUtils.setAppState(id, 5);
    }

    private ActivityController<MainActivity> controller;

    @After
    public void closeHome() {
        // a home screen left open would go on drawing the shared app list in later tests
        controller.pause().stop().destroy();
        emo.close();
    }

    private MainActivity startHome() {
        HomeTestApp.signIn("alice");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts the home screen with three web apps, in the vertical or the horizontal list. */
    private MainActivity startWithThreeApps(boolean vertical) {
        HomeTestApp.signIn("alice");
        saveApp("mail", "Mail", 0);
        saveApp("docs", "Docs", 1);
        saveApp("chat", "Chat", 2);
        DBInodeParam.saveDisplayVertical(vertical);
        MainActivity home = startHome();
        DBInodeParam.saveDisplayVertical(false);
        return home;
    }

    /** Drags the app at position onto the delete area, which shows while it is dragged and hides after. */
    private static void dropOnDeleteArea(MainActivity home, MyGridView grid, int position) {
        View deleteArea = home.findViewById(R.id.home_delete);
        grid.startDrag(position, grid.getChildAt(position));
        assertEquals(View.VISIBLE, deleteArea.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        deleteArea.getGlobalVisibleRect(r);
        grid.drop(r.centerX(), r.centerY(), position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, deleteArea.getVisibility());
    }

    /** Taps the app at position; a web app asks EMO for its ticket and opens: the screen it starts. */
    private Intent tap(MainActivity home, MyGridView grid, int position) throws Exception {
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertNotNull("ticket asked", emo.take(12329, 5000));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs a plugin of the light app page on top as the page calls it; its answer. */
    private static String run(String service, String action, JSONArray args) throws Exception {
        final String[] answer = new String[1];
        LappWebViewActivity.getAppView().getPluginManager().getPlugin(service).execute(action, args.toString(),
                new CallbackContext("cb1", null) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        answer[0] = result.getMessage();
                    }
                });
        return answer[0];
    }

    private static String ticket() throws Exception {
        return new JSONObject(run("AuthPlugin", "getUserTicket", new JSONArray())).getString("user_ticket");
    }

    /** Dragging an app onto another cell moves it there; dropping it on the delete area removes it; a tap opens one. */
    @Test
    public void dragReordersAndDeleteAreaRemoves() throws Exception {
        MainActivity home = startWithThreeApps(false);
        MyGridView grid = (MyGridView) home.findViewById(R.id.localhorizontal_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Mail", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());

        grid.startDrag(0, grid.getChildAt(0));
        grid.drop(-1, -1, 2);
        assertEquals("Docs", MainActivity.list_disapp.get(0).getAppName());
        assertEquals("Mail", MainActivity.list_disapp.get(2).getAppName());

        dropOnDeleteArea(home, grid, 1);
        assertNull(DBDownloadedApp.getDownLoadedAppByAppId("chat"));
        assertTrue(DBDownloadedApp.getDownLoadedAppByAppId("docs") != null);

        assertEquals(LappWebViewActivity.class.getName(), tap(home, grid, 0).getComponent().getClassName());
    }

    /** The shipped config names no colour for app names: they keep the layout's own, not transparent. */
    @Test
    public void appNamesAreNotTransparent() {
        MainActivity home = startWithThreeApps(false);
        MyGridView grid = (MyGridView) home.findViewById(R.id.localhorizontal_grid);
        TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.text_item);
        assertTrue(Color.alpha(name.getCurrentTextColor()) > 0);
    }

    /** A local app dropped on the delete area goes to the system's uninstaller; once removed, it leaves the grid. */
    @Test
    public void removedAppLeavesTheGrid() {
        HomeTestApp.signIn("alice");
        saveApp("ledger", "Ledger", 0, "local");
        saveApp("mail", "Mail", 1);
        saveApp("docs", "Docs", 2);
        MainActivity home = startHome();
        MyGridView grid = (MyGridView) home.findViewById(R.id.localhorizontal_grid);
        dropOnDeleteArea(home, grid, 0);
        Intent delete = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());

        // the system removes the package and tells the manifest's receiver (by hand, see ReceiversTest)
        new InstallAppReceiver().onReceive(home.getApplication(), new Intent(Intent.ACTION_PACKAGE_REMOVED, delete.getData()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Mail", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
    }

    /**
     * AuthPlugin hands a tapped web app's page the ticket EMO gave the app (12329), and so a sub
     * page the page opens, and the page again once the sub page is closed.
     */
    @Test
    public void webAppPagesGetTheAppsTicket() throws Exception {
        MainActivity home = startWithThreeApps(false);
        Intent open = tap(home, (MyGridView) home.findViewById(R.id.localhorizontal_grid), 1);
        ActivityController<LappWebViewActivity> page = Robolectric.buildActivity(LappWebViewActivity.class, open).setup();
        HomeTestApp.waitFor(() -> "T-1".equals(ticket()));
        assertEquals("T-1", ticket());

        run("WebViewPlugin", "openWebView", new JSONArray().put("http://127.0.0.1/docs/week").put("Week"));
        Intent subPage = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        page.pause();
        ActivityController<LappWebViewActivity> sub = Robolectric.buildActivity(LappWebViewActivity.class, subPage).setup();
        page.stop();
        assertEquals("T-1", ticket());

        sub.pause();
        page.restart().start().resume();
        sub.stop().destroy();
        assertEquals("T-1", ticket());
        assertNotNull(run("WebViewPlugin", "clearCache", new JSONArray()));
        page.pause().stop().destroy();
    }

    /** The vertical list opens a tapped web app in the light app host; dropping one on the delete area removes it. */
    @Test
    public void verticalListOpensAndRemoves() throws Exception {
        MainActivity home = startWithThreeApps(true);
        MyGridView grid = (MyGridView) home.findViewById(R.id.localdirection_grid);
        assertEquals(3, grid.getAdapter().getCount());

        Intent open = tap(home, grid, 1);
        assertEquals(LappWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/docs", open.getStringExtra("urlValue"));
        assertEquals("docs", open.getStringExtra("appId"));

        dropOnDeleteArea(home, grid, 2);
        assertNull(DBDownloadedApp.getDownLoadedAppByAppId("chat"));
    }

    /**
     * Removing one of two apps leaves the empty page; a web app added in the store tab joins the
     * grid again and opens the address the store gave it.
     */
    @Test
    public void removalAndStoreInstallChangeGrid() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            emo.answer(12313, EmoServerStandIn.xml("<appClassList><appClassName>Office</appClassName></appClassList>"));
            emo.answer(12315, EmoServerStandIn.xml("<appClassListHash>c1</appClassListHash>"
                    + "<storeAppListHash>s1</storeAppListHash><storeAppList><storeApp>"
                    + "<appId>wiki</appId><appClassName>Office</appClassName><appType>web</appType><name>Wiki</name>"
                    + "<type>web</type><iconUrl></iconUrl><downLoadUrl>http://127.0.0.1:8099/wiki</downLoadUrl><version>1.0</version>"
                    + "<shortVersion>1</shortVersion><installSize>0</installSize><shortDescription>Wiki</shortDescription>"
                    + "<upgradeType>normal</upgradeType><installType>normal</installType></storeApp></storeAppList>"
                    + "<nextAppPrority>-1</nextAppPrority>"));
            GlobalSetting.setIspServerAddrOnline("127.0.0.1");
            GlobalSetting.setIspServerPortOnline(emo.port());
            saveApp("mail", "Mail", 0);
            saveApp("docs", "Docs", 1);
            MainActivity home = startHome();

            dropOnDeleteArea(home, (MyGridView) home.findViewById(R.id.localhorizontal_grid), 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(home.findViewById(R.id.localhorizontal_grid));
            assertEquals(View.VISIBLE, home.findViewById(R.id.noapp).getVisibility());

            StoreFragment store = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof StoreFragment) {
                    store = (StoreFragment) f;
                }
            }
            final PullToRefreshGridView shop = (PullToRefreshGridView) store.getView().findViewById(R.id.listviewShopAll);
            HomeTestApp.waitFor(() -> shop.getRefreshableView().getAdapter().getCount() == 1);
            View row = shop.getRefreshableView().getAdapter().getView(0, null, shop.getRefreshableView());
            row.findViewById(R.id.btnActions).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            MyGridView grid = (MyGridView) home.findViewById(R.id.localhorizontal_grid);
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("Mail", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
            assertEquals("Wiki", ((TextView) grid.getChildAt(1).findViewById(R.id.text_item)).getText().toString());
            assertEquals("http://127.0.0.1:8099/wiki", tap(home, grid, 1).getStringExtra("urlValue"));
        }
    }

    /** With no apps the tab shows the empty page, whose + opens the store. */
    @Test
    public void emptyPageLeadsToStore() {
        MainActivity home = startHome();
        home.findViewById(R.id.add).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppShopActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The refresh threads alive now that are not in seen. */
    private static Set<Thread> progressThreads(Set<Thread> seen) {
        return HomeTestApp.threads("com.selvirix.activity.app.ApplistAdapter$UpdateProgressThread", seen);
    }

    /** Closing the home screen ends its grid's refresh thread: opened again, it runs one, not two. */
    @Test
    public void reopenedHomeRunsOneRefreshThread() throws Exception {
        final Set<Thread> before = progressThreads(new HashSet<Thread>());
        startWithThreeApps(false);
        assertEquals(1, progressThreads(before).size());
        controller.pause().stop().destroy();
        startHome();
        HomeTestApp.waitFor(() -> progressThreads(before).size() == 1);
        assertEquals(1, progressThreads(before).size());
    }
}
