package com.selvirix.cordova.plugin.selectImagesUtil;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback delivering a loaded bitmap together with the ImageView it was requested for.
 */
public interface ImgCallBack {
	
	/**
	 * 图片回调
	 * @param img     imageview 对应的控件
	 * @param bitMap  图片的缓存
	 */
	public void resultImgCall(ImageView img, Bitmap bitMap); 
	
}
