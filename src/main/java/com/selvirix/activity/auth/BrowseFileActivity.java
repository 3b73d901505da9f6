/*
 * Lets the user pick a certificate file from external storage and returns its path to the caller
 * as the activity result. onCreate applies the saved theme and background, then opens the storage
 * root. browseTo either lists a directory or, for a file, finishes with a result. Listing goes
 * through getAllFileBySuffix, which keeps subdirectories and .pfx, .p12 and .inodecert files, and
 * fill, which turns them into sorted rows whose text is the path relative to currentDirectory. Row
 * clicks and both back actions rebuild absolute paths from currentDirectory, so it must hold the
 * directory whose contents are on screen.
 */
package com.selvirix.activity.auth;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.setting.IconifiedText;
import com.selvirix.activity.setting.IconifiedTextListAdapter;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BrowseFileActivity extends ListActivity {
        /**
         * Directory whose entries are listed; null until the first listing, and isRootSdDirectory
         * treats null like the root.
         */
        private File currentDirectory;

        /**
         * Rows backing the list adapter, in the sorted order shown, so a clicked position indexes
         * straight into this list.
         */
        private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();

        private static String sdPath;

        private RelativeLayout fileBrowseTitleBar;
        private LinearLayout rootView;
        private int theme = 0;
        static {
                // Runs once when the class loads: if storage is not mounted then, sdPath stays
                // null for the rest of the process and each later open of this screen shows only
                // the missing-card toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                        sdPath = null;
                }
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {

        	// setTheme has to run before super.onCreate and setContentView so the style applies to
        	// the inflated views. Values 0, 1, 2, 3 and 5 map straight to styles; any other value,
        	// such as 4, falls back on the custom colour style, where 0 picks the default style
        	// and anything else the deep night sky one.
        	theme = SslvpnProviderUtils.getCurrentTheme(BrowseFileActivity.this);
            if (1 == theme) {
                setTheme(R.style.NightSkyTheme);
            } else if(theme == 0){
                setTheme(R.style.DefaultNoTheme);
            } else if(2 == theme){
                setTheme(R.style.BlackGlodenTheme);
            } else if(3 == theme) {
                setTheme(R.style.DeepNightSkyTheme);
            } else if(5 == theme){
                setTheme(R.style.SpcSelectTheme);
            } else {
            	if (DBInodeParam.getCustomThemeColorStyle() == 0) {
            		setTheme(R.style.DefaultNoTheme);
            	} else {
            		setTheme(R.style.DeepNightSkyTheme);
            	}
            }
                super.onCreate(savedInstanceState);
                // requestWindowFeature must come before setContentView, or it throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.file_browse_title);
                
                //平板横竖屏问题
    			if (CommonUtils.isDevicePad()) {
    				Log.d("横竖屏切换", "pad in....");
    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    			} else {
    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			}
                
                InodeConfig.getInodeConfig();
                
                
                fileBrowseTitleBar = (RelativeLayout)findViewById(R.id.file_browse_title);
                
                RelativeLayout backOff = (RelativeLayout)findViewById(R.id.main_back);
                backOff.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	backoff();
                    }
                });
                
                rootView = (LinearLayout)findViewById(R.id.rootView);
               
                // Background follows the same theme number; theme 1 and any unlisted value keep
                // the layout's own background. For theme 4 the custom image bg_mainpage is used
                // only when the custom colour style is nonzero and the file exists.
                if(theme == 3){
                	rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
                }else if(theme == 2){
                	rootView.setBackgroundResource(R.drawable.heijin);
                }else if(theme == 0){
                	rootView.setBackgroundResource(R.drawable.bg_gray);
                }else if (theme == 5){
                	rootView.setBackgroundResource(R.drawable.home_bg);
                }else if (theme == 4) {
                	File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
                	if (DBInodeParam.getCustomThemeColorStyle() == 0) {
                		rootView.setBackgroundResource(R.drawable.bg_gray);
                        
                    } else {
                    	if (photoFile == null) {
                    		rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
                    	} else {
                    		Uri backgroundUri = Uri.fromFile(photoFile);
                    		@SuppressWarnings("deprecation")
    						Drawable background = Drawable.createFromPath(backgroundUri.getPath());
                    		rootView.setBackgroundDrawable(background);
                    	}
                    }
                }
                browseToRoot();
        }
        private void browseToRoot() {
                // With no mounted storage the list stays empty after the toast.
                if (sdPath == null) {
                        Toast.makeText(this, "没有找到SD卡！", Toast.LENGTH_SHORT).show();
                } else {
                        browseTo(new File(sdPath));
                        setSelection(0);
                }
        }
        private void browseTo(final File file) {
                // A directory is listed in place; a file with a name finishes with RESULT_OK, its
                // absolute path and the File itself; a file without a name finishes with code 2; a
                // path that is neither, such as one deleted since the listing, finishes with code
                // 1.
                if (file.isDirectory()) {
                        // Set before the scan because getAllFileBySuffix lists this field, not the
                        // argument.
                        currentDirectory = file;
                        final List<File> pxfs = getAllFileBySuffix("pfx", "p12", "inodecert");
                        if (pxfs == null || pxfs.size() == 0) {
                                fill(new File[0]);
                        } else {
                                fill(pxfs.toArray(new File[pxfs.size()]));
                        }
                } else if (file.isFile()) {
                        if (!TextUtils.isEmpty(file.getName())) {
                                final String selectedFilePath = file.getAbsolutePath();
                                Intent res = new Intent();
                                res.putExtra("SELECTED_FILE_PATH", selectedFilePath);
                                res.putExtra("SELECTED_FILE", file);
                                this.setResult(RESULT_OK, res);
                                finish();
                        } else {
                                setResult(2, null);
                                finish();
                        }
                } else {
                        setResult(1, null);
                        finish();
                }
        }
        @Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
                super.onListItemClick(l, v, position, id);
                File clickedFile = null;
                // Row text is the child path with the directory prefix cut off, so it starts with
                // a separator; directory /sdcard plus text /certs gives /sdcard/certs.
                clickedFile = new File(currentDirectory.getAbsolutePath() + directoryEntries.get(position).getText());
                if (clickedFile != null) browseTo(clickedFile);
        }
        
        @Override
    	public void onBackPressed() {
        	// At the root, or with nothing listed, back leaves the screen as usual; deeper down it
        	// climbs one level.
        	if(isRootSdDirectory(currentDirectory)){
        		super.onBackPressed();
        	}else{
        		backoff();
        	}
    	}
        
        private void backoff(){
        	// Cuts the path at its last separator, so /sdcard/certs/old becomes /sdcard/certs. The
        	// root check runs first, so a null directory never reaches the substring with index
        	// -1.
        	int lastSeperatorIndex = currentDirectory == null ? -1 : currentDirectory.getAbsolutePath().lastIndexOf(File.separator);
            if (isRootSdDirectory(currentDirectory)) {
            	Log.d("file", "root根目录");
                return;
            }else{
            	Log.d("file", "非根目录");
                File clickedFile = new File(currentDirectory.getAbsolutePath().substring(0, lastSeperatorIndex));
                if (clickedFile != null) browseTo(clickedFile);
            }
        }
        
        private boolean isRootSdDirectory(final File file){
            // Treats a path as the root when it equals the storage root path, or when no
            // directory is shown.
            return file == null || file.getAbsolutePath().equals(sdPath);
        }
        
        private void fill(File[] files) {
                this.directoryEntries.clear();
                Drawable currentIcon = null;
                for (File currentFile : files) {
                        if (currentFile.isDirectory())
                                currentIcon = getResources().getDrawable(R.drawable.text);
                        else {
                                currentIcon = getResources().getDrawable(R.drawable.icon_window_min_24x24);
                        }
                        // Keeps only the part after the current directory, e.g. /sdcard/a.p12
                        // under /sdcard gives /a.p12, which onListItemClick appends back.
                        int currentPathStringLength = currentDirectory.getAbsolutePath().length();
                        this.directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLength),
                        		currentIcon));
                }
                // Sorted before the adapter gets the list, so on-screen positions match
                // directoryEntries indices.
                Collections.sort(this.directoryEntries);
                IconifiedTextListAdapter listAdapter = new IconifiedTextListAdapter(this);
                listAdapter.setListItems(this.directoryEntries);
                this.setListAdapter(listAdapter);
        }
        /** 获取后缀文件 */
        private List<File> getAllFileBySuffix(String suffix1, String suffix2, String suffix3) {
                final List<File> suffixFiles = new ArrayList<File>();
                // Returns an empty list, never null, when the directory is missing or listFiles
                // gives null or nothing.
                if (currentDirectory != null && currentDirectory.exists() && currentDirectory.isDirectory()) {
                        final File[] files = currentDirectory.listFiles();
                        if (files == null || files.length == 0) {
                                return suffixFiles;
                        }
                        for (final File f : files) {
                                final String fileName = f.getName().toLowerCase(Locale.getDefault());
                                // Lower-casing makes the suffix test case-insensitive, so
                                // CLIENT.PFX is kept; directories are kept whatever their name so
                                // the user can open them.
                                if (fileName.endsWith("." + suffix1) || fileName.endsWith("." + suffix2) || fileName.endsWith("." + suffix3)
                                                || f.isDirectory()) {
                                        suffixFiles.add(f);
                                }
                                // The .android_secure directory passes the directory test and is
                                // then taken out again, so it never appears.
                                if(f.getName().equals(".android_secure")) {
                                	suffixFiles.remove(f);
                                }
                        }
                }
                return suffixFiles;
        }
}
