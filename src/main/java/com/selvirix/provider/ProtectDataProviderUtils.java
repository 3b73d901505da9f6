/*
 * Inserts or updates one key/value row in the protectdata table, reached through the Context's
 * ContentResolver. setProtectData first asks ifParameterExist whether any row has the key. If one
 * does, updateProtectData rewrites it; otherwise a new row is inserted.
 */
package com.selvirix.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selvirix.provider.SslvpnProviderMetaData.ProtectDataTableMetaData;

public class ProtectDataProviderUtils {

	public static void setProtectData(Context context,
			String ProtectDataKey, String ProtectDataValue) {

		// The existence check is a separate query run before the write, so each call makes two
		// provider requests.
		if (ifParameterExist(context, ProtectDataKey)) {
			updateProtectData(context, ProtectDataKey, ProtectDataValue);
		} else {
			Uri url = Uri.parse(SslvpnProviderMetaData.ProtectDataTableMetaData.CONTENT_URI+"");
			ContentResolver resolver = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(ProtectDataTableMetaData.PROTECT_DATA_KEY, ProtectDataKey);
			cv.put(ProtectDataTableMetaData.PROTECT_DATA_VALUE,
					ProtectDataValue);
			resolver.insert(url, cv);
		}

	}

	private static boolean ifParameterExist(Context context, String para) {
		ContentResolver resolver = context.getContentResolver();
		Uri url = Uri.parse(SslvpnProviderMetaData.ProtectDataTableMetaData.CONTENT_URI+"");
		String selection = "protectdata_key=?";
		String[] selectionArgs = new String[] { para };
		Cursor c = resolver.query(url, null, selection, selectionArgs, null);
		// moveToFirst is true only when at least one row matched; no column of the cursor is ever
		// read.
		boolean b = c.moveToFirst();
		c.close();
		return b;

	}

	private static void updateProtectData(Context context, String ProtectDataKey,
			String ProtectDataValue) {
		Uri url = Uri.parse(SslvpnProviderMetaData.ProtectDataTableMetaData.CONTENT_URI+"");
		ContentValues cv = new ContentValues();
		cv.put(ProtectDataTableMetaData.PROTECT_DATA_KEY, ProtectDataKey);
		cv.put(ProtectDataTableMetaData.PROTECT_DATA_VALUE,
				ProtectDataValue);
		String selection = "protectdata_key=?";
		String[] selectionArgs = new String[] { ProtectDataKey };
		ContentResolver resolver = context.getContentResolver();
		// Every row whose key equals ProtectDataKey is rewritten, and the key column is written
		// back with its own value.
		resolver.update(url, cv, selection, selectionArgs);
	}
}
