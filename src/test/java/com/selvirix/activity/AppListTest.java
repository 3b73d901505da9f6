package com.selvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.emopackage.EmoPacketConstant;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;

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

    @Before
    public void clearApps() {
        // the database stays open across tests in one sandbox
        DBHomePageDisApp.clearHomePageDisApp();
        DBDownloadedApp.clearDownloadedAppList();
    }

    private static void saveApp(String id, String name, int position) {
        AppDispData app = new AppDispData();
        app.setAppId(id);
        app.setAppName(name);
        app.setAppType("web");
        app.setShowPostion(String.valueOf(position));
        app.setResOuterAddress("http://127.0.0.1/" + id);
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

    /** Dragging an app onto another cell moves it there; dropping it on the delete area removes it; a tap opens one. */
    @Test
    public void dragReordersAndDeleteAreaRemoves() {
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

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(LappWebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The vertical list opens a tapped web app in the light app host; dropping one on the delete area removes it. */
    @Test
    public void verticalListOpensAndRemoves() {
        MainActivity home = startWithThreeApps(true);
        MyGridView grid = (MyGridView) home.findViewById(R.id.localdirection_grid);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LappWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/docs", open.getStringExtra("urlValue"));
        assertEquals("docs", open.getStringExtra("appId"));

        dropOnDeleteArea(home, grid, 2);
        assertNull(DBDownloadedApp.getDownLoadedAppByAppId("chat"));
    }

    /**
     * Removing one of two apps leaves the empty page; a web app added in the store tab joins the
     * grid again.
     */
    @Test
    public void removalAndStoreInstallChangeGrid() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            emo.answer(12313, EmoServerStandIn.xml("<appClassList><appClassName>Office</appClassName></appClassList>"));
            emo.answer(12315, EmoServerStandIn.xml("<appClassListHash>c1</appClassListHash>"
                    + "<storeAppListHash>s1</storeAppListHash><storeAppList><storeApp>"
                    + "<appId>wiki</appId><appClassName>Office</appClassName><appType>web</appType><name>Wiki</name>"
                    + "<type>web</type><iconUrl></iconUrl><downLoadUrl></downLoadUrl><version>1.0</version>"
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
}
