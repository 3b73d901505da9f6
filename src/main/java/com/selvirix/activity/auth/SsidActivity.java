/*
 * Shows a single-choice list of the Wi-Fi SSIDs passed in the "ssidlist" extra, with a custom-SSID
 * entry added at the top. The entry matching the "selected" extra is checked. Tapping an item
 * returns RESULT_OK with that item's list position and text.
 */
package com.selvirix.activity.auth;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.WiFiUtils;

import java.util.ArrayList;

/**
 * WIFI列表
 */
public class SsidActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(R.string.wlan);

        if (CommonUtils.isDevicePad()) {
            Log.d("横竖屏切换", "pad in....");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ArrayList<String> ssidList = getIntent().getStringArrayListExtra("ssidlist");

        // Inserting the custom entry at index 0 shifts each passed SSID down one place. Returned
        // positions are therefore one more than the index in the incoming list, and position 0
        // means the custom entry.
        ssidList.add(0, getResources().getString(R.string.ssid_custom));

        int selectedId = -1;

        String selectedString = getIntent().getStringExtra("selected");

        // 选中的WiFi
        if (!TextUtils.isEmpty(selectedString)) {
            // The first entry that WiFiUtils.isSameSsid matches is checked. With no match, or no
            // selected extra, selectedId stays -1.
            for (int idx = 0; idx < ssidList.size(); idx++) {
                if (WiFiUtils.isSameSsid(selectedString, ssidList.get(idx))) {
                    selectedId = idx;
                    break;
                }
            }
        }

        // 适配器
        ListAdapter adapter = new ArrayAdapter<String>(SsidActivity.this,
                R.layout.listitem_single_choice, ssidList);

        this.setListAdapter(adapter);
        this.setSelection(selectedId);
        this.getListView().setItemChecked(selectedId, true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The returned ssid is the displayed string, which at position 0 is the custom-entry label
        // rather than a network name.
        String ssid = (String) l.getItemAtPosition(position);

        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("ssid", ssid);

        setResult(RESULT_OK, data);
        finish();
    }
}
