/*
 * Stores one row of device restriction flags per configuration policy id in a SQLite table, and
 * turns those rows into NewLimitPolicy objects and back. saveLimitPolicy first calls
 * getLimitPolicy to choose between an insert and an update, so the id column serves as the lookup
 * key even though the table does not enforce uniqueness. Bluetooth and Wi‑Fi are kept as enum
 * ordinals and the other flags as 1 or 0, and both readers decode them in the same steps. Every
 * read and write except table creation goes through DBManager.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewLimitPolicy;

/**
 * 功能说明：操作limitpolicy表数据
 */
public class DBLimitPolicy {

    private static final String TABLE_NAME="tbl_limitpolicy";
    /**
     * Most flag columns are declared TEXT, so SQLite stores a written integer 1 as the text "1",
     * and the readers parse it back with Integer.parseInt. ALLOWDIAL and ALLOWFACTORYRESET are
     * INTEGER and are read with getInt. Their DEFAULT 1 applies only to rows inserted without
     * those columns, and saveLimitPolicy always supplies them.
     */
    private static final String TABLE_CREATE = "CREATE TABLE "+ TABLE_NAME +"( " +
            "_ID INTEGER PRIMARY KEY , "+
            "CONFIGPOLICYID TEXT , "+
            "ALLOWBLUETOOTH INTEGER , "+
            "ALLOWCAMERA TEXT , "+
            "ALLOWWIFI INTEGER , "+
            "ALLOWLOCKSCREENWIDGETS TEXT, "+
            "ALLOWUSBDEBUG TEXT, "+
            "ALLOWUSBMASSSTORAGE TEXT, "+
            "ALLOWSCREENSHOT TEXT, "+
            "ENCRYPTEDSTORAGE TEXT, "+
            "ALLOWDIAL INTEGER DEFAULT 1, "+
            "ALLOWMODIFYTIME TEXT , "+
            "ALLOWFACTORYRESET INTEGER DEFAULT 1"+");";

    public static void init(SQLiteDatabase db) {
        // The statement has no IF NOT EXISTS clause, so running it on a database that already has
        // this table throws.
        db.execSQL(TABLE_CREATE);
    }

    public static void clear(){
        DBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * 保存新的规则
     * 如果该规则已经存在，则更新该规则
     * 否则，为新插入一条规则
     */
    public static void saveLimitPolicy(NewLimitPolicy newLimitPolicy) {
        // The existence check reuses the reader, so when several rows share an id only the first
        // one decides the branch. If the reader hits a bad stored value it still returns a
        // non-null object, which sends control to the update branch.
        NewLimitPolicy oldLimitPolicy = getLimitPolicy(newLimitPolicy.getConfigPolicyId());
        if (oldLimitPolicy == null) {
            ContentValues content = new ContentValues();
            content.put("CONFIGPOLICYID", newLimitPolicy.getConfigPolicyId());
            // ordinal() ties the stored number to the declaration order of AllowState: the second
            // declared constant is stored as 1, so reordering or inserting constants changes what
            // existing rows mean when read back.
            content.put("ALLOWBLUETOOTH", newLimitPolicy.getAllowBlueTooth().ordinal());
            content.put("ALLOWCAMERA", newLimitPolicy.getAllowCamera() ? 1 : 0);
            content.put("ALLOWWIFI", newLimitPolicy.getAllowWifi().ordinal());
            content.put("ALLOWLOCKSCREENWIDGETS", newLimitPolicy.getAllowLockScreenWidgets() ? 1 : 0);
            content.put("ALLOWUSBDEBUG", newLimitPolicy.getAllowUsbDebug() ? 1 : 0);
            content.put("ALLOWUSBMASSSTORAGE", newLimitPolicy.getAllowUsbMassStorage() ? 1 : 0);
            content.put("ALLOWSCREENSHOT", newLimitPolicy.isAllowScreenshot() ? 1 : 0);
            content.put("ENCRYPTEDSTORAGE", newLimitPolicy.isEncryptedStorage() ?1:0);
            content.put("ALLOWDIAL", newLimitPolicy.isAllowDial() ?1:0);
            content.put("ALLOWMODIFYTIME", newLimitPolicy.isAllowModifyTime() ?1:0);
            content.put("ALLOWFACTORYRESET", newLimitPolicy.isAllowFactoryReset() ? 1 : 0);

            DBManager.insert(TABLE_NAME, null, content);
        } else {
            // CONFIGPOLICYID is left out here because it is the key matched by the where clause
            // below.
            ContentValues content = new ContentValues();
            content.put("ALLOWBLUETOOTH", newLimitPolicy.getAllowBlueTooth().ordinal());
            content.put("ALLOWCAMERA", newLimitPolicy.getAllowCamera() ? 1 : 0);
            content.put("ALLOWWIFI", newLimitPolicy.getAllowWifi().ordinal());
            content.put("ALLOWLOCKSCREENWIDGETS", newLimitPolicy.getAllowLockScreenWidgets() ? 1 : 0);
            content.put("ALLOWUSBDEBUG", newLimitPolicy.getAllowUsbDebug() ? 1 : 0);
            content.put("ALLOWUSBMASSSTORAGE", newLimitPolicy.getAllowUsbMassStorage() ? 1 : 0);
            content.put("ALLOWSCREENSHOT", newLimitPolicy.isAllowScreenshot() ? 1 : 0);
            content.put("ENCRYPTEDSTORAGE", newLimitPolicy.isEncryptedStorage() ?1:0);
            content.put("ALLOWDIAL", newLimitPolicy.isAllowDial() ?1:0);
            content.put("ALLOWMODIFYTIME", newLimitPolicy.isAllowModifyTime() ?1:0);
            content.put("ALLOWFACTORYRESET", newLimitPolicy.isAllowFactoryReset() ? 1 : 0);

            // The id is passed as a bound argument, and every row carrying this id receives the
            // new values.
            DBManager.update(TABLE_NAME, content, " CONFIGPOLICYID = ?",new String[] { newLimitPolicy.getConfigPolicyId() });
        }
    }

    /**
     * Returns the first row whose CONFIGPOLICYID equals the argument, decoded into a new
     * NewLimitPolicy, or null when no row matches.
     */
    public static NewLimitPolicy getLimitPolicy(String configPolicyId) {
        String selection = "SELECT "+
                "_ID,"+
                "CONFIGPOLICYID,"+
                "ALLOWBLUETOOTH,"+
                "ALLOWCAMERA,"+
                "ALLOWWIFI,"+
                "ALLOWLOCKSCREENWIDGETS,"+
                "ALLOWUSBDEBUG,"+
                "ALLOWUSBMASSSTORAGE,"+
                "ALLOWSCREENSHOT,"+
                "ENCRYPTEDSTORAGE ,"+
                "ALLOWDIAL, "+
                "ALLOWMODIFYTIME,"+
                "ALLOWFACTORYRESET"+

                " FROM " + TABLE_NAME + " WHERE " +
                "CONFIGPOLICYID = ? " ;
        Cursor cursor = DBManager.rawQuery(selection, new String[] { configPolicyId });
        NewLimitPolicy limitPolicy = null;
        // These zeros are only placeholders; each index is looked up by column name once a row is
        // known to exist.
        int idxconfigPolicyid = 0;
        int idxallowBluetooth = 0;
        int idxallowCamera = 0;
        int idxallowWifi = 0;
        int idxallowLockscreenwidgets = 0;
        int idxallowUsbdebug = 0;
        int idxallowUsbmassstorage = 0;
        int idxallowScreenshot = 0;
        int idxencryptedStorage = 0;
        int idxallowDial = 0;
        int idxallowModifyTime = 0;
        int idxallowFactoryReset = 0;
        try {

            // On an empty result moveToFirst is false and limitPolicy stays null; otherwise only
            // this first row is decoded.
            if (cursor.moveToFirst()) {
                limitPolicy = new NewLimitPolicy();
                //不允许该功能的字段 如果其值为1,则表示允许,为0表示不允许
                idxconfigPolicyid = cursor.getColumnIndex("CONFIGPOLICYID");
                idxallowBluetooth = cursor.getColumnIndex("ALLOWBLUETOOTH");
                idxallowCamera = cursor.getColumnIndex("ALLOWCAMERA");
                idxallowWifi = cursor.getColumnIndex("ALLOWWIFI");
                idxallowLockscreenwidgets = cursor.getColumnIndex("ALLOWLOCKSCREENWIDGETS");
                idxallowUsbdebug = cursor.getColumnIndex("ALLOWUSBDEBUG");
                idxallowUsbmassstorage = cursor.getColumnIndex("ALLOWUSBMASSSTORAGE");
                idxallowScreenshot = cursor.getColumnIndex("ALLOWSCREENSHOT");
                idxencryptedStorage = cursor.getColumnIndex("ENCRYPTEDSTORAGE");
                idxallowDial = cursor.getColumnIndex("ALLOWDIAL");
                idxallowModifyTime = cursor.getColumnIndex("ALLOWMODIFYTIME");
                idxallowFactoryReset = cursor.getColumnIndex("ALLOWFACTORYRESET");
                String cfindex = cursor.getString(idxconfigPolicyid);
                // The stored ordinal indexes straight into values(): a stored 1 gives the second
                // declared constant, and a number at or beyond the constant count throws
                // ArrayIndexOutOfBoundsException, which the catch below handles.
                NewLimitPolicy.AllowState abt = NewLimitPolicy.AllowState.values()[cursor.getInt(idxallowBluetooth)];
                NewLimitPolicy.AllowState awi = NewLimitPolicy.AllowState.values()[cursor.getInt(idxallowWifi)];
                // TEXT flag columns come back as strings such as "1" or "0"; a NULL column yields
                // null, and the parseInt below then throws NumberFormatException.
                String ac = cursor.getString(idxallowCamera);
                String alsw = cursor.getString(idxallowLockscreenwidgets);
                String alub = cursor.getString(idxallowUsbdebug);
                String alums = cursor.getString(idxallowUsbmassstorage);
                String asc = cursor.getString(idxallowScreenshot);
                String es = cursor.getString(idxencryptedStorage);
                Integer ad = cursor.getInt(idxallowDial);
                String amt = cursor.getString(idxallowModifyTime);
                Integer afr= cursor.getInt(idxallowFactoryReset);
                limitPolicy.setConfigPolicyId(cfindex);
                limitPolicy.setAllowBlueTooth(abt);
                limitPolicy.setAllowWifi(awi);
                // Only an exact 1 maps to true: "0", or another number such as "2", gives false,
                // while a non-numeric string throws.
                limitPolicy.setAllowCamera(Integer.parseInt(ac) == 1);
                limitPolicy.setAllowLockScreenWidgets(Integer.parseInt(alsw) == 1);
                limitPolicy.setAllowUsbDebug(Integer.parseInt(alub) == 1);
                limitPolicy.setAllowUsbMassStorage(Integer.parseInt(alums) == 1);
                limitPolicy.setAllowScreenshot(Integer.parseInt(asc) == 1);
                limitPolicy.setEncryptedStorage(Integer.parseInt(es)==1);
                limitPolicy.setAllowDial(ad==1);
                limitPolicy.setAllowModifyTime(Integer.parseInt(amt) == 1);
                limitPolicy.setAllowFactoryReset(afr ==1);
            }
        } catch (Exception e) {
            // Any decoding failure is logged and swallowed. Because limitPolicy was created before
            // the reads, the caller then gets a non-null object whose fields were only partly set,
            // or not set at all if the failure came before the setters.
            Logger.writeLog("dbase_error", 4, "getYearCycleEntityList exception");
        } finally {
            cursor.close();
        }
        return limitPolicy;
    }



    /**
     * 获取数据库中保存的第一条限制策略
     */
    public static NewLimitPolicy getLimitPolicyForOldServer() {
        // With no WHERE and no ORDER BY, every row is selected and the decoded one is whichever
        // SQLite returns first; the query does not tie that to any particular id.
        String selection = "SELECT "+
                "_ID,"+
                "CONFIGPOLICYID,"+
                "ALLOWBLUETOOTH,"+
                "ALLOWCAMERA,"+
                "ALLOWWIFI,"+
                "ALLOWLOCKSCREENWIDGETS,"+
                "ALLOWUSBDEBUG,"+
                "ALLOWUSBMASSSTORAGE,"+
                "ALLOWSCREENSHOT,"+
                "ENCRYPTEDSTORAGE ,"+
                "ALLOWDIAL, "+
                "ALLOWMODIFYTIME,"+
                "ALLOWFACTORYRESET"+
                " FROM " + TABLE_NAME;
        Cursor cursor = DBManager.rawQuery(selection, null);
        NewLimitPolicy limitPolicy = null;
        int idxconfigPolicyid = 0;
        int idxallowBluetooth = 0;
        int idxallowCamera = 0;
        int idxallowWifi = 0;
        int idxallowLockscreenwidgets = 0;
        int idxallowUsbdebug = 0;
        int idxallowUsbmassstorage = 0;
        int idxallowScreenshot = 0;
        int idxencryptedStorage = 0;
        int idxallowDial = 0;
        int idxallowModifyTime = 0;
        int idxallowFactoryReset=0;
        try {

            // Only the first row is read. The decoding below repeats getLimitPolicy step for step,
            // so any change to the column layout must be made in both readers.
            if (cursor.moveToFirst()) {
                limitPolicy = new NewLimitPolicy();
                //不允许该功能的字段 如果其值为1,则表示允许,为0表示不允许
                idxconfigPolicyid = cursor.getColumnIndex("CONFIGPOLICYID");
                idxallowBluetooth = cursor.getColumnIndex("ALLOWBLUETOOTH");
                idxallowCamera = cursor.getColumnIndex("ALLOWCAMERA");
                idxallowWifi = cursor.getColumnIndex("ALLOWWIFI");
                idxallowLockscreenwidgets = cursor.getColumnIndex("ALLOWLOCKSCREENWIDGETS");
                idxallowUsbdebug = cursor.getColumnIndex("ALLOWUSBDEBUG");
                idxallowUsbmassstorage = cursor.getColumnIndex("ALLOWUSBMASSSTORAGE");
                idxallowScreenshot = cursor.getColumnIndex("ALLOWSCREENSHOT");
                idxencryptedStorage = cursor.getColumnIndex("ENCRYPTEDSTORAGE");
                idxallowDial = cursor.getColumnIndex("ALLOWDIAL");
                idxallowModifyTime = cursor.getColumnIndex("ALLOWMODIFYTIME");
                idxallowFactoryReset = cursor.getColumnIndex("ALLOWFACTORYRESET");


                String cfindex = cursor.getString(idxconfigPolicyid);
                NewLimitPolicy.AllowState abt = NewLimitPolicy.AllowState.values()[cursor.getInt(idxallowBluetooth)];
                NewLimitPolicy.AllowState awi = NewLimitPolicy.AllowState.values()[cursor.getInt(idxallowWifi)];
                String ac = cursor.getString(idxallowCamera);
                String alsw = cursor.getString(idxallowLockscreenwidgets);
                String alub = cursor.getString(idxallowUsbdebug);
                String alums = cursor.getString(idxallowUsbmassstorage);
                String asc = cursor.getString(idxallowScreenshot);
                String es = cursor.getString(idxencryptedStorage);
                Integer ad = cursor.getInt(idxallowDial);
                String amt = cursor.getString(idxallowModifyTime);
                Integer afr = cursor.getInt(idxallowFactoryReset);

                limitPolicy.setConfigPolicyId(cfindex);
                limitPolicy.setAllowBlueTooth(abt);
                limitPolicy.setAllowWifi(awi);
                limitPolicy.setAllowCamera(Integer.parseInt(ac) == 1);
                limitPolicy.setAllowLockScreenWidgets(Integer.parseInt(alsw) == 1);
                limitPolicy.setAllowUsbDebug(Integer.parseInt(alub) == 1);
                limitPolicy.setAllowUsbMassStorage(Integer.parseInt(alums) == 1);
                limitPolicy.setAllowScreenshot(Integer.parseInt(asc) == 1);
                limitPolicy.setEncryptedStorage(Integer.parseInt(es)==1);
                limitPolicy.setAllowDial(ad==1);
                limitPolicy.setAllowModifyTime(Integer.parseInt(amt) == 1);//处理允许修改系统时间
                limitPolicy.setAllowFactoryReset(afr==1);
            }
        } catch (Exception e) {
            // Failures are handled as in getLimitPolicy: logged, swallowed, and a possibly partly
            // filled object is returned.
            Logger.writeLog("dbase_error", 4, "getYearCycleEntityList exception");
        } finally {
            cursor.close();
        }
        return limitPolicy;
    }

    /**
     * Removes every row with the given id and reports whether at least one row was deleted.
     */
    public static boolean deleteLimitPolicyByConfigPolicyId(String configPolicyId) {
        return deleteNewBatteryPolicy("CONFIGPOLICYID = ?", new String[]{configPolicyId});
    }

    /**
     * Returns true only when DBManager reports a positive deleted count. Zero rows or any
     * RuntimeException from the delete give false, and a null count would throw on unboxing and be
     * caught the same way.
     */
    private static boolean deleteNewBatteryPolicy(String whereClause, String[] whereArgs) {
        boolean result = false;
        try {
            Long flag = DBManager.delete(TABLE_NAME, whereClause, whereArgs);
            if(0 < flag){
                result = true;
            }
        } catch (RuntimeException e) {
        }
        return result;
    }
}
