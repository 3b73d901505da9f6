/*
 * Shows a dialog-style list of SSL VPN gateway aliases taken from the intent and returns the alias
 * and address of the tapped row. The alias and address lists are parallel and matched by position,
 * while the list rows are built from aliases only. Orientation is fixed by device type. A touch
 * outside the window closes the screen without setting a result.
 */
package com.selvirix.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VpnAddrActivity extends InodeBaseActivity {

	/**
	 * Index-aligned with m_vpnAddressList; both are read again in the click handler, so they must
	 * stay in the order received.
	 */
	private ArrayList<String> m_vpnAliasList;
	private ArrayList<String> m_vpnAddressList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_domainselect);

        // Tablets are locked to landscape, other devices to portrait.
        if(CommonUtils.isDevicePad())
        {
        	Log.d("横竖屏切换", "pad in....");
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
        {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A transparent background leaves only the dialog layout visible over the previous screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getResources().getString(R.string.GateSelect));
        
        ListView list = (ListView) findViewById(R.id.domainSelect);
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        
        getIntent().getStringExtra("AUTHTYPE");
        
        m_vpnAliasList = getIntent().getStringArrayListExtra("SSLVPN_TEMPLATE_ALIAS");
        m_vpnAddressList = getIntent().getStringArrayListExtra("SSLVPN_TEMPLATE_ADDR");
        
        // A missing alias list yields an empty list, so no row can be clicked and the address list
        // is never read.
        if (m_vpnAliasList != null) {

        	Iterator<String> domainIterator = m_vpnAliasList.iterator();
        	while (domainIterator.hasNext()) {
        		String name = domainIterator.next();
        		// Each row is a one-entry map keyed "alias", matching the from-key the
        		// SimpleAdapter binds to R.id.item.
        		Map<String, String> map = new HashMap<String, String>();

        		map.put("alias", name);
        		listData.add(map);
        	}
        }
        
        SimpleAdapter sAdapter = 
                new SimpleAdapter(this, listData,
                		R.layout.listitem_domain, 
                		new String[] {"alias"}, 
                		new int[] {R.id.item});
        list.setAdapter(sAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The address list needs at least as many entries as the alias list, or this
				// lookup fails for the later rows.
				String alias = m_vpnAliasList.get(position);
				String address = m_vpnAddressList.get(position);
				
				Intent data = new Intent();
				data.putExtra("SSLVPN_TEMPLATE_ALIAS", alias);
				data.putExtra("SSLVPN_TEMPLATE_ADDR", address);
				setResult(RESULT_OK, data);
				finish();
			}
        });
	}
	
	 @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当按下时判断是否是在窗体外面
        boolean isOutside = false;

        // Finishing without setResult leaves the default RESULT_CANCELED for the caller; returning
        // true marks the touch as handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(getApplicationContext(), event)) {
            finish();
            isOutside = true;
        } else {
            isOutside = super.onTouchEvent(event);
        }
        return isOutside;
    }

    /**
     * Coordinates are relative to the window, so a point counts as outside only when it lies
     * beyond an edge by more than the touch slop; with slop 16 and width 600, x 610 is inside and
     * x 620 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decor = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }
}
