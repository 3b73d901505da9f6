/*
 * Stores password policies in a SQLite table with one row per config policy id, and turns rows
 * back into NewPasswordPolicy objects. init creates the table and must run on the database before
 * the other methods, which all go through DBManager. savePasswordPolicy first calls
 * getPasswordPolicy to learn whether a row for the id exists, then inserts or updates.
 * getPasswordPolicy turns the stored 0/1 flags back into booleans and parses the numeric TEXT
 * columns. clear removes every row, and deletePasswordPolicyByConfigPolicyId removes the rows for
 * one id.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvirix.common.Logger;
import com.selvirix.entity.NewPasswordPolicy;

public class DBPasswordPolicy
{
   
    /**
     * The same table name is also written literally in the SELECT of getPasswordPolicy, so a
     * rename must change both places.
     */
    private static final String TABLE_NAME = "tbl_passwordpolicy";
    
    /**
     * Only the two force flags are INTEGER, and every numeric limit is declared TEXT, which is why
     * getPasswordPolicy reads them with getString and parses them. CONFIGPOLICYID has no unique
     * constraint, so one row per id depends on savePasswordPolicy checking before it inserts.
     */
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "( _ID INTEGER PRIMARY KEY , " + "CONFIGPOLICYID TEXT , " + "FORCEMODIFYPASSWORD INTEGER , " + "FORCECLEARPASSWORD INTEGER , "
            + "MAXFAILEDPASSWORDSFORWIPE TEXT , " + "MINPASSWORDLENGTH TEXT, " + "TIMETOLOCK TEXT, " + "PASSWORDQUALITY TEXT, " + "MINPASSWORDLETTER TEXT, "
            + "MINPASSWORDLOWER TEXT, " + "MINPASSWORDUPPER TEXT, " + "MINPASSWORDNONLETTER TEXT, " + "MINPASSWORDNUMERIC TEXT, " + "MINPASSWORDSYMBOL TEXT, "
            + "PASSWORDEXPIRATIONTIMEOUT TEXT, " + "PASSWORDHISTORYLENGTH TEXT, " + "ILLEGALTIP TEXT);";
    
    /**
     * Runs CREATE TABLE without IF NOT EXISTS, so it is meant to run once, when the database is
     * first created.
     */
    public static void init(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }
    
    /**
     * Passes no where clause or arguments, so the delete has no row filter.
     */
    public static void clear()
    {
        DBManager.delete(TABLE_NAME, null, null);
    }
    
    /**
     * Upsert keyed on the config policy id. The id column is written only on insert. On update it
     * serves as the WHERE key, so an existing row keeps its id and every other column is
     * overwritten with the passed policy's values.
     */
    public static void savePasswordPolicy(NewPasswordPolicy passwordPolicy)
    {
        // Item is non-null whenever a row with this id exists, even if its stored numbers fail to
        // parse, because getPasswordPolicy creates the object before parsing; in that case the
        // update branch is taken.
        NewPasswordPolicy Item = getPasswordPolicy(passwordPolicy.getConfigPolicyId());
        if (null == Item)
        {
            ContentValues content = new ContentValues();
            content.put("CONFIGPOLICYID", passwordPolicy.getConfigPolicyId());
            // Booleans are stored as 1 or 0, and getPasswordPolicy maps only 1 back to true.
            content.put("FORCEMODIFYPASSWORD", passwordPolicy.isForceModifyPassword() ? 1 : 0);
            content.put("FORCECLEARPASSWORD", passwordPolicy.isForceClearPassword() ? 1 : 0);
            content.put("MAXFAILEDPASSWORDSFORWIPE", passwordPolicy.getMaxFailedPasswordsForWipe());
            content.put("MINPASSWORDLENGTH", passwordPolicy.getMinPasswordLength());
            content.put("TIMETOLOCK", passwordPolicy.getTimeToLock());
            content.put("PASSWORDQUALITY", passwordPolicy.getPasswordQuality());
            content.put("MINPASSWORDLETTER", passwordPolicy.getMinPasswordLetter());
            content.put("MINPASSWORDLOWER", passwordPolicy.getMinPasswordLower());
            content.put("MINPASSWORDUPPER", passwordPolicy.getMinPasswordUpper());
            content.put("MINPASSWORDNONLETTER", passwordPolicy.getMinPasswordNonLetter());
            content.put("MINPASSWORDNUMERIC", passwordPolicy.getMinPasswordNumeric());
            content.put("MINPASSWORDSYMBOL", passwordPolicy.getMinPasswordSymbol());
            content.put("PASSWORDEXPIRATIONTIMEOUT", passwordPolicy.getPasswordExpirationTimeout());
            content.put("PASSWORDHISTORYLENGTH", passwordPolicy.getPasswordHistoryLength());
            content.put("ILLEGALTIP", passwordPolicy.getIllegalTip());
            DBManager.insert(TABLE_NAME, null, content);
        }
        else
        {
            ContentValues content = new ContentValues();
            content.put("FORCEMODIFYPASSWORD", passwordPolicy.isForceModifyPassword() ? 1 : 0);
            content.put("FORCECLEARPASSWORD", passwordPolicy.isForceClearPassword() ? 1 : 0);
            content.put("MAXFAILEDPASSWORDSFORWIPE", passwordPolicy.getMaxFailedPasswordsForWipe());
            content.put("MINPASSWORDLENGTH", passwordPolicy.getMinPasswordLength());
            content.put("TIMETOLOCK", passwordPolicy.getTimeToLock());
            content.put("PASSWORDQUALITY", passwordPolicy.getPasswordQuality());
            content.put("MINPASSWORDLETTER", passwordPolicy.getMinPasswordLetter());
            content.put("MINPASSWORDLOWER", passwordPolicy.getMinPasswordLower());
            content.put("MINPASSWORDUPPER", passwordPolicy.getMinPasswordUpper());
            content.put("MINPASSWORDNONLETTER", passwordPolicy.getMinPasswordNonLetter());
            content.put("MINPASSWORDNUMERIC", passwordPolicy.getMinPasswordNumeric());
            content.put("MINPASSWORDSYMBOL", passwordPolicy.getMinPasswordSymbol());
            content.put("PASSWORDEXPIRATIONTIMEOUT", passwordPolicy.getPasswordExpirationTimeout());
            content.put("PASSWORDHISTORYLENGTH", passwordPolicy.getPasswordHistoryLength());
            content.put("ILLEGALTIP", passwordPolicy.getIllegalTip());
            // The id is bound as an argument rather than concatenated, and every row whose
            // CONFIGPOLICYID equals it is updated.
            DBManager.update(TABLE_NAME, content, " CONFIGPOLICYID = ?", new String[] {passwordPolicy.getConfigPolicyId()});
        }
    }
    
    /**
     * Returns null when no row matches configPolicyid; otherwise it fills a NewPasswordPolicy from
     * the first matching row only. Any exception while reading or parsing is logged and not
     * rethrown, so the caller gets whatever PasswordPolicy holds at that point.
     */
    public static NewPasswordPolicy getPasswordPolicy(String configPolicyid)
    {
        String sql = "SELECT " + "_ID," + "CONFIGPOLICYID," + "FORCEMODIFYPASSWORD," + "FORCECLEARPASSWORD," + "MAXFAILEDPASSWORDSFORWIPE," + "MINPASSWORDLENGTH,"
                + "TIMETOLOCK," + "PASSWORDQUALITY," + "MINPASSWORDLETTER," + "MINPASSWORDLOWER," + "MINPASSWORDUPPER," + "MINPASSWORDNONLETTER," + "MINPASSWORDNUMERIC,"
                + "MINPASSWORDSYMBOL," + "PASSWORDEXPIRATIONTIMEOUT," + "PASSWORDHISTORYLENGTH," + "ILLEGALTIP FROM "
                + "tbl_passwordpolicy WHERE CONFIGPOLICYID = ? ";
        Cursor cursor = DBManager.rawQuery(sql, new String[] {configPolicyid});
        NewPasswordPolicy PasswordPolicy = null;
        try
        {
            // moveToFirst is false for an empty result, which leaves PasswordPolicy null.
            if(cursor.moveToFirst()) {
                PasswordPolicy=new NewPasswordPolicy();
                // Columns are looked up by name, so the order of the SELECT list does not matter
                // as long as every name appears in it.
                int idxconfigPolicyId = cursor.getColumnIndex("CONFIGPOLICYID");
                int idxforceModifyPassword = cursor.getColumnIndex("FORCEMODIFYPASSWORD");
                int idxforceClearPassword = cursor.getColumnIndex("FORCECLEARPASSWORD");
                int idxmaxFailedPasswordsForWipe = cursor
                        .getColumnIndex("MAXFAILEDPASSWORDSFORWIPE");
                int idxminPasswordLength = cursor.getColumnIndex("MINPASSWORDLENGTH");
                int idxtimeToLock = cursor.getColumnIndex("TIMETOLOCK");
                int idxpasswordQuality = cursor.getColumnIndex("PASSWORDQUALITY");
                int idxminPasswordLetter = cursor.getColumnIndex("MINPASSWORDLETTER");
                int idxminPasswordLower = cursor.getColumnIndex("MINPASSWORDLOWER");
                int idxminPasswordUpper = cursor.getColumnIndex("MINPASSWORDUPPER");
                int idxminPasswordNonLetter = cursor.getColumnIndex("MINPASSWORDNONLETTER");
                int idxminPasswordNumeric = cursor.getColumnIndex("MINPASSWORDNUMERIC");
                int idxminPasswordSymbol = cursor.getColumnIndex("MINPASSWORDSYMBOL");
                int idxpasswordExpirationTimeout = cursor
                        .getColumnIndex("PASSWORDEXPIRATIONTIMEOUT");
                int idxpasswordHistoryLength = cursor.getColumnIndex("PASSWORDHISTORYLENGTH");
                int idxillegalTip = cursor.getColumnIndex("ILLEGALTIP");
                String configPolicyId = cursor.getString(idxconfigPolicyId);
                boolean forceModifyPassword = false;
                // Any stored value other than 1 gives false; for example, a stored 0 gives
                // forceModifyPassword false.
                if (cursor.getInt(idxforceModifyPassword) == 1)
                {
                    forceModifyPassword = true;
                }
                else
                {
                    forceModifyPassword = false;
                }
                boolean forceClearPassword = false;
                if (cursor.getInt(idxforceClearPassword) == 1)
                {
                    forceClearPassword = true;
                }
                else
                {
                    forceClearPassword = false;
                }
                // The limits come back as strings from the TEXT columns. A stored "6" parses to 6,
                // while a null or non-numeric value throws NumberFormatException and jumps to the
                // catch block before any setter below runs.
                int maxFailedPasswordsForWipe = Integer.parseInt(cursor
                        .getString(idxmaxFailedPasswordsForWipe));
                int minPasswordLength = Integer.parseInt(cursor.getString(idxminPasswordLength));
                // TIMETOLOCK and PASSWORDEXPIRATIONTIMEOUT are parsed as long, so values beyond
                // the int range survive; the other limits are parsed as int.
                long timeToLock = Long.parseLong(cursor.getString(idxtimeToLock));
                int passwordQuality = Integer.parseInt(cursor.getString(idxpasswordQuality));
                int minPasswordLetter = Integer.parseInt(cursor.getString(idxminPasswordLetter));
                int minPasswordLower = Integer.parseInt(cursor.getString(idxminPasswordLower));
                int minPasswordUpper = Integer.parseInt(cursor.getString(idxminPasswordUpper));
                int minPasswordNonLetter = Integer.parseInt(cursor
                        .getString(idxminPasswordNonLetter));
                int minPasswordNumeric = Integer.parseInt(cursor.getString(idxminPasswordNumeric));
                int minPasswordSymbol = Integer.parseInt(cursor.getString(idxminPasswordSymbol));
                long passwordExpirationTimeout = Long.parseLong(cursor
                        .getString(idxpasswordExpirationTimeout));
                int passwordHistoryLength = Integer.parseInt(cursor
                        .getString(idxpasswordHistoryLength));
                String illegalTip = cursor.getString(idxillegalTip);
                // The setters run only after every column has been parsed, so a parse failure
                // leaves the object with none of these fields set.
                PasswordPolicy.setConfigPolicyId(configPolicyId);
                PasswordPolicy.setForceClearPassword(forceClearPassword);
                PasswordPolicy.setForceModifyPassword(forceModifyPassword);
                PasswordPolicy.setMaxFailedPasswordsForWipe(maxFailedPasswordsForWipe);
                PasswordPolicy.setMinPasswordLength(minPasswordLength);
                PasswordPolicy.setTimeToLock(timeToLock);
                PasswordPolicy.setPasswordQuality(passwordQuality);
                PasswordPolicy.setMinPasswordLetter(minPasswordLetter);
                PasswordPolicy.setMinPasswordLower(minPasswordLower);
                PasswordPolicy.setMinPasswordUpper(minPasswordUpper);
                PasswordPolicy.setMinPasswordNonLetter(minPasswordNonLetter);
                PasswordPolicy.setMinPasswordNumeric(minPasswordNumeric);
                PasswordPolicy.setMinPasswordSymbol(minPasswordSymbol);
                PasswordPolicy.setPasswordExpirationTimeout(passwordExpirationTimeout);
                PasswordPolicy.setPasswordHistoryLength(passwordHistoryLength);
                PasswordPolicy.setIllegalTip(illegalTip);
            }
        }
        catch (Exception e)
        {
            // Logs at level 4 under the dbase_error tag and does not rethrow.
            Logger.writeLog("dbase_error",
                    4,
                    "getYearCycleEntityList exception");
        }
        finally
        {
            // Closes the cursor on every path, including when an exception was caught.
            cursor.close();
        }
        return PasswordPolicy;
    }
    
    /**
     * 根据ConfigPolicyId删除
     */
    public static boolean deletePasswordPolicyByConfigPolicyId(String configPolicyId)
    {
        // Returns true when at least one row with this id was deleted, and false when none matched
        // or the delete threw a RuntimeException.
        return deletePasswordPolicy("CONFIGPOLICYID = ?", new String[] {configPolicyId});
    }
    
    
    /**
     * 删除PasswordPolicy
     */
    private static boolean deletePasswordPolicy(String whereClause, String[] whereArgs)
    {
        // Starts false, so a RuntimeException swallowed by the empty catch reports failure.
        boolean ret = false;
        try
        {
            long result = DBManager.delete(TABLE_NAME, whereClause, whereArgs);
            
            // delete returns the number of rows removed: removing 2 rows gives true, and removing
            // 0 gives false.
            if (0L < result)
            {
                ret = true;
            }
        }
        catch (RuntimeException e)
        {
        }
        return ret;
    }
}
