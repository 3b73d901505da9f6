package com.selvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.store.AppShopActivity;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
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
        DBHomePageDisApp.saveHomePageDisApp(app);
        AppEntity entity = new AppEntity();
        entity.setAppId(id);
        DBDownloadedApp.saveDownloadedApp(entity, DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName()));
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

    /** Dragging an app onto another cell moves it there; dropping it on the delete area removes it. */
    @Test
    public void dragReordersAndDeleteAreaRemoves() {
        HomeTestApp.signIn("alice");
        saveApp("mail", "Mail", 0);
        saveApp("docs", "Docs", 1);
        saveApp("chat", "Chat", 2);
        MainActivity home = startHome();
        MyGridView grid = (MyGridView) home.findViewById(R.id.localhorizontal_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Mail", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());

        grid.startDrag(0, grid.getChildAt(0));
        grid.drop(-1, -1, 2);
        assertEquals("Docs", MainActivity.list_disapp.get(0).getAppName());
        assertEquals("Mail", MainActivity.list_disapp.get(2).getAppName());

        View deleteArea = home.findViewById(R.id.home_delete);
        grid.startDrag(1, grid.getChildAt(1));
        assertEquals(View.VISIBLE, deleteArea.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        deleteArea.getGlobalVisibleRect(r);
        grid.drop(r.centerX(), r.centerY(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, deleteArea.getVisibility());
        assertNull(DBDownloadedApp.getDownLoadedAppByAppId("chat"));
        assertTrue(DBDownloadedApp.getDownLoadedAppByAppId("docs") != null);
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
