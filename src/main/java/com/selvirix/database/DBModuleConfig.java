/*
 * Keeps app settings as name/value rows in TBL_SYS_MODULE_CONFIG and offers static accessors over
 * them. init creates the table and seeds one row per setting, and clearModuleConfig deletes every
 * row and seeds the same defaults again, so the getters find their rows after either call.
 * List-valued settings are joined with "<>" by the save methods and split back by the getters and
 * module checks. All reads and writes after seeding go through getValue, isParameterExist and
 * saveParameter, which use DBManager's static helpers rather than a passed-in database.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public class DBModuleConfig {

    /**
     * Module names that can appear in the SUPPORT_MODULE list; the checks compare them ignoring
     * case, so "VPN" and "vpn" match alike.
     */
    public static final String MODULE_PORTAL = "portal";

    public static final String MODULE_WLAN = "wlan";

    public static final String MODULE_VPN = "vpn";

    public static final String MODULE_EMO = "emo";

    /**
     * Anywhere in the stored module list, this makes every isXModuleEnable method return true. It
     * is also the seeded default, so all modules report enabled until saveModuleList stores
     * another list.
     */
    public static final String MODULE_ALL = "all";

    /**
     * Regex form of the separator for String.split: the backslashes escape the angle brackets, so
     * it matches the literal "<>" that ADD_CONFIG_SPIT writes. An item that itself contains "<>"
     * reads back as two items, and split drops trailing empty items.
     */
    private static final String CONFIG_SPIT = "\\<\\>";

    private static final String ADD_CONFIG_SPIT = "<>";

    /**
     * CONFIG_NAME keys; every getter and saver finds its row by one of these.
     */
    private static final String SUPPORT_MODULE = "SUPPORT_MODULE";

    private static final String VPN_AUTH_TYPE = "VPN_AUTH_TYPE";

    private static final String VPN_ALIAS_ADDRESS = "VPN_ALIAS_ADDRESS";

    private static final String VPN_IP_ADDRESS = "VPN_IP_ADDRESS";

    private static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    /**
     * CONFIG_NAME has no UNIQUE constraint; saveParameter keeps one row per name by updating when
     * a row exists. VALUE is NOT NULL, so every writer must supply a string, possibly empty.
     */
    private static final String CREATE_TABLE_MODULE_CONFIG = "CREATE TABLE TBL_SYS_MODULE_CONFIG("
            + "CONFIG_ID INTEGER PRIMARY KEY," + "CONFIG_NAME TEXT NOT NULL,"
            + "VALUE TEXT NOT NULL" + ");";

    /**
     * Works on the database it is given. CREATE TABLE has no IF NOT EXISTS, so calling this where
     * the table already exists throws.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_MODULE_CONFIG);
        initModuleConfig(db);
    }

    /**
     * Inserts the five default rows with SQL built only from constants. The auth type default is a
     * joined list, so getVpnAuthType returns radius, ldap, ad and local in that order until it is
     * replaced. The alias, IP and email rows start as empty strings.
     */
    private static void initModuleConfig(SQLiteDatabase db) {

        String insertSupportModule = "INSERT INTO TBL_SYS_MODULE_CONFIG (CONFIG_NAME, VALUE) VALUES ('"
                + SUPPORT_MODULE + "', '" + MODULE_ALL + "')";
        db.execSQL(insertSupportModule);

        String insertVpnAuthType = "INSERT INTO TBL_SYS_MODULE_CONFIG (CONFIG_NAME, VALUE) VALUES ('"
                + VPN_AUTH_TYPE + "', '" + "radius" + ADD_CONFIG_SPIT + "ldap"
                + ADD_CONFIG_SPIT + "ad" + ADD_CONFIG_SPIT + "local" + "')";
        db.execSQL(insertVpnAuthType);

        String insertVpnAliasAddress = "INSERT INTO TBL_SYS_MODULE_CONFIG (CONFIG_NAME, VALUE) VALUES ('"
                + VPN_ALIAS_ADDRESS + "', '')";
        db.execSQL(insertVpnAliasAddress);

        String insertVpnIpAddress = "INSERT INTO TBL_SYS_MODULE_CONFIG (CONFIG_NAME, VALUE) VALUES ('"
                + VPN_IP_ADDRESS + "', '')";
        db.execSQL(insertVpnIpAddress);

        String insertEmailAddress = "INSERT INTO TBL_SYS_MODULE_CONFIG (CONFIG_NAME, VALUE) VALUES ('"
                + EMAIL_ADDRESS + "', '')";
        db.execSQL(insertEmailAddress);

    }

    /**
     * Deleting first matters: without it the seed would add a second row for each name, and
     * getValue would read whichever matching row the query returns first.
     */
    public static void clearModuleConfig() {
        DBManager.delete("TBL_SYS_MODULE_CONFIG", null, null);
        initModuleConfig(DBManager.getmSQLiteDatabase());
    }

    /**
     * Returns VALUE from the first matching row, or "" when none matches, so callers can split or
     * test the result without a null check.
     */
    private static String getValue(String configName) {
        String query = "SELECT VALUE " + " FROM "
                + "TBL_SYS_MODULE_CONFIG" + "  WHERE CONFIG_NAME = ?";
        Cursor cursor = DBManager.rawQuery(query, new String[] { configName });
        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * True when at least one row has this name, since moveToFirst succeeds only on a non-empty
     * result.
     */
    private static boolean isParameterExist(String configName) {
        String query = "SELECT CONFIG_ID,CONFIG_NAME,VALUE " + " FROM "
                + "TBL_SYS_MODULE_CONFIG"
                + "  WHERE CONFIG_NAME = ?";
        Cursor cursor = DBManager.rawQuery(query, new String[] { configName });
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Updates every row with this name if one exists, otherwise inserts. Returns false when the
     * update changes no row or insert returns -1. The existence check and the write are separate
     * statements with no transaction around them.
     */
    private static boolean saveParameter(String configName, String value) {
        boolean result = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("CONFIG_NAME", configName);
        contentValues.put("VALUE", value);
        if (isParameterExist(configName)) {

            if (0 >= DBManager.update("TBL_SYS_MODULE_CONFIG",
                    contentValues, "CONFIG_NAME=?", new String[] { configName })) {
                result = false;
            }

        } else {

            if (-1 == DBManager.insert("TBL_SYS_MODULE_CONFIG", null,
                    contentValues)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Each item is followed by the separator and the last separator is cut off: ["portal","vpn"]
     * builds "portal<>vpn<>", and deleting the final 2 characters leaves "portal<>vpn". A null or
     * empty list writes nothing and returns false, so this method cannot empty the stored list.
     */
    public static boolean saveModuleList(List<String> moduleList) {
        boolean result = false;
        if (null != moduleList && 0 != moduleList.size()) {

            StringBuffer buffer = new StringBuffer();
            for (String value : moduleList) {
                buffer.append(value);
                buffer.append(ADD_CONFIG_SPIT);
            }
            buffer.delete(buffer.length() - ADD_CONFIG_SPIT.length(),
                    buffer.length());
            result = saveParameter(SUPPORT_MODULE, buffer.toString());

        }

        return result;
    }

    /**
     * Returns true at the first item equal to "all" or "portal", ignoring case; "wlan<>all" gives
     * true through "all". An empty value splits to one empty string, which matches neither, so the
     * result is false.
     */
    public static boolean isPortalModuleEnable() {
        boolean result = false;
        String module = getValue(SUPPORT_MODULE);
        String[] moduleList = module.split(CONFIG_SPIT);
        if (null != moduleList && 0 != moduleList.length) {

            for (String value : moduleList) {

                if (MODULE_ALL.equalsIgnoreCase(value)
                        || MODULE_PORTAL.equalsIgnoreCase(value)) {
                    result = true;
                    break;
                }

            }

        }

        return result;
    }

    /**
     * Same scan as isPortalModuleEnable, with "wlan" as the module name.
     */
    public static boolean isWlanModuleEnable() {
        boolean result = false;
        String module = getValue(SUPPORT_MODULE);
        String[] moduleList = module.split(CONFIG_SPIT);
        if (null != moduleList && 0 != moduleList.length) {

            for (String value : moduleList) {

                if (MODULE_ALL.equalsIgnoreCase(value)
                        || MODULE_WLAN.equalsIgnoreCase(value)) {
                    result = true;
                    break;
                }

            }

        }

        return result;
    }

    /**
     * Same scan, with "vpn" as the module name.
     */
    public static boolean isVpnModuleEnable() {
        boolean result = false;
        String module = getValue(SUPPORT_MODULE);
        String[] moduleList = module.split(CONFIG_SPIT);
        if (null != moduleList && 0 != moduleList.length) {

            for (String value : moduleList) {

                if (MODULE_ALL.equalsIgnoreCase(value)
                        || MODULE_VPN.equalsIgnoreCase(value)) {
                    result = true;
                    break;
                }
            }

        }

        return result;
    }

    /**
     * Same scan, with "emo" as the module name.
     */
    public static boolean isEmoModuleEnable() {
        boolean result = false;
        String module = getValue(SUPPORT_MODULE);
        String[] moduleList = module.split(CONFIG_SPIT);
        if (null != moduleList && 0 != moduleList.length) {

            for (String value : moduleList) {

                if (MODULE_ALL.equalsIgnoreCase(value)
                        || MODULE_EMO.equalsIgnoreCase(value)) {
                    result = true;
                    break;
                }
            }

        }

        return result;
    }

    /**
     * Same join as saveModuleList, stored under VPN_AUTH_TYPE; ["ldap"] is stored as "ldap"
     * because the trailing separator is removed.
     */
    public static boolean saveVpnAuthType(List<String> vpnAuthType) {
        boolean result = false;
        if (null != vpnAuthType && 0 != vpnAuthType.size()) {

            StringBuffer buffer = new StringBuffer();
            for (String value : vpnAuthType) {
                buffer.append(value);
                buffer.append(ADD_CONFIG_SPIT);
            }
            buffer.delete(buffer.length() - ADD_CONFIG_SPIT.length(),
                    buffer.length());
            result = saveParameter(VPN_AUTH_TYPE, buffer.toString());

        }
        return result;
    }

    /**
     * Returns the auth types in saved order. String.split never returns null. An empty stored
     * value gives a one-element array holding "", not an empty array.
     */
    public static String[] getVpnAuthType() {
        String vpnAuthType = getValue(VPN_AUTH_TYPE);
        String[] result = vpnAuthType.split(CONFIG_SPIT);
        if (null == result) {
            result = new String[0];
        }
        return result;
    }

    /**
     * Joins alias entries with "<>". A null or empty list leaves the row unchanged and returns
     * false.
     */
    public static boolean saveVpnAliasAddress(List<String> vpnAliasAddress) {
        boolean result = false;
        if (null != vpnAliasAddress && 0 != vpnAliasAddress.size()) {
            StringBuffer buffer = new StringBuffer();
            for (String value : vpnAliasAddress) {
                buffer.append(value);
                buffer.append(ADD_CONFIG_SPIT);
            }
            buffer.delete(buffer.length() - ADD_CONFIG_SPIT.length(),
                    buffer.length());
            result = saveParameter(VPN_ALIAS_ADDRESS, buffer.toString());

        }
        return result;
    }

    /**
     * The saved order defines the indexes that getAddressIndex and getVpnAddress(int) use.
     */
    public static boolean saveVpnIpAddress(List<String> vpnIpAddress) {
        boolean result = false;
        if (null != vpnIpAddress && 0 != vpnIpAddress.size()) {

            StringBuffer buffer = new StringBuffer();
            for (String value : vpnIpAddress) {
                buffer.append(value);
                buffer.append(ADD_CONFIG_SPIT);
            }
            buffer.delete(buffer.length() - ADD_CONFIG_SPIT.length(),
                    buffer.length());
            result = saveParameter(VPN_IP_ADDRESS, buffer.toString());
        }
        return result;
    }

    /**
     * Instance method, unlike the others. Returns true when the alias value is empty, which
     * includes a missing row, since getValue then returns "".
     */
    public boolean isVpnAddressInput() {
        String vpnAliasStr = getValue(VPN_ALIAS_ADDRESS);
        return TextUtils.isEmpty(vpnAliasStr);
    }

    public static String[] getVpnAliasAddress() {
        String vpnAliasAddress = getValue(VPN_ALIAS_ADDRESS);
        String[] result = vpnAliasAddress.split(CONFIG_SPIT);
        if (result == null) {
            result = new String[0];
        }

        return result;

    }

    /**
     * A list saved as ["x", ""] is stored as "x<>", and split drops the trailing empty item, so it
     * reads back as ["x"].
     */
    private static String[] getVpnAddress() {
        String vpnAddress = getValue(VPN_IP_ADDRESS);
        String[] result = vpnAddress.split(CONFIG_SPIT);
        if (result == null) {
            result = new String[0];
        }
        return result;

    }

    /**
     * Returns the position of the first entry equal to address, case-sensitive: with "x<>y"
     * stored, "y" gives 1. A null or blank address, or one that is not in the list, gives 0, the
     * same as a match at index 0.
     */
    public static int getAddressIndex(String address) {
        int resutl = 0;
        if (address != null && !"".equals(address.trim())) {
            String[] addressList = getVpnAddress();
            // Starts at -1 and is raised before each comparison, so the first entry is checked as
            // index 0.
            int index = -1;
            for (String str : addressList) {
                index++;

                if (address.equals(str)) {
                    return index;
                }
            }
        }

        return resutl;
    }

    /**
     * Returns the entry at index, or entry 0 when index is negative or past the end: with two
     * entries, both 5 and -1 give the first. With nothing stored, entry 0 is "".
     */
    public static String getVpnAddress(int index) {
        String[] addressList = getVpnAddress();
        String result = "";
        if (index >= 0 && index <= addressList.length - 1) {
            result = addressList[index];
        } else {
            result = addressList[0];
        }

        return result;

    }

    /**
     * Null becomes "" because VALUE is NOT NULL and a null would break that constraint. Passing
     * null or "" therefore clears the stored email.
     */
    public static boolean saveEmail(String email) {
        boolean result = false;
        if (email == null) {
            email = "";
        }
        result = saveParameter(EMAIL_ADDRESS, email);
        return result;
    }

    /**
     * Returns "" when no email row exists.
     */
    public static String getEmail() {
        return getValue(EMAIL_ADDRESS);
    }

}
