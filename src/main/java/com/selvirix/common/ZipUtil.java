/*
 * Compresses and inflates byte arrays in zlib format, extracts image files from a zip archive into
 * one folder, and deletes directory trees. delAllFile and delFolder call each other: delAllFile
 * empties a directory and hands each subfolder to delFolder, which empties and then removes it.
 */
package com.selvirix.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	/**
	 * Returns null for null input; an empty array still yields a short zlib stream.
	 */
	public static final byte[] compress(byte[] data) {
		byte[] rtnData = null;
		if (data == null) {
			return rtnData;
		}
		// Output is produced in chunks of up to 65535 bytes until deflate has finished.
		byte[] b = new byte[65535];
		Deflater compresser = new Deflater();
		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (!compresser.finished()) {
			int compressedDataLength = compresser.deflate(b);
			baos.write(b, 0, compressedDataLength);
		}
		compresser.end();
		rtnData = baos.toByteArray();
		return rtnData;
	}

	/**
	 * Returns null for null input or data that is not valid zlib, and an empty array for empty
	 * input.
	 */
	public static final byte[] decompress(byte[] data) {
		byte[] rtnData = null;
		if (data == null) {
			return rtnData;
		}
		byte[] b = new byte[1024];
		Inflater decompresser = new Inflater();
		decompresser.setInput(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while (!decompresser.finished()) {
				int length = decompresser.inflate(b);
				// inflate returns 0 when it needs more input, as with truncated data; breaking
				// avoids an endless loop and returns what was inflated so far.
				if (length <= 0) {
					break;
				}
				baos.write(b, 0, length);
			}
			decompresser.end();
			return baos.toByteArray();
		} catch (DataFormatException e) {
			Logger.writeLog("inode", 1, e.getMessage());
			Log.d("ZipUtil",e.getMessage());
		}
		return rtnData;
	}
	
	// Extracts only image entries, flattened into strDestPath
	public static boolean unZip(String strZipPath, String strDestPath) {
		 
		ZipInputStream inZip = null;
		try {
			FileInputStream fis = null;
			FileOutputStream outZip = null;

			fis = new FileInputStream(strZipPath);
			inZip = new ZipInputStream(new BufferedInputStream(fis));

			String tempStr;
			ZipEntry entry;
			// Copy buffer of 2048 bytes, also used as the output stream's buffer size.
			int BUF_SIZE = 0x0800;

			while (true) {
				entry = inZip.getNextEntry();
				if (entry == null) {
					break;
				}

				byte[] buf = new byte[BUF_SIZE];
				tempStr = entry.getName();
				// Lowercased only for the extension check, so image.PNG matches while the written
				// file keeps its original name.
				if (isPics(tempStr.toLowerCase())) {
					// Everything up to the last separator is cut off, so a/b/c.png is written as
					// strDestPath/c.png and same-named images from different folders overwrite
					// each other.
					int index = tempStr.lastIndexOf(File.separator);

					if (index > -1)
						tempStr = tempStr.substring(index + 1);

					tempStr = strDestPath + File.separator + tempStr;
					File unzipFile = new File(tempStr);

					unzipFile.createNewFile();
					outZip = new FileOutputStream(unzipFile);

					BufferedOutputStream outUnZip = new BufferedOutputStream(
							outZip, BUF_SIZE);
					int tempLen;

					while (true) {
						// read returns -1 at the end of the current entry, not of the archive.
						tempLen = inZip.read(buf, 0, BUF_SIZE);
						if (tempLen == -1) {
							break;
						}
						outUnZip.write(buf, 0, tempLen);
					}
					outUnZip.flush();
					outUnZip.close();
				}
			}
			// True even when the archive held no images; any exception gives false and leaves
			// already extracted files in place.
			return true;
		} catch (Exception ex) {
			Logger.writeLog("inode", 2,"unZip : Exception happen");
			CommonUtils.saveExceptionToFile("inode", ex);
			return false;
		} finally {
			try {
				if (inZip != null) {
					inZip.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static boolean isPics(String fileName) {
		return fileName.endsWith(".jpg")
				|| fileName.endsWith(".gif")
				|| fileName.endsWith(".bmp")
				|| fileName.endsWith(".png");
	}
     /**
      * Deletes the files in path and removes each subdirectory with its contents, leaving path
      * itself. Returns true only if a subdirectory was found, so a folder holding only files, a
      * missing path or a plain file gives false.
      */
     public static boolean delAllFile(String path) {
             boolean flag = false;
             File file = new File(path);
             if (!file.exists()) {
                     return flag;
             }
             if (!file.isDirectory()) {
                     return flag;
             }
             String[] tempList = file.list();
             File temp = null;
             for (int i = 0; i < tempList.length; i++) {
                     if (path.endsWith(File.separator)) {
                        temp = new File(path + tempList[i]);
                    } else {
                        temp = new File(path + File.separator + tempList[i]);
                     }
                     if (temp.isFile()) {
                        temp.delete();
                     }
                     if (temp.isDirectory()) {
                        delAllFile(path + "/" + tempList[i]);
                        delFolder(path + "/" + tempList[i]);
                        flag = true;
                    }
                }
             return flag;
 }  

/**
 * File.delete fails on a non-empty directory, so the contents are removed first; exceptions are
 * ignored.
 */
public static void delFolder(String folderPath) {
             try {
                     delAllFile(folderPath);
                     String filePath = folderPath;
                    filePath = filePath.toString();
                     java.io.File myFilePath = new java.io.File(filePath);
                    myFilePath.delete();
                 } catch (Exception e) {
                 }
         }
 
}
