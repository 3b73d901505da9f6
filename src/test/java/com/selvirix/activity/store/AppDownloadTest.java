package com.selvirix.activity.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.activity.store.breakpointtrans.FileSplitterFetch;
import com.selvirix.common.AppDownSizeUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBStoreApp;
import com.selvirix.entity.AppEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.HttpFileServerStandIn;

/** Store downloads from the store tab's action button (SiteFileFetch, FileSplitterFetch) from the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class AppDownloadTest {

    private static final String ID = "com.example.mail";
    private HttpFileServerStandIn server;
    /**
     * 70000 bytes from a fixed seed, so every run serves the same package and the byte-for-byte
     * compare at the end catches any misplaced range.
     */
    private final byte[] apk = new byte[70000];
    private File target;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new HttpFileServerStandIn();
        new Random(7).nextBytes(apk);
        server.putFile("/store/mail.apk", apk);
        // Saved before any activity is built, so the app reads this run's port and not one left
        // from an earlier test.
        DBInodeParam.saveResHttpPort(server.getPort());
        target = new File(AppStoreConstant.INSTALL_PKG_DIR, ID + ".apk");
        // Clears the file, the stored states and the counted size left from an earlier test, so
        // the first click starts a fresh download from zero.
        target.delete();
        DBDownloadedApp.clearDownloadedAppList();
        AppStateUtils.clearAppState();
        AppDownSizeUtils.clearAppDownSize();
        AppEntity app = new AppEntity();
        app.setAppId(ID);
        app.setName("Mail");
        app.setAppType("local");
        app.setAppClassName("Office");
        app.setVersion("1.0");
        app.setInstallSize(apk.length);
        app.setUpgradeType("normal");
        app.setInstallType("normal");
        app.setDownLoadUrl(server.url("/store/mail.apk"));
        DBStoreApp.clearStoreList();
        DBStoreApp.saveStoreAppList(Arrays.asList(app));
    }

    @After
    public void tearDown() throws Exception {
        // Releases a held response first, so a fetch thread blocked on it can finish before the
        // server closes.
        server.release();
        server.close();
        controller.pause().stop().destroy();
        target.delete();
    }

    /** Clicks the action button of the store tab's first app. */
    private void clickAction() {
        // Keeps the last StoreFragment found, since the home screen's fragment list also holds
        // other fragments.
        StoreFragment store = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) {
                store = (StoreFragment) f;
            }
        }
        GridView grid = ((PullToRefreshGridView) store.getView().findViewById(R.id.listviewShopAll)).getRefreshableView();
        // Builds a new row for position 0 from the adapter rather than finding the displayed one;
        // its action button is what gets clicked.
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.btnAppAction).performClick();
    }

    /**
     * The fetch runs on its own FileSplitterFetch thread, so the test waits for that thread to end
     * rather than for a state.
     */
    private static boolean fetching() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FileSplitterFetch) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first click sizes the package and fetches it; a click while it comes pauses it, the next
     * asks only for the rest (Range) and ends with the whole package; then a click installs it.
     */
    @Test
    public void downloadPausesResumesAndInstalls() throws Exception {
        // Serves the first 30000 bytes, then holds until release, so the download sits part-way
        // when the pause click lands.
        server.hold("/store/mail.apk", 30000);
        HomeTestApp.signIn("alice");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickAction();
        HomeTestApp.waitFor(() -> AppDownSizeUtils.getDownSize(ID) == 30000);
        assertEquals(1, AppStateUtils.getAppState(ID));

        clickAction();
        assertEquals(2, AppStateUtils.getAppState(ID));
        // Only released after the pause, so the paused fetch ends with exactly the 30000 bytes it
        // had.
        server.release();
        HomeTestApp.waitFor(() -> !fetching());
        assertEquals(30000, target.length());

        clickAction();
        HomeTestApp.waitFor(() -> AppStateUtils.getAppState(ID) == 4);
        java.util.List<String> ranges = new java.util.ArrayList<String>();
        // takeRequest(0) drains the recorded requests without waiting; null ends the loop.
        for (HttpFileServerStandIn.Request r; (r = server.takeRequest(0)) != null; ) {
            ranges.add(r.headers.get("range"));
        }
        // No Range for sizing, bytes=0- for the first fetch, then bytes=30000- resuming right
        // after the 30000 bytes already on disk.
        assertEquals(Arrays.asList(null, "bytes=0-", "bytes=30000-"), ranges);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(4, DBDownloadedApp.getAppState(ID));

        clickAction();
        Intent install = null;
        // The install may start from another thread; polls 100 times at 10 ms, about one second,
        // and install stays null if nothing starts.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(10);
            install = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(target.getPath(), install.getData().getPath());
    }
}


