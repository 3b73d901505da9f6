/*
 * Shows a single server setting as a dialog-style screen, edits it, and saves it. The intent
 * extras pick which setting it is (AUTHTYPE and EDITTYPE) and supply the starting text and the
 * title. Save checks the input and writes it through DBInodeParam, and for SSLVPN addresses also
 * through GlobalSetting and DBVpnGate; the screen closes only when the check passes. The activity
 * registers itself with the shared PortalProcess in onCreate and unregisters in onDestroy, so
 * portal refresh and progress callbacks reach it only while it is alive.
 */
package com.selvirix.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.application.GlobalSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBVpnGate;
import com.selvirix.portal.process.PortalProcess;
import com.selvirix.ui.CustomProgressDialog;

import java.util.regex.Pattern;

public class DialogServerEdit extends Activity implements PortalProcess.AutoRefreshIpListener,PortalProcess.PortalProcessListener{
	Intent intent;
	EditText etServerIp;
	Button btnSave;
	Button btnCancel;
	ImageButton ibRefresh;
	TextView title;
	private CustomProgressDialog progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_serveredit);
		intent = getIntent();
		// Read here but used only when saving: true sends an SSLVPN address to the backup slot
		// instead of the primary one.
		boolean ifBackup=intent.getBooleanExtra("KEY_IFSSLVPN_BACKUP", false);
		String authType=intent.getStringExtra("AUTHTYPE");
		String editType=intent.getStringExtra("EDITTYPE");
		String vpnServerIP=intent.getStringExtra("editTextContent");
		String titlename=intent.getStringExtra("titleName");
		etServerIp = (EditText) findViewById(R.id.serverIpInput);
		btnSave = (Button) findViewById(R.id.btnSaveSerIp);
		btnCancel = (Button) findViewById(R.id.btnCancelSerIp);
		ibRefresh=(ImageButton)findViewById(R.id.refresh);
		etServerIp.setText(vpnServerIP);
		title=(TextView)findViewById(R.id.title);
		title.setText(titlename);
		etServerIp.setHint(titlename);
		// Portal keeps the refresh icon; SSLVPN, EMO and WLAN reuse the same button with a delete
		// icon that clears the field; every other type hides it.
		if("Portal".equals(authType)){
			ibRefresh.setVisibility(View.VISIBLE);
		}else if("SSLVPN".equals(authType)||"EMO".equals(authType)||"WLAN".equals(authType)){
			ibRefresh.setBackgroundResource(R.drawable.icon_del);
			ibRefresh.setVisibility(View.VISIBLE);
		}else{
			ibRefresh.setVisibility(View.GONE);
		}
		

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strServer = etServerIp.getText().toString();
                // Blank input shows a toast and leaves the dialog open without calling the save
                // logic.
                if (strServer == null || strServer.isEmpty()) {
                	Toast.makeText(DialogServerEdit.this,getResources().getString(R.string.server_notnull),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes only if the value passed validation; on failure the toast
                // comes from saveEditTextToDB and the user can correct the text.
                boolean ipvalid=saveEditTextToDB(strServer,ifBackup);
                 if(ipvalid){
                	 finish();
                 }
			}

		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		ibRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For Portal the new address does not come back from this call; it arrives later
				// through autoRefresh, which works because of the registration at the end of
				// onCreate.
				if("Portal".equals(authType)){
					MainApplicationLogic.getInstance().getPortalProcess().startRefreshPortalIp();
				}else{
					etServerIp.setText("");
				}
				
			}
		});
		// Both listeners live on the single PortalProcess owned by MainApplicationLogic, so a
		// newer registration replaces this one.
		MainApplicationLogic.getInstance().getPortalProcess().setAutoRefreshIpListener(this);
		MainApplicationLogic.getInstance().getPortalProcess().setProcessListener(this);
	}

	/**
	 * Branches on AUTHTYPE and then on EDITTYPE. It returns false only when an IP or port check
	 * fails. A combination it does not handle saves nothing and still returns true, so the dialog
	 * closes.
	 */
	private boolean saveEditTextToDB(String content,boolean ifVpnBackup){
		boolean valid=true;
		String contentType=intent.getStringExtra("AUTHTYPE");
		String editType=intent.getStringExtra("EDITTYPE");
		if("SSLVPN".equals(contentType)){
			if("SERVER_IP".equals(editType)){
				if(FuncUtils.isIpValid(content)){
					// Both branches update the GlobalSetting gateway; only the primary address is
					// also stored in DBVpnGate.
					if(ifVpnBackup){
						DBInodeParam.setSslvpnBackupAddr(content);
						GlobalSetting.setVpnGateway(content);
					}else{
						DBInodeParam.saveSslvpnAddr(content);
						GlobalSetting.setVpnGateway(content);
						DBVpnGate.saveVpnGateAddr(content);
					}
					
				}else{
					showToast(getResources().getString(R.string.ip_illegal));
					valid=false;
				}
				
			}else if("DOMAIN_ID".equals(editType)){
				// Domain IDs, like EMO ports, are stored without any format check.
				DBInodeParam.saveSslvpnDomain(content);
			}
		}else if("EMO".equals(contentType)){
			if("SERVER_IP".equals(editType)){
				if(FuncUtils.isIpValid(content)){
					DBInodeParam.saveEmoServerIp(content);
				}else{
					showToast(getResources().getString(R.string.ip_illegal));
					valid=false;
				}
				
			}else if("SERVER_PORT".equals(editType)){
				DBInodeParam.saveEmoServerPort(content);
			}
		}else if("Portal".equals(contentType)){
			if("SERVER_IP".equals(editType)){
				if(FuncUtils.isIpValid(content)){
					DBInodeParam.savePortalServerIp(content);
				}else{
					showToast(getResources().getString(R.string.ip_illegal));
					valid=false;
				}
				
			}
		}else if("WLAN".equals(contentType)){
			if("SERVER_IP".equals(editType)){
				if(FuncUtils.isIpValid(content)){
					DBInodeParam.saveWlanServerIp(content);
				}else{
					showToast(getResources().getString(R.string.ip_illegal));
					valid=false;
				}
				
			}else if("SERVER_PORT".equals(editType)){
				// Pattern.matches must match the whole string, so this accepts 1 to 65535 with no
				// leading zeros. For example, "65535" matches the first branch, while "65536", "0"
				// and "080" match none.
				String regex = "^6553[0-5]|655[0-2][0-9]{1}|65[0-4][0-9]{2}|6[0-4][0-9]{3}|[1-5][0-9]{4}|[1-9][0-9]{0,3}$";
				if(!Pattern.matches(regex, content)){
					showToast(getResources().getString(R.string.err_invalid_port));
					valid=false;
				}else{
					DBInodeParam.saveWlanServerPort(content);
				}				
			}
		}else if("MESSAGE_PORT".equals(contentType)){
			if("SERVER_PORT".equals(editType)){
				String regex = "^6553[0-5]|655[0-2][0-9]{1}|65[0-4][0-9]{2}|6[0-4][0-9]{3}|[1-5][0-9]{4}|[1-9][0-9]{0,3}$";
				if(!Pattern.matches(regex, content)){
					showToast(getResources().getString(R.string.err_invalid_port));
					valid=false;
				}else{
					// The regex allows at most 65535, so parseInt always gets digits that fit in
					// an int.
					DBInodeParam.saveMessageServerPort((Integer.parseInt(content)));
				}				
			}
		}
		return valid;
	}

	/**
	 * Dismisses the `progress` dialog before showing the error, so two dialogs are not stacked.
	 */
	public void showErrorDialog(String errMsg) {
		this.hideProgress();
		FuncUtils.showErrorDialog(this, errMsg);
	}
	private CustomProgressDialog dialog;
	private void hideProgress() {
		if (this.progress != null) {
			this.progress.dismiss();
			this.progress = null;
		}
	}
	@Override
	public void autoRefresh(String refreshIp) {
		// Saves the refreshed portal IP right away, before Save is pressed, so Cancel does not
		// undo it.
		DBInodeParam.savePortalServerIp(refreshIp);
		etServerIp.setText(refreshIp);
		
	}

	public void showToast(String toastContent) {
		// Null or empty messages are dropped rather than shown as a blank toast.
		if(toastContent==null||"".equals(toastContent)){
			return;
		}
		Toast.makeText(getApplicationContext(), toastContent, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showProgressDialog(String content) {
		// Built once on first use, cannot be cancelled by the user, and is reused with a new
		// message on later calls.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setCancelable(false);
		}
		dialog.setMessage(content);
		dialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if(dialog!=null)
			dialog.dismiss();
	}

	@Override
	public void serverIpInvalid() {
		this.hideProgressDialog();
		showToast(getResources().getString(R.string.invalid_serverip));
	}
	@Override 
	protected void onDestroy() { 
		// Clearing both listeners stops PortalProcess from calling into this activity after it is
		// destroyed.
		MainApplicationLogic.getInstance().getPortalProcess().setAutoRefreshIpListener(null);
		MainApplicationLogic.getInstance().getPortalProcess().setProcessListener(null); 
		super.onDestroy();
	}
}
