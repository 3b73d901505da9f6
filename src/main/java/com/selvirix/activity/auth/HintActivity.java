/*
 * Guides certificate installation: the next button opens the client certificate file named by
 * CertUtil.clientCertPath in the stock browser activity. When that request returns, the PKCS12
 * file is opened with the WlanConfig password to find the alias of a private-key entry. That
 * alias, or null when reading fails, is stored through setCertInstallName before the activity
 * finishes with RESULT_OK.
 */
package com.selvirix.activity.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.auth.wlan.CertUtil;
import com.selvirix.auth.wlan.WlanConfig;
import com.selvirix.common.CommonUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.util.Enumeration;

public class HintActivity extends InodeBaseActivity {
    private Button nextButton;
    private static final int INSTALL_CERT_CODE=1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.certification);
        
        //平板横竖屏问题
		if (CommonUtils.isDevicePad()) {
			Log.d("横竖屏切换", "pad in....");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
        nextButton = (Button) findViewById(R.id.nextButton);
        setNextButtonOnClickListener();
    }

    public void setNextButtonOnClickListener() {

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// With no path, or one of only spaces, the button does nothing.
            	if(CertUtil.clientCertPath != null && 
            			!"".equals(CertUtil.clientCertPath.trim())) {
            		File certFile = new File(CertUtil.clientCertPath);
            		 try {
            	            Intent intent = new Intent();
            	            intent.setAction(Intent.ACTION_VIEW);
            	            Uri content_url = Uri.fromFile(certFile);
            	            intent.setData(content_url);
            	            // The explicit component pins the view request to the browser package;
            	            // if it is absent, startActivityForResult throws and the catch logs it
            	            // and shows a toast.
            	            intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
            	            //开启activity使用startActivityForResult
            	            startActivityForResult(intent, INSTALL_CERT_CODE);
            	        } catch (Exception e) {
                        	CommonUtils.saveExceptionToFile("wlan", e);
            	            Toast.makeText(HintActivity.this, getString(R.string.browser_unstart_hint),Toast.LENGTH_LONG).show();
            	        }
            	}
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored: however the browser returned, the alias lookup runs and the
        // activity finishes with RESULT_OK.
        if(requestCode == INSTALL_CERT_CODE){
        	WlanConfig config = WlanConfig.getConfigInstance();
        	String certName = null;
        	// Any failure, such as a wrong password or an unreadable file, leaves certName null,
        	// and null is stored as the install name.
        	try {
        		certName = extractPkcs12Internal(config.getPassString());
			} catch (Exception e) {
			}
        	
        	config.setCertInstallName(certName);
            setResult(RESULT_OK);
            finish();
        }
    }
    
    private String extractPkcs12Internal(String password) throws Exception {
		// The same password unlocks the store and each entry.
		final KeyStore keystore = KeyStore.getInstance("PKCS12");
		final KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(password.toCharArray());
		keystore.load(new ByteArrayInputStream(CertUtil.readFile(new File(CertUtil.clientCertPath))),
				passwordProtection.getPassword());
		// Returns the first private-key alias in the store's enumeration order;
		// trusted-certificate entries are skipped, and a store with no private key gives an empty
		// string.
		for (final Enumeration<String> aliases = keystore.aliases(); aliases.hasMoreElements();) {
			final String alias = aliases.nextElement();
			final KeyStore.Entry entry = keystore.getEntry(alias, passwordProtection);
			if (entry instanceof KeyStore.PrivateKeyEntry) {
				return alias;
			}
		}
		return "";
	}
}
