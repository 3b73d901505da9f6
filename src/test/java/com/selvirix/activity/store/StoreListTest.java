package com.selvirix.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.home.HomeTestApp;
import com.selvirix.activity.home.StoreFragment;
import com.selvirix.activity.viewpagerindicator.TabPageIndicator;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBStoreApp;
import com.selvirix.emopackage.EmoPacketConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.EmoServerStandIn;

/** The store tab asks EMO for the app classes (12313) and the store apps (12315) and shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class StoreListTest {

    /**
     * StoreScreensTest replaces the version tags in this text by exact match, so changing them
     * here silently leaves that test at version 1.0.
     */
    static final String APP = "<storeApp><resInnerAddress>127.0.0.1</resInnerAddress><httpPort>80</httpPort>"
            + "<appId>com.example.mail</appId><appClassName>Office</appClassName><appType>local</appType>"
            + "<name>Mail</name><type>apk</type><iconUrl></iconUrl><downLoadUrl>/mail.apk</downLoadUrl>"
            + "<version>1.0</version><shortVersion>1</shortVersion><installSize>1024</installSize>"
            + "<shortDescription>Company mail</shortDescription><upgradeType>normal</upgradeType>"
            + "<installType>normal</installType></storeApp>";

    /** Starts the home screen signed in to the stand-in as the management server. */
    static ActivityController<MainActivity> startHome(EmoServerStandIn emo) {
        HomeTestApp.signIn("alice");
        // Set before setup(), because the store tab sends its requests as soon as the home screen
        // is created.
        GlobalSetting.setIspServerAddrOnline("127.0.0.1");
        GlobalSetting.setIspServerPortOnline(emo.port());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void storeTabShowsClassesAndApps() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            // Answers are registered before the home screen starts, so its first requests already
            // get them.
            emo.answer(12313, EmoServerStandIn.xml("<appClassList><appClassName>Office</appClassName></appClassList>"));
            emo.answer(12315, EmoServerStandIn.xml("<appClassListHash>c1</appClassListHash>"
                    + "<storeAppListHash>s1</storeAppListHash><storeAppList>" + APP + "</storeAppList>"
                    + "<nextAppPrority>-1</nextAppPrority>"));
            ActivityController<MainActivity> controller = startHome(emo);
            MainActivity home = controller.get();
            StoreFragment store = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof StoreFragment) {
                    store = (StoreFragment) f;
                }
            }
            // A final copy for the lambda below to capture.
            final StoreFragment shop = store;
            // Waits for the adapter as well as the database, since the grid fills only after the
            // save.
            HomeTestApp.waitFor(() -> DBStoreApp.getStoreAppByAppId("com.example.mail") != null
                    && ((PullToRefreshGridView) shop.getView().findViewById(R.id.listviewShopAll))
                    .getRefreshableView().getAdapter().getCount() == 1);

            // Both requests arrived before the wait above ended, so a short take is enough.
            assertNotNull(emo.take(12313, 100));
            assertNotNull(emo.take(12315, 100));
            ViewGroup tabs = (ViewGroup) ((TabPageIndicator) shop.getView().findViewById(R.id.indicator)).getChildAt(0);
            // Child 1 is the class from 12313; child 0 is a tab the screen adds itself.
            assertEquals(2, tabs.getChildCount());
            assertEquals("Office", ((TextView) tabs.getChildAt(1)).getText().toString());
            PullToRefreshGridView grid = (PullToRefreshGridView) shop.getView().findViewById(R.id.listviewShopAll);
            android.view.View row = grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView());
            assertEquals("Mail", ((TextView) row.findViewById(R.id.appName)).getText().toString());
            controller.pause().stop().destroy();
        }
    }

    /** The store tab's search box opens the search screen, which asks 12315 for the name and lists the answer. */
    @Test
    public void searchListsServerAnswer() throws Exception {
        try (EmoServerStandIn emo = new EmoServerStandIn(1283576312, EmoPacketConstant.EMO_MD5_KEY, new int[4])) {
            ActivityController<MainActivity> home = startHome(emo);
            home.get().findViewById(R.id.searchView).performClick();
            // Under Robolectric the click only records the intent, so the search screen is built
            // from it below.
            android.content.Intent started = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(AppSearchActivity.class.getName(), started.getComponent().getClassName());
            // Registered after the home screen started, so the store tab's own 12315 requests may
            // also get this answer.
            emo.answer(12315, EmoServerStandIn.xml("<storeAppListHash>s1</storeAppListHash><storeAppList>" + APP
                    + "</storeAppList><nextAppPrority>-1</nextAppPrority>"));
            ActivityController<AppSearchActivity> controller = Robolectric.buildActivity(AppSearchActivity.class, started).setup();
            AppSearchActivity search = controller.get();
            ((android.widget.EditText) search.findViewById(R.id.search_edit)).setText("Mail");
            search.findViewById(R.id.search_icon).performClick();
            final PullToRefreshGridView grid = (PullToRefreshGridView) search.findViewById(R.id.list);
            HomeTestApp.waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 1);

            EmoServerStandIn.Request request;
            // Skips the store tab's 12315 requests until the one carrying the search name; if none
            // comes, the loop ends on null and the assert below fails.
            while ((request = emo.take(12315, 100)) != null && !request.xml.contains("<searchAppName>Mail</searchAppName>")) {
                // requests of the store tab's pages
            }
            assertNotNull(request);
            android.view.View row = grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView());
            assertEquals("Mail", ((TextView) row.findViewById(R.id.appName)).getText().toString());
            controller.pause().stop().destroy();
            // The search screen goes first, then the home screen that started it.
            home.pause().stop().destroy();
        }
    }
}
