/*
 * Compresses images and stores or loads them in the gallery folder under names built from an
 * identifier. Original and thumbnail copies of one image are kept side by side as the identifier
 * plus "-original" or "-thumbnail", and the save, get and path methods all build that same name,
 * so a file saved by one is found by the others. The compressImageFor variants all delegate to
 * compressImage with a fixed pixel budget and a target byte size of 0. compressImage decodes
 * bounds first, picks a sample size, then decodes and re-encodes through ImageCompressUtil.
 */
package com.selvirix.cordova.plugin.showImageUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.selvirix.cordova.plugin.INodeImagesPlugin;

import java.io.File;
import java.io.IOException;

/**
 * 图片帮助类，能恢复或存储原图和缩略图
 * 
 * 
 */
public class ImageShowHelper {
    /**
     * 保存位置在相册目录下<br>
     * 保存原图的文件名为图片ID-original<br>
     * 保存缩略图的文件名为图片ID-thumbnail<br>
     */
    private static final String IMAGE_FOLDER = CocoWorkDirUtils
    	    .getGalleryDir();
    
    public static final String THUMBNAIL_SUFFIX = "thumbnail";
    
    public static final String ORIGINAL_SUFFIX = "original";

    /**
     * 
     * 压缩主页面上面显示的图片
     * 
     * @param bytes
     * @param imagePath
     * @param compressFormat
     * @param targetSize
     * @param targetDesc
     * @return
     */
    public static byte[] compressImage(byte[] bytes, String imagePath,
	    Bitmap.CompressFormat compressFormat, int targetSize, int targetDesc) {
	// With a target of 0, any non-null, non-empty input is recompressed; an empty byte array skips
	// this block and is returned unchanged.
	if (null == bytes || targetDesc < bytes.length) {
	    if (!INodeImagesPlugin.isEmpty(imagePath)) {
		// A file already no larger than targetDesc is returned as read from disk without
		// recompression; with a target of 0 that only happens for a zero-length or missing file.
		long size = new File(imagePath).length();
		if (targetDesc >= size) {
		    try {
			bytes = FileUtil.readFileByRAWay(new File(imagePath));
			return bytes;
		    } catch (IOException e) {
			e.printStackTrace();
			// If reading the file fails, the image is decoded and re-encoded through
			// ImageCompressUtil instead of being read directly.
			bytes = ImageCompressUtil
				.Bitmap2Bytes(BitmapFactory
					.decodeFile(imagePath));
			return bytes;
		    }
		}
	    }
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // First pass decodes only the dimensions into options, so the sample size can be chosen
	    // before any full bitmap is allocated.
	    options.inJustDecodeBounds = true;
	    getJustDecodeBounds(bytes, imagePath, options);
	    int be = -1;
	    be = ImageCompressUtil.calculateInSampleSize(options, be,
		    targetSize);
	    options.inSampleSize = be;
	    // Second pass decodes the real bitmap at the chosen sample size, then encodes it against
	    // targetDesc.
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = getJustDecodeBounds(bytes, imagePath, options);
	    bytes = ImageCompressUtil.compressImageForQuality(bitmap,
		    compressFormat, targetDesc);
	    return bytes;
	}

	return bytes;
    }

    /**
     * 摄影照片压缩
     * 
     * @param imagePath
     * @return
     */
    public static byte[] compressImageForCamera(String imagePath) {
	// A budget of 1200 * 600 is 720000 pixels, passed on as targetSize to calculateInSampleSize.
	return compressImage(null, imagePath, Bitmap.CompressFormat.JPEG, 1200 * 600,
		0);
    }

    /**
     * 同事圈照片压缩
     * 
     * @param imagePath
     * @return
     */
    public static byte[] compressImageForCircle(String imagePath) {
	return compressImage(null, imagePath, Bitmap.CompressFormat.JPEG, 1290496,
		0);
    }

    /**
     * 
     * 根据字节流压缩图片
     * 
     * @param bytes
     * @return
     */
    public static byte[] compressImageForOriginal(byte[] bytes) {
	return compressImage(bytes, null, Bitmap.CompressFormat.JPEG, 1600 * 1200, 0);
    }

    /**
     * 保存缩略图
     * 
     * @param imagePath
     * @return
     */
    public static byte[] compressImageForThumbnail(String imagePath) {
	return compressImage(null, imagePath, Bitmap.CompressFormat.JPEG, 200 * 400,
		0);
    }

    /**
     * 保存缩略图
     * 
     * @param bytes
     * @return
     */
    public static byte[] compressImageForThumbnail(byte[] bytes) {
	return compressImage(bytes, null, Bitmap.CompressFormat.JPEG, 200 * 400, 0);
    }

    /**
     * 只返回大小的图片
     * 
     * @param bytes
     * @param path
     * @param options
     */
    public static Bitmap getJustDecodeBounds(byte[] bytes, String path,
	    BitmapFactory.Options options) {
	// Bytes take precedence over the path; with neither given, null is returned, as it also is by
	// BitmapFactory whenever inJustDecodeBounds is set.
	if (null != bytes)
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
		    options);
	else if (!INodeImagesPlugin.isEmpty(path))
	    return BitmapFactory.decodeFile(path, options);
	return null;
    }

    /**
     * 获取保存的原图
     * 
     * @param filePath
     * @return
     */
    public static byte[] getOriginalImage(String filePath) {
	// 获取原始图片
	return FileUtil.readFile(IMAGE_FOLDER + filePath +
		"-" + ORIGINAL_SUFFIX);
    }

    public static String getOriginalPath(String filePath) {
	// IMAGE_FOLDER is appended directly with no separator added here, so for identifier "abc" the
	// result is IMAGE_FOLDER followed by "abc-original".
	return IMAGE_FOLDER + filePath+ "-"
			+ORIGINAL_SUFFIX;
    }

    /**
     * 获取缩略图片
     * 
     * @param filePath
     * @return
     */
    public static byte[] getThumbnailImage(String filePath) {
	return FileUtil.readFile( IMAGE_FOLDER 
		+ filePath + "-" + THUMBNAIL_SUFFIX);
    }

    /**
     * 获取缩略图地址
     * 
     * @param filePath
     * @return
     */
    public static String getThumbnailImagePathById(String filePath) {
	return IMAGE_FOLDER
		+ filePath + "-" + THUMBNAIL_SUFFIX;
    }

    public static String getThumbnailPath(String filePath) {
	return IMAGE_FOLDER
		+ filePath + "-" + THUMBNAIL_SUFFIX;
    }

    /**
     * 将图片保存到sd卡
     * 
     * @param context
     * @param imgByte
     * @param isGif
     * @return
     */
    public static boolean saveImageToGallery(Context context, byte[] imgByte,
	    boolean isGif) {
	// 首先保存图片
	String storePath = CocoWorkDirUtils.getGalleryDir();
	File appDir = new File(storePath);

	// Falls back to the default gallery directory only when the preferred one did not exist and
	// could not be created, read or written.
	if (!appDir.exists()) {
	    if (!appDir.mkdir() || !appDir.canRead() || !appDir.canWrite()) {
		storePath = CocoWorkDirUtils.getDefaultGalleryDir();
		new File(storePath).mkdir();
	    }
	}

	String fileName;
	if (isGif) {
	    // Names come from the current time in milliseconds, so two saves in the same millisecond
	    // would use the same file name.
	    fileName = System.currentTimeMillis() + ".gif";
	} else {
	    fileName = System.currentTimeMillis() + ".jpg";
	}

	boolean result = FileUtil
		.saveFile(storePath + "/" + fileName, imgByte);

	try {
	    // Registering the file with MediaStore is attempted even if saving failed; an error here
	    // is logged and does not change the returned result.
	    MediaStore.Images.Media.insertImage(context.getContentResolver(),
		    storePath + "/" + fileName, fileName, null);
	} catch (Exception e) {
	    Log.e("cimc", "sdcard_first_step", e);
	}

	// 最后通知图库更新
	context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		Uri.fromFile(new File(storePath))));
	// The result reflects only whether the bytes were written to disk.
	return result;
    }

    /**
     * 保存原图到本地
     * 
     * @param filePath
     * @param imageBytes
     */

    public static String saveOriginalImage(String filePath, byte[] imageBytes) {
	// 保存原图
	String sdDirPath = IMAGE_FOLDER
		+ filePath + "-" + ORIGINAL_SUFFIX;

	// The save result is discarded; the path is returned whether or not the write succeeded.
	FileUtil.saveFile(sdDirPath, imageBytes);
	return sdDirPath;
    }

    public static String saveThumbnailImage(String filePath, byte[] imageBytes) {
	// 保存缩略图
	String sdDirPath = IMAGE_FOLDER
		+ filePath + "-" + THUMBNAIL_SUFFIX;

	// As with originals, the path is returned regardless of the save result.
	FileUtil.saveFile(sdDirPath, imageBytes);
	return sdDirPath;
    }

}
