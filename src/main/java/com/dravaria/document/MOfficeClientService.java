package com.dravaria.document;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service WPS binds to while it shows one of the client's documents: binding with the
 * OfficeAuthorization action gives the authorization, any other binding the event listener that
 * opens and saves the file and tells which actions are allowed.
 */
public class MOfficeClientService extends Service {
	static final String ACTION_AUTHORIZATION = "cn.wps.moffice.client.OfficeAuthorization";

	private OfficeAuthorizationImpl authorization;
	private OfficeEventListenerImpl eventListener;

	@Override
	public void onCreate() {
		super.onCreate();
		authorization = new OfficeAuthorizationImpl(this);
		eventListener = new OfficeEventListenerImpl(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The action must equal the WPS string exactly; a null action gets the event listener.
		// Both binders are made once in onCreate and shared by every binding.
		if (ACTION_AUTHORIZATION.equals(intent.getAction())) {
			return authorization;
		}
		return eventListener;
	}
}
