package com.selvirix.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.selvirix.database.DBManagerTest;
import com.selvirix.provider.SslvpnProviderMetaData.ProtectDataTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Protected key/value pairs stored through ProtectDataProvider and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtectDataProviderTest {

    @Test
    public void keyIsStoredOnceAndItsLatestValueReadBack() throws Exception {
        // Resets the database manager so this test starts with no stored pairs.
        DBManagerTest.resetDbManager();
        Robolectric.setupContentProvider(ProtectDataProvider.class, SslvpnProviderMetaData.AUTHORITYS);
        Context context = RuntimeEnvironment.getApplication();
        ProtectDataProviderUtils.setProtectData(context, "token", "v1");
        ProtectDataProviderUtils.setProtectData(context, "token", "v2");
        // A second key shows that the query selects by key.
        ProtectDataProviderUtils.setProtectData(context, "other", "x");

        Cursor c = context.getContentResolver().query(ProtectDataTableMetaData.CONTENT_URI, null,
                "protectdata_key=?", new String[] {"token"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("v2", c.getString(c.getColumnIndex(ProtectDataTableMetaData.PROTECT_DATA_VALUE)));
        c.close();
    }
}
