/*
 * Downloads one mail ad's image on its own thread. It logs the URL, then saves the image into the
 * mail ads directory under the ad's name. Nothing is reported back to the caller.
 */
package com.selvirix.maintain;

import android.util.Log;

import com.selvirix.activity.ActivityConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.entity.MailAd;

public class MailAdRequestThread extends Thread
{
	private MailAd ad = null;

	public MailAdRequestThread(MailAd ad)
	{
		this.ad = ad;
	}

	public void run()
	{
		Logger.writeLog(
				"inode",
				Log.WARN,
				"[mailad] img download url is "
						+ ad.getAdImgUrl());

		CommonUtils.downImgFromNet(
				ad.getAdImgUrl(),
				ActivityConstant.MAIL_ADS_DIR,
				ad.getAdName());
	}
}
