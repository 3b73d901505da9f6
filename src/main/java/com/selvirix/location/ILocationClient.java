/*
 * Contract for a location source that is initialised with a context, started and stopped, and
 * reports fixes to a settable listener.
 */
package com.selvirix.location;

import android.content.Context;

public interface ILocationClient {
	
	void init(Context appCtx);
	
	void start();
	
	void stop();
	
	void setOnLocationChangedListener(OnLocationChangedListener onLocationChangedListener);
	
	OnLocationChangedListener getOnLocationChangedListener();

}
