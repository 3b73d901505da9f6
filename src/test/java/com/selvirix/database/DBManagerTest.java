package com.selvirix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.selvirix.entity.AuthType;
import com.selvirix.entity.NewBatteryPolicy;
import com.selvirix.entity.NewWifiPolicy;
import com.selvirix.entity.SMSLogEntity;
import com.selvirix.entity.User;
import com.selvirix.entity.WifiListItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The database through DBManager on Robolectric's SQLite: created, upgraded, rows saved and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resetDbManager();
    }

    /** DBManager keeps its helper in statics: forget it so the next open() works on this test's files. */
    public static void resetDbManager() throws Exception {
        // Each named field must exist, or getDeclaredField throws and every test fails in setUp.
        for (String name : new String[] {"dbHelper", "mSQLiteDatabase", "mReadableDataBase"}) {
            Field f = DBManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static boolean hasTable(String table) {
        // NOCASE lets the list below mix upper- and lower-case table names.
        Cursor c = DBManager.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
                new String[] {table});
        try {
            // True only if a row matched; the cursor is closed either way.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Test
    public void freshInstallCreatesEveryTableTheCodeReads() {
        DBManager.open(context);
        for (String table : new String[] {"TBL_SYS_PARAMETER", "TBL_USER_INFO", "inodestate", "tbl_policyinfo",
                "protectdata", "tbl_call_log", "tbl_advertisement_policy", "tbl_sms_log",
                "tbl_Illegal_Message_content", "tbl_batterypolicy_new", "tbl_wifipolicy_new",
                "tbl_fence_fixdperiod_in_scene", "tbl_fence_round_area_in_scene"}) {
            assertTrue(table, hasTable(table));
        }
        // A fresh install is stamped with the current version, so the next open has no upgrade to
        // run.
        assertEquals(DBManager.getDataBaseCurVersion(), DBManager.getmSQLiteDatabase().getVersion());
    }

    @Test
    public void upgradeFromOldVersionAddsLaterTablesAndShowsGuide() throws Exception {
        // A database as version 7.2.12 left it: the tables of later steps are missing.
        DBManager.open(context);
        // Closed and reset so the file can be edited directly and the next open() takes the
        // upgrade path.
        DBManager.close();
        resetDbManager();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("iNode.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE tbl_call_log");
        old.execSQL("DROP TABLE tbl_sms_log");
        // This row must be gone after the upgrade, which shows that tbl_policyinfo is dropped and
        // recreated.
        old.execSQL("INSERT INTO tbl_policyinfo (FP_NAME, POLICY_TIPS) VALUES ('fp_pwd_policy', 'old tip')");
        // Set to 0 here; after the upgrade it must read 1.
        old.execSQL("UPDATE TBL_SYS_PARAMETER SET VALUE='0' WHERE PARAMETER_NAME='SHOW_CONFIG_GUIDE'");
        old.setVersion(7000212);
        old.close();

        DBManager.open(context);

        assertEquals(DBManager.getDataBaseCurVersion(), DBManager.getmSQLiteDatabase().getVersion());
        assertTrue(hasTable("tbl_call_log"));
        assertTrue(hasTable("tbl_sms_log"));
        assertTrue("policy tips table comes back empty after the drop", hasTable("tbl_policyinfo"));
        Cursor tips = DBManager.rawQuery("SELECT * FROM tbl_policyinfo", null);
        assertEquals(0, tips.getCount());
        tips.close();
        Cursor guide = DBManager.rawQuery(
                "SELECT VALUE FROM TBL_SYS_PARAMETER WHERE PARAMETER_NAME='SHOW_CONFIG_GUIDE'", null);
        assertTrue(guide.moveToFirst());
        assertEquals("1", guide.getString(0));
        guide.close();
    }

    @Test
    public void settingsAndUserRowsAreSavedAndReadBack() {
        DBManager.open(context);
        assertTrue(DBInodeParam.saveEmoServerIp("127.0.0.1"));
        assertEquals("127.0.0.1", DBInodeParam.getEmoServerIp());

        // A new database allows Wi-Fi until mustDisable is saved.
        assertTrue(DBInodeParam.isWifiAllow());
        DBInodeParam.saveWifiAllow(com.selvirix.entity.NewLimitPolicy.AllowState.mustDisable);
        assertFalse(DBInodeParam.isWifiAllow());

        // A new database has no user.
        assertNull(DBUserInfo.getUniqueUser());
        User user = new User();
        user.setUserName("alice");
        user.setPassword("secret");
        user.setAuthType(AuthType.SSLVPN);
        assertTrue(DBUserInfo.saveUser(user));
        DBInodeParam.saveLastAuthType(AuthType.SSLVPN);
        User back = DBUserInfo.getUniqueUser();
        assertEquals("alice", back.getUserName());
        assertEquals("secret", back.getPassword());

        assertTrue(DBInodeState.saveInodeState(3));
        assertEquals(3, DBInodeState.getInodeStateForInode());
    }

    @Test
    public void policyRowsAreSavedAndReadBack() {
        DBManager.open(context);
        NewBatteryPolicy battery = new NewBatteryPolicy();
        battery.setSecurityPolicyId("sp1");
        NewBatteryPolicy.BatteryLevel level = new NewBatteryPolicy.BatteryLevel();
        level.setLevel(15);
        level.setMessage("charge");
        level.setIfAlarm(true);
        battery.setBatteryLevelList(Arrays.asList(level));
        DBNewBatteryPolicy.saveBatteryPolicy(battery);
        NewBatteryPolicy batteryBack = DBNewBatteryPolicy.getBatteryPolicyBySecurityPolicyId("sp1");
        assertEquals(15, batteryBack.getBatteryLevelList().get(0).getLevel());
        assertTrue(batteryBack.getBatteryLevelList().get(0).IfAlarm());
        assertNull(DBNewBatteryPolicy.getBatteryPolicyBySecurityPolicyId("other"));

        NewWifiPolicy wifi = new NewWifiPolicy();
        wifi.setSecurityPolicyId("sp1");
        WifiListItem item = new WifiListItem();
        item.setSsid("office");
        item.setBssid("00:11:22:33:44:55");
        item.setEncryptionType("WPA");
        wifi.setSsidList(new ArrayList<WifiListItem>(Arrays.asList(item)));
        DBNewWifiPolicy.saveWifiPolicy(wifi);
        // Saved twice but read back once: saving under the same security policy id replaces the
        // list rather than adding to it.
        DBNewWifiPolicy.saveWifiPolicy(wifi);
        List<WifiListItem> ssids = DBNewWifiPolicy.getWifiPolicyBySecurityPolicyId("sp1").getSsidList();
        assertEquals(Arrays.asList(item), ssids);
    }

    @Test
    public void smsLogSavedTwiceIsStoredOnce() {
        DBManager.open(context);
        SMSLogEntity sms = new SMSLogEntity();
        sms.setContacts("bob");
        sms.setPhoneNumber("100");
        sms.setContent("hi");
        sms.setTime("1");
        sms.setType("1");
        DBSMSLog.saveSMSLogList(Arrays.asList(sms));
        // A second save of the same SMS adds no row.
        DBSMSLog.saveSMSLogList(Arrays.asList(sms));
        List<SMSLogEntity> stored = DBSMSLog.getSMSLogList();
        assertEquals(1, stored.size());
        assertNotNull(stored.get(0).getContent());
    }
}
