package com.selvirix.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.common.CommonConstant;
import com.selvirix.desktop.SwitchWorkspaceService;
import com.selvirix.entity.InodeConfig;
import com.selvirix.provider.LauncherProviderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The secure desktop's HOME screen: a grid of the apps the desktop policy allows, and a bar whose
 * title the workspace switch broadcasts change; tapping the bar asks to enter or leave the
 * workspace.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks {
    private static final String TAG = "Launcher";

    private final List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
    private AppsAdapter mAdapter;
    private TextView mBarTitle;

    private final BroadcastReceiver mBarTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            if (title != null) {
                mBarTitle.setText(title);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);

        mBarTitle = (TextView) findViewById(R.id.launcher_bar_title);
        mBarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(Launcher.this, SwitchWorkspaceService.class));
            }
        });
        if (InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfHideSwitchButton()) {
            mBarTitle.setVisibility(View.GONE);
        }

        GridView workspace = (GridView) findViewById(R.id.workspace);
        mAdapter = new AppsAdapter();
        workspace.setAdapter(mAdapter);
        workspace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startApp(mApps.get(position));
            }
        });

        IntentFilter filter = new IntentFilter(CommonConstant.LAUNCHER_BAR_TEXT_CHANGE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBarTextReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBarTextReceiver, filter);
        }

        if (LauncherProviderUtils.getIfFirstUseLauncher(this)) {
            Toast.makeText(this, R.string.welcome_to_use_desktop, Toast.LENGTH_LONG).show();
            LauncherProviderUtils.updateIfFirstUseLauncher(this, false);
        }

        LauncherModel model = LauncherAppState.getInstance().getModel();
        model.initialize(this);
        model.startAllAppsLoaded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBarTextReceiver);
    }

    @Override
    public void bindAllApplications(List<ResolveInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        mAdapter.notifyDataSetChanged();
    }

    private void startApp(ResolveInfo info) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch " + intent, e);
        }
    }

    private class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.apps_customize_application, parent, false));
            ResolveInfo info = mApps.get(position);
            view.setText(info.loadLabel(getPackageManager()));
            view.setCompoundDrawablesWithIntrinsicBounds(null, info.loadIcon(getPackageManager()), null, null);
            return view;
        }
    }
}
