/*
 * Stand-in for the "com.garsadex.ssl" L3 VPN SDK (another vendor's SSL VPN engine with its own
 * gateway), which has no served package; the sign-in screen and the SDK's TwfIdAuth call it.
 * A plain stand-in: called members only; it reaches the gateway address but runs no VPN.
 */
package com.garsadex.ssl;

/** Results of GarsadexAuth's calls, on the main thread. */
public interface IVpnDelegate {
    void vpnCallback(int vpnResult, int authType);

    void reloginCallback(int code, int authType);

    void vpnRndCodeCallback(byte[] data);
}
