/*
 * Static helpers for local files: copying through NIO channels, deleting single files or whole
 * directory trees, checking existence, and reading or writing a file as a byte array. The methods
 * share no state and can be called in any order, and each String overload only wraps its path in a
 * File and delegates. Reading comes in two forms: readFileByRAWay throws IOException, while
 * readFile logs and returns null or a partly filled buffer instead. saveFile likewise reports
 * failure through its boolean result rather than an exception.
 */
package com.selvirix.cordova.plugin.showImageUtil;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * 文件管理类
 *
 */
public class FileUtil {

	/**
	 * 复制文件到指定路径
	 * 
	 * @param sourceFile 原始文件
	 * @param targetFile 目标路径
	 * @throws IOException 复制失败时抛出异常
	 */
	public static void copyFile(File sourceFile, File targetFile)
			throws IOException {
		// The target is created up front when missing; an existing target is truncated when
		// FileOutputStream opens it, so the copy always replaces its content.
		if (!targetFile.exists()) {
			targetFile.createNewFile();
		}

		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(sourceFile).getChannel();
			outputChannel = new FileOutputStream(targetFile).getChannel();
			// Copies the whole source in one call, from position 0 for the source's current size.
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} finally {
			// Both channels are closed in finally, so a failed transfer still releases the file
			// handles before the IOException propagates.
			if (inputChannel != null) {
				inputChannel.close();
			}
			if (outputChannel != null) {
				outputChannel.close();
			}
		}
	}
	
	/**
	 * 复制文件到指定路径
	 * 
	 * @param sourceFilePath 源文件地址
	 * @param targetFilePath 目标文件地址
	 * @throws IOException 复制失败时抛出异常
	 */
	public static void copyFile(String sourceFilePath, String targetFilePath)
			throws IOException {
		FileUtil.copyFile(new File(sourceFilePath), new File(targetFilePath));
	}
	
	/**
	 * 删除文件(可删除其目录以及目录下所有文件)
	 * 
	 * @param toFile     待删除的文件对象
	 * @param recursive  是否递归删除其目录下的所有文件
	 */
	public static void deleteFiles(File toFile, boolean recursive) {
		if (recursive) {
			if (toFile.isFile()) {
				toFile.delete();
			} else if (toFile.isDirectory()) {
				// An empty directory can be removed directly; a non-empty one must be emptied
				// first, because File.delete does not remove a directory that still has entries.
				if (toFile.listFiles().length == 0) {
					toFile.delete();
				} else {
					int fileCount = toFile.listFiles().length;
					File[] files = toFile.listFiles();

					for (int i = 0; i < fileCount; i++) {
						// Subdirectories are removed recursively together with their contents.
						if (files[i].isDirectory()) {
							deleteFiles(files[i], true);
						}
						files[i].delete();
					}
					// The directory itself is removed only after every entry has been deleted.
					toFile.delete();
				}
			}
		} else {
			// Without recursion a plain delete is attempted, which removes a file or an empty
			// directory only.
			toFile.delete();
		}
	}

	/**
	 * 删除本地文件
	 * 
	 * @param path 文件路径
	 * @return 删除结果
	 */
	public static boolean delFile(String path) {
		return new File(path).delete();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path 文件路径
	 * @return true 存在, false 不存在
	 */
	public static boolean isExist(String path) {
		return new File(path).exists();
	}
	
	/**
	 * 通过RandomAccessFile读取文件内容, 如果因文件长度超过<code>Integer.MAX_VALUE(2 GB)</code>
	 * 而读取失败时抛出<code>IOException</code>
	 * 
	 * @param file
	 *        要读取的文件
	 * @return 文件内容
	 * @throws IOException
	 *         文件长度超过<code>Integer.MAX_VALUE(2 GB)<code>
	 */
	public static byte[] readFileByRAWay(File file) throws IOException {
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		
		try {
			long fileSize = randomAccessFile.length();
			// The long length is narrowed to int; a length above Integer.MAX_VALUE changes value
			// in the cast, so the comparison below detects it, for example a 3 GB file.
			int intFileSize = (int)fileSize;
			
			if (intFileSize != fileSize) {
				throw new IOException("File size >= 2 GB");
			}
			
			byte[] fileContent = new byte[intFileSize];
			
			// readFully fills the whole array or throws, so a file that shrinks while being read
			// ends in an exception rather than a short result.
			randomAccessFile.readFully(fileContent);
			randomAccessFile.close();
			
			return fileContent;
		} finally {
			randomAccessFile.close();
		}	
	}
	
	/**
	 * 通过RandomAccessFile读取文件内容, 如果因文件长度超过<code>Integer.MAX_VALUE(2 GB)</code>
	 * 而读取失败时抛出<code>IOException</code>
	 * 
	 * @param filePath
	 *        要读取的文件路径
	 * @return 文件内容
	 * @throws IOException
	 *         文件长度超过<code>Integer.MAX_VALUE(2 GB)<code>
	 */
	public static byte[] readFileByRAWay(String filePath) throws IOException {
		return readFileByRAWay(new File(filePath));
	}
	
	/**
	 * 将文件保存在指定的路径
	 * 
	 * @param filePath  要保存的文件路径
	 * @param data      需要保存的文件数据
	 * @return          是否保存成功
	 */
	public static boolean saveFile(String filePath, byte[] data){
		File file = new File(filePath);
		boolean result = true;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferOutPutStream = null;
		try {
			// Any existing file is deleted and recreated so the new data is never mixed with old
			// content.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			bufferOutPutStream = new BufferedOutputStream(fileOutputStream);
			bufferOutPutStream.write(data);
			bufferOutPutStream.flush();
		} catch (Exception e) {
			result = false;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e2) {
			}
			try {
				if (bufferOutPutStream != null) {
					bufferOutPutStream.close();
				}
			} catch (Exception e2) {
			}
		}
		return result;
	}

	public static byte[] readFile(String photoPath) {
        File file = new File(photoPath);
        long fileSize = file.length();
        
        // Files whose length cannot fit in an int array index are refused with null.
        if (fileSize > Integer.MAX_VALUE) {
          System.out.println("file too big...");
          return null;
        }
        
        FileInputStream fi = null;
        byte[] buffer = null;
        
        try {
             fi = new FileInputStream(file);
             buffer = new byte[(int)fileSize];
             int offset = 0;  
             int numRead = 0;
             try {
                 // Reads until the buffer is full or the stream reports end of file with -1, since
                 // one read call may return fewer bytes than asked.
                 while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {  
                     offset += numRead;  
                 }  
             } catch (IOException e) {
             }
              
             // A short read is only logged; the buffer is still returned with its unread tail left
             // as zeros.
             if (offset != buffer.length) {
            	 Log.e("TAG", "Could not completely read file " + file.getName());  
             }
        } catch (FileNotFoundException e) {
        	
        } finally {
        	try {
        		if(fi != null) {
        			fi.close();
        		}
			} catch (IOException e) {
				
			}
        }
        // Returns null when the file was too large or could not be opened, because the buffer is
        // only allocated after the stream opens.
        return buffer;
	}
}
