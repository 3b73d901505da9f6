/*
 * Keeps saved login accounts in TBL_USER_INFO. init creates the table on the given database, and
 * the other methods reach it through the static DBManager helpers. saveUser inserts a row, or
 * updates it when the USER_NAME already exists. Both password columns go through encryptePwd on
 * write and decryptePwd on every read. The readers build User objects from the first matching row,
 * selected by auth type, AD user name or user name. AUTH_TYPE stores the AuthType ordinal, so
 * reordering that enum changes how existing rows read back.
 */
package com.selvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.EncryptUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.User;

import java.util.ArrayList;

/**
 * 所有的用户信息保存在数据库中
 * 
 */
public class DBUserInfo {

    /**
     * USER_NAME is UNIQUE NOT NULL, which is why saveUser keys its insert-or-update choice on it,
     * while ADUserName has no such constraint and may repeat.
     */
    private static final String CREATE_TABLE_USER_INFO = "CREATE TABLE TBL_USER_INFO("
                                                             + "ID INTEGER PRIMARY KEY,"
                                                             + "USER_NAME TEXT UNIQUE NOT NULL,"
                                                             + "PASS_WORD TEXT," //SSL登录密码
                                                             + "DOMAIN_DESCRIPTION TEXT," //域名
                                                             + "DOMAIN TEXT,"//域ID
                                                             + "AD_PWD TEXT, " //域登录密码
                                                             + "AUTH_TYPE INTEGER,"
                                                             + "PLAT_USER_NAME TEXT,"
                                                             + "ADUserName TEXT"
                                                             + ");";

    /**
     * The statement has no IF NOT EXISTS, so running it on a database that already has the table
     * throws SQLException.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_USER_INFO);
    }

    /**
     * 保存用户信息，用户已存在时更新，否则插入
     * @param user 待保存的用户信息
     * @return 是否成功
     */
    public static boolean saveUser(User user) {
        // rt starts true and is cleared only when a branch reports no change or an exception is
        // caught.
        boolean rt = true;
        ContentValues content = new ContentValues();
        content.put("USER_NAME", user.getUserName());
        content.put("PASS_WORD", encryptePwd(user.getPassword()));
        content.put("DOMAIN_DESCRIPTION", user.getDomainDescription());
        content.put("DOMAIN", user.getDomainId());
        content.put("AD_PWD",encryptePwd(user.getAdPassword()));
        // A null auth type throws here, before the try, so that exception reaches the caller
        // instead of returning false.
        content.put("AUTH_TYPE", user.getAuthType().ordinal());
        content.put("PLAT_USER_NAME",user.getPlatUserName());
        content.put("ADUserName", user.getADUserName());
        try {
            // The existence check and the write are separate statements with no transaction around
            // them. An update that touches 0 rows counts as failure, as does an insert returning
            // -1.
            if(isUserExsitByUserName(user.getUserName())){
                //更新用户
                if (0 >= DBManager.update("TBL_USER_INFO", content, "USER_NAME=?", new String[]{user.getUserName()})){
                    rt = false;
                }
            }else {
                //插入用户
                if(-1  == DBManager.insert("TBL_USER_INFO", null, content)){
                    rt = false;
                }
            }
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; it is logged, written to the error file, and turned
            // into false.
            Logger.writeLog("dbase_error", 1, "error in db saveUser:");
            CommonUtils.saveExceptionToFile("dbase_error", e);
            rt = false;
        }
        return rt;
    }

    /**
     * 更新当前用户的登录密码和域登录密码
     * @param pwd 新密码
     * @return 是否更新成功
     */
    public static boolean updateCurrentUserPwd(String pwd) {
        // Both PASS_WORD and AD_PWD receive the same value. The row must exist with USER_NAME
        // equal to the EMO user name, and the update then targets rows whose ADUserName equals
        // that name. Returns true only when at least one row changed.
        boolean rt = false;
        ContentValues content = new ContentValues();
        content.put("PASS_WORD", pwd);
        content.put("AD_PWD", pwd);
        String adUserName = DBInodeParam.getEMOuserName();
        try {
            if(isUserExsitByUserName(adUserName)){
                //更新用户
                if (0 < DBManager.update("TBL_USER_INFO", content, "ADUserName=?", new String[]{adUserName})){
                    rt = true;
                }
            }
        } catch (RuntimeException e) {
            Logger.writeLog("dbase_error", 1, "error in db updateCurrentUserPwd:");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        }
        return rt;
    }
    /**
     * 根据认证方式删除用户
     * 
     * @param type
     * @return 是否成功
     */
    public static boolean deleteUserByAuthType(AuthType type) {
        // Removes every row saved under that ordinal; false when none matched, which is not an
        // error.
        return 0 < DBManager.delete("TBL_USER_INFO", "AUTH_TYPE=?", new String[] {String.valueOf(type.ordinal())});
    }
    /**
     * 删除用户信息表的所有信息
     *
     * @return 是否成功
     */
    public static boolean clearUserInfo() {
        // Returns false when the table was already empty.
        return 0 < DBManager.delete("TBL_USER_INFO", null, null);
    }
    public static boolean deleteUserByUsername(String userName) {
        return 0 < DBManager.delete("TBL_USER_INFO", "USER_NAME=?", new String[] {userName});
    }
    /**
     * Has no try, so a query error propagates to the caller. saveUser catches it as a
     * RuntimeException and updateCurrentUserPwd does the same.
     */
    private static boolean isUserExsitByUserName(String userName) {
        boolean rt = false;
        String sql = "SELECT * FROM TBL_USER_INFO  WHERE USER_NAME = ?";
        Cursor cursor = DBManager.rawQuery(sql, new String[] {userName});

        if (cursor.moveToFirst()){
            rt = true;
        }
        cursor.close();
        return rt;
    }
    /**
     * 获取最近登录的用户信息
     * 
     * @return 获取最近登录的用户。没有获得返回null
     */
    public static User getLastAuthUser() {
        // The last auth type is kept by DBInodeParam; a null there or no row of that type gives
        // null here.
        return getUserByAuthType(DBInodeParam.getLastAuthType());
    }

    /**
     * The user this device is signed in with: the user saved under the last used
     * authentication type, or null when there is none.
     */
    public static User getUniqueUser() {
        return getLastAuthUser();
    }

    /**
     * 根据认证方式获取最近登录的用户信息
     * 
     * @param authType 认证方式
     * @return 认证方式对应的最近登录的用户。没有获得返回null
     */
    public static User getUserByAuthType(AuthType authType) 
    {
    	
        User user = null;
		// Column order differs from the other readers: AUTH_TYPE is index 5 and AD_PWD index 6.
		// The User constructor first receives the encrypted PASS_WORD, which is then replaced by
		// its decrypted form.
		String sql = "SELECT ID, USER_NAME, PASS_WORD,DOMAIN_DESCRIPTION, DOMAIN, AUTH_TYPE, AD_PWD,"
				+ "PLAT_USER_NAME,ADUserName FROM TBL_USER_INFO WHERE AUTH_TYPE = ?";
        
        
        try {
            Cursor cursor = DBManager.rawQuery(sql, new String[] {String.valueOf(authType.ordinal())});
            
            if (cursor.moveToFirst()) {
                user = new User(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), AuthType.values()[cursor.getInt(5)], cursor.getString(7), cursor.getString(8));
                user.setPassword(decryptePwd(user.getPassword()));
                user.setAdPassword(decryptePwd(cursor.getString(6)));
                cursor.close();
            }
        } catch (Exception e) {
            user = null;
            Logger.writeLog("dbase_error", 1, "getUserByAuthType "
                    + e.getMessage());
        }
        return user;
    }

    /**
     * 查询所有保存的用户信息
     * 
     * @return 用户信息集合
     */
    public static ArrayList<User> getAllUsers() {
        // Returns null, not an empty list, when the table has no rows or any row fails to read.
        // Here AD_PWD is index 5 and AUTH_TYPE index 6.
        ArrayList<User> listUsers = null;
        String sql = "SELECT ID,USER_NAME,PASS_WORD,DOMAIN_DESCRIPTION,DOMAIN,AD_PWD,AUTH_TYPE,PLAT_USER_NAME,ADUserName"
                + "  FROM TBL_USER_INFO ";
        Cursor cursor = DBManager.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                listUsers = new ArrayList<User>();
                do {
                    User user = new User(cursor.getLong(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            AuthType.values()[cursor.getInt(6)], cursor.getString(7), cursor.getString(8));
                    user.setPassword(decryptePwd(user.getPassword()));
                    user.setAdPassword(decryptePwd(cursor.getString(5)));
                    listUsers.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.writeLog("dbase_error", 1, "getAllUsers "
                    + e.getMessage());
            CommonUtils.saveExceptionToFile("dbase_error", e);
            return null;
        } finally {
            cursor.close();
        }

        return listUsers;
    }
    
    public static User getUserByADUserName(String name){
    	User user = null;
        String sql = "SELECT ID,USER_NAME,PASS_WORD,DOMAIN_DESCRIPTION,DOMAIN,AD_PWD,AUTH_TYPE, "
        		+ "PLAT_USER_NAME, ADUserName FROM TBL_USER_INFO WHERE ADUserName=?";
        // cursor starts null so the finally block can skip close when rawQuery itself throws.
        Cursor cursor = null;
        try {
            cursor = DBManager.rawQuery(sql, new String[] {name});
            if (cursor.moveToFirst()) {
                user = new User(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        AuthType.values()[cursor.getInt(6)], cursor.getString(7), cursor.getString(8)); 
                user.setPassword(decryptePwd(user.getPassword()));
                user.setAdPassword(decryptePwd(cursor.getString(5)));
            }
        } catch (Exception e) {
        	Logger.writeLog("dbase_error", 1, "get user by adusername error.");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        // null when no row matches or reading failed; only the first of several rows with the same
        // ADUserName is used.
        return user;
    }
    
    public static User getUserByUserName(String userName){
    	User user = null;
        String sql = "SELECT ID,USER_NAME,PASS_WORD,DOMAIN_DESCRIPTION,DOMAIN,AD_PWD,AUTH_TYPE, "
        		+ "PLAT_USER_NAME, ADUserName FROM TBL_USER_INFO WHERE USER_NAME=?";
        Cursor cursor = null;
        try {
            cursor = DBManager.rawQuery(sql, new String[] {userName});
            if (cursor.moveToFirst()) {
                user = new User(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        AuthType.values()[cursor.getInt(6)], cursor.getString(7), cursor.getString(8));
                user.setPassword(decryptePwd(user.getPassword()));
                user.setAdPassword(decryptePwd(cursor.getString(5)));
            }
        } catch (Exception e) {
        	Logger.writeLog("dbase_error", 1, "get user by username error.");
            CommonUtils.saveExceptionToFile("dbase_error", e);
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return user;
    }
    
    /**
     * null and empty strings pass through unchanged, so an empty password is stored as is;
     * decryptePwd mirrors this on read.
     */
    private static String encryptePwd(String pwd){
		if(!TextUtils.isEmpty(pwd)){
			return EncryptUtils.encryptDataWithOld(pwd);
		}else{
			return pwd;
		}
	}

	private static String decryptePwd(String pwd){
		if(!TextUtils.isEmpty(pwd)){
			return EncryptUtils.decryptDataWithOld(pwd);
		}else{
			return pwd;
		}
	}

	/**
     * 根据域登录时输入的用户名查询user在数据库中的ID，未找到时返回1
     * @param adName 域登录用户名
     * @return 用户ID
     */
    public static int getUserIdByADUserName(String adName){
    	// 1 is returned both for no match and for a row whose ID really is 1, so callers cannot
    	// tell the two apart.
    	int id = 1;
    	String sql = "SELECT ID FROM TBL_USER_INFO WHERE ADUserName=?";
    	Cursor cur = DBManager.rawQuery(sql, new String[]{adName});
    	if(cur.moveToFirst()){
    		id = cur.getInt(0);
    	}    	
    	cur.close();
    	return id;
    }
    
    /**
     * Returns an open cursor that the caller must close. ID is aliased to _id as Android's
     * CursorAdapter requires. The input is wrapped in % for a substring match and capped at 10
     * rows: "ab" becomes "%ab%" and matches "xaby". Any % or _ in letters also act as wildcards.
     */
    public static Cursor getUserNameByLetters(String letters){
        String sql = "select ID as _id,USER_NAME from TBL_USER_INFO where USER_NAME like ? limit 10";
        return DBManager.rawQuery(sql,new String[]{"%" + letters + "%"});
    }
}
