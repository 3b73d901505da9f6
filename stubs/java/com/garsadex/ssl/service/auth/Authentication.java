/*
 * Stand-in for the "com.garsadex.ssl" L3 VPN SDK (another vendor's SSL VPN engine with its own
 * gateway), which has no served package; the sign-in screen and the SDK's TwfIdAuth call it.
 * A plain stand-in: called members only; it reaches the gateway address but runs no VPN.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

/** One way of signing in to the gateway; subclasses send their request in doRequestAuth. */
public abstract class Authentication {
    protected final int authType;

    protected Authentication(int authType) {
        this.authType = authType;
    }

    /** Sends the sign-in request to the gateway at url; the gateway's answer, or null. */
    protected abstract String doRequestAuth(String url, Bundle authInfo);

    /** Query string appended to the sign-in path; none. */
    protected String getUrlSuffix() {
        return "";
    }
}
