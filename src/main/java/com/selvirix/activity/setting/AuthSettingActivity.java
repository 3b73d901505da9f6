package com.selvirix.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravaria.sslvpn.SslVpnOperate;
import com.selvirix.R;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeConfig;
import com.selvirix.watermark.InodeBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-in settings, opened from the sign-in screen (extra USERNAME): the server address of
 * each sign-in type the configuration offers, each edited in DialogServerEdit, and the SSL VPN
 * authentication type; and, when the configuration offers it, the password reset (DialogResetPwd).
 */
public class AuthSettingActivity extends InodeBaseActivity {

    /**
     * This order is the list order. A stored type not in it gives index -1, so the first entry is
     * marked.
     */
    private static final List<String> VPN_AUTH_TYPES = Arrays.asList(SslVpnOperate.AUTH_TYPE_LOCAL,
            SslVpnOperate.AUTH_TYPE_RADIUS, SslVpnOperate.AUTH_TYPE_LDAP, SslVpnOperate.AUTH_TYPE_AD);

    /** Each row: AUTHTYPE, EDITTYPE, title string. */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    private ListView serverList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authsetting);
        ((TextView) findViewById(R.id.authsetting_user)).setText(getIntent().getStringExtra("USERNAME"));
        ((RelativeLayout) findViewById(R.id.main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        InodeConfig config = InodeConfig.getInodeConfig();
        // Rows are added in a fixed order, only for the enabled types. The list position indexes
        // rows both in the click handler and in onResume.
        if (config.getEmoIfuse()) {
            rows.add(new Object[]{"EMO", "SERVER_IP", R.string.authsetting_emo_server});
            rows.add(new Object[]{"EMO", "SERVER_PORT", R.string.authsetting_emo_port});
        }
        if (config.isVpnSelect()) {
            rows.add(new Object[]{"SSLVPN", "SERVER_IP", R.string.authsetting_vpn_gateway});
            rows.add(new Object[]{"SSLVPN", "DOMAIN_ID", R.string.vpn_domain});
        }
        if (config.isPortalSelect()) {
            rows.add(new Object[]{"Portal", "SERVER_IP", R.string.authsetting_portal_server});
        }
        if (config.isWlanSelect()) {
            rows.add(new Object[]{"WLAN", "SERVER_IP", R.string.authsetting_wlan_server});
            rows.add(new Object[]{"WLAN", "SERVER_PORT", R.string.wlan_serverport});
        }
        if (config.isResetPwd()) {
            rows.add(new Object[]{"RESETPWD", "SERVER_IP", R.string.authsetting_reset_pwd});
        }
        serverList = (ListView) findViewById(R.id.authsetting_servers);
        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object[] row = rows.get(position);
                Intent intent = new Intent(AuthSettingActivity.this,
                        "RESETPWD".equals(row[0]) ? DialogResetPwd.class : DialogServerEdit.class);
                intent.putExtra("USERNAME", getIntent().getStringExtra("USERNAME"));
                intent.putExtra("SERVER_IP", InodeConfig.getInodeConfig().getResetpwdAddr());
                intent.putExtra("AUTHTYPE", (String) row[0]);
                intent.putExtra("EDITTYPE", (String) row[1]);
                // row[2] is a string resource id, resolved to text here.
                intent.putExtra("titleName", getString((Integer) row[2]));
                // The editor starts with the value stored right now.
                intent.putExtra("editTextContent", currentValue(row));
                startActivity(intent);
            }
        });

        ListView vpnTypes = (ListView) findViewById(R.id.authsetting_vpntypes);
        // The authentication type list is shown only when SSL VPN sign-in is offered.
        vpnTypes.setVisibility(config.isVpnSelect() ? View.VISIBLE : View.GONE);
        List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
        for (String type : VPN_AUTH_TYPES) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", type);
            types.add(item);
        }
        ConnectSettingAdapter typeAdapter = new ConnectSettingAdapter(this, types,
                R.layout.listitem_vpnauthtype, new String[]{"type"}, new int[]{R.id.txt_vpntype});
        typeAdapter.setCurrentPosition(Math.max(0, VPN_AUTH_TYPES.indexOf(DBInodeParam.getVpnAuthtype())));
        vpnTypes.setAdapter(typeAdapter);
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume so values changed in the editors show when the user comes back.
        super.onResume();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Object[] row : rows) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", getString((Integer) row[2]));
            item.put("value", currentValue(row));
            items.add(item);
        }
        serverList.setAdapter(new SimpleAdapter(this, items, R.layout.listitem_authsetting,
                new String[]{"title", "value"}, new int[]{R.id.authsetting_title, R.id.authsetting_value}));
    }

    private static String currentValue(Object[] row) {
        // For example "EMO/SERVER_PORT".
        String key = row[0] + "/" + row[1];
        if ("EMO/SERVER_IP".equals(key)) {
            return DBInodeParam.getEmoServerIp();
        } else if ("EMO/SERVER_PORT".equals(key)) {
            // Ports are stored as numbers and turned into text for the list.
            return String.valueOf(DBInodeParam.getEmoServerPort());
        } else if ("SSLVPN/SERVER_IP".equals(key)) {
            return DBInodeParam.getSslvpnAddr();
        } else if ("SSLVPN/DOMAIN_ID".equals(key)) {
            return DBInodeParam.getSslvpnDomain();
        } else if ("Portal/SERVER_IP".equals(key)) {
            return DBInodeParam.getPortalServerIp();
        } else if ("WLAN/SERVER_IP".equals(key)) {
            return DBInodeParam.getWlanServerIp();
        } else if ("RESETPWD/SERVER_IP".equals(key)) {
            return DBInodeParam.getResetPwdServer();
        }
        // WLAN/SERVER_PORT is the only row not matched above, so it ends up here.
        return String.valueOf(DBInodeParam.getWlanServerPort());
    }
}
