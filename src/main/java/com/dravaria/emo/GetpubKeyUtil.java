package com.dravaria.emo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.security.MessageDigest;

/** The app's signing certificate as an MD5 hex string, compared with the EMO server's certKey. */
class GetpubKeyUtil {

	@SuppressLint("PackageManagerGetSignatures")
	static String getSignInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first signature is hashed, giving 32 lower-case hex characters. A missing
			// signature or any failure gives "".
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			return IESUtils.bytesToHexString(digest);
		} catch (Exception e) {
			Logger.saveExceptionToFile(e);
			return "";
		}
	}
}
