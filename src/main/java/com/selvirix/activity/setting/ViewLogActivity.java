/*
 * Lists the .txt log files returned by Logger, styled for the app's current theme, and lets the
 * user open a file in an external text viewer or delete it. onCreate applies the theme, sets the
 * screenshot flag, locks the orientation, sets the background, and then fills the list through
 * browseToRoot. A tap rebuilds a File from currentDirectory plus the entry's relative text and
 * hands it to browseTo. browseTo refills the list when given a directory and shows the open/delete
 * menu when given a file. After a successful delete, the list is refilled from the current
 * directory.
 */
package com.selvirix.activity.setting;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.FuncUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewLogActivity extends ListActivity {
    /**
     * Entries are shown relative to this path, and clicks rebuild the full path by prefixing it.
     * fill and onListItemClick must both use the same value.
     */
    private File currentDirectory = new File(Logger.LOG_DIR);
    /**
     * Backs the list adapter and is cleared and refilled by fill. List positions index into it
     * after sorting.
     */
    private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();

    /**
     * The relative layout for main title bar.
     */
    private RelativeLayout logBrowseTitleBar;

    /**
     * The relative layout for back off.
     */
    private RelativeLayout backOff;
    private LinearLayout rootView;

    /**
     * Read once in onCreate. It picks the window style and background there, and the file icons in
     * fill.
     */
    private int theme = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        // setTheme has to run before super.onCreate for the style to apply to the window. Codes 0,
        // 1, 2, 3 and 5 map to fixed styles. Any other code, such as 4, uses the custom color
        // style: 0 gives the default style, and any other value gives the deep night sky style.
        theme = SslvpnProviderUtils.getCurrentTheme(this);
        if (1 == theme) {
            this.setTheme(R.style.NightSkyTheme);
        } else if (0 == theme) {
            this.setTheme(R.style.DefaultNoTheme);
        } else if (2 == theme) {
            this.setTheme(R.style.BlackGlodenTheme);
        } else if (3 == theme) {
            this.setTheme(R.style.DeepNightSkyTheme);
        } else if (5 == theme) {
            this.setTheme(R.style.SpcSelectTheme);
        } else if (DBInodeParam.getCustomThemeColorStyle() == 0) {
            this.setTheme(R.style.DefaultNoTheme);
        } else {
            this.setTheme(R.style.DeepNightSkyTheme);
        }
        super.onCreate(icicle);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings. It is cleared
        // explicitly when screenshots are allowed.
        if (!DBInodeParam.isScreenshotAllow()) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_log_browse);

        // Tablets are locked to landscape and phones to portrait.
        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 标题栏
        logBrowseTitleBar = (RelativeLayout) findViewById(R.id.log_browse_title);

        backOff = (RelativeLayout) findViewById(R.id.main_back);
        backOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        rootView = (LinearLayout) this.findViewById(R.id.rootView);
        // Theme 1 has no branch here, so its background comes from the style alone. For theme 4,
        // the custom "bg_mainpage" image is used only when the custom color style is 3 and the
        // image file exists. Otherwise the gray background is used.
        if (theme == 3)
            rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
        else if (theme == 2)
            rootView.setBackgroundResource(R.drawable.heijin);
        else if (theme == 0)
            rootView.setBackgroundResource(R.drawable.bg_gray);
        else if (5 == theme)
            rootView.setBackgroundResource(R.drawable.home_bg);
        else if (theme == 4) {
            File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
            if (3 == DBInodeParam
                    .getCustomThemeColorStyle() && null != photoFile) {
                Uri uri = Uri.fromFile(photoFile);
                rootView.setBackgroundDrawable(Drawable.createFromPath(uri
                        .getPath()));
            } else {
                rootView.setBackgroundResource(R.drawable.bg_gray);

            }

        }
		/* fill the first page */
        browseToRoot();

        // Puts the list at its first entry after the initial fill.
        this.setSelection(0);
    }

    private void browseToRoot() {
        browseTo(new File(Logger.LOG_DIR));
    }

    private void browseTo(final File file) {
        // For a directory, the title and currentDirectory are set from the argument. The list
        // content, however, always comes from Logger.getAllFileBySuffix for "txt" files, not from
        // listing this directory. A null or empty result shows an empty list. Anything that is not
        // a directory, including a path that does not exist, opens the operation menu.
        if (file.isDirectory()) {
            setTitle(file.getAbsolutePath());
            currentDirectory = file;
            List<File> allFile = Logger.getAllFileBySuffix(true, "txt");
            if (allFile == null || allFile.size() == 0) {
                fill(new File[0]);
            } else {
                fill(allFile.toArray(new File[allFile.size()]));
            }
        } else {
            fileOptMenu(file);
        }
    }

    /**
     * Returns true only when File.delete succeeded. A null file or a thrown exception, such as a
     * SecurityException, gives false. Because it takes a File, it overloads rather than overrides
     * Context.deleteFile(String).
     */
    public boolean deleteFile(File file) {
        boolean flag = false;
        if (file != null) {
            final File aFile = file;
            try {
                flag = aFile.delete();
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The entry text starts with a separator because fill strips exactly the directory's path
        // length. With a directory "/x/log", a file "/x/log/a.txt" is shown as "/a.txt" and
        // rebuilt here as "/x/log/a.txt".
        final File aFile = new File(currentDirectory.getAbsolutePath()
                + this.directoryEntries.get(position).getText());
        if (aFile != null) {
            browseTo(aFile);
        }
    }

    public String GetCurDirectory() {
        return currentDirectory.getAbsolutePath();
    }

    /**
     * Shows a two-item menu for one file. The listener treats index 0 as open and index 1 as
     * delete, which matches the order of menuItems below.
     */
    protected void fileOptMenu(final File aFile) {
        DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent();
                    // Hands the file to any app that can view text/plain, passing it as a file
                    // URI.
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    File file = new File(aFile.getAbsolutePath());
                    intent.setDataAndType(Uri.fromFile(file), "text/plain");
                    startActivity(intent);
                } else if (which == 1) {
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(
                            ViewLogActivity.this);
                    builder2.setTitle(R.string.Log_Manager_Delete);
                    // In Chinese the file name is followed by a full-width question mark; in other
                    // languages it is preceded by a space and followed by "?".
                    builder2.setMessage(getResources().getString(
                            R.string.Log_Manager_Delete_Confirm)
                            + (FuncUtils.isChinese() ? aFile.getName() + "？"
                            : " " + aFile.getName() + "?"));
                    builder2.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int which) {
                                    // On success, the result dialog's OK button refreshes the list
                                    // from the current directory. On failure, the dialog only
                                    // closes and the list is left as it was.
                                    if (deleteFile(aFile)) {
                                        AlertDialog.Builder builder2 = new AlertDialog.Builder(
                                                ViewLogActivity.this);
                                        builder2.setTitle(R.string.Pop_Title);
                                        builder2.setMessage(R.string.Log_Manager_Delete_Success);
                                        builder2.setPositiveButton(
                                                android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.cancel();
                                                        browseTo(new File(
                                                                GetCurDirectory()));
                                                    }
                                                });
                                        // Not cancelable, so the user has to press OK. On success,
                                        // that button is the only path that refreshes the list.
                                        builder2.setCancelable(false);
                                        builder2.create();
                                        builder2.show();
                                    } else {
                                        AlertDialog.Builder builder2 = new AlertDialog.Builder(
                                                ViewLogActivity.this);
                                        builder2.setTitle(R.string.Pop_Title);
                                        builder2.setMessage(R.string.Log_Manager_Delete_Fail);
                                        builder2.setPositiveButton(
                                                android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        builder2.setCancelable(false);
                                        builder2.create();
                                        builder2.show();
                                    }
                                }
                            });
                    builder2.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int which) {
                                    dialogInterface.cancel();
                                }
                            });
                    builder2.create();
                    builder2.show();

                }
            }
        };
        // The order of the items fixes the which values checked in menuClickListener, so the two
        // must change together.
        String[] menuItems = new String[2];
        menuItems[0] = getResources().getString(R.string.Log_Manager_Operation_Open);
        menuItems[1] = getResources().getString(R.string.Log_Manager_Operation_Del);

        new AlertDialog.Builder(this)
                .setTitle(R.string.Log_Manager_Operation_Choose)
                .setItems(menuItems, menuClickListener).show();
    }

    /**
     * Rebuilds the list from the given files. Directories are skipped, each remaining file gets a
     * theme icon and a path relative to currentDirectory, and then the entries are sorted and a
     * new adapter is installed.
     */
    private void fill(File[] files) {
        this.directoryEntries.clear();
        Drawable currentIcon = null;
        for (File currentFile : files) {
            if (!currentFile.isDirectory()) {
                // Theme 3, or theme 4 with custom style 3, gets the starry icon. Theme 2 gets the
                // black-gold icon. Theme 0, theme 5, or theme 4 with custom style 0 gets the plain
                // icon. For theme 1 or any other custom style no branch matches, so currentIcon
                // stays null.
                if (theme == 3)
                    currentIcon = getResources().getDrawable(
                            R.drawable.xingkong_txt);
                else if (theme == 2)
                    currentIcon = getResources().getDrawable(
                            R.drawable.heijin_txt);
                else if (theme == 0
                        || 5 == theme
                        || (4 == theme && 0 == DBInodeParam
                        .getCustomThemeColorStyle())) {

                    currentIcon = getResources().getDrawable(R.drawable.txt);
                } else if (4 == theme
                        && 3 == DBInodeParam.getCustomThemeColorStyle()) {
                    currentIcon = getResources().getDrawable(
                            R.drawable.xingkong_txt);
                }

                // 只显示相对于当前目录的路径
                int currentPathStringLenght = this.currentDirectory
                        .getAbsolutePath().length();

                directoryEntries
                        .add(new IconifiedText(currentFile.getAbsolutePath()
                                .substring(currentPathStringLenght), currentIcon));
            }

        }
        // Sorting uses IconifiedText's natural ordering. It happens before the adapter is set, so
        // click positions match the sorted order.
        Collections.sort(this.directoryEntries);

        // A new adapter is installed on every fill, replacing the previous one rather than
        // updating it.
        IconifiedTextListAdapter listAdapter = new IconifiedTextListAdapter(this);
        listAdapter.setListItems(this.directoryEntries);
        this.setListAdapter(listAdapter);
    }

}
