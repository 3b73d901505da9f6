/*
 * Stand-in for the "com.garsadex.ssl" L3 VPN SDK (another vendor's SSL VPN engine with its own
 * gateway), which has no served package; the sign-in screen and the SDK's TwfIdAuth call it.
 * A plain stand-in: called members only; it reaches the gateway address but runs no VPN.
 */
package com.garsadex.ssl;

public class SFException extends Exception {
    private static final long serialVersionUID = 1L;

    public SFException(String message) {
        super(message);
    }
}
