/*
 * Shows, in a dialog-sized activity, the windows of an RDP session, taken from the shared
 * SessionActivity.windowList. Each row holds the window title, two buttons whose icons follow the
 * window's current state, a close button and a text view holding the window id. The row click and
 * each button read the id back from that text view and send the matching LibInodeRDP event for the
 * session instance given in the "rdp_instance" extra. Every action, a touch outside the window and
 * either of two broadcasts close the activity. onDestroy unregisters the receivers that onCreate
 * registers.
 */
package com.selvirix.activity.rdp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.FuncUtils;
import com.selvirix.rdp.LibInodeRDP;
import com.selvirix.rdp.RDPWindows;
import com.selvirix.watermark.InodeBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ActivityWindowsShow extends InodeBaseActivity {
    /**
     * Window state codes as reported by RDPWindows.getWindowState(). Here the minimized and
     * maximized codes decide both the row icons and which event a button sends.
     */
    public static final int HIDE_WINDOW_STATE = 0;
    public static final int MINIM_WINDOW_STATE = 2;
    public static final int MAXIM_WINDOW_STATE = 3;
    public static final int SHOW_WINDOW_STATE = 5;
    
    private Intent intent;
    /**
     * Session instance from the launching intent, or -1 when the extra is absent. With -1 the
     * buttons send no event but still close the activity.
     */
    private int instance;
    
    private SimpleAdapterForWindowList sAdapter = null;
    private List<Map<String, Object>> listItems = null;
    /**
     * Raw iterator over SessionActivity.windowList, shared by onCreate and the lookup helpers;
     * each use reassigns it before walking the list.
     */
    private ListIterator lit = null;
    private WindowListCloseBroadcastReceiver windowlistCloseBroadcastReceiver;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rdpwindowsshow);
        
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is sized from the display: half its height and 80% of its width. For a
        // 1080x1920 display that gives 960 px tall by 864 px wide.
        p.height = (int) (d.getHeight() * 0.5);
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
        
        intent = getIntent();
        instance = intent.getIntExtra("rdp_instance", -1);
        ListView list = (ListView) findViewById(R.id.rdpWindowsShow);
        
        listItems = new ArrayList<Map<String, Object>>();
        // Rows are built in windowList order, so an adapter position matches the window at the
        // same index when the screen opens.
        lit = SessionActivity.windowList.listIterator();
        while (lit.hasNext()) {
            RDPWindows rdpwindow = (RDPWindows)lit.next();
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("windowIcon", null);
            listItem.put("windowtitle", rdpwindow.getWindowTitle());
            // Each button icon shows the action it will perform: a minimized window gets a restore
            // icon on the first button and others get minimize; a maximized window gets restore on
            // the second button and others get maximize.
            if (rdpwindow.getWindowState() == MINIM_WINDOW_STATE) {
                listItem.put("MinOrRestore", R.drawable.icon_window_restore_24x24);
            } else {
                listItem.put("MinOrRestore", R.drawable.icon_window_min_24x24);
            }
            if (rdpwindow.getWindowState() == MAXIM_WINDOW_STATE) {
                listItem.put("restoreOrMax", R.drawable.icon_window_restore_24x24);
            } else {
                listItem.put("restoreOrMax", R.drawable.icon_window_max_24x24);
            }
            listItem.put("closeWindow", R.drawable.icon_window_close_24x24);
            // The id is bound to the ItemWindowsId text view, and every click handler parses it
            // back from there, so this key must stay paired with that view in the from/to arrays.
            listItem.put("windowid", rdpwindow.getWindowId());
            listItems.add(listItem);
        }
        
        // The from and to arrays pair by index: the value under key i fills view i of the row
        // layout.
        sAdapter = new SimpleAdapterForWindowList(this,
                listItems,
                R.layout.listitem_rdpwindows,
                new String[]{"windowIcon",
                        "windowtitle",
                        "MinOrRestore",
                        "restoreOrMax",
                        "closeWindow",
                        "windowid"},  //一个HashMap与数据的映射列表
                
                new int[]{R.id.IconWindows, R.id.ItemWindows, R.id.ItemMinOrRestoreWindows,
                        R.id.ItemResotreOrMaxWindows, R.id.ItemCloseWindows, R.id.ItemWindowsId});  
        
        list.setAdapter(sAdapter);
        // Activates the tapped window right away, then sends a maximize for it after one second.
        // The activity finishes without waiting for that second event.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                TextView windowsId = (TextView)view.findViewById(R.id.ItemWindowsId);
                final int windowId = Integer.valueOf(windowsId.getText().toString());
                LibInodeRDP.activeWindowEvent(instance, windowId, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The sleep runs on a separate thread, so the UI thread is not blocked
                        // during the one-second gap between activation and maximize.
                        SystemClock.sleep(1000);
                        LibInodeRDP.maxsizeWindowEvent(instance, windowId);
                    }
                }).start();
                finish();
            }
        });
        
        // Both receivers only call finish(): one reacts to the window-list action, the other to
        // FuncUtils.BROADCAST_ACTION_CLEAR.
        windowlistCloseBroadcastReceiver = new WindowListCloseBroadcastReceiver();
        IntentFilter filter = new IntentFilter();   
        filter.addAction("com.selvirix.rdp.action.windowlist");   
        registerReceiver(windowlistCloseBroadcastReceiver, filter);
        
        IntentFilter finishfilter = new IntentFilter();   
        finishfilter.addAction(FuncUtils.BROADCAST_ACTION_CLEAR);   
        registerReceiver(m_receiver, finishfilter); 
    }
    
    /**
     * For each window, allocates an icon-sized bitmap, ARGB_8888 when bpp is above 16 and
     * ARGB_4444 otherwise (so 16 bpp gives ARGB_4444), and has the native layer fill it. It then
     * flips the bitmap vertically with a (1, -1) scale, draws the result into a second bitmap of
     * the same size and stores that second bitmap on the window.
     */
    private void setWindowlistIcon() {
        int len = SessionActivity.windowList.size();
        for (int loc = 0; loc < len; loc++) {
            RDPWindows rdpwindow = SessionActivity.windowList.get(loc);
            int width = rdpwindow.getWindowIconWidth();
            int height = rdpwindow.getWindowIconHeight();
            int bpp = rdpwindow.getWindowIconBpp();
            Log.i("xx","windowid" + rdpwindow.getWindowId());
            Log.i("xx","width" + width);
            Log.i("xx","height" + height);
            Bitmap bitmap;
            Bitmap newbitmap;
            if (bpp > 16) {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                newbitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
                newbitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
            }
            LibInodeRDP.setWindowIconEvent(instance, bitmap, rdpwindow.getWindowId(), width, height);

            Canvas canvas = new Canvas(newbitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(1, -1);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
            canvas.drawBitmap(scaledBitmap, new Rect(0, 0, scaledBitmap.getWidth(),
                    scaledBitmap.getHeight()), new Rect(0, 0, width, height), null);

            rdpwindow.setWindowIcon(newbitmap);
        }
    }
    
    /**
     * Linear search by id. When the id is absent it returns -1, which matches neither minimized
     * nor maximized, so the buttons then send minimize or maximize.
     */
    private int getWindowStateById(int windowId) {
        lit = SessionActivity.windowList.listIterator();
        while (lit.hasNext()) {
            RDPWindows rdpwindow = (RDPWindows)lit.next();
            if (rdpwindow.getWindowId() == windowId) {
                return rdpwindow.getWindowState();
            }
        }
        return -1;
    }
    
    /**
     * Linear search by id; returns null when no window has that id.
     */
    private Bitmap getWindowIconById(int windowId) {
        lit = SessionActivity.windowList.listIterator();
        while (lit.hasNext()) {
            RDPWindows rdpwindow = (RDPWindows)lit.next();
            if (rdpwindow.getWindowId() == windowId) {
                return rdpwindow.getWindowIcon();
            }
        }
        return null;
    }
    
    /**
     * Updates every entry with the given id rather than stopping at the first match.
     */
    private void setWindowStateById(int windowId ,int windowState) {
        ListIterator<RDPWindows> list = SessionActivity.windowList.listIterator();
        while (list.hasNext()) {
            RDPWindows rdpwindow = list.next();
            if (rdpwindow.getWindowId() == windowId) {
                rdpwindow.setWindowState(windowState);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that goes down outside the decor view closes the list, as tapping outside a
        // dialog would.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * With slop 0, only points strictly beyond the decor edges count as outside. For example, x =
     * -1 or x = width + 1 is outside, while x = width is inside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = 0;
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop))
        || (y > (decorView.getHeight()+slop));
    }
    
    private BroadcastReceiver m_receiver  = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }

    };
    
    private class WindowListCloseBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
        
    }
    
    private class SimpleAdapterForWindowList extends SimpleAdapter{

        public SimpleAdapterForWindowList(Context context,
                List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
        }
        
        /**
         * super.getView binds the text and image resources; then, when the id text parses to a
         * value other than -1, the icon view gets a new 32x32 ARGB_8888 bitmap. Listeners are
         * attached again on each call and capture this row's position and id view.
         */
        public View getView(final int position, View convertView, ViewGroup parent){
            View view = super.getView(position, convertView, parent);
            ImageView windowIcon = (ImageView)view.findViewById(R.id.IconWindows);
            ImageView minOrRestoreWindow = (ImageView)view.findViewById(R.id.ItemMinOrRestoreWindows);
            ImageView restoreOrMaxWindow = (ImageView)view.findViewById(R.id.ItemResotreOrMaxWindows);
            ImageView closeWindow = (ImageView)view.findViewById(R.id.ItemCloseWindows);
            final TextView windowId = (TextView)view.findViewById(R.id.ItemWindowsId);
            
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            String strWindowId = windowId.getText().toString();
            int intWindowId = -1;
            // Empty id text leaves -1, in which case no icon bitmap is set.
            if (!"".equals(strWindowId) && null != strWindowId) {
                intWindowId = Integer.valueOf(strWindowId);
            }
            if (intWindowId != -1) {
                windowIcon.setImageBitmap(bitmap);
            }
            
            // The choice between restore and minimize comes from the state held in windowList at
            // click time, not from the icon drawn when the row was built.
            minOrRestoreWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (instance != -1) {
                        String strWindowId = windowId.getText().toString();
                        int intWindowId = -1;
                        if (!"".equals(strWindowId) && null != strWindowId) {
                            intWindowId = Integer.valueOf(strWindowId);
                        }
                        if (intWindowId != -1) {
                            if (getWindowStateById(intWindowId) == MINIM_WINDOW_STATE) {
                                LibInodeRDP.restoreWindowEvent(instance, intWindowId);
                            } else {
                                LibInodeRDP.minisizeWindowEvent(instance, intWindowId);
                            }
                        }
                    }
                    finish();
                }
            });
            restoreOrMaxWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (instance != -1) {
                        String strWindowId = windowId.getText().toString();
                        int intWindowId = -1;
                        if (!"".equals(strWindowId) && null != strWindowId) {
                            intWindowId = Integer.valueOf(strWindowId);
                        }
                        if (intWindowId != -1) {
                            if (getWindowStateById(intWindowId) == MAXIM_WINDOW_STATE) {
                                LibInodeRDP.restoreWindowEvent(instance, intWindowId);
                            } else {
                                LibInodeRDP.maxsizeWindowEvent(instance, intWindowId);
                            }
                        }
                    }
                    finish();
                }         
            });
            // Sends the close event, removes the row at the captured position from listItems,
            // refreshes the adapter and finishes.
            closeWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (instance != -1) {
                        String strWindowId = windowId.getText().toString();
                        int intWindowId = -1;
                        if (!"".equals(strWindowId) && null != strWindowId) {
                            intWindowId = Integer.valueOf(strWindowId);
                        }
                        if (intWindowId != -1) {
                            LibInodeRDP.closeWindowEvent(instance, intWindowId);
                        }
                    }
                    // The row is removed even when instance is -1 and no close event was sent.
                    listItems.remove(position);
                    sAdapter.notifyDataSetChanged();
                    finish();
                }
            });
            
            return view;
        }       
    }
    
    /**
     * m_receiver is unregistered without a check because onCreate always registers it; the
     * window-list receiver is guarded by a null check.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(m_receiver);
        if (windowlistCloseBroadcastReceiver != null) {
            unregisterReceiver(windowlistCloseBroadcastReceiver);
            System.gc();
        }
    };
}
