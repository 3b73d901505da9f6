/*
 * Binds list rows to each app's download state: every row shows the app's name and icon, a round
 * progress bar, an action button and an update badge, chosen from the state AppStateUtils reports
 * for the app id. Tapping the button pauses a running download, or resumes a paused one by queuing
 * a SiteFileFetch on the shared executor with progressHandler. Progress comes from appDown, an
 * in-memory copy of the downloading or paused records in DBDownloadedApp, which progressHandler
 * reloads before calling notifyDataSetChanged. An UpdateProgressThread posts to that handler every
 * two seconds; the first getView starts it and the last observer to unregister stops it.
 */
package com.selvirix.activity.app;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.activity.RoundProgressBar;
import com.selvirix.activity.store.AppStateUtils;
import com.selvirix.activity.store.ExecutorServiceSingleton;
import com.selvirix.activity.store.breakpointtrans.SiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBDownloadedApp;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.AppEntity;
import com.selvirix.entity.AppState;
import com.selvirix.entity.InodeConfig;
import com.selvirix.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplistAdapter extends BaseAdapter {
    Context mContext;
    
    int mResource;
    private List<AppDispData> mData;
    private LayoutInflater mInflater;
    /**
     * Download records keyed by app id, which getCurrentPos reads for the progress bar; entries
     * are added or replaced at construction and on each handler message, and are not removed here.
     */
    private Map<String, AppEntity> appDown = new HashMap<String, AppEntity>();
    /**
     * Backs getCount and getItem only; the rows themselves are drawn from
     * MainActivity.list_disapp.
     */
    List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    
    /**
     * Milliseconds between the refreshes that UpdateProgressThread posts.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Null while no refresh thread runs; getView creates one, and unregisterDataSetObserver
     * interrupts it and sets this back to null.
     */
    private UpdateProgressThread upProgressThread;

    /**
     * Counts registered DataSetObservers so the refresh thread can stop once none remain.
     */
    private int observerCount;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
    }

    /**
     * When the last list view detaches, the refresh thread stops; the next getView starts a new one.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        observerCount--;
        if (observerCount <= 0 && upProgressThread != null) {
            upProgressThread.interrupt();
            upProgressThread = null;
            progressHandler.removeCallbacksAndMessages(null);
        }
    }
    
    public ApplistAdapter(Context context, List<HashMap<String, Object>> listmap,
            int resource) {
        items = listmap;
        mContext = context;
        mResource = resource;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Seeds appDown so rows that are already downloading or paused show their progress on the
        // first bind, before any handler message arrives.
        List<AppEntity> listDown = DBDownloadedApp.getDownloadingOrPauseApp();
        if (!listDown.isEmpty()) {
            for (AppEntity app:listDown) {
                appDown.put(app.getAppId(), app);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items move in the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(final int position, View convertView,
            ViewGroup parent, int resource) {
        View view;
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; a recycled row reuses the
        // ViewHolder kept in its tag.
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.text_item);
            holder.webImg = (ImageView) view.findViewById(R.id.image_item);
            holder.update = (ImageView)view.findViewById(R.id.workUpdate);
            holder.btnAction= (Button)view.findViewById(R.id.btnAction);
            holder.progressbar = (RoundProgressBar)view.findViewById(R.id.progressbar);
            // The progress bar starts hidden; setAppInitialState shows it only for downloading or
            // paused apps.
            holder.progressbar.setVisibility(View.GONE);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        // Reads from MainActivity.list_disapp rather than items, so that list must have an entry
        // for every position below getCount().
        final AppDispData appData = MainActivity.list_disapp.get(position);
        holder.name.setText(appData.getAppName());
        InodeConfig config = GlobalApp.getInstance().getInodeConfig(); 
        // COLOR_INVALID means no configured colour, so the layout default is kept.
        if (config.getColorMainpageapptxt() != CommonConstant.COLOR_INVALID) {
            holder.name.setTextColor(config.getColorMainpageapptxt());
        }
        // Without a ready drawable, Picasso loads the icon from the app's inner resource URL; a
        // ready drawable is set directly on a transparent background.
        if (appData.getDrawable() == null) {
            String imgUrl = appData.getInnerResourceUrl();
            Picasso.with(mContext, imgUrl).load(imgUrl).into(holder.webImg);
        } else {
            holder.webImg.setImageDrawable(appData.getDrawable());
            holder.webImg.setBackgroundColor(0x00000000);
        }
        
        // Обновляем вид в соответствии со статусом
        setAppInitialState(appData.getAppId(), holder.webImg, holder.progressbar, holder.btnAction, holder.update);
        
        // Привязываем обработчики событий нажатий кнопок
        setAppButtonClick(appData.getAppId(), holder.btnAction, holder.webImg);
        
        // Started lazily on the first bind, and started again on the next bind after the last
        // observer has stopped it.
        if (upProgressThread == null) {
            upProgressThread = new UpdateProgressThread(DELAY_TIME);
            upProgressThread.start();
        }
        
        return view;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /**
     * Shows a stop icon while downloading and a start icon while paused. Waiting, downloaded and
     * installed hide the button, and any other state leaves it unchanged.
     */
    private void updateButtonView(Button btn,String appId) {
        int state = AppStateUtils.getAppState(appId);
        switch (state) {
        case AppState.STATE_DOWNLOADING:
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.main_stop);
            break;
        case AppState.STATE_DOWNLOAD_PAUSE:
            btn.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.main_start);
            break;
        case AppState.STATE_WAITING:
            btn.setVisibility(View.GONE);
            break;
        case AppState.STATE_DOWNLOADED:
        case AppState.STATE_INSTALLED:
            btn.setVisibility(View.GONE);
            break;
        }
    }
    
    
    /**
     * Sets the icon tint, badge, progress bar and button for the app's current state. Nothing
     * changes while the image view has no drawable yet, for example before Picasso has delivered
     * the icon. The drawable is first tinted grey by multiplying; only the installed and update
     * states clear that tint, so every other state keeps the grey look.
     */
    private void setAppInitialState(String appId, ImageView img,
            RoundProgressBar progressBar, Button btnAction, ImageView update) {
        Drawable draw = img.getDrawable();
        if (draw != null) {
            draw.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            int state = AppStateUtils.getAppState(appId);
            switch (state) {
            case AppState.STATE_DOWNLOADING:
                update.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(getCurrentPos(appId));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setBackgroundResource(R.drawable.main_stop);
                img.setImageDrawable(draw);
                break;
            case AppState.STATE_DOWNLOAD_PAUSE:
                update.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(getCurrentPos(appId));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setBackgroundResource(R.drawable.main_start);
                img.setImageDrawable(draw);
                break;
            case AppState.STATE_DOWNLOADED:
                // A downloaded app shows the update badge only when getAppUpdate returns a
                // non-zero value.
                if (DBDownloadedApp.getAppUpdate(appId) == 0)
                    update.setVisibility(View.GONE);
                else
                    update.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btnAction.setVisibility(View.GONE);
                img.setImageDrawable(draw);
                break;
            case AppState.STATE_INSTALLED:
                update.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                btnAction.setVisibility(View.GONE);
                draw.clearColorFilter();
                img.setImageDrawable(draw);
                break;
            case AppState.STATE_UPDATE:
                update.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btnAction.setVisibility(View.GONE);
                draw.clearColorFilter();
                break;
                
                default:
                update.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                btnAction.setVisibility(View.GONE);
                break; 
            }
        }
    }

    /**
     * The state is read when the button is tapped, not when the row is bound, so a tap acts on the
     * latest state. Downloaded, installed and any other state take no action.
     */
    private void setAppButtonClick(final String appId,final Button btnAction,ImageView img) {
        btnAction.setClickable(true);
        btnAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int state = AppStateUtils.getAppState(appId);
                switch (state) {
                case AppState.STATE_DOWNLOADING:
                    pauseDownloadApp(appId, btnAction);
                    break;
                case AppState.STATE_DOWNLOAD_PAUSE:
                    continueDownloadApp(appId, btnAction);
                    break;
                case AppState.STATE_WAITING:
                    Toast.makeText(mContext, R.string.appdown_waiting, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        });
    }
    
    /**
     * Records the pause both in the in-memory state and in the database, then switches the button
     * to the start icon.
     */
    private void pauseDownloadApp(String appId, Button btnAction) {
        AppStateUtils.setAppState(appId, AppState.STATE_DOWNLOAD_PAUSE);
        DBDownloadedApp.setAppState(appId, AppState.STATE_DOWNLOAD_PAUSE);
        btnAction.setBackgroundResource(R.drawable.main_start);
    }
    
    /**
     * Resumes only when the app has a stored download record with a URL; otherwise the tap does
     * nothing. The state becomes WAITING, not DOWNLOADING, before the fetch is queued.
     */
    private void continueDownloadApp(String appId, Button btnAction) {
        if (DBDownloadedApp.getDownLoadedAppByAppId(appId) != null) {
            String url = DBDownloadedApp.getDownloadUrlByAppId(appId);
            if(url != null) {
                AppStateUtils.setAppState(appId, AppState.STATE_WAITING);
                DBDownloadedApp.setAppState(appId, AppState.STATE_WAITING);
                btnAction.setBackgroundResource(R.drawable.main_stop);
                
                // Any exception while building or queuing the fetch is reported as a
                // failed-download broadcast that carries the app id.
                try {
                    constructFileFetch(url, appId, btnAction);
                } catch (Exception e) {
                    // Отправляем сообщение об ошибке
                    Intent intent = new Intent("com.selvirix.store.appdownload.action.failed");
                    intent.putExtra("APP_ID", appId);
                    GlobalApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }
        }
    }
    
    /**
     * The app id fills both identifier slots of the SiteInfoBean. The fetch receives
     * progressHandler, so any message it sends there refreshes this adapter, and it runs on the
     * shared executor rather than on the caller's thread.
     */
    public void constructFileFetch(String downUrl, String appId, Button btnAction) {
        SiteInfoBean bean = new SiteInfoBean(downUrl, appId, appId);
        SiteFileFetch fileFetch = new SiteFileFetch(bean, progressHandler);
        ExecutorServiceSingleton.getInstance().submit(fileFetch);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the adapter. Every message, whatever its content, reloads appDown from the
     * database and redraws the rows through notifyDataSetChanged.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<AppEntity> listDown = DBDownloadedApp.getDownloadingOrPauseApp();
            if (!listDown.isEmpty()) {
                for (AppEntity app:listDown) {
                    appDown.put(app.getAppId(), app);
                }
            }
            notifyDataSetChanged();
        }

    };
    
    /**
     * Percentage for the round progress bar, taken from the cached record: 30 downloaded of 120
     * gives 30*100/120 = 25. The product is computed in long before the cast, so large sizes do
     * not overflow. A zero install size reads as 100, and an app missing from appDown reads as 0.
     */
    private int getCurrentPos(String appId) {
        AppEntity app = appDown.get(appId);
        if (app == null) {
            return 0;
        }
        long downloadedSize = app.getDownloadedSize();
        long installedSize = app.getInstallSize();
        int currentPos;
        if (installedSize != 0) {
           currentPos = (int) (downloadedSize*100 / installedSize);
        } else {
           currentPos = 100;
        }
        return currentPos;
    }
    
    /**
     * Caches a row's child views in its tag, so binding a recycled row skips findViewById.
     */
    private final class ViewHolder {
        TextView name;
        Button btnAction;
        ImageView webImg;
        ImageView update;
        RoundProgressBar progressbar;
    }
    
    /**
     * Sends a refresh to progressHandler every delay milliseconds (2000 here). While downloads are
     * active, the message goes before the sleep. Otherwise it goes after, so an idle list first
     * refreshes 2 s later. An interrupt is logged and ends the loop.
     */
    private class UpdateProgressThread extends Thread {
        private int delay;
        
        public UpdateProgressThread(int delay) {
            this.delay = delay;
        }
        
        @SuppressWarnings("static-access")
        @Override
        public void run() {
            boolean ifRefresh = true;
            while (ifRefresh) {
                // The database count is checked on every pass, so the loop switches between
                // sending first and sleeping first as downloads start and finish.
                if (DBDownloadedApp.getDownloadingAppCount() > 0) {
                    Message msg = progressHandler.obtainMessage();
                    progressHandler.sendMessage(msg);
                    try {
                        this.sleep(delay);
                    } catch (InterruptedException e) {
                        CommonUtils.saveExceptionToFile("error", e);
                        ifRefresh = false;
                    }
                } else {
                    try {
                        this.sleep(delay);
                        Message msg = progressHandler.obtainMessage();
                        progressHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        CommonUtils.saveExceptionToFile("error", e);
                        ifRefresh = false;
                    }
                }
            }
        }
    }

	
}
