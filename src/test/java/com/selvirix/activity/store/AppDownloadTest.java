package com.selvirix.activity.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.store.breakpointtrans.SiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AppEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import standin.HttpFileServerStandIn;

/** Store downloads (SiteFileFetch, FileSplitterFetch) from the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class AppDownloadTest {

    private HttpFileServerStandIn server;
    private final byte[] apk = new byte[70000];
    private File target;

    @Before
    public void setUp() throws Exception {
        server = new HttpFileServerStandIn();
        new Random(7).nextBytes(apk);
        server.putFile("/store/demo.apk", apk);
        DBInodeParam.saveResHttpPort(server.getPort());
        AppEntity app = new AppEntity();
        app.setAppId("demo");
        app.setDownLoadUrl(server.url("/store/demo.apk"));
        DBDownloadedApp.saveDownloadedApp(app, DBUserInfo.getUserIdByADUserName(DBInodeParam.getEMOuserName()));
        target = new File(AppStoreConstant.INSTALL_PKG_DIR, "demo.apk");
        target.delete();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        target.delete();
    }

    /** A download cut off at 30000 bytes asks only for the rest and ends with the whole package. */
    @Test
    public void resumesWithRangeAndFinishes() throws Exception {
        target.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(target);
        out.write(apk, 0, 30000);
        out.close();
        DBDownloadedApp.setStartPosAndEndPos("demo", 30000, apk.length);

        new SiteFileFetch(new SiteInfoBean(server.url("/store/demo.apk"), "demo", "demo")).run();

        assertEquals("bytes=30000-", server.takeRequest(5).headers.get("range"));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(4, AppStateUtils.getAppState("demo"));
        assertEquals(4, DBDownloadedApp.getAppState("demo"));
    }

    /** A first download sizes the package from Content-Length, then fetches all of it. */
    @Test
    public void firstDownloadSizesThenFetches() throws Exception {
        new SiteFileFetch(new SiteInfoBean(server.url("/store/demo.apk"), "demo", "demo")).run();

        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(apk.length, DBDownloadedApp.getAppEndPos("demo"));
        assertEquals(4, AppStateUtils.getAppState("demo"));
    }
}
