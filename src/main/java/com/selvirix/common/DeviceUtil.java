/*
 * Reports device state for the rest of the app: RAM from ActivityManager and /proc/meminfo,
 * storage sizes from StatFs, root status by probing su, location settings and the battery level.
 * Each method is static and stands alone. The exception is the two external-storage methods: they
 * first check the mount state and then get their path from getVolumePaths, which picks the second
 * volume listed by the storage service. Most failures are swallowed and become a neutral result
 * such as 0, false or an empty string, so callers cannot tell a failure from a real zero.
 */
package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selvirix.database.DBInodeParam;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceUtil {
        
    /**
     * Returns the memory the system reports as available to apps, in bytes, read from
     * ActivityManager.MemoryInfo.availMem at the moment of the call.
     */
    public static long getFreeRamSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Parses only the first line of /proc/meminfo. The digits between the colon and the first 'k'
     * are read as kilobytes and scaled to bytes, so "MemTotal:  3869712 kB" gives 3869712 * 1024 =
     * 3962585088.
     */
    public static long getTotalRamSize() {
        long size=0;
        String path = "/proc/meminfo";
        String memInfo = null;
        
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(path), 8);
            String str = bufferedReader.readLine();
            if(null != str) {
                memInfo = str;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if(null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        
        int start = memInfo.indexOf(':');
        int end = memInfo.indexOf('k');
         
        // trim strips the spaces that pad the number after the colon. Because size is a long, the
        // multiplication by 1024 is done in long arithmetic.
        size = Integer.valueOf(memInfo.substring(start + 1, end).trim()).intValue();
        return (size * 1024);
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only, unmounted or removed media all give false.
     */
    public static boolean isExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Total bytes of the second storage volume, computed as block count times block size from
     * StatFs. If storage is not mounted, both counts stay 0. If getVolumePaths gives no usable
     * path, any exception from StatFs is swallowed, so 0 is returned.
     */
    @SuppressLint("NewApi") 
    public static long getTotalExternalMemorySize(Context context) {
        long blockSize=0,totalBlocks=0;
        boolean external = isExternalMemoryAvailable();
        
        try {
            if(external) {
                String sdcard_path = getVolumePaths(context);
                File path = new File(sdcard_path);
                StatFs stat = new StatFs(path.getPath());
                
                // The long getters exist from API 18 (JELLY_BEAN_MR2). Older releases use the int
                // getters, whose results are widened to long before the multiplication.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    totalBlocks = stat.getBlockCountLong();
                } else {
                    blockSize = stat.getBlockSize();
                    totalBlocks = stat.getBlockCount();
                }
            }
        } catch (Exception e) {
        }
        
        return (totalBlocks * blockSize);
    }

    /**
     * Uses the same path and API fallback as getTotalExternalMemorySize, but counts only the
     * blocks available to the app. A result of 0 means unmounted, no usable path or a failure.
     */
    @SuppressLint("NewApi") 
    public static long getFreeExternalMemorySize(Context context) {
        long availableBlocks=0,blockSize=0;
        boolean external = isExternalMemoryAvailable();
        
        try {
            if(external) {
                String sdcard_path = getVolumePaths(context);
                File path = new File(sdcard_path);
                StatFs stat = new StatFs(path.getPath());
                
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    availableBlocks = stat.getAvailableBlocksLong();
                } else {
                    blockSize = stat.getBlockSize();
                    availableBlocks = stat.getAvailableBlocks();
                }
            }
        } catch (Exception e) {
        }
        
        return (availableBlocks * blockSize);
    }

    /**
     * Size of the partition holding Environment.getDataDirectory(). With 4096-byte blocks and
     * 2,000,000 blocks this is 8,192,000,000 bytes. Unlike the external variants there is no try,
     * so a StatFs exception reaches the caller.
     */
    @SuppressLint("NewApi") 
    public static long getTotalInternalMemorySize() {
        long blockSize=0,totalBlocks=0;
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }
        
        return (totalBlocks * blockSize);
    }

     /**
      * Bytes available to the app on the data partition. Using getAvailableBlocks rather than
      * getFreeBlocks leaves out the blocks reserved for the system.
      */
     @SuppressLint("NewApi") 
    public static long getFreeInternalMemorySize() {
        long blockSize=0,availableBlocks=0;
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return (availableBlocks * blockSize);
    }
     
    /**
     * The context is not used; the name comes straight from DBInodeParam.getDeviceName().
     */
    public static String getDeviceName(Context context) {
        return DBInodeParam.getDeviceName();
    }

    /**
     * Runs su and sends it "exit". An exit code of 0 means su started and accepted input, and the
     * device is then reported as rooted. If su is missing, exec throws, the exception is logged
     * and false is returned. waitFor blocks the calling thread until su ends, and the method is
     * synchronized so only one probe runs at a time.
     */
    public synchronized static boolean isDeviceRooted(Context context) {
        boolean result=false;
            Process process=null;
            DataOutputStream outputStream=null;
            
            try {
                process = Runtime.getRuntime().exec("su");
                outputStream = new DataOutputStream(process.getOutputStream());
                // The exit command makes the su shell finish, so waitFor can return.
                outputStream.writeBytes("exit\n");
                outputStream.flush();
                
                int exitValue = process.waitFor();
                // If the exitValue is not 0, su did not run properly.  
                if (exitValue == 0) {  
                    result = true;  
                }
            } catch (Exception e) {  
                Log.d("DeviceUtil", "process exception: " + e.getMessage());
            } finally {
                // Closing the stream and destroying the process in finally releases both even when
                // the write or waitFor threw.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if(null != process)
                        process.destroy();
                } catch (Exception e) {
                }
            }
            
        return result;
    }
    
    /**
     * Checks the two fixed su locations without running su. A path counts only if the file exists
     * and ls reports it as executable, and /system/xbin is tried only when /system/bin does not
     * qualify.
     */
    public static boolean isRoot() {
        boolean isRoot = false;
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        if (new File(binPath).exists() && isExecutable(binPath)) {
            isRoot = true;
        } else if (new File(xBinPath).exists() && isExecutable(xBinPath)) {
            isRoot = true;
        }
        return isRoot;
    }
    
    /**
     * Runs "ls -l" on the path and reads the fourth character of the first output line, the
     * owner-execute slot of the mode string. "-rwsr-xr-x" has 's' (setuid) there and "-rwxr-xr-x"
     * has 'x', and both are accepted. "-rw-r--r--" gives '-' and false, and so do output shorter
     * than four characters and an IOException.
     */
    private static boolean isExecutable(String path) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
        } finally {
            // destroy runs on every path, including the early return inside the try.
            if(null != process) {
                process.destroy();
            }
        }
        return false;
    }
    
    /**
     * Asks secure settings whether the "gps" provider is enabled. Any exception is written to the
     * error file through CommonUtils, and false is returned.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean bgps=false;
        try {
            String str = "gps";
            bgps = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), str);
        } catch (Exception e) {
            CommonUtils.saveExceptionToFile("error", e);
        }
        
        return bgps;
    }
    
    /**
     * Writes LOCATION_MODE directly: true selects high accuracy and false turns location off.
     * Nothing here catches the SecurityException the system raises when the app may not write
     * secure settings.
     */
    @SuppressLint("InlinedApi") 
    public static void enableGps(Context context, boolean open) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, open ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }
    
     /**
      * Passing a null receiver reads the sticky ACTION_BATTERY_CHANGED intent without registering
      * anything. The raw EXTRA_LEVEL is returned without dividing by EXTRA_SCALE, or -1 if the
      * extra is absent.
      */
     public static int getBatteryLevel(Context context) {
         IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
         Intent ibatteryStatus = context.registerReceiver(null, ifilter);
          
         return ibatteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
     }
     
     /**
      * Calls the storage service's getVolumePaths by reflection. It returns the second entry only
      * when that entry is a non-empty path to a directory the app can enter; otherwise, or on any
      * reflection failure, it returns "". For ["/storage/emulated/0", "/storage/sdcard1"] the
      * result is "/storage/sdcard1" if that directory passes both checks.
      */
     public static String getVolumePaths(Context mContext) {  
         String sdcard_path="";
         String[] storagePaths = null;
            try {  
                Object mStorageManager = mContext.getSystemService(Context.STORAGE_SERVICE);
                if(mStorageManager != null) {
                    // getVolumePaths is hidden, so it is called by reflection
                    Method getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
                    if(getVolumePaths != null) {
                        storagePaths = (String[]) getVolumePaths.invoke(mStorageManager);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                return "";
            }  
            
            // Only index 1 is considered and index 0 is skipped, so a list with fewer than two
            // entries yields "".
            if(storagePaths!=null && storagePaths.length >= 2) {
                if(!TextUtils.isEmpty(storagePaths[1])) {
                    File sdcard_file = new File(storagePaths[1]);
                    if(sdcard_file != null && sdcard_file.isDirectory() && sdcard_file.canExecute()) {
                        sdcard_path = storagePaths[1];
                    }
                }
            }
            
            return sdcard_path;
        } 
}
