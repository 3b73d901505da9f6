/*
 * Stand-in for the outside certificate manager app's service
 * (com.belrerix.android.ctpasscertmgr, AIDL com.belrerix.android.ctpasscertmgr.aidl.AsyncService),
 * which common.CTpassUtils binds. Used by tests, which hand it the key pair the "installed" app
 * holds.
 */
package com.belrerix.android.ctpasscertmgr.aidl.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.belrerix.android.ctpasscertmgr.aidl.AsyncService;
import com.belrerix.android.ctpasscertmgr.aidl.AsyncServiceCallBack;

import java.security.PrivateKey;
import java.security.Signature;

/**
 * Holds one key pair (name, certificate in DER, private key). Connecting always succeeds; the
 * names, the certificate and signatures are those of the key pair it was handed. A "CMS"
 * signature here is the plain SHA256withRSA signature of the data, not a PKCS#7 structure. The
 * notifications are made before the calls return.
 */
public class CTPassCertMgrService extends Service {

	private final String keyPairName;
	private final byte[] certificate;
	private final PrivateKey privateKey;
	private AsyncServiceCallBack callback;

	public CTPassCertMgrService(String keyPairName, byte[] certificate, PrivateKey privateKey) {
		this.keyPairName = keyPairName;
		this.certificate = certificate;
		this.privateKey = privateKey;
	}

	private byte[] sign(byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(privateKey);
		s.update(data);
		return s.sign();
	}

	private final AsyncService.Stub binder = new AsyncService.Stub() {
		@Override
		public void Async_ConnectService(AsyncServiceCallBack cb) throws RemoteException {
			callback = cb;
			cb.ConnectedNotify(0, "");
		}

		@Override
		public String[] GetKeyPairNames(int keyusage) {
			return new String[] { keyPairName };
		}

		@Override
		public void Async_GetKeyPairNames(int callid, int keyusage) throws RemoteException {
			callback.GetKeyPairNamesNotify(callid, 0, "", new String[] { keyPairName });
		}

		@Override
		public byte[] GetCertificate(String kpname) {
			return keyPairName.equals(kpname) ? certificate : null;
		}

		@Override
		public void Async_PrvKeySign(int callid, String kpname, byte[] data, String hashalg) throws RemoteException {
			try {
				callback.PrvKeySignNotify(callid, 0, "", sign(data));
			} catch (Exception e) {
				callback.PrvKeySignNotify(callid, -1, e.toString(), null);
			}
		}

		@Override
		public void Async_PrvKeyCMSSign(int callid, String kpname, byte[] data, boolean isattached, String tsaurl)
				throws RemoteException {
			if (!keyPairName.equals(kpname)) {
				callback.CMSSignNotify(callid, -1, "no key pair " + kpname, null);
				return;
			}
			try {
				callback.CMSSignNotify(callid, 0, "", sign(data));
			} catch (Exception e) {
				callback.CMSSignNotify(callid, -1, e.toString(), null);
			}
		}

		@Override
		public void UpdatePassword(int callid) throws RemoteException {
			callback.UpdatePINNotify(callid, 0, "");
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
