package com.selvirix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.selvirix.R;
import com.selvirix.database.DBHomePageDisApp;
import com.selvirix.entity.AdvertisementPolicy;
import com.selvirix.entity.AppClassItemEntity;
import com.selvirix.entity.AppDispData;
import com.selvirix.eventbus.OpenAppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The class list of the home apps (AppListViewAdapter with its ad banner, AppGridViewAdapter, AppShowGridView). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class ClassListTest {

    public static class Opened {
        /**
         * Apps opened while this subscriber is registered, in the order the events arrive.
         */
        final List<AppDispData> apps = new ArrayList<AppDispData>();

        @Subscribe
        public void onOpen(OpenAppEvent event) {
            apps.add(event.getAppData());
        }
    }

    /**
     * Saves the row as well as returning it, since the drag and rename checks read the rows back
     * from the database.
     */
    private static AppDispData app(String id, int position) {
        AppDispData app = new AppDispData();
        app.setAppId(id);
        app.setAppName(id);
        app.setAppType("web");
        app.setCategory("Office");
        app.setPositionInClass(position);
        DBHomePageDisApp.saveHomePageDisApp(app);
        return app;
    }

    @Before
    public void clearApps() {
        // the database stays open across tests in one sandbox
        DBHomePageDisApp.clearHomePageDisApp();
    }

    /** A dragged app keeps its new place in its class; the banner opens the advertised page. */
    @Test
    public void dragSavesOrderAndBannerOpensAd() {
        List<AppClassItemEntity> classes = new ArrayList<AppClassItemEntity>();
        // A mutable list, because a drag reorders it in place and the check below reads it.
        classes.add(new AppClassItemEntity("Office", new ArrayList<AppDispData>(Arrays.asList(app("mail", 0), app("docs", 1)))));
        AdvertisementPolicy ad = new AdvertisementPolicy();
        ad.setName("Welcome");
        ad.setUrl("http://127.0.0.1/welcome.html");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        ListView list = new ListView(host);
        host.setContentView(list);
        // Row 0 of the adapter is the ad banner and the classes start at row 1. This holds even
        // with no ads, as classIsRenamed shows.
        list.setAdapter(new AppListViewAdapter(host, classes, Arrays.asList(ad), R.layout.appclass_listitem, 0, null));
        // Lets the list lay out its rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();

        AppShowGridView grid = (AppShowGridView) list.getChildAt(1).findViewById(R.id.app_gridview);
        // Moves mail from 0 to 1. The drop saves both apps' new positions.
        grid.startDrag(0);
        grid.dragTo(1);
        grid.drop();
        assertEquals("docs", classes.get(0).getAppItemList().get(0).getAppId());
        assertEquals(0, DBHomePageDisApp.getHomePageDisAppByAppid("docs").getPositionInClass());
        assertEquals(1, DBHomePageDisApp.getHomePageDisAppByAppid("mail").getPositionInClass());

        Opened opened = new Opened();
        // Registered only around the click and unregistered before the asserts, so later tests get
        // no stray events.
        EventBus.getDefault().register(opened);
        ImageCycleView banner = (ImageCycleView) list.getChildAt(0).findViewById(R.id.ad_view);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        pages.getChildAt(0).performClick();
        EventBus.getDefault().unregister(opened);
        // A banner page opens as an app of type advert whose web address is the ad's URL.
        assertEquals("advert", opened.apps.get(0).getAppType());
        assertEquals("http://127.0.0.1/welcome.html", opened.apps.get(0).getWebUrl());
        controller.pause().stop().destroy();
    }

    /** A long press on a class name opens its rename dialog; the new name is saved for the class's apps. */
    @Test
    public void classIsRenamed() {
        List<AppClassItemEntity> classes = new ArrayList<AppClassItemEntity>();
        classes.add(new AppClassItemEntity("Office", new ArrayList<AppDispData>(Arrays.asList(app("mail", 0)))));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new AppListViewAdapter(host, classes, new ArrayList<AdvertisementPolicy>(), R.layout.appclass_listitem, 0, null));
        shadowOf(Looper.getMainLooper()).idle();

        // The class name is in row 1, since row 0 is the banner even with no ads.
        list.getChildAt(1).findViewById(R.id.classname_text).performLongClick();
        android.content.Intent edit = shadowOf(host).getNextStartedActivity();
        // The dialog is built from the intent the long press started, so it gets the class the
        // press named.
        DialogForAppClassEdit dialog = Robolectric.buildActivity(DialogForAppClassEdit.class, edit).setup().get();
        ((android.widget.EditText) dialog.findViewById(R.id.appclass_name_input)).setText("Work");
        dialog.findViewById(R.id.appclass_edit_ok).performClick();
        assertEquals("Work", DBHomePageDisApp.getHomePageDisAppByAppid("mail").getCategory());
        assertEquals(true, dialog.isFinishing());
        controller.pause().stop().destroy();
    }
}
