/*
 * Shows a transparent, title-less list of domain names and returns the chosen one. The caller
 * passes a title and a Bundle whose keys are the names and whose string values are their ids. A
 * tap finishes with RESULT_OK carrying DOMAIN_ID and DOMAIN_NAME; a touch outside the window
 * finishes without setting a result, leaving the default canceled one.
 */
package com.selvirix.activity.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainSelectActivity extends Activity  {
        private TextView textViewTitle;
        private String[] domainNames;
        private Bundle domainData;
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.dialog_domainselect);
                
                if (CommonUtils.isDevicePad()) {
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                final String title = getIntent().getStringExtra("com.selvirix.activity.auth.title");
                textViewTitle = (TextView)findViewById(R.id.title);
                textViewTitle.setText(title);
                final ListView list = (ListView)findViewById(R.id.domainSelect);
                final List<Map<String, String>> ListData = new ArrayList<Map<String, String>>();
                
                domainData = getIntent().getBundleExtra("com.selvirix.activity.auth.bundle");
        		if(domainData == null){
        			// Without a bundle the array holds one null name, which SimpleAdapter shows as
        			// one empty row.
        			domainNames = new String[1]; 
        		} else {
        			// Row order is whatever the bundle's key set yields, not necessarily the
        			// caller's insertion order.
        			domainNames = new String[domainData.keySet().size()];
                    domainData.keySet().toArray(domainNames);
        		}
        		
                // ListData is filled in domainNames order, so a clicked position i indexes
                // domainNames directly.
                for (final String name : domainNames) {
                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("domain", name);
                        ListData.add(map);
                }
                SimpleAdapter sAdapter = new SimpleAdapter(this, ListData, R.layout.listitem_domain, new String[] { "domain" },
                                new int[] { R.id.item });
                list.setAdapter(sAdapter);
                list.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                        	String name = domainNames[i];
                        	String id = domainData.getString(name);
                        	Intent data = new Intent();
                        	data.putExtra("DOMAIN_ID", id);
                        	data.putExtra("DOMAIN_NAME", name);
                        	setResult(RESULT_OK, data);
                        	finish();
                        }
                });
        }
        
    	@Override
    	public boolean onTouchEvent(MotionEvent event) {
    		// Only the initial press counts; a press outside the window closes the screen and the
    		// event is consumed.
    		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(getApplicationContext(), event)) {
    			finish();
    			return true;
    		}
    		return super.onTouchEvent(event);
    	}

    	private boolean isOutOfBounds(Context context, MotionEvent event) {
    		// Coordinates are relative to the window, so negative values or values past the decor
    		// view's size lie outside it.
    		final int x = (int) event.getX();
    		final int y = (int) event.getY();
    		// The slop widens the edge before a touch counts as outside: with a slop of 16, x =
    		// -10 is still inside and x = -20 is outside.
    		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
    		final View decorView = getWindow().getDecorView();
    		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    	}
}
